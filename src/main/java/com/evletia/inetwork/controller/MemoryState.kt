/*
 * Holds the dashboard's memory figures as floats, and every value defaults to zero.
 */
package com.evletia.inetwork.controller

data class MemoryState(
    val memoryUsage: Float = 0f,
    val memoryTotal: Float = 0f,
    val ramUsage: Float = 0f,
    val usageCircle: Float = 0f,
    val availableCircle: Float = 0f
)
