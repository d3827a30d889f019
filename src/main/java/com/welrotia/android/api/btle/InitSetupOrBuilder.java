package com.welrotia.android.api.btle;

import com.google.protobuf.dy;

/**
 * Declares no members of its own beyond dy.
 */
public interface InitSetupOrBuilder extends dy  {
}
