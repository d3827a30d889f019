package com.welrotia.android.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ToggleButton;

/**
 * Toggle button that pads its label so the text is centered in the left half
 * of the control when unchecked and in the right half when checked.
 */
public class DCToggleButton extends ToggleButton
{
    /**
     * ToggleLabelAdjuster sets each flag only once it has padded that state using a measured
     * width. While a flag is false, every setChecked for that state posts another adjuster.
     */
    boolean uncheckedPaddingApplied = false;
    boolean checkedPaddingApplied = false;

    public DCToggleButton(Context context)
    {
        super(context);
    }

    public DCToggleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DCToggleButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        //Force the label padding to be recomputed
        uncheckedPaddingApplied = false;
        checkedPaddingApplied = false;
        // The width may differ after a configuration change, so re-applying the current state
        // posts a fresh adjuster.
        setChecked(isChecked());
    }

    @Override
    public void setChecked(boolean checked)
    {
        super.setChecked(checked);

        //Align the label to the side matching the checked state
        setGravity(checked ? Gravity.RIGHT : Gravity.LEFT);

        //Set the padding to center the label - after the view has resized
        if ((checked && checkedPaddingApplied) || (!checked && uncheckedPaddingApplied))
        {
            //Ignore - we already set padding
        }
        else
        {
            // Posted so it runs after the pending layout, when getWidth() has a real value.
            post(new ToggleLabelAdjuster(this));
        }
    }
}
