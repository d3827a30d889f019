package com.welrotia.android.event;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CameraProperties;

final class CameraPropertiesCallback extends ApiListener<CameraProperties> {
    final CuepointListFragment fragment;

    CameraPropertiesCallback(CuepointListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final void deliverResult(CameraProperties result) {
        super.deliverResult(result);
        // The refetch is skipped when getActivity() returns null, after the fragment has gone away.
        if (fragment.getActivity() != null) {
            fragment.cuepointHelper.fetchCategories(fragment.camera);
        }
    }
}
