/*
 * Runs the screen that shows an outside page in its own WebView, opened with the URL in the
 * ATV_OPEN_URL extra, and checks its alerts, popup windows, back key and link routing. Popups are
 * requested the way the WebView engine asks for them, through onCreateWindow with a
 * WebViewTransport. They are added to and removed from the mainView layout, and the tests count
 * that layout's children to see whether a popup is open.
 */
package com.selvatra.mvoting;

import static com.selvatra.mvoting.AppDriver.message;
import static com.selvatra.mvoting.AppDriver.nextStarted;
import static com.selvatra.mvoting.AppDriver.shownDialog;
import static com.selvatra.mvoting.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.selvatra.mvoting.activity.OpenAppActivity;
import com.selvatra.mvoting.define.PublicDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J5: the external page screen that the page's atvOpen: alert opens. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppActivityTest {
    private OpenAppActivity screen;
    private WebView page;
    private WebChromeClient chrome;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        // setup takes the activity through create, start and resume, so the page URL is already
        // loaded when a test begins.
        screen = Robolectric.buildActivity(OpenAppActivity.class,
                new Intent().putExtra("ATV_OPEN_URL", "https://agency.example/form")).setup().get();
        page = screen.findViewById(R.id.mainWebView);
        chrome = AppDriver.web(page).getWebChromeClient();
        client = AppDriver.web(page).getWebViewClient();
    }

    private WebView openPopup() {
        // Mimics the engine's new-window request: the transport rides in the message's obj, and
        // onCreateWindow puts the new WebView into it.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        // The message is bound to a main-looper handler so that sending it from the client has a
        // target.
        Message created = Message.obtain(new Handler(Looper.getMainLooper()));
        created.obj = transport;
        chrome.onCreateWindow(page, false, true, created);
        return transport.getWebView();
    }

    @Test
    public void loadsThePageAndCloses() {
        assertEquals("https://agency.example/form", AppDriver.web(page).getLastLoadedUrl());
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showsAlertsAndConfirms() {
        JsPromptResult alert = AppDriver.jsResult();
        // The dialog shows only the text after the colon, and the alert result is confirmed at
        // once rather than on a tap.
        chrome.onJsAlert(page, "", "안내:제출되었습니다", alert);
        assertTrue(alert.getResult());
        assertEquals("제출되었습니다", message(shownDialog()));

        JsPromptResult confirm = AppDriver.jsResult();
        chrome.onJsConfirm(page, "", "제출할까요?", confirm);
        // The negative button cancels the confirm, so the page receives false.
        tap(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.getResult());
    }

    @Test
    public void popupsOpenInThePageAndClose() {
        RelativeLayout mainView = screen.findViewById(R.id.mainView);
        int children = mainView.getChildCount();
        WebView popup = openPopup();
        // A new popup is appended as the last child of mainView, after the views that were already
        // there.
        assertEquals(popup, mainView.getChildAt(children));

        // Closing through the popup's own chrome client removes it and restores the child count.
        AppDriver.web(popup).getWebChromeClient().onCloseWindow(popup);
        assertEquals(children, mainView.getChildCount());

        openPopup();
        // With a popup open, the back key closes the popup instead of finishing the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(children, mainView.getChildCount());
        assertFalse(screen.isFinishing());

        // back on the service's own host closes the popup
        openPopup();
        client.shouldOverrideUrlLoading(page, PublicDefine.RootUrl + "/mvoting/main/main.do");
        assertEquals(children, mainView.getChildCount());

        // With no popup left, the back key finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linksGoToTheirApps() throws Exception {
        // Ordinary web links return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://nid.naver.com/login"));

        // tel: links open the dialer with the number as data, not a direct call.
        client.shouldOverrideUrlLoading(page, "tel:0212345678");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        String intentUrl = "intent://certificate/1#Intent;scheme=sccapp;package=com.seoul.scc;end";
        // As on the main screen, a package that is not installed sends the user to its store page,
        // and an installed one gets the intent's own scheme and path.
        client.shouldOverrideUrlLoading(page, intentUrl);
        assertEquals("market://details?id=com.seoul.scc", nextStarted().getDataString());
        AppDriver.installApp("com.seoul.scc");
        client.shouldOverrideUrlLoading(page, intentUrl);
        assertEquals("sccapp://certificate/1", nextStarted().getDataString());

        // The percent-encoded body is decoded as UTF-8 into the send text.
        client.shouldOverrideUrlLoading(page, "sms:?&body=%EC%95%88%EB%82%B4");
        assertEquals("안내", nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        client.shouldOverrideUrlLoading(page, "mailto:help@seoul.go.kr");
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        client.shouldOverrideUrlLoading(page, "sms:010");
        assertEquals("", nextStarted().getStringExtra(Intent.EXTRA_TEXT));

        client.shouldOverrideUrlLoading(page, "intent://certificate/1#Intent;scheme=sccapp;end"); // no package
        assertNull(nextStarted());
    }

    @Test
    public void linksWithoutTheirAppAreLeft() {
        // From here startActivity throws for intents that nothing resolves; both links are still
        // reported as handled, so the failure is absorbed and the page does not try to load them.
        shadowOf(AppDriver.app()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:0212345678"));
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:help@seoul.go.kr"));
    }
}
