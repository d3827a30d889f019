/*
 * Runnable that DCToggleButton posts so it runs after layout. It pads the label towards the side
 * that matches the checked state, then sets that state's applied flag, so later setChecked calls
 * for the same state do not post it again.
 */
package com.welrotia.android.ui.widget;

import android.view.Gravity;

final class ToggleLabelAdjuster implements Runnable
{
    final DCToggleButton toggleButton;

    ToggleLabelAdjuster(DCToggleButton button)
    {
        this.toggleButton = button;
    }

    @Override
    public final void run()
    {
        final int buttonWidth = toggleButton.getWidth();
        final int xPadding = (int) toggleButton.getPaint().measureText(toggleButton.getText().toString());
        // A zero width (not yet measured) or empty text leaves the padding and both flags as they
        // are, so the next setChecked posts another adjuster.
        if (buttonWidth > 0 && xPadding > 0)
        {
            if (toggleButton.isChecked())
            {
                toggleButton.setGravity(Gravity.RIGHT);
                // A padding of a quarter of the width minus half the text width centres the label
                // in one half; for example, width 200 and text 40 give 50 - 20 = 30.
                toggleButton.setPadding(
                        toggleButton.getPaddingLeft(),
                        toggleButton.getPaddingTop(),
                        (buttonWidth / 4) - (xPadding / 2),
                        toggleButton.getPaddingBottom()
                );
                toggleButton.checkedPaddingApplied = true;
            }
            else
            {
                toggleButton.setGravity(Gravity.LEFT);
                toggleButton.setPadding(
                        (buttonWidth / 4) - (xPadding / 2),
                        toggleButton.getPaddingTop(),
                        toggleButton.getPaddingRight(),
                        toggleButton.getPaddingBottom()
                );
                toggleButton.uncheckedPaddingApplied = true;
            }
        }

        //Force re-layout
        toggleButton.requestLayout();
    }
}
