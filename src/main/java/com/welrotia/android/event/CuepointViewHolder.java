/*
 * Per-row state kept in a cuepoint row's tag: its views, the bound cuepoint, its keys and its
 * thumbnail request.
 */
package com.welrotia.android.event;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.welrotia.android.api.models.Cuepoint;

/**
 * View holder for caching row views.
 */
final class CuepointViewHolder {
  // Views
  public ImageView thumbnail;
  public View colorBar;
  public TextView primaryText;
  public TextView secondaryText;
  // Data
  public Cuepoint cuepoint;
  public String frameKey;
  public String cacheKey;
  /**
   * getView starts a new thumbnail load only while this is null.
   */
  public Request thumbnailRequest;
}
