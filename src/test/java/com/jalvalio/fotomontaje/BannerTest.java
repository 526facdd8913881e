/*
 * Checks both remote promos end to end. A local HttpServer on port 18089 records the host and path
 * of each request and answers with the t1thumb1.png bytes, or with the enlace text for .txt paths.
 * Inicio followed by Camera exercises the banner, and Main1 followed by Main2 exercises the promo.
 * Each test waits on Ayuda.esperarTareas before it reads the static fields the download tasks
 * filled.
 */
package com.jalvalio.fotomontaje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The banner hosts are not rebuilt: the pom sends the test JVM's http requests to this server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {
	private HttpServer servidor;
	/**
	 * Host plus path of each request, in arrival order; a CopyOnWriteArrayList because the
	 * server's threads add entries while the test thread reads them.
	 */
	private final List<String> pedidos = new CopyOnWriteArrayList<>();
	/** The link text served; null answers 404 to every request. */
	private volatile String enlace;

	@Before
	public void preparar() throws Exception {
		Ayuda.reiniciarBanners();
		// These bytes are served as every image body, so a decoded banner has this drawable's
		// size; the first test relies on its width being 60.
		byte[] imagen = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/t1thumb1.png"));
		// Fixed loopback port, so a server left bound would make the next create fail; terminar
		// stops it after every test.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
		servidor.createContext("/", intercambio -> {
			String ruta = intercambio.getRequestURI().getPath();
			pedidos.add(intercambio.getRequestURI().getHost() + ruta);
			// With enlace null the image bytes still go out, but under a 404 status;
			// URL.openStream then throws FileNotFoundException, so the download gives null.
			byte[] cuerpo = ruta.endsWith(".txt") && enlace != null ? enlace.getBytes(StandardCharsets.UTF_8) : imagen;
			intercambio.sendResponseHeaders(enlace == null ? 404 : 200, cuerpo.length);
			intercambio.getResponseBody().write(cuerpo);
			intercambio.close();
		});
		servidor.start();
	}

	@After
	public void terminar() throws InterruptedException {
		// Tasks are drained before the server stops, so no request is left half done against a
		// closed port.
		Ayuda.esperarTareas();
		servidor.stop(0);
	}

	/**
	 * Starting Inicio launches the downloads; the assertion below proves both banner results came
	 * back before Camera's view is read.
	 */
	private View bannerDeCamera() throws InterruptedException {
		Robolectric.buildActivity(Inicio.class).setup();
		Activity camera = Robolectric.buildActivity(Camera.class).setup().get();
		Ayuda.esperarTareas();
		assertTrue(Inicio.finImagenBanner && Inicio.finLinkBanner);
		return camera.findViewById(R.id.widget28);
	}

	private String siguiente(View vista) {
		// Data Uri of the next activity the click started; fails with a NullPointerException when
		// the click started nothing.
		return shadowOf((Activity) vista.getContext()).getNextStartedActivity().getDataString();
	}

	@Test
	public void elBannerEsElFondoDeCameraYAbreSuEnlace() throws Exception {
		enlace = "com.example.juego";
		View fondo = bannerDeCamera();
		// The first request must be the image; its number varies, and its host is the banner's
		// real host, which reaches this server.
		assertTrue(pedidos.get(0).matches("www\\.banners\\.example/tipo3/imag_banners_ing/banner\\d+\\.jpg"));
		// assertSame shows that Camera uses the downloaded bitmap object itself as the background.
		assertSame(Inicio.preImagenBanner, ((BitmapDrawable) fondo.getBackground()).getBitmap());
		assertEquals(60, Inicio.preImagenBanner.getWidth());
		fondo.performClick();
		assertEquals("market://details?id=com.example.juego", siguiente(fondo));
	}

	@Test
	public void sinBannerSiEnlazaALaAppOFallaLaDescarga() throws Exception {
		// A link to this very app counts as no banner, so the background stays unset.
		enlace = "com.jalvalio.fotomontaje";
		assertNull(bannerDeCamera().getBackground());
		// With every request answered 404, no bitmap arrives, and Camera must still show and keep
		// running.
		enlace = null;
		View fondo = bannerDeCamera();
		assertNull(fondo.getBackground());
		assertNull(Inicio.preImagenBanner);
		assertFalse(((Activity) fondo.getContext()).isFinishing());
	}

	private ImageView promoDeMain2() throws InterruptedException {
		// Main1 finishes when Main0.cuadro is null, as Main1Test shows, so a small 20x20 one is
		// set first.
		Main0.cuadro = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_4444);
		Robolectric.buildActivity(Main1.class).setup();
		Activity main2 = Robolectric.buildActivity(Main2.class).setup().get();
		Ayuda.esperarTareas();
		return (ImageView) main2.findViewById(R.id.admio);
	}

	@Test
	public void laPromoSeVeEnMain2YAbreSuEnlace() throws Exception {
		enlace = "com.example.promo";
		ImageView admio = promoDeMain2();
		// The promo uses its own host, folder and .png name, apart from the banner's.
		assertTrue(pedidos.get(0).matches("www\\.promo-host\\.example/tipo3/imag_admios_ing/admio\\d+\\.png"));
		assertSame(Main1.preImagenAdmio, ((BitmapDrawable) admio.getDrawable()).getBitmap());
		// The four buttons keep their quarter of the row, whatever the promo image's size.
		int cuarto = ((View) admio.getParent()).getWidth() / 4;
		assertEquals(cuarto, Main2.boton1.getLayoutParams().width);
		assertEquals(cuarto, admio.getLayoutParams().width);
		admio.performClick();
		assertEquals("market://details?id=com.example.promo", siguiente(admio));
	}

	@Test
	public void sinPromoAdmioAbreLaPaginaDelEditor() throws Exception {
		// With no promo, the admio button still works and falls back to a store search for the
		// publisher.
		enlace = null;
		ImageView admio = promoDeMain2();
		admio.performClick();
		assertEquals("market://search?q=pub:ExampleStudio", siguiente(admio));
	}
}
