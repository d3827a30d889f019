package com.welrotia.android.api.client.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.o;
import com.welrotia.android.api.ApiListener;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Version of {@link GsonRequest} that deserializes to a list of objects rather than a single object.
 */
public final class GsonListRequest<T> extends BaseRequest<List<T>> {

    private Class<T> itemClass;

    public GsonListRequest(int method, String baseUrl, String path, Map<String, String> params,
                           Class<T> itemClass, ApiListener<List<T>> listener) {
        super(method, baseUrl, path, params, listener, listener);
        this.itemClass = itemClass;
    }

    /**
     * Same as above, for the other listener type. Again one object fills both roles.
     */
    public GsonListRequest(int method, String baseUrl, String path, Map<String, String> params,
                           Class<T> itemClass, com.android.volley.a.j<List<T>> listener) {
        super(method, baseUrl, path, params, listener, listener);
        this.itemClass = itemClass;
    }

    /**
     * The body must be a top-level JSON array. It is decoded with the charset named in the
     * response headers. An unknown charset or malformed JSON is returned as a ParseError rather
     * than thrown.
     */
    @Override
    protected final o<List<T>> a(NetworkResponse response) {
        com.google.gson.e gson = new com.google.gson.e();
        o o = null;
        try {
            String json = new String(response.data,
                    com.android.volley.a.d.a(response.headers));
            o = o.a(gson.<List<T>>a(json, new ListParameterizedType(this, itemClass)),
                    com.android.volley.a.d.a(response));
        } catch (UnsupportedEncodingException e) {
            o = o.a(new ParseError(e));
        } catch (JsonSyntaxException e) {
            o = o.a(new ParseError(e));
        }

        return o;
    }

}
