/*
 * Builds the image upload service on the shared Retrofit setup.
 */
package com.selvatra.mvoting.httpwork;

public class RetrofitFactory_UploadWithImg {

    public static RetrofitService_UpLoadWithImg create() {
        return RetrofitFactory_Get.retrofit().create(RetrofitService_UpLoadWithImg.class);
    }
}
