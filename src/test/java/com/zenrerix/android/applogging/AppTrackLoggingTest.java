/*
 * Exercises the static app-track logger against the local VotingServiceStub: records sent before
 * and after start, the device info and PCID it builds, cookie limits, the queue cap and connection
 * closing. Because the logger's state is static, each test begins from AppDriver.resetLogging, and
 * calling setUp again inside a test returns it to the not-yet-started state.
 */
package com.zenrerix.android.applogging;

import static com.selvatra.mvoting.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.selvatra.mvoting.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;

import stubs.VotingServiceStub;

/** J12: app-track logging, with the log server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppTrackLoggingTest {
    private VotingServiceStub server;
    private String logUri;

    /** Logging as before the app's first start: no setup, no sender, no cookies. */
    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        logUri = server.baseUrl() + "/wlo/Logging";
        AppDriver.resetLogging();
    }

    private List<VotingServiceStub.Hit> awaitHits(int count) throws InterruptedException {
        // Polls every 50 ms for about five seconds at most; if fewer hits arrive, it returns what
        // it has, so a following get fails with an index error instead of the test hanging.
        for (int i = 0; i < 100 && server.hitsFor("/wlo/Logging").size() < count; i++) Thread.sleep(50);
        return server.hitsFor("/wlo/Logging");
    }

    @Test
    public void recordReachesTheLogServer() throws Exception {
        assertEquals("", WLAppTrackLogging.getPcid());
        assertEquals("", WLAppTrackLogging.getDeviceInfo());
        // A cookie appended before start is kept and sent with the record as a wl_cc_ parameter.
        WLAppTrackLogging.appendCookie("campaign", "spring");

        // Records go out as GET requests whose query carries the id given here and the URL, title
        // and referrer of each record.
        WLAppTrackLogging.startLogging(app(), "app.test", logUri);
        WLAppTrackLogging.logging(app(), "http://app.test/VOTE", "투표", "http://app.test/HOME");

        VotingServiceStub.Hit hit = awaitHits(1).get(0);
        assertEquals("GET", hit.method);
        assertEquals("app.test", hit.param("wl_id"));
        assertEquals("http://app.test/VOTE", hit.param("wl_url"));
        assertEquals("투표", hit.param("wl_title"));
        assertEquals("http://app.test/HOME", hit.param("wl_ref"));
        assertEquals("spring", hit.param("wl_cc_campaign"));
        assertNotEquals("", WLAppTrackLogging.getPcid());
        assertEquals(WLAppTrackLogging.getPcid(), hit.param("wl_pcid"));
        assertEquals(WLAppTrackLogging.getModelName(), hit.param("wl_mo"));
        // Device info is model, maker, OS name, version, resolution, locale and country, each
        // written as key=value and joined with pipes.
        assertEquals("wl_mo=" + WLAppTrackLogging.getModelName() + "|wl_ma=" + WLAppTrackLogging.getManufactureName()
                + "|wl_sn=Android|wl_v=" + WLAppTrackLogging.getVersionID() + "|wl_r=" + WLAppTrackLogging.getResolution()
                + "|wl_l=" + WLAppTrackLogging.getLocale() + "|wl_c=" + WLAppTrackLogging.getCountry(), WLAppTrackLogging.getDeviceInfo());

        // a second start keeps the first one's settings
        WLAppTrackLogging.startLogging(app(), "other.app", "http://127.0.0.1:1/none");
        WLAppTrackLogging.logging(app(), "http://app.test/RESULT");
        // The second record still reaches the stub with the first id, so neither the new id nor
        // the address on port 1 took effect.
        assertEquals("app.test", awaitHits(2).get(1).param("wl_id"));
    }

    @Test
    public void eachRecordClosesItsConnection() throws Exception {
        // A bare socket on a free loopback port with a backlog of one lets the test see the
        // logger's connection and its raw bytes.
        try (ServerSocket log = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Ten-second timeouts make a sender that never connects or never closes fail the test
            // instead of hanging it.
            log.setSoTimeout(10000);
            WLAppTrackLogging.startLogging(app(), "app.test", "http://127.0.0.1:" + log.getLocalPort() + "/wlo/Logging");
            WLAppTrackLogging.logging(app(), "http://app.test/VOTE");
            try (Socket hit = log.accept()) {
                hit.setSoTimeout(10000);
                InputStream in = hit.getInputStream();
                // Reads the request head one byte at a time up to the blank line that ends it,
                // then answers with a minimal 200 that has a two-byte body.
                StringBuilder head = new StringBuilder();
                while (head.indexOf("\r\n\r\n") < 0) head.append((char) in.read());
                hit.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));
                assertEquals(-1, in.read()); // the sender closed the connection
            }
        }
    }

    @Test
    public void pcidStaysAcrossStarts() throws Exception {
        WLAppTrackLogging.startLogging(app(), "app.test", logUri);
        String pcid = WLAppTrackLogging.getPcid();
        // Resetting and starting again gives back the same PCID, so the PCID is kept outside the
        // state the reset clears.
        setUp();
        WLAppTrackLogging.startLogging(app(), "app.test", logUri);
        assertEquals(pcid, WLAppTrackLogging.getPcid());
    }

    @Test
    public void startNeedsTheInternetPermission() throws Exception {
        // Removing every requested permission from the package info makes the start's INTERNET
        // check fail.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).requestedPermissions = new String[0];
        try {
            WLAppTrackLogging.startLogging(app(), "app.test", logUri);
            fail("started without INTERNET");
        } catch (ZenrerixAppLoggingException expected) {
            // A failed start leaves no PCID behind.
            assertEquals("", WLAppTrackLogging.getPcid());
        }
    }

    @Test
    public void customCookiesKeepTheirLimits() throws Exception {
        // Each of these four appends breaks one limit (null name, empty value, name over 32 UTF-8
        // bytes, value over 128 characters), so nothing is stored and the list stays null.
        WLAppTrackLogging.appendCookie(null, "v");
        WLAppTrackLogging.appendCookie("k", "");
        WLAppTrackLogging.appendCookie("가나다라마바사아자차카", "v"); // 33 bytes
        WLAppTrackLogging.appendCookie("k", "v".repeat(129));
        assertNull(WLAppTrackLogging.getCustomCookieList());

        // A 32-character name with a 128-character value is accepted at the edge of both limits;
        // of the ten appends, only eight are kept.
        WLAppTrackLogging.appendCookie("k".repeat(32), "v".repeat(128));
        for (int i = 0; i < 9; i++) WLAppTrackLogging.appendCookie("key" + i, "v");
        assertEquals(8, WLAppTrackLogging.getCustomCookieList().size());

        // After a reset and a start, a new cookie is refused, so cookies are taken only before
        // logging starts.
        setUp();
        WLAppTrackLogging.startLogging(app(), "app.test", logUri);
        WLAppTrackLogging.appendCookie("late", "v");
        assertNull(WLAppTrackLogging.getCustomCookieList());
    }

    @Test
    public void queueHoldsAtMostAThousandRecords() {
        // 1001 records are queued without starting the logger, one more than the cap.
        for (int i = 0; i < 1001; i++)
            WLAppTrackLogging.sendLog(new WLAppTrackData(app(), "http://app.test/" + i, null, null));
        // The private static queue is read by reflection to count the records that were kept.
        Queue<?> queue = ReflectionHelpers.getStaticField(WLAppTrackLogging.class, "queue");
        assertEquals(1000, queue.size());
    }
}
