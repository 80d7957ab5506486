package com.selsavik.android.helper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The app's client for its sticker service. The system property selsavik.sticker.url points it
 * at another address, such as the local sticker server of stubs/.
 */
public class HttpUtils {

    private static final String BASE_URL = "https://promo-host.example/app/";

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(System.getProperty("selsavik.sticker.url", BASE_URL) + url, params, responseHandler);
    }
}
