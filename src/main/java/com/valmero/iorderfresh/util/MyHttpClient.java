/*
 * Builds an Apache HttpClient with 30-second connect and read timeouts, whose https connections go
 * through the platform's default SSL socket factory. Each getInstance call creates a new pooling
 * connection manager and client, so connections are not reused across calls, while the TLS factory
 * is one static object shared by all of them. For https, the pool gets a plain socket from TLS and
 * connects it, then has it wrapped in an SSLSocket and handshaken before the socket is used.
 */
package com.valmero.iorderfresh.util;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class MyHttpClient {

    /**
     * Used for both the connect timeout and the socket (read) timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * TLS through the platform's default socket factory, which checks the certificate against the
     * trusted ones and the host name. The platform carries an older org.apache.http.conn.ssl, so
     * HttpClient's own SSLConnectionSocketFactory can't be used here.
     */
    private static final LayeredConnectionSocketFactory TLS = new LayeredConnectionSocketFactory() {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // The pool may pass in a socket it got from createSocket; otherwise a new unconnected
            // one is made here.
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, connectTimeout);
            // The host name, not the resolved address, is passed on, so the name sent in the
            // handshake and the name checked against the certificate are the requested host.
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose is true, so closing the SSL socket also closes the plain socket beneath
            // it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            // Handshaking here makes certificate and host-name failures surface as an IOException
            // from connectSocket, before any request bytes are written.
            ssl.startHandshake();
            return ssl;
        }
    };

    public HttpClient getInstance() {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MS)
                .setSocketTimeout(TIMEOUT_MS)
                .build();
        PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", TLS)
                        .build());
        // A new pool and client are returned each time; nothing is cached.
        return HttpClientBuilder.create().setConnectionManager(connections).setDefaultRequestConfig(config).build();
    }
}
