package com.welrotia.android.api.btle;

import com.google.protobuf.dm;

/**
 * Implements dm for PacketType but declares no members of its own.
 */
final class PacketTypeMap implements dm<BtleSetupTalk.PacketType> {

}
