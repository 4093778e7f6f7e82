/*
 * Holds one page view and serialises it into a URL-encoded query string. makeRequest appends the
 * wl_ keys from the base data, then the page fields, then one wl_cc_ pair per custom cookie from
 * WLAppTrackLogging, each through append.
 */
package com.zenrerix.android.applogging;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * One page view: its URL, title and referrer. makeRequest turns it, with the base data and the
 * custom cookies, into the query string of one log request.
 */
public class WLAppTrackData {

    private final String url;
    private final String pageTitle;
    private final String referURL;

    public WLAppTrackData(Context context, String url, String pageTitle, String referURL) {
        this.url = url;
        this.pageTitle = pageTitle;
        this.referURL = referURL;
    }

    /**
     * Returns null when there is no base data or no URL to log.
     */
    public String makeRequest(WLAppTrackBaseData base) {
        // An empty url counts as missing, just like null.
        if (base == null || WLAppTrackUtils.isNullOrEmpty(url))
            return null;
        try {
            StringBuilder sb = new StringBuilder();
            append(sb, "wl_id", base.appID);
            append(sb, "wl_pcid", base.deviceID);
            append(sb, "wl_mo", base.modelName);
            append(sb, "wl_ma", base.manufacturerName);
            append(sb, "wl_sn", "Android");
            append(sb, "wl_v", base.versionID);
            append(sb, "wl_r", base.resolution);
            append(sb, "wl_l", base.locale);
            append(sb, "wl_c", base.country);
            append(sb, "wl_v1", base.value1);
            append(sb, "wl_v2", base.value2);
            append(sb, "wl_url", url);
            append(sb, "wl_title", pageTitle);
            append(sb, "wl_ref", referURL);
            List<WLAppCustomCookieKeyValue> cookies = WLAppTrackLogging.getCustomCookieList();
            if (cookies != null) {
                // Each cookie key gets the wl_cc_ prefix: key lang with value ko becomes
                // wl_cc_lang=ko.
                for (WLAppCustomCookieKeyValue kv : cookies)
                    append(sb, "wl_cc_" + kv.key, kv.value);
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static void append(StringBuilder sb, String key, String value) throws UnsupportedEncodingException {
        if (value == null)
            return;
        // The & goes in only when a pair is already there, so the string never starts with one,
        // and skipped nulls leave no empty pair. Example: appID "A 1" with model null gives
        // wl_id=A+1 and no wl_mo.
        if (sb.length() > 0)
            sb.append('&');
        sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }
}
