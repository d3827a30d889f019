/*
 * Sticky-header list view that keeps the three standard view constructors and differs from its
 * superclass only in how it dispatches window focus changes.
 */
package com.welrotia.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DCStickyListHeadersView extends StickyListHeadersListView
{
    public DCStickyListHeadersView(Context context)
    {
        super(context);
    }

    public DCStickyListHeadersView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DCStickyListHeadersView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus)
    {
        // A NullPointerException thrown while the superclass dispatches the focus change is caught
        // and dropped here, so it never reaches the caller; any other exception still propagates.
        try
        {
            super.dispatchWindowFocusChanged(hasFocus);
        }
        catch (NullPointerException npe) {}//smothered
    }
}
