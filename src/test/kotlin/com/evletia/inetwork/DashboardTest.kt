/*
 * Drives the dashboard on the simulated device and checks its figures. It then checks the view
 * model's error path through an application whose connectivity lookup can be made to throw. A
 * second class repeats the storage check under a German configuration.
 */
package com.evletia.inetwork

import android.app.Application
import android.content.Context
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evletia.inetwork.controller.DashboardViewModel
import com.evletia.inetwork.controller.DashboardViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class DashboardTest {
    // The simulated device: 64 GiB of storage with 16 GiB free, 4 GiB of RAM with 1 GiB available.
    @get:Rule
    val rule = launchApp()

    @Test
    fun dashboardShowsTheDeviceState() {
        rule.waitUntilShown("127.0.0.2")
        // Used space is total minus free: 64 − 16 = 48 GiB.
        rule.waitUntilShown("48.00 Go utilisés sur 64.00 Go")
        // RAM use is (total − available) / total: (4 − 1) / 4 = 75.0 %.
        rule.waitUntilShown("Utilisation RAM : 75.0 %")
        rule.onNodeWithTextShown("Wi-Fi")
        rule.onNodeWithTextShown("144 Mbps")
        rule.onNodeWithTextShown("Boucle locale")
        // RSSI -60 dBm maps to 2 * (-60 + 100) = 80 %.
        rule.onNodeWithTextShown("80 %")
    }

    /** An application whose connectivity service fails once [broken] is set. */
    private class FailingApplication(base: Context) : Application() {
        var broken = false

        init {
            // Attaching the test context lets every other service lookup reach the Robolectric
            // services through super.
            attachBaseContext(base)
        }

        /**
         * Returning this sends lookups made through applicationContext through the broken check as
         * well.
         */
        override fun getApplicationContext(): Context = this

        override fun getSystemService(name: String): Any? {
            if (broken && name == Context.CONNECTIVITY_SERVICE) throw IllegalStateException("service indisponible")
            return super.getSystemService(name)
        }
    }

    @Test
    fun loadDataReportsTheError() {
        val app = FailingApplication(TestEnv.context)
        val viewModel = DashboardViewModelFactory(app).create(DashboardViewModel::class.java)
        // The first load must finish on a working service, so the error checked below comes from
        // the second load.
        rule.letTimePassUntil { !viewModel.uiState.value.isLoading }

        app.broken = true
        // Clearing the time and the cache keeps loadData from reusing the earlier network result,
        // so it asks the broken service.
        viewModel.lastNetworkInfoUpdateTime = 0L
        viewModel.cachedNetworkInfo = null
        viewModel.loadData()
        rule.letTimePassUntil { !viewModel.uiState.value.isLoading }

        assertFalse(viewModel.uiState.value.isLoading)
        // The expected message is the fixed prefix followed by the exception's own message.
        assertEquals("Erreur lors du chargement des données: service indisponible", viewModel.uiState.value.error)
    }
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "de")
class DashboardGermanDeviceTest {
    // A device set to German, with 62.5 GiB of storage of which 16 GiB are free.
    @get:Rule
    val rule = launchApp().also { TestEnv.simulateDevice(storageBlocks = 16_384_000) }

    @Test
    fun storageFiguresKeepTheirFraction() {
        // 62.50 − 16.00 = 46.50, written with the German decimal comma.
        rule.waitUntilShown("46,50 Go utilisés sur 62,50 Go")
    }
}
