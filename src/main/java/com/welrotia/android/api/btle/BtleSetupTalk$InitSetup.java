package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Protobuf type {@code BtleSetupTalk.InitSetup}
 */
public final class BtleSetupTalk$InitSetup extends GeneratedMessageLite
        implements InitSetupOrBuilder {
    public static Parser<BtleSetupTalk$InitSetup> PARSER =
            new InitSetupParser();
    private static final long serialVersionUID = 0L;
    /**
     * Has no fields set. After the static block, astep2 is the JpakeStep default and step3A is
     * empty.
     */
    private static final BtleSetupTalk$InitSetup DEFAULT_INSTANCE =
            new
                    BtleSetupTalk$InitSetup((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence bits: 1 astep2, 2 step3A.
     */
    int bitField0_;
    /**
     * Never null. It holds the JpakeStep default instance until field 1 is read, so use hasAstep2
     * to tell whether it was sent.
     */
    BtleSetupTalk$JpakeStep astep2_;
    ByteString step3A_;

    BtleSetupTalk$InitSetup(char marker) {
        this();
    }

    BtleSetupTalk$InitSetup(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte marker) {
        this(input, extensionRegistry);
    }

    private BtleSetupTalk$InitSetup() {
        super((byte) 0);
    }

    private BtleSetupTalk$InitSetup(byte marker) {
    }

    private BtleSetupTalk$InitSetup(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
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
                                    // earlier occurrence of field 1 in the same input.
                                    if ((bitField0_ & 1) == 1) {
                                        subBuilder = astep2_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    astep2_ = input.readMessage(BtleSetupTalk$JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(astep2_);
                                        astep2_ = subBuilder.buildPartial();
                                    }
                                    // Set after the merge, so a third occurrence also merges with
                                    // the combined result.
                                    bitField0_ |= 1;
                                    continue;
                                }
                            // Tag 18 is field 2 as bytes; a second occurrence overwrites the
                            // first.
                            case 18:
                                bitField0_ |= 2;
                                step3A_ = input.readBytes();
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

    public static BtleSetupTalk$InitSetup getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Public entry point for building an InitSetup to send.
     */
    public static InitSetupBuilder newBuilder() {
        return InitSetupBuilder.create();
    }

    private static InitSetupBuilder newBuilder(BtleSetupTalk$InitSetup prototype) {
        return newBuilder().mergeInitSetup(prototype);
    }

    private InitSetupBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk$InitSetup> getParserForType() {
        return PARSER;
    }

    public final boolean hasAstep2() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final BtleSetupTalk$JpakeStep getAstep2() {
        return astep2_;
    }

    public final boolean hasStep3A() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final ByteString getStep3A() {
        return step3A_;
    }

    private void initFields() {
        astep2_ = BtleSetupTalk$JpakeStep.getDefaultInstance();
        step3A_ = ByteString.EMPTY;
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
        // Computes and caches this message's size before writing, including the nested step.
        getSerializedSize();
        // Fields go out in ascending field number order; the step is written as an embedded
        // message.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.b(1, astep2_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.a(2, step3A_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // The nested step counts only when bit 1 is set. For example, with bitField0_ = 2 only
        // step3A contributes.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .e(1, astep2_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .c(2, step3A_);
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
