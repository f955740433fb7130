/*
 * Gates a caller's continuation on the User Messaging Platform consent flow: requestConsentForm
 * refreshes consent info, loads and shows the form when one is available, and then invokes the
 * supplied callback. The update, load and show steps chain through asynchronous callbacks, and
 * each failure branch logs and calls onConsentGiven at once so the caller is not left waiting.
 * Only a form closed with canRequestAds true writes a flag to the "consent" shared preferences,
 * which checkConsentGiven later reads.
 */
package com.evletia.inetwork.view

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class ConsentFormManager(
    private val activity: ComponentActivity, // Activité requise pour le formulaire
) {

    private lateinit var consentInformation: ConsentInformation
    /**
     * Set only by the load success callback; showConsentForm does nothing while it is null.
     */
    private var consentForm: ConsentForm? = null

    init {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
    }

    // Demande d'afficher le formulaire de consentement
    fun requestConsentForm(onConsentGiven: () -> Unit) {
        // The request marks the user as not under the age of consent.
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()

        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                if (consentInformation.isConsentFormAvailable) {
                    loadConsentForm(onConsentGiven)
                } else {
                    Log.i("ConsentForm", "Formulaire de consentement non disponible.")
                    onConsentGiven()
                }
            },
            { consentError ->
                Log.e("ConsentInfoError", "Erreur lors de la mise à jour des informations de consentement : ${consentError.message}")
                onConsentGiven()
            }
        )
    }

    private fun loadConsentForm(onConsentGiven: () -> Unit) {
        UserMessagingPlatform.loadConsentForm(
            activity,
            { form ->
                consentForm = form
                showConsentForm(onConsentGiven)
            },
            { formError ->
                Log.w("ConsentFormError", "Erreur lors du chargement du formulaire : ${formError.message}")
                onConsentGiven()
            }
        )
    }

    private fun showConsentForm(onConsentGiven: () -> Unit) {
        consentForm?.show(activity) { formError ->
            if (formError != null) {
                Log.e("ConsentFormError", "Erreur lors de l'affichage du formulaire : ${formError.message}")
            }
            // If ads still cannot be requested after the form closes, the flag is not saved and
            // onConsentGiven is not called.
            if (consentInformation.canRequestAds()) {
                // Consentement obtenu, stocker la décision et continuer
                saveConsentGiven()
                onConsentGiven()
            }
        }
    }

    fun checkConsentGiven(): Boolean {
        val sharedPreferences = activity.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        // Defaults to false, so it stays false until a form has been closed with ads allowed; the
        // paths that skip the form never set it.
        return sharedPreferences.getBoolean(CONSENT_STATUS_KEY, false)
    }

    private fun saveConsentGiven() {
        val sharedPreferences = activity.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        with(sharedPreferences.edit()) {
            putBoolean(CONSENT_STATUS_KEY, true)
            apply()
        }
    }

    companion object {
        private const val SHARED_PREFS_NAME = "consent"
        private const val CONSENT_STATUS_KEY = "isConsentGiven"
    }
}
