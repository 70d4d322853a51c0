/*
 * Hands out APIService instances built by RetrofitClient against BASE_URL, whose trailing slash
 * Retrofit needs to resolve the relative endpoint paths.
 */
package com.cyvelio.njanyathrikan.Retrofit;

public class ApiUtils {

    public static final String BASE_URL = "https://travel.example/travelogue_api/v2/";

    private ApiUtils() {}

    public static APIService getAPIService() {

        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }
}
