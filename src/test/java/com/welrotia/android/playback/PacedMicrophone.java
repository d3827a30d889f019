/*
 * Supplies microphone samples to Robolectric's AudioRecord. Each read sleeps as long as a real
 * microphone would take to fill the request. It then writes the next samples of one continuous
 * sine wave, so the tone carries on unbroken from one read to the next.
 */
package com.welrotia.android.playback;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Host-side microphone for Robolectric's AudioRecord: a 440 Hz tone of 16-bit mono samples at
 * 8 kHz, delivered at the pace a microphone fills its buffer.
 */
public final class PacedMicrophone implements ShadowAudioRecord.AudioRecordSource {
    /**
     * Running sample index; the sine's phase continues from here on each read.
     */
    private long samples;

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        // Two bytes per sample, so an odd byte count loses its last byte. For example, 321 bytes
        // yields 160 samples.
        int count = sizeInBytes / 2;
        try {
            // 160 samples at 8000 per second means a 20 ms sleep.
            Thread.sleep(count * 1000L / 8000);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the buffer is still filled.
            Thread.currentThread().interrupt();
        }
        for (int i = 0; i < count; i++, samples++) {
            // An amplitude of 6000 stays well within the 16-bit range of ±32767.
            short value = (short) (6000 * Math.sin(2 * Math.PI * 440 * samples / 8000));
            // Little-endian order: the low byte goes first, then the high byte.
            audioData[offsetInBytes + 2 * i] = (byte) value;
            audioData[offsetInBytes + 2 * i + 1] = (byte) (value >> 8);
        }
        // Reports the bytes actually written, which is never more than sizeInBytes.
        return 2 * count;
    }
}
