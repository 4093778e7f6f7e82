/*
 * Holds app-wide request codes for file-chooser and camera intents, the upload folder paths and
 * two other numeric settings, all as static values set when the class loads.
 */
package com.selvatra.mvoting.define;

import android.os.Environment;

import java.io.File;

public class Constant {

    /*
     * request code
     */
    public final static int FILECHOOSER_NORMAL_REQ_CODE     = 2001;
    public final static int FILECHOOSER_KITKAT_REQ_CODE     = 2002;
    public final static int FILECHOOSER_LOLLIPOP_REQ_CODE   = 2003;

    /**
     * The camera codes follow the file-chooser codes 2001–2003, so the six codes here are all
     * distinct from each other and from REQ_QR.
     */
    public final static int CALL_CAMERA_NORMAL_REQ_CODE     = 2004;
    public final static int CALL_CAMERA_KITKAT_REQ_CODE     = 2005;
    public final static int CALL_CAMERA_LOLLIPOP_REQ_CODE   = 2006;


    /**
     * Computed once at class load from the external storage root plus "upload";
     * DIRECTORY_PHOTO_PATH nests "photo" under it.
     */
    public final static String DIRECTORY_PATH = Environment.getExternalStorageDirectory() + File.separator + "upload";
    public final static String DIRECTORY_PHOTO_PATH = DIRECTORY_PATH + File.separator + "photo";

    public final static int REQ_QR = 1001;
    public final static float DISTANTCE_AREA = 10000;
}
