/*
 * Decodes a response body as a JSON array into a List of itemClass elements. Errors arrive through
 * the same ApiListener or RequestFuture that receives the list.
 */
package com.welrotia.android.api.client.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.welrotia.android.api.ApiListener;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Version of {@link GsonRequest} that deserializes to a list of objects rather than a single object.
 */
public final class GsonListRequest<T> extends BaseRequest<List<T>> {

    /**
     * Volley passes only raw bytes, so the element class is kept here to rebuild the List<T> type
     * at parse time, which erasure would otherwise lose.
     */
    private Class<T> itemClass;

    public GsonListRequest(int method, String baseUrl, String path, Map<String, String> params,
                           Class<T> itemClass, ApiListener<List<T>> listener) {
        super(method, baseUrl, path, params, listener, listener);
        this.itemClass = itemClass;
    }

    public GsonListRequest(int method, String baseUrl, String path, Map<String, String> params,
                           Class<T> itemClass, RequestFuture<List<T>> listener) {
        super(method, baseUrl, path, params, listener, listener);
        this.itemClass = itemClass;
    }

    @Override
    protected final Response<List<T>> parseNetworkResponse(NetworkResponse response) {
        Gson gson = new Gson();
        Response o = null;
        try {
            // The charset comes from the Content-Type header. An unknown charset name throws the
            // UnsupportedEncodingException caught below.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // ListParameterizedType stands for List<itemClass>, so Gson builds each element as
            // itemClass rather than as generic maps.
            o = Response.success(gson.<List<T>>fromJson(json, new ListParameterizedType(this, itemClass)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both kinds of failure become a ParseError, which Volley hands to the error listener
            // instead of the success listener.
            o = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            o = Response.error(new ParseError(e));
        }

        return o;
    }

}
