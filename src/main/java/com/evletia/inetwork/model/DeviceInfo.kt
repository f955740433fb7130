/*
 * Holds one device's system, storage, memory, battery, camera, screen and CPU details as read-only
 * values.
 */
package com.evletia.inetwork.model

/**
 * Most readings are already formatted strings, but totalRam, cpuCores and numberOfCameras stay
 * numeric; userName and both camera megapixel values may be null, so callers must handle them
 * being absent.
 */
data class DeviceInfo(
    val deviceName: String,
    val osVersion: String,
    val model: String,
    val manufacturer: String,
    val usedStorage: String,
    val totalStorage: String,
    val hardware: String,

    val isEmulator: Boolean,
    val androidId: String,

    val storageCapacity: String,
    val availableRam:String,
    val batteryStatus: String,
    val userName: String?,
    val ramUsagePercentage: String,
    val totalRam: Long,
    val numberOfCameras: Int,
    val frontCameraMegapixels: Double?,
    val backCameraMegapixels: Double?,
    val screenResolution: String,
    val screenDensity: String,

    val cpuModel: String,
    val cpuCores: Int,
    val cpuFrequency: String,
    val cpuArchitecture: String,
    val isNfcEnabled: Boolean,
    val isGpsEnabled: Boolean,

    )
