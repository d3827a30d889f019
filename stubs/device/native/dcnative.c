/*
 * Stand-in for the app's native library dcnative (libdcnative), which no registry serves. It
 * backs the natives of CpuFeatures, SpeexEncoder, SpeexDecoder, OpusDecoder, AacDecoder and
 * OpenSLAudioPlayer.
 *
 * The host is no ARM CPU, so CpuFeatures reports family 0 and no features. The audio codecs are
 * stand-ins too: every codec here carries one G.711 mu-law byte per 16-bit sample, the
 * "Speex" encoder and decoder in frames of 20 ms (160 samples at 8 kHz, 320 at 16 kHz), "Opus"
 * in frames of 20 ms, and "AAC" in frames of 1024 samples per channel, the channel count read
 * from the AudioSpecificConfig. The camera stream server stand-in encodes what it sends the
 * same way. The audio player keeps the last frames it is given in a ring, as the host has no
 * sound output.
 *
 * Each object's state is found through its int field "cdata", an index into a table here.
 * Built by stubs/device/native/build.sh.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>

#define MAX_HANDLES 256
#define BUFFER_BYTES 8192

typedef struct {
    int frame_size;          /* samples per frame and channel */
    int channels;
    unsigned char data[BUFFER_BYTES];
    int length;              /* bytes held */
    int position;            /* decoder read position */
    int frames;              /* player: frames enqueued */
} state_t;

static state_t *handles[MAX_HANDLES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static state_t *get_state(JNIEnv *env, jobject obj) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID fid = (*env)->GetFieldID(env, cls, "cdata", "I");
    int h = (*env)->GetIntField(env, obj, fid);
    return (h > 0 && h < MAX_HANDLES) ? handles[h] : NULL;
}

static state_t *new_state(JNIEnv *env, jobject obj, int frame_size, int channels) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID fid = (*env)->GetFieldID(env, cls, "cdata", "I");
    state_t *s = calloc(1, sizeof(state_t));
    int h;
    s->frame_size = frame_size;
    s->channels = channels;
    pthread_mutex_lock(&lock);
    for (h = 1; h < MAX_HANDLES && handles[h]; h++) ;
    if (h < MAX_HANDLES) handles[h] = s;
    pthread_mutex_unlock(&lock);
    if (h == MAX_HANDLES) { free(s); h = 0; s = NULL; }
    (*env)->SetIntField(env, obj, fid, h);
    return s;
}

static void free_state(JNIEnv *env, jobject obj) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID fid = (*env)->GetFieldID(env, cls, "cdata", "I");
    int h = (*env)->GetIntField(env, obj, fid);
    if (h > 0 && h < MAX_HANDLES) {
        pthread_mutex_lock(&lock);
        free(handles[h]);
        handles[h] = NULL;
        pthread_mutex_unlock(&lock);
    }
    (*env)->SetIntField(env, obj, fid, 0);
}

/* G.711 mu-law */
static unsigned char ulaw_encode(int sample) {
    int sign = (sample >> 8) & 0x80, exponent, mantissa;
    if (sign) sample = -sample;
    if (sample > 32635) sample = 32635;
    sample += 0x84;
    for (exponent = 7; exponent > 0 && !(sample & (0x4000 >> (7 - exponent))); exponent--) ;
    mantissa = (sample >> (exponent + 3)) & 0x0F;
    return (unsigned char) ~(sign | (exponent << 4) | mantissa);
}

static int ulaw_decode(unsigned char u) {
    int t;
    u = ~u;
    t = ((u & 0x0F) << 3) + 0x84;
    t <<= (u & 0x70) >> 4;
    return (u & 0x80) ? (0x84 - t) : (t - 0x84);
}

/* Decodes n mu-law bytes into 16-bit little-endian PCM. */
static void decode_pcm(const unsigned char *in, jbyte *pcm, int n) {
    int i;
    for (i = 0; i < n; i++) {
        int v = ulaw_decode(in[i]);
        pcm[2 * i] = (jbyte) (v & 0xFF);
        pcm[2 * i + 1] = (jbyte) ((v >> 8) & 0xFF);
    }
}

/* CpuFeatures */
JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_util_CpuFeatures_getCpuFamily(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_util_CpuFeatures_getCpuFeatures(JNIEnv *env, jclass cls) {
    return 0;
}

/* SpeexEncoder */
JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_SpeexEncoder_nativeInit(JNIEnv *env, jobject obj, jint rate) {
    new_state(env, obj, rate >= 16000 ? 320 : 160, 1);
}

JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_SpeexEncoder_nativeDestroy(JNIEnv *env, jobject obj) {
    free_state(env, obj);
}

JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_SpeexEncoder_getFrameSize(JNIEnv *env, jobject obj) {
    state_t *s = get_state(env, obj);
    return s ? s->frame_size : 0;
}

/* Encodes one frame of 16-bit PCM and keeps it until encode(). */
JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_SpeexEncoder_consume(JNIEnv *env, jobject obj, jbyteArray buffer) {
    state_t *s = get_state(env, obj);
    jsize n = (*env)->GetArrayLength(env, buffer) / 2;
    jbyte *pcm;
    int i;
    if (!s) return;
    if (n > s->frame_size) n = s->frame_size;
    pcm = (*env)->GetByteArrayElements(env, buffer, NULL);
    for (i = 0; i < n && s->length < BUFFER_BYTES; i++) {
        int sample = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        s->data[s->length++] = ulaw_encode(sample);
    }
    (*env)->ReleaseByteArrayElements(env, buffer, pcm, JNI_ABORT);
}

/* Hands out the frames consumed since the last call. */
JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_SpeexEncoder_encode(JNIEnv *env, jobject obj, jbyteArray out) {
    state_t *s = get_state(env, obj);
    jsize n;
    if (!s) return 0;
    n = (*env)->GetArrayLength(env, out);
    if (n > s->length) n = s->length;
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) s->data);
    s->length = 0;
    return n;
}

/* SpeexDecoder */
JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_SpeexDecoder_nativeInit(JNIEnv *env, jobject obj, jint rate) {
    new_state(env, obj, rate >= 16000 ? 320 : 160, 1);
}

JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_SpeexDecoder_nativeDestroy(JNIEnv *env, jobject obj) {
    free_state(env, obj);
}

JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_SpeexDecoder_getFrameSize(JNIEnv *env, jobject obj) {
    state_t *s = get_state(env, obj);
    return s ? s->frame_size : 0;
}

JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_SpeexDecoder_consume(JNIEnv *env, jobject obj, jbyteArray buffer) {
    state_t *s = get_state(env, obj);
    jsize n = (*env)->GetArrayLength(env, buffer);
    if (!s) return;
    if (n > BUFFER_BYTES) n = BUFFER_BYTES;
    (*env)->GetByteArrayRegion(env, buffer, 0, n, (jbyte *) s->data);
    s->length = n;
    s->position = 0;
}

JNIEXPORT jboolean JNICALL Java_com_welrotia_android_stream_media_SpeexDecoder_hasBits(JNIEnv *env, jobject obj) {
    state_t *s = get_state(env, obj);
    return s && s->length - s->position >= s->frame_size;
}

/* Decodes the next frame into pcm; 0 on success. */
JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_SpeexDecoder_decode(JNIEnv *env, jobject obj, jbyteArray out) {
    state_t *s = get_state(env, obj);
    jbyte *pcm;
    if (!s || s->length - s->position < s->frame_size || (*env)->GetArrayLength(env, out) < 2 * s->frame_size) return -1;
    pcm = (*env)->GetByteArrayElements(env, out, NULL);
    decode_pcm(s->data + s->position, pcm, s->frame_size);
    (*env)->ReleaseByteArrayElements(env, out, pcm, 0);
    s->position += s->frame_size;
    return 0;
}

/* OpusDecoder */
JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_OpusDecoder_nativeInit(JNIEnv *env, jobject obj, jint rate) {
    return new_state(env, obj, rate / 50, 1) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_OpusDecoder_nativeGetFrameSize(JNIEnv *env, jobject obj) {
    state_t *s = get_state(env, obj);
    return s ? s->frame_size : 0;
}

/* Returns the number of samples written. */
JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_OpusDecoder_nativeDecode(JNIEnv *env, jobject obj, jbyteArray in, jbyteArray out) {
    jsize n = (*env)->GetArrayLength(env, in);
    jsize room = (*env)->GetArrayLength(env, out) / 2;
    jbyte *bytes, *pcm;
    if (n > room) n = room;
    bytes = (*env)->GetByteArrayElements(env, in, NULL);
    pcm = (*env)->GetByteArrayElements(env, out, NULL);
    decode_pcm((const unsigned char *) bytes, pcm, n);
    (*env)->ReleaseByteArrayElements(env, out, pcm, 0);
    (*env)->ReleaseByteArrayElements(env, in, bytes, JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_OpusDecoder_nativeDestroy(JNIEnv *env, jobject obj) {
    free_state(env, obj);
    return 0;
}

/* AacDecoder */
JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_AacDecoder_nativeInit(JNIEnv *env, jobject obj, jbyteArray config) {
    /* AudioSpecificConfig: object type (5 bits, 31 = escape + 6), frequency index (4 bits,
     * 15 = 24-bit rate), channel configuration (4 bits). */
    int channels = 2;
    jsize n = config ? (*env)->GetArrayLength(env, config) : 0;
    if (n >= 2) {
        unsigned char asc[8] = {0};
        unsigned long bits = 0;
        int pos = 5, type, freq;
        (*env)->GetByteArrayRegion(env, config, 0, n < 8 ? n : 8, (jbyte *) asc);
        for (int i = 0; i < 8; i++) bits = (bits << 8) | asc[i];
        type = (int) (bits >> 59) & 0x1F;
        if (type == 31) pos += 6;
        freq = (int) (bits >> (60 - pos)) & 0x0F;
        pos += 4;
        if (freq == 15) pos += 24;
        if (pos + 4 <= 64) {
            channels = (int) (bits >> (60 - pos)) & 0x0F;
            if (channels == 7) channels = 8;
            if (channels == 0) channels = 2;
        }
    }
    new_state(env, obj, 1024, channels);
}

JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_AacDecoder_nativeDestroy(JNIEnv *env, jobject obj) {
    free_state(env, obj);
}

JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_AacDecoder_getFrameSize(JNIEnv *env, jobject obj) {
    state_t *s = get_state(env, obj);
    return s ? s->frame_size : 0;
}

JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_AacDecoder_getChannelCount(JNIEnv *env, jobject obj) {
    state_t *s = get_state(env, obj);
    return s ? s->channels : 0;
}

/* Decodes one frame of interleaved samples; returns the bytes of PCM written. */
JNIEXPORT jint JNICALL Java_com_welrotia_android_stream_media_AacDecoder_decode(JNIEnv *env, jobject obj, jbyteArray raw, jbyteArray out) {
    jsize n = (*env)->GetArrayLength(env, raw);
    jsize room = (*env)->GetArrayLength(env, out) / 2;
    jbyte *bytes, *pcm;
    if (n > room) n = room;
    bytes = (*env)->GetByteArrayElements(env, raw, NULL);
    pcm = (*env)->GetByteArrayElements(env, out, NULL);
    decode_pcm((const unsigned char *) bytes, pcm, n);
    (*env)->ReleaseByteArrayElements(env, out, pcm, 0);
    (*env)->ReleaseByteArrayElements(env, raw, bytes, JNI_ABORT);
    return 2 * n;
}

/* OpenSLAudioPlayer */
JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_OpenSLAudioPlayer_init(JNIEnv *env, jobject obj, jint rate, jint frame_size, jint bytes_per_sample) {
    new_state(env, obj, frame_size, 1);
}

JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_OpenSLAudioPlayer_enqueueFrame(JNIEnv *env, jobject obj, jbyteArray frame, jint length) {
    state_t *s = get_state(env, obj);
    jsize n = (*env)->GetArrayLength(env, frame);
    int chunk;
    if (!s) return;
    if (length < n) n = length;
    if (n > BUFFER_BYTES) n = BUFFER_BYTES;
    /* Ring of the last BUFFER_BYTES bytes played. */
    chunk = BUFFER_BYTES - s->position;
    if (chunk > n) chunk = n;
    (*env)->GetByteArrayRegion(env, frame, 0, chunk, (jbyte *) s->data + s->position);
    if (n > chunk) (*env)->GetByteArrayRegion(env, frame, chunk, n - chunk, (jbyte *) s->data);
    s->position = (s->position + n) % BUFFER_BYTES;
    s->frames++;
}

JNIEXPORT void JNICALL Java_com_welrotia_android_stream_media_OpenSLAudioPlayer_deallocate(JNIEnv *env, jobject obj) {
    free_state(env, obj);
}
