/*
 * Exercises Main0's photo framing. preparar gives Camera.bitmap a red half and a blue half, builds
 * Main0 and raises the surface by hand so the GameView draw loop runs. The tests read the view's
 * public fields for the scaled photo and the frame, press the screen's buttons, send touch events
 * and check the cut-out Main0.cuadro. terminar drops the surface, so each loop thread ends.
 */
package com.jalvalio.fotomontaje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Main0Test {
	private Main0 main0;
	private GameView vista;

	/** A 300x400 photo, red on the left half and blue on the right, fitted into the 320x305 view as 228x305 at x 46. */
	@Before
	public void preparar() {
		Camera.bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		Canvas lienzo = new Canvas(Camera.bitmap);
		lienzo.drawColor(Color.BLUE);
		// Clipping to the left 150 columns limits the second fill to that half, so the right half
		// stays blue.
		lienzo.clipRect(0, 0, 150, 400);
		lienzo.drawColor(Color.RED);
		main0 = Robolectric.buildActivity(Main0.class).setup().get();
		vista = (GameView) ((FrameLayout) main0.findViewById(R.id.frmlytgameview0)).getChildAt(0);
		// Robolectric never creates the surface on its own, so without this call no GameLoopThread
		// would start.
		Ayuda.superficie(vista, true);
	}

	@After
	public void terminar() {
		Ayuda.superficie(vista, false);
	}

	/** Waits up to a second for a thread that runs GameLoopThread. */
	private static boolean bucleVivo() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			// Scans the stack of every live thread for a GameLoopThread frame, because the loop
			// thread has only a default name.
			if (Thread.getAllStackTraces().values().stream().anyMatch(pila -> Arrays.stream(pila)
					.anyMatch(e -> e.getClassName().equals(GameLoopThread.class.getName())))) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Test
	public void laVistaPreviaCorreMientrasHaySuperficie() throws InterruptedException {
		assertTrue(bucleVivo());
		Ayuda.superficie(vista, false);
		// parar joins the thread, so no GameLoopThread frame may show up during the full second
		// that bucleVivo waits.
		assertTrue(!bucleVivo());
		Ayuda.superficie(vista, true);
		assertTrue(bucleVivo());
	}

	@Test
	public void hechoRecortaLaFotoBajoElMarcoYAbreMain1() {
		// 300 x 305 / 400 = 228.75 and is truncated to 228; centring it in 320 gives (320 - 228) /
		// 2 = 46.
		assertEquals(228, vista.anchofotoscled);
		assertEquals(46, vista._xfoto);
		main0.findViewById(R.id.Buttonhecho).performClick();
		// The cut is always the 200x200 frame, wherever the photo sits.
		assertEquals(200, Main0.cuadro.getWidth());
		assertEquals(200, Main0.cuadro.getHeight());
		// The frame at x 10 starts 36 px left of the photo: its 164 px from the photo's left edge come first.
		assertEquals(Color.RED, Main0.cuadro.getPixel(10, 100));
		// 150 of 300 scales to 114 of 228, so columns 0 to 113 are red and column 150 is blue;
		// column 180 lies past the 164 photo columns and is empty.
		assertEquals(Color.BLUE, Main0.cuadro.getPixel(150, 100));
		assertEquals(Color.TRANSPARENT, Main0.cuadro.getPixel(180, 100));
		assertEquals(Main1.class.getName(), shadowOf(main0).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void girarAgrandarYArrastrar() {
		main0.findViewById(R.id.Buttongirarder).performClick();
		// Turning right makes the photo 400x300, which is fitted to the 320 width as 320x240.
		assertEquals(320, vista.anchofotoscled);
		assertEquals(240, vista.altofotoscled);
		// After a clockwise turn the old left half lies along the top, so the top centre is red.
		assertEquals(Color.RED, GameView.fotoscaled.getPixel(160, 10));
		main0.findViewById(R.id.Buttongirarizq).performClick();
		// Turning back left restores the first fit, 228 wide.
		assertEquals(228, vista.anchofotoscled);

		// 10% a step, while the frame stays inside the 320x305 view: 200, 220, 242, 266, 292
		for (int i = 0; i < 6; i++) {
			main0.findViewById(R.id.Buttonmas).performClick();
		}
		// The sixth press is refused, because 292 plus 10% is about 321 and would pass the 305 px
		// height.
		assertEquals(292, vista.width);
		assertEquals(292, vista.height);

		// The touch lands inside the 292 px frame; the finger then moves 30 right and 20 down, and
		// the frame ends at x 40, y 25.
		tocar(MotionEvent.ACTION_DOWN, 110, 105);
		tocar(MotionEvent.ACTION_MOVE, 140, 125);
		assertEquals(40, vista._x);
		assertEquals(25, vista._y);
		// Dragging 50 px left from x 40 ends at 0 rather than -10: the frame is held at the left
		// edge.
		tocar(MotionEvent.ACTION_DOWN, 300, 200);
		tocar(MotionEvent.ACTION_MOVE, 250, 200);
		assertEquals(0, vista._x);
	}

	private void tocar(int accion, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down time equals the event time and there is no meta state; onTouchEvent is called
		// directly, bypassing view dispatch.
		vista.onTouchEvent(MotionEvent.obtain(t, t, accion, x, y, 0));
	}

	@Test
	public void sinFotoSeCierra() {
		// With no photo, Main0 finishes during setup.
		Camera.bitmap = null;
		assertTrue(Robolectric.buildActivity(Main0.class).setup().get().isFinishing());
	}
}
