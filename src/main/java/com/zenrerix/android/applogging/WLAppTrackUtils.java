/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package com.zenrerix.android.applogging;

public class WLAppTrackUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
