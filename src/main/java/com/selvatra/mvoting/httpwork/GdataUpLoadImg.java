/*
 * Response body for the image upload call, filled in by Gson from JSON. The status field uses
 * Gdata_MainNetworkPrcss's nested ResultStats type, and MainActivityViewModel reads it to compare
 * the result code with "ok".
 */
package com.selvatra.mvoting.httpwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GdataUpLoadImg {

    Gdata_MainNetworkPrcss.ResultStats resultStats;


    public Gdata_MainNetworkPrcss.ResultStats getResultStats() {
        return resultStats;
    }

    public void setResultStats(Gdata_MainNetworkPrcss.ResultStats resultStats) {
        this.resultStats = resultStats;
    }

    public class ResultStats {
        @SerializedName("resultCode")
        @Expose
        public String resultCode;
        @SerializedName("resultMsg")
        @Expose
        public String resultMsg;

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }
    }


    /**
     * Like resultStats, this field holds Gdata_MainNetworkPrcss's nested Result type rather than
     * the Result declared below.
     */
    Gdata_MainNetworkPrcss.Result result;

    public Gdata_MainNetworkPrcss.Result getResult() {
        return result;
    }

    public void setResult(Gdata_MainNetworkPrcss.Result result) {
        this.result = result;
    }

    public class Result {
        /**
         * img_doc_id is read from the JSON key "resultCode", not from a key with its own name.
         */
        @SerializedName("resultCode")
        @Expose
        public String img_doc_id;

        public String getImg_doc_id() {
            return img_doc_id;
        }

        public void setImg_doc_id(String img_doc_id) {
            this.img_doc_id = img_doc_id;
        }
    }


}
