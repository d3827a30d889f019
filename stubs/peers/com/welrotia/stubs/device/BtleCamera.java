/*
 * Stand-in for a Welrotia Pro camera waiting to be set up over Bluetooth LE. It is not the real
 * device: an in-process peer that Robolectric's Bluetooth shadows connect the app to. It
 * advertises the setup service with its manufacturer data, serves the setup GATT service (a read
 * and a write characteristic, polled by the phone) and answers the setup messages from its own
 * state: J-PAKE with BouncyCastle when it has a pairing code, the device info, the Wi-Fi networks
 * it sees, and a connect result worked out from the network and the password sent. The radio
 * between it and the phone (scan delivery, GATT connection) is the tests' driver of Robolectric's
 * Bluetooth shadows.
 */
package com.welrotia.stubs.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.agreement.jpake.JPAKEParticipant;
import org.bouncycastle.crypto.agreement.jpake.JPAKEPrimeOrderGroups;
import org.bouncycastle.crypto.agreement.jpake.JPAKERound1Payload;
import org.bouncycastle.crypto.agreement.jpake.JPAKERound2Payload;
import org.bouncycastle.crypto.agreement.jpake.JPAKERound3Payload;
import org.bouncycastle.crypto.digests.SHA256Digest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seed it with {@link #network} and set {@link #cloudKey} (the password key the web API issued for
 * this camera, which a real camera derives from the secret it shares with the service). The radio
 * broadcasts {@link #scanRecord}; on each GATT connection it discovers {@link #newLink()} and puts
 * {@link #link} between the phone's callback and the link.
 */
public final class BtleCamera {
    public static final UUID SERVICE = UUID.fromString("d2d3f8ef-9c99-4d9c-a2b3-91c85d44326c");
    public static final UUID READ_CHARACTERISTIC = UUID.fromString("0fde7f14-864a-4f7f-8dbe-7ac1f4ea4b91");
    public static final UUID WRITE_CHARACTERISTIC = UUID.fromString("7606123e-4282-4ed4-aca1-2374de7fdb61");
    // Packet types, phone to camera and camera to phone.
    static final int INIT_SETUP = 1, WIFI_SCAN = 2, WIFI_CONNECT = 3, JPAKE_BEGIN = 32;
    static final int JPAKE_RESPONSE = 48, DEVICE_INFO = 64, WIFI_SCAN_LIST = 65, WIFI_CONNECT_STATUS = 66;
    // WifiConnectStatus results.
    public static final int SUCCESS = 0, BAD_PASSWORD = 1, NETWORK_NOT_FOUND = 2, NO_INTERNET = 4, NO_AUTH = 5;
    /** Longer payloads go out deflated, marked by a negative type byte. */
    private static final int COMPRESS_ABOVE = 96;

    /** A Wi-Fi network the camera can see (or join by name, when hidden). */
    public static final class Network {
        public final String ssid;
        /** wpa_supplicant flags, e.g. "[WPA2-PSK-CCMP][ESS]", "[WEP][ESS]" or "[ESS]". */
        public final String flags;
        public final int dbm;
        /** Null for an open network. */
        public final String password;
        public String bssid;
        public int frequency = 2437;
        public boolean hidden;
        public boolean internet = true;

        Network(String ssid, String flags, int dbm, String password) {
            this.ssid = ssid;
            this.flags = flags;
            this.dbm = dbm;
            this.password = password;
        }

        int securityType() {
            return flags.contains("WPA") ? 2 : flags.contains("WEP") ? 1 : 0;
        }
    }

    /** "AA:BB:..." as the Bluetooth address; the same six bytes lead the manufacturer data. */
    public final String address;
    /** Null: no J-PAKE, the camera is set up from the phone's list; else the code of its QR label. */
    public final String pairingCode;
    public final List<Network> networks = new ArrayList<>();
    /** Base64 AES key for this setup, as the web API gave it in setup.bt_authorize. */
    public Supplier<String> cloudKey;
    /** The network joined by the last successful WIFI_CONNECT. */
    public String joinedSsid;
    /** Every chunk the phone wrote, in order (the framing as it came over the air). */
    public final List<byte[]> writes = new ArrayList<>();
    /** The type of every packet the phone sent, in order. */
    public final List<Integer> packets = new ArrayList<>();
    public int rssi = -55;

    private final byte[] mac;
    private final byte[] token;
    private final SecureRandom random = new SecureRandom();
    private final byte[] flags = {1};
    // Per link: the packet being written, the chunks waiting to be read.
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final Deque<byte[]> outgoing = new ArrayDeque<>();
    private byte readSeq = -1;
    // Per setup.
    private byte[] nonce;
    private JPAKEParticipant jpake;
    private BigInteger keyingMaterial;
    private BigInteger acceptedHmac;
    private boolean paired;

    public BtleCamera(String address, String pairingCode) {
        this.address = address;
        this.pairingCode = pairingCode;
        this.mac = new byte[6];
        String[] parts = address.split(":");
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        token = new byte[16];
        random.nextBytes(token);
        paired = pairingCode == null;
    }

    /** Adds a network it sees; password null for an open one. */
    public Network network(String ssid, String flags, int dbm, String password) {
        Network n = new Network(ssid, flags, dbm, password);
        n.bssid = String.format("02:00:00:00:%02x:%02x", networks.size() >> 8, networks.size() & 0xff);
        networks.add(n);
        return n;
    }

    /** 31 bytes of advertising data (flags, 128-bit service UUID, manufacturer data) and 31 of scan response. */
    public byte[] scanRecord() {
        ByteBuffer record = ByteBuffer.allocate(62);
        ByteBuffer uuid = ByteBuffer.allocate(16).putLong(SERVICE.getMostSignificantBits()).putLong(SERVICE.getLeastSignificantBits());
        byte[] le = uuid.array();
        record.put((byte) 0x11).put((byte) 0x07);
        for (int i = 15; i >= 0; i--) {
            record.put(le[i]);
        }
        // Manufacturer data: the MAC, then a byte whose low nibble says whether the camera pairs with J-PAKE.
        record.put((byte) 0x0c).put((byte) 0xff).put(mac).put((byte) (pairingCode != null ? 0x01 : 0x00));
        record.put(new byte[] {0x10, 0x20, 0x30, 0x40});
        String name = "Welrotia";
        record.put((byte) (name.length() + 1)).put((byte) 0x09).put(name.getBytes(StandardCharsets.US_ASCII));
        return record.array();
    }

    // ---- GATT ------------------------------------------------------------------------------

    /** The setup service as a new connection discovers it; a new link starts a new exchange. */
    public BluetoothGattService newLink() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // A read returns the value the characteristic holds, so it never holds none.
        read.setValue(new byte[] {readSeq});
        service.addCharacteristic(read);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // A J-PAKE pairing lasts until the next JPAKE_BEGIN.
        incoming.reset();
        outgoing.clear();
        return service;
    }

    /** The phone's callback as the link reaches it: writes go to the camera, reads are filled by it. */
    public BluetoothGattCallback link(BluetoothGattCallback phone) {
        return new Air(phone);
    }

    private final class Air extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Air(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            written(characteristic.getValue().clone());
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            byte[] chunk = nextRead();
            characteristic.setValue(chunk);
            app.onCharacteristicRead(gatt, characteristic, chunk, status);
        }
    }

    /** A chunk is [seq][data...]; a chunk of the seq alone ends a packet, or is a poll when nothing came before. */
    private void written(byte[] chunk) {
        writes.add(chunk);
        if (chunk.length > 1) {
            incoming.write(chunk, 1, chunk.length - 1);
        } else if (incoming.size() > 0) {
            byte[] packet = incoming.toByteArray();
            incoming.reset();
            packets.add(packet[0] & 0xff);
            try {
                handle(packet[0] & 0xff, Arrays.copyOfRange(packet, 1, packet.length));
            } catch (IOException | CryptoException | RuntimeException e) {
                // A message it cannot take gets no answer, as on the device.
            }
        }
    }

    private byte[] nextRead() {
        readSeq++;
        byte[] chunk = outgoing.poll();
        if (chunk == null) {
            return new byte[] {readSeq};
        }
        chunk[0] = readSeq;
        return chunk;
    }

    private void send(int type, byte[] body) {
        byte[] payload = body;
        if (body.length > COMPRESS_ABOVE) {
            Deflater deflater = new Deflater();
            deflater.setInput(body);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            deflater.end();
            payload = out.toByteArray();
            type = -type;
        }
        byte[] packet = new byte[payload.length + 1];
        packet[0] = (byte) type;
        System.arraycopy(payload, 0, packet, 1, payload.length);
        for (int i = 0; i < packet.length; i += 19) {
            byte[] chunk = new byte[Math.min(19, packet.length - i) + 1];
            System.arraycopy(packet, i, chunk, 1, chunk.length - 1);
            outgoing.add(chunk);
        }
        outgoing.add(new byte[1]);
    }

    // ---- setup messages --------------------------------------------------------------------

    private void handle(int type, byte[] body) throws IOException, CryptoException {
        Map<Integer, Object> m = decode(body);
        switch (type) {
            case JPAKE_BEGIN: {
                if (pairingCode == null) {
                    return;
                }
                paired = false;
                keyingMaterial = null;
                acceptedHmac = null;
                jpake = new JPAKEParticipant("camera", pairingCode.toCharArray(), JPAKEPrimeOrderGroups.SUN_JCE_1024,
                        new SHA256Digest(), random);
                JPAKERound1Payload mine = jpake.createRound1PayloadToSend();
                Map<Integer, Object> p1 = decode((byte[]) m.get(1)), p2 = decode((byte[]) m.get(2));
                jpake.validateRound1PayloadReceived(new JPAKERound1Payload("phones", big(p1.get(1)), big(p2.get(1)),
                        new BigInteger[] {big(p1.get(2)), big(p1.get(3))}, new BigInteger[] {big(p2.get(2)), big(p2.get(3))}));
                JPAKERound2Payload round2 = jpake.createRound2PayloadToSend();
                send(JPAKE_RESPONSE, encode(
                        1, step(mine.getGx1(), mine.getKnowledgeProofForX1()),
                        2, step(mine.getGx2(), mine.getKnowledgeProofForX2()),
                        3, step(round2.getA(), round2.getKnowledgeProofForX2s())));
                return;
            }
            case INIT_SETUP: {
                nonce = new byte[16];
                random.nextBytes(nonce);
                if (pairingCode == null) {
                    send(DEVICE_INFO, encode(1, nonce, 2, token, 3, flags));
                    return;
                }
                if (jpake == null || !m.containsKey(1)) {
                    return;
                }
                Map<Integer, Object> s2 = decode((byte[]) m.get(1));
                jpake.validateRound2PayloadReceived(new JPAKERound2Payload("phones", big(s2.get(1)),
                        new BigInteger[] {big(s2.get(2)), big(s2.get(3))}));
                keyingMaterial = jpake.calculateKeyingMaterial();
                byte[] h = hash(keyingMaterial.toByteArray());
                paired = Arrays.equals(hash(h), (byte[]) m.get(2));
                // Its own confirmation goes back either way; the device info only to a phone that proved the key.
                send(DEVICE_INFO, paired ? encode(1, nonce, 2, token, 3, flags, 4, h) : encode(4, h));
                return;
            }
            case WIFI_SCAN:
                if (paired && authorized((byte[]) m.get(1))) {
                    send(WIFI_SCAN_LIST, encode(1, scanResults()));
                }
                return;
            case WIFI_CONNECT:
                if (paired) {
                    int result = connect(m);
                    send(WIFI_CONNECT_STATUS, encode(1, result, 2, "wifi connect result " + result));
                }
                return;
            default:
        }
    }

    private int connect(Map<Integer, Object> m) throws IOException {
        if (!authorized((byte[]) m.get(6)) || (pairingCode != null && !hmacValid((byte[]) m.get(7)))) {
            return NO_AUTH;
        }
        String ssid = new String((byte[]) m.getOrDefault(2, new byte[0]), StandardCharsets.UTF_8);
        boolean manual = Long.valueOf(1).equals(m.get(5));
        Network network = null;
        for (Network n : networks) {
            if (n.ssid.equals(ssid) && (!n.hidden || manual)) {
                network = n;
            }
        }
        if (network == null) {
            return NETWORK_NOT_FOUND;
        }
        int security = m.containsKey(4) ? ((Long) m.get(4)).intValue() : -1;
        String password = m.containsKey(3) ? decrypt((byte[]) m.get(3)) : null;
        if (security != network.securityType() || (network.password != null && !network.password.equals(password))) {
            return BAD_PASSWORD;
        }
        if (!network.internet) {
            return NO_INTERNET;
        }
        joinedSsid = ssid;
        return SUCCESS;
    }

    /** The web API's auth tag is HMAC-SHA256 under the setup key over nonce, flags and token. */
    private boolean authorized(byte[] authTag) {
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(Base64.getDecoder().decode(cloudKey.get()), "HmacSHA256"));
            hmac.update(nonce);
            hmac.update(flags);
            hmac.update(token);
            return authTag != null && MessageDigest.isEqual(hmac.doFinal(), authTag);
        } catch (Exception e) {
            return false;
        }
    }

    /** The phone's J-PAKE round-3 MAC tag; once accepted, later connects must repeat it. */
    private boolean hmacValid(byte[] tag) {
        if (tag == null || keyingMaterial == null) {
            return false;
        }
        BigInteger macTag = new BigInteger(tag);
        if (acceptedHmac == null) {
            try {
                jpake.validateRound3PayloadReceived(new JPAKERound3Payload("phones", macTag), keyingMaterial);
            } catch (CryptoException e) {
                return false;
            }
            acceptedHmac = macTag;
        }
        return acceptedHmac.equals(macTag);
    }

    private String decrypt(byte[] encrypted) {
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(cloudKey.get()), "AES"),
                    new IvParameterSpec(new byte[16]));
            return new String(aes.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** wpa_supplicant scan_results lines: bssid, frequency, signal, flags, ssid (escaped), tab separated. */
    private String scanResults() {
        StringBuilder sb = new StringBuilder();
        for (Network n : networks) {
            if (n.hidden) {
                continue;
            }
            sb.append(n.bssid).append('\t').append(n.frequency).append('\t').append(n.dbm).append('\t')
                    .append(n.flags).append('\t');
            for (byte b : n.ssid.getBytes(StandardCharsets.UTF_8)) {
                if (b == '\\') {
                    sb.append("\\\\");
                } else if (b < 0x20 || b >= 0x7f) {
                    sb.append(String.format("\\x%02x", b & 0xff));
                } else {
                    sb.append((char) b);
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private byte[] hash(byte[] data) {
        Digest digest = new SHA256Digest();
        byte[] out = new byte[digest.getDigestSize()];
        digest.update(data, 0, data.length);
        digest.doFinal(out, 0);
        return out;
    }

    // ---- protobuf wire format --------------------------------------------------------------

    private static byte[] step(BigInteger gx, BigInteger[] zkp) throws IOException {
        return encode(1, gx.toByteArray(), 2, zkp[0].toByteArray(), 3, zkp[1].toByteArray());
    }

    private static BigInteger big(Object bytes) {
        return new BigInteger(1, (byte[]) bytes);
    }

    /** Field number, value pairs: byte[] (bytes or a nested message), String, or Integer (enum). */
    static byte[] encode(Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        for (int i = 0; i < fields.length; i += 2) {
            int number = (Integer) fields[i];
            Object value = fields[i + 1];
            if (value instanceof byte[]) {
                out.writeBytes(number, ByteString.copyFrom((byte[]) value));
            } else if (value instanceof String) {
                out.writeString(number, (String) value);
            } else {
                out.writeEnum(number, (Integer) value);
            }
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** Field number to value: byte[] for length-delimited fields, Long for varints. */
    static Map<Integer, Object> decode(byte[] message) throws IOException {
        Map<Integer, Object> fields = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(message);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            int wireType = tag & 7;
            if (wireType == 2) {
                fields.put(tag >>> 3, in.readBytes().toByteArray());
            } else if (wireType == 0) {
                fields.put(tag >>> 3, in.readInt64());
            } else {
                in.skipField(tag);
            }
        }
        return fields;
    }
}
