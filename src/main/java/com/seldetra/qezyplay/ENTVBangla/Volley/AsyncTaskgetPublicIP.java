/*
 * Reads the device's public IP address as the first line returned by checkip.amazonaws.com on a
 * background thread. Returns that line, or an empty string if the URL or the read fails.
 */
package com.seldetra.qezyplay.ENTVBangla.Volley;

import android.os.AsyncTask;

import com.seldetra.qezyplay.ENTVBangla.Constants.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AsyncTaskgetPublicIP extends AsyncTask<String,Void,String> implements Constants {
    private URLConnection conn;

    private String LOGTAG="AsyncTaskPostVodParameters";

    public String error;

    protected String doInBackground(String... entries) {

        BufferedReader in = null;
        try {
            URL whatismyip = new URL("http://checkip.amazonaws.com");
            in = new BufferedReader(new InputStreamReader(
                    whatismyip.openStream()));

            // The finally block still closes the reader after this return. readLine gives null if
            // the response body is empty.
            return in.readLine(); //you get the IP as a String
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        finally {
            try {
                if(in!=null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only reached when an exception was caught, so callers see "" rather than null for a
        // failed lookup.
        return "";

    }
}
