/*
 * Builds an InternetSpeedTestViewModel for ViewModelProvider and hands it the PreferencesManager
 * given to this factory.
 */
package com.evletia.inetwork.controller

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InternetSpeedTestViewModelFactory(private val preferencesManager: PreferencesManager) : 
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(InternetSpeedTestViewModel::class.java)) {
            return InternetSpeedTestViewModel(preferencesManager) as T
        }
        // Any other requested class fails here, and unlike the dashboard factory the message does
        // not name it.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
