package com.evletia.inetwork

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.RouteInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper

/** The app as a user starts it: MainActivity through the manifest, on the loopback Wi-Fi of a simulated device. */
fun launchApp() = run {
    // Runs while the rule field is built, before the rule starts MainActivity, so the activity
    // starts with this network and device state.
    TestEnv.useLoopbackWifi()
    TestEnv.simulateDevice()
    createAndroidComposeRule<MainActivity>()
}

/** Lets [ms] of time pass for the app: real time for its threads, its clock, messages and effects. */
fun ComposeTestRule.letTimePass(ms: Long) {
    // Each 50 ms step sleeps for real, so the app's threads run, then moves the Compose clock and
    // main looper by the same amount. It may overrun by one step; ms <= 0 does nothing.
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        Thread.sleep(STEP_MS)
        mainClock.advanceTimeBy(STEP_MS)
        ShadowLooper.idleMainLooper(STEP_MS, TimeUnit.MILLISECONDS)
    }
}

/** Lets time pass until a node matching [matcher] is shown, failing after [timeoutMs]. */
fun ComposeTestRule.waitUntilShown(matcher: SemanticsMatcher, timeoutMs: Long = 30_000) {
    val end = System.currentTimeMillis() + timeoutMs
    // The timeout is checked only while the node is absent, so a node already shown passes even
    // with timeoutMs 0.
    while (onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()) {
        check(System.currentTimeMillis() < end) { "not shown: ${matcher.description}" }
        letTimePass(STEP_MS)
    }
}

/**
 * Substring match: a label containing the text also counts.
 */
fun ComposeTestRule.waitUntilShown(text: String, timeoutMs: Long = 30_000) =
    waitUntilShown(hasText(text, substring = true), timeoutMs)

/** Lets time pass until [condition] holds, failing after [timeoutMs]. */
fun ComposeTestRule.letTimePassUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        letTimePass(STEP_MS)
    }
}

/** Clicks the first node showing or described by [text], as a user does: once it has settled, scrolled into view. */
fun ComposeTestRule.clickOn(text: String) {
    waitForIdle()
    // Content description lets icon-only buttons be clicked by label; the first match wins.
    val node = onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true).onFirst()
    // performScrollTo fails when no ancestor can scroll; that is ignored so the click still
    // happens.
    runCatching { node.performScrollTo() }
    node.performClick()
    waitForIdle()
}

private const val STEP_MS = 50L

/** Network state shared by the tests and the launcher: nothing here reaches beyond loopback. */
object TestEnv {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Makes the active network a Wi-Fi network on [ip]/24 inside 127.0.0.0/8, so the code never
     * falls back to this machine's real interfaces (the LAN scan covers 127.0.0.1..254 only).
     */
    fun useLoopbackWifi(ip: String = "127.0.0.2", ssid: String = "Boucle locale") {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            )
        )
        // Read after setActiveNetworkInfo so the capabilities and link properties attach to that
        // network.
        val network = cm.activeNetwork
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        val gateway = InetAddress.getByName("127.0.0.1")
        shadowOf(cm).setLinkProperties(network, LinkProperties().apply {
            interfaceName = "wlan0"
            addLinkAddress(LinkAddress("$ip/24"))
            // As on a real link, the on-link subnet route comes before the default route.
            addRoute(RouteInfo(LinkAddress("$ip/24"), null))
            addRoute(RouteInfo(gateway))
            addDnsServer(InetAddress.getByName("127.0.0.53"))
        })
        val wifiInfo = ShadowWifiInfo.newInstance()
        shadowOf(wifiInfo).setSSID(ssid)
        shadowOf(wifiInfo).setBSSID("02:00:00:00:00:01")
        shadowOf(wifiInfo).setRssi(-60)
        shadowOf(wifiInfo).setLinkSpeed(144)
        // 2437 MHz is channel 6 of the 2.4 GHz band.
        shadowOf(wifiInfo).setFrequency(2437)
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        wifiManager.isWifiEnabled = true
        shadowOf(wifiManager).setConnectionInfo(wifiInfo)
    }

    /** What a real device always reports and Robolectric leaves empty: its id, storage and memory. */
    fun simulateDevice(storageBlocks: Int = 16 * 1024 * 1024, freeBlocks: Int = 4 * 1024 * 1024, totalMem: Long = 4L shl 30, availMem: Long = 1L shl 30) {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        ShadowStatFs.registerStats(Environment.getDataDirectory(), storageBlocks, freeBlocks, freeBlocks)
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            this.totalMem = totalMem
            this.availMem = availMem
        })
    }
}
