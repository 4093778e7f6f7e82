package com.zenrerix.android.applogging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

/**
 * The values every record carries: the app id, this install's id and the device's model, maker,
 * OS version, screen resolution, locale and country.
 */
public class WLAppTrackBaseData {

    private static final String PREFS = "WLAppTrack";
    private static final String KEY_PCID = "pcid";

    final String appID;
    final String value1;
    final String value2;
    String deviceID;
    String modelName;
    String manufacturerName;
    String versionID;
    String resolution;
    String locale;
    String country;

    public WLAppTrackBaseData(Context context, String appID) {
        this(context, appID, null, null);
    }

    public WLAppTrackBaseData(Context context, String appID, String value1, String value2) {
        this.appID = appID;
        this.value1 = value1;
        this.value2 = value2;

        // The id is made once per install and kept, so it stays the same across starts.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        deviceID = prefs.getString(KEY_PCID, null);
        if (deviceID == null) {
            deviceID = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_PCID, deviceID).commit();
        }

        modelName = Build.MODEL;
        manufacturerName = Build.MANUFACTURER;
        versionID = Build.VERSION.RELEASE;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
        locale = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
    }
}
