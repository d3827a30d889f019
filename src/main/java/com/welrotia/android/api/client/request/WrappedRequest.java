/*
 * Base for requests whose JSON body wraps a status code. Volley calls parseNetworkResponse on the
 * network thread. It decodes the body, turns any error status into a Volley error, and otherwise
 * hands the parsed object to the subclass's parseJson. Headers add Basic authentication on top of
 * BaseRequest's User-Agent when the server config is non-production.
 */
package com.welrotia.android.api.client.request;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.welrotia.android.api.WelrotiaAuthError;
import com.welrotia.android.api.WelrotiaRequestError;
import com.welrotia.android.api.ServerConfig;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Generic request class that fetches some data and runs it through
 * Gson to deserialize.
 * <p/>
 * The response is expected to be of the form:
 * {'status': xxx, 'status_detail': 'xxxx', 'status_description': 'xxxx', ... }
 */
public abstract class WrappedRequest<T> extends BaseRequest<T> {

    public WrappedRequest(int method, String baseUrl, String path,
                          Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, baseUrl, path, params, listener, errorListener);
    }

    /**
     * Subclasses get a JsonObject whose status is already 0 or 200, plus the raw response for
     * cache headers.
     */
    protected abstract Response<T> parseJson(JsonObject json, NetworkResponse response);

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Gson gson = new Gson();
        Response o = null;
        try {
            // The charset comes from the headers. An unknown charset becomes a ParseError below.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
            // The status is read from the JSON body, not from the HTTP status line.
            int statusCode = jsonObject.get("status").getAsInt();
            // Both 0 and 200 count as success. For example, 404 takes this branch and reads both
            // detail fields.
            if (statusCode != 0 && statusCode != 200) {
                String errorText = jsonObject.get("status_detail").getAsString();
                String errorDescription = jsonObject.get("status_description").getAsString();
                // Status 403 becomes an AuthFailureError, so callers can tell authentication
                // failures apart from other server errors.
                if (statusCode == 403) {
                    o = Response.error(new AuthFailureError(
                            errorDescription, new WelrotiaAuthError(errorDescription, errorText)));
                } else {
                    // Any other non-success status reaches the error listener wrapped in a
                    // VolleyError.
                    o = Response.error(new VolleyError(new WelrotiaRequestError(errorDescription, errorText)));
                }
            } else {
                // Only successful envelopes reach the subclass parser.
                o = parseJson(jsonObject, response);
            }
        } catch (UnsupportedEncodingException e) {
            o = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            o = Response.error(new ParseError(e));
        }

        return o;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Production requests carry only the User-Agent header from BaseRequest.
        if (ServerConfig.getInstance().isNonProduction()) {
            // Non-production servers require basic auth.
            String encodedCredentials = Base64.encodeToString((ServerConfig.getInstance().getUsername()
                    + ":" + ServerConfig.getInstance().getPassword()).getBytes(), Base64.NO_WRAP);
            // The username and password are joined as "username:password" and Base64-encoded with
            // NO_WRAP, which keeps a line break out of the header value.
            headers.put("Authorization", "Basic " + encodedCredentials);
        }
        return headers;
    }

}
