package renbeno.com.wha.service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit for calls made without a Context. The base URL is the default server root
 * (R.string.customerPath) plus "service/", the same as pref programpath.
 */
public class ApiClient {

    private static final String BASE_URL = "http://127.0.0.1:8089/wha/service/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
