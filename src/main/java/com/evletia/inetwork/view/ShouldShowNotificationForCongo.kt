/*
 * Decides whether a notification prompt should be shown. It returns true only when the user has
 * not chosen "dont_show_again", the network country is "CG" with a French default locale, and none
 * of the three notification topics is enabled in the preferences.
 */
package com.evletia.inetwork.view

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import java.util.Locale

fun shouldShowNotificationForCongo(
    sharedPreferences: SharedPreferences,
    context: Context
): Boolean {
    val dontShowAgain = sharedPreferences.getBoolean("dont_show_again", false)
    val congoUser = isUserInCongo(context)
    val notificationsAppUpdates =
        sharedPreferences.getBoolean("notifications_app_updates", false)
    val notificationsTechNews = sharedPreferences.getBoolean("notifications_tech_news", false)
    val notificationsJobOffers = sharedPreferences.getBoolean("notifications_job_offers", false)

    // Unset keys read as false, so a French-locale user on a CG network with no stored preferences
    // gets true. Any enabled topic makes the result false.
    return !dontShowAgain &&
            congoUser &&
            !notificationsAppUpdates &&
            !notificationsTechNews &&
            !notificationsJobOffers
}

fun isUserInCongo(context: Context): Boolean {
    val userCountry =
        getCountryFromTelephony(context)// Code ISO de votre pays, ici "CG" pour le Congo
    val userLanguage = Locale.getDefault().language // Obtenir la langue de l'utilisateur

    return userCountry == "CG" && userLanguage == "fr" // Correspondance exacte du pays et de la langue
}

fun getCountryFromTelephony(context: Context): String {
    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Uppercased so that a lowercase code such as "cg" matches the comparison in isUserInCongo.
    return tm.networkCountryIso.uppercase()
}
