/*
 * Drives Camera's two ways of getting a photo, the capture intent and the gallery pick. Each
 * request is answered with receiveResult, and the test then checks the decoded Camera.bitmap, how
 * it was scaled down and the move on to Main0. The Ayuda.Medios provider is registered before each
 * Camera is built, so the capture path's media store call gets an answer.
 */
package com.jalvalio.fotomontaje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
	private Camera camera;

	@Before
	public void preparar() {
		Ayuda.reiniciarBanners();
		Robolectric.setupContentProvider(Ayuda.Medios.class, MediaStore.AUTHORITY);
		camera = Robolectric.buildActivity(Camera.class).setup().get();
	}

	private ShadowActivity.IntentForResult pulsar(int id) {
		camera.findViewById(id).performClick();
		// Takes the same request off the plain started-activity queue, so a later siguiente sees
		// only what the result starts.
		shadowOf(camera).getNextStartedActivity();
		return shadowOf(camera).getNextStartedActivityForResult();
	}

	/** Picks a JPEG of that size from the gallery. */
	private void elegir(int ancho, int alto) throws Exception {
		// One fixed file, which each call overwrites.
		File foto = new File(Environment.getExternalStorageDirectory(), "foto.jpg");
		Ayuda.jpeg(foto, ancho, alto, Color.GREEN);
		Intent pedido = pulsar(R.id.radbtnGall).intent;
		assertEquals(Intent.ACTION_PICK, pedido.getAction());
		shadowOf(camera).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
	}

	private String siguiente() {
		Intent i = shadowOf(camera).getNextStartedActivity();
		// Returns null when nothing started, the class name for an explicit intent, and otherwise
		// the data Uri, such as a market link.
		return i == null ? null : i.getComponent() == null ? i.getDataString() : i.getComponent().getClassName();
	}

	@Test
	public void tomarFotoLaDecodificaBorraTempYAbreMain0() throws Exception {
		Intent pedido = pulsar(R.id.radbtnThumb).intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
		// Camera must point the capture at Temp.jpg inside the folder named by R.string.tdir on
		// external storage.
		File temp = new File(Environment.getExternalStorageDirectory(), camera.getString(R.string.tdir) + "/Temp.jpg");
		assertEquals(temp.getAbsolutePath(), ((Uri) pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The file is written only after the request, as a camera app would do, and the result
		// carries no data.
		Ayuda.jpeg(temp, 1200, 1600, Color.GREEN);
		shadowOf(camera).receiveResult(pedido, Activity.RESULT_OK, new Intent());
		// The 1200x1600 capture is decoded at half size, 600x800.
		assertEquals(600, Camera.bitmap.getWidth());
		assertEquals(800, Camera.bitmap.getHeight());
		// Temp.jpg is deleted once it has been decoded.
		assertFalse(temp.exists());
		assertEquals(Main0.class.getName(), siguiente());
	}

	@Test
	public void elegirFotoAbreMain0() throws Exception {
		elegir(300, 400);
		assertEquals(300, Camera.bitmap.getWidth());
		assertEquals(Main0.class.getName(), siguiente());
	}

	@Test
	public void sinFotoUsableAvisaTerror() throws Exception {
		elegir(300, 400);
		// Drops the Main0 launch from that first pick, so the loop's null checks see only later
		// starts.
		siguiente();
		for (int id : new int[] {R.id.radbtnGall, R.id.radbtnThumb}) {
			// A cancelled pick or capture returns null data; each one must clear the Camera.bitmap
			// left by the earlier pick, show terror and stay on Camera.
			shadowOf(camera).receiveResult(pulsar(id).intent, Activity.RESULT_CANCELED, null);
			assertNull(Camera.bitmap);
			assertEquals(camera.getString(R.string.terror), ShadowToast.getTextOfLatestToast());
			assertNull(siguiente());
		}
	}

	@Test
	public void reduccionSegunPantallaYTope() throws Exception {
		// Camera scales against these static screen sizes: 3000x4000 on 720x1280 comes out at a
		// quarter, 750x1000, while 400x600 is kept whole.
		Camera.anchoScreen = 720;
		Camera.altoScreen = 1280;
		elegir(3000, 4000);
		assertEquals(750, Camera.bitmap.getWidth());
		assertEquals(1000, Camera.bitmap.getHeight());
		elegir(400, 600);
		assertEquals(400, Camera.bitmap.getWidth());
	}

	@Test
	public void masAppsBuscaAlEditor() {
		ViewGroup fondo = (ViewGroup) camera.findViewById(R.id.widget28);
		// The last child of the widget28 layout is the more-apps button, which opens a store
		// search by publisher.
		fondo.getChildAt(fondo.getChildCount() - 1).performClick();
		assertEquals("market://search?q=pub:Sample+Publisher", siguiente());
	}
}
