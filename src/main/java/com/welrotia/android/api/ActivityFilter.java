/*
 * Keeps a per-activity set of hidden ids in the "activity_filter" shared preferences as a Gson
 * JSON list, and republishes that set through a replay subject. The constructor loads the stored
 * set and emits it; each mutator changes the set, then save writes it back and emits again. Every
 * emission is the same set object, not a copy.
 */
package com.welrotia.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActivityFilter {

    // Instance variables
    private String key;
    private Set<String> hiddenIds;
    private rx.subjects.ReplaySubject<Set<String>> hiddenSubject;
    private Context context;

    public final void removeHidden(String id) {
        hiddenIds.remove(id);
        save();
    }

    public final void addHidden(String id) {
        hiddenIds.add(id);
        save();
    }

    public final void clearHidden() {
        hiddenIds.clear();
        save();
    }

    public final rx.subjects.ReplaySubject<Set<String>> getSubject() {
        return hiddenSubject;
    }

    public ActivityFilter(String activityKey, Context c) {
        context = c;
        SharedPreferences prefs = c.getSharedPreferences("activity_filter", Context.MODE_PRIVATE);
        // The activity key forms the preference key, e.g. "cam1" gives "key_hidden_list_cam1".
        key = String.format("key_hidden_list_%s", activityKey);
        String raw = prefs.getString(key, "");
        // An absent value reads as empty and starts an empty set; repeated ids in the stored JSON
        // collapse into one in the HashSet.
        if (!raw.isEmpty()) {
            Gson gson = new Gson();
            Type t = new HiddenListTypeToken(this).getType();
            List mids = gson.fromJson(raw, t);
            hiddenIds = new HashSet(mids);
        } else {
            hiddenIds = new HashSet();
        }
        // A replay subject hands every past emission to late subscribers, so they still see the
        // loaded set.
        hiddenSubject = rx.subjects.ReplaySubject.create();
        hiddenSubject.onNext(hiddenIds);
    }

    private void save() {
        SharedPreferences.Editor editor = context.getSharedPreferences("activity_filter", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(hiddenIds);
        editor.putString(key, json);
        editor.commit();

        // Notify any subscribers
        hiddenSubject.onNext(hiddenIds);
    }

}
