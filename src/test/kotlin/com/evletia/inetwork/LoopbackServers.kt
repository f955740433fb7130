package com.evletia.inetwork

import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * The speed test's hosts, served on 127.0.0.1 (the hosts file maps them there): a 1 MiB download
 * over HTTP on port 80 and an upload endpoint over HTTPS on port 443, with a certificate for
 * httpbin.org made at run time and trusted through the default HTTPS socket factory.
 */
object LoopbackServers {
    private var http: HttpServer? = null
    private var https: HttpsServer? = null

    @Synchronized
    fun start() {
        // A second start while running would fail to bind the same ports, so it returns early.
        if (http != null) return
        val loopback = InetAddress.getByName("127.0.0.1")
        // A backlog of 0 lets the server use the system's default queue length.
        http = HttpServer.create(InetSocketAddress(loopback, 80), 0).apply {
            createContext("/1MB.zip") { exchange ->
                val body = ByteArray(1024 * 1024)
                // The exact length is declared before the body, so the client gets a fixed-length
                // 1 MiB response.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val ssl = sslContext()
        https = HttpsServer.create(InetSocketAddress(loopback, 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/post") { exchange ->
                exchange.requestBody.use { it.readAllBytes() }
                val reply = "{}".toByteArray()
                exchange.sendResponseHeaders(200, reply.size.toLong())
                exchange.responseBody.use { it.write(reply) }
            }
            start()
        }
        // Without this, clients using the default factory would reject the generated certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
    }

    @Synchronized
    fun stop() {
        // stop(0) closes at once without waiting for open exchanges.
        http?.stop(0)
        https?.stop(0)
        http = null
        https = null
    }

    private fun sslContext(): SSLContext {
        val password = "loopback".toCharArray()
        val store = File("target/loopback.p12")
        // The key pair is generated only when the file is missing and is reused on later runs.
        if (!store.exists()) {
            store.parentFile.mkdirs()
            // Uses keytool from the running JDK, so no tool needs to be on the PATH.
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val process = ProcessBuilder(
                keytool, "-genkeypair", "-alias", "httpbin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=httpbin.org", "-ext", "SAN=dns:httpbin.org",
                "-keystore", store.path, "-storetype", "PKCS12", "-storepass", String(password)
            ).inheritIO().start()
            // A nonzero exit fails here rather than later, when the store is loaded.
            check(process.waitFor() == 0) { "keytool failed" }
        }
        val keyStore = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, password) } }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        // The trust store is the same key store, so the client trusts the certificate the server
        // presents.
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keyStore) }
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, trust.trustManagers, null) }
    }
}
