/*
 * Login response: a session token and two migration flags.
 */
package com.welrotia.android.api.models;

public class Login {
    public String session_token;
    public boolean allow_migration_to_nest;
    public boolean migrated_to_nest;
}
