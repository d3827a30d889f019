package com.welrotia.android.api.client.request;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.o;
import com.android.volley.p;
import com.android.volley.q;
import com.welrotia.android.api.WelrotiaAuthError;
import com.welrotia.android.api.WelrotiaRequestError;
import com.welrotia.android.api.ServerConfig;
import com.google.gson.JsonSyntaxException;
import com.google.gson.s;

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
                          Map<String, String> params, q<T> listener, p errorListener) {
        super(method, baseUrl, path, params, listener, errorListener);
    }

    protected abstract o<T> parseJson(s json, NetworkResponse response);

    @Override
    protected final o<T> a(NetworkResponse response) {
        com.google.gson.e gson = new com.google.gson.e();
        o o = null;
        try {
            String json = new String(response.data,
                    com.android.volley.a.d.a(response.headers));
            s jsonObject = gson.a(json, s.class);
            int statusCode = jsonObject.a("status").g();
            // Status 0 and 200 both count as success. Any other code becomes an error carrying
            // status_detail and status_description.
            if (statusCode != 0 && statusCode != 200) {
                String errorText = jsonObject.a("status_detail").d();
                String errorDescription = jsonObject.a("status_description").d();
                // 403 is reported as an auth failure so callers can tell it apart from other
                // server errors. Every other code becomes a plain request error.
                if (statusCode == 403) {
                    o = o.a(new AuthFailureError(
                            errorDescription, new WelrotiaAuthError(errorDescription, errorText)));
                } else {
                    o = o.a(new VolleyError(new WelrotiaRequestError(errorDescription, errorText)));
                }
            } else {
                o = parseJson(jsonObject, response);
            }
        } catch (UnsupportedEncodingException e) {
            o = o.a(new ParseError(e));
        } catch (JsonSyntaxException e) {
            o = o.a(new ParseError(e));
        }

        return o;
    }

    @Override
    public final Map<String, String> j() {
        Map<String, String> headers = super.j();
        if (ServerConfig.getInstance().isNonProduction()) {
            // Non-production servers require basic auth.
            String encodedCredentials = Base64.encodeToString((ServerConfig.getInstance().getUsername()
                    + ":" + ServerConfig.getInstance().getPassword()).getBytes(), Base64.NO_WRAP);
            headers.put("Authorization", "Basic " + encodedCredentials);
        }
        return headers;
    }

}
