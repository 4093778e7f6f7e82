/*
 * Runs the app's launch screen. On creation it clears the launcher badge count. On Android 6.0 or
 * later it first asks for READ_PHONE_STATE; on older versions it continues at once. Continuing
 * creates a registration receiver, keeps any OPEN_URL extra in openUrl and posts a delayed message
 * to startupHandler. initServices stores device identifiers, loads a cached GCM registration id
 * (starting the registration service when none is valid) and runs VersionCheckTask when an id
 * exists. handleVersionResponse parses the server's answer and either posts to proceedHandler or
 * shows an update dialog.
 */
package com.selvatra.mvoting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.selvatra.mvoting.GCMService.GCMRegistrationIntentService;
import com.selvatra.mvoting.common.CommonActivity;
import com.selvatra.mvoting.common.Log;
import com.selvatra.mvoting.define.PublicDefine;

import org.json.JSONObject;

public class IntroActivity extends CommonActivity {

    static final Log logger = Log.createLog("IntroActivity");

    Context appContext;

    /**
     * Created in scheduleNextScreen, registered for "registrationComplete" in onResume and
     * unregistered in onPause, all through LocalBroadcastManager.
     */
    private BroadcastReceiver registrationReceiver;

    // 딥링크 참조값
    String openUrl = "";


    public Handler startupHandler = new StartupHandler(this);

    /**
     * Gets an empty message when the version check shows no update dialog: the app is current, the
     * result code is not "ok", or parsing fails.
     */
    public Handler proceedHandler = new ProceedHandler(this);


    /**
     * @param context   application's context.
     * @param regId     registration ID
     * @comment GCM 등록id 저장
     */
    final void saveRegistrationId(Context context, String regId) {
        // The id is stored together with the app version at save time, so that loadRegistrationId
        // can drop an id saved under a different version.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        logger.printDbg("Saving regId on app version : " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously, so a loadRegistrationId call right after this sees the new
        // values.
        editor.commit();
    }

    /**
     * @param context
     * @return registration ID, or empty string if there is no existing registration ID.
     * @comment 저장된 GCM 등록id 조회
     */
    private String loadRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String getRegisterId = prefs.getString("registration_id", "");
        if (getRegisterId.isEmpty()) {
            logger.printDbg("Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // Example: an id saved at version 5 and read at version 6 returns "", and initServices
        // then starts the registration service.
        if (registeredVersion != currentVersion) {
            logger.printDbg("App version changed.");
            return "";
        }
        return getRegisterId;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestPermissionIfNeeded(String permissionName) {
        String permissionText = "";

        // Request code 1 is what onRequestPermissionsResult handles. Any other permission keeps
        // code 0 and empty text, and its result falls to the default case.
        int nRequestCode = 0;
        if (permissionName.equals(Manifest.permission.READ_PHONE_STATE)) {
            permissionText = "전화 걸기및 관리";    //안내문구 생성
            nRequestCode = 1;
        }

        if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, no new request is made here. The dialog offers only deny or
            // open settings, and the user must relaunch after granting.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
                alert_confirm.setMessage("안드로이드 v6.0부터 앱별로 별도 권한설정이 필요합니다.\n앱 설정 에서 "+permissionText+" 권한\n허가후 앱을 재실행해 주십시요.").setCancelable(false)
                        .setNegativeButton("허가 안함",new DenyPermissionListener(this));
                alert_confirm.setPositiveButton("앱 설정",new OpenSettingsListener(this));
                alert_confirm.show();
            } else {
                // The answer arrives later in onRequestPermissionsResult, and startup continues
                // from there.
                ActivityCompat.requestPermissions(this, new String[]{permissionName}, nRequestCode);
            }
        }else{  //단말이 이미 권한이 ALLOW일경우.
            // Only READ_PHONE_STATE continues startup when it is already granted.
            if (permissionName.equals(Manifest.permission.READ_PHONE_STATE)) {
                scheduleNextScreen();
            }
        }
    }


    /**
     * Reached from onCreate (below Android 6.0 or permission already granted) or from a granted
     * permission result. The receiver is created before the startup message is posted.
     */
    private void scheduleNextScreen() {  //Handler schedules duration

        //리시버등록
        createRegistrationReceiver();

        try{

            // 딥링크 URL 받기
            final Intent intent = getIntent();
            // openUrl is overwritten only when an OPEN_URL extra is present; otherwise it keeps
            // "".
            if(intent.getExtras() != null && intent.getExtras().getString("OPEN_URL") != null) {
                openUrl = intent.getExtras().getString("OPEN_URL");
            }

            // Message what 0 reaches startupHandler after 300 ms.
            startupHandler.sendEmptyMessageDelayed(0, 300);
        }catch (Exception fromCatch) {
            fromCatch.printStackTrace();
        }
    }


    /**
     * @comment Environements Config + Service(functions) run
     */
    final void initServices() {
        try {
            // 디바이스 식별번호 저장
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE, the permission requested in onCreate. Any
            // exception in this block is caught below and skips the remaining steps.
            setDeviceKey(telephonyManager.getDeviceId());

            // OS 버전 저장
            setOSVersionInfo(String.valueOf(Build.VERSION.SDK_INT));

            // UUID 생성
            PublicDefine.deviceUuid = getUniqueId();


            //---------------------------------------------------------------------------------------------------
            //GCM: 등록 ID 확인.
            appContext = getApplicationContext();


            // PINCODE is loaded only when Play Services are available; otherwise it keeps its
            // earlier value.
            if (checkPlayServices()) {    //Local Preference Storage .xml 조회
                PublicDefine.PINCODE = loadRegistrationId(appContext);
                setDeviceToken(PublicDefine.PINCODE);

                logger.printDbg("REGID : " + PublicDefine.PINCODE);

                //GCM 미등록시. 등록 서비스 실행
                if (PublicDefine.PINCODE.isEmpty()) {
                    Intent intent = new Intent(this, GCMRegistrationIntentService.class);
                    startService(intent);
                }
            } else {    //Google Play Service가 설치되어있지 않다면.
                logger.printDbg("No valid Google Play Services APK found.");
            }
			
			// check app version
			if( ! PublicDefine.PINCODE.isEmpty()) {
				new VersionCheckTask(this).execute(null, null, null);
			}
            //---------------------------------------------------------------------------------------------------

        }catch (Exception fromCatch){
            fromCatch.printStackTrace();
        }
    }

    /**
     * @comment Check the device to make sure it has the Google Play Services APK.
     * If it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Stays false when an error dialog is shown, when the device is unsupported, or when an
        // exception occurs.
        boolean result = false;
        try {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    // For a user-recoverable error the Play Services dialog is shown and false is
                    // returned, so initServices skips the registration id steps.
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                            9000).show();
                } else {
                    logger.printDbg("This device is not supported.");
                    // finish closes this activity, but the method still returns false to its
                    // caller.
                    finish();   //IntroActivity 종료
                }
            } else {
                result = true;
            }
        }catch (Exception fromCatch){
            fromCatch.printStackTrace();
        }
        return result;
    }


    public void showPermissionDeniedDialog() {
        AlertDialog.Builder confirm = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, and its only button is wired to ExitOnClickListener.
        confirm.setTitle(R.string.app_name).setMessage("안드로이드 v6.0부터 앱별로 별도 권한설정이 필요합니다.\n필수 권한이 부여되지 않아\nAPP을  종료합니다.").setCancelable(false)
                .setPositiveButton("확인",new ExitOnClickListener(this));
        AlertDialog alert = confirm.create();
        alert.show();
    }




    /**
     * 최신 버전 앱이 설치되어 있는지 버전체크 및 마켓으로 이동
     */
    public void handleVersionResponse(String result) {

        logger.printDbg("ResultData main : " + result);

        try {

            // Expects "resultStats" with "resultCode" and "resultMsg", and on "ok" a "result"
            // object. A missing key throws JSONException, which the catch below handles by
            // continuing startup.
            JSONObject jsonAll = new JSONObject(result);
            JSONObject jsonStats = jsonAll.getJSONObject("resultStats");

            String resultCode = jsonStats.getString("resultCode");
            String resultMsg = jsonStats.getString("resultMsg");

            logger.printDbg("result status : " + resultCode);


            // The comparison ignores case, so "OK" and "ok" both pass.
            if (resultCode.toLowerCase().equals("ok")) {

                JSONObject json = jsonAll.getJSONObject("result");

                String OS_SE_CODE = json.getString("OS_SE_CODE");
                String APP_LAST_VERSION = json.getString("APP_LAST_VERSION");
                String MK_URL = json.getString("MK_URL");
                String UPDT_ESSNTL_YN = json.getString("UPDT_ESSNTL_YN");

                // Dots are stripped to form an integer, e.g. "1.2.3" becomes "123", then 123,
                // which is compared with getAppVersion. A non-numeric remainder throws
                // NumberFormatException and goes to the catch below.
                String newVersionString = APP_LAST_VERSION.replace(".", "");
                newVersionString = newVersionString.replace(".", "");
                int newVersion = Integer.valueOf(newVersionString);

                int cVersion = getAppVersion(this);

                logger.printDbg("result OS_SE_CODE : " + OS_SE_CODE);
                logger.printDbg("result MK_URL : " + MK_URL);
                logger.printDbg("result newVersion : " + newVersion);
                logger.printDbg("cVersion : " + cVersion);

                // Equal or lower server versions continue without a dialog, e.g. server 123
                // against current 124.
                if (newVersion <= cVersion) {          //최신 버전일 경우
                    Message startPush = new Message();
                    this.proceedHandler.sendMessageDelayed(startPush, 0);
                } else {            //최신 버전이 아닐경우 마켓으로 이동

                    //업데이트 알림창
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);

                    String btnTxt = "";
                    // Only an exact "Y" labels the negative button 종료; any other value gives 취소.
                    // The same flag is passed to CancelUpdateListener, and the market URL is
                    // passed to OpenMarketListener.
                    if(UPDT_ESSNTL_YN.equals("Y")) {
                        btnTxt = "종료";
                    }else {
                        btnTxt = "취소";
                    }

                    alert_confirm.setTitle("").setMessage("어플이 새롭게 업데이트 되었습니다.\r\n마켓으로 이동하시겠습니까? ")
                            .setCancelable(false).setPositiveButton("확인", new OpenMarketListener(this,MK_URL))
                            .setNegativeButton(btnTxt,new CancelUpdateListener(this,UPDT_ESSNTL_YN));

                    AlertDialog alert = alert_confirm.create();
                    alert.show();
                }
            } else {
                // A non-"ok" result code is logged, and startup continues.
                logger.printDbg("appLastVersionSelect error :" + resultMsg);
                this.proceedHandler.sendMessageDelayed(new Message(), 0);
            }
        } catch (Exception e) {
            // Any parsing failure continues startup the same way as an up-to-date result.
            logger.printDbg("Exception e : " + e.toString());
            Message startPush = new Message();
            this.proceedHandler.sendMessageDelayed(startPush, 0);
        }
    }

    //리시버 생성 -BroadCastReceiver 역할을 함.
    public void createRegistrationReceiver() {
        // Replaces any earlier instance; the new one is what onResume registers.
        registrationReceiver = new RegistrationReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        //배지 카운트 초기화
        Intent badgeCount = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // The extras name this package and launcher activity, and badge_count 0 resets the count
        // for that entry.
        badgeCount.putExtra("badge_count_package_name", "com.selvatra.mvoting");
        badgeCount.putExtra("badge_count_class_name","com.selvatra.mvoting.IntroActivity");
        badgeCount.putExtra("badge_count", 0);
        this.sendBroadcast(badgeCount);

        // Below Android 6.0 there is no runtime permission step, so startup continues directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   // v6.0 이상일 경우
            requestPermissionIfNeeded(Manifest.permission.READ_PHONE_STATE);
        }else {     // v6.0 미만일 경우. 즉, 이전버전들
            scheduleNextScreen();
        }
    }

    @Override
    protected void onPause() {
        //브로드캐스트 리시버 해제
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                    // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scheduleNextScreen();
                }else{
                    // Reached on denial or on a cancelled request (empty grantResults). The
                    // dialog's button exits.
                    showPermissionDeniedDialog();
                }
                return;
            }

            default: {
                return;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registering
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));
    }

}
