package com.welrotia.android.api.client.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.o;
import com.welrotia.android.api.ApiListener;
import com.google.gson.JsonSyntaxException;
import com.google.gson.n;
import com.google.gson.s;

import java.util.Map;

/**
 * Version of {@link WrappedRequest} that deserializes a single object nested under the items element.
 */
public final class WrappedItemRequest<T> extends WrappedRequest<T> {

    private Class<T> type;

    public WrappedItemRequest(int method, String baseUrl, String path, Map<String, String> params,
                              Class<T> type, ApiListener<T> listener) {
        super(method, baseUrl, path, params, listener, listener);
        this.type = type;
    }

    /**
     * This overload always sends POST, so params go in the body, not the URL.
     */
    public WrappedItemRequest(String baseUrl, String path, Map<String, String> params,
                              Class<T> type, com.android.volley.a.j<T> listener) {
        super(Method.POST, baseUrl, path, params, listener, listener);
        this.type = type;
    }

    /**
     * Called only for responses whose status WrappedRequest accepted.
     */
    @Override
    protected final o<T> parseJson(s json, NetworkResponse response) {
        com.google.gson.e gson = new com.google.gson.e();
        o o = null;
        try {
            Log.i("volley_api_request", "severResponse : " + (json == null ? "null" : json.toString()));
            n items = json.b("items");
            com.android.volley.b_2 cacheEntry = com.android.volley.a.d.a(response);
            if (items.a() > 0) {
                o = o.a(gson.a(items.b(), type), cacheEntry);
            } else {
                // Success is still delivered here, with a null result, so listeners must accept
                // null.
                o = o.a(null, cacheEntry);
            }
        } catch (JsonSyntaxException e) {
            o = o.a(new ParseError(e));
        }

        return o;
    }

}
