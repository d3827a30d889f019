package com.welrotia.android.api.btle;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Declares no members of its own beyond those inherited from MessageLiteOrBuilder.
 */
public interface WifiScanOrBuilder extends MessageLiteOrBuilder {

}
