/*
 * Runs the launch screen: it asks for the phone-state permission, obtains a push token, checks the
 * installed version against the server and then hands off to MainActivity. Control goes from
 * onCreate through the permission listener to startApp, which either uses the token from
 * getDeviceToken or fetches one from Firebase before startAppProcess. startAppProcess resolves the
 * page to open and posts to appInitHandle, whose registGCM re-posts itself every 300 ms while
 * PublicDefine.PINCODE stays empty. ChkVerAndGoMain, or ResultData fed by ProcessNetworkThread,
 * compares versions and either shows an update dialog or posts to appStartHandle, which opens
 * MainActivity. The token and OS version are shared through PublicDefine's static fields.
 */
package com.selvatra.mvoting.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.selvatra.mvoting.GlobalApplication;
import com.selvatra.mvoting.R;
import com.selvatra.mvoting.common.CommonActivity;
import com.selvatra.mvoting.common.Log;
import com.selvatra.mvoting.common.Util;
import com.selvatra.mvoting.define.PublicDefine;
import com.selvatra.mvoting.viewmodel.IntroActivityViewModel;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class IntroActivity extends CommonActivity {
	private static final Log LOG = Log.createLog("IntroActivity");
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * SharedPreferences key for the saved token; storeRegistrationId writes it and
	 * getRegistrationId reads it back.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Key for the app version stored beside the token, which lets getRegistrationId treat a token
	 * saved under another version as absent.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Request code used when checkPermission asks for READ_PHONE_STATE; any other permission is
	 * requested with code 0 and an empty label.
	 */
	public static final int per1 = 1;
	/**
	 * Set to the application context by registGCM and then passed to storeRegistrationId; it is
	 * null until registGCM has run.
	 */
	Context context;
	/**
	 * Page the main screen should open, sent on as the OPEN_URL extra; it stays empty when the
	 * launching intent has neither an OPEN_URL extra nor link data.
	 */
	private String open_url = "";
	/**
	 * Created in startApp but registered with LocalBroadcastManager only between onResume and
	 * onPause, so broadcasts sent while the activity is paused are not delivered to it.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	private IntroActivityViewModel viewModel;
	private ViewModelProvider.AndroidViewModelFactory viewModelFactory;
	/**
	 * Sends the launcher badge action naming this package and activity, so launchers that handle
	 * it show cnt on the icon; onCreate passes 0 to clear it. Any exception while sending is
	 * printed and ignored.
	 */
	private void sendBadgeCount (int cnt ) {
		try {
			Intent it = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			it.putExtra("badge_count_package_name", "com.selvatra.mvoting");
			it.putExtra("badge_count_class_name", "com.selvatra.mvoting.activity.IntroActivity");
			it.putExtra("badge_count", cnt);
			sendBroadcast(it);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Firebase has to be initialised before startApp can call FirebaseMessaging or
		// FirebaseInstallations.
		FirebaseApp.initializeApp(this);
		setContentView(R.layout.activity_intro);
		GlobalApplication.setCurrentActivity(this);
		GlobalApplication.setCurrentVersion(Util.getCurrentVersion(this));
		GlobalApplication.setBaseUrl(PublicDefine.RootUrl);
		// The view model must exist before ChkVerAndGoMain runs, which can happen as soon as a
		// token is known.
		setViewModel();
		sendBadgeCount(0);
		// 권한체크
		PermissionListener permissionListener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				startApp();
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				finishApp();
			}
		};
		// Only READ_PHONE_STATE is requested. Granting it starts the app, and refusing it shows
		// finishApp's closing dialog. TedPermission also shows the rationale and, on denial, a
		// dialog with close and settings buttons.
		TedPermission.create()
				.setPermissionListener(permissionListener)
				.setRationaleTitle(R.string.rationale_title_intro)
				.setRationaleMessage(R.string.rationale_message_intro)
				.setRationaleConfirmText("확인")
				.setDeniedTitle(R.string.deny_title_intro)
				.setDeniedMessage(R.string.deny_title_intro)
				.setDeniedCloseButtonText("앱 닫기")
				.setGotoSettingButtonText("권한설정으로 이동")
				.setPermissions(android.Manifest.permission.READ_PHONE_STATE)
				.check();
	}
	/**
	 * Checks one permission. When it is missing, this either explains the need in a dialog that
	 * leads to the app settings (rationale case) or asks the system directly, and the answer comes
	 * back through the activity's permission-result callback with request code permissionId. If
	 * READ_PHONE_STATE is already held, the app starts at once.
	 */
	private void checkPermission(String paramPermission) {
		int permissionId = 0;
		String permissionText = "";
		if (paramPermission.equals(android.Manifest.permission.READ_PHONE_STATE)) {
			permissionText = "전화 걸기및 관리";
			permissionId = per1;
		}
		int _perm = ContextCompat.checkSelfPermission(this, paramPermission);
		if (_perm != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, paramPermission)) {
				
				AlertDialog.Builder Ad = new AlertDialog.Builder(this);

				Ad.setMessage("안드로이드 v6.0부터 앱별로 별도 권한설정이 필요합니다.\n앱 설정 에서 " + permissionText + " 권한\n" + "허가후 앱을 재실행해 주십시오.")
						.setCancelable(false)
						.setNegativeButton("허가 안함", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finishApp();
							}
						});
				Ad.setPositiveButton("앱 설정", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {

							// Opens this package's settings page and closes the intro screen, in
							// line with the dialog's request to grant the permission and relaunch.
							Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
									.setData(Uri.parse("package:" + getPackageName()));
							startActivity(intent);
							finish();							
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();

							// Used when nothing handles the per-app details screen: the general
							// application settings list opens instead.
							Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
							startActivity(intent);
							finish();							
						}
					}
				});
				Ad.show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{paramPermission}, permissionId);
			}
		} else {
				if (paramPermission.equals(android.Manifest.permission.READ_PHONE_STATE)) {
					startApp();
				}
		}
	}
	/**
	 * The dialog cannot be cancelled, so its confirm button, which finishes the activity, is the
	 * only way out.
	 */
	public void finishApp() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.app_name)
		.setMessage("안드로이드 v6.0부터 앱별로 별도 권한설정이 필요합니다.\n필수 권한이 부여되지 않아\nAPP을  종료합니다.")
		.setCancelable(false)
		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		
		alertDialog.create().show();
	}
	private void startApp() {
		registBroadcastReceiver();
		// Whatever getDeviceToken returns becomes the push token; null or empty counts as having
		// no token.
		PublicDefine.PINCODE = getDeviceToken();
		// With no stored token, the id and token are fetched asynchronously. Only a non-null token
		// in setFireBaseToken continues to startAppProcess. A failure also continues there, where
		// the start waits for a token to be stored. A null token leaves the app on the intro screen.
		if( PublicDefine.PINCODE == null || "".equals(PublicDefine.PINCODE) ) {
			setFireBaseId();
			setFireBaseToken();
		} else {
			startAppProcess();
		}
	}
	/**
	 * Asks Firebase Messaging for the current push token. The success listener is tied to this
	 * activity and is dropped if the activity stops first; the failure listener is not tied to it.
	 */
	private void setFireBaseToken(){
		FirebaseMessaging.getInstance().getToken()
				.addOnSuccessListener(this, new OnSuccessListener<String>() {
					@Override
					public void onSuccess ( String deviceToken ) {
						if ( deviceToken == null ) {
							android.util.Log.d ( "FB_TOKEN_GET", "getInstanceId failed null" );
						} else {
							android.util.Log.d ( "FB_TOKEN_GET", deviceToken );
							// The token becomes the global PINCODE, which registGCM later passes
							// to setDeviceToken and stores.
							PublicDefine.PINCODE = deviceToken;
							startAppProcess();
						}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure ( Exception e ) {
						android.util.Log.d ( "FB_TOKEN_GET", "Access getInstanceId failed" + e.getLocalizedMessage () );
						startAppProcess();
					}
				});
	}

    /**
     * Each message runs registGCM on the main thread. While no token exists, registGCM posts here
     * again every 300 ms, so this handler is the retry loop.
     */
    public Handler appInitHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			registGCM();
		}
	};
    /**
     * Final hand-off: opens MainActivity with open_url, clears any activities above it in the
     * task, finishes the intro screen and turns off the transition animation. Each version-check
     * outcome that does not close the app ends here.
     */
    public Handler appStartHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent inte = new Intent(IntroActivity.this, MainActivity.class);
			inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			inte.putExtra("OPEN_URL", open_url );
			
			startActivity(inte);
			finish();
			overridePendingTransition(0, 0);
		}
	};
	/**
	 * Fetches the Firebase installation id and passes it to setDeviceKey. A failure is ignored, so
	 * the start does not depend on this id.
	 */
	private void setFireBaseId(){
		FirebaseInstallations.getInstance().getId()
				.addOnSuccessListener(this, new OnSuccessListener<String>() {
					@Override
					public void onSuccess(String s) {
						setDeviceKey(s);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {

					}
				});
	}
	/**
	 * An OPEN_URL extra wins; otherwise the path of the launching link is joined onto
	 * PublicDefine.RootUrl. For a link whose path is /vote/12 the result is RootUrl + "/vote/12";
	 * the link's host and query string are dropped because only getPath() is used.
	 */
	private void startAppProcess(){
		try {
			Intent inte = getIntent();
			if( inte != null ) {
				if( inte.getExtras() != null && inte.getExtras().getString("OPEN_URL") != null ) {
					open_url = inte.getExtras().getString("OPEN_URL");
				} else {
					Uri appLinkData = inte.getData();
					if( appLinkData != null ) {
						open_url = PublicDefine.RootUrl + appLinkData.getPath();
					}
				}
			}
			LOG.printDbg("Start App : "+open_url);
			// registGCM runs 300 ms later through appInitHandle, not directly from here.
			appInitHandle.sendEmptyMessageDelayed ( 0, 300 );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
	}
	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}
	/**
	 * Builds the receiver: on a "registrationComplete" broadcast it takes the "token" extra as
	 * PINCODE, saves it in preferences and through setDeviceToken, then starts the version check.
	 * This method only creates it; onResume registers it.
	 */
	public void registBroadcastReceiver() {
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("registrationComplete")) {
					PublicDefine.PINCODE = intent.getStringExtra("token");
					LOG.printDbg("registBroadcastReceiver REGID : " + PublicDefine.PINCODE);
					storeRegistrationId(context, PublicDefine.PINCODE);
					setDeviceToken ( PublicDefine.PINCODE );
					ChkVerAndGoMain();
				}
			}
		};
	}
	/**
	 * Without READ_PHONE_STATE it returns and posts no retry, so the start stops there. Otherwise
	 * it records the OS version, falls back to the stored token, and either retries in 300 ms or
	 * starts the version check and saves the token.
	 */
	private void registGCM() {
		try {
				if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					 return;
				 }
			// 현재 OS에 따라서 OS버전 정함
			String os_ver = String.valueOf(Build.VERSION.SDK_INT);
			setOSVersionInfo(os_ver);
			PublicDefine.OSVERSION = getOSVersionInfo();
			context = getApplicationContext();
			if ( PublicDefine.PINCODE == null || "".equals ( PublicDefine.PINCODE ) ) {
				PublicDefine.PINCODE = getDeviceToken();
			}
			// setDeviceToken receives the value even when it is still empty, before the empty
			// check below.
			setDeviceToken(PublicDefine.PINCODE);
			LOG.printDbg("REGID : " + PublicDefine.PINCODE);
			// Still no token: retry in 300 ms, which gives the Firebase listener or the
			// registration broadcast time to fill PINCODE.
			if (PublicDefine.PINCODE == null || "".equals(PublicDefine.PINCODE) ) {
				appInitHandle.sendEmptyMessageDelayed ( 0, 300 );
			} else {
				// Navigation from the version check is queued through appStartHandle, so
				// storeRegistrationId on the next line runs before MainActivity is started.
				ChkVerAndGoMain();
				storeRegistrationId(context, PublicDefine.PINCODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Saves the token together with the current app version so getRegistrationId can discard it
	 * after an update; commit() writes synchronously on the calling thread.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
			LOG.printDbg("Saving regId on app version : " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	/**
	 * Gives the view model the installed version, the OS code and the API key, then reacts to the
	 * version result it publishes.
	 */
	private void ChkVerAndGoMain() {
		GlobalApplication.setBaseUrl(PublicDefine.RootUrl);
		String cversion = Util.getCurrentVersion(this);
			Map<String,String> params = new HashMap<String,String>();
			params.put("os_se_code", PublicDefine.OS );
			params.put("api_key", PublicDefine.API_KEY);
			viewModel.setNowVersion(cversion);
			viewModel.setParams(params);
			// The observer is bound to this activity's lifecycle. A rejected or failed check (null)
			// goes on to the main screen, as the other version checks do.
			viewModel.getInitVerChk().observe(this, initVerChk -> {
				if(initVerChk == null) { appStartHandle.sendEmptyMessage(0); return; }
				String OS_SE_CODE = initVerChk.getResult().getOS_SE_CODE();
				String MK_URL = initVerChk.getResult().getMK_URL();
				String UPDT_ESSNTL_YN = initVerChk.getResult().getUPDT_ESSNTL_YN();
				// String.replace already removes every dot, so the second call changes nothing.
				// "2.0.1" becomes "201" and parses to 201; parseInt expects only digits to remain.
				String nowVersionStr = initVerChk.getResult().getAPP_LAST_VERSION().replace(".", "").replace(".", "");
				int nowVersion = Integer.parseInt(nowVersionStr);

				// 현재 버전 체크
				int currentVersion = getAppVersion(this);

				LOG.printDbg("result OS_SE_CODE : "+OS_SE_CODE);
				LOG.printDbg("result MK_URL : "+MK_URL);
				LOG.printDbg("result newVersion : "+nowVersion);
				LOG.printDbg("cVersion : "+currentVersion);

				// An installed version equal to or above the server's skips the dialog: server 201
				// against installed 201 goes straight to the main screen.
				if (nowVersion <= currentVersion) { // 업데이트가 필요 없는 경우
					Message msg = new Message();
					appStartHandle.sendMessageDelayed ( msg, 0 );
				} else {
					// 마켓이동 처리 부분
					String BtnTitle = "취소";
					// UPDT_ESSNTL_YN "Y" marks a mandatory update. The negative button then gets
					// the other label and closes the app instead of continuing.
					if (UPDT_ESSNTL_YN.equals("Y"))
						BtnTitle = "종료";
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setTitle("")
							.setMessage("어플이 새롭게 업데이트 되었습니다.\r\n마켓으로 이동하시겠습니까? ")
							.setCancelable(false)
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								// Opens MK_URL with ACTION_VIEW and finishes the intro screen, so
								// the main screen is not started on this path.
								public void onClick(DialogInterface dialog, int which) {
									Intent intent_market = new Intent(Intent.ACTION_VIEW);
									intent_market.setData(Uri.parse(MK_URL));
									startActivity(intent_market);
									dialog.dismiss();
									//프로세스 종료
									IntroActivity.this.finish();
								}
							})
							.setNegativeButton(BtnTitle, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// A mandatory update closes the app. An optional one is
									// declined and startup continues to the main screen.
									if (UPDT_ESSNTL_YN.equals("Y")) {
										dialog.cancel();
										IntroActivity.this.finish();
									} else {
										Message msg = new Message();
										appStartHandle.sendMessageDelayed ( msg, 0 );
										dialog.cancel();
									}
								}
							});
					alertDialog.create().show();
				}
			});
	}

	/**
	 * Handles the raw JSON from ProcessNetworkThread. It needs resultStats.resultCode equal to
	 * "ok" in any letter case, then reads the same fields from result and applies the same version
	 * rule and dialog as ChkVerAndGoMain. A different code, or any exception, goes on to the main
	 * screen. The empty string that executeClient returns after a network error is one such case,
	 * because JSONObject rejects it.
	 */
	public void ResultData(String res) {
			LOG.printDbg("ResultData main : " + res);
		try {
			JSONObject _jsonObject;
			_jsonObject = new JSONObject(res);
			JSONObject results = _jsonObject.getJSONObject("resultStats");
			String resultCd = results.getString("resultCode");
			String resultMsg = results.getString("resultMsg");
				LOG.printDbg("result status : " + resultCd);
			if (resultCd.toLowerCase().equals("ok")) {
				JSONObject resObj = _jsonObject.getJSONObject("result");
				String OS_SE_CODE = resObj.getString("OS_SE_CODE");
				String APP_LAST_VERSION = resObj.getString("APP_LAST_VERSION");
				String MK_URL = resObj.getString("MK_URL");
				final String UPDT_ESSNTL_YN = resObj.getString("UPDT_ESSNTL_YN");
				// "1.4.0" becomes "140", which is then read as 140.
				String newVersionStr = APP_LAST_VERSION.replace(".", "").replace(".", "");
				int newVersion = Integer.valueOf(newVersionStr);
				int cVersion = getAppVersion(this);
				LOG.printDbg("result OS_SE_CODE : " + OS_SE_CODE);
					LOG.printDbg("result MK_URL : " + MK_URL);
					LOG.printDbg("result newVersion : " + newVersion);
				LOG.printDbg("cVersion : " + cVersion);
				if (newVersion <= cVersion) { // 업데이트가 필요 없는 경우
					Message msg = new Message();
					appStartHandle.sendMessageDelayed ( msg, 0 );
				} else {
					// 마켓이동 처리 부분
					String BtnTitle = "취소";
					if (UPDT_ESSNTL_YN.equals("Y"))
						BtnTitle = "종료";
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setTitle("")
							.setMessage("어플이 새롭게 업데이트 되었습니다.\r\n마켓으로 이동하시겠습니까? ")
							.setCancelable(false)
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent_market = new Intent(Intent.ACTION_VIEW);
									intent_market.setData(Uri.parse(MK_URL));
									startActivity(intent_market);
									dialog.dismiss();
									//프로세스 종료
									IntroActivity.this.finish();
								}
							})
							.setNegativeButton(BtnTitle, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if (UPDT_ESSNTL_YN.equals("Y")) {
										dialog.cancel();
										IntroActivity.this.finish();
									} else {
										Message msg = new Message();
										appStartHandle.sendMessageDelayed ( msg, 0 );
										dialog.cancel();
									}
								}
							});
					alertDialog.create().show();
				}
			} else {
				LOG.printDbg("appLastVersionSelect error :" + resultMsg);
				appStartHandle.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			LOG.printDbg("Exception e : "+e.toString());
				Message msg = new Message();
				appStartHandle.sendMessageDelayed ( msg, 0 );
		}
	}
	/**
	 * Returns the saved token only if it was saved under the current app version. With no token, a
	 * different version, or no version stored (read as Integer.MIN_VALUE), it returns an empty
	 * string.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
				LOG.printDbg("Registration not found.");
			return "";
		}
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
				LOG.printDbg("App version changed.");
			return "";
		}
		return registrationId;
	}
	
	/**
	 * doInBackground runs executeClient off the main thread; onPostExecute then passes the body to
	 * ResultData on the main thread.
	 */
	public class ProcessNetworkThread extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return executeClient();
		}

		@Override
		protected void onPostExecute(String result) {
			ResultData(result);
		}

		/**
		 * Posts os_se_code and api_key as a UTF-8 form to PublicDefine.VERSIONCALL and returns the
		 * response body. The return is in finally, so after a bad URI, a timeout or an I/O error
		 * it returns whatever was appended so far, usually an empty string, and no exception
		 * reaches the caller.
		 */
		public String executeClient() {
			URI requestURI = null;
			List<NameValuePair> aList = new ArrayList<NameValuePair>();
			StringBuilder builder = new StringBuilder();
			String aUrl = PublicDefine.VERSIONCALL;
			try {
				requestURI = new URI(aUrl);
				String ua = "^APPNAME:MVOTING," + "OS:ANDROID," + "APPVER:" + Util.getCurrentVersion(IntroActivity.this) + "^";
				
				HttpClient client = HttpClients.custom().setUserAgent(ua).build();
				
				HttpParams my_httpParams = client.getParams();
				// Allows 5000 ms to connect and another 5000 ms of waiting for data on the socket.
				HttpConnectionParams.setConnectionTimeout(my_httpParams, 5000);
				HttpConnectionParams.setSoTimeout(my_httpParams, 5000);
				
				HttpPost request = new HttpPost();
				request.setURI(requestURI);
				aList.add(new BasicNameValuePair("os_se_code", PublicDefine.OS));
				aList.add(new BasicNameValuePair("api_key", PublicDefine.API_KEY));
				request.setEntity(new UrlEncodedFormEntity(aList, "UTF-8"));
				
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				builder.append(EntityUtils.toString(entity, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				return builder.toString();
			}
		}
	}

	/**
	 * The factory is created once and then reused. A ViewModelProvider on this activity's
	 * ViewModelStore returns the same IntroActivityViewModel for as long as that store lives,
	 * configuration changes included.
	 */
	private void setViewModel() {
		if (viewModelFactory == null) {
			viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
		}
		viewModel = new ViewModelProvider(getViewModelStore(), viewModelFactory).get(IntroActivityViewModel.class);
	}
}
