/*
 * Collects the three JpakeStep sub-messages of a JpakeResponse and builds immutable responses from
 * them. Each merge helper marks its field in presenceBits, and buildPartialResponse copies those
 * bits into the message's bitField0_, so the result's has-checks match what was set. Merging from
 * another response and merging from a parsed stream both go through mergeFromResponse, which hands
 * each present field to its merge helper. A step that is already set is merged field by field with
 * the incoming step instead of being replaced. clone round-trips the current state through a
 * partial build into a fresh builder.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class JpakeResponseBuilder extends GeneratedMessageLite.Builder<BtleSetupTalk.JpakeResponse, JpakeResponseBuilder> implements JpakeResponseOrBuilder {

   /**
    * Bit 1 marks step1P1, bit 2 step1P2 and bit 4 step2 as set; an unset field still holds the
    * default JpakeStep, never null.
    */
   private int presenceBits;
   private BtleSetupTalk.JpakeStep cstep1P1 = BtleSetupTalk.JpakeStep.getDefaultInstance();
   private BtleSetupTalk.JpakeStep cstep1P2 = BtleSetupTalk.JpakeStep.getDefaultInstance();
   private BtleSetupTalk.JpakeStep cstep2 = BtleSetupTalk.JpakeStep.getDefaultInstance();


   private JpakeResponseBuilder() {
   }

   static JpakeResponseBuilder newBuilder() {
      return new JpakeResponseBuilder();
   }

   /**
    * The copy gets the same field values and, through the merge helpers, the same presence bits as
    * this builder.
    */
   private JpakeResponseBuilder copyBuilder() {
      return newBuilder().mergeFromResponse(this.buildPartialResponse());
   }


   @Override
   public final BtleSetupTalk.JpakeResponse build() {
      return this.buildChecked();
   }

   @Override
   public final BtleSetupTalk.JpakeResponse buildPartial() {
      return this.buildPartialResponse();
   }



   @Override
   public final JpakeResponseBuilder clone() {
      return this.copyBuilder();
   }

   /**
    * Unlike buildPartial, this throws an uninitialized-message exception when the built response
    * reports itself uninitialized.
    */
   private BtleSetupTalk.JpakeResponse buildChecked() {
      BtleSetupTalk.JpakeResponse response = this.buildPartialResponse();
      if(!response.isInitialized()) {
         throw newUninitializedMessageException(response);
      } else {
         return response;
      }
   }

   /**
    * Each presence bit is copied to the same position in bitField0_, while field values are
    * assigned whatever the bits say, so an unset field carries the default instance. Example:
    * presenceBits 5 (step1P1 and step2 set) gives bitField0_ 5, and cstep1P2_ holds the default
    * step.
    */
   private BtleSetupTalk.JpakeResponse buildPartialResponse() {
      BtleSetupTalk.JpakeResponse response = new BtleSetupTalk.JpakeResponse('\0');
      int bit = this.presenceBits;
      int from_bitField0_ = 0;
      if((bit & 1) == 1) {
         from_bitField0_ |= 1;
      }

      response.cstep1P1_ = this.cstep1P1;
      if((bit & 2) == 2) {
         from_bitField0_ |= 2;
      }

      response.cstep1P2_ = this.cstep1P2;
      if((bit & 4) == 4) {
         from_bitField0_ |= 4;
      }

      response.cstep2_ = this.cstep2;
      response.bitField0_ = from_bitField0_;
      return response;
   }

   public final JpakeResponseBuilder mergeFromResponse(BtleSetupTalk.JpakeResponse response) {
      // A reference comparison with the shared default instance skips every field check when
      // merging an empty response.
      if(response != BtleSetupTalk.JpakeResponse.getDefaultInstance()) {
         if(response.hasStep1P1()) {
            this.mergeCstep1P1(response.getStep1P1());
         }

         if(response.hasStep1P2()) {
            this.mergeCstep1P2(response.getStep1P2());
         }

         if(response.hasStep2()) {
            this.mergeCstep2(response.getStep2());
         }
      }

      return this;
   }

   /**
    * Returns true whatever the builder holds.
    */
   @Override
   public final boolean isInitialized() {
      return true;
   }

   @Override
   public final JpakeResponseBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return this.mergeFromStream(input, extensionRegistry);
   }


   /**
    * Whatever was parsed gets merged even when parsing fails. The finally block merges the partial
    * message taken from the exception before the exception propagates, so fields read before the
    * error stay in the builder.
    */
   private JpakeResponseBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      try {
         BtleSetupTalk.JpakeResponse response = null;

         try {
            // lets the checked parse exception be caught below
            if(false) {
               throw (InvalidProtocolBufferException) null;
            }
            BtleSetupTalk.JpakeResponse parsedResponse = BtleSetupTalk.JpakeResponse.PARSER.parsePartialFrom(input, extensionRegistry);
            response = parsedResponse;
         } catch (InvalidProtocolBufferException ex) {
            response = (BtleSetupTalk.JpakeResponse)ex.getUnfinishedMessage();
            throw ex;
         } finally {
            if(response != null) {
               this.mergeFromResponse(response);
            }

         }

         return this;
      } catch (Throwable thrown) {
         // The original throwable, including a checked InvalidProtocolBufferException, reaches the
         // caller unwrapped.
         throw rethrowUnchecked(thrown);
      }
   }

   private JpakeResponseBuilder mergeCstep1P1(BtleSetupTalk.JpakeStep step1P1) {
      // A field-wise merge happens only when step1P1 is marked and holds something other than the
      // default instance. Otherwise the incoming step replaces the stored one outright. The merge
      // runs the stored step through JpakeStep's builder, so fields the incoming step has set
      // override the stored ones and the rest are kept.
      if((this.presenceBits & 1) == 1 && this.cstep1P1 != BtleSetupTalk.JpakeStep.getDefaultInstance()) {
         this.cstep1P1 = BtleSetupTalk.JpakeStep.newBuilderFrom(this.cstep1P1).mergeFromStep(step1P1).buildPartialStep();
      } else {
         this.cstep1P1 = step1P1;
      }

      this.presenceBits |= 1;
      return this;
   }

   private JpakeResponseBuilder mergeCstep1P2(BtleSetupTalk.JpakeStep step1P2) {
      // Same rule as for step1P1, using bit 2.
      if((this.presenceBits & 2) == 2 && this.cstep1P2 != BtleSetupTalk.JpakeStep.getDefaultInstance()) {
         this.cstep1P2 = BtleSetupTalk.JpakeStep.newBuilderFrom(this.cstep1P2).mergeFromStep(step1P2).buildPartialStep();
      } else {
         this.cstep1P2 = step1P2;
      }

      this.presenceBits |= 2;
      return this;
   }

   private JpakeResponseBuilder mergeCstep2(BtleSetupTalk.JpakeStep step2) {
      // Same rule as for step1P1, using bit 4.
      if((this.presenceBits & 4) == 4 && this.cstep2 != BtleSetupTalk.JpakeStep.getDefaultInstance()) {
         this.cstep2 = BtleSetupTalk.JpakeStep.newBuilderFrom(this.cstep2).mergeFromStep(step2).buildPartialStep();
      } else {
         this.cstep2 = step2;
      }

      this.presenceBits |= 4;
      return this;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to the type variable is erased and unchecked, so any Throwable can be thrown
      // here. The RuntimeException return type lets callers write "throw rethrowUnchecked(...)",
      // so the compiler sees that path end.
      throw (T) thrown;
   }

   @Override
   public final BtleSetupTalk.JpakeResponse getDefaultInstanceForType() {
       return BtleSetupTalk.JpakeResponse.getDefaultInstance();
   }

   @Override
   public final JpakeResponseBuilder mergeFrom(BtleSetupTalk.JpakeResponse other) {
       return mergeFromResponse(other);
   }
}
