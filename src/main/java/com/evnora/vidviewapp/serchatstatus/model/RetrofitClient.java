/*
 * Builds one Retrofit instance on first request and returns that same instance afterwards, using a
 * lenient Gson converter and an OkHttp client whose builder is made when the class loads;
 * StatusManager creates its StatusApi from it.
 */
package com.evnora.vidviewapp.serchatstatus.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;
    static Gson gson;
    static OkHttpClient.Builder httpBuilder;
    static {
        GsonBuilder gsonb=new GsonBuilder();
        // Lenient parsing lets Gson accept slightly malformed JSON, such as unquoted names,
        // instead of throwing.
        gsonb.setLenient();
        gson = gsonb.create();
        httpBuilder=new OkHttpClient.Builder();
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder rb = new Retrofit.Builder();
            // placeholder base URL; every request passes its full URL
            rb.baseUrl("Http://google.com");
            rb.addConverterFactory(GsonConverterFactory.create(gson));
            rb.client(httpBuilder.build());
            retrofit = rb.build();
        }
        return retrofit;
    }

}
