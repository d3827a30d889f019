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
 * Builder for WifiScan, whose only field, authTag, is marked present by bit 1.
 */
public final class WifiScanBuilder extends dj implements BtleSetupMessageOrBuilder {

   private int presenceBits;
   private j authTag;


   private WifiScanBuilder() {
      this.authTag = j.a;
   }

   static WifiScanBuilder newBuilder() {
      return new WifiScanBuilder();
   }

   private WifiScanBuilder copyBuilder() {
      return newBuilder().mergeFromScan(this.buildPartialScan());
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
      return this.buildPartialScan();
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

   public final BtleSetupTalk.WifiScan buildChecked() {
      BtleSetupTalk.WifiScan scan = this.buildPartialScan();
      if(!scan.isInitialized()) {
         throw newUninitializedMessageException(scan);
      } else {
         return scan;
      }
   }

   /**
    * authTag is copied even when unset. bitField0_ is 1 only if setAuthTag or a merge set it.
    */
   private BtleSetupTalk.WifiScan buildPartialScan() {
      BtleSetupTalk.WifiScan scan = new BtleSetupTalk.WifiScan('\0');
      int bit = this.presenceBits;
      int from_bitField0_ = 0;
      if((bit & 1) == 1) {
         from_bitField0_ |= 1;
      }

      scan.authTag_ = this.authTag;
      scan.bitField0_ = from_bitField0_;
      return scan;
   }

   /**
    * Only a non-default message that has an authTag changes the builder; otherwise the builder is
    * left untouched.
    */
   public final WifiScanBuilder mergeFromScan(BtleSetupTalk.WifiScan scan) {
      if(scan != BtleSetupTalk.WifiScan.getDefaultInstance() && scan.hasAuthTag()) {
         this.setAuthTag(scan.getAuthTag());
      }

      return this;
   }

   /**
    * Always true because the builder requires no field.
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
    * A message obtained before a parse failure is merged first, and then the exception escapes
    * without being declared.
    */
   private WifiScanBuilder mergeFromStream(m input, co extensionRegistry) {
      try {
         BtleSetupTalk.WifiScan scan = null;

         try {
            // lets the checked parse exception be caught below
            if(false) {
               throw (InvalidProtocolBufferException) null;
            }
            BtleSetupTalk.WifiScan parsedScan = BtleSetupTalk.WifiScan.PARSER.parsePartialFrom(input, extensionRegistry);
            scan = parsedScan;
         } catch (InvalidProtocolBufferException ex) {
            scan = (BtleSetupTalk.WifiScan)ex.a();
            throw ex;
         } finally {
            if(scan != null) {
               this.mergeFromScan(scan);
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
   public final WifiScanBuilder setAuthTag(j value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 1;
         this.authTag = value;
         return this;
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
