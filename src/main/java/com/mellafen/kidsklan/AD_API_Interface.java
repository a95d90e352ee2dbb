/*
 * Declares a Retrofit GET endpoint that fetches ad_information.json, relative to the caller's base
 * URL, as a raw response body.
 */
package com.mellafen.kidsklan;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class AD_API_Interface {
    public interface ADInfoInterface {
        @GET("ad_information.json")
        @Headers("Accept: application/json")
        Call<ResponseBody> getAddInformation();
    }
}
