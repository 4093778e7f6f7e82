/*
 * Runs the startup version check. A caller sets the query parameters with setParams and then calls
 * getInitVerChk, which sends them as a GET to the version-lookup endpoint. It returns a LiveData
 * that later receives either the parsed body or null. Each call starts a new request and returns a
 * new LiveData, so the caller must observe the instance it got back.
 */
package com.selvatra.mvoting.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.selvatra.mvoting.define.PublicDefine;
import com.selvatra.mvoting.httpwork.Gdata_InitVerchk;
import com.selvatra.mvoting.httpwork.RetrofitFactory_Get;
import com.selvatra.mvoting.httpwork.RetrofitFactory_Post;
import com.selvatra.mvoting.httpwork.RetrofitService_Get;
import com.selvatra.mvoting.httpwork.RetrofitService_Post;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroActivityViewModel extends AndroidViewModel {

    private final Context context;
    private RetrofitService_Get retrofitService_get;
    private RetrofitService_Post retrofitService_post;
    private String nowVersion;
    /**
     * Starts empty, so calling getInitVerChk before setParams sends no query parameters. setParams
     * keeps the given map itself.
     */
    private Map<String,String> params = new HashMap<>();

    public IntroActivityViewModel(@NonNull Application application) {
        super(application);
        this.context=application.getApplicationContext();
        this.retrofitService_get = RetrofitFactory_Get.create();
        this.retrofitService_post = RetrofitFactory_Post.create();
    }

    public void setNowVersion(String nowVersion) {
        this.nowVersion = nowVersion;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public MutableLiveData<Gdata_InitVerchk> getInitVerChk(){
        final MutableLiveData<Gdata_InitVerchk> RESULT_DATA= new MutableLiveData<Gdata_InitVerchk>();

        Call<Gdata_InitVerchk> call = retrofitService_get.getInitVerChk(params);

        call.enqueue(new Callback<Gdata_InitVerchk>() {
            @Override
            public void onResponse(Call<Gdata_InitVerchk> call, Response<Gdata_InitVerchk> response) {

                // True only for an HTTP 2xx response that has a body and a status object and whose
                // result code equals "ok"; every other response posts null.
                boolean result = response.isSuccessful()
                        && response.body() != null
                        && response.body().getResultStats() !=null
                        && response.body().getResultStats().getResultCode().equals(PublicDefine.TAG_OK)? true : false;

                if (result){
                    //성공 시의 전달.
                    RESULT_DATA.postValue(response.body());
                }else {
                    RESULT_DATA.postValue(null);//실패시 전달
                }



            }

            @Override
            public void onFailure(Call<Gdata_InitVerchk> call, Throwable t) {
                // Network and parsing failures also post null, so observers cannot tell a failed
                // request from a rejected check.
                RESULT_DATA.postValue(null);
            }
        });

        return RESULT_DATA;
    }


}
