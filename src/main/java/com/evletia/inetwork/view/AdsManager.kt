/*
 * Handles one interstitial ad for one activity through the Google Mobile Ads SDK.
 * initialiseMobileAdsSdk starts the SDK at most once. When the SDK reports back, a coroutine in
 * the lifecycle scope runs initializeAds to check adapter states and then raises isAdLoaded.
 * loadInterstitialAd fetches an ad only after setup has been requested and only while no ad is
 * held. showInterstitialAd displays the held ad, and the getter and setter let callers read it or
 * replace it.
 */
package com.evletia.inetwork.view

import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

class AdsManager(
    private val activity: ComponentActivity,
    private val lifecycleScope: LifecycleCoroutineScope
) {
    private var interstitialAd: InterstitialAd? = null
    /**
     * getAndSet does the check and the mark in one atomic step: the first call sees false and goes
     * on, and every later call sees true and returns at once.
     */
    private val isMobileAdsInitialized = AtomicBoolean(false)

    /**
     * The value is backed by mutableStateOf, so composables that read it recompose whenever setup,
     * a load or a failed load changes it.
     */
    var isAdLoaded by mutableStateOf(false)


    fun initialiseMobileAdsSdk() {
        if (isMobileAdsInitialized.getAndSet(true)) {
            return
        }
        MobileAds.initialize(activity) {
            Log.i("MobileAds", "SDK Mobile Ads initialisé avec succès")
            // initializeAds only registers another status callback, so isAdLoaded turns true right
            // after that registration and does not wait for adapter results or for an ad.
            lifecycleScope.launch {
                initializeAds()
                isAdLoaded = true
            }
        }
    }


    fun loadInterstitialAd() {
        // The flag is set as soon as setup is requested, not when the SDK finishes. Nothing is
        // loaded while an interstitial is held; isAdLoaded also turns true when setup ends.
        if (isMobileAdsInitialized.get() && interstitialAd == null) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                activity,
                "ca-app-pub-3940256099942544/1033173712",
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        // Once the ad is stored here, no further load runs until
                        // setInterstitialAd(null) clears the field.
                        interstitialAd = ad
                        Log.d("AdMob", "Interstitiel a été chargée")
                        isAdLoaded = true

                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        Log.d("AdMob", "Echec de lancement de l'interstitiel: ${error.message}")
                        FirebaseCrashlytics.getInstance()
                            .log("Echec de lancement de l'interstitiel: ${error.message}")
                        // No interstitial is held, so a later call to loadInterstitialAd tries again.
                        isAdLoaded = false

                    }
                })

        }

    }

    /**
     * Returns the ad it showed, or null when no ad is held; the field stays set, so
     * loadInterstitialAd fetches nothing new until the field is cleared.
     */
    fun showInterstitialAd(): InterstitialAd? {
        if (interstitialAd != null) {
            // ?. is needed because Kotlin cannot smart-cast a mutable property after a null check.
            interstitialAd?.show(activity)
           return interstitialAd

        } else {
            Log.d("AdMob", "Interstitial n'est pas prêt ")
           return null
        }

    }

    /**
     * Calls MobileAds.initialize again to read each adapter's state: NOT_READY shows a toast
     * naming the adapter class, READY only logs, and any other state shows a generic toast. The
     * toasts go through runOnUiThread so they appear on the main thread.
     */
    private fun initializeAds() {
        MobileAds.initialize(activity) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            statusMap.forEach { (adapterClass, adapterStatus) ->
                when (adapterStatus.initializationState) {
                    AdapterStatus.State.NOT_READY -> {
                        activity.runOnUiThread {
                            Toast.makeText(activity, "AdMob non prêt : $adapterClass", Toast.LENGTH_SHORT).show()
                        }
                    }
                    AdapterStatus.State.READY -> {
                        Log.d("AdMob", "Initialisé avec succès")
                    }
                    else -> {
                        activity.runOnUiThread {
                            Toast.makeText(activity, "AdMob état inconnu.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }



    fun getInterstitialAd(): InterstitialAd? {
        return interstitialAd

    }
    fun setInterstitialAd(interstitial: InterstitialAd?) {
        interstitialAd=interstitial

    }
}
