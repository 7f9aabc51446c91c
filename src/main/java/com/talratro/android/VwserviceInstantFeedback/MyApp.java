/*
 * An Application subclass offering three helpers: a connectivity check that warns with a dialog
 * when offline, a blocking GET that returns a response body as one string, and a one-button alert.
 * Only the connectivity check is static; the GET and alert helpers need an instance.
 */
package com.talratro.android.VwserviceInstantFeedback;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyApp extends Application {

    /**
     * Treats a network that is still connecting as connected. With no active network it returns
     * false and shows the dialog on every call, so the context must be able to host a dialog, such
     * as an Activity.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (!isConnected) {
                AlertDialog dialoge;
                dialoge = new AlertDialog.Builder(context).create();
                dialoge.setTitle("No Internet Connection");
                dialoge.setIcon(R.drawable.ic_action_warning);
                dialoge.setMessage("You are offline please check your internet connection");
                dialoge.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                dialoge.show();
        }
        return isConnected;
    }



    /**
     * Reads the body of a plain GET and joins its lines without separators. Any failure while
     * connecting or reading yields an empty string. Only an IOException thrown while closing the
     * stream in finally reaches the caller.
     */
    public String GetJSONfromURL(String strURL) throws IOException {
        String ret = "";
        InputStream inputStream = null;

        try {
            URL url = new URL(strURL);
            HttpURLConnection urlConnection = (HttpURLConnection)
                    url.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer sbuffer = new StringBuffer();
            String line;
            while ((line = buffer.readLine()) != null) {
                sbuffer.append(line);
            }

            ret = sbuffer.toString();
            buffer.close();
            return ret;

        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }

        }
        return ret;
    }


    /**
     * The dialog cannot be dismissed with back or an outside touch; only its single button closes
     * it.
     */
    public void Alert(Context context,String headmessage,String message,String button,int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setTitle(headmessage)
                .setIcon(icon)
                .setCancelable(false)
                .setPositiveButton(button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();

                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
