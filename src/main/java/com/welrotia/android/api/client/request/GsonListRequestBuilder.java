/*
 * Turns the stored builder settings into a GsonListRequest for a given element class, with a
 * callback or a blocking future.
 */
package com.welrotia.android.api.client.request;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.client.RequestBuilder;

import java.util.List;

/**
 * The {@link RequestBuilder} for responses that are arrays.
 */
public final class GsonListRequestBuilder<S> extends RequestBuilder<S, List<S>> {

    public final Request<List<S>> create(Class<S> elementType, ApiListener<List<S>> listener) {

        GsonListRequest<S> ret = new GsonListRequest<S>(
                method, baseUrl, path, params, elementType, listener);

        ret.setTag(tag);
        // If no policy was set on the builder, the 20-second policy from BaseRequest is kept.
        if (retryPolicy != null) {
            ret.setRetryPolicy(retryPolicy);
        }
        return ret;
    }

    /**
     * This overload copies only the tag, so the request keeps BaseRequest's retry policy even when
     * the builder has one set.
     */
    public final Request<List<S>> create(Class<S> elementType, RequestFuture<List<S>> listener) {
        GsonListRequest<S> ret = new GsonListRequest<S>(
                method, baseUrl, path, params, elementType, listener);
        ret.setTag(tag);
        return ret;
    }

}
