/*
 * Runs the app version check off the main thread. doInBackground posts a UTF-8 form with the OS
 * code and API key, under a User-Agent carrying the installed version, and returns the reply body;
 * onPostExecute then passes that body to the intro on the UI thread.
 */
package com.selvatra.mvoting;

import android.os.AsyncTask;

import com.selvatra.mvoting.common.Util;
import com.selvatra.mvoting.define.PublicDefine;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.Arrays;

/**
 * Posts os_se_code and api_key to VERSIONCALL off the main thread and hands the reply, or "" after
 * a failure, to handleVersionResponse.
 */
public class VersionCheckTask extends AsyncTask<Void, Void, String> {
    private final IntroActivity activity;

    public VersionCheckTask(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The User-Agent is wrapped in ^ and names app, platform and version, e.g.
        // ^APPNAME:MVOTING,OS:ANDROID,APPVER:1.2.0^ when getCurrentVersion returns 1.2.0.
        String ua = "^APPNAME:MVOTING,OS:ANDROID,APPVER:" + Util.getCurrentVersion(activity) + "^";
        HttpPost request = new HttpPost(PublicDefine.VERSIONCALL);
        try {
            request.setEntity(new UrlEncodedFormEntity(Arrays.asList(
                    new BasicNameValuePair("os_se_code", PublicDefine.OS),
                    new BasicNameValuePair("api_key", PublicDefine.API_KEY)), "UTF-8"));
            request.setHeader("User-Agent", ua);
            return EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity(), "UTF-8");
        } catch (Exception e) {
            IntroActivity.logger.printDbg("version check error : " + e);
            // Every exception is caught here, so onPostExecute still runs and the intro carries on
            // with an empty body.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        activity.handleVersionResponse(result);
    }
}
