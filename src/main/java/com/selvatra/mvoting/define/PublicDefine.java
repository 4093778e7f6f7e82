/*
 * Gathers server URLs, relative endpoint paths, request parameter defaults and string keys as
 * static fields. Most of them are not final, so any code can reassign them and the new value is
 * seen everywhere. The relative paths repeat the ones in the Retrofit service annotations.
 */
package com.selvatra.mvoting.define;

public class PublicDefine {

    public static final String SEND_ID = "YOUR_SENDER_ID";
    public static final String TAG_OK = "ok";
    public static String RootUrl="https://mvoting.seoul.go.kr";

    /**
     * These URLs are joined once at class load, so reassigning RootUrl later leaves HOME,
     * INITCALL, VERSIONCALL and HOTISSUE unchanged.
     */
    public static String HOME= RootUrl+ "/mvoting/main/main.do";
    public static String INITCALL= RootUrl+ "/mvoting/app/appInit.do";
    public static String VERSIONCALL= RootUrl+ "/mvoting/app/appLastVersionSelectAjax.do";
    public static String HOTISSUE= RootUrl+ "/mvoting/voting/hotissue/selectPageListHotissue.do";


    public static String USERID  ="";
    public static String PINCODE  ="00000000000";
    public static String OS_DIV_CD ="AND";
    public static String API_KEY= "YOUR_API_KEY";
    public static String OS ="AND";
    public static String OSVERSION ="4.4.2";

    //UpdateUserInfo
    public static final String UpdateUserInfoBaseUrl="https://mvoting.seoul.go.kr";
    /**
     * Same path as RetrofitService_Get.getMainNetworkPrcss, but without the leading slash used in
     * UpdateUserInfo below.
     */
    public static final String UpdateUserInfo_Dtl="mvoting/app/updateUserNoAjax.do";
    public static String UpdateUserInfo= UpdateUserInfoBaseUrl+ "/mvoting/app/updateUserNoAjax.do";
    public static int UniqueID = 10;
    public static String deviceUuid = "";

    /**
     * Key strings whose values equal their own field names.
     */
    public static String SYSTEMINFO = "SYSTEMINFO";
    public static String OS_VERSION = "OS_VERSION";
    public static String DEVICE_KEY = "DEVICE_KEY";
    public static String DEVICE_TOKEN = "DEVICE_TOKEN";
    public static String PIN_INFO = "PIN_INFO";
    public static String USER_MAIL = "USER_MAIL";
    public static String USER_ID = "USER_ID";
    public static final String VERSIONCALL_DTL = "mvoting/app/appLastVersionSelectAjax.do";

    //image파일 전송
    public static final String UploadImgUrl = "mvoting/makevote/insertFileUploadAjax.do";

    /*
   * 대형시 연동
   */

    public static final String TARGET_PACKAGE_NAME     = "com.seoul.scc";
    /**
     * Request codes 1000 and 2000, distinct from the 1001 and 2001–2006 codes in Constant.
     */
    public final static int REQ_INTENT_ATA_ANOTHER_AGENCY_REG     = 1000;
    public final static int REQ_INTENT_ATA_CERTIFY     = 2000;


}
