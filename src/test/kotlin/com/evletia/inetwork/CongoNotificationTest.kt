/*
 * Checks when the notification sheet appears at launch. A French locale and a Congo network
 * country are set before the app starts. The sheet's decision function is then called directly,
 * once with an English locale and once with a French network country. The init block runs before
 * the rule property is built, so launchApp sees this setup, and restoreLocale undoes the locale
 * change afterwards.
 */
package com.evletia.inetwork

import android.content.Context
import android.telephony.TelephonyManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evletia.inetwork.view.shouldShowNotificationForCongo
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class CongoNotificationTest {
    private val defaultLocale = Locale.getDefault()

    init {
        Locale.setDefault(Locale.FRENCH)
        val telephony = TestEnv.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setNetworkCountryIso("cg")
    }

    @get:Rule
    val rule = launchApp()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun sheetShowsForFrenchUserInCongoAndNotOtherwise() {
        // The sheet's title on screen shows that the French-and-Congo case leads to the sheet at
        // launch.
        rule.waitUntilShown("Préférences de notification")

        val prefs = TestEnv.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // Only the language changes here; the country is still the one set in init.
        Locale.setDefault(Locale.ENGLISH)
        assertFalse(shouldShowNotificationForCongo(prefs, TestEnv.context))
        Locale.setDefault(Locale.FRENCH)
        val telephony = TestEnv.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setNetworkCountryIso("fr")
        assertFalse(shouldShowNotificationForCongo(prefs, TestEnv.context))
    }
}
