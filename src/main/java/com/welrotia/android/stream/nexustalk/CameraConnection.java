/*
 * Keeps one AsyncConnection at a time, built lazily by ensureConnected from the stored parameters
 * and paired with a StreamSession controller. The constructor and attachView both connect when
 * there is no connection, and disconnect drops both objects so the next attachView builds fresh
 * ones. play hands the stored quality to the connection, and the listener is kept so each new
 * connection gets it.
 */
package com.welrotia.android.stream.nexustalk;

import com.welrotia.android.stream.view.CameraStreamView;

public final class CameraConnection
{

    // connection state.
    public enum ConnectionState
    {
        INIT,
        CONNECTED,
        DISCONNECTED,
        READY,
        BEGIN,
        LIVE,
        CVR,
        STOPPED,
        BUFFERING,
        RESTARTING,
        REDIRECTING
    }

    private String label;
    private String host;
    private String sessionToken;
    private String userAgent;
    private String uuid;

    private String deviceId;
    private boolean udpEnabled;

    private VideoQuality quality;

    private AsyncConnection connection;
    private StreamSession controller;
    private ConnectionListener listener;

    /**
     * Chooses FULL_HD only when on wifi and not roaming, MOBILE otherwise.
     *
     * @param onWifi Should be true if the device is on wifi
     * @param roaming Should be true if the device is roaming
     * @return a video quality
     */
    public static VideoQuality chooseQuality(boolean onWifi, boolean roaming)
    {
        // For example, onWifi false gives MOBILE whatever roaming is, while onWifi true with
        // roaming false is the only case that gives FULL_HD.
        if (!onWifi)
        {
            return VideoQuality.MOBILE;
        }
        return roaming ? VideoQuality.MOBILE : VideoQuality.FULL_HD;
    }

    public final void attachView(CameraStreamView streamView)
    {
        ensureConnected();
        connection.attachView(streamView);
    }

    private boolean ensureConnected()
    {
        // Returns true only when this call made the connection; later calls keep the existing one.
        boolean wasNull = connection == null;

        if (wasNull)
        {
            connection = new AsyncConnection(this.label, this.host,
                    this.uuid,
                    this.deviceId, this.sessionToken, this.userAgent, this.udpEnabled);
            // The listener is set before start() so that state changes posted while the background
            // connect runs are not skipped, since setConnectionState notifies only a non-null
            // listener.
            connection.setListener(listener);
            connection.start();
            controller = new StreamSession(connection);
        }
        return wasNull;
    }

    public CameraConnection(String label, String host, String sessionToken,
            String userAgent, String uuid, String deviceId,
            boolean udpEnabled, VideoQuality videoQuality)
    {

        storeParams(label, host, sessionToken, userAgent, uuid, deviceId,
                videoQuality, udpEnabled);

        // Connecting begins in the background at construction, so a later play can find the server
        // already ready.
        ensureConnected();
    }

    private void storeParams(String label, String host, String sessionToken,
            String userAgent, String uuid, String deviceId,
            VideoQuality videoQuality, boolean udpEnabled)
    {
        this.label = label;
        this.host = host;
        this.sessionToken = sessionToken;
        this.userAgent = userAgent;
        this.uuid = uuid;
        this.deviceId = deviceId;
        this.quality = videoQuality;
        this.udpEnabled = udpEnabled;
    }

    @Deprecated
    public final void stop()
    {
        stopStream();
    }

    private void stopStream()
    {

        if (connection != null)
        {
            connection.stopPlayback();
        }
    }

    public final void disconnect()
    {
        if (controller != null)
        {
            controller.reset();
            // Cleared so getController returns null until ensureConnected makes a new controller.
            controller = null;
        }
        if (connection != null)
        {

            connection.close();
        }
        // Until attachView reconnects, playAt throws IllegalStateException.
        connection = null;
    }

    private void playAt(long timestamp)
    {
        if (connection != null)
        {
            // A timestamp of 0 requests live video, and AsyncConnection.play turns an UNSPECIFIED
            // quality into FULL_HD.
            connection.play(timestamp, quality);
        } else
        {
            throw new IllegalStateException("The connection is null meaning it has "
                    + "been closed and not reopened. make sure you first attach "
                    + "the connection or call startConenction() before play() is"
                    + " called");
        }
    }

    public final void play(long timestamp)
    {
        playAt(timestamp);
    }

    public final void seek()
    {
        connection.seekRelative();
    }

    public final void setListener(ConnectionListener listener)
    {
        // Kept for the connections attachView makes later.
        this.listener = listener;
        if (this.connection != null)
        {
            this.connection.setListener(listener);
        }
    }

    public final StreamSession getController()
    {
        return controller;
    }

    public final boolean isConnected()
    {
        // True only in the CVR or LIVE states; READY, BEGIN and BUFFERING count as not connected
        // here.
        return connection != null && connection.isPlaying();
    }

    public final ConnectionState getConnectionState()
    {
        return connection.getConnectionState();
    }
}
