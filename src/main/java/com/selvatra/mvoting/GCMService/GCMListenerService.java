/*
 * Turns an incoming GCM message into a system notification plus an on-screen popup.
 * onMessageReceived reads the msg, url and img_url keys into fields and drops any message with no
 * text. A message with an image URL is handed to BitmapLoadTask; the rest go straight to
 * showNotification with no picture. showNotification URL-decodes the text for display and posts a
 * notification whose tap reopens IntroActivity with the URL as OPEN_URL. It then starts
 * GCMPopupActivity with the still-encoded text.
 */
package com.selvatra.mvoting.GCMService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.selvatra.mvoting.IntroActivity;
import com.selvatra.mvoting.R;
import com.selvatra.mvoting.common.Log;
import com.selvatra.mvoting.define.PublicDefine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GCMListenerService extends GcmListenerService {
    private static final Log logger = Log.createLog(GCMListenerService.class.getSimpleName());
    String msg = "";
    String openUrl = "";
    private String imageUrl = "";

    private void showPopupActivity(Context context, String pmsg, String purl) {
        Intent intent = new Intent(context, GCMPopupActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", pmsg);
        intent.putExtra("url", purl);
        context.startActivity(intent);
    }

    void showNotification(String pmsg, String purl, Bitmap bm) {
        String message="";

        // The millisecond clock is truncated to int and used as the PendingIntent request code, so
        // with FLAG_UPDATE_CURRENT each notification gets its own PendingIntent instead of
        // rewriting an earlier one's extras.
        int requestId = (int) System.currentTimeMillis();

        // On UnsupportedEncodingException, message keeps its empty value and the notification
        // shows no body text.
        try {
            message = URLDecoder.decode(pmsg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent;
        intent = new Intent(this, IntroActivity.class)
                .putExtra("OPEN_URL", purl)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // The big-picture style is attached only when a bitmap was supplied; with null the
        // notification stays plain text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && bm != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.setBigContentTitle(getString(R.string.app_name));
            bigPicture.setSummaryText(message);
            bigPicture.bigPicture(bm);
            notificationBuilder.setStyle(bigPicture);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification ID is the running sum of request codes held in the shared PublicDefine
        // counter; int addition wraps on overflow rather than failing.
        PublicDefine.UniqueID+=requestId;
        notificationManager.notify(PublicDefine.UniqueID, notificationBuilder.build());

        // The popup receives the raw pmsg, not the decoded message, because GCMPopupActivity
        // decodes it itself.
        showPopupActivity(this, pmsg, purl);
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Keys missing from a message are empty, whatever an earlier message set.
        msg = data.getString("msg", "");
        openUrl = data.getString("url", "");
        imageUrl = data.getString("img_url", "");

        logger.printDbg("msg : " + msg);
        logger.printDbg("open_url : " + openUrl);
        logger.printDbg("img_url : " + imageUrl);

        // Messages without text produce neither notification nor popup.
        if(msg != null && !msg.equals("")) {
            if(imageUrl != null && !imageUrl.equals("")) {
                new BitmapLoadTask(this).execute(imageUrl);
            }
            else {
                showNotification(msg, openUrl, null);
            }
        }
    }
}
