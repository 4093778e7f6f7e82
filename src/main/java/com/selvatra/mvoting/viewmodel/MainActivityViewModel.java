/*
 * Backs the main screen's two server calls. getMainNetworkPrcss sends the params map as GET query
 * parameters to the user-number update endpoint. getImgUpResult posts the map of parts and the
 * file part as a multipart upload. Callers must set the inputs first, through setParams or through
 * setMap and setFile. Both methods start a new request on each call and return a fresh LiveData
 * that later gets the parsed body on success or null on any failure.
 */
package com.selvatra.mvoting.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.selvatra.mvoting.common.Log;
import com.selvatra.mvoting.define.PublicDefine;
import com.selvatra.mvoting.httpwork.GdataUpLoadImg;
import com.selvatra.mvoting.httpwork.Gdata_MainNetworkPrcss;
import com.selvatra.mvoting.httpwork.RetrofitFactory_Get;
import com.selvatra.mvoting.httpwork.RetrofitFactory_Post;
import com.selvatra.mvoting.httpwork.RetrofitFactory_UploadWithImg;
import com.selvatra.mvoting.httpwork.RetrofitService_Get;
import com.selvatra.mvoting.httpwork.RetrofitService_Post;
import com.selvatra.mvoting.httpwork.RetrofitService_UpLoadWithImg;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityViewModel extends AndroidViewModel {


    private final Context context;
    private RetrofitService_Get retrofitService_get;
    private RetrofitService_Post retrofitService_post;
    private Map<String, String> params = new HashMap<>();
    /**
     * Text parts for the upload, keyed by part name; the map stays empty until setMap replaces it.
     */
    private Map<String, RequestBody> map = new HashMap<>();
    private final Log LOG = Log.createLog("MainActivity");
    /**
     * Null until setFile is called; the upload sends whatever is held here as its file part.
     */
    private MultipartBody.Part file;
    private RetrofitService_UpLoadWithImg retrofitService_upLoadWithImg;


    public MainActivityViewModel(@NonNull Application application) {
        super(application);
        this.context = application.getApplicationContext();
        this.retrofitService_get = RetrofitFactory_Get.create();
        this.retrofitService_post = RetrofitFactory_Post.create();
        this.retrofitService_upLoadWithImg = RetrofitFactory_UploadWithImg.create();

    }

    public void setMap(Map<String, RequestBody> map) {
        this.map = map;
    }

    public void setFile(MultipartBody.Part file) {
        this.file = file;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }


    public MutableLiveData<Gdata_MainNetworkPrcss> getMainNetworkPrcss() {

        final MutableLiveData<Gdata_MainNetworkPrcss> ReturnData = new MutableLiveData<Gdata_MainNetworkPrcss>();
        // The map held at this moment is the one sent; replacing it later with setParams does not
        // change a request that has already started.
        Call<Gdata_MainNetworkPrcss> call = retrofitService_get.getMainNetworkPrcss(params);


        call.enqueue(new Callback<Gdata_MainNetworkPrcss>() {
            @Override
            public void onResponse(Call<Gdata_MainNetworkPrcss> call, Response<Gdata_MainNetworkPrcss> response) {

                // Success requires HTTP 2xx, a body, a status object and a result code of "ok";
                // the status type is the nested ResultStats of Gdata_MainNetworkPrcss.
                boolean result = response.isSuccessful()
                        && response.body() != null
                        && response.body().getResultStats() != null
                        && response.body().getResultStats().getResultCode().equals(PublicDefine.TAG_OK) ? true : false;

                if (result) {
                    //성공 시의 처리.
                    ReturnData.postValue(response.body());
                } else {
                    // Non-2xx replies, empty bodies and codes other than "ok" all reach this
                    // branch, so the log line does not say which of them happened.
                    LOG.printDbg("update user info result Error: response.body error");
                    ReturnData.postValue(null);//실패 시의 처리.
                }
            }

            @Override
            public void onFailure(Call<Gdata_MainNetworkPrcss> call, Throwable t) {
                // Network errors and body-parsing failures end up here; the localized message is
                // logged before null is posted.
                LOG.printDbg("update user info result Error: " + t.getLocalizedMessage());
                ReturnData.postValue(null);//실패 시의 처리.
            }
        });

        return ReturnData;
    }


    public MutableLiveData<GdataUpLoadImg> getImgUpResult() {

        final MutableLiveData<GdataUpLoadImg> RESULT_DATA = new MutableLiveData<GdataUpLoadImg>();
        // Uses the map and file held at this moment, and the call is enqueued right away, so later
        // setter calls affect only the next upload.
        Call<GdataUpLoadImg> call = retrofitService_upLoadWithImg.UploadWithImg(map, file);

        call.enqueue(new Callback<GdataUpLoadImg>() {
            @Override
            public void onResponse(Call<GdataUpLoadImg> call, Response<GdataUpLoadImg> response) {


                // Applies the same success test as getMainNetworkPrcss to the upload body's status
                // object.
                boolean result = response.isSuccessful()
                        && response.body() != null
                        && response.body().getResultStats() != null
                        && response.body().getResultStats().getResultCode().equals(PublicDefine.TAG_OK) ? true : false;
                if (result) {
                    RESULT_DATA.postValue(response.body());
                } else {
                    RESULT_DATA.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<GdataUpLoadImg> call, Throwable t) {
                // Unlike getMainNetworkPrcss, upload failures are not logged; observers see only
                // null.
                RESULT_DATA.postValue(null);
            }


        });

        return RESULT_DATA;


    }

}
