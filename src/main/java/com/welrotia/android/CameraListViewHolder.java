/*
 * Per-row state that CameraListAdapter keeps in each row view's tag: the bound camera, its child
 * views, the position last bound, and the thumbnail request in flight, which is cancelled when the
 * view is reused at another position.
 */
package com.welrotia.android;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.ui.widget.DCToggleButton;

final class CameraListViewHolder {
    Camera camera;
    TextView nameView;
    ImageView thumbnailView;
    DCToggleButton toggle;
    int position;
    Request pendingRequest;

}
