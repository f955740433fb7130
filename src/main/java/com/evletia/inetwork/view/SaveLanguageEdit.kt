/*
 * Writes a language choice into a DataStore preferences edit under the injected key.
 */
package com.evletia.inetwork.view

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

class SaveLanguageEdit(private val languageKey : Preferences.Key<String>,private val language: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Empty input falls back, e.g. "" stores "Par Defaut" while "en" stores "en".
        preferences[languageKey] = language.ifEmpty { "Par Defaut" }
    }
}
