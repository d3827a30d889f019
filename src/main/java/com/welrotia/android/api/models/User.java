/*
 * The current user's email and the token and id that UserDataCenter checks.
 */
package com.welrotia.android.api.models;

public class User {
    public String email;
    public String nest_token;
    public String nest_user_id;
}
