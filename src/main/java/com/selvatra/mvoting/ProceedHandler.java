/*
 * Main-looper handler that, for any message, starts MainActivity with the intro's openUrl,
 * finishes the intro and turns off the switch animation.
 */
package com.selvatra.mvoting;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selvatra.mvoting.activity.MainActivity;

/**
 * Opens the main screen with the intro's link URL as OPEN_URL and closes the intro.
 */
public class ProceedHandler extends Handler {
    private final IntroActivity activity;

    public ProceedHandler(IntroActivity activity) {
        // With the main looper, messages can be sent from any thread while the activity calls
        // still run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("OPEN_URL", activity.openUrl);
        activity.startActivity(intent);
        activity.finish();
        // Coming after finish, overridePendingTransition(0, 0) drops the exit animation.
        activity.overridePendingTransition(0, 0);
    }
}
