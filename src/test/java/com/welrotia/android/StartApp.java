package com.welrotia.android;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.stream.view.CameraStreamView;
import com.welrotia.stubs.device.CameraStreamServer;
import com.welrotia.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Start command, not a test: runs the app as Android starts it, on the host under Robolectric.
 * It starts the stand-in server (stubs/server) on 127.0.0.1, points the Application that the
 * manifest names at it through the "serverUrl" setting, opens the launcher activity, prints the
 * visible texts of the screen and writes its picture to target/start-0.png.
 *
 * <pre>
 * mvn -q -B test -Dtest=StartApp                          a new user: the welcome screen
 * mvn -q -B test -Dtest=StartApp -Dstart.loggedIn=true    the seeded account, logged in: main screen
 * </pre>
 *
 * The server is seeded with StubServer.seedDemo(): account demo@welrotia.test / welrotia owning
 * "Front door" and "Backyard", and the featured camera "Harbor". -Dstart.steps="step;step;..." then
 * acts as a user would, printing and picturing each screen (target/start-1.png, ...). Steps:
 * "tap:TEXT" (a visible view with that text that takes a click, dialogs first), "type:HINT=TEXT"
 * (the field with that hint), "swipe" (next page of a pager), "drawer" (opens the side menu),
 * "back". For example "tap:Log in;type:Email=demo@welrotia.test;type:Password=welrotia;tap:Log in".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class StartApp {
    private final Deque<Activity> stack = new ArrayDeque<>();
    private int screen;

    @Test
    public void start() throws Exception {
        // The app's own schedulers: the events poll runs every 15 s of real time, not on the tests' clock.
        System.clearProperty("rxjava.plugin.RxJavaDefaultSchedulers.implementation");
        StubServer server = StubServer.start();
        CameraStreamServer cameras = CameraStreamServer.start("127.0.0.1");
        // The host has no H.264 decoder: each unit passes through as a frame.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("DevicePreferences", 0).edit().putString("serverUrl", server.baseUrl()).commit();
            server.seedDemo();
            if (Boolean.getBoolean("start.loggedIn")) {
                ApiStandIn.logIn("demo@welrotia.test", "welrotia"); // a log-in made in an earlier run
            }
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch(launcher);
            show();
            String steps = System.getProperty("start.steps", "");
            for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
                System.out.println("> " + step);
                act(step.trim());
                show();
            }
        } finally {
            cameras.stop();
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Runs the main looper for a while of real time, letting replies arrive, and follows activity changes. */
    private void settle() throws ClassNotFoundException {
        for (int round = 0; round < 30; round++) {
            pump(100);
            Activity top = stack.peek();
            // Frames of 17 ms; drawing runs the animations that advance in computeScroll (drawer, pager).
            View decor = top.getWindow().getDecorView();
            giveSurface(decor);
            Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 3; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(17));
                decor.draw(frame);
            }
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("  (hands over to another app: " + next.getAction() + " " + next.getData() + ")");
                continue;
            }
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(top.getPackageName())) {
                launch(next);
                continue;
            }
            if (top.isFinishing() && stack.size() > 1) {
                stack.pop();
                Intent request = top.getIntent();
                shadowOf(stack.peek()).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            } else if (top.isFinishing()) {
                return;
            }
        }
    }

    /**
     * Ends the views' animations, which only a window's own drawing would run out, and drops the
     * views of a replaced screen that its exit animation still held.
     */
    private static void endAnimations(View view) {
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
        if (view instanceof CameraStreamView && ((CameraStreamView) view).getPlayer() != null
                && ((CameraStreamView) view).getPlayer().getView() instanceof TextureView) {
            TextureView texture = (TextureView) ((CameraStreamView) view).getPlayer().getView();
            if (texture.getSurfaceTexture() == null && texture.getSurfaceTextureListener() != null) {
                SurfaceTexture surface = new SurfaceTexture(0);
                texture.setSurfaceTexture(surface);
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

    private void show() throws Exception {
        settle();
        Activity top = stack.peek();
        System.out.println("== " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finished)" : "")
                + " \"" + top.getTitle() + "\"");
        for (String text : texts(top.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("  " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            for (String text : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println("    " + text);
            }
        }
        File png = new File("target", "start-" + screen++ + ".png");
        png.getParentFile().mkdirs();
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        endAnimations(decor);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.translate((decor.getWidth() - box.getWidth()) / 2f, (decor.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getAbsolutePath());
    }

    /** The texts and hints of the views on screen, in layout order. */
    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.add((view instanceof EditText ? "[" + text.getHint() + "] " : "") + text.getText());
            } else if (text.getHint() != null) {
                out.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private void act(String step) {
        Activity top = stack.peek();
        View root = top.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (step.startsWith("tap:")) {
            View target = null;
            if (dialog != null && dialog.isShowing()) {
                target = find(dialog.getWindow().getDecorView(), step.substring(4), false);
            }
            if (target == null) {
                target = find(root, step.substring(4), false);
            }
            if (target == null) {
                throw new AssertionError("nothing on screen reads " + step.substring(4));
            }
            click(target, true);
        } else if (step.startsWith("type:")) {
            String[] field = step.substring(5).split("=", 2);
            View target = find(root, field[0], true);
            if (target == null) {
                throw new AssertionError("no field " + field[0]);
            }
            target.requestFocus();
            ((EditText) target).setText(field[1]);
        } else if (step.equals("swipe")) {
            ViewPager pager = (ViewPager) first(root, ViewPager.class);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else if (step.equals("drawer")) {
            ((DrawerLayout) first(root, DrawerLayout.class)).openDrawer(GravityCompat.START);
        } else if (step.equals("back")) {
            top.onBackPressed();
        } else {
            throw new AssertionError("unknown step " + step);
        }
    }

    /**
     * Clicks the view or its nearest clickable ancestor, or picks its row in a list; returns false
     * when nothing there takes a click.
     */
    private static boolean click(View target, boolean really) {
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                return !really || v.performClick() || true;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return !really || list.performItemClick(v, position, list.getItemIdAtPosition(position)) || true;
            }
        }
        return false;
    }

    /** A shown view whose text (or, for fields, hint) is the given one. */
    private static View find(View view, String text, boolean field) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView && (field
                ? view instanceof EditText && text.equals(String.valueOf(((TextView) view).getHint()))
                : text.equalsIgnoreCase(((TextView) view).getText().toString()) && click(view, false))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
