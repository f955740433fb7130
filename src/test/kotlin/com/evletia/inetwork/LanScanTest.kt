/*
 * Checks the LAN scan both on screen and through its view model. A full scan finds this device and
 * the gateway on the loopback /24, a stopped scan finds fewer, and a scan restarted after a stop
 * still reaches 100 %. A last test pins the MAC helpers the scan uses for vendor lookup, address
 * cleanup and IP-to-MAC resolution.
 */
package com.evletia.inetwork

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evletia.inetwork.controller.LanScanViewModel
import com.evletia.inetwork.controller.LanScanViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LanScanTest {
    // The scan covers the /24 of the active address 127.0.0.2: 127.0.0.1 to 127.0.0.254, nothing else.
    @get:Rule
    val rule = launchApp()

    /**
     * Each call builds a new, independent view model, so one scan shares no state with another.
     */
    private fun newViewModel() =
        LanScanViewModelFactory(TestEnv.context).create(LanScanViewModel::class.java)

    @Test
    fun scanListsTheLoopbackDevicesAndEnds() {
        rule.waitUntilShown("Tableau de bord")
        rule.clickOn("Scan du réseau")
        rule.waitUntilShown("Démarrer le scan")
        // The click returns once the app is idle again, that is when the scan has ended.
        rule.clickOn("Démarrer le scan")
        // The start button's label coming back marks the end; the wait is 60 seconds because the
        // scan probes up to 254 addresses.
        rule.waitUntilShown("Démarrer le scan", timeoutMs = 60_000)
        rule.onNodeWithTextShown("appareils trouvés")
        rule.onNodeWithTextShown("IP : 127.0.0.")
    }

    @Test
    fun viewModelScanFindsThisDeviceAndStopEndsAScan() {
        val viewModel = newViewModel()
        viewModel.scanNetwork()
        // isLoading turns true synchronously, before any probe has run.
        assertTrue(viewModel.isLoading)
        rule.letTimePassUntil(60_000) { !viewModel.isLoading }
        // single fails if the own address is listed twice or not at all.
        val own = viewModel.connectedDevices.single { it.ipAddress == "127.0.0.2" }
        assertTrue(own.deviceName.endsWith("(Mon téléphone)"))
        assertTrue(viewModel.connectedDevices.any { it.ipAddress == "127.0.0.1" })
        assertTrue(viewModel.connectedDevices.all { it.ipAddress.startsWith("127.0.0.") })
        // deviceCount must match the list exactly.
        assertEquals(viewModel.connectedDevices.size, viewModel.deviceCount)

        val stopped = newViewModel()
        stopped.scanNetwork()
        stopped.stopScan()
        // Stopping clears isLoading at once, not after the probes end.
        assertFalse(stopped.isLoading)
        rule.letTimePass(2_000)
        // Two seconds after an immediate stop, the stopped scan has found fewer devices than the
        // full one.
        assertTrue(stopped.connectedDevices.size < viewModel.connectedDevices.size)

        // A scan started after a stop is not disturbed by the stopped one's probes.
        stopped.scanNetwork()
        rule.letTimePass(500)
        stopped.stopScan()
        stopped.scanNetwork()
        rule.letTimePassUntil(60_000) { !stopped.isLoading }
        // Progress reaches 100 only if the last scan ran to its end.
        assertEquals(100, stopped.scanProgress)
    }

    @Test
    fun macRulesThatTheScanReliesOn() {
        val viewModel = newViewModel()
        // Vendor lookup goes by the first three bytes and accepts lower-case input.
        assertEquals("Cisco Systems", viewModel.getOUIFromMac("00:14:22:aa:bb:cc"))
        assertEquals("TP-LINK", viewModel.getOUIFromMac("ec:fa:bc:01:02:03"))
        assertNull(viewModel.getOUIFromMac("7F:00:00:04:FA:KE"))

        // Hyphens become colons and the letters keep their case.
        assertEquals("AA:BB:CC:DD:EE:FF", viewModel.isValidMacAddress("AA-BB-CC-DD-EE-FF"))
        assertEquals("aa:bb:cc:dd:ee:ff", viewModel.isValidMacAddress("aa:bb:cc:dd:ee:ff"))
        // All-zero and broadcast addresses are rejected, like malformed input and null.
        assertNull(viewModel.isValidMacAddress("00:00:00:00:00:00"))
        assertNull(viewModel.isValidMacAddress("FF:FF:FF:FF:FF:FF"))
        assertNull(viewModel.isValidMacAddress("wlan0"))
        assertNull(viewModel.isValidMacAddress(null))

        // ipToMac returns the same string that gets no vendor above.
        assertEquals("7F:00:00:04:FA:KE", viewModel.ipToMac("127.0.0.4"))
    }
}
