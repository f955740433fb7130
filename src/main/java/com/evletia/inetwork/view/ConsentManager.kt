/*
 * Reads a saved consent flag from private preferences, and returns false when none has been saved.
 */
package com.evletia.inetwork.view

import android.content.Context

class ConsentManager(private val context: Context) {

    fun checkConsentGiven(): Boolean {

        val sharedPref = context.getSharedPreferences("consent", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("isConsentGiven", false)
    }
}
