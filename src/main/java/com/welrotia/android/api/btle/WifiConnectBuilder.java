/*
 * Collects the fields of a WifiConnect message and builds immutable messages from them: bssid,
 * ssid, encrypted password, security type, manual flag, auth tag and JPAKE HMAC. presenceBits
 * records which fields were set, and buildPartialConnect copies those bits unchanged into
 * bitField0_. Merges from another message and from a parsed stream both pass through
 * mergeFromConnect. The builder reports itself initialized only once the security type has been
 * marked, by setType or by a merge.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class WifiConnectBuilder extends GeneratedMessageLite.Builder<BtleSetupTalk.WifiConnect, WifiConnectBuilder> implements WifiConnectOrBuilder {

   /**
    * Bit layout: 1 bssid, 2 ssid, 4 encryptedPassword, 8 type, 16 isManual, 32 authTag, 64
    * jpakeHmac.
    */
   private int presenceBits;
   /**
    * bssid and ssid are typed Object, so they can hold either a String from setSsid or the raw
    * bssid_ and ssid_ value copied from a message.
    */
   private Object bssid = "";
   private Object ssid = "";
   private ByteString encryptedPassword;
   private BtleSetupTalk.WifiConnect.NetworkSecurityType type;
   private boolean isManual;
   private ByteString authTag;
   private ByteString jpakeHmac;


   /**
    * type defaults to NONE and isManual to false, but neither counts as set until its bit is
    * marked.
    */
   private WifiConnectBuilder() {
      this.encryptedPassword = ByteString.EMPTY;
      this.type = BtleSetupTalk.WifiConnect.NetworkSecurityType.NONE;
      this.authTag = ByteString.EMPTY;
      this.jpakeHmac = ByteString.EMPTY;
   }

   static WifiConnectBuilder newBuilder() {
      return new WifiConnectBuilder();
   }

   private WifiConnectBuilder copyBuilder() {
      return newBuilder().mergeFromConnect(this.buildPartialConnect());
   }


   @Override
   public final BtleSetupTalk.WifiConnect build() {
      return this.buildChecked();
   }

   @Override
   public final BtleSetupTalk.WifiConnect buildPartial() {
      return this.buildPartialConnect();
   }



   @Override
   public final WifiConnectBuilder clone() {
      return this.copyBuilder();
   }

   public final BtleSetupTalk.WifiConnect buildChecked() {
      BtleSetupTalk.WifiConnect connect = this.buildPartialConnect();
      if(!connect.isInitialized()) {
         throw newUninitializedMessageException(connect);
      } else {
         return connect;
      }
   }

   /**
    * Example: setSsid then setType gives presenceBits 2|8 = 10, so bitField0_ is 10. The unset
    * fields keep their defaults, such as ByteString.EMPTY for encryptedPassword.
    */
   private BtleSetupTalk.WifiConnect buildPartialConnect() {
      BtleSetupTalk.WifiConnect connect = new BtleSetupTalk.WifiConnect('\0');
      int bit = this.presenceBits;
      int from_bitField0_ = 0;
      if((bit & 1) == 1) {
         from_bitField0_ |= 1;
      }

      connect.bssid_ = this.bssid;
      if((bit & 2) == 2) {
         from_bitField0_ |= 2;
      }

      connect.ssid_ = this.ssid;
      if((bit & 4) == 4) {
         from_bitField0_ |= 4;
      }

      connect.encryptedPassword_ = this.encryptedPassword;
      if((bit & 8) == 8) {
         from_bitField0_ |= 8;
      }

      connect.type_ = this.type;
      if((bit & 16) == 16) {
         from_bitField0_ |= 16;
      }

      connect.isManual_ = this.isManual;
      if((bit & 32) == 32) {
         from_bitField0_ |= 32;
      }

      connect.authTag_ = this.authTag;
      if((bit & 64) == 64) {
         from_bitField0_ |= 64;
      }

      connect.jpakeHmac_ = this.jpakeHmac;
      connect.bitField0_ = from_bitField0_;
      return connect;
   }

   public final WifiConnectBuilder mergeFromConnect(BtleSetupTalk.WifiConnect connect) {
      if(connect != BtleSetupTalk.WifiConnect.getDefaultInstance()) {
         // bssid and ssid are taken from the message's raw fields without going through a setter,
         // so the stored object is copied as is and its bit is marked directly.
         if(connect.hasBssid()) {
            this.presenceBits |= 1;
            this.bssid = connect.bssid_;
         }

         if(connect.hasSsid()) {
            this.presenceBits |= 2;
            this.ssid = connect.ssid_;
         }

         if(connect.hasEncryptedPassword()) {
            this.setEncryptedPassword(connect.getEncryptedPassword());
         }

         // Going through setType marks bit 8, so a merged message that has a security type makes
         // this builder initialized.
         if(connect.hasSecurityType()) {
            this.setType(connect.getSecurityType());
         }

         if(connect.hasIsManual()) {
            this.setIsManual(connect.getIsManual());
         }

         if(connect.hasAuthTag()) {
            this.setAuthTag(connect.getAuthTag());
         }

         if(connect.hasJpakeHmac()) {
            this.setJpakeHmac(connect.getJpakeHmac());
         }
      }

      return this;
   }

   @Override
   public final boolean isInitialized() {
      // Only bit 8 is checked; every other field may be absent.
      return this.hasType();
   }

   @Override
   public final WifiConnectBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return this.mergeFromStream(input, extensionRegistry);
   }


   /**
    * If parsing throws, the partial message from the exception is merged in the finally block, and
    * then the exception propagates.
    */
   private WifiConnectBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      try {
         BtleSetupTalk.WifiConnect connect = null;

         try {
            // lets the checked parse exception be caught below
            if(false) {
               throw (InvalidProtocolBufferException) null;
            }
            BtleSetupTalk.WifiConnect parsedConnect = BtleSetupTalk.WifiConnect.PARSER.parsePartialFrom(input, extensionRegistry);
            connect = parsedConnect;
         } catch (InvalidProtocolBufferException ex) {
            connect = (BtleSetupTalk.WifiConnect)ex.getUnfinishedMessage();
            throw ex;
         } finally {
            if(connect != null) {
               this.mergeFromConnect(connect);
            }

         }

         return this;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Null is rejected before bit 2 is marked, so a failed call leaves the builder unchanged.
    */
   public final WifiConnectBuilder setSsid(String value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 2;
         this.ssid = value;
         return this;
      }
   }

   public final WifiConnectBuilder setEncryptedPassword(ByteString value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 4;
         this.encryptedPassword = value;
         return this;
      }
   }

   private boolean hasType() {
      return (this.presenceBits & 8) == 8;
   }

   public final WifiConnectBuilder setType(BtleSetupTalk.WifiConnect.NetworkSecurityType value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 8;
         this.type = value;
         return this;
      }
   }

   /**
    * A primitive needs no null check. Setting false still marks bit 16, which a build reports
    * differently from leaving the flag unset.
    */
   public final WifiConnectBuilder setIsManual(boolean value) {
      this.presenceBits |= 16;
      this.isManual = value;
      return this;
   }

   public final WifiConnectBuilder setAuthTag(ByteString value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 32;
         this.authTag = value;
         return this;
      }
   }

   public final WifiConnectBuilder setJpakeHmac(ByteString value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.presenceBits |= 64;
         this.jpakeHmac = value;
         return this;
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The erased cast lets any Throwable escape without being declared or wrapped.
      throw (T) thrown;
   }

   @Override
   public final BtleSetupTalk.WifiConnect getDefaultInstanceForType() {
       return BtleSetupTalk.WifiConnect.getDefaultInstance();
   }

   @Override
   public final WifiConnectBuilder mergeFrom(BtleSetupTalk.WifiConnect other) {
       return mergeFromConnect(other);
   }
}
