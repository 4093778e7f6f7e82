/*
 * Declares a multipart POST that sends each map entry as a named part, plus one file part, and
 * parses the reply into GdataUpLoadImg.
 */
package com.selvatra.mvoting.httpwork;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface RetrofitService_UpLoadWithImg {

    @Multipart
    @POST("mvoting/makevote/insertFileUploadAjax.do")
    Call<GdataUpLoadImg> UploadWithImg(@PartMap Map<String,RequestBody> map,
                                       @Part MultipartBody.Part file);
}
