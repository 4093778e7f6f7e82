/*
 * Shows a pushed message as a modal dialog, even over the lock screen. onCreate copies the msg and
 * url extras into fields and sets window flags that dismiss the keyguard, show the activity when
 * locked and turn the screen on. It then calls showDialog, which URL-decodes the text and picks
 * the buttons. With no URL there is a single OK button with CancelListener; otherwise there are
 * close and open buttons with OpenUrlListener.
 */
package com.selvatra.mvoting.GCMService;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.selvatra.mvoting.R;
import com.selvatra.mvoting.common.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GCMPopupActivity extends Activity {

    String msg="";
    String url="";

    private void showDialog() {
        CustomDialog alert = new CustomDialog(this);

        String message="";
        try {
            message = URLDecoder.decode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        alert.setDialogTitle(getString(R.string.app_name));
        alert.setDialogMsg(message);
        alert.setCancelable(false);
        // url keeps its empty default when the extra is absent, so this check never runs on null.
        if(url.equals("")) {
            alert.setBtnText(getString(android.R.string.ok),null);
            alert.setCustomDialog(new CancelListener(this, alert), false);
        }
        else {
            alert.setBtnText("닫기", "바로 보기");
            alert.setCustomDialog(new OpenUrlListener(this, alert), true);
        }
        alert.Show();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        Bundle extras = this.getIntent().getExtras();
        if (extras.getString("msg") != null)
            msg = extras.getString("msg").toString();
        if (extras.getString("url") != null)
            url = extras.getString("url").toString();

        this.setContentView(R.layout.gcm_popup);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        showDialog();
    }
}
