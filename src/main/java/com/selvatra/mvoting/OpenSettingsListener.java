package com.selvatra.mvoting;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The rationale dialog's 앱 설정: opens the app's settings (or the app list) and closes the intro;
 * the user starts the app again after granting the permission.
 */
public class OpenSettingsListener implements DialogInterface.OnClickListener {
    private final IntroActivity activity;

    public OpenSettingsListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
        activity.finish();
    }
}
