package com.evletia.inetwork

import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AppNavigationTest {
    init {
        TestEnv.useLoopbackWifi()
        TestEnv.simulateDevice()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun click(text: String) {
        val node = rule.onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true).onFirst()
        runCatching { node.performScrollTo() }
        node.performClick()
        rule.waitForIdle()
    }

    @Test
    fun startsOnHomeAndEachBottomItemOpensItsScreen() {
        rule.waitUntilShown("Tableau de bord")
        rule.onNodeWithTextShown("Réseau Pro")
        // No ad is delivered and no notification sheet is due for this user.
        assertEquals(0, rule.onAllNodes(hasText("Préférences de notification")).fetchSemanticsNodes().size)

        click("Infos")
        rule.waitUntilShown("Informations réseau")
        click("Ping")
        rule.waitUntilShown("Terminal Ping")
        click("Réglages")
        rule.waitUntilShown("Paramètres du ping")
        click("Home")
        rule.waitUntilShown("Tableau de bord")

        click("Scan du réseau")
        rule.waitUntilShown("Démarrer le scan")
        click("Accueil")
        click("Test de vitesse")
        rule.waitUntilShown("Lancer le test")
    }

    @Test
    fun topBarMenuOpensPingSettingsAboutAndShares() {
        rule.waitUntilShown("Tableau de bord")
        click("Menu options")
        click("Ping")
        rule.waitUntilShown("Terminal Ping")
        click("Menu options")
        click("Paramètres")
        rule.waitUntilShown("Paramètres du ping")
        click("Menu options")
        click("À propos")
        rule.waitUntilShown("Développeur")

        click("Menu options")
        click("Partager my_app")
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(rule.activity.getString(R.string.message_partage), send.getStringExtra(Intent.EXTRA_TEXT))
    }
}

fun androidx.compose.ui.test.junit4.ComposeTestRule.onNodeWithTextShown(text: String) =
    onAllNodes(hasText(text), useUnmergedTree = true).onFirst().assertExists()
