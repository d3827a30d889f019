/*
 * Implemented by MyCamerasFragment's host activity to handle setup button clicks.
 */
package com.welrotia.android;

public interface SetupListener
{
    public void onSetupClicked();
}
