/*
 * Empty marker interface that declares no methods, so implementers take on no obligations.
 */
package com.welrotia.android.stream.view;

public interface ZoomStateObserver
{
}
