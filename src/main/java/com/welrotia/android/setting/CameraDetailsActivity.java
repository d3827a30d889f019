/*
 * Hosts a CameraDetailsFragment for the camera passed as the "camera" intent extra. It adds the
 * fragment to fragment_container under the tag "camera_details", and it turns off the system back
 * key for this screen.
 */
package com.welrotia.android.setting;

import android.os.Bundle;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;
import com.welrotia.android.api.models.Camera;

public class CameraDetailsActivity extends TrackedActivity
{
    CameraDetailsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_details);
        // The extra must be a serialized Camera, or this cast throws.
        Camera c = (Camera) getIntent().getSerializableExtra("camera");
        fragment = CameraDetailsFragment.newInstance(c);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "camera_details").commit();
    }

    /**
     * super is never called, so pressing back neither finishes the activity nor pops the fragment.
     */
    @Override
    public void onBackPressed()
    {
        //No back button
    }
}
