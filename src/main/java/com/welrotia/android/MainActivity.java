/*
 * Hosts the drawer navigation. The side list shows drawerItems through DrawerMenuAdapter, and each
 * drawer screen opens as a fragment on a cleared back stack, so back-stack depth decides between
 * the drawer indicator and the Up arrow. onCreate builds the drawer, and on a fresh start only it
 * opens the root screen and handles the launch intent; it then reloads the user. Later intents go
 * through the same handleIntent.
 */
package com.welrotia.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.gcm.GcmRegistrar;
import com.welrotia.android.setup.CameraSetupFragment;
import com.welrotia.android.tour.WelcomeActivity;
import com.welrotia.android.wwn.ConnectWithNestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launcher. A logged-out user is sent to WelcomeActivity; otherwise the drawer screens are hosted
 * here with My cameras as the root, and Back at the root leaves the app.
 */
public class MainActivity extends FragmentHostActivity implements SetupListener, Refreshable
{
    /**
     * Request code that ties the Nest connect launch in selectDrawerItem to its result in
     * onActivityResult.
     */
    private static final int REQUEST_WWN_CONNECT = 2;

    /**
     * Drawer rows; UserSubscriber adds or removes WWN_CONNECT once the user is loaded.
     */
    final List<EDrawerMenuListItem> drawerItems = new ArrayList<EDrawerMenuListItem>(Arrays.asList(
            EDrawerMenuListItem.MY_CAMERAS, EDrawerMenuListItem.FEATURED_CAMERAS,
            EDrawerMenuListItem.SETTINGS));
    DrawerLayout drawerLayout;
    ListView sideMenuList;
    DrawerMenuAdapter sideMenuAdapter;
    /**
     * Row tapped while the drawer closes; -1 means no pending choice.
     */
    int selectedPosition = -1;
    /**
     * Stays null when onCreate leaves early for a logged-out user, which is why the lifecycle
     * callbacks check it for null.
     */
    private DrawerToggle drawerToggle;

    /**
     * Each row carries the string and drawable resource ids that the drawer adapter shows.
     */
    enum EDrawerMenuListItem
    {
        MY_CAMERAS(R.string.home, R.drawable.ic_drawer_my_cameras),
        FEATURED_CAMERAS(R.string.show_featured_cameras, R.drawable.ic_drawer_featured),
        SETTINGS(R.string.account_settings, R.drawable.ic_drawer_settings),
        /**
         * Not in the initial list; choosing it starts an activity instead of replacing the
         * fragment stack.
         */
        WWN_CONNECT(R.string.wwn, R.drawable.ic_drawer_wwn);

        private final int titleRes;
        private final int iconRes;

        EDrawerMenuListItem(int titleRes, int iconRes)
        {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        int getTitleRes()
        {
            return titleRes;
        }

        int getIconRes()
        {
            return iconRes;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so a logged-out launch inflates nothing and the drawer
        // fields stay null; finish keeps Back from returning here.
        if (!AppPreferences.isLoggedIn())
        {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        sideMenuList = (ListView) findViewById(R.id.side_menu);
        sideMenuAdapter = new DrawerMenuAdapter(this);
        sideMenuList.setAdapter(sideMenuAdapter);
        sideMenuList.setOnItemClickListener(new DrawerMenuItemClickListener(this));
        drawerToggle = new DrawerToggle(this, this, drawerLayout);
        drawerLayout.setDrawerListener(drawerToggle);
        // At the root the home button works the drawer; on deeper screens it acts as Up.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // On recreation the fragment manager restores the back stack itself, so opening My cameras
        // again would stack a duplicate and the launch intent would be handled twice.
        if (savedInstanceState == null)
        {
            selectDrawerItem(EDrawerMenuListItem.MY_CAMERAS);
            handleIntent(getIntent());
        }

        AppUtils.requestAppModal(this, new AppModalCallback(this));
        // Runs on every creation, recreations included, so the WWN_CONNECT row follows the freshly
        // loaded user.
        refresh();
        GcmRegistrar.register(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Later getIntent calls then see the newest intent rather than the launch one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        if (drawerToggle != null)
            drawerToggle.onConfigurationChanged(config);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The drawer indicator shows only at the root; deeper screens get the Up arrow.
        if (drawerToggle != null)
            drawerToggle.setDrawerIndicatorEnabled(isAtRoot());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // At the root, home taps toggle the drawer; elsewhere, or when the toggle does not consume
        // the item, FragmentHostActivity handles it.
        if (isAtRoot() && drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // An open drawer is closed first; at the root the activity finishes rather than popping
        // the root screen and leaving an empty host.
        if (drawerLayout.isDrawerOpen(sideMenuList))
            drawerLayout.closeDrawer(sideMenuList);
        else if (isAtRoot())
            finish();
        else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed connect leaves the drawer rows as they were.
        if (requestCode == REQUEST_WWN_CONNECT && resultCode == Activity.RESULT_OK)
            refresh();
    }

    @Override
    protected void onDestroy()
    {
        AppUtils.cancelRequests(this);
        super.onDestroy();
    }

    /**
     * Reloads the user, which updates the WWN_CONNECT row.
     */
    @Override
    public void refresh()
    {
        WelrotiaApi.getCurrentUser(this, new UserSubscriber(this));
    }

    @Override
    public void onSetupClicked()
    {
        openFragment(new CameraSetupFragment());
    }

    /**
     * Each drawer screen replaces the whole back stack and becomes the new root.
     */
    void selectDrawerItem(EDrawerMenuListItem item)
    {
        // The back stack is left untouched; the result comes back through onActivityResult with
        // REQUEST_WWN_CONNECT.
        if (item == EDrawerMenuListItem.WWN_CONNECT)
        {
            startActivityForResult(new Intent(this, ConnectWithNestActivity.class), REQUEST_WWN_CONNECT);
            return;
        }
        // Pops every entry at once and synchronously, so the fragment opened next is the only
        // entry and isAtRoot holds.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (item == EDrawerMenuListItem.FEATURED_CAMERAS)
            openFragment(new FeaturedCamerasFragment());
        else if (item == EDrawerMenuListItem.SETTINGS)
            openFragment(new SettingsFragment());
        else
            openFragment(new MyCamerasFragment());
    }

    private boolean isAtRoot()
    {
        // A count of 0 happens before the root screen is added, and 1 is the root itself; Settings
        // followed by account information gives 2, so the Up arrow shows.
        return getSupportFragmentManager().getBackStackEntryCount() <= 1;
    }

    /**
     * Handles the Nest-app redirect of the migration notification, the set-up flag sent after
     * sign-up, and alert links of the form welrotia://cameras/UUID[/time/SECONDS].
     */
    private void handleIntent(Intent intent)
    {
        // When the intent is redirected, this activity is closed and nothing else in the intent is
        // handled.
        if (AppUtils.redirectIfNeeded(this, intent))
        {
            finish();
            return;
        }
        if (intent.getBooleanExtra("set_up_new_cam", false))
            onSetupClicked();

        Uri data = intent.getData();
        // The empty-path check keeps a bare cameras link from reaching path.get(0).
        if (data != null && "cameras".equals(data.getHost()) && !data.getPathSegments().isEmpty())
        {
            List<String> path = data.getPathSegments();
            // For cameras/abc/time/1400 the segments are [abc, time, 1400], so camera abc loads
            // with start time 1400.0. A non-numeric third segment makes parseDouble throw, and
            // cameras/abc/time goes to CameraSubscriber.
            if (path.size() >= 3 && "time".equals(path.get(1)))
                WelrotiaApi.getCamera(this, path.get(0),
                        new OwnedCameraSubscriber(this, Double.parseDouble(path.get(2))));
            else
                WelrotiaApi.getCamera(this, path.get(0), new CameraSubscriber(this));
        }
    }
}
