/*
 * Deserializes the whole JSON response body into one object of the given class and delivers it to
 * an ApiListener.
 */
package com.welrotia.android.api.client.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.welrotia.android.api.ApiListener;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Generic request class that fetches some data and runs it through
 * Gson to deserialize.
 */
public final class GsonRequest<T> extends BaseRequest<T> {

    /**
     * The target class for Gson, kept because the generic T is erased at runtime.
     */
    private Class<T> type;

    public GsonRequest(int method, String baseUrl, String path, Map<String, String> params,
                       Class<T> type, ApiListener<T> listener) {
        super(method, baseUrl, path, params, listener, listener);
        this.type = type;
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Gson gson = new Gson();
        Response o = null;
        try {
            // The body is decoded with the charset named in the response headers before Gson reads
            // it.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Gson returns null for an empty body. That null is still delivered as a success.
            o = Response.success(gson.fromJson(json, type),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset or malformed JSON both reach the error listener as a ParseError.
            o = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            o = Response.error(new ParseError(e));
        }

        return o;
    }

}
