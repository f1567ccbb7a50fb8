/*
 * Sends GET and POST requests through one static loopj AsyncHttpClient, so every call shares its
 * settings; each result goes to the handler passed in.
 */
package com.renrato.exx.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** The older version's calls to its backend, on one shared loopj client. */
public class RenratoApi {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        // Runs once when the class loads, setting 30 * 1000 = 30000 ms for every request on the
        // shared client.
        client.setTimeout(30 * 1000);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }
}
