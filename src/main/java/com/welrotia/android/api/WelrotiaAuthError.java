/*
 * Auth failure error storing a description and details, which getMessage in WelrotiaError joins.
 */
package com.welrotia.android.api;

public class WelrotiaAuthError extends WelrotiaError {

    public WelrotiaAuthError(String description, String details) {
        this.description = description;
        this.details = details;
    }

}
