package com.zenrerix.android.applogging;

/**
 * One custom cookie sent with every record.
 */
public class WLAppCustomCookieKeyValue {

    final String key;
    final String value;

    public WLAppCustomCookieKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
