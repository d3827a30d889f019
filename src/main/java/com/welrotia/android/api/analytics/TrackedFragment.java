package com.welrotia.android.api.analytics;

import android.support.v4.app.Fragment;

/**
 * The base of the app's fragments.
 */
public class TrackedFragment extends Fragment {
}
