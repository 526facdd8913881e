/*
 * Waits on a background thread until banner data fetched elsewhere is ready, then on the UI thread
 * shows it on a given view and makes that view open the banner's link. caso 1 uses Inicio's image
 * and link and sets the view's background. caso 2 uses Main1's and sets an ImageView's image, and
 * it also waits until Main2.boton1 and the view have a nonzero size. The banner is applied only
 * when both image and link exist and the link differs from the tappbanner string.
 */
package com.jalvalio.fotomontaje;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DescargarTodo extends AsyncTask<String, Void, Boolean> {
    View mView;
    Context mcontext;
    int caso;

    public DescargarTodo(View mview, Context mContext, int tcaso) {
        mView = mview;
        mcontext = mContext;
        caso = tcaso;
    }

    protected Boolean doInBackground(String... url) {
        try {
            // Busy-wait until the banner data is ready (and, for caso 2, the views are laid out)
            if (caso == 1) {
                while (!Inicio.finImagenBanner || !Inicio.finLinkBanner) {
                }
            } else if (caso == 2) {
                while (!Main1.finImagenAdmio
                        || !Main1.finLinkAdmio
                        || Main2.boton1.getWidth() * Main2.boton1.getHeight() == 0
                        || mView.getWidth() * mView.getHeight() == 0) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, for example while reading Main2's views, ends the wait early; the result
        // is always true and onPostExecute ignores it.
        return true;
    }

    protected void onPostExecute(Boolean result) {
        if (caso == 1) {
            if (Inicio.preImagenBanner != null
                    && Inicio.preLinkBanner != null
                    && !Inicio.preLinkBanner.equals(mcontext.getResources()
                            .getString(R.string.tappbanner))) {
                // Set as the background, so the image is stretched to the view's current bounds.
                mView.setBackgroundDrawable(new BitmapDrawable(
                        Inicio.preImagenBanner));
                final Intent mintent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Inicio.preLinkBanner));
                // NEW_TASK is needed because mcontext may not be an Activity.
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mcontext.startActivity(mintent);
                    }
                });
            }
        } else if (caso == 2) {
            if (Main1.preImagenAdmio != null
                    && Main1.preLinkAdmio != null
                    && !Main1.preLinkAdmio.equals(mcontext.getResources()
                            .getString(R.string.tappbanner))) {
                // Sizes are read before the image is swapped and then fixed as explicit layout
                // params, so boton1 to boton3 all keep boton1's measured size and the view keeps
                // its own, whatever the new drawable's size.
                int anc1 = Main2.boton1.getWidth();
                int alt1 = Main2.boton1.getHeight();
                int anc2 = mView.getWidth();
                int alt2 = mView.getHeight();
                ((ImageView) mView).setImageDrawable(new BitmapDrawable(
                        Main1.preImagenAdmio));
                Main2.boton1.setLayoutParams(new LinearLayout.LayoutParams(anc1,
                        alt1));
                Main2.boton2.setLayoutParams(new LinearLayout.LayoutParams(anc1,
                        alt1));
                Main2.boton3.setLayoutParams(new LinearLayout.LayoutParams(anc1,
                        alt1));
                mView.setLayoutParams(new LinearLayout.LayoutParams(anc2, alt2));
                final Intent mintent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Main1.preLinkAdmio));
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mcontext.startActivity(mintent);
                    }
                });
            }
        }
    }

}
