package com.welrotia.android.api.btle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.co;
import com.google.protobuf.dj;
import com.google.protobuf.dw;
import com.google.protobuf.dx;

public final class WifiScanListBuilder
extends dj
implements WifiScanListOrBuilder {
    private int bitField0_;
    private Object list_ = "";

    private WifiScanListBuilder() {
    }

    static WifiScanListBuilder create() {
        return new WifiScanListBuilder();
    }

    @Override
    public final dj a_4() {
        return this.copy();
    }

    private WifiScanListBuilder copy() {
        return WifiScanListBuilder.create().mergeWifiScanList(this.buildPartial());
    }

    @Override
    public final dw build_2() {
        return this.buildChecked();
    }

    private BtleSetupTalk$WifiScanList buildChecked() {
        BtleSetupTalk$WifiScanList result = this.buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final dw buildPartial_2() {
        return this.buildPartial();
    }

    private BtleSetupTalk$WifiScanList buildPartial() {
        int to_bitField0_ = 0;
        int from_bitField0_ = this.bitField0_;
        BtleSetupTalk$WifiScanList result = new BtleSetupTalk$WifiScanList('\0');
        if ((from_bitField0_ & 1) == 1) {
            to_bitField0_ |= 1;
        }
        result.list_ = this.list_;
        result.bitField0_ = to_bitField0_;
        return result;
    }

    @Override
    public final dx clone_3() {
        return this.copy();
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final com.google.protobuf.e mergeFrom_17(com.google.protobuf.m input, co extensionRegistry) {
        return this.parseAndMerge(input, extensionRegistry);
    }

    @Override
    public final dx mergeFrom(com.google.protobuf.m input, co extensionRegistry) {
        return this.parseAndMerge(input, extensionRegistry);
    }

    public final WifiScanListBuilder mergeWifiScanList(BtleSetupTalk$WifiScanList other) {
        if (other == BtleSetupTalk$WifiScanList.getDefaultInstance()) {
            return this;
        }
        if (other.hasList()) {
            this.bitField0_ |= 1;
            this.list_ = other.list_;
        }
        return this;
    }

    private WifiScanListBuilder parseAndMerge(com.google.protobuf.m input, co extensionRegistry) {
        BtleSetupTalk$WifiScanList parsedMessage = null;
        try {
            parsedMessage = BtleSetupTalk$WifiScanList.PARSER.parsePartialFrom(input, extensionRegistry);
        }
        catch (Throwable e) {
            // Keep whatever was parsed before the failure
            if (e instanceof InvalidProtocolBufferException) {
                parsedMessage = (BtleSetupTalk$WifiScanList)((InvalidProtocolBufferException) e).a();
            }
            throw sneakyThrow(e);
        }
        finally {
            if (parsedMessage != null) {
                this.mergeWifiScanList(parsedMessage);
            }
        }
        return this;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final Object clone() {
        return this.copy();
    }

    @Override
    public final com.google.protobuf.e clone_5() {
        return this.copy();
    }
}
