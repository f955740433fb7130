/*
 * Holds one immutable snapshot of dashboard state; by default it is loading, with no network info
 * and no error.
 */
package com.evletia.inetwork.controller

import com.evletia.inetwork.model.NetworkInfo

data class DashboardUiState(
    val networkState: NetworkState = NetworkState(),
    val memoryState: MemoryState = MemoryState(),
    val networkInfo: NetworkInfo? = null,
    val isLoading: Boolean = true,
    val error: String? = null
)
