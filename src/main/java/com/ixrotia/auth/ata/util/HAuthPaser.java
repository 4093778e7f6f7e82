package com.ixrotia.auth.ata.util;

import com.google.gson.Gson;
import com.ixrotia.auth.ata.model.HAuthReqParam;
import com.ixrotia.auth.ata.model.HAuthResParam;

/**
 * 요청/응답 파라미터를 JSON 문자열로 만든다. The keys are the field names, which are spelled as in
 * Const (CommandType, CustomerType, memberInfo, userType, bcId, ...); null fields are left out.
 */
public class HAuthPaser {

    private final Gson gson = new Gson();

    public String getToJsonHAuthReqParam(HAuthReqParam param) {
        return gson.toJson(param);
    }

    public String getToJsonHAuthResParam(HAuthResParam param) {
        return gson.toJson(param);
    }
}
