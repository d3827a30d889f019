/*
 * Adapts the fragment's camera list to list rows. getView inflates a row only when no recycled
 * view is given, using the large layout on large screens. bindView keeps a CameraListViewHolder in
 * the view's tag. It cancels the thumbnail request and delayed swap left over from the view's
 * earlier camera, and it wires the streaming toggle for owned cameras. Thumbnails load only once
 * the ImageView's height matches the camera's video ratio: either at once through
 * CameraListFragment.loadThumbnail, or later through a VideoRatioLayoutListener that resizes the
 * view first.
 */
package com.welrotia.android;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotia.android.api.imagecache.DrawableCache;
import com.welrotia.android.api.imagecache.RecyclableBitmapDrawable;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.ui.widget.DCToggleButton;

import java.util.List;

public final class CameraListAdapter extends BaseAdapter
{
    final CameraListFragment fragment;
    private List<Camera> cameras;
    /**
     * One listener serves every row; it finds the tapped camera through the view's tag instead of
     * holding one.
     */
    private View.OnClickListener itemClickListener = new CameraItemClickListener(this);

    /**
     * The list is kept by reference, so edits the fragment makes to it are what the adapter shows
     * after notifyDataSetChanged.
     */
    public CameraListAdapter(CameraListFragment cameralistfragment, List list)
    {
        this.fragment = cameralistfragment;
        cameras = list;
    }

    @Override
    public final int getCount()
    {
        return cameras.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return cameras.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // Ids are just positions, so they change whenever items are added or removed before them.
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
    	final int resource = getItemLayoutId();
    	// A recycled view is reused as is; attachToRoot is false because the ListView adds the row
    	// itself.
    	if (view == null) {
			view = ((LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, viewgroup, false);
        }
    	bindView(i, view, cameras.get(i));
    	return view;
    }
    
    private int getItemLayoutId() {
    	int resource = R.layout.list_item_camera;
        // Only the size bits of screenLayout are compared. Only SCREENLAYOUT_SIZE_LARGE selects
        // the large layout, so extra-large and smaller screens get the default one.
        final int screenSize = fragment.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
        	resource = R.layout.list_item_camera_large;
        }
        
    	return resource;
    }
    
    private void bindView(final int position, View view, Camera camera)
    {
        // On the first bind of a view, the child views are looked up once and cached in a new
        // holder stored as the tag.
        CameraListViewHolder viewHolder = (CameraListViewHolder)view.getTag();
        if(viewHolder == null)
        {
        	viewHolder = new CameraListViewHolder();
        	viewHolder.camera = camera;
        	viewHolder.thumbnailView = (ImageView)view.findViewById(R.id.cameraListItemThumbnail);
        	viewHolder.nameView = (TextView)view.findViewById(R.id.cameraListItemPrimary);
        	viewHolder.toggle = (DCToggleButton) view.findViewById(R.id.toggle);
        	viewHolder.position = position;
        	view.setTag(viewHolder);
        } else
        {
	        // When a reused view is bound to a different position, its earlier request is cancelled
	        // and the reference is cleared.
	        boolean viewAssignedReusedAcrossPositions = position != viewHolder.position;
	        if(viewAssignedReusedAcrossPositions && viewHolder.pendingRequest != null)
	        {
	            viewHolder.pendingRequest.cancel();
	            viewHolder.pendingRequest = null;
	        }
	        viewHolder.position = position;
        }
        
        // A TransitionDrawable means an earlier load cross-faded into this view. Its first layer,
        // the outgoing image, is evicted from DrawableCache under its own key. Any
        // ThumbnailApplyRunnable still in the ImageView's tag is removed from the handler, so it
        // cannot later put the previous camera's image on this rebound row.
        if(viewHolder.thumbnailView != null && (viewHolder.thumbnailView.getDrawable() instanceof TransitionDrawable))
        {
        	TransitionDrawable transitionDrawable = (TransitionDrawable)viewHolder.thumbnailView.getDrawable();
            Drawable drawable = transitionDrawable.getDrawable(0);
            if(drawable instanceof RecyclableBitmapDrawable)
                DrawableCache.initCache().evict(((RecyclableBitmapDrawable)drawable).getKey());
            if(viewHolder.thumbnailView.getTag() instanceof Runnable)
                fragment.handler.removeCallbacks((Runnable)viewHolder.thumbnailView.getTag());
        }
        
        viewHolder.camera = camera;
        viewHolder.nameView.setText(camera.name);
        viewHolder.thumbnailView.setScaleType(fragment.scaleType);
        // The toggle is hidden for cameras the user does not own; its state and listener are set
        // only for owned ones.
        viewHolder.toggle.setVisibility(camera.is_owned ? View.VISIBLE : View.GONE);
        
        if (camera.is_owned) {
            viewHolder.toggle.setChecked(camera.is_streaming_enabled);
            viewHolder.toggle.setEnabled(true);
            // A fresh listener per bind captures this holder and camera, so a tap acts on the
            // camera the row shows now.
            viewHolder.toggle.setOnClickListener(new StreamingToggleListener(this, viewHolder, camera));
        }

        ImageView imageView = viewHolder.thumbnailView;
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        
        Pair<Integer, Integer> videoRatio = camera.getVideoRatio();
        // This uses integer arithmetic, with the ratio's first element as the divisor: width 320
        // with ratio 16:9 gives 320 * 9 / 16 = 180.
        final int scaledHeight = width * videoRatio.second / videoRatio.first;
        
        // A width of 0 means the view has not been laid out yet. In that case, or when the height
        // is more than 2 px off the ratio, loading waits for a layout listener that resizes the
        // view; otherwise the thumbnail is requested at the current size.
        if (width == 0 || Math.abs(scaledHeight - height) > 2) {
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new VideoRatioLayoutListener(
                this, imageView, camera, viewHolder));
        }
        else {
            fragment.loadThumbnail(camera, imageView, viewHolder, width, height);
        }
        
        view.setOnClickListener(itemClickListener);
    }
}
