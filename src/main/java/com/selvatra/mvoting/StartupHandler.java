package com.selvatra.mvoting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the intro's service start-up (device id, GCM registration, version check) on the main thread.
 */
public class StartupHandler extends Handler {
    private final IntroActivity activity;

    public StartupHandler(IntroActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.initServices();
    }
}
