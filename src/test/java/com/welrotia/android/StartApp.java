/*
 * Drives the app end to end inside one JUnit method: start() brings up StubServer and
 * CameraStreamServer, prepares the phone, launches the launcher activity and then alternates
 * act(step) with show(). The back stack of ActivityControllers is the shared state: launch and
 * close keep Android's lifecycle order on it, and top() and dialog() always read its head. show()
 * first calls settle(), which runs the main looper in rounds, draws frames, starts queued
 * services, loads web pages and follows activities started or finished meanwhile. Only then does
 * it print the screen and write its picture. Steps find their target with find, scrollTo and
 * click, searching the shown dialog instead of the activity when one is open.
 */
package com.welrotia.android;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.ble.BleDriver;
import com.welrotia.android.geofence.PlacesGeocoder;
import com.welrotia.android.playback.PacedMicrophone;
import com.welrotia.android.stream.view.CameraStreamView;
import com.welrotia.stubs.device.CameraStreamServer;
import com.welrotia.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start command, not a test: runs the app as Android starts it, on the host under Robolectric.
 * It starts the stand-in server (stubs/server) on 127.0.0.1, points the Application that the
 * manifest names at it through the "serverUrl" setting, opens the launcher activity, prints the
 * visible texts of the screen and writes its picture to target/start-0.png.
 *
 * <pre>
 * mvn -q -B test -Dtest=StartApp                          a new user: the welcome screen
 * mvn -q -B test -Dtest=StartApp -Dstart.loggedIn=true    the seeded account, logged in: main screen
 * mvn -q -B test -Dtest=StartApp -Dstart.debug=true       the debug build, a Bluetooth LE camera near
 * </pre>
 *
 * The server is seeded with StubServer.seedDemo(): account demo@welrotia.test / welrotia owning
 * "Front door" and "Backyard", and the featured camera "Harbor". -Dstart.steps="step;step;..." then
 * acts as a user would, printing and picturing each screen (target/start-1.png, ...). Steps:
 * "tap:TEXT" (a shown view with that text that takes a click, a menu item, a web page's link or a
 * notification; "tap:#ID" names a view by its id, "tap:#ID/N" the row N of a list), "hold:TARGET"
 * (a long press), "double:#ID" (a double tap), "type:HINT=TEXT" (the field with that hint, or
 * "#ID"), "swipe" (next page of a pager), "drawer" (opens the side menu), "back", "wait", "turn" (the phone
 * turned), and the phone's side: "push:CAMERA" (an alert for that camera), "leave:CAMERA" and
 * "arrive:CAMERA" (crossing the camera's geofence). While a dialog shows, steps reach it only. For
 * example "tap:Log in;type:Email=demo@welrotia.test;type:Password=welrotia;tap:Log in".
 *
 * StartApp does the part of Android and the phone: each activity on the stack goes through its
 * lifecycle (ActivityController), started services run, a web view's pages are loaded from the
 * stand-in with the app's cookies, and the phone has a location fix at home (1 Main St,
 * Springfield), a geocoder, a microphone and, in the debug build, Bluetooth LE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi", shadows = PlacesGeocoder.class)
public class StartApp {
    /**
     * The back stack, top at the head: launch pushes, close pops, and top() peeks, so top() fails
     * when the stack is empty.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request code each activity on the stack was started with (-1 without a result). */
    private final Map<ActivityController<? extends Activity>, Integer> requests = new HashMap<>();
    /** The page that each web view asked for last, and the address and body of the page it shows. */
    private final Map<WebView, String> asked = new HashMap<>();
    /**
     * Index 0 is the address the page finally came from after redirects, which links() resolves
     * relative hrefs against; index 1 is the raw HTML body.
     */
    private final Map<WebView, String[]> pages = new HashMap<>();
    /**
     * Each posted notification is printed on the first screen it appears on and not again, because
     * show() prints it only when this set's add returns true.
     */
    private final Set<Notification> printed = new HashSet<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set first thing in start(); browse() fetches every page from its base URL, and camera()
     * looks up titles in it.
     */
    private StubServer server;
    /**
     * Index of the next picture: the launch screen is start-0.png, and each later show() takes the
     * next number.
     */
    private int screen;
    /**
     * The startId handed to startCommand, counted across all services, so the first service start
     * gets 1.
     */
    private int services;
    /**
     * Toasts already reported; show() prints only the latest one when the count has grown, so of
     * two toasts shown between screens only the second is printed.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        // The app's own schedulers: the events poll runs every 15 s of real time, not on the tests' clock.
        System.clearProperty("rxjava.plugin.RxJavaDefaultSchedulers.implementation");
        // The server must be up before its URL is written to the preferences and before anything
        // is seeded into it.
        server = StubServer.start();
        CameraStreamServer cameras = CameraStreamServer.start("127.0.0.1");
        // The host has no H.264 decoder: each unit passes through as a frame.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        try {
            // commit() writes synchronously, so the URL is stored before the launcher activity or
            // the Application reads the preferences.
            app.getSharedPreferences("DevicePreferences", 0).edit().putString("serverUrl", server.baseUrl()).commit();
            server.seedDemo();
            // The phone is prepared before the first launch, so the first activity already sees
            // the location fix, the microphone and, in the debug build, Bluetooth LE.
            phone();
            if (Boolean.getBoolean("start.loggedIn")) {
                ApiStandIn.logIn("demo@welrotia.test", "welrotia"); // a log-in made in an earlier run
            }
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // -1: the launcher activity is started without asking for a result, so close() never
            // delivers one to anything beneath it.
            launch(launcher, -1);
            // The first screen is printed and pictured before any step runs.
            show();
            String steps = System.getProperty("start.steps", "");
            // Splitting an empty string would still give one empty element, which act() would
            // reject as an unknown step, so an unset property yields no steps at all.
            for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
                System.out.println("> " + step);
                // trim() lets steps be written with spaces around the semicolons.
                act(step.trim());
                show();
            }
        } finally {
            // The finally block stops both servers even when a step fails with an AssertionError.
            cameras.stop();
            server.stop();
        }
    }

    /**
     * The phone around the app: a location fix at the seeded home and a geocoder that knows it and
     * one more address, a microphone, and for the debug build Bluetooth LE, on, with the camera
     * stand-in near it (two Wi-Fi networks of its own, its record on the web API stand-in).
     */
    private void phone() {
        // Both places the geocoder can resolve; the location fix below sits at the first one's
        // coordinates.
        PlacesGeocoder.add("1 Main St", "Springfield", 37.42, -122.08);
        PlacesGeocoder.add("500 Harbor Rd", "Bayview", 37.80, -122.40);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.42);
        fix.setLongitude(-122.08);
        // The fix is stamped with the current time, the moment the run starts.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The microphone is declared as a system feature and given PacedMicrophone as its source,
        // so the app's recording can read audio.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        ShadowAudioRecord.setSource(new PacedMicrophone());
        if (Boolean.getBoolean("start.debug")) {
            // Bluetooth LE is switched on only when the start.debug property is true.
            shadowOf(BleDriver.adapter()).setEnabled(true);
            BleDriver.nearCamera(server, null);
        }
    }

    private Activity top() {
        // peek() reads the head, the most recently pushed controller, and get() returns its
        // activity.
        return stack.peek().get();
    }

    /**
     * Starts an activity of the app as Android does: one that clears the top or is single-top
     * reuses the instance on the stack, taking the intent as a new one; otherwise the new activity
     * opens over the top one, which pauses, saves its state and stops.
     */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int request) throws Exception {
        // The intent must name a component; only explicit intents of this app's own activities
        // reach launch().
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Single-top comes either from the intent's flag or from the activity's launchMode in the
        // manifest.
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        // held records whether any instance of the class is anywhere on the stack, not just at the
        // top.
        boolean held = false;
        for (ActivityController<? extends Activity> c : stack) {
            held |= c.get().getClass() == type;
        }
        // CLEAR_TOP applies only when an instance is held; otherwise the intent falls through and
        // opens a new activity as usual.
        if (held && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            boolean cleared = false;
            // Every activity above the target is finished and closed with shows false, so none of
            // them is brought back on its way out; cleared notes whether anything was removed.
            for (; top().getClass() != type; cleared = true) {
                top().finish();
                close(false);
            }
            // The reused target was stopped if anything stood above it, so it restarts; if it was
            // already on top it is only paused. Either way it receives onNewIntent and resumes.
            // For example, with the stack [Main, Detail] and an intent for Main with CLEAR_TOP and
            // SINGLE_TOP, Detail closes and Main restarts with the new intent.
            if (singleTop) {
                (cleared ? stack.peek().restart() : stack.peek().pause()).newIntent(intent).resume();
                return;
            }
            // Without single-top the held instance is finished too, and a fresh one is created in
            // its place by the code below.
            top().finish();
            close(false);
        } else if (!stack.isEmpty() && singleTop && top().getClass() == type) {
            stack.peek().pause().newIntent(intent).resume();
            return;
        }
        ActivityController<? extends Activity> beneath = stack.peek();
        if (beneath != null) {
            // The activity beneath pauses before the new one is created, as on a device: pause the
            // old, create and resume the new, then save and stop the old.
            beneath.pause();
        }
        // setup() takes the new activity through create, start, resume and visible.
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent).setup();
        // Every controller on the stack gets an entry here, which close() relies on when it
        // removes the request code.
        requests.put(opened, request);
        if (beneath != null) {
            // State is saved and the old activity stopped only after the new one shows.
            beneath.saveInstanceState(new Bundle()).stop();
        }
        stack.push(opened);
    }

    /**
     * Takes the finished top activity off the stack; the one beneath gets its result (when it asked
     * for one) and, when it shows again, restarts and resumes.
     */
    private void close(boolean shows) {
        // The finished activity pauses first; it is stopped and destroyed only after the one
        // beneath has taken its place.
        ActivityController<? extends Activity> done = stack.pop();
        done.pause();
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.peek();
            // shows is false while launch() clears activities off the top, so the activities
            // passed over are not restarted in between.
            if (shows) {
                back.restart();
            }
            // remove() returns the request code stored by launch(); 0 or more means the activity
            // was started for a result. The result is delivered after the restart and before the
            // resume, the order a device uses for onActivityResult.
            if (requests.remove(done) >= 0) {
                shadowOf(back.get()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            }
            if (shows) {
                back.resume();
            }
        }
        // stop and destroy come last, once the one beneath has resumed.
        done.stop().destroy();
    }

    /** Runs the main looper for a while of real time, letting replies arrive, and follows activity changes. */
    private void settle() throws Exception {
        // At most 30 rounds. Besides pump(), each round moves the looper's clock by 3 × 17 + 250 =
        // 301 ms, so a full settle advances it by 30 × 301 = 9030 ms plus whatever pump() runs.
        for (int round = 0; round < 30; round++) {
            pump(100);
            Activity top = top();
            // Frames of 17 ms; drawing runs the animations that advance in computeScroll (drawer, pager).
            View decor = top.getWindow().getDecorView();
            // The surface is handed out before drawing, so a player's texture view has one by the
            // time its frames are drawn.
            giveSurface(decor);
            // Math.max(1, …) keeps the size positive, because createBitmap rejects a width or
            // height of 0, which the decor has before its first layout.
            Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 3; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(17));
                decor.draw(frame);
            }
            // The device's clock runs on while the user looks: the Bluetooth LE exchange polls each second.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            // Services started during this round are created and run here, after the looper has
            // been idled.
            runServices();
            // asked.put returns the previously recorded address, so a web view's page is fetched
            // only when its last loaded URL has changed. browse gets navigation false because the
            // app's own loadUrl is not offered to shouldOverrideUrlLoading.
            for (View view : all(decor, WebView.class, new ArrayList<>())) {
                String url = shadowOf((WebView) view).getLastLoadedUrl();
                if (url != null && !url.equals(asked.put((WebView) view, url))) {
                    browse((WebView) view, url, false);
                }
            }
            // An activity started by the top one is followed here.
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                // The same start is also taken off the plain queue of started activities.
                shadowOf(top).getNextStartedActivity();
                // An intent without a component is only reported and not followed, and an explicit
                // intent for another package is ignored.
                if (next.intent.getComponent() == null) {
                    System.out.println("  (hands over to another app: " + next.intent.getAction() + " " + next.intent.getData() + ")");
                } else if (next.intent.getComponent().getPackageName().equals(top.getPackageName())) {
                    launch(next.intent, next.requestCode);
                }
                // After a launch the next round looks at the new top, rather than checking the old
                // one for finishing.
                continue;
            }
            // A finishing top with an activity beneath is closed with shows true, so the one
            // beneath restarts, gets its result and resumes.
            if (top.isFinishing() && stack.size() > 1) {
                close(true);
            } else if (top.isFinishing()) {
                // When the last activity is finishing, settling stops at once; show() then marks
                // the screen "(finished)".
                return;
            }
        }
    }

    /** The services the app started, each created and given its start command, as Android does. */
    @SuppressWarnings("unchecked")
    private void runServices() throws ClassNotFoundException {
        // The loop drains the whole queue, and every start builds a new service instance, which is
        // created and then given a start command with flags 0.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, ++services);
        }
    }

    /**
     * What a WebView does with a page: a navigation is offered to the app's client first, then the
     * page is fetched from the stand-in (whatever host the address names) with the app's cookies,
     * each redirect offered to the client again, and the client hears when the page has loaded.
     */
    private void browse(WebView view, String url, boolean navigation) throws IOException {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // At most 10 hops; a chain of more redirects than that returns without storing any page.
        for (int hop = 0; hop < 10; hop++) {
            // Only the first hop depends on navigation; setting it to true afterwards offers every
            // redirect to the client.
            if (navigation && client != null && client.shouldOverrideUrlLoading(view, url)) {
                return;
            }
            navigation = true;
            URL at = new URL(url);
            // The host of the address is ignored: an address whose file part is "/help?x=1" is
            // fetched as the server's base URL followed by "/help?x=1".
            HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + at.getFile()).openConnection();
            // Redirects are followed by hand, so each hop passes through the client check and gets
            // its own cookies.
            page.setInstanceFollowRedirects(false);
            // Cookies are looked up under the page's own address, not the server's, so cookies the
            // app set for that host are sent.
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                page.setRequestProperty("Cookie", cookies);
            }
            if (page.getResponseCode() / 100 == 3) {
                // A relative Location is resolved against the current address before the next hop.
                url = new URL(at, page.getHeaderField("Location")).toString();
                continue;
            }
            // A status of 400 or more still yields a page: its body is read from the error stream.
            try (InputStream in = page.getResponseCode() < 400 ? page.getInputStream() : page.getErrorStream()) {
                // The stored address is the final one, after all redirects.
                pages.put(view, new String[] {url, new String(in.readAllBytes(), StandardCharsets.UTF_8)});
            }
            // The client hears onPageStarted and then onPageFinished, with no favicon, only once
            // the body has been stored.
            if (client != null) {
                client.onPageStarted(view, url, null);
                client.onPageFinished(view, url);
            }
            return;
        }
    }

    /** The links of the page a web view shows: their texts and addresses. */
    private Map<String, String> links(WebView view) throws IOException {
        Map<String, String> links = new LinkedHashMap<>();
        String[] page = pages.get(view);
        // Only anchors written exactly as an a tag with a lone href attribute and plain text
        // inside are matched. A web view with no page yields an empty map.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(page == null ? "" : page[1]);
        while (link.find()) {
            // Keys are link texts: a repeated text keeps its first position in the map, but the
            // address of its last occurrence.
            links.put(link.group(2), new URL(new URL(page[0]), link.group(1)).toString());
        }
        return links;
    }

    /**
     * Ends the views' animations, which only a window's own drawing would run out, and drops the
     * views of a replaced screen that its exit animation still held.
     */
    private static void endAnimations(View view) {
        // Recurses through the whole tree, ending each view's animation and its group's
        // disappearing children.
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** What the compositor does on a device once a player's texture view is on screen. */
    private static void giveSurface(View view) {
        // The search stops at the first CameraStreamView and doesn't descend into it; only a
        // player whose view is a TextureView gets a surface.
        if (view instanceof CameraStreamView && ((CameraStreamView) view).getPlayer() != null
                && ((CameraStreamView) view).getPlayer().getView() instanceof TextureView) {
            TextureView texture = (TextureView) ((CameraStreamView) view).getPlayer().getView();
            // A surface is given only once, and only after a listener is registered; later rounds
            // find it set and skip.
            if (texture.getSurfaceTexture() == null && texture.getSurfaceTextureListener() != null) {
                SurfaceTexture surface = new SurfaceTexture(0);
                texture.setSurfaceTexture(surface);
                // 360 × 640 is the screen of the config qualifiers: 360 × 640 dp at mdpi, where
                // one dp is one pixel.
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 360, 640);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void pump(long millis) {
        ((ShadowPausedLooper) Shadow.extract(getMainLooper())).poll(millis);
        shadowOf(getMainLooper()).idle();
    }

    /** The dialog of the top activity that shows last, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs newest first, so the dialog opened last wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // A dialog's context may wrap the activity, for example in a themed wrapper, so the
            // wrappers are unwrapped down to the Activity.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Dialogs that have been dismissed, and dialogs owned by activities beneath the top,
            // are skipped.
            if (shown.get(i).isShowing() && owner == top()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private void show() throws Exception {
        // Everything printed afterwards reflects the settled screen, and settling may have changed
        // which activity is on top.
        settle();
        Activity top = top();
        System.out.println("== " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finished)" : "")
                + " \"" + top.getTitle() + "\"");
        for (String text : texts(top.getWindow().getDecorView(), new ArrayList<>(), false)) {
            System.out.println("  " + text);
        }
        // Only the visible items of the options menu are listed.
        Menu menu = shadowOf(top).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                System.out.println("  [menu] " + menu.getItem(i).getTitle());
            }
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  [dialog]");
            for (String text : texts(dialog.getWindow().getDecorView(), new ArrayList<>(), false)) {
                System.out.println("    " + text);
            }
        }
        for (Notification posted : notifications()) {
            if (printed.add(posted)) {
                System.out.println("  [notification] " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
        }
        // screen++ uses the current number and then advances it, so files run start-0.png,
        // start-1.png and on.
        File png = new File("target", "start-" + screen++ + ".png");
        png.getParentFile().mkdirs();
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Animations are ended before drawing, so the picture shows where the views end up.
        endAnimations(decor);
        decor.draw(canvas);
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            // The screen is dimmed with black at alpha 0x99 (153/255, about 60%), with the dialog
            // drawn centred over it.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            // For example, a 360 × 640 decor and a 300 × 200 dialog shift the canvas by (30, 220).
            canvas.translate((decor.getWidth() - box.getWidth()) / 2f, (decor.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getAbsolutePath());
    }

    /**
     * Whether the view shows: on screen, or for a row of a list, at least not hidden within its row.
     * A web view counts as shown with its page, which the host doesn't lay out.
     */
    private static boolean shows(View view, boolean row) {
        // With row true only the view's own visibility counts, because a row built by the adapter
        // is not in the window. texts and find stop at a hidden view, so anything inside a hidden
        // part of a row is skipped too.
        return row ? view.getVisibility() == View.VISIBLE
                : view.isShown() && (view.getGlobalVisibleRect(new Rect()) || view instanceof WebView);
    }

    private static String checked(View view) {
        // Adds " (on)" or " (off)" for checkable views, and nothing for other views.
        return view instanceof Checkable ? ((Checkable) view).isChecked() ? " (on)" : " (off)" : "";
    }

    /** The view's id as written in the layouts ("#name"), or null. */
    private static String id(View view) {
        try {
            // An id with no entry in the resources throws NotFoundException and gives null, as
            // does NO_ID.
            return view.getId() == View.NO_ID ? null : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * The texts and hints of the views on screen, in layout order, every row of a list, the ids of
     * the views that take a click without a text, and the page of a web view with its links.
     */
    private List<String> texts(View view, List<String> out, boolean row) throws IOException {
        // A view that doesn't show hides its whole subtree.
        if (!shows(view, row)) {
            return out;
        }
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        // A field with text is prefixed with its hint, or its id when it has no hint. Runs of
        // whitespace around a newline become one space, so "Front door\n  Online" prints as "Front
        // door Online".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((view instanceof EditText ? "[" + (hint != null ? hint : id(view)) + "] " : "")
                    + ((TextView) view).getText().toString().replaceAll("\\s*\n\\s*", " ") + checked(view));
        } else if (view instanceof EditText || hint != null) {
            out.add("[" + (hint != null ? hint : id(view)) + "]");
        } else if (view instanceof WebView && pages.containsKey(view)) {
            out.add("[web " + pages.get(view)[0] + "] " + pages.get(view)[1].replaceAll("<a [^>]*>([^<]*)</a>", "[$1]")
                    .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        } else if (view instanceof SeekBar && id(view) != null) {
            // A seek bar with an id prints as its id, then "P of M", its progress and maximum.
            out.add(id(view) + " " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax());
        } else if (view.isClickable() && id(view) != null && !(view instanceof ViewGroup)) {
            out.add(id(view) + checked(view));
        }
        // Every row of the adapter is listed: the row's laid-out child when it is on screen,
        // otherwise a fresh view built by getView. getChildAt returns null past the last shown
        // row, which also falls back to getView.
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View shown = i >= list.getFirstVisiblePosition() ? list.getChildAt(i - list.getFirstVisiblePosition()) : null;
                texts(shown != null ? shown : list.getAdapter().getView(i, null, list), out, true);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out, row);
            }
        }
        return out;
    }

    private void act(String step) throws Exception {
        Activity top = top();
        Dialog dialog = dialog();
        // While a dialog shows, every lookup searches the dialog's window instead of the
        // activity's.
        View root = dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        if (step.startsWith("tap:") || step.startsWith("hold:") || step.startsWith("double:")) {
            String name = step.substring(step.indexOf(':') + 1);
            // "#ID/N": the row N (from 0) of the list with that id, for rows without a text.
            String[] row = name.split("/", 2);
            View target = find(root, row[0], false, false);
            // The row is selected and the looper idled so the list lays it out; its child index is
            // the row minus the first visible position, so row 5 with row 3 first visible is child
            // 2.
            if (target instanceof AbsListView && row.length == 2) {
                ((AbsListView) target).setSelection(Integer.parseInt(row[1]));
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                target = ((AbsListView) target).getChildAt(Integer.parseInt(row[1]) - ((AbsListView) target).getFirstVisiblePosition());
            } else if (target == null && dialog == null && scrollTo(root, name)) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                target = find(root, name, false, false);
            }
            // Only a target named by its id gets raw touches; a view found by its text was already
            // found clickable by find.
            if (target != null && name.equals(id(target)) && !target.isClickable() && !step.startsWith("hold:")) {
                // A view that takes touches, not clicks (a seek bar, the video): a finger's tap at its centre.
                for (int tap = step.startsWith("double:") ? 2 : 1; tap > 0; tap--) {
                    long t = SystemClock.uptimeMillis();
                    // The touch lands at the centre in the view's own coordinates, with the finger
                    // lifted 50 ms after it went down.
                    float x = target.getWidth() / 2f, y = target.getHeight() / 2f;
                    target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            } else if (target != null) {
                click(target, true, step.startsWith("hold:"));
            } else if (dialog != null || !pickMenuItem(top, name) && !followLink(root, name) && !openNotification(name)) {
                throw new AssertionError("nothing on screen reads " + name);
            }
        } else if (step.startsWith("type:")) {
            // Only the first "=" splits the step, so the typed text may itself contain "=".
            String[] field = step.substring(5).split("=", 2);
            // With field true, find returns only EditTexts, so the cast below holds.
            View target = find(root, field[0], true, false);
            if (target == null) {
                throw new AssertionError("no field " + field[0]);
            }
            target.requestFocus();
            ((EditText) target).setText(field[1]);
        } else if (step.equals("swipe")) {
            ViewPager pager = (ViewPager) all(root, ViewPager.class, new ArrayList<>()).get(0);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else if (step.equals("drawer")) {
            ((DrawerLayout) all(root, DrawerLayout.class, new ArrayList<>()).get(0)).openDrawer(GravityCompat.START);
        } else if (step.equals("wait")) {
            // The user only looks: the screen settles for a few more seconds.
        } else if (step.equals("turn")) {
            // The phone turned: each activity takes the new orientation, as its manifest entry says.
            boolean portrait = top.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // "+land" or "+port" is added to the current qualifiers, flipping the orientation.
            RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
            // Every activity on the stack gets the change, not only the top one.
            for (ActivityController<? extends Activity> activity : stack) {
                activity.configurationChange();
            }
        } else if (step.equals("back")) {
            if (dialog != null) {
                // Back goes to the dialog when one shows, as on a device.
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else if (step.startsWith("push:")) {
            // GCM delivers the server's alert for the camera to the logged-in user.
            StubServer.Cam camera = camera(step.substring(5));
            // The alert is dated 120 s ago, in seconds, with its peak 4 s later: at a clock of
            // 1000000 s, time is 999880 and peakTime 999884.
            double time = System.currentTimeMillis() / 1000.0 - 120;
            Bundle alert = new Bundle();
            // The alert is addressed to whichever email the app has stored.
            alert.putString("username", AppPreferences.getEmail());
            alert.putString("email", AppPreferences.getEmail());
            alert.putString("uuid", camera.uuid());
            alert.putString("tickerText", "Motion at " + step.substring(5));
            alert.putString("contentTitle", step.substring(5));
            alert.putString("contentText", "Motion detected");
            alert.putString("time", String.valueOf((long) time));
            alert.putString("peakTime", String.valueOf((long) time + 4));
            // A false return from deliverMessage ends the run with an AssertionError.
            if (!GoogleCloudMessaging.getInstance(app).deliverMessage(alert)) {
                throw new AssertionError("the app is not registered for push alerts");
            }
        } else if (step.startsWith("leave:") || step.startsWith("arrive:")) {
            String title = step.substring(step.indexOf(':') + 1);
            // The transition is keyed by the camera's uuid: leave sends EXIT and arrive sends
            // ENTER.
            if (!GeofencingApi.sendTransition(app, camera(title).uuid(), step.startsWith("leave:")
                    ? Geofence.GEOFENCE_TRANSITION_EXIT : Geofence.GEOFENCE_TRANSITION_ENTER)) {
                throw new AssertionError("no geofence of " + title + " for that transition");
            }
        } else {
            throw new AssertionError("unknown step " + step);
        }
    }

    private StubServer.Cam camera(String title) {
        // An unknown title ends the run with an AssertionError rather than returning null.
        StubServer.Cam camera = server.cameraTitled(title);
        if (camera == null) {
            throw new AssertionError("no camera " + title);
        }
        return camera;
    }

    /** The visible item of the options menu (the action bar's and its overflow's) with this title. */
    private static boolean pickMenuItem(Activity top, String title) {
        Menu menu = shadowOf(top).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The title matches without regard to case, and only an item that is both visible and
            // enabled can be picked.
            if (item.isVisible() && item.isEnabled() && title.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                // The step counts as done whether or not the activity reports that it handled the
                // item.
                return top.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item) || true;
            }
        }
        return false;
    }

    /** The link with this text on a shown web view's page, navigated to. */
    private boolean followLink(View root, String text) throws IOException {
        for (View view : all(root, WebView.class, new ArrayList<>())) {
            // Only web views that show are searched, and the text must equal a link's text
            // exactly.
            String url = view.isShown() ? links((WebView) view).get(text) : null;
            if (url != null) {
                // navigation true offers the link to the client first, as a tap on a real page
                // would.
                browse((WebView) view, url, true);
                return true;
            }
        }
        return false;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The posted notification with this title, opened as a tap in the notification shade does. */
    private boolean openNotification(String title) throws PendingIntent.CanceledException {
        for (Notification posted : notifications()) {
            // The titles must match exactly, and the first matching notification is opened.
            if (title.equals(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                posted.contentIntent.send();
                return true;
            }
        }
        return false;
    }

    /** Scrolls a shown list to its row that holds the named view, when one does. */
    private boolean scrollTo(View view, String name) {
        if (!shows(view, false)) {
            return false;
        }
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built with getView and searched in row mode, and the first row that
                // holds the name is selected.
                if (find(list.getAdapter().getView(i, null, list), name, false, true) != null) {
                    list.setSelection(i);
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrollTo(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicks (or long-presses) the view or its nearest ancestor that takes it, or picks its row in
     * a list; returns false when nothing there takes a click.
     */
    private static boolean click(View target, boolean really, boolean hold) {
        // The walk goes up through the parents until something takes the click, or the view has no
        // parent View.
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (hold ? v.isLongClickable() : v.isClickable()) {
                // With really false, this only tests whether something takes the click, which is
                // how find uses it. Once a taker is found, the result is always true, whatever the
                // click returns.
                return !really || (hold ? v.performLongClick() : v.performClick()) || true;
            }
            // A plain tap on a non-clickable view inside an AdapterView becomes an item click at
            // that view's position.
            if (!hold && v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return !really || list.performItemClick(v, position, list.getItemIdAtPosition(position)) || true;
            }
        }
        return false;
    }

    /**
     * A shown view whose text (or, for fields, hint) is the given one, or whose id is "#name"; in a
     * list's row (row true) a view that only its row hides is not looked at.
     */
    private static View find(View view, String name, boolean field, boolean row) {
        if (!shows(view, row)) {
            return null;
        }
        // A match by id counts only for an EditText when field is true.
        boolean named = name.equals(id(view)) && (!field || view instanceof EditText);
        // In field mode an EditText matches by its hint. Otherwise the text must read as the name
        // and, outside a list row, something up the chain must take a click, so plain labels are
        // never tapped.
        if (named || view instanceof TextView && (field
                ? view instanceof EditText && name.equals(String.valueOf(((TextView) view).getHint()))
                : reads((TextView) view, name) && (row || click(view, false, false)))) {
            return view;
        }
        // The view drawn on top first (a drawer over the screen), but a list's rows from the top.
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                // For example, with the children [content, drawer], the drawer is searched first.
                View found = find(((ViewGroup) view).getChildAt(view instanceof AdapterView ? i : count - 1 - i), name, field, row);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the text is the name, or ends in it as in a styled text whose last words read as a link. */
    private static boolean reads(TextView view, String name) {
        String text = view.getText().toString();
        int at = text.length() - name.length();
        // Besides an exact match, a spanned text ending in the name after whitespace matches. In
        // "No account? Sign up" with a style span, "Sign up" gives at = 19 − 7 = 12, the character
        // at 11 is a space, and the match holds. at > 0 keeps the name shorter than the text.
        return name.equalsIgnoreCase(text) || view.getText() instanceof Spanned && at > 0
                && ((Spanned) view.getText()).getSpans(0, text.length(), CharacterStyle.class).length > 0
                && text.substring(at).equalsIgnoreCase(name) && Character.isWhitespace(text.charAt(at - 1));
    }

    private static List<View> all(View view, Class<?> type, List<View> out) {
        // Collects depth first, each view before its children, so get(0) in act() is the outermost
        // match.
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }
}
