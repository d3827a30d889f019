/*
 * Owned and subscribed camera lists; isEmpty treats a null list like an empty one, so it is true
 * only when neither list has a camera.
 */
package com.welrotia.android.api.models;

import java.util.List;

public class VisibleCameras {
    public List<Camera> owned;

    public List<Camera> subscribed;

    public boolean isEmpty() {
        return (owned == null || owned.isEmpty()) && (subscribed == null || subscribed.isEmpty());
    }
}
