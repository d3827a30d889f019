package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Protobuf type {@code BtleSetupTalk.WifiScan}
 */
public final class BtleSetupTalk$WifiScan extends GeneratedMessageLite
        implements WifiScanOrBuilder {
    public static Parser<BtleSetupTalk$WifiScan> PARSER =
            new WifiScanParser();
    private static final long serialVersionUID = 0L;
    /**
     * Has no fields set. After the static block, authTag is empty.
     */
    private static final BtleSetupTalk$WifiScan DEFAULT_INSTANCE =
            new
                    BtleSetupTalk$WifiScan((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence bit 1 marks authTag. With it clear, the message encodes to zero bytes.
     */
    int bitField0_;
    ByteString authTag_;

    BtleSetupTalk$WifiScan(char marker) {
        this();
    }

    BtleSetupTalk$WifiScan(CodedInputStream input, byte marker) {
        this(input);
    }

    private BtleSetupTalk$WifiScan() {
        super((byte) 0);
    }

    private BtleSetupTalk$WifiScan(byte marker) {
    }

    private BtleSetupTalk$WifiScan(CodedInputStream input) {
        try {
            // The default goes in first, so an absent authTag reads as ByteString.EMPTY rather
            // than null.
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.a();
                        switch (tag) {
                            // Tag 0 ends parsing; protobuf never assigns it to a field.
                            case 0:
                                done = 1;
                                continue;
                            // Tag 10 is field 1 as bytes. A second occurrence overwrites the
                            // first.
                            case 10:
                                bitField0_ |= 1;
                                authTag_ = input.readBytes();
                                continue;
                            default:
                                // unknown field; stop when it cannot be skipped
                                if (!a(input, tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Carries the partly parsed message along with the error.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        // Wraps plain I/O failures, so callers only ever see
                        // InvalidProtocolBufferException.
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            // Lets the checked exception leave a constructor that does not declare it.
            throw sneakyThrow(thrown);
        }
    }

    public static BtleSetupTalk$WifiScan getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Public entry point for building a WifiScan to send.
     */
    public static WifiScanBuilder newBuilder() {
        return WifiScanBuilder.create();
    }

    private static WifiScanBuilder newBuilder(BtleSetupTalk$WifiScan prototype) {
        return newBuilder().mergeFromScan(prototype);
    }

    private WifiScanBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk$WifiScan> getParserForType() {
        return PARSER;
    }

    public final boolean hasAuthTag() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final ByteString getAuthTag() {
        return authTag_;
    }

    private void initFields() {
        authTag_ = ByteString.EMPTY;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // There are no required fields, so this always returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.a(1, authTag_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // With bit 1 clear the size is 0 and writeTo emits nothing.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .c(1, authTag_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() {
        return super.writeReplace();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
