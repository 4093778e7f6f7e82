/*
 * Saves each new FCM registration token to private SharedPreferences under the SYSTEMINFO file and
 * DEVICE_TOKEN key. The app's own FirebaseMessagingService extends this class, so it inherits this
 * token handling.
 */
package com.selvatra.mvoting.FCMService;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvatra.mvoting.common.Log;
import com.selvatra.mvoting.define.PublicDefine;

public class FirebaseInstanceIDService extends com.google.firebase.messaging.FirebaseMessagingService
{
	private static final String tag = "FirebaseInstanceIDService";
	private final static Log LOG = Log.createLog(tag);
	
	@Override
	public void onNewToken(String DeviceToken)
	{
		super.onNewToken(DeviceToken);
		setDeviceToken(DeviceToken);
	}

	public void setDeviceToken(String token)
	{
		SharedPreferences pref;
		SharedPreferences.Editor ed;

		pref = getSharedPreferences(PublicDefine.SYSTEMINFO, Context.MODE_PRIVATE);
		ed = pref.edit();
		ed.putString(PublicDefine.DEVICE_TOKEN, token);
		// commit writes synchronously, so the token is stored before onNewToken returns. Its
		// boolean result is not checked.
		ed.commit();
	}
}
