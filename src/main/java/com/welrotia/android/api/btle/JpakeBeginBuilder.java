/*
 * Collects the two JpakeStep fields of a JpakeBegin message, step1P1 under bit 1 of bitField0_ and
 * step1P2 under bit 2, and builds them into a message. buildPartial copies both steps and mirrors
 * those bits as the message's presence bits, and build then applies the message's isInitialized
 * check. Existing messages are folded in field by field, whether passed to mergeJpakeBegin or
 * parsed from a stream by mergeFrom through JpakeBegin.PARSER. Each step is merged into any
 * non-default step already held.
 */
package com.welrotia.android.api.btle;

import com.welrotia.android.api.btle.BtleSetupTalk.JpakeBegin;
import com.welrotia.android.api.btle.BtleSetupTalk.JpakeStep;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class JpakeBeginBuilder extends GeneratedMessageLite.Builder<BtleSetupTalk.JpakeBegin, JpakeBeginBuilder> implements JpakeBeginOrBuilder {
    private int bitField0_;
    /**
     * Both steps start as the JpakeStep default instance, which the merge methods test by
     * identity.
     */
    private JpakeStep step1P1_;
    private JpakeStep step1P2_;

    private JpakeBeginBuilder() {
        this.step1P1_ = JpakeStep.getDefaultInstance();
        this.step1P2_ = JpakeStep.getDefaultInstance();
    }

    static JpakeBeginBuilder newBuilder() {
        return new JpakeBeginBuilder();
    }


    @Override
    public final BtleSetupTalk.JpakeBegin build() {
        return this.buildChecked();
    }




    @Override
    public final JpakeBeginBuilder clone() {
        return this.cloneBuilder();
    }

    private JpakeBeginBuilder cloneBuilder() {
        // The clone is rebuilt through a partial message, so it starts with the same step objects
        // and presence bits.
        return JpakeBeginBuilder.newBuilder().mergeJpakeBegin(this.buildPartial());
    }

    public final JpakeBegin buildChecked() {
        JpakeBegin begin = this.buildPartial();
        if(!begin.isInitialized()) {
            throw newUninitializedMessageException(begin);
        }

        return begin;
    }

    public final JpakeBegin buildPartial() {
        JpakeBegin begin = new JpakeBegin('\0');
        // For example, with both steps set the builder bits are 3: presentBits keeps 1 and gains
        // 2, so the message gets 3. With neither set it gets 0 but still carries the two default
        // steps.
        int presentBits = 1;
        int builderBits = this.bitField0_;
        if((builderBits & 1) != 1) {
            presentBits = 0;
        }

        begin.astep1P1_ = this.step1P1_;
        if((builderBits & 2) == 2) {
            presentBits |= 2;
        }

        begin.astep1P2_ = this.step1P2_;
        begin.bitField0_ = presentBits;
        return begin;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final JpakeBeginBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return this.mergeFromStream(input, extensionRegistry);
    }


    private JpakeBeginBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            BtleSetupTalk.JpakeBegin unfinished = null;
            BtleSetupTalk.JpakeBegin parsed;
            try {
                try {
                    // lets the checked catch below compile
                    if (false) {
                        throw (InvalidProtocolBufferException) null;
                    }
                    parsed = BtleSetupTalk.JpakeBegin.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException ex) {
                    unfinished = (BtleSetupTalk.JpakeBegin) ex.getUnfinishedMessage();
                    throw ex;
                }
            } catch (Throwable ex) {
                // keep what was read before the failure
                if(unfinished != null) {
                    this.mergeJpakeBegin(unfinished);
                }
                throw ex;
            }
            if(parsed != null) {
                this.mergeJpakeBegin(parsed);
            }

            return this;
        } catch (Throwable thrown) {
            // Lets a checked parse error escape mergeFrom undeclared, after any partial message
            // has been merged.
            throw rethrowUnchecked(thrown);
        }
    }

    public final JpakeBeginBuilder mergeJpakeBegin(BtleSetupTalk.JpakeBegin begin) {
        // Merging the shared default instance changes nothing, so an identity check skips it.
        if(begin != BtleSetupTalk.JpakeBegin.getDefaultInstance()) {
            if(begin.hasStep1P1()) {
                this.mergeStep1P1(begin.getStep1P1());
            }

            if(begin.hasStep1P2()) {
                this.mergeStep1P2(begin.getStep1P2());
            }
        }

        return this;
    }

    private JpakeBeginBuilder mergeStep1P1(JpakeStep step) {
        JpakeStep merged;
        // A step already set and not the default is combined with the incoming one through a
        // JpakeStep builder; otherwise the incoming step is stored directly.
        if((this.bitField0_ & 1) == 1 && this.step1P1_ != JpakeStep.getDefaultInstance()) {
            JpakeStepBuilder builder = JpakeStep.newBuilderFrom(this.step1P1_);
            builder.mergeFromStep(step);
            merged = builder.buildPartialStep();
        }
        else {
            merged = step;
        }

        this.step1P1_ = merged;
        this.bitField0_ |= 1;
        return this;
    }

    /**
     * Takes a builder and stores what its buildChecked returns, so whatever checks that method
     * makes apply at set time.
     */
    public final JpakeBeginBuilder setStep1P1(JpakeStepBuilder builder) {
        this.step1P1_ = builder.buildChecked();
        this.bitField0_ |= 1;
        return this;
    }

    private JpakeBeginBuilder mergeStep1P2(JpakeStep step) {
        JpakeStep merged;
        // Same rule as mergeStep1P1 but keyed on bit 2, so merging one step never depends on
        // whether the other was set.
        if((this.bitField0_ & 2) == 2 && this.step1P2_ != JpakeStep.getDefaultInstance()) {
            JpakeStepBuilder builder = JpakeStep.newBuilderFrom(this.step1P2_);
            builder.mergeFromStep(step);
            merged = builder.buildPartialStep();
        }
        else {
            merged = step;
        }

        this.step1P2_ = merged;
        this.bitField0_ |= 2;
        return this;
    }

    /**
     * Replaces step1P2 outright instead of merging, and sets bit 2.
     */
    public final JpakeBeginBuilder setStep1P2(JpakeStepBuilder builder) {
        this.step1P2_ = builder.buildChecked();
        this.bitField0_ |= 2;
        return this;
    }

    // throws any Throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast throws the very object passed in.
        throw (T) thrown;
    }

    @Override
    public final BtleSetupTalk.JpakeBegin getDefaultInstanceForType() {
        return BtleSetupTalk.JpakeBegin.getDefaultInstance();
    }

    @Override
    public final JpakeBeginBuilder mergeFrom(BtleSetupTalk.JpakeBegin other) {
        return mergeJpakeBegin(other);
    }
}
