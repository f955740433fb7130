/*
 * Covers the speed test: a full run against the loopback servers, a run with nothing listening,
 * and the ad gate around it. The gate lives in PreferencesManager. Every third counted test blocks
 * the user until an ad is watched or fails to load, at most five ads are allowed a day, and the
 * day's count resets once the stored reset date is a day old. Each view model reads the shared
 * preferences when built, so a new one sees the earlier block or reset.
 */
package com.evletia.inetwork

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evletia.inetwork.controller.InternetSpeedTestViewModel
import com.evletia.inetwork.controller.PreferencesManager
import com.google.android.gms.ads.MobileAds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AndroidJUnit4::class)
class SpeedTestTest {
    @get:Rule
    val rule = launchApp()

    @After
    fun tearDown() {
        // The servers and ad test fill are process-wide, so they are reset for later tests.
        LoopbackServers.stop()
        MobileAds.setTestFill(false)
    }

    @Test
    fun fullRunOnLoopbackShowsTheFigures() {
        // Counts the files in the temp directory whose names start with "upload", before and after
        // the run.
        val tempFiles = { File(System.getProperty("java.io.tmpdir")).list { _, name -> name.startsWith("upload") }!!.size }
        val before = tempFiles()
        LoopbackServers.start()
        rule.clickOn("Test de vitesse")
        rule.clickOn("Lancer le test")
        rule.waitUntilShown("Test terminé", timeoutMs = 60_000)
        rule.onNodeWithTextShown("Vitesse de téléchargement")
        rule.onNodeWithTextShown("Vitesse d'envoi")
        rule.onNodeWithTextShown("Connexion")
        // The upload's temporary file is gone once the test has ended.
        assertEquals(before, tempFiles())
    }

    @Test
    fun withNoServerTheTestFails() {
        // No LoopbackServers are started here, so the speed test hosts reach nothing.
        val viewModel = InternetSpeedTestViewModel(PreferencesManager(TestEnv.context))
        viewModel.startSpeedTest()
        assertEquals(true, viewModel.testInProgress.value)
        rule.letTimePassUntil(60_000) { viewModel.testInProgress.value == false }
        assertEquals(true, viewModel.testFailed.value)
        assertEquals(false, viewModel.testCompleted.value)
        // -1.0 marks a download speed that was never measured.
        assertEquals(-1.0, viewModel.downloadSpeed.value!!, 0.0)
        assertTrue(viewModel.errorMessage.value!!.isNotEmpty())
    }

    @Test
    fun everyThirdTestNeedsAnAdWithinTheDailyLimit() {
        val prefs = PreferencesManager(TestEnv.context)
        // Starts from a count of zero, so the third increment below is the one that blocks.
        prefs.resetOpenCount()
        val viewModel = InternetSpeedTestViewModel(prefs)
        viewModel.incrementOpenCount()
        viewModel.incrementOpenCount()
        assertEquals(true, viewModel.canContinueTest.value)
        viewModel.incrementOpenCount()
        // The third test blocks the user, and the block is written to preferences.
        assertEquals(false, viewModel.canContinueTest.value)
        assertTrue(prefs.getIsBlocked())
        // A blocked start asks for the ad, and the block outlives a restart.
        viewModel.startSpeedTest()
        assertEquals("Vous devez regarder une publicité pour continuer.", viewModel.errorMessage.value)
        assertEquals(true, viewModel.showDialog.value)
        // A blocked start does not run a test; it asks for an ad and opens the dialog instead.
        assertEquals(false, viewModel.testInProgress.value)
        val restarted = InternetSpeedTestViewModel(prefs)
        // A new view model reads the block back from preferences.
        assertEquals(true, restarted.isBlocked.value)

        // A failed ad lets the user through rather than leaving them blocked.
        restarted.onAdFailed()
        assertEquals(true, restarted.canContinueTest.value)
        assertEquals(false, restarted.isBlocked.value)

        restarted.onAdWatched()
        // A watched ad counts toward the daily limit and resets the test count to 0.
        assertEquals(1, prefs.getDailyVideoCount())
        assertEquals(0, prefs.getOpenCount())
        assertFalse(prefs.getIsBlocked())

        // Once five videos were watched today, tests are no longer counted.
        repeat(4) { prefs.incrementDailyVideoCount() }
        assertFalse(prefs.canShowVideo())
        repeat(3) { restarted.incrementOpenCount() }
        // With no ad left to show, increments leave the count at 0 and never block.
        assertEquals(0, prefs.getOpenCount())
        assertEquals(true, restarted.canContinueTest.value)

        // The allowance comes back the next day.
        TestEnv.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putLong("last_reset_date", System.currentTimeMillis() - 24 * 3600 * 1000L).commit()
        // Constructing the view model is enough, since construction performs the daily reset.
        InternetSpeedTestViewModel(prefs)
        assertEquals(0, prefs.getDailyVideoCount())
        assertTrue(prefs.canShowVideo())
    }

    @Test
    fun blockedUserWithNoAdDeliveredIsLetThrough() {
        PreferencesManager(TestEnv.context).setIsBlocked(true)
        rule.clickOn("Test de vitesse")
        rule.waitUntilShown("Regarder une publicité")
        rule.clickOn("Regarder une publicité")
        // With no ad loaded, a toast reports it and the user is let through to the test.
        assertEquals("La publicité n'est pas encore chargée", ShadowToast.getTextOfLatestToast())
        rule.waitUntilShown("Lancer le test")
        rule.onAllNodes(hasText("Lancer le test")).onFirst().assertIsEnabled()
    }
}
