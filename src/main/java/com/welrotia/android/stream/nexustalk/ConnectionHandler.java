/*
 * Delivers messages posted to the Android Handler to an AsyncConnection's callbacks. A message
 * whose what is 2 carries an OutgoingPacket, and that packet is routed by its packet type to the
 * matching connection method. Every message is counted, and the count is reset once more than a
 * second has passed since the last reset. The connection is held only weakly, so this handler does
 * not keep it alive. After the connection is collected, packets are dropped without any notice.
 */
package com.welrotia.android.stream.nexustalk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welrotia.oculus.nexustalk.Nexustalk;

import java.lang.ref.WeakReference;

public final class ConnectionHandler extends Handler {

    /**
     * Weak so a queued message cannot keep a closed connection in memory. get() returns null once
     * the connection has been collected.
     */
    private WeakReference<AsyncConnection> connectionRef;
    /**
     * Start of the current counting window, in milliseconds. With messageCount it is read and
     * written only in handleMessage.
     */
    private long lastFlushMillis = System.currentTimeMillis();
    private int messageCount = 0;
    private String tag;

    public ConnectionHandler(String tag, AsyncConnection connection) {
        this.tag = tag;
        connectionRef = new WeakReference<AsyncConnection>(connection);
    }

    public final void setTag(String string) {
        tag = string;
    }

    @Override
    public final void handleMessage(final Message message) {
        messageCount++;
        long currentTimeMillis = System.currentTimeMillis();
        // For example, if the window began at 5000 ms and a message arrives at 6001 ms, the count
        // is reset and the window restarts at 6001.
        if (currentTimeMillis - lastFlushMillis > 1000) {
            new StringBuilder("AsyncConnectionHandler:").append(tag);
            new StringBuilder("handleMessageCount ").append(messageCount);
            messageCount = 0;
            lastFlushMillis = currentTimeMillis;
        }
        // Only what == 2 is handled. Any other what is counted and otherwise ignored.
        switch (message.what) {

        case 2: {

            handlePacket((OutgoingPacket) message.obj);
        }
            break;
        }
    }

    private void handlePacket(OutgoingPacket packet) {
        AsyncConnection connection = connectionRef.get();
        // A collected connection or a null packet makes this a no-op.
        if (connection != null) {
            if (packet != null) {
                switch (packet.packetType) {
                case PACKET_TYPE_OK:
                    connection.onServerReady();
                    break;
                case PACKET_TYPE_ERROR:
                    connection.onError((Nexustalk.Error) packet.payload);
                    break;
                case PACKET_TYPE_PLAYBACK_BEGIN:
                    connection.onPlaybackBegin((Nexustalk.PlaybackBegin) packet.payload);
                    break;
                case PACKET_TYPE_PLAYBACK_PACKET:
                // Both types carry a PlaybackPacket payload and end in the same callback. They
                // differ only in how their length was framed when read.
                case PACKET_TYPE_LONG_PLAYBACK_PACKET:
                    connection.onPlaybackPacket((Nexustalk.PlaybackPacket) packet.payload);
                    break;
                case PACKET_TYPE_PLAYBACK_END:
                    connection.onPlaybackEnd((Nexustalk.PlaybackEnd) packet.payload);
                    break;
                // The type is logged and no callback runs, so the connection is not told.
                default:
                    Log.e("AsyncConnectionHandler:" + tag,
                            "Unexpected/unknown packet type received.");
                    break;
                }
            }
        }
    }
}
