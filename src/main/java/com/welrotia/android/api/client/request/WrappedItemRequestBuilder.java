package com.welrotia.android.api.client.request;

import com.android.volley.Request;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.client.RequestBuilder;

/**
 * The {@link RequestBuilder} for wrapped responses that are not arrays.
 * This assumes the item is stored in the "items" array of the response.
 */
public final class WrappedItemRequestBuilder<S> extends RequestBuilder<S, S> {

    /**
     * Passes on the stored method. retryPolicy is not applied, so BaseRequest's setting stays.
     */
    public final Request<S> create(Class<S> elementType, ApiListener<S> listener) {

        WrappedItemRequest<S> ret = new WrappedItemRequest<S>(
                method, baseUrl, path, params, elementType, listener);

        ret.setTag(tag);

        return ret;
    }
}
