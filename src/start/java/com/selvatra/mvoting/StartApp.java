/*
 * Drives one cold start under Robolectric. A stub server and AppDriver supply the environment, a
 * push token reaches the app's messaging service, IntroActivity goes through the permission grant,
 * and the MainActivity it starts is inspected, each step printed through say.
 */
package com.selvatra.mvoting;

import static com.selvatra.mvoting.AppDriver.app;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.selvatra.mvoting.activity.IntroActivity;
import com.selvatra.mvoting.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.VotingServiceStub;

/**
 * The start: the app under Robolectric against the stubs/ server. A push token arrives as the host
 * delivers it, the launcher starts IntroActivity, the user grants READ_PHONE_STATE, and the run
 * prints what the screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Made before any activity, so the version check and log requests sent during start-up
        // reach the stub.
        VotingServiceStub server = AppDriver.server(); // also points the log server at the stub

        // The host hands a new token to the service that answers MESSAGING_EVENT.
        ResolveInfo messaging = app().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName()), 0).get(0);
        // The service class comes from the manifest match, not from a name in this code; with no
        // match, get(0) throws IndexOutOfBoundsException.
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(
                Class.forName(messaging.serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create().get();
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "start-token-1"));
        say("push token delivered to " + messaging.serviceInfo.name);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), IntroActivity.class);
        // setup() runs create, start, post-create, resume and visible, so the intro has asked for
        // the permission by the next line.
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup();
        say("screen: IntroActivity, asking for READ_PHONE_STATE");
        // The answer is given while the intro is paused, and the intro is resumed after it, the
        // order a system permission screen would produce.
        intro.pause();
        AppDriver.answerTedPermission(true);
        intro.resume();
        say("READ_PHONE_STATE granted");

        // Returns the intent the intro used to start MainActivity; the main screen is built from
        // that same intent, so extras such as OPEN_URL reach it.
        Intent toMain = AppDriver.awaitStarted(MainActivity.class);
        say("version check: " + server.hitsFor("appLastVersionSelectAjax.do"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        AppDriver.settle();
        say("screen: MainActivity (OPEN_URL=" + toMain.getStringExtra("OPEN_URL") + ")");
        ShadowPostingWebView web = AppDriver.web((WebView) main.get().findViewById(R.id.main_web_view));
        say("WebView POST " + web.postedUrl);
        say("  data: " + web.postedData);
        say("  page: " + fetch(web.postedUrl, web.postedData));
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing())
            say("dialog: " + ShadowAlertDialog.getLatestAlertDialog());
        say("log server received: " + server.hitsFor("/wlo/Logging"));
    }

    /** What the WebView's engine would load for the post. */
    private static String fetch(String url, String data) throws Exception {
        // The cast needs an http or https URL, and setDoOutput turns the request into a POST with
        // the body written below.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The reply is read only after the body stream is closed; readAllBytes needs Java 9 or
            // later.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
