/*
 * Static entry point for the remote API. init stores the application context once and initialises
 * ApiClient. After that, each request method builds a request against ServerConfig's API URL,
 * directly or through WrappedItemRequestBuilder, names the remote call with a dotted string such
 * as "cameras.get", tags it and adds it to the ApiClient singleton. Results reach the caller's
 * ApiListener asynchronously, except in the two GCM methods, which wait on a RequestFuture and
 * discard the outcome. isDebuggable, getPreferences and hasBluetoothLe read appContext, so init
 * must run before them.
 */
package com.welrotia.android.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.welrotia.android.api.client.ApiClient;
import com.welrotia.android.api.client.request.WrappedItemRequest;
import com.welrotia.android.api.client.request.WrappedItemRequestBuilder;
import com.welrotia.android.api.client.request.WrappedListRequest;
import com.welrotia.android.api.models.AppModal;
import com.welrotia.android.api.models.BluetoothSetupAuth;
import com.welrotia.android.api.models.BluetoothSetupViewable;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.Login;
import com.welrotia.android.api.models.NestWhere;
import com.welrotia.android.api.models.User;
import com.welrotia.android.api.models.VisibleCameras;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WelrotiaApi {
    /**
     * The context in which the welrotia api app resides.
     */
    private static Context appContext;

    /**
     * Initialize the api.
     *
     * @param context used for the app preferences.
     */
    public static void init(Context context) {
        // Only the first call has any effect; later calls, even with a different context, are
        // ignored. The application context is stored so the static field never holds an Activity,
        // while ApiClient.init receives the context exactly as passed.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            ApiClient.init(context);
        }
    }

    /**
     * Convenience accessor for {@link android.content.pm.ApplicationInfo#FLAG_DEBUGGABLE}.
     *
     * @return true if this is a debug application.
     */
    public static boolean isDebuggable() {
        // Fails with an explicit message instead of a NullPointerException when init has not run.
        if (appContext == null) {
            throw new RuntimeException("You must call init() first!");
        }
        // Bit test on the flags word: any flags value with FLAG_DEBUGGABLE set gives a non-zero
        // AND and so returns true.
        return (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Requires init() to have run, since appContext is null before that.
     */
    public static SharedPreferences getPreferences() {
        // Uses its own DevicePreferences file, separate from the WelrotiaCookies file that
        // PersistentCookieStore.removeAll clears, so clearing cookies leaves these settings
        // intact.
        return appContext.getSharedPreferences("DevicePreferences", Context.MODE_PRIVATE);
    }

    /**
     * Explicit method to set server environment.
     */
    public static void setServerEnvironment(String env, String domain, String username, String password) {
        // Anything other than "ft", "qa" or "staging" falls back to production, and the match is
        // case-sensitive, so both "QA" and "prod" select PRODUCTION.
        ServerConfig.Environment configEnv = ServerConfig.Environment.PRODUCTION;
        // The null check is required because a switch on a null String throws
        // NullPointerException.
        if (env != null) {
            switch (env) {
                case "ft":
                    configEnv = ServerConfig.Environment.FT;
                    break;
                case "qa":
                    configEnv = ServerConfig.Environment.QA;
                    break;
                case "staging":
                    configEnv = ServerConfig.Environment.STAGING;
                    break;
            }
        }
        // Arguments are passed in the order username, password, domain, which differs from this
        // method's own parameter order.
        ServerConfig.getInstance().setConfig(configEnv, username, password, domain);
    }

    public static void cancelRequests(Object tag) {
        // Cancels requests that were added with this tag; every request method here sets the
        // caller's tag, so passing one tag to several calls lets a single cancelRequests stop them
        // together.
        getRequestQueue().cancelAll(tag);
    }

    /**
     * Despite its name it returns the ApiClient singleton, the same object every request method
     * adds to.
     */
    public static ApiClient getRequestQueue() {
        return ApiClient.getInstance();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean hasBluetoothLe() {
        // Reads appContext directly, so it throws a NullPointerException if init has not run.
        return appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static void login(Object tag, String email, String pw, String clientVersion, ApiListener<Login> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("username", email);
        params.put("password", pw);
        params.put("client", clientVersion);
        // The form fields sit in a HashMap, so their iteration order is unspecified; the parsed
        // Login or the error reaches listener.
        Request<Login> request = new WrappedItemRequest<>(Request.Method.POST, ServerConfig.getInstance().getApiUrl(),
                "login.login", params, Login.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void logout(Object tag, ApiListener<Void> listener) {
        // Sends no parameters, and the result type is Void, so listener learns only of success or
        // failure.
        Request<Void> request = new WrappedItemRequest<>(Request.Method.POST, ServerConfig.getInstance().getApiUrl(),
                "login.logout", null, Void.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    /**
     * Parameters come as password then email, the reverse of login's email then password, so
     * callers must not swap them.
     */
    public static void createUser(Object tag, String pw, String email, String clientVersion, ApiListener<Login> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("password", pw);
        params.put("email", email);
        params.put("client", clientVersion);
        Request<Login> request = new WrappedItemRequest<>(Request.Method.POST, ServerConfig.getInstance().getApiUrl(),
                "users.create", params, Login.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void getCurrentUser(Object tag, ApiListener<User> listener) {
        Request<User> request = new WrappedItemRequest<>(Request.Method.GET, ServerConfig.getInstance().getApiUrl(),
                "users.get_current", null, User.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void getAppModal(Object tag, ApiListener<AppModal> listener) {
        Request<AppModal> request = new WrappedItemRequest<>(Request.Method.GET, ServerConfig.getInstance().getApiUrl(),
                "dropcams.app_modal", null, AppModal.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void getDemoCameras(Object tag, ApiListener<List<Camera>> listener) {
        // A list request is used here: Camera.class gives the element type, and listener receives
        // a List<Camera>.
        Request<List<Camera>> request = new WrappedListRequest<>(Request.Method.GET,
                ServerConfig.getInstance().getApiUrl(), "cameras.get_demo", null, Camera.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void createPublicSubscription(Object tag, Camera camera, ApiListener<Void> listener) {
        Map<String, String> params = new HashMap<>();
        // Dereferences camera directly, so a null camera throws before any request is built.
        params.put("camera_uuid", camera.uuid);
        Request<Void> request = new WrappedItemRequest<>(Request.Method.POST, ServerConfig.getInstance().getApiUrl(),
                "subscriptions.create_public", params, Void.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void deleteSubscription(Object tag, Camera camera, ApiListener<Void> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("camera_uuid", camera.uuid);
        Request<Void> request = new WrappedItemRequest<>(Request.Method.POST, ServerConfig.getInstance().getApiUrl(),
                "subscriptions.delete", params, Void.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void getVisibleCameras(Object tag, ApiListener<VisibleCameras> listener) {
        // LinkedHashMap keeps parameters in insertion order, unlike the HashMap used by login and
        // createUser.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("group_cameras", "true");

        Request<VisibleCameras> request = new WrappedItemRequest<>(Request.Method.GET,
                ServerConfig.getInstance().getApiUrl(), "cameras.get_visible", params, VisibleCameras.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void getCamera(Object tag, String uuid, ApiListener<Camera> listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uuid", uuid);

        // Built through WrappedItemRequestBuilder instead of the constructor; the tag is set on
        // the builder before create, so the returned request is added without another setTag.
        WrappedItemRequestBuilder<Camera> builder = new WrappedItemRequestBuilder<>();
        builder.setMethodAndUrl(Request.Method.GET, ServerConfig.getInstance().getApiUrl(), "cameras.get");
        builder.setParams(params);
        builder.setTag(tag);
        Request<Camera> request = builder.create(Camera.class, listener);
        ApiClient.getInstance().add(request);
    }

    public static void getCameraByPublicToken(Object tag, String publicToken, ApiListener<Camera> listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", publicToken);

        Request<Camera> request = new WrappedItemRequest<>(Request.Method.GET,
                ServerConfig.getInstance().getApiUrl(), "cameras.get_by_public_token", params, Camera.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void registerGcmDevice(Object tag, String registrationId, String appName) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", registrationId);
        params.put("name", appName);
        params.put("type", "gcm");

        // RequestFuture serves as both the success and the error listener, turning the
        // asynchronous request into a blocking wait. This constructor overload takes no HTTP
        // method argument.
        RequestFuture<Void> future = RequestFuture.newFuture();
        Request<Void> request = new WrappedItemRequest<>(ServerConfig.getInstance().getApiUrl(),
                "notification_targets.register_android_device", params, Void.class, future);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
        try {
            // The calling thread blocks for up to 30 seconds, so callers must run this off the
            // main thread. A timeout, interrupt or server error is swallowed, and the caller gets
            // no signal of failure.
            future.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // Failures are ignored.
        }
    }

    public static void deregisterGcmDevice(Object tag, String registrationId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", registrationId);
        params.put("type", "gcm");
        // Same blocking pattern as registerGcmDevice, but without the app name parameter.
        RequestFuture<Void> future = RequestFuture.newFuture();
        Request<Void> request = new WrappedItemRequest<>(ServerConfig.getInstance().getApiUrl(),
                "notification_targets.deregister_android_device", params, Void.class, future);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
        try {
            future.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // Failures are ignored.
        }
    }

    public static void checkBluetoothViewable(Object tag, byte[] advertisementData, ApiListener<BluetoothSetupViewable> listener) {
        Map<String, String> params = new LinkedHashMap<>();
        // NO_WRAP keeps the Base64 text on one line with no trailing newline; for example, the
        // bytes 1, 2, 3 encode to AQID.
        String advertisementDataStr = Base64.encodeToString(advertisementData, Base64.NO_WRAP);
        params.put("advertisement_data", advertisementDataStr);
        Request<BluetoothSetupViewable> request = new WrappedItemRequest<>(Request.Method.GET,
                ServerConfig.getInstance().getApiUrl(), "setup.bt_is_viewable", params, BluetoothSetupViewable.class,
                listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void authorizeBluetoothSetup(Object tag, String deviceUuid, byte[] nonce, byte[] flags,
            byte[] advertisementData, ApiListener<BluetoothSetupAuth> listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uuid", deviceUuid);
        params.put("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP));
        params.put("flags", Base64.encodeToString(flags, Base64.NO_WRAP));
        // The advertisement data goes out under the key token here, while checkBluetoothViewable
        // sends the same kind of bytes as advertisement_data.
        params.put("token", Base64.encodeToString(advertisementData, Base64.NO_WRAP));
        Request<BluetoothSetupAuth> request = new WrappedItemRequest<>(Request.Method.POST,
                ServerConfig.getInstance().getApiUrl(), "setup.bt_authorize", params, BluetoothSetupAuth.class,
                listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void reportBluetoothSetupResult(Object tag, String deviceUuid, byte[] nonce, byte[] flags,
            String passwordKey, String ssid, int networkType, int connectStatus, String nestStructureId,
            ApiListener<Void> listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uuid", deviceUuid);
        params.put("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP));
        params.put("flags", Base64.encodeToString(flags, Base64.NO_WRAP));
        params.put("password_key", passwordKey);
        params.put("ssid", ssid);
        // Ints are sent as decimal text, for example networkType 2 becomes "2".
        params.put("network_type", Integer.toString(networkType));
        params.put("connect_status", Integer.toString(connectStatus));
        // nest_structure_id is left out entirely when null, whereas the other string values are
        // put in even when null.
        if (nestStructureId != null) {
            params.put("nest_structure_id", nestStructureId);
        }
        Request<Void> request = new WrappedItemRequest<>(Request.Method.POST,
                ServerConfig.getInstance().getApiUrl(), "setup.bt_result", params, Void.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void disconnectFromNest(Object tag, ApiListener<Void> listener) {
        // Takes no parameters, and the result type is Void, so listener hears only success or
        // failure.
        Request<Void> request = new WrappedItemRequest<>(Request.Method.POST, ServerConfig.getInstance().getApiUrl(),
                "users.disconnect_from_nest", null, Void.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }

    public static void getNestWheres(Object tag, ApiListener<List<NestWhere>> listener) {
        // Same list path as getDemoCameras, with each element parsed as a NestWhere; no parameters
        // are sent.
        Request<List<NestWhere>> request = new WrappedListRequest<>(Request.Method.GET,
                ServerConfig.getInstance().getApiUrl(), "cameras.get_where", null, NestWhere.class, listener);
        request.setTag(tag);
        ApiClient.getInstance().add(request);
    }
}
