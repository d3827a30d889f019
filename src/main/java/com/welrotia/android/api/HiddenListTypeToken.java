package com.welrotia.android.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * {@link TypeToken} subclass of {@link ActivityFilter}.
 */
final class HiddenListTypeToken extends TypeToken<List<String>> {

    // Instance variables
    final ActivityFilter owner;

    /**
     * Gives Gson the List<String> type needed to decode the stored hidden list.
     */
    HiddenListTypeToken(ActivityFilter a) {
        owner = a;
    }

}
