/*
 * Calls MainActivity's WebChromeClient and download listener directly, as the WebView would when
 * the page uses alert, confirm, prompt, window.open, a file input or a download. It then checks
 * the dialogs, started intents, page callbacks, clipboard and download requests that result. setUp
 * starts the stub server through AppDriver, builds MainActivity with an empty OPEN_URL and takes
 * the chrome client from its main WebView's shadow. Results are read through Robolectric shadows:
 * nextStarted pops the next started intent, and shownDialog takes the newest alert dialog, failing
 * if it is not showing.
 */
package com.selvatra.mvoting;

import static com.selvatra.mvoting.AppDriver.app;
import static com.selvatra.mvoting.AppDriver.message;
import static com.selvatra.mvoting.AppDriver.nextStarted;
import static com.selvatra.mvoting.AppDriver.shownDialog;
import static com.selvatra.mvoting.AppDriver.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.selvatra.mvoting.activity.MainActivity;
import com.selvatra.mvoting.activity.OpenAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** J3: what the page asks of the app through alert, confirm, prompt, window.open, file inputs and downloads. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private MainActivity main;
    private WebView mainWebView;
    private WebChromeClient chrome;

    @Before
    public void setUp() throws Exception {
        // This also points the app's URLs at the stub server and sets its reported version to
        // 3.1.6, which the appVersion alert below expects.
        AppDriver.server();
        main = AppDriver.main("").get();
        mainWebView = main.findViewById(R.id.main_web_view);
        // Popups get their own chrome client, which the popup test reads from the popup WebView.
        chrome = AppDriver.web(mainWebView).getWebChromeClient();
    }

    /**
     * The alert text picks a branch in the app. Every branch tested here confirms the JsResult at
     * once, before any dialog is answered, and the assertion checks that.
     */
    private JsPromptResult alert(String text) {
        JsPromptResult result = AppDriver.jsResult();
        chrome.onJsAlert(mainWebView, "", text, result);
        assertTrue(text + " is confirmed", result.getResult());
        return result;
    }

    @Test
    public void alertMessagesDoWhatTheirBranchSays() throws Exception {
        // confirm:appClose shows a dialog with a fixed message. Tapping its negative button only
        // dismisses it.
        alert("confirm:appClose");
        android.app.AlertDialog close = shownDialog();
        assertEquals("“확인 시”App 이 종료됩니다", message(close));
        tap(close, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(close.isShowing());

        // The mk:, brsOpen: and atvOpen: prefixes are stripped and the rest is used as a URL. The
        // market link becomes intent data, brsOpen starts an ACTION_VIEW intent, and atvOpen
        // starts OpenAppActivity with the URL in the ATV_OPEN_URL extra.
        alert("mk:market://details?id=com.other");
        assertEquals("market://details?id=com.other", nextStarted().getDataString());
        alert("brsOpen:https://news.example/1");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/1", browser.getDataString());
        alert("atvOpen:https://agency.example/form");
        Intent open = nextStarted();
        assertEquals(OpenAppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://agency.example/form", open.getStringExtra("ATV_OPEN_URL"));

        // appVersion answers by loading a javascript: URL into the WebView. The version in it
        // matches the stub server's lastVersion.
        alert("appVersion");
        assertEquals("javascript:fnAppVersion('3.1.6')", AppDriver.web(mainWebView).getLastLoadedUrl());

        // After the reset, any alert dialog would be new, so the null check shows that imgUpload
        // shows no dialog and starts no activity.
        ShadowAlertDialog.reset();
        alert("imgUpload");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(nextStarted());

        // notice: shows the text after the prefix as the dialog message.
        alert("notice:투표가 마감되었습니다");
        assertEquals("투표가 마감되었습니다", message(shownDialog()));
    }

    @Test
    public void citizenCardMessagesShowTheirDialogs() throws Exception {
        // The citizen-card messages are matched on their whole text. Installing the package gives
        // it a launcher activity, so the issue dialog's positive button can start that app.
        AppDriver.installApp("com.seoul.scc");
        alert("알림:서울시민카드 앱에서 인증서를 발급받으신 후, 다시 시도해 주세요.");
        android.app.AlertDialog issue = shownDialog();
        assertEquals("서울시민카드 앱에서 인증서를 발급받으신 후, 다시 시도해 주세요.", message(issue));
        tap(issue, DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.seoul.scc", nextStarted().getComponent().getPackageName());

        // An error text that includes its code is shown unchanged as the dialog message.
        String error = "통합인증 시도 중 에러가 발생하였습니다. \n잠시 후 다시 시도하여 주시기 바랍니다. \n에러 코드 :9001";
        alert(error);
        assertEquals(error, message(shownDialog()));

        String web = "시민카드 인증이 원활하지 않습니다.\nweb으로 이용부탁드립니다.";
        // The WebView is given a history entry before this alert. Only the action of the intent
        // started by the positive button is asserted, not its URL.
        AppDriver.web(mainWebView).pushEntryToHistory("https://mvoting.seoul.go.kr/vote/1");
        alert(web);
        android.app.AlertDialog toWeb = shownDialog();
        assertEquals(web, message(toWeb));
        tap(toWeb, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void confirmSplitsItsTextAndPromptCopies() {
        JsPromptResult yes = AppDriver.jsResult();
        // Confirm text is split on ||: message, positive label, negative label. With no separator
        // the positive label defaults to 확인. The JsPromptResult records which button was tapped.
        chrome.onJsConfirm(mainWebView, "", "투표하시겠습니까?||예||아니오", yes);
        android.app.AlertDialog confirm = shownDialog();
        assertEquals("투표하시겠습니까?", message(confirm));
        assertEquals("아니오", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        tap(confirm, DialogInterface.BUTTON_POSITIVE);
        assertTrue(yes.getResult());

        JsPromptResult no = AppDriver.jsResult();
        chrome.onJsConfirm(mainWebView, "", "삭제할까요?", no);
        android.app.AlertDialog plain = shownDialog();
        assertEquals("확인", plain.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tap(plain, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(no.getResult());

        // Prompt shows its default value in an EditText. The positive button copies that value to
        // the clipboard as the first item of the primary clip.
        chrome.onJsPrompt(mainWebView, "", "주소 복사", "https://mvoting.seoul.go.kr/vote/3", AppDriver.jsResult());
        android.app.AlertDialog prompt = shownDialog();
        assertEquals("https://mvoting.seoul.go.kr/vote/3", ((EditText) shadowOf(prompt).getView()).getText().toString());
        tap(prompt, DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://mvoting.seoul.go.kr/vote/3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void popupWindowHandlesAlertsAndCloses() {
        // onCreateWindow takes a WebViewTransport in the Message's obj, as WebView does for
        // window.open. The app fills it with a new WebView shown in a dialog and returns true to
        // accept the popup.
        WebView.WebViewTransport transport = mainWebView.new WebViewTransport();
        Message created = Message.obtain(new Handler(Looper.getMainLooper()));
        created.obj = transport;
        assertTrue(chrome.onCreateWindow(mainWebView, false, true, created));
        WebView popup = transport.getWebView();
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());

        WebChromeClient popupChrome = AppDriver.web(popup).getWebChromeClient();
        JsPromptResult login = AppDriver.jsResult();
        // The popup's own chrome client handles user_id: by storing the value on MainActivity, so
        // a value sent from the popup reaches the main activity. It handles info: by showing a
        // message dialog.
        popupChrome.onJsAlert(popup, "", "user_id:park", login);
        assertTrue(login.getResult());
        assertEquals("park", main.getUserID());
        popupChrome.onJsAlert(popup, "", "info:저장되었습니다", AppDriver.jsResult());
        assertEquals("저장되었습니다", message(shownDialog()));

        // The page's window.close reaches onCloseWindow, which dismisses the popup's dialog.
        popupChrome.onCloseWindow(popup);
        assertFalse(window.isShowing());

        // A second popup is closed with the back key, which also dismisses its dialog.
        Message again = Message.obtain(new Handler(Looper.getMainLooper()));
        again.obj = mainWebView.new WebViewTransport();
        chrome.onCreateWindow(mainWebView, false, true, again);
        Dialog second = ShadowDialog.getLatestDialog();
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(second.isShowing());
    }

    @Test
    public void fileChooserHandsGalleryAndCameraResultsToPage() {
        // The callback stores whatever the app hands to the page, and the AtomicReference lets the
        // method reference write it.
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        ValueCallback<Uri[]> callback = chosen::set;

        // Item 0 of the chooser dialog starts an ACTION_CHOOSER intent. The URI from the result's
        // data goes to the page as a one-element array.
        chrome.onShowFileChooser(mainWebView, callback, null);
        android.app.AlertDialog choose = shownDialog();
        shadowOf(choose).clickOnItem(0);
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen.get());

        // Item 1 first asks for permissions, with one request code each: per2 for camera, per3 for
        // storage. Only after both grants does ACTION_IMAGE_CAPTURE start, carrying an
        // EXTRA_OUTPUT URI.
        chrome.onShowFileChooser(mainWebView, callback, null);
        shadowOf(shownDialog()).clickOnItem(1);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        AppDriver.grant(main, MainActivity.per2, Manifest.permission.CAMERA);
        AppDriver.grant(main, MainActivity.per3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The page later gets this same URI, so the app keeps it from starting the camera until
        // the result arrives.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null); // the photo is where it was to go
        assertArrayEquals(new Uri[]{photo}, chosen.get());

        // The callback is preset to a non-null empty array, so the null after cancelling shows the
        // app answered the page with null instead of leaving the chooser unanswered.
        chosen.set(new Uri[0]);
        chrome.onShowFileChooser(mainWebView, callback, null);
        shownDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chosen.get());
    }

    @Test
    public void downloadIsEnqueuedWithCookieAndUserAgent() {
        // The cookie is set for the download URL first, and the request is expected to carry it as
        // a cookie header. The title comes from the content disposition's filename, and the
        // user-agent argument becomes the User-Agent header. Exactly one request is enqueued.
        String url = "https://mvoting.seoul.go.kr/files/result.pdf";
        CookieManager.getInstance().setCookie(url, "JSESSIONID=abc");
        AppDriver.web(mainWebView).getDownloadListener()
                .onDownloadStart(url, "agent-1", "attachment; filename=\"result.pdf\"", "application/pdf", 100);

        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertEquals("result.pdf", shadowOf(request).getTitle().toString());
        List<Pair<String, String>> headers = shadowOf(request).getRequestHeaders();
        assertTrue(headers.contains(Pair.create("cookie", "JSESSIONID=abc")));
        assertTrue(headers.contains(Pair.create("User-Agent", "agent-1")));
    }
}
