package com.welrotia.android.api;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.welrotia.android.api.client.ApiClient;
import com.welrotia.stubs.server.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test rule: starts the web API and Nexus stand-in on 127.0.0.1 and points a freshly initialised
 * API layer at it through the "serverUrl" setting. The API singletons (WelrotiaApi's context,
 * ApiClient, ServerConfig) outlive a test in Robolectric's sandbox, so they are rebuilt here.
 */
public final class ApiStandIn extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("DevicePreferences", 0).edit().putString("serverUrl", server.baseUrl()).commit();
        Object client = set(ApiClient.class, "instance", null);
        if (client != null) {
            ((RequestQueue) set(ApiClient.class, "requestQueue", client, null)).stop();
        }
        set(ApiClient.class, "appContext", null);
        set(WelrotiaApi.class, "appContext", null);
        set(ServerConfig.class, "instance", null);
        WelrotiaApi.init(app);
        com.welrotia.android.api.models.DeviceDataCenter.getInstance().clearCuepointHelper();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until done() holds (the reply went over real sockets), for up to 10 s. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static Object set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        return set(type, name, null, value);
    }

    private static Object set(Class<?> type, String name, Object target, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(target);
        field.set(target, value);
        return old;
    }
}
