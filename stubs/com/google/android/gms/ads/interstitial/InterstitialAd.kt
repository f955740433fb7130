// Stand-in for Google Mobile Ads interstitials: loads fail with no fill unless a test asked for
// fill; a delivered ad "shows" by reporting shown and dismissed to its callback.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()

class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            // Calls back inside load(); the real SDK answers later, after fetching.
            if (MobileAds.fill) callback.onAdLoaded(InterstitialAd(adUnitId))
            else callback.onAdFailedToLoad(MobileAds.noFill())
        }
    }
}
