/*
 * Holds one camera's state as public fields and builds Volley requests for its remote calls.
 * Derived helpers read those fields: capability checks search capabilities, getCVRStatus maps
 * trial and recording fields to STATUS_ codes, and type thresholds pick zoom and aspect ratio.
 * Most remote methods start from a fresh parameter map carrying uuid, pick either the API URL from
 * ServerConfig or the camera's own host, fill a request builder with method, path, params and tag,
 * and add the request to WelrotiaApi's shared queue. Asynchronous variants report through an
 * ApiListener; the Sync variants block on a RequestFuture and return its result.
 */
package com.welrotia.android.api.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.ServerConfig;
import com.welrotia.android.api.client.LongTimeoutRetryPolicy;
import com.welrotia.android.api.client.request.ByteArrayRequestBuilder;
import com.welrotia.android.api.client.request.FutureResults;
import com.welrotia.android.api.client.request.GsonListRequestBuilder;
import com.welrotia.android.api.client.request.GsonRequestBuilder;
import com.welrotia.android.api.client.request.WrappedItemRequest;
import com.welrotia.android.api.client.request.WrappedItemRequestBuilder;
import com.welrotia.android.api.client.request.WrappedListRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Camera extends Device {
    private static final long serialVersionUID = 1L;
    private static final String TAG = Camera.class.getSimpleName();

    /**
     * Capabilities starting with this prefix are the ones collected by
     * getStreamProfileCapabilities.
     */
    public static final String STREAMING_CAPABILITY_PREFIX = "streaming.cameraprofile.";
    /**
     * Inclusive bound in getCVRStatus: 3 days left counts as almost expired, 4 days left as still
     * active.
     */
    private static final int CVR_TRIAL_DAY_LEFT_LIMIT = 3;
    /**
     * Wait limit that getCuepointCategoriesSync passes to FutureResults.await.
     */
    private static final int DEFAULT_TIME_OUT_SECONDS = 20;

    /**
     * Thresholds on type: type 5 or above gives a 16:9 ratio in getVideoRatio, type 6 or above
     * gives a zoom limit of 8 in maxZoomLevel.
     */
    public static final int TYPE_HD = 5;
    public static final int TYPE_CROWN_ROYAL = 6;

    /**
     * Codes returned by getCVRStatus; STATUS_HAS_CVR is the result when there is no trial warning
     * and at least one whole hour of recording.
     */
    public static final int STATUS_HAS_CVR = 0;
    public static final int STATUS_ADD_CLOUD_RECORDING = 1;
    public static final int STATUS_TRIAL_CVR_ACTIVE = 2;
    public static final int STATUS_TRIAL_CVR_ALMOST_EXPIRED = 3;
    public static final int STATUS_TRIAL_CVR_ACTIVE_BUNDLE = 4;
    public static final int STATUS_TRIAL_CVR_ALMOST_EXPIRED_BUNDLE = 5;

    public String public_token;
    public String public_url;
    public String name;
    /**
     * May carry a port after a colon; getNexusHostname strips it.
     */
    public String download_host;
    public String direct_nexustalk_host;
    public int type;
    public boolean is_online;
    /**
     * Read by getCVRStatus, where it is truncated to int, and by hasRecording, where it sets how
     * far back recordings reach.
     */
    public double hours_of_recording_max;
    public boolean is_subscribed;
    /**
     * Searched by every has* capability check and by getStreamProfileCapabilities, so it must be
     * set before any of them is called.
     */
    public List<String> capabilities;
    public String where;
    /**
     * With is_trial_warning and has_bundle, selects the trial status in getCVRStatus.
     */
    public int trial_days_left;
    public boolean is_trial_warning;
    public boolean is_owned;
    public boolean is_public;
    public String nest_structure_id;
    public boolean is_streaming_enabled;
    public String timezone;
    public String last_local_ip;
    public long last_connected_time;
    public boolean is_streaming;
    public String nest_where_id;
    /**
     * Used as is by the cuepoint, category and clip builders, and through getNestApiHttpServer,
     * with a fallback, by the other camera-host calls.
     */
    public String nexus_api_http_server;
    public String combined_software_version;
    public String mac_address;
    public CameraProperties properties;
    public boolean is_feature_camera;
    public boolean has_bundle;

    public Camera() { }

    public Camera(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Sets the camera-specific host so getNestApiHttpServer and the cuepoint builders target it.
     */
    public Camera(String uuid, String nexusApiHttpServer) {
        this.uuid = uuid;
        nexus_api_http_server = nexusApiHttpServer;
    }

    /**
     * Exact-string match through List.contains, so "audio.speaker" does not match
     * "audio.speaker.x".
     */
    private boolean hasCapability(String capability) {
        return capabilities.contains(capability);
    }

    /**
     * Cuts at the first colon: "host.example:443" gives "host.example", and a value without a
     * colon is returned whole.
     */
    public String getNexusHostname() {
        // download_host may contain a port
        int portColon = download_host.indexOf(':');

        return (portColon == -1)
               ? download_host
               : download_host.substring(0, portColon);
    }

    public String getNexustalkHost() {
        return direct_nexustalk_host;
    }

    /**
     * Falls back to the global Nexus API URL from ServerConfig when the camera has no host of its
     * own, including when it is an empty string.
     */
    public String getNestApiHttpServer() {
        if (!TextUtils.isEmpty(nexus_api_http_server)) {
            return nexus_api_http_server;
        }
        else {
            return ServerConfig.getInstance().getNexusApiUrl();
        }
    }

    public String getPublicToken() {
        return public_token;
    }

    public boolean hasLiveStream() {
        // Both flags are needed: an online camera with streaming disabled reports no live stream.
        return is_online && is_streaming_enabled;
    }

    public boolean hasStatusLightWatching() {
        return hasCapability("statusled.watching");
    }

    public boolean hasSpeaker() {
        return hasCapability("audio.speaker");
    }

    public boolean hasStreamingStartStop() {
        return hasCapability("streaming.start-stop");
    }

    public boolean hasNightVision() {
        return hasCapability("irled");
    }

    public boolean hasDigitalZoom() {
        return hasCapability("dptz");
    }

    public boolean hasMicrophone() {
        return hasCapability("audio.microphone");
    }

    public boolean hasStreamingParams() {
        return hasCapability("streaming.params");
    }

    public boolean hasVideoFlip() {
        return hasCapability("video.flip");
    }

    public boolean hasTalkbackChime() {
        return hasCapability("talkback.chime");
    }

    /**
     * For example type 6 gives 8 and type 5 gives 4.
     */
    public double maxZoomLevel() {
        return type >= TYPE_CROWN_ROYAL ? 8 : 4;
    }

    /**
     * Grabs the streaming profile capabilities the camera declares, i.e. those of
     * {@link #capabilities} that start with {@link #STREAMING_CAPABILITY_PREFIX}.
     *
     * @return list of streaming profile capabilities
     */
    public List<String> cameraStreamCapabilities;
    /**
     * The filtered list is built on the first call and cached in cameraStreamCapabilities; later
     * calls return that same list even if capabilities changes.
     */
    public List<String> getStreamProfileCapabilities() {
        if (cameraStreamCapabilities == null) {
            cameraStreamCapabilities = new ArrayList<>();
            for (String cap : capabilities) {
                if (cap.startsWith(STREAMING_CAPABILITY_PREFIX)) {
                    cameraStreamCapabilities.add(cap);
                }
            }
        }
        return cameraStreamCapabilities;
    }

    /**
     * Trace: with is_trial_warning true, trial_days_left 2 and has_bundle false the result is
     * STATUS_TRIAL_CVR_ALMOST_EXPIRED; with no warning but hours_of_recording_max 0.5, the cast to
     * 0 still enters the trial branch, and 0 days left gives STATUS_ADD_CLOUD_RECORDING.
     */
    public int getCVRStatus() {
        int status = STATUS_HAS_CVR;
        if (is_trial_warning || ((int) hours_of_recording_max) <= 0) {
            if (trial_days_left == 0) {
                status = STATUS_ADD_CLOUD_RECORDING;
            }
            else if (trial_days_left <= CVR_TRIAL_DAY_LEFT_LIMIT) {
                status = has_bundle
                         ? STATUS_TRIAL_CVR_ALMOST_EXPIRED_BUNDLE
                         : STATUS_TRIAL_CVR_ALMOST_EXPIRED;
            }
            else {
                status = has_bundle
                         ? STATUS_TRIAL_CVR_ACTIVE_BUNDLE
                         : STATUS_TRIAL_CVR_ACTIVE;
            }
        }
        return status;
    }

    /**
     * Goes back hours_of_recording_max hours from now, in whole minutes: 240 hours moves the
     * cutoff back 14400 minutes, 10 days, and a date strictly after that cutoff returns true.
     */
    public boolean hasRecording(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, (int) (-60.0 * hours_of_recording_max));
        Date min = calendar.getTime();
        return min.before(date);
    }

    /**
     * @return Pair<Integer horizontal,Integer vertical>
     */
    public Pair<Integer, Integer> getVideoRatio() {
        // Example: type 5 returns (16, 9), type 4 returns (4, 3).
        return type >= TYPE_HD
               ? new Pair<Integer, Integer>(16, 9)
               : new Pair<Integer, Integer>(4, 3);
    }

    /**
     * Posts to the general API with a new empty ApiListener, so the caller gets no callback for
     * success or failure.
     */
    public void setGeofencingEnabled(Object tag, String token, String enabled) {
        Map<String, String> params = getCommonParameters();
        params.put("key", token);
        params.put("enabled", enabled);
        WrappedItemRequestBuilder<Void> builder = new WrappedItemRequestBuilder<>();
        builder.setMethodAndUrl(
                Request.Method.POST,
                ServerConfig.getInstance().getApiUrl(),
                "camera_schedules.set_geofencing_enabled");
        builder.setParams(params);
        builder.setTag(tag);

        Request request = builder.create(Void.class, new ApiListener<Void>());
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Sent to the camera's own host from getNestApiHttpServer, not the general API URL.
     */
    public void getConnectivitySummary(final Object tag, ApiListener<CameraConnectivitySummary> listener) {
        Map<String, String> params = getCommonParameters();

        GsonRequestBuilder<CameraConnectivitySummary> requestBuilder = new GsonRequestBuilder<>();
        requestBuilder.setMethodAndUrl(Request.Method.GET, getNestApiHttpServer(), "get_connectivity_summary");
        requestBuilder.setParams(params);
        requestBuilder.setTag(tag);

        Request request = requestBuilder.create(CameraConnectivitySummary.class, listener);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Async form; the builder adds the optional start time and a long-timeout retry policy.
     */
    public void getCuepoints(Object tag, Double startTime, ApiListener<List<Cuepoint>> listener) {
        GsonListRequestBuilder<Cuepoint> requestBuilder =
                makeCuepointListRequestBuilder(tag, startTime);
        Request request = requestBuilder.create(Cuepoint.class, listener);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Blocking form of getCuepoints; it must not run on the thread that delivers Volley responses,
     * or the future cannot complete.
     */
    public List<Cuepoint> getCuepointsSync(Object tag, Double startTime) {
        GsonListRequestBuilder<Cuepoint> requestBuilder =
                makeCuepointListRequestBuilder(tag, startTime);

        RequestFuture<List<Cuepoint>> future = RequestFuture.newFuture();
        Request request = requestBuilder.create(Cuepoint.class, future);
        WelrotiaApi.getRequestQueue().add(request);

        // Returns whatever FutureResults.await yields for the future, with a limit of 60.
        return FutureResults.await(future, 60);
    }

    /**
     * Queries the paginated endpoint with a JSON list of sections instead of a start time.
     */
    public void getCuepoint(Object tag, List<CuepointSection> sets, ApiListener<List<Cuepoint>> listener) {
        GsonListRequestBuilder<Cuepoint> requestBuilder =
                makeCuepointListRequestBuilder(tag, sets);
        Request request = requestBuilder.create(Cuepoint.class, listener);
        WelrotiaApi.getRequestQueue().add(request);
    }

    public List<Cuepoint> getCuepointSync(Object tag, List<CuepointSection> sets) {
        GsonListRequestBuilder<Cuepoint> requestBuilder =
                makeCuepointListRequestBuilder(tag, sets);

        RequestFuture<List<Cuepoint>> future = RequestFuture.newFuture();
        Request request = requestBuilder.create(Cuepoint.class, future);
        WelrotiaApi.getRequestQueue().add(request);

        return FutureResults.await(future, 60);
    }

    /**
     * start_id and max_results are optional and are left out of the request when null.
     */
    @Deprecated
    public void getReversePaginatedCuepoints(final Object tag, final Long startId,
                                             final Integer maxResults,
                                             ApiListener<List<Cuepoint>> listener) {
        Map<String, String> params = getCommonParameters();
        if (startId != null) {
            params.put("start_id", startId.toString());
        }
        if (maxResults != null) {
            params.put("max_results", maxResults.toString());
        }

        GsonListRequestBuilder<Cuepoint> requestBuilder = new GsonListRequestBuilder<>();
        requestBuilder.setMethodAndUrl(Request.Method.GET, getNestApiHttpServer(),
                                       "get_reverse_paginated_cuepoint");
        requestBuilder.setParams(params);
        requestBuilder.setTag(tag);

        Request request = requestBuilder.create(Cuepoint.class, listener);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Get cuepoint categories
     */
    public void getCuepointCategories(Object tag,
                                      ApiListener<List<CuepointCategory>> listener) {

        GsonListRequestBuilder<CuepointCategory> requestBuilder
                = makeCuepointCategoryRequestBuilder(tag);

        Request request = requestBuilder.create(CuepointCategory.class, listener);
        WelrotiaApi.getRequestQueue().add(request);

    }

    /**
     * Blocking form of getCuepointCategories, waiting up to DEFAULT_TIME_OUT_SECONDS.
     */
    public List<CuepointCategory> getCuepointCategoriesSync(Object tag) {

        GsonListRequestBuilder<CuepointCategory> requestBuilder
                = makeCuepointCategoryRequestBuilder(tag);

        RequestFuture<List<CuepointCategory>> future = RequestFuture.newFuture();
        Request request = requestBuilder.create(CuepointCategory.class, future);
        WelrotiaApi.getRequestQueue().add(request);

        return FutureResults.await(future, DEFAULT_TIME_OUT_SECONDS);

    }

    /**
     * Returns the submitted Request so the caller keeps a handle to it.
     */
    public Request getClip(Object tag, Integer cuepointId, Integer width, Integer height,
                           ApiListener<byte[]> listener) {
        ByteArrayRequestBuilder requestBuilder =
                makeCuepointClipRequestBuilder(tag, cuepointId, width, height);

        // The returned Request can be cancelled through Volley's Request.cancel.
        Request request = requestBuilder.create(listener);
        WelrotiaApi.getRequestQueue().add(request);
        return request;
    }

    /**
     * Waits up to 60 seconds and returns null when the wait is interrupted, the request fails or
     * the time runs out.
     */
    public byte[] getClipSync(Object tag, Integer cuepointId, Integer width, Integer height) {

        ByteArrayRequestBuilder builder =
                makeCuepointClipRequestBuilder(tag, cuepointId, width, height);

        RequestFuture<byte[]> future = RequestFuture.newFuture();
        Request request = builder.create(future);
        WelrotiaApi.getRequestQueue().add(request);

        byte[] result = null;
        try {
            result = future.get(60, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            // no op
        }
        catch (ExecutionException e) {
            // no op
        }
        catch (TimeoutException e) {
            // no op
        }

        return result;
    }

    /**
     * Asks the camera host for a still image; time, width and height are each sent only when
     * non-null.
     */
    public Request getImage(Object tag, Double startTime, Integer width, Integer height,
                            ApiListener<byte[]> listener) {

        Map<String, String> params = getCommonParameters();
        if (startTime != null) {
            // Locale.US keeps a dot as the decimal mark and three decimals: 12.3456 becomes
            // "12.346".
            params.put("time", String.format(java.util.Locale.US, "%.3f", startTime));
        }
        if (width != null) {
            params.put("width", width.toString());
        }
        if (height != null) {
            params.put("height", height.toString());
        }

        ByteArrayRequestBuilder requestBuilder = new ByteArrayRequestBuilder();
        requestBuilder.setMethodAndUrl(Request.Method.GET, getNestApiHttpServer(), "get_image");
        requestBuilder.setParams(params);
        requestBuilder.setTag(tag);

        Request request = requestBuilder.create(listener);
        WelrotiaApi.getRequestQueue().add(request);
        return request;
    }

    /**
     * Same request as getImage but blocks for at most 4 seconds, returning null on interruption,
     * failure or timeout.
     */
    public byte[] getImageSync(Context tag, Double startTime, Integer width, Integer height) {
        Map<String, String> params = getCommonParameters();
        if (startTime != null) {
            params.put("time", String.format(java.util.Locale.US, "%.3f", startTime));
        }
        if (width != null) {
            params.put("width", width.toString());
        }
        if (height != null) {
            params.put("height", height.toString());
        }

        RequestFuture<byte[]> future = RequestFuture.newFuture();
        ByteArrayRequestBuilder requestBuilder = new ByteArrayRequestBuilder();
        requestBuilder.setMethodAndUrl(Request.Method.GET, getNestApiHttpServer(), "get_image");
        requestBuilder.setParams(params);
        requestBuilder.setTag(tag);

        Request request = requestBuilder.create(future);
        WelrotiaApi.getRequestQueue().add(request);

        byte[] result = null;
        try {
            result = future.get(4, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            // no op
        }
        catch (ExecutionException e) {
            // no op
        }
        catch (TimeoutException e) {
            // no op
        }

        return result;
    }

    /**
     * Unlike the image and cuepoint calls, this targets the general API URL from ServerConfig.
     */
    public void getCameraProperties(final Object tag,
                                    final ApiListener<CameraProperties> listener) {

        Map<String, String> params = getCommonParameters();

        WrappedItemRequestBuilder<CameraProperties> builder
                = new WrappedItemRequestBuilder<>();

        builder.setMethodAndUrl(Request.Method.GET,
                                ServerConfig.getInstance().getApiUrl(),
                                "dropcams.get_properties");
        builder.setParams(params);
        builder.setTag(tag);

        Request request = builder.create(CameraProperties.class, listener);
        WelrotiaApi.getRequestQueue().add(request);

    }

    public void setStructureForCamera(final Object tag, String nestStructureId, ApiListener<Void> listener) {
        Map<String, String> params = getCommonParameters();
        params.put("nest_structure_id", nestStructureId);

        WrappedItemRequestBuilder<Void> builder = new WrappedItemRequestBuilder<>();
        builder.setMethodAndUrl(
                Request.Method.POST,
                ServerConfig.getInstance().getApiUrl(),
                "cameras.set_structure");
        builder.setParams(params);
        builder.setTag(tag);

        Request request = builder.create(Void.class, listener);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * The request is built before cancelAll, so it is not yet in the queue and survives; every
     * earlier queued request with the same tag is dropped.
     */
    public void setCameraProperty(Object tag, boolean cancelCommand, String key, String val,
                                  ApiListener<CameraProperties> listener) {

        Map<String, String> params = getCommonParameters();
        params.put("key", key);
        params.put("value", val);

        WrappedItemRequestBuilder<CameraProperties> builder
                = new WrappedItemRequestBuilder<>();

        builder.setMethodAndUrl(Request.Method.POST,
                                ServerConfig.getInstance().getApiUrl(),
                                "dropcams.set_property");
        builder.setParams(params);
        builder.setTag(tag);

        Request request = builder.create(CameraProperties.class, listener);

        // Only requests whose tag equals the given one are cancelled.
        if (cancelCommand) {
            WelrotiaApi.getRequestQueue().cancelAll(tag);
        }

        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Caller params are added last, so a "reason" or "uuid" key in params replaces the reason
     * argument or the camera's uuid.
     */
    public void setCameraProperties(Object tag, boolean cancelCommand,
                                    Map<String, String> params, String reason,
                                    ApiListener<CameraProperties> listener) {
        Map<String, String> baseParams = getCommonParameters();
        if (reason != null) {
            baseParams.put("reason", reason);
        }
        baseParams.putAll(params);

        WrappedItemRequestBuilder<CameraProperties> builder
                = new WrappedItemRequestBuilder<>();

        builder.setMethodAndUrl(Request.Method.POST,
                                ServerConfig.getInstance().getApiUrl(),
                                "dropcams.set_properties");
        builder.setParams(baseParams);
        builder.setTag(tag);

        Request request = builder.create(CameraProperties.class, listener);

        if (cancelCommand) {
            WelrotiaApi.getRequestQueue().cancelAll(tag);
        }

        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Sends no uuid parameter; the camera uuid and category id go into the path instead, and the
     * request is a PUT to the camera host.
     */
    public void updateCuepointCategory(Object tag, CuepointCategory cuepointCategory,
                                       ApiListener<List<CuepointCategory>> listener) {

        Map<String, String> params = new HashMap<>();
        params.put("color", Integer.toString(cuepointCategory.color));
        params.put("hidden", Boolean.toString(cuepointCategory.hidden));
        // The label is sent only when isLabelAndColorEditable is true, while color and hidden are
        // always sent.
        if(cuepointCategory.isLabelAndColorEditable()) {
            params.put("label", cuepointCategory.label);
        }
        // For a category with id 7 the path is "cuepoint_category/<uuid>/7".
        String apiName = String.format("cuepoint_category/%s/%d", uuid, cuepointCategory.id);

        GsonListRequestBuilder<CuepointCategory> builder =
                new GsonListRequestBuilder<CuepointCategory>();
        builder.setMethodAndUrl(Request.Method.PUT, getNestApiHttpServer(),
                apiName);
        builder.setParams(params);
        builder.setTag(tag);

        Request request = builder.create(CuepointCategory.class, listener);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * isEnabled must be non-null because toString is called on it; the update is sent as a GET.
     */
    public void updateCameraNotification(Object tag, String type, String value, Boolean isEnabled, ApiListener<Void> listener) {
        Map<String, String> params = getCommonParameters();
        params.put("type", type);
        params.put("value", value);
        params.put("is_enabled", isEnabled.toString());

        WrappedItemRequestBuilder<Void> builder
                = new WrappedItemRequestBuilder<>();

        builder.setMethodAndUrl(Request.Method.GET,
                                ServerConfig.getInstance().getApiUrl(),
                                "camera_notifications.update");
        builder.setParams(params);
        builder.setTag(tag);

        Request request = builder.create(Void.class, listener);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * The key is put after uuid, so a key of "uuid" replaces the camera's own uuid for this call.
     */
    public void updateCamera(Object tag, String key, String value, ApiListener<Camera> listener) {
        Map<String, String> params = getCommonParameters();
        params.put(key, value);

        WrappedItemRequestBuilder<Camera> builder = new WrappedItemRequestBuilder<>();

        builder.setMethodAndUrl(Request.Method.POST, ServerConfig.getInstance().getApiUrl(), "cameras.update");
        builder.setParams(params);
        builder.setTag(tag);

        Request request = builder.create(Camera.class, listener);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Writes uuid into the caller's map itself, replacing any uuid already there, and sends that
     * map.
     */
    public void updateCamera(Object tag, Map<String, String> params, ApiListener<Camera> listener) {
        params.putAll(getCommonParameters());

        WrappedItemRequestBuilder<Camera> builder = new WrappedItemRequestBuilder<>();

        builder.setMethodAndUrl(Request.Method.POST, ServerConfig.getInstance().getApiUrl(), "cameras.update");
        builder.setParams(params);
        builder.setTag(tag);

        Request request = builder.create(Camera.class, listener);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Fetched from the camera host and parsed as a list of CameraAvailableTime.
     */
    public void getCameraAvailableTime(final Object tag,
                                       ApiListener<List<CameraAvailableTime>> listener) {
        Map<String, String> params = getCommonParameters();

        GsonListRequestBuilder<CameraAvailableTime> requestBuilder =
                new GsonListRequestBuilder<>();
        requestBuilder.setMethodAndUrl(Request.Method.GET,
                                       getNestApiHttpServer(), "get_available");
        requestBuilder.setParams(params);
        requestBuilder.setTag(tag);

        Request request = requestBuilder.create(CameraAvailableTime.class, listener);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Builds the WrappedListRequest directly instead of through a builder, so the tag is set on
     * the request afterwards.
     */
    public void getTimeSchedule(final Object tag,
                                ApiListener<List<CameraSchedule>> listener) {
        WrappedListRequest<CameraSchedule> request
                = new WrappedListRequest<>(Request.Method.GET,
                                           ServerConfig.getInstance().getApiUrl(),
                                           "camera_schedules.get", getCommonParameters(),
                                           CameraSchedule.class, listener);

        request.setTag(tag);
        WelrotiaApi.getRequestQueue().add(request);
    }

    public void setTimeSchedule(final Object tag, String key, boolean enabled,
                                List<CameraSchedulePeriod> periods,
                                ApiListener<List<CameraSchedule>> listener) {
        Map<String, String> params = getCommonParameters();
        params.put("key", key);
        params.put("enabled", Boolean.toString(enabled));
        Gson gson = new Gson();
        // periods is sent as a JSON array string only when non-null; with null the parameter is
        // left out entirely.
        if (periods != null) {
            params.put("periods", gson.toJsonTree(periods).toString());
        }

        WrappedListRequest<CameraSchedule> request = new WrappedListRequest<>(
                Request.Method.POST, ServerConfig.getInstance().getApiUrl(),
                "camera_schedules.set", params, CameraSchedule.class, listener);

        request.setTag(tag);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * The response is parsed as a single Boolean.
     */
    public void setTimeScheduleEnabled(final Object tag, String key, boolean enabled,
                                       ApiListener<Boolean> listener) {
        Map<String, String> params = getCommonParameters();
        params.put("key", key);
        params.put("enabled", Boolean.toString(enabled));

        WrappedItemRequest<Boolean> request = new WrappedItemRequest<>(
                Request.Method.POST, ServerConfig.getInstance().getApiUrl(),
                "camera_schedules.set_enabled", params, Boolean.class, listener);

        request.setTag(tag);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * category is sent as a decimal string alongside the boolean value.
     */
    public void setCameraMotionNotification(final Object tag, boolean value, int category,
                                            ApiListener<CameraProperties> listener) {
        Map<String, String> params = getCommonParameters();
        params.put("value", Boolean.toString(value));
        params.put("category", Integer.toString(category));

        WrappedItemRequest<CameraProperties> request = new WrappedItemRequest<>(
                Request.Method.POST, ServerConfig.getInstance().getApiUrl(),
                "cameras.set_motion_notifications", params, CameraProperties.class, listener);

        request.setTag(tag);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Same form as setCameraMotionNotification but without a category.
     */
    public void setCameraSoundNotification(final Object tag, boolean value,
                                           ApiListener<CameraProperties> listener) {
        Map<String, String> params = getCommonParameters();
        params.put("value", Boolean.toString(value));

        WrappedItemRequest<CameraProperties> request = new WrappedItemRequest<>(
                Request.Method.POST, ServerConfig.getInstance().getApiUrl(),
                "cameras.set_sound_notifications", params, CameraProperties.class, listener);

        request.setTag(tag);
        WelrotiaApi.getRequestQueue().add(request);
    }

    /**
     * Returns a new map on each call so callers can add keys without affecting other requests;
     * LinkedHashMap keeps uuid first in iteration order.
     */
    private Map<String, String> getCommonParameters() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uuid", uuid);
        return params;
    }

    /**
     * Sends no uuid parameter; the uuid is in the path "cuepoint/<uuid>/1", and start_time is
     * added only when non-null.
     */
    private GsonListRequestBuilder makeCuepointListRequestBuilder(
            Object tag, Double startTime) {

        Map<String, String> params = new HashMap<>();
        if (startTime != null) {
            params.put("start_time", String.format(java.util.Locale.US, "%.3f", startTime));
        }

        GsonListRequestBuilder requestBuilder = new GsonListRequestBuilder();
        // Uses nexus_api_http_server directly, without the ServerConfig fallback of
        // getNestApiHttpServer.
        requestBuilder.setMethodAndUrl(Request.Method.GET, nexus_api_http_server,
                                       String.format("cuepoint/%s/1", uuid));
        requestBuilder.setParams(params);
        requestBuilder.setTag(tag);
        // A long-timeout retry policy is applied to both cuepoint list builders.
        requestBuilder.setRetryPolicy(new LongTimeoutRetryPolicy());

        return requestBuilder;
    }

    /**
     * The sections go as one query_sets parameter holding their JSON, to the path
     * "paginated_cuepoint/<uuid>/2".
     */
    private GsonListRequestBuilder makeCuepointListRequestBuilder(
            Object tag, List<CuepointSection> sets) {
        String apiName = "paginated_cuepoint/" + uuid + "/2";
        Map<String, String> params = new HashMap<>();

        GsonBuilder gsonBuilder = new GsonBuilder();

        // With LongSerializationPolicy.STRING, long fields are written as JSON strings, so 123
        // becomes "123".
        gsonBuilder = gsonBuilder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
        Gson gson = gsonBuilder.create();
        params.put("query_sets", gson.toJsonTree(sets).toString());

        GsonListRequestBuilder<Cuepoint> requestBuilder = new GsonListRequestBuilder<>();
        requestBuilder.setMethodAndUrl(Request.Method.GET, nexus_api_http_server,
                                       apiName);
        requestBuilder.setParams(params);
        requestBuilder.setTag(tag);
        requestBuilder.setRetryPolicy(new LongTimeoutRetryPolicy());

        return requestBuilder;
    }


    /**
     * Unlike the cuepoint list builders, this one keeps the default retry policy.
     */
    private GsonListRequestBuilder makeCuepointCategoryRequestBuilder(Object tag) {

        Map<String, String> params = getCommonParameters();

        GsonListRequestBuilder<CuepointCategory> requestBuilder =
                new GsonListRequestBuilder<CuepointCategory>();
        requestBuilder.setMethodAndUrl(Request.Method.GET, nexus_api_http_server,
                                       "get_cuepoint_category");
        requestBuilder.setParams(params);
        requestBuilder.setTag(tag);

        return requestBuilder;
    }

    /**
     * The clip is always asked for as h264 with 8 weighed frames; width and height are optional.
     */
    private ByteArrayRequestBuilder makeCuepointClipRequestBuilder(
            Object tag, Integer cuepointId, Integer width, Integer height) {

        Map<String, String> params = getCommonParameters();
        // cuepointId must be non-null, since toString is called on it directly.
        params.put("cuepoint_id", cuepointId.toString());
        params.put("format", "h264");
        params.put("num_frames", "8");
        params.put("weigh_frames", "true");
        if (width != null) {
            params.put("width", width.toString());
        }
        if (height != null) {
            params.put("height", height.toString());
        }

        ByteArrayRequestBuilder requestBuilder = new ByteArrayRequestBuilder();
        requestBuilder.setMethodAndUrl(Request.Method.GET, nexus_api_http_server,
                                       "get_event_clip");
        requestBuilder.setParams(params);
        requestBuilder.setTag(tag);
        return requestBuilder;
    }
}
