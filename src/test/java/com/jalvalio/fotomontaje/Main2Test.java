/*
 * Exercises saving, sharing and rating in Main2. preparar gives it a red 32x47 fotofinal, and
 * guardar presses save and answers the rating dialog when one appears. The tests check the JPEG
 * written under the tdir folder and the broadcast of its Uri. They also check when the dialog
 * appears, the counter and rate flag kept in default SharedPreferences, the send chooser that
 * needs a saved file first, and the store link.
 */
package com.jalvalio.fotomontaje;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Main2Test {
	private Main2 main2;
	private File carpeta;

	@Before
	public void preparar() {
		Ayuda.reiniciarBanners();
		GameView.fotofinal = Bitmap.createBitmap(32, 47, Bitmap.Config.ARGB_8888);
		GameView.fotofinal.eraseColor(Color.RED);
		main2 = Robolectric.buildActivity(Main2.class).setup().get();
		// Folder on external storage named by R.string.tdir, where saved JPEGs go.
		carpeta = new File(Environment.getExternalStorageDirectory(), main2.getString(R.string.tdir));
	}

	@After
	public void terminar() throws InterruptedException {
		Ayuda.esperarTareas();
	}

	/** Taps guardar and answers the rating dialog, if one comes, with that button; true when it came. */
	private boolean guardar(int boton) {
		// Comparing the latest dialog before and after the click shows whether this press opened a
		// new one.
		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		main2.findViewById(R.id.guardar).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		if (dialogo == antes) {
			return false;
		}
		dialogo.getButton(boton).performClick();
		// Runs whatever the answer posted to the main looper before the test reads its effects.
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	private String siguiente() {
		Intent i = shadowOf(main2).getNextStartedActivity();
		// Returns the data of an ACTION_VIEW intent, such as a market link, and the action of any
		// other intent.
		return i.getAction().equals(Intent.ACTION_VIEW) ? i.getDataString() : i.getAction();
	}

	@Test
	public void guardarPreguntaPrimeroYEscribeElJpeg() throws Exception {
		assertTrue(guardar(AlertDialog.BUTTON_NEGATIVE));
		File[] fotos = carpeta.listFiles();
		assertEquals(1, fotos.length);
		// The name is digits followed by .jpg, and a width of 32 shows that fotofinal itself was
		// written.
		assertTrue(fotos[0].getName().matches("\\d+\\.jpg"));
		assertEquals(32, BitmapFactory.decodeStream(new FileInputStream(fotos[0])).getWidth());
		assertEquals(main2.getString(R.string.tsaved), ShadowToast.getTextOfLatestToast());
		List<Intent> difusiones = shadowOf(main2.getApplication()).getBroadcastIntents();
		assertEquals(Uri.fromFile(fotos[0]), difusiones.get(difusiones.size() - 1).getData());

		// A file where the folder should be: the save fails, and there is nothing to send.
		fotos[0].delete();
		carpeta.delete();
		// createNewFile puts an ordinary file at the folder's path, so the app cannot create the
		// folder there.
		assertTrue(carpeta.createNewFile());
		// The second save brings no dialog, so button 0 is never pressed.
		assertTrue(!guardar(0));
		assertEquals(main2.getString(R.string.tnosaved), ShadowToast.getTextOfLatestToast());
		main2.findViewById(R.id.email).performClick();
		assertEquals(main2.getString(R.string.terrorsnd), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void elDialogoVieneEnLosGuardados1_11Y21() {
		List<Integer> conDialogo = new ArrayList<>();
		// 25 saves in a row; the dialog appears on the 1st, 11th and 21st, every tenth save
		// counting from the first.
		for (int i = 1; i <= 25; i++) {
			if (guardar(AlertDialog.BUTTON_NEGATIVE)) {
				conDialogo.add(i);
			}
		}
		assertArrayEquals(new Integer[] {1, 11, 21}, conDialogo.toArray());
		assertEquals(22, PreferenceManager.getDefaultSharedPreferences(main2).getInt("usos_guardar", 0));
	}

	@Test
	public void enviarPideGuardarAntes() {
		main2.findViewById(R.id.email).performClick();
		// Before any save there is no file to attach, so sending shows terrorsnd.
		assertEquals(main2.getString(R.string.terrorsnd), ShadowToast.getTextOfLatestToast());
		guardar(AlertDialog.BUTTON_NEGATIVE);
		main2.findViewById(R.id.email).performClick();
		Intent selector = shadowOf(main2).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		// The chooser wraps the ACTION_SEND intent, whose EXTRA_STREAM must be the one saved file.
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals(Uri.fromFile(carpeta.listFiles()[0]), envio.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void puntuarAbreLaTiendaYElDialogoNoVuelve() {
		main2.findViewById(R.id.puntuar).performClick();
		assertEquals("market://details?id=com.jalvalio.fotomontaje", siguiente());
		// Rating stores rate as true in default SharedPreferences, and the fresh Main2 built next
		// reads it.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main2).getBoolean("rate", false));
		main2 = Robolectric.buildActivity(Main2.class).setup().get();
		// The new Main2 saves without asking, and exactly one file results.
		assertTrue(!guardar(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(1, carpeta.listFiles().length);
	}

	@Test
	public void okDelDialogoPuntuaYGuarda() {
		assertTrue(guardar(AlertDialog.BUTTON_POSITIVE));
		assertEquals("market://details?id=com.jalvalio.fotomontaje", siguiente());
		assertEquals(1, carpeta.listFiles().length);
		// OK on the dialog also sets the static Main2.rate.
		assertTrue(Main2.rate);
	}
}
