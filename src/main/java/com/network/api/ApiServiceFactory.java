package com.network.api;

import com.common.utils.SpUtils;
import com.core.app.AppContextHolder;
import com.jj.weather.starfog.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the app server's service. The type names the server; 2, the app server, is the only one.
 */
public class ApiServiceFactory {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public ApiServiceFactory(int type) {
    }

    public ApiService getService() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /** The stored "api_base_url" when set, else the string resource; it ends with "/". */
    public static String getBaseUrl() {
        String url = SpUtils.getString("api_base_url");
        return url == null || url.isEmpty() ? AppContextHolder.CONTEXT.getString(R.string.api_base_url) : url;
    }
}
