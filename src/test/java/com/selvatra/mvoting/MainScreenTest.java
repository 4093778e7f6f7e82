/*
 * Builds the main screen under Robolectric and checks what it sends at start, what it leaves
 * registered after it is closed, and how a page's user_id alert updates stored state and the
 * server. Device values are written to the SYSTEMINFO preferences before the screen is built, and
 * the same values come back in the start-up post and the user update. Server requests are checked
 * through the VotingServiceStub's recorded hits.
 */
package com.selvatra.mvoting;

import static com.selvatra.mvoting.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;

import com.selvatra.mvoting.activity.MainActivity;
import com.selvatra.mvoting.define.PublicDefine;
import com.zenrerix.android.applogging.WLAppTrackLogging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.VotingServiceStub;

/** J2: the main screen's INITCALL post and cookie; the page's user_id alert and the user-info update. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenPostsInitCallWithDeviceAndUser() throws Exception {
        AppDriver.server();
        app().getSharedPreferences(PublicDefine.SYSTEMINFO, Context.MODE_PRIVATE).edit()
                .putString(PublicDefine.USER_ID, "kim").putString(PublicDefine.OS_VERSION, "35")
                .putString(PublicDefine.DEVICE_KEY, "key-1").putString(PublicDefine.DEVICE_TOKEN, "token-1").commit();
        String openUrl = PublicDefine.RootUrl + "/vote/1?a=1&b=2";

        // The open URL passed to the screen comes back URL-encoded in the open_url field of the
        // start-up post.
        MainActivity main = AppDriver.main(openUrl).get();

        ShadowPostingWebView web = AppDriver.web(main, R.id.main_web_view);
        assertEquals(PublicDefine.INITCALL, web.postedUrl);
        // The body is one form-encoded string in a fixed field order, so any change in field order
        // also fails this check.
        assertEquals("user_id=kim&os_se_code=AND&os_version=35&device_key=key-1&device_token=token-1"
                + "&app_curr_version=3.1.6&api_key=" + PublicDefine.API_KEY
                + "&open_url=" + URLEncoder.encode(openUrl, StandardCharsets.UTF_8.name()), web.postedData);
        assertNotEquals("", WLAppTrackLogging.getPcid());
        // Starting the screen gives logging a non-empty PCID, and the same value is set as the
        // WL_PCID cookie on the root URL.
        assertTrue(CookieManager.getInstance().getCookie(PublicDefine.RootUrl).contains("WL_PCID=" + WLAppTrackLogging.getPcid()));

        main.setPinInfo("1234");
        assertEquals("token-1", main.getDeviceToken());
    }

    @Test
    public void closedMainScreenLeavesNoDownloadReceiver() throws Exception {
        AppDriver.server();
        AppDriver.main("").destroy();
        // Destroying the screen must unregister its download-complete receiver; a receiver left
        // registered would show up in this list.
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void userIdAlertStoresIdAndUpdatesUserInfo() throws Exception {
        VotingServiceStub server = AppDriver.server();
        app().getSharedPreferences(PublicDefine.SYSTEMINFO, Context.MODE_PRIVATE).edit()
                .putString(PublicDefine.DEVICE_KEY, "key-1").putString(PublicDefine.DEVICE_TOKEN, "token-1").commit();
        MainActivity main = AppDriver.main("").get();
        WebChromeClient chrome = AppDriver.web(main, R.id.main_web_view).getWebChromeClient();

        chrome.onJsAlert(null, "", "user_id:lee", AppDriver.jsResult());
        // onJsAlert does not wait for the update request, so the test waits until the stub has
        // recorded it.
        AppDriver.settle(() -> !server.hitsFor("/mvoting/app/updateUserNoAjax.do").isEmpty());
        assertEquals("lee", main.getUserID());
        // The id is kept both on the screen and in the static PublicDefine.USERID, the field the
        // image upload reads.
        assertEquals("lee", PublicDefine.USERID);
        VotingServiceStub.Hit update = server.hitsFor("/mvoting/app/updateUserNoAjax.do").get(0);
        assertEquals("key-1", update.param("device_key"));
        assertEquals("token-1", update.param("device_token"));
        assertEquals("lee", update.param("user_id"));
        assertEquals(PublicDefine.API_KEY, update.param("api_key"));

        // An empty value after the prefix sets the stored id to an empty string, not null.
        chrome.onJsAlert(null, "", "user_id:", AppDriver.jsResult());
        assertEquals("", main.getUserID());
    }
}
