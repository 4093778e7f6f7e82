/*
 * Update dialog handler that sends an ACTION_VIEW intent for the market URL, so whichever app
 * handles that URI opens it, then dismisses the dialog and finishes the intro.
 */
package com.selvatra.mvoting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The update dialog's 확인: opens the market URL and closes the intro.
 */
public class OpenMarketListener implements DialogInterface.OnClickListener {
    private final IntroActivity activity;
    private final String marketUrl;

    public OpenMarketListener(IntroActivity activity, String marketUrl) {
        this.activity = activity;
        this.marketUrl = marketUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        dialog.dismiss();
        activity.finish();
    }
}
