/*
 * Jumps the scroll state to its maximum offset, without animation.
 */
package com.evletia.inetwork.view

import androidx.compose.foundation.ScrollState

internal suspend fun terminalScrollToEnd(scrollState: ScrollState) {
    scrollState.scrollTo(scrollState.maxValue)
}
