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
 * Protobuf type {@code BtleSetupTalk.WifiConnectStatus}
 */
public final class BtleSetupTalk$WifiConnectStatus extends GeneratedMessageLite
        implements WifiConnectStatusOrBuilder {
    public static Parser<BtleSetupTalk$WifiConnectStatus> PARSER =
            new WifiConnectStatusParser();
    private static final long serialVersionUID = 0L;
    /**
     * Has no fields set. After the static block, the result is SUCCESS and the debug log is "".
     */
    private static final BtleSetupTalk$WifiConnectStatus DEFAULT_INSTANCE =
            new
                    BtleSetupTalk$WifiConnectStatus((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Presence bits: 1 connectResult, 2 debugLog.
     */
    int bitField0_;
    /**
     * Reads SUCCESS even when no result arrived, because the default is SUCCESS with bit 1 clear.
     * Check hasConnectResult before relying on it.
     */
    BtleSetupTalk$WifiConnectStatus$Result connectResult_;
    /**
     * Holds either a String or a ByteString. Parsing stores a ByteString, initFields stores an
     * empty String, and getDebugLogBytes swaps a String for its UTF-8 bytes.
     */
    Object debugLog_;

    BtleSetupTalk$WifiConnectStatus(char marker) {
        this();
    }

    BtleSetupTalk$WifiConnectStatus(CodedInputStream input, byte marker) {
        this(input);
    }

    private BtleSetupTalk$WifiConnectStatus() {
        super((byte) 0);
    }

    private BtleSetupTalk$WifiConnectStatus(byte marker) {
    }

    private BtleSetupTalk$WifiConnectStatus(CodedInputStream input) {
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
                            case 0:
                                // Tag 0 ends parsing; protobuf never assigns it to a field.
                                done = 1;
                                continue;
                            // Tag 8 is field 1 as a varint. An unmatched number leaves bit 1
                            // clear, which makes isInitialized return false.
                            case 8:
                                {
                                    // unknown enum numbers are ignored
                                    BtleSetupTalk$WifiConnectStatus$Result result = BtleSetupTalk$WifiConnectStatus$Result.forNumber(input.m());
                                    if (result != null) {
                                        bitField0_ |= 1;
                                        connectResult_ = result;
                                    }
                                    continue;
                                }
                            // Tag 18 is field 2 as bytes, kept undecoded.
                            case 18:
                                bitField0_ |= 2;
                                debugLog_ = input.readBytes();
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

    public static BtleSetupTalk$WifiConnectStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static WifiConnectStatusBuilder newBuilder() {
        return WifiConnectStatusBuilder.create();
    }

    private static WifiConnectStatusBuilder newBuilder(BtleSetupTalk$WifiConnectStatus prototype) {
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
    public final Parser<BtleSetupTalk$WifiConnectStatus> getParserForType() {
        return PARSER;
    }

    public final boolean hasConnectResult() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final BtleSetupTalk$WifiConnectStatus$Result getConnectResult() {
        return connectResult_;
    }

    public final boolean hasDebugLog() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Converts a String once and stores the bytes back in debugLog_, so later calls return the
     * same ByteString.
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

    private void initFields() {
        connectResult_ = BtleSetupTalk$WifiConnectStatus$Result.SUCCESS;
        debugLog_ = "";
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // The result is the one required field. The outcome is cached, so it is checked only once
        // per instance.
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
            // Writes the enum's wire number from getNumber, not its ordinal.
            output.d(1, connectResult_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.a(2, getDebugLogBytes());
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Only fields with their bit set count. For example, bitField0_ = 1 counts just the
        // result.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .g(1, connectResult_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .c(2, getDebugLogBytes());
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object writeReplace() {
        return super.writeReplace();
    }

    /**
     * Throws InvalidProtocolBufferException when the bytes are malformed.
     */
    public static BtleSetupTalk$WifiConnectStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
