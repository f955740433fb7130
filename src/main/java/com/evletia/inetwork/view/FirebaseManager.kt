/*
 * Wraps Firebase Analytics to record a "page_ouvert" event carrying the opened page's name under
 * the "page_nom" parameter.
 */
package com.evletia.inetwork.view

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseManager(context: Context) {

    /**
     * Public, so callers may also log other events through it directly.
     */
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun logPageOpenEvent(pageName: String) {
        val bundle = Bundle().apply {
            putString("page_nom", pageName)  // Utiliser le nom de la page dynamiquement
        }
        firebaseAnalytics.logEvent("page_ouvert", bundle)
    }
}
