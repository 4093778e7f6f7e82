/*
 * Feeds the main screen's WebChromeClient the location alerts a page sends, and checks the
 * permission request, dialogs and page loads that follow. Positions come from Robolectric's
 * LocationManager shadow, seeded through fix. The fine-location permission is granted either with
 * AppDriver.grant after the request or before the alert.
 */
package com.selvatra.mvoting;

import static com.selvatra.mvoting.AppDriver.app;
import static com.selvatra.mvoting.AppDriver.message;
import static com.selvatra.mvoting.AppDriver.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebChromeClient;

import com.selvatra.mvoting.activity.MainActivity;
import com.selvatra.mvoting.define.PublicDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** J8: the page's gpsSetting: and gpsPoint alerts. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private MainActivity main;
    private WebChromeClient chrome;
    private ShadowPostingWebView web;
    private ShadowLocationManager location;

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        main = AppDriver.main("").get();
        web = AppDriver.web(main, R.id.main_web_view);
        chrome = web.getWebChromeClient();
        location = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Gives every provider the same last known fix, so the result does not depend on which
     * provider the screen reads.
     */
    private void fix(double longitude, double latitude) {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location here = new Location(provider);
            here.setLongitude(longitude);
            here.setLatitude(latitude);
            location.setLastKnownLocation(provider, here);
        }
    }

    @Test
    public void gpsSettingLoadsThePageWithThePosition() {
        fix(126.978, 37.5665);
        chrome.onJsAlert(null, "", "gpsSetting:/mvoting/voting/near.do", AppDriver.jsResult());
        // Without the permission, the alert first asks for fine location, and the page load waits
        // until the grant arrives under request code per1.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppDriver.nextStarted().getAction());
        AppDriver.grant(main, MainActivity.per1, Manifest.permission.ACCESS_FINE_LOCATION);
        // Longitude goes in pos_x and latitude in pos_y, appended to the root URL plus the path
        // after the gpsSetting: prefix.
        assertEquals(PublicDefine.RootUrl + "/mvoting/voting/near.do?pos_x=126.978&pos_y=37.5665", web.getLastLoadedUrl());

        chrome.onJsAlert(null, "", "gpsPoint", AppDriver.jsResult());
        // gpsPoint hands the same fix to the page's fnGpsPoint function, longitude first.
        assertEquals("javascript:fnGpsPoint(126.978,37.5665)", web.getLastLoadedUrl());
    }

    @Test
    public void gpsOffOrNoFixShowsDialogs() {
        // The permission is granted beforehand, so the alert goes straight to checking the GPS
        // provider.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        chrome.onJsAlert(null, "", "gpsSetting:/mvoting/voting/near.do", AppDriver.jsResult());
        android.app.AlertDialog off = shownDialog();
        assertEquals("GPS가 중단된 상태 입니다. 환경설정에서 활성화 하시겠습니까?", message(off));
        // In this dialog it is the negative button that opens the system location settings.
        AppDriver.tap(off, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, AppDriver.nextStarted().getAction());

        // GPS is now on but no fix was set, so both alerts end in the same no-position dialog.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        chrome.onJsAlert(null, "", "gpsSetting:/mvoting/voting/near.do", AppDriver.jsResult());
        assertTrue(message(shownDialog()).startsWith("GPS정보를 가져올 수 없습니다."));
        chrome.onJsAlert(null, "", "gpsPoint", AppDriver.jsResult());
        assertTrue(message(shownDialog()).startsWith("GPS정보를 가져올 수 없습니다."));
    }
}
