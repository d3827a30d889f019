/*
 * Swaps SSLCertificateSocketFactory.createSocket under Robolectric, so code that opens TLS to a
 * camera stream gets a JVM SSLSocket from CameraStreamServer's client factory. Hostname checking
 * is turned on before the socket is returned.
 */
package com.welrotia.android.playback;

import android.net.SSLCertificateSocketFactory;

import com.welrotia.stubs.device.CameraStreamServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * Host-side shadow: Robolectric's SSLCertificateSocketFactory cannot make sockets (it casts the
 * JVM's socket to the device's OpenSSL one). This one makes a JVM TLS socket that trusts the
 * camera stream server stand-in's certificate and, like the secure factory on a device, checks
 * that the certificate names the host.
 */
@Implements(SSLCertificateSocketFactory.class)
public class ShadowSSLCertificateSocketFactory {
    @Implementation
    protected Socket createSocket(String host, int port) throws IOException {
        // The cast holds only because the factory from clientSocketFactory makes SSL sockets.
        SSLSocket socket = (SSLSocket) CameraStreamServer.clientSocketFactory().createSocket(host, port);
        SSLParameters parameters = socket.getSSLParameters();
        // With the HTTPS identification algorithm, the handshake fails when the certificate does
        // not name host. Without it, any certificate the factory trusts would pass for any host.
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        // getSSLParameters returns a copy, so the change takes effect only once it is set back.
        socket.setSSLParameters(parameters);
        return socket;
    }
}
