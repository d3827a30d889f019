/*
 * Stand-in for ZBar's native JNI library behind net.sourceforge.zbar (libzbarjni), which the QR
 * scanner view loads: an image scanner that is created, takes its settings and is destroyed. The
 * host gives the view no camera frames, so no image ever reaches it to scan. Built by
 * stubs/device/native/build.sh, with an empty libiconv beside it for the view's own load of that
 * library.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_ImageScanner_init(JNIEnv *env, jclass cls) {
}

JNIEXPORT jlong JNICALL Java_net_sourceforge_zbar_ImageScanner_create(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) calloc(1, 1);
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_ImageScanner_destroy(JNIEnv *env, jobject self, jlong peer) {
    free((void *) (intptr_t) peer);
}

JNIEXPORT void JNICALL Java_net_sourceforge_zbar_ImageScanner_setConfig(JNIEnv *env, jobject self, jint symbol,
        jint config, jint value) {
}
