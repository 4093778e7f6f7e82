/*
 * Shows one push message as a dialog that can appear over the lock screen and wake the screen.
 * FirebaseMessagingService starts it with a still URL-encoded "msg" extra and a "url" extra, and
 * the text is decoded here before display. With no URL the dialog has one button, which closes it.
 * With a URL it has two buttons: one only closes, and the other passes msg and the URL to
 * IntroActivity under the "OPEN_URL" key. Every button path also finishes this activity.
 */
package com.selvatra.mvoting.FCMService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.selvatra.mvoting.R;
import com.selvatra.mvoting.activity.IntroActivity;
import com.selvatra.mvoting.common.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FCMPopupActivity extends Activity
{
    private String msg = "";
	private String open_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// A missing key keeps the field at "", and an empty url selects the one-button dialog
		// below.
		if(bundle.getString("msg") != null) msg = bundle.getString("msg").toString();
		if(bundle.getString("url") != null) open_url = bundle.getString("url").toString();

		setContentView(R.layout.gcm_popup);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		showPopUp();
	}

	private void showPopUp()
	{
		final CustomDialog dialog = new CustomDialog(this);
		String str = "";
		try {
			// For example "a+b%21" becomes "a b!". If the checked exception were thrown, str would
			// stay "" and the dialog would show no text.
			str = URLDecoder.decode(msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		dialog.setDialogTitle(getString(R.string.app_name));
		dialog.setDialogMsg(str);
		// The dialog cannot be cancelled, so only its buttons dismiss it. Each of them also
		// finishes the activity, so the activity never stays open behind a closed dialog.
		dialog.setCancelable(false);

        if(open_url.equals(""))
        {
            dialog.setBtnText(getString(android.R.string.ok), null);
			dialog.setCustomDialog(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					if(v.getId() == R.id.btn_dial_confirm)
					{
						dialog.Dismiss();
						FCMPopupActivity.this.finish();
					}
				}
			}, false);
        }
        else
        {
            dialog.setBtnText("닫기", "바로 보기");
			dialog.setCustomDialog(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					switch(v.getId())
					{
						// The button with this id forwards the message. The other id just closes.
						case R.id.btn_dial_cancel:
							dialog.Dismiss();
							Intent whdOutWeb = new Intent(FCMPopupActivity.this, IntroActivity.class);
							// These flags bring an IntroActivity that is already running to the
							// front instead of stacking a new one.
							whdOutWeb.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							whdOutWeb.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							whdOutWeb.putExtra("msg", msg);
							whdOutWeb.putExtra("OPEN_URL", open_url);
							startActivity(whdOutWeb);
							FCMPopupActivity.this.finish();
							break;
						case R.id.btn_dial_confirm:
							dialog.Dismiss();
							FCMPopupActivity.this.finish();
							break;
					}
				}
			}, true);
        }
		dialog.Show();
	}
}
