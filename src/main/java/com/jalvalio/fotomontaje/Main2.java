/*
 * Shows the finished montage from GameView.fotofinal and offers saving it as a JPEG, sharing the
 * saved file, rating the app and opening a store search. Saves go through guardar, which counts
 * them in default SharedPreferences and, while the user has not rated, shows a rating dialog on
 * the 1st, 11th and 21st save; both dialog buttons end in saveScreenshot. Sharing needs a file
 * saved earlier by this instance, since onCreate resets file to null. onDestroy swaps fotofinal
 * for GameView.bmpVacio and strips drawables and child views from the layout.
 */
package com.jalvalio.fotomontaje;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Main2 extends Activity{

private String mScreenshotPath;
	private String admio;


	static ImageView boton1,boton2,boton3;
	
	/**
	 * Static, so it is shared across instances; onCreate reloads it from the "rate" preference and
	 * rate(View) sets it to true.
	 */
	static Boolean rate=false;
	/**
	 * file is the last JPEG written by this instance, or null after a failed save; carpeta is the
	 * output folder.
	 */
	private File file=null, carpeta;
	/**
	 * Mirrors the "usos_guardar" preference and stops changing once it reaches 22.
	 */
	int usos;
	SharedPreferences rate_pref;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main2);
		
		
		 //admobs
        
		AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        
        // Initiate a generic request to load it with an ad
        adView.loadAd(adRequest);
        
        boton1=((ImageView) findViewById(R.id.guardar)); 
        boton2=((ImageView) findViewById(R.id.email)); 
        boton3=((ImageView) findViewById(R.id.puntuar)); 
	
		
				
		admio="market://search?q=pub:ExampleStudio";
		
		
		
		
		new DescargarTodo(((ImageView) findViewById(R.id.admio)),this,2).execute("nada");
		
		
		ImageView iv = (ImageView) this.findViewById(R.id.imageViewfin);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setImageBitmap(GameView.fotofinal);		
		
		  rate_pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		rate = rate_pref.getBoolean("rate",false);
		usos = rate_pref.getInt("usos_guardar", 0);
		
		file=null;
		// External storage root plus the folder name from the tdir string; the folder is created
		// on first save by ensureSDCardAccess.
		mScreenshotPath=Environment.getExternalStorageDirectory()+"/" + getResources().getString(R.string.tdir);
		carpeta = new File(mScreenshotPath);
		
	}//termina el onCreate
	
	
	@Override
    public void onDestroy()
    {
        super.onDestroy();
        GameView.fotofinal = GameView.bmpVacio;
        unbindDrawables(findViewById(R.id.layout2));
        Runtime.getRuntime().gc();
    }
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
	
	
	 public void guardar(View view) {
		 
		 
		 // The counter advances and is committed only while unrated and below 22, so a first save
		 // moves it from 0 to 1.
		 if (rate==false&&usos<22)
		 {
			 usos++;
		
		 SharedPreferences.Editor editor = rate_pref.edit();
		 editor.putInt("usos_guardar", usos);
			editor.commit();
		 }
		 // Tests the value after the increment. Saves 1, 11 and 21 go through the dialog instead,
		 // which then saves, so each call saves exactly once.
		 if (rate==false&&(usos==1||usos==11||usos==21))
		 {
			 
			caja_dialog();
		 }
		 else
		 {
			 
			 saveScreenshot();
		 
		 }
	 }
	
	/**
	 * Opens the store page on every call but writes the preference only the first time; the dialog
	 * calls it with a null view.
	 */
	public void rate(View view) {
    	 
      	startActivity( 	new Intent(Intent.ACTION_VIEW, 
   				Uri.parse("market://details?id=com.jalvalio.fotomontaje"))); 
      	
      	if (rate==false)
      	{
      		rate=true;
      		SharedPreferences.Editor editor = rate_pref.edit();
      	 	
       	editor.putBoolean("rate", true);
       
       	 editor.commit(); }
	}
	
	public void femail(View view) {
	
		// Only a file written earlier by this instance can be sent; otherwise an error toast is
		// shown.
		if (file!=null&&file.exists())
		enviar();
		else Toast.makeText(Main2.this,R.string.terrorsnd, Toast.LENGTH_SHORT).show();
		
	}
	
	public void enviar(){
	
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);        	
       sendIntent.setType("image/jpeg");
       sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
       sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.turl));
       sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
       startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.tto)));
	}
	
	
	
	
	
   
       public void saveScreenshot() {
    	   
   		if (ensureSDCardAccess()) {
		   
		   file = new File(mScreenshotPath + "/" +
			System.currentTimeMillis() + 
			".jpg");
			try {
				FileOutputStream fos = new FileOutputStream(file);
				 
				
				(GameView.fotofinal).compress(Bitmap.CompressFormat.JPEG, 100, fos);
				
				
				fos.close();
			}
			catch(FileNotFoundException e) {
				Log.e("Postal", "FileNotFoundException", e);
				// Nulling file makes femail refuse to send the broken file.
				file=null;
				
			}
			catch(IOException e) {
				Log.e("Postal", "IOEception", e);
				file=null;
			}
		}  
   		if (file!=null&&file.exists()){
   			Toast aviso= Toast.makeText(this, R.string.tsaved, Toast.LENGTH_LONG);
   		aviso.setGravity(Gravity.CENTER, 0, 0);aviso.show();
   			// Asks the media scanner to index the new file so gallery apps can list it.
   			sendBroadcast(
			new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
			Uri.fromFile(file))
			);
		}
   		else {
   			 Toast aviso= Toast.makeText(this, R.string.tnosaved, Toast.LENGTH_LONG);
	   		aviso.setGravity(Gravity.CENTER, 0, 0);aviso.show();
	   			file=null;
   		}
	}
	private boolean ensureSDCardAccess() {
		// True if the folder already exists or mkdirs creates it along with any missing parents.
		return carpeta.exists() || carpeta.mkdirs();
		}



	public void admio(View view) {
		
		
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse(admio)));
	}
	
	
	
	
	/**
	 * Builds a dialog showing the voto_imag drawable on a black background. Ok rates and then
	 * saves, and Cancel only saves.
	 */
	private void caja_dialog() {
		
		///Creación del AlertDialog para ir a la calificación oficial
				AlertDialog.Builder alert= new AlertDialog.Builder(this);
				alert.setTitle(getString(R.string.trate)); 
				
				ImageView imv = new ImageView(this);
				imv.setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.voto_imag));
				
				LinearLayout linearLayout = new LinearLayout(this);
				LinearLayout.LayoutParams llp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
				linearLayout.setLayoutParams(llp);
				linearLayout.addView(imv);
				
				
				alert.setView(linearLayout);
				
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					rate(null);
					saveScreenshot();
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
					saveScreenshot();
				}
				});

				alert.show();
	}
	
					
		}
