/*
 * For each data message, reads the msg, url, img_url and pop_views keys. If msg is empty, nothing
 * is posted. Otherwise it posts a notification whose tap opens IntroActivity with the URL. When
 * img_url is set, the picture is fetched on an AsyncTask first, and the notification is posted
 * from onPostExecute with a big-picture style. If the download fails, a plain notification is
 * posted. When pop_views is "Y" in either case, FCMPopupActivity is also started with the raw
 * message.
 */
package com.selvatra.mvoting.FCMService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.selvatra.mvoting.R;
import com.selvatra.mvoting.activity.IntroActivity;
import com.selvatra.mvoting.common.Log;
import com.selvatra.mvoting.define.PublicDefine;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Turns FCM data messages into notifications. Message fields are held in instance fields, and
 * DownloadImg keeps the text and URL of the message whose picture it fetches.
 */
public class FirebaseMessagingService extends FirebaseInstanceIDService
{
	private static final String tag = "FirebaseMsgService";
	/**
	 * The same id is given to the builder and to the channel created in sendNotification. On 8.0
	 * and later the two must match for the notification to show.
	 */
	private static final String NOTIFICATION_CHANNEL_ID = "mVoting_notification_channel";
	private final static Log LOG = Log.createLog(tag);
	private String msg = "";
	private String open_url = "";
	private String img_url = "";
	private String pop_views = "";

	@Override
  	public void onMessageReceived(RemoteMessage remoteMessage)
	{
    	remoteMessage.getFrom();
		Map data = remoteMessage.getData();

		getMessage(data);
  	}

	public void getMessage(Map data)
	{
		// Keys missing from a message are empty, whatever an earlier message set.
		msg = data.get("msg") != null ? data.get("msg").toString() : "";
		open_url = data.get("url") != null ? data.get("url").toString() : "";
		img_url = data.get("img_url") != null ? data.get("img_url").toString() : "";
		pop_views = data.get("pop_views") != null ? data.get("pop_views").toString() : "";

		LOG.printDbg("msg : " + msg);
		LOG.printDbg("open_url : " + open_url);
		LOG.printDbg("img_url : " + img_url);
		LOG.printDbg("pop_views : " + pop_views);

		// A message without text posts nothing, even if it carries an image or a URL.
		if(msg == null || msg.equals("")) return;

		if(img_url == null || img_url.equals("")) sendNotification(msg, open_url, null);
		else new DownloadImg(msg, open_url).execute(img_url);
	}

	private void sendNotification(String msg, String url, Bitmap bitmap)
	{
		// The request code is the current time cut to 32 bits, so it can be negative. Different
		// codes keep each PendingIntent separate. Without this, FLAG_UPDATE_CURRENT would
		// overwrite the OPEN_URL extra of an earlier notification's intent.
		int requestId = (int)System.currentTimeMillis();
		String str = "";
		try {
			str = URLDecoder.decode(msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// NEW_TASK is required to start an activity from a service context. CLEAR_TOP with
		// SINGLE_TOP reuses an existing IntroActivity. Only the URL is passed here, not the
		// message text.
		Intent intent = new Intent(this, IntroActivity.class).putExtra("OPEN_URL", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri uri_sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder notificationBuilder = null;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{	//	기기버전이 8.0이상인경우
			notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
		}
		else
		{	// 기기버전이 8.0미만인 경우
			notificationBuilder = new NotificationCompat.Builder(this);
		}
		notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
		notificationBuilder.setContentText(str);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setSound(uri_sound);
	  	notificationBuilder.setContentIntent(pIntent);
	  	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
		{
			notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification));
			notificationBuilder.setSmallIcon(R.drawable.ic_notification);
		}
		else
		{
			notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		}

		// bitmap is null when the message had no image or the download failed, and then the plain
		// text style is kept.
		if(bitmap != null)
		{
			NotificationCompat.BigPictureStyle picStyle = new NotificationCompat.BigPictureStyle();
			picStyle.setBigContentTitle(getString(R.string.app_name));
			picStyle.setSummaryText(str);
			picStyle.bigPicture(bitmap);
			notificationBuilder.setStyle(picStyle);
		}

	  	NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	  	// On 8.0 and later the channel must exist before notify, so it is created on every call
	  	// under the same id.
	  	if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{	CharSequence adminChannelName = "mVoting Notifications";
			String adminChannelDescription = "mVoting Notifications";
			NotificationChannel adminChannel;
			adminChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_DEFAULT);
			adminChannel.setDescription(adminChannelDescription);
			adminChannel.enableLights(true);
			adminChannel.setLightColor(Color.RED);
			notificationManager.createNotificationChannel(adminChannel);
		}
	  	// The shared counter is increased by requestId, and the new value is the notification id.
	  	// For example, a counter of 5 and a requestId of 1000 give id 1005, and the counter
	  	// becomes 1005. Because the ids differ, later notifications do not replace earlier ones.
	  	notificationManager.notify(PublicDefine.UniqueID += requestId, notificationBuilder.build());

	  	// pop_views is read from the field, not passed in, and "y" also matches after toUpperCase.
	  	// The popup gets the undecoded msg, which FCMPopupActivity decodes itself.
	  	if(pop_views != "" && pop_views.toUpperCase().equals("Y")) setPopupMessage(this, msg, url);
	}

	private void setPopupMessage(Context context, String msg, String url)
	{
		// NEW_TASK is needed because the context is the service, not an activity.
		Intent whdPush = new Intent(context, FCMPopupActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		whdPush.putExtra("msg", msg);
		whdPush.putExtra("url", url);
		context.startActivity(whdPush);
	}

	/**
	 * doInBackground runs on a worker thread. onPostExecute runs on the main thread and posts the
	 * notification.
	 */
	private class DownloadImg extends AsyncTask<String, Void, Bitmap>
	{
		private final String msg;
		private final String open_url;

		DownloadImg(String msg, String open_url)
		{
			this.msg = msg;
			this.open_url = open_url;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			// This is the img_url passed to execute in getMessage.
			String imgUrl = params[0];
			Bitmap bitmap = null;

			// try-with-resources closes the stream. Any failure, including a malformed URL, leaves
			// bitmap null. decodeStream also returns null for data it cannot decode.
			try (InputStream inputStream = new URL(imgUrl).openStream())
			{
				bitmap = BitmapFactory.decodeStream(inputStream);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			// Uses the msg and open_url of the message that gave this picture.
			sendNotification(msg, open_url, bitmap);
		}
	}
}
