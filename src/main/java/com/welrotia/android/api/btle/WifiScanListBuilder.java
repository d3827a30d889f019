/*
 * Protobuf lite builder for WifiScanList with one optional field, list_, whose presence is tracked
 * by bit 1 of bitField0_. buildPartial copies the field and its presence bit into a new message,
 * merging copies list_ only when the source has it set, and parsing merges whatever was read into
 * this builder. clone builds a partial message and merges it into a fresh builder.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class WifiScanListBuilder
extends GeneratedMessageLite.Builder<BtleSetupTalk.WifiScanList, WifiScanListBuilder>
implements WifiScanListOrBuilder {
    private int bitField0_;
    /**
     * Starts as the empty string, the value an unset field keeps.
     */
    private Object list_ = "";

    private WifiScanListBuilder() {
    }

    static WifiScanListBuilder create() {
        return new WifiScanListBuilder();
    }


    private WifiScanListBuilder copy() {
        return WifiScanListBuilder.create().mergeWifiScanList(this.buildPartial());
    }

    @Override
    public final BtleSetupTalk.WifiScanList build() {
        return this.buildChecked();
    }

    private BtleSetupTalk.WifiScanList buildChecked() {
        BtleSetupTalk.WifiScanList result = this.buildPartial();
        // The message's own isInitialized decides, and a failure throws the library's
        // uninitialized-message exception.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }


    public final BtleSetupTalk.WifiScanList buildPartial() {
        int to_bitField0_ = 0;
        int from_bitField0_ = this.bitField0_;
        BtleSetupTalk.WifiScanList result = new BtleSetupTalk.WifiScanList('\0');
        // Presence bit 1 is carried over, while list_ is copied regardless, so an unset field
        // keeps its empty default.
        if ((from_bitField0_ & 1) == 1) {
            to_bitField0_ |= 1;
        }
        result.list_ = this.list_;
        result.bitField0_ = to_bitField0_;
        return result;
    }


    @Override
    public final boolean isInitialized() {
        return true;
    }


    @Override
    public final WifiScanListBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return this.parseAndMerge(input, extensionRegistry);
    }

    public final WifiScanListBuilder mergeWifiScanList(BtleSetupTalk.WifiScanList other) {
        // The shared default instance holds nothing to merge, so it is skipped by identity.
        if (other == BtleSetupTalk.WifiScanList.getDefaultInstance()) {
            return this;
        }
        if (other.hasList()) {
            this.bitField0_ |= 1;
            this.list_ = other.list_;
        }
        return this;
    }

    private WifiScanListBuilder parseAndMerge(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        BtleSetupTalk.WifiScanList parsedMessage = null;
        try {
            parsedMessage = BtleSetupTalk.WifiScanList.PARSER.parsePartialFrom(input, extensionRegistry);
        }
        catch (Throwable e) {
            // Keep whatever was parsed before the failure
            if (e instanceof InvalidProtocolBufferException) {
                // Only InvalidProtocolBufferException carries a partial message; for any other
                // throwable parsedMessage stays null and nothing is merged before the rethrow.
                parsedMessage = (BtleSetupTalk.WifiScanList)((InvalidProtocolBufferException) e).getUnfinishedMessage();
            }
            throw sneakyThrow(e);
        }
        finally {
            // The finally block merges the partial result even while the exception is still
            // propagating.
            if (parsedMessage != null) {
                this.mergeWifiScanList(parsedMessage);
            }
        }
        return this;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at runtime, so a checked exception escapes without a
        // throws clause; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    @Override
    public final WifiScanListBuilder clone() {
        return this.copy();
    }

    @Override
    public final BtleSetupTalk.WifiScanList getDefaultInstanceForType() {
        return BtleSetupTalk.WifiScanList.getDefaultInstance();
    }

    @Override
    public final WifiScanListBuilder mergeFrom(BtleSetupTalk.WifiScanList other) {
        return mergeWifiScanList(other);
    }
}
