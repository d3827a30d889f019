package com.welrotia.android.api.btle;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Protobuf type {@code BtleSetupTalk.WifiConnect}
 */
public final class BtleSetupTalk$WifiConnect extends GeneratedMessageLite
        implements WifiConnectOrBuilder {
    public static Parser<BtleSetupTalk$WifiConnect> PARSER =
            new WifiConnectParser();
    private static final long serialVersionUID = 0L;
    /**
     * Has no fields set. After the static block, bssid and ssid are "", type is NONE and isManual
     * is false.
     */
    private static final BtleSetupTalk$WifiConnect DEFAULT_INSTANCE =
            new
                    BtleSetupTalk$WifiConnect((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence bits: 1 bssid, 2 ssid, 4 encryptedPassword, 8 security type, 0x10 isManual, 0x20
     * authTag, 0x40 jpakeHmac.
     */
    int bitField0_;
    /**
     * Holds either a String or a ByteString. Parsing stores a ByteString, initFields stores an
     * empty String, and getBssidBytes swaps a String for its UTF-8 bytes.
     */
    Object bssid_;
    Object ssid_;
    ByteString encryptedPassword_;
    BtleSetupTalk$WifiConnect$NetworkSecurityType type_;
    boolean isManual_;
    ByteString authTag_;
    ByteString jpakeHmac_;

    BtleSetupTalk$WifiConnect(char marker) {
        this();
    }

    BtleSetupTalk$WifiConnect(CodedInputStream input, byte marker) {
        this(input);
    }

    private BtleSetupTalk$WifiConnect() {
        super((byte) 0);
    }

    private BtleSetupTalk$WifiConnect(byte marker) {
    }

    private BtleSetupTalk$WifiConnect(CodedInputStream input) {
        try {
            // Defaults go in first, so absent fields never read as null.
            initFields();
            int done = 0;
            while (done == 0) {
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.a();
                        switch (tag) {
                            // Tag 0 ends parsing; protobuf never assigns it to a field.
                            case 0:
                                done = 1;
                                continue;
                            // Tags 10, 18 and 26 are fields 1 to 3 as bytes. bssid and ssid are
                            // kept as raw bytes here, not decoded.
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
                            // Tag 32 is field 4 as a varint. An unmatched number leaves bit 8
                            // clear, which makes isInitialized return false.
                            case 32:
                                {
                                    // unknown enum numbers are ignored
                                    BtleSetupTalk$WifiConnect$NetworkSecurityType type = BtleSetupTalk$WifiConnect$NetworkSecurityType.forNumber(input.m());
                                    if (type != null) {
                                        bitField0_ |= 8;
                                        type_ = type;
                                    }
                                    continue;
                                }
                            // Tag 40 is field 5 as a varint, (5 << 3) | 0.
                            case 40:
                                bitField0_ |= 0x10;
                                isManual_ = input.i();
                                continue;
                            // Tags 50 and 58 are fields 6 and 7 as bytes.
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
                                if (!a(input, tag)) {
                                    done = 1;
                                }
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Carries the partly parsed message along with the error.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        // Wraps plain I/O failures, so callers only ever see
                        // InvalidProtocolBufferException.
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            // Lets the checked exception leave a constructor that does not declare it.
            throw sneakyThrow(thrown);
        }
    }

    public static BtleSetupTalk$WifiConnect getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Public entry point for building a WifiConnect to send.
     */
    public static WifiConnectBuilder newBuilder() {
        return WifiConnectBuilder.create();
    }

    private static WifiConnectBuilder newBuilder(BtleSetupTalk$WifiConnect prototype) {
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
    public final Parser<BtleSetupTalk$WifiConnect> getParserForType() {
        return PARSER;
    }

    public final boolean hasBssid() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Converts a String once and stores the bytes back in bssid_, so later calls return the same
     * ByteString.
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
     * Converts a String once and stores the bytes back in ssid_, so later calls return the same
     * ByteString.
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

    public final boolean hasSecurityType() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    /**
     * Returns NONE when the field was absent or unrecognised; hasSecurityType tells these apart
     * from a real NONE.
     */
    public final BtleSetupTalk$WifiConnect$NetworkSecurityType getSecurityType() {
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

    private void initFields() {
        bssid_ = "";
        ssid_ = "";
        encryptedPassword_ = ByteString.EMPTY;
        // The type defaults to NONE while bit 8 stays clear, so an unset type still fails
        // isInitialized.
        type_ = BtleSetupTalk$WifiConnect$NetworkSecurityType.NONE;
        isManual_ = false;
        authTag_ = ByteString.EMPTY;
        jpakeHmac_ = ByteString.EMPTY;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // The security type is the one required field. The outcome is cached, so it is checked
        // only once per instance.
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
        // Computes and caches the size first. This also converts any String bssid or ssid to bytes
        // before writing.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.a(1, getBssidBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.a(2, getSsidBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.a(3, encryptedPassword_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            // Writes the enum's wire number from getNumber, not its ordinal.
            output.d(4, type_.getNumber());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeBool(5, isManual_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.a(6, authTag_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.a(7, jpakeHmac_);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Only fields with their bit set count. For example, bitField0_ = 0x0A counts ssid and
        // security type only.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .c(1, getBssidBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .c(2, getSsidBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .c(3, encryptedPassword_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .g(4, type_.getNumber());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream
                    .l(5);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream
                    .c(6, authTag_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += CodedOutputStream
                    .c(7, jpakeHmac_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() {
        return super.writeReplace();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
