// Stand-in for the User Messaging Platform consent SDK (no consent server here): the consent
// information update succeeds with consent not required, no form is available, and reset()
// returns the status to unknown.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = consentInformation

    @JvmStatic
    fun loadConsentForm(activity: Activity, onLoaded: (ConsentForm) -> Unit, onFailure: (FormError) -> Unit) {
        // Always fails, even where the real SDK would load a configured form.
        onFailure(FormError(FormError.NO_FORM, "No consent form is available."))
    }
}

class ConsentInformation internal constructor() {
    var consentStatus = ConsentStatus.UNKNOWN
        private set
    val isConsentFormAvailable: Boolean get() = false

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: () -> Unit,
        onFailure: (FormError) -> Unit
    ) {
        // Always reports consent not required and succeeds at once, ignoring the request
        // parameters, unlike the real SDK, which asks its server and may require consent.
        consentStatus = ConsentStatus.NOT_REQUIRED
        onSuccess()
    }

    fun canRequestAds(): Boolean = consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED

    fun reset() {
        consentStatus = ConsentStatus.UNKNOWN
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val OBTAINED = 3
    }
}

class ConsentRequestParameters private constructor(val tagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = apply { this.underAge = underAge }
        fun build() = ConsentRequestParameters(underAge)
    }
}

interface ConsentForm {
    fun show(activity: Activity, onDismissed: (FormError?) -> Unit)
}

class FormError(val errorCode: Int, val message: String) {
    companion object {
        const val NO_FORM = 2
    }
}
