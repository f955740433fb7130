/*
 * Fixed ARGB colour constants, all with a full-alpha 0xFF top byte, which AppTheme feeds into its
 * light and dark colour schemes.
 */
package com.evletia.inetwork.ui.theme

import androidx.compose.ui.graphics.Color

val PrimaryBlue = Color(0xFF0288D1)
val PrimaryBlueDark = Color(0xFF000033)
val SecondaryOrange = Color(0xFFFFA726)
val SecondaryOrangeDark = Color(0xFF010101)
val BackgroundDark = Color(0xFF121212)
val BackgroundLight = Color(0xFFF0F4F7)
val AnimatedSectionCardExt = Color(0xFFF8F8F8)
/**
 * Holds the same value as BackgroundLight, so the light scheme's onTertiary matches its
 * background.
 */
val AnimatedSectionCardNoExt = Color(0xFFF0F4F7)
val TabIndicatorColorLight = Color(0xFF6200EE)
val TabIndicatorColorDark = Color(0xFFF0F4F7)
val TextDarkOnPrimary = Color(0xFFFFFFFF)
val TextLightOnPrimary = Color(0xFF000000)
val TextDarkOnSecondary = Color(0xFF000000)
val TextLightOnSecondary = Color(0xFFFFFFFF)
val TextDarkOnBackground = Color(0xFFFFFFFF)
val TextLightOnBackground = Color(0xFF000000)
