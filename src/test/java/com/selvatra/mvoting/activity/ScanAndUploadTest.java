package com.selvatra.mvoting.activity;

import static com.selvatra.mvoting.AppDriver.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebChromeClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.CaptureActivityHelp;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvatra.mvoting.AppDriver;
import com.selvatra.mvoting.R;
import com.selvatra.mvoting.ShadowPostingWebView;
import com.selvatra.mvoting.define.PublicDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.VotingServiceStub;

/** J7: the page's qrOpen to the scanner and back; J9: a picked image uploaded and its id told to the page. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndUploadTest {
    private VotingServiceStub server;
    private MainActivity main;
    private ShadowPostingWebView web;
    private WebChromeClient chrome;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        main = AppDriver.main("").get();
        web = AppDriver.web(main, R.id.main_web_view);
        chrome = web.getWebChromeClient();
    }

    private Intent openScanner() {
        chrome.onJsAlert(null, "", "qrOpen", AppDriver.jsResult());
        nextStarted(); // the system's permission screen
        AppDriver.grant(main, MainActivity.per2, Manifest.permission.CAMERA);
        nextStarted();
        AppDriver.grant(main, MainActivity.per3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return nextStarted();
    }

    /** An NV21 preview frame whose luminance shows a QR code of the text on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < height; x++)
                if (code.get(x, y)) frame[y * width + x] = 0;
        return frame;
    }

    @Test
    public void scannedQrCodeIsLoaded() throws Exception {
        Intent scan = openScanner();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder();
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("https://mvoting.seoul.go.kr/vote/5", size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("https://mvoting.seoul.go.kr/vote/5", web.getLastLoadedUrl());
    }

    @Test
    public void cancelledRefusedOrNonWebScanLoadsNothing() throws Exception {
        Intent scan = openScanner();
        String before = web.getLastLoadedUrl();
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(before, web.getLastLoadedUrl());
        main.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("result", "file:///sdcard/vote.html"));
        assertEquals(before, web.getLastLoadedUrl());

        chrome.onJsAlert(null, "", "qrOpen", AppDriver.jsResult());
        nextStarted();
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(MainActivity.per2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted());
    }

    @Test
    public void scannerHelpOpensAndCloses() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.findViewById(R.id.btn_capture_help).performClick();
        Intent help = nextStarted();
        assertEquals(CaptureActivityHelp.class.getName(), help.getComponent().getClassName());
        ActivityController<CaptureActivityHelp> helpScreen = Robolectric.buildActivity(CaptureActivityHelp.class, help).setup();
        helpScreen.get().findViewById(R.id.btn_help).performClick();
        assertTrue(helpScreen.get().isFinishing());
    }

    @Test
    public void pickedImageIsUploadedAndThePageGetsItsId() throws Exception {
        PublicDefine.USERID = "kim";
        File image = new File(main.getCacheDir(), "ballot.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

        main.onActivityResult(2002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        AppDriver.settle(() -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:fnImgUpload"));

        VotingServiceStub.Hit upload = server.hitsFor("/mvoting/makevote/insertFileUploadAjax.do").get(0);
        assertEquals("POST", upload.method);
        assertTrue(upload.contentType.startsWith("multipart/form-data"));
        assertTrue(upload.body.contains("name=\"file\"; filename=\"ballot.png\""));
        assertTrue(upload.body.contains("PNG\u0001\u0002\u0003"));
        assertTrue(upload.body.contains("name=\"user_id\"") && upload.body.contains("kim"));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("javascript:fnImgUpload\\('IMG\\d+'\\)"));
    }

    @Test
    public void unreadableOrCancelledImageUploadsNothing() throws Exception {
        String before = web.getLastLoadedUrl();
        main.onActivityResult(2002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(main.getCacheDir(), "gone.png"))));
        main.onActivityResult(2002, Activity.RESULT_CANCELED, null);
        AppDriver.settle();
        assertTrue(server.hitsFor("insertFileUploadAjax.do").isEmpty());
        assertEquals(before, web.getLastLoadedUrl());
    }
}
