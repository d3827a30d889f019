/*
 * Accumulates the two fields of an InitSetup message, a JpakeStep named astep2 and a ByteString
 * named step3A, and turns them into a message. bitField0_ records which fields were set or merged
 * in, bit 1 for astep2 and bit 2 for step3A. buildPartial copies both values and those bits into a
 * new InitSetup, and build adds the message's own isInitialized check. Data enters through the
 * setters, through mergeInitSetup from an existing message, or through mergeFrom on a stream,
 * which parses with InitSetup.PARSER and merges the result.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class InitSetupBuilder extends GeneratedMessageLite.Builder<BtleSetupTalk.InitSetup, InitSetupBuilder> implements InitSetupOrBuilder  {
    private BtleSetupTalk.JpakeStep astep2_;
    private int bitField0_;
    private ByteString step3A_;

    private InitSetupBuilder() {
        this.astep2_ = BtleSetupTalk.JpakeStep.getDefaultInstance();
        this.step3A_ = ByteString.EMPTY;
    }


    static InitSetupBuilder newBuilder() {
        return new InitSetupBuilder();
    }


    @Override
    public final BtleSetupTalk.InitSetup build() {
        return this.buildChecked();
    }




    @Override
    public final InitSetupBuilder clone() {
        return this.cloneBuilder();
    }

    private InitSetupBuilder cloneBuilder() {
        // Clone goes through a built message, so the copy holds the same field objects and
        // presence bits but its own bitField0_.
        return InitSetupBuilder.newBuilder().mergeInitSetup(this.buildPartial());
    }

    public final BtleSetupTalk.InitSetup buildChecked() {
        BtleSetupTalk.InitSetup setup = this.buildPartial();
        if(!setup.isInitialized()) {
            throw newUninitializedMessageException(setup);
        }

        return setup;
    }

    public final BtleSetupTalk.InitSetup buildPartial() {
        // Both field values are copied even when unset, so an unset field reads as its default
        // rather than null.
        BtleSetupTalk.InitSetup setup = new BtleSetupTalk.InitSetup('\0');
        // Presence bits mirror the builder's bits: with builder bits 2 (only step3A set), the
        // initial 1 is cleared to 0 and then 2 is added, giving 2.
        int presentBits = 1;
        int builderBits = this.bitField0_;
        if((builderBits & 1) != 1) {
            presentBits = 0;
        }

        setup.astep2_ = this.astep2_;
        if((builderBits & 2) == 2) {
            presentBits |= 2;
        }

        setup.step3A_ = this.step3A_;
        setup.bitField0_ = presentBits;
        return setup;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final InitSetupBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return this.mergeFromStream(input, extensionRegistry);
    }


    private InitSetupBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            BtleSetupTalk.InitSetup unfinished = null;
            BtleSetupTalk.InitSetup parsed;
            try {
                try {
                    // lets the checked catch below compile
                    if (false) {
                        throw (InvalidProtocolBufferException) null;
                    }
                    parsed = BtleSetupTalk.InitSetup.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException ex) {
                    unfinished = (BtleSetupTalk.InitSetup) ex.getUnfinishedMessage();
                    throw ex;
                }
            } catch (Throwable ex) {
                // keep what was read before the failure
                if(unfinished != null) {
                    this.mergeInitSetup(unfinished);
                }
                throw ex;
            }
            if(parsed != null) {
                this.mergeInitSetup(parsed);
            }

            return this;
        } catch (Throwable thrown) {
            // Lets the parse error, checked or not, leave this method undeclared; the throw only
            // satisfies the compiler, since the call never returns.
            throw rethrowUnchecked(thrown);
        }
    }

    public final InitSetupBuilder mergeInitSetup(BtleSetupTalk.InitSetup setup) {
        // Merging the shared default instance is a no-op, so the has-checks are skipped.
        if(setup != BtleSetupTalk.InitSetup.getDefaultInstance()) {
            if(setup.hasAstep2()) {
                this.mergeAstep2(setup.getAstep2());
            }

            if(setup.hasStep3A()) {
                // step3A is replaced rather than merged, while astep2 above is combined field by
                // field.
                this.setStep3A(setup.getStep3A());
            }
        }

        return this;
    }

    private InitSetupBuilder mergeAstep2(BtleSetupTalk.JpakeStep step) {
        BtleSetupTalk.JpakeStep merged;
        // The steps are combined only when this builder already holds a non-default step;
        // otherwise the incoming step is stored as is, so the first merge makes no copy.
        if((this.bitField0_ & 1) == 1 && this.astep2_ != BtleSetupTalk.JpakeStep.getDefaultInstance()) {
            JpakeStepBuilder builder = BtleSetupTalk.JpakeStep.newBuilderFrom(this.astep2_);
            builder.mergeFromStep(step);
            merged = builder.buildPartialStep();
        }
        else {
            merged = step;
        }

        this.astep2_ = merged;
        this.bitField0_ |= 1;
        return this;
    }

    /**
     * Unlike mergeAstep2, this replaces any earlier step outright; rejecting null keeps a null
     * field out of buildPartial.
     */
    public final InitSetupBuilder setAstep2(BtleSetupTalk.JpakeStep step) {
        if(step == null) {
            throw new NullPointerException();
        }

        this.astep2_ = step;
        this.bitField0_ |= 1;
        return this;
    }

    public final InitSetupBuilder setStep3A(ByteString value) {
        if(value == null) {
            throw new NullPointerException();
        }

        this.bitField0_ |= 2;
        this.step3A_ = value;
        return this;
    }

    // throws any Throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable object is thrown unchanged.
        throw (T) thrown;
    }

    @Override
    public final BtleSetupTalk.InitSetup getDefaultInstanceForType() {
        return BtleSetupTalk.InitSetup.getDefaultInstance();
    }

    @Override
    public final InitSetupBuilder mergeFrom(BtleSetupTalk.InitSetup other) {
        return mergeInitSetup(other);
    }
}
