package com.welrotia.android.api.btle;

import com.google.protobuf.dy;

public interface BtleSetupMessageOrBuilder
extends dy {
}
