/*
 * Callbacks the capture thread uses for errors, completion, encoded chunks and input level.
 */
package com.welrotia.android.stream.media;

import java.nio.ByteBuffer;

public interface AudioCaptureListener {
    void onError();
    void onFinished();
    void onEncodedData(ByteBuffer encodedData);
    void onLevel(int level);
}
