// Stand-in for Google Mobile Ads (an ad service is not rebuilt here). Initialisation completes at
// once with no adapters; every ad load fails with a no-fill error unless a test has called
// setTestFill(true), after which loads deliver a placeholder ad.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus

object MobileAds {
    @Volatile
    internal var fill = false

    /** For tests only: makes later ad loads deliver (true) or fail with no fill (false). */
    @JvmStatic
    fun setTestFill(deliver: Boolean) {
        fill = deliver
    }

    @JvmStatic
    fun initialize(context: Context, listener: (InitializationStatus) -> Unit) {
        listener(InitializationStatus(emptyMap()))
    }

    internal fun noFill() = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
