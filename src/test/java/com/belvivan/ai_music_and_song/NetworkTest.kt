/*
 * Tests RequestManager against the local config server. The tests check the body and signature of
 * a request, the release and debug keys, the error codes for no network and for a stopped server,
 * and that every callback runs on the main looper. send waits for one response, and
 * assertSignedWith recomputes the expected X-Signature from what the server last received.
 */
package com.belvivan.ai_music_and_song

import android.net.ConnectivityManager
import android.os.Looper
import android.util.Base64
import app.api.ApiUrlBuilder
import app.network.RequestInfo
import app.network.RequestManager
import app.purchase.PurchaseConfigResponse
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import t8.SignatureHelper
import u8.CryptoUtils
import z8.ServerResponse

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val app = AppHarness()
    private val responses = mutableListOf<ServerResponse>()
    /**
     * This field is declared after app on purpose: the harness has already written BASE_URL_KEY
     * when the URL is built.
     */
    private val url = ApiUrlBuilder.buildUrl("/prod/api/subscription/cfg")

    @After
    fun stop() = app.stop()

    private fun send(debug: Boolean = false): ServerResponse {
        // Each response must arrive on the main looper, or the assertion fails inside the
        // callback.
        val callback = { response: ServerResponse ->
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            responses += response
        }
        if (debug) {
            RequestManager.getInstance().requestDebug(url, RequestInfo(), PurchaseConfigResponse::class.java, callback)
        } else {
            RequestManager.getInstance().request(url, RequestInfo(), PurchaseConfigResponse::class.java, callback)
        }
        // Waits up to 5 s for a response. removeAt then throws if none came.
        app.settle(5000) { responses.isNotEmpty() }
        return responses.removeAt(0)
    }

    private fun assertSignedWith(key: String) {
        val body = app.server.lastBody
        val timestamp = app.server.lastHeaders.getFirst("X-Timestamp")
        // Takes the HMAC of the package name and timestamp plus body and Base64-encodes it. That
        // result is then encoded with the key, so a wrong key or a changed body gives a different
        // header.
        val inner = Base64.encodeToString(SignatureHelper.hmac(RuntimeEnvironment.getApplication().packageName, timestamp + body), Base64.DEFAULT)
        assertEquals(CryptoUtils.encode(inner, key), app.server.lastHeaders.getFirst("X-Signature"))
    }

    @Test
    fun signedRequestRoundTripsWithReleaseAndDebugKeys() {
        val response = send()
        assertEquals(0, response.code)
        assertEquals("music_vip_weekly", (response.data as PurchaseConfigResponse).uiConfig.primarySection.products[0].productId)
        val body = JSONObject(app.server.lastBody)
        assertEquals("com.belvivan.ai_music_and_song", body.getString("packageName"))
        assertEquals("1.0", body.getString("appVersion"))
        // Any positive timestamp and any non-empty locale pass.
        assertTrue(body.getLong("timestamp") > 0 && body.getString("locale").isNotEmpty())
        assertSignedWith("release-key")

        assertEquals(0, send(debug = true).code)
        // The debug path signs with the debug key written by the harness.
        assertSignedWith("debug-key")
    }

    @Test
    fun noNetworkAndStoppedServerGiveErrorCodes() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // With no active network the call fails with this code, and no request reaches the server.
        assertEquals(-17, send().code)
        assertEquals(0, app.server.requests.get())

        shadowOf(connectivity).setActiveNetworkInfo(network)
        app.server.stop()
        // Once the network is back but the server is stopped, the call fails with a different
        // code.
        assertEquals(-1, send().code)
    }
}
