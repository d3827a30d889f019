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
 * Protobuf type {@code BtleSetupTalk.DeviceInfo}
 */
public final class BtleSetupTalk$DeviceInfo extends GeneratedMessageLite
        implements DeviceInfoOrBuilder {
    /**
     * Shared parser for this type; parseFrom and getParserForType both hand out this one instance.
     */
    public static Parser<BtleSetupTalk$DeviceInfo> PARSER =
            new DeviceInfoParser();
    private static final long serialVersionUID = 0L;
    /**
     * Built through the byte-marker constructor, which sets no fields. The static block then fills
     * in empty defaults, so every has method returns false on it.
     */
    private static final BtleSetupTalk$DeviceInfo DEFAULT_INSTANCE =
            new
                    BtleSetupTalk$DeviceInfo((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Cache for getSerializedSize; -1 means not yet computed. It is never reset, so fields must
     * not change once the size has been read.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Presence bits: 1 nonce, 2 token, 4 flags, 8 step3B. A field is written only when its bit is
     * set, even if its value is empty.
     */
    int bitField0_;
    ByteString nonce_;
    ByteString token_;
    ByteString flags_;
    ByteString step3B_;

    BtleSetupTalk$DeviceInfo(char marker) {
        this();
    }

    BtleSetupTalk$DeviceInfo(CodedInputStream input, byte marker) {
        this(input);
    }

    private BtleSetupTalk$DeviceInfo() {
        super((byte) 0);
    }

    private BtleSetupTalk$DeviceInfo(byte marker) {
    }

    private BtleSetupTalk$DeviceInfo(CodedInputStream input) {
        try {
            // Defaults go in first, so fields absent from the input read as ByteString.EMPTY
            // rather than null.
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
                            // A tag is the field number shifted left by 3 plus the wire type. So
                            // 10, 18, 26 and 34 are fields 1 to 4, each length-delimited, e.g. (4
                            // << 3) | 2 = 34. A field seen twice keeps the later value.
                            case 10:
                                bitField0_ |= 1;
                                nonce_ = input.readBytes();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                token_ = input.readBytes();
                                continue;
                            case 26:
                                bitField0_ |= 4;
                                flags_ = input.readBytes();
                                continue;
                            case 34:
                                bitField0_ |= 8;
                                step3B_ = input.readBytes();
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

    public static BtleSetupTalk$DeviceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static BtleSetupDeviceInfoBuilder newBuilder() {
        return BtleSetupDeviceInfoBuilder.newBuilder();
    }

    private static BtleSetupDeviceInfoBuilder newBuilder(BtleSetupTalk$DeviceInfo prototype) {
        return newBuilder().mergeFrom2(prototype);
    }

    private BtleSetupDeviceInfoBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk$DeviceInfo> getParserForType() {
        return PARSER;
    }

    public final boolean hasNonce() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final ByteString getNonce() {
        return nonce_;
    }

    public final boolean hasToken() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final ByteString getToken() {
        return token_;
    }

    public final boolean hasFlags() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public final ByteString getFlags() {
        return flags_;
    }

    public final boolean hasStep3B() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public final ByteString getStep3B() {
        return step3B_;
    }

    private void initFields() {
        nonce_ = ByteString.EMPTY;
        token_ = ByteString.EMPTY;
        flags_ = ByteString.EMPTY;
        step3B_ = ByteString.EMPTY;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // There are no required fields, so any instance counts as initialized.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches the size before any bytes are written; the return value is not
        // needed here.
        getSerializedSize();
        // Fields go out in ascending field number order, matching the sum in getSerializedSize.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.a(1, nonce_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.a(2, token_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.a(3, flags_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.a(4, step3B_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Only fields with their bit set count. For example, bitField0_ = 5 (binary 0101) counts
        // nonce and flags only, and an instance with no bits set has size 0.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .c(1, nonce_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .c(2, token_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .c(3, flags_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .c(4, step3B_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() {
        return super.writeReplace();
    }

    /**
     * Throws InvalidProtocolBufferException when the bytes are malformed.
     */
    public static BtleSetupTalk$DeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
