// Stand-in for Google Mobile Ads rewarded ads: loads fail with no fill unless a test asked for
// fill; a delivered ad "shows" by granting its reward, then reporting dismissal.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()

class RewardItem(val amount: Int, val type: String)

class RewardedAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, onUserEarnedReward: (RewardItem) -> Unit) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        // Fixed reward; the real amount and type come from the ad unit's settings.
        onUserEarnedReward(RewardItem(1, "reward"))
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            if (MobileAds.fill) callback.onAdLoaded(RewardedAd(adUnitId))
            else callback.onAdFailedToLoad(MobileAds.noFill())
        }
    }
}
