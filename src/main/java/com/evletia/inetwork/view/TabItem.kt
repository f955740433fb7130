/*
 * Pairs a tab's Int title and icon painter with the composable it displays.
 */
package com.evletia.inetwork.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

data class TabItem(
    val title: Int,
    val painter: Painter,
    val screen: @Composable () -> Unit
)
