/*
 * Shows a static layout of HD camera setup steps, with the setup title for its host. It keeps no
 * state and sets no listeners.
 */
package com.welrotia.android.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrotia.android.HostedFragment;
import com.welrotia.android.R;

public final class HdSetupFragment extends HostedFragment {
    public HdSetupFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welrotia_hd_setup, container, false);
    }

    public final String getTitle() {
        return getString(R.string.welrotia_setup);
    }
}
