/*
 * Click handler for the popup's confirm button: it dismisses the CustomDialog and then finishes
 * the hosting activity. Clicks from any other view id do nothing.
 */
package com.selvatra.mvoting.GCMService;

import android.app.Activity;
import android.view.View;

import com.selvatra.mvoting.R;
import com.selvatra.mvoting.common.CustomDialog;

/**
 * The one-button popup's OK: closes the dialog and the popup.
 */
public class CancelListener implements View.OnClickListener {
    private final Activity activity;
    private final CustomDialog dialog;

    public CancelListener(Activity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dial_confirm) {
            dialog.Dismiss();
            activity.finish();
        }
    }
}
