/*
 * Shows a camera's cuepoints in a sticky-header list, with a category filter drawer, a CVR banner
 * header and thumbnail clips. onCreate reads the camera from the arguments and reuses or creates
 * the per-camera CuepointManager kept in DeviceDataCenter. onCreateView builds the drawer, banner
 * and list and subscribes to the helper's streams, whose emissions reach small observer and
 * callback classes that call back into fields here. Filter counts drive the subtitle and
 * filterEnabled, which with ownership and CVR status decides the banner. Results for request codes
 * 1 and 2 reload the camera after a purchase or save a category's alert settings.
 */
package com.welrotia.android.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.welrotia.android.FragmentHostActivity;
import com.welrotia.android.HostedFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.CuepointManager;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.imagecache.DrawableCache;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.Cuepoint;
import com.welrotia.android.api.models.CuepointCategory;
import com.welrotia.android.api.models.DeviceDataCenter;
import com.welrotia.android.ui.widget.DCStickyListHeadersView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CuepointListFragment extends HostedFragment {
    /**
     * Static, so it is shared by every instance; onDestroy() clears all of its callbacks, not just this
     * fragment's.
     */
    static Handler handler = new Handler();
    static final String TAG = CuepointListFragment.class.getSimpleName();
    /**
     * Kept across view recreation; onCreateView creates it only when it is null.
     */
    public CuepointListAdapter adapter;
    /**
     * Read from the arguments in onCreate and replaced by CameraCallback after a reload; banner,
     * clip and category code all read it.
     */
    Camera camera;
    /**
     * Last value supplied to onScrollStateChanged.
     */
    int scrollState;
    /**
     * Set by updateCvrBannerVisibility; ItemClickListener reads it to decide whether position 0 is
     * a banner tap.
     */
    boolean showCvrBanner;
    /**
     * Shared per camera uuid through DeviceDataCenter, so a later fragment for the same camera
     * reuses this instance.
     */
    CuepointManager cuepointHelper;
    private DCStickyListHeadersView listView;
    private TextView emptyView;
    private View cvrBannerView;
    /**
     * Clip keys of the cuepoints handed to the category screen; clearPendingCuepoints evicts them
     * from DrawableCache.
     */
    Set<String> pendingCuepointKeys;
    private DrawerLayout drawerLayout;
    CategoryListAdapter categoryAdapter;
    /**
     * Last empty state applied; while true the filter menu item is not added and the drawer is
     * locked closed.
     */
    private boolean noCuepoints;
    private View filteredAllView;
    /**
     * Set only by updateSubtitle and false until it first runs, so the CVR banner stays hidden
     * until categories have been counted.
     */
    private boolean filterEnabled;
    /**
     * Null until onCreateView finishes; onInsetsChanged checks for that.
     */
    private View rootView;

    /**
     * The camera goes into the argument bundle as a Serializable, so onCreate can read it back,
     * also after the fragment is recreated.
     */
    public static CuepointListFragment newInstance(Camera camera) {
        Bundle fragmentParams = new Bundle();
        fragmentParams.putSerializable("camera", camera);

        CuepointListFragment fragment = new CuepointListFragment();
        fragment.setArguments(fragmentParams);
        fragment.setTransitionAnimations();
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        camera = (Camera)getArguments().getSerializable("camera");

        // Kept if already set, so keys that this instance collected earlier survive another
        // onCreate.
        if (pendingCuepointKeys == null) {
            pendingCuepointKeys = new HashSet<>();
        }

        // Looked up by camera uuid; only a newly created helper is loaded and registered, so an
        // existing one keeps its loaded state.
        cuepointHelper = DeviceDataCenter.getInstance().getCuepointHelper(camera.uuid);
        if (cuepointHelper == null) {
            cuepointHelper = new CuepointManager(getActivity(), camera);
            cuepointHelper.load();
            DeviceDataCenter.getInstance().setCuepointHelper(camera.uuid, cuepointHelper);
        }

        // LoadingObserver posts each change to the fragment's view and drops it while there is no
        // view.
        cuepointHelper.loadingSubject.subscribe(new LoadingObserver(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drop anything still queued on the shared handler
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // listView is assigned by now because onCreateView runs before onActivityCreated.
        listView.setOnScrollListener(new ScrollListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cuepointlist, container, false);
        listView = (DCStickyListHeadersView)rootView.findViewById(android.R.id.list);
        listView.setFastScrollEnabled(true);
        emptyView = (TextView)rootView.findViewById(android.R.id.empty);

        // The drawer and category adapter must exist before the setEmptyState call below, which
        // sets the drawer's lock mode.
        setupDrawer(rootView);

        // Add the CVR banner as a list header before the adapter is set
        cvrBannerView = buildCvrBanner();
        // The banner is wrapped in a FrameLayout header, so hiding it with GONE still leaves the
        // header at list position 0.
        FrameLayout header = new FrameLayout(getActivity());
        header.addView(cvrBannerView);

        listView.addHeaderView(header);
        // On the first build filterEnabled is still false, so the banner starts hidden.
        updateCvrBannerVisibility();

        if (adapter == null) adapter = new CuepointListAdapter(this, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));

        this.rootView = rootView;

        // Every emitted list switches the empty state on or off.
        cuepointHelper.cuepointsOutput.subscribe(new CuepointsLoadedObserver(this));
        // Sets an initial empty state from whatever the adapter already holds, before any list is
        // emitted.
        setEmptyState(listView.getAdapter().getCount() == 0);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Pairs with onPause(), which releases the helper after cancelling requests tagged with this
        // fragment.
        cuepointHelper.restartPolling();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancels requests tagged with this fragment, such as the notification and category calls
        // made in onActivityResult.
        WelrotiaApi.cancelRequests(this);
        cuepointHelper.release();
    }

    @Override
    public final boolean isActionBarOverlaid() {
        return true;
    }

    @Override
    public final boolean isStatusBarOverlaid() {
        return true;
    }

    @Override
    public final void onInsetsChanged(int topMargin, int bottomMargin) {
        super.onInsetsChanged(topMargin, bottomMargin);
        // The top margin becomes the sum of both values; 24 and 56 give 80.
        if (rootView != null && rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)rootView.getLayoutParams()).topMargin = topMargin + bottomMargin;
        }
    }

    private View buildCvrBanner() {
        View rootView = View.inflate(getActivity(), R.layout.trial_message_list_item, null);
        TextView textView = (TextView)rootView.findViewById(R.id.trial_message_text);
        Drawable icon = null;
        String template = null;
        // Statuses 3 and 5 use the warning background and white icon, and 2 and 4 use the trial
        // background with the days left. 3 and 2 use the add text, while 5 and 4 use the renew
        // text. Any other status leaves the text and icon unset.
        switch (camera.getCVRStatus()) {
            case 3:
                rootView.setBackgroundColor(getResources().getColor(R.color.warning_bg));
                template = String.format(getString(R.string.add_cloud_recording_warning), getString(R.string.add_cloud_recording));
                icon = getResources().getDrawable(R.drawable.cvr_icon_white);
                break;
            case 2:
                rootView.setBackgroundColor(getResources().getColor(R.color.trial_msg_item_bg));
                template = String.format(getString(R.string.add_cloud_recording_days_left), camera.trial_days_left, getString(R.string.add_cloud_recording));
                icon = getResources().getDrawable(R.drawable.cvr_icon);
                break;
            case 5:
                rootView.setBackgroundColor(getResources().getColor(R.color.warning_bg));
                template = String.format(getString(R.string.add_cloud_recording_warning), getString(R.string.renew_cloud_recording));
                icon = getResources().getDrawable(R.drawable.cvr_icon_white);
                break;
            case 4:
                rootView.setBackgroundColor(getResources().getColor(R.color.trial_msg_item_bg));
                template = String.format(getString(R.string.add_cloud_recording_days_left), camera.trial_days_left, getString(R.string.renew_cloud_recording));
                icon = getResources().getDrawable(R.drawable.cvr_icon);
                break;
            default:
                break;
        }
        if (template != null) {
            // The formatted string is parsed as HTML so that markup in the string resources is
            // rendered.
            Spanned span = Html.fromHtml(template);
            textView.setText(span);
        }
        if (icon != null) {
            // Places the icon above the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        return rootView;
    }

    private void reloadCamera() {
        // The reply goes to CameraCallback, which swaps in the new camera, refreshes the banner
        // and redraws the list.
        WelrotiaApi.getCamera(getActivity(), camera.uuid, new CameraCallback(this));
    }

    final void updateCvrBannerVisibility() {
        int cvrStatus = camera.getCVRStatus();
        // Example: an owned camera with filtering enabled and status 2 shows the banner; status 0
        // or 1, an unowned camera, or all categories hidden hides it.
        showCvrBanner = filterEnabled && camera.is_owned && (cvrStatus != 0 && cvrStatus != 1);
        cvrBannerView.setVisibility(showCvrBanner ? View.VISIBLE : View.GONE);
    }

    /**
     * Load video clip from server, cache it, and display in view.
     */
    public static Request loadClip(Object tag, Camera camera, Cuepoint cuepoint, ImageView thumbnail, boolean ignoreCache) {
        String key = clipKey(camera, cuepoint);
        String cacheKey = clipCacheKey(camera, cuepoint);

        // Initialises the cache before the static load reads from it.
        EventThumbnailCache.initCache();
        byte[] bytes = EventThumbnailCache.load(cacheKey);
        // Non-empty bytes are shown from the cache. Null bytes (never requested) or ignoreCache
        // start a request. An empty array, the placeholder of an earlier request, returns null
        // without a request.
        if (bytes != null && bytes.length > 0) {
            showClip(bytes, thumbnail, cuepoint, key);
        } else if (bytes == null || ignoreCache) {
            // The empty placeholder marks the clip as requested, so later calls for the same key
            // skip it until ClipCallback stores the bytes or removes the entry.
            EventThumbnailCache.initCache().store(cacheKey, new byte[0]);

            int height = thumbnail.getLayoutParams().height;
            return camera.getClip(tag, cuepoint.getId(), null, height, new ClipCallback(cacheKey, thumbnail, cuepoint, key, camera));
        }
        return null;
    }

    public static String clipKey(Camera camera, Cuepoint cuepoint) {
        // The uuid with the cuepoint id appended names the clip for frames and DrawableCache;
        // clipCacheKey adds "clip" for the byte cache.
        return camera.uuid + cuepoint.getId();
    }

    public static String clipCacheKey(Camera camera, Cuepoint cuepoint) {
        return camera.uuid + cuepoint.getId() + "clip";
    }

    public final Camera getCamera() {
        return camera;
    }

    static void showClip(byte[] bytes, ImageView view, Cuepoint cuepoint, String key) {
        // Draws only if the view is still tagged with this cuepoint, so a recycled view now
        // showing another cuepoint is left alone.
        if (cuepoint.equals(view.getTag())) {
            new ClipFrameLoadTask(key, cuepoint, view).execute(bytes);
        }
    }

    /**
     * Emits the start time of a tapped cuepoint; ItemClickListener pushes it just before leaving
     * the fragment.
     */
    public rx.subjects.PublishSubject<Double> itemClickSubject = rx.subjects.PublishSubject.create();

    @Override
    public final String getTitle() {
        return getString(R.string.show_events);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Inflates the filter menu only when cuepoints exist and it is not already present, since
        // this method can run many times.
        if (!noCuepoints && menu.findItem(R.id.menu_filter) == null) {
            getActivity().getMenuInflater().inflate(R.menu.activity_feed, menu);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                drawerLayout.openDrawer(Gravity.END);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean consumeBackPress() {
        //close the filter drawer first
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return true;
        }

        return super.consumeBackPress();
    }

    private void setupDrawer(View rootView) {
        drawerLayout = (DrawerLayout)rootView.findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(getResources().getColor(R.color.dc_activity_drawer_scrim_color));
        drawerLayout.setDrawerListener(new DrawerOpenedListener(this));

        // Shares the helper's hiddenFilter, so selections in this list and the show-all button
        // change the same set.
        categoryAdapter = new CategoryListAdapter(getActivity(), cuepointHelper.hiddenFilter, camera, new CategorySelectListener(this));

        se.emilsjolander.stickylistheaders.StickyListHeadersListView listView = (se.emilsjolander.stickylistheaders.StickyListHeadersListView)rootView.findViewById(R.id.activity_category_list);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(categoryAdapter.getItemClickListener());

        filteredAllView = rootView.findViewById(R.id.filtered_all_activity_view);
        filteredAllView.findViewById(R.id.show_all).setOnClickListener(new ShowAllClickListener(this));

        // combineLatest waits until both streams have emitted once, then recounts hidden
        // categories whenever either changes; the argument-less subscribe() starts it.
        rx.Observable.combineLatest(cuepointHelper.categoriesOutput, cuepointHelper.hiddenFilter.getSubject(), new CountSelectedFunc(this)).subscribe();
        cuepointHelper.categoriesOutput.subscribe(new CategoriesObserver(this));
    }

    void updateSubtitle(int totalCount, int filteredCount) {
        // Requires the hosting activity to be a FragmentHostActivity.
        FragmentHostActivity activity = (FragmentHostActivity)getActivity();
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();

        // With no categories, neither the subtitle nor the views change.
        if (totalCount > 0) {
            if (filteredCount == 0) {
                actionBar.setSubtitle(null);
                //no filters. Show cvr
                filteredAllView.setVisibility(View.GONE);
                setFilterEnabled(true);
                categoryAdapter.setShowAll(false);
            } else {
                // Example: 5 categories with 2 hidden put the visible and total counts, 3 and 5,
                // into the subtitle.
                actionBar.setSubtitle(String.format(getString(R.string.activity_filters_subtitle), totalCount - filteredCount, totalCount));
                if (filteredCount == totalCount) {
                    //all filtered
                    filteredAllView.setVisibility(View.VISIBLE);
                    //dont show cvr
                    setFilterEnabled(false);
                } else {
                    //some filtered
                    filteredAllView.setVisibility(View.GONE);
                    //show cvr
                    setFilterEnabled(true);
                }
                categoryAdapter.setShowAll(true);
            }
        }
    }

    public final void openCategory(CuepointCategory category) {
        Intent intent = new Intent(getActivity(), EventsCategoryActivity.class);
        intent.putExtra("camera", camera);
        intent.putExtra("cuepointCategory", category);

        final LinkedList<Cuepoint> array = new LinkedList<>();

        List<Cuepoint> cuepoints = cuepointHelper.getCuepoints();
        // Only sound and motion cuepoints are sent to the category screen.
        final List<Cuepoint.Type> allowedTypes = Arrays.asList(Cuepoint.Type.SOUND, Cuepoint.Type.MOTION, Cuepoint.Type.MOTION_SOUND);
        for (Cuepoint cuepoint : cuepoints) {
            // Cuepoints without a category are skipped, and the scan stops as soon as the sixth
            // match is added.
            if (cuepoint.category != null && cuepoint.category.id == category.id &&
                    allowedTypes.contains(cuepoint.getType())) {
                // Recorded so that clearPendingCuepoints can later evict these entries from
                // DrawableCache.
                pendingCuepointKeys.add(CuepointListFragment.clipKey(camera, cuepoint));
                array.add(cuepoint);
            }
            //collect at most 6 events
            if (array.size() >= 6) {
                break;
            }
        }

        intent.putExtra("cuepoints", array);
        // Request code 2 is handled in onActivityResult to save the category's alert settings.
        startActivityForResult(intent, 2);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Code 1 comes from the banner tap in ItemClickListener; the camera is reloaded only when
        // the result reports a purchase.
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            EventTracker.sendEvent("dvr", "show-cvr-upgrade-feed-warning", null, null);
            if (intent.getBooleanExtra("purchased", false)) {
                reloadCamera();
            }
        } else if (2 == requestCode && resultCode == Activity.RESULT_OK) {
            // The category screen returns the edited category; if it is absent, nothing is saved.
            CuepointCategory category = (CuepointCategory)intent.getSerializableExtra("cuepointCategory");
            if (category != null) {
                // Loud-noise categories only change the sound setting, with no callback. Other
                // categories update the motion notification and the category itself, and each
                // reply triggers a category refetch.
                if (category.isLoudNoise()) {
                    camera.setCameraSoundNotification(this, category.isAlerting(), null);
                } else {
                    camera.setCameraMotionNotification(this, category.isAlerting(), category.id, new CameraPropertiesCallback(this));
                    camera.updateCuepointCategory(this, category, new CategoriesUpdateCallback(this));
                }
            }
        }
    }

    /**
     * Evicts each key that openCategory recorded from DrawableCache.
     */
    public final void clearPendingCuepoints() {
        for (String key : pendingCuepointKeys) {
            DrawableCache.initCache().evict(key);
        }
    }

    /**
     * Show the empty state (text) if there are no cuepoints in this list, show the list if there are cuepoints
     *
     * @param empty When true, no cuepoints are present
     */
    void setEmptyState(boolean empty) {
        // Skipped while detached, because the menu invalidation needs the activity.
        if (getActivity() != null) {
            //the options menu depends on the empty state
            if (empty != noCuepoints) {
                noCuepoints = empty;
                android.support.v4.app.ActivityCompat.invalidateOptionsMenu(getActivity());
            }
            // Keeps the drawer locked closed while there are no cuepoints, matching the absent
            // filter menu item.
            drawerLayout.setDrawerLockMode(noCuepoints ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);

            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            emptyView.setText(R.string.activity_no_cue_points);
        }
    }

    /**
     * Only stores the flag; the banner changes on the next updateCvrBannerVisibility call.
     */
    private void setFilterEnabled(boolean enable) {
        this.filterEnabled = enable;
    }
}
