/*
 * Camera settings exchanged as JSON through Gson, where each field's SerializedName gives its
 * dotted key, such as "irled.state" for nightVisionState.
 */
package com.welrotia.android.api.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CameraProperties implements Serializable {
    private static final long serialVersionUID = 1l;

    @SerializedName("irled.state")
    public String nightVisionState;

    /**
     * When Gson fills this object, any boolean key missing from the JSON keeps Java's default of
     * false.
     */
    @SerializedName("streaming.enabled")
    public boolean streamingEnabled;

    // indicates if the camera is configured to stream video at a
    // lower resolution. When this value is empty, it is HD mode.
    @SerializedName("streaming.params")
    public String streamingParams;

    @SerializedName("streaming.cameraprofile")
    public String streamingCameraProfile;

    @SerializedName("statusled.enabled")
    public boolean statusLightEnabled;

    @SerializedName("statusled.watching.enabled")
    public boolean statusLightWatchingEnabled;

    @SerializedName("video.flipped")
    public boolean videoFlipped;

    @SerializedName("audio.enabled")
    public boolean audioEnabled;

    @SerializedName("audio.inputgainlevel")
    public float audioGain;

    @SerializedName("notify.enabled")
    public boolean notificationsEnabled;

    @SerializedName("notify.sound.enabled")
    public boolean soundNotificationsEnabled;

    /**
     * Kept as the raw state string, like nightVisionState; nothing in this class interprets it.
     */
    @SerializedName("dptz.state")
    public String digitalZoomState;

    @SerializedName("preview.streaming.enabled")
    public boolean previewStreamingEnabled;

    @SerializedName("audio.start-stop-sound")
    public int audioStartStopSound;

    @SerializedName("nest.away.notify.enabled")
    public boolean nestAwayNotifyEnabled;

    @SerializedName("nest.away.streaming.enabled")
    public boolean nestAwayStreamEnabled;

    /**
     * TextUtils.isEmpty is true for both null and "", so a camera whose JSON omits
     * streaming.params also reports HD.
     */
    public boolean isHDVideoEnabled() {
        return TextUtils.isEmpty(streamingParams);
    }
}
