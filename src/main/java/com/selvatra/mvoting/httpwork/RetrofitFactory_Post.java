/*
 * Builds the POST service on the shared Retrofit setup.
 */
package com.selvatra.mvoting.httpwork;

public class RetrofitFactory_Post {

    public static RetrofitService_Post create() {
        return RetrofitFactory_Get.retrofit().create(RetrofitService_Post.class);
    }
}
