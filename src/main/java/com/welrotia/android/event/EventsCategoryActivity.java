/*
 * Shows an editor for one activity category, read from the intent along with its camera and sample
 * cuepoints. onCreate sets a done/cancel action bar and fills the label. When label and colour are
 * editable, it also sets up a colour picker. The alerts checkbox comes from camera properties for
 * loud-noise categories and from the category otherwise. For editable categories it shows up to
 * six looping example clips, taken from the drawable cache or loaded on demand. The colour dialog
 * and listeners reach back into this activity through its package-visible fields.
 */
package com.welrotia.android.event;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.welrotia.android.R;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.analytics.Analytics;
import com.welrotia.android.api.analytics.TrackedActivity;
import com.welrotia.android.api.imagecache.DrawableCache;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.Cuepoint;
import com.welrotia.android.api.models.CuepointCategory;

import java.util.List;

public class EventsCategoryActivity extends TrackedActivity {
    CuepointCategory category;

    /**
     * Assigned only when the category's label and colour are editable; null otherwise.
     */
    View.OnClickListener colorSelectListener;
    View colorView;

    /**
     * Holds the colour dialog from showColorDialog so code outside that method can reach it.
     */
    AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with the action bar's themed context styles the done/cancel view to match the
        // action bar.
        final LayoutInflater inflater =
                (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        final View customNav = inflater
                .inflate(R.layout.actionbar_view_done_cancel, null);
        setContentView(R.layout.activity_events_category);

        category = (CuepointCategory) getIntent().getSerializableExtra("cuepointCategory");
        final Camera camera = (Camera) getIntent().getSerializableExtra("camera");
        @SuppressWarnings("unchecked")
        final List<Cuepoint> cuepoints = (List<Cuepoint>) getIntent().getSerializableExtra(
                "cuepoints");

        final EditText label = (EditText) findViewById(R.id.label);
        colorView = findViewById(R.id.color);
        final CheckBox alerts = (CheckBox) findViewById(R.id.alerts);

        customNav.findViewById(R.id.actionbar_done)
                .setOnClickListener(new SaveCategoryClickListener(this, label, alerts));
        customNav.findViewById(R.id.actionbar_cancel).setOnClickListener(
            new CancelClickListener(this));

        final android.support.v7.app.ActionBar ab = getSupportActionBar();
        // show the custom view, hide home and title
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        // The custom view was inflated without a parent, so these params make it fill the action
        // bar.
        ab.setCustomView(customNav, new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        label.setText(category.getLabel());
        if (category.isLabelAndColorEditable()) {
            colorView.setBackgroundColor(category.getColor());
            colorView.setOnClickListener(new ColorClickListener(this));
            colorSelectListener = new ColorSelectClickListener(this);
        } else {
            colorView.setVisibility(View.GONE);
        }

        // For loud-noise categories the checkbox state comes back through
        // SoundNotificationsCallback instead of from the category's own flag.
        if (category.isLoudNoise()) {
            camera.getCameraProperties(this,
                new SoundNotificationsCallback(this, alerts));
        } else {
            alerts.setChecked(category.isAlerting());
        }
        if (category.isLabelAndColorEditable()) {
            if (!cuepoints.isEmpty()) {
                findViewById(R.id.examples).setVisibility(View.VISIBLE);
                final int max = 6;
                int index = 0;
                for (; index < Math.min(max, cuepoints.size()); index++) {
                    final Cuepoint cuepoint = cuepoints.get(index);
                    // Example slots are looked up by name, so the layout needs views with ids
                    // example0 to example5.
                    final ImageView imageView = (ImageView) findViewById(getResources()
                            .getIdentifier("example" + index, "id", getPackageName()));
                    // Tagging with the cuepoint lets ClipFrameLoadTask check that the view still
                    // shows this cuepoint before it animates the decoded frames.
                    imageView.setTag(cuepoint);
                    final String clipKey = CuepointListFragment.clipKey(camera, cuepoint);
                    DrawableCache.initCache();
                    final Drawable[] loadedClip = DrawableCache.getDrawables(clipKey);
                    if (loadedClip == null) {
                        CuepointListFragment.loadClip(this, camera, cuepoint, imageView, true);
                    } else {
                        // Cached frames play at 250 ms each and loop, matching the animation
                        // ClipFrameLoadTask builds after a load.
                        final AnimationDrawable animation = new AnimationDrawable();
                        for (final Drawable frame : loadedClip) {
                            animation.addFrame(frame, 250);
                        }
                        animation.setOneShot(false);
                        animation.start();
                        imageView.setImageDrawable(animation);
                    }
                }
                // Continues from where the filled slots stopped; for example, four cuepoints fill
                // example0 to example3, and this loop clears the backgrounds of example4 and
                // example5.
                for (; index < max; index++) {
                    findViewById(getResources().getIdentifier(
                        "example" + index, "id", getPackageName())).setBackgroundColor(
                        Color.TRANSPARENT);
                }
            } else {
                findViewById(R.id.clips_holder).setVisibility(View.GONE);
            }
        } else {
            // Categories without an editable label and colour show a read-only label and no
            // example clips.
            label.setEnabled(false);
            findViewById(R.id.clips_holder).setVisibility(View.GONE);
        }

        Analytics.getMixpanel().track(
            "activity-category-edit-loaded", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to WelrotiaApi.cancelRequests on teardown; getCameraProperties was
        // also given this activity.
        WelrotiaApi.cancelRequests(this);
    }

    /**
     * Each call builds and shows a new dialog and overwrites the dialog field with it.
     */
    final void showColorDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.activity_select_color_title);
        final LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.dialog_color_picker,
                null);
        final GridView grid = (GridView) layout.findViewById(R.id.gridview);
        builder.setView(layout);
        builder.setNegativeButton(android.R.string.cancel, new DismissDialogClickListener(this));
        grid.setAdapter(new ColorGridAdapter(this));
        dialog = builder.create();
        dialog.show();
    }
}
