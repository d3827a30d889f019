/*
 * Encodes and decodes the protocol-buffer messages of a setup exchange, each as a lite message
 * class nested in BtleSetupTalk, with enums for packet kinds, network security types and connect
 * results. Each message class decodes in a private constructor that reads tags from a
 * CodedInputStream in a loop, records every field it meets in a bitField0_ mask and leaves the
 * other fields at the defaults set by initFields. Writing goes the other way: getSerializedSize
 * sums the present fields once and caches the total, and writeTo emits only the fields whose bit
 * is set, in field-number order. JpakeBegin, JpakeResponse and InitSetup embed JpakeStep values,
 * which they decode through JpakeStep.PARSER.
 */
package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Holds each message and enum of this protocol as a nested class.
 */
public final class BtleSetupTalk {

/**
 * Wire numbers for each packet kind. forNumber maps a number to its constant and getNumber maps a
 * constant back to its number. The numbers are sparse (1 to 3, 32, 48, 64 to 66), so they cannot
 * be derived from ordinal position: PACKET_TYPE_JPAKE_BEGIN has ordinal 3 but number 32.
 */
public enum PacketType implements Internal.EnumLite {
    /**
     * <code>PACKET_TYPE_INIT_SETUP = 1;</code>
     */
    PACKET_TYPE_INIT_SETUP(1),
    /**
     * <code>PACKET_TYPE_WIFI_SCAN = 2;</code>
     */
    PACKET_TYPE_WIFI_SCAN(2),
    /**
     * <code>PACKET_TYPE_WIFI_CONNECT = 3;</code>
     */
    PACKET_TYPE_WIFI_CONNECT(3),
    /**
     * <code>PACKET_TYPE_JPAKE_BEGIN = 32;</code>
     */
    PACKET_TYPE_JPAKE_BEGIN(32),
    /**
     * <code>PACKET_TYPE_JPAKE_RESPONSE = 48;</code>
     */
    PACKET_TYPE_JPAKE_RESPONSE(48),
    /**
     * <code>PACKET_TYPE_DEVICE_INFO = 64;</code>
     */
    PACKET_TYPE_DEVICE_INFO(64),
    /**
     * <code>PACKET_TYPE_WIFI_SCAN_LIST = 65;</code>
     */
    PACKET_TYPE_WIFI_SCAN_LIST(65),
    /**
     * <code>PACKET_TYPE_WIFI_CONNECT_STATUS = 66;</code>
     */
    PACKET_TYPE_WIFI_CONNECT_STATUS(66),
    ;
    private static Internal.EnumLiteMap<BtleSetupTalk.PacketType> internalValueMap =
            new PacketTypeMap();
    /**
     * The wire number given to each constant in its declaration. It is fixed for the life of the
     * constant, and getNumber returns it unchanged.
     */
    private final int value;

    private PacketType(int value) {
        this.value = value;
    }

    /**
     * Returns null rather than throwing for any number without a constant, such as 0, 4 or 33, so
     * a caller that decodes a packet-type byte must check for null before using the result.
     */
    public static BtleSetupTalk.PacketType forNumber(int value) {
        switch (value) {
            case 1:
                return PACKET_TYPE_INIT_SETUP;
            case 2:
                return PACKET_TYPE_WIFI_SCAN;
            case 3:
                return PACKET_TYPE_WIFI_CONNECT;
            case 32:
                return PACKET_TYPE_JPAKE_BEGIN;
            case 48:
                return PACKET_TYPE_JPAKE_RESPONSE;
            case 64:
                return PACKET_TYPE_DEVICE_INFO;
            case 65:
                return PACKET_TYPE_WIFI_SCAN_LIST;
            case 66:
                return PACKET_TYPE_WIFI_CONNECT_STATUS;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        return value;
    }

}

/**
 * Protobuf type {@code BtleSetupTalk.JpakeStep}
 */
public static final class JpakeStep extends GeneratedMessageLite
        implements JpakeStepOrBuilder {
    /**
     * Shared decoder for JpakeStep. The parsing constructors of JpakeBegin, JpakeResponse and
     * InitSetup pass it to readMessage for each nested step field, so every embedded step is
     * decoded through this one object.
     */
    public static Parser<BtleSetupTalk.JpakeStep> PARSER =
            new JpakeStepParser();
    private static final long serialVersionUID = 0L;
    /**
     * Built through the byte-marker constructor, which sets no message fields. Static initializers
     * run in text order, so PARSER is already assigned at this point, while gx_, gr_ and b_ stay
     * null until the static block below calls initFields.
     */
    private static final BtleSetupTalk.JpakeStep DEFAULT_INSTANCE =
            new
                    JpakeStep((byte) 0);

    static {
        // Gives the shared default its empty byte strings. This leaves bitField0_ at zero, so the
        // default instance reports every has-method as false.
        DEFAULT_INSTANCE.initFields();
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means initialized and 0 means a
     * required field is missing. JpakeStep has no required fields, so only -1 and 1 ever occur
     * here.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 until getSerializedSize first runs. After that the cached count is returned without
     * looking at the fields again, so the fields must not change once the size has been taken, or
     * later writes would use a wrong length.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Presence mask. Bit 0x1 marks gx_ (field 1), 0x2 marks gr_ (field 2) and 0x4 marks b_ (field
     * 3). A bit is set only when the parser meets that field, and writeTo and getSerializedSize
     * skip every field whose bit is clear, whatever its value.
     */
    int bitField0_;
    ByteString gx_;
    ByteString gr_;
    ByteString b_;

    /**
     * Package-level constructor that skips initFields, so gx_, gr_ and b_ start as null and
     * bitField0_ as zero. Whoever uses it has to assign every field it will later read or write.
     */
    JpakeStep(char marker) {
        this();
    }

    /**
     * Package-level entry point for decoding. It hands the stream to the private parsing
     * constructor, and the byte argument only selects this overload.
     */
    JpakeStep(CodedInputStream input, byte marker) {
        this(input);
    }

    private JpakeStep() {
        super();
    }

    /**
     * Runs only the implicit base-class constructor and sets no message fields. Its single caller
     * is the DEFAULT_INSTANCE initializer, whose fields the static block fills afterwards.
     */
    private JpakeStep(byte marker) {
    }

    /**
     * Decodes fields until the input ends. A tag is the field number shifted left three bits,
     * OR-ed with the wire type, so 10, 18 and 26 are fields 1, 2 and 3 with wire type 2
     * (length-delimited). initFields runs first, so a field absent from the input reads back as
     * ByteString.EMPTY with its has-bit clear.
     */
    private JpakeStep(CodedInputStream input) {
        try {
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        // readTag returns 0 once the input is exhausted, and case 0 below turns
                        // that into the end of the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = 1;
                                continue;
                            // If field 1 appears twice, the later bytes replace the earlier ones
                            // and the bit simply stays set. For example, gx_ sent as 4 bytes and
                            // then as 8 bytes ends up holding the 8 bytes.
                            case 10:
                                bitField0_ |= 1;
                                gx_ = input.readBytes();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                gr_ = input.readBytes();
                                continue;
                            case 26:
                                bitField0_ |= 4;
                                b_ = input.readBytes();
                                continue;
                            // Unknown fields are passed to the base class, so input that carries a
                            // field number this class lacks, such as a field 4, still decodes its
                            // known fields instead of failing.
                            default:
                                // unknown field; stop when it cannot be skipped
                                if (!parseUnknownField(input, ExtensionRegistryLite.getEmptyRegistry(), tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A decode error is rethrown with this partly filled message attached, so
                        // a caller that catches it can still read the fields that were parsed
                        // before the failure.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        // A plain I/O failure becomes an InvalidProtocolBufferException that
                        // carries the same message text and the partial message, so callers only
                        // have to handle one exception type.
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            // The constructor declares no checked exceptions, so the
            // InvalidProtocolBufferException built above leaves through sneakyThrow and reaches
            // the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the one shared instance, with every field empty and no has-bit set. JpakeBegin,
     * JpakeResponse and InitSetup use it as the value of any step field that never arrived.
     */
    public static BtleSetupTalk.JpakeStep getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static JpakeStepBuilder newBuilder() {
        return JpakeStepBuilder.newBuilder();
    }

    /**
     * Starts a fresh builder and merges the given step into it. toBuilderInternal calls this with
     * the current message, and the enclosing messages' parsers reach it that way when a step field
     * repeats.
     */
    public static JpakeStepBuilder newBuilderFrom(BtleSetupTalk.JpakeStep step) {
        return newBuilder().mergeFromStep(step);
    }

    /**
     * The parsing constructors of JpakeBegin, JpakeResponse and InitSetup call this on the step
     * they already hold, so that a repeated step field is merged into a builder seeded from the
     * earlier copy.
     */
    public final JpakeStepBuilder toBuilderInternal() {
        return newBuilderFrom(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk.JpakeStep> getParserForType() {
        return PARSER;
    }

    public final JpakeStep getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final JpakeStepBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * True only when field 1 was present in the decoded input. getGx alone cannot tell an absent
     * field from a field sent with zero length, because both give ByteString.EMPTY.
     */
    public final boolean hasGx() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final ByteString getGx() {
        return gx_;
    }

    public final boolean hasGr() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final ByteString getGr() {
        return gr_;
    }

    public final boolean hasB() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public final ByteString getB() {
        return b_;
    }

    /**
     * Sets the proto defaults. It runs at the start of every parse and once for DEFAULT_INSTANCE,
     * and it leaves bitField0_ alone, so a default value never counts as present.
     */
    private void initFields() {
        gx_ = ByteString.EMPTY;
        gr_ = ByteString.EMPTY;
        b_ = ByteString.EMPTY;
    }

    /**
     * No field of this type is required. After the first call the cached 1 is returned directly,
     * so this method can never report false.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches the size before anything is written. The result is dropped here, and
        // later size calls, including those made for a length prefix, reuse the cached value.
        getSerializedSize();
        // Fields go out in ascending field-number order, each only if its has-bit is set. For
        // example, a step holding only gr_ with 4 bytes writes tag 18, length 4 and then the 4
        // bytes, 6 bytes in all.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, gx_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, gr_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, b_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Each present bytes field costs one tag byte, a varint length and the data. A 32-byte gx_
        // adds 1 + 1 + 32 = 34, while a 200-byte value needs a two-byte length and adds 1 + 2 +
        // 200 = 203.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeBytesSize(1, gx_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(2, gr_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeBytesSize(3, b_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        // Java serialization goes through the base class, which supplies the replacement object,
        // instead of writing these fields directly.
        return super.writeReplace();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/**
 * Protobuf type {@code BtleSetupTalk.JpakeBegin}
 */
public static final class JpakeBegin extends GeneratedMessageLite
        implements JpakeBeginOrBuilder {
    public static Parser<BtleSetupTalk.JpakeBegin> PARSER =
            new JpakeBeginParser();
    private static final long serialVersionUID = 0L;
    /**
     * The static block fills both step fields with JpakeStep's default instance, so initializing
     * this class also initializes JpakeStep.
     */
    private static final BtleSetupTalk.JpakeBegin DEFAULT_INSTANCE =
            new
                    JpakeBegin((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence mask. Bit 0x1 marks astep1P1_ (field 1) and 0x2 marks astep1P2_ (field 2).
     */
    int bitField0_;
    /**
     * Holds a step once initFields has run: an absent step is the shared JpakeStep default
     * instance, not null. Callers should therefore test hasStep1P1 rather than compare with null.
     */
    BtleSetupTalk.JpakeStep astep1P1_;
    BtleSetupTalk.JpakeStep astep1P2_;

    JpakeBegin(char marker) {
        this();
    }

    /**
     * Unlike JpakeStep, this entry point takes an extension registry and passes it on to the
     * nested step parser and to unknown-field handling.
     */
    JpakeBegin(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte marker) {
        this(input, extensionRegistry);
    }

    private JpakeBegin() {
        super();
    }

    private JpakeBegin(byte marker) {
    }

    /**
     * Tags 10 and 18 are fields 1 and 2. Each is a length-delimited JpakeStep that readMessage
     * decodes through JpakeStep.PARSER, reading only as many bytes as its length prefix gives.
     */
    private JpakeBegin(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = 1;
                                continue;
                            case 10:
                                {
                                    // merge into an already present step
                                    JpakeStepBuilder subBuilder;
                                    // A repeated field 1 is combined with the step already held. A
                                    // builder seeded from the earlier step merges the newly read
                                    // one, and buildPartial produces the value that is stored. On
                                    // the first occurrence subBuilder stays null and the parsed
                                    // step is stored as it is.
                                    if ((bitField0_ & 1) == 1) {
                                        subBuilder = astep1P1_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    astep1P1_ = input.readMessage(BtleSetupTalk.JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(astep1P1_);
                                        // buildPartial stores the merged step without a
                                        // required-field check. JpakeStep has none, so the result
                                        // is the same as a checked build.
                                        astep1P1_ = subBuilder.buildPartial();
                                    }
                                    // The has-bit is set only after the nested read succeeds. If
                                    // decoding the step fails, the partial message attached to the
                                    // exception still has this bit clear and still holds the
                                    // earlier step or the default.
                                    bitField0_ |= 1;
                                    continue;
                                }
                            case 18:
                                {
                                    JpakeStepBuilder subBuilder;
                                    if ((bitField0_ & 2) == 2) {
                                        subBuilder = astep1P2_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    astep1P2_ = input.readMessage(BtleSetupTalk.JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(astep1P2_);
                                        astep1P2_ = subBuilder.buildPartial();
                                    }
                                    bitField0_ |= 2;
                                    continue;
                                }
                            default:
                                // unknown field; stop when it cannot be skipped
                                if (!parseUnknownField(input, extensionRegistry, tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static BtleSetupTalk.JpakeBegin getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static JpakeBeginBuilder newBuilder() {
        return JpakeBeginBuilder.newBuilder();
    }

    /**
     * Seeds a fresh builder with the prototype's fields through mergeJpakeBegin. toBuilder reaches
     * it by way of toBuilderInternal.
     */
    private static JpakeBeginBuilder newBuilder(BtleSetupTalk.JpakeBegin prototype) {
        return newBuilder().mergeJpakeBegin(prototype);
    }

    private JpakeBeginBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk.JpakeBegin> getParserForType() {
        return PARSER;
    }

    public final JpakeBegin getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final JpakeBeginBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Separates a received step from the placeholder: when this is false, getStep1P1 returns
     * JpakeStep's shared default instance.
     */
    public final boolean hasStep1P1() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final BtleSetupTalk.JpakeStep getStep1P1() {
        return astep1P1_;
    }

    public final boolean hasStep1P2() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final BtleSetupTalk.JpakeStep getStep1P2() {
        return astep1P2_;
    }

    /**
     * Both step fields start as JpakeStep's default instance, so a getter never returns null after
     * a parse, even for steps that were absent.
     */
    private void initFields() {
        astep1P1_ = BtleSetupTalk.JpakeStep.getDefaultInstance();
        astep1P2_ = BtleSetupTalk.JpakeStep.getDefaultInstance();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Each nested step is written as tag, varint length, then the step's own encoding. The
        // length comes from the step's getSerializedSize, whose value is cached inside that step.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, astep1P1_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeMessage(2, astep1P2_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // computeMessageSize adds the tag, the length prefix and the nested size. A step holding
        // only a 32-byte gx_ has size 34, so field 1 adds 1 + 1 + 34 = 36 here.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeMessageSize(1, astep1P1_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeMessageSize(2, astep1P2_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/**
 * Protobuf type {@code BtleSetupTalk.JpakeResponse}
 */
public static final class JpakeResponse extends GeneratedMessageLite
        implements JpakeResponseOrBuilder {
    public static Parser<BtleSetupTalk.JpakeResponse> PARSER =
            new JpakeResponseParser();
    private static final long serialVersionUID = 0L;
    private static final BtleSetupTalk.JpakeResponse DEFAULT_INSTANCE =
            new
                    JpakeResponse((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence mask. 0x1 marks cstep1P1_, 0x2 marks cstep1P2_ and 0x4 marks cstep2_, for fields 1,
     * 2 and 3.
     */
    int bitField0_;
    BtleSetupTalk.JpakeStep cstep1P1_;
    BtleSetupTalk.JpakeStep cstep1P2_;
    /**
     * Like the other two step fields, this holds JpakeStep's shared default until field 3 is
     * decoded.
     */
    BtleSetupTalk.JpakeStep cstep2_;

    JpakeResponse(char marker) {
        this();
    }

    JpakeResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte marker) {
        this(input, extensionRegistry);
    }

    private JpakeResponse() {
        super();
    }

    private JpakeResponse(byte marker) {
    }

    /**
     * Follows the same decode pattern as JpakeBegin, with a third nested step at tag 26 (field 3,
     * wire type 2).
     */
    private JpakeResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = 1;
                                continue;
                            case 10:
                                {
                                    // merge into an already present step
                                    JpakeStepBuilder subBuilder;
                                    // As in JpakeBegin, a second occurrence of field 1 is merged
                                    // into the step already held instead of replacing it outright.
                                    if ((bitField0_ & 1) == 1) {
                                        subBuilder = cstep1P1_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    cstep1P1_ = input.readMessage(BtleSetupTalk.JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(cstep1P1_);
                                        cstep1P1_ = subBuilder.buildPartial();
                                    }
                                    bitField0_ |= 1;
                                    continue;
                                }
                            case 18:
                                {
                                    JpakeStepBuilder subBuilder;
                                    if ((bitField0_ & 2) == 2) {
                                        subBuilder = cstep1P2_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    cstep1P2_ = input.readMessage(BtleSetupTalk.JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(cstep1P2_);
                                        cstep1P2_ = subBuilder.buildPartial();
                                    }
                                    bitField0_ |= 2;
                                    continue;
                                }
                            case 26:
                                {
                                    JpakeStepBuilder subBuilder;
                                    // Field 3 follows the same merge rule. Its bit 0x4 is set only
                                    // once the nested read has completed.
                                    if ((bitField0_ & 4) == 4) {
                                        subBuilder = cstep2_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    cstep2_ = input.readMessage(BtleSetupTalk.JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(cstep2_);
                                        cstep2_ = subBuilder.buildPartial();
                                    }
                                    bitField0_ |= 4;
                                    continue;
                                }
                            default:
                                // unknown field; stop when it cannot be skipped
                                if (!parseUnknownField(input, extensionRegistry, tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static BtleSetupTalk.JpakeResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static JpakeResponseBuilder newBuilder() {
        return JpakeResponseBuilder.newBuilder();
    }

    /**
     * Seeds a new builder from the given response via mergeFromResponse. toBuilder reaches it
     * through toBuilderInternal.
     */
    private static JpakeResponseBuilder newBuilderFrom(BtleSetupTalk.JpakeResponse response) {
        return newBuilder().mergeFromResponse(response);
    }

    private JpakeResponseBuilder toBuilderInternal() {
        return newBuilderFrom(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk.JpakeResponse> getParserForType() {
        return PARSER;
    }

    public final JpakeResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final JpakeResponseBuilder newBuilderForType() {
        return newBuilder();
    }

    public final boolean hasStep1P1() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final BtleSetupTalk.JpakeStep getStep1P1() {
        return cstep1P1_;
    }

    public final boolean hasStep1P2() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final BtleSetupTalk.JpakeStep getStep1P2() {
        return cstep1P2_;
    }

    /**
     * True only if field 3 was decoded; otherwise getStep2 returns the shared empty step.
     */
    public final boolean hasStep2() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public final BtleSetupTalk.JpakeStep getStep2() {
        return cstep2_;
    }

    private void initFields() {
        cstep1P1_ = BtleSetupTalk.JpakeStep.getDefaultInstance();
        cstep1P2_ = BtleSetupTalk.JpakeStep.getDefaultInstance();
        cstep2_ = BtleSetupTalk.JpakeStep.getDefaultInstance();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes up to three nested steps in field order 1, 2, 3, skipping any step whose bit is
        // clear.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, cstep1P1_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeMessage(2, cstep1P2_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeMessage(3, cstep2_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // With all three steps present and each step 34 bytes long, the total is 3 × (1 + 1 + 34)
        // = 108. With none present it is 0.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeMessageSize(1, cstep1P1_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeMessageSize(2, cstep1P2_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeMessageSize(3, cstep2_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Decodes a whole byte array through PARSER. An empty array yields a response with no has-bit
     * set.
     */
    public static BtleSetupTalk.JpakeResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/**
 * Protobuf type {@code BtleSetupTalk.InitSetup}
 */
public static final class InitSetup extends GeneratedMessageLite
        implements InitSetupOrBuilder {
    public static Parser<BtleSetupTalk.InitSetup> PARSER =
            new InitSetupParser();
    private static final long serialVersionUID = 0L;
    private static final BtleSetupTalk.InitSetup DEFAULT_INSTANCE =
            new
                    InitSetup((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence mask. 0x1 marks astep2_ (field 1, a nested step) and 0x2 marks step3A_ (field 2,
     * raw bytes).
     */
    int bitField0_;
    /**
     * Holds the shared JpakeStep default until field 1 arrives.
     */
    BtleSetupTalk.JpakeStep astep2_;
    ByteString step3A_;

    InitSetup(char marker) {
        this();
    }

    InitSetup(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte marker) {
        this(input, extensionRegistry);
    }

    private InitSetup() {
        super();
    }

    private InitSetup(byte marker) {
    }

    /**
     * Mixes a nested step at tag 10 with a plain byte string at tag 18. A repeated step field is
     * merged with the earlier one, while a repeated byte field is replaced by its last occurrence.
     */
    private InitSetup(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = 1;
                                continue;
                            case 10:
                                {
                                    // merge into an already present step
                                    JpakeStepBuilder subBuilder;
                                    if ((bitField0_ & 1) == 1) {
                                        subBuilder = astep2_.toBuilderInternal();
                                    } else {
                                        subBuilder = null;
                                    }
                                    astep2_ = input.readMessage(BtleSetupTalk.JpakeStep.PARSER, extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFromStep(astep2_);
                                        astep2_ = subBuilder.buildPartial();
                                    }
                                    bitField0_ |= 1;
                                    continue;
                                }
                            // A second field 2 overwrites step3A_ with the later bytes. Its
                            // has-bit, 0x2, is set before the read.
                            case 18:
                                bitField0_ |= 2;
                                step3A_ = input.readBytes();
                                continue;
                            default:
                                // unknown field; stop when it cannot be skipped
                                if (!parseUnknownField(input, extensionRegistry, tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static BtleSetupTalk.InitSetup getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static InitSetupBuilder newBuilder() {
        return InitSetupBuilder.newBuilder();
    }

    private static InitSetupBuilder newBuilder(BtleSetupTalk.InitSetup prototype) {
        return newBuilder().mergeInitSetup(prototype);
    }

    private InitSetupBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk.InitSetup> getParserForType() {
        return PARSER;
    }

    public final InitSetup getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final InitSetupBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Tells a received step from the shared default, which getAstep2 returns when the field was
     * absent.
     */
    public final boolean hasAstep2() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final BtleSetupTalk.JpakeStep getAstep2() {
        return astep2_;
    }

    public final boolean hasStep3A() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final ByteString getStep3A() {
        return step3A_;
    }

    /**
     * astep2_ starts as the shared default step and step3A_ as empty bytes. Neither default sets a
     * has-bit.
     */
    private void initFields() {
        astep2_ = BtleSetupTalk.JpakeStep.getDefaultInstance();
        step3A_ = ByteString.EMPTY;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        getSerializedSize();
        // Field 1 is written as a nested message and field 2 as raw bytes, in that order.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, astep2_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, step3A_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // With astep2_ of size 34 and a 16-byte step3A_, the size is (1 + 1 + 34) + (1 + 1 + 16) =
        // 54.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeMessageSize(1, astep2_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(2, step3A_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/**
 * Protobuf type {@code BtleSetupTalk.DeviceInfo}
 */
public static final class DeviceInfo extends GeneratedMessageLite
        implements DeviceInfoOrBuilder {
    public static Parser<BtleSetupTalk.DeviceInfo> PARSER =
            new DeviceInfoParser();
    private static final long serialVersionUID = 0L;
    private static final BtleSetupTalk.DeviceInfo DEFAULT_INSTANCE =
            new
                    DeviceInfo((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence mask. 0x1 marks nonce_, 0x2 token_, 0x4 flags_ and 0x8 step3B_, for fields 1 to 4.
     */
    int bitField0_;
    ByteString nonce_;
    ByteString token_;
    /**
     * Kept as raw bytes, not a number; this class gives it no further meaning.
     */
    ByteString flags_;
    ByteString step3B_;

    DeviceInfo(char marker) {
        this();
    }

    DeviceInfo(CodedInputStream input, byte marker) {
        this(input);
    }

    private DeviceInfo() {
        super();
    }

    private DeviceInfo(byte marker) {
    }

    /**
     * All four fields are length-delimited bytes. Tags 10, 18, 26 and 34 are fields 1 to 4 with
     * wire type 2. This constructor takes no registry, so unknown fields are handled with the
     * empty extension registry.
     */
    private DeviceInfo(CodedInputStream input) {
        try {
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = 1;
                                continue;
                            case 10:
                                bitField0_ |= 1;
                                nonce_ = input.readBytes();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                token_ = input.readBytes();
                                continue;
                            case 26:
                                bitField0_ |= 4;
                                flags_ = input.readBytes();
                                continue;
                            // 34 = 4 × 8 + 2, that is field 4 with wire type 2.
                            case 34:
                                bitField0_ |= 8;
                                step3B_ = input.readBytes();
                                continue;
                            default:
                                // unknown field; stop when it cannot be skipped
                                if (!parseUnknownField(input, ExtensionRegistryLite.getEmptyRegistry(), tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static BtleSetupTalk.DeviceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static BtleSetupDeviceInfoBuilder newBuilder() {
        return BtleSetupDeviceInfoBuilder.newBuilder();
    }

    /**
     * Seeds a new builder with the prototype's fields via mergeFrom. It is reached only through
     * toBuilderInternal.
     */
    private static BtleSetupDeviceInfoBuilder newBuilder(BtleSetupTalk.DeviceInfo prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    private BtleSetupDeviceInfoBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk.DeviceInfo> getParserForType() {
        return PARSER;
    }

    public final DeviceInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final BtleSetupDeviceInfoBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Needed to tell an absent nonce from a nonce sent with zero length, since getNonce returns
     * ByteString.EMPTY in both cases.
     */
    public final boolean hasNonce() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final ByteString getNonce() {
        return nonce_;
    }

    public final boolean hasToken() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final ByteString getToken() {
        return token_;
    }

    public final boolean hasFlags() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public final ByteString getFlags() {
        return flags_;
    }

    public final boolean hasStep3B() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public final ByteString getStep3B() {
        return step3B_;
    }

    private void initFields() {
        nonce_ = ByteString.EMPTY;
        token_ = ByteString.EMPTY;
        flags_ = ByteString.EMPTY;
        step3B_ = ByteString.EMPTY;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        getSerializedSize();
        // Writes each present field in order 1 to 4. A message parsed from input missing field 3
        // omits flags_ entirely rather than writing it empty.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, nonce_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, token_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, flags_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeBytes(4, step3B_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // A 16-byte nonce alone gives 1 + 1 + 16 = 18. Adding a 32-byte token makes it 18 + 34 =
        // 52.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeBytesSize(1, nonce_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(2, token_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeBytesSize(3, flags_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .computeBytesSize(4, step3B_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Decodes a whole byte array through PARSER. Unknown fields in the array are skipped during
     * decoding, as in the parsing constructor.
     */
    public static BtleSetupTalk.DeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/**
 * Protobuf type {@code BtleSetupTalk.WifiScan}
 */
public static final class WifiScan extends GeneratedMessageLite
        implements WifiScanOrBuilder {
    public static Parser<BtleSetupTalk.WifiScan> PARSER =
            new WifiScanParser();
    private static final long serialVersionUID = 0L;
    private static final BtleSetupTalk.WifiScan DEFAULT_INSTANCE =
            new
                    WifiScan((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    int bitField0_;
    /**
     * Only field of this message. It is present only if tag 10 was read, and it is
     * ByteString.EMPTY otherwise.
     */
    ByteString authTag_;

    WifiScan(char marker) {
        this();
    }

    WifiScan(CodedInputStream input, byte marker) {
        this(input);
    }

    private WifiScan() {
        super();
    }

    private WifiScan(byte marker) {
    }

    /**
     * Only tag 10 (field 1, bytes) is recognised and everything else goes to unknown-field
     * handling. An empty input therefore yields a message with no has-bit set and an empty
     * authTag_.
     */
    private WifiScan(CodedInputStream input) {
        try {
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = 1;
                                continue;
                            case 10:
                                bitField0_ |= 1;
                                authTag_ = input.readBytes();
                                continue;
                            default:
                                // unknown field; stop when it cannot be skipped
                                if (!parseUnknownField(input, ExtensionRegistryLite.getEmptyRegistry(), tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static BtleSetupTalk.WifiScan getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static WifiScanBuilder newBuilder() {
        return WifiScanBuilder.newBuilder();
    }

    private static WifiScanBuilder newBuilder(BtleSetupTalk.WifiScan prototype) {
        return newBuilder().mergeFromScan(prototype);
    }

    private WifiScanBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk.WifiScan> getParserForType() {
        return PARSER;
    }

    public final WifiScan getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final WifiScanBuilder newBuilderForType() {
        return newBuilder();
    }

    public final boolean hasAuthTag() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final ByteString getAuthTag() {
        return authTag_;
    }

    private void initFields() {
        authTag_ = ByteString.EMPTY;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes nothing at all when authTag_ was never received, so such a message encodes to
        // zero bytes.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, authTag_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // With no authTag_ the size is 0. An 8-byte tag gives 1 + 1 + 8 = 10.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeBytesSize(1, authTag_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/**
 * Protobuf type {@code BtleSetupTalk.WifiScanList}
 */
public static final class WifiScanList extends GeneratedMessageLite
        implements WifiScanListOrBuilder {
    public static Parser<BtleSetupTalk.WifiScanList> PARSER =
            new WifiScanListParser();
    private static final long serialVersionUID = 0L;
    private static final BtleSetupTalk.WifiScanList DEFAULT_INSTANCE =
            new
                    WifiScanList((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    int bitField0_;
    /**
     * Holds either the ByteString stored by the parser or a String once it has been decoded.
     * getList and getListBytes switch the stored form on demand, so the runtime type of this field
     * changes over the message's life.
     */
    Object list_;

    WifiScanList(char marker) {
        this();
    }

    WifiScanList(CodedInputStream input, byte marker) {
        this(input);
    }

    private WifiScanList() {
        super();
    }

    private WifiScanList(byte marker) {
    }

    private WifiScanList(CodedInputStream input) {
        try {
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = 1;
                                continue;
                            case 10:
                                bitField0_ |= 1;
                                // Stored as raw bytes; UTF-8 decoding is put off until getList is
                                // first called.
                                list_ = input.readBytes();
                                continue;
                            default:
                                // unknown field; stop when it cannot be skipped
                                if (!parseUnknownField(input, ExtensionRegistryLite.getEmptyRegistry(), tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static BtleSetupTalk.WifiScanList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static WifiScanListBuilder newBuilder() {
        return WifiScanListBuilder.create();
    }

    /**
     * Seeds a builder created by WifiScanListBuilder.create with the prototype via
     * mergeWifiScanList.
     */
    private static WifiScanListBuilder newBuilder(BtleSetupTalk.WifiScanList prototype) {
        return newBuilder().mergeWifiScanList(prototype);
    }

    private WifiScanListBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk.WifiScanList> getParserForType() {
        return PARSER;
    }

    public final WifiScanList getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final WifiScanListBuilder newBuilderForType() {
        return newBuilder();
    }

    public final boolean hasList() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Decodes the bytes as UTF-8 on the first call. The decoded String replaces the bytes only
     * when they are valid UTF-8. Bytes 0x68 0x69 become "hi", and later calls return that String
     * directly. Invalid bytes are decoded again on every call, and the original bytes stay stored,
     * so writing the message back reproduces them unchanged.
     */
    public final String getList() {
        Object ref = list_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                list_ = s;
            }
            return s;
        }
    }

    /**
     * Reverse of getList: a stored String is encoded to UTF-8 once and the ByteString kept, so
     * repeated size and write calls reuse it. writeTo and getSerializedSize read the field only
     * through this method.
     */
    private ByteString getListBytes() {
        Object ref = list_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            list_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Starts as a String. A message without field 1 therefore answers getList without any
     * decoding.
     */
    private void initFields() {
        list_ = "";
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Goes through getListBytes, so a value that getList has already turned into a String is
        // encoded back to bytes before it is written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getListBytes());
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // getListBytes returns the same cached bytes that writeTo will use, so the size matches
        // the output. For a 20-byte list it adds 1 + 1 + 20 = 22.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeBytesSize(1, getListBytes());
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Decodes a whole byte array. list_ then holds bytes until the first getList call.
     */
    public static BtleSetupTalk.WifiScanList parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/**
 * Protobuf type {@code BtleSetupTalk.WifiConnect}
 */
public static final class WifiConnect extends GeneratedMessageLite
        implements WifiConnectOrBuilder {
    public static Parser<BtleSetupTalk.WifiConnect> PARSER =
            new WifiConnectParser();
    private static final long serialVersionUID = 0L;
    private static final BtleSetupTalk.WifiConnect DEFAULT_INSTANCE =
            new
                    WifiConnect((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Seven presence bits, 0x1 to 0x40, one for each of fields 1 to 7 in declaration order:
     * bssid_, ssid_, encryptedPassword_, type_, isManual_, authTag_ and jpakeHmac_.
     */
    int bitField0_;
    /**
     * Declared as Object for the same String or ByteString switching as WifiScanList.list_. The
     * parser stores bytes, and getBssidBytes converts a stored String to bytes.
     */
    Object bssid_;
    Object ssid_;
    ByteString encryptedPassword_;
    /**
     * Reads NONE even when field 4 was absent. Only bit 0x8 shows whether the peer actually sent a
     * security type.
     */
    BtleSetupTalk.WifiConnect.NetworkSecurityType type_;
    /**
     * Defaults to false, so a received false and an absent field look the same except through
     * hasIsManual.
     */
    boolean isManual_;
    ByteString authTag_;
    ByteString jpakeHmac_;

    WifiConnect(char marker) {
        this();
    }

    WifiConnect(CodedInputStream input, byte marker) {
        this(input);
    }

    private WifiConnect() {
        super();
    }

    private WifiConnect(byte marker) {
    }

    /**
     * The tags mix wire types. 10, 18, 26, 50 and 58 are length-delimited fields 1, 2, 3, 6 and 7,
     * while 32 and 40 are varint fields 4 and 5 (4 << 3 | 0 = 32, 5 << 3 | 0 = 40).
     */
    private WifiConnect(CodedInputStream input) {
        try {
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = 1;
                                continue;
                            case 10:
                                bitField0_ |= 1;
                                bssid_ = input.readBytes();
                                continue;
                            case 18:
                                bitField0_ |= 2;
                                ssid_ = input.readBytes();
                                continue;
                            case 26:
                                bitField0_ |= 4;
                                encryptedPassword_ = input.readBytes();
                                continue;
                            // The enum arrives as a varint. forNumber gives null for anything but
                            // 0, 1 and 2, so a value such as 7 is consumed but leaves bit 0x8
                            // clear and type_ unchanged. isInitialized needs this field, so such a
                            // message then counts as uninitialized.
                            case 32:
                                {
                                    // unknown enum numbers are ignored
                                    BtleSetupTalk.WifiConnect.NetworkSecurityType type = BtleSetupTalk.WifiConnect.NetworkSecurityType.forNumber(input.readEnum());
                                    if (type != null) {
                                        bitField0_ |= 8;
                                        type_ = type;
                                    }
                                    continue;
                                }
                            // readBool treats any non-zero varint as true, so a sent value of 2
                            // reads as true.
                            case 40:
                                bitField0_ |= 0x10;
                                isManual_ = input.readBool();
                                continue;
                            case 50:
                                bitField0_ |= 0x20;
                                authTag_ = input.readBytes();
                                continue;
                            case 58:
                                bitField0_ |= 0x40;
                                jpakeHmac_ = input.readBytes();
                                continue;
                            default:
                                // unknown field; stop when it cannot be skipped
                                if (!parseUnknownField(input, ExtensionRegistryLite.getEmptyRegistry(), tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static BtleSetupTalk.WifiConnect getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static WifiConnectBuilder newBuilder() {
        return WifiConnectBuilder.newBuilder();
    }

    private static WifiConnectBuilder newBuilder(BtleSetupTalk.WifiConnect prototype) {
        return newBuilder().mergeFromConnect(prototype);
    }

    private WifiConnectBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk.WifiConnect> getParserForType() {
        return PARSER;
    }

    public final WifiConnect getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final WifiConnectBuilder newBuilderForType() {
        return newBuilder();
    }

    public final boolean hasBssid() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Encodes a stored String once and caches the resulting bytes. A freshly parsed message
     * already holds bytes and returns them directly.
     */
    private ByteString getBssidBytes() {
        Object ref = bssid_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            bssid_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public final boolean hasSsid() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Same caching as getBssidBytes, applied to ssid_ for field 2.
     */
    private ByteString getSsidBytes() {
        Object ref = ssid_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            ssid_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public final boolean hasEncryptedPassword() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public final ByteString getEncryptedPassword() {
        return encryptedPassword_;
    }

    /**
     * The only field this message requires; isInitialized reports false while this bit is clear.
     */
    public final boolean hasSecurityType() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public final BtleSetupTalk.WifiConnect.NetworkSecurityType getSecurityType() {
        return type_;
    }

    public final boolean hasIsManual() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public final boolean getIsManual() {
        return isManual_;
    }

    public final boolean hasAuthTag() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    public final ByteString getAuthTag() {
        return authTag_;
    }

    public final boolean hasJpakeHmac() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    public final ByteString getJpakeHmac() {
        return jpakeHmac_;
    }

    /**
     * type_ starts as NONE, bssid_ and ssid_ as empty Strings and the byte fields as
     * ByteString.EMPTY. None of these sets a has-bit.
     */
    private void initFields() {
        bssid_ = "";
        ssid_ = "";
        encryptedPassword_ = ByteString.EMPTY;
        type_ = BtleSetupTalk.WifiConnect.NetworkSecurityType.NONE;
        isManual_ = false;
        authTag_ = ByteString.EMPTY;
        jpakeHmac_ = ByteString.EMPTY;
    }

    /**
     * Fails when field 4 never arrived, or arrived with a number forNumber does not know. The
     * answer is cached, 0 for false, so a later change to bitField0_ on this instance is not seen.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        if (!hasSecurityType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getBssidBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getSsidBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, encryptedPassword_);
        }
        // Written as its number: WPA_PERSONAL goes out as tag 32 followed by varint 2.
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeEnum(4, type_.getNumber());
        }
        // Written whenever its bit is set, even when the value is false, so a received false
        // survives writing the message back out.
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeBool(5, isManual_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeBytes(6, authTag_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.writeBytes(7, jpakeHmac_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Varint fields cost a tag plus the value: type_ WEP adds 1 + 1 = 2 and isManual_ adds 2.
        // A 6-byte bssid adds 1 + 1 + 6 = 8, so those three together total 12.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeBytesSize(1, getBssidBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(2, getSsidBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeBytesSize(3, encryptedPassword_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .computeEnumSize(4, type_.getNumber());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream
                    .computeBoolSize(5, isManual_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream
                    .computeBytesSize(6, authTag_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += CodedOutputStream
                    .computeBytesSize(7, jpakeHmac_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

/**
 * Numbers start at 0 and run without gaps to 2, so number and ordinal happen to agree. forNumber
 * still maps them with an explicit switch.
 */
public enum NetworkSecurityType implements Internal.EnumLite {
    /**
     * <code>NONE = 0;</code>
     */
    NONE(0),
    /**
     * <code>WEP = 1;</code>
     */
    WEP(1),
    /**
     * <code>WPA_PERSONAL = 2;</code>
     */
    WPA_PERSONAL(2),
    ;
    private static Internal.EnumLiteMap<BtleSetupTalk.WifiConnect.NetworkSecurityType> internalValueMap =
            new NetworkSecurityTypeMap();
    private final int value;

    private NetworkSecurityType(int value) {
        this.value = value;
    }

    /**
     * Returns null for any number outside 0 to 2. The parsing constructor treats null as if field
     * 4 were absent.
     */
    public static BtleSetupTalk.WifiConnect.NetworkSecurityType forNumber(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return WEP;
            case 2:
                return WPA_PERSONAL;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        return value;
    }

}
}

/**
 * Protobuf type {@code BtleSetupTalk.WifiConnectStatus}
 */
public static final class WifiConnectStatus extends GeneratedMessageLite
        implements WifiConnectStatusOrBuilder {
    public static Parser<BtleSetupTalk.WifiConnectStatus> PARSER =
            new WifiConnectStatusParser();
    private static final long serialVersionUID = 0L;
    private static final BtleSetupTalk.WifiConnectStatus DEFAULT_INSTANCE =
            new
                    WifiConnectStatus((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence mask. 0x1 marks connectResult_ (field 1) and 0x2 marks debugLog_ (field 2).
     */
    int bitField0_;
    /**
     * Starts as SUCCESS, the constant for 0, even when field 1 was never received. Check
     * hasConnectResult before trusting a SUCCESS reading.
     */
    BtleSetupTalk.WifiConnectStatus.Result connectResult_;
    /**
     * Holds the parsed bytes, or a String if one was assigned. getDebugLogBytes gives the byte
     * form that writing needs.
     */
    Object debugLog_;

    WifiConnectStatus(char marker) {
        this();
    }

    WifiConnectStatus(CodedInputStream input, byte marker) {
        this(input);
    }

    private WifiConnectStatus() {
        super();
    }

    private WifiConnectStatus(byte marker) {
    }

    /**
     * Tag 8 is field 1 as a varint (1 << 3 | 0) and tag 18 is field 2 as bytes.
     */
    private WifiConnectStatus(CodedInputStream input) {
        try {
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = 1;
                                continue;
                            // An unknown result number, such as 9, is consumed but dropped. The
                            // field stays unset and the message reports uninitialized.
                            case 8:
                                {
                                    // unknown enum numbers are ignored
                                    BtleSetupTalk.WifiConnectStatus.Result result = BtleSetupTalk.WifiConnectStatus.Result.forNumber(input.readEnum());
                                    if (result != null) {
                                        bitField0_ |= 1;
                                        connectResult_ = result;
                                    }
                                    continue;
                                }
                            case 18:
                                bitField0_ |= 2;
                                debugLog_ = input.readBytes();
                                continue;
                            default:
                                // unknown field; stop when it cannot be skipped
                                if (!parseUnknownField(input, ExtensionRegistryLite.getEmptyRegistry(), tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static BtleSetupTalk.WifiConnectStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static WifiConnectStatusBuilder newBuilder() {
        return WifiConnectStatusBuilder.newBuilder();
    }

    private static WifiConnectStatusBuilder newBuilder(BtleSetupTalk.WifiConnectStatus prototype) {
        return newBuilder().mergeFromStatus(prototype);
    }

    private WifiConnectStatusBuilder toBuilderInternal() {
        return newBuilder(this);
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return toBuilderInternal();
    }

    @Override
    public final Parser<BtleSetupTalk.WifiConnectStatus> getParserForType() {
        return PARSER;
    }

    public final WifiConnectStatus getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final WifiConnectStatusBuilder newBuilderForType() {
        return newBuilder();
    }

    public final boolean hasConnectResult() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final BtleSetupTalk.WifiConnectStatus.Result getConnectResult() {
        return connectResult_;
    }

    public final boolean hasDebugLog() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Converts a stored String to UTF-8 bytes once and keeps them, so size and write calls share
     * one encoding.
     */
    private ByteString getDebugLogBytes() {
        Object ref = debugLog_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            debugLog_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Defaults need no has-bit. connectResult_ reads SUCCESS and debugLog_ reads as an empty
     * String until decoding sets them.
     */
    private void initFields() {
        connectResult_ = BtleSetupTalk.WifiConnectStatus.Result.SUCCESS;
        debugLog_ = "";
    }

    /**
     * Requires field 1. A message holding only a debug log is reported uninitialized, and that
     * answer is cached.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        if (!hasConnectResult()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // The enum is written as its number: NO_INTERNET goes out as tag 8 followed by varint
            // 4.
            output.writeEnum(1, connectResult_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getDebugLogBytes());
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // A result plus a 10-byte debug log gives (1 + 1) + (1 + 1 + 10) = 14.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeEnumSize(1, connectResult_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(2, getDebugLogBytes());
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Decodes a whole byte array through PARSER. A result number unknown to Result leaves
     * hasConnectResult false in the decoded message.
     */
    public static BtleSetupTalk.WifiConnectStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

/**
 * Six outcomes numbered 0 to 5. The wire value of each is its number, read back with forNumber and
 * written with getNumber.
 */
public enum Result implements Internal.EnumLite {
    /**
     * <code>SUCCESS = 0;</code>
     */
    SUCCESS(0),
    /**
     * <code>BAD_PASSWORD = 1;</code>
     */
    BAD_PASSWORD(1),
    /**
     * <code>NETWORK_NOT_FOUND = 2;</code>
     */
    NETWORK_NOT_FOUND(2),
    /**
     * <code>NO_DHCP = 3;</code>
     */
    NO_DHCP(3),
    /**
     * <code>NO_INTERNET = 4;</code>
     */
    NO_INTERNET(4),
    /**
     * <code>NO_AUTH = 5;</code>
     */
    NO_AUTH(5),
    ;
    private static Internal.EnumLiteMap<BtleSetupTalk.WifiConnectStatus.Result> internalValueMap =
            new WifiConnectStatusResultMap();
    private final int value;

    private Result(int value) {
        this.value = value;
    }

    /**
     * Returns null for any number outside 0 to 5. The parser then leaves connectResult_ unset
     * rather than failing.
     */
    public static BtleSetupTalk.WifiConnectStatus.Result forNumber(int value) {
        switch (value) {
            case 0:
                return SUCCESS;
            case 1:
                return BAD_PASSWORD;
            case 2:
                return NETWORK_NOT_FOUND;
            case 3:
                return NO_DHCP;
            case 4:
                return NO_INTERNET;
            case 5:
                return NO_AUTH;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        return value;
    }

}
}
}
