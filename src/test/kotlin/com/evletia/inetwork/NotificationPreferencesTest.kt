/*
 * Renders the notification sheet alone, saves a choice and checks each place it lands: shared
 * preferences, a Firebase database record keyed by the messaging token, the subscribed topics, and
 * the checkboxes when the sheet is shown again. The shown state drives the sheet, and onDismiss
 * clears it, which is how the test sees that saving closed the sheet.
 */
package com.evletia.inetwork

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evletia.inetwork.view.NotificationBottomSheet
import com.google.firebase.Firebase
import com.google.firebase.database.database
import com.google.firebase.messaging.messaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// A phone-sized screen: the sheet's button lies below Robolectric's default 470 dp height.
@Config(qualifiers = "w360dp-h780dp")
@RunWith(AndroidJUnit4::class)
class NotificationPreferencesTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun savedChoicesAreStoredSubscribedAndComeBack() {
        // This is Compose state, so setting it recomposes the sheet on the next frame.
        var shown by mutableStateOf(true)
        rule.setContent { NotificationBottomSheet(shown, onDismiss = { shown = false }, onPreferencesSaved = { _, _ -> }) }
        rule.waitUntilShown("Préférences de notification")

        // Checkboxes in order: app updates, tech news, job offers, don't show again.
        rule.onAllNodes(isToggleable())[0].performClick()
        // The fourth box is "don't show again", saved below as dont_show_again.
        rule.onAllNodes(isToggleable())[3].performClick()
        rule.clickOn("Valider")

        val prefs = TestEnv.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("notifications_app_updates", false))
        // The default is true, so this assertion passes only if false was actually written.
        assertFalse(prefs.getBoolean("notifications_tech_news", true))
        assertTrue(prefs.getBoolean("dont_show_again", false))

        val token = Firebase.messaging.token.result
        val record = Firebase.database.getReference("user_preferences").child(token)
        // The write is asynchronous, so the record is read until it appears.
        rule.letTimePassUntil { record.get().result.value != null }
        assertEquals(
            mapOf("appUpdates" to true, "techNews" to false, "jobOffers" to false, "fcm_token" to token),
            record.get().result.value
        )
        assertTrue("app_updates" in Firebase.messaging.subscribedTopics)
        assertFalse("tech_news" in Firebase.messaging.subscribedTopics)

        // Saving must also have dismissed the sheet through onDismiss.
        rule.letTimePassUntil { !shown }
        shown = true
        rule.waitUntilShown("Préférences de notification")
        // Reopened, the sheet starts from the saved choices, not from its defaults.
        rule.onAllNodes(isToggleable())[0].assertIsOn()
        rule.onAllNodes(isToggleable())[1].assertIsOff()
    }
}
