/*
 * Declares a form-encoded POST for the latest-version lookup; each map entry is sent as a form
 * field.
 */
package com.selvatra.mvoting.httpwork;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitService_Post {

    @FormUrlEncoded
    @POST("mvoting/app/appLastVersionSelectAjax.do")
    Call<Gdata_InitVerchk> getInitVerChk(@FieldMap Map<String, String> options);

}
