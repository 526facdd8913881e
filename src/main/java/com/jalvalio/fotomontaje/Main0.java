/*
 * An Activity that records the screen size in static fields, which GameView's capture uses. It
 * hosts a false-mode GameView in a frame 65% of the screen tall and sends the rotate and zoom
 * buttons to that view. "Hecho" copies the part of the fitted photo under the overlay into the
 * static cuadro, then opens Main1 if Camera.bitmap is still set. An instance without a camera
 * photo finishes on resume.
 */
package com.jalvalio.fotomontaje;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

/* Actividad para posicionar la imagen en el marco de fotomontaje (cuadro, cara,...). */

public class Main0 extends Activity implements View.OnClickListener {
	
	private GameView mygameview;
	static Bitmap cuadro;
	/**
	 * Written in onCreate and read by GameView.doCaptura to size the final picture.
	 */
	static int anchoScreen;
	static int altoScreen;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// quitar titulo y barra de marcadores		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// poner layout principal
		setContentView(R.layout.main0);	
		
		// Cargar publicidad de Admob	
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
			
					
		Toast toast = Toast.makeText(this, R.string.tcuadro, Toast.LENGTH_LONG);
		toast.show();				
		
		
		DisplayMetrics dm =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);					
		// Set before the GameView is built, because the frame height below and later captures
		// depend on it.
		anchoScreen = dm.widthPixels;
		altoScreen = dm.heightPixels;													
		
		//Reserva un espacio para mostrar la imagen moviendo y escalando
		mygameview = new GameView(this,false);
		FrameLayout mfrlyt = (FrameLayout) findViewById(R.id.frmlytgameview0);
		mfrlyt.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int)(altoScreen*0.65)));
		mfrlyt.addView(mygameview);
		
		// activar gestion de botones
		((Button)findViewById(R.id.Buttongirarizq)).setOnClickListener(this);
		((Button)findViewById(R.id.Buttongirarder)).setOnClickListener(this);
		((Button)findViewById(R.id.Buttonmas)).setOnClickListener(this);
		((Button)findViewById(R.id.Buttonmenos)).setOnClickListener(this);
		((Button)findViewById(R.id.Buttonhecho)).setOnClickListener(this);

	}
	//Elimina recursos no usados
	@Override
	public void onDestroy() {
		super.onDestroy();

		unbindDrawables(findViewById(R.id.todo));
		Runtime.getRuntime().gc();

	}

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
			
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.Buttongirarizq:
			mygameview.girarizq();			
			break;
		case R.id.Buttonmas:
			mygameview.isclickMas();			
			break;
		case R.id.Buttongirarder:
			mygameview.girarder();			
			break;
		case R.id.Buttonmenos:
			mygameview.isclickMenos();			
			break;
		case R.id.Buttonhecho:
			//Al pulsar Hecho se obtiene el recorte que coincide con la zona actual de la imagen.
			int cara_x=mygameview._x-mygameview._xfoto;
			int cara_y=mygameview._y-mygameview._yfoto;
			int xmost=Math.min(mygameview.width+cara_x ,mygameview.anchofotoscled);
			int ymost=Math.min(mygameview.height+cara_y,mygameview.altofotoscled);
			// The origin is clamped after xmost is computed, so an overlay hanging off the left
			// edge keeps only the part that lies over the photo.
			cara_x=Math.max(cara_x,0);
			cara_y=Math.max(cara_y, 0);
			Rect src=new Rect(cara_x,cara_y,xmost,ymost);
			Rect dst=new Rect(0,0,xmost-cara_x,ymost-cara_y);
			
			// cuadro takes the full overlay size, and the cropped pixels are drawn from its
			// top-left corner. The next GameView scales it to anchocuadro by altocuadro.
			cuadro = Bitmap.createBitmap(mygameview.width, mygameview.height,Bitmap.Config.ARGB_4444);
			Canvas canvas2 = new Canvas(cuadro);
			canvas2.drawBitmap(GameView.fotoscaled,src,dst,null);

			// The GameView bitmaps are released once the crop has been copied.
			GameView.bmp = GameView.bmpVacio;GameView.bmpOrig=GameView.bmpVacio;GameView.fotoscaled=GameView.bmpVacio;

			if (Camera.bitmap != null) {
				Intent i = new Intent(this, Main1.class);
				startActivity(i);
			} else {
				finish();
			}

			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Without a camera photo there is nothing to position, so the activity closes.
		if (Camera.bitmap==null){
			finish();
		}
		
	}
}
