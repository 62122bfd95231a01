/*
 * Retrofit endpoint definitions for the app's backend and one YouTube call. Each method returns a
 * Call that the caller must enqueue or execute. The response body is converted into ApiListsItem
 * by the client's converter, except addToStatistics, which returns the raw body. Path segments are
 * filled from the @Path arguments.
 */
package com.gardera.nameartmaker.api;

import com.gardera.nameartmaker.api.models.ApiListsItem;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiCall {

    /**
     * The whole request URL comes from the argument; a relative value is resolved against the base
     * URL of the Retrofit instance.
     */
    @GET
    Call<ResponseBody> addToStatistics(@Url String url);

    @GET("api/applications/{key}")
    Call<ApiListsItem> getMyApplications(@Path("key") String key);

    @GET("api/stickers/recent/{signature}/{number}")
    Call<ApiListsItem> getRecentStickers(@Path("signature") String signature, @Path("number") int number);

    @GET("api/stickers/popular/{signature}/{days}/{number}")
    Call<ApiListsItem> getPopularStickers(@Path("signature") String signature, @Path("days") int days, @Path("number") int number);

    /**
     * The sort order is fixed in the path as a query string, with its space already written as
     * %20.
     */
    @GET("api/stickers/{signature}?order=Most%20Downloaded")
    Call<ApiListsItem> getAllStickers(@Path("signature") String signature);

    @GET("api/cliparts/categories/{signature}")
    Call<ApiListsItem> getCaCategories(@Path("signature") String signature);

    @GET("api/cliparts/{signature}/{category_id}?order=Most%20Downloaded")
    Call<ApiListsItem> getCliparts(@Path("signature") String signature, @Path("category_id") int category_id);

    @GET("api/backgrounds/categories/{signature}")
    Call<ApiListsItem> getBgCategories(@Path("signature") String signature);

    @GET("api/backgrounds/{signature}/{category_id}?order=Most%20Downloaded")
    Call<ApiListsItem> getBackgrounds(@Path("signature") String signature, @Path("category_id") int category_id);

    /**
     * The playlist, snippet part and 50-item page size are fixed, and only the API key is
     * supplied. The relative path needs a Retrofit instance built with the YouTube base URL.
     */
    @GET("youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=PL4dGkAKMupGlYlUYY3YNzZo3KR3cji4Z1")
    Call<ApiListsItem> getAppTutorials(@Query("key") String key);




}
