/*
 * Exercises Main1, which places the framed face Main0.cuadro on the chosen template. preparar
 * seeds the statics the earlier screens would leave behind and raises the surface. The tests check
 * the composed GameView.fotofinal, the bounds on the stretch buttons, rotation, and closing when
 * the face is absent. terminar drops the surface and drains the download tasks that Main1 started.
 */
package com.jalvalio.fotomontaje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Main1Test {
	private Main1 main1;
	private GameView vista;

	/** As the earlier screens leave it: template t3 1 chosen, a green 200x200 face framed on a 320x470 screen. */
	@Before
	public void preparar() {
		Ayuda.reiniciarBanners();
		// The galleries set these ids on selection, and Main1 reads them to pick the template.
		Tabs.idfoto = R.drawable.t3img1;
		Tabs.idcorte = R.drawable.t3corte1;
		Main0.cuadro = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_4444);
		Main0.cuadro.eraseColor(Color.GREEN);
		// fotofinal takes the size of this screen, 320x470.
		Main0.anchoScreen = 320;
		Main0.altoScreen = 470;
		// Frame size as Main0 would leave it, matching the 200x200 face.
		GameView.anchocuadro = 200;
		GameView.altocuadro = 200;
		main1 = Robolectric.buildActivity(Main1.class).setup().get();
		vista = (GameView) ((FrameLayout) main1.findViewById(R.id.frmlytgameview)).getChildAt(0);
		Ayuda.superficie(vista, true);
	}

	@After
	public void terminar() throws InterruptedException {
		Ayuda.superficie(vista, false);
		Ayuda.esperarTareas();
	}

	@Test
	public void camaraComponeLaCaraEnLaPlantillaYAbreMain2() {
		main1.findViewById(R.id.Buttoncamara).performClick();
		assertEquals(320, GameView.fotofinal.getWidth());
		assertEquals(470, GameView.fotofinal.getHeight());
		// Reference colour from the template drawable itself; fotofinal must show it at 160,300,
		// outside the face, but something else at 5,465.
		int plantilla = BitmapFactory.decodeResource(main1.getResources(), R.drawable.t3img1).getPixel(150, 300);
		assertEquals(Color.GREEN, GameView.fotofinal.getPixel(160, 100));
		assertEquals(plantilla, GameView.fotofinal.getPixel(160, 300));
		assertTrue(GameView.fotofinal.getPixel(5, 465) != plantilla);
		assertEquals(Main2.class.getName(), shadowOf(main1).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void estirarYGirarDentroDeLosLimites() {
		// Stretching on x grows only the width, by 10%: from 200 to 220.
		main1.findViewById(R.id.Buttonmas_x).performClick();
		assertEquals(220, vista.width);
		assertEquals(200, vista.height);
		// Down to 40% of the 305 px high view: 200, 180, 162, 145, 130
		for (int i = 0; i < 6; i++) {
			main1.findViewById(R.id.Buttonmenos_y).performClick();
		}
		assertEquals(130, vista.height);
		assertEquals(220, vista.width);

		// A turn right changes anchofotoscled from 200 to 217, and a turn left brings it back to
		// 200, so the two turns undo each other.
		main1.findViewById(R.id.Buttongirarder).performClick();
		assertEquals(217, vista.anchofotoscled);
		main1.findViewById(R.id.Buttongirarizq).performClick();
		assertEquals(200, vista.anchofotoscled);
	}

	@Test
	public void sinCaraSeCierra() {
		// Main1 finishes during setup when there is no face to place.
		Main0.cuadro = null;
		assertTrue(Robolectric.buildActivity(Main1.class).setup().get().isFinishing());
	}
}
