/*
 * Holds the helpers the Robolectric tests share: resetting the static banner state that download
 * tasks write, draining queued AsyncTasks, firing a GameView's surface callbacks by hand,
 * answering the media provider's call, and writing solid-colour JPEG files. Several tests call
 * reiniciarBanners in @Before and esperarTareas in @After, so a task started in one test does not
 * write into the next.
 */
package com.jalvalio.fotomontaje;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared steps of the tests. */
class Ayuda {

	/** DescargarTodo spins until these flags are true: no test may leave them false. */
	static void reiniciarBanners() {
		// Clearing the bitmaps and links stops one test's download result from showing up in a
		// later test.
		Inicio.preImagenBanner = null;
		Inicio.preLinkBanner = null;
		Inicio.finImagenBanner = true;
		Inicio.finLinkBanner = true;
		Main1.preImagenAdmio = null;
		Main1.preLinkAdmio = null;
		Main1.finImagenAdmio = true;
		Main1.finLinkAdmio = true;
	}

	/** Runs the main looper until every AsyncTask queued so far, and its onPostExecute, is done. */
	static void esperarTareas() throws InterruptedException {
		CountDownLatch fin = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in the order they were submitted, so this countdown runs only
		// after every task queued before it has finished doInBackground.
		AsyncTask.SERIAL_EXECUTOR.execute(fin::countDown);
		// Up to 200 rounds of idling the looper and then waiting 50 ms, about 10 s in all; idling
		// inside the loop lets results already posted reach onPostExecute while later tasks run.
		for (int i = 0; i < 200 && fin.getCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			fin.await(50, TimeUnit.MILLISECONDS);
		}
		// Fails the test when the queue has not drained within that budget.
		assertTrue(fin.getCount() == 0);
		// A last idle runs the onPostExecute of the final task, which the latch does not wait for.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fires surfaceCreated or surfaceDestroyed, as the system does when the surface comes and goes. */
	static void superficie(GameView vista, boolean creada) {
		// Every callback registered on Robolectric's fake holder is called in turn with the view's
		// own holder, as a real SurfaceView would do.
		for (SurfaceHolder.Callback cb : shadowOf(vista).getFakeSurfaceHolder().getCallbacks()) {
			if (creada) {
				cb.surfaceCreated(vista.getHolder());
			} else {
				cb.surfaceDestroyed(vista.getHolder());
			}
		}
	}

	/**
	 * The device's media provider, which Robolectric lacks: for an app that targets an SDK below 30,
	 * Android scans a file:// EXTRA_OUTPUT into the media store before the camera starts. Register
	 * it with Robolectric.setupContentProvider(Ayuda.Medios.class, MediaStore.AUTHORITY).
	 */
	static class Medios extends ContentProvider {
		@Override
		public Bundle call(String metodo, String ruta, Bundle extras) {
			Bundle salida = new Bundle();
			salida.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(ruta)));
			return salida;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Writes a solid ancho x alto JPEG at quality 90 and creates missing parent folders first;
	 * JPEG keeps no alpha, so only the RGB part of color is kept.
	 */
	static void jpeg(File archivo, int ancho, int alto, int color) throws IOException {
		Bitmap foto = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
		foto.eraseColor(color);
		archivo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(archivo)) {
			foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
