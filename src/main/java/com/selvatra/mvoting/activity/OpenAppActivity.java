/*
 * Shows a web page in a WebView and hands links that the page cannot show itself to other apps.
 * onCreate takes the address from the launching Intent's ATV_OPEN_URL extra. WebViewInit then
 * configures the main WebView and installs a chrome client, which turns script alerts and confirms
 * into native dialogs and opens script popups as a second WebView over the main one, and finally
 * loads the page. WebViewClientClass decides for each link whether it stays in the WebView or
 * becomes an Intent for an app, the store, SMS, mail or the dialer, and it also drives the shared
 * progress dialog. mWebviewPop holds the one tracked popup, which the back key, a window close or
 * navigation to the root host can remove.
 */
package com.selvatra.mvoting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.selvatra.mvoting.R;
import com.selvatra.mvoting.common.CustomProgressDialog;
import com.selvatra.mvoting.common.Log;
import com.selvatra.mvoting.define.PublicDefine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class OpenAppActivity extends Activity {
	private static final Log LOG = Log.createLog("OpenAppActivity");
	/**
	 * Markers of the intent: link syntax, used in shouldOverrideUrlLoading to cut the scheme,
	 * package and payload out of a link.
	 */
	public static final String INTENT_PROTOCOL_START = "intent:";
	public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
	public static final String INTENT_PROTOCOL_END = ";end";
	public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
	public static final String INTENT_PROTOCOL_SCHEME = ";scheme=";
	public static final String INTENT_PROTOCOL_PACKAGE = ";package=";
	public static final String INTENT_PROTOCOL_SMS = "sms:?&body=";

	/**
	 * The popup WebView created by onCreateWindow, or null when none is open; each place that
	 * removes it also detaches it from the mainView layout and sets this back to null.
	 */
	private WebView mWebviewPop;
	private WebView mainView;
	/**
	 * Address to load; it stays at its empty default when the Intent carries no ATV_OPEN_URL
	 * extra.
	 */
	private String open_url = "";
	/**
	 * One progress dialog shared by every WebViewClientClass instance; the first instance creates
	 * it, and it is shown or cancelled as pages start, finish or are redirected.
	 */
	private CustomProgressDialog customDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openapp);
		
		Intent intent = getIntent();
		// Both checks are needed, because the Intent may have no extras bundle at all, or a bundle
		// without this key.
		if(intent.getExtras() != null && intent.getExtras().getString("ATV_OPEN_URL") != null) {
			open_url = intent.getExtras().getString("ATV_OPEN_URL");
		}		
		
		WebViewInit();
	}

	/**
	 * Must run after setContentView, since it looks up mainWebView and mainView from the layout;
	 * it ends by loading open_url, so all settings and clients are in place before the first
	 * request.
	 */
	private void WebViewInit(){
		mainView = findViewById(R.id.mainWebView);
		mainView.setInitialScale(100);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mainView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		mainView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mainView.getSettings().setJavaScriptEnabled(true);
		mainView.getSettings().setLoadsImagesAutomatically(true);
		mainView.getSettings().setLoadWithOverviewMode(true);
		mainView.getSettings().setUseWideViewPort(true);			
		
		mainView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mainView.getSettings().setSupportMultipleWindows(true);
		
		mainView.getSettings().setDomStorageEnabled(true);
		mainView.getSettings().setDatabaseEnabled(true);
		
		// The explicit database path is only applied below KitKat, and it points into this app's
		// private databases directory.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			mainView.getSettings().setDatabasePath("/data/data/" + mainView.getContext().getPackageName() + "/databases/");
		}
		
		mainView.getSettings().setSupportZoom(true);
		mainView.getSettings().setBuiltInZoomControls(true);
		mainView.getSettings().setDisplayZoomControls(false);
		
		// Fixing text zoom at 100 percent keeps the system font size setting from enlarging page
		// text; the call is limited to API levels above ICE_CREAM_SANDWICH.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		 mainView.getSettings().setTextZoom(100);
		}
		mainView.getSettings().setUserAgentString(mainView.getSettings().getUserAgentString());
		mainView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mainView.setScrollbarFadingEnabled(true);
		mainView.setWebViewClient(new WebViewClientClass());
		mainView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				LOG.printDbg("ALERT : "+message+", "+result);
				// Splitting with a limit of 2 keeps any later colons in the text: "ERR:Try again"
				// shows "Try again", "a:b:c" shows "b:c", and a message with no colon is shown
				// whole.
				String msgArr[] = message.split(":", 2);
				// message를 ":"으로 나눠서 두 번째 부분을 메세지로 표시
				
				AlertDialog.Builder abuilder = new AlertDialog.Builder(OpenAppActivity.this);
				abuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				abuilder.setMessage(msgArr.length > 1 ? msgArr[1] : message);
				abuilder.show();				
				// The script is released at once rather than when the user taps the button, so the
				// page keeps running while the dialog is still on screen.
				result.confirm();
				return true;
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				LOG.printDbg("Confirm : "+message+", "+result);
				AlertDialog.Builder builder = new AlertDialog.Builder(OpenAppActivity.this);
				// The dialog cannot be cancelled, so only one of the two buttons settles the
				// script's result: confirm on the first, cancel on the second.
				builder.setMessage(message).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
						dialog.dismiss();
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					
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
			
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
				LOG.printDbg("onCreateWindow");
				// Each script-opened window gets a new WebView with its own WebViewClientClass, so
				// its links pass through the same routing, and creating that client also shows the
				// progress dialog.
				mWebviewPop = new WebView(getApplicationContext());
				
				mWebviewPop.getSettings().setUserAgentString(mWebviewPop.getSettings().getUserAgentString());
				
				mWebviewPop.setVerticalScrollBarEnabled(false);
				mWebviewPop.setHorizontalScrollBarEnabled(false);
				mWebviewPop.getSettings().setJavaScriptEnabled(true);
				mWebviewPop.getSettings().setSavePassword(false);
				mWebviewPop.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				mWebviewPop.getSettings().setSupportMultipleWindows(true);
				mWebviewPop.setWebViewClient(new WebViewClientClass());
				mWebviewPop.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onCloseWindow(WebView window) {
						LOG.printDbg("onCreateWindow onCloseWindow");
						// Acts only when a popup is still tracked and visible, so a popup already
						// removed by back or root-host navigation is not removed again.
						if (mWebviewPop != null && mWebviewPop.getVisibility() == View.VISIBLE) {
							mWebviewPop.setVisibility(View.GONE);
							((RelativeLayout) findViewById(R.id.mainView)).removeView(mWebviewPop);
							mWebviewPop = null;
						}
						super.onCloseWindow(window);
					}
				});
				mWebviewPop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				((RelativeLayout) findViewById(R.id.mainView)).addView(mWebviewPop);
				// The popup is added full size over the main view and then handed to the WebView
				// engine through the transport message; the new window's content loads only after
				// sendToTarget.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(mWebviewPop);
				resultMsg.sendToTarget();
				return true;
			}
			
		});
		
		LOG.printDbg("url == > " + open_url);
		mainView.loadUrl(open_url);		
	}
	
	private class WebViewClientClass extends WebViewClient {
	    /**
	     * Shows the shared progress dialog and creates it on first use, so the spinner appears as
	     * soon as a WebView is wired up, before any page starts.
	     */
	    public WebViewClientClass(){
	    	 if(customDialog == null) {
	    		 customDialog = CustomProgressDialog.show(OpenAppActivity.this, "", "", true, true, null);
	    		 customDialog.setCancelable(false);
	    	 }
	    	 if(!customDialog.isShowing()) {
	    		 customDialog.show();
	    	 }
	    }
	    
	   	@Override
	   	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
	   		LOG.printDbg("onFormResubmission dontResend : " + dontResend + " , resend : " + resend);
	   		// When a page that came from a form submission is reloaded, the POST data is resent
	   		// without asking the user.
	   		resend.sendToTarget();
	   	}
	    
	   	@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	LOG.printDbg("shouldOverrideUrlLoading URL : " + url);
	    	String host = Uri.parse(url).getHost();
	    	
	    	if (host != null) {
		    	LOG.printDbg("host : " + host);
		    	
		    	// Reaching the site's root host closes any visible popup, but the link still goes
		    	// on through the checks below.
		    	if (host.equals(Uri.parse(PublicDefine.RootUrl).getHost())) {
		    		if(mWebviewPop != null && mWebviewPop.getVisibility() == View.VISIBLE) {
						mWebviewPop.setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.mainView)).removeView(mWebviewPop);
						mWebviewPop = null;
	
					}
	    		}
	    		
	    		// facebook 로그인
		    	if(host.equals("m.facebook.com")) {
		    		LOG.printDbg("host : " + host + " return false");
		    		return false;
		    	}
		    	
		    	// 카카오톡 로그인
		    	else if(host.equals("accounts.kakao.com")) {
		    		LOG.printDbg("host : " + host + " return false");
		    		return false;
		    	}
		    	
		    	// 구글 로그인
		    	else if(host.equals("accounts.google.com")) {
		    		LOG.printDbg("host : " + host + " return false");
		    		return false;
		    	}
		    	
		    	// 네이버 로그인
		    	else if(host.equals("nid.naver.com")) {
		    		LOG.printDbg("host : " + host + " return false");
		    		return false;
		    	}
	    	}
	    	
	    	// Set once an intent: link has been rewritten to an app URL or a store URL, so that
	    	// the final step opens it with ACTION_VIEW.
	    	boolean isIntent = false;
	    	
    		// Loading the link by hand keeps it in this same WebView; the spinner is cancelled
    		// below and shown again by onPageStarted.
    		if( url.startsWith("http:") || url.startsWith("https:") ) {
    			view.loadUrl(url);
    		}
    		else {

	    		if( url.indexOf("intent://") > -1 || url.indexOf("intent:kakaolink:") > -1 || url.indexOf("intent:storylink:") > -1 ) {
	    			int intentIdx = url.indexOf(INTENT_PROTOCOL_INTENT);
	        		int schemeIdx = url.indexOf(INTENT_PROTOCOL_SCHEME);// scheme marker start
	        		int schemeValueIdx = schemeIdx+8; // scheme value start
	        		int packageIdx = url.indexOf(INTENT_PROTOCOL_PACKAGE);
	        		int packageValueIdx = packageIdx+9; // package value start
	        		int endIdx = url.indexOf(INTENT_PROTOCOL_END);
	        		// a link missing its #Intent;, package or end, or with them in another order, is not followed
	        		if (intentIdx < INTENT_PROTOCOL_START.length() || packageIdx < schemeValueIdx || endIdx < packageValueIdx) return true;

	        		String msg    = url.substring(INTENT_PROTOCOL_START.length(), intentIdx);
	        		LOG.printDbg("intent://필터링 msg : " + msg);
	        		
	        		String sch    = url.substring(schemeValueIdx, packageIdx);
	        		LOG.printDbg("intent://필터링 sch : " + sch);
	        		
	        		String pack   = url.substring(packageValueIdx, endIdx);
	        		LOG.printDbg("intent://필터링 pack : " + pack);
	        		
	    			url		= sch+":"+msg;
	    			LOG.printDbg("intent://필터링 URL : " + url);
	    			
	        		PackageManager pm = OpenAppActivity.this.getPackageManager();
	        		Intent intent = pm.getLaunchIntentForPackage(pack); 
	        		
	        		// When no launchable app exists for the package, the link is replaced by that
	        		// package's store page; otherwise the rebuilt app URL is kept.
	        		if (intent == null) {
	        			url = GOOGLE_PLAY_STORE_PREFIX + pack;
	        			isIntent = true;
	        		} else {
	        			isIntent = true;
		        	 	url = sch+":"+msg;
	        		}
	    		}

	    		// url contains sms
	    		int url_q = url.indexOf("sms:");
	        	// This check also sees links rebuilt from intent: above. Text after the first
	        	// "body=" is URL-decoded, so "sms:?&body=hi%20there" sends "hi there"; with no
	        	// body= the text is empty.
	        	if (url_q > -1) {
	    			int body = url.indexOf("body=", url_q);
	    			String url_temp = body > -1 ? url.substring(body + 5) : "";
	    			Intent i;
	    			
	    			// From KitKat on, the text is sent as plain text, aimed at the default SMS app
	    			// when one is set and otherwise at any app that accepts it.
	    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // Android 4.4 (kitkat) sms
	    			{
	    				String smsApp = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
	    				i = new Intent(Intent.ACTION_SEND);
	    				i.setType("text/plain");
	    				try {
							url_temp = URLDecoder.decode(url_temp, "UTF-8");
						} 
	    				catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
	    				i.putExtra(Intent.EXTRA_TEXT, url_temp);
	    				if (smsApp != null) {
	    					i.setPackage(smsApp);
	    				}
	    			} 
	    			else {
	    				// Before KitKat, an SMS compose screen is opened through the sms: scheme,
	    				// with the text in the sms_body extra.
	    				i = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
	    				try {
							url_temp = URLDecoder.decode(url_temp, "UTF-8");
	    				} 
	    				catch (UnsupportedEncodingException e) {	
	    					e.printStackTrace();
	    				}
	    				
	    				i.putExtra("sms_body", url_temp);
	    			}
	    			
	    			startActivity(i);
	    			
	    			return true;
	    		}
	    		
	    		// url contains mailto
	    		int url_q_1 = url.indexOf("mailto:");
	        	if (url_q_1 > -1) {
	        		// mailto and tel links go to a mail app and to the dialer. If no app can take
	        		// them, the link is silently dropped, and in either case the WebView does not
	        		// load it.
	        		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
	        		try {
	  			  		startActivity(intent);
	        		} catch (ActivityNotFoundException e) {
	        		}
	  			  	return true;
	        	}
	        	
	        	// url contains tel
	        	int url_q_2 = url.indexOf("tel:");
	        	if (url_q_2 > -1) {
	        		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	        		try {
	      		  		startActivity(intent);
	        		} catch (ActivityNotFoundException e) {
	        		}
	      		  	return true;
	        	}
	       	
	    		// Opens the rebuilt app URL or the store page; a missing handler is ignored.
	    		if (isIntent) {
		    		try {
		    			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    		 	startActivity(i);
		    		} catch (ActivityNotFoundException e) {
		    		} 
		    		return true;
	    		}
	    	}
    		
			// Reached for http and https after loadUrl, and for any other link that matched none
			// of the cases above.
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.cancel();
			}
    		
    		return true;
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	LOG.printDbg("onPageFinished URL : " + url);
			// The page is done, so the shared spinner is closed; onPageStarted opens it again for
			// the next page.
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.cancel();
			}
	    }
	    
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	LOG.printDbg("onPageStarted URL : " + url);
			// Shows the shared spinner again for each new page, including redirects and popup
			// loads.
			if (customDialog != null && !customDialog.isShowing() ) {
				customDialog.show();
			}
		
	    	super.onPageStarted(view, url, favicon);
	    }
	    
	    @Override
		public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm) {
	    	super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}	
	
	/**
	 * Takes a View so that it fits the shape of a click handler, and cancels the spinner first so
	 * that it does not outlive the Activity.
	 */
	public void closeActivity(View view) {
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.cancel();
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(mWebviewPop != null && mWebviewPop.getVisibility() == View.VISIBLE) {
				mWebviewPop.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.mainView)).removeView(mWebviewPop);
				mWebviewPop = null;
				return false;
			}

			if(mainView.canGoBack()) {
				mainView.goBack();
			}
			else {
				finish();
			}
		}
		return false;
	}
	
    
}
