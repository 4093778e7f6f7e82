package com.selvatra.mvoting;

import android.content.DialogInterface;
import android.os.Message;

/**
 * The update dialog's other button: a mandatory update ("Y") closes the intro, otherwise start-up
 * goes on to the main screen.
 */
public class CancelUpdateListener implements DialogInterface.OnClickListener {
    private final IntroActivity activity;
    private final String updateEssential;

    public CancelUpdateListener(IntroActivity activity, String updateEssential) {
        this.activity = activity;
        this.updateEssential = updateEssential;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if ("Y".equals(updateEssential)) {
            activity.finish();
        } else {
            activity.proceedHandler.sendMessageDelayed(new Message(), 0);
        }
    }
}
