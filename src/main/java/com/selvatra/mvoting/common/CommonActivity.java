/*
 * Gives activities shared helpers that store and read single String values in one private
 * SharedPreferences file named by PublicDefine.SYSTEMINFO, each under its own PublicDefine key.
 * Setters write with commit(), so the value is on disk when the call returns. Getters return an
 * empty string for a key that was never written. It also reads the installed version code and
 * creates random UUIDs.
 */
package com.selvatra.mvoting.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.selvatra.mvoting.activity.MainActivity;
import com.selvatra.mvoting.define.PublicDefine;

import java.util.UUID;

public class CommonActivity extends AppCompatActivity {
    /**
     * Looks up this app's own package, which is normally always installed, so the failure branch
     * turns an unexpected lookup error into an unchecked exception instead of returning a value.
     */
    public int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A RuntimeException here ends the caller unless the caller catches it; no fallback
            // version number is returned.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public SharedPreferences getGcmPreferences(Context context) {
        // The preferences file is named after MainActivity's simple class name and is opened on
        // this activity; the context argument is not read.
        return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }


    /**
     * Same write pattern as every other setter here: open the shared file, put one string under
     * one key, then commit synchronously.
     */
    public void setDeviceKey(String str_key)
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PublicDefine.DEVICE_KEY, str_key);
        // commit() returns whether the write succeeded, but that result is dropped, so a failed
        // write goes unnoticed.
        editor.commit();
    }
    public String getDeviceKey()
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        // Returns an empty string, never null, when no device key has been stored.
        return prefs.getString(PublicDefine.DEVICE_KEY, "");
    }

    public void setOSVersionInfo(String str_key)
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PublicDefine.OS_VERSION, str_key);
        editor.commit();
    }
    public String getOSVersionInfo()
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        return prefs.getString(PublicDefine.OS_VERSION, "");
    }


    public void setDeviceToken(String str_key)
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PublicDefine.DEVICE_TOKEN, str_key);
        editor.commit();
    }

    public String getDeviceToken()
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        return prefs.getString(PublicDefine.DEVICE_TOKEN, "");
    }

    public void setUserMail(String str_key)
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PublicDefine.USER_MAIL, str_key);
        editor.commit();
    }

    public String getUserMail()
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        return prefs.getString(PublicDefine.USER_MAIL, "");
    }

    public void setUserID(String str_key)
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PublicDefine.USER_ID, str_key);
        editor.commit();
    }

    public String getUserID()
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        return prefs.getString(PublicDefine.USER_ID, "");
    }


    /**
     * A new random UUID for this device's session of the app.
     */
    public String getUniqueId()
    {
        // Each call creates a fresh value and nothing stores it, so two calls return different
        // IDs.
        return UUID.randomUUID().toString();
    }

    /**
     * Stores the argument under PublicDefine.PIN_INFO in the same SYSTEMINFO file that the other
     * setters use.
     */
    public void setPinInfo(String RegiInfo)
    {
        SharedPreferences prefs = this.getSharedPreferences(PublicDefine.SYSTEMINFO,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PublicDefine.PIN_INFO, RegiInfo);
        editor.commit();
    }




}
