/*
 * Gson target for the version check reply: the @SerializedName strings are the JSON keys, and
 * resultStats reuses Gdata_MainNetworkPrcss.ResultStats for resultCode and resultMsg.
 */
package com.selvatra.mvoting.httpwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the app version check reply: resultStats, and result with the newest version and
 * the market URL.
 */
public class Gdata_InitVerchk {

    @SerializedName("resultStats")
    @Expose
    Gdata_MainNetworkPrcss.ResultStats resultStats;

    @SerializedName("result")
    @Expose
    Result result;

    public Gdata_MainNetworkPrcss.ResultStats getResultStats() {
        return resultStats;
    }

    public Result getResult() {
        return result;
    }

    /**
     * A key missing from the reply leaves its field null, and the getters hand that null back
     * unchanged.
     */
    public static class Result {
        @SerializedName("OS_SE_CODE")
        @Expose
        public String OS_SE_CODE;
        @SerializedName("APP_LAST_VERSION")
        @Expose
        public String APP_LAST_VERSION;
        @SerializedName("MK_URL")
        @Expose
        public String MK_URL;
        @SerializedName("UPDT_ESSNTL_YN")
        @Expose
        public String UPDT_ESSNTL_YN;

        public String getOS_SE_CODE() {
            return OS_SE_CODE;
        }

        public String getAPP_LAST_VERSION() {
            return APP_LAST_VERSION;
        }

        public String getMK_URL() {
            return MK_URL;
        }

        public String getUPDT_ESSNTL_YN() {
            return UPDT_ESSNTL_YN;
        }
    }
}
