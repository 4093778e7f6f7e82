package com.selvatra.mvoting;

import static com.selvatra.mvoting.AppDriver.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvatra.mvoting.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the page's siminAppOpen alert, the exchange with the citizen-card app and the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class CitizenCardTest {
    private MainActivity main;
    private WebChromeClient chrome;
    private ShadowPostingWebView web;

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        main = AppDriver.main("").get();
        // The shadow records the last loaded URL, where the page callback is found.
        web = AppDriver.web(main, R.id.main_web_view);
        chrome = web.getWebChromeClient();
    }

    /**
     * The alert is passed a null WebView, and the branches tested here work without it.
     */
    private void open(String message) {
        chrome.onJsAlert(null, "", message, AppDriver.jsResult());
    }

    /**
     * The JSON is a string under reqParam inside the bParam bundle. A missing bundle throws and
     * fails the test.
     */
    private static JsonObject request(Intent toCard) {
        assertEquals("sccbcapp://certificate", toCard.getDataString());
        return JsonParser.parseString(toCard.getBundleExtra("bParam").getString("reqParam")).getAsJsonObject();
    }

    /** The citizen-card app answers the request. */
    private void answer(Intent toCard, String resultJson) {
        // The answer is nested: a resParam bundle in the result intent holds the JSON string under
        // result.
        Bundle resParam = new Bundle();
        resParam.putString("result", resultJson);
        shadowOf(main).receiveResult(toCard, Activity.RESULT_OK, new Intent().putExtra("resParam", resParam));
    }

    /**
     * Strips the prefix and the final character, the closing parenthesis, leaving the JSON
     * argument: "javascript:fnSiminAppCrtfcCallback({...})" gives "{...}". The prefix check fails
     * first if the last load was something else.
     */
    private JsonObject callback() {
        String url = web.getLastLoadedUrl();
        String prefix = "javascript:fnSiminAppCrtfcCallback(";
        assertEquals(prefix, url.substring(0, prefix.length()));
        return JsonParser.parseString(url.substring(prefix.length(), url.length() - 1)).getAsJsonObject();
    }

    @Test
    public void signInRunsAppToAppAndAnswersThePage() throws Exception {
        AppDriver.installApp("com.seoul.scc");
        // After siminAppOpen, the comma-separated fields are request type, document, name and
        // phone. vote-doc-1 goes to oriDoc later, and the name and phone go to memberInfo.
        open("siminAppOpen,vote,vote-doc-1,홍길동,01012345678");

        Intent register = nextStarted();
        JsonObject reg = request(register);
        assertEquals("00", reg.get("CommandType").getAsString());
        // The customer type is set by the app, because the alert does not carry one.
        assertEquals("0000000538", reg.get("CustomerType").getAsString());
        JsonObject member = reg.getAsJsonObject("memberInfo");
        assertEquals("홍길동", member.get("userName").getAsString());
        assertEquals("01012345678", member.get("phone").getAsString());

        // The bcId from a successful registration answer is reused in the certify request, and the
        // document still comes from the alert.
        answer(register, "{\"CommandType\":\"00\",\"CustomerType\":\"0000000538\",\"resCode\":\"0000\",\"bcId\":\"BC-7\",\"userType\":\"01\"}");
        Intent certify = nextStarted();
        JsonObject cert = request(certify);
        assertEquals("01", cert.get("CommandType").getAsString());
        assertEquals("BC-7", cert.get("bcId").getAsString());
        assertEquals("vote-doc-1", cert.get("oriDoc").getAsString());
        assertEquals("01", cert.get("signType").getAsString());

        answer(certify, "{\"certType\":\"BC\",\"bcId\":\"BC-7\",\"oriDoc\":\"vote-doc-1\",\"CommandType\":\"01\",\"signType\":\"01\","
                + "\"userType\":\"01\",\"CustomerType\":\"0000000538\",\"signValue\":\"SIG\",\"deviceId\":\"DEV\",\"resCode\":\"0000\"}");
        // On success the page gets resultStats.resultCode ok and a resultMap with the signature,
        // the device id and the request type from the alert, without resultMsg.
        JsonObject page = callback();
        assertEquals("ok", page.getAsJsonObject("resultStats").get("resultCode").getAsString());
        JsonObject result = page.getAsJsonObject("resultMap");
        assertEquals("SIG", result.get("signValue").getAsString());
        assertEquals("DEV", result.get("deviceId").getAsString());
        assertEquals("vote", result.get("req_mvote_ty").getAsString());
        assertFalse(result.has("resultMsg"));
    }

    @Test
    public void failedStepsAnswerThePageWithTheirMessage() throws Exception {
        AppDriver.installApp("com.seoul.scc");
        open("siminAppOpen,login,doc,Kim,010");
        // A failed registration ends the flow with a callback whose resultMap.resultMsg is the
        // message for that resCode, here 2510.
        answer(nextStarted(), "{\"CommandType\":\"00\",\"CustomerType\":\"0000000538\",\"resCode\":\"2510\"}");
        assertEquals("인증서 만료", callback().getAsJsonObject("resultMap").get("resultMsg").getAsString());

        open("siminAppOpen,login,doc,Kim,010");
        // An unknown code such as 7777 gets a general error message.
        answer(nextStarted(), "{\"CommandType\":\"00\",\"resCode\":\"7777\"}");
        assertEquals("시민카드 인증 절차가 오류 발생되었습니다.", callback().getAsJsonObject("resultMap").get("resultMsg").getAsString());

        open("siminAppOpen,check_vote,doc,Kim,010");
        // Registration succeeds, so the certify step runs. Its failure code 2511 is passed on in
        // resultMap.resCode along with its message.
        answer(nextStarted(), "{\"CommandType\":\"00\",\"resCode\":\"0000\",\"bcId\":\"BC-1\"}");
        answer(nextStarted(), "{\"CommandType\":\"01\",\"resCode\":\"2511\"}");
        JsonObject signFailed = callback().getAsJsonObject("resultMap");
        assertEquals("2511", signFailed.get("resCode").getAsString());
        assertEquals("인증 5회 오류 초과", signFailed.get("resultMsg").getAsString());

        // Input errors are reported in resultStats, not resultMap: an empty document, name or
        // phone, or the request type join, gives resultCode error and a message. login, vote and
        // check_vote are the types accepted above.
        String[][] wrong = {
                {"siminAppOpen,login,,Kim,010", "원문데이터가 누락되었습니다."},
                {"siminAppOpen,login,doc,,010", "이름이 누락되었습니다."},
                {"siminAppOpen,login,doc,Kim,", "휴대폰번호가 누락되었습니다."},
                {"siminAppOpen,join,doc,Kim,010", "요청 타입이 누락되었습니다."}};
        for (String[] each : wrong) {
            open(each[0]);
            JsonObject stats = callback().getAsJsonObject("resultStats");
            assertEquals(each[0], "error", stats.get("resultCode").getAsString());
            assertEquals(each[0], each[1], stats.get("resultMsg").getAsString());
        }
    }

    @Test
    public void withoutTheCardAppTheMarketIsOffered() {
        // The card app is not installed here. A resolver is registered for exactly the market
        // intent that the dialog's button starts.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "Store";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.seoul.scc")), market);

        // Without the card app, siminAppOpen shows a dialog titled 설정 instead of sending a
        // request. Its positive button starts the market URL for the card app's package.
        open("siminAppOpen,login,doc,Kim,010");
        android.app.AlertDialog install = AppDriver.shownDialog();
        assertEquals("설정", shadowOf(install).getTitle().toString());
        AppDriver.tap(install, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.seoul.scc", nextStarted().getDataString());
    }
}
