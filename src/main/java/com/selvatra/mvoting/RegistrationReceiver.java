package com.selvatra.mvoting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvatra.mvoting.define.PublicDefine;

/**
 * On registrationComplete: keeps the token, saves it as the registration id and device token, then
 * checks the app version.
 */
public class RegistrationReceiver extends BroadcastReceiver {
    private final IntroActivity activity;

    public RegistrationReceiver(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("registrationComplete".equals(intent.getAction())) {
            PublicDefine.PINCODE = intent.getStringExtra("token");
            IntroActivity.logger.printDbg("registrationComplete REGID : " + PublicDefine.PINCODE);
            activity.saveRegistrationId(context, PublicDefine.PINCODE);
            activity.setDeviceToken(PublicDefine.PINCODE);
            new VersionCheckTask(activity).execute();
        }
    }
}
