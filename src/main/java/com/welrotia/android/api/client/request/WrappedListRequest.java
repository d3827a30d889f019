/*
 * Parses a status-checked JSON envelope and deserializes its "items" array into a List of
 * itemClass. WrappedRequest has already rejected error statuses before this runs.
 */
package com.welrotia.android.api.client.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.welrotia.android.api.ApiListener;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Version of {@link WrappedRequest} that deserializes to a list of objects rather than a single object.
 */
public final class WrappedListRequest<T> extends WrappedRequest<List<T>> {

    private Class<T> itemClass;

    public WrappedListRequest(int method, String baseUrl, String path, Map<String, String> params,
                              Class<T> itemClass, ApiListener<List<T>> listener) {
        super(method, baseUrl, path, params, listener, listener);
        this.itemClass = itemClass;
    }

    @Override
    protected final Response<List<T>> parseJson(JsonObject json, NetworkResponse response) {
        Gson gson = new Gson();
        Response o = null;
        try {
            // Reads "items" from the envelope and converts it through ListParameterizedType. For
            // example, {"status":200,"items":[{...},{...}]} yields a two-element list. The cache
            // entry comes from the HTTP headers, not from the JSON.
            o = Response.success(gson.<List<T>>fromJson(json.getAsJsonArray("items"), new ListParameterizedType(this, itemClass)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            o = Response.error(new ParseError(e));
        }

        return o;
    }
}
