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
 * Protobuf type {@code BtleSetupTalk.WifiScanList}
 */
public final class BtleSetupTalk$WifiScanList extends GeneratedMessageLite
        implements WifiScanListOrBuilder {
    public static Parser<BtleSetupTalk$WifiScanList> PARSER =
            new WifiScanListParser();
    private static final long serialVersionUID = 0L;
    /**
     * Has no fields set. After the static block, the list is "".
     */
    private static final BtleSetupTalk$WifiScanList DEFAULT_INSTANCE =
            new
                    BtleSetupTalk$WifiScanList((byte) 0);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    int bitField0_;
    /**
     * Holds either a String or a ByteString. getList and getListBytes swap between the two forms,
     * caching whichever they produced.
     */
    Object list_;

    BtleSetupTalk$WifiScanList(char marker) {
        this();
    }

    BtleSetupTalk$WifiScanList(CodedInputStream input, byte marker) {
        this(input);
    }

    private BtleSetupTalk$WifiScanList() {
        super((byte) 0);
    }

    private BtleSetupTalk$WifiScanList(byte marker) {
    }

    private BtleSetupTalk$WifiScanList(CodedInputStream input) {
        try {
            // The default goes in first, so an absent list reads as "" rather than null.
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
                            // Tag 10 is field 1 as bytes. It is stored undecoded, and decoding
                            // waits for getList.
                            case 10:
                                bitField0_ |= 1;
                                list_ = input.readBytes();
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

    public static BtleSetupTalk$WifiScanList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static WifiScanListBuilder newBuilder() {
        return WifiScanListBuilder.create();
    }

    private static WifiScanListBuilder newBuilder(BtleSetupTalk$WifiScanList prototype) {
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
    public final Parser<BtleSetupTalk$WifiScanList> getParserForType() {
        return PARSER;
    }

    public final boolean hasList() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Returns the text, decoding stored bytes as UTF-8 on demand. It returns "" whether the field
     * was absent or sent empty; hasList tells these apart.
     */
    public final String getList() {
        Object ref = list_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            // The decoded String replaces the bytes only when this check passes. Otherwise the
            // bytes stay, and each call decodes again.
            if (bs.g()) {
                list_ = s;
            }
            return s;
        }
    }

    /**
     * Turns a String back into UTF-8 bytes for writing and caches them, so a later getList decodes
     * once more.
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
        // Computes and caches the size first, which also converts a String list to bytes before
        // writing.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.a(1, getListBytes());
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .c(1, getListBytes());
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
    public static BtleSetupTalk$WifiScanList parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
