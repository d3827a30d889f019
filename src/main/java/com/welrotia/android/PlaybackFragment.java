/*
 * Plays one camera's video stream inside a hosted fragment and keeps the surrounding controls in
 * step with it. The camera comes from the fragment arguments; startPlayback either builds a
 * CameraConnection through connectStream or reuses the kept one, and attaches it to the
 * CameraStreamView. The connection's date, state and error callbacks then drive the progress
 * overlay, the live/CVR label, the date and time text, the buttons and the cuepoint labels.
 * playStartTime is shared across calls: 0 means live and a positive value is a recorded position
 * in seconds, and goLive, skipBackward, the events list and activity results change it before
 * restarting playback. Playback only runs while isActive, which is true from onStart to onStop;
 * onStop releases the stream and onDestroyView disconnects it. Zoom and pan callbacks from the
 * stream view update the overlay, zoom indicator, toolbar height and enhance/full-view buttons.
 */
package com.welrotia.android;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotia.android.api.CuepointManager;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.ServerConfig;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.analytics.TimingTracker;
import com.welrotia.android.api.imagecache.DrawableCache;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.CameraConnectivitySummary;
import com.welrotia.android.api.models.Cuepoint;
import com.welrotia.android.api.models.DeviceDataCenter;
import com.welrotia.android.event.CuepointListFragment;
import com.welrotia.android.stream.nexustalk.AsyncConnection.ErrorStatus;
import com.welrotia.android.stream.nexustalk.CameraConnection;
import com.welrotia.android.stream.nexustalk.CameraConnection.ConnectionState;
import com.welrotia.android.stream.nexustalk.ConnectionListener;
import com.welrotia.android.stream.nexustalk.StreamSession;
import com.welrotia.android.stream.nexustalk.VideoQuality;
import com.welrotia.android.stream.view.CameraStreamView;
import com.welrotia.android.stream.view.PtzCallbacks;
import com.welrotia.android.stream.view.ZoomChangeListener;
import com.welrotia.android.stream.view.ZoomStateMachine;
import com.welrotia.android.timer.RepeatingTimer;

import java.net.HttpCookie;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Receives stream events as a ConnectionListener, zoom and pan reports as a ZoomChangeListener,
 * and answers zoom capability queries as PtzCallbacks; many click listeners, runnables and
 * callbacks are built with this fragment as their argument.
 */
public class PlaybackFragment extends HostedFragment implements ConnectionListener, ZoomChangeListener, PtzCallbacks {

    static final String TAG = PlaybackFragment.class.getSimpleName();

    /**
     * Request code handled in onActivityResult: a RESULT_OK result carries a new Camera under
     * ARG_CAMERA plus a restarting flag, and replaces the current stream.
     */
    private static final int REQUEST_PLAY_ANOTHER_CAMERA = 1;
    /**
     * Request code of the cloud-recording upgrade screen; a RESULT_OK result whose purchased extra
     * is true reloads the camera through reloadAfterPurchase.
     */
    private static final int REQUEST_CLOSE_CVR_UPGRADE = 10;

    /**
     * Name of the {@link Camera} object.
     */
    protected static final String ARG_CAMERA = "camera";

    /**
     * Name of the click time.
     */
    protected static final String ARG_PLAY_START_TIME = "playStartTime";

    /**
     * Boolean extra read with REQUEST_PLAY_ANOTHER_CAMERA results; it defaults to false and, when
     * true, makes startPlayback show the restarting status instead of connecting.
     */
    private static final String ARG_CAMERA_RESTARTING = "cameraIsRestarting";

    /**
     * Boolean extra of a REQUEST_CLOSE_CVR_UPGRADE result; a missing extra counts as false, so
     * nothing is reloaded.
     */
    private static final String CLOSE_CVR_UPGRADE_PURCHASED = "purchased";

    /**
     * Delay in milliseconds (30 s) before the runnable posted by scheduleConnectivityRefresh runs.
     */
    private static final long REFRESH_FAIL_ACTION_REAPPEAR_DELAY = 30000L;

    /**
     * Negative because it is added to the last frame's time to move back in time.
     */
    private static final double SKIP_BACK_SECONDS = -30;

    /*
     * Total height of the bottom toolbar container.
     */
    int minToolbarHeight;

    /*
     * Max height of the bottom toolbar container so that it won't get onto
     * bottom status bar in portrait mode
     */
    int maxToolbarHeight;

    /*
     * Top padding of the video view in portrait mode.
     */
    private int portraitVideoPadding;

    /*
     * Top padding of the video view in landscape mode.
     */
    private int landscapeVideoPadding;

    /**
     * Long-style date format used by updateDateTime; updateTimeZone moves it to the camera's zone
     * so the text shows camera-local time rather than the device zone it was created with.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);

    /**
     * Long-style time format for each frame date; its zone is set together with dateFormat in
     * updateTimeZone.
     */
    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG);

    /**
     * Footer panel that opens the events list or the upgrade flow; it is hidden for a camera that
     * is not owned and has CVR status 1, and its measured width drives the slide animations in
     * updateUi.
     */
    private View eventsPanel;

    /*
     * internal ui state
     */
    private int statusTopMargin;

    /**
     * Stays false in this class, so updateUi paints the status container white whenever the
     * fragment is in portrait.
     */
    private boolean useLightToolbar = false;

    /*
     *  UI components used by the activity
     */
    Camera camera;

    /**
     * Shown by updateFollowButton with Following or Follow text, and hidden for owned cameras and
     * during CVR playback.
     */
    Button followButton;

    /**
     * Hidden in landscape; its LayoutTransition durations time the events text animation and its
     * height is subtracted from the free space in updateToolbarHeight.
     */
    LinearLayout footerPanel;

    /**
     * Its height is set from minToolbarHeight or maxToolbarHeight by setupToolbarHeight and from
     * the space beside the zoomed video by updateToolbarHeight.
     */
    View toolbar;

    /**
     * Receives the stream from the connection and reports zoom and pan to this fragment; its
     * padding is the computed portrait or landscape offset.
     */
    CameraStreamView videoView;

    /**
     * canZoom returns whether this overlay is shown, and onPanChanged posts its visibility changes
     * onto it.
     */
    View uiOverlay;

    /**
     * Its top margin follows the window insets through setToolbarTopMargin, and updateUi sets its
     * background.
     */
    private LinearLayout statusContainer;

    /*
     * non UI variable
     */
    private rx.functions.Action1<Map<String, Cuepoint>> cuepointListener;

    /**
     * Built by connectStream and reused by startPlayback, which reattaches the view and plays
     * again; onStop only stops it, while onDestroyView and a new camera from onActivityResult
     * disconnect it and set it to null.
     */
    CameraConnection connection;

    /**
     * Controller taken from the connection in connectStream; it stays null until the first
     * connection is built, which stopTalk checks before using it.
     */
    private StreamSession talkback;

    // point in time to start playback from; 0 means live.
    private double playStartTime;

    /**
     * Epoch milliseconds of the last frame date passed to updateDateTime; skipBackward does
     * nothing while it is still 0.
     */
    private long currentTimeMillis;

    /*
     * Hide the progress overlay.
     */
    void hideOverlay() {
        // Called when the state becomes LIVE or CVR; showStatus is what makes the overlay visible
        // again.
        progressOverlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Works out the top paddings for both orientations from the current display size and the
     * camera's video ratio, then prepares zoom on the stream view and asks the camera for its
     * properties, whose answer goes to DigitalZoomCallback.
     */
    private void computeVideoPadding() {
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final double screenWidth = size.x;
        final double screenHeight = size.y;
        final Pair<Integer,Integer> ratio = camera.getVideoRatio();
        // Video height when the screen width is filled; for a 1080 by 1920 screen and a 16:9 ratio
        // it is 1080 / 16 * 9 = 607.5, so the portrait padding is (1920 - 607.5) / 2 = 656.
        final double videoHeightPortrait = screenWidth / ratio.first * ratio.second;
        portraitVideoPadding = (int) ((screenHeight - videoHeightPortrait) / 2);
        // Scale at which the video's first ratio part fills the screen height; for a 1920 by 1080
        // display and 16:9, dscale is 1080 / 16 = 67.5, the video is 9 * 67.5 = 607.5 high and the
        // landscape padding is (1920 - 607.5) / 2 = 656.
        double dscale = screenHeight / ratio.first;
        landscapeVideoPadding = (int) ((screenWidth - ratio.second * dscale) / 2);
        // The landscape formula goes negative when the video is taller than the space, e.g. a 1080
        // by 1920 display with 16:9 gives (1080 - 1080) / 2 = 0 and 4:3 gives -180, so it is
        // clamped to 0; the portrait value is not clamped.
        landscapeVideoPadding = landscapeVideoPadding > 0 ? landscapeVideoPadding : 0;
        // Zoom is set up with the camera's maximum zoom and reset, so a new view always starts
        // unzoomed.
        videoView.initialize((float)camera.maxZoomLevel(), this);
        videoView.resetZoom();
        camera.getCameraProperties(this, new DigitalZoomCallback(this));
    }

    /*
     * set the size of toolbar container if not set previously, depending on the minimum size of the toolbar.
     */
    private void setupToolbarHeight() {
        // 0 means the toolbar has not been measured; onCreateView sets minToolbarHeight to 0 right
        // before calling this, so every new view registers the pre-draw listener that measures it.
        if (minToolbarHeight == 0) {
            ViewTreeObserver vto = toolbar.getViewTreeObserver();
            vto.addOnPreDrawListener(new VideoHeightPreDrawListener(this));
        } else if (isPortrait) {
            // Portrait gets the larger height that still stays clear of the bottom status bar, and
            // landscape gets the measured minimum.
            toolbar.getLayoutParams().height = maxToolbarHeight;
        } else {
            toolbar.getLayoutParams().height = minToolbarHeight;
        }
    }

    /**
     * True between onStart and onStop; startPlayback returns at once while it is false.
     */
    boolean isActive;
    /**
     * Set from the resource configuration in onCreateView and onConfigurationChanged, and read by
     * the layout, banner, button and toolbar code.
     */
    boolean isPortrait;

    /**
     * Create a new instance of PlaybackFragment, providing the {@link Camera} as an argument.
     * @param camera the camera to play
     * @param playStartTime the point in time to start from, 0 for live
     * @return PlaybackFragment
     */
    public static PlaybackFragment newInstance(Camera camera, double playStartTime) {
        PlaybackFragment fragment = new PlaybackFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CAMERA, camera);
        // Stored as a double; onCreate reads it back and treats only values above 0 as a recorded
        // start.
        bundle.putDouble(ARG_PLAY_START_TIME, playStartTime);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // The camera arrives serialized in the arguments; onStart and onActivityResult can replace
        // this reference later.
        camera = (Camera) args.getSerializable(ARG_CAMERA);

        // getDouble yields 0.0 for a missing key, so a fragment without the argument starts live,
        // keeps the default playStartTime of 0 and skips the cuepoint lookup.
        Double playStartTime = args.getDouble(ARG_PLAY_START_TIME);
        if (playStartTime > 0.0) {
            this.playStartTime = playStartTime;
            // When starting from a point in time, fetch the camera cuepoints here
            cuepointHelper = DeviceDataCenter.getInstance().getCuepointHelper(camera.uuid);
            // Uses the data center's helper for this camera's uuid if one is cached and otherwise
            // builds a CuepointManager; loadCuepoints later assigns the data center's helper
            // again.
            if (cuepointHelper == null) {
                cuepointHelper = new CuepointManager(getActivity(), camera);
            }
        }

        // onStart calls this again, and the connectivityRequested flag keeps a second request from
        // starting while the first is still unanswered.
        requestConnectivity();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        // The gray background is applied only when AppPreferences reports a supported device;
        // otherwise the layout's own background stays.
        if (AppPreferences.isSupportedDevice()) {
            view.setBackgroundColor(getResources().getColor(R.color.background_gray));
        }

        // Read before the views are set up because footer visibility, padding and toolbar height
        // below all depend on it.
        isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        progressOverlay = view.findViewById(R.id.cameraProgressOverlay);

        progressText = (TextView) view.findViewById(R.id.cameraProgressTextView);
        progressSpinner = (ProgressBar) view.findViewById(R.id.cameraProgressSpinnerView);
        dateText = (TextView) view.findViewById(R.id.cameraDateTextView);

        timeText = (TextView) view.findViewById(R.id.cameraTimeTextView);
        liveText = (TextView) view.findViewById(R.id.cameraLiveTextView);

        uiOverlay = view.findViewById(R.id.cameraUiOverlay);
        toolbar = view.findViewById(R.id.toolbar);

        talkButton = (ImageButton) view.findViewById(R.id.cameraTalkButton);
        goLiveButton = (Button) view.findViewById(R.id.btn_go_live);
        rollBackButton = (ImageButton) view.findViewById(R.id.btn_roll_back);
        enhanceButton = (ImageButton) view.findViewById(R.id.enhanceButton);
        fullViewButton = (ImageButton) view.findViewById(R.id.fullViewButton);
        zoomLevelText = (TextView) view.findViewById(R.id.zoomLevelIndicator);
        zoomLevelOverlayText = (TextView) view.findViewById(R.id.zoomLevelIndicatorOverlay);
        footerPanel = (LinearLayout) view.findViewById(R.id.footer_panel);
        eventsPanel = view.findViewById(R.id.eventsPanel);
        followButton = (Button) view.findViewById(R.id.btn_follow);
        connectivityAnimation = (ImageView) view.findViewById(R.id.animation_connectivity);
        connectivityDescription = (TextView) view.findViewById(R.id.txt_connectivity_description);
        motionLabel = (TextView) view.findViewById(R.id.motion_label);
        motionIndicator = view.findViewById(R.id.motion_color_indicator);

        // Runs before updateCvrBadge, which reads the go-live and follow button visibility that
        // this call sets.
        updateFollowButton();

        // The overlay starts visible; onZoomStart and onLongPress use this flag to toggle it.
        overlayShown = true;

        connectivityDescription.setOnClickListener(connectivityClickListener);
        // Keeps the banner's state from before a view re-creation; updateConnectivityBanner
        // refines it with orientation, live and dismissal checks.
        connectivityDescription.setVisibility(showConnectivity ? View.VISIBLE : View.GONE);

        // For a camera that is not owned and has CVR status 1 the events panel is removed; every
        // other camera gets the upgrade click listener on it.
        if (!camera.is_owned && camera.getCVRStatus() == 1) {
            eventsPanel.setVisibility(View.GONE);
        } else {
            eventsPanel.setOnClickListener(new CvrUpgradeClickListener(this));
        }

        // Each button's listener is built with this fragment and leads to the matching public
        // action such as goLive, toggleTalk, enhanceZoom, resetDigitalZoom and skipBackward.
        goLiveButton.setOnClickListener(new GoLiveClickListener(this));
        talkButton.setOnClickListener(new ToggleTalkClickListener(this));
        enhanceButton.setOnClickListener(new EnhanceZoomClickListener(this));
        fullViewButton.setOnClickListener(new ResetZoomClickListener(this));
        rollBackButton.setOnClickListener(new SkipBackwardClickListener(this));
        followButton.setOnClickListener(new FollowDemoClickListener(this));

        statusContainer = (LinearLayout) (view.findViewById(R.id.status_container));

        ViewGroup.LayoutParams lp = statusContainer.getLayoutParams();
        // statusTopMargin holds insets that arrived before this view existed (see
        // setToolbarTopMargin); they are applied only when the parent uses RelativeLayout
        // parameters.
        if (statusTopMargin != 0 && lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).topMargin = statusTopMargin;
        }

        // center text
        progressText.setGravity(Gravity.CENTER_HORIZONTAL);

        // Holds the stream view and the optional snapshot image layered over it.
        videoHolder = (FrameLayout) view.findViewById(R.id.video_holder);

        videoView = (CameraStreamView) view.findViewById(R.id.video_view);
        // Registered here and removed in onDestroyView, so zoom callbacks reach the fragment only
        // while its view exists.
        videoView.setOnZoomChangedListener(this);

        // initialize DrawableCache and draw cached image from it if one exists
        DrawableCache.initCache();
        // Looks up a cached image for this camera's uuid; when there is none no snapshot view is
        // created and showSnapshot and hideSnapshot do nothing.
        Drawable drawable = DrawableCache.getDrawable(camera.uuid);
        if (drawable != null) {
            snapshotView = new ImageView(getActivity());
            snapshotView.setImageDrawable(drawable);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            snapshotView.setLayoutParams(params);
            // Inserted at index 1 so the snapshot draws above the child at index 0 and below any
            // later children, until the LIVE or CVR state hides it.
            videoHolder.addView(snapshotView, 1); // 1 is index of the view
        }
        // Shows the snapshot only while no connection is connected.
        showSnapshot();

        // The badge lives inside the events panel and is shown, hidden and styled by
        // updateCvrBadge.
        trialBadge = (TextView) eventsPanel.findViewById(R.id.trial_badge);
        updateCvrBadge();

        // Landscape hides the footer so the video can use the height; onConfigurationChanged
        // restores it in portrait.
        if (!isPortrait) {
            footerPanel.setVisibility(View.GONE);
        }

        // Needs videoView and camera to be set, so it runs after the view lookups.
        computeVideoPadding();
        // Uses the padding for the orientation the view was created in.
        videoView.setPadding(0, (isPortrait ? portraitVideoPadding : landscapeVideoPadding), 0, 0);
        // Shows or hides the zoom indicator from the stream view's current pan state.
        updateZoomIndicator(videoView.isPanEnabled());

        updateButtons();
        // Forces setupToolbarHeight to measure the toolbar again for this new view instead of
        // reusing an old height.
        minToolbarHeight = 0;
        setupToolbarHeight();

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // startPlayback returns at once unless isActive is already true, so on first creation the
        // stream is started from onStart instead.
        startPlayback();
    }

    @Override
    public final void onInsetsChanged(int topInset, int bottomInset) {
        super.onInsetsChanged(topInset, bottomInset);
        // The sum of the top and bottom insets becomes the status container's top margin.
        setToolbarTopMargin(topInset + bottomInset);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = getResources().getConfiguration();
        // Takes the orientation from the fragment's resources rather than from newConfig.
        isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;

        // The footer is shown only in portrait, matching onCreateView.
        footerPanel.setVisibility((isPortrait ? View.VISIBLE : View.GONE));
        // Refreshes buttons, status background, banner and labels for the new orientation, then
        // shows the snapshot again if the stream is not connected.
        updateUi();
        showSnapshot();
        /*
         * re-run once the new layout has been attached.
         */
        getView().post(new PostAttachRunnable(this));

        // Uses the paddings computed in onCreateView from the display size at that time; they are
        // not recomputed here.
        videoView.setPadding(0, (isPortrait ? portraitVideoPadding : landscapeVideoPadding), 0, 0);
    }

    @Override
    public final String getTitle() {
        // The action bar title is the camera's name.
        return camera.name;
    }

    /*
     * Update Cvr badge for cloud recording.
     */
    final void updateCvrBadge() {
        // Each status case below overrides only what it needs, and the later checks skip the badge
        // background, badge text colour and badge text when their value is 0.
        int buttonTextColor = R.color.welrotia_theme_blue;
        int textColor = R.color.trial_msg_txt_color_warning;
        int badgeBgId = 0;
        // Only owned cameras are restyled; for other cameras the panel and badge keep their
        // current look.
        if (camera.is_owned) {
            int status = camera.getCVRStatus();
            // Hide the trial badge while the go-live or follow button is shown.
            if (goLiveButton.getVisibility() == View.VISIBLE || followButton.getVisibility() == View.VISIBLE) {
                trialBadge.setVisibility(View.GONE);
            } else {
                trialBadge.setVisibility(View.VISIBLE);
                TextView showEvents = (TextView) eventsPanel.findViewById(R.id.showEvents);
                int badgeTextId;
                // Status 0 shows show-events with no badge; 1 shows add cloud recording with the
                // add badge; 2 and 4 use blue badges with trial and renew text; 3 and 5 use orange
                // outline, orange badge and warning button text. Any other value keeps the
                // defaults and sets no badge resources.
                switch (status) {
                    case 0:
                        buttonTextColor = R.color.welrotia_theme_blue;
                        showEvents.setText(R.string.show_events);
                        trialBadge.setVisibility(View.GONE);
                        textColor = 0;
                        badgeTextId = 0;
                        eventsPanel.setBackgroundResource(R.drawable.button_stroke_bg);
                        cvrAddAvailable = false;
                        break;
                    case 1:
                        buttonTextColor = R.color.welrotia_theme_blue;
                        showEvents.setText(R.string.add_cloud_recording);
                        textColor = 0;
                        badgeTextId = 0;
                        // Text is emptied so the add drawable shows alone, and badgeTextId 0 keeps
                        // the setText below from overriding it.
                        trialBadge.setText("");
                        trialBadge.setBackgroundResource(R.drawable.add_cloud_recording);
                        eventsPanel.setBackgroundResource(R.drawable.button_stroke_bg);
                        // Only statuses 0 and 1 set this flag, so for the other statuses it keeps
                        // its previous value.
                        cvrAddAvailable = true;
                        break;
                    case 2:
                        textColor = R.color.warning_text_color;
                        badgeBgId = R.drawable.background_trial_badge_blue;
                        badgeTextId = R.string.trial_msg_cvr_trial;
                        eventsPanel.setBackgroundResource(R.drawable.button_stroke_bg);
                        break;
                    case 3:
                        eventsPanel.setBackgroundResource(R.drawable.button_orange_stroke_bg);
                        badgeBgId = R.drawable.background_trial_badge_orange;
                        badgeTextId = R.string.trial_msg_cvr_trial;
                        buttonTextColor = R.color.trial_msg_txt_color_warning;
                        break;
                    case 4:
                        textColor = R.color.warning_text_color;
                        badgeBgId = R.drawable.background_trial_badge_blue;
                        badgeTextId = R.string.trial_msg_renew;
                        eventsPanel.setBackgroundResource(R.drawable.button_stroke_bg);
                        break;
                    case 5:
                        eventsPanel.setBackgroundResource(R.drawable.button_orange_stroke_bg);
                        badgeBgId = R.drawable.background_trial_badge_orange;
                        badgeTextId = R.string.trial_msg_renew;
                        buttonTextColor = R.color.trial_msg_txt_color_warning;
                        break;
                    default:
                        textColor = 0;
                        badgeTextId = 0;
                        break;
                }
                // The button text colour is applied on every path through the switch.
                showEvents.setTextColor(getResources().getColor(buttonTextColor));
                if (badgeBgId > 0) {
                    trialBadge.setBackgroundResource(badgeBgId);
                }
                if (textColor > 0) {
                    trialBadge.setTextColor(getResources().getColor(textColor));
                }
                if (badgeTextId != 0) {
                    trialBadge.setText(badgeTextId);
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Window window = getActivity().getWindow();
        // Keeps the screen on while the fragment is started; onStop clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be set before startPlayback at the end of this method, which returns early while
        // the fragment is inactive.
        isActive = true;
        // Applies the camera's zone before any frame date is formatted.
        updateTimeZone();
        uiTimeout.start();
        updateUi();
        requestConnectivity();
        // Resets the cuepoint throttle and loads or clears cuepoints for the current start time.
        loadCuepoints();
        // update camera which might have the latest camera object from the CuepointListFragment
        if (eventsFragment != null && eventsFragment.getCamera() != null) {
            // The events list may hold a newer camera object than this fragment, so it is adopted
            // before playback starts.
            camera = eventsFragment.getCamera();
        }
        // Runs last, after isActive and the camera are set; a kept connection is reattached and
        // played again, otherwise a new one is built.
        startPlayback();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the FLAG_KEEP_SCREEN_ON set in onStart.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isActive = false;
        uiTimeout.stop();
        // Stops talkback and the connection and sends playback analytics; the connection object is
        // kept so onStart can reuse it.
        releaseStream();

        // refreshHandler is created only by scheduleConnectivityRefresh, so null means nothing was
        // ever posted.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        uiTimeout.stop();
        if (connection != null) {
            // Once disconnected and cleared, the next startPlayback builds a new connection for
            // the new view.
            connection.disconnect();
            connection = null;
        }
        // Removes this fragment as zoom listener, pairing with the registration in onCreateView.
        videoView.setOnZoomChangedListener(null);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the idle timeout and any running talkback; onResume starts the timeout again.
        pauseTalkback();
    }

    @Override
    public final void onResume() {
        super.onResume();
        startUiTimeout();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // The camera menu is added only for owned cameras and only when menu_settings is not
        // already present, so repeated prepare calls do not add duplicate items.
        if (camera.is_owned) {
            if (menu.findItem(R.id.menu_settings) == null) {
                getActivity().getMenuInflater().inflate(R.menu.camera, menu);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
        case R.id.menu_settings:
            openSettings();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }

    @Override
    public final boolean consumeBackPress() {
        boolean processed;

        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // In fullscreen, back only shows the overlay and is consumed; otherwise pending cuepoints
        // and the data center's helper are cleared and the host handles the press.
        boolean fullScreen = (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        if (fullScreen) {
            onPanChanged(true);
            processed = true;
        } else {
            if (eventsFragment != null) {
                eventsFragment.clearPendingCuepoints();
            }
            DeviceDataCenter.getInstance().clearCuepointHelper();
            processed = super.consumeBackPress();
        }

        return processed;
    }

    /*
     * {@link com.welrotia.android.stream.nexustalk.ConnectionListener} callbacks of the
     * {@link com.welrotia.android.stream.nexustalk.CameraConnection}.
     */

    @Override
    public final void onDate(Date dt) {
        isLiveState();
        // Stores the frame time for skipBackward and updates the date and time text.
        updateDateTime(dt);

        // Whole seconds since the epoch; the fraction of a second is dropped.
        long sec = dt.getTime() / 1000;

        /*
         * Throttle cuepoint updates
         */
        if (cuepointHelper != null && (sec - lastCuepointSeconds) > 1) {
            // The difference must be more than 1, so after an update at second 1000 a date at 1001
            // is skipped and 1002 triggers the next; since loadCuepoints resets the mark to 0, the
            // first date after it always passes.
            cuepointHelper.updateCurrent(sec);
            lastCuepointSeconds = sec;
        }

        // While talkback runs, each frame date restarts the lost timer, so it counts from the
        // latest date received.
        if (talkback != null && talkback.isStarted()) {
            talkbackLostTimer.stop();
            talkbackLostTimer.start();
        }
    }

    @Override
    public final void onError(ErrorStatus status) {
        // 0 means no message, so statuses not listed below leave the overlay as it is.
        int statusCode = 0;
        switch (status) {
            case CAMERA_DISCONNECTED:
                // With a live start a disconnected camera is reported as not connected; with a
                // recorded start the requested time is reported as unavailable.
                if (playStartTime == 0) {
                    statusCode = R.string.camera_is_not_connected;
                } else {
                    statusCode = R.string.requested_time_not_available;
                }
                break;
            case RECORDED_VIDEO_ENDED:
                // The same end-of-video status is worded as a lost connection for live playback
                // and as the end of the recording otherwise.
                if (playStartTime == 0) {
                    statusCode = R.string.welrotia_no_longer_connected;
                } else {
                    statusCode = R.string.recorded_video_ended;
                }
                break;
            case UNEXPECTED_ERROR:
                statusCode = R.string.unexpected_error;
                break;
            case REQUESTED_TIME_UNAVAILABLE:
                statusCode = R.string.requested_time_not_available;
                break;
            default:
                break;
        }
        // The error text is shown without a spinner.
        if (statusCode > 0) {
            showStatus(statusCode, false);
        }
    }

    @Override
    public final void onStateChanged(ConnectionState state) {
        switch (state) {
            // Once video plays, live or recorded, the overlay and the cached snapshot are hidden.
            case LIVE:
            case CVR:
                hideOverlay();
                hideSnapshot();
                break;
            case READY:
                // The connection-type event is sent for a READY state unless it follows a
                // REDIRECTING state, whose flag is cleared here; the loading status is shown
                // either way.
                if (!isRedirecting) {
                    ConnectivityManager connManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeConnInfo = connManager.getActiveNetworkInfo();
                    if (activeConnInfo != null) {
                        EventTracker.sendEvent("playback", "connection-type", activeConnInfo.getTypeName(), null);
                    }
                } else {
                    isRedirecting = false;
                }
                showStatus(R.string.loading, true);
                break;
            case REDIRECTING:
                // Marks that the next READY state comes from a redirect.
                isRedirecting = true;
                break;
            case BUFFERING:
                showStatus(R.string.loading, true);
                break;
            case BEGIN:
                // The first BEGIN state sends the initial buffer time; later ones find the tracker
                // cleared and send nothing.
                endInitialBuffer();
                break;
            default:
                break;
        }
        // Every state change refreshes buttons, labels and the events panel.
        updateUi();
    }

    @Override
    public final void onZoomReset() {
        updateZoomIndicator(videoView.isPanEnabled());
    }

    /*
     * update the zoom level indicator button when the camera is panned.
     */
    @Override
    public final void onZoomedChanged(boolean pan) {
        updateZoomIndicator(pan);
        updateToolbarHeight();
        // Enhance and full view depend on the zoom.
        updateButtons();
    }

    @Override
    public final boolean supportsZoom() {
        return true;
    }

    @Override
    public final boolean supportsPan() {
        return true;
    }

    private void updateZoomIndicator(boolean pan) {
        // The indicator shows only while the view is zoomed enough to pan, filled from the
        // zoom_indicator format string.
        if (pan) {
            zoomLevelText.setVisibility(View.VISIBLE);
            zoomLevelText.setText(String.format(getString(R.string.zoom_indicator), videoView.getZoomLevel()));
            zoomLevelOverlayText.setVisibility(View.VISIBLE);
            zoomLevelOverlayText.setText(videoView.getZoomLevel());
        } else {
            zoomLevelText.setVisibility(View.GONE);
            zoomLevelOverlayText.setVisibility(View.GONE);
        }
    }

    /*
     *  Update the connectivity banner.
     *  It's shown in portrait mode during live playback unless it was dismissed.
     */
    final void updateConnectivityBanner() {
        // The banner needs a view, portrait, live start time and no earlier dismissal; if any
        // condition fails it is hidden whatever showConnectivity says.
        if (connectivityDescription != null && isPortrait && playStartTime == 0 && !connectivityDismissed) {
            if (showConnectivity) {
                connectivityDescription.setVisibility(View.VISIBLE);
                // An analytics event is sent on every call that shows the banner, not only the
                // first time.
                EventTracker.sendEvent("Connectivity", "Display", camera.uuid, null);
            } else {
                connectivityDescription.setVisibility(View.GONE);
            }
        } else {
            if (connectivityDescription != null) {
                connectivityDescription.setVisibility(View.GONE);
            }
        }
    }

    /*
     * Explicitly set the updated time zone so the updateDateTime can use effectively
     */
    final void updateTimeZone() {
        // Without an activity or a camera time zone the formats keep the zone they already have.
        if (getActivity() != null && camera.timezone != null) {
            TimeZone tz = TimeZone.getTimeZone(camera.timezone);
            dateFormat.setTimeZone(tz);
            timeFormat.setTimeZone(tz);
        }
    }

    /*
     * Fetch the updated camera
     */
    final void fetchCamera() {
        // A fresh Object serves as the request tag, and CameraUpdateCallback receives the updated
        // camera.
        WelrotiaApi.getCamera(new Object(), camera.uuid, new CameraUpdateCallback(this));
    }

    private boolean isLive() {
        // Talk, enhance and full view need a connected stream at the live position.
        return isConnected() && playStartTime == 0;
    }

    private void pauseTalkback() {
        // Stops the idle timeout before any running talkback.
        uiTimeout.stop();
        stopTalk();
    }

    private void startUiTimeout() {
        uiTimeout.start();
    }

    /*
     * request the connectivity status unless a request is under way
     */
    final void requestConnectivity() {
        // Only one summary request at a time, and only for owned cameras.
        if (camera.is_owned && !connectivityRequested) {
            // Set before the request starts; finishConnectivityRequest clears it when the answer
            // arrives.
            connectivityRequested = true;
            camera.getConnectivitySummary(this, new ConnectivitySummaryCallback(this));
        }
    }

    /*
     * The summary request has been answered, so the next refresh may ask again.
     */
    final void finishConnectivityRequest() {
        // Cleared so the next requestConnectivity call, such as from onStart, may ask again.
        connectivityRequested = false;
    }

    /*
     * Opening the troubleshooter from the banner dismisses the banner.
     */
    final void onTroubleshootOpened() {
        // A dismissed banner stays hidden for this fragment instance, because
        // updateConnectivityBanner checks this flag.
        connectivityDismissed = true;
        updateConnectivityBanner();
    }

    /**
     * Created lazily by scheduleConnectivityRefresh and left null until then, which onStop relies
     * on.
     */
    private Handler refreshHandler;
    private Runnable refreshRunnable;

    final void scheduleConnectivityRefresh() {
        if (refreshHandler == null) {
            // Created on the calling thread's Looper, together with the one runnable reused by
            // every later post.
            refreshHandler = new Handler();
            refreshRunnable = new ConditionalRefreshRunnable(this);
        }

        // Each call adds a post 30000 ms later without removing earlier ones; onStop removes every
        // pending post of this runnable.
        refreshHandler.postDelayed(refreshRunnable, REFRESH_FAIL_ACTION_REAPPEAR_DELAY);
    }

    private void startTalk() {
        // Checks run in order: a device without a microphone gets its message first, then a stream
        // that is not live; only when both pass does talkback start.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            Toast.makeText(getActivity(), R.string.talk_requires_microphone, Toast.LENGTH_LONG).show();
        } else if (!isLive()) {
            Toast.makeText(getActivity(), R.string.talk_must_be_live, Toast.LENGTH_LONG).show();
        } else {
            // Timing starts before the session, and stopTalk sends it.
            talkbackAnalytics = EventTracker.createTimingTracker(getActivity());

            talkback.start();

            // The limit timer fires once after 2 * 60 * 1000 = 120000 ms, and the lost timer once
            // after 5000 ms.
            talkLimitTimer.start();
            talkbackLostTimer.start();
            Toast.makeText(getActivity(), R.string.speak_now, Toast.LENGTH_SHORT).show();
            // The selected state marks the button as talking; stopTalk clears it.
            talkButton.setSelected(true);
        }
    }

    final void stopTalk() {
        // Does nothing before the first connection exists; otherwise it stops the session and both
        // timers.
        if (talkback != null) {
            talkback.stop();
            talkLimitTimer.stop();
            talkbackLostTimer.stop();
            // Timing is sent once and cleared, so a second stop sends nothing.
            if (talkbackAnalytics != null) {
                talkbackAnalytics.sendTiming("talkback", "talkback-session", camera.uuid);
                talkbackAnalytics = null;
            }

            // Checked because onPause and releaseStream can call this when the button may not be
            // set.
            if (talkButton != null) {
                talkButton.setSelected(false);
            }
        }
    }

    /*
     * go to the latest video
     */
    public final void goLive() {
        // When disconnected, a camera refresh is requested, but playback restarts right away with
        // the current camera data.
        if (!isConnected()) {
            fetchCamera();
        }

        // Already connected at the live position: only a message is shown.
        if (isLive()) {
            Toast.makeText(getActivity(), R.string.already_live, Toast.LENGTH_SHORT).show();
        } else {
            // 0 means live, so startPlayback plays from the live edge.
            playStartTime = 0;
            startPlayback();
            // Posted to the fragment's view so the runnable runs on the UI thread after this call
            // returns.
            getView().post(new ShowLoadingAndRefreshRunnable(this));
            // Live playback has no cuepoint sections, so they are cleared and the motion label is
            // hidden.
            if (cuepointHelper != null) {
                cuepointHelper.clearSections();
            }
            showCuepoint(null);
        }
    }

    /*
     * skip 30 seconds back
     */
    public final void skipBackward() {
        // Needs at least one frame date; before that currentTimeMillis is 0 and nothing happens.
        if (currentTimeMillis > 0) {
            // Without a connection the start time is unchanged, but the loading runnable is still
            // posted.
            if (connection != null) {
                connection.seek();
                // The new start is 30 s before the last frame shown, as the connection seeks.
                playStartTime = currentTimeMillis / 1000.0 + SKIP_BACK_SECONDS;
            }
            // The loading status is posted to the fragment's view and runs on the UI thread after
            // this method returns.
            getView().post(new ShowLoadingRunnable(this));
        }
    }

    /*
     * reset the camera to digital zoom default position
     */
    public final void resetDigitalZoom() {
        // Digital zoom changes apply only to live playback.
        if (!isLive()) {
            Toast.makeText(getActivity(), R.string.enhance_must_be_live, Toast.LENGTH_LONG).show();
        } else {
            // The camera is sent the stream view's default digital zoom state, and setDptzState
            // shows the restarting status.
            String dptzState = videoView.getDPTZDefault();
            setDptzState(dptzState);
        }
    }

    /*
     * set the camera to the current digital zoom position
     */
    public final void enhanceZoom() {
        if (!isLive()) {
            Toast.makeText(getActivity(), R.string.enhance_must_be_live, Toast.LENGTH_LONG).show();
        } else {
            // Enhance needs the view to be zoomed in far enough to pan.
            if (!videoView.isPanEnabled()) {
                Toast.makeText(getActivity(), R.string.must_zoom_in, Toast.LENGTH_LONG).show();
            } else {
                // The confirmation dialog appears until the preference reports it was shown; the
                // state is read before the dialog, so confirming applies the zoom seen when
                // Enhance was pressed.
                boolean confirmed = AppPreferences.getInstance().isZoomPopupShown();
                String dptzState = videoView.getDPTZ();
                if (!confirmed) {
                    showZoomConfirm(dptzState);
                } else {
                    setDptzState(dptzState);
                }
            }
        }
    }

    /*
     * show alert dialog for new 'enhance' settings
     */
    private void showZoomConfirm(final String dptzState) {
        // OK goes through ZoomConfirmListener with the captured state, and Cancel has no listener,
        // so nothing changes.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.zoom_confirm_title);
        alert.setMessage(R.string.zoom_confirm_message);

        alert.setPositiveButton(R.string.ok, new ZoomConfirmListener(this, dptzState));
        alert.setNegativeButton(R.string.cancel, null);
        alert.show();
    }

    final void setDptzState(final String dptzState) {
        // Writes the dptz.state camera property with the given state, and
        // DigitalZoomUpdateCallback receives the answer.
        camera.setCameraProperty(this, false, "dptz.state", dptzState, new DigitalZoomUpdateCallback(this));
        // The restarting status with spinner stays until a later state or status replaces it.
        showStatus(R.string.camera_is_restarting, true);
    }

    /**
     * Set only from an activity result; while it is true startPlayback shows the restarting status
     * and does not connect.
     */
    private boolean cameraRestarting;

    public final void toggleTalk() {
        // Starts talk when the session is not running and stops it when it is.
        if (!talkback.isStarted()) {
            startTalk();
        } else {
            stopTalk();
        }
    }

    private void openSettings() {
        // The settings screen gets this camera; changes it reports go to CameraRxAction.
        CameraSettingsFragment fragment = CameraSettingsFragment.newInstance(camera);

        fragment.cameraChanged.subscribe(new CameraRxAction(this));
        openFragment(fragment);
    }

    @Override
    public final boolean canZoom() {
        // Zoom gestures are allowed only while the overlay is shown.
        return uiOverlay.isShown();
    }

    @Override
    public final void onZoomStart() {
        // A zoom gesture flips the overlay from its current shown state.
        onPanChanged(!overlayShown);
    }

    /*
     * A single tap toggles the overlay.
     */
    @Override
    public final void onLongPress() {
        // Like onZoomStart, flips the overlay from its current shown state.
        onPanChanged(!overlayShown);
    }

    /*
     * Re-applies the stream view's overlay state after a configuration change.
     */
    final void applyViewState(ZoomStateMachine.StreamViewState state) {
        // The overlay is shown for every state except INIT_HIDDEN and ZOOMED_HIDDEN.
        onPanChanged(state != ZoomStateMachine.StreamViewState.INIT_HIDDEN
                && state != ZoomStateMachine.StreamViewState.ZOOMED_HIDDEN);
    }

    @Override
    public final void onPanChanged(boolean showOverlay) {
        // Posted to the overlay so the visibility change runs on the UI thread after the current
        // event.
        uiOverlay.post(new VisibilityRunnable(this, showOverlay));
    }

    /*
     * When user tries to zoom in while already zoomed in, show an alert
     */
    @Override
    public final void onZoomEnd() {
        // The alert applies only to live playback of an owned camera.
        if (isLive() && camera.is_owned) {
            Date d = new Date();
            // This local shadows the field of the same name, so the last frame time used by
            // skipBackward is not changed.
            long currentTimeMillis = d.getTime();
            // lastZoomAlertTime starts at 0, so the first qualifying zoom end alerts; after an
            // alert at 8000 ms, one at 12000 ms is skipped and one at 13001 ms alerts again.
            if (currentTimeMillis - lastZoomAlertTime > 5000) {
                lastZoomAlertTime = currentTimeMillis;

                Toast.makeText(getActivity(), R.string.already_zoomed, Toast.LENGTH_LONG).show();
                onPanChanged(true);

                EventTracker.sendEvent("playback", "client-zoom-already-zoomed", null, null);
            }
        }
    }

    private void releaseStream() {
        // Talkback is stopped before the connection it runs on.
        stopTalk();

        // The connection is stopped but kept, so startPlayback can reattach it.
        if (connection != null) {
            connection.stop();
        }

        // Sends the playback length and counts if a session was being timed.
        endPlaybackAnalytics();
    }

    /*
     * Start the playback based on the last position -- view port or connection parameters
     */
    final void startPlayback() {
        // Returns early while the fragment is not started.
        if (!isActive) {
            return;
        }
        // reset the status time stamp
        timeText.setText("");

        // The counts sent by endPlaybackAnalytics start from 0 for each playback.
        bufferCount = pruneCount = 0;

        // A restarting camera shows the restarting status; a recorded start or a camera with a
        // live stream connects or replays; an online camera without a live stream shows
        // camera-off; anything else shows not connected.
        if (cameraRestarting) {
            showStatus(R.string.camera_is_restarting, true);
        } else if (playStartTime > 0 || camera.hasLiveStream()) {
            // The first playback builds the connection; later ones reuse it with the current start
            // time.
            if (connection == null) {
                connectStream();
            } else {
                connection.attachView(videoView);
                // play takes whole seconds, so a start time of 60.5 plays from 60.
                connection.play((long) playStartTime);
            }

            // Replaces the connecting text shown by connectStream with the loading status.
            showStatus(R.string.loading, true);
        } else if (camera.is_online) {
            showStatus(R.string.camera_is_off, false);
        } else {
            showStatus(R.string.camera_is_not_connected, false);
        }

        // Both trackers are created only when none is open, so a session that never ended keeps
        // its original start time.
        startBufferAnalytics();
        startPlaybackAnalytics();
    }

    private CuepointListFragment eventsFragment;

    public final void showEvents() {
        // Created and subscribed once; later calls reopen the same list fragment.
        if (eventsFragment == null) {
            eventsFragment = CuepointListFragment.newInstance(camera);
            // A click in the list passes a start time to PlayStartTimeRxAction.
            eventsFragment.itemClickSubject.subscribe(new PlayStartTimeRxAction(this));
        }

        openFragment(eventsFragment);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQUEST_PLAY_ANOTHER_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The new camera replaces the current one before any reconnect.
                    camera = (Camera) intent.getSerializableExtra(ARG_CAMERA);
                    // A missing extra counts as false, so the new camera connects normally.
                    cameraRestarting = intent.getBooleanExtra(ARG_CAMERA_RESTARTING, false);
                    // The kept connection was built for the previous camera, so the new one gets
                    // its own.
                    if (connection != null) {
                        connection.disconnect();
                        connection = null;
                    }
                    // startPlayback builds the new connection, and returns early if the fragment
                    // is not active.
                    startPlayback();
                }
                // Returns rather than breaks; nothing follows the switch, so the effect is the
                // same.
                return;

            case REQUEST_CLOSE_CVR_UPGRADE:
                if (resultCode == Activity.RESULT_OK) {
                    EventTracker.sendEvent("dvr", "close-cvr-upgrade", null, null);
                    // The upgrade close event is sent on every RESULT_OK, and the camera is
                    // reloaded only when a purchase is reported.
                    if (intent.getBooleanExtra(CLOSE_CVR_UPGRADE_PURCHASED, false)) {
                        reloadAfterPurchase();
                    }
                }
                break;
        }
    }

    private void connectStream() {
        // Shows the connecting status; startPlayback replaces it with loading right after this
        // returns.
        showStatus(R.string.connecting, true);

        // The event uses the active network's type name and is skipped when there is no active
        // network.
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeConnInfo = connManager.getActiveNetworkInfo();
        if (activeConnInfo != null) {
            EventTracker.sendEvent("playback", "connection-type", activeConnInfo.getTypeName(), null);
        }

        // Quality is chosen from the supported-device and data-saver preferences.
        VideoQuality videoQuality = CameraConnection.chooseQuality(AppPreferences.isSupportedDevice(), AppPreferences.isDataSaverActive());

        // Built from the camera's uuid and host, the session cookie, the request queue's client
        // id, the stored unique id and the UDP preference.
        connection = new CameraConnection(
                camera.uuid,
                camera.getNexustalkHost(),
                getSessionCookie(),
                WelrotiaApi.getRequestQueue().getClientId(),
                camera.uuid,
                AppPreferences.getInstance().getUniqueId(),
                AppPreferences.getInstance().isUdpEnabled(),
                videoQuality);

        // The listener and the view are attached before play is called.
        connection.setListener(this);
        connection.attachView(videoView);
        connection.play((long) playStartTime);
        // Talk buttons use this controller, and stopTalk checks it for null.
        talkback = connection.getController();

        // A connection timer is created for each new connection.
        connectionAnalytics = EventTracker.createTimingTracker(getActivity());
    }

    private boolean isConnected() {
        // No connection counts as not connected.
        return connection != null && connection.isConnected();
    }

    private boolean isLiveState() {
        // True only for a connection whose state is LIVE; isCvrState does the same for CVR.
        return connection != null && connection.getConnectionState() == ConnectionState.LIVE;
    }

    private boolean isCvrState() {
        return connection != null && connection.getConnectionState() == ConnectionState.CVR;
    }

    private static String getSessionCookie() {
        String value = null;

        // Looks for the cookie whose name equals the server config's website key, and the first
        // match wins.
        for (HttpCookie cookie : WelrotiaApi.getRequestQueue().getCookies()) {
            if (TextUtils.equals(cookie.getName(), ServerConfig.getInstance().getWebsiteKey())) {
                value = cookie.getValue();
                break;
            }
        }

        // Falls back to the stored session token when no cookie matches; the result can still be
        // null.
        if (value == null) {
            value = AppPreferences.getInstance().getSessionToken();
        }

        return value;
    }

    // returns true if the camera is live and we have a non-zero connectivity status/image
    private boolean hasConnectivityStatus() {
        // Requires live playback and a summary whose status is neither 0 nor -1.
        return isLive() && connectivitySummary != null
                && connectivitySummary.getStatus() != 0 && connectivitySummary.getStatus() != -1;
    }

    final void showStatus(int statusCode, boolean showSpinner) {
        // The status is a string resource id, shown on the overlay, which becomes visible.
        progressText.setText(statusCode);
        progressOverlay.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the spinner's space in the layout, unlike the GONE used when the
        // animation replaces it.
        progressSpinner.setVisibility(showSpinner ? View.VISIBLE : View.INVISIBLE);

        // With a spinner and a usable connectivity summary, the summary's animation runs in place
        // of the spinner.
        if (showSpinner && hasConnectivityStatus()) {
            connectivityAnimation.setVisibility(View.VISIBLE);
            connectivityAnimation.setBackgroundResource(connectivitySummary.getImage());
            // The background is cast to AnimationDrawable, so the summary's image must be an
            // animation drawable resource.
            AnimationDrawable frameAnimation = (AnimationDrawable) connectivityAnimation.getBackground();
            frameAnimation.start();
            progressSpinner.setVisibility(View.GONE);
        } else {
            connectivityAnimation.setVisibility(View.GONE);
        }
        // Requests a new layout of the overlay after the visibility changes.
        uiOverlay.requestLayout();
    }

    /*
     * Hide the snapshot
     */
    private void hideSnapshot() {
        // Does nothing when no cached snapshot was added in onCreateView.
        if (snapshotView != null) {
            snapshotView.setVisibility(View.GONE);
        }
    }

    /*
     * Update the visibility of the control buttons
     */
    final void updateButtons() {
        boolean showDigitalZoomButtons = false;

        // Digital zoom buttons appear only for owned cameras with digital zoom in landscape; while
        // zooming, full view replaces enhance.
        if (camera.is_owned && camera.hasDigitalZoom() && !isPortrait) {
            showDigitalZoomButtons = videoView.isZooming();
            setVisible(enhanceButton, !showDigitalZoomButtons);
            setVisible(fullViewButton, showDigitalZoomButtons);
        } else {
            setVisible(enhanceButton, false);
            setVisible(fullViewButton, false);
        }

        // Talk needs an owned camera with a speaker and a LIVE connection state.
        setVisible(talkButton, camera.is_owned && camera.hasSpeaker() && isLiveState());
        // Skip back needs a connected stream and a camera with at least one hour of maximum
        // recording.
        setVisible(rollBackButton, camera.hours_of_recording_max > 0 && isConnected());
    }

    private static void setVisible(View view, boolean visible) {
        // Hidden views use GONE, so they take no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /*
     * Set the current date and time of the playback view
     */
    private void updateDateTime(Date date) {
        // Stored first so skipBackward has the latest frame time even when the text does not
        // change.
        currentTimeMillis = date.getTime();

        String time = timeFormat.format(date);
        String dateString = dateFormat.format(date);

        // Text is rewritten only when either string differs, so several dates within the same
        // second, which the long time format shows alike, leave the views alone.
        boolean shouldUpdate = !time.equals(timeText.getText()) || !dateString.equals(dateText.getText());
        if (shouldUpdate) {
            timeText.setText(time);
            dateText.setText(dateString);
        }
    }

    /*
     * Update the UI depends on the stream state.
     */
    private void updateUi() {
        // Without a view there is nothing to update.
        if (!(getView() == null)) {
            updateButtons();

            // Portrait uses a white status background; landscape uses the toolbar colour.
            if (isPortrait && !useLightToolbar) {
                statusContainer.setBackgroundColor(Color.WHITE);
            } else {
                statusContainer.setBackgroundColor(getResources().getColor(R.color.camera_view_tool_bar_bg));
            }

            updateConnectivityBanner();

            // The label shows LIVE on blue, CVR on orange, or is hidden for other states.
            if (isLiveState()) {
                liveText.setVisibility(View.VISIBLE);
                liveText.setText(R.string.live);
                liveText.setBackgroundResource(R.drawable.button_blue_bg);
            } else if (isCvrState()) {
                liveText.setVisibility(View.VISIBLE);
                liveText.setText(R.string.cvr);
                liveText.setBackgroundResource(R.drawable.background_solid_orange);
            } else {
                liveText.setVisibility(View.GONE);
            }

            // The events text animation runs only while the events panel is part of the layout.
            if (eventsPanel.getVisibility() != View.GONE) {
                View eventsContainerView = getView().findViewById(R.id.event_text_container);
                // cameraLive is true when the state is LIVE but the go-live button is still
                // visible, the moment updateFollowButton below hides it.
                final boolean cameraLive = isLiveState() && goLiveButton.getVisibility() == View.VISIBLE;
                // cameraCvr is true in CVR while neither button is visible yet, before
                // updateFollowButton shows go-live.
                final boolean cameraCvr = isCvrState() && followButton.getVisibility() != View.VISIBLE && goLiveButton.getVisibility() != View.VISIBLE;
                // The text's position is read before the button and badge updates move it.
                int oldx = (int) eventsContainerView.getX();
                updateFollowButton();
                updateCvrBadge();
                // The slide uses the footer's LayoutTransition timings, with 400 ms and a 200 ms
                // start delay when there is none.
                if (cameraLive && eventsPanelWidth > 0) {
                    long startDelta = 200;
                    long duration = 400;
                    LayoutTransition transition = footerPanel.getLayoutTransition();
                    if (transition != null) {
                        duration = transition.getDuration(LayoutTransition.CHANGE_DISAPPEARING);
                        startDelta = transition.getDuration(LayoutTransition.DISAPPEARING);
                    }
                    // Example: panel 600, old x 50, text 200 and badge 80 give -(300 - 50 - 100) -
                    // 80 = -230, so the text starts 230 px left and slides to 0.
                    int xdelta = -(eventsPanelWidth / 2 - oldx - eventTextWidth / 2) - trialBadgeWidth;
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.ABSOLUTE, xdelta, Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    animation.setDuration(duration);
                    animation.setStartOffset(startDelta);
                    eventsContainerView.startAnimation(animation);
                } else if (cameraCvr & eventsPanelWidth > 0) {
                    long duration = 200;
                    LayoutTransition transition = footerPanel.getLayoutTransition();
                    if (transition != null) {
                        duration = transition.getDuration(LayoutTransition.CHANGE_APPEARING);
                    }
                    int xdelta = eventsPanelWidth / 2 - eventTextWidth / 2;
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.ABSOLUTE, xdelta, Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    animation.setDuration(duration);
                    eventsContainerView.startAnimation(animation);
                } else if (eventsPanelWidth == 0) {
                    eventsPanelWidth = eventsPanel.getWidth();
                    eventTextWidth = eventsContainerView.getWidth();
                    trialBadgeWidth = trialBadge.getWidth();
                    if (trialBadge.getVisibility() == View.VISIBLE) {
                        // The badge's right margin counts only when the badge is visible.
                        trialBadgeWidth += ((LinearLayout.LayoutParams)trialBadge.getLayoutParams()).rightMargin;
                    }
                }
            }
        }
    }

    /*
     * Show the go-live and follow buttons depending on the stream state and the camera's ownership.
     */
    final void updateFollowButton() {
        // LIVE hides go-live and CVR hides the trial badge.
        if (isLiveState()) {
            goLiveButton.setVisibility(View.GONE);
        } else if (isCvrState()) {
            trialBadge.setVisibility(View.GONE);
        }

        // In CVR, follow is hidden and go-live is shown only if streaming is enabled.
        if (isCvrState()) {
            followButton.setVisibility(View.GONE);
            goLiveButton.setVisibility(camera.is_streaming_enabled ? View.VISIBLE : View.GONE);
        } else if (camera.is_subscribed) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setText(R.string.following);
        } else if (!camera.is_owned) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setText(R.string.follow);
        } else {
            // An owned, unsubscribed camera outside CVR has no follow button.
            followButton.setVisibility(View.GONE);
        }
    }

    /*
     * Update the toolbar height from the space left beside the zoomed video in portrait mode.
     */
    final void updateToolbarHeight() {
        // 0: not measured yet; VideoHeightPreDrawListener sizes the toolbar once it has measured it.
        if (minToolbarHeight == 0) {
            return;
        }
        // In portrait the toolbar fills the space below the zoomed video, minus the footer.
        if (isPortrait) {
            // Half the difference between the view height and the zoomed content height; e.g. 1920
            // and 1080 give 420.
            int zoomedOutVerticalSpace = (int) (videoView.getVideoViewHeight() - videoView.getZoomedContentHeight()) / 2;
            // With a 120 px footer the example leaves 300 px for the toolbar.
            int toolbarHeight = zoomedOutVerticalSpace - footerPanel.getHeight();
            // If the space is below the measured minimum, e.g. content 1600 gives 160 - 120 = 40,
            // the toolbar keeps its minimum height and solid background.
            if (toolbarHeight < minToolbarHeight) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.camera_view_tool_bar_bg));
                toolbar.getLayoutParams().height = minToolbarHeight;
            } else {
                // Enough space: a transparent toolbar fills it.
                toolbar.setBackgroundColor(0);
                toolbar.getLayoutParams().height = toolbarHeight;
            }
        } else {
            // Landscape always uses the minimum height with the solid toolbar colour.
            toolbar.getLayoutParams().height = minToolbarHeight;
            toolbar.setBackgroundColor(getResources().getColor(R.color.camera_view_tool_bar_bg));
        }
    }

    /**
     * Plays the connectivity summary's animation in place of the spinner in showStatus.
     */
    private ImageView connectivityAnimation;

    /**
     * The banner text; its click goes to connectivityClickListener and updateConnectivityBanner
     * sets its visibility.
     */
    private TextView connectivityDescription;

    /*
     * Click handler of the connectivity banner.
     */
    private android.view.View.OnClickListener connectivityClickListener = new ConnectivityClickListener(this);

    /*
     * Whether the connectivity banner should be shown.
     */
    boolean showConnectivity;

    /*
     * This is dismissed when users close the banner
     */
    boolean connectivityDismissed;

    /*
     * Whether the connectivity summary has been requested.
     */
    boolean connectivityRequested;

    /*
     * store the connectivity status needed. It can be null.
     */
    CameraConnectivitySummary connectivitySummary;

    /*
     * Set while the connection is redirecting, so the next READY state skips the connection-type event.
     */
    private boolean isRedirecting;

    /**
     * Shows the frame date; written by updateDateTime only when the text changes.
     */
    private TextView dateText;

    /**
     * Shows the frame time; startPlayback clears it before each playback.
     */
    private TextView timeText;

    /**
     * Shows LIVE or CVR as set in updateUi.
     */
    private TextView liveText;

    /**
     * Selected while talking; visible only under the conditions in updateButtons.
     */
    private ImageButton talkButton;

    private ProgressBar progressSpinner;

    /**
     * Made visible in CVR by updateFollowButton and hidden in LIVE.
     */
    private Button goLiveButton;

    private ImageButton rollBackButton;

    private ImageButton enhanceButton;

    private ImageButton fullViewButton;

    private TextView zoomLevelText;

    private TextView zoomLevelOverlayText;

    /*
     *  Hold the reference to the snapshot that is used as background of the fragment
     */
    private ImageView snapshotView;

    /*
     * Holder of video view and snapshot
     */
    private FrameLayout videoHolder;

    /*
     * Whether the UI overlay is shown
     */
    boolean overlayShown;

    /*
     * Timer indicating for how long the device may speak
     */
    private RepeatingTimer talkLimitTimer = new RepeatingTimer(
            new ToastRunnable(this, R.string.talk_limited), 2 * 60 * 1000);

    /*
     * Timer indicating for how long the device has been in talk back loss state
     */
    private RepeatingTimer talkbackLostTimer = new RepeatingTimer(
            new ToastRunnable(this, R.string.talkback_connection_lost), 5 * 1000);

    /*
     * Timer indicating for how long the device hasn't been responding to user interactions.
     */
    private RepeatingTimer uiTimeout = new ThrottledCountdownTimer(this, new ReconnectIfIdleRunnable(this));

    /*
     * Progress overlay used by {@link #showStatus(int, boolean)}.
     */
    private View progressOverlay;

    /*
     * Progress text used by {@link #showStatus(int, boolean)}.
     */
    private TextView progressText;

    /*
     * time when an alert on max zoom being reached
     */
    private long lastZoomAlertTime;

    /*
     * Analytical trackers to help understand the performance of the playback
     * stream and the talkback
     */
    private TimingTracker connectionAnalytics;

    /**
     * Created in startTalk and sent and cleared in stopTalk.
     */
    private TimingTracker talkbackAnalytics;

    /**
     * Created by startBufferAnalytics and sent and cleared by the first BEGIN state.
     */
    private TimingTracker bufferAnalytics;

    /**
     * Created by startPlaybackAnalytics and sent and cleared in releaseStream.
     */
    private TimingTracker playbackAnalytics;

    /**
     * Second of the last cuepoint update; onDate updates it and loadCuepoints resets it to 0.
     */
    private long lastCuepointSeconds;

    /**
     * 0 until updateUi measures the panel; the three widths feed the slide offsets.
     */
    private int eventsPanelWidth;

    private int eventTextWidth;

    private int trialBadgeWidth;

    /**
     * Badge inside the events panel; its width plus right margin shifts the live slide.
     */
    private TextView trialBadge;

    /**
     * True only after status 1 and false after status 0 in updateCvrBadge.
     */
    boolean cvrAddAvailable;

    /**
     * Shows the cuepoint category label next to the colour indicator.
     */
    private TextView motionLabel;

    private View motionIndicator;

    /**
     * Set in onCreate for recorded starts and replaced in loadCuepoints; it may be null, which
     * every use checks.
     */
    private CuepointManager cuepointHelper;

    final void showCuepoint(Cuepoint cuepoint) {
        // Without an activity the fragment is detached and nothing changes.
        if (getActivity() != null) {
            // null clears the motion label and indicator and brings back the zoom indicator state.
            if (cuepoint == null) {
                motionLabel.setVisibility(View.GONE);
                motionLabel.setText("");
                motionIndicator.setVisibility(View.GONE);
                updateZoomIndicator(videoView.isPanEnabled());
            } else if (cuepoint.category != null) {
                motionLabel.setText(cuepoint.category.label);
                motionLabel.setVisibility(View.VISIBLE);
                motionIndicator.setVisibility(View.VISIBLE);
                motionIndicator.setBackgroundColor(cuepoint.category.getColor());

            }

        }
    }

    /**
     * Load the cuepoints for recorded playback, or clear them when playing live.
     */
    final void loadCuepoints() {
        // Resets the throttle so the next frame date updates the cuepoint at once.
        lastCuepointSeconds = 0;
        // Recorded playback loads cuepoints unless CVR status is 1; a live start clears them; a
        // negative start matches neither branch.
        if (playStartTime > 0 && camera.getCVRStatus() != 1) {
            // The data center's helper replaces the current one and may be null, which skips the
            // rest.
            cuepointHelper = DeviceDataCenter.getInstance().getCuepointHelper(camera.uuid);
            if (cuepointHelper != null) {
                // The listener is created and subscribed once; later calls reuse it and only move
                // the helper to the new start time.
                if (cuepointListener == null) {
                    cuepointListener = new CuepointUpdater(this);
                    cuepointHelper.cuepointsByCategoryOutput.subscribe(cuepointListener);
                }
                // Moves the helper to the start position in seconds.
                cuepointHelper.updateAt(playStartTime);
            }
        } else if (playStartTime == 0) {
            if (cuepointHelper != null) {
                cuepointHelper.clearSections();
            }
            motionLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Buffer and prune counts reported at the end of a playback session.
     */
    private int bufferCount;

    /**
     * Sent with bufferCount as a playback event by endPlaybackAnalytics.
     */
    private int pruneCount;

    /**
     * Track how long the initial buffering takes.
     */
    private void startBufferAnalytics() {
        // Starts timing only when no earlier measurement is open.
        if (bufferAnalytics == null) {
            bufferAnalytics = EventTracker.createTimingTracker(getActivity());
        }
    }

    private void endInitialBuffer() {
        // Sends at most once per tracker, then clears it.
        if (bufferAnalytics != null) {
            bufferAnalytics.sendTiming("playback", "initial-buffer-duration", camera.uuid);
            bufferAnalytics = null;
        }

    }

    /**
     * Track how long a playback session is.
     */
    private void startPlaybackAnalytics() {
        // Starts timing only when no earlier session is open.
        if (playbackAnalytics == null) {
            playbackAnalytics = EventTracker.createTimingTracker(getActivity());
        }
    }

    private void endPlaybackAnalytics() {
        // Sends nothing unless a session was being timed, including the two counts.
        if (playbackAnalytics != null) {
            playbackAnalytics.sendTiming("playback", "playback-duration", camera.uuid);
            playbackAnalytics = null;
            EventTracker.sendEvent("playback", "buffer-count", camera.uuid, (long) bufferCount);
            EventTracker.sendEvent("playback", "prune-count", camera.uuid, (long) pruneCount);
        }
    }

    /*
     * Set the original start time
     */
    public final void setPlayStartTime(double fseconds) {
        // Only stores the time; playback does not restart until startPlayback runs.
        playStartTime = fseconds;
    }

    /**
     * Refresh the camera after a purchase activity.
     */
    private void reloadAfterPurchase() {
        // The activity is the request tag, and OwnedCameraCallback receives the reloaded camera.
        WelrotiaApi.getCamera(getActivity(), camera.uuid, new OwnedCameraCallback(this));
    }

    /*
     * Update the top margin of the status container
     */
    private void setToolbarTopMargin(int topMargin) {
        // Before the view exists the margin is kept for onCreateView to apply.
        if (statusContainer == null || statusContainer.getLayoutParams() == null) {
            statusTopMargin = topMargin;
            return;
        }

        ViewGroup.LayoutParams params = statusContainer.getLayoutParams();
        // Only margin-capable layout params can take the top margin; other types are left alone.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            statusContainer.requestLayout();
        }
    }

    private void showSnapshot() {
        // The snapshot returns only while the stream is not connected and a cached image exists.
        if (!isConnected() && snapshotView != null) {
            snapshotView.setVisibility(View.VISIBLE);
        }
    }

}
