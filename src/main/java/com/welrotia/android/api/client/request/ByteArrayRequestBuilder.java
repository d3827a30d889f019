/*
 * Turns the stored builder settings into a ByteArrayRequest that returns the raw response body,
 * for either a callback listener or a blocking future.
 */
package com.welrotia.android.api.client.request;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.client.RequestBuilder;

/**
 * The {@link RequestBuilder} for raw byte array responses.
 */
public final class ByteArrayRequestBuilder extends RequestBuilder<byte[], byte[]> {
    
    public final Request<byte[]> create(ApiListener<byte[]> listener) {

        ByteArrayRequest ret = new ByteArrayRequest(method, baseUrl, path, params, listener);

        // Only the tag is copied from the builder. Its retryPolicy is not applied, so
        // BaseRequest's 20-second policy stays in effect.
        ret.setTag(tag);

        return ret;

    }

    /**
     * Future variant: the caller can block on the RequestFuture for the bytes instead of receiving
     * a callback.
     */
    public final Request<byte[]> create(RequestFuture<byte[]> listener){
        ByteArrayRequest ret = new ByteArrayRequest(method, baseUrl, path, params, listener);
        ret.setTag(tag);
        return ret;
    }

}
