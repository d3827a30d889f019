package com.welrotia.android.api.btle;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Declares no members of its own beyond MessageLiteOrBuilder.
 */
public interface InitSetupOrBuilder extends MessageLiteOrBuilder  {
}
