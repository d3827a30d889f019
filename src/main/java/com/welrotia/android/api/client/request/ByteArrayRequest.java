package com.welrotia.android.api.client.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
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
                            RequestFuture<byte[]> listener) {
        super(method, baseUrl, path, params, listener, listener);
    }

    /**
     * The body bytes are delivered unchanged, with no charset or JSON decoding.
     */
    @Override
    protected final Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Response o = null;
        try {
            o = Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            o = Response.error(new ParseError(e));
        }

        return o;
    }

}
