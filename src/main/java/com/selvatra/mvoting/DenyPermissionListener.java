package com.selvatra.mvoting;

import android.content.DialogInterface;

/**
 * The rationale dialog's 허가 안함: shows the closing dialog.
 */
public class DenyPermissionListener implements DialogInterface.OnClickListener {
    private final IntroActivity activity;

    public DenyPermissionListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showPermissionDeniedDialog();
    }
}
