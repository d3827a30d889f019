/*
 * Builds BtleSetupTalk.DeviceInfo messages with four optional byte-string fields: nonce, token,
 * flags and step3B. Each field has a bit in bitField0_ that records whether it was set. The
 * private setters set that bit, and buildUnchecked copies both the values and the bits into a new
 * message. Values enter only through mergeFrom, either from another message or from a stream
 * parsed with DeviceInfo.PARSER.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder for {@link BtleSetupTalk.DeviceInfo}.
 */
public final class BtleSetupDeviceInfoBuilder extends GeneratedMessageLite.Builder<BtleSetupTalk.DeviceInfo, BtleSetupDeviceInfoBuilder>
  implements DeviceInfoOrBuilder {

  /**
   * Has-bits: 0x1 nonce, 0x2 token, 0x4 flags, 0x8 step3B.
   */
  private int bitField0_;
  /**
   * Unset fields hold ByteString.EMPTY rather than null, so buildUnchecked can copy them without
   * checks.
   */
  private ByteString nonce_ = ByteString.EMPTY;
  private ByteString token_ = ByteString.EMPTY;
  private ByteString flags_ = ByteString.EMPTY;
  private ByteString step3B_ = ByteString.EMPTY;

  @Override
  public final BtleSetupDeviceInfoBuilder clone() {
    return copyBuilder();
  }

  @Override
  public final BtleSetupTalk.DeviceInfo build() {
    return buildChecked();
  }

  @Override
  public final BtleSetupTalk.DeviceInfo buildPartial() {
    return buildUnchecked();
  }

  @Override
  public final BtleSetupDeviceInfoBuilder mergeFrom(
    CodedInputStream input,
    ExtensionRegistryLite extensionRegistry) throws IOException {
    return mergeFromStream(input, extensionRegistry);
  }

  private BtleSetupDeviceInfoBuilder() {}

  static BtleSetupDeviceInfoBuilder newBuilder() {
    return new BtleSetupDeviceInfoBuilder();
  }

  private BtleSetupDeviceInfoBuilder copyBuilder() {
    // Clones by building a snapshot and merging it into a fresh builder, so the copy carries the
    // same values and has-bits.
    return newBuilder().mergeFrom(buildUnchecked());
  }

  private BtleSetupTalk.DeviceInfo buildChecked() {
    BtleSetupTalk.DeviceInfo result = buildUnchecked();
    // The builder always reports itself initialized, but the built message's own check decides
    // here, and a failure throws the uninitialized-message exception.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  private BtleSetupTalk.DeviceInfo buildUnchecked() {
    BtleSetupTalk.DeviceInfo result = new BtleSetupTalk.DeviceInfo('\0');
    // Only set bits carry over. With nonce and flags set, from 0x5 yields to 0x5, while token and
    // step3B are still copied as their empty defaults.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    result.nonce_ = nonce_;
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    result.token_ = token_;
    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
      to_bitField0_ |= 0x00000004;
    }
    result.flags_ = flags_;
    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
      to_bitField0_ |= 0x00000008;
    }
    result.step3B_ = step3B_;
    result.bitField0_ = to_bitField0_;
    return result;
  }

  public BtleSetupDeviceInfoBuilder mergeFrom(BtleSetupTalk.DeviceInfo other) {
    // Merging the default instance does nothing. Otherwise only fields present in other overwrite
    // this builder, and absent ones keep their current values.
    if (other == BtleSetupTalk.DeviceInfo.getDefaultInstance()) {
      return this;
    }
    if (other.hasNonce()) {
      setNonce(other.getNonce());
    }
    if (other.hasToken()) {
      setToken(other.getToken());
    }
    if (other.hasFlags()) {
      setFlags(other.getFlags());
    }
    if (other.hasStep3B()) {
      setStep3B(other.getStep3B());
    }
    return this;
  }

  @Override
  public final boolean isInitialized() {
    return true;
  }

  private BtleSetupDeviceInfoBuilder mergeFromStream(
    CodedInputStream input,
    ExtensionRegistryLite extensionRegistry) throws IOException {
    BtleSetupTalk.DeviceInfo parsedMessage = null;
    try {
      parsedMessage = BtleSetupTalk.DeviceInfo.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (BtleSetupTalk.DeviceInfo) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }

  private BtleSetupDeviceInfoBuilder setNonce(ByteString value) {
    // Null is rejected before the has-bit is set, so a failed call leaves the builder unchanged.
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000001;
    nonce_ = value;

    return this;
  }

  private BtleSetupDeviceInfoBuilder setToken(ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000002;
    token_ = value;

    return this;
  }

  private BtleSetupDeviceInfoBuilder setFlags(ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000004;
    flags_ = value;

    return this;
  }

  private BtleSetupDeviceInfoBuilder setStep3B(
      ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000008;
    step3B_ = value;

    return this;
  }

  @Override
  public final BtleSetupTalk.DeviceInfo getDefaultInstanceForType() {
      return BtleSetupTalk.DeviceInfo.getDefaultInstance();
  }
}
