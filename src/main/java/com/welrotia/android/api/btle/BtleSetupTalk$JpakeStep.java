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
 * Protobuf type {@code BtleSetupTalk.JpakeStep}
 */
public final class BtleSetupTalk$JpakeStep extends GeneratedMessageLite
        implements JpakeStepOrBuilder {
    public static Parser<BtleSetupTalk$JpakeStep> PARSER =
            new JpakeStepParser();
    private static final long serialVersionUID = 0L;
    /**
     * Has no fields set. After the static block, gx, gr and b are all empty. The container
     * messages use it as the value of an absent step.
     */
    private static final BtleSetupTalk$JpakeStep DEFAULT_INSTANCE =
            new
                    BtleSetupTalk$JpakeStep((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence bits: 1 gx, 2 gr, 4 b.
     */
    int bitField0_;
    ByteString gx_;
    ByteString gr_;
    ByteString b_;

    BtleSetupTalk$JpakeStep(char marker) {
        this();
    }

    BtleSetupTalk$JpakeStep(CodedInputStream input, byte marker) {
        this(input);
    }

    private BtleSetupTalk$JpakeStep() {
        super((byte) 0);
    }

    private BtleSetupTalk$JpakeStep(byte marker) {
    }

    private BtleSetupTalk$JpakeStep(CodedInputStream input) {
        try {
            // Defaults go in first, so absent fields read as ByteString.EMPTY rather than null.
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
                            // Tags 10, 18 and 26 are fields 1 to 3 as bytes. A field seen twice
                            // keeps the later value.
                            case 10:
                                bitField0_ |= 1;
                                gx_ = input.readBytes();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                gr_ = input.readBytes();
                                continue;
                            case 26:
                                bitField0_ |= 4;
                                b_ = input.readBytes();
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

    public static BtleSetupTalk$JpakeStep getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static JpakeStepBuilder newBuilder() {
        return JpakeStepBuilder.create();
    }

    /**
     * Starts a fresh builder and merges the given step into it.
     */
    public static JpakeStepBuilder newBuilderFrom(BtleSetupTalk$JpakeStep step) {
        return newBuilder().mergeFromStep(step);
    }

    /**
     * Public because the parsers of InitSetup, JpakeBegin and JpakeResponse call it to merge a
     * repeated step field.
     */
    public final JpakeStepBuilder toBuilderInternal() {
        return newBuilderFrom(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk$JpakeStep> getParserForType() {
        return PARSER;
    }

    public final boolean hasGx() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final ByteString getGx() {
        return gx_;
    }

    public final boolean hasGr() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final ByteString getGr() {
        return gr_;
    }

    public final boolean hasB() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public final ByteString getB() {
        return b_;
    }

    private void initFields() {
        gx_ = ByteString.EMPTY;
        gr_ = ByteString.EMPTY;
        b_ = ByteString.EMPTY;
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
        // Computes and caches the size before writing; the cached value also serves the enclosing
        // message's size sum.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.a(1, gx_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.a(2, gr_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.a(3, b_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Only fields with their bit set count. For example, bitField0_ = 3 counts gx and gr but
        // not b.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .c(1, gx_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .c(2, gr_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .c(3, b_);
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
