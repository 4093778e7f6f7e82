/*
 * Turns the key of a failed check into a JSON error object. A static table, filled once when the
 * class loads, gives the code and message, HAuthErrorBuilder assembles the error, and a fresh Gson
 * serialises it on each call.
 */
package com.ixrotia.auth.ata.util;

import com.google.gson.Gson;
import com.ixrotia.auth.ata.common.Const;
import com.ixrotia.auth.ata.common.ErrorConst;
import com.ixrotia.auth.ata.model.HAuthErrorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 검사에 실패한 항목(Const 의 키)을 ErrorConst 의 코드와 메시지로 바꿔 JSON 으로 돌려준다.
 */
public class HAuthErrorUtil {

    /**
     * Each value is a two-element array, with index 0 the ErrorConst code and index 1 its message,
     * the order getErrorCodeAndMessage reads back; only the static block writes to the map.
     */
    private static final Map<String, String[]> ERRORS = new HashMap<>();

    static {
        ERRORS.put(Const.COMMAND_TYPE, new String[]{ErrorConst.ERROR_CODE_9001, ErrorConst.ERROR_MSG_9001});
        ERRORS.put(Const.CUSTOMER_TYPE, new String[]{ErrorConst.ERROR_CODE_9002, ErrorConst.ERROR_MSG_9002});
        ERRORS.put(Const.ORI_DOC, new String[]{ErrorConst.ERROR_CODE_9003, ErrorConst.ERROR_MSG_9003});
        ERRORS.put(Const.SIGN_TYPE, new String[]{ErrorConst.ERROR_CODE_9004, ErrorConst.ERROR_MSG_9004});
        ERRORS.put(Const.USER_TYPE, new String[]{ErrorConst.ERROR_CODE_9005, ErrorConst.ERROR_MSG_9005});
        ERRORS.put(Const.MEMBER_INFO, new String[]{ErrorConst.ERROR_CODE_9006, ErrorConst.ERROR_MSG_9006});
        ERRORS.put(Const.CI, new String[]{ErrorConst.ERROR_CODE_9007, ErrorConst.ERROR_MSG_9007});
        ERRORS.put(Const.USER_NAME, new String[]{ErrorConst.ERROR_CODE_9008, ErrorConst.ERROR_MSG_9008});
        ERRORS.put(Const.PHONE, new String[]{ErrorConst.ERROR_CODE_9009, ErrorConst.ERROR_MSG_9009});
        ERRORS.put(Const.BIRTH, new String[]{ErrorConst.ERROR_CODE_9010, ErrorConst.ERROR_MSG_9010});
        ERRORS.put(Const.SIGN_VALUE, new String[]{ErrorConst.ERROR_CODE_9011, ErrorConst.ERROR_MSG_9011});
        ERRORS.put(Const.DEVICE_ID, new String[]{ErrorConst.ERROR_CODE_9013, ErrorConst.ERROR_MSG_9013});
        ERRORS.put(Const.BC_ID, new String[]{ErrorConst.ERROR_CODE_9014, ErrorConst.ERROR_MSG_9014});
        ERRORS.put(Const.RES_CODE, new String[]{ErrorConst.ERROR_CODE_9015, ErrorConst.ERROR_MSG_9015});
        ERRORS.put(Const.COMMANDTYPE_ERROR, new String[]{ErrorConst.ERROR_CODE_9016, ErrorConst.ERROR_MSG_9016});
        ERRORS.put(Const.SIGN_TYPE_ERROR, new String[]{ErrorConst.ERROR_CODE_9017, ErrorConst.ERROR_MSG_9017});
        ERRORS.put(Const.USER_TYPE_ERROR, new String[]{ErrorConst.ERROR_CODE_9018, ErrorConst.ERROR_MSG_9018});
    }

    /**
     * The key must be one the static block put. Any other key, null included, makes ERRORS.get
     * return null, and error[0] then throws NullPointerException. Example: Const.PHONE yields the
     * JSON of ERROR_CODE_9009 with ERROR_MSG_9009.
     */
    public String getErrorCodeAndMessage(String key) {
        String[] error = ERRORS.get(key);
        return new Gson().toJson(new HAuthErrorBuilder()
                .setErrorCode(error[0])
                .setMessage(error[1])
                .build());
    }
}
