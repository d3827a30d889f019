package com.welrotia.android.api.btle;

/**
 * Holds no members; each message and enum of this protocol is its own BtleSetupTalk$ class in this
 * package.
 */
public final class BtleSetupTalk {
}
