/*
 * Immutable code and message pair: both fields are final and set once by the constructor, and with
 * no getters Gson reads them directly.
 */
package com.ixrotia.auth.ata.model;

import com.google.gson.annotations.SerializedName;
import com.ixrotia.auth.ata.common.Const;

/**
 * 오류 코드와 메시지. Serialised under Const.ERR_CODE and Const.ERR_MSG.
 */
public class HAuthError {

    @SerializedName(Const.ERR_CODE)
    private final String errorCode;

    @SerializedName(Const.ERR_MSG)
    private final String message;

    public HAuthError(String errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
