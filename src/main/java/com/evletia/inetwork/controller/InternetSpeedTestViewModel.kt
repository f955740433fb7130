/*
 * Runs a three-stage network speed test (ping, download, upload) and gates it behind a rewarded-ad
 * block driven by a persisted open counter. startSpeedTest launches one coroutine on the Main
 * dispatcher that calls the three measure functions in order; each switches to Dispatchers.IO and
 * returns -1 as a failure sentinel, and the results and a verdict are then published through
 * LiveData. Every finished attempt calls incrementOpenCount, which may call checkIfShouldShowAd
 * and set the blocked flags that make the next startSpeedTest refuse to run. onAdWatched and
 * onAdFailed lift the block, while preferencesManager holds the counters and the persisted block
 * across instances.
 */
package com.evletia.inetwork.controller

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Public state is exposed as read-only LiveData backed by private MutableLiveData; the public
 * methods use setValue, so they must be called on the main thread.
 */
class InternetSpeedTestViewModel(private val preferencesManager: PreferencesManager) : ViewModel() {

    /**
     * Seeded from the stored count so observers see the persisted value before any test runs.
     */
    private val _openCount = MutableLiveData(preferencesManager.getOpenCount())
    val openCount: LiveData<Int> get() = _openCount

    private val _showDialog = MutableLiveData(false)
    val showDialog: LiveData<Boolean> get() = _showDialog

    private val _testInProgress = MutableLiveData(false)
    val testInProgress: LiveData<Boolean> get() = _testInProgress

    /**
     * Null means not measured yet; startSpeedTest resets these to null before each run, and a
     * finished run may store -1.0 (or -1 for ping) to mark a failed stage.
     */
    private val _downloadSpeed = MutableLiveData<Double?>(null)
    val downloadSpeed: LiveData<Double?> get() = _downloadSpeed

    private val _uploadSpeed = MutableLiveData<Double?>(null)
    val uploadSpeed: LiveData<Double?> get() = _uploadSpeed

    private val _ping = MutableLiveData<Int?>(null)
    val ping: LiveData<Int?> get() = _ping

    private val _testCompleted = MutableLiveData(false)
    val testCompleted: LiveData<Boolean> get() = _testCompleted

    private val _testFailed = MutableLiveData(false)
    val testFailed: LiveData<Boolean> get() = _testFailed

    /**
     * The measure functions post to these from the IO dispatcher with postValue, while the
     * coroutine on Main sets them directly.
     */
    private val _errorMessage = MutableLiveData<String?>(null)
    val errorMessage: LiveData<String?> get() = _errorMessage

    private val _exception = MutableLiveData<Throwable?>(null)
    val exception: LiveData<Throwable?> get() = _exception

    /**
     * Both are milliseconds: timeout feeds connectTimeout and readTimeout, and maxTestDuration is
     * multiplied by 1_000_000 to get a nanosecond deadline, e.g. 10000 ms becomes 10_000_000_000
     * ns, a 10 s cap.
     */
    private val timeout = DEFAULT_TIMEOUT
    private val maxTestDuration = DEFAULT_MAX_TEST_DURATION
    /**
     * Guards against overlapping runs; it is read and written only in startSpeedTest and in its
     * coroutine on the Main dispatcher, so no lock is used.
     */
    private var isTestRunning = false

    /**
     * onCleared cancels this job, which cancels any test coroutine launched through
     * coroutineScope.
     */
    private val job = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + job)

    private val _canContinueTest = MutableLiveData(true)
    val canContinueTest: LiveData<Boolean> get() = _canContinueTest

    private val _showErrorMessage = MutableLiveData(false)
    val showErrorMessage: LiveData<Boolean> get() = _showErrorMessage

    private val _isBlocked = MutableLiveData(false)
    val isBlocked: LiveData<Boolean> get() = _isBlocked

    private val _isFirstLaunch = MutableLiveData(true)
    val isFirstLaunch: LiveData<Boolean> get() = _isFirstLaunch

    init {
        // Runs on every construction, before the persisted block is read back.
        preferencesManager.resetDailyVideoCount()
        // All four flags come from the one persisted value, so a block set in an earlier session
        // is restored with the dialog already requested.
        _canContinueTest.value = !preferencesManager.getIsBlocked()
        _showErrorMessage.value = preferencesManager.getIsBlocked()
        _showDialog.value = preferencesManager.getIsBlocked()
        _isBlocked.value = preferencesManager.getIsBlocked()
    }

    /**
     * Lifts only the in-memory block and leaves the persisted flag and the counters as they are,
     * so a new instance reads the block back in init until checkIfShouldShowAd next stores false.
     */
    fun onAdFailed() {
        _showDialog.value = false
        _canContinueTest.value = true
        _isBlocked.value = false
        _showErrorMessage.value = false
        _errorMessage.value =
            "La publicité n'a pas pu être chargée."
    }

    fun resetOpenCount() {
        preferencesManager.resetOpenCount()
        // Re-reads the count after the reset rather than assuming its value, then re-evaluates the
        // block against it.
        _openCount.value = preferencesManager.getOpenCount()
        checkIfShouldShowAd()
    }

    private fun checkIfShouldShowAd() {
        val count = preferencesManager.getOpenCount()
        // Blocks on every AD_FREQUENCY-th opening: with AD_FREQUENCY 3, counts 3, 6 and 9 block
        // when canShowVideo() is true, while 1, 2 and 4 do not; the zero check keeps a count of
        // zero from blocking.
        val shouldShow =
            count != 0 && count % AD_FREQUENCY == 0 && preferencesManager.canShowVideo()
        _canContinueTest.value = !shouldShow
        _showErrorMessage.value = shouldShow
        _showDialog.value = shouldShow
        _isBlocked.value = shouldShow
        // Persisting the block keeps it in force across restarts; init reads it back into the
        // same state.
        preferencesManager.setIsBlocked(shouldShow)
    }


    fun onAdWatched() {
        // The daily count is incremented first so that the canShowVideo() call inside
        // checkIfShouldShowAd, reached through resetOpenCount, sees the new value.
        preferencesManager.incrementDailyVideoCount()
        resetOpenCount()
        // Whatever checkIfShouldShowAd decided, these lines leave the in-memory state unblocked;
        // the persisted flag keeps the value that check wrote.
        _showDialog.value = false
        _canContinueTest.value = true
        _isBlocked.value = false
        _showErrorMessage.value = false
    }


    fun startSpeedTest() {
        // A blocked call surfaces as a failed test with the ad dialog requested, and nothing is
        // reset or launched.
        if (_isBlocked.value == true) {
            _errorMessage.value =
                "Vous devez regarder une publicité pour continuer."
            _testFailed.value = true
            _showDialog.value = true
            return
        }

        // Sets only the message; the running test's flags and results are left untouched.
        if (isTestRunning) {
            _errorMessage.value = "Un test est déjà en cours. Veuillez patienter."
            return
        }

        // Clears every result and flag before launching so observers never mix values from two
        // runs.
        isTestRunning = true
        _testInProgress.value = true
        _testCompleted.value = false
        _testFailed.value = false
        _errorMessage.value = null
        _downloadSpeed.value = null
        _uploadSpeed.value = null
        _ping.value = null
        _exception.value = null

        // Runs on Main; each measure function switches to Dispatchers.IO itself, and the three run
        // one after another, so the total time is roughly the sum of the stages.
        coroutineScope.launch {
            try {
                val pingResult = measurePing()
                val downloadResult = measureDownloadSpeed()
                val uploadResult = measureUploadSpeed() // Utilisation de la vraie fonction d'upload
                Log.d("SpeedTest", "pingResult: $pingResult")
                Log.d("SpeedTest", "downloadResult: $downloadResult")
                Log.d("SpeedTest", "uploadResult: $uploadResult")


                _ping.value = pingResult
                _downloadSpeed.value = downloadResult
                _uploadSpeed.value = uploadResult

                // Verdict rules: all three at -1 is a total failure with its own message; a failed
                // download alone fails the test but keeps whatever message the download posted;
                // otherwise the test counts as completed even if ping or upload returned -1.
                if (pingResult == -1 && downloadResult == -1.0 && uploadResult == -1.0) {
                    _testCompleted.value = false
                    _testFailed.value = true
                    _errorMessage.value =
                        "Tous les tests ont échoué. Veuillez vérifier votre connexion ou réessayer plus tard."
                } else if (downloadResult == -1.0) {
                    _testCompleted.value = false
                    _testFailed.value = true
                } else {
                    _testCompleted.value = true
                    _testFailed.value = false
                    _errorMessage.value = null
                }

                // Falls back to a generic message when a failure has no message set.
                if (_testFailed.value == true && _errorMessage.value == null) {
                    _errorMessage.postValue("Une erreur est survenue lors du test.")
                }
            } catch (e: Exception) {
                Log.e("SpeedTest", "Erreur inattendue lors du test", e)
                _testCompleted.value = false
                _testFailed.value = true
                _errorMessage.value = "Une erreur inattendue s'est produite. Veuillez réessayer plus tard."
                _exception.value = e
            } finally {
                // Runs after success, failure or a thrown exception, so every attempt frees the
                // running guard and counts toward the ad frequency, which can block the next
                // start.
                _testInProgress.value = false
                isTestRunning = false
                incrementOpenCount()
                _isFirstLaunch.value = false
            }
        }
    }

    /**
     * Averages the round-trip time of up to five InetAddress.isReachable probes, counting only
     * those that succeeded; e.g. three successes of 40, 50 and 60 ms give 150 / 3 = 50 ms. The
     * local timeout of 5000 ms per probe shadows the class field, so the stage can take about 25 s
     * when every probe times out.
     */
    private suspend fun measurePing(): Int = withContext(Dispatchers.IO) {
        val host = "www.google.com"
        var ping = -1
        val pingCount = 5  // Nombre de tentatives de ping
        val timeout = 5000 // Timeout en millisecondes

        try {
            // A name that does not resolve throws UnknownHostException, an IOException, which the
            // catch turns into -1 with the exception posted.
            val address = InetAddress.getByName(host)
            var totalPingTime: Long = 0
            var successfulPings = 0

            for (i in 0 until pingCount) {
                val startTime = System.nanoTime()
                val reachable = address.isReachable(timeout)
                val endTime = System.nanoTime()
                if (reachable) {
                    // Integer division truncates, so a 49.9 ms probe counts as 49.
                    val pingTime = (endTime - startTime) / 1_000_000 // Convertir en millisecondes
                    totalPingTime += pingTime
                    successfulPings++
                    Log.d("SpeedTest", "Ping $i: $pingTime ms")
                } else {
                    Log.d("SpeedTest", "Ping $i: Timeout")
                }
            }

            if (successfulPings > 0) {
                ping = (totalPingTime / successfulPings).toInt()
                Log.d("SpeedTest", "Average Ping: $ping ms")
            } else {
                Log.e("SpeedTest", "Tous les pings ont échoué")
            }
        } catch (e: IOException) {
            Log.e("SpeedTest", "Erreur lors du test de ping", e)
            _exception.postValue(e)
        }
        return@withContext ping
    }




    /**
     * Reads a fixed remote file in 8192-byte chunks until end of stream or the 10 s deadline, and
     * returns mebibytes per second: 1,048,576 bytes read in 2.0 s gives 1,048,576 / (2.0 ×
     * 1,048,576) = 0.5. Any failure yields -1.0.
     */
    private suspend fun measureDownloadSpeed(): Double = withContext(Dispatchers.IO) {
        var downloadSpeed = -1.0
        try {
            // measureConnectionDouble opens the connection with the class timeouts and turns
            // exceptions from connect or from this lambda into -1.0 with a posted message.
            downloadSpeed = measureConnectionDouble("http://speedtest.tele2.net/1MB.zip") { connection ->
                val startTime = System.nanoTime()
                val endTime = startTime + maxTestDuration * 1_000_000L
                val inputStream = connection.inputStream
                val buffer = ByteArray(8192)
                var totalBytesRead: Long = 0
                var bytesRead: Int

                var currentTime = System.nanoTime()
                // The deadline is checked only between reads; a single blocked read is bounded by
                // readTimeout instead.
                while (currentTime < endTime) {
                    bytesRead = inputStream.read(buffer)
                    if (bytesRead == -1) break
                    totalBytesRead += bytesRead
                    currentTime = System.nanoTime()
                }

                val duration = (currentTime - startTime) / 1_000_000_000.0
                // An elapsed time under 10 ms is treated as unusable, so the stage reports -1.0
                // with its own message.
                if (duration > 0.01) {
                    (totalBytesRead / (duration * 1024 * 1024))
                } else {
                    _errorMessage.postValue("La durée du test de téléchargement est trop courte.")
                    -1.0
                }
            }
        } catch (e: UnknownHostException) {
            Log.e("SpeedTest", "Erreur lors du test de téléchargement", e)
            _exception.postValue(e)
            _errorMessage.postValue("Erreur lors du test de téléchargement: Hôte inconnu.")
        } catch (e: SocketTimeoutException) {
            Log.e("SpeedTest", "Erreur lors du test de téléchargement", e)
            _exception.postValue(e)
            _errorMessage.postValue("Erreur lors du test de téléchargement: Délai d'attente dépassé.")
        } catch (e: IOException) {
            Log.e("SpeedTest", "Erreur lors du test de téléchargement", e)
            _exception.postValue(e)
            _errorMessage.postValue("Erreur lors du test de téléchargement: Erreur d'entrée/sortie.")
        } catch (e: Exception) {
            Log.e("SpeedTest", "Erreur lors du test de téléchargement", e)
            _exception.postValue(e)
            _errorMessage.postValue("Erreur lors du test de téléchargement: ${e.message}")
        }
        return@withContext downloadSpeed
    }

    /**
     * Writes a zero-filled temp file of UPLOAD_FILE_SIZE bytes, POSTs it as
     * application/octet-stream, and returns mebibytes per second only when the server answers with
     * a 2xx code.
     */
    private suspend fun measureUploadSpeed(): Double = withContext(Dispatchers.IO) {
        var uploadSpeed = -1.0
        var connection: HttpURLConnection? = null
        var outputStream: OutputStream? = null
        var file: File? = null
        var inputStream: FileInputStream? = null

        try {
            // The clock starts before the temp file is created, so the duration also covers file
            // setup, connecting and waiting for the response code; e.g. 1,048,576 bytes with 4.0 s
            // elapsed gives 0.25.
            val startTime = System.nanoTime()
            val endTime = startTime + maxTestDuration * 1_000_000L

            // Création d'un fichier temporaire pour l'upload
            file = File.createTempFile("upload", ".tmp")
            // A zero-filled buffer of UPLOAD_FILE_SIZE bytes; the loop below sends at most this many
            // bytes.
            file.writeBytes(ByteArray(UPLOAD_FILE_SIZE)) // Remplis le fichier avec des données

            connection = URL(UPLOAD_URL).openConnection() as HttpURLConnection
            connection.connectTimeout = timeout
            connection.readTimeout = timeout
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.connect()

            outputStream = connection.outputStream
            inputStream = FileInputStream(file)
            val buffer = ByteArray(8192)
            var totalBytesSent: Long = 0
            var bytesRead: Int

            var currentTime = System.nanoTime()
            // A 1 MiB file in 8192-byte chunks takes 128 writes, cut short if the 10 s deadline
            // passes first.
            while (currentTime < endTime) {
                bytesRead = inputStream.read(buffer)
                if (bytesRead == -1) break
                outputStream.write(buffer, 0, bytesRead)
                totalBytesSent += bytesRead
                currentTime = System.nanoTime()
            }

            outputStream.flush()

            // Reading responseCode completes the request, so the server's reply time is included
            // in the duration.
            val responseCode = connection.responseCode
            if (responseCode in 200..299) {
                val finalEndTime = System.nanoTime()
                val duration = (finalEndTime - startTime) / 1_000_000_000.0
                if (duration > 0.01) {
                    uploadSpeed = (totalBytesSent / (duration * 1024 * 1024))
                } else {
                    _errorMessage.postValue("La durée du test d'upload est trop courte.")
                }
            } else {
                _errorMessage.postValue("Erreur lors du test d'upload: Code de réponse $responseCode")
            }
        } catch (e: UnknownHostException) {
            Log.e("SpeedTest", "Erreur lors du test d'upload", e)
            _exception.postValue(e)
            _errorMessage.postValue("Erreur lors du test d'upload: Hôte inconnu.")
        } catch (e: SocketTimeoutException) {
            Log.e("SpeedTest", "Erreur lors du test d'upload", e)
            _exception.postValue(e)
            _errorMessage.postValue("Erreur lors du test d'upload: Délai d'attente dépassé.")
        } catch (e: IOException) {
            Log.e("SpeedTest", "Erreur lors du test d'upload", e)
            _exception.postValue(e)
            _errorMessage.postValue("Erreur lors du test d'upload: Erreur d'entrée/sortie.")
        } catch (e: Exception) {
            Log.e("SpeedTest", "Erreur lors du test d'upload", e)
            _exception.postValue(e)
            _errorMessage.postValue("Erreur lors du test d'upload: ${e.message}")
        } finally {
            // Cleanup runs on every path; the file stream is closed before the file is deleted,
            // and the temp file is removed even when the upload failed.
            inputStream?.close()
            file?.delete()
            outputStream?.close()
            connection?.disconnect()
        }
        return@withContext uploadSpeed
    }

    private suspend fun simulateUploadSpeed(): Double = withContext(Dispatchers.IO) {
        // Simulation d'une vitesse d'upload (20 Mbps)
        Log.d("SpeedTest", "simulateUploadSpeed: Simulation d'une vitesse d'upload de 20 Mbps")
        return@withContext 20.0
    }


    private suspend fun measureConnectionInt(
        url: String,
        action: (HttpURLConnection) -> Int
    ): Int {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = timeout
            connection.readTimeout = timeout
            connection.connect()
            action(connection)
        } catch (e: Exception) {
            Log.e("SpeedTest", "Erreur de connexion", e)
            _exception.postValue(e)
            _errorMessage.postValue("Erreur de connexion: ${e.message}")
            -1
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * isUpload sets doOutput before connecting; the download stage passes only a URL and an
     * action, so it keeps the default false. Exceptions from connect or action are logged, posted
     * and turned into -1.0, and the connection is disconnected in finally.
     */
    private suspend fun measureConnectionDouble(
        url: String,
        isUpload: Boolean = false,
        action: (HttpURLConnection) -> Double
    ): Double {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = timeout
            connection.readTimeout = timeout
            connection.doOutput = isUpload
            connection.connect()
            action(connection)
        } catch (e: Exception) {
            Log.e("SpeedTest", "Erreur de connexion", e)
            _exception.postValue(e)
            _errorMessage.postValue("Erreur de connexion: ${e.message}")
            -1.0
        } finally {
            connection?.disconnect()
        }
    }

    override fun onCleared() {
        // Cancelling the job stops any test coroutine still running in coroutineScope.
        job.cancel()
        super.onCleared()
    }

    fun incrementOpenCount() {
        // When canShowVideo() is false, the count and the block state are left untouched, so no
        // new block is raised.
        if (preferencesManager.canShowVideo()) {
            preferencesManager.incrementOpenCount()
            _openCount.value = preferencesManager.getOpenCount()
            checkIfShouldShowAd()
        }
    }

    /**
     * Only loads the ad; showing it is left to the caller, which receives the loaded RewardedAd or
     * null when loading fails.
     */
    fun showRewardedAd(context: Context, adUnitId: String, onAdLoaded: (RewardedAd?) -> Unit) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(context, adUnitId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d("InternetSpeedTestViewModel", adError.message)
                onAdLoaded(null)
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                Log.d("InternetSpeedTestViewModel", "Ad was loaded.")
                onAdLoaded(rewardedAd)
            }
        })
    }


    companion object {
        /**
         * The timeout and test duration are in milliseconds; UPLOAD_FILE_SIZE is 1,048,576 bytes.
         */
        private const val AD_FREQUENCY = 3
        private const val DEFAULT_TIMEOUT = 10000
        private const val DEFAULT_MAX_TEST_DURATION = 10000
        private const val UPLOAD_URL = "https://httpbin.org/post"  // Utilise l'URL de test
        private const val UPLOAD_FILE_SIZE = 1024 * 1024 // 1 Mo
    }
}
