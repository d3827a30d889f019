package com.welrotia.android.api;

import android.content.Context;

import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.Cuepoint;
import com.welrotia.android.api.models.CuepointCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Manages interactions with the Cuepoint API.
 */
public class CuepointManager {

    // Instance variables
    Context context;
    Camera camera;

    /**
     * Held newest first; the fetch, load and poll callbacks change this list directly.
     */
    List<Cuepoint> cuepoints;
    List<Cuepoint> filteredCuepoints;
    /**
     * In seconds; 0 means no release time is waiting for the next poll.
     */
    double lastPollTime;
    public ActivityFilter hiddenFilter;

    // Cuepoint list caching and management for library
    private Map<String, CuepointList> sections;
    private Map<String, Cuepoint> currentCuepoints;

    // Observables
    rx.subjects.PublishSubject<List<CuepointCategory>> categoriesSubject =
            rx.subjects.PublishSubject.create();
    public rx.subjects.PublishSubject<Boolean> loadingSubject = rx.subjects.PublishSubject.create();
    public rx.subjects.PublishSubject<List<CuepointCategory>> categoriesOutput = rx.subjects.PublishSubject.create();
    public rx.subjects.PublishSubject<List<Cuepoint>> cuepointsOutput = rx.subjects.PublishSubject.create();
    public rx.subjects.PublishSubject<Map<String, Cuepoint>> cuepointsByCategoryOutput = rx.subjects.PublishSubject.create();
    public rx.Observable<List<Cuepoint>> cuepointsObservable;

    // Polling
    rx.functions.Action1<rx.Scheduler.Inner> pollAction;
    rx.Subscription pollSubscription;

    // Nested objects
    Comparator<CuepointCategory> categoryComparator = new CategoryComparator(this);
    Comparator<Cuepoint> cuepointComparator = new CuepointTimeComparator(this);

    // Constants
    static final String tag = CuepointManager.class.getSimpleName();


    /**
     * Hidden ids are keyed by the camera uuid, so each camera keeps its own hidden set.
     */
    public CuepointManager(Context c, Camera cam) {
        context = c;
        camera = cam;
        cuepoints = new ArrayList();
        hiddenFilter = new ActivityFilter(cam.uuid, c);
        sections = new HashMap();
    }

    /**
     * Runs only when the poll subscriber made a subscription earlier and its isUnsubscribed() check passes; the
     * restart fires at once, then every 15 seconds.
     */
    public final void restartPolling() {
        if (pollSubscription != null && pollSubscription.isUnsubscribed()) {
            pollSubscription = rx.schedulers.Schedulers.newThread()
                    .schedulePeriodically(pollAction, 0L, 15L, TimeUnit.SECONDS);
        }
    }

    public final void release() {
        WelrotiaApi.getRequestQueue().cancelAll(this);
        if (pollSubscription != null) {
            pollSubscription.unsubscribe();
        }
        // The release time in seconds lets the next poll ask from that moment instead of the last
        // 30 seconds.
        lastPollTime = new Date().getTime() / 1e3;
    }

    public final List<Cuepoint> getCuepoints() {
        return cuepoints;
    }

    public final List<Cuepoint> getFilteredCuepoints() {
        return filteredCuepoints;
    }

    /**
     * Builds the cuepoint observables for this {@link Camera} and fetches its categories.
     */
    public final void load() {

        // Instantiate our various observables
        rx.Observable<List<Cuepoint>> fetchObservable = rx.Observable.create(new CuepointFetchSubscriber(this));
        rx.Observable<List<Cuepoint>> loadObservable = rx.Observable.create(new CuepointLoadSubscriber(this));
        rx.Observable<List<Cuepoint>> pollObservable = rx.Observable.create(new CuepointPollSubscriber(this));

        // Merge the observables together to create a trimmed list
        rx.Observable<List<Cuepoint>> filtered = rx.Observable.merge(fetchObservable, loadObservable, pollObservable)
                .map(new UnknownCuepointFilter(this));

        // Build the base observable
        rx.Observable<Set<String>> emptySet = rx.Observable.just(Collections.<String>emptySet());
        if (hiddenFilter != null) {
            emptySet = hiddenFilter.getSubject().startWith(emptySet);
        }

        // Finally we'll combine our data
        cuepointsObservable = rx.Observable.combineLatest(filtered, categoriesSubject, emptySet, new CuepointMerger(this));

        // Categories are requested right away so categoriesSubject receives its first list.
        fetchCategories(camera);
    }

    public final void fetchCategories(Camera camera) {
        camera.getCuepointCategories(this, new CategoryCallback(this));
    }

    /* Library */

    public final void clearSections() {
        sections.clear();
    }

    /**
     * Does nothing until cuepoints are loaded; otherwise it rebuilds this camera's single section
     * and recomputes the current cuepoint.
     */
    public final void updateAt(double time) {
        if (cuepoints != null
                && !cuepoints.isEmpty()) {
            sections.clear();
            CuepointList aSection = findSection(time);
            if (aSection != null) {
                sections.put(camera.uuid, aSection);
            }
            updateCurrent(time);
        }
    }

    /**
     * A section's currentIndex points at its candidate cuepoint, or is -1 when none is current. A
     * cuepoint is current when time falls in (start, start + duration), and index currentIndex - 1
     * holds the next newer one.
     */
    public final void updateCurrent(double time) {

        Set<String> keys = sections.keySet();

        if (currentCuepoints == null) {
            currentCuepoints = new HashMap();
        }
        currentCuepoints.clear();

        for (String key : keys) {

            CuepointList section = sections.get(key);
            if (section.currentIndex >= 0) {
                double current = section.cuepoints.get(section.currentIndex).getStartTime();
                // With currentIndex 0 this stays 0, which the check below treats as having no newer
                // cuepoint.
                double previous = 0f;
                if (section.currentIndex > 0) {
                    previous = section.cuepoints.get(section.currentIndex - 1).getStartTime();
                }

                // Still inside the candidate, e.g. start 100, duration 30 and time 120 keeps it.
                if (current < time
                        && (time - current) < section.cuepoints.get(section.currentIndex).getDuration()) {
                    currentCuepoints.put(key, section.cuepoints.get(section.currentIndex));
                    continue;

                } else if (previous > 0f
                        && previous <= time
                        && (time - previous) < section.cuepoints.get(section.currentIndex - 1).getDuration()) {
                    // Playback reached the next newer cuepoint, so the index moves toward the
                    // front of the list.
                    section.currentIndex--;
                    currentCuepoints.put(key, section.cuepoints.get(section.currentIndex));
                    continue;
                }

            } else if (section.currentIndex == -1
                    && !section.cuepoints.isEmpty()
                    && time >= section.cuepoints.get(section.cuepoints.size() - 1).getStartTime()) {
                // With nothing current, a time at or after the oldest start selects the oldest
                // cuepoint.
                section.currentIndex = section.cuepoints.size() - 1;
                currentCuepoints.put(key, section.cuepoints.get(section.currentIndex));
                continue;
            }
        }

        // Published even when empty, which replaces any earlier current cuepoints for subscribers.
        cuepointsByCategoryOutput.onNext(currentCuepoints);
    }

    void setLoading(boolean clearHeld) {
        // Only a fresh load discards the cuepoints held so far.
        if (clearHeld) {
            cuepoints.clear();
        }
        loadingSubject.onNext(true);
    }

    /**
     * Appends a batch and resorts newest first. notify decides whether the list goes to o before
     * or after o.onCompleted() and the loading flag reset; a null batch adds nothing.
     */
    final void deliver(rx.Subscriber<? super List<Cuepoint>> o,
                                List<Cuepoint> list,
                                boolean notify) {
        if (list != null) {
            // The caller's list is reversed in place. Collections.sort is stable, so the reversal
            // only matters for equal start times.
            Collections.reverse(list);
            // Held cuepoints with the batch's ids give way, so the fetch and the load, whichever
            // answers last, never list an event twice.
            cuepoints.removeAll(list);
            cuepoints.addAll(list);
            Collections.sort(cuepoints, cuepointComparator);
            if (!notify) {
                o.onNext(cuepoints);
            }
        }
        o.onCompleted();
        loadingSubject.onNext(false);
        if (notify) {
            o.onNext(cuepoints);
        }
    }

    /**
     * Finds a {@link CuepointList} for this manager around the given seek time.
     */
    private CuepointList findSection(double seekTime) {
        if (cuepoints != null
                && !cuepoints.isEmpty()) {
            CuepointList section = new CuepointList();
            List<Cuepoint> filteredCuepoints = new ArrayList();
            for (Cuepoint c : cuepoints) {
                if (c.getType() != Cuepoint.Type.UNKNOWN) {
                    filteredCuepoints.add(c);
                }
            }

            if (!filteredCuepoints.isEmpty()) {
                section.cuepoints = filteredCuepoints;

                // First, make sure we're actually dealing with at least a current time
                Cuepoint first = filteredCuepoints.get(0);
                // The first entry is the newest. At or after its start, it is current only inside
                // its duration; otherwise currentIndex is -1.
                if (seekTime >= first.getStartTime()) {
                    if (seekTime - first.getStartTime() < first.getDuration()) {
                        section.currentIndex = 0;
                    } else {
                        section.currentIndex = -1;
                    }
                } else {

                    // We're dealing with a scrubbed time so we need to find the appropriate cuepoint
                    for (int i = 0, j = filteredCuepoints.size(); i < j - 2; i++) {
                        Cuepoint current = filteredCuepoints.get(i);
                        Cuepoint next = filteredCuepoints.get(i + 1);
                        if ((seekTime < current.getStartTime())
                                && (seekTime >= next.getStartTime())) {
                            // An earlier time selects the entry whose newer neighbour starts after
                            // seekTime and whose own start is at or before it.
                            section.currentIndex = i + 1;
                            return section;
                        }
                    }
                    // No bracketing pair was found, so no cuepoint is current.
                    section.currentIndex = -1;
                }
            } else {
                // Every cuepoint is UNKNOWN, so there is no section.
                return null;
            }
            return section;
        }

        return null;
    }

}
