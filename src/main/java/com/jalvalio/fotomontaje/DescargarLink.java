/*
 * Fetches the text at a URL on a background thread and turns it into a market details link stored
 * in static fields of Inicio or Main1, chosen by caso. Lines are joined without separators, and a
 * malformed URL or read error yields whatever was read, possibly an empty string. onPostExecute
 * sets the link only for non-empty text but always raises the matching fin flag, which
 * DescargarTodo polls before it shows a banner.
 */
package com.jalvalio.fotomontaje;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class DescargarLink extends AsyncTask<String, Void, String> {
    Context mContext;
    int caso;

    public DescargarLink(Context mcontext, int tcaso) {
        mContext = mcontext;
        caso = tcaso;
    }

    protected String doInBackground(String... url) {
        URL nurl;
        String data = "";
        String mstring;
        try {
            nurl = new URL(url[0]);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    nurl.openStream()));
            try {
                while ((mstring = in.readLine()) != null) {
                    data += mstring;
                }
            } finally {
                in.close();
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        return data;
    }

    protected void onPostExecute(String result) {
        if (caso == 1) {
            if (result != null && !result.isEmpty()) {
                Inicio.preLinkBanner = "market://details?id=" + result;
            }
            Inicio.finLinkBanner = true;
        } else if (caso == 2) {
            if (result != null && !result.isEmpty()) {
                Main1.preLinkAdmio = "market://details?id=" + result;
            }
            Main1.finLinkAdmio = true;
        }
    }

}
