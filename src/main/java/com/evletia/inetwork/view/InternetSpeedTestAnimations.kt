/*
 * Suspending helpers that drive Compose Animatable values in endless linear loops for the speed
 * test screen; each call suspends until its coroutine is cancelled, since an infiniteRepeatable
 * animation never finishes.
 */
package com.evletia.inetwork.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween

// Fonction pour l'animation de progression
internal suspend fun animateProgress(animatedProgress: Animatable<Float, AnimationVector1D>) {
    // Restarts from the value held at call time, so from 0f the bar runs 0 to 1 every 1000 ms.
    animatedProgress.animateTo(
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                easing = LinearEasing  // Linéarité de l'animation
            ), repeatMode = RepeatMode.Restart
        )
    )
}

// Fonction pour l'animation de rotation (pour l'icône centrale par exemple)
internal suspend fun animateRotation(animatedRotation: Animatable<Float, AnimationVector1D>) {
    // From 0f this gives one full turn every 2000 ms, 180 degrees per second, jumping back to the
    // start value on each repeat.
    animatedRotation.animateTo(
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 2000,
                easing = LinearEasing
            ), repeatMode = RepeatMode.Restart
        )
    )
}

// Fonction pour l'animation du cercle (pour le graphique de progression)
internal suspend fun animateCircle(animatedCircle: Animatable<Float, AnimationVector1D>) {
    // Reverse mode plays forward then backward, so from 0f a full 0 to 1 to 0 cycle takes 3000 ms.
    animatedCircle.animateTo(
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1500, easing = LinearEasing
            ), repeatMode = RepeatMode.Reverse
        )
    )
}
