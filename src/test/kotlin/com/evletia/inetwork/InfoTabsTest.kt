/*
 * Opens each tab of the info screen on the loopback Wi-Fi and checks what it shows: the active
 * network with its refresh, the device build and id, and the Wi-Fi link. openTab goes through the
 * dashboard and the Infos screen each time. A separate class renders the Wi-Fi tab alone on a link
 * whose capabilities carry Ethernet only.
 */
package com.evletia.inetwork

import android.content.Context
import androidx.activity.ComponentActivity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evletia.inetwork.view.WifiInfoTab
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(AndroidJUnit4::class)
class InfoTabsTest {
    /**
     * The build values are set before the rule is built, so the launched app reads them.
     */
    init {
        ShadowBuild.setManufacturer("Evletia")
        ShadowBuild.setModel("Sonde 7")
    }

    @get:Rule
    val rule = launchApp()

    private fun openTab(tab: String) {
        rule.waitUntilShown("Tableau de bord")
        rule.clickOn("Infos")
        rule.waitUntilShown("Informations réseau")
        rule.clickOn(tab)
    }

    @Test
    fun networkTabShowsTheActiveNetworkAndEndsItsRefresh() {
        openTab("Réseau")
        rule.onNodeWithTextShown("Test en cours")
        rule.onNodeWithTextShown("127.0.0.2")
        // The refresh ends on its own; the wait allows it up to 15 seconds.
        rule.waitUntilShown("Test terminé", timeoutMs = 15_000)
    }

    @Test
    fun deviceTabShowsTheBuildAndMemory() {
        openTab("Téléphone")
        rule.waitUntilShown("Informations du téléphone")
        rule.onNodeWithTextShown("Sonde 7")
        rule.onNodeWithTextShown("Evletia")
        // This is the device id registered by TestEnv.simulateDevice.
        rule.onNodeWithTextShown("0123456789abcdef")
    }

    @Test
    fun wifiTabShowsTheConnection() {
        openTab("Wi-Fi")
        rule.waitUntilShown("Informations Wi-Fi")
        rule.onNodeWithTextShown("Boucle locale")
        // SSID, BSSID, RSSI, frequency and address all come from TestEnv.useLoopbackWifi.
        rule.onNodeWithTextShown("02:00:00:00:00:01")
        rule.onNodeWithTextShown("-60 dBm")
        rule.onNodeWithTextShown("2437 MHz")
        rule.onNodeWithTextShown("127.0.0.2")
        // Mask and gateway come from the Wi-Fi link: its /24 and its default route.
        rule.onNodeWithTextShown("255.255.255.0")
        rule.onNodeWithTextShown("127.0.0.1")
    }
}

@RunWith(AndroidJUnit4::class)
class WifiOffTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun wifiTabSaysNotConnectedWhenTheActiveNetworkIsNotWifi() {
        // Sets up the full loopback Wi-Fi, including its connection info, so only the capabilities
        // set below differ.
        TestEnv.useLoopbackWifi()
        // The same loopback link, now carried by Ethernet: no Wi-Fi transport.
        val cm = TestEnv.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)

        // Rendered after the override, the tab reads the Ethernet-only capabilities from the
        // start.
        rule.setContent { WifiInfoTab() }
        rule.waitUntilShown("Non connecté au Wi-Fi")
    }
}
