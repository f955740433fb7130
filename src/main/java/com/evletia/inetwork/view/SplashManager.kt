package com.evletia.inetwork.view

import android.animation.ObjectAnimator
import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider

class SplashManager(private val activity: ComponentActivity) {
    private lateinit var splashScreen: SplashScreen
    var splashScreenStartTime: Long = 0

    fun setupSplashScreen(openCount: Int, onSplashScreenExit: () -> Unit) {
        splashScreen = activity.installSplashScreen()
        splashScreenStartTime = System.currentTimeMillis()

        // Set the condition for keeping the splash screen on the screen
        splashScreen.setKeepOnScreenCondition {
            val maxDuration = 3500L // 3.5 seconds in milliseconds
            if (openCount % 6 == 0) {
                System.currentTimeMillis() - splashScreenStartTime < maxDuration+500
            } else {
                System.currentTimeMillis() - splashScreenStartTime < maxDuration
            }
        }

        splashScreen.setOnExitAnimationListener { splashScreenViewProvider ->
            animateSplashScreenExit(splashScreenViewProvider, onSplashScreenExit)
        }
    }

    private fun animateSplashScreenExit(
        splashScreenViewProvider: SplashScreenViewProvider,
        onSplashScreenExit: () -> Unit
    ) {
        // Animation for fading out the icon
        val iconFadeOut = ObjectAnimator.ofFloat(
            splashScreenViewProvider.iconView,
            View.ALPHA,
            1f, 0f
        ).apply {
            duration = 1500L // 1.5 seconds
        }

        // Run the animation and then remove the splash screen
        iconFadeOut.start()

        // The removal waits for the fade's 1500 ms duration, so the icon finishes fading before
        // the view is removed and onSplashScreenExit runs.
        splashScreenViewProvider.view.postDelayed({
            // After the animation, remove the splash screen view
            splashScreenViewProvider.remove()
            onSplashScreenExit()
        }, iconFadeOut.duration)
    }
}
