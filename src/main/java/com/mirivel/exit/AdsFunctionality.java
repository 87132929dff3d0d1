/*
 * Runs on its own thread: run uses fetch and write first for the list, then once per icon, then
 * for the rewritten list. Each icon's path is put into its entry object before ads is serialised,
 * so the saved list carries it. Both listener callbacks come from this worker thread. The main
 * callback comes only after the list file is written, and the exit callback comes from finally in
 * every case.
 */
package com.mirivel.exit;

import android.content.Context;
import android.os.Environment;

import com.mirivel.HomeScreenActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the "more apps" list from HomeScreenActivity.URL_SERVER, saves each entry's icon in
 * external storage's .StudioAds folder, records the icon's path in the entry and writes the list
 * to .StudioAds/mainAds.txt. A failed fetch or a bad answer leaves the file as it was.
 */
public class AdsFunctionality extends Thread {

    private final ThreadCompleteListener listener;

    public AdsFunctionality(Context context, ThreadCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // A bad status, bad JSON or a missing main_ads array all go to the outer catch, so
            // neither the list file nor the main callback happens.
            JSONObject ads = new JSONObject(new String(fetch(HomeScreenActivity.URL_SERVER), "UTF-8"));
            JSONArray mainAds = ads.getJSONArray("main_ads");
            File folder = new File(Environment.getExternalStorageDirectory(), ".StudioAds");
            folder.mkdirs();
            for (int i = 0; i < mainAds.length(); i++) {
                JSONObject entry = mainAds.getJSONObject(i);
                // Icons are named by their position in the list, so each run writes over the same
                // files.
                File icon = new File(folder, "app_icon_" + i + ".png");
                // An icon that can't be had leaves only that entry without a local path.
                try {
                    write(fetch(entry.getString(HomeScreenActivity.KEY_APP_ICON_LINK)), icon);
                    entry.put(HomeScreenActivity.KEY_LOCAL_PATH_FOR_APP_ICON, icon.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            write(ads.toString().getBytes("UTF-8"), new File(folder, "mainAds.txt"));
            listener.notifyOfMainThreadComplete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            listener.notifyOfExitThreadComplete();
        }
    }

    private static byte[] fetch(String link) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        // Each timeout is 10 s, so a server that does not answer ends the fetch instead of
        // blocking the thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any final status other than 200 counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + link);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads to the end of the stream in 4 KB chunks and holds the whole body in memory.
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // In finally, so the connection is also released when the status check throws.
            connection.disconnect();
        }
    }

    private static void write(byte[] data, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
