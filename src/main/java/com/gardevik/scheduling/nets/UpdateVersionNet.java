package com.gardevik.scheduling.nets;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads the static version.json, which is a plain file and not wrapped in HttpResult. Failures
 * still arrive as ApiException.
 */
public class UpdateVersionNet {
    private static UpdateVersionNet sInstance;
    private final NetApi mApi;

    private UpdateVersionNet() {
        // NetApi.domainName, or the root of scheduling.baseUrl when that property is set.
        String domain = System.getProperty("scheduling.baseUrl") == null
                ? NetApi.domainName : HttpUrl.parse(Net.baseUrl()).resolve("/").toString();
        mApi = new Retrofit.Builder()
                .baseUrl(domain)
                .addCallAdapterFactory(new Net.ResultCallAdapterFactory(false))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NetApi.class);
    }

    public static synchronized UpdateVersionNet getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateVersionNet();
        }
        return sInstance;
    }

    public NetApi getApi() {
        return mApi;
    }
}
