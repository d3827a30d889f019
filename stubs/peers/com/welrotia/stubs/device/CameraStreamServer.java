/*
 * Stand-in for the camera stream server (the nexustalk host a camera names in its
 * direct_nexustalk_host, port 1443). It is not the real service: an in-process TLS server on a
 * loopback address that speaks the protocol as the app does and computes every
 * reply from its own state and the request.
 *
 * HELLO is answered with OK (and CLOCK_SYNC), or with REDIRECT while redirectTo is set, or with
 * ERROR when the camera or the session token is not one it serves. START_PLAYBACK is answered
 * with PLAYBACK_BEGIN (an H.264 video channel and a Speex audio channel) and then with packets
 * at 10 frames a second whose timestamps advance from the requested time (now for live), every
 * fifth one as a LONG_PLAYBACK_PACKET, until STOP_PLAYBACK or PLAYBACK_END. A live start while
 * the camera is still warming up (warmUpStarts), or a recorded start outside the recording,
 * ends with PLAYBACK_END ERROR_TIME_NOT_AVAILABLE; a profile it has not got, with
 * ERROR_PROFILE_NOT_AVAILABLE. PING, CLOCK_SYNC_ECHO, LATENCY_MEASURE and the AUDIO_PAYLOAD of
 * talk are recorded.
 *
 * UDP mode: OK carries the port of its UDP socket. A one-byte 00 datagram there is answered with
 * 00, the sender's IPv4 address and port. A START_PLAYBACK carrying that address gets its media
 * as SRTP-protected RTP (AES-CM, HMAC-SHA1-80) with Reed-Solomon parity packets (K data, N-K
 * parity per block, payload type 100, the channel's SSRC with bit 0x80 set), and PLAYBACK_BEGIN
 * carries the key, salt, K and N. dropData loses some data packets on the way, for the parity to
 * bring back.
 *
 * The video is synthetic: NAL units with real H.264 headers (SPS and PPS as private data, an IDR
 * every 10 frames, P slices otherwise) and a body that numbers the frame. The audio is a tone in
 * the "Speex" frames of the dcnative stand-in (mu-law bytes, 160 a frame at 8 kHz).
 */
package com.welrotia.stubs.device;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.welrotia.oculus.commontalk.Commontalk;
import com.welrotia.oculus.nexustalk.Nexustalk;

import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

/**
 * Start with {@link #start(String)} on a loopback address (the camera's direct_nexustalk_host),
 * set its state fields, read what the app sent from the recorded lists, and {@link #stop()} at
 * the end. {@link #clientSocketFactory()} makes TLS sockets that trust its certificate.
 */
public final class CameraStreamServer {
    public static final int PORT = 1443;
    static final int VIDEO_CHANNEL = 1;
    static final int AUDIO_CHANNEL = 2;
    static final int VIDEO_RATE = 90000;
    static final int AUDIO_RATE = 8000;
    static final int FRAME_MS = 100;
    static final byte[] SPS = {0x67, 0x42, 0x00, 0x1e, (byte) 0x95, (byte) 0xa0, 0x32, 0x0e, (byte) 0xc8};
    static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};

    private static SSLContext serverContext;
    private static SSLContext clientContext;

    /** Camera uuids served; empty serves any. */
    public final Set<String> cameras = Collections.synchronizedSet(new java.util.HashSet<String>());
    /** Session tokens accepted; empty accepts any. */
    public final Set<String> sessionTokens = Collections.synchronizedSet(new java.util.HashSet<String>());
    /** While set, every HELLO is redirected to this host. */
    public volatile String redirectTo;
    /** The next this many live starts find the camera still warming up. */
    public final AtomicInteger warmUpStarts = new AtomicInteger();
    /** Seconds of recording kept, back from now. */
    public volatile long recordingSeconds = 24 * 3600;
    /** Video profiles the camera can stream. */
    public final Set<Commontalk.AVProfile> profiles = Collections.synchronizedSet(EnumSet.of(
            Commontalk.AVProfile.VIDEO_H264_2MBIT_L40, Commontalk.AVProfile.VIDEO_H264_530KBIT_L31,
            Commontalk.AVProfile.VIDEO_H264_100KBIT_L30, Commontalk.AVProfile.VIDEO_H264_50KBIT_L12,
            Commontalk.AVProfile.VIDEO_H264_50KBIT_L12_THUMBNAIL));
    /** A recording ends this many frames after its start (0: runs until stopped). */
    public volatile int recordingFrames;
    /** Data and total packets of a UDP parity block. */
    public volatile int fecK = 4;
    public volatile int fecN = 6;
    /** In UDP mode, every this many data packets one is lost on the way (0: none). */
    public volatile int dropData;

    public final List<Nexustalk.Hello> hellos = new CopyOnWriteArrayList<>();
    public final List<Nexustalk.StartPlayback> starts = new CopyOnWriteArrayList<>();
    public final List<Nexustalk.StopPlayback> stops = new CopyOnWriteArrayList<>();
    public final List<Nexustalk.AudioPayload> talk = new CopyOnWriteArrayList<>();
    public final List<Nexustalk.ClockSyncEcho> clockEchoes = new CopyOnWriteArrayList<>();
    public final List<Nexustalk.LatencyMeasure> latencies = new CopyOnWriteArrayList<>();
    public final AtomicInteger pings = new AtomicInteger();
    /** Packets sent to the app, of every session: over TLS and, in UDP mode, the data packets. */
    public final AtomicInteger packetsSent = new AtomicInteger();

    private final String host;
    private final SSLServerSocket listener;
    private final DatagramSocket udp;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean running = true;

    private CameraStreamServer(String host) throws IOException {
        this.host = host;
        InetAddress address = InetAddress.getByName(host);
        listener = (SSLServerSocket) serverContext().getServerSocketFactory().createServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(address, PORT));
        udp = new DatagramSocket(new InetSocketAddress(address, 0));
    }

    /** Listens on host:1443, host being a loopback address such as 127.0.0.1 or 127.0.0.2. */
    public static CameraStreamServer start(String host) throws IOException {
        final CameraStreamServer server = new CameraStreamServer(host);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "CameraStreamServer-" + host);
        accept.setDaemon(true);
        accept.start();
        Thread punch = new Thread(new Runnable() {
            @Override
            public void run() {
                server.holePunchLoop();
            }
        }, "CameraStreamServer-udp-" + host);
        punch.setDaemon(true);
        punch.start();
        return server;
    }

    public void stop() {
        running = false;
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        udp.close();
        for (Connection c : connections) {
            c.close();
        }
    }

    public String host() {
        return host;
    }

    /** TLS sockets that trust this server's certificate (one for every instance). */
    public static synchronized SSLSocketFactory clientSocketFactory() {
        serverContext();
        return clientContext.getSocketFactory();
    }

    private static synchronized SSLContext serverContext() {
        if (serverContext == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
                X500Principal name = new X500Principal("CN=camera stream server stand-in");
                certificate.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
                certificate.setIssuerDN(name);
                certificate.setSubjectDN(name);
                certificate.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
                certificate.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
                certificate.setPublicKey(pair.getPublic());
                certificate.setSignatureAlgorithm("SHA256WithRSAEncryption");
                certificate.addExtension(X509Extensions.SubjectAlternativeName, false, new GeneralNames(new GeneralName[] {
                        new GeneralName(GeneralName.dNSName, "localhost"),
                        new GeneralName(GeneralName.iPAddress, "127.0.0.1"),
                        new GeneralName(GeneralName.iPAddress, "127.0.0.2")}));
                X509Certificate cert = certificate.generate(pair.getPrivate());
                char[] password = "stand-in".toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(null, null);
                keys.setKeyEntry("server", pair.getPrivate(), password, new X509Certificate[] {cert});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, password);
                serverContext = SSLContext.getInstance("TLS");
                serverContext.init(kmf.getKeyManagers(), null, null);
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                trust.setCertificateEntry("server", cert);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trust);
                clientContext = SSLContext.getInstance("TLS");
                clientContext.init(null, tmf.getTrustManagers(), null);
            } catch (GeneralSecurityException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return serverContext;
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Connection c = new Connection(listener.accept());
                connections.add(c);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        c.serve();
                    }
                }, "CameraStreamServer-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers each 00 datagram with 00, the sender's IPv4 address and port. */
    private void holePunchLoop() {
        byte[] buffer = new byte[64];
        while (running) {
            try {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                udp.receive(in);
                if (in.getLength() == 1 && buffer[0] == 0) {
                    byte[] reply = new byte[7];
                    System.arraycopy(in.getAddress().getAddress(), 0, reply, 1, 4);
                    reply[5] = (byte) (in.getPort() >> 8);
                    reply[6] = (byte) in.getPort();
                    udp.send(new DatagramPacket(reply, 7, in.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One app connection: reads its packets and runs at most one playback session. */
    final class Connection {
        final Socket socket;
        DataOutputStream out;
        Session session;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (running) {
                    // App to server: type byte, 16-bit length, message.
                    int type = in.readUnsignedByte();
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    handle(Nexustalk.PacketType.valueOf(type), data);
                }
            } catch (IOException e) {
                // The app closed the connection.
            } finally {
                close();
            }
        }

        void handle(Nexustalk.PacketType type, byte[] data) throws IOException {
            if (type == null) {
                return;
            }
            switch (type) {
                case PACKET_TYPE_HELLO:
                    hello(Nexustalk.Hello.parseFrom(data));
                    break;
                case PACKET_TYPE_PING:
                    pings.incrementAndGet();
                    break;
                case PACKET_TYPE_START_PLAYBACK:
                    start(Nexustalk.StartPlayback.parseFrom(data));
                    break;
                case PACKET_TYPE_STOP_PLAYBACK:
                    Nexustalk.StopPlayback stop = Nexustalk.StopPlayback.parseFrom(data);
                    stops.add(stop);
                    if (session != null && session.id == stop.getSessionId()) {
                        session.stop();
                    }
                    break;
                case PACKET_TYPE_AUDIO_PAYLOAD:
                    talk.add(Nexustalk.AudioPayload.parseFrom(data));
                    break;
                case PACKET_TYPE_CLOCK_SYNC_ECHO:
                    clockEchoes.add(Nexustalk.ClockSyncEcho.parseFrom(data));
                    break;
                case PACKET_TYPE_LATENCY_MEASURE:
                    latencies.add(Nexustalk.LatencyMeasure.parseFrom(data));
                    break;
                default:
                    break;
            }
        }

        void hello(Nexustalk.Hello hello) throws IOException {
            hellos.add(hello);
            String redirect = redirectTo;
            if (redirect != null) {
                send(Nexustalk.PacketType.PACKET_TYPE_REDIRECT, Nexustalk.Redirect.newBuilder().setNewHost(redirect).build());
            } else if (!cameras.isEmpty() && !cameras.contains(hello.getUuid())) {
                send(Nexustalk.PacketType.PACKET_TYPE_ERROR, Nexustalk.Error.newBuilder().setCode(404)
                        .setMessage("no camera " + hello.getUuid()).build());
            } else if (!sessionTokens.isEmpty() && !sessionTokens.contains(hello.getSessionToken())) {
                send(Nexustalk.PacketType.PACKET_TYPE_ERROR, Nexustalk.Error.newBuilder().setCode(401)
                        .setMessage("session not authorized").build());
            } else {
                send(Nexustalk.PacketType.PACKET_TYPE_OK, Nexustalk.Ok.newBuilder().setUdpPort(udp.getLocalPort()).build());
                long now = System.currentTimeMillis();
                send(Nexustalk.PacketType.PACKET_TYPE_CLOCK_SYNC, Nexustalk.ClockSync.newBuilder()
                        .setServerSystemTimeSec((int) (now / 1000)).setServerSystemTimeMsec((int) (now % 1000)).build());
            }
        }

        void start(Nexustalk.StartPlayback request) throws IOException {
            starts.add(request);
            if (session != null) {
                session.stop();
            }
            long now = System.currentTimeMillis();
            boolean live = !request.hasStartTime();
            Nexustalk.PlaybackEnd.Reason refusal = null;
            Commontalk.AVProfile profile = chooseProfile(request);
            if (profile == null) {
                refusal = Nexustalk.PlaybackEnd.Reason.ERROR_PROFILE_NOT_AVAILABLE;
            } else if (live ? warmUpStarts.getAndUpdate(n -> Math.max(0, n - 1)) > 0
                    : request.getStartTime() * 1000 > now || request.getStartTime() * 1000 < now - recordingSeconds * 1000) {
                refusal = Nexustalk.PlaybackEnd.Reason.ERROR_TIME_NOT_AVAILABLE;
            }
            if (refusal != null) {
                send(Nexustalk.PacketType.PACKET_TYPE_PLAYBACK_END, Nexustalk.PlaybackEnd.newBuilder()
                        .setSessionId(request.getSessionId()).setReason(refusal).build());
                return;
            }
            session = new Session(this, request, profile, live ? now : (long) (request.getStartTime() * 1000), live);
            Thread t = new Thread(session, "CameraStreamServer-session");
            t.setDaemon(true);
            t.start();
        }

        Commontalk.AVProfile chooseProfile(Nexustalk.StartPlayback request) {
            if (profiles.contains(request.getProfile())) {
                return request.getProfile();
            }
            for (Commontalk.AVProfile other : request.getOtherProfilesList()) {
                if (profiles.contains(other)) {
                    return other;
                }
            }
            return null;
        }

        /** Server to app: type byte, then a 32-bit length for long playback packets, else 16-bit. */
        synchronized void send(Nexustalk.PacketType type, MessageLite message) throws IOException {
            byte[] bytes = message.toByteArray();
            out.writeByte(type.getNumber());
            if (type == Nexustalk.PacketType.PACKET_TYPE_LONG_PLAYBACK_PACKET) {
                out.writeInt(bytes.length);
            } else {
                out.writeShort(bytes.length);
            }
            out.write(bytes);
            out.flush();
        }

        void close() {
            if (session != null) {
                session.stop();
            }
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One playback: sends PLAYBACK_BEGIN, then a frame every 100 ms. */
    final class Session implements Runnable {
        final Connection connection;
        final int id;
        final Commontalk.AVProfile profile;
        final long startMs;
        final boolean live;
        final SocketAddress udpTarget;
        final byte[] masterKey = new byte[16];
        final byte[] masterSalt = new byte[14];
        final int videoSsrc = 0x1000 + random.nextInt(0x1000) * 2 & ~0x80;
        final int audioSsrc = videoSsrc + 0x100;
        volatile boolean stopped;
        Srtp srtp;
        Fec videoFec;
        Fec audioFec;

        Session(Connection connection, Nexustalk.StartPlayback request, Commontalk.AVProfile profile, long startMs, boolean live)
                throws IOException {
            this.connection = connection;
            this.id = request.getSessionId();
            this.profile = profile;
            this.startMs = startMs;
            this.live = live;
            udpTarget = request.hasExternalIp() && request.hasExternalPort()
                    ? new InetSocketAddress(InetAddress.getByAddress(request.getExternalIp().toByteArray()), request.getExternalPort())
                    : null;
            random.nextBytes(masterKey);
            random.nextBytes(masterSalt);
        }

        void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            try {
                Nexustalk.PlaybackBegin.Builder begin = Nexustalk.PlaybackBegin.newBuilder().setSessionId(id)
                        .addChannels(Nexustalk.PlaybackBegin.Stream.newBuilder().setChannelId(VIDEO_CHANNEL)
                                .setCodecType(Nexustalk.CodecType.H264).setSampleRate(VIDEO_RATE)
                                .addPrivateData(ByteString.copyFrom(SPS)).addPrivateData(ByteString.copyFrom(PPS))
                                .setStartTime(startMs / 1000.0).setProfile(profile).setUdpSsrc(videoSsrc).setRtpStartTime(0))
                        .addChannels(Nexustalk.PlaybackBegin.Stream.newBuilder().setChannelId(AUDIO_CHANNEL)
                                .setCodecType(Nexustalk.CodecType.SPEEX).setSampleRate(AUDIO_RATE)
                                .setStartTime(startMs / 1000.0).setProfile(Commontalk.AVProfile.AUDIO_SPEEX)
                                .setUdpSsrc(audioSsrc).setRtpStartTime(0));
                if (udpTarget != null) {
                    begin.setSrtpMasterKey(ByteString.copyFrom(masterKey)).setSrtpMasterSalt(ByteString.copyFrom(masterSalt))
                            .setFecKVal(fecK).setFecNVal(fecN);
                    srtp = new Srtp(masterKey, masterSalt);
                    videoFec = new Fec(videoSsrc, 96);
                    audioFec = new Fec(audioSsrc, 97);
                }
                connection.send(Nexustalk.PacketType.PACKET_TYPE_PLAYBACK_BEGIN, begin.build());
                long next = System.currentTimeMillis();
                for (int frame = 0; !stopped && running; frame++) {
                    if (recordingFrames > 0 && !live && frame == recordingFrames) {
                        connection.send(Nexustalk.PacketType.PACKET_TYPE_PLAYBACK_END, Nexustalk.PlaybackEnd.newBuilder()
                                .setSessionId(id).setReason(Nexustalk.PlaybackEnd.Reason.PLAY_END_SESSION_COMPLETE).build());
                        return;
                    }
                    sendFrame(frame);
                    next += FRAME_MS;
                    long wait = next - System.currentTimeMillis();
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                }
            } catch (IOException | InterruptedException e) {
                stopped = true;
            }
        }

        void sendFrame(int frame) throws IOException {
            byte[] nal = videoNal(frame);
            byte[] audio = audioFrames(frame);
            if (udpTarget != null) {
                videoFec.send(nal, frame * (VIDEO_RATE / 1000 * FRAME_MS), frame % 10 == 0);
                audioFec.send(audio, frame * (AUDIO_RATE / 1000 * FRAME_MS), false);
            } else {
                Nexustalk.PacketType type = frame % 5 == 4 ? Nexustalk.PacketType.PACKET_TYPE_LONG_PLAYBACK_PACKET
                        : Nexustalk.PacketType.PACKET_TYPE_PLAYBACK_PACKET;
                connection.send(type, Nexustalk.PlaybackPacket.newBuilder().setSessionId(id).setChannelId(VIDEO_CHANNEL)
                        .setTimestampDelta(frame == 0 ? 0 : VIDEO_RATE / 1000 * FRAME_MS).setPayload(ByteString.copyFrom(nal)).build());
                connection.send(Nexustalk.PacketType.PACKET_TYPE_PLAYBACK_PACKET, Nexustalk.PlaybackPacket.newBuilder()
                        .setSessionId(id).setChannelId(AUDIO_CHANNEL).setTimestampDelta(frame == 0 ? 0 : AUDIO_RATE / 1000 * FRAME_MS)
                        .setPayload(ByteString.copyFrom(audio)).build());
            }
            packetsSent.incrementAndGet();
        }

        /** An IDR slice every 10 frames, else a P slice; the body numbers the frame. */
        byte[] videoNal(int frame) {
            byte[] nal = new byte[120 + frame % 7 * 40];
            nal[0] = (byte) (frame % 10 == 0 ? 0x65 : 0x41);
            for (int i = 1; i < nal.length; i++) {
                nal[i] = (byte) (i < 5 ? frame >> (8 * (4 - i)) : (frame + i) * 31);
            }
            return nal;
        }

        /** 100 ms of a 440 Hz tone: five 20 ms frames of 160 mu-law bytes. */
        byte[] audioFrames(int frame) {
            byte[] out = new byte[AUDIO_RATE / 1000 * FRAME_MS];
            for (int i = 0; i < out.length; i++) {
                long n = (long) frame * out.length + i;
                out[i] = ulaw((int) (8000 * Math.sin(2 * Math.PI * 440 * n / AUDIO_RATE)));
            }
            return out;
        }

        /** RTP packets of one channel over UDP, with a parity block after every K data packets. */
        final class Fec {
            final int ssrc;
            final int payloadType;
            final List<byte[]> shards = new ArrayList<>();
            long index;

            Fec(int ssrc, int payloadType) {
                this.ssrc = ssrc;
                this.payloadType = payloadType;
            }

            void send(byte[] payload, long timestamp, boolean keyframe) throws IOException {
                byte[] header = rtpHeader(payloadType, ssrc, index, timestamp, keyframe);
                // The shard the app rebuilds: length, the 12-byte header without the extension bit, payload.
                byte[] shard = new byte[14 + payload.length];
                int length = payload.length + 12;
                shard[0] = (byte) (length >> 8);
                shard[1] = (byte) length;
                System.arraycopy(header, 0, shard, 2, 12);
                shard[2] = (byte) 0x80;
                System.arraycopy(payload, 0, shard, 14, payload.length);
                shards.add(shard);
                int drop = dropData;
                if (drop == 0 || index % drop != drop - 1) {
                    sendRtp(header, payload);
                }
                index++;
                if (shards.size() == fecK) {
                    int size = 0;
                    for (byte[] s : shards) {
                        size = Math.max(size, s.length);
                    }
                    byte[][] parity = ReedSolomonParity.encode(shards, fecN - fecK, size);
                    long block = index - fecK;
                    for (int j = 0; j < parity.length; j++) {
                        sendRtp(rtpHeader(100, ssrc | 0x80, block + j, timestamp, false), parity[j]);
                    }
                    shards.clear();
                }
            }

            void sendRtp(byte[] header, byte[] payload) throws IOException {
                byte[] packet = srtp.protect(header, payload);
                udp.send(new DatagramPacket(packet, packet.length, udpTarget));
            }
        }
    }

    /** RTP v2 header with the 8-byte extension: flags, length 1, then the index's upper bits. */
    static byte[] rtpHeader(int payloadType, int ssrc, long index, long timestamp, boolean keyframe) {
        byte[] h = new byte[20];
        h[0] = (byte) 0x90;
        h[1] = (byte) payloadType;
        h[2] = (byte) (index >> 8);
        h[3] = (byte) index;
        for (int i = 0; i < 4; i++) {
            h[4 + i] = (byte) (timestamp >> (24 - 8 * i));
            h[8 + i] = (byte) (ssrc >> (24 - 8 * i));
            h[16 + i] = (byte) ((index >> 16) >> (24 - 8 * i));
        }
        h[12] = (byte) (keyframe ? 1 : 0);
        h[15] = 1;
        return h;
    }

    /** SRTP protection (RFC 3711, AES-CM with HMAC-SHA1-80, key derivation rate 0). */
    static final class Srtp {
        final byte[] encKey;
        final byte[] authKey;
        final byte[] saltKey;

        Srtp(byte[] masterKey, byte[] masterSalt) {
            encKey = derive(masterKey, masterSalt, 0, 16);
            authKey = derive(masterKey, masterSalt, 1, 20);
            saltKey = derive(masterKey, masterSalt, 2, 14);
        }

        static byte[] derive(byte[] key, byte[] salt, int label, int length) {
            byte[] iv = Arrays.copyOf(salt, 16);
            iv[7] ^= (byte) label;
            return aes(key, iv, new byte[length]);
        }

        static byte[] aes(byte[] key, byte[] iv, byte[] data) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                return cipher.doFinal(data);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        byte[] protect(byte[] header, byte[] payload) {
            int roc = (header[16] & 0xFF) << 24 | (header[17] & 0xFF) << 16 | (header[18] & 0xFF) << 8 | (header[19] & 0xFF);
            long index = ((long) roc & 0xFFFFFFFFL) << 16 | ((header[2] & 0xFF) << 8 | (header[3] & 0xFF));
            byte[] iv = Arrays.copyOf(saltKey, 16);
            for (int k = 0; k < 4; k++) {
                iv[4 + k] ^= header[8 + k];
            }
            for (int k = 0; k < 6; k++) {
                iv[13 - k] ^= (byte) (index >>> (8 * k));
            }
            byte[] packet = new byte[header.length + payload.length + 10];
            System.arraycopy(header, 0, packet, 0, header.length);
            System.arraycopy(aes(encKey, iv, payload), 0, packet, header.length, payload.length);
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(authKey, "HmacSHA1"));
                mac.update(packet, 0, header.length + payload.length);
                mac.update(new byte[] {(byte) (roc >>> 24), (byte) (roc >>> 16), (byte) (roc >>> 8), (byte) roc});
                System.arraycopy(mac.doFinal(), 0, packet, header.length + payload.length, 10);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            return packet;
        }
    }

    /**
     * Parity shards of a block over GF(2^8) (polynomial 0x11D), with the coding matrix of the
     * jerasure stand-in the app decodes with.
     */
    static final class ReedSolomonParity {
        static final int[] EXP = new int[512];
        static final int[] LOG = new int[256];

        static {
            System.loadLibrary("jerasure");
            int x = 1;
            for (int i = 0; i < 255; i++) {
                EXP[i] = x;
                LOG[x] = i;
                x <<= 1;
                if ((x & 0x100) != 0) {
                    x ^= 0x11D;
                }
            }
            for (int i = 255; i < 512; i++) {
                EXP[i] = EXP[i - 255];
            }
        }

        static byte[][] encode(List<byte[]> data, int m, int size) {
            int k = data.size();
            int[] matrix = eu.vandertil.jerasure.jni.ReedSolomon.reed_sol_vandermonde_coding_matrix(k, m, 8);
            byte[][] parity = new byte[m][size];
            for (int j = 0; j < m; j++) {
                for (int i = 0; i < k; i++) {
                    int factor = matrix[j * k + i];
                    byte[] shard = data.get(i);
                    for (int b = 0; b < shard.length; b++) {
                        int v = shard[b] & 0xFF;
                        if (factor != 0 && v != 0) {
                            parity[j][b] ^= (byte) EXP[LOG[factor] + LOG[v]];
                        }
                    }
                }
            }
            return parity;
        }
    }

    static byte ulaw(int sample) {
        int sign = (sample >> 8) & 0x80;
        if (sign != 0) {
            sample = -sample;
        }
        sample = Math.min(sample, 32635) + 0x84;
        int exponent = 7;
        while (exponent > 0 && (sample & (0x4000 >> (7 - exponent))) == 0) {
            exponent--;
        }
        int mantissa = (sample >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }
}
