/*
 * Handles taps on a camera row's streaming toggle. It disables the toggle and shows the on or off
 * placeholder right away. It then calls the fragment's onToggleStarted hook and sends the new
 * streaming.enabled value as a camera property. StreamingToggleCallback re-enables the toggle and
 * calls onToggleFinished when the request ends.
 */
package com.welrotia.android;

import android.view.View;
import android.widget.ToggleButton;

import com.welrotia.android.api.models.Camera;

final class StreamingToggleListener implements View.OnClickListener {
    final CameraListAdapter adapter;
    final CameraListViewHolder holder;
    final Camera camera;

    StreamingToggleListener(CameraListAdapter cameralistadapter, CameraListViewHolder cameralistviewholder, Camera camera) {
        this.adapter = cameralistadapter;
        this.holder = cameralistviewholder;
        this.camera = camera;
    }

    @Override
    public final void onClick(View view) {
        // The ToggleButton has already flipped its checked state when onClick runs, so this is the
        // state the user asked for.
        boolean flag = ((ToggleButton)view).isChecked();
        view.setEnabled(false);
        holder.thumbnailView.setImageResource(flag? R.drawable.camera_thumbnail : R.drawable.camera_thumbnail_off);
        adapter.fragment.onToggleStarted();
        camera.setCameraProperty(adapter.fragment, false, "streaming.enabled", Boolean.valueOf(flag).toString(), new StreamingToggleCallback(this, view));
    }
}
