/*
 * Parses a status-checked JSON envelope and takes the first element of its "items" array as one
 * object of the given class. Any further elements are ignored.
 */
package com.welrotia.android.api.client.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.welrotia.android.api.ApiListener;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
     * The future variant always uses POST, so params go in the request body rather than in the
     * URL.
     */
    public WrappedItemRequest(String baseUrl, String path, Map<String, String> params,
                              Class<T> type, RequestFuture<T> listener) {
        super(Method.POST, baseUrl, path, params, listener, listener);
        this.type = type;
    }

    @Override
    protected final Response<T> parseJson(JsonObject json, NetworkResponse response) {
        Gson gson = new Gson();
        Response o = null;
        try {
            // Logs the whole envelope at info level before parsing.
            Log.i("volley_api_request", "severResponse : " + (json == null ? "null" : json.toString()));
            JsonArray items = json.getAsJsonArray("items");
            com.android.volley.Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            // Only the first element is deserialized. For example, items [{...},{...}] yields the
            // first object.
            if (items.size() > 0) {
                o = Response.success(gson.fromJson(items.get(0), type), cacheEntry);
            } else {
                // An empty "items" array counts as success with a null result, so listeners must
                // handle null.
                o = Response.success(null, cacheEntry);
            }
        } catch (JsonSyntaxException e) {
            o = Response.error(new ParseError(e));
        }

        return o;
    }

}
