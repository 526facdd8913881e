/*
 * Downloads one bitmap off the main thread and hands it to static fields of a screen.
 * doInBackground opens the URL stream and decodes it. onPostExecute then runs on the main thread
 * and stores the result under Inicio or Main1, depending on caso. A reader must check the matching
 * fin flag before it reads the bitmap.
 */
package com.jalvalio.fotomontaje;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes the image at url[0]; any error gives null. caso selects which screen's
 * image fields receive it.
 */
public class DescargarImagen extends AsyncTask<String, Void, Bitmap> {
    /**
     * 1 writes the Inicio banner fields and 2 writes the Main1 promo fields; any other value
     * changes no field and sets no flag.
     */
    int caso;

    public DescargarImagen(int tcaso) {
        caso = tcaso;
    }

    protected Bitmap doInBackground(String... url) {
        Bitmap imagen = null;
        try {
            InputStream in = new URL(url[0]).openStream();
            try {
                imagen = BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed whether or not decoding finished; an IOException from open
                // or close is swallowed, and imagen is returned as it stands.
                in.close();
            }
        } catch (IOException e) {
        }
        return imagen;
    }

    /**
     * The finished flag is set even when nothing came, because DescargarTodo waits on it.
     */
    protected void onPostExecute(Bitmap result) {
        if (caso == 1) {
            Inicio.preImagenBanner = result;
            Inicio.finImagenBanner = true;
        } else if (caso == 2) {
            Main1.preImagenAdmio = result;
            Main1.finImagenAdmio = true;
        }
    }

}
