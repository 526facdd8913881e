/*
 * Hosts the editing screen: onCreate loads a banner ad, sizes a frame to 65% of the screen height,
 * places a GameView in it and routes each listed button to one GameView method through onClick.
 * The camera button also starts Main2. Each onResume clears the static promo fields, starts an
 * image download and a link download for one random index, then closes the activity if
 * Main0.cuadro is null. onDestroy detaches background drawables and removes child views across the
 * layout tree.
 */
package com.jalvalio.fotomontaje;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class Main1 extends Activity implements View.OnClickListener {
	
	
	static Bitmap  preImagenAdmio;
	static String preLinkAdmio;
	/**
	 * volatile makes a write from one thread visible to threads reading these flags; onResume sets
	 * both to false before the downloads start.
	 */
	static volatile Boolean finLinkAdmio, finImagenAdmio;
	private GameView mgameview;
	
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.main1);
        
       //admobs
        
        AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        
        
        Toast.makeText(this, R.string.arrastra, Toast.LENGTH_LONG).show();
        
        
		
	    mgameview=new GameView(this, true);
	    
	    FrameLayout  mfrlyt = (FrameLayout) findViewById(R.id.frmlytgameview);
	    // The cast truncates, so an altoScreen of 1001 gives 650.65, which becomes a 650 px high
	    // frame.
	    mfrlyt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Main0.altoScreen*0.65)));
	    mfrlyt.addView(mgameview);
	    
		((Button) findViewById(R.id.Buttongirarizq)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttongirarder)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmas)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmenos)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmas_x)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmenos_x)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmas_y)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttonmenos_y)).setOnClickListener(this);
		((Button) findViewById(R.id.Buttoncamara)).setOnClickListener(this);
	
	
		}
		
	
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.todo));
        Runtime.getRuntime().gc();
    }
	/**
	 * Walks the tree depth first, clearing each background's callback and emptying every
	 * ViewGroup. AdapterView is skipped because its removeAllViews throws
	 * UnsupportedOperationException, so its children are neither visited nor removed.
	 */
	private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
        view.getBackground().setCallback(null);
        }
        if (view instanceof AdapterView) {
        } else if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        unbindDrawables(((ViewGroup) view).getChildAt(i));
        }
        ((ViewGroup) view).removeAllViews();
        }
        }

	
	/**
	 * Ids with no case fall through the switch and do nothing.
	 */
	public  void onClick(View view) {
		switch(view.getId()) {
	    case R.id.Buttongirarizq :
	    	mgameview.girarizqcuadro();
	    	
	        break;
	    case R.id.Buttonmas :
	    	mgameview.isclickMas();
	        break;
	    case R.id.Buttongirarder:
	    	mgameview.girardercuadro();
	        break;
	    case R.id.Buttonmenos:
	    	mgameview.isclickMenos();
	        break;

	    case R.id.Buttonmas_x:
	    	
	    	mgameview.isclickMasX();
	        break;
	        
	    case R.id.Buttonmas_y:
	    	
	    	mgameview.isclickMasY();
	        break;
	    case R.id.Buttonmenos_x:
	    	mgameview.isclickMenosX();
	        break;
	    case R.id.Buttonmenos_y:
	    	mgameview.isclickMenosY();
	        break;
	        
	    case R.id.Buttoncamara:
	    	
	    	// Main2 shows GameView.fotofinal, and it starts only after isclickcamara has returned.
	    	mgameview.isclickcamara();
	    	Intent i0 = new Intent(this, Main2.class);
	        this.startActivity(i0);
	        break;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Runs on every resume, so each return to this screen clears the old values before new
		// tasks are launched.
		preImagenAdmio = null;
		preLinkAdmio = null;
		finImagenAdmio=false;
		finLinkAdmio=false;
		
		
		
		Random r = new Random();
		// nextInt(16) yields 0 to 15. The same index names both files, so azar 7 fetches
		// admio7.png together with banner7.txt.
		int azar = r.nextInt(16);
		
		Boolean esEspanol= getApplicationContext().getResources().getBoolean(R.bool.es_espanol);
		
		// A boolean resource picks the Spanish or the English image folder; the link always comes
		// from the same folder.
		if (esEspanol)
		{	
		
			new DescargarImagen(2).execute("http://www.promo-host.example/tipo3/imag_admios_esp/admio"+azar+".png");
			}
				
		else
		{
			new DescargarImagen(2).execute("http://www.promo-host.example/tipo3/imag_admios_ing/admio"+azar+".png");
		}
		new DescargarLink(this,2).execute("http://www.promo-host.example/tipo3/links/banner"+azar+".txt") ;
		
        
		 // Checked only after both downloads have been started, so they are launched even when the
		 // activity then finishes.
		 if (Main0.cuadro == null)
	            finish();
       
	}

	
}
