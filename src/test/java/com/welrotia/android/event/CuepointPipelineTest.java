/*
 * Checks CuepointManager's processing without any screen. seed() logs into an account whose camera
 * has two categories, and each test then adds events to that camera on standIn's server. load()
 * fetches the Camera through WelrotiaApi, builds a manager and subscribes to its outputs. It waits
 * until both requests have answered. Each emission is appended to a list, so assertions read the
 * latest. Times are offsets from now in epoch seconds. cuepoint() gets the id, type, time and, as
 * its fifth argument, the category id; 0 there is no category and 9 one the camera lacks.
 */
package com.welrotia.android.event;

import static com.welrotia.android.event.EventsDriver.idleUntil;
import static com.welrotia.android.api.ApiStandIn.logIn;
import static com.welrotia.android.event.EventsDriver.pollAfter;
import static org.junit.Assert.assertEquals;

import com.welrotia.android.api.ActivityFilter;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.api.CuepointManager;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.Cuepoint;
import com.welrotia.android.api.models.CuepointCategory;
import com.welrotia.stubs.server.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The rules of a camera's event feed (CuepointManager against the stand-in): the first fetch and
 * the load merged newest first, unknown types dropped, categories resolved, hidden categories
 * filtered out and remembered, the event current at a play time, and the times the poll asks
 * from.
 */
@RunWith(RobolectricTestRunner.class)
public class CuepointPipelineTest {
    @Rule
    public final ApiStandIn standIn = new ApiStandIn();
    private StubServer.Cam cam;
    /**
     * Epoch seconds with the millisecond fraction, taken once per test; the seeded event times are
     * offsets from it.
     */
    private final double now = System.currentTimeMillis() / 1000.0;
    /**
     * Each cuepointsObservable list is copied on arrival, so an entry keeps the contents it had
     * when emitted.
     */
    private final List<List<Cuepoint>> merged = new ArrayList<>();
    private final List<List<Cuepoint>> known = new ArrayList<>();
    private final List<List<CuepointCategory>> used = new ArrayList<>();
    /**
     * Counts false values from loadingSubject, one per finished request.
     */
    private int replies;

    @Before
    public void seed() {
        // The poll clock is static and shared by every test; actions already due on it run now,
        // before this test seeds anything.
        EventsDriver.POLL_CLOCK.triggerActions();
        standIn.server.addAccount("ann@welrotia.test", "secret");
        cam = standIn.server.addCamera("ann@welrotia.test", "cam-front", "Front door")
                .category(1, "Driveway", 0x336699, false, "region").category(2, "Porch", 0x993333, false, null);
        logIn("ann@welrotia.test", "secret");
    }

    /** A loaded manager whose merged list, known-type list and used categories are recorded. */
    private CuepointManager load() {
        // A one-slot array lets the anonymous listener hand the Camera out.
        Camera[] camera = {null};
        WelrotiaApi.getCamera(this, "cam-front", new ApiListener<Camera>() {
            @Override
            protected void deliverResult(Camera result) {
                camera[0] = result;
            }
        });
        idleUntil(() -> camera[0] != null);
        CuepointManager manager = new CuepointManager(RuntimeEnvironment.getApplication(), camera[0]);
        manager.load();
        manager.loadingSubject.subscribe(loading -> replies += loading ? 0 : 1);
        manager.cuepointsOutput.subscribe(known::add);
        manager.categoriesOutput.subscribe(used::add);
        manager.cuepointsObservable.subscribe(list -> merged.add(new ArrayList<>(list)));
        // The first fetch and the load both answer.
        idleUntil(() -> replies == 2 && !merged.isEmpty());
        return manager;
    }

    private static List<Integer> ids(List<Cuepoint> cuepoints) {
        List<Integer> ids = new ArrayList<>();
        for (Cuepoint c : cuepoints) {
            ids.add(c.getId());
        }
        return ids;
    }

    private List<Integer> lastMerged() {
        return ids(merged.get(merged.size() - 1));
    }

    private List<String> lastUsed() {
        List<String> labels = new ArrayList<>();
        for (CuepointCategory c : used.get(used.size() - 1)) {
            labels.add(c.id + " " + c.label);
        }
        return labels;
    }

    @Test
    public void fetchAndLoadMergeNewestFirstEachEventOnce() {
        // Times -300, -100 and -200 give 3, then 2, then 1, with each id once though both replies
        // carry the events.
        cam.cuepoint(1, "me2", now - 300, 10, 1, null).cuepoint(3, "me2", now - 100, 10, 2, null)
                .cuepoint(2, "ave1", now - 200, 5, 0, null);
        // Which of the two replies lands last varies, so look at several loads.
        for (int i = 0; i < 4; i++) {
            // Every round builds a new manager; clearing merged and replies makes load() wait for
            // that manager's own two replies.
            merged.clear();
            replies = 0;
            load();
            assertEquals(Arrays.asList(3, 2, 1), lastMerged());
        }
    }

    @Test
    public void unknownTypesAreDroppedAndCategoriesResolved() {
        cam.cuepoint(1, "me2", now - 500, 10, 1, null)
                .cuepoint(2, "ave1", now - 400, 5, 0, null)
                .cuepoint(3, "me2", now - 300, 10, 9, null)
                .cuepoint(4, "radar", now - 200, 10, 1, null)
                .cuepoint(5, "ave1", now - 100, 5, 2, null);
        load();

        // Radar event 4 is dropped; the rest sort by time: 5 at -100, 3 at -300, 2 at -400, 1 at
        // -500.
        assertEquals(Arrays.asList(5, 3, 2, 1), lastMerged());
        assertEquals(Arrays.asList(5, 3, 2, 1), ids(known.get(known.size() - 1)));
        List<String> labels = new ArrayList<>();
        for (Cuepoint c : merged.get(merged.size() - 1)) {
            labels.add(c.category.label);
        }
        // Sound without a category is a loud noise; motion without a known one is unrecognized,
        // which reads "in other zones" once a region category is in use.
        assertEquals(Arrays.asList("Porch", "Activity in other zones", "Loud noise", "Driveway"), labels);
        // The two derived categories get ids 0 and -2 beside the camera's own 1 and 2.
        assertEquals(Arrays.asList("2 Porch", "1 Driveway", "0 Activity in other zones", "-2 Loud noise"), lastUsed());
    }

    @Test
    public void hiddenCategoriesAreFilteredOutAndRemembered() {
        cam.cuepoint(1, "me2", now - 300, 10, 1, null).cuepoint(2, "me2", now - 200, 10, 2, null)
                .cuepoint(3, "me2", now - 100, 10, 1, null);
        CuepointManager manager = load();

        // The category id goes in as a string; hiding 1 removes events 1 and 3, leaving 2.
        manager.hiddenFilter.addHidden("1");
        assertEquals(Collections.singletonList(2), lastMerged());
        // A hidden category stays in the drawer's list.
        assertEquals(Arrays.asList("2 Porch", "1 Driveway"), lastUsed());
        // A raw one-slot array holds the set the lambda receives.
        Set<String>[] stored = new Set[1];
        // A new ActivityFilter for the same camera id reads the hidden set back, showing it was
        // stored outside the manager.
        new ActivityFilter("cam-front", RuntimeEnvironment.getApplication()).getSubject().subscribe(set -> stored[0] = set);
        assertEquals(Collections.singleton("1"), stored[0]);

        manager.hiddenFilter.clearHidden();
        // Clearing brings back all three in time order.
        assertEquals(Arrays.asList(3, 2, 1), lastMerged());
    }

    @Test
    public void theCurrentEventIsTheOneRunningAtThePlayTime() {
        cam.cuepoint(1, "me2", now - 86400, 10, 1, null).cuepoint(2, "me2", now - 120, 10, 2, null)
                .cuepoint(3, "me2", now - 90, 10, 1, null).cuepoint(4, "radar", now - 30, 10, 1, null);
        CuepointManager manager = load();
        List<Cuepoint> current = new ArrayList<>();
        manager.cuepointsByCategoryOutput.subscribe(byCamera -> current.add(byCamera.get("cam-front")));

        // Event 2, starting at -120, is the latest start at or before -115; 3 starts later at -90,
        // 1 a day before, and radar event 4 was dropped.
        manager.updateAt(now - 115);
        assertEquals(2, current.get(current.size() - 1).getId());
    }

    @Test
    public void pollsAskFromThirtySecondsAgoOrFromTheRelease() {
        cam.cuepoint(1, "me2", now - 600, 10, 1, null);
        CuepointManager manager = load();

        // Taken after load(), so the new times are relative to the moment of the poll, not the
        // test's start.
        double t = System.currentTimeMillis() / 1000.0;
        // The camera is changed only while holding the server's lock, as in every change these
        // tests make after requests have begun.
        synchronized (standIn.server) {
            cam.cuepoint(2, "me2", t - 40, 10, 1, null).cuepoint(3, "me2", t - 20, 10, 1, null);
        }
        // Fifteen seconds on the poll clock fires one poll, which asks from thirty seconds before:
        // event 3 at t-20 arrives, event 2 at t-40 never does.
        pollAfter(15);
        idleUntil(() -> lastMerged().size() > 1);
        assertEquals(Arrays.asList(3, 1), lastMerged());

        int emitted = merged.size();
        double released = System.currentTimeMillis() / 1000.0;
        // After release, restart and a poll due at once: event 4, 1.5 s before the release and so
        // inside thirty seconds, is skipped, and event 5 after it is fetched, so this poll asks
        // from the release time.
        manager.release();
        synchronized (standIn.server) {
            cam.cuepoint(4, "me2", released - 1.5, 10, 1, null).cuepoint(5, "me2", released + 1, 10, 1, null);
        }
        manager.restartPolling();
        pollAfter(0);
        // Any emission newer than those counted before the release ends the wait.
        idleUntil(() -> merged.size() > emitted);
        assertEquals(Arrays.asList(5, 3, 1), lastMerged());
    }
}
