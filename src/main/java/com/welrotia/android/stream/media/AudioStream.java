/*
 * Decodes one queued audio channel (Speex, Opus or AAC) into 16-bit PCM, plays it through a native
 * OpenSL player, and also serves as a clock that video can pace against. processPacket decodes
 * each packet into the shared pcmBuffer. It then hands the result to processPcm, which records the
 * frame time, may drop the frame on jitter in realtime mode, keeps only the first channel and
 * enqueues it. Playback starts only once audio focus is granted.
 */
package com.welrotia.android.stream.media;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.welrotia.oculus.nexustalk.Nexustalk.CodecType;

import java.security.InvalidParameterException;

public class AudioStream extends PacketQueuePlayer implements PlaybackClock {

    private static final String TAG = AudioStream.class.getSimpleName();

    private CodecType codec;
    AudioManager audioManager;
    private int sampleRate;
    private int channels;

    private SpeexDecoder speexDecoder;
    private OpusDecoder opusDecoder;
    private AacDecoder aacDecoder;

    private byte[] pcmBuffer;

    private SampleWindow jitterBuffer;
    private OpenSLAudioPlayer player;

    /**
     * Time in ms of the last decoded frame; 0 means none since the last clearQueue.
     */
    private long lastFrameTime;

    AudioManager.OnAudioFocusChangeListener focusListener;
    private boolean focused;

    AudioStream(int sampleRate, CodecType codec, byte[] extra, Context context) {
        this.codec = codec;
        this.sampleRate = sampleRate;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int frameSize;

        // Exactly one decoder is created, which is what lets release use an else-if chain; Speex
        // and Opus are mono, while AAC reads its channel count from the config.
        switch (this.codec) {
            case SPEEX:
                speexDecoder = new SpeexDecoder(this.sampleRate);
                channels = 1;
                frameSize = speexDecoder.getFrameSize();
                break;
            case OPUS:
                opusDecoder = new OpusDecoder(this.sampleRate);
                channels = 1;
                frameSize = opusDecoder.getFrameSize();
                break;
            case AAC:
                aacDecoder = new AacDecoder(extra);
                channels = aacDecoder.getChannelCount();
                frameSize = aacDecoder.getFrameSize();
                break;
            default:
                throw new InvalidParameterException("Invalid codec type");
        }

        // Two bytes per 16-bit sample, so 1024-sample stereo AAC frames give a 4096-byte buffer
        // that every decode overwrites.
        pcmBuffer = new byte[frameSize * channels * 2];  // intermediate buffer used in later steps
        jitterBuffer = new SampleWindow();

        player = new OpenSLAudioPlayer();

        focusListener = new AudioFocusHandler(this);
        focused = false;
    }

    private static void swapChannels(byte[] samples, int channels) {
        // keep only the first channel of the interleaved samples (L/R/L/R/etc.)
        // if it's mono, then don't waste the time doing nothing
        if (channels >= 2) {
            // Compacts in place: for stereo, i=2 copies bytes 4 and 5 into 2 and 3, so the first
            // length/channels bytes hold the first channel.
            for (int i = 0; i < samples.length / channels; i += 2) {
                samples[i] = samples[channels * i];
                samples[i+1] = samples[channels * i + 1];
            }
        }
    }

    private void processPcm(byte[] pcmAudio, int length, long frameTime) {

        lastFrameTime = frameTime;

        // A reset request from the jitter window drops this frame, though lastFrameTime has
        // already moved.
        if (realtime) {
            long latency = getQueueLag();

            jitterBuffer.addSample((int) latency);

            if (jitterBuffer.shouldReset()) {
                return;
            }
        }

        // After this, 4096 stereo bytes are enqueued as 4096 / (2 * 2) = 1024 mono samples.
        swapChannels(pcmAudio, channels);
        // The PCM has 16-bits per channel in it, so we divide by 2
        player.enqueue(pcmAudio, length / (2 * channels), sampleRate);
    }

    @Override
    public final void start(boolean realtime) {
        // request audio focus, which might be given/denied
        int focusResult = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // On denial the queue is not started and focused stays false, so Player does not treat
        // this audio as ready.
        if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            super.start(realtime);
            focused = true;
        } else {
            focused = false;
        }
    }

    @Override
    public final void stop() {
        super.stop();
        audioManager.abandonAudioFocus(focusListener); // give up audio focus
        focused = false;
    }

    @Override
    public final void release() {
        super.release();
        if (opusDecoder != null) {
            opusDecoder.release();
        } else if (speexDecoder != null) {
            speexDecoder.release();
        } else if (aacDecoder != null) {
            aacDecoder.release();
        }
    }

    /**
     * Releasing the native player makes the next enqueue reinitialize it.
     */
    @Override
    protected final void onStart() {
        player.stop();
    }

    @Override
    protected final void clearQueue() {
        lastFrameTime = 0;
        player.release();
    }

    @Override
    protected final void processPacket(Packet packet) {
        switch (codec) {
            case SPEEX:
                speexDecoder.consume(packet.payload.toByteArray());
                // One Speex packet can hold several frames; each is played with the packet's
                // timestamp, and a nonzero error ends the loop.
                while (speexDecoder.hasBits()) {
                    int error = speexDecoder.decode(pcmBuffer);
                    if (error != 0) {
                        break;
                    }
                    processPcm(pcmBuffer, pcmBuffer.length, packet.timestampMs);
                }
                break;
            case OPUS:
                // Opus always expects exactly one frame per packet.
                int samplesDecoded = opusDecoder.decode(packet.payload.toByteArray(), pcmBuffer);
                // Output is mono, so 960 samples become 1920 bytes.
                if (samplesDecoded > 0) {
                    // The samples are 16 bit, so pass double the length
                    processPcm(pcmBuffer, samplesDecoded * 2, packet.timestampMs);
                }
                break;
            case AAC:
                // A frame that fails to decode is skipped, as for Opus.
                if (aacDecoder.decode(packet.payload.toByteArray(), pcmBuffer) > 0) {
                    processPcm(pcmBuffer, pcmBuffer.length, packet.timestampMs);
                }
                break;
            default:
                Log.e(TAG, "Invalid codec type");
                break;
        }
    }

    @Override
    public final boolean isPaused() {
        // FrameStream paces video against this clock only while this is true, that is after a
        // frame has been decoded.
        return lastFrameTime != 0;
    }

    // PlaybackClock

    @Override
    public final long getPosition() {
        return lastFrameTime;
    }

    @Override
    public final void setPosition(long frameTime) {
        // A later time drops older queued packets; an earlier or equal one is ignored.
        if (frameTime > lastFrameTime) {
            new StringBuilder("Audio clock moving forward ").append(frameTime - lastFrameTime);
            discardBefore(frameTime);
        }
    }

    public final boolean isFocused(){
        return focused;
    }
}
