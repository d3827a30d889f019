/*
 * Supplies rows for a sticky-header list of activity categories under one shared header.
 * Categories arrive through setCategories, and the constructor subscribes a CategoriesUpdateAction
 * to the host's subject. The header's show-all link and each row's edit button get their own
 * listener objects that receive this adapter. Rows whose ids are in selectedIds are drawn dimmed,
 * and the edit button appears only for owned cameras and editable categories.
 */
package com.welrotia.android.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrotia.android.R;
import com.welrotia.android.api.ActivityFilter;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.CuepointCategory;

import java.util.List;
import java.util.Set;

/**
 * A list adapter for the activity categories, with a header row.
 */
public final class CategoryListAdapter extends BaseAdapter implements se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
    List<CuepointCategory> categories;

    /**
     * Holds category ids as strings, matched against String.valueOf(category.id) when a row is
     * bound.
     */
    Set<String> selectedIds;

    OnCategorySelectedListener listener;

    ActivityFilter host;

    private LayoutInflater getInflater() {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Set only when the header view is built; null until then.
     */
    private TextView showAllView;

    private Context context;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Remembers the requested visibility so a header built or rebound later can apply it.
     */
    private boolean showAll;

    private Camera camera;

    public CategoryListAdapter(Context context, ActivityFilter host, Camera camera,
        OnCategorySelectedListener listener) {
        this.context = context;
        this.camera = camera;
        this.listener = listener;

        // Built once and handed out by getItemClickListener for the list to register.
        this.itemClickListener = new CategoryItemClickListener(this);

        // listen for category updates from the host
        this.host = host;
        host.getSubject().subscribe(new CategoriesUpdateAction(this));
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public int getCount() {
        // Null categories count as an empty list, so no row is bound before setCategories runs.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories == null ? null : categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildCategoryView(position, convertView, parent);
    }

    public void setCategories(List<CuepointCategory> categories) {
        this.categories = categories;
        // Stores the caller's list by reference, so that list backs the rows.
        notifyDataSetChanged();
    }

    /* Set the showAll button to be visible or not */
    public void setShowAll(boolean show) {
        // If the header has not been built yet, only the flag is stored, and buildHeaderView
        // applies it later.
        showAll = show;
        if (showAllView != null) {
            showAllView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /* Header Code */

    @Override
    public long getHeaderId(final int position) {
        // Every position returns the same id, so all categories sit under one header.
        return 0;
    }

    @Override
    public View getHeaderView(final int position, final View convertView,
            final ViewGroup parent) {
        return buildHeaderView(convertView, parent);
    }

    private View buildHeaderView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater()
                    .inflate(R.layout.list_header_activity_category, parent, false);
        }

        TextView headerTitle = (TextView) convertView.findViewById(R.id.category_title);
        headerTitle.setText(R.string.activity_filters);

        // Each header bind refreshes the cached reference and its listener, so setShowAll acts on
        // the current header view.
        showAllView = (TextView) convertView.findViewById(R.id.txt_show_all);
        showAllView.setOnClickListener(new ClearSelectionClickListener(this));

        // Restore the intended state for the "show all" button
        showAllView.setVisibility(showAll ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /* Category Code */

    @SuppressLint("NewApi")
    private View buildCategoryView(final int position, final View maybeView, final ViewGroup parent) {
        View view = maybeView;
        if (view == null) {
            view = getInflater().inflate(R.layout.list_item_activity_category,
                    parent, false);
        }

        View localColorView = view.findViewById(R.id.category_color_marker);
        TextView categoryTitle = (TextView) view.findViewById(R.id.category_name);
        ImageButton editCategory = (ImageButton) view.findViewById(R.id.btn_edit_category);

        CuepointCategory category = categories.get(position);
        String label = category.label;
        int color = category.getColor();
        String id = String.valueOf(category.id);

        categoryTitle.setText(label);
        localColorView.setBackgroundColor(color);

        // Categories whose ids are in the set are shown dimmed
        if (selectedIds.contains(id)) {
            categoryTitle.setAlpha(0.5f);

            // On Jelly Bean and later the edit icon drops to 128 of 255 and the marker fades to
            // 0.2; earlier versions hide the marker with INVISIBLE, which keeps its space in the
            // layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                editCategory.setImageAlpha(128);
                localColorView.setVisibility(View.VISIBLE);
                localColorView.setAlpha(0.2f);
            } else {
                localColorView.setVisibility(View.INVISIBLE);
            }

            editCategory.setOnClickListener(null);
        } else {
            // Recycled views may arrive dimmed from another row, so visibility and alpha are reset
            // to full here.
            localColorView.setVisibility(View.VISIBLE);
            localColorView.setAlpha(1f);
            categoryTitle.setAlpha(1f);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                editCategory.setImageAlpha(255);
            }
        }

        // If the camera is not owned or if the category is not an editable category, then hide
        // the option to edit it in the UI.
        if (!camera.is_owned || !category.isEditable()) {
            editCategory.setVisibility(View.GONE);
        } else { // otherwise, show the button as usual.
            editCategory.setVisibility(View.VISIBLE);
            // This check runs after the dimming step, so it alone decides the button's visibility;
            // when the button is shown, it gets a listener bound to this row's category.
            editCategory.setOnClickListener(new CategoryClickListener(this, category));
        }

        return view;
    }
}
