package com.selvatra.mvoting.GCMService;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the message's picture off the main thread, then posts the notification with it, or
 * without it when the fetch failed.
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    private final GCMListenerService service;
    private final String msg;
    private final String openUrl;

    public BitmapLoadTask(GCMListenerService service) {
        this.service = service;
        this.msg = service.msg;
        this.openUrl = service.openUrl;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try (InputStream in = new URL(params[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        service.showNotification(msg, openUrl, bitmap);
    }
}
