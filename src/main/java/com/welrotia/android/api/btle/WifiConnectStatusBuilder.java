package com.welrotia.android.api.btle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.co;
import com.google.protobuf.dj;
import com.google.protobuf.dw;
import com.google.protobuf.dx;
import com.google.protobuf.e;
import com.google.protobuf.m;

/**
 * Builder for WifiConnectStatus. Bit 1 marks the connect result and bit 2 the debug log.
 */
public final class WifiConnectStatusBuilder extends dj implements WifiConnectStatusOrBuilder {

   private int presenceBits;
   private BtleSetupTalk.WifiConnectStatus.Result connectResult;
   private Object debugLog;


   private WifiConnectStatusBuilder() {
      // SUCCESS is only the unset value. Until bit 1 is set, hasConnectResult is false and
      // isInitialized fails.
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
   public final dj a_4() {
      return this.copyBuilder();
   }

   @Override
   public final dw build_2() {
      return this.buildChecked();
   }

   @Override
   public final dw buildPartial_2() {
      return this.buildPartialStatus();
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

   private BtleSetupTalk.WifiConnectStatus buildChecked() {
      BtleSetupTalk.WifiConnectStatus status = this.buildPartialStatus();
      if(!status.isInitialized()) {
         throw newUninitializedMessageException(status);
      } else {
         return status;
      }
   }

   /**
    * Fields are copied even when unset, so an unset result still leaves SUCCESS in connectResult_.
    * Only bitField0_ tells it apart.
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

   /**
    * The debug log is copied straight from the message field with no null check. The result goes
    * through setConnectResult.
    */
   public final WifiConnectStatusBuilder mergeFromStatus(BtleSetupTalk.WifiConnectStatus status) {
      if(status != BtleSetupTalk.WifiConnectStatus.getDefaultInstance()) {
         if(status.hasConnectResult()) {
            this.setConnectResult(status.getConnectResult());
         }

         if(status.hasDebugLog()) {
            this.presenceBits |= 2;
            this.debugLog = status.debugLog_;
         }
      }

      return this;
   }

   /**
    * Requires the connect result. A builder holding only a debug log (presenceBits 2) is not
    * initialized.
    */
   @Override
   public final boolean isInitialized() {
      return this.hasConnectResult();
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
    * A message obtained before a parse failure is still merged in the finally block before the
    * exception is rethrown undeclared.
    */
   private WifiConnectStatusBuilder mergeFromStream(m input, co extensionRegistry) {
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
            status = (BtleSetupTalk.WifiConnectStatus)ex.a();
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
    * This is private, so the result can only be set by merging or parsing a message.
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
      throw (T) thrown;
   }
}
