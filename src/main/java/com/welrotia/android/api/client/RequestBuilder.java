package com.welrotia.android.api.client;

import com.android.volley.RetryPolicy;

import java.util.Map;

/**
 * Base class for implementations that stash sufficient information to create a {@link Request} to some endpoint,
 * but perform the final build only once the response parser is known (if any).
 */
public abstract class RequestBuilder<T, R> {

    /**
     * T is the element type and R the delivered type, e.g. S and List<S> for list builders. Fields
     * stay null or 0 until their setter runs, and setters return this for chaining.
     */
    protected String baseUrl;
    protected String path;
    protected int method;
    protected Map<String, String> params;
    protected Object tag;
    protected RetryPolicy retryPolicy;

    public final RequestBuilder<T, R> setMethodAndUrl(int method, String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.method = method;
        return this;
    }

    public final RequestBuilder<T, R> setParams(Map<String, String> params) {
        // The map is kept by reference, so later changes to it reach requests created afterwards.
        this.params = params;
        return this;
    }

    public final RequestBuilder<T, R> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public final RequestBuilder<T, R> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }
}
