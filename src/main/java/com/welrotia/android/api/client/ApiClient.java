/*
 * Lazily builds one shared HTTP client for the app: init must run first with any Context, and
 * getInstance then builds the instance once, under a class lock. The constructor opens the
 * persistent cookie store, starts a Volley queue and registers the store as the process-wide
 * default CookieHandler. Requests passed to add share those cookies. clearCookies and getCookies
 * act on the same store. The User-Agent string is computed on first use and reused.
 */
package com.welrotia.android.api.client;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.welrotia.android.api.PersistentCookieStore;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.List;

/**
 * The client to perform API calls.
 *
 */
public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();
    private static ApiClient instance;
    private static Context appContext;
    private RequestQueue requestQueue;
    private PersistentCookieStore cookieManager;
    private String userAgent;

    private ApiClient(Context context) {
        cookieManager = new PersistentCookieStore(context);
        requestQueue = createRequestQueue();
        // HurlStack sends requests through HttpURLConnection, which reads
        // CookieHandler.getDefault(). Setting it here makes every queued request read and write
        // cookies in the persistent store, accepting cookies from any host.
        CookieHandler.setDefault(new CookieManager(cookieManager, CookiePolicy.ACCEPT_ALL));
    }

    public static void init(Context context) {
        ApiClient.appContext = context.getApplicationContext();
    }

    public static ApiClient getInstance() {
        if (appContext == null) {
            // Throws if init was never called, because the constructor and getUserAgent both read
            // the application context.
            throw new RuntimeException("You must init with application context");
        }
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(appContext);
                }
            }
        }
        return instance;
    }

    private static RequestQueue createRequestQueue() {
        // Despite the variable name, this is the network layer, not a cache. NoCache below keeps
        // no responses, so every request goes to the network.
        BasicNetwork cache = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(new NoCache(), cache);
        // The queue starts its dispatch threads here, so requests added later run without a
        // separate start call.
        queue.start();
        return queue;
    }

    public final void add(Request request) {
        requestQueue.add(request);
    }

    public final void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }

    /**
     * Identifies this client to the camera stream server; the same string as the User-Agent.
     */
    public final String getClientId() {
        return getUserAgent();
    }

    public final void clearCookies() {
        cookieManager.removeAll();
    }

    public final List<HttpCookie> getCookies() {
        return cookieManager.getCookies();
    }

    public final String getUserAgent() {
        if (userAgent == null) {
            String versionName = null;
            try {
                versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If the package cannot be found, the version part falls back to this text rather
                // than failing the header.
                versionName = "unknown";
            }
            // For example, with versionName "2.1" the result is the system agent, then
            // "Welrotia/2.1", then the package name, separated by spaces.
            userAgent = String.format("%s Welrotia/%s %s", System.getProperty("http.agent"), versionName, appContext.getPackageName());
        }
        return userAgent;
    }
}
