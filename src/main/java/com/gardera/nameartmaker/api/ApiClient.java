package com.gardera.nameartmaker.api;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Resolved when the class loads, under the app's external-storage data folder.
     */
    static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.gardera.nameartmaker/Cache";
    public static Retrofit retrofit;
    private static int cacheSize = 50 * 1024 * 1024; //50MB

    /**
     * A single 50 MB disk cache shared by every client built here.
     */
    protected static Cache cache = new Cache(new File(CACHE_PATH), cacheSize);

    public static Retrofit getApiClient(String BASE_URL) {

        // A new OkHttpClient is built on every call, but it is used only when retrofit is rebuilt.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cache(cache)
                .build();

        // The instance is kept while calls pass the same BASE_URL; another BASE_URL builds a new
        // one.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }


}
