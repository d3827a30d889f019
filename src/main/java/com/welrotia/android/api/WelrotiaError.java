/*
 * Volley error carrying a description and details set by subclasses; getMessage joins them as
 * "description - details".
 */
package com.welrotia.android.api;

import com.android.volley.VolleyError;

public class WelrotiaError extends VolleyError {

    protected String description;
    protected String details;

    @Override
    public String getMessage() {
        return description + " - " + details;
    }

    public final String getDetails() {
        return details;
    }

}
