/*
 * Lets Robolectric answer FileChooserParams.parseResult: a successful result carrying a data URI
 * becomes a one-element URI array, and a cancelled result, a missing intent or an intent without
 * data gives null.
 */
package com.selvatra.mvoting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The WebView engine's reading of a file chooser's result, which Robolectric lacks. */
@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {

    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return null;
        return new Uri[]{data.getData()};
    }
}
