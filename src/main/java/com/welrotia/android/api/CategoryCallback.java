package com.welrotia.android.api;

import com.welrotia.android.api.models.CuepointCategory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * {@link ApiListener} subclass to handle the cuepoint categories response for
 * the {@link CuepointManager} class.
 */
final class CategoryCallback extends ApiListener {

    // Instance variables
    final CuepointManager owner;

    CategoryCallback(CuepointManager m) {
        owner = m;
    }

    @Override
    protected final void deliverResult(Object result) {
        onCategoriesLoaded((List<CuepointCategory>) result);
    }

    private void onCategoriesLoaded(List<CuepointCategory> categories) {
        super.deliverResult(categories);

        // Always add the "Unrecognized" category
        CuepointCategory unrecognized = CuepointCategory.getUnrecognized(owner.context);
        // Remove-then-add moves an existing unrecognized entry to the end, so only one copy is
        // left; matching uses CuepointCategory.equals.
        if (!categories.contains(unrecognized)) {
            categories.add(unrecognized);
        } else {
            categories.remove(unrecognized);
            categories.add(unrecognized);
        }

        // Fill in missing labels and colors
        for (CuepointCategory category : categories) {
            if (category.label == null || category.label.length() == 0) {
                // An empty or null label becomes the dc_activity_unnamed format filled with the
                // category id.
                category.label = String.format(owner.context.getString(StringResources.dc_activity_unnamed), category.id);
            }
            // A color of 0 counts as unset and becomes the gray category color.
            if (category.color == 0) {
                category.color = owner.context.getResources().getColor(ColorResources.dc_activity_category_gray_color);
            }
        }

        // Add the loud noise category
        categories.add(CuepointCategory.getLoudNoise(owner.context));

        // Sort the list and deliver it again
        Collections.sort(categories, owner.categoryComparator);
        // Listeners get the list twice: first raw, then completed and sorted.
        super.deliverResult(categories);

        // Publish to the subject, notifying any subscribers
        owner.categoriesSubject.onNext(categories);
    }

    @Override
    protected final void onFailure(Exception result) {

        // Fall back to the unrecognized category only
        List<CuepointCategory> list = Arrays.asList(CuepointCategory.getUnrecognized(owner.context));
        // On failure only the unrecognized category is published; Arrays.asList makes this list
        // fixed-size.
        super.deliverResult(list);
        owner.categoriesSubject.onNext(list);

    }

}
