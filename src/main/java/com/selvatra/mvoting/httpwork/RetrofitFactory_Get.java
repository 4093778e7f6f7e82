package com.selvatra.mvoting.httpwork;

import com.selvatra.mvoting.GlobalApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the GET service on the base URL that the activity set in GlobalApplication before it made
 * its view model.
 */
public class RetrofitFactory_Get {

    static Retrofit retrofit() {
        return new Retrofit.Builder()
                .baseUrl(GlobalApplication.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static RetrofitService_Get create() {
        return retrofit().create(RetrofitService_Get.class);
    }
}
