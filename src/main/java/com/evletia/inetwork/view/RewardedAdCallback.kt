/*
 * Ad callback for a rewarded ad that turns its dismissal or show failure into the caller's
 * onAdWatched or onAdFailed, then clears the shared Compose state holding the ad, its loaded flag
 * and its watched flag.
 */
package com.evletia.inetwork.view

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.evletia.inetwork.controller.InternetSpeedTestViewModel

class RewardedAdCallback(
    private val onAdWatched: () -> Unit,
    private val viewModel: InternetSpeedTestViewModel,
    private val onAdFailed: () -> Unit,
    private val adWatched: MutableState<Boolean>,
    private val rewardedAd: MutableState<RewardedAd?>,
    private val adLoaded: MutableState<Boolean>,
    private val context: Context
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        // adWatched must be set to true elsewhere before the ad is dismissed; otherwise
        // closing counts as a failure.
        if (adWatched.value) {
            onAdWatched()
            // The view model's open count is reset only when the ad was watched.
            viewModel.resetOpenCount()
        } else {
            onAdFailed()
        }
        // Reset states
        rewardedAd.value = null
        adLoaded.value = false
        adWatched.value = false
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Every show error gets the same toast; adError's details are not used.
        Toast.makeText(context, "Erreur lors de l'affichage de la publicité", Toast.LENGTH_SHORT).show()
        onAdFailed()
        // Reset states
        rewardedAd.value = null
        adLoaded.value = false
        adWatched.value = false
    }
}
