/*
 * Holds the three byte-string fields gx, gr and b of a JpakeStep, records in presenceBits which of
 * them were set, and builds immutable JpakeStep messages from them. mergeFromStep copies only the
 * fields the source reports as present, and it uses the same null-rejecting setters that callers
 * use. Merges from a message and from a parsed stream therefore share one path. The response
 * builder calls mergeFromStep and buildPartialStep on nested steps, which is why both are public.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class JpakeStepBuilder extends GeneratedMessageLite.Builder<BtleSetupTalk.JpakeStep, JpakeStepBuilder> implements JpakeStepOrBuilder {

   /**
    * Bit 1 marks gx, bit 2 gr and bit 4 b as set.
    */
   private int presenceBits;
   private ByteString gxData;
   private ByteString grData;
   private ByteString bData;


   /**
    * Each field starts as the empty byte string, so a partial build never stores null even when
    * nothing was set.
    */
   private JpakeStepBuilder() {
      this.gxData = ByteString.EMPTY;
      this.grData = ByteString.EMPTY;
      this.bData = ByteString.EMPTY;
   }

   static JpakeStepBuilder newBuilder() {
      return new JpakeStepBuilder();
   }

   /**
    * The clone gets the current values and, through the setters, the same presence bits.
    */
   private JpakeStepBuilder copyBuilder() {
      return newBuilder().mergeFromStep(this.buildPartialStep());
   }


   @Override
   public final BtleSetupTalk.JpakeStep build() {
      return this.buildChecked();
   }

   @Override
   public final BtleSetupTalk.JpakeStep buildPartial() {
      return this.buildPartialStep();
   }



   @Override
   public final JpakeStepBuilder clone() {
      return this.copyBuilder();
   }

   public final BtleSetupTalk.JpakeStep buildChecked() {
      BtleSetupTalk.JpakeStep step = this.buildPartialStep();
      if(!step.isInitialized()) {
         throw newUninitializedMessageException(step);
      } else {
         return step;
      }
   }

   /**
    * Example: after only setGrData, presenceBits is 2, so bitField0_ is 2 and gx_ and b_ carry
    * ByteString.EMPTY.
    */
   public final BtleSetupTalk.JpakeStep buildPartialStep() {
      BtleSetupTalk.JpakeStep step = new BtleSetupTalk.JpakeStep('\0');
      int bit = this.presenceBits;
      int from_bitField0_ = 0;
      if((bit & 1) == 1) {
         from_bitField0_ |= 1;
      }

      step.gx_ = this.gxData;
      if((bit & 2) == 2) {
         from_bitField0_ |= 2;
      }

      step.gr_ = this.grData;
      if((bit & 4) == 4) {
         from_bitField0_ |= 4;
      }

      step.b_ = this.bData;
      step.bitField0_ = from_bitField0_;
      return step;
   }

   /**
    * A field the source lacks leaves this builder's value and bit untouched. A field it has
    * overwrites the stored value, even when that value is empty.
    */
   public final JpakeStepBuilder mergeFromStep(BtleSetupTalk.JpakeStep step) {
      if(step != BtleSetupTalk.JpakeStep.getDefaultInstance()) {
         if(step.hasGx()) {
            this.setGxData(step.getGx());
         }

         if(step.hasGr()) {
            this.setGrData(step.getGr());
         }

         if(step.hasB()) {
            this.setBData(step.getB());
         }
      }

      return this;
   }

   @Override
   public final boolean isInitialized() {
      return true;
   }

   @Override
   public final JpakeStepBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return this.mergeFromStream(input, extensionRegistry);
   }


   /**
    * If parsing throws, the finally block still merges the partial step carried by the exception,
    * and then the exception propagates.
    */
   private JpakeStepBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      try {
         BtleSetupTalk.JpakeStep step = null;

         try {
            // lets the checked parse exception be caught below
            if(false) {
               throw (InvalidProtocolBufferException) null;
            }
            BtleSetupTalk.JpakeStep parsedStep = BtleSetupTalk.JpakeStep.PARSER.parsePartialFrom(input, extensionRegistry);
            step = parsedStep;
         } catch (InvalidProtocolBufferException ex) {
            step = (BtleSetupTalk.JpakeStep)ex.getUnfinishedMessage();
            throw ex;
         } finally {
            if(step != null) {
               this.mergeFromStep(step);
            }

         }

         return this;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Null is rejected before the bit is set, so a failed call leaves the builder unchanged; the
    * same holds for the other two setters.
    */
   public final JpakeStepBuilder setGxData(ByteString value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 1;
         this.gxData = value;
         return this;
      }
   }

   public final JpakeStepBuilder setGrData(ByteString value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 2;
         this.grData = value;
         return this;
      }
   }

   public final JpakeStepBuilder setBData(ByteString value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 4;
         this.bData = value;
         return this;
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The erased cast lets any Throwable escape without being declared or wrapped.
      throw (T) thrown;
   }

   @Override
   public final BtleSetupTalk.JpakeStep getDefaultInstanceForType() {
       return BtleSetupTalk.JpakeStep.getDefaultInstance();
   }

   @Override
   public final JpakeStepBuilder mergeFrom(BtleSetupTalk.JpakeStep other) {
       return mergeFromStep(other);
   }
}
