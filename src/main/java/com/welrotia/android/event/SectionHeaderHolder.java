package com.welrotia.android.event;

import android.widget.TextView;

/**
 * View holder for section headers.
 */
final class SectionHeaderHolder {
  /**
   * Day label view, looked up once per inflated header view.
   */
  public TextView label;

}
