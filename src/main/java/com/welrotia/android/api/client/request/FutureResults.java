/*
 * Single static helper that turns a blocking wait on a Volley RequestFuture into a nullable
 * result.
 */
package com.welrotia.android.api.client.request;

import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Waits for the result of a {@link RequestFuture}.
 */
public final class FutureResults {

    /**
     * Blocks up to timeoutSeconds. Interruption, a failed request and a timeout all give null.
     */
    public static <T> T await(RequestFuture<T> future, int timeoutSeconds) {
        try {
            // Volley delivers responses on the main thread by default, so a wait made on the main
            // thread only ends at the timeout.
            return future.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return null;
        } catch (ExecutionException e) {
            return null;
        } catch (TimeoutException e) {
            // A request whose result is itself null looks the same to the caller as any of these
            // failures.
            return null;
        }
    }
}
