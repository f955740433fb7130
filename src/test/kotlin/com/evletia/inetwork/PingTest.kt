/*
 * Runs the ping screen against loopback and against a name that cannot resolve. A counted ping
 * ends with its summary, a failed lookup ends with the no-reply error, and an unlimited ping stops
 * on request. startPing navigates to the screen, types the target into the first editable field
 * and starts.
 */
package com.evletia.inetwork

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evletia.inetwork.model.PingManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PingTest {
    @get:Rule
    val rule = launchApp()

    private fun startPing(address: String) {
        rule.clickOn("Ping")
        rule.waitUntilShown("Terminal Ping")
        // Replacement clears any earlier text in the field.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(address)
        rule.clickOn("Démarrer")
    }

    @Test
    fun pingsLoopbackWithTheCountFromPingManager() {
        // Count 2, TTL 64 and size 56; the summary line checked below must match this count.
        PingManager.setPingSettings(TestEnv.context, 2, 64, 56)
        startPing("127.0.0.1")
        // The prompt comes back when the command has ended.
        rule.waitUntilShown("C:/", timeoutMs = 20_000)
        rule.onNodeWithTextShown("2 packets transmitted, 2 received")
    }

    @Test
    fun unknownHostEndsWithNoReply() {
        // A name with an empty label: the resolver refuses it without asking any server.
        startPing("hote..inconnu")
        rule.waitUntilShown("Erreur : pas de réponse", timeoutMs = 20_000)
    }

    @Test
    fun stopEndsAnUnlimitedPing() {
        // A count of 0 leaves the ping running until it is stopped.
        PingManager.setPingSettings(TestEnv.context, 0, 64, 56)
        startPing("127.0.0.1")
        // Waiting for the first reply makes sure the process is running before it is stopped.
        rule.waitUntilShown("icmp_seq=1", timeoutMs = 20_000)
        rule.clickOn("Arrêter")
        rule.waitUntilShown("Commande arrêtée")
        rule.onNodeWithTextShown("Démarrer")
        // The ping process is gone: no further reply arrives.
        val linesAtStop = terminalText()
        rule.letTimePass(2_500)
        // The text is compared whole, so any extra reply line would fail the check.
        assertEquals(linesAtStop, terminalText())
    }

    private fun terminalText(): String =
        rule.onAllNodes(hasText("icmp_seq", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .single().config[SemanticsProperties.Text].joinToString { it.text }
}
