package com.selvatra.mvoting.ImageUpload;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.selvatra.mvoting.common.Log;
import com.selvatra.mvoting.common.Util;
import com.selvatra.mvoting.define.PublicDefine;
import com.selvatra.mvoting.viewmodel.MainActivityViewModel;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

/**
 * Uploads a picked or captured image through MainActivityViewModel and tells the page the id the
 * server gave it, as javascript:fnImgUpload('id').
 */
public class WebViewImageUploadHelper {
    private static final Log LOG = Log.createLog("WebViewImageUploadHelper");

    private final Context context;
    private final WebView webView;
    private final MainActivityViewModel viewModel;
    private final LifecycleOwner owner;

    private WebViewImageUploadHelper(Context context, WebView webView, MainActivityViewModel viewModel, LifecycleOwner owner) {
        this.context = context;
        this.webView = webView;
        this.viewModel = viewModel;
        this.owner = owner;
    }

    /**
     * factory and store are the ones viewModel came from; the helper uses viewModel as it is.
     */
    public static WebViewImageUploadHelper getInstance(Context context, WebView webView,
                                                       ViewModelProvider.AndroidViewModelFactory factory,
                                                       MainActivityViewModel viewModel,
                                                       ViewModelStore store, LifecycleOwner owner) {
        return new WebViewImageUploadHelper(context, webView, viewModel, owner);
    }

    /**
     * Reads the image and posts it with the user's text parts. A failed read or upload tells the
     * page nothing.
     */
    public void updateContent(Uri uri) {
        byte[] image;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            image = Okio.buffer(Okio.source(in)).readByteArray();
        } catch (Exception e) {
            LOG.printDbg("image read error : " + e);
            return;
        }
        Map<String, RequestBody> map = new HashMap<>();
        map.put("user_id", Util.returnRequestBody("text", PublicDefine.USERID));
        map.put("api_key", Util.returnRequestBody("text", PublicDefine.API_KEY));
        viewModel.setMap(map);
        viewModel.setFile(MultipartBody.Part.createFormData("file", uri.getLastPathSegment(),
                RequestBody.create(MediaType.parse("image/*"), image)));
        viewModel.getImgUpResult().observe(owner, result -> {
            if (result == null || result.getResult() == null) return;
            webView.loadUrl("javascript:fnImgUpload('" + result.getResult().getImg_doc_id() + "')");
        });
    }
}
