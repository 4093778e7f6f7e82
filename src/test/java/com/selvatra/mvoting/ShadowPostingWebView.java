package com.selvatra.mvoting;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView shadow, plus what the app's pages need of it: the last postUrl call, and
 * canGoBackOrForward over the shadow's history.
 */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData);
    }

    @Implementation
    protected boolean canGoBackOrForward(int steps) {
        int index = copyBackForwardList().getCurrentIndex() + steps;
        return index >= 0 && index < copyBackForwardList().getSize();
    }
}
