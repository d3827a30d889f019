/*
 * Builds WifiConnectStatus messages from a connect result and a debug log. Set fields are tracked
 * in presenceBits and copied into bitField0_ on build. The result is the only field isInitialized
 * checks, and its setter is private, so it can be set only by merging an existing message or by
 * parsing a stream. The stream path merges through mergeFromStatus even when parsing fails
 * partway.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class WifiConnectStatusBuilder extends GeneratedMessageLite.Builder<BtleSetupTalk.WifiConnectStatus, WifiConnectStatusBuilder> implements WifiConnectStatusOrBuilder {

   /**
    * Bit 1 marks connectResult and bit 2 marks debugLog as set.
    */
   private int presenceBits;
   private BtleSetupTalk.WifiConnectStatus.Result connectResult;
   private Object debugLog;


   /**
    * connectResult starts as SUCCESS, but it only counts as present once bit 1 is marked.
    */
   private WifiConnectStatusBuilder() {
      this.connectResult = BtleSetupTalk.WifiConnectStatus.Result.SUCCESS;
      this.debugLog = "";
   }

   static WifiConnectStatusBuilder newBuilder() {
      return new WifiConnectStatusBuilder();
   }

   private WifiConnectStatusBuilder copyBuilder() {
      return newBuilder().mergeFromStatus(this.buildPartialStatus());
   }


   @Override
   public final BtleSetupTalk.WifiConnectStatus build() {
      return this.buildChecked();
   }

   @Override
   public final BtleSetupTalk.WifiConnectStatus buildPartial() {
      return this.buildPartialStatus();
   }



   @Override
   public final WifiConnectStatusBuilder clone() {
      return this.copyBuilder();
   }

   private BtleSetupTalk.WifiConnectStatus buildChecked() {
      BtleSetupTalk.WifiConnectStatus status = this.buildPartialStatus();
      if(!status.isInitialized()) {
         throw newUninitializedMessageException(status);
      } else {
         return status;
      }
   }

   /**
    * Example: with only the debug log merged, presenceBits is 2, so bitField0_ is 2 and
    * connectResult_ carries SUCCESS without being marked.
    */
   private BtleSetupTalk.WifiConnectStatus buildPartialStatus() {
      BtleSetupTalk.WifiConnectStatus status = new BtleSetupTalk.WifiConnectStatus('\0');
      int bit = this.presenceBits;
      int from_bitField0_ = 0;
      if((bit & 1) == 1) {
         from_bitField0_ |= 1;
      }

      status.connectResult_ = this.connectResult;
      if((bit & 2) == 2) {
         from_bitField0_ |= 2;
      }

      status.debugLog_ = this.debugLog;
      status.bitField0_ = from_bitField0_;
      return status;
   }

   public final WifiConnectStatusBuilder mergeFromStatus(BtleSetupTalk.WifiConnectStatus status) {
      if(status != BtleSetupTalk.WifiConnectStatus.getDefaultInstance()) {
         if(status.hasConnectResult()) {
            this.setConnectResult(status.getConnectResult());
         }

         // The raw debugLog_ object is copied as is, with no conversion and no null check, and bit
         // 2 is marked directly.
         if(status.hasDebugLog()) {
            this.presenceBits |= 2;
            this.debugLog = status.debugLog_;
         }
      }

      return this;
   }

   @Override
   public final boolean isInitialized() {
      // The builder counts as initialized only after a merge has supplied a result.
      return this.hasConnectResult();
   }

   @Override
   public final WifiConnectStatusBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return this.mergeFromStream(input, extensionRegistry);
   }


   /**
    * The partial status from a failed parse is merged before the exception propagates.
    */
   private WifiConnectStatusBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      try {
         BtleSetupTalk.WifiConnectStatus status = null;

         try {
            // lets the checked parse exception be caught below
            if(false) {
               throw (InvalidProtocolBufferException) null;
            }
            BtleSetupTalk.WifiConnectStatus parsedStatus = BtleSetupTalk.WifiConnectStatus.PARSER.parsePartialFrom(input, extensionRegistry);
            status = parsedStatus;
         } catch (InvalidProtocolBufferException ex) {
            status = (BtleSetupTalk.WifiConnectStatus)ex.getUnfinishedMessage();
            throw ex;
         } finally {
            if(status != null) {
               this.mergeFromStatus(status);
            }

         }

         return this;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   private boolean hasConnectResult() {
      return (this.presenceBits & 1) == 1;
   }

   /**
    * Null is rejected before bit 1 is marked, so a failed call leaves the builder unchanged.
    */
   private WifiConnectStatusBuilder setConnectResult(BtleSetupTalk.WifiConnectStatus.Result value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 1;
         this.connectResult = value;
         return this;
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The erased cast lets any Throwable escape without being declared or wrapped.
      throw (T) thrown;
   }

   @Override
   public final BtleSetupTalk.WifiConnectStatus getDefaultInstanceForType() {
       return BtleSetupTalk.WifiConnectStatus.getDefaultInstance();
   }

   @Override
   public final WifiConnectStatusBuilder mergeFrom(BtleSetupTalk.WifiConnectStatus other) {
       return mergeFromStatus(other);
   }
}
