/*
 * Stand-in for the native jerasure library behind eu.vandertil.jerasure.jni (libjerasure): a
 * systematic Vandermonde Reed-Solomon code over GF(2^8) (polynomial 0x11D), with the two calls
 * the app makes. Built by stubs/device/native/build.sh.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static unsigned char gf_exp[512];
static unsigned char gf_log[256];
static int gf_ready = 0;

static void gf_init(void) {
    int x = 1, i;
    if (gf_ready) return;
    for (i = 0; i < 255; i++) {
        gf_exp[i] = (unsigned char) x;
        gf_log[x] = (unsigned char) i;
        x <<= 1;
        if (x & 0x100) x ^= 0x11D;
    }
    for (i = 255; i < 512; i++) gf_exp[i] = gf_exp[i - 255];
    gf_ready = 1;
}

static int gf_mul(int a, int b) {
    if (a == 0 || b == 0) return 0;
    return gf_exp[gf_log[a] + gf_log[b]];
}

static int gf_div(int a, int b) {
    if (a == 0) return 0;
    return gf_exp[gf_log[a] + 255 - gf_log[b]];
}

static int gf_pow(int a, int n) {
    int r = 1;
    while (n-- > 0) r = gf_mul(r, a);
    return r;
}

/* (k+m) x k Vandermonde distribution matrix turned systematic, first coding row and column all
 * ones; returns the m coding rows. */
static int *coding_matrix(int k, int m) {
    int rows = k + m, cols = k, i, j, r;
    int *d = calloc((size_t) rows * cols, sizeof(int));
    int *out;
    if (!d) return NULL;
    d[0] = 1;
    for (i = 1; i < rows - 1; i++)
        for (j = 0; j < cols; j++) d[i * cols + j] = gf_pow(i, j);
    d[(rows - 1) * cols + cols - 1] = 1;
    for (i = 1; i < cols; i++) {
        for (j = i; j < rows && d[j * cols + i] == 0; j++) ;
        if (j == rows) { free(d); return NULL; }
        if (j != i)
            for (r = 0; r < cols; r++) { int t = d[i * cols + r]; d[i * cols + r] = d[j * cols + r]; d[j * cols + r] = t; }
        if (d[i * cols + i] != 1) {
            int inv = gf_div(1, d[i * cols + i]);
            for (r = 0; r < rows; r++) d[r * cols + i] = gf_mul(inv, d[r * cols + i]);
        }
        for (j = 0; j < cols; j++) {
            int f = d[i * cols + j];
            if (j != i && f != 0)
                for (r = 0; r < rows; r++) d[r * cols + j] ^= gf_mul(f, d[r * cols + i]);
        }
    }
    for (j = 0; j < cols; j++) {
        int f = d[cols * cols + j];
        if (f != 1)
            for (r = cols; r < rows; r++) d[r * cols + j] = gf_div(d[r * cols + j], f);
    }
    for (r = cols + 1; r < rows; r++) {
        int f = d[r * cols];
        if (f != 1)
            for (j = 0; j < cols; j++) d[r * cols + j] = gf_div(d[r * cols + j], f);
    }
    out = malloc((size_t) m * k * sizeof(int));
    if (out) memcpy(out, d + k * k, (size_t) m * k * sizeof(int));
    free(d);
    return out;
}

/* Inverts the n x n matrix a in place into inv; returns -1 when singular. */
static int invert(int *a, int *inv, int n) {
    int i, j, r;
    for (i = 0; i < n; i++)
        for (j = 0; j < n; j++) inv[i * n + j] = (i == j);
    for (i = 0; i < n; i++) {
        for (r = i; r < n && a[r * n + i] == 0; r++) ;
        if (r == n) return -1;
        if (r != i)
            for (j = 0; j < n; j++) {
                int t = a[i * n + j]; a[i * n + j] = a[r * n + j]; a[r * n + j] = t;
                t = inv[i * n + j]; inv[i * n + j] = inv[r * n + j]; inv[r * n + j] = t;
            }
        {
            int p = gf_div(1, a[i * n + i]);
            for (j = 0; j < n; j++) { a[i * n + j] = gf_mul(p, a[i * n + j]); inv[i * n + j] = gf_mul(p, inv[i * n + j]); }
        }
        for (r = 0; r < n; r++) {
            int f = a[r * n + i];
            if (r != i && f != 0)
                for (j = 0; j < n; j++) { a[r * n + j] ^= gf_mul(f, a[i * n + j]); inv[r * n + j] ^= gf_mul(f, inv[i * n + j]); }
        }
    }
    return 0;
}

JNIEXPORT jintArray JNICALL Java_eu_vandertil_jerasure_jni_ReedSolomon_reed_1sol_1vandermonde_1coding_1matrix(
        JNIEnv *env, jclass cls, jint k, jint m, jint w) {
    int *matrix;
    jintArray result;
    gf_init();
    if (w != 8 || k <= 0 || m <= 0 || k + m > 256) return NULL;
    matrix = coding_matrix(k, m);
    if (!matrix) return NULL;
    result = (*env)->NewIntArray(env, k * m);
    if (result) (*env)->SetIntArrayRegion(env, result, 0, k * m, (const jint *) matrix);
    free(matrix);
    return result;
}

JNIEXPORT jint JNICALL Java_eu_vandertil_jerasure_jni_Jerasure_jerasure_1matrix_1decode(
        JNIEnv *env, jclass cls, jint k, jint m, jint w, jintArray jmatrix, jboolean row_k_ones,
        jintArray jerasures, jobjectArray jdata, jobjectArray jcoding, jint size) {
    int n = k + m, i, j, b, count = 0, status = 0;
    int *erased, *matrix, *survivors, *a, *inv;
    jint *er;
    jbyteArray *arrays;
    unsigned char **shards;
    gf_init();
    if (w != 8) return -1;
    erased = calloc(n, sizeof(int));
    survivors = malloc(k * sizeof(int));
    a = malloc((size_t) k * k * sizeof(int));
    inv = malloc((size_t) k * k * sizeof(int));
    arrays = calloc(n, sizeof(jbyteArray));
    shards = calloc(n, sizeof(unsigned char *));
    matrix = (int *) (*env)->GetIntArrayElements(env, jmatrix, NULL);
    er = (*env)->GetIntArrayElements(env, jerasures, NULL);
    for (i = 0; er[i] != -1; i++)
        if (er[i] >= 0 && er[i] < n && !erased[er[i]]) { erased[er[i]] = 1; count++; }
    (*env)->ReleaseIntArrayElements(env, jerasures, er, JNI_ABORT);
    if (count > m) { status = -1; goto done; }
    for (i = 0; i < n; i++) {
        arrays[i] = (jbyteArray) (*env)->GetObjectArrayElement(env, i < k ? jdata : jcoding, i < k ? i : i - k);
        shards[i] = (unsigned char *) (*env)->GetByteArrayElements(env, arrays[i], NULL);
    }
    /* Data shards: solve from the first k survivors, data rows first. */
    for (i = 0; i < k && !erased[i]; i++) ;
    if (i < k) {
        for (i = 0, j = 0; i < n && j < k; i++)
            if (!erased[i]) survivors[j++] = i;
        for (i = 0; i < k; i++)
            for (j = 0; j < k; j++)
                a[i * k + j] = survivors[i] < k ? (survivors[i] == j) : matrix[(survivors[i] - k) * k + j];
        if (invert(a, inv, k) < 0) { status = -1; goto release; }
        for (i = 0; i < k; i++) {
            if (!erased[i]) continue;
            for (b = 0; b < size; b++) {
                int v = 0;
                for (j = 0; j < k; j++) v ^= gf_mul(inv[i * k + j], shards[survivors[j]][b]);
                shards[i][b] = (unsigned char) v;
            }
        }
    }
    /* Coding shards: encode again from the data. */
    for (i = k; i < n; i++) {
        if (!erased[i]) continue;
        for (b = 0; b < size; b++) {
            int v = 0;
            for (j = 0; j < k; j++) v ^= gf_mul(matrix[(i - k) * k + j], shards[j][b]);
            shards[i][b] = (unsigned char) v;
        }
    }
release:
    for (i = 0; i < n; i++)
        if (shards[i]) (*env)->ReleaseByteArrayElements(env, arrays[i], (jbyte *) shards[i], 0);
done:
    (*env)->ReleaseIntArrayElements(env, jmatrix, (jint *) matrix, JNI_ABORT);
    free(erased); free(survivors); free(a); free(inv); free(arrays); free(shards);
    return status;
}
