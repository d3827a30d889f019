package com.welrotia.android.api.client.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.welrotia.android.api.WelrotiaApi;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Abstract base request class that builds the requisite URL and params for requests,
 * and prevents sending the params in the request body for GET requests (which need them
 * in the actual URL).
 */
public abstract class BaseRequest<T> extends Request<T> {

    private static final String TAG = BaseRequest.class.getSimpleName();
    private Map<String, String> params;
    private Response.Listener<T> listener;

    /**
     * Example: base "api", path "cameras" and GET params {q: "a b"} give "api/cameras?q=a+b". A
     * slash is added only when the base lacks one, and a leading slash on path is kept. Non-GET
     * methods and empty params add no query string.
     */
    private static String buildUrl(int method, String baseUrl, String path, Map<String, String> params) {
        // normalize the base and path. Base should end with a slash and path should not start with
        // one, or we get ugly urls with a double slash.
        StringBuilder url = new StringBuilder();
        url.append(baseUrl);
        if (!baseUrl.endsWith("/")) {
            url.append("/");
        }
        url.append(path);
        if (method == Method.GET) {
            if (params != null && params.size() > 0) {
                url.append("?");
                List<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    paramList.add(new BasicNameValuePair(param.getKey(), param.getValue()));
                }
                url.append(URLEncodedUtils.format(paramList, "UTF-8"));
            }
        }

        return url.toString();
    }

    public BaseRequest(int method, String baseUrl, String path, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, buildUrl(method, baseUrl, path, params), errorListener);
        this.listener = listener;
        // GET params are already in the URL. Nulling them here keeps getParams() from sending them a
        // second time in the body.
        this.params = method == Method.GET ? null : params;
        setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0F));
    }

    @Override
    protected final Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }

    @Override
    protected final void deliverResponse(T response) {
        // A request built without a success listener drops its result.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Each call builds a new map, so subclasses can add headers without touching other
        // requests.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", WelrotiaApi.getRequestQueue().getUserAgent());
        return headers;
    }
}
