/*
 * Keeps one backend per class loader. The object's initializer starts the server once and keeps
 * its address. Each ensureStarted call points the system properties at that address again and
 * returns the same server.
 */
package com.valmevik.browser.testing

import backend.MiaBackend

/**
 * The Mia backend stand-in for tests: started once (per Robolectric sandbox) on a free port, with the app's
 * own keys. Call ensureStarted() from a @BeforeClass, which Robolectric runs before it creates MiaApp, so that
 * MiaApp reads the server's URL from the system property mia.host.
 */
object MiaTestBackend {
    private val server: MiaBackend = MiaBackend(MiaBackend.appKeys())
    private val url: String = server.start()

    fun ensureStarted(): MiaBackend {
        System.setProperty("mia.host", url)
        // The speech service's token server is outside: it is pointed here too, where no token is to be had.
        System.setProperty("ali.host", url)
        return server
    }
}
