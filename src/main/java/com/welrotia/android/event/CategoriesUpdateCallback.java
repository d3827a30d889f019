/*
 * Handles the reply to a category update sent from the fragment's onActivityResult. After the base
 * handling runs, it asks the shared cuepoint helper to fetch categories again for the fragment's
 * current camera.
 */
package com.welrotia.android.event;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CuepointCategory;

import java.util.List;

final class CategoriesUpdateCallback extends ApiListener<List<CuepointCategory>> {
    final CuepointListFragment fragment;

    CategoriesUpdateCallback(CuepointListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final void deliverResult(List<CuepointCategory> result) {
        super.deliverResult(result);
        // Same refetch as CameraPropertiesCallback, skipped when getActivity() returns null.
        if (fragment.getActivity() != null) {
            fragment.cuepointHelper.fetchCategories(fragment.camera);
        }
    }
}
