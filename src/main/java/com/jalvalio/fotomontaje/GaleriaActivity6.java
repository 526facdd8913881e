/*
 * Puts the t6 drawables into the three arrays GaleriaActivity3 reads; position k of each array
 * goes with the same template.
 */
package com.jalvalio.fotomontaje;

/* Galería 6: el mismo selector que la galería 3, con sus propias plantillas. */

public class GaleriaActivity6 extends GaleriaActivity3 {

    public GaleriaActivity6() {
        mThumbIds = new Integer[] {R.drawable.t6thumb1, R.drawable.t6thumb2};
        mImageIds = new Integer[] {R.drawable.t6img1, R.drawable.t6img2};
        mCorteIds = new Integer[] {R.drawable.t6corte1, R.drawable.t6corte2};
    }
}
