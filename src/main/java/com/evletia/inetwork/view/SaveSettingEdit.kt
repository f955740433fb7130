/*
 * Writes one fixed key-value pair into a DataStore preferences edit when invoked.
 */
package com.evletia.inetwork.view

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

class SaveSettingEdit(private val key : Preferences.Key<Any>, private val value : Any) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Overwrites any value already stored under this key.
        preferences[key] = value
    }
}
