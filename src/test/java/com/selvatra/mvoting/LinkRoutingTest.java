/*
 * Drives the main screen's WebViewClient and back key under Robolectric, and checks where each
 * kind of link goes and how far back the history moves. Each test starts from a freshly built main
 * screen whose WebView is backed by ShadowPostingWebView, so loads, history entries and goBack
 * calls can be read back. Started intents are taken one at a time from AppDriver.nextStarted, and
 * a null is expected when a link starts nothing.
 */
package com.selvatra.mvoting;

import static com.selvatra.mvoting.AppDriver.nextStarted;
import static com.selvatra.mvoting.AppDriver.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvatra.mvoting.activity.MainActivity;
import com.selvatra.mvoting.define.PublicDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** J4: where the main screen sends the page's links, and what the back key does. */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {
    private MainActivity main;
    private WebView mainWebView;
    /**
     * Shadow of mainWebView; it records loaded URLs and the back-forward history, and it also
     * holds the client installed on that view.
     */
    private ShadowPostingWebView web;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        main = AppDriver.main("").get();
        mainWebView = main.findViewById(R.id.main_web_view);
        web = AppDriver.web(mainWebView);
        client = web.getWebViewClient();
    }

    /**
     * Every link in these tests must be taken over by the app: a false from
     * shouldOverrideUrlLoading would let the WebView load it itself, and the test would fail.
     */
    private void navigate(String url) {
        assertTrue(client.shouldOverrideUrlLoading(mainWebView, request(url)));
    }

    @Test
    public void linksGoToTheirApps() throws Exception {
        // The HTML-escaped &amp; is turned back into & and the link is loaded in the same WebView
        // rather than handed to another app.
        navigate("https://mvoting.seoul.go.kr/list.do?a=1&amp;b=2");
        assertEquals("https://mvoting.seoul.go.kr/list.do?a=1&b=2", web.getLastLoadedUrl());

        // A share: prefix opens the system chooser around an ACTION_SEND whose text is the URL
        // after the prefix.
        navigate("share:https://mvoting.seoul.go.kr/vote/9");
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://mvoting.seoul.go.kr/vote/9", send.getStringExtra(Intent.EXTRA_TEXT));

        String intentUrl = "intent://certificate/1#Intent;scheme=sccapp;package=com.seoul.scc;end";
        // With the target package not installed, the intent: link leads to that package's store
        // page; once it is installed, the same link opens the scheme and path taken from the
        // intent's fragment.
        navigate(intentUrl);
        assertEquals("market://details?id=com.seoul.scc", nextStarted().getDataString());
        AppDriver.installApp("com.seoul.scc");
        navigate(intentUrl);
        assertEquals("sccapp://certificate/1", nextStarted().getDataString());

        // The body query value is percent-decoded as UTF-8 and sent as ACTION_SEND text, not as an
        // SMS compose intent.
        navigate("sms:?&body=%ED%88%AC%ED%91%9C%20%EC%B0%B8%EC%97%AC");
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("투표 참여", sms.getStringExtra(Intent.EXTRA_TEXT));

        navigate("mailto:help@seoul.go.kr");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@seoul.go.kr", mail.getDataString());

        // A number with no body still yields a send intent, with empty text rather than a missing
        // extra.
        navigate("sms:010");
        assertEquals("", nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        navigate("intent://certificate/1#Intent;scheme=sccapp;end"); // no package
        assertNull(nextStarted());
        // From here Robolectric throws for intents that nothing resolves, so the last navigate
        // checks that the screen absorbs that failure and still reports the link as handled.
        shadowOf(AppDriver.app()).checkActivities(true);
        navigate("mailto:help@seoul.go.kr"); // no mail app
    }

    @Test
    public void backKeyGoesBackAndSkipsTheVoteForm() throws Exception {
        String base = PublicDefine.RootUrl + "/mvoting/voting/";
        // pushEntryToHistory appends an entry and makes it current, so after these two calls
        // detail is current at index 1.
        web.pushEntryToHistory(base + "list.do");
        web.pushEntryToHistory(base + "detail.do");
        // With only list and detail in the history, the back key takes one ordinary goBack step.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, web.getGoBackInvocations());

        mainWebView.clearHistory();
        web.pushEntryToHistory(base + "list.do");
        web.pushEntryToHistory(base + "detail.do");
        web.pushEntryToHistory(base + "insertVote.do");
        web.pushEntryToHistory(base + "result.do");
        // The result page is current at index 3, and two steps back land on detail at index 1, so
        // the insertVote form is not shown again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, mainWebView.copyBackForwardList().getCurrentIndex()); // -2: past the form

        // signed in (ss_user_id cookie): -3, past the sign-in page too
        CookieManager.getInstance().setCookie(base + "result.do", "ss_user_id=kim");
        // The cookie is set on the result URL and that URL is navigated to, and the pause lets the
        // navigation's work finish before the history is cleared.
        navigate(base + "result.do");
        Thread.sleep(300);
        mainWebView.clearHistory();
        web.pushEntryToHistory(base + "list.do");
        web.pushEntryToHistory(base + "detail.do");
        web.pushEntryToHistory(base + "login.do");
        web.pushEntryToHistory(base + "insertvote.do");
        web.pushEntryToHistory(base + "result.do");
        // Five entries now: from result at index 4, three steps back pass both insertvote and
        // login and land on detail at index 1.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, mainWebView.copyBackForwardList().getCurrentIndex());
    }

    @Test
    public void backKeyTwiceOnHotIssueQuits() {
        // With the hot-issue list current, the back key is taken as a request to quit instead of a
        // history step.
        web.pushEntryToHistory(PublicDefine.RootUrl + "/mvoting/main/intro.do");
        web.pushEntryToHistory(PublicDefine.HOTISSUE + "?page=1");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // The first press only warns with a toast; the screen stays open and the history is left
        // alone.
        assertEquals("한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertEquals(0, web.getGoBackInvocations());

        SecurityManager previous = System.getSecurityManager();
        // This manager allows every permission check but turns System.exit into a
        // SecurityException, so the second press can reach its exit call without ending the test
        // JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            fail("the second press quits");
        } catch (SecurityException quit) {
            // The screen is already finishing when exit is called, so finish runs before the exit.
            assertTrue(main.isFinishing());
        } finally {
            // The previous manager is put back even when the test fails, so later tests can still
            // exit.
            System.setSecurityManager(previous);
        }
    }
}
