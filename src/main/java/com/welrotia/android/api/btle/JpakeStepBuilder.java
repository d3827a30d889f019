package com.welrotia.android.api.btle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.co;
import com.google.protobuf.dj;
import com.google.protobuf.dw;
import com.google.protobuf.dx;
import com.google.protobuf.e;
import com.google.protobuf.j;
import com.google.protobuf.m;

/**
 * Builder for JpakeStep. presenceBits marks set fields: 1 for gx, 2 for gr, 4 for b.
 */
public final class JpakeStepBuilder extends dj implements JpakeStepOrBuilder {

   private int presenceBits;
   private j gxData;
   private j grData;
   private j bData;


   private JpakeStepBuilder() {
      this.gxData = j.a;
      this.grData = j.a;
      this.bData = j.a;
   }

   static JpakeStepBuilder newBuilder() {
      return new JpakeStepBuilder();
   }

   private JpakeStepBuilder copyBuilder() {
      return newBuilder().mergeFromStep(this.buildPartialStep());
   }

   @Override
   public final dj a_4() {
      return this.copyBuilder();
   }

   @Override
   public final dw build_2() {
      return this.buildChecked();
   }

   @Override
   public final dw buildPartial_2() {
      return this.buildPartialStep();
   }

   @Override
   public final dx clone_3() {
      return this.copyBuilder();
   }

   @Override
   public final e clone_5() {
      return this.copyBuilder();
   }

   @Override
   public final Object clone() {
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
    * Fields are copied even when unset, and only bitField0_ marks presence. E.g. with only gr set,
    * bitField0_ is 2.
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
    * Present fields overwrite the builder's values through the setters. Merging the default
    * instance changes nothing.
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

   /**
    * Always true because the builder requires no field. buildChecked defers to the built message.
    */
   @Override
   public final boolean isInitialized() {
      return true;
   }

   @Override
   public final dx mergeFrom(m input, co extensionRegistry) {
      return this.mergeFromStream(input, extensionRegistry);
   }

   @Override
   public final e mergeFrom_17(m input, co extensionRegistry) {
      return this.mergeFromStream(input, extensionRegistry);
   }

   /**
    * Whatever step was obtained before a parse failure is still merged in the finally block, and
    * only then does the exception escape undeclared.
    */
   private JpakeStepBuilder mergeFromStream(m input, co extensionRegistry) {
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
            step = (BtleSetupTalk.JpakeStep)ex.a();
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
    * Null is rejected before bit 1 is set, so a failed call leaves the builder unchanged.
    */
   public final JpakeStepBuilder setGxData(j value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 1;
         this.gxData = value;
         return this;
      }
   }

   public final JpakeStepBuilder setGrData(j value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 2;
         this.grData = value;
         return this;
      }
   }

   public final JpakeStepBuilder setBData(j value) {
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
      throw (T) thrown;
   }
}
