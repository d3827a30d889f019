package com.welrotia.android.api.client.request;

import com.android.volley.Request;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.client.RequestBuilder;

/**
 * The {@link RequestBuilder} for unwrapped responses -- the whole json body
 * is deserialized into the item.
 */
public final class GsonRequestBuilder<S> extends RequestBuilder<S, S> {

    /**
     * retryPolicy is not applied here, so requests keep the setting BaseRequest installs.
     */
    public final Request<S> create(Class<S> elementType, ApiListener<S> listener) {

        GsonRequest<S> ret = new GsonRequest<S>(
                method, baseUrl, path, params, elementType, listener);

        ret.setTag(tag);

        return ret;
    }
}
