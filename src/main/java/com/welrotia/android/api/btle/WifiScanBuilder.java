/*
 * Builds WifiScan messages, which in this builder carry only an auth tag byte string. Bit 1 of
 * presenceBits records whether the tag was set, and buildPartialScan copies that bit into
 * bitField0_. Merges from another message and from a parsed stream both go through mergeFromScan,
 * which copies the tag only when the source has one. isInitialized returns true in every state.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class WifiScanBuilder extends GeneratedMessageLite.Builder<BtleSetupTalk.WifiScan, WifiScanBuilder> implements WifiScanOrBuilder {

   private int presenceBits;
   private ByteString authTag;


   /**
    * The empty default keeps authTag_ non-null in a partial build even when no tag was set.
    */
   private WifiScanBuilder() {
      this.authTag = ByteString.EMPTY;
   }

   static WifiScanBuilder newBuilder() {
      return new WifiScanBuilder();
   }

   private WifiScanBuilder copyBuilder() {
      return newBuilder().mergeFromScan(this.buildPartialScan());
   }


   @Override
   public final BtleSetupTalk.WifiScan build() {
      return this.buildChecked();
   }

   @Override
   public final BtleSetupTalk.WifiScan buildPartial() {
      return this.buildPartialScan();
   }



   @Override
   public final WifiScanBuilder clone() {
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
    * Example: after setAuthTag, presenceBits is 1 and so is bitField0_. Without it, both are 0 and
    * authTag_ is ByteString.EMPTY.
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

   public final WifiScanBuilder mergeFromScan(BtleSetupTalk.WifiScan scan) {
      // Skipping the default instance and tag-less sources leaves any tag already held untouched.
      if(scan != BtleSetupTalk.WifiScan.getDefaultInstance() && scan.hasAuthTag()) {
         this.setAuthTag(scan.getAuthTag());
      }

      return this;
   }

   @Override
   public final boolean isInitialized() {
      return true;
   }

   @Override
   public final WifiScanBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return this.mergeFromStream(input, extensionRegistry);
   }


   /**
    * If parsing throws, the partial scan from the exception is merged in the finally block, and
    * then the exception propagates.
    */
   private WifiScanBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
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
            scan = (BtleSetupTalk.WifiScan)ex.getUnfinishedMessage();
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
    * Null is rejected before bit 1 is marked, so a failed call changes nothing.
    */
   public final WifiScanBuilder setAuthTag(ByteString value) {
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
      // The erased cast lets any Throwable escape without being declared or wrapped.
      throw (T) thrown;
   }

   @Override
   public final BtleSetupTalk.WifiScan getDefaultInstanceForType() {
       return BtleSetupTalk.WifiScan.getDefaultInstance();
   }

   @Override
   public final WifiScanBuilder mergeFrom(BtleSetupTalk.WifiScan other) {
       return mergeFromScan(other);
   }
}
