/*
 * Checks that the settings screen persists its values. A ping TTL is validated, saved to the
 * DataStore and shown again on return. A language choice is saved and schedules a restart of
 * MainActivity through the alarm manager while keeping consent. The After method undoes the locale
 * and the saved language, since both outlive the test.
 */
package com.evletia.inetwork

import android.app.AlarmManager
import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evletia.inetwork.model.PingManager
import com.evletia.inetwork.view.dataStore
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    /**
     * Captured when the test instance is built, before the rule launches the app.
     */
    private val defaultLocale = Locale.getDefault()

    @get:Rule
    val rule = launchApp()

    /** The DataStore outlives this test in the JVM: later app starts must not find the language. */
    @After
    fun restoreLanguage() {
        Locale.setDefault(defaultLocale)
        runBlocking { TestEnv.context.dataStore.edit { it.remove(stringPreferencesKey("language")) } }
    }

    /**
     * Reads one integer setting straight from the DataStore, or null if it was never written.
     */
    private fun setting(key: String) = runBlocking { TestEnv.context.dataStore.data.first()[intPreferencesKey(key)] }

    @Test
    fun pingSettingsAreValidatedSavedAndReadBack() {
        // Sets a known TTL of 64 to compare against after the rejected input.
        PingManager.setPingSettings(TestEnv.context, 4, 64, 56)
        rule.clickOn("Réglages")
        val ttlField = rule.onAllNodes(hasContentDescription("Champ TTL (1 à 255)")).onFirst()

        ttlField.performTextReplacement("300")
        // 300 is above the 1 to 255 range, so a toast reports it and nothing is stored.
        assertEquals("Le TTL doit être compris entre 1 et 255", ShadowToast.getTextOfLatestToast())
        assertEquals(64, PingManager.getTtl())

        ttlField.performTextReplacement("100")
        // The save is asynchronous, so the DataStore is polled until it holds 100.
        rule.letTimePassUntil { setting("ttl") == 100 }
        // loadPingSettings reads the same store, so it returns the value the screen saved.
        assertEquals(100, PingManager.loadPingSettings(TestEnv.context).ttl)

        // Reopened, the screen shows the saved value.
        rule.clickOn("Accueil")
        rule.clickOn("Réglages")
        // Both matchers must hold on one node, so this finds the TTL field itself and not some
        // other text reading 100.
        rule.waitUntilShown(hasContentDescription("Champ TTL (1 à 255)") and hasText("100"))
    }

    @Test
    fun languageIsSavedAndTheRestartScheduled() {
        rule.clickOn("Réglages")
        rule.clickOn("Sélection de la langue")
        rule.clickOn("English")
        rule.clickOn("OK")
        rule.letTimePassUntil {
            runBlocking { TestEnv.context.dataStore.data.first()[stringPreferencesKey("language")] } == "English"
        }
        val alarms = shadowOf(TestEnv.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The alarm's pending intent holds the intent that will restart the app.
        val restart = shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // A language change keeps the user's consent.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, UserMessagingPlatform.getConsentInformation(TestEnv.context).consentStatus)

        // The default option brings back the device's language, not the last one picked.
        rule.clickOn("Sélection de la langue")
        rule.clickOn("Par Defaut")
        rule.clickOn("OK")
        // The default option brings back the locale captured before any pick, so English is not
        // kept.
        assertEquals(defaultLocale, Locale.getDefault())
        // The activity's configuration follows the change as well as the JVM default.
        assertEquals(defaultLocale, rule.activity.resources.configuration.locales[0])
    }
}
