package com.welrotia.android.api.btle;

import com.google.protobuf.dm;

/**
 * Implements dm for WifiConnectStatus.Result but declares no members of its own.
 */
final class WifiConnectStatusResultMap implements dm<BtleSetupTalk.WifiConnectStatus.Result> {

}
