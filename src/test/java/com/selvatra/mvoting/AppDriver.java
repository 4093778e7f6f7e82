package com.selvatra.mvoting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.selvatra.mvoting.activity.MainActivity;
import com.selvatra.mvoting.define.PublicDefine;
import com.zenrerix.android.applogging.WLAppTrackLogging;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import stubs.VotingServiceStub;

/**
 * Drives the app the way its host and user do, against the stubs/ server on 127.0.0.1.
 */
public final class AppDriver {
    private static VotingServiceStub server;

    /** Starts the server once and points the app's settings at it. */
    public static VotingServiceStub server() throws Exception {
        if (server == null) {
            server = new VotingServiceStub();
            server.start();
        }
        String base = server.baseUrl();
        PublicDefine.RootUrl = base;
        PublicDefine.HOME = base + "/mvoting/main/main.do";
        PublicDefine.INITCALL = base + "/mvoting/app/appInit.do";
        PublicDefine.VERSIONCALL = base + "/mvoting/app/appLastVersionSelectAjax.do";
        PublicDefine.HOTISSUE = base + "/mvoting/voting/hotissue/selectPageListHotissue.do";
        // the log server is a setting of logging's first start: the app's later start keeps it
        resetLogging();
        WLAppTrackLogging.startLogging(app(), "app.A017.mvoting.seoul.go.kr", base + "/wlo/Logging");
        server.hits.clear();
        server.lastVersion = "3.1.6";
        server.updateEssential = "N";
        server.versionResultCode = "ok";
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.selvatra.mvoting.tedpermissionprovider");
        return server;
    }

    /**
     * Logging as before the app's first start: the sender threads that earlier starts left have
     * ended (a record they held has reached the server), and no record, setting or cookie is left.
     */
    public static void resetLogging() throws InterruptedException {
        Queue<?> queue = ReflectionHelpers.getStaticField(WLAppTrackLogging.class, "queue");
        WLAppTrackLogging.setIsRunningFalse();
        for (int i = 0; ; i++) {
            synchronized (queue) {
                queue.clear();
                queue.notifyAll(); // a waiting sender sees the empty queue and ends
            }
            Thread sender = sender();
            if (sender == null) break;
            if (i == 200) throw new AssertionError("a log sender did not stop");
            sender.join(100);
        }
        for (String field : new String[]{"instance", "baseURI", "defaultData", "customCookies"})
            ReflectionHelpers.setStaticField(WLAppTrackLogging.class, field, null);
    }

    /** A sender of this sandbox's logging (another sandbox's sends to its own server). */
    private static Thread sender() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : thread.getValue())
                if (frame.getClassName().equals(WLAppTrackLogging.class.getName()) && frame.getMethodName().equals("run")
                        && thread.getKey().getContextClassLoader() == WLAppTrackLogging.class.getClassLoader())
                    return thread.getKey();
        return null;
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Lets the main looper run until the app starts an activity of the class, or fails after 10 s. */
    public static Intent awaitStarted(Class<? extends Activity> cls) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent = nextStarted();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName()))
                return intent;
            Thread.sleep(20);
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Runs the main looper for a while, with time for background calls to come back. */
    public static void settle() throws InterruptedException {
        settle(20, () -> false);
    }

    /** Runs the main looper until the app has done what the test waits for, or for 10 s at most. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        settle(200, done);
    }

    private static void settle(int steps, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * The user answers TedPermission's request, which the app started, for all it asked: 확인 on
     * the rationale, then the system's grant or deny, then 앱 닫기 on a denial's dialog. A permission
     * granted before needs no answer.
     */
    public static void answerTedPermission(boolean grant) {
        Intent request = nextStarted();
        ActivityController<TedPermissionActivity> ted = Robolectric.buildActivity(TedPermissionActivity.class, request).setup();
        if (ted.get().isFinishing()) return; // granted before: Ted answers at once
        tapTedDialog();
        nextStarted(); // the system's permission screen
        String[] asked = shadowOf(ted.get()).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grant) shadowOf(app()).grantPermissions(asked[i]);
        }
        ted.get().onRequestPermissionsResult(TedPermissionActivity.REQ_CODE_PERMISSION_REQUEST, asked, results);
        if (!grant) tapTedDialog();
    }

    private static void tapTedDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another app, with a launcher screen, is installed on the device. */
    public static void installApp(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /** The user grants a permission the activity asked for with the request code. */
    public static void grant(Activity activity, int requestCode, String permission) {
        shadowOf(app()).grantPermissions(permission);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity as IntroActivity opens it. */
    public static ActivityController<MainActivity> main(String openUrl) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("OPEN_URL", openUrl)).setup();
    }

    public static ShadowPostingWebView web(WebView view) {
        return Shadow.extract(view);
    }

    public static ShadowPostingWebView web(Activity activity, int id) {
        return web((WebView) activity.findViewById(id));
    }

    /** A page's alert, confirm or prompt result; getResult() tells confirm from cancel. */
    public static JsPromptResult jsResult() {
        return new JsPromptResult(result -> { });
    }

    /** A navigation request of the page. */
    public static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(AppDriver.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    /** The dialog that a background call's reply shows, within 10 s. */
    public static android.app.AlertDialog awaitDialog() throws InterruptedException {
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shownDialog();
    }

    /** The newest android.app.AlertDialog, which must be showing. */
    public static android.app.AlertDialog shownDialog() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no dialog is showing");
        return dialog;
    }

    public static String message(android.app.AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    public static void tap(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
