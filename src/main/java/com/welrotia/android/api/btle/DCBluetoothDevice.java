/*
 * Drives one camera's setup over Bluetooth LE. connect opens the GATT link and sendJpakeBegin
 * starts password-authenticated pairing. The camera's device info is then sent to the server for
 * authorization, and a wifi scan and a wifi connect follow before the result is reported to the
 * server. Outgoing messages are split into sequence-numbered chunks in writeQueue and written one
 * per GATT write callback, while incoming data is reassembled from characteristic reads in
 * readBuffer and dispatched by packet type. Reads take priority: while readPending is set no write
 * goes out. Every timeout and retry is a Runnable posted on the shared handler, and resetState
 * cancels them all at once.
 */
package com.welrotia.android.api.btle;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.imagecache.ByteUtils;
import com.welrotia.android.api.models.BluetoothSetupAuth;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Represents a BTLE device during the pairing process.  Starting this thing will cause the GATT connection to be
 * established and the pairing + wifi connection process to be initiated.
 */
@SuppressLint("NewApi")
public class DCBluetoothDevice {
    private final static String TAG = DCBluetoothDevice.class.getSimpleName();

    /**
     * Fixed identifiers of the setup service and its read and write characteristics, assigned in
     * the constructor.
     */
    UUID setupServiceUuid, writeCharUuid, readCharUuid;
    /**
     * Outgoing chunks, each already prefixed with its sequence byte; the head stays queued until
     * handleCharacteristicWrite confirms it was written.
     */
    private LinkedList<byte[]> writeQueue;
    Context context;
    /**
     * Sequence byte of the most recent non-empty read; this class only logs it, printed unsigned
     * via & 0xFF.
     */
    private byte readSeq = -1;
    /**
     * Next outgoing sequence byte, post-incremented per chunk so the first chunk after a reset
     * carries 0; as a byte it wraps from 127 to -128.
     */
    private byte writeSeq = -1;
    /**
     * Neither characteristic nor gatt is assigned in this class; they must be non-null before the
     * first send or read, because drainWriteQueue and requestRead dereference them.
     */
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic readCharacteristic;
    BtlePairingListener pairingListener;
    private BluetoothGattCallback gattCallback;
    /**
     * Created fresh by sendJpakeBegin; the JPAKE handlers and sendWifiConnect dereference it, so
     * that call must come first unless a cached session supplies the HMAC.
     */
    private JpakePairing jpakeSession;
    private String pairCode;
    /**
     * True from requestRead until a sequence-only read arrives with nothing buffered; while set,
     * drainWriteQueue sends nothing.
     */
    private boolean readPending;
    /**
     * Delay before sendTimeout fires after each sendPacket, set to 60000 ms.
     */
    private long commandTimeoutMs;
    /**
     * Accumulates the payload bytes, sequence bytes stripped, of the message being read; null
     * between messages.
     */
    private byte[] readBuffer;
    private String accountToken;
    /**
     * Device info accepted in handleDeviceInfo; used only when cachedSetup is null.
     */
    private BtleSetupTalk.DeviceInfo deviceInfo;
    /**
     * Authorization data read through getSetupAuth when cachedSetup is null.
     */
    BluetoothSetupAuth setupAuth;
    /**
     * Lazily created rescan runnable, posted 7 seconds after a non-empty scan list is delivered.
     */
    private Runnable wifiScanTimeout;
    /**
     * Posted 60 seconds after a wifi scan or connect is sent, and removed when a scan list or
     * connect status packet arrives.
     */
    private final Runnable wifiTimeout;
    long connectStartTime;
    long connectTime;
    /**
     * Set true by sendWifiConnect once the connect packet has been queued.
     */
    boolean awaitingWifiConnect;
    /**
     * Set by close; once true, restartConnectTimeout no longer arms a timeout.
     */
    boolean closed;
    public BluetoothDevice bluetoothDevice;
    Handler handler;
    public String macAddress;
    public String serialNumber;
    BleAdvertisement cameraCapabilities;
    public BluetoothGatt gatt;
    /**
     * When non-null, its auth, deviceInfo and data take the place of setupAuth, deviceInfo and a
     * freshly computed JPAKE HMAC.
     */
    CachedSetupSession cachedSetup;
    /**
     * Network passed to the last sendWifiConnect; its ssid and security type go into the success
     * report, so a success status can only be handled after that call.
     */
    private WifiNetwork pendingWifiNetwork;
    BtleConnectionListener setupListener;
    public String title;

    public DCBluetoothDevice(Context context, BluetoothDevice bluetoothDevice, String title, String serialNumber, String macAddress, BleAdvertisement cameraCapabilities, String pairCode) {
        this.title = title;
        this.macAddress = macAddress;
        this.serialNumber = serialNumber;
        this.cameraCapabilities = cameraCapabilities;
        this.pairCode = pairCode;
        this.bluetoothDevice = bluetoothDevice;
        this.context = context;
        commandTimeoutMs = 60000L;
        awaitingWifiConnect = false;
        readPending = false;
        // The no-argument Handler binds to the constructing thread's Looper, so the device must be
        // built on a thread that has one, and all timeouts and retries run there.
        handler = new Handler();
        setupServiceUuid = UUID.fromString("d2d3f8ef-9c99-4d9c-a2b3-91c85d44326c");
        readCharUuid = UUID.fromString("0fde7f14-864a-4f7f-8dbe-7ac1f4ea4b91");
        writeCharUuid = UUID.fromString("7606123e-4282-4ed4-aca1-2374de7fdb61");
        readSeq = -1;
        writeSeq = -1;
        writeQueue = new LinkedList<byte[]>();
        // The four runnables are created once and reused, so removeCallbacks with the same
        // instance cancels every pending post of it.
        packetRetry = new ReadPollRunnable(this);
        wifiTimeout = new WifiTimeoutRunnable(this);
        sendTimeout = new ResponseTimeoutRunnable(this);
        connectTimeout = new ConnectTimeoutRunnable(this);
    }

    public final void setSetupListener(BtleConnectionListener listener) {
        setupListener = listener;
    }

    public final void setPairingListener(BtlePairingListener listener) {
        this.pairingListener = listener;
    }

    /**
     * Closes and cleans up the device.
     */
    public final void close() {
        resetState();
        closed = true;
    }

    /**
     * Starts a connection process to the bluetooth device.
     */
    public final void connect() {
        // One callback is created lazily and reused across repeated connect calls.
        if (gattCallback == null)
            gattCallback = new DeviceGattCallback(this);

        // The second argument is autoConnect, true only for the single SDK level and manufacturer
        // that isBrokenSamsungJellyBean matches.
        bluetoothDevice.connectGatt(context, isBrokenSamsungJellyBean(), gattCallback);
        // Records when connectGatt was requested, then arms the 60-second connect timeout.
        connectTime = System.currentTimeMillis();

        restartConnectTimeout();
    }

    /**
     * Maps a GATT status code to the text listed below and logs it, with the caller's error, both
     * through BtleUtils and to the Android log; codes not listed are logged with their number.
     */
    static void reportGattStatus(String error, int status) {
        String desc;
        switch (status) {
            case 0: {
                desc = "Successful";
                break;
            }
            case 2: {
                desc = "Gatt read not permitted";
                break;
            }
            case 3: {
                desc = "Gatt write not permitted";
                break;
            }
            case 7: {
                desc = "Invalid offset for last operation";
                break;
            }
            case 15: {
                desc = "Encryption algorithm insufficient";
                break;
            }
            case 5: {
                desc = "Unauthorized";
                break;
            }
            case 143: {
                desc = "Link is congested";
                break;
            }
            case 6: {
                desc = "Unsupported request";
                break;
            }
            case 13: {
                desc = "Attribute length is too large";
                break;
            }
            case 257: {
                desc = "Failure";
                break;
            }
            default: {
                desc = "Unknown - Code was: " + status;
            }
        }
        BtleUtils.log(String.format("Gatt Status: %s | Error: %s", desc, error), Log.ERROR);
        Log.e("DC-BLE", String.format("Gatt Status: %s | Error: %s", desc, error));
    }

    private final Runnable connectTimeout;

    /**
     * Replaces any pending connect timeout with a fresh 60-second one unless the device is closed,
     * so repeated calls extend the timeout rather than stack several.
     */
    private void restartConnectTimeout() {
        if (!closed) {
            cancelConnectTimeout();
            handler.postDelayed(connectTimeout, 60000L);
        }
    }

    final void cancelConnectTimeout() {
        handler.removeCallbacks(connectTimeout);
    }


    /**
     * Starts the wifi connection process.
     *
     * @param wifiAp the Wifi AP to connect to
     */
    public final void startWifiConnect(WifiNetwork wifiAp) {
        // Delegates to sendWifiConnect, which validates the network and the stored auth before
        // anything is sent.
        sendWifiConnect(wifiAp);
    }

    /**
     * Close the Bluetooth connection and report setup failure to the caller.
     */
    final void abortSetup() {
        // close runs first, so every pending timeout and the GATT link are gone before the
        // listener hears of the disconnect.
        close();
        if (pairingListener != null)
            pairingListener.onDisconnected(true);
    }

    /**
     * Parses and routes read data accordingly.
     *
     * @param value the raw value of the read
     */
    void handleCharacteristicRead(byte[] value) {
        // A null value is ignored entirely; an empty one skips the sequence update and is treated
        // like a sequence-only read.
        if (value != null) {
            if (value.length > 0) {
                readSeq = value[0];
            }
            BtleUtils.log("onCharacteristicRead len : " + value.length + " seq : " + (readSeq & 0xFF));
            // Each read is one sequence byte plus payload; any payload means the message
            // continues, so it is appended and the next read is requested at once.
            if (value.length > 1) {
                byte[] messageChunk = new byte[value.length - 1];
                System.arraycopy(value, 1, messageChunk, 0, messageChunk.length);
                readBuffer = ByteUtils.concat(readBuffer, messageChunk);
                // Data arrived, so the pending packet retry is cancelled.
                cancelPacketRetry();
                requestRead();
            } else if (readBuffer != null) {
                // A negative type byte marks a compressed payload
                final int type = readBuffer[0] < 0 ? -readBuffer[0] : readBuffer[0];
                final byte[] messageChunk;
                // Example: a buffer starting with -5 gives type 5 and the remaining bytes
                // inflated, while one starting with 5 gives type 5 and the remaining bytes as they
                // are; -128 gives type 128 because the negation happens in int.
                if (readBuffer[0] < 0) {
                    final byte[] compressed = new byte[readBuffer.length - 1];
                    System.arraycopy(readBuffer, 1, compressed, 0, compressed.length);
                    messageChunk = ByteUtils.inflate(compressed);
                } else {
                    messageChunk = new byte[readBuffer.length - 1];
                    System.arraycopy(readBuffer, 1, messageChunk, 0, messageChunk.length);
                }
                // A sequence-only read ends the message: the buffer is dispatched, cleared, and
                // another read is issued to see whether more data follows.
                handlePacket(type, messageChunk);
                readBuffer = null;
                requestRead();
            } else {
                // A sequence-only read with nothing buffered means the camera has nothing more to
                // send; reads stop and queued writes may proceed.
                BtleUtils.log("read completed");
                readPending = false;
                drainWriteQueue();
            }
        }
    }


    /**
     * Handles a successful write.
     */
    void handleCharacteristicWrite(byte[] value) {
        StringBuilder sb = new StringBuilder();
        if (value == null)
            sb.append("null");
        else if (value.length > 0)
            sb.append(value.length).append(" write seq : ").append(value[0]);
        else
            sb.append(" len 0");

        BtleUtils.log("handleCharacteristicWrite wrote len : " + sb.toString());

        // drainWriteQueue left the head in place, so each chunk leaves the queue only after its
        // write callback; the guard tolerates a callback with nothing queued.
        if (!writeQueue.isEmpty()) {
            writeQueue.remove();
        }
        drainWriteQueue();

    }

    /**
     * Passes a reassembled proto message to the handler for its packet type.
     *
     * @param type  the packet type code
     * @param value the message payload
     */
    private void handlePacket(int type, byte[] value) {
        // A null payload is logged and dropped without cancelling the send timeout.
        if (value == null) {
            BtleUtils.log("handler message type : " + type + " payload is null");
            return;
        }

        BtleSetupTalk.PacketType messageType;
        try {
            messageType = BtleSetupTalk.PacketType.forNumber(type);
        } catch (Exception E) {
            BtleUtils.log("Packet type parse failure.", Log.ERROR);
            return;
        }

        // Unknown type codes are dropped as well, again leaving sendTimeout armed.
        if (messageType == null) {
            BtleUtils.log(String.format("Unable to parse BTLE Setup Talk message - Message code was: %d. Dropping packet.", type), Log.ERROR);
            return;
        }
        // Any recognised packet, even one with no handler below, counts as the response and
        // cancels the send timeout.
        cancelSendTimeout();
        BtleUtils.log("message enum type : " + messageType.name());
        switch (messageType) {
            case PACKET_TYPE_JPAKE_RESPONSE: {
                handleJpakeResponse(value);
                break;
            }
            case PACKET_TYPE_DEVICE_INFO: {
                handleDeviceInfo(value);
                break;
            }
            case PACKET_TYPE_WIFI_SCAN_LIST: {
                // Both wifi replies clear the 60-second wifi timeout before they are handled.
                handler.removeCallbacks(wifiTimeout);
                handleWifiScanList(value);
                break;
            }
            case PACKET_TYPE_WIFI_CONNECT_STATUS:
                handler.removeCallbacks(wifiTimeout);
                handleWifiConnectStatus(value);
                break;
            default:
                break;
        }
    }


    /**
     * Handle the JPAKE response from the camera and verify it. Send back the next pairing message.
     *
     * @param data JPAKE response in byte array.
     */
    private void handleJpakeResponse(byte[] data) {
        BtleSetupTalk.JpakeResponse response = null;
        try {
            response = BtleSetupTalk.JpakeResponse.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            BtleUtils.log("Failed to parse JPAKE response: " + e.getMessage(), Log.ERROR);
        }
        // A parse failure leaves response null and falls into the same error report as a failed
        // verification.
        boolean isVerified = false;
        if (response != null) {
            // jpakeSession must exist here, so this packet is only valid after sendJpakeBegin.
            isVerified = jpakeSession.verifyResponse(response);
            if (isVerified) {
                sendInitSetup();
            }
        }
        if (response == null || !isVerified) {
            // Error handling
            if (pairingListener != null) {
                // The message is stored on the shared enum constant before the listener receives
                // that constant.
                DCBluetoothDevice.DCBluetoothError.AUTH_PROCESS_ERROR.setMessage("JPAKE authentication error, pair code or state is invalid.");
                pairingListener.onBluetoothError(DCBluetoothDevice.DCBluetoothError.AUTH_PROCESS_ERROR);
            }
        }
    }

    /**
     * Handle the device information from camera. Send request to Welrotia server for authorization.
     *
     * @param data Device information in byte array.
     */
    private void handleDeviceInfo(byte[] data) {
        BtleSetupTalk.DeviceInfo messageResponse = null;
        try {
            messageResponse = BtleSetupTalk.DeviceInfo.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            BtleUtils.log("Failed to parse device information: " + e.getMessage(), Log.ERROR);
        }

        if (messageResponse != null) {
            // Step 3B is verified only when present; without it the info is accepted as is and
            // sent to the server.
            if (messageResponse.hasStep3B()) {
                final boolean verified = jpakeSession.verifyHash(messageResponse.getStep3B());
                if (!verified) {
                    BtleUtils.log("JPAKE Step3b verification error.", Log.ERROR);
                    if (pairingListener != null)
                        pairingListener.onBluetoothError(DCBluetoothDevice.DCBluetoothError.AUTH_PROCESS_ERROR);
                } else {
                    // Stored before the server call so the connect-status handler can later read
                    // its nonce and flags.
                    deviceInfo = messageResponse;
                    sendDeviceInfoToServer(messageResponse);
                }
            } else {
                deviceInfo = messageResponse;
                sendDeviceInfoToServer(messageResponse);
            }
        } else {
            if (pairingListener != null) {
                // Unparseable device info is reported as an internal error, without any message
                // text set.
                pairingListener.onBluetoothError(DCBluetoothDevice.DCBluetoothError.AUTH_INTERNAL_ERROR);
            }
        }
    }

    /**
     * Handle the wifi scanning list result by parsing it into network list and send scanning again if there's no
     * networks around.
     *
     * @param data Wifi networks list information in byte array.
     */
    private void handleWifiScanList(byte[] data) {
        BtleSetupTalk.WifiScanList scanList = null;
        try {
            scanList = BtleSetupTalk.WifiScanList.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            BtleUtils.log("Failed to parse Wifi scanning list.", Log.ERROR);
            // A parse failure is reported through onWifiConnectResult with null, and the method
            // then returns.
            if (pairingListener != null)
                pairingListener.onWifiConnectResult(null);
        }
        if (scanList == null)
            return;

        List<WifiNetwork> networks = parseWifiScanList(scanList.getList());
        // An empty list triggers an immediate rescan, first removing any pending delayed rescan so
        // it does not also fire.
        if (networks.isEmpty()) {
            handler.removeCallbacks(wifiScanTimeout);
            sendWifiScan();
        } else {
            if (pairingListener != null) {
                pairingListener.onWifiNetworksFound(networks);
            }
            // A non-empty list goes to the listener and a rescan is scheduled 7 seconds later; the
            // runnable is created once and reused.
            if (wifiScanTimeout == null)
                wifiScanTimeout = new WifiRescanRunnable(this);
            handler.postDelayed(wifiScanTimeout, 7000L);
        }

    }

    /**
     * Handle the wifi connect status and report the setup result to the server on success.
     *
     * @param data Wifi connect status in byte array.
     */
    private void handleWifiConnectStatus(byte[] data) {
        BtleUtils.log("handleWifiConnectStatusResponse");
        // Stays "unknown" for any result the switch below does not name.
        String wifiResult = "unknown";
        BtleSetupTalk.WifiConnectStatus connectStatus = null;
        try {
            connectStatus = BtleSetupTalk.WifiConnectStatus.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            // An unparseable status is reported to the listener as a null result.
            if (pairingListener != null)
                pairingListener.onWifiConnectResult(null);
            return;
        }
        switch (connectStatus.getConnectResult()) {
            case SUCCESS:
                wifiResult = "success";
                break;
            case BAD_PASSWORD:
                wifiResult = "bad-password";
                break;
            case NETWORK_NOT_FOUND:
                wifiResult = "network-not-found";
                break;
            case NO_INTERNET:
                wifiResult = "no-internet";
                break;
            case NO_AUTH:
                wifiResult = "no-auth";
                break;
            case NO_DHCP:
                wifiResult = "no-dhcp";
                break;

        }
        EventTracker.sendEvent("btle-activation", "wifi-result", wifiResult, 0L);
        if (connectStatus.getConnectResult() == BtleSetupTalk.WifiConnectStatus.Result.SUCCESS) {
            // Auth and device info come from cachedSetup if present, otherwise from this pairing;
            // both are needed for the server report.
            final BluetoothSetupAuth cachedAuth = getSetupAuth();
            final BtleSetupTalk.DeviceInfo cachedDeviceInfo = getDeviceInfo();
            if (cachedAuth == null || cachedDeviceInfo == null) {
                if (pairingListener != null) {
                    DCBluetoothDevice.DCBluetoothError.SETUP_INTERNAL_PROCESS_ERROR.setMessage("Authentication info or device info is null");
                    pairingListener.onBluetoothError(DCBluetoothDevice.DCBluetoothError.SETUP_INTERNAL_PROCESS_ERROR);
                }
                return;
            }
            // Removes every pending runnable, including timeouts, retries and rescans, before the
            // server report is made.
            handler.removeCallbacksAndMessages(null);
            // pendingWifiNetwork is dereferenced here, so a success status is only valid after
            // sendWifiConnect.
            WelrotiaApi.reportBluetoothSetupResult(this,
                    serialNumber,
                    cachedDeviceInfo.getNonce().toByteArray(),
                    cachedDeviceInfo.getFlags().toByteArray(),
                    cachedAuth.password_key, pendingWifiNetwork.ssid,
                    pendingWifiNetwork.securityType.getNumber(),
                    connectStatus.getConnectResult().getNumber(),
                    accountToken, new SetupCompleteCallback(this));
        } else {
            // Any non-success result is passed to the listener as is, and the link stays open.
            BtleUtils.log("Wifi network setting error: " + connectStatus.getConnectResult().name(), Log.ERROR);
            if (pairingListener != null)
                pairingListener.onWifiConnectResult(connectStatus.getConnectResult());
        }
    }

    /**
     * A cached session takes precedence over the fields filled during this pairing.
     */
    private BluetoothSetupAuth getSetupAuth() {
        return cachedSetup != null ? cachedSetup.auth : setupAuth;
    }

    private BtleSetupTalk.DeviceInfo getDeviceInfo() {
        return cachedSetup != null ? cachedSetup.deviceInfo : deviceInfo;
    }

    /**
     * Sends JPAKE_BEGIN message and start JPAKE pairing process.
     */
    final void sendJpakeBegin() {
        BtleUtils.log("Sending JPAKE_BEGIN message.");
        // Each call starts a new JPAKE session from pairCode, replacing any earlier one.
        jpakeSession = new JpakePairing(pairCode);
        final byte[] jpakeBeginProtoBytes = jpakeSession.beginPairing().toByteArray();
        sendPacket(BtleSetupTalk.PacketType.PACKET_TYPE_JPAKE_BEGIN.getNumber(), jpakeBeginProtoBytes);
        // Arms the one-second packet retry after the packet has been queued and the first chunk
        // written.
        schedulePacketRetry();
    }

    /**
     * Sends the INIT_SETUP message after a successful JPAKE pairing.
     */
    final void sendInitSetup() {
        // onStarted is reported before the packet is built.
        if (pairingListener != null)
            pairingListener.onStarted();

        BtleUtils.log("Starting Camera Pairing - Sending PACKET_TYPE_INIT_SETUP message.");
        final InitSetupBuilder initSetup = BtleSetupTalk.InitSetup.newBuilder();

        // Only cameras that advertise JPAKE get the round-2 step and the step 3A hash; others
        // receive an InitSetup without them.
        if (cameraCapabilities.usesJpake()) {
            BtleUtils.log("Camera reports using JPAKE - Preparing Step 2 and Step 3a messages.");
            initSetup.setAstep2(jpakeSession.createRound2Step());
            initSetup.setStep3A(jpakeSession.getServerHash());
        } else {
            BtleUtils.log("Camera does not use JPAKE. Proceeding without JPAKE support.");
        }

        sendPacket(BtleSetupTalk.PacketType.PACKET_TYPE_INIT_SETUP.getNumber(), initSetup.buildChecked().toByteArray());
        schedulePacketRetry();
    }

    /**
     * Sends WIFI_SCAN_MESSAGE after a successful pairing.
     */
    final void sendWifiScan() {
        BtleUtils.log("Starting wifi scan at time " + System.currentTimeMillis());

        WifiScanBuilder builder = BtleSetupTalk.WifiScan.newBuilder();
        BluetoothSetupAuth cachedAuth = getSetupAuth();
        // Missing auth closes the link before the error is reported.
        if (cachedAuth == null || cachedAuth.auth_tag == null) {
            BtleUtils.log("Authentication information for Wifi Scanning message is missing!", Log.ERROR);
            close();
            if (pairingListener != null) {
                pairingListener.onBluetoothError(DCBluetoothDevice.DCBluetoothError.AUTH_PROCESS_ERROR);
            }
            return;
        }

        // auth_tag is Base64 text without line breaks; its decoded bytes are what go into the
        // message.
        final byte[] authTokenBytes = Base64.decode(cachedAuth.auth_tag, Base64.NO_WRAP);
        builder.setAuthTag(ByteString.copyFrom(authTokenBytes));

        final byte[] message = builder.buildChecked().toByteArray();

        sendPacket(BtleSetupTalk.PacketType.PACKET_TYPE_WIFI_SCAN.getNumber(), message);
        handler.postDelayed(wifiTimeout, 60000L);
    }

    private void sendWifiConnect(WifiNetwork network) {
        // Remembered before validation, so even a rejected network replaces the previous one.
        pendingWifiNetwork = network;
        // Open networks, security type NONE, may have an empty password; every other type requires
        // one.
        if (
                network.ssid == null
                        || network.securityType == null
                        || (network.securityType != BtleSetupTalk.WifiConnect.NetworkSecurityType.NONE && TextUtils.isEmpty(network.password))) {
            close();
            if (pairingListener != null) {
                DCBluetoothDevice.DCBluetoothError.AUTH_INTERNAL_ERROR.setMessage("Wifi network password is missing!.");
                pairingListener.onBluetoothError(DCBluetoothDevice.DCBluetoothError.AUTH_INTERNAL_ERROR);
            }
            return;
        }
        BluetoothSetupAuth cachedAuth = getSetupAuth();
        // Unlike the check above, this failure does not close the link.
        if (cachedAuth == null || cachedAuth.auth_tag == null || cachedAuth.password_key == null) {
            if (pairingListener != null) {
                DCBluetoothDevice.DCBluetoothError.AUTH_INTERNAL_ERROR.setMessage("Haven't got the bluetooth device authentication info from the server yet.");
                pairingListener.onBluetoothError(DCBluetoothDevice.DCBluetoothError.AUTH_INTERNAL_ERROR);
            }
            return;
        }
        final WifiConnectBuilder builder = BtleSetupTalk.WifiConnect.newBuilder();
        byte[] authTokenBytes = Base64.decode(cachedAuth.auth_tag, Base64.NO_WRAP);
        builder.setAuthTag(ByteString.copyFrom(authTokenBytes));
        builder.setSsid(network.ssid);
        builder.setType(network.securityType);
        builder.setIsManual(network.isManual);

        // The password is sent only encrypted with password_key, and only for secured networks.
        if (network.securityType != BtleSetupTalk.WifiConnect.NetworkSecurityType.NONE) {
            final byte[] passwdBytes = BtleUtils.encryptAes(cachedAuth.password_key, network.password);
            builder.setEncryptedPassword(ByteString.copyFrom(passwdBytes));
        }

        if (cameraCapabilities.usesJpake()) {
            try {
                // A cached session supplies its stored HMAC; otherwise the client hash is computed
                // and saved with this pairing's auth and device info under the MAC address, where
                // clearCachedSetup can later remove it.
                if (cachedSetup != null) {
                    builder.setJpakeHmac(cachedSetup.data);
                } else {
                    ByteString jpakeHmac = jpakeSession.getClientHash();
                    builder.setJpakeHmac(jpakeHmac);
                    SetupSessionCache.putSession(macAddress, jpakeHmac, setupAuth, deviceInfo);
                }
            } catch (IllegalStateException e) {
                BtleUtils.log("Failed to get the JPAKE-HMAC | " + e.getMessage(), Log.ERROR);
                close();
                if (pairingListener != null) {
                    pairingListener.onBluetoothError(DCBluetoothDevice.DCBluetoothError.AUTH_INTERNAL_ERROR);
                }
                return;
            }
        }
        sendPacket(BtleSetupTalk.PacketType.PACKET_TYPE_WIFI_CONNECT.getNumber(), builder.buildChecked().toByteArray());
        awaitingWifiConnect = true;
        handler.postDelayed(wifiTimeout, 60000L);
    }

    /**
     * Chunks up the specified message and queues up the segments to be written to the write characteristic one at a time.
     *
     * @param messageCode the packet type
     * @param message     the packet to send
     */
    private void sendPacket(int messageCode, byte[] message) {
        // A null message is ignored: nothing is queued and no timeout is armed.
        if (message != null) {
            byte[] buffer = new byte[message.length + 1];
            buffer[0] = (byte) messageCode;
            System.arraycopy(message, 0, buffer, 1, message.length);
            // Example: a 40-byte message makes a 41-byte buffer; i=0 and i=19 each take 19 bytes,
            // both being below 41-19=22, and i=38 takes the last 3, so writes of 20, 20 and 4
            // bytes follow once sequence bytes are added, plus a one-byte terminator.
            int bufferLimit = buffer.length;
            for (int i = 0; i < bufferLimit; ) {
                final byte[] segment;
                // A full 19-byte segment is taken only while more than 19 bytes remain; the rest,
                // 1 to 19 bytes, forms the last segment, so with its sequence byte every write is
                // at most 20 bytes.
                if ((i < (bufferLimit - 20) + 1)) {
                    segment = new byte[19];
                    System.arraycopy(buffer, i, segment, 0, segment.length);
                    i += 19;
                } else {
                    segment = new byte[bufferLimit - i];
                    System.arraycopy(buffer, i, segment, 0, segment.length);
                    i = bufferLimit;
                }
                enqueueChunk(segment);
            }
            // The trailing sequence-only chunk mirrors the read side, where a one-byte read ends a
            // message.
            enqueueChunk(null);
            drainWriteQueue();
            // Each send posts sendTimeout again; cancelSendTimeout drops all of these posts at
            // once.
            scheduleSendTimeout();
        }
    }

    private void scheduleSendTimeout() {
        handler.postDelayed(sendTimeout, commandTimeoutMs);
    }

    private void cancelSendTimeout() {
        handler.removeCallbacks(sendTimeout);
    }

    private final Runnable sendTimeout;

    private void enqueueChunk(byte[] chunk) {
        // Prefixes each chunk with the next sequence byte; a null chunk yields a one-byte packet
        // holding only that byte.
        byte[] data = new byte[chunk == null ? 1 : (chunk.length + 1)];
        data[0] = writeSeq++;
        if (chunk != null) {
            System.arraycopy(chunk, 0, data, 1, chunk.length);
        }
        writeQueue.add(data);
    }

    final void requestRead() {
        // readPending is set after the request, blocking writes until the read chain ends with an
        // empty buffer.
        gatt.readCharacteristic(readCharacteristic);
        readPending = true;
    }

    private Runnable packetRetry;

    private void drainWriteQueue() {
        // Writes wait while a read chain is in progress; the read handler calls back here when
        // that chain finishes.
        if (readPending) {
            return;
        } else {
            cancelPacketRetry();
            if (writeQueue.size() > 0) {
                // Only the head is written, and it is not removed here; handleCharacteristicWrite
                // removes it and calls back, so at most one GATT write is outstanding at a time.
                writeCharacteristic.setValue(writeQueue.peekFirst());
                gatt.writeCharacteristic(writeCharacteristic);
            } else {
                // Arms the one-second packet retry; the chunk queued below is written on the next
                // drain, not now.
                schedulePacketRetry();
                // writeQueue empty, write empty last packet
                enqueueChunk(null);
            }
        }
    }

    private void sendDeviceInfoToServer(BtleSetupTalk.DeviceInfo deviceInfo) {
        // The camera's nonce, flags and token go to the server, and DeviceAuthCallback receives
        // the result.
        WelrotiaApi.authorizeBluetoothSetup(this, serialNumber,
                deviceInfo.getNonce().toByteArray(),
                deviceInfo.getFlags().toByteArray(),
                deviceInfo.getToken().toByteArray(), new DeviceAuthCallback(this));
    }

    private void schedulePacketRetry() {
        // Each post of packetRetry is removed by cancelPacketRetry, which drainWriteQueue and
        // every data-carrying read call.
        handler.postDelayed(packetRetry, 1000L);
    }

    private void cancelPacketRetry() {
        handler.removeCallbacks(packetRetry);
    }

    final void resetState() {
        BtleUtils.log("device close");
        // Removes every pending runnable and message on the handler, including those posted by
        // other paths.
        handler.removeCallbacksAndMessages(null);
        writeQueue.clear();
        // Both counters return to -1, so the next chunk is numbered 0.
        writeSeq = readSeq = -1;
        // gatt is disconnected and closed but not set to null.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        // Error messages live on shared enum constants, so this clears them for every device, not
        // only this one.
        for (DCBluetoothDevice.DCBluetoothError errorType : DCBluetoothDevice.DCBluetoothError.values()) {
            errorType.setMessage(null);
        }
    }

    /**
     * Parse a tab delimited string into a list of wifi networks
     *
     * @param response a newline delimited string of tab seperated values
     * @return a list of wifi networks
     */
    private static List<WifiNetwork> parseWifiScanList(String response) {
        List<WifiNetwork> list = new ArrayList<WifiNetwork>();
        if (response != null) {
            // Records are newline-separated and fields tab-separated; only records with exactly
            // five fields are kept, so empty or malformed lines are skipped. Example: the
            // tab-separated fields b1, 2412, -50, WPA2, Home give bssid b1, frequency 2412, signal
            // -50 and ssid Home.
            final String[] networkRecords = response.split("\n");
            for (String record : networkRecords) {
                String[] entries = record.split("\t");
                if (entries.length == 5) {
                    String ssid = entries[4].trim();
                    // SSIDs containing backslash escapes are decoded; if decoding returns null,
                    // the escaped text is kept.
                    if ((ssid.contains("\\x") || ssid.contains("\\\\"))) {
                        String decodedSsid = BtleUtils.decodeEscapedString(ssid);
                        if (decodedSsid != null) {
                            ssid = decodedSsid;
                        }
                    }
                    WifiNetwork network = new WifiNetwork();
                    network.bssid = entries[0].trim();
                    // A non-numeric frequency or signal throws NumberFormatException, which is not
                    // caught here or in handleWifiScanList.
                    network.frequency = Integer.parseInt(entries[1].trim());
                    network.signalLevel = Integer.parseInt(entries[2].trim());
                    network.setSecurityFromText(entries[3].trim());
                    network.ssid = ssid;
                    list.add(network);
                }
            }
        }
        return list;
    }

    private static boolean isBrokenSamsungJellyBean() {
        // Requires an exact SDK match and a manufacturer string compared case-insensitively.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && "samsung".equals(Build.MANUFACTURER.toLowerCase());
    }

    /**
     * Forgets the pairing cached for this device, so the next setup pairs afresh.
     */
    static void clearCachedSetup(DCBluetoothDevice device) {
        // Removing both the stored session and the field makes later calls fall back to this
        // pairing's own auth and info and to a freshly computed HMAC.
        SetupSessionCache.removeSession(device.macAddress);
        device.cachedSetup = null;
    }

    /**
     * Error kinds handed to pairingListener; each constant carries mutable message text.
     */
    public enum DCBluetoothError {
        AUTH_API_REQUEST_ERROR,
        AUTH_INTERNAL_ERROR,
        AUTH_PROCESS_ERROR,
        SETUP_INTERNAL_PROCESS_ERROR,
        SETUP_COMPLETE_API_CALL_ERROR;
    
        /**
         * Because it sits on an enum constant, this message is shared by every DCBluetoothDevice.
         */
        private String message;
    
        public final void setMessage(String string) {
            this.message = string;
        }
    }
}
