/*
 * Gives each test that uses it a fresh API layer aimed at a local stub server, plus helpers that
 * drive the main looper. before() starts the server and writes its address into the device
 * preferences. It then clears the static fields of ApiClient, WelrotiaApi and ServerConfig by
 * reflection, and only after that calls WelrotiaApi.init, so the new singletons are built against
 * that address. AsyncTasks go to a single-thread executor that after() shuts down and waits out
 * before the server stops.
 */
package com.welrotia.android.api;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.welrotia.android.AppPreferences;
import com.welrotia.android.api.models.Login;
import com.welrotia.android.api.client.ApiClient;
import com.welrotia.stubs.server.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Test rule: starts the web API and Nexus stand-in on 127.0.0.1 and points a freshly initialised
 * API layer at it through the "serverUrl" setting. The API singletons (WelrotiaApi's context,
 * ApiClient, ServerConfig) outlive a test in Robolectric's sandbox, so they are rebuilt here.
 */
public final class ApiStandIn extends ExternalResource {
    public StubServer server;
    private ExecutorService tasks;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the address is already stored when init runs a few
        // lines below.
        app.getSharedPreferences("DevicePreferences", 0).edit().putString("serverUrl", server.baseUrl()).commit();
        // Swaps the static instance out and returns the old one. When an earlier test left a
        // client, its request queue is taken out of it and stopped, so its dispatchers do not
        // outlive the test.
        Object client = set(ApiClient.class, "instance", null);
        if (client != null) {
            ((RequestQueue) set(ApiClient.class, "requestQueue", client, null)).stop();
        }
        set(ApiClient.class, "appContext", null);
        set(WelrotiaApi.class, "appContext", null);
        set(ServerConfig.class, "instance", null);
        WelrotiaApi.init(app);
        com.welrotia.android.api.models.DeviceDataCenter.getInstance().clearCuepointHelper();
        // This test's AsyncTasks, one at a time, on an executor of its own that after() drains.
        tasks = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    @Override
    protected void after() {
        // A task still waiting for its reply (push registration waits up to 30 s) ends here, so
        // none wakes up in a later test and writes the app's settings there.
        tasks.shutdown();
        // shutdown() lets queued and running tasks finish. The looper keeps running meanwhile,
        // because a task may be waiting on a reply delivered through it. This gives up after 10 s
        // without failing.
        idleUntil(tasks::isTerminated);
        server.stop();
    }

    /** Runs the main looper, waiting on it for replies over real sockets, until done() holds (10 s at most). */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            ((ShadowPausedLooper) Shadow.extract(getMainLooper())).poll(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper, its clock following, waiting on it for replies and background work,
     * until the condition holds; fails after 10 s.
     */
    public static void await(java.util.function.BooleanSupplier condition) {
        // Unlike idleUntil, each turn moves the looper clock by 10 ms, so posts the code under
        // test delayed also come due, and a timeout fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                org.junit.Assert.fail("timed out");
            }
            ((ShadowPausedLooper) Shadow.extract(getMainLooper())).poll(20);
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    /** Stores the credentials as a finished log-in does and opens a session on the stand-in. */
    public static void logIn(String email, String password) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals. If the log-in fails, deliverResult is never called and idleUntil returns after
        // its 10 s without raising anything.
        final boolean[] done = {false};
        WelrotiaApi.login(new Object(), email, password, "test", new ApiListener<Login>() {
            @Override
            protected void deliverResult(Login login) {
                AppPreferences.saveCredentials(email, password, login.session_token);
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
    }

    private static Object set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        return set(type, name, null, value);
    }

    /**
     * With a null target the field is read and written as a static field. The previous value is
     * returned so before() can stop what the old ApiClient held.
     */
    private static Object set(Class<?> type, String name, Object target, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(target);
        field.set(target, value);
        return old;
    }
}
