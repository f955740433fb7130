/*
 * Builds a LanScanViewModel for ViewModelProvider and passes it the Context held by this factory.
 */
package com.evletia.inetwork.controller

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LanScanViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches LanScanViewModel or a supertype of it, and every other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(LanScanViewModel::class.java)) {
            return LanScanViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
