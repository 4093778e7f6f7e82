/*
 * Runs the older intro and its GCM services under Robolectric. This covers registration, the
 * version check against VotingServiceStub, the update dialogs, the Play services and phone-state
 * checks, and GCM messages with their notification and popup. ShadowGooglePlayServicesUtil's
 * static availability decides what the intro sees from Play services, so setUp restores it along
 * with PINCODE and the phone-state grant. intro() launches with a fixed OPEN_URL and settles, and
 * services are looked up by action in the app's manifest. Reply fields set on the stub stay set
 * for later launches within the same test.
 */
package com.selvatra.mvoting.GCMService;

import static com.selvatra.mvoting.AppDriver.app;
import static com.selvatra.mvoting.AppDriver.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.iid.InstanceID;
import com.selvatra.mvoting.AppDriver;
import com.selvatra.mvoting.IntroActivity;
import com.selvatra.mvoting.R;
import com.selvatra.mvoting.activity.MainActivity;
import com.selvatra.mvoting.define.PublicDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import stubs.VotingServiceStub;

/** J13: the older version's intro and its GCM push path. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServicesUtil.class, instrumentedPackages = "com.google.android.gms.common")
public class OlderVersionTest {
    private static final String URL = "https://mvoting.seoul.go.kr/vote/4";
    private VotingServiceStub server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        // The field is static and a test below changes it, so each test starts from an available
        // state.
        ShadowGooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
        PublicDefine.PINCODE = "";
        // The intro needs READ_PHONE_STATE; one test revokes it again later.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private ActivityController<IntroActivity> intro() throws InterruptedException {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class,
                new Intent(app(), IntroActivity.class).putExtra("OPEN_URL", URL)).setup();
        AppDriver.settle();
        return intro;
    }

    private static Service service(String action) throws Exception {
        String name = app().getPackageManager().queryIntentServices(new Intent(action).setPackage(app().getPackageName()), 0).get(0).serviceInfo.name;
        // The action intent is also handed to buildService. create() runs onCreate but not
        // onStartCommand, which callers invoke themselves.
        return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), new Intent(action)).create().get();
    }

    /** The host runs the registration service the app started; its token is broadcast. */
    private static void runRegistration() {
        // Robolectric records started services without running them, so the next one is taken from
        // the shadow and must be the registration service.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Calling onHandleIntent directly runs the registration on the test thread instead of an
        // IntentService worker.
        Robolectric.buildService(GCMRegistrationIntentService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void oldIntroRegistersChecksVersionAndOpensMainScreen() throws Exception {
        // The device id set here is what the intro must store as DEVICE_KEY.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
        intro();
        runRegistration();

        Intent main = AppDriver.awaitStarted(MainActivity.class);
        assertEquals(URL, main.getStringExtra("OPEN_URL"));
        // The expected token is asked of InstanceID with the same sender and scope, so the test
        // never fixes its value.
        String token = InstanceID.getInstance(app()).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        // The token lands in two stores, the MainActivity-named preferences and SYSTEMINFO.
        assertEquals(token, app().getSharedPreferences(MainActivity.class.getSimpleName(), 0).getString("registration_id", ""));
        assertEquals(token, app().getSharedPreferences(PublicDefine.SYSTEMINFO, 0).getString(PublicDefine.DEVICE_TOKEN, ""));
        assertEquals("device-1", app().getSharedPreferences(PublicDefine.SYSTEMINFO, 0).getString(PublicDefine.DEVICE_KEY, ""));
        assertNotEquals("", PublicDefine.deviceUuid);
        // The version check is a POST carrying os_se_code AND.
        VotingServiceStub.Hit check = server.hitsFor("appLastVersionSelectAjax.do").get(0);
        assertEquals("POST", check.method);
        assertEquals("AND", check.param("os_se_code"));
    }

    @Test
    public void versionReplyLeadsToUpdateDialogOrMainScreen() throws Exception {
        // With a registration id and app version already stored, the intro starts no registration,
        // as the null check below shows.
        app().getSharedPreferences(MainActivity.class.getSimpleName(), 0).edit()
                .putString("registration_id", "reg-1").putInt("appVersion", 321).commit();
        // This lastVersion makes the intro show an update dialog.
        server.lastVersion = "3.2.2";
        ActivityController<IntroActivity> intro = intro();
        assertNull(shadowOf(app()).getNextStartedService()); // registered before: no new registration
        android.app.AlertDialog update = AppDriver.awaitDialog();
        assertEquals("취소", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancelling the optional dialog goes on to the main screen.
        AppDriver.tap(update, DialogInterface.BUTTON_NEGATIVE);
        AppDriver.awaitStarted(MainActivity.class);

        intro = intro();
        // The positive button opens the stub's market link and finishes the intro.
        AppDriver.tap(AppDriver.awaitDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(server.marketUrl, nextStarted().getDataString());
        assertTrue(intro.get().isFinishing());

        // When the update is essential, the negative button finishes the intro and starts nothing.
        server.updateEssential = "Y";
        intro = intro();
        android.app.AlertDialog essential = AppDriver.awaitDialog();
        assertEquals("종료", essential.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        AppDriver.tap(essential, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(intro.get().isFinishing());
        assertNull(nextStarted());

        // updateEssential is still Y here, yet a version that does not parse still ends in the
        // main screen.
        server.lastVersion = "3.x"; // a malformed reply still goes on
        intro();
        AppDriver.awaitStarted(MainActivity.class);

        // A non-success result code likewise ends in the main screen.
        server.versionResultCode = "error"; // so does a rejected one
        intro();
        AppDriver.awaitStarted(MainActivity.class);
    }

    @Test
    public void missingPlayServicesOrPermissionStopTheStart() throws Exception {
        // SERVICE_MISSING leaves a dialog showing and starts no registration.
        ShadowGooglePlayServicesUtil.availability = ConnectionResult.SERVICE_MISSING;
        intro();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app()).getNextStartedService());

        ShadowGooglePlayServicesUtil.availability = ConnectionResult.API_UNAVAILABLE;
        // API_UNAVAILABLE makes the intro finish instead.
        assertTrue(intro().get().isFinishing());

        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<IntroActivity> denied = intro();
        // The denial is delivered by calling onRequestPermissionsResult directly with request code
        // 1.
        denied.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The closing dialog is titled with the app name, and its positive button finishes the
        // intro.
        android.app.AlertDialog closing = AppDriver.shownDialog();
        assertEquals(app().getString(R.string.app_name), shadowOf(closing).getTitle().toString());
        AppDriver.tap(closing, DialogInterface.BUTTON_POSITIVE);
        assertTrue(denied.get().isFinishing());
    }

    @Test
    public void gcmMessageShowsNotificationAndPopup() throws Exception {
        // The listener answers the GCM RECEIVE action, and onStartCommand is called directly with
        // the message extras.
        GCMListenerService listener = (GCMListenerService) service("com.google.android.c2dm.intent.RECEIVE");
        listener.onStartCommand(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender")
                .putExtra("msg", URLEncoder.encode("결과 발표", "UTF-8")).putExtra("url", URL), 0, 1);

        // Read without waiting, because on this path the notification is already posted when
        // onStartCommand returns.
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("결과 발표", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(URL, open.getStringExtra("OPEN_URL"));

        // Unlike the FCM path, the popup starts here without any pop_views extra.
        Intent popup = nextStarted();
        GCMPopupActivity withUrl = Robolectric.buildActivity(GCMPopupActivity.class, popup).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("결과 발표", ((TextView) dialog.findViewById(R.id.dialogMsg)).getText().toString());
        Button view = dialog.findViewById(R.id.btn_dial_cancel);
        assertEquals("바로 보기", view.getText().toString());
        // The view button passes OPEN_URL on to the next activity and finishes the popup.
        view.performClick();
        assertEquals(URL, nextStarted().getStringExtra("OPEN_URL"));
        assertTrue(withUrl.isFinishing());

        GCMPopupActivity textOnly = Robolectric.buildActivity(GCMPopupActivity.class,
                new Intent(app(), GCMPopupActivity.class).putExtra("msg", "notice")).setup().get();
        Dialog single = ShadowDialog.getLatestDialog();
        single.findViewById(R.id.btn_dial_confirm).performClick();
        assertFalse(single.isShowing());
        assertTrue(textOnly.isFinishing());

        // No url and no from extra are given; startId 2 marks this as the listener's second
        // command.
        listener.onStartCommand(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "next"), 0, 2); // no url
        Notification next = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                .stream().filter(n -> "next".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
        // As on the FCM path, a missing url gives an empty OPEN_URL.
        assertEquals("", shadowOf(next.contentIntent).getSavedIntent().getStringExtra("OPEN_URL"));
    }

    @Test
    public void gcmPictureIsFetchedOrLeftOut() throws Exception {
        okhttp3.mockwebserver.MockWebServer images = new okhttp3.mockwebserver.MockWebServer();
        images.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("PNG"));
        images.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(404));
        images.start();
        try {
            // Each message goes to a new service instance. Both carry the same text, so their
            // notifications differ only by the picture.
            for (String path : new String[]{"/1.png", "/gone.png"})
                service("com.google.android.c2dm.intent.RECEIVE").onStartCommand(new Intent("com.google.android.c2dm.intent.RECEIVE")
                        .putExtra("msg", "photo").putExtra("img_url", images.url(path).toString()), 0, 1);
            NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            // Fetching runs in the background, so the test waits for both. Which message got the
            // body depends on request order, so only the number of pictures is checked.
            AppDriver.settle(() -> shadowOf(manager).getAllNotifications().size() >= 2);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            assertEquals(2, shown.size());
            assertEquals(1, shown.stream().filter(n -> n.extras.containsKey(Notification.EXTRA_PICTURE)).count());
        } finally {
            images.shutdown();
        }
    }

    @Test
    public void tokenRefreshRegistersAgain() throws Exception {
        List<String> tokens = new java.util.ArrayList<>();
        // Registered before the refresh so the broadcast the registration service sends is
        // captured.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tokens.add(intent.getStringExtra("token"));
            }
        }, new android.content.IntentFilter("registrationComplete"));

        // The service answering the InstanceID action starts the registration service from
        // onStartCommand, which runRegistration then checks and runs.
        service("com.google.android.gms.iid.InstanceID").onStartCommand(new Intent("com.google.android.gms.iid.InstanceID"), 0, 1);
        runRegistration();
        AppDriver.settle();
        // List equality means exactly one broadcast, carrying the token InstanceID returns.
        assertEquals(List.of(InstanceID.getInstance(app()).getToken("YOUR_GCM_SENDER_ID", "GCM", null)), tokens);
    }
}
