/*
 * Turns AudioRecorder callbacks into actions on one StreamSession. Encoded audio goes out over the
 * session's connection, tagged with the current sessionId and the recorder's sample rate. Level
 * reports are posted to the session Handler, an error stops the session, and completion sends a
 * zero-length audio packet.
 */
package com.welrotia.android.stream.nexustalk;

import com.welrotia.android.stream.media.AudioCaptureListener;

import java.nio.ByteBuffer;

final class SessionMediaListener implements AudioCaptureListener {
    final StreamSession session;

    SessionMediaListener(StreamSession sessionHandler) {
        session = sessionHandler;
    }

    @Override
    public final void onEncodedData(ByteBuffer data) {
        // With no connection the encoded chunk is dropped rather than queued.
        if (session.connection != null) {
            session.connection.sendAudio(data, session.sessionId, session.mediaEngine.getSampleRate());
        }
    }

    @Override
    public final void onLevel(final int index) {
        session.handler.post(new FrameIndexTask(this, index));
    }

    @Override
    public final void onError() {
        session.stop();
    }

    @Override
    public final void onFinished() {
        // sends an empty packet
        if (session.connection != null) {
            final ByteBuffer finished = ByteBuffer.wrap(new byte[0]);
            session.connection.sendAudio(finished, session.sessionId, session.mediaEngine.getSampleRate());
        }
    }
}
