package com.welrotia.android.api.btle;

import com.google.protobuf.dm;

/**
 * Implements dm for NetworkSecurityType but declares no members of its own.
 */
final class NetworkSecurityTypeMap implements dm<BtleSetupTalk.WifiConnect.NetworkSecurityType> {

}
