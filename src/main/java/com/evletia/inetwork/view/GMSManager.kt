/*
 * Checks whether Google Play services is usable on this device, reporting a failure to Crashlytics
 * and, when the user can fix it, in a toast.
 */
package com.evletia.inetwork.view

import android.content.Context
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics

class GMSManager(private val context: Context) {


    // Vérification de Google Play Services
    suspend fun isGMSAvailable(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Any code other than ConnectionResult.SUCCESS counts as unavailable.
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
        if (resultCode != ConnectionResult.SUCCESS) {
            // Only user-resolvable codes get the toast; every non-success code is logged to
            // Crashlytics and yields false.
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                val errorMessage = googleApiAvailability.getErrorString(resultCode)
                Toast.makeText(context, "Erreur Google Play Services: $errorMessage", Toast.LENGTH_LONG).show()
            }
            FirebaseCrashlytics.getInstance().log(
                "Google Play Services non disponible : ${googleApiAvailability.getErrorString(resultCode)}"
            )
            return false
        }
        return true
    }
}
