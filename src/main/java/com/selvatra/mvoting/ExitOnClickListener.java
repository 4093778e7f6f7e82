/*
 * Dialog button handler that first dismisses its dialog and then finishes the IntroActivity it was
 * given at construction.
 */
package com.selvatra.mvoting;

import android.content.DialogInterface;

/**
 * The closing dialog's 확인: closes the intro.
 */
public class ExitOnClickListener implements DialogInterface.OnClickListener {
    private final IntroActivity activity;

    public ExitOnClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
