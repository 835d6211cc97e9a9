package com.allezo.tcw.wrench.api;

public class ApiManager {
    static ApiManager instance;

    private final String name = "ApiManager";

    /**
     * The API base URL that replaces the annotation's host when set (the config-store key
     * ENVIRONMENT, as for YxfNet.baseUrl).
     */
    public static String baseUrl;


    public ApiManager() {

    }

    /**
     * Lazily creates the instance without locking, so concurrent first calls may create more than
     * one.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }

        return instance;
    }

    /**
     * Asks the factory to create the API on every call rather than caching it.
     */
    public WrenchApi getApi() {
        if (baseUrl != null) return HttpClientFactory.getInstance().getRetrofit(baseUrl).create(WrenchApi.class);
        return HttpClientFactory.getInstance().create2(WrenchApi.class);
    }


}
