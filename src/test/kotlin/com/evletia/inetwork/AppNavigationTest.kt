/*
 * Robolectric tests that start the app with launchApp and check its routes by the French texts
 * each screen shows. One test walks the bottom bar and the dashboard buttons. Another walks the
 * top bar menu, including the share chooser. A third checks that AdsManager can produce an
 * interstitial once the ads SDK is set up. The extension at the end finds text by substring in the
 * unmerged tree.
 */
package com.evletia.inetwork

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.lifecycle.lifecycleScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import com.evletia.inetwork.view.AdsManager
import com.google.android.gms.ads.MobileAds

@RunWith(AndroidJUnit4::class)
class AppNavigationTest {
    @get:Rule
    val rule = launchApp()

    @Test
    fun startsOnHomeAndEachBottomItemOpensItsScreen() {
        // Waits for the dashboard first, so the clicks below act on a settled start screen.
        rule.waitUntilShown("Tableau de bord")
        rule.onNodeWithTextShown("Réseau Pro")
        // No ad is delivered and no notification sheet is due for this user.
        assertEquals(0, rule.onAllNodes(hasText("Préférences de notification")).fetchSemanticsNodes().size)

        // Each bottom item is checked by waiting for a text only its screen shows, and "Home"
        // returns to the dashboard.
        rule.clickOn("Infos")
        rule.waitUntilShown("Informations réseau")
        rule.clickOn("Ping")
        rule.waitUntilShown("Terminal Ping")
        rule.clickOn("Réglages")
        rule.waitUntilShown("Paramètres du ping")
        rule.clickOn("Home")
        rule.waitUntilShown("Tableau de bord")

        // The dashboard buttons are checked too, with "Accueil" leading back before the speed test
        // button is used.
        rule.clickOn("Scan du réseau")
        rule.waitUntilShown("Démarrer le scan")
        rule.clickOn("Accueil")
        rule.clickOn("Test de vitesse")
        rule.waitUntilShown("Lancer le test")
    }

    @Test
    fun anInterstitialIsFetchedOnceTheAdsSdkIsSetUp() {
        val ads = AdsManager(rule.activity, rule.activity.lifecycleScope)
        ads.initialiseMobileAdsSdk()
        // Waits until isAdLoaded is true before requesting the interstitial.
        rule.letTimePassUntil { ads.isAdLoaded }
        // Test fill is on only around the load and turned off again in finally, so it does not
        // carry into other tests.
        MobileAds.setTestFill(true)
        try {
            ads.loadInterstitialAd()
        } finally {
            MobileAds.setTestFill(false)
        }
        // The test expects showInterstitialAd to return a value once the load has run.
        assertNotNull(ads.showInterstitialAd())
    }

    @Test
    fun topBarMenuOpensPingSettingsAboutAndShares() {
        rule.waitUntilShown("Tableau de bord")
        rule.clickOn("Menu options")
        rule.clickOn("Ping")
        rule.waitUntilShown("Terminal Ping")
        rule.clickOn("Menu options")
        rule.clickOn("Paramètres")
        rule.waitUntilShown("Paramètres du ping")
        rule.clickOn("Menu options")
        rule.clickOn("À propos")
        rule.waitUntilShown("Développeur")

        rule.clickOn("Menu options")
        rule.clickOn("Partager my_app")
        // Sharing starts a chooser, which Robolectric records as the next started activity.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra with only a key is deprecated on newer API levels, hence the
        // suppression.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(rule.activity.getString(R.string.message_partage), send.getStringExtra(Intent.EXTRA_TEXT))
    }
}

/**
 * Matching by substring in the unmerged tree finds text nested inside merged nodes such as
 * buttons. assertExists fails the test when nothing matches.
 */
fun androidx.compose.ui.test.junit4.ComposeTestRule.onNodeWithTextShown(text: String) =
    onAllNodes(hasText(text, substring = true), useUnmergedTree = true).onFirst().assertExists()
