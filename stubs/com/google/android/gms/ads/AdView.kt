// Stand-in for the banner view of Google Mobile Ads: it stays empty until an ad is delivered,
// then shows a plain placeholder (a grey band with the word "Annonce").
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdSize(val width: Int, val height: Int) {
    companion object {
        const val FULL_WIDTH = -1

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize =
            AdSize(width, 50)
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * Unlike the real AdView, this loads without a set size or unit id.
     */
    fun loadAd(request: AdRequest) {
        if (!MobileAds.fill) {
            adListener?.onAdFailedToLoad(MobileAds.noFill())
            return
        }
        removeAllViews()
        addView(TextView(context).apply {
            text = "Annonce"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            minHeight = ((adSize?.height ?: 50) * resources.displayMetrics.density).toInt()
        })
        adListener?.onAdLoaded()
    }
}
