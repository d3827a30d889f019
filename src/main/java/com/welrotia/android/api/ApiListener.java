package com.welrotia.android.api;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A simple callback to receive responses from a Request.
 *
 * @param <T> an object type to parse the response with.
 */
public class ApiListener<T> implements Response.ErrorListener, Response.Listener<T> {
    /**
     * Subclasses override deliverResult and onFailure. The two Volley callbacks are final. Errors
     * are logged before onFailure runs, so the default onFailure logs them a second time.
     */
    private static final String logTag = ApiListener.class.getSimpleName();

    /**
     * Override to process the deserialized response.
     *
     * @param response the deserialized response.
     */
    protected void deliverResult(T response) {
        // No-op by default.
    }

    /**
     * Override to process error responses.
     *
     * @param error the error.
     */
    protected void onFailure(Exception error) {
        Log.e(logTag, error.getMessage(), error);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e(logTag, error.getMessage(), error);
        onFailure(error);
    }

    @Override
    public final void onResponse(T response) {
        onSuccess(response);
    }

    /**
     * The success hook that some listeners override in place of deliverResult; by default it
     * hands the response on to deliverResult.
     */
    @SuppressWarnings("unchecked")
    protected void onSuccess(Object response) {
        deliverResult((T) response);
    }
}
