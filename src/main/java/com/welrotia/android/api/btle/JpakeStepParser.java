/*
 * Parses a JpakeStep by handing the stream to the message's stream constructor. The extension
 * registry argument is not passed on.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class JpakeStepParser extends AbstractParser<BtleSetupTalk.JpakeStep> {

   @Override
   public final BtleSetupTalk.JpakeStep parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return parseJpakeStep(input);
   }

   private static BtleSetupTalk.JpakeStep parseJpakeStep(CodedInputStream input) {
      return new BtleSetupTalk.JpakeStep(input, (byte)0);
   }
}
