/*
 * Callbacks that an AsyncConnection's owner implements to hear of errors, state changes and dates.
 */
package com.welrotia.android.stream.nexustalk;

import java.util.Date;

public interface ConnectionListener {

    public void onError(final AsyncConnection.ErrorStatus errorStatus);

    public void onStateChanged(CameraConnection.ConnectionState state);
    
    public void onDate(Date d);
}
