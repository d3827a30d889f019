/*
 * Serializable holder for an enabled flag plus title, message, cancel and action strings.
 */
package com.welrotia.android.api.models;

import java.io.Serializable;

public class AppModal implements Serializable {
    private static final long serialVersionUID = 2L;

    public boolean enabled;
    public String title;
    public String message;
    public String cancel;
    public String action;
}
