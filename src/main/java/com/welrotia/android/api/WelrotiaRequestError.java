package com.welrotia.android.api;

public class WelrotiaRequestError extends WelrotiaError {

    /**
     * Set up the same way as WelrotiaAuthError; only the type differs.
     */
    public WelrotiaRequestError(String description, String details) {
        this.description = description;
        this.details = details;
    }

}
