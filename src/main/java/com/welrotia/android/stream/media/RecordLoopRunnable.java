/*
 * Capture loop behind AudioRecorder. It opens a mono 16-bit PCM recorder at the owner's sample
 * rate with the minimum buffer size. It then reads blocks of twice the encoder frame size, feeds
 * each to the encoder, and reports levels and encoded chunks to the owner's listener. It ends with
 * onError if the recorder does not initialize, or with onFinished once stopRequested is set.
 */
package com.welrotia.android.stream.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.nio.ByteBuffer;

final class RecordLoopRunnable implements Runnable {
    final AudioRecorder owner;
    RecordLoopRunnable(AudioRecorder owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        String LOG_TAG = AudioRecorder.LOG_TAG;

        int stereo = AudioFormat.CHANNEL_IN_MONO;
        int codec = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(owner.sampleRate, stereo, codec);
        AudioRecord recorder = new AudioRecord(
                MediaRecorder.AudioSource.DEFAULT,
                owner.sampleRate,
                stereo,
                codec,
                minBufferSize
        );
        // If the recorder fails to initialize, it is released, onError is reported and the thread
        // ends without recording.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            owner.listener.onError();
        } else {
            long now;
            SpeexEncoder encoder = new SpeexEncoder(owner.sampleRate);

            recorder.startRecording();

            byte[] data = new byte[encoder.getFrameSize() * 2];
            byte[] encoded = new byte[4096];
            int appendCount = 0;

            while (true) {
                // Checked once per pass, before the blocking read, so a stop waits for the current
                // read and encode to finish.
                if (owner.stopRequested) {
                    recorder.stop();
                    recorder.release();
                    owner.listener.onFinished();
                    return;
                }
                int result = recorder.read(data, 0, data.length);
                now = SystemClock.elapsedRealtime();
                // A read 31 ms after the last report is skipped; one at 32 ms is reported and
                // resets the timer.
                if (now - owner.lastLevelTime > 31) {
                    owner.lastLevelTime = now;
                    owner.listener.onLevel(AudioRecorder.computeRms(result, data));
                }
                encoder.consume(data);
                appendCount += 1;
                // Four reads are fed to the encoder before each encode call, then the counter
                // restarts.
                if (appendCount == 4) {
                    int encodedSize = encoder.encode(encoded);
                    // Every chunk wraps the same 4096-byte array, so its contents change at the
                    // next encode.
                    owner.listener.onEncodedData(ByteBuffer.wrap(encoded, 0, encodedSize));
                    appendCount = 0;
                }
            }
        }
    }
}
