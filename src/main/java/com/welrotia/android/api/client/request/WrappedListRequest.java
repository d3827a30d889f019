package com.welrotia.android.api.client.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.o;
import com.welrotia.android.api.ApiListener;
import com.google.gson.JsonSyntaxException;
import com.google.gson.s;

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

    /**
     * Runs only after WrappedRequest has accepted the status. The list is read from the "items"
     * member, not from the root. Malformed elements give a ParseError.
     */
    @Override
    protected final o<List<T>> parseJson(s json, NetworkResponse response) {
        com.google.gson.e gson = new com.google.gson.e();
        o o = null;
        try {
            o = o.a(gson.<List<T>>a(json.b("items"), new ListParameterizedType(this, itemClass)),
                    com.android.volley.a.d.a(response));
        } catch (JsonSyntaxException e) {
            o = o.a(new ParseError(e));
        }

        return o;
    }
}
