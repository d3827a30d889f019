/*
 * Marker interface for a setup message and its builder; it adds no members of its own.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.MessageLiteOrBuilder;

public interface BtleSetupMessageOrBuilder
extends MessageLiteOrBuilder {
}
