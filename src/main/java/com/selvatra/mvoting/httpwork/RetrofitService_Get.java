/*
 * Declares Retrofit GET calls for the user-number update and the latest-version lookup; each map
 * entry becomes a query parameter.
 */
package com.selvatra.mvoting.httpwork;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface RetrofitService_Get {

    @GET("mvoting/app/updateUserNoAjax.do")
    Call<Gdata_MainNetworkPrcss> getMainNetworkPrcss(@QueryMap Map<String, String> options);

    @GET("mvoting/app/appLastVersionSelectAjax.do")
    Call<Gdata_InitVerchk> getInitVerChk(@QueryMap Map<String, String> options);


}
