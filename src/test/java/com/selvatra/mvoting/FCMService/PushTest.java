/*
 * Feeds Firebase messages and tokens to whichever service the manifest registers for
 * MESSAGING_EVENT, then checks what the app does with them. That covers the notification it posts,
 * the intent behind it, the stored token, the optional picture and the popup started for
 * pop_views. service() resolves and creates that service fresh for each use, and message() builds
 * a standard payload. notifications() polls the notification manager's shadow because a picture
 * fetch can finish the posting later. Started activities are read through AppDriver.nextStarted
 * and popup dialogs through ShadowDialog.
 */
package com.selvatra.mvoting.FCMService;

import static com.selvatra.mvoting.AppDriver.app;
import static com.selvatra.mvoting.AppDriver.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.selvatra.mvoting.AppDriver;
import com.selvatra.mvoting.R;
import com.selvatra.mvoting.activity.IntroActivity;
import com.selvatra.mvoting.define.PublicDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** J10, J11: push messages and new tokens, handed by the library to the service that answers MESSAGING_EVENT. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String TEXT = "새 투표가 열렸습니다";
    private static final String URL = "https://mvoting.seoul.go.kr/vote/3";

    /** The one service the library resolves for messages and tokens. */
    private static com.google.firebase.messaging.FirebaseMessagingService service() throws Exception {
        // Queries only the app's own package. get(0) throws if no service answers the action,
        // which fails the test before any message is sent.
        String name = app().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName()), 0).get(0).serviceInfo.name;
        // create() runs onCreate, so the service is set up as it would be before the library hands
        // it messages.
        return (com.google.firebase.messaging.FirebaseMessagingService) Robolectric.buildService(
                Class.forName(name).asSubclass(android.app.Service.class)).create().get();
    }

    private static RemoteMessage.Builder message() throws Exception {
        // msg is URL-encoded while url is not, so the TEXT assertions pass only if the service
        // decodes msg.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("msg", URLEncoder.encode(TEXT, "UTF-8")).addData("url", URL);
    }

    /** The notifications shown, once there are as many as the test waits for (a picture is fetched in the background). */
    private static List<Notification> notifications(int count) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // With count 0 the condition holds at once, so a caller checking for no notification sees
        // only what was posted by then.
        AppDriver.settle(() -> shadowOf(manager).getAllNotifications().size() >= count);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void messageShowsNotificationThatOpensTheIntro() throws Exception {
        com.google.firebase.messaging.FirebaseMessagingService service = service();
        service.onMessageReceived(message().build());

        Notification shown = notifications(1).get(0);
        assertEquals("mVoting_notification_channel", shown.getChannelId());
        assertEquals(app().getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(TEXT, shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, shown.getSmallIcon().getResId());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(URL, open.getStringExtra("OPEN_URL"));
        // Without pop_views no activity is started directly; the intro is reached only through the
        // notification's intent.
        assertNull(nextStarted());

        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("msg", "next").build()); // no url
        // Picked by its text rather than its position, so the test does not depend on the order
        // the shadow keeps.
        Notification next = notifications(2).stream().filter(n -> "next".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
        // A message without url still gets the extra, as an empty string rather than null.
        assertEquals("", shadowOf(next.contentIntent).getSavedIntent().getStringExtra("OPEN_URL"));
    }

    @Test
    public void newTokenIsStoredForTheIntro() throws Exception {
        // handleIntent with the NEW_TOKEN action goes through the library's own dispatch to the
        // token callback instead of calling it directly.
        service().handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-9"));
        assertEquals("token-9", app().getSharedPreferences(PublicDefine.SYSTEMINFO, 0).getString(PublicDefine.DEVICE_TOKEN, ""));
    }

    @Test
    public void pictureIsShownWhenItCanBeFetched() throws Exception {
        MockWebServer images = new MockWebServer();
        // MockWebServer answers requests in enqueue order regardless of path, so the first fetch
        // gets this body and the second the 404.
        images.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{(byte) 0x89, 'P', 'N', 'G'})));
        images.enqueue(new MockResponse().setResponseCode(404));
        images.start();
        try {
            service().onMessageReceived(message().addData("img_url", images.url("/push/1.png").toString()).build());
            // Waiting for the first notification before sending the second message keeps the two
            // fetches in that order.
            assertTrue(notifications(1).get(0).extras.containsKey(Notification.EXTRA_PICTURE));

            service().onMessageReceived(message().addData("img_url", images.url("/push/gone.png").toString()).build());
            List<Notification> all = notifications(2);
            assertEquals(2, all.size());
            // A failed fetch still posts its notification, only without a picture.
            assertEquals(1, all.stream().filter(n -> n.extras.containsKey(Notification.EXTRA_PICTURE)).count());
        } finally {
            images.shutdown();
        }
    }

    @Test
    public void messageWithoutTextShowsNothing() throws Exception {
        // Carries url and pop_views but no msg, and neither a notification nor the popup follows.
        service().onMessageReceived(new RemoteMessage.Builder("sender").addData("url", URL).addData("pop_views", "Y").build());
        assertTrue(notifications(0).isEmpty());
        assertNull(nextStarted());
    }

    @Test
    public void popViewsAlsoOpensThePopup() throws Exception {
        // A lower-case y is enough to start the popup.
        service().onMessageReceived(message().addData("pop_views", "y").build());
        Intent popup = nextStarted();
        assertEquals(FCMPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(URL, popup.getStringExtra("url"));

        FCMPopupActivity withUrl = Robolectric.buildActivity(FCMPopupActivity.class, popup).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The popup intent comes from the service, and its dialog shows TEXT decoded.
        assertEquals(TEXT, ((TextView) dialog.findViewById(R.id.dialogMsg)).getText().toString());
        assertEquals("닫기", ((Button) dialog.findViewById(R.id.btn_dial_confirm)).getText().toString());
        Button view = dialog.findViewById(R.id.btn_dial_cancel);
        assertEquals("바로 보기", view.getText().toString());
        view.performClick();
        Intent toIntro = nextStarted();
        assertEquals(IntroActivity.class.getName(), toIntro.getComponent().getClassName());
        assertEquals(URL, toIntro.getStringExtra("OPEN_URL"));
        assertTrue(withUrl.isFinishing());

        FCMPopupActivity textOnly = Robolectric.buildActivity(FCMPopupActivity.class,
                new Intent(app(), FCMPopupActivity.class).putExtra("msg", "%EC%95%88%EB%82%B4")).setup().get();
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals("안내", ((TextView) single.findViewById(R.id.dialogMsg)).getText().toString());
        // With no url the second button is hidden, leaving only the one that closes.
        assertEquals(View.GONE, single.findViewById(R.id.btn_dial_cancel).getVisibility());
        single.findViewById(R.id.btn_dial_confirm).performClick();
        assertFalse(single.isShowing());
        assertTrue(textOnly.isFinishing());
    }
}
