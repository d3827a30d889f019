package com.welrotia.android.api.btle;

import com.google.protobuf.dy;

/**
 * Declares no members of its own beyond those inherited from dy.
 */
public interface WifiConnectStatusOrBuilder extends dy {

}
