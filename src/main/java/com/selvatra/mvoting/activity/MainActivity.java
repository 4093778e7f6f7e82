/*
 * Hosts a WebView web app and connects it to native features. onCreate sets up shared state, a
 * cookie and the WebView, then POSTs device and user fields to the start page. The page calls back
 * mostly through JavaScript alert text, which onJsAlert routes by keyword to native actions:
 * launching other apps, reading location, QR scanning, dialogs, and a two-step certificate
 * exchange with an external app. Results go back to the page by loading javascript: calls. Camera,
 * QR and location requests pass through checkPermission and onRequestPermissionsResult, with the
 * pending action kept in call_url, and activity results return through onActivityResult.
 */
package com.selvatra.mvoting.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.ixrotia.auth.ata.HAuthATAManager;
import com.zenrerix.android.applogging.WLAppTrackLogging;
import com.selvatra.mvoting.GPS.GPSProvider;
import com.selvatra.mvoting.GlobalApplication;
import com.selvatra.mvoting.ImageUpload.WebViewImageUploadHelper;
import com.selvatra.mvoting.R;
import com.selvatra.mvoting.common.AgencyAuthBean;
import com.selvatra.mvoting.common.AgencyRegBean;
import com.selvatra.mvoting.common.CommonActivity;
import com.selvatra.mvoting.common.CustomProgressDialog;
import com.selvatra.mvoting.common.Log;
import com.selvatra.mvoting.common.Util;
import com.selvatra.mvoting.define.Constant;
import com.selvatra.mvoting.define.PublicDefine;
import com.selvatra.mvoting.httpwork.Gdata_MainNetworkPrcss;
import com.selvatra.mvoting.viewmodel.MainActivityViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MainActivity extends CommonActivity {

	/**
	 * Prefix for a store link to a package; shouldOverrideUrlLoading uses it when an intent link
	 * names a package that has no launch intent.
	 */
	public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
	public static final String INTENT_PROTOCOL_END = ";end";
	/**
	 * The lengths of these markers are used as fixed offsets when an intent link is cut apart:
	 * ";scheme=" is 8 characters and ";package=" is 9, matching the +8 and +9 in
	 * shouldOverrideUrlLoading.
	 */
	public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
	public static final String INTENT_PROTOCOL_LAUNCHFLAGS = ";launchFlags";
	public static final String INTENT_PROTOCOL_PACKAGE = ";package=";
	public static final String INTENT_PROTOCOL_SCHEME = ";scheme=";
	public static final String INTENT_PROTOCOL_SMS = "sms:?&body=";
	public static final String INTENT_PROTOCOL_START = "intent:";

	private final Log LOG = Log.createLog("MainActivity");
	/**
	 * One progress dialog shared by the whole activity: WebViewClientClass creates it,
	 * onPageStarted shows it, and page finish, URL overrides, downloads and onDestroy cancel it.
	 */
	private CustomProgressDialog customDialog;

	// 퍼미션 리스트
	public static final int per1 = 1; // 위치정보 사용
	/**
	 * These values are passed as permission request codes and then matched again in
	 * onRequestPermissionsResult, so each one must stay distinct.
	 */
	public static final int per2 = 2; // 카메라 사용
	public static final int per3 = 3; // 사진,미디어 파일 사용

	/**
	 * Static, so the font asset is loaded once per process and reused by every later
	 * setContentView call.
	 */
	private static Typeface mTypeface;

	private ViewModelProvider.AndroidViewModelFactory viewModelFactory;
	private MainActivityViewModel viewModel;

	private WebView mainWebView;

	private ValueCallback<Uri> filePathCallbackNormal = null;
	/**
	 * Pending file-chooser callback from the WebView. It must get exactly one onReceiveValue call,
	 * with null on cancel, or the page's file input stays blocked.
	 */
	private ValueCallback<Uri[]> filePathCallbackLollipop = null;

	/**
	 * Item labels for the file-chooser dialog. Index 0 opens a content picker, and any other index
	 * takes the camera path.
	 */
	private String[] mSelectAction;
	private String open_url = "";
	/**
	 * MediaStore entry the camera writes into. It is created just before the capture intent
	 * starts, because the camera result carries no address of its own.
	 */
	private Uri mCapturedImageURI;

	/**
	 * Pending action that survives the permission round trip: a "gpsSetting:" message, "qrOpen",
	 * or the camera request code as a string. Set it before calling checkPermission.
	 */
	private String call_url = "";

	private GPSProvider gps;
	private double longitude;
	private double latitude;

	/**
	 * Shared cookie store. The same singleton also supplies cookies to downloads and the login
	 * check in shouldOverrideUrlLoading.
	 */
	private final CookieManager cookieManager = CookieManager.getInstance();

	/**
	 * Time of the last back press that showed the exit toast. Zero means no earlier press, so the
	 * first press never exits.
	 */
	private long pressedTime = 0;

	// 쿠키에 ss_user_id 가 있으면 로그인 상태
	private boolean isUserLogin = false;

	/**
	 * Id of the download enqueued most recently. The receiver below only reacts to the broadcast
	 * carrying this id, so a newer download replaces interest in an older one.
	 */
	private long downloadID;
	private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Get extra from Download Manager complete broadcast
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// The extra defaults to -1 when it is missing, and -1 never matches an enqueued id.
			if(downloadID == id)
			{
				// 다운 완료시 이벤트
				LOG.printDbg("Finish download manager : "+id);
				Toast.makeText(MainActivity.this,"Download Completed", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// hauth 에러 코드
	private final String[] resCodes = {
			"0000","1510","2500","2502","2503","2504","2510","2511","9001","9002","9003","9004","9005","9006",
			"9007","9008","9009","9010","9011","9012","9013","9014","9015","9016","9017","9018","9500"};
	/**
	 * Paired with resCodes by index, so both arrays must keep the same length and order. Each
	 * holds 27 entries. A shorter message array would make addResultCodeMessage throw.
	 */
	private final String[] resMessages = {
			"정상 처리 완료", "사용자 정보 불일치", "인증서 없음", "블록체인 아이디 조회 실패","블록체인 아이디가 다를 경우",
			"CI 가 다를 경우","인증서 만료", "인증 5회 오류 초과", "Command Type 누락","고객사 구분코드 누락",
			"원문 누락","서명 유형 코드 누락","사용자 구분 타입 누락","사용자 정보 누락","CI 값 누락",
			"고객 이름 누락","고객 전화번호 누락","고객 생년월일 누락","서명값 누락","인증수단 누락","디바이스 식별자 누락",
			"BC ID 누락","응답코드 누락","커멘드 타입 에러","서명타입 에러","사용자 구분 타입 에러","전송 실패"
		};
	/**
	 * Lookup from a result code to its message, filled in onCreate. Codes that are not in the map
	 * get a generic message in ataAnotherAgencyReg and authResult.
	 */
	private Map<String,String> resultCodeMap;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The font is applied only to views that exist in the layout when it is set. Views added
		// later keep their default typeface.
		if(mTypeface ==null) mTypeface = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf"); // 폰트경로
		setGlobalFont(getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first and sets the shared typeface on every TextView it finds.
	 * Recursion continues into children, so nested layouts are covered too. A null view does
	 * nothing.
	 */
	private void setGlobalFont(View view) {
		if (view != null) {
			if( view instanceof ViewGroup){
				ViewGroup vg = (ViewGroup)view;
				int vgCnt = vg.getChildCount();
				for(int i=0; i<vgCnt; i++){
					View v = vg.getChildAt(i);
					if (v instanceof TextView) ((TextView) v).setTypeface(mTypeface);
					setGlobalFont(v);
				}
			}
		}
	}

	/**
	 * The factory is created once. The provider tied to this activity's ViewModelStore returns the
	 * same MainActivityViewModel on each call while that store lives.
	 */
	private void setViewModel() {
		if (viewModelFactory == null) {
			viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
		}

		viewModel = new ViewModelProvider(getViewModelStore(), viewModelFactory)
				.get(MainActivityViewModel.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initMainWebview, which looks up the WebView in this layout.
		setContentView(R.layout.activity_main);

		GlobalApplication.setCurrentActivity(this);
		GlobalApplication.setCurrentVersion(Util.getCurrentVersion(this));
		GlobalApplication.setBaseUrl(PublicDefine.RootUrl);

		setViewModel();

		// The map is built before any certificate result can arrive, because the result handlers
		// read it.
		resultCodeMap = new HashMap<>();
		addResultCodeMessage();


		// An optional OPEN_URL extra is kept and later URL-encoded into the open_url field of the
		// start POST.
		Intent intent = getIntent();
		if(intent.getExtras() != null )
		{
			if(intent.getExtras().getString("OPEN_URL") != null )
			{
				open_url = intent.getExtras().getString("OPEN_URL");
				LOG.printDbg("open_url : "+open_url);
			}
		}
		// Tracking setup is wrapped so that any exception it throws only gets printed and does not
		// stop startup.
		try {
			WLAppTrackLogging.startLogging(this, "app.A017.mvoting.seoul.go.kr", "http://weblog.eseoul.go.kr/wlo/Logging");
			WLAppTrackLogging.logging(this, "http://app.A017.mvoting.seoul.go.kr/APP_START");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Paired with unregisterReceiver in onDestroy. The receiver only toasts for the id held in
		// downloadID.
		registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));


		//쿠키정보 생성
		createCookie(PublicDefine.RootUrl);
		// The cookie is set before initMainWebview so that the first POST already carries it.
		initMainWebview();
		initGPS();
	}

	/**
	 * Copies the parallel code and message arrays into resultCodeMap index by index.
	 */
	private void addResultCodeMessage() {
		for(int i = 0;i < resCodes.length; i++){
			resultCodeMap.put(resCodes[i],resMessages[i]);
		}
	}

	/**
	 * Adds a WL_PCID cookie, whose value comes from the tracking library, for the given domain.
	 * Its explicit far-future expiry keeps it from being a session cookie.
	 */
	private void createCookie(String domain){
		String pcid = "WL_PCID="+WLAppTrackLogging.getPcid();

		Calendar expires = Calendar.getInstance();
		expires.set(Calendar.YEAR, 2100);
		// Calendar months start at zero, so 1 here is the second month. The hour and minute stay
		// at the current time because only year, month and day are set.
		expires.set(Calendar.MONTH, 1);
		expires.set(Calendar.DATE, 1);  // 사용자가 정의해는 쿠키의 만료일은 2100년 2월 1일로 설정함.
		Date initTime = expires.getTime();
		// Cookie expiry must use the HTTP date form in GMT with English day and month names, hence
		// Locale.US and the fixed time zone.
		SimpleDateFormat sdGmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = sdGmt.format(initTime);
		pcid += "; expires="+date+"; path=/";
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(domain,pcid);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while the activity is not visible. The "gpsPoint" and
		// "gpsSetting" paths start them again on demand.
		if(gps!=null) gps.removeUpdate();
	}

	@Override
	protected void onDestroy() {
		// Cancels a progress dialog that is still showing, so it does not outlive its window.
		if(customDialog != null && customDialog.isShowing()){
			customDialog.cancel();
		}
		unregisterReceiver(onDownloadComplete);
		super.onDestroy();
	}

	/**
	 * Wraps the system LocationManager in GPSProvider. Coordinates are later read from its
	 * getters, not from the listener callbacks.
	 */
	private void initGPS() {
		LocationManager lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		gps = new GPSProvider(this, lm);
		gps.setMlocListener(mlocListener);
	}

	/**
	 * Passed to GPSProvider. Positions are read through gps.getLongitude and getLatitude, so these
	 * callbacks do nothing.
	 */
	LocationListener mlocListener = new LocationListener() {
		public void onLocationChanged(Location location) {
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Configures the main WebView, installs the navigation client, the JavaScript bridge and the
	 * download handler, then starts the session by POSTing device and user fields to
	 * PublicDefine.INITCALL.
	 */
	private void initMainWebview() {
		mSelectAction = getResources().getStringArray(R.array.select_action);
		mainWebView = findViewById(R.id.main_web_view);
		// Initial scale 100 together with text zoom 100 keeps the page's own layout size,
		// independent of the system font scale.
		mainWebView.setInitialScale(100);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// LOAD_NO_CACHE makes every load go to the network, so pages always reflect the server
		// state.
		mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mainWebView.getSettings().setJavaScriptEnabled(true);
		mainWebView.getSettings().setLoadsImagesAutomatically(true);
		mainWebView.getSettings().setLoadWithOverviewMode(true);
		mainWebView.getSettings().setUseWideViewPort(true);
		mainWebView.getSettings().setBuiltInZoomControls(true);
		mainWebView.getSettings().setSupportZoom(true);
		mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Multiple-window support is what makes the WebView call onCreateWindow below for
		// window.open and target=_blank.
		mainWebView.getSettings().setSupportMultipleWindows(true);
		mainWebView.getSettings().setDomStorageEnabled(true);
		mainWebView.getSettings().setDatabaseEnabled(true);
		mainWebView.getSettings().setTextZoom(100);

		// The user agent gets app name, OS and version fields between caret markers, followed by a
		// brand token, so the server can recognise requests from the app. The popup WebView in
		// onCreateWindow builds the same string.
		String useragent = mainWebView.getSettings().getUserAgentString() + "^APPNAME:MVOTING,OS:ANDROID,APPVER:";				// ^ 삽입
		useragent += Util.getCurrentVersion(this) + "^";												// APP 정보 추가(OS, APP명, 버전)

		LOG.printDbg(useragent);
		mainWebView.getSettings().setUserAgentString(useragent+"  eSeoulApp");						// APP 브랜드 공통추가

	
		mainWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mainWebView.setScrollbarFadingEnabled(true);

		// The WebViewClientClass constructor shows the progress dialog at once, so loading
		// feedback starts before the first page request.
		mainWebView.setWebViewClient(new WebViewClientClass());
		mainWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView webView, int progress) {
				LOG.printDbg("newProgress : "+progress);
				super.onProgressChanged(webView, progress);
			}
			// The page's main channel to native code. The alert text is matched by keyword in the
			// order of the branches, and contains() is used, so the first matching keyword
			// anywhere in the text wins. Every handled path confirms the JsResult, which the page
			// needs before its script can continue.
			@Override

			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				LOG.printDbg("onJsAlert message : "+message);

				// Example: "user_id:abc" splits into ["user_id","abc"] and stores "abc".
				// "user_id:" splits into one element, because split drops trailing empty strings,
				// which clears the id. The id is then sent to the server through
				// setNetworkProcess.
				try {
					// 로그인/로그아웃/회원가입 콜백
					if (message.contains("user_id:")) {
						String[] tmp = message.split(":");
						if (tmp.length == 1)
							setUserID("");
						else
							setUserID(tmp[1]);

						PublicDefine.USERID = getUserID();

						LOG.printDbg("user_id onJsAlert message : " + message);
						setNetworkProcess();
					}
					
					// 앱 종료
					else if(message.equals("intro:close")) {
						// do nothing
					}
					// 앱 종료 confirmdialog
					else if(message.equals("confirm:appClose")) {
						// Not cancelable, so only the two buttons close it. Confirming ends the
						// whole process, not just the activity.
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setMessage("“확인 시”App 이 종료됩니다")
								.setCancelable(false)
								.setPositiveButton("확인", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										System.exit(0);
									}
								})
								.setNegativeButton("취소", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						final AlertDialog alert = builder.create();
						alert.show();
					}
					// 외부 앱 스토어 호출
					else if(message.contains("mk:")){
						String storeUrl = message.split("mk:")[1];
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(storeUrl);
						intent.setData(uri);
						startActivity(intent);
					}
					// 외부 APP 호출 url + param 전달
					else if(message.contains("atvOpen:")){
						// The URL after "atvOpen:" is handed to OpenAppActivity as its
						// ATV_OPEN_URL extra.
						String openUrl = message.split("atvOpen:")[1];
						
						Intent intent = new Intent(MainActivity.this, OpenAppActivity.class);
						intent.putExtra("ATV_OPEN_URL", openUrl);
						startActivity(intent);  
					}
					// 외부 브라우저 호출
					else if(message.contains("brsOpen:")) {
						String openUrl = message.split("brsOpen:")[1];
			 			Intent i = new Intent (Intent.ACTION_VIEW).setData(Uri.parse(openUrl));
						startActivity(i);
					}
					//위치정보 권한 체크
					else if(message.contains("gpsSetting:")) {
						// The whole message, including its path after "gpsSetting:", is kept in
						// call_url so the location branch can build the target URL after the
						// permission check.
						call_url = message;
						checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
					}
					//QR 사용 권한 체크
					else if(message.equals("qrOpen")) {
						// QR scanning needs camera and then storage permission. Because call_url
						// is not the camera code, the end of the chain starts the QR reader.
						call_url = message;
						checkPermission(Manifest.permission.CAMERA);
					}

					//위치정보 전달
					else if(message.equals("gpsPoint")) {
						// Coordinates are read right after updates are requested, so they may
						// still be zero. Zero in either coordinate is treated as no fix, and the
						// dialog offers the location settings.
						gps.startGetMyLoation();
						longitude = gps.getLongitude();
						latitude = gps.getLatitude();
						if(longitude != 0 && latitude != 0){
							// Example: a longitude of 126.9 and a latitude of 37.5 produce the
							// call javascript:fnGpsPoint(126.9,37.5) on the page.
							mainWebView.loadUrl("javascript:fnGpsPoint(" + longitude + "," + latitude + ")");
						}else{
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
							builder.setTitle("엠보팅");
							builder.setMessage("GPS정보를 가져올 수 없습니다. 잠시후 다시 시도하여 주십시오.\n또는 위치정보 서비스의 정확성을 높게 설정후 다시 시도하여 주십시오.");
							builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							builder.setNegativeButton("설정", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(intent);
									dialog.dismiss();
								}
							});
							android.app.AlertDialog alert = builder.create();
							alert.show();
						}
					}
					//앱버전 전달
					else if(message.equals("appVersion")) {
						// The version is placed inside single quotes in the script, so it reaches
						// fnAppVersion as a string.
						LOG.printDbg("javascript:fnAppVersion('"+ Util.getCurrentVersion(MainActivity.this) +"')");
						mainWebView.loadUrl("javascript:fnAppVersion('"+ Util.getCurrentVersion(MainActivity.this)+"')");

					}
					// 이미지 업로드
					else if(message.equals("imgUpload")) {
						// Only confirms the alert and returns. No native upload starts from this
						// message.
						LOG.printDbg("this version is not KITKAT");
						result.confirm();
						return true;
					}
					//간편인증-스탭1-앱to앱 범용 인증서 버튼 클릭시
					else if (message.contains("siminAppOpen,")) {
						// Expected form: "siminAppOpen,type,originalText,name,phone". split with
						// limit -1 keeps empty fields. A missing field leaves later values null
						// through the caught index error, and the isEmpty checks then report it.
						LOG.printDbg("click:"+message);
						String[] token=message.split(",", -1);
						reqMvoteTy = originalText = userName = userPhone = null;
						try {
							reqMvoteTy = token[1]; 	
							originalText = token[2];
							userName = token[3];	
							userPhone = token[4]; 
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Only the types login, vote and check_vote start the exchange. Fields are
						// checked in order, so only the first missing one is reported to the page
						// through authError.
						if( "login".equals(reqMvoteTy) || "vote".equals(reqMvoteTy) || "check_vote".equals(reqMvoteTy) ) {
							if(TextUtils.isEmpty(originalText)){
								//원문 누락
								authError("원문데이터가 누락되었습니다.");
							}else if(TextUtils.isEmpty(userName)){
								//이름 누락
								authError("이름이 누락되었습니다.");
							}else if(TextUtils.isEmpty(userPhone)){
								//휴대폰번호
								authError("휴대폰번호가 누락되었습니다.");
							}else{
								appToApp();
							}
						}else {
							//요청타입이 잘못되었읍니다.
							authError("요청 타입이 누락되었습니다.");
						}
					}
					else if(message.contains("서울시민카드 앱에서 인증서를 발급받으신 후, 다시 시도해 주세요.")){
						// For this fixed alert text, the part after the first colon is shown.
						// Confirming opens the certificate app's launch screen when that package
						// is installed.
						LOG.printDbg("message : "+message);
						String dialogMessage;
						if(message.split(":").length > 1){
							dialogMessage = message.split(":")[1];
						}else{
							dialogMessage = message.split(":")[0];
						}
						LOG.printDbg("dialogMessage : "+dialogMessage);
						final AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
						dlg.setPositiveButton("확인",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								PackageManager pm = getPackageManager();
								if(checkPackInfo("com.seoul.scc")){
									Intent launchIntent = pm.getLaunchIntentForPackage("com.seoul.scc");
									startActivity(launchIntent);
								}
							}
						});
						dlg.setMessage(dialogMessage);
						dlg.show();
					}
					else if(message.contains("통합인증 시도 중 에러가 발생하였습니다. \n잠시 후 다시 시도하여 주시기 바랍니다. \n에러 코드 :")){
						LOG.printDbg("dialogMessage : "+message);

						final AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
						dlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dlg.setMessage(message);
						dlg.show();
					}
					else if(message.contains("시민카드 인증이 원활하지 않습니다.\nweb으로 이용부탁드립니다.")){
						// Confirming opens the WebView's current URL in an external browser.
						LOG.printDbg("dialogMessage : "+message);

						final AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
						dlg.setPositiveButton("확인", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent browserIntent = new Intent(Intent.ACTION_VIEW) ;
								browserIntent.setData(Uri.parse(mainWebView.getUrl()));
								startActivity(browserIntent);
							}
						});
						dlg.setMessage(message);
						dlg.show();
					}
					else {
						// Example: "Notice:Saved" shows "Saved". "a:b:c" shows only "b". A message
						// without a colon is shown whole.
						LOG.printDbg("message : "+message);
						String dialogMessage;
						if(message.split(":").length > 1){
							dialogMessage = message.split(":")[1];
						}else{
							dialogMessage = message.split(":")[0];
						}
						LOG.printDbg("dialogMessage : "+dialogMessage);
						final AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
						dlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dlg.setMessage(dialogMessage);
						dlg.show();
					}
					// A failure inside any branch is caught below, still confirms the alert, and
					// returns false.
					result.confirm();
					return true;
				} catch(Exception e) {
					e.printStackTrace();
					result.confirm();
					return false;
				}
			}

			// The text may carry custom button labels separated by "||". Example:
			// "Delete?||Yes||No" shows "Delete?" with Yes and No buttons. "Delete?||Yes" keeps the
			// default negative label. The dialog cannot be cancelled, so the page always gets
			// confirm or cancel.
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				LOG.printDbg("onJsConfirm message : "+message);

				String[] msgAry = message.split("\\|\\|");
				String positiveText = "확인";
				String negativeText = "취소";
				if(msgAry.length>1){
					message = msgAry[0];
					positiveText = msgAry[1];
					if(msgAry.length>2) negativeText = msgAry[2];
				}

				final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
								dialog.dismiss();
							}
						})
						.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
								dialog.cancel();
							}
						});
				final AlertDialog alert = builder.create();
				alert.show();
				return true;
			}

			// The prompt is answered with cancel at once, so the page's prompt() returns null. The
			// dialog only lets the user copy the edited text to the clipboard as plain text
			// labelled "url".
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
				LOG.printDbg("onJsPrompt message : "+message);
				result.cancel();
				final EditText editView = new EditText(MainActivity.this);
				editView.setText(defaultValue);
				new android.app.AlertDialog.Builder(MainActivity.this).setMessage(message).setView(editView)
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String value = editView.getText().toString();
								ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clipData = ClipData.newPlainText("url", value);
								clipboardManager.setPrimaryClip(clipData);
							}
						})
						.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.show();
				return true;
			}

			// Serves window.open. A new WebView is set up like the main one, shown in a
			// full-screen dialog, and handed back to the caller through WebViewTransport.
			// sendToTarget completes the handoff so the opener's request loads in the popup.
			@Override
			public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
				LOG.printDbg("onCreateWindow");
				final WebView newWebView = new WebView(MainActivity.this);
				//set the scrollBar
				newWebView.setVerticalScrollBarEnabled(false);
				newWebView.setHorizontalScrollBarEnabled(false);
				newWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				WebSettings settings = newWebView.getSettings();
				String useragent = newWebView.getSettings().getUserAgentString() + "^APPNAME:MVOTING,OS:ANDROID,APPVER:";				// ^ 삽입
				useragent += Util.getCurrentVersion(MainActivity.this) + "^  eSeoulApp";					// APP 브랜드 공통추가

				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				settings.setLoadsImagesAutomatically(true);
				settings.setUserAgentString(useragent);
				settings.setJavaScriptEnabled(true);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				settings.setSupportMultipleWindows(true);
				settings.setDomStorageEnabled(true);
				settings.setDatabaseEnabled(true);
				final Dialog builder = new Dialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar);
				builder.setContentView(newWebView);

				// Only ACTION_DOWN events are acted on, and every key is consumed. Back walks the
				// popup's history and, at its start, destroys the popup WebView and closes the
				// dialog.
				builder.setOnKeyListener(new Dialog.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
						if(event.getAction() != KeyEvent.ACTION_DOWN)
							return true;

						if(keyCode == KeyEvent.KEYCODE_BACK){
							if (newWebView.canGoBack()) {
								LOG.printDbg("KEYCODE_BACK : ORG_URL -> "+newWebView.getOriginalUrl()+ " : URL ->"+newWebView.getUrl() + " : TRANSIS_NAME ->"+
										newWebView.getTransitionName());
								newWebView.goBack();
							}else {
								newWebView.destroy();
								dialogInterface.dismiss();
							}
						}
						return true;
					}
				});

				builder.show();
				newWebView.setWebViewClient(new WebViewClient());
				// Inside the popup, only the user_id alert is bridged to native code. Any other
				// alert is shown as a dialog using the same colon rule as the main page.
				newWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
						LOG.printDbg("newWebView onJsAlert message : "+message);

						if (message.contains("user_id:")) {
							String[] tmp = message.split(":");
							if(tmp.length == 1)
								setUserID("");
							else
								setUserID(tmp[1]);

							PublicDefine.USERID = getUserID();
							setNetworkProcess();
						} else {
							LOG.printDbg("newWebView message : "+message);
							String dialogMessage;
							if(message.split(":").length > 1){
								dialogMessage = message.split(":")[1];
							}else{
								dialogMessage = message.split(":")[0];
							}
							LOG.printDbg("newWebView dialogMessage : "+dialogMessage);
							final AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
							dlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							dlg.setMessage(dialogMessage);
							dlg.show();
						}
						result.confirm();
						return true;
					}

					// window.close() from the popup page closes the dialog that hosts it.
					@Override
					public void onCloseWindow(WebView window) {
						LOG.printDbg("onCreateWindow onCloseWindow");
						builder.dismiss();
					}
				});
				// resultMsg.obj is the transport the WebView supplied with this request. Setting
				// the new view on it is what links the popup to its opener.
				WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
				wvt.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}

			// An earlier callback that was never answered gets null first, so only one chooser is
			// pending at a time. The dialog's choice then leads to onActivityResult, directly for
			// the picker or through the permission chain for the camera.
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				LOG.printDbg("onShowFileChooser");

				if (filePathCallbackLollipop != null) {
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				}
				filePathCallbackLollipop = filePathCallback;

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder
						.setItems(mSelectAction, (dialog, which) -> {
							if (which == 0) {
								Intent i = new Intent(Intent.ACTION_GET_CONTENT);
								i.addCategory(Intent.CATEGORY_OPENABLE);
								i.setType("image/* video/*");
								// Both types go in a single type string. The picker result comes
								// back under FILECHOOSER_LOLLIPOP_REQ_CODE.
								startActivityForResult(
										Intent.createChooser(i, "File Chooser"),
										Constant.FILECHOOSER_LOLLIPOP_REQ_CODE);
							} else { // 카메라 촬영 부분
								// The camera request code stored as a string is how the end of the
								// permission chain tells a photo capture from a QR scan.
								call_url = String.valueOf(Constant.CALL_CAMERA_LOLLIPOP_REQ_CODE);
								checkPermission(Manifest.permission.CAMERA);
							}
						});
				// Dismissing the list without a choice answers the WebView with null, which frees
				// the page's file input.
				builder.setOnCancelListener(dialog -> {
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				});
				builder.create().show();
				return true;
			}
		});

		// Hands WebView downloads to DownloadManager. The page's cookies and user agent are copied
		// into the request so downloads that need a session still work. The file goes into this
		// app's external Downloads folder.
		mainWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
			try
			{
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimetype);
				String cookies = CookieManager.getInstance().getCookie(url);
				request.addRequestHeader("cookie", cookies);
				request.addRequestHeader("User-Agent", userAgent);
				request.setDescription("Downloading file...");
				request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
				request.allowScanningByMediaScanner();
				request.setAllowedOverMetered(true);
				request.setAllowedOverRoaming(true);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				// Spaces are removed from the guessed name, so "my file.pdf" is saved as
				// "myfile.pdf".
				String fileName = URLUtil.guessFileName(url, contentDisposition,mimetype).replace(" ","");
				LOG.printDbg("File Path : "+fileName);
				request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);

				if(customDialog != null && customDialog.isShowing()){
					customDialog.cancel();
				}
				LOG.printDbg("Start download manager : "+url);
				DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				// The returned id is kept so the completion receiver can pick out this download's
				// broadcast.
				downloadID = dm.enqueue(request);

				Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
			}
			catch(Exception e)
			{
				// When building or enqueuing the request throws and storage permission is denied,
				// permission is requested with code 110. Both branches make the same request. Code
				// 110 matches no case in onRequestPermissionsResult, so the download has to be
				// started again.
				if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
				{
					if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);

					} else {
						ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
					}
				}
			}
		});

		// webView Post 방식으로 처리
		String re_url = PublicDefine.INITCALL;
		// The body is form-encoded text. Only open_url is URL-encoded here, and the other values
		// are appended as they are.
		String postData = "user_id=" + getUserID()
				+ "&os_se_code=" + PublicDefine.OS_DIV_CD
				+ "&os_version=" + getOSVersionInfo()
				+ "&device_key=" + getDeviceKey()
				+ "&device_token=" + getDeviceToken()
				+ "&app_curr_version=" + Util.getCurrentVersion(this)
				+ "&api_key=" + PublicDefine.API_KEY
				+ "&open_url=";

		try {
			// Example: "/a?b=1" becomes "%2Fa%3Fb%3D1", so its own ? and = do not split the form
			// fields. open_url keeps the encoded form afterwards.
			open_url = URLEncoder.encode(open_url,"UTF-8");
			postData += open_url;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		LOG.printDbg("url == > "+re_url);
		LOG.printDbg("POST == > "+postData);

		// postUrl sends the body as application/x-www-form-urlencoded, so the start page receives
		// these as POST fields.
		mainWebView.postUrl(re_url, postData.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Routes activity results by request code. File and camera results go back to the WebView
	 * callbacks, QR results load a page, and the two certificate steps continue or finish the
	 * exchange.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case Constant.FILECHOOSER_NORMAL_REQ_CODE:
			case Constant.CALL_CAMERA_NORMAL_REQ_CODE: {
				// Without a pending callback there is nothing to answer, so the result is dropped.
				if (filePathCallbackNormal == null) return;
				Uri result = (data == null || resultCode != RESULT_OK ? null : data.getData());
				filePathCallbackNormal.onReceiveValue(result);
				filePathCallbackNormal = null;
				break;
			}

			case Constant.FILECHOOSER_KITKAT_REQ_CODE: {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result == null) {
					LOG.printDbg("FILECHOOSER_KITKAT_REQ_CODE result is null");
					return;
				}
				LOG.printDbg("FILECHOOSER_KITKAT_REQ_CODE : "+result);
	 			// The picked content is handed to the upload helper, which gets the WebView and
	 			// the view-model objects for the upload.
	 			WebViewImageUploadHelper.getInstance(this, mainWebView, viewModelFactory, viewModel, getViewModelStore(), this).updateContent(result);
				break;
			}

			case Constant.CALL_CAMERA_KITKAT_REQ_CODE: {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				LOG.printDbg("CALL_CAMERA_KITKAT_REQ_CODE : "+result);
				// This path passes the stored capture address, not the intent data, to the upload
				// helper.
				WebViewImageUploadHelper.getInstance(this, mainWebView, viewModelFactory, viewModel, getViewModelStore(), this).updateContent(mCapturedImageURI);
				break;
			}

			case Constant.FILECHOOSER_LOLLIPOP_REQ_CODE:
			case Constant.CALL_CAMERA_LOLLIPOP_REQ_CODE: {
				// parseResult gives the picked URIs, or null on cancel or empty data. The callback
				// is always answered and then cleared, so the next chooser starts fresh.
				if (filePathCallbackLollipop == null) return;
				Uri[] chosen = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
				// the camera writes its photo to the location it was given and returns no address
				if (chosen == null && requestCode == Constant.CALL_CAMERA_LOLLIPOP_REQ_CODE && resultCode == RESULT_OK && mCapturedImageURI != null) chosen = new Uri[]{mCapturedImageURI};
				filePathCallbackLollipop.onReceiveValue(chosen);
				filePathCallbackLollipop = null;
				break;
			}

			case Constant.REQ_QR: {
				// QR 리더 결과
				switch (resultCode) {
					case RESULT_OK:
						if(data == null) return;
						// Only http or https scan results are loaded, so other scanned text is
						// ignored.
						if(URLUtil.isNetworkUrl(data.getStringExtra("result"))) mainWebView.loadUrl(data.getStringExtra("result"));
						System.out.println("++++++++  REQ_QR  ++++++++++RESULT_OK");
						break;
					case RESULT_CANCELED:
						System.out.println("++++++++  REQ_QR  ++++++++++RESULT_CANCELED");
						break;
				}
				break;
			}

			// First step of the certificate exchange. "0000" continues to the certify step with
			// the returned id, and any other code is reported to the page.
			case PublicDefine.REQ_INTENT_ATA_ANOTHER_AGENCY_REG:
				if(data != null) {
					Bundle extras = data.getBundleExtra("resParam");
					if(extras != null) {
						String result = extras.getString("result");

						// The result is a JSON string from the certificate app. A missing result
						// string leads to a null bean here, and the getResCode call then throws.
						AgencyRegBean bean = new Gson().fromJson(result, AgencyRegBean.class);
						if( "0000".equals(bean.getResCode()) ) {
							getHAuthReqParamCertify(bean);
						}
						else {
							ataAnotherAgencyReg(bean);
						}
					}
					else {
						LOG.printDbg("onActivityResult() bundle is null");
					}
				}
				break;
			// Second step: the certificate app's JSON result is passed on to the page by
			// authResult.
			case PublicDefine.REQ_INTENT_ATA_CERTIFY:
				if(data != null) {
					Bundle mainKitBundle = data.getBundleExtra("resParam");
					if(mainKitBundle != null) {
						String result = mainKitBundle.getString("result");
						LOG.printDbg("result == > "+result);
						authResult(result);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Navigation client for the main WebView. It drives the shared progress dialog, always resends
	 * form data, and turns non-web links into Android intents.
	 */
	private class WebViewClientClass extends WebViewClient{

		/**
		 * Builds the shared progress dialog on first use and shows it unless the activity is
		 * finishing. It is not cancelable by the user, so only the code paths that cancel it close
		 * it.
		 */
		public WebViewClientClass() {
			if(customDialog == null && !isFinishing()) {
				customDialog = CustomProgressDialog.show(MainActivity.this, "", "", true, true, null);
				customDialog.setCancelable(false);
			}
			if(!isFinishing() && !customDialog.isShowing())
				customDialog.show();
		}

		/**
		 * Always resends, so reloading or going back to a page reached by POST repeats the POST
		 * without asking the user.
		 */
		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend)
		{
			LOG.printDbg("onFormResubmission dontResend : "+dontResend+" , resend : "+resend);
			resend.sendToTarget();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LOG.printDbg("onPageStarted URL : "+url);

			if(customDialog != null && !isFinishing() && !customDialog.isShowing()){
				customDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Always returns true, so the WebView never loads a link by itself. Web links are reloaded
		 * through view.loadUrl, and the other schemes are handled here or dropped.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

			final String finalUrl = request.getUrl().toString();

			// Checks cookies on a background thread: any cookie for the target URL whose text
			// contains "ss_user_id" sets isUserLogin. The flag is written asynchronously, so
			// onKeyDown sees the value from the last completed check.
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						isUserLogin = false;
						String getCookieInfo = cookieManager.getCookie(finalUrl);
						LOG.printDbg("getCookie: " + cookieManager.getCookie(finalUrl));
						if(!TextUtils.isEmpty(getCookieInfo)){
							String[] cookies = getCookieInfo.split(";");
							for(int i = 0; i < cookies.length; i++){
								if(cookies[i].trim().contains("ss_user_id")) {
									isUserLogin = true;
									return;
								}
							}
						}
					} catch(Exception e) {
						LOG.printDbg("getCookie error : " + e.getLocalizedMessage());
					}
				}
			};
			t.start();


			String url = request.getUrl().toString();

			// HTML-escaped ampersands in links are turned back into plain ones before loading.
			// Example: "a?x=1&amp;y=2" becomes "a?x=1&y=2".
			if(url.contains("&amp;")) {
				LOG.printDbg("url in amp");
				url = url.replaceAll("&amp;", "&");
				LOG.printDbg("url : "+url);
			}
			// Loading through view.loadUrl keeps the navigation inside this WebView. The code then
			// falls through to cancel the dialog, and onPageStarted shows it again.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				LOG.printDbg("view.loadUrl : "+url);

				view.loadUrl(url);
			} else if(url.startsWith("share:")) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// The text after "share:" (six characters) becomes the shared plain text.
				sendIntent.putExtra(Intent.EXTRA_TEXT, url.substring(6));
				sendIntent.setType("text/plain");

				Intent shareIntent = Intent.createChooser(sendIntent, "친구에게 공유하기");
				startActivity(shareIntent);
			} else {
				boolean isIntent = false;
				if (url.contains("intent://") || url.contains("kakaolink:") || url.contains("storylink:")) {
					int idx1 = url.indexOf(INTENT_PROTOCOL_INTENT);

					int sIdx = url.indexOf(INTENT_PROTOCOL_SCHEME)+8;
					int eIdx = url.indexOf(INTENT_PROTOCOL_PACKAGE);
					int sIdx2 = url.indexOf(INTENT_PROTOCOL_PACKAGE)+9;
					// The package ends at ";launchFlags" when present, otherwise at ";end".
					int eIdx2 = url.contains(INTENT_PROTOCOL_LAUNCHFLAGS) ? url.indexOf(INTENT_PROTOCOL_LAUNCHFLAGS) : url.indexOf(INTENT_PROTOCOL_END);
					// a link missing its package or end, or with them in another order, is not followed
					if (eIdx < sIdx || eIdx2 < sIdx2) return true;

					// If "#Intent;" is missing, the whole URL is used as the message part.
					String msg;
					if(idx1 == -1) {
						msg = url;
					}else {
						// Offset 7 skips the "intent:" prefix.
						msg  = url.substring(7, idx1);
					}
					LOG.printDbg("intent://필터링 msg : "+msg);
					String sch  = url.substring(sIdx, eIdx);
					LOG.printDbg("intent://필터링 sch : "+sch);
					String pack = url.substring(sIdx2, eIdx2);
					LOG.printDbg("intent://필터링 pack : "+pack);

					url  = sch + ":" + msg;
					LOG.printDbg("intent://필터링 URL : "+url);

					PackageManager pm = getPackageManager();
					// No launch intent means the package is not installed or has no launcher
					// entry, so the link is switched to the store page for that package.
					Intent i = pm.getLaunchIntentForPackage(pack);
					if (i == null) {
						// 마켓으로 이동한다
						url = GOOGLE_PLAY_STORE_PREFIX+pack;
					}
					isIntent = true;
				}
				// Works on the rewritten url too, so an intent link that becomes "sms:" is sent as
				// text. Example: "sms:?&body=Hi%20there" gives body "Hi there", because URLDecoder
				// also turns '+' into a space.
				if(url.contains("sms:")){
					int body = url.indexOf("body=", url.indexOf("sms:"));
					String msg = body > -1 ? url.substring(body + 5) : "";

					String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());

					Intent smsIntent = new Intent(Intent.ACTION_SEND);
					smsIntent.setType("text/plain");
					try {
						msg = URLDecoder.decode(msg,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					smsIntent.putExtra(Intent.EXTRA_TEXT,msg);

					// When the system reports a default SMS app, the share intent goes straight to
					// it. Otherwise the system chooses.
					if(defaultSmsApp!=null)
						smsIntent.setPackage(defaultSmsApp);
					startActivity(smsIntent);
					return true;
				}
				else if(url.contains("mailto:")){
					// A missing mail handler is caught and the link is dropped.
					Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					try {
						startActivity(shareIntent);
					} catch(ActivityNotFoundException anf){
						return true;
					}
					return true;
				}else if(isIntent){
					// Opens the rewritten scheme URL or store link. A missing handler is caught
					// and the link is dropped.
					try {
						Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(i);
					} catch(ActivityNotFoundException anf){
						return true;
					}
					return true;
				}
			}
			// Links that reach this point start no page load, so the dialog is cancelled here.
			if (customDialog != null && customDialog.isShowing()){
				customDialog.cancel();
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LOG.printDbg("onPageFinished URL : "+url);

			if (customDialog != null && customDialog.isShowing()){
				customDialog.cancel();
			}
			// Location updates are also stopped after each page load.
			if(gps!=null) gps.removeUpdate();
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
											  String host, String realm) {

			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

	}

	/**
	 *
	 * @param name Manifest.permission.
	 */
	private void checkPermission(String name){
		// Runs a permission-gated action. When the permission is already granted, it carries out
		// the follow-up at once: location lookup, or the camera-then-storage chain that ends in a
		// photo capture or a QR scan. When it is denied, it either explains and sends the user to
		// app settings, or requests it, and onRequestPermissionsResult continues the chain.
		String permission_name = "";
		int permission_const = 0;

		if(name.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
			permission_name = "위치정보 사용";
			permission_const = per1;
		}

		if(name.equals(Manifest.permission.CAMERA)){
			permission_name = "카메라 사용";
			permission_const = per2;
		}

		if(name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			permission_name = "사진,미디어 파일 사용";
			permission_const = per3;
		}

		// The permission-name branches above leave the code at 0 and an empty name for any other
		// permission.
		if (ContextCompat.checkSelfPermission(MainActivity.this, name) == PackageManager.PERMISSION_DENIED){

			// When a rationale is due, no request is made. Choosing app settings opens them and
			// finishes this activity, so the user restarts after granting.
			if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, name)) {
				AlertDialog.Builder aDialog = new AlertDialog.Builder(MainActivity.this);

				aDialog.setMessage("안드로이드 v6.0부터 앱별로 별도 권한설정이 필요합니다.\n앱 설정 에서 "+permission_name+" 권한\n허가후 앱을 재실행해 주십시요.")
						.setCancelable(false)
						.setNegativeButton("허가 안함", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				aDialog.setPositiveButton("앱 설정", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
									.setData(Uri.parse("package:" + getPackageName()));
							startActivity(intent);
							finish();
						}catch (ActivityNotFoundException e) {
							e.printStackTrace();
							Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
							startActivity(intent);
							finish();
						}
					}
				});

				aDialog.show();

			}else{
				// The code per1, per2 or per3 tells onRequestPermissionsResult which step to
				// continue.
				ActivityCompat.requestPermissions(MainActivity.this, new String[]{name},
						permission_const);
			}

		}else{

			// With location granted but GPS off, the user is offered the settings screen. With GPS
			// on and a fix, the page at RootUrl plus the path from call_url is loaded with the
			// coordinates.
			if(name.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
				LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle("엠보팅");
					builder.setMessage("GPS가 중단된 상태 입니다. 환경설정에서 활성화 하시겠습니까?");
					builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.setNegativeButton("설정", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
							dialog.dismiss();
						}
					});
					android.app.AlertDialog alert = builder.create();
					alert.show();
				}else{
					LOG.printDbg("url load : "+PublicDefine.RootUrl+call_url.split("gpsSetting:")[1]);
					gps.startGetMyLoation();
					longitude = gps.getLongitude();
					latitude = gps.getLatitude();

					if(longitude != 0 && latitude != 0){
						// Example: call_url "gpsSetting:/near.do" with coordinates 126.9 and 37.5
						// loads RootUrl + "/near.do?pos_x=126.9&pos_y=37.5".
						mainWebView.loadUrl(PublicDefine.RootUrl + call_url.split("gpsSetting:")[1] + "?pos_x=" + longitude + "&pos_y=" + latitude);
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle("엠보팅");
						builder.setMessage("GPS정보를 가져올 수 없습니다. 잠시후 다시 시도하여 주십시오.\n또는 위치정보 서비스의 정확성을 높게 설정후 다시 시도하여 주십시오.");
						builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.setNegativeButton("설정", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
								dialog.dismiss();
							}
						});
						android.app.AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}

			//QR코드 리더실행
			if(name.equals(Manifest.permission.CAMERA)){
				// Camera access is always followed by a storage check, and only that second step
				// starts the camera or QR reader.
				checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			//외부저장소
			if(name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				LOG.printDbg(call_url);
				// The camera code string set by onShowFileChooser selects photo capture. Any other
				// call_url, such as "qrOpen", starts the QR reader.
				if(call_url.equals(String.valueOf(Constant.CALL_CAMERA_LOLLIPOP_REQ_CODE))) {
					// An empty MediaStore image row is created first, and the camera is told to
					// write into it through EXTRA_OUTPUT.
					mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI), Constant.CALL_CAMERA_LOLLIPOP_REQ_CODE);
				}else {
					Intent scanIntent = new Intent().setClass(this, CaptureActivity.class);
					startActivityForResult(scanIntent, Constant.REQ_QR);
				}
			}

		}
	}

	/**
	 * Continues checkPermission's chain after the system dialog. An empty result array means the
	 * request was cancelled, so nothing happens. A denial also ends the chain without a message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// per1 의 경우는 위치정보
			case per1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
					if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle("엠보팅");
						builder.setMessage("GPS가 중단된 상태 입니다. 환경설정에서 활성화 하시겠습니까?");
						builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.setNegativeButton("설정", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
								dialog.dismiss();
							}
						});
						android.app.AlertDialog alert = builder.create();
						alert.show();
					}else{
						// Same follow-up as the granted location branch in checkPermission,
						// including the zero-coordinate check.
						LOG.printDbg("url load : "+PublicDefine.RootUrl+call_url.split("gpsSetting:")[1]);
						gps.startGetMyLoation();
						longitude = gps.getLongitude();
						latitude = gps.getLatitude();

						if(longitude != 0 && latitude != 0){
							mainWebView.loadUrl(PublicDefine.RootUrl + call_url.split("gpsSetting:")[1] + "?pos_x=" + longitude + "&pos_y=" + latitude);
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
							builder.setTitle("엠보팅");
							builder.setMessage("GPS정보를 가져올 수 없습니다. 잠시후 다시 시도하여 주십시오.\n또는 위치정보 서비스의 정확성을 높게 설정후 다시 시도하여 주십시오.");
							builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							builder.setNegativeButton("설정", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(intent);
									dialog.dismiss();
								}
							});
							android.app.AlertDialog alert = builder.create();
							alert.show();
						}
					}
					
				}
				return;
			}
			// per2 의 경우는 카메라 이기때문에 저장소 권한 확인 후 실행
			case per2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Camera granted: storage is checked next, and that step decides between photo
					// capture and QR scan.
					checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				return;
			}
			// per3 의 경우는 외부저장소 이기때문에 카메라 또는 QR리더 실행
			case per3: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Same decision as in checkPermission, based on the call_url set before the
					// chain began.
					if(call_url.equals(String.valueOf(Constant.CALL_CAMERA_LOLLIPOP_REQ_CODE))) {
						mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI), Constant.CALL_CAMERA_LOLLIPOP_REQ_CODE);
					}else {
						Intent scanIntent = new Intent().setClass(this, CaptureActivity.class);
						startActivityForResult(scanIntent, Constant.REQ_QR);
					}
				}
				return;
			}
			default:break;
		}
	}

	/**
	 * Sends the device key, device token, current user id and API key to the server through the
	 * view model. The result code is only logged.
	 */
	public void setNetworkProcess(){
		GlobalApplication.setBaseUrl(PublicDefine.RootUrl);
		Map<String, String> params = new HashMap<>();
		params.put("device_key", getDeviceKey());
		params.put("device_token", getDeviceToken());
		params.put("user_id", getUserID());
		params.put("api_key", PublicDefine.API_KEY);

		viewModel.setParams(params);
		// The observer is tied to this activity's lifecycle, so it stops receiving updates when
		// the activity is destroyed.
		viewModel.getMainNetworkPrcss().observe(this, new Observer<Gdata_MainNetworkPrcss>() {
			@Override
			public void onChanged(Gdata_MainNetworkPrcss objectContainer) {
				if(objectContainer != null) {
					LOG.printDbg("update user info result : "+objectContainer.getResultStats().getResultCode());
				}
			}
		});
	}

	/**
	 * Back on a page whose URL starts with PublicDefine.HOTISSUE, or with no history left, needs a
	 * second press within 2000 ms to exit. Otherwise back walks the WebView history, with larger
	 * jumps after the insertvote.do page. Returns false in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LOG.printDbg("로그인 여부 : "+isUserLogin);
		LOG.printDbg("onKeyDown : URL - " + mainWebView.getUrl());
		LOG.printDbg("onKeyDown : URL - " + mainWebView.getOriginalUrl());
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 메인페이지 or 서브페이지 구분
			if(mainWebView.getUrl().startsWith(PublicDefine.HOTISSUE)) {
				
				long tempTime = System.currentTimeMillis();
				long intervalTime = tempTime - pressedTime;
				// Example: a press at t shows the toast. A second press at t+1500 exits, and one
				// at t+2500 shows the toast again and restarts the window.
				if (pressedTime != 0 && (int) intervalTime <= 2000 ) {
					finish();
					System.exit(0);
				} else {
					Toast.makeText(this, "한번 더 누르면 종료됩니다.", Toast.LENGTH_LONG).show();
					pressedTime = System.currentTimeMillis();
				}
			}
			else if (mainWebView.canGoBack()) {
				WebBackForwardList mWebBackForwardList = mainWebView.copyBackForwardList();
				// canGoBack guarantees the current index is at least 1, so the previous entry
				// exists. Only its last path segment is checked, in lower case.
				String arr[] = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()-1).getUrl().split("/");
				if(arr[arr.length-1].toLowerCase().contains("insertvote.do")){
					if(isUserLogin){
						//로그인 회면으로 보내야되는데 로그인 이구나..
						if(mainWebView.canGoBackOrForward(-3)) {
							// When the previous entry is insertvote.do, back skips three entries
							// for a logged-in user and two otherwise. It stays on the page if
							// history is too short for the jump.
							mainWebView.goBackOrForward(-3);
						}
					}else{
						//비로그인유저 투표성공후 뒤로가기 눌렀을시
						if(mainWebView.canGoBackOrForward(-2)) {
							mainWebView.goBackOrForward(-2);
						}
					}
				}else{
					mainWebView.goBack();
				}

			} else {
				// 더 이상 뒤로 갈 페이지가 없을때
				long tempTime = System.currentTimeMillis();
				long intervalTime = tempTime - pressedTime;
				if (pressedTime != 0 && (int) intervalTime <= 2000 ) {
					finish();
					System.exit(0);
				} else {
					Toast.makeText(this, "한번 더 누르면 종료됩니다.", Toast.LENGTH_LONG).show();
					pressedTime = System.currentTimeMillis();
				}
			}
			return false;
		}else {
			return false;
		}
	}

	/**
	 * Shows a fixed notice that required permissions are missing, and finishes the activity when
	 * it is confirmed.
	 */
	public void finishApp(){

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.app_name)
				.setMessage("안드로이드 v6.0부터 앱별로 별도 권한설정이 필요합니다.\n필수 권한이 부여되지 않아\nAPP을  종료합니다.")
				.setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		alert.create().show();
	}

	/**
	 * 간편인증
	 */

	// 모바일 투표 요청 타입
	private final String CERTIFICATION_RESULT_OK = "ok";
	/**
	 * resultStats.resultCode is "ok" whenever the certificate app answered, even with a non-"0000"
	 * resCode. "error" is used only by authError.
	 */
	private final String CERTIFICATION_RESULT_ERROR = "error";
	/**
	 * These four fields hold the request from the last "siminAppOpen" alert. They are read later
	 * in the registration and certify steps, so a new request overwrites them.
	 */
	private String reqMvoteTy;		// 서비스타입(login:로그인, vote:투표, check_vote)
	private String originalText;	// 원문데이터
	private String userName;		// 사용자 이름
	private String userPhone;		// 사용자 전화번호

	/**
	 * Starts the certificate exchange, using the same package name to check installation and to
	 * build the store link.
	 */
	private void appToApp() {
		isInstalled("com.seoul.scc", "com.seoul.scc");
	}

	private AlertDialog theAlert;

	/**
	 * If the package is installed, the registration step starts. Otherwise a dialog offers the
	 * store page or dismissal, and any exception while showing it is only printed.
	 */
	private void isInstalled(String pkg, String market) {
		// OS 해당 패키지가 설치되어 있는지 확인 후 있으면 실행 및 안내 Intent 호출
		if(isPackageInstalled(pkg)) {
			getHAuthReqParamAgencyReg(); // 기관등록
		}
		else {
			try {
				if (theAlert == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					AlertDialog dialog = builder.create();
					dialog.setTitle("설정");
					dialog.setMessage("통합인증 기능을 이용하려면 서울시민카드 앱이 필요합니다. 앱 설치 후, 다시 시도해 주세요.");
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "설치하러 가기", (dialog1, which) -> {
						dialog1.dismiss();
						goGooglePlay(market);
					});
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "다음에 하기", (dialog2, which) -> dialog2.dismiss());
					dialog.show();

				} else {
					if (!theAlert.isShowing()) {
						theAlert.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *	구글플레이 스토어로 이동
 	 */
	private void goGooglePlay(String pkg) {
		// Tries the market: scheme first and falls back to the https store page. If neither
		// resolves to an activity, nothing opens.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=" + pkg));
		if (i.resolveActivity(getPackageManager()) != null) {
			startActivity(i);
		}
		else {
			i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
			if (i.resolveActivity(getPackageManager()) != null) {
				startActivity(i);
			}
		}
	}

	/**
	 *	패키지가 설치되어 있는지 확인
	 */
	private boolean isPackageInstalled(String pkg) {
		// getPackageInfo throws NameNotFoundException for packages that are not installed, and
		// that is the only false case.
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	private void getHAuthReqParamAgencyReg(){
		HAuthATAManager m_hauthManager = new HAuthATAManager();
		// 모바일 투표 blockchain ID 등록 스키마
		Uri ataSchema = Uri.parse("sccbcapp://certificate");
		// The name and phone come from the last validated "siminAppOpen" message.
		String params = m_hauthManager.getHAuthReqParamAgencyReg("00", "0000000538", "00", userName, "1", userPhone);
		Bundle bParam = new Bundle();
		bParam.putString("reqParam", params);
		Intent intent = new Intent(Intent.ACTION_VIEW, ataSchema);
		intent.putExtra("bParam", bParam);

		try {
			// If no activity handles the scheme, the page is told through authError instead of the
			// app crashing.
			startActivityForResult(intent, PublicDefine.REQ_INTENT_ATA_ANOTHER_AGENCY_REG);
		}catch (ActivityNotFoundException e){
			e.printStackTrace();
			authError("서울 시민카드 앱이 존재하지만 해당 인증 화면이 없습니다.");
		}
	}
	/**
	 * Reports a registration that did not return "0000" to the page. The map holds the request
	 * type and result code, and a message from resultCodeMap or a generic one when the code is
	 * unknown.
	 */
	private void ataAnotherAgencyReg(AgencyRegBean bean) {

        try {
            JsonObject results = new JsonObject();

            results.addProperty("CommandType", bean.getCommandType());
            results.addProperty("CustomerType", bean.getCustomerType());
            results.addProperty("req_mvote_ty", reqMvoteTy);
            results.addProperty("resCode", bean.getResCode());

            // For "0000" no resultMsg is added. This method is only reached with other codes from
            // onActivityResult.
            if(!"0000".equals(bean.getResCode())){
                //resultMap의 resultMap
				if(TextUtils.isEmpty(resultCodeMap.get(bean.getResCode()))){
					results.addProperty("resultMsg","시민카드 인증 절차가 오류 발생되었습니다.");
				}else {
					results.addProperty("resultMsg",resultCodeMap.get(bean.getResCode()));
				}
            }

            // Payload shape: {"resultStats":{"resultCode":"ok","resultMsg":""},"resultMap":{...}},
            // passed as a JavaScript object literal to fnSiminAppCrtfcCallback.
            JsonObject resultStats = new JsonObject();
            resultStats.addProperty("resultCode",CERTIFICATION_RESULT_OK);
            resultStats.addProperty("resultMsg","");

            JsonObject fResults = new JsonObject();
            fResults.add("resultStats", resultStats);
            fResults.add("resultMap", results);
            //javascript:fnSiminAppCrtfcCallback(JSON) 리턴
			mainWebView.loadUrl("javascript:fnSiminAppCrtfcCallback(" + fResults +")");
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * Step two: asks the certificate app to sign the original text for the id returned by
	 * registration. The answer comes back under REQ_INTENT_ATA_CERTIFY.
	 */
	private void getHAuthReqParamCertify(AgencyRegBean bean){
		HAuthATAManager authATAManager = new HAuthATAManager();
		Uri ataSchema = Uri.parse("sccbcapp://certificate");
		// originalText is the one kept from the "siminAppOpen" message. The certify step needs it
		// to still hold that request's value.
		String params = authATAManager.getHAuthReqParamCertify("01", "0000000538", "01", bean.getBcId(), originalText, "01");
		Bundle bParam = new Bundle();
		bParam.putString("reqParam", params);
		Intent intent = new Intent(Intent.ACTION_VIEW, ataSchema);
		intent.putExtra("bParam", bParam);
		try {
			startActivityForResult(intent, PublicDefine.REQ_INTENT_ATA_CERTIFY);
		}catch (ActivityNotFoundException e){
		    e.printStackTrace();
            authError("서울 시민카드 앱이 존재하지만 해당 인증 화면이 없습니다.");
		}

	}

	/**
	 * Forwards every field of the signing result, plus the request type, to the page. An empty
	 * resCode means the result is dropped without calling the page.
	 */
	private void authResult(String result){
		AgencyAuthBean bean = new Gson().fromJson(result, AgencyAuthBean.class);
		if(TextUtils.isEmpty(bean.getResCode())){
			return;
		}
		try {

			JsonObject results = new JsonObject();
			results.addProperty("certType",bean.getCertType());
			results.addProperty("bcId",bean.getBcId());
			results.addProperty("oriDoc",bean.getOriDoc());
			results.addProperty("CommandType",bean.getCommandType());
			results.addProperty("signType",bean.getSignType());
			results.addProperty("userType",bean.getUserType());
			results.addProperty("CustomerType",bean.getCustomerType());
			results.addProperty("signValue",bean.getSignValue());
			results.addProperty("deviceId",bean.getDeviceId());
			results.addProperty("req_mvote_ty",reqMvoteTy);
			results.addProperty("resCode",bean.getResCode());
			// Non-"0000" codes get a message from resultCodeMap, or the generic text when the code
			// is not mapped.
			if(!"0000".equals(bean.getResCode())){
				//resultMap의 resultMap
				if(TextUtils.isEmpty(resultCodeMap.get(bean.getResCode()))){
					results.addProperty("resultMsg","시민카드 인증 절차가 오류 발생되었습니다.");
				}else {
					results.addProperty("resultMsg", resultCodeMap.get(bean.getResCode()));
				}
			}
			//resultStats
			JsonObject resultStats = new JsonObject();
			resultStats.addProperty("resultCode",CERTIFICATION_RESULT_OK);
			resultStats.addProperty("resultMsg","");

			// The same envelope as the registration report, so the page can handle both steps with
			// one callback.
			JsonObject fResults = new JsonObject();
			fResults.add("resultStats", resultStats);
			fResults.add("resultMap", results);

			//javascript:fnSiminAppCrtfcCallback(JSON) 리턴
			mainWebView.loadUrl("javascript:fnSiminAppCrtfcCallback(" + fResults + ")");
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Tells the page that the exchange could not run. Only resultStats is sent, with resultCode
	 * "error" and the given message, and no resultMap.
	 */
	private void authError(String msg){
		try {
			JsonObject result = new JsonObject();
			//resultCode
			result.addProperty("resultCode",CERTIFICATION_RESULT_ERROR);
			//resultMsg
			result.addProperty("resultMsg",msg);
			//resultStats
			JsonObject fResults = new JsonObject();
			fResults.add("resultStats", result);

			mainWebView.loadUrl("javascript:fnSiminAppCrtfcCallback(" + fResults + ")");
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 패키지 설치 여부 확인
	 * @param pkg	패키지명
	 * @return	results		true : 설치, false : 미설치
	 */
	private boolean checkPackInfo(String pkg) {
		// Same check as isPackageInstalled, but the not-found exception is also printed. A null
		// packageInfo means the package is not installed.
		boolean result = false;
		PackageInfo packageInfo = null;
		try{
			packageInfo = getPackageManager().getPackageInfo(pkg,0);
		}catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packageInfo != null){
			result = true;
		}
		return result;
	}

}
