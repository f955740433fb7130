/*
 * Gathers a one-shot snapshot of hardware and software facts about the running Android device and
 * packs them into a DeviceInfo. getDeviceInfo is the single entry point and calls each probe in
 * turn. Each probe asks a system service, Build constants, StatFs on the data directory or sysfs
 * files, then turns the answer into a number or a display string. Nothing is cached between calls,
 * so every call re-reads the device. The camera and CPU frequency probes catch exceptions and fall
 * back to 0, null or "N/A", so a failure there does not stop the rest of the snapshot.
 */
package com.evletia.inetwork.model

import android.app.ActivityManager
import android.content.Context
import android.graphics.Point
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.location.LocationManager
import android.nfc.NfcAdapter
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Size
import android.view.Display
import android.view.WindowManager
import java.io.File
import java.util.Locale

/**
 * Modèle pour récupérer les informations matérielles et logicielles du dispositif.
 */
object DeviceInfoModel {

    fun getDeviceInfo(context: Context): DeviceInfo {
        // The memory snapshot is read once and shared by availableRam, ramUsagePercentage and
        // totalRam, so these three fields always agree with one another.
        val memoryInfo = getMemoryInfoObject(context)

        val batteryLevel = getBatteryStatus(context)
        val totalRam = memoryInfo.totalMem
        val frontCameraMegapixels = getFrontCameraMegapixels(context)
        val backCameraMegapixels = getBackCameraMegapixels(context)

        // The storage fields come from three separate StatFs reads, so usedStorage, totalStorage
        // and storageCapacity can differ slightly if disk use changes between those reads.
        return DeviceInfo(
            deviceName = Build.DEVICE,
            osVersion = Build.VERSION.RELEASE,
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            usedStorage = getStorageUsage(),
            totalStorage = getStorageTotal(),
            hardware = Build.HARDWARE,
            isEmulator = isRunningOnEmulator(),
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
            storageCapacity = getStorageCapacity(),
            availableRam = formatRamInfo(memoryInfo),
            batteryStatus = batteryLevel,
            userName = System.getProperty("user.name"),
            ramUsagePercentage = calculateRamUsagePercentage(memoryInfo),
            totalRam = totalRam,
            numberOfCameras = getNumberOfCameras(context),
            frontCameraMegapixels = frontCameraMegapixels,
            backCameraMegapixels = backCameraMegapixels,
            screenResolution = getScreenResolution(context),
            screenDensity = getScreenDensity(context),
            cpuModel = Build.HARDWARE,
            cpuCores = getCpuCores(),
            cpuFrequency = getCpuFrequency(),
            cpuArchitecture = getCpuArchitecture(),
            isNfcEnabled = isNfcEnabled(context),
            isGpsEnabled = isGpsEnabled(context)
        )
    }

    // --- Fonctions techniques et utilitaires ---

    private fun isRunningOnEmulator(): Boolean {
        // Returns true as soon as any one of these Build strings matches an emulator pattern, so a
        // real device carrying such values would also be reported as an emulator.
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk" == Build.PRODUCT)
    }

    private fun getStorageCapacity(): String {
        val path = Environment.getDataDirectory()
        // availableBlocks counts the blocks usable by apps, which can be fewer than all free
        // blocks on the data partition.
        val stat = StatFs(path.absolutePath)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        val availableBlocks = stat.availableBlocksLong

        // Example: a 4096-byte block size and 16,000,000 blocks give 65,536,000,000 bytes, which
        // is about 61.04 GB.
        val totalSpaceGB = bytesToGB(totalBlocks * blockSize)
        val freeSpaceGB = bytesToGB(availableBlocks * blockSize)

        // Locale.US forces a dot as the decimal separator whatever the device language is, while
        // the label text itself stays in French.
        return String.format(Locale.US, "%.2f Go Libre / Total %.2f Go ", freeSpaceGB, totalSpaceGB)
    }

    private fun bytesToGB(bytes: Long): Double {
        // Dividing by 1024³ gives binary gigabytes, so 1,073,741,824 bytes gives 1.0.
        return bytes / (1024.0 * 1024.0 * 1024.0)
    }
    private fun getStorageUsage(): String {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.absolutePath)
        val totalBytes = stat.blockSizeLong * stat.blockCountLong
        val freeBytes = stat.blockSizeLong * stat.availableBlocksLong

        // Used space is the total minus the space available to apps, so blocks reserved for the
        // system count as used.
        val usedSpaceGB = bytesToGB(totalBytes - freeBytes)

        return String.format(Locale.US, "%.2f", usedSpaceGB)
    }

    private fun getStorageTotal(): String {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.absolutePath)
        val totalSpaceGB = bytesToGB(stat.blockSizeLong * stat.blockCountLong)

        return String.format(Locale.US, "%.2f", totalSpaceGB)
    }

    private fun formatRamInfo(memoryInfo: ActivityManager.MemoryInfo): String {
        val totalRAMGB = bytesToGB(memoryInfo.totalMem)
        val freeRAMGB = bytesToGB(memoryInfo.availMem)

        // The free figure is availMem, the memory the system reports as available, which is not
        // the same as strictly unused memory.
        return String.format(Locale.US, "%.2f Go Libre / Total %.2f Go", freeRAMGB, totalRAMGB)
    }

    fun getMemoryInfoObject(context: Context): ActivityManager.MemoryInfo {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        // getMemoryInfo fills the passed object in place, and that same object is then returned to
        // the caller.
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    private fun getBatteryStatus(context: Context): String {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // The capacity property is the remaining charge as an integer percent, so 83 becomes
        // "83%".
        val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        return "$batteryLevel%"
    }

    private fun calculateRamUsagePercentage(memoryInfo: ActivityManager.MemoryInfo): String {
        val totalRAM = memoryInfo.totalMem.toDouble()
        val availableRAM = memoryInfo.availMem.toDouble()
        var percentage = 0.0
        // This check avoids dividing by zero: a zero total yields "0.00". Example: 8 GiB total
        // with 2 GiB available gives (8 − 2) / 8 × 100 = "75.00".
        if (totalRAM > 0) {
            percentage = (totalRAM - availableRAM) / totalRAM * 100
        }
        return String.format(Locale.US, "%.2f", percentage)
    }

    private fun getNumberOfCameras(context: Context): Int {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        return try {
            // Any failure while listing camera IDs reports 0 cameras instead of throwing.
            cameraManager.cameraIdList.size
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Récupère la résolution de la caméra frontale (LENS_FACING_FRONT).
     */
    fun getFrontCameraMegapixels(context: Context): Double? {
        return getCameraMegapixels(context, CameraCharacteristics.LENS_FACING_FRONT)
    }

    /**
     * Récupère la résolution de la caméra arrière (LENS_FACING_BACK).
     */
    fun getBackCameraMegapixels(context: Context): Double? {
        return getCameraMegapixels(context, CameraCharacteristics.LENS_FACING_BACK)
    }

    /**
     * Fonction utilitaire pour récupérer la résolution d'une caméra spécifique basée sur le LENS_FACING.
     * Elle utilise SENSOR_INFO_PIXEL_ARRAY_SIZE et retourne la résolution en MP (Mégapixels).
     */
    private fun getCameraMegapixels(context: Context, lensFacing: Int): Double? {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // Cameras are scanned in cameraIdList order, and the first one facing the requested
            // way wins; any later camera with the same facing is ignored.
            for (cameraId in cameraManager.cameraIdList) {
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)

                if (facing == lensFacing) {
                    // Returns null if the matching camera exposes no pixel array size. Null is
                    // also returned when no camera matches or when any camera call throws.
                    val size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)
                    // Appelle la fonction existante pour convertir le Size en MP
                    return size?.let { calculateTotalPhotositeCountFromSensorSize(it) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Calcule le nombre total de photosites (en mégapixels) à partir de la taille du capteur.
     */
    private fun calculateTotalPhotositeCountFromSensorSize(sensorSize: Size): Double {
        // The width is widened to Long so the product is computed in 64 bits. Example: 4032 × 3024
        // = 12,192,768; divided by 1e6 and multiplied by 10 this is 121.93, rint gives 122, and
        // dividing by 10 gives 12.2 MP.
        val totalPhotosites = sensorSize.width.toLong() * sensorSize.height
        return Math.rint(totalPhotosites.toDouble() / 1_000_000 * 10.0) / 10.0
    }

    private fun calculateMegapixels(size: Size): Double {
        val totalPixels = size.width * size.height
        val megapixels = totalPixels.toDouble() / 1_000_000
        return Math.rint(megapixels * 10) / 10.0
    }


    private fun getScreenResolution(context: Context): String {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = windowManager.defaultDisplay
        val size = Point()
        // getRealSize gives the full display size in pixels, including areas covered by system
        // bars, for example "1080x2400".
        display.getRealSize(size)
        return "${size.x}x${size.y}"
    }

    private fun getScreenDensity(context: Context): String {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        // Example: a densityDpi of 440 becomes "440 dpi".
        return "${metrics.densityDpi} dpi"
    }

    private fun getCpuCores(): Int {
        return Runtime.getRuntime().availableProcessors()
    }

    private fun getCpuFrequency(): String {
        var frequency = "N/A"
        try {
            val cores = Runtime.getRuntime().availableProcessors()
            var maxFreq = 0L
            // Reads each core's maximum frequency and keeps the highest, since cores on one chip
            // can have different ceilings. The try wraps the whole loop, so one unreadable file
            // makes the result "N/A" even if other cores were already read.
            for (i in 0 until cores) {
                val file = File("/sys/devices/system/cpu/cpu$i/cpufreq/cpuinfo_max_freq")
                val freqStr = file.readText().trim()
                val freq = freqStr.toLongOrNull() ?: 0L
                if (freq > maxFreq) {
                    maxFreq = freq
                }
            }
            // Values are read in kHz, and integer division drops the remainder, so 2,841,600
            // becomes 2841 MHz. A zero or unparsable maximum leaves "N/A".
            if (maxFreq > 0) {
                // Valeur lue en kHz
                frequency = " ${maxFreq / 1000}MHz"
            }
        } catch (e: Exception) {
            // N/A
        }
        return frequency
    }

    private fun getCpuArchitecture(): String {
        // ABIs are listed in the device's preference order, for example "arm64-v8a, armeabi-v7a,
        // armeabi".
        return Build.SUPPORTED_ABIS.joinToString(", ")
    }

    private fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Reports only whether the GPS provider is switched on, not whether a position fix is
        // available.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun isNfcEnabled(context: Context): Boolean {
        val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
        // getDefaultAdapter returns null on devices without NFC hardware, and that case reports
        // false.
        return nfcAdapter != null && nfcAdapter.isEnabled
    }
}
