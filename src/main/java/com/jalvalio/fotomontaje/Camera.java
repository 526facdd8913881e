/*
 * Lets the user get one photo from the camera or from the image store, then turns it into a
 * size-limited Bitmap kept in the static bitmap field and opens Main0. Each radio button's click
 * handler starts an activity for a result and first records where the photo should land: a
 * Temp.jpg file, a media-store Uri, or, for the matched vendor, only the start time.
 * onActivityResult finds the photo's Uri from that recorded state, the returned Intent or the
 * newest media-store row, and decodes it with a sample size derived from the screen sides stored
 * in onCreate. The pending Uri and start time survive activity recreation through the saved-state
 * bundle.
 */
package com.jalvalio.fotomontaje;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.Locale;

public class Camera extends Activity {
	/**
	 * Request codes passed to startActivityForResult and compared in onActivityResult to tell a
	 * camera result from a gallery pick.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	private File file = null;
	private File carpeta;
	/**
	 * Uri the current photo is read from; set before launching the camera or taken from the
	 * returned result, and cleared when no result arrives.
	 */
	Uri selectedImage;
	/**
	 * Static so that it outlives this activity; onActivityResult resets it to null first, so a
	 * null value after a result means no photo was decoded.
	 */
	static Bitmap bitmap = null;
	/**
	 * Wall-clock time when the camera was launched without an output target; a media-store row is
	 * accepted only if it was taken after it.
	 */
	long hora_foto;
	/**
	 * Short and long screen sides in pixels, used as the lower bound when choosing the decode
	 * sample size.
	 */
	static int anchoScreen = 0;
	static int altoScreen = 0;
	private String mScreenshotPath = null;
	private String marke;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		marke = "market://search?q=pub:Sample+Publisher";

		RelativeLayout fondo = (RelativeLayout) findViewById(R.id.widget28);
		DescargarTodo mtask = new DescargarTodo(fondo, this, 1);
		mtask.execute("nada");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// min and max make the values independent of orientation, matching how the image's own
		// sides are sorted before scaling.
		anchoScreen = Math.min(dm.widthPixels, dm.heightPixels);
		altoScreen = Math.max(dm.widthPixels, dm.heightPixels);

		bitmap = null;

		RadioButton rbtnThumb = (RadioButton) findViewById(R.id.radbtnThumb);
		View.OnClickListener pulsarCamara = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so a Uri left from an earlier pick is not used for this capture.
				selectedImage = null;
				try {
					mScreenshotPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ File.separator
							+ getResources().getString(R.string.tdir);
					carpeta = new File(mScreenshotPath);

					String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);

					Intent lIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					if (manufacturer.contains("samsung")) {
						// No output target; the photo is found later in the media store by its date
						hora_foto = System.currentTimeMillis();
						startActivityForResult(lIntent, TAKE_PICTURE);
					} else {
						// With a usable folder the camera writes to Temp.jpg there; that file is
						// deleted after decoding.
						if (ensureSDCardAccess()) {
							file = new File(mScreenshotPath + File.separator
									+ "Temp.jpg");
							selectedImage = Uri.fromFile(file);
							lIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									selectedImage);
							startActivityForResult(lIntent, TAKE_PICTURE);
						} else {
							// Otherwise an empty media-store entry is inserted and its Uri is
							// given to the camera as the target.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.TITLE, "IMG_.jpg");
							selectedImage = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
							lIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									selectedImage);
							startActivityForResult(lIntent, TAKE_PICTURE);
						}
					}
				} catch (Exception e) {
					// Any failure while preparing the capture clears both paths, so
					// onActivityResult has no file to delete.
					file = null;
					carpeta = null;
					Toast.makeText(Camera.this, R.string.tnosaved,
							Toast.LENGTH_LONG).show();
				}
			}
		};
		rbtnThumb.setOnClickListener(pulsarCamara);

		RadioButton rbtnGallery = (RadioButton) findViewById(R.id.radbtnGall);
		View.OnClickListener pulsarGaleria = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent lIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.INTERNAL_CONTENT_URI);
				startActivityForResult(lIntent, SELECT_PICTURE);
			}
		};
		rbtnGallery.setOnClickListener(pulsarGaleria);

	}

	/**
	 * carpeta must be set before this call; the click handler sets it.
	 */
	private boolean ensureSDCardAccess() {
		// True when the folder already exists or mkdirs just created it; false makes the click
		// handler fall back to a media-store Uri.
		return carpeta.exists() || carpeta.mkdirs();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches drawables from the root layout, whose background DescargarTodo may have set,
		// before the views are dropped.
		unbindDrawables(findViewById(R.id.widget28));
		Runtime.getRuntime().gc();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because it rejects removeAllViews; every other group is emptied
		// after its children are unbound.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Opens the market search link stored in marke.
	 */
	public void fbanner(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marke));
		startActivity(intent);
	}

	public void nada(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared up front so an earlier photo never reaches Main0 when this result fails.
		bitmap = null;
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK
				&& data != null) {
			// A gallery pick returns its content Uri directly in the Intent.
			selectedImage = data.getData();
		} else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {

			// When the camera was started without an output Uri, the camera app may return the
			// photo's Uri in the Intent; data can be null, so the read is guarded.
			if (selectedImage == null) {
				try {
					selectedImage = data.getData();
				} catch (Exception e) {

				}
			}

			// Last resort: take the newest media-store image by _ID and accept it only if its
			// DATE_TAKEN is later than hora_foto. Example: with a launch at time T, a newest row
			// taken at T plus 5 seconds is used, but one taken before T is ignored.
			if (selectedImage == null) {
				Cursor myCursor = null;
				try {
					String[] largeFileProjection = { MediaStore.Images.ImageColumns._ID,
							MediaStore.Images.ImageColumns.DATA,
							MediaStore.Images.ImageColumns.DATE_TAKEN, };

					String largeFileSort = MediaStore.Images.ImageColumns._ID
							+ " DESC";
					myCursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							largeFileProjection, null, null, largeFileSort);
					// On an empty result moveToFirst fails and the read below throws, which the
					// catch turns into no Uri.
					myCursor.moveToFirst();

					String largeImagePath = myCursor
							.getString(myCursor
									.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

					Uri tempCameraPicUri = Uri.fromFile(new File(largeImagePath));

					if (tempCameraPicUri != null) {
						Date dateOfPicture = new Date(
								myCursor.getLong(myCursor
										.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN)));
						if (dateOfPicture != null
								&& dateOfPicture.after(new Date(hora_foto))) {
							selectedImage = tempCameraPicUri;
						}
					}
				} catch (Exception e) {
				} finally {
					if (myCursor != null) {
						myCursor.close();
					}
				}
			}
		} else {
			// A cancelled or empty result drops the Uri of an earlier pick.
			selectedImage = null;
		}

		// Without a Uri, the small thumbnail that the camera app may put in the "data" extra
		// becomes the bitmap.
		if (selectedImage == null) {
			try {
				if (data != null) {
					if (data.hasExtra("data")) {
						bitmap = (Bitmap) data.getParcelableExtra("data");
					}
				}
			} catch (Exception e) {

			}
		} else {
			try {
				InputStream is = getContentResolver().openInputStream(selectedImage);
				BufferedInputStream bis = new BufferedInputStream(is);

				// Target sides are at least 540 by 960, or the screen's sides if those are larger.
				final int ancho_MIN_SIZE = Math.max(540, anchoScreen);
				final int alto_MIN_SIZE = Math.max(960, altoScreen);

				BitmapFactory.Options opts = new BitmapFactory.Options();
				// This first pass reads only the dimensions; the stream is then closed and
				// reopened because the bounds pass has consumed it.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(bis, null, opts);
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Example on a 1080 by 1920 screen with a 3000 by 4000 photo: the halving loop
				// stops at 1500 by 2000 with scale 2, because 750 is below 1080; 3000 by 4000 at
				// four bytes per pixel is 48,000,000, at least 5,000,000, so the memory loop
				// halves once more to 750 by 1000 (3,000,000 bytes) and scale 4.
				int resizeScale = 1;

				int anc1 = opts.outWidth;
				int alt1 = opts.outHeight;
				int anc = Math.min(anc1, alt1);
				int alt = Math.max(anc1, alt1);

				// Halves while both sides would still stay at or above the targets; each halving
				// doubles the sample size.
				while (anc / 2 >= ancho_MIN_SIZE && alt / 2 >= alto_MIN_SIZE) {
					anc /= 2;
					alt /= 2;
					resizeScale *= 2;
				}

				// Estimates the size one halving back at four bytes per pixel; at 5,000,000 or
				// more, halving continues until the decoded size is under that limit.
				if (anc * 2 * alt * 2 * 4 >= 5000000) {
					while (anc * alt * 4 >= 5000000) {
						anc /= 2;
						alt /= 2;
						resizeScale *= 2;
					}
				} else {
					// Otherwise the last halving is undone; from scale 1 this gives 0, which
					// BitmapFactory treats the same as 1. Example: a 300 by 400 image gives
					// 1,920,000 bytes at double size, so scale 1 becomes 0 and the image decodes
					// at full size.
					resizeScale /= 2;
				}

				opts.inJustDecodeBounds = false;
				opts.inSampleSize = resizeScale;
				is = getContentResolver().openInputStream(selectedImage);
				BufferedInputStream bis1 = new BufferedInputStream(is);
				bitmap = BitmapFactory.decodeStream(bis1, null, opts);

				try {
					bis1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (FileNotFoundException e) {

			}

			// Removes the temporary capture file if the click handler created one.
			if (file != null) {
				try {
					file.delete();
				} catch (Exception e) {
				}
			}

		}

		// Main0 opens only when a bitmap was produced; otherwise an error toast is shown and the
		// user stays on this screen.
		if (bitmap == null) {
			Toast.makeText(Camera.this, R.string.terror, Toast.LENGTH_LONG).show();
		} else {
			Intent i = new Intent(this, Main0.class);
			startActivity(i);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (selectedImage != null) {
			outState.putString("cameraImageUri", selectedImage.toString());
		}
		// hora_foto is saved so that a recreated activity can still match the camera's picture by
		// date.
		if ((new Date(hora_foto)) != null) {
			outState.putLong("hora_foto", hora_foto);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the pending Uri and start time, because the activity may be recreated while the
		// camera app is in front.
		if (savedInstanceState.containsKey("cameraImageUri")) {
			selectedImage = Uri
					.parse(savedInstanceState.getString("cameraImageUri"));
		}
		if (savedInstanceState.containsKey("hora_foto")) {
			hora_foto = savedInstanceState.getLong("hora_foto");
		}
	}

}
