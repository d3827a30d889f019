/*
 * A ViewGroup that hosts a Player's view, turns touches into zoom and pan overlay states, and
 * forwards player events to a connection callback. The constructor reads styled attributes and
 * creates the Player and its child view. It also builds a ZoomController up front unless the scale
 * type is FIT_XY; initialize creates or rebinds one with PTZ callbacks. onTouch sorts gestures
 * into TAP, PAN and ZOOM actions for ZoomStateMachine. Raw events reach the ZoomController only
 * after onStopped sets forwardTouches and while no DPTZ wait is open. Each rendered frame, while a
 * connection callback is set, posts DptzRefreshTask, which ends a DPTZ wait.
 */
package com.welrotia.android.stream.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrotia.android.FrameChangeDetector;
import com.welrotia.android.stream.StreamResources;
import com.welrotia.android.stream.media.Player;
import com.welrotia.android.stream.media.PlayerListener;
import com.welrotia.android.stream.media.ZoomController;
import com.welrotia.android.stream.nexustalk.AsyncConnection;
import com.welrotia.android.stream.nexustalk.VideoQuality;
import com.welrotia.oculus.commontalk.Commontalk;
import com.welrotia.oculus.nexustalk.Nexustalk;

import java.util.Date;

/**
 * Serves as its own Player listener, zoom observer and touch listener for the child player view.
 */
public class CameraStreamView extends ViewGroup implements View.OnTouchListener, PlayerListener, ZoomStateObserver, ZoomListener {
    /**
     * Null until the constructor (non-FIT_XY) or initialize builds it; the accessors below return
     * null, 0, false or -1 while it is null.
     */
    ZoomController zoomer;
    private ZoomStateMachine zoomStateMachine;
    private static final String TAG = CameraStreamView.class.getSimpleName();

    private View playerView;
    private Player player;

    /**
     * Reported for both scroll directions; set from the zoom level, and from zoomer.isZoomed after
     * each handled touch.
     */
    private boolean canScroll = false;

    /**
     * From the isCircle attribute; dispatchDraw then clips children to clipPath.
     */
    private boolean isCircle = false;

    /**
     * Down position of the current single-pointer gesture, checked against the 10 px tap and drag
     * limits.
     */
    private Point touchDownPoint;
    /**
     * True from a one-finger down until the gesture moves too far, gains a pointer, is cancelled
     * or ends.
     */
    private boolean tapCandidate = false;
    /**
     * pan and zoom flags make each START action pair with exactly one END action.
     */
    private boolean panning = false;
    private boolean zooming = false;

    /**
     * Passed to ZoomController only when ensureZoomer creates one; initialize sets it before that
     * call.
     */
    private float initialZoom;

    /**
     * Rebuilt in each onMeasure to match the new size.
     */
    private Path clipPath = new Path();
    private long touchDownTime = 0;

    /**
     * True between onPlaybackStarted and stopStreaming; onStopped reports only while it is true.
     */
    private boolean streamStarted = false;
    /**
     * Set when onStopped has reported to the connection callback, cleared by stopStreaming; raw
     * touches reach the zoomer only while it is set.
     */
    private boolean forwardTouches = false;

    private ScaleType scaleType = ScaleType.FIT_XY;
    private ZoomChangeListener zoomListener;

    /**
     * Null until setConnectionPlayerCallback; while null, player events are dropped and the DPTZ
     * refresh task is removed.
     */
    private PlayerListener connectionCallback = null;

    public CameraStreamView(Context context) {
        this(context, null);
    }

    public CameraStreamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraStreamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Fallback colour passed to getColor when the defaultBackground attribute is absent.
        int defaultBackground = 0xffeeeeee;
        // Reads happen inside try so the TypedArray is recycled even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StreamResources.CameraStreamView, 0, 0);
        try {
            isCircle = a.getBoolean(StreamResources.CameraStreamView_isCircle, false);
            // Canvas.clipPath is not hardware-accelerated below API 18, so a circular view draws
            // in software there.
            if (isCircle && isOldAndroid()) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            int scaleTypeIndex = a.getInt(StreamResources.CameraStreamView_scaleType, 0);
            defaultBackground = a.getColor(StreamResources.CameraStreamView_defaultBackground, defaultBackground);
            // fromIndex maps an out-of-range index such as -1 or 5 to FIT_XY.
            scaleType = ScaleType.fromIndex(scaleTypeIndex);
        } finally {
            a.recycle();
        }

        player = new Player(getContext().getApplicationContext(), this, AsyncConnection.isSupportedDevice(), defaultBackground);
        playerView = player.getView();
        playerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The player view is the only child; onLayout sizes it to the whole view.
        addView(playerView);

        // Watches the player output; waitForDptzUpdate resets it and DptzRefreshTask polls
        // hasSettled.
        dptzWatcher = new FrameChangeDetector(player.getOutput());
        // Touches on the player view go to onTouch, and returning true there consumes them.
        playerView.setOnTouchListener(this);

        setClipToPadding(false);
        // ViewGroups skip their own drawing by default; this clears that flag.
        setWillNotDraw(false);
        zoomStateMachine = new ZoomStateMachine(this);

        // Non-FIT_XY scaling needs a controller at once, so one is built here with null callbacks.
        if (scaleType != ScaleType.FIT_XY) {
            ensureZoomer(null);
            zoomer.setScaleType(scaleType);
        }

    }

    /**
     * True once more than 10,000 ms have passed since the wait began; with dptzWaitStart at 0
     * after resetDptzWait, any current time counts as stale.
     */
    final boolean isDptzStale() {
        long ts = new Date().getTime();
        return ts - dptzWaitStart > 10000;
    }

    /**
     * Stores zoom before ensureZoomer so a newly built controller starts from it, then shows a
     * hidden overlay state again.
     */
    public final void initialize(float zoom, PtzCallbacks callbacks) {
        initialZoom = zoom;
        ensureZoomer(callbacks);
        zoomStateMachine.showAfterHide();
        if (scaleType != ScaleType.FIT_XY) {
            zoomer.setScaleType(scaleType);
        }
    }

    public void setVideoViewOffset(double offset) {
        if (zoomer != null) {
            zoomer.setOffset(offset);
        }
    }

    public ZoomChangeListener getmOnTouchEventListener() {
        return zoomListener;
    }

    public void setOnZoomChangedListener(ZoomChangeListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public int getInitialVideoHeight() {
        // -1 means no controller exists yet.
        return zoomer != null ? zoomer.getScaledHeightInt() : -1;
    }

    public void setHorizontalOffset(int offset) {
        if (zoomer != null) {
            zoomer.setHorizontalOffset(offset);
        }
    }

    public String getZoomLevel() {
        // e.g. a zoom of 2.0 gives "2.0 x", formatted with the default locale; null without a
        // controller.
        return zoomer == null ? null : String.format("%.1f x", zoomer.getZoom());
    }

    public final void resetZoom() {
        if (zoomer != null) {
            zoomer.disableCentering();
        }
    }

    public final boolean isZooming() {
        // Returns the controller's isAtMinZoom result; false without a controller.
        return zoomer == null ? false : zoomer.isAtMinZoom();
    }

    public final boolean isPanEnabled() {
        return zoomer == null ? false : zoomer.isZoomed();
    }

    /**
     * Reuses an existing controller by rebinding its callbacks and zeroing its offset, otherwise
     * builds one on the player output; player must already exist.
     */
    private void ensureZoomer(PtzCallbacks callbacks) {
        if (zoomer != null) {
            zoomer.setSurface(callbacks);
            zoomer.setOffset(0);
        } else {
            zoomer = new ZoomController(player.getOutput(), this, callbacks, initialZoom);
        }
    }

    /**
     * The reference is kept, so a later onAttachedToWindow reattaches the same controller.
     */
    private void releaseZoomer() {
        if (zoomer != null) {
            zoomer.release();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (zoomer != null) {
            zoomer.setOffset(top);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (zoomer != null && player != null) {
            zoomer.attach(player.getOutput(), this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseZoomer();
        releasePlayer();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return canScroll;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScroll;
    }

    @Override
    public final void onZoomLevel(double scale) {
        if (zoomer != null) {
            canScroll = scale > 1.0;
        }
        canScroll = scale > 1.0;
        if (zoomListener != null) {
            zoomListener.onZoomedChanged(canScroll);
        }
    }

    /**
     * Euclidean distance truncated to int: (0,0) to (3,4) gives 5, and (100,100) to (108,107)
     * gives 10.
     */
    private static int distance(Point a, Point b) {
        return (int) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean touched = false;
        if (zoomer != null && zoomListener != null) {

            touched = true;

            int fingers = event.getPointerCount();
            // a touch counts as a tap if it uses a single pointer throughout,
            // is released within 200 ms of going down
            // and ends within 10 pixels of where it started
            if (fingers != 1) {
                // Any multi-pointer event ends tap candidacy, even if the gesture later ends with
                // one pointer.
                tapCandidate = false;
            }

            // Masking strips the pointer index that ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // carry.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    if (fingers == 1) {
                        touchDownPoint = new Point((int) event.getX(), (int) event.getY());
                        tapCandidate = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag of more than 10 px drops the tap; (100,100) to (108,107) measures 10
                    // and keeps it.
                    if (tapCandidate && distance(touchDownPoint, new Point((int) event.getX(), (int) event.getY())) > 10) {
                        tapCandidate = false;
                    }

                    // A one-finger drag that is no longer a tap starts a pan once, and only while
                    // zoomed.
                    if ((fingers == 1 && !tapCandidate && !panning && zoomer.isZoomed())) {
                        zoomStateMachine.onAction(zoomer.isZoomed(), ZoomStateMachine.Action.PAN_START);
                        panning = true;
                    } else if (fingers == 2) {
                        if (panning) {
                            zoomStateMachine.onAction(zoomer.isZoomed(), ZoomStateMachine.Action.PAN_END);
                            panning = false;
                        }
                        if (!zooming) {
                            zoomStateMachine.onAction(zoomer.isZoomed(), ZoomStateMachine.Action.ZOOM_START);
                            zooming = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel closes every open gesture so the state machine is not left mid-pan
                    // or mid-zoom.
                    if (panning) {
                        zoomStateMachine.onAction(zoomer.isZoomed(), ZoomStateMachine.Action.PAN_END);
                        panning = false;
                    }

                    if (zooming) {
                        zoomStateMachine.onAction(zoomer.isZoomed(), ZoomStateMachine.Action.ZOOM_END);
                        zooming = false;
                    }
                    zooming = false;
                    tapCandidate = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // e.g. an up 150 ms after down and 6 px away is a TAP; 250 ms or 12 px is not.
                    if (tapCandidate) {
                        if (fingers == 1 && System.currentTimeMillis() -
                                touchDownTime < 200) {
                            float x = event.getX();
                            float y = event.getY();
                            // At exactly 10 px a tap survives ACTION_MOVE but is rejected here.
                            if (distance(touchDownPoint, new Point((int) event.getX(), (int) event.getY())) < 10) {
                                zoomStateMachine.onAction(zoomer.isZoomed(), ZoomStateMachine.Action.TAP);
                            }
                        }
                        tapCandidate = false;
                    }
                    // Pan and zoom are still closed after a tap, since lifting the finger ends
                    // every gesture.
                    if (panning) {
                        zoomStateMachine.onAction(zoomer.isZoomed(), ZoomStateMachine.Action.PAN_END);
                        panning = false;
                    }

                    if (zooming) {
                        zoomStateMachine.onAction(zoomer.isZoomed(), ZoomStateMachine.Action.ZOOM_END);
                        zooming = false;
                    }
                    break;
            }
            // Raw events reach the zoomer only after onStopped enabled forwarding and while no
            // DPTZ wait is open; the state-machine actions above are sent either way.
            if (!waitingForDptz && forwardTouches) {
                zoomer.onTouchEvent(event);
            }

            // Redraws after each handled event; canScroll then follows the zoomer's zoomed flag.
            invalidate();
            if (zoomer != null) {
                canScroll = zoomer.isZoomed();
            }
        }
        return touched;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's specs; the clip circle has radius half the width,
        // so 400x300 gives radius 200 centred at (200,150).
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        clipPath.reset();
        clipPath.addCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, getMeasuredWidth() / 2f, Path.Direction.CW);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (playerView != null) {
            // The child fills the measured size from the origin, ignoring padding, which feeds the
            // zoomer offset instead.
            playerView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // restoreToCount pops both the clip and the extra layer pushed below API 18.
        int count = canvas.save();
        if (isCircle) {
            if (isOldAndroid()) {
                // Below API 18 the circle clip is drawn through an offscreen layer at full alpha.
                canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 255, Canvas.ALL_SAVE_FLAG);
            }
            canvas.clipPath(clipPath);
        }

        super.dispatchDraw(canvas);

        canvas.restoreToCount(count);
    }

    public final void clearConnectionCallback() {
        // Once cleared, player events stop reaching the connection and onFrameRendered removes the
        // pending DPTZ task.
        connectionCallback = null;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted so the transform is reapplied after this callback has returned.
        post(new ConfigChangeTask(this));
    }

    private static boolean isOldAndroid() {
        // API 18 is the level where Canvas.clipPath gained hardware acceleration.
        return Build.VERSION.SDK_INT < 18;
    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
        }
    }

    public final void stopStreaming() {
        // Clears streamStarted and forwardTouches too, so onStopped can report again after the
        // next onPlaybackStarted.
        releasePlayer();
        streamStarted = false;
        clearRedraw();
    }

    public final void startPlayback(VideoQuality quality, Nexustalk.PlaybackBegin playbackBegin, boolean realtime) {
        // Initialises only; Streamer follows it with onPlaybackStarted, which starts the player.
        player.initFromPlaybackBegin(quality, playbackBegin, realtime);
    }

    public final void onPlaybackStarted() {
        player.start();
        streamStarted = true;
    }

    public final void onPacket(Nexustalk.PlaybackPacket packet) {
        player.onPacket(packet);
    }

    public final void setProfile(Commontalk.AVProfile avProfile) {
        player.setProfile(avProfile);
    }

    public void setDPTZ(String dptz) {
        // Applies the string without opening a DPTZ wait.
        applyDptz(dptz, false);
    }

    /**
     * A JPEG update opens a wait, pausing raw touch forwarding, before the string is applied; with
     * isJpeg a null string still opens the wait.
     */
    public final void applyDptz(String dptzString, boolean isJpeg) {
        if (isJpeg) {
            waitForDptzUpdate();
        }
        if (zoomer != null && dptzString != null) {
            zoomer.setDptz(dptzString);
        }
    }

    public String getDPTZDefault() {
        return zoomer == null ? null : zoomer.getDefaultDptz();
    }

    public String getDPTZ() {
        return zoomer == null ? null : zoomer.getDptzString();
    }

    public double getVideoViewHeight() {
        // These size getters return 0 when no controller exists.
        return zoomer == null ? 0 : zoomer.getViewHeight();
    }

    public int getMaxTranslateHorizontal() {
        return zoomer == null ? 0 : zoomer.getCropOffsetX();
    }

    public double getVideoViewWidth() {
        return zoomer == null ? 0 : zoomer.getViewWidth();
    }

    public double getZoomedContentHeight() {
        return zoomer == null ? 0 : zoomer.getZoomedHeight();
    }

    /**
     * The overlay state the touches have left, for re-applying after a configuration change.
     */
    public final ZoomStateMachine.StreamViewState getViewState() {
        return zoomStateMachine.getState();
    }

    public Player getPlayer() {
        return player;
    }

    // implements PlayerListener
    @Override
    public final void onStateChanged(Player.State state) {
        if (connectionCallback != null) {
            connectionCallback.onStateChanged(state);
        }
    }

    @Override
    public final void onFrameRendered(Date time, boolean isJpeg) {
        if (connectionCallback != null) {
            connectionCallback.onFrameRendered(time, isJpeg);
            if (zoomer != null) {
                zoomer.refreshIfIdle();

                // don't reallocate on each new frame
                if (dptzTask == null) {
                    dptzTask = new DptzRefreshTask(this);
                }
                post(dptzTask);
            }
        } else {
            removeCallbacks(dptzTask);
        }
    }

    @Override
    public final void onStopped() {
        if (streamStarted && !forwardTouches) {
            if (connectionCallback != null) {
                connectionCallback.onStopped();
                forwardTouches = true;
            }
        }
    }

    public void setConnectionPlayerCallback(PlayerListener callback) {
        this.connectionCallback = callback;
    }

    @Override
    public final void onZoomStart() {
        if (zoomListener != null) {
            zoomListener.onZoomReset();
        }
    }

    @Override
    public final synchronized void onZoomEnd() {
        onStopped();
    }

    private void clearRedraw() {
        forwardTouches = false;
    }

    /**
     * state for waiting on a DPTZ update: touches are not forwarded while waiting, and the wait
     * ends once the frames have settled or after 10 seconds.
     */
    boolean waitingForDptz = false;
    /**
     * Set by one DptzRefreshTask run and consumed by the next, so a wait closes one frame after it
     * is seen as settled or stale.
     */
    boolean dptzUpdateReady = false;
    FrameChangeDetector dptzWatcher;
    /**
     * Milliseconds when the current wait began; 0 when none is open.
     */
    private long dptzWaitStart;

    /**
     * Created lazily on the first rendered frame and reused after that.
     */
    private Runnable dptzTask;

    /**
     * Opens the wait: pauses raw touch forwarding, resets the detector and starts the 10-second
     * clock that isDptzStale checks.
     */
    private void waitForDptzUpdate() {
        Log.w(TAG, "waitForDptzUpdate()");
        waitingForDptz = true;
        dptzWatcher.reset();
        dptzWaitStart = new Date().getTime();
    }

    /**
     * Closes the wait and tells the zoomer the DPTZ update is in; DptzRefreshTask calls it from a
     * task posted on the view.
     */
    final void resetDptzWait() {
        Log.w(TAG, "stopWaitingForDptzUpdate()");
        waitingForDptz = false;
        dptzWaitStart = 0;
        if (zoomer != null) {
            zoomer.onDptzUpdated();
        }
    }
}
