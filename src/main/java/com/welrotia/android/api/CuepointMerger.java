package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;
import com.welrotia.android.api.models.CuepointCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link rx.functions.Func3} implementation to merge/combine cuepoint-related data for {@link CuepointManager}.
 */
final class CuepointMerger implements rx.functions.Func3<List<Cuepoint>, List<CuepointCategory>, Set<String>, List<Cuepoint>> {

    // Instance variables
    final CuepointManager owner;

    CuepointMerger(CuepointManager m) {
        owner = m;
    }

    @Override
    public final List<Cuepoint> call(List<Cuepoint> o1, List<CuepointCategory> o2, Set<String> o3) {
        return combine(o1, o2, o3);
    }

    /**
     * Merges the incoming cuepoints with supplied {@link CuepointCategory} objects from the
     * API. Also applies any incoming hidden identifiers to filter out unwanted cuepoints.
     */
    private List<Cuepoint> combine(List<Cuepoint> cuepoints,
                                   List<CuepointCategory> categories,
                                   Set<String> hiddenIds) {
        // Keyed by the string form of the id to match the keys in hiddenIds.
        Map<String, CuepointCategory> catMap = new HashMap();
        for (CuepointCategory category : categories) {
            catMap.put(String.valueOf(category.id), category);
        }

        List<String> usedCategories = new ArrayList();
        List<Cuepoint> filteredCuepoints = new ArrayList();
        boolean hasRegions = false;

        // Determine if any cuepoint has a region category so we can change the unrecognized label
        for (Cuepoint c : cuepoints) {
            CuepointCategory aCategory = catMap.get(String.valueOf(c.getCategoryId()));
            if (aCategory != null && "region".equals(aCategory.type)) {
                hasRegions = true;
                break;
            }
        }
        // Relabels the id-0 category object in place, so the category list must contain id 0.
        if (hasRegions) {
            catMap.get("0").label = owner.context.getString(StringResources.dc_activity_unrecognized_with_regions);
        }

        // Run through all cuepoints from our results and set categories for each
        for (Cuepoint c : cuepoints) {
            int catId = c.getCategoryId();
            // Ids that are zero, negative or unknown fall back to -2 for SOUND cuepoints and to 0
            // for all others.
            if (catId <= 0 || !catMap.containsKey(String.valueOf(catId))) {
                if (c.getType() == Cuepoint.Type.SOUND) {
                    catId = CuepointCategory.LOUD_NOISE_ID;
                } else {
                    catId = CuepointCategory.UNRECOGNIZED_ID;
                }
            }

            String key = String.valueOf(catId);
            c.category = catMap.get(key);

            // A hidden category drops its cuepoints from the result but still counts as used, so
            // it stays in categoriesOutput.
            if (!hiddenIds.contains(key)) {
                filteredCuepoints.add(c);
            }

            if (!usedCategories.contains(key)) {
                usedCategories.add(key);
            }
        }

        List<CuepointCategory> filteredCategories = new ArrayList();
        for (String c : usedCategories) {
            // Fallback ids without a matching category are left out of the published categories.
            if (catMap.containsKey(c)) {
                filteredCategories.add(catMap.get(c));
            }
        }
        // Published highest id first, following categoryComparator.
        Collections.sort(filteredCategories, owner.categoryComparator);
        owner.categoriesOutput.onNext(filteredCategories);
        // The same list is stored on the manager and returned.
        owner.filteredCuepoints = filteredCuepoints;

        return filteredCuepoints;
    }

}
