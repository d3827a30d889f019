package com.welrotia.android.api.btle;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Protobuf type {@code BtleSetupTalk.JpakeBegin}
 */
public final class BtleSetupTalk$JpakeBegin extends GeneratedMessageLite
        implements JpakeBeginOrBuilder {
    public static Parser<BtleSetupTalk$JpakeBegin> PARSER =
            new JpakeBeginParser();
    private static final long serialVersionUID = 0L;
    /**
     * Has no fields set. After the static block, both steps are the JpakeStep default instance.
     */
    private static final BtleSetupTalk$JpakeBegin DEFAULT_INSTANCE =
            new
                    BtleSetupTalk$JpakeBegin((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence bits: 1 astep1P1, 2 astep1P2.
     */
    int bitField0_;
    /**
     * Neither step is ever null. Each holds the JpakeStep default until read, so check hasStep1P1
     * and hasStep1P2 rather than testing for null.
     */
    BtleSetupTalk$JpakeStep astep1P1_;
    BtleSetupTalk$JpakeStep astep1P2_;

    BtleSetupTalk$JpakeBegin(char marker) {
        this();
    }

    BtleSetupTalk$JpakeBegin(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte marker) {
        this(input, extensionRegistry);
    }

    private BtleSetupTalk$JpakeBegin() {
        super((byte) 0);
    }

    private BtleSetupTalk$JpakeBegin(byte marker) {
    }

    private BtleSetupTalk$JpakeBegin(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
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
                            case 0:
                                done = 1;
                                continue;
                            // Tag 10 is field 1, length-delimited, holding a nested JpakeStep.
                            case 10:
                                {
                                    // merge into an already present step
                                    JpakeStepBuilder subBuilder;
                                    // Bit 1 is set only after a read, so this test sees only an
                                    // earlier occurrence of field 1.
                                    if ((bitField0_ & 1) == 1) {
                                        subBuilder = astep1P1_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    astep1P1_ = input.readMessage(BtleSetupTalk$JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(astep1P1_);
                                        astep1P1_ = subBuilder.buildPartial();
                                    }
                                    // Set after the merge, so any later occurrence also merges.
                                    bitField0_ |= 1;
                                    continue;
                                }
                            // Tag 18 is field 2, handled the same way as field 1 but tracked by
                            // bit 2.
                            case 18:
                                {
                                    JpakeStepBuilder subBuilder;
                                    // Bit 2 is set only after a read, so this test sees only an
                                    // earlier occurrence of field 2.
                                    if ((bitField0_ & 2) == 2) {
                                        subBuilder = astep1P2_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    astep1P2_ = input.readMessage(BtleSetupTalk$JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(astep1P2_);
                                        astep1P2_ = subBuilder.buildPartial();
                                    }
                                    bitField0_ |= 2;
                                    continue;
                                }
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

    public static BtleSetupTalk$JpakeBegin getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Public entry point for building a JpakeBegin to send.
     */
    public static JpakeBeginBuilder newBuilder() {
        return JpakeBeginBuilder.create();
    }

    private static JpakeBeginBuilder newBuilder(BtleSetupTalk$JpakeBegin prototype) {
        return newBuilder().mergeJpakeBegin(prototype);
    }

    private JpakeBeginBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk$JpakeBegin> getParserForType() {
        return PARSER;
    }

    public final boolean hasStep1P1() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final BtleSetupTalk$JpakeStep getStep1P1() {
        return astep1P1_;
    }

    public final boolean hasStep1P2() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final BtleSetupTalk$JpakeStep getStep1P2() {
        return astep1P2_;
    }

    private void initFields() {
        astep1P1_ = BtleSetupTalk$JpakeStep.getDefaultInstance();
        astep1P2_ = BtleSetupTalk$JpakeStep.getDefaultInstance();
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
        // Computes and caches the sizes before writing, including both nested steps.
        getSerializedSize();
        // Steps go out as embedded messages in field order 1 then 2.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.b(1, astep1P1_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.b(2, astep1P2_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Each nested step counts only when its bit is set. For example, bitField0_ = 1 gives just
        // the first step's size.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .e(1, astep1P1_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .e(2, astep1P2_);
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
