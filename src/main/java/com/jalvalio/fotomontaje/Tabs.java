package com.jalvalio.fotomontaje;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Hosts seven gallery tabs. It reopens the tab that was last selected and shows an interstitial ad
 * as soon as one loads.
 */
public class Tabs extends TabActivity{

	// Identificadores de las pestañas
	private static final String TAG_SCHEDULED = "Scheduled";
	private static final String TAG_CREATE = "Create";
	private static final String TAG_OPTIONS = "Options";
	private static final String PREF_STICKY_TAB = "stickyTab";

	// Interfaz que permite acceder a sus pestañas
	private TabHost mTabHost;

	// Interfaz que permite cargar los recursos de la aplicación
	private Resources mResources;
	static int idfoto=0;
	static int idcorte=0;
	private InterstitialAd interstitial;
	

	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
requestWindowFeature(Window.FEATURE_NO_TITLE);
		  interstitial = new InterstitialAd(Tabs.this);
		  interstitial.setAdUnitId(getString(R.string.tadmobinters));
	        // Initiate a generic request to load it with an ad
		
		AdRequest adRequestinters = new AdRequest.Builder().build();
	        interstitial.loadAd(adRequestinters);
	       
	       
	        // The ad is shown on load over whichever tab is active, with no other condition.
	        interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				    if (interstitial.isLoaded()) {
				        interstitial.show();
				    }
				}
			});
	        
		//Cargamos la interfaz de usuario con las diferentes pestañas
		setContentView(R.layout.tabs);

		// Obtenemos el objeto que controlará las pestañas y los recursos
		mTabHost = getTabHost();
		mResources = getResources();

		// Configuramos la inicialización y añadido de pestañas
		añadirTab1();
		// The call order fixes the tab indices 0 to 6. The stored index refers to this order, so
		// reordering changes which tab is restored.
		añadirTab2();
		añadirTab3();
		añadirTab4();
		añadirTab5();
		añadirTab6();
		añadirTab7();
		

		// Ahora obtenemos la última pestaña seleccionada, guardada en onPause
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		
		// Defaults to 0, the first tab, when nothing has been stored yet.
		int currentTab = prefs.getInt(PREF_STICKY_TAB, 0);

		// Que se establece como la pestaña actualmente seleccionada
		// (por defecto, la de más a la izquierda)
		mTabHost.setCurrentTab(currentTab);

	}

	@Override
	protected void onPause() {
		
		super.onPause();

		// Guardamos la pestaña actual
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// Saved on every pause so that the next onCreate restores the same tab.
		int currentTab = mTabHost.getCurrentTab();
		editor.putInt(PREF_STICKY_TAB, currentTab);
		editor.commit();
		
	}
	
	/**
	 * Configuración e inicialización de la primera pestaña. Se carga
	 * un Intent asociado a ella que mostrará la primera galería.
	 */
	private void añadirTab1() {
		// Creamos un "contenedor" para la pestaña
		Intent intent = new Intent(this, GaleriaActivity1.class);
		TabSpec spec = mTabHost.newTabSpec(TAG_SCHEDULED);
		spec.setIndicator(mResources.getString(R.string.tab1));
		spec.setContent(intent);

		// La añadimos
		mTabHost.addTab(spec);

	}


	private void añadirTab2() {
		// Creamos un "contenedor" para la pestaña
		Intent intent = new Intent(this, GaleriaActivity2.class);
		TabSpec spec = mTabHost.newTabSpec(TAG_CREATE);
		spec.setIndicator(mResources.getString(R.string.tab2));
		spec.setContent(intent);

		// La añadimos
		mTabHost.addTab(spec);
	}


	private void añadirTab3() {
		
	
		Intent intent = new Intent(this, GaleriaActivity3.class);
		// Tabs 4 to 7 add their number to TAG_OPTIONS: the tag is the id of the embedded
		// activity, so each tab keeps its own gallery.
		TabSpec spec = mTabHost.newTabSpec(TAG_OPTIONS);
		spec.setIndicator(mResources.getString(R.string.tab3));
		spec.setContent(intent);

		// La añadimos
		mTabHost.addTab(spec);
	}
	
	private void añadirTab4() {
		// Creamos un "contenedor" para la pestaña
		Intent intent = new Intent(this, GaleriaActivity4.class);
		TabSpec spec = mTabHost.newTabSpec(TAG_OPTIONS + "4");
		spec.setIndicator(mResources.getString(R.string.tab4));
		spec.setContent(intent);

		// La añadimos
		mTabHost.addTab(spec);
	}
	
	private void añadirTab5() {
		// Creamos un "contenedor" para la pestaña
		Intent intent = new Intent(this, GaleriaActivity5.class);
		TabSpec spec = mTabHost.newTabSpec(TAG_OPTIONS + "5");
		spec.setIndicator(mResources.getString(R.string.tab5));
		spec.setContent(intent);

		// La añadimos
		mTabHost.addTab(spec);
	}
	
	private void añadirTab6() {
		// Creamos un "contenedor" para la pestaña
		Intent intent = new Intent(this, GaleriaActivity6.class);
		TabSpec spec = mTabHost.newTabSpec(TAG_OPTIONS + "6");
		spec.setIndicator(mResources.getString(R.string.tab6));
		spec.setContent(intent);

		// La añadimos
		mTabHost.addTab(spec);
	}
	
	private void añadirTab7() {
		// Creamos un "contenedor" para la pestaña
		Intent intent = new Intent(this, GaleriaActivity7.class);
		TabSpec spec = mTabHost.newTabSpec(TAG_OPTIONS + "7");
		spec.setIndicator(mResources.getString(R.string.tab7));
		spec.setContent(intent);

		// La añadimos
		mTabHost.addTab(spec);
	}
	

}
