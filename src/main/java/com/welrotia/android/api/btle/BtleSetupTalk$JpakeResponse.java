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
 * Protobuf type {@code BtleSetupTalk.JpakeResponse}
 */
public final class BtleSetupTalk$JpakeResponse extends GeneratedMessageLite
        implements JpakeResponseOrBuilder {
    public static Parser<BtleSetupTalk$JpakeResponse> PARSER =
            new JpakeResponseParser();
    private static final long serialVersionUID = 0L;
    /**
     * Has no fields set. After the static block, all three steps are the JpakeStep default
     * instance.
     */
    private static final BtleSetupTalk$JpakeResponse DEFAULT_INSTANCE =
            new
                    BtleSetupTalk$JpakeResponse((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence bits: 1 cstep1P1, 2 cstep1P2, 4 cstep2.
     */
    int bitField0_;
    /**
     * The steps are never null. Each holds the JpakeStep default until read, so use the has
     * methods to learn whether a step arrived.
     */
    BtleSetupTalk$JpakeStep cstep1P1_;
    BtleSetupTalk$JpakeStep cstep1P2_;
    BtleSetupTalk$JpakeStep cstep2_;

    BtleSetupTalk$JpakeResponse(char marker) {
        this();
    }

    BtleSetupTalk$JpakeResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte marker) {
        this(input, extensionRegistry);
    }

    private BtleSetupTalk$JpakeResponse() {
        super((byte) 0);
    }

    private BtleSetupTalk$JpakeResponse(byte marker) {
    }

    private BtleSetupTalk$JpakeResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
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
                                        subBuilder = cstep1P1_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    cstep1P1_ = input.readMessage(BtleSetupTalk$JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(cstep1P1_);
                                        cstep1P1_ = subBuilder.buildPartial();
                                    }
                                    // Set after the merge, so any later occurrence also merges.
                                    bitField0_ |= 1;
                                    continue;
                                }
                            // Tag 18 is field 2; it is merged the same way and tracked by bit 2.
                            case 18:
                                {
                                    JpakeStepBuilder subBuilder;
                                    if ((bitField0_ & 2) == 2) {
                                        subBuilder = cstep1P2_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    cstep1P2_ = input.readMessage(BtleSetupTalk$JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(cstep1P2_);
                                        cstep1P2_ = subBuilder.buildPartial();
                                    }
                                    bitField0_ |= 2;
                                    continue;
                                }
                            // Tag 26 is field 3, (3 << 3) | 2; it is merged the same way and
                            // tracked by bit 4.
                            case 26:
                                {
                                    JpakeStepBuilder subBuilder;
                                    if ((bitField0_ & 4) == 4) {
                                        subBuilder = cstep2_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    cstep2_ = input.readMessage(BtleSetupTalk$JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(cstep2_);
                                        cstep2_ = subBuilder.buildPartial();
                                    }
                                    bitField0_ |= 4;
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

    public static BtleSetupTalk$JpakeResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static JpakeResponseBuilder newBuilder() {
        return JpakeResponseBuilder.newBuilder();
    }

    /**
     * Starts a fresh builder and merges the given response into it.
     */
    private static JpakeResponseBuilder newBuilderFrom(BtleSetupTalk$JpakeResponse response) {
        return newBuilder().mergeFromResponse(response);
    }

    private JpakeResponseBuilder toBuilderInternal() {
        return newBuilderFrom(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk$JpakeResponse> getParserForType() {
        return PARSER;
    }

    public final boolean hasStep1P1() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final BtleSetupTalk$JpakeStep getStep1P1() {
        return cstep1P1_;
    }

    public final boolean hasStep1P2() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final BtleSetupTalk$JpakeStep getStep1P2() {
        return cstep1P2_;
    }

    public final boolean hasStep2() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public final BtleSetupTalk$JpakeStep getStep2() {
        return cstep2_;
    }

    private void initFields() {
        cstep1P1_ = BtleSetupTalk$JpakeStep.getDefaultInstance();
        cstep1P2_ = BtleSetupTalk$JpakeStep.getDefaultInstance();
        cstep2_ = BtleSetupTalk$JpakeStep.getDefaultInstance();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // There are no required fields, so a response missing any step still counts as
        // initialized; callers must check the has methods.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches the sizes before writing, including all nested steps.
        getSerializedSize();
        // Steps go out as embedded messages in field order 1, 2, 3.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.b(1, cstep1P1_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.b(2, cstep1P2_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.b(3, cstep2_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Only steps with their bit set count. For example, bitField0_ = 6 (binary 110) counts
        // step1P2 and step2 only.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .e(1, cstep1P1_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .e(2, cstep1P2_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .e(3, cstep2_);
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
    public static BtleSetupTalk$JpakeResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
