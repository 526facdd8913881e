/*
 * Shows a gallery strip of thumbnails with a fading full-size preview, and records the chosen
 * picture's image and cut resource ids in Tabs' static fields before moving on to Camera. Three
 * parallel arrays map each gallery position to its thumbnail, full image and cut drawable. The
 * switcher and gallery are built in onResume and torn down in onPause, so the views and their
 * drawables exist only while the screen is in front.
 */
package com.jalvalio.fotomontaje;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GaleriaActivity3 extends Activity implements AdapterView.OnItemSelectedListener,
        ViewSwitcher.ViewFactory {

    private ImageSwitcher mSwitcher;
    private Gallery g;
    private Context mContext;

    /**
     * The three arrays share one order and length (23 entries). Gallery position n indexes all of
     * them, and getCount uses this array's length, so an entry added to one must be added to the
     * others at the same index.
     */
    Integer[] mThumbIds = {R.drawable.t3thumb1, R.drawable.t3thumb2,
            R.drawable.t3thumb3, R.drawable.t3thumb5, R.drawable.t3thumb6,
            R.drawable.t3thumb7, R.drawable.t3thumb8, R.drawable.t3thumb9,
            R.drawable.t3thumb10, R.drawable.t3thumb12, R.drawable.t3thumb13,
            R.drawable.t3thumb14, R.drawable.t3thumb15, R.drawable.t3thumb16,
            R.drawable.t3thumb17, R.drawable.t3thumb18, R.drawable.t3thumb19,
            R.drawable.t3thumb21, R.drawable.t3thumb23, R.drawable.t3thumb24,
            R.drawable.t3thumb25, R.drawable.t3thumb26, R.drawable.t3thumb28};

    Integer[] mImageIds = {R.drawable.t3img1, R.drawable.t3img2,
            R.drawable.t3img3, R.drawable.t3img5, R.drawable.t3img6,
            R.drawable.t3img7, R.drawable.t3img8, R.drawable.t3img9,
            R.drawable.t3img10, R.drawable.t3img12, R.drawable.t3img13,
            R.drawable.t3img14, R.drawable.t3img15, R.drawable.t3img16,
            R.drawable.t3img17, R.drawable.t3img18, R.drawable.t3img19,
            R.drawable.t3img21, R.drawable.t3img23, R.drawable.t3img24,
            R.drawable.t3img25, R.drawable.t3img26, R.drawable.t3img28};

    Integer[] mCorteIds = {R.drawable.t3corte1, R.drawable.t3corte2,
            R.drawable.t3corte3, R.drawable.t3corte5, R.drawable.t3corte6,
            R.drawable.t3corte7, R.drawable.t3corte8, R.drawable.t3corte9,
            R.drawable.t3corte10, R.drawable.t3corte12, R.drawable.t3corte13,
            R.drawable.t3corte14, R.drawable.t3corte15, R.drawable.t3corte16,
            R.drawable.t3corte17, R.drawable.t3corte18, R.drawable.t3corte19,
            R.drawable.t3corte21, R.drawable.t3corte23, R.drawable.t3corte24,
            R.drawable.t3corte25, R.drawable.t3corte26, R.drawable.t3corte28};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.slideshow);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume because onPause removed the switcher's children; setFactory asks
        // makeView for the two views the switcher flips between.
        mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));
        g = (Gallery) findViewById(R.id.gallery);
        g.setAdapter(new ImageAdapter(this));
        g.setOnItemSelectedListener(this);
        Toast.makeText(GaleriaActivity3.this, R.string.ttoca, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onPause() {
        // Releasing here, not only in onDestroy, frees the drawables whenever the screen leaves
        // the foreground; the fields are nulled so onItemSelected does nothing until onResume.
        super.onPause();
        unbindDrawables(findViewById(R.id.switcher));
        mSwitcher = null;
        g = null;
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onPause has already emptied the switcher, so this pass finds its children
        // gone.
        unbindDrawables(findViewById(R.id.switcher));
        mSwitcher = null;
        g = null;
        Runtime.getRuntime().gc();
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it rejects removeAllViews.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Opens Camera for the photo step and finishes this screen, so Back does not return to it.
     */
    public void felegir(View v) {
        Intent i = new Intent(this, Camera.class);
        startActivity(i);
        finish();
    }

    /**
     * The selected position indexes the image and cut arrays; Tabs.idfoto and Tabs.idcorte hold
     * the latest selection for later screens. Nothing happens while mSwitcher is null between
     * onPause and onResume.
     */
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (mSwitcher != null) {
            mSwitcher.setImageResource(mImageIds[position]);
            Tabs.idfoto = mImageIds[position];
            Tabs.idcorte = mCorteIds[position];
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Builds each of the switcher's child views: white background, filling the frame, with the
     * image scaled to fit while keeping its proportions.
     */
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(0xFFFFFFFF);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }

    /**
     * Serves thumbnails to the gallery; its constructor sets the activity's mContext field, which
     * getView then uses.
     */
    public class ImageAdapter extends BaseAdapter {
        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return mThumbIds.length;
        }

        public Object getItem(int position) {
            // Items are identified by position; the actual resource is looked up from the arrays.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i;
            // Reuses a recycled ImageView when given one; only new views get layout params.
            if (convertView == null) {
                i = new ImageView(mContext);
                i.setAdjustViewBounds(true);
                i.setLayoutParams(new Gallery.LayoutParams(
                        Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
            } else {
                i = (ImageView) convertView;
            }
            // Each call decodes the thumbnail again; inPurgeable and inInputShareable let older
            // Android versions reclaim the pixel memory and keep a reference to the input instead
            // of copying it.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    mThumbIds[position], options);
            i.setImageBitmap(bitmap);
            return i;
        }

    }
}
