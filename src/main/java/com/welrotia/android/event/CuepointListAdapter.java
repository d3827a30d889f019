/*
 * Feeds a sticky-header list of a camera's cuepoints, grouped under day headers and indexed by
 * hour for the fast scroller. New lists come from the helper's observable through
 * CuepointsUpdateAction into setCuepoints, which builds hour sections from a list before adding
 * its items. getView binds time, category color and label, and shows an animated thumbnail from
 * DrawableCache, or a placeholder while a clip request runs. Each row's holder tracks its request
 * and cache keys so recycled rows can cancel or evict stale loads. Times are shifted into the
 * camera's time zone before formatting.
 */
package com.welrotia.android.event;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Request;
import com.welrotia.android.R;
import com.welrotia.android.api.imagecache.DrawableCache;
import com.welrotia.android.api.models.Cuepoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for the list of cuepoints.
 */
public final class CuepointListAdapter extends ArrayAdapter<Cuepoint>
    implements SectionIndexer, se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

  /**
   * Labels for the fast scroller, one per hour that has items, ordered like the items from the
   * first item's hour backward.
   */
  private Object[] sections;
  /**
   * Position of the first item in each section; the index is the section number.
   */
  private List<Integer> sectionPositions;
  /**
   * Section number of each item position, one entry per item.
   */
  private List<Integer> positionSections;
  final CuepointListFragment fragment;

  public CuepointListAdapter(CuepointListFragment fragment, Context context) {
    super(context, R.layout.list_item_camera, new ArrayList<Cuepoint>());
    this.fragment = fragment;
    // Refresh the list when the helper delivers new cuepoints.
    fragment.cuepointHelper.cuepointsObservable.subscribe(new CuepointsUpdateAction(this, fragment));
    // Formatters for day headers and section labels.
    dayFormat = new SimpleDateFormat("EEEE, MMMM d");
    // The pattern depends on platform version and on how many hours the camera records: more than
    // 168 hours (a week) adds month and day, since weekday names alone would repeat; below KitKat
    // only the day of month is used.
    labelFormat = new SimpleDateFormat(
        Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? "d" :
            fragment.camera.hours_of_recording_max > 168 ? "M/d h a" : "EEE h a");
    // Fills at once from cuepoints the helper already holds; a null or empty list leaves the
    // adapter empty.
    List<Cuepoint> cuepoints = fragment.cuepointHelper.getCuepoints();
    if (cuepoints != null && !cuepoints.isEmpty()) {
      setCuepoints(cuepoints);
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(fragment.getActivity())
          .inflate(R.layout.cuepointlistitem, parent, false);
    }
    // The holder picks one of three paths: a fresh row, a rebind of the same cuepoint, or a
    // recycled row that showed another cuepoint.
    CuepointViewHolder holder = (CuepointViewHolder) convertView.getTag();
    Cuepoint cuepoint = getItem(position);
    boolean sameCuepoint = false;
    if (holder == null) {
      // New view, set up a new holder.
      holder = new CuepointViewHolder();
      holder.thumbnail = (ImageView) convertView.findViewById(R.id.cuepointListItemThumbnail);
      holder.colorBar = convertView.findViewById(R.id.cuepointListItemColor);
      holder.primaryText = (TextView) convertView.findViewById(R.id.cuepointListItemPrimary);
      holder.secondaryText = (TextView) convertView.findViewById(R.id.cuepointListItemSecondary);
      holder.cuepoint = cuepoint;
      convertView.setTag(holder);
      // Drop an empty cached thumbnail for this cuepoint.
      EventThumbnailCache cache = EventThumbnailCache.initCache();
      byte[] byteArray = cache
          .load(CuepointListFragment.clipCacheKey(fragment.camera, cuepoint));
      if (byteArray != null && byteArray.length == 0) {
        EventThumbnailCache.initCache()
            .remove(CuepointListFragment.clipCacheKey(fragment.camera, cuepoint));
      }
    } else if (holder.cuepoint.getId() == cuepoint.getId()) {
      // Reusing a view with the same cuepoint.
      sameCuepoint = true;
      // Same cuepoint: the request stays unless isCanceled() reports true, in which case it is forgotten
      // and its cache entry evicted.
      Request request = holder.thumbnailRequest;
      if (request != null && request.isCanceled()) {
        holder.thumbnailRequest = null;
        EventThumbnailCache cache = EventThumbnailCache.initCache();
        cache.remove(holder.cacheKey);
      }
    } else {
      // Reusing a view with a different cuepoint.
      if (holder.thumbnailRequest != null) {
        if (!holder.thumbnailRequest.isCanceled()) {
          holder.thumbnailRequest.cancel();
        }
        // Remove the cached entry for the previous key if needed.
        if (!holder.thumbnailRequest.hasHadResponseDelivered()) {
          // The previous cache key is evicted only when hasHadResponseDelivered() is false.
          EventThumbnailCache.initCache().remove(holder.cacheKey);
        }
        holder.thumbnailRequest = null;
      }
    }
    // Clean up TransitionDrawable if present
    Drawable drawable = holder.thumbnail.getDrawable();
    // A TransitionDrawable is reset, and any Runnable stored in the view's tag is removed from the
    // handler. Clearing sameCuepoint then forces a fresh AnimationDrawable below when frames are
    // cached.
    if (drawable instanceof TransitionDrawable) {
      ((TransitionDrawable) drawable).resetTransition();
      Object tag = holder.thumbnail.getTag();
      if (tag instanceof Runnable) {
        CuepointListFragment.handler.removeCallbacks((Runnable) tag);
      }
      sameCuepoint = false;
    }
    // Keys are recomputed on every bind, so they match the current cuepoint on every path.
    holder.cuepoint = cuepoint;
    holder.frameKey = CuepointListFragment.clipKey(fragment.camera, cuepoint);
    holder.cacheKey = CuepointListFragment.clipCacheKey(fragment.camera, cuepoint);

    ImageView thumbnail = holder.thumbnail;
    View colorBar = holder.colorBar;
    TextView primaryText = holder.primaryText;
    TextView secondaryText = holder.secondaryText;

    // Bind data into views
    thumbnail.setTag(cuepoint);
    // Start time is in epoch seconds; it is shifted to camera-local millis and shown in the
    // default time format.
    primaryText.setText(DateFormat.getTimeInstance().format(
        new Date(toLocalMillis(cuepoint.getStartTime()))));
    if (cuepoint.category != null) {
      colorBar.setBackgroundColor(cuepoint.category.getColor());
      secondaryText.setText(cuepoint.category.getLabel());
    } else {
      colorBar.setBackgroundColor(Color.TRANSPARENT);
      secondaryText.setText("");
    }
    DrawableCache.initCache();
    Drawable[] drawables = DrawableCache.getDrawables(holder.frameKey);
    if (drawables != null) {
      // A same-cuepoint row already running an AnimationDrawable keeps it, so rebinding does not
      // restart the animation. Otherwise frames loop at 250 ms each, so 8 frames take 2 seconds
      // per cycle.
      if (!sameCuepoint || !(thumbnail.getDrawable() instanceof AnimationDrawable)) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (Drawable frame : drawables) {
          animationDrawable.addFrame(frame, 250);
        }
        animationDrawable.setOneShot(false);
        thumbnail.setImageDrawable(animationDrawable);
        animationDrawable.start();
      }
    } else {
      // No load starts while a request is already held or while the list is flinging; the
      // placeholder is shown either way.
      if (holder.thumbnailRequest == null && fragment.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
        fragment.pendingCuepointKeys.add(CuepointListFragment.clipKey(fragment.camera, cuepoint));
        Request request = CuepointListFragment.loadClip(fragment, fragment.camera, cuepoint, thumbnail, false);
        if (request != null) {
          holder.thumbnailRequest = request;
        }
        thumbnail.setImageResource(R.drawable.camera_thumbnail);
      } else {
        thumbnail.setImageResource(R.drawable.camera_thumbnail);
      }
    }
    return convertView;
  }

  /**
   * Replaces every item. Sections are built before addAll so scroller indexes match the new
   * positions, and the fragment updates its banner before the redraw.
   */
  public void setCuepoints(List<Cuepoint> cuepoints) {
    clear();
    buildSections(cuepoints);
    addAll(cuepoints);
    fragment.updateCvrBannerVisibility();
    notifyDataSetChanged();
  }

  /**
   * Shifts an epoch time by the difference between the camera's time zone
   * and the device's default time zone.
   *
   * @param epoch epoch time in seconds
   * @return a local epoch timestamp in milliseconds
   */
  private long toLocalMillis(double epoch) {
    long millis = (long) (epoch * 1000);
    // With no camera time zone, the time is left unshifted.
    if (fragment.camera.timezone != null) {
      TimeZone localTimeZone = TimeZone.getTimeZone(fragment.camera.timezone);
      TimeZone myTimeZone = TimeZone.getDefault();
      // Example: a camera at UTC+2 and a device at UTC-5 add 7 hours, so the device-local
      // formatter prints the camera's wall-clock time.
      millis += localTimeZone.getOffset(millis) - myTimeZone.getOffset(millis);
    }
    return millis;
  }

  // Formatters for day headers and section labels.
  private SimpleDateFormat dayFormat;
  private SimpleDateFormat labelFormat;

  /**
   * @param position An item position
   * @return The day header label for that item
   */
  private String getDayLabel(int position) {
    Date itemDate = new Date(toLocalMillis(getItem(position).getStartTime()));
    String label = dayFormat.format(itemDate);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(itemDate);
    int itemDay = calendar.get(Calendar.DAY_OF_YEAR);
    // Today and yesterday are shifted the same way as the item, so day numbers compare in
    // camera-local time.
    calendar.setTime(new Date(toLocalMillis(System.currentTimeMillis() / 1000)));
    int today = calendar.get(Calendar.DAY_OF_YEAR);
    calendar.setTime(new Date(
        toLocalMillis((System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) / 1000)));
    int yesterday = calendar.get(Calendar.DAY_OF_YEAR);
    // Day-of-year numbers decide the case. The word replaces the weekday before the first comma,
    // so "Monday, March 4" becomes "Today, March 4".
    if (itemDay == today) {
      label = "Today" + label.substring(label.indexOf(','));
    } else if (itemDay == yesterday) {
      label = "Yesterday" + label.substring(label.indexOf(','));
    }
    return label;
  }

  // Header view showing the day label for the item at the given position.
  @Override
  public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
    SectionHeaderHolder holder;
    if (convertView == null) {
      holder = new SectionHeaderHolder();
      convertView = LayoutInflater.from(fragment.getActivity())
          .inflate(R.layout.cuepointlistheader, viewGroup, false);
      holder.label = (TextView) convertView.findViewById(R.id.text);
      convertView.setTag(holder);
    } else {
      holder = (SectionHeaderHolder) convertView.getTag();
    }
    String label = getDayLabel(i);
    holder.label.setText(label);
    return convertView;
  }

  // Header id for the item at the given position, derived from its day label.
  @Override
  public long getHeaderId(int i) {
    // Rows share a header when their day labels are equal, since equal strings give equal hash
    // codes.
    return getDayLabel(i).hashCode();
  }

  /**
   * Divide the list into sections (hours) for the quick scroller.
   *
   * @param cuepoints The list of cuepoints to set.
   */
  private void buildSections(List<Cuepoint> cuepoints) {
    int num = cuepoints.size();
    if (num == 0) {
      sections = new String[0];
      sectionPositions = new ArrayList<Integer>();
      positionSections = new ArrayList<Integer>();
      return;
    }
    // Items are expected newest first: the first item fixes the latest hour and the last item the
    // earliest.
    long firstMillis = (long) (cuepoints.get(0).getStartTime() * 1000);
    long lastMillis = (long) (cuepoints.get(num - 1).getStartTime() * 1000);
    // Times are rounded down to whole epoch hours, so 10:40 and 07:15 give 10:00 and 07:00.
    long latestSectionMillis = firstMillis - (firstMillis % sectionMillis);
    long earliestSectionMillis = lastMillis - (lastMillis % sectionMillis);
    // A list whose last item falls in a later hour than its first ends here and keeps the previous
    // sections.
    if (earliestSectionMillis > latestSectionMillis) {
      return;
    }
    // There is one slot per hour in the span, inclusive: 10:00 back to 07:00 gives 4 slots.
    boolean[] used = new boolean[1 + (int) ((latestSectionMillis - earliestSectionMillis)
        / sectionMillis)];
    List<Integer> sectionStarts = new ArrayList<Integer>();
    List<Integer> sectionIndices = new ArrayList<Integer>();
    int lastSectionNum = 0;
    for (int i = 0; i < num; ++i) {
      long epochMillis = (long) (cuepoints.get(i).getStartTime() * 1000);
      // Slot 0 is the latest hour; an item at 08:20 falls in slot (10:00 - 08:20) / 1h = 1.
      int relSectionNum = (int) ((latestSectionMillis - epochMillis) / sectionMillis);
      // A section starts at the first item seen in a slot. On newest-first input, slots are
      // reached in increasing order, so section numbers follow slot order and skip empty hours.
      if (!used[relSectionNum]) {
        lastSectionNum++;
        sectionStarts.add(i);
      }
      used[relSectionNum] = true;
      sectionIndices.add(lastSectionNum - 1);
    }
    List<String> labels = new ArrayList<String>();
    for (int relSectionNum = 0; relSectionNum < used.length; ++relSectionNum) {
      if (used[relSectionNum]) {
        // The label time is one hour before the slot start: slot 0 with a latest hour of 10:00 is
        // labelled 09:00.
        long epochMillis = latestSectionMillis - sectionMillis * (relSectionNum + 1);
        labels.add(labelFormat.format(new Date(epochMillis)));
      }
    }
    sections = labels.toArray();
    sectionPositions = sectionStarts;
    positionSections = sectionIndices;
  }

  @Override
  public Object[] getSections() {
    return sections;
  }

  @Override
  public int getPositionForSection(int sectionIndex) {
    // Indexes past the end clamp to the last section; with no sections, the index is -1 and get
    // throws IndexOutOfBoundsException.
    return sectionPositions.get(Math.min(sectionPositions.size() - 1, sectionIndex));
  }

  @Override
  public int getSectionForPosition(int itemPosition) {
    return positionSections.get(Math.min(positionSections.size() - 1, itemPosition));
  }

  /**
   * One hour, 3,600,000 ms: the width of each scroller section.
   */
  private final long sectionMillis = TimeUnit.MILLISECONDS
      .convert(1L, TimeUnit.HOURS);
}
