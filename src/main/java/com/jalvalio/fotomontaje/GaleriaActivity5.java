/*
 * Loads the t5 drawables into the inherited arrays; TabsTest selects position 1 here and expects
 * t5img2 and t5corte2, so array order is selection order.
 */
package com.jalvalio.fotomontaje;

/* Galería 5: el mismo selector que la galería 3, con sus propias plantillas. */

public class GaleriaActivity5 extends GaleriaActivity3 {

    public GaleriaActivity5() {
        mThumbIds = new Integer[] {R.drawable.t5thumb1, R.drawable.t5thumb2};
        mImageIds = new Integer[] {R.drawable.t5img1, R.drawable.t5img2};
        mCorteIds = new Integer[] {R.drawable.t5corte1, R.drawable.t5corte2};
    }
}
