package com.ixletro.rewards.app.network;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{
    // System property that points the app at another API server, such as a local stub
    public static final String BASE_URL_PROPERTY = "rewards.api.url";

    // Shared instance
    private static ApiClient instance;
    
    // Instance of the API
    private ApiService api;

    /**
     * Private constructor
     */
    private ApiClient(Context context)
    {
        // One client with default timeouts serves every call made through this instance.
        OkHttpClient okClient = new OkHttpClient.Builder().build();
        
        // Relative paths in ApiService resolve against this base URL, which must end in "/" or
        // Retrofit throws.
        Retrofit retrofit = new Retrofit.Builder()
        		.baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://api.offers.example:443/"))
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(ApiService.class);
    }

    /**
     * Returns the shared instance, creating it on first use
     */
    public static synchronized ApiClient getInstance(Context context)
    {
        // synchronized lets concurrent first calls from worker threads build only one instance;
        // the context is not kept by the constructor.
        if (instance == null)
        {
            instance = new ApiClient(context);
        }
        
        return instance;
    }

    /**
     * Returns the API of this instance
     */
    public ApiService getApi()
    {
        return api;
    }
}
