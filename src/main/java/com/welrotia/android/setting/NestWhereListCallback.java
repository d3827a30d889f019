/*
 * Receives the list of places a camera can be assigned to and stores it in the fragment. When it
 * is built with refreshOnLoad, it opens the location picker as soon as the list arrives.
 */
package com.welrotia.android.setting;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.NestWhere;

import java.util.List;

final class NestWhereListCallback extends ApiListener {
    final CameraDetailsFragment fragment;
    final boolean refreshOnLoad;

    NestWhereListCallback(CameraDetailsFragment fragment, boolean refreshOnLoad) {
        super();
        this.fragment = fragment;
        this.refreshOnLoad = refreshOnLoad;
    }

    @Override
    protected final void deliverResult(Object response) {
        List<NestWhere> nestWheres = (List<NestWhere>) response;
        this.handleNestWheres(nestWheres);
    }

    private void handleNestWheres(List<NestWhere> nestWheres) {
        super.deliverResult(nestWheres);

        fragment.locations = nestWheres;

        if (refreshOnLoad) {
            fragment.showLocationPicker();
        }
    }

    /**
     * On failure only the base class handling runs, and fragment.locations keeps its previous
     * value.
     */
    @Override
    protected final void onFailure(Exception exception) {
        super.onFailure(exception);
    }
}
