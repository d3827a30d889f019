package com.welrotia.android.api.client.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.o;
import com.welrotia.android.api.ApiListener;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * Generic request class that fetches some data to be interpreted as an array
 * of bytes. No additional processing or contortions will be performed via this
 * class -- the data arrives as the raw response body.
 */
public class ByteArrayRequest extends BaseRequest<byte[]> {

    private static final String TAG = ByteArrayRequest.class.getSimpleName();

    public ByteArrayRequest(int method, String baseUrl, String path, Map<String, String> params,
                            ApiListener<byte[]> listener) {
        // The same listener object fills both the success and the error role.
        super(method, baseUrl, path, params, listener, listener);
    }

    public ByteArrayRequest(int method, String baseUrl, String path, Map<String, String> params,
                            com.android.volley.a.j<byte[]> listener) {
        super(method, baseUrl, path, params, listener, listener);
    }

    /**
     * The body bytes are delivered unchanged, with no charset or JSON decoding.
     */
    @Override
    protected final o<byte[]> a(NetworkResponse response) {
        o o = null;
        try {
            o = o.a(response.data, com.android.volley.a.d.a(response));
        } catch (JsonSyntaxException e) {
            o = o.a(new ParseError(e));
        }

        return o;
    }

}
