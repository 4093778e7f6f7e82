package com.selvatra.mvoting.httpwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user info update reply. Its ResultStats and Result also serve the version
 * check and the image upload replies.
 */
public class Gdata_MainNetworkPrcss {

    @SerializedName("resultStats")
    @Expose
    ResultStats resultStats;

    public ResultStats getResultStats() {
        return resultStats;
    }

    public static class ResultStats {
        @SerializedName("resultCode")
        @Expose
        public String resultCode;
        @SerializedName("resultMsg")
        @Expose
        public String resultMsg;

        public String getResultCode() {
            return resultCode;
        }
    }

    /**
     * The image upload reply's result: the id the server gave the uploaded image.
     */
    public static class Result {
        @SerializedName("img_doc_id")
        @Expose
        public String img_doc_id;

        public String getImg_doc_id() {
            return img_doc_id;
        }
    }
}
