/*
 * Sets the three parallel id arrays that the inherited GaleriaActivity3 screen reads; entry k of
 * each belongs to template k, so the three lengths must match.
 */
package com.jalvalio.fotomontaje;

/* Galería 1: el mismo selector que la galería 3, con sus propias plantillas. */

public class GaleriaActivity1 extends GaleriaActivity3 {

    public GaleriaActivity1() {
        mThumbIds = new Integer[] {R.drawable.t1thumb1, R.drawable.t1thumb2};
        mImageIds = new Integer[] {R.drawable.t1img1, R.drawable.t1img2};
        mCorteIds = new Integer[] {R.drawable.t1corte1, R.drawable.t1corte2};
    }
}
