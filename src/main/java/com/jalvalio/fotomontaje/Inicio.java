package com.jalvalio.fotomontaje;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

/* Inicio de la aplicación con el Banner */

public class Inicio extends Activity {

	/**
	 * Banner state is shared statically and cleared on every onResume before new downloads start.
	 */
	static Bitmap preImagenBanner;
	static volatile Boolean finImagenBanner;
	static String preLinkBanner;
	static volatile Boolean finLinkBanner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// quitar titulo y barra de marcadores
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// poner layout principal
		setContentView(R.layout.inicio);

		
		// Look up the AdView as a resource and load a request
		//Publicidad con Admob
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		
		//Publicidad
		preImagenBanner=null;
		preLinkBanner=null;
		finImagenBanner = false;
		finLinkBanner=false;
		
		// Obtener aleatoriamente una imagen de la publicidad
		Random r = new Random();
		int azar = r.nextInt(100);
		azar=azarbanner(azar);
		
		//Obtener Banners según el idioma.
		
		Boolean esEspanol = getApplicationContext().getResources().getBoolean(R.bool.es_espanol);
		String ImagenBanner, LinkBanner;
		
		if (esEspanol){
			ImagenBanner="http://www.banners.example/tipo3/imag_banners_esp"+"/banner"+azar+".jpg";
		}else{
			ImagenBanner="http://www.banners.example/tipo3/imag_banners_ing"+"/banner"+azar+".jpg";
		}				
		LinkBanner="http://www.banners.example/tipo3/links"+"/banner"+azar+".txt";

		//Descarga de imágenes y links con hilos asincronos
		DescargarImagen task = new DescargarImagen(1);
		task.execute(ImagenBanner);
		new DescargarLink(this,1).execute(LinkBanner);
		
	}
	  /**
	   * Maps 0..99 to a banner number: 0-14 gives 1, 15-29 gives 2, 30-44 gives 3. The rest spread
	   * over 4 to 16; for example, 45 gives 4 and 99 gives 16.
	   */
	  public int azarbanner(int az) {
		  //Distribuciones sobre el número de banner
		  if (az<15)
			  az=1;
		  else if(az<30)
			az=2;
		  else if (az<45)
			az=3;
		 else
			 az=(int) (4+(az-45)/4.3);  
			return az;
		}
	  
	  
	  @Override
		public void onDestroy() {
			super.onDestroy();
			((AdView) findViewById(R.id.adView)).destroy();

			unbindDrawables(findViewById(R.id.todo));
			Runtime.getRuntime().gc();

		}

		/**
		 * Detaches background callbacks down the view tree. AdapterView is skipped because
		 * removeAllViews is not supported on it.
		 */
		private void unbindDrawables(View view) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	

	public void fpasar(View v) {
		Intent i = new Intent(this, Tabs.class);
		startActivity(i);
	}

	

}
