/*
 * Gives the GaleriaActivity3 screen the t2 drawables: thumbnails, full images and cortes in three
 * arrays indexed alike, two templates each.
 */
package com.jalvalio.fotomontaje;

/* Galería 2: el mismo selector que la galería 3, con sus propias plantillas. */

public class GaleriaActivity2 extends GaleriaActivity3 {

    public GaleriaActivity2() {
        mThumbIds = new Integer[] {R.drawable.t2thumb1, R.drawable.t2thumb2};
        mImageIds = new Integer[] {R.drawable.t2img1, R.drawable.t2img2};
        mCorteIds = new Integer[] {R.drawable.t2corte1, R.drawable.t2corte2};
    }
}
