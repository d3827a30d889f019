package com.welrotia.android.stream.nexustalk;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welrotia.android.stream.udp.UdpTimeoutListener;
import com.welrotia.android.stream.media.Player;
import com.welrotia.android.stream.media.PlayerListener;
import com.welrotia.android.stream.util.LatencyTracker;
import com.welrotia.android.stream.view.CameraStreamView;
import com.welrotia.oculus.commontalk.Commontalk;
import com.welrotia.oculus.nexustalk.Nexustalk;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

/**
 * One Nexustalk session over an SSL socket. Outgoing packets wait in the outgoing queue for a
 * separate send thread. Incoming packets are parsed in handlePacket and handed to messageHandler.
 * Listener callbacks are posted to the main looper.
 */
public final class AsyncConnection implements UdpTimeoutListener, PlayerListener
{

    public static boolean logEnabled = false;

    VideoQuality videoQuality;

    /**
     * Delivered to the listener on the main thread through postError.
     */
    public static enum ErrorStatus
    {
        CAMERA_IS_RESTARTING,
        CAMERA_DISCONNECTED,
        REQUESTED_TIME_UNAVAILABLE,
        RECORDED_VIDEO_ENDED,
        UNEXPECTED_ERROR;
    }

    /**
     * The Nexustalk host.
     */
    String host;
    int port;
    /**
     * The camera uuid to connect to.
     */
    private String uuid;
    private String deviceId;
    private String userAgent;
    private boolean requireConnectedCamera;
    private String sessionToken;
    private CameraConnection.ConnectionState connectionState;
    private boolean clockSynced;

    SSLSocket socket;

    public final boolean isClockSynced()
    {
        return clockSynced;
    }

    private boolean restarting;
    String label;
    Thread connectThread;
    Thread sendThread;
    ConnectionListener listener;
    /**
     * The queue of messages to be sent down to the Nexustalk server.
     */
    BlockingQueue<OutgoingPacket> outgoing;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean udpEnabled = false;
    private UdpReceiver udpReceiver;
    private Thread udpThread;

    private ConcurrentLinkedQueue<Streamer> streamViews = new ConcurrentLinkedQueue<Streamer>();
    /**
     * The Nexustalk AV profile (e.g. AUDIO_AAC) to specify the stream
     */
    private Commontalk.AVProfile profile;
    private List<Commontalk.AVProfile> otherProfiles;
    /**
     * Start time for playback, 0 for live.
     */
    private long startTime = 0;
    private boolean isLive;
    /**
     * The Nexustalk playback session id.
     */
    private int sessionId;
    /**
     * True once the server is ready.
     */
    private boolean ready = false;
    private boolean pendingStart = false;
    /**
     * Set by close(); a closed connection does not reconnect.
     */
    private volatile boolean closed = false;
    /**
     * Runnable that opens the connection.
     */
    private Runnable connectRunnable = new SocketReader(this);
    /**
     * Timeout values when attempting to reconnect.
     */
    private int retryDelay;
    private long lastTime;
    private Runnable reconnectRunnable = new ConnectionInitializer(this);
    /**
     * Handles the received messages.
     */
    private ConnectionHandler messageHandler;
    private Nexustalk.PlaybackBegin playbackBegin;
    private Player.State playerState;

    /**
     * Create a new <C>AsyncConnection</C>.
     *
     * @param host The Nexustalk hostname.
     * @param uuid The camera's id.
     * @param deviceId The name of the device.
     * @param sessionToken The session token to send in initial hello.
     * @param userAgent The user agent to send in initial hello.
     * @param handlerName The label for the message handler name
     * @param udpEnabled If true, a UDP receiver is created.
     * @param marker Only distinguishes this constructor from the public one.
     */
    private AsyncConnection(String host, String uuid, String deviceId,
            String sessionToken, String userAgent, String handlerName,
            boolean udpEnabled, byte marker)
    {
        this.host = host;
        // The port is fixed. A redirect replaces only the host, so reconnects always use this
        // port.
        port = 1443;
        this.uuid = uuid;
        this.deviceId = deviceId;
        // Always false here, and sent as-is in the hello.
        this.requireConnectedCamera = false;
        this.sessionToken = sessionToken;
        this.userAgent = userAgent;
        this.udpEnabled = udpEnabled;
        outgoing = new LinkedBlockingQueue<OutgoingPacket>();
        messageHandler = new ConnectionHandler(handlerName, this);
        this.connectionState = CameraConnection.ConnectionState.INIT;
        // label is still null at this point, because the public constructor assigns it only after
        // this one returns. The session token itself is never logged, only whether one is present.
        Log.i("AsyncConnection:" + this.label, "new AsyncConnection(): "
                + host + " " + port + " " + uuid + " " + deviceId + " "
                + this.requireConnectedCamera + " "
                + (this.sessionToken != null ? "<redacted>" : "null"));
    }

    public AsyncConnection(String label, String host, String uuid,
            String deviceId, String sessionToken,
            String userAgent, boolean udpEnabled)
    {
        this(host, uuid, deviceId, sessionToken, userAgent, label, udpEnabled, (byte) 0);
        this.label = label;
    }

    @Override
    public final void onUdpTimeout()
    {
        new Thread(new ConnectionCloser(this)).start();
    }

    /**
     * Starts connecting in the background unless a socket is already open.
     */
    public final void start()
    {
        // Reset on every call, even when a socket already exists and nothing else happens.
        clockSynced = false;

        // Already started.
        if (socket != null)
        {
            return;
        }

        // We connect in a separate thread since it is done asynchronously.
        outgoing.clear();
        connectThread = new Thread(connectRunnable);
        connectThread.start();

        if (udpEnabled)
        {
            udpReceiver = new UdpReceiver(this, this.host);
            // The UDP thread is not started here. It is handed to the receiver when
            // PLAYBACK_BEGIN arrives.
            udpThread = new Thread(udpReceiver);
        }
    }

    void reconnect()
    {
        // Not ready until the next server's OK, so a play meanwhile stays pending.
        ready = false;

        Log.i("AsyncConnection:" + label, "reconnecting!");
        // Teardown runs on its own thread. The send thread is interrupted so it stops waiting on
        // the outgoing queue.
        new Thread(new ConnectionStopper(this)).start();

        // Stop the send thread if it is running.
        if (sendThread != null)
        {
            sendThread.interrupt();
        }
    }

    /**
     * Run by ConnectionStopper once reconnect() has closed the socket: connects again (to the new
     * host after a redirect), unless the connection was closed for good.
     */
    final void onSocketClosed()
    {
        if (!closed)
        {
            start();
        }
    }

    private void closeAsync()
    {
        new Thread(new StreamCloser(this)).start();
    }

    /**
     * Closes the connection and releases all attached stream views.
     */
    public final void close()
    {
        closed = true;

        // Remove any handle callbacks.
        mainHandler.removeCallbacks(reconnectRunnable);

        // A null token removes every pending message, including parsed packets not yet handled.
        messageHandler.removeCallbacksAndMessages(null);
        closeAsync();

        outgoing.add(new OutgoingPacket(this));

        // If the connector is still attempting to connect, interrupt it.
        if (connectThread != null)
        {
            connectThread.interrupt();
        }

        // If the thread is currently sending, interrupt it.
        if (sendThread != null)
        {
            sendThread.interrupt();
        }

        if (udpThread != null)
        {
            udpThread.interrupt();
            udpThread = null;
        }

        // Removing while iterating is allowed, because ConcurrentLinkedQueue iterators are weakly
        // consistent and never throw ConcurrentModificationException.
        for (Streamer streamer : streamViews)
        {
            streamViews.remove(streamer);
            streamer.release();
        }

    }

    public final void stopPlayback()
    {
        // cleanup connection handler
        mainHandler.removeCallbacks(reconnectRunnable);

        // request stop playback.
        stopPlaybackSession(sessionId);

        for (Streamer streamer : streamViews)
        {
            streamViews.remove(streamer);
            streamer.release();
        }

        if (null != udpReceiver)
        {
            udpReceiver.clearStreams();
        }
    }

    public final void attachView(CameraStreamView streamView)
    {
        if (!isViewAttached(streamView))
        {
            // profile may still be null before the first play(). play() pushes the chosen profile
            // to every attached streamer.
            Streamer streamer = new Streamer(this, streamView, profile);
            streamViews.add(streamer);

            if (udpReceiver != null)
            {
                // udpReceiver exists only after start() with UDP enabled.
                udpReceiver.addStream(streamView.getPlayer());
            }
        }
    }

    private boolean isViewAttached(CameraStreamView view)
    {
        for (Streamer streamer : streamViews)
        {
            // Find the stream view for the given id.
            if (streamer.isStreamView(view))
            {
                // View is attached.
                return true;
            }
        }

        // View is not attached.
        return false;
    }

    private void startPlayback(Commontalk.AVProfile profile,
            List<Commontalk.AVProfile> otherProfiles, int session,
            double startTime)
    {
        Nexustalk.StartPlayback.Builder b = Nexustalk.StartPlayback.newBuilder();

        b.setProfile(profile);

        if (otherProfiles != null)
        {
            b.addAllOtherProfiles(otherProfiles);
        }
        b.setSessionId(session);

        // A start time of 0 means live, and the field is then left out of the request.
        if (startTime > 0)
        {
            b.setStartTime(startTime);
        }

        // The udpEnabled test comes first. With UDP off, udpReceiver stays null and is
        // not dereferenced.
        if (udpEnabled && udpReceiver.isUdpReady())
        {
            // Adds the external UDP address to the request.
            udpReceiver.fillExternalAddress(b);
        }

        outgoing.add(new OutgoingPacket(this, Nexustalk.PacketType.PACKET_TYPE_START_PLAYBACK, b.build()));
    }

    private void stopPlaybackSession(int session)
    {
        Nexustalk.StopPlayback.Builder b = Nexustalk.StopPlayback.newBuilder();
        b.setSessionId(session);
        outgoing.add(new OutgoingPacket(this, Nexustalk.PacketType.PACKET_TYPE_STOP_PLAYBACK,
                b.build()));
    }

    /**
     * Submit Speex audio for the server to decode and transmit to the streaming
     * phone.
     *
     * @param data The encoded speex data
     */
    public final void sendAudio(ByteBuffer data, int session,
            int sampleRate)
    {
        queueAudio(data, session, Nexustalk.CodecType.SPEEX, sampleRate);
    }

    private void queueAudio(ByteBuffer data, int session,
            Nexustalk.CodecType codec, int sampleRate)
    {
        Nexustalk.AudioPayload.Builder b = Nexustalk.AudioPayload.newBuilder();

        // copyFrom copies the bytes between position and limit and leaves the position at the
        // limit. A caller reusing the buffer must rewind it.
        b.setPayload(ByteString.copyFrom(data));
        b.setSessionId(session);
        b.setCodec(codec);
        b.setSampleRate(sampleRate);
        outgoing.add(new OutgoingPacket(this,
                Nexustalk.PacketType.PACKET_TYPE_AUDIO_PAYLOAD, b.build()));
    }

    public final void sendLatencyMeasure(long earliestTime, long latestTime,
            int latencyRtpSsrc, int latencyRtpSequence)
    {
        final Nexustalk.LatencyMeasure.Builder latencyMeasureBuilder =
                Nexustalk.LatencyMeasure.newBuilder();
        latencyMeasureBuilder.setEarliestTime(earliestTime);
        latencyMeasureBuilder.setLatestTime(latestTime);
        latencyMeasureBuilder.setLatencyRtpSsrc(latencyRtpSsrc);
        latencyMeasureBuilder.setLatencyRtpSequence(latencyRtpSequence);
        outgoing.add(new OutgoingPacket(this,
                Nexustalk.PacketType.PACKET_TYPE_LATENCY_MEASURE, latencyMeasureBuilder.build()));
    }

    private void sendClockSyncEcho(Nexustalk.ClockSync request)
    {

        final Nexustalk.ClockSyncEcho.Builder b = Nexustalk.ClockSyncEcho.newBuilder();
        // The server's timestamp is echoed back unchanged, next to the client's own clock.
        b.setServerSystemTimeEchoSec(request.getServerSystemTimeSec());
        b.setServerSystemTimeEchoMsec(request.getServerSystemTimeMsec());

        // Splits epoch milliseconds into whole seconds and a remainder, for example 12345 ms gives
        // 12 s and 345 ms. The int cast holds only while epoch seconds stay below 2^31.
        long now_msecs = new java.util.Date().getTime();
        long now_secs = now_msecs / 1000;
        long remainder = now_msecs % 1000;
        b.setClientSystemTimeSec((int) now_secs);
        b.setClientSystemTimeMsec((int) remainder);

        outgoing.add(new OutgoingPacket(this,
                Nexustalk.PacketType.PACKET_TYPE_CLOCK_SYNC_ECHO, b.build()));
    }

    /**
     * Parses one received packet by its type. Ok, PlaybackBegin, PlaybackPacket, PlaybackEnd and
     * Error are forwarded to messageHandler. Clock sync and redirect are answered here and not
     * forwarded. Unknown types are only logged. Malformed data throws
     * InvalidProtocolBufferException to the caller.
     */
    void handlePacket(Nexustalk.PacketType type, byte[] data) throws InvalidProtocolBufferException
    {
        Message msg = null;
        GeneratedMessage handlerMsg = null;

        // Parse the message based on the type.
        if (type == Nexustalk.PacketType.PACKET_TYPE_OK)
        {
            handlerMsg = Nexustalk.Ok.parseFrom(data);
            if (null != udpReceiver)
            {
                // The Ok reply is what lets the UDP receiver connect.
                udpReceiver.connectUdp((Nexustalk.Ok) handlerMsg);
            }
        } else if (type == Nexustalk.PacketType.PACKET_TYPE_ERROR)
        {
            handlerMsg = Nexustalk.Error.parseFrom(data);
        } else if (type == Nexustalk.PacketType.PACKET_TYPE_PLAYBACK_BEGIN)
        {
            handlerMsg = Nexustalk.PlaybackBegin.parseFrom(data);

            playbackBegin = ((Nexustalk.PlaybackBegin) handlerMsg);

            if (null != udpReceiver)
            {
                udpReceiver.startPlayback(playbackBegin, udpThread);
            }
        } else if (type == Nexustalk.PacketType.PACKET_TYPE_PLAYBACK_PACKET || type == Nexustalk.PacketType.PACKET_TYPE_LONG_PLAYBACK_PACKET)
        {
            handlerMsg = Nexustalk.PlaybackPacket.parseFrom(data);
        } else if (type == Nexustalk.PacketType.PACKET_TYPE_PLAYBACK_END)
        {
            handlerMsg = Nexustalk.PlaybackEnd.parseFrom(data);
        } else if (type == Nexustalk.PacketType.PACKET_TYPE_CLOCK_SYNC)
        {
            // Marked synced before the echo is queued. start() clears the flag again.
            clockSynced = true;
            sendClockSyncEcho(Nexustalk.ClockSync.parseFrom(data));

        } else if (type == Nexustalk.PacketType.PACKET_TYPE_REDIRECT)
        {
            Nexustalk.Redirect redirect = Nexustalk.Redirect.parseFrom(data);
            Log.i("AsyncConnection:" + label, "REDIRECT TO:" + redirect.getNewHost());
            handleRedirect(redirect);
        } else
        {
            Log.i("AsyncConnection:" + label, "Unknown NexusTalk message received: " + type);
        }

        if (handlerMsg != null)
        {
            // what = 2 tells messageHandler that obj pairs the packet type with its parsed
            // message.
            msg = Message.obtain(messageHandler, 2, new OutgoingPacket(this,
                    type, handlerMsg));
            messageHandler.sendMessage(msg);
        }

    }

    private void handleRedirect(Nexustalk.Redirect redirect)
    {
        if (redirect == null)
        {
            throw new IllegalStateException(
                    "Unable to parse redirect packet");
        }
        Log.i("AsyncConnection:" + label, "oldHost:" + host);
        // Only the host changes. The state is set to REDIRECTING before reconnect() so listeners
        // see why the connection drops.
        host = redirect.getNewHost();
        Log.i("AsyncConnection:" + label, "newHost:" + host);
        setConnectionState(CameraConnection.ConnectionState.REDIRECTING);
        reconnect();
    }

    final void queueHello()
    {
        Log.w("AsyncConnection:" + label, "queueHelloMessage()");
        Nexustalk.Hello.Builder b = Nexustalk.Hello.newBuilder();
        b.setProtocolVersion(Nexustalk.Hello.ProtocolVersion.VERSION_3);
        b.setUuid(uuid);
        b.setRequireConnectedCamera(requireConnectedCamera);
        b.setDeviceId(deviceId);
        b.setUserAgent(userAgent);

        // The token is optional. Without one the field is omitted from the hello.
        if (sessionToken != null)
        {
            b.setSessionToken(sessionToken);
        }

        outgoing.add(new OutgoingPacket(this, Nexustalk.PacketType.PACKET_TYPE_HELLO, b.build()));
    }

    final void queuePing()
    {
        Nexustalk.Ping.Builder b = Nexustalk.Ping.newBuilder();
        outgoing.add(new OutgoingPacket(this, Nexustalk.PacketType.PACKET_TYPE_PING, b.build()));
    }

    /**
     * Long playback packets map to 4 and every other type maps to 2.
     */
    static int priorityOf(Nexustalk.PacketType type)
    {
        int prio = 2; // Default priority
        if (type == Nexustalk.PacketType.PACKET_TYPE_LONG_PLAYBACK_PACKET)
        {
            prio = 4;
        }
        return prio;
    }

    /**
     * Freshens up the timestamp associated with the current frame.
     */
    @Override
    public final void onFrameRendered(Date date, boolean isLiveFrame)
    {
        // Must be set before updateTimestamp, because updateLiveState reads it.
        isLive = isLiveFrame;

        // Pass the timestamp to the latencyTracker
        LatencyTracker.finish(date.getTime(), this);
        updateTimestamp(date);
    }

    /**
     * No action is needed when the player stops.
     */
    @Override
    public final void onStopped()
    {
    }

    @Override
    public final void onStateChanged(Player.State state)
    {
        switch (state)
        {
            case BUFFERING:
                // ignore repeated buffering events
                if (playerState == null || playerState != state)
                {
                    setConnectionState(CameraConnection.ConnectionState.BUFFERING);
                }
                break;
            case PLAYING:
                // Entering PLAYING reports LIVE or CVR from the last rendered frame.
                if (playerState == null || playerState != state)
                {
                    updateLiveState();
                }
                break;
            default:
                break;
        }
        // Stored after the switch so the comparisons above see the previous state.
        playerState = state;
    }

    private void updateTimestamp(Date date)
    {

        long timestamp = date.getTime();

        // The listener is notified only when the millisecond timestamp changes. lastTime is also
        // the base for seekRelative.
        if (timestamp != lastTime && listener != null)
        {
            mainHandler.post(new DateNotifier(this, date));
        }
        lastTime = timestamp;
        updateLiveState();
    }

    private void updateLiveState()
    {
        setConnectionState(isLive ? CameraConnection.ConnectionState.LIVE
                : CameraConnection.ConnectionState.CVR);
    }

    /**
     * Only LIVE and CVR count as playing. In BEGIN or BUFFERING no stop request is sent.
     */
    private void stopIfPlaying()
    {
        if (isPlaying())
        {
            stopPlaybackSession(sessionId);
            for (Streamer streamer : streamViews)
            {
                streamer.stopPlayback();
            }
        }
    }

    public final boolean isPlaying()
    {
        return connectionState == CameraConnection.ConnectionState.CVR || connectionState == CameraConnection.ConnectionState.LIVE;
    }

    private void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    protected final void play(long playbackStart, VideoQuality quality)
    {
        Log.w("AsyncConnection:" + label, "play(" + playbackStart + "," + quality + ")" + currentState());

        startTime = playbackStart;
        videoQuality = quality;
        // A playbackStart of 0 requests live video.
        this.isLive = playbackStart == 0;

        // UNSPECIFIED falls back to FULL_HD.
        if (videoQuality == VideoQuality.UNSPECIFIED)
        {
            videoQuality = VideoQuality.FULL_HD;
        }

        profile = videoQuality.getProfile();

        for (Streamer streamer : streamViews)
        {
            streamer.setProfile(profile);
        }

        // create other profiles list
        VideoQuality[] allQualities = VideoQuality.values();

        int max = allQualities.length;
        otherProfiles = new ArrayList<Commontalk.AVProfile>();

        // Offers every quality declared after the chosen one, excluding the last two constants. If
        // the chosen ordinal is 1 of 6 constants, ordinals 2 and 3 are added. If the chosen one is
        // among the last three, none are added.
        for (int i = videoQuality.ordinal() + 1; i < max - 2; ++i)
        {
            otherProfiles.add(allQualities[i].getProfile());
        }

        // ensure it can talk and listen.
        otherProfiles.add(
                Commontalk.AVProfile.AUDIO_AAC);
        otherProfiles.add(Commontalk.AVProfile.AUDIO_SPEEX);
        otherProfiles.add(Commontalk.AVProfile.AUDIO_OPUS);

        messageHandler.setTag(label + ":" + videoQuality.name());

        // Either sends the start now or leaves it pending until the server is ready.
        startIfReady();
    }

    protected final void seekRelative()
    {
        // Nothing happens until a frame has been rendered and lastTime has been set.
        if (lastTime > 0)
        {
            // Rewinds 30 s from the last frame, in seconds. With a last frame at 1000 s and now at
            // 1010 s, seek becomes 970. Live is used only when the result lies after now minus 5
            // s.
            long seek = TimeUnit.MILLISECONDS.toSeconds(lastTime);
            long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

            int rewindTime = -30;

            seek = seek + rewindTime;
            // Too close to now: play live instead.
            if (seek > (now - 5))
            {
                seek = 0;
            }

            setStartTime(seek);
            startIfReady();
        }
    }

    /**
     * Synchronized so state reads and writes from the socket, send and main threads see one value.
     * The listener is notified only on an actual change.
     */
    public final synchronized void setConnectionState(
            CameraConnection.ConnectionState state)
    {
        boolean changed = this.connectionState != state;
        this.connectionState = state;

        // Notify on the UI thread when requested and the state changes.
        if (listener != null && changed)
        {
            mainHandler.post(new StateNotifier(this, state));
        }
    }

    private synchronized CameraConnection.ConnectionState currentState()
    {
        return this.connectionState;
    }

    /**
     * Start playing the current playbackStart.
     */
    protected final void startIfReady()
    {
        // Stop any active playback session and start the new one.
        stopIfPlaying();

        if (ready)
        {
            restarting = false;

            // The id is incremented before use, so each start gets a fresh session. Packets and
            // ends carrying an older id are then ignored.
            startPlayback(profile, otherProfiles, ++sessionId, startTime);
        } else
        {
            // Mark the start as pending until the server is ready.
            pendingStart = true;

            // Only a DISCONNECTED connection is reconnected from here; one whose connect failed has
            // no socket left to close, so it connects again. In other states the start waits for
            // the server.
            if (currentState() == CameraConnection.ConnectionState.DISCONNECTED)
            {
                if (socket == null && !connectThread.isAlive())
                {
                    start();
                } else
                {
                    reconnect();
                }
            }
        }
    }

    /**
     * Posts an error to the listener on the main thread.
     */
    private void postError(ErrorStatus status)
    {
        mainHandler.post(new ErrorNotifier(this, status));
    }

    /**
     * Schedule a reconnect.
     */
    private void scheduleReconnect(int delay)
    {
        // Always the same runnable instance, so removeCallbacks in close() and stopPlayback()
        // cancels any pending retry.
        mainHandler.postDelayed(reconnectRunnable, delay);
    }

    private void setRetryDelay(int retryDelay)
    {
        this.retryDelay = retryDelay;
    }

    final void onServerReady()
    {
        // Server ready, update state
        ready = true;

        // reset retry delay for next disconnect
        retryDelay = 0;

        setConnectionState(CameraConnection.ConnectionState.READY);

        // start playback if it is still pending
        if (pendingStart)
        {
            startIfReady();
        }
    }

    final void onError(Nexustalk.Error error)
    {
        Log.e("AsyncConnection:" + label, "Received Nexustalk Error: "
                + error.getCode() + " -- " + error.getMessage());
    }

    final void onPlaybackBegin(Nexustalk.PlaybackBegin begin)
    {
        // this is true if we are playing live video
        boolean isLivePlayback = startTime == 0;

        for (Streamer streamer : streamViews)
        {
            streamer.startPlayback(videoQuality, begin, isLivePlayback);
        }

        setConnectionState(CameraConnection.ConnectionState.BEGIN);
    }

    final void onPlaybackPacket(Nexustalk.PlaybackPacket packet)
    {
        // Handle the packet on the right session
        // notify the video renderer
        if (packet.getSessionId() == sessionId)
        {
            for (Streamer streamer : streamViews)
            {
                streamer.handlePacket(packet);
            }
        }

    }

    /**
     * Handles the end of a playback session according to its reason.
     */
    final void onPlaybackEnd(Nexustalk.PlaybackEnd end)
    {
        // play stopped.
        setConnectionState(CameraConnection.ConnectionState.STOPPED);

        for (Streamer streamer : streamViews)
        {
            streamer.stopPlayback();
        }

        // ignore this end if it doesn't match current session
        if (end.getSessionId() != sessionId || !end.hasReason())
        {
            return;
        }

        // if restarting, notify the listener
        if (restarting)
        {
            if (listener != null)
            {
                postError(ErrorStatus.CAMERA_IS_RESTARTING);
            }
        }

        switch (end.getReason())
        {
            case PLAY_END_SESSION_COMPLETE:

                // if live, notify a disconnect
                // otherwise, notify not having more video
                if (startTime == 0)
                {
                    if (listener != null)
                    {
                        postError(ErrorStatus.CAMERA_DISCONNECTED);
                    }
                } else
                {
                    if (listener != null)
                    {
                        // this indicates to caller that we ran into the end of
                        // the recorded stream
                        postError(ErrorStatus.RECORDED_VIDEO_ENDED);
                    }
                }
                break;

            case ERROR_PROFILE_NOT_AVAILABLE:
                // profile is not found on camera
                if (listener != null)
                {
                    postError(ErrorStatus.UNEXPECTED_ERROR);
                }
                break;
            case ERROR_TIME_NOT_AVAILABLE:

                // if this was playing live, notify a disconnect and schedule
                // a reconnect with an exponential back-off
                if (startTime == 0)
                {
                    if (listener != null)
                    {
                        postError(ErrorStatus.CAMERA_DISCONNECTED);
                    }

                    // The current delay is used now and the next one is stored. The sequence is 0
                    // (immediate), 1000, 1500, 2250, 3375, then 5062 ms, because the int cast
                    // truncates 5062.5.
                    int delay = retryDelay;
                    if (delay == 0)
                    {
                        setRetryDelay(1000);
                    } else
                    {
                        setRetryDelay((int) (delay * 1.5));
                    }
                    scheduleReconnect(delay);
                } else
                {
                    if (listener != null)
                    {
                        // the requested time is not available for playback
                        postError(ErrorStatus.REQUESTED_TIME_UNAVAILABLE);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The listener will be notified when the connection changes state.
     */
    public final void setListener(ConnectionListener listener)
    {
        this.listener = listener;
    }

    /**
     * The listed models are refused outright. Every other device needs API 16 (Jelly Bean) or
     * later.
     */
    public static synchronized boolean isSupportedDevice()
    {
        // Devices that are not supported
        if (Build.MODEL.contentEquals("Nexus S")
                || Build.MODEL.contentEquals("sdk")
                || Build.MODEL.contentEquals("Android SDK built for x86"))
        {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public final CameraConnection.ConnectionState getConnectionState()
    {
        // Return the current state.
        return connectionState;
    }

}
