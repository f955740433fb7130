// Stand-in for Play Services availability (not served here): services count as present when the
// package com.google.android.gms is installed on the device, as the real check reports.
package com.google.android.gms.common

import android.content.Context
import android.content.pm.PackageManager

object ConnectionResult {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
}

class GoogleApiAvailability private constructor() {
    fun isGooglePlayServicesAvailable(context: Context): Int = try {
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
        ConnectionResult.SUCCESS
    } catch (e: PackageManager.NameNotFoundException) {
        ConnectionResult.SERVICE_MISSING
    }

    fun isUserResolvableError(errorCode: Int): Boolean = errorCode == ConnectionResult.SERVICE_MISSING

    /**
     * Every code but SUCCESS reads SERVICE_MISSING; the real call names each code.
     */
    fun getErrorString(errorCode: Int): String =
        if (errorCode == ConnectionResult.SUCCESS) "SUCCESS" else "SERVICE_MISSING"

    companion object {
        private val instance = GoogleApiAvailability()
        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance
    }
}
