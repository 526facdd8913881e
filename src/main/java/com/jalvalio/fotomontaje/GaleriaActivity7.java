/*
 * Supplies the t7 thumbnails, images and cortes to the inherited gallery as three equal-length
 * arrays indexed alike.
 */
package com.jalvalio.fotomontaje;

/* Galería 7: el mismo selector que la galería 3, con sus propias plantillas. */

public class GaleriaActivity7 extends GaleriaActivity3 {

    public GaleriaActivity7() {
        mThumbIds = new Integer[] {R.drawable.t7thumb1, R.drawable.t7thumb2};
        mImageIds = new Integer[] {R.drawable.t7img1, R.drawable.t7img2};
        mCorteIds = new Integer[] {R.drawable.t7corte1, R.drawable.t7corte2};
    }
}
