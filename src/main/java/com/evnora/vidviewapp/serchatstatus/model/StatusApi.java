/*
 * Declares two GET calls whose target is the full URL passed in, the second adding an app-version
 * header; bodies come back as generic Gson objects that StatusManager turns back into JSON text.
 */
package com.evnora.vidviewapp.serchatstatus.model;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface StatusApi {
  @GET
  Call<Object> fetchFeed(
    @Url String url
  );
  @GET  @Headers({"x-app-version:10003"})
  Call<Object> fetchVersionedFeed(
    @Url String url
  );
}
