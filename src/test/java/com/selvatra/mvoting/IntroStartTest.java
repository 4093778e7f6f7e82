/*
 * Follows the launcher start of the intro through the permission answer, the push token and the
 * version check, ending at the main screen or an update dialog. launch() builds the intro, answers
 * the permission prompt through AppDriver and returns the controller for later finish checks.
 * storeToken() saves a token first, and with it in place the intro goes on without waiting for a
 * registration broadcast. VotingServiceStub records each request and supplies the version reply
 * from fields that each test sets.
 */
package com.selvatra.mvoting;

import static com.selvatra.mvoting.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvatra.mvoting.FCMService.FirebaseInstanceIDService;
import com.selvatra.mvoting.activity.IntroActivity;
import com.selvatra.mvoting.activity.MainActivity;
import com.selvatra.mvoting.define.PublicDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.VotingServiceStub;

/** J1: the launcher start through the permission, the push token and the version check. */
@RunWith(RobolectricTestRunner.class)
public class IntroStartTest {
    private VotingServiceStub server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
    }

    private ActivityController<IntroActivity> launch(Intent intent, boolean grant) {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, intent).setup();
        // The permission is answered while the intro is paused, and the resume after lets it act
        // on that answer.
        intro.pause();
        AppDriver.answerTedPermission(grant);
        intro.resume();
        return intro;
    }

    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), IntroActivity.class);
    }

    private void storeToken() {
        // setupService creates the service, and onNewToken is called directly to store token-1.
        Robolectric.setupService(FirebaseInstanceIDService.class).onNewToken("token-1");
    }

    @Test
    public void startWithStoredTokenChecksVersionAndOpensMainScreen() throws Exception {
        storeToken();
        launch(launcher().putExtra("OPEN_URL", "https://mvoting.seoul.go.kr/vote/1"), true);

        Intent main = AppDriver.awaitStarted(MainActivity.class);
        assertEquals("https://mvoting.seoul.go.kr/vote/1", main.getStringExtra("OPEN_URL"));
        // The version request carries the OS code and PublicDefine.API_KEY.
        VotingServiceStub.Hit check = server.hitsFor("/mvoting/app/appLastVersionSelectAjax.do").get(0);
        assertEquals("AND", check.param("os_se_code"));
        assertEquals(PublicDefine.API_KEY, check.param("api_key"));

        // a link without the extra: RootUrl + the link's path
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mvoting.seoul.go.kr/vote/7?x=1")), true);
        // The link's host and query are dropped: vote/7?x=1 becomes RootUrl followed by /vote/7.
        assertEquals(PublicDefine.RootUrl + "/vote/7", AppDriver.awaitStarted(MainActivity.class).getStringExtra("OPEN_URL"));
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() throws Exception {
        storeToken();
        server.lastVersion = "3.2.2";
        server.marketUrl = "market://details?id=com.selvatra.mvoting";

        ActivityController<IntroActivity> intro = launch(launcher(), true);
        android.app.AlertDialog optional = AppDriver.awaitDialog();
        assertEquals("취소", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancelling the optional update goes on to the main screen.
        AppDriver.tap(optional, DialogInterface.BUTTON_NEGATIVE);
        AppDriver.awaitStarted(MainActivity.class);

        intro = launch(launcher(), true);
        // Accepting sends ACTION_VIEW for marketUrl and finishes the intro.
        AppDriver.tap(AppDriver.awaitDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent market = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(server.marketUrl, market.getDataString());
        assertTrue(intro.get().isFinishing());

        server.updateEssential = "Y";
        intro = launch(launcher(), true);
        android.app.AlertDialog essential = AppDriver.awaitDialog();
        assertEquals("종료", essential.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // With updateEssential Y the negative button finishes the intro and nothing is started.
        AppDriver.tap(essential, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(intro.get().isFinishing());
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void rejectedOrFailedVersionCheckGoesOnToMainScreen() throws Exception {
        storeToken();
        server.versionResultCode = "error";
        launch(launcher(), true);
        AppDriver.awaitStarted(MainActivity.class);
        // A rejected reply is not retried, so the server sees exactly one version request.
        assertEquals(1, server.hitsFor("appLastVersionSelectAjax.do").size());

        // Nothing is expected to listen on port 1 of the loopback address, so the request fails
        // and the intro must still go on.
        PublicDefine.RootUrl = "http://127.0.0.1:1";
        launch(launcher(), true);
        AppDriver.awaitStarted(MainActivity.class);
    }

    @Test
    public void withoutTokenRegistrationBroadcastStoresItAndGoesOn() throws Exception {
        launch(launcher(), true);
        AppDriver.settle();
        // Without a stored token the intro waits, so nothing has started after settling.
        assertNull(AppDriver.nextStarted());
        SharedPreferences system = app().getSharedPreferences(PublicDefine.SYSTEMINFO, 0);
        assertNotEquals("", system.getString(PublicDefine.DEVICE_KEY, "")); // Firebase installation id

        // Once the registrationComplete broadcast arrives, the intro stores its token in both
        // preference files and goes on.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("registrationComplete").putExtra("token", "token-2"));
        AppDriver.awaitStarted(MainActivity.class);
        assertEquals("token-2", system.getString(PublicDefine.DEVICE_TOKEN, ""));
        assertEquals("token-2", app().getSharedPreferences(MainActivity.class.getSimpleName(), 0).getString("registration_id", ""));
    }

    @Test
    public void deniedPermissionShowsClosingDialog() throws Exception {
        ActivityController<IntroActivity> intro = launch(launcher(), false);
        android.app.AlertDialog closing = AppDriver.shownDialog();
        assertEquals(app().getString(R.string.app_name), shadowOf(closing).getTitle().toString());
        AppDriver.tap(closing, DialogInterface.BUTTON_POSITIVE);
        assertTrue(intro.get().isFinishing());
        // A denial means no request reaches the server.
        assertTrue(server.hits.isEmpty());
    }
}
