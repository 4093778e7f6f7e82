/*
 * Handles both buttons of the GCM popup: the cancel id first starts IntroActivity carrying the
 * popup's msg and url, then either id dismisses the dialog and finishes the popup.
 */
package com.selvatra.mvoting.GCMService;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvatra.mvoting.IntroActivity;
import com.selvatra.mvoting.R;
import com.selvatra.mvoting.common.CustomDialog;

/**
 * The two-button popup: 닫기 (confirm id) closes it, 바로 보기 (cancel id) opens the intro with the
 * message's URL as OPEN_URL.
 */
public class OpenUrlListener implements View.OnClickListener {
    private final GCMPopupActivity activity;
    private final CustomDialog dialog;

    public OpenUrlListener(GCMPopupActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dial_cancel) {
            Intent intent = new Intent(activity, IntroActivity.class);
            // setFlags replaces any flags set earlier, so addFlags must follow it. Together,
            // SINGLE_TOP and REORDER_TO_FRONT bring an existing IntroActivity forward instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("msg", activity.msg);
            intent.putExtra("OPEN_URL", activity.url);
            activity.startActivity(intent);
        }
        if (v.getId() == R.id.btn_dial_cancel || v.getId() == R.id.btn_dial_confirm) {
            dialog.Dismiss();
            activity.finish();
        }
    }
}
