/*
 * Checks how the wrapped requests turn a reply body into a Volley Response, calling
 * parseNetworkResponse directly with no queue or network. Every reply carries HTTP 200, so the
 * outcome rests only on the body's status field and its items.
 */
package com.welrotia.android.api.client.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.WelrotiaAuthError;
import com.welrotia.android.api.WelrotiaRequestError;
import com.welrotia.android.api.models.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * The wrapped reply rules: status 0/200 gives the model, 403 an auth error, another status a
 * request error with the server's status_detail; an empty items list gives null on an item call.
 */
@RunWith(RobolectricTestRunner.class)
public class WrappedRequestTest {

    private static NetworkResponse reply(String json) {
        // Fixed HTTP status 200 and a JSON content type declaring UTF-8, matching how the body
        // bytes are encoded here.
        return new NetworkResponse(200, json.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false);
    }

    private static Response<Login> login(String json) {
        // The URL is never contacted and the listener is never called, since only the parse step
        // runs.
        return new WrappedItemRequest<Login>(Request.Method.POST, "http://127.0.0.1/api/v1", "login.login",
                null, Login.class, new ApiListener<Login>()).parseNetworkResponse(reply(json));
    }

    @Test
    public void successStatusesGiveTheModel() {
        // Both 0 and 200 in the body count as success, and the model comes from the single item.
        for (String status : new String[]{"0", "200"}) {
            Response<Login> response = login("{\"status\": " + status + ", \"items\": [{\"session_token\": \"t1\"}]}");
            assertTrue(response.isSuccess());
            assertEquals("t1", response.result.session_token);
        }
        // The list variant maps every item in order, so the second entry holds b.
        Response<List<Login>> list = new WrappedListRequest<Login>(Request.Method.GET, "http://127.0.0.1/api/v1",
                "x.list", null, Login.class, new ApiListener<List<Login>>())
                .parseNetworkResponse(reply("{\"status\": 0, \"items\": [{\"session_token\": \"a\"}, {\"session_token\": \"b\"}]}"));
        assertEquals(2, list.result.size());
        assertEquals("b", list.result.get(1).session_token);
    }

    @Test
    public void emptyItemsGiveNull() {
        // An empty items list is still a success; the item request yields null rather than an
        // error.
        Response<Login> response = login("{\"status\": 0, \"items\": []}");
        assertTrue(response.isSuccess());
        assertNull(response.result);
    }

    @Test
    public void status403IsAnAuthError() {
        Response<Login> response = login("{\"status\": 403, \"status_description\": \"Forbidden\", "
                + "\"status_detail\": \"No session\", \"items\": []}");
        // Volley's AuthFailureError wraps the app's auth error, which keeps status_detail.
        assertTrue(response.error instanceof AuthFailureError);
        WelrotiaAuthError cause = (WelrotiaAuthError) response.error.getCause();
        assertEquals("No session", cause.getDetails());
    }

    @Test
    public void otherStatusIsARequestErrorWithTheDetail() {
        Response<Login> response = login("{\"status\": 400, \"status_description\": \"Bad Request\", "
                + "\"status_detail\": \"Wrong password\", \"items\": []}");
        WelrotiaRequestError cause = (WelrotiaRequestError) response.error.getCause();
        assertEquals("Wrong password", cause.getDetails());
        // The message joins status_description and status_detail with a spaced dash: Bad Request
        // plus Wrong password gives Bad Request - Wrong password.
        assertEquals("Bad Request - Wrong password", cause.getMessage());
    }
}
