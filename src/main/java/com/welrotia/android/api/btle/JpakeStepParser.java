package com.welrotia.android.api.btle;

import com.google.protobuf.co;
import com.google.protobuf.g;
import com.google.protobuf.m;

/**
 * Ignores the extension registry and hands the input straight to the JpakeStep constructor.
 */
final class JpakeStepParser extends g {

   @Override
   public final Object parsePartialFrom(m input, co extensionRegistry) {
      return parseJpakeStep(input);
   }

   private static BtleSetupTalk.JpakeStep parseJpakeStep(m input) {
      return new BtleSetupTalk.JpakeStep(input, (byte)0);
   }
}
