/*
 * Fills the inherited thumbnail, image and corte arrays with the t4 drawables; the same index in
 * each array names the same template.
 */
package com.jalvalio.fotomontaje;

/* Galería 4: el mismo selector que la galería 3, con sus propias plantillas. */

public class GaleriaActivity4 extends GaleriaActivity3 {

    public GaleriaActivity4() {
        mThumbIds = new Integer[] {R.drawable.t4thumb1, R.drawable.t4thumb2};
        mImageIds = new Integer[] {R.drawable.t4img1, R.drawable.t4img2};
        mCorteIds = new Integer[] {R.drawable.t4corte1, R.drawable.t4corte2};
    }
}
