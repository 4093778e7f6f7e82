/*
 * Static helpers: one reads the installed app's version name, the other wraps a string as an
 * OkHttp request body.
 */
package com.selvatra.mvoting.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Util {

    public  static String getCurrentVersion(Context context) {
        // Returned unchanged when the package lookup fails, because the catch block is empty.
        String currentVersion = "0.0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return currentVersion;
    }

    public static RequestBody returnRequestBody(String TYPE,String val){
        String temp = "";

        // Only the exact string "text" gets text/plain. Any other TYPE, including null, passes an
        // empty string to MediaType.parse.
        if("text".equals(TYPE)){
            temp = "text/plain";
        }
        return RequestBody.create(MediaType.parse(temp),val);
    }
}
