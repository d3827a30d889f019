/*
 * Holds the server environment, credentials and an optional base URL override, read once from
 * preferences into a lazily built singleton. URL getters use the override when it is non-null and
 * otherwise pick hosts by environment; the API URL builds on the base URL. setConfig can later
 * replace environment, credentials and subdomain, but not the override.
 */
package com.welrotia.android.api;

import android.content.SharedPreferences;
import android.net.Uri;

public class ServerConfig {

    enum Environment {
        PRODUCTION,
        QA,
        STAGING,
        FT
    }

    private static volatile ServerConfig instance;
    private static String tag = ServerConfig.class.getSimpleName();

    Environment environment = Environment.PRODUCTION;
    String username;
    String password;
    String stagingSubdomain;
    // Base URL of a stand-in server (e.g. "http://127.0.0.1:8080", no trailing slash) from the
    // "serverUrl" preference; when set it gives the base, API and Nexus URLs in every environment.
    String serverUrl;

    /**
     * The first call builds the instance and reads preferences through WelrotiaApi, so they must be
     * reachable by then.
     */
    public static ServerConfig getInstance() {
        // Double-checked locking: the volatile field lets other threads see the finished instance,
        // and the second check inside the lock stops two threads from each building one.
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            }
        }
        return instance;
    }

    public final String getBaseUrl() {
        if (serverUrl != null) {
            return serverUrl;
        }
        switch (environment) {
            case STAGING:
                // A staging subdomain such as "team" becomes the leftmost host label; an empty one
                // keeps the plain staging host.
                return hasStagingSubdomain() ? String.format("https://%s.www-staging2.vendor.example", getSubdomain()) : "https://www-staging2.vendor.example";
            case FT:
                return "https://www-ft.vendor.example";
            case QA:
                return "https://www-qa.vendor.example";
            // PRODUCTION lands here.
            default:
                return "https://www.vendor.example";
        }
    }

    /**
     * True for the configured server's host, the only one whose HTTP auth challenge gets the
     * credentials.
     */
    public final boolean isServerHost(String host) {
        String serverHost = Uri.parse(getBaseUrl()).getHost();
        // A base URL with no parsable host gives false; the comparison ignores case, so "API.Host"
        // matches "api.host".
        return serverHost != null && serverHost.equalsIgnoreCase(host);
    }

    public final String getApiUrl() {
        // This is the base URL plus "/api/v1/", so the override applies here too.
        return getBaseUrl() + "/api/v1/";
    }

    public final String getNexusApiUrl() {
        if (serverUrl != null) {
            // Unlike getApiUrl, no path is added to the override, only the slash.
            return serverUrl + "/";
        }
        switch (environment) {
            case STAGING:
                return "https://nexusapi-staging2.vendor.example/";
            case FT:
                return "https://nexusapi-ft.vendor.example/";
            case QA:
                return "https://nexusapi-qa.vendor.example/";
            default:
                return "https://nexusapi.vendor.example/";
        }
    }

    public final boolean isNonProduction() {
        // Only QA and STAGING count as non-production; FT is grouped with production.
        return !(environment == Environment.PRODUCTION || environment == Environment.FT);
    }

    private boolean hasStagingSubdomain() {
        // Checking the environment first avoids reading the subdomain, which the constructor sets
        // only for staging.
        return environment == Environment.STAGING && getSubdomain().length() > 0;
    }

    public final String getPassword() {
        return password;
    }

    public final String getUsername() {
        return username;
    }

    private String getSubdomain() {
        return stagingSubdomain;
    }

    public final String getWebsiteKey() {
        if (environment == Environment.STAGING) {
            return "website_staging_2";
        } else if (environment == Environment.FT) {
            return "website_ft";
        } else if (environment == Environment.QA) {
            return "website_qa_2";
        } else {
            return "website_2";
        }
    }

    /**
     * serverUrl is untouched, so a preference override still wins over the new environment's
     * hosts.
     */
    public final void setConfig(Environment env, String un, String pw, String subdomain) {
        environment = env;
        username = un;
        password = pw;
        stagingSubdomain = subdomain;
    }

    private ServerConfig() {
        SharedPreferences prefs = WelrotiaApi.getPreferences();
        serverUrl = prefs.getString("serverUrl", null);
        // An absent or unrecognised value leaves PRODUCTION with null credentials and subdomain.
        String env = prefs.getString("environment", "");
        switch (env) {
            case "staging":
                environment = Environment.STAGING;
                stagingSubdomain = prefs.getString("stagingSubdomain", "");
                username = prefs.getString("stagingUsername", "");
                password = prefs.getString("stagingPassword", "");
                break;
            case "qa":
                environment = Environment.QA;
                username = prefs.getString("qaUsername", "");
                password = prefs.getString("qaPassword", "");
                break;
            case "ft":
                // FT reads no credentials, so they stay null.
                environment = Environment.FT;
                break;
        }
    }

}
