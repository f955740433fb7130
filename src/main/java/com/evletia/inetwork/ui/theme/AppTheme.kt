/*
 * Supplies the app's Material 3 theme by choosing one of two fixed colour schemes from the dark
 * flag. It also sets up the hosting activity's window for edge-to-edge drawing with status bar
 * icons that contrast with the theme. Finally it draws a primary-coloured strip the height of the
 * status bar before the caller's content.
 */
package com.evletia.inetwork.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * The tertiary "on" roles reuse the dark background colour, and inversePrimary takes the dark tab
 * indicator colour.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryBlueDark,
    onPrimary = Color.White,
    inversePrimary = TabIndicatorColorDark,
    secondary = SecondaryOrangeDark,
    onSecondary = Color.White,
    onTertiary = BackgroundDark,
    onTertiaryContainer = BackgroundDark,
    background = BackgroundDark,
    onBackground = TextDarkOnBackground,
    surface = BackgroundDark,
    onSurface = TextDarkOnBackground
)

/**
 * In the light scheme, onTertiary and onTertiaryContainer hold the two card background colours
 * rather than text colours.
 */
private val LightColorScheme = lightColorScheme(
    primary = PrimaryBlue,
    onPrimary = TextLightOnPrimary,
    inversePrimary = PrimaryBlue,
    secondary = SecondaryOrange,
    onSecondary = TextLightOnSecondary,
    onTertiary = AnimatedSectionCardNoExt,
    onTertiaryContainer = AnimatedSectionCardExt,
    background = BackgroundLight,
    onBackground = TextLightOnBackground,
    surface = BackgroundLight,
    onSurface = TextLightOnBackground
)

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    val view = LocalView.current

    // Keyed on darkTheme, so the window setup reruns only when the theme flips, not on every
    // recomposition.
    LaunchedEffect(darkTheme) {
        // Requires the view's context to be the Activity itself; a wrapped context would fail this
        // cast.
        val window = (view.context as Activity).window
        val controller = WindowCompat.getInsetsController(window, view)
        // Light themes get dark status bar icons, and dark themes get light ones.
        controller.isAppearanceLightStatusBars = !darkTheme
        // Lets content draw under the system bars, which is why the strip below pads itself by the
        // status bar inset.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    // The Box has no children, so its height comes only from the inset padding: a 24dp status bar
    // inset gives a 24dp primary strip.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
    ) {
        // Fills the status bar area with the primary colour
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorScheme.primary)
                .windowInsetsPadding(WindowInsets.statusBars)
        )
        // The strip and content share the caller's parent layout, which decides how they are
        // arranged.
        content()
    }
}
