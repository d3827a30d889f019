/*
 * Home screen fragment that lists the user's owned and subscribed cameras and reloads them on a
 * timer. loadCameras sends the visible-cameras request, and CamerasLoadSubscriber pushes each
 * reply into a replay subject. The view's subscription, which starts from the cached list,
 * rebuilds the list through VisibleCamerasAction. updateEmptyState then chooses between the
 * no-camera panel and the list with its bottom logo. The fragment also starts account migration
 * and signs out to the welcome screen when migration succeeds. Camera toggles stop the timer until
 * they finish.
 */
package com.welrotia.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotia.android.account.AccountMigrationActivity;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.analytics.TimingTracker;
import com.welrotia.android.api.btle.BtleDeviceManager;
import com.welrotia.android.api.models.DeviceDataCenter;
import com.welrotia.android.api.models.VisibleCameras;
import com.welrotia.android.timer.RepeatingTimer;
import com.welrotia.android.tour.WelcomeActivity;

public class MyCamerasFragment extends CameraListFragment
{
    private RepeatingTimer refreshTimer;

    /**
     * A ReplaySubject keeps every value it has received, so a view created later still gets the
     * whole history, ending with the newest list.
     */
    final rx.subjects.ReplaySubject<VisibleCameras> visibleCamerasSubject = rx.subjects.ReplaySubject.create();
    private rx.Subscription visibleCamerasSubscription;

    private View noCameraContainer;
    private ImageView bottomLogo;
    private ImageView bottomFeatureLogo;
    /**
     * Reflects the current orientation and controls both bottom logos.
     */
    private boolean portrait;

    /**
     * The attached activity, cast in onAttach and null after onDetach.
     */
    SetupListener setupListener;

    static final String TAG = MyCamerasFragment.class.getSimpleName();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The timer drives loadCameras. It is started in onStart() and stopped in onStop().
        this.refreshTimer = new RepeatingTimer(
                new LoadCamerasRunnable(this), 0L, 30000L);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Subscribing after the view exists lets VisibleCamerasAction update this view's list.
        subscribeVisibleCameras();
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // The next view subscribes afresh and gets every value replayed.
        visibleCamerasSubscription.unsubscribe();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        refreshTimer.start();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        // Cancels the requests made with this fragment as their first argument, as in
        // getVisibleCameras(this, ...).
        WelrotiaApi.cancelRequests(this);
        setProgressVisible(false);
        refreshTimer.stop();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        this.noCameraContainer = fragmentView.findViewById(R.id.no_camera_container);

        // The Bluetooth setup button appears only in debuggable builds on devices that support
        // Bluetooth.
        if (AppUtils.isDebuggable() && BtleDeviceManager.isBluetoothSupported())
        {
            View setupButton = noCameraContainer.findViewById(R.id.setup_welrotia);
            setupButton.setVisibility(View.VISIBLE);
            setupButton.setOnClickListener(new SetupClickListener(this));
        }

        this.bottomLogo = (ImageView) fragmentView.findViewById(R.id.bottom_logo);
        this.bottomFeatureLogo =
                (ImageView) fragmentView.findViewById(R.id.bottom_feature_camera_logo);
        // Hidden at first; setNoCameraVisible later switches it between visible and invisible.
        this.bottomFeatureLogo.setVisibility(View.GONE);
        this.portrait = getResources().getConfiguration().
                orientation == Configuration.ORIENTATION_PORTRAIT;

        TextView labelTextView = (TextView) fragmentView.findViewById(R.id.label_no_camera);
        Spannable spannable = new SpannableString(
                getString(R.string.no_camera_description));

        // The first 29 characters of the no-camera text are blue and the rest are gray. The string
        // must be at least 29 characters long, or setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.welrotia_theme_blue)),
                0, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.text_color_gray)),
                29, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        labelTextView.setText(spannable);

        return fragmentView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        this.portrait = getResources().getConfiguration().
                orientation == Configuration.ORIENTATION_PORTRAIT;

        // Redraws the empty or list state for the new orientation, treated as not loading.
        updateEmptyState(false);
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The hosting activity must implement SetupListener, or this cast throws.
        this.setupListener = (SetupListener) activity;
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        this.setupListener = null;
    }

    @Override
    public final String getTitle()
    {
        return getString(R.string.home);
    }

    final void loadCameras()
    {
        // With no cameras listed, the error text is hidden while the request runs.
        if (cameras.isEmpty())
            emptyView.setVisibility(View.GONE);

        setProgressVisible(true);

        // A fresh tracker is made for each load and passed to CamerasLoadSubscriber, which sends
        // the success or failure timing.
        TimingTracker timings = EventTracker.createTimingTracker(getActivity());

        WelrotiaApi.getVisibleCameras(this,
                new CamerasLoadSubscriber(this, timings));
    }

    final void startMigration()
    {
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(new Intent(getActivity(), AccountMigrationActivity.class), 1);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // AccountMigrationActivity
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            // User has successfully migrated to Nest account. Destroy the
            // session and start the WelcomeActivity.
            AppPreferences.getInstance().clearCredentials();
            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
            Activity activity = getActivity();
            // getActivity returns null once the fragment is detached, and then no screen is
            // started.
            if (activity != null)
            {
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.list_my_cameras;
    }

    /**
     * Clears the list and shows the connection error. Passing true keeps updateEmptyState from
     * showing the no-camera panel over the error.
     */
    void showLoadError(Throwable exception)
    {
        Log.e(TAG, exception.getMessage(), exception);
        clearCameras();
        setNoCameraVisible(false);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.connect_error);
        updateEmptyState(true);
    }

    private void setNoCameraVisible(boolean flag)
    {
        // The feature logo needs both the no-camera state and portrait. When hidden it is
        // invisible and keeps its space, while the container is removed from layout.
        this.bottomFeatureLogo.setVisibility(
                flag && this.portrait ? View.VISIBLE : View.INVISIBLE);
        this.noCameraContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    void updateEmptyState(boolean loading)
    {
        adapter.notifyDataSetChanged();
        // loading true takes the list branch even with no cameras, so the no-camera panel stays
        // hidden.
        if (cameras.isEmpty() && ! loading)
        {
            setNoCameraVisible(true);
            this.bottomLogo.setVisibility(View.GONE);
        }
        else
        {
            setNoCameraVisible(false);
            // Example: portrait with 3 cameras shows the bottom logo, while 4 cameras or landscape
            // hides it.
            this.bottomLogo.setVisibility(
                    portrait && cameras.size() <= 3 ? View.VISIBLE : View.GONE);
        }
    }

    private void subscribeVisibleCameras()
    {
        // The cached list is emitted ahead of the subject's replayed values, so the screen fills
        // before the first network reply.
        visibleCamerasSubscription = visibleCamerasSubject.
                startWith(DeviceDataCenter.getInstance().getCachedVisibleCameras()).
                subscribe(new VisibleCamerasAction(this));
    }

    @Override
    protected final void onToggleFinished()
    {
        super.onToggleFinished();
        // Restarted once the toggle completes, after being stopped when it began.
        refreshTimer.restart();
    }

    @Override
    protected final void onToggleStarted()
    {
        super.onToggleStarted();
        // Stopped while a camera toggle runs; onToggleFinished restarts it.
        refreshTimer.stop();
    }
}
