/*
 * Runs an internet speed test through InternetSpeedTestViewModel and shows either a spinning
 * indicator while a test runs or the last measured download, upload and ping figures. State flows
 * one way: the view model's LiveData values are observed as Compose state, and user actions go
 * back through startSpeedTest, onAdWatched and onAdFailed. When the view model reports that
 * testing is blocked or cannot continue, a rewarded-ad button appears. That button asks the view
 * model to load an ad, shows it on the host activity found by walking the context chain, and
 * reports whether the reward was earned. After a finished test, ConnectionQualityMessage maps the
 * three figures to a quality label and colour using ordered thresholds.
 */
package com.evletia.inetwork.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.evletia.inetwork.R
import com.evletia.inetwork.controller.InternetSpeedTestViewModel
import com.evletia.inetwork.controller.InternetSpeedTestViewModelFactory
import com.evletia.inetwork.controller.PreferencesManager
import java.util.Locale
import kotlinx.coroutines.launch

// Composable pour effectuer le test de vitesse Internet
@Composable
fun InternetSpeedTest(
    viewModel: InternetSpeedTestViewModel = viewModel(
        factory = InternetSpeedTestViewModelFactory(
            preferencesManager = PreferencesManager(LocalContext.current)
        )
    )
) {
    // Récupération des états du ViewModel
    val isTesting by viewModel.testInProgress.observeAsState(initial = false)
    // These three results have no initial value, so they stay null until the view model emits;
    // StaticSpeedIndicator shows its prompt text instead of figures while any of them is null.
    val downloadSpeed by viewModel.downloadSpeed.observeAsState()
    val uploadSpeed by viewModel.uploadSpeed.observeAsState()
    val ping by viewModel.ping.observeAsState()
    val testCompleted by viewModel.testCompleted.observeAsState(initial = false)
    val testFailed by viewModel.testFailed.observeAsState(initial = false)
    val errorMessage by viewModel.errorMessage.observeAsState()
    val exception by viewModel.exception.observeAsState()
    // Defaults to true so the start button is enabled before the view model has emitted anything.
    val canContinueTest by viewModel.canContinueTest.observeAsState(initial = true)
    // Defaults to false, so the ad button inside the main button only appears once the view model
    // reports a block.
    val isBlocked by viewModel.isBlocked.observeAsState(initial = false)

    // Contexte pour le SDK Google
    val context = LocalContext.current

    // ID de l'unité publicitaire
    val adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    // Defaults to true, which keeps the ad section under the main button hidden until the view
    // model says this is not the first launch.
    val isFirstLaunch by viewModel.isFirstLaunch.observeAsState(initial = true)
    // Initialiser MobileAds
    LaunchedEffect(Unit) {
        // Keyed on Unit, so initialization starts once each time this composable enters
        // composition; the completion callback is empty, and ad loading in RewardedAdButton is not
        // made to wait for it.
        MobileAds.initialize(context) {}
    }

    // Layout principal
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Indicateur de vitesse animé pendant le test
        AnimatedVisibility(
            visible = isTesting,
            enter = fadeIn(animationSpec = tween(500)),
            exit = fadeOut(animationSpec = tween(500))
        ) {
            // The two indicators use isTesting and its negation, so only one is meant to be
            // visible; during the 500 ms cross-fade both can be on screen at once.
            AnimatedSpeedIndicator()
        }

        // Indicateur de vitesse statique pour afficher les résultats (visible uniquement quand le test n'est pas en cours)
        AnimatedVisibility(
            visible = !isTesting,
            enter = fadeIn(animationSpec = tween(500)),
            exit = fadeOut(animationSpec = tween(500))
        ) {
            // Receives whatever values the view model last emitted, so the previous test's figures
            // stay visible after testing stops.
            StaticSpeedIndicator(
                downloadSpeed = downloadSpeed,
                uploadSpeed = uploadSpeed,
                ping = ping
            )
        }

        // Espacement
        Spacer(modifier = Modifier.height(32.dp))

        // Bouton de lancement du test
        val enabled = !isTesting && canContinueTest
        // The click handler checks canContinueTest again because it reads the value captured at
        // the latest recomposition, independently of the enabled flag.
        Button(
            onClick = { if (canContinueTest) viewModel.startSpeedTest() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            enabled = enabled,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            )
        ) {
            // When blocked, the button's content slot holds a RewardedAdButton and a hint instead
            // of the start label.
            if (isBlocked) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Both callbacks only forward to the view model, which decides whether testing
                    // is unlocked after the ad closes.
                    RewardedAdButton(
                        viewModel = viewModel,
                        adUnitId = adUnitId,
                        onAdWatched = { viewModel.onAdWatched() },
                        onAdFailed = { viewModel.onAdFailed() }
                    )
                    Spacer(modifier = Modifier.height(16.dp))

                    Text(
                        text = stringResource(R.string.regarder_une_pub),
                        color = Color.Red,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            } else {
                // The label switches between the running and start strings with isTesting.
                Text(
                    text = stringResource(if (isTesting)  R.string.test_en_cours else R.string.lancer_le_test),
                    color = Color.White,
                    fontSize = 18.sp
                )
            }
        }

        // Section pour publicité bouton sous le bouton principal "Lancer le test"
        // Affichée quand le test ne peut pas continuer, hors test en cours et hors premier lancement
        if (!canContinueTest && !isTesting && !isFirstLaunch) {
            // Shown when testing cannot continue, no test is running and this is not the first
            // launch; each RewardedAdButton instance keeps its own remembered ad state and starts
            // its own ad load.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                RewardedAdButton(
                    viewModel = viewModel,
                    adUnitId = adUnitId,
                    onAdWatched = { viewModel.onAdWatched() },
                    onAdFailed = { viewModel.onAdFailed() }
                )
                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = stringResource(R.string.regarder_une_pub),
                    color = Color.Red,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }

        // Message de complétion du test avec animation
        AnimatedVisibility(
            visible = testCompleted,
            enter = fadeIn(animationSpec = tween(500, delayMillis = 0)),
            exit = fadeOut(animationSpec = tween(500, delayMillis = 0))
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = stringResource(R.string.test_termine),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // Gets the same nullable values as the static indicator and falls back to the
                // in-progress text when any of them is null.
                ConnectionQualityMessage(
                    downloadSpeed = downloadSpeed,
                    uploadSpeed = uploadSpeed,
                    ping = ping
                )
            }
        }

        // Message d'erreur avec animation
        AnimatedVisibility(
            visible = testFailed,
            enter = fadeIn(animationSpec = tween(500, delayMillis = 0)),
            exit = fadeOut(animationSpec = tween(500, delayMillis = 0))
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Spacer(modifier = Modifier.height(16.dp))

                // A message supplied by the view model takes priority; the generic failure string
                // is used only when errorMessage is null.
                Text(
                    text = errorMessage ?: stringResource(R.string.test_echoue),
                    color = Color.Red,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // Message technique optionnel
                exception?.let {
                    // A non-null exception only adds an 8 dp gap below the message.
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}


// Fonction pour trouver l'activité associée au contexte
fun Context.findActivity(): Activity? {
    // Walks down the chain of ContextWrapper layers through baseContext until it reaches an
    // Activity; a context that is neither an Activity nor a wrapper ends the search with null.
    if (this is Activity) return this
    if (this is ContextWrapper) return baseContext.findActivity()
    return null
}

// Item de résultat de vitesse
@Composable
fun SpeedResultItem(label: String, value: String, unit: String) {
    // SpaceBetween pushes the label to the left edge and the value to the right; the value and
    // unit are joined with a space, so "7.50" and "Mbps" show as "7.50 Mbps".
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge
        )

        Text(
            text = "$value $unit",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

// Composant pour le bouton de publicité récompensée
@Composable
fun RewardedAdButton(
    viewModel: InternetSpeedTestViewModel,
    adUnitId: String, // ID de l'unité publicitaire à utiliser
    onAdWatched: () -> Unit,
    onAdFailed: () -> Unit
) {
    // The remembered states below survive recomposition but are reset when this button leaves
    // composition, so a button that is removed and shown again loads a fresh ad.
    val context = LocalContext.current
    // Holds the loaded ad, or null when none is ready or after it has been shown or has failed.
    val rewardedAd = remember { mutableStateOf<RewardedAd?>(null) }
    val adLoaded = remember { mutableStateOf(false) }
    // Set only by the reward callback during show and read on dismissal to choose between
    // onAdWatched and onAdFailed.
    val adWatched = remember { mutableStateOf(false) }
    // Guards against starting a second load while one is pending, because the load check below
    // runs during composition.
    val isLoading = remember { mutableStateOf(false) }

    // Charger l'annonce dès que le composant s'affiche
    if (!adLoaded.value && !isLoading.value) {
        // Set before the request so that recompositions happening while the load is pending skip
        // this block. After a dismissal clears adLoaded, the next composition passes the check
        // again and starts a new load.
        isLoading.value = true
        // A null ad leaves adLoaded false and clears isLoading, so the condition above is true
        // again and the next composition retries the load.
        viewModel.showRewardedAd(context, adUnitId) { ad ->
            rewardedAd.value = ad
            // Si l'annonce est null, le chargement a échoué et nous mettons à jour l'état
            adLoaded.value = (ad != null)
            isLoading.value = false
        }
    }

    // Déterminer si le bouton doit être activé - animé pour une transition fluide
    val buttonEnabled = !viewModel.testInProgress.value!! && !isLoading.value
    // Fades the button to 0.5 alpha over 300 ms while a test runs or an ad is loading, and back to
    // 1 otherwise.
    val buttonAlpha by animateFloatAsState(
        targetValue = if (buttonEnabled) 1f else 0.5f,
        animationSpec = tween(durationMillis = 300),
        label = ""
    )

    // Clicking with no loaded ad shows a toast and reports failure straight away. With an ad
    // ready, the handler sets the full-screen callback before calling show so that dismissal and
    // show failures are both reported.
    Button(
        onClick = {
            if (adLoaded.value && rewardedAd.value != null) {
                // Définir le callback d'affichage
                rewardedAd.value?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    // Reward and dismissal are separate events: the reward callback must have set
                    // adWatched before dismissal for the view model to get onAdWatched. For
                    // example, closing the ad before the reward is granted reports onAdFailed.
                    override fun onAdDismissedFullScreenContent() {
                        if (adWatched.value) {
                            onAdWatched()
                        } else {
                            onAdFailed()
                        }
                        // Réinitialiser pour charger une nouvelle annonce
                        adWatched.value = false
                        // Dropping the shown ad and clearing adLoaded makes the load check at the
                        // top start a new request on the next composition.
                        rewardedAd.value = null
                        adLoaded.value = false
                    }

                    // A failure to show discards the ad and reports failure; adWatched is left
                    // untouched because no reward could have been granted.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        rewardedAd.value = null
                        adLoaded.value = false
                        onAdFailed()
                    }
                }

                // Afficher l'annonce
                val activity = context.findActivity()
                // Showing a full-screen ad needs an Activity; the reward lambda only flips
                // adWatched, and the outcome is reported later from the dismissal callback.
                if (activity != null) {
                    rewardedAd.value?.show(activity) { rewardItem ->
                        adWatched.value = true
                    }
                } else {
                    // Message d'erreur si l'activité n'est pas trouvée
                    Toast.makeText(context, "Impossible de trouver l'activité", Toast.LENGTH_SHORT).show()
                    // Here the ad is kept and adLoaded stays true, so a later click tries to show
                    // the same ad again.
                    onAdFailed()
                }
            } else {
                // Si l'annonce n'est pas chargée, afficher un message
                Toast.makeText(context, "La publicité n'est pas encore chargée", Toast.LENGTH_SHORT).show()
                // Notifier l'échec si l'annonce n'a pas pu être chargée
                onAdFailed()
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp) // Même padding que le bouton principal
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(16.dp)
            )
            .alpha(buttonAlpha) // Animation de transparence
            .clip(RoundedCornerShape(16.dp)),
        enabled = buttonEnabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent
        ),
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp)
    ) {
        // Fond en dégradé de la couleur principale
        Row(
            modifier = Modifier
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            MaterialTheme.colorScheme.primary,MaterialTheme.colorScheme.primary.copy(alpha = 0.8f)
                        )
                    ),
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon's content description reuses the button's text so accessibility services
            // read the same label.
            Icon(
                imageVector = Icons.Filled.PlayArrow,
                contentDescription = stringResource(R.string.regarder_une_pub),
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Texte affiché selon l'état de chargement
            AnimatedVisibility(
                visible = !isLoading.value
            ) {
                // Exactly one of these two texts is visible, chosen by isLoading, with
                // AnimatedVisibility's default enter and exit transitions.
                Text(
                    text = stringResource(R.string.regarder_une_pub),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            AnimatedVisibility(
                visible = isLoading.value
            ) {
                Text(
                    text = stringResource(R.string.regarder_une_pub),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

// Indicateur de vitesse statique pour l'affichage des résultats
@Composable
fun StaticSpeedIndicator(
    downloadSpeed: Double?,
    uploadSpeed: Double?,
    ping: Int?
) {
    // Results are shown only when all three values are present; a single missing value shows the
    // prompt text instead.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        if(downloadSpeed != null && uploadSpeed != null && ping != null){
            // Locale.US fixes the decimal separator to a point whatever the device language, and
            // %.2f keeps two decimals, so 7.5 shows as "7.50".
            SpeedResultItem(
                stringResource(R.string.vitesse_telechargement),
                String.format(Locale.US, "%.2f", downloadSpeed),
                "Mbps"
            )

            SpeedResultItem(
                stringResource(R.string.vitesse_envoi),
                String.format(Locale.US, "%.2f",uploadSpeed),
                "Mbps"
            )

            // Ping is an integer and is shown without formatting, in milliseconds.
            SpeedResultItem(
                "Ping",
                ping.toString(),
                "ms"
            )

            Spacer(modifier = Modifier.height(16.dp))
        } else {
            Text(
                text = stringResource(R.string.message_test_de_connexion),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,

                )
        }
    }
}

// Indicateur de vitesse animé
@Composable
fun AnimatedSpeedIndicator() {
    // Progress goes from 0 to 1 to drive the arc sweep, rotation goes from 0 to 360 degrees to
    // turn the arc, and the circle value pulses the centre dot between 0 and 1.
    val animatedProgress = remember { Animatable(0f) }
    val animatedRotation = remember { Animatable(0f) }
    val animatedCircle = remember { Animatable(0f) }

    val isTesting = true
    // isTesting is fixed to true, so the effect runs once when the indicator enters composition;
    // its coroutine, and the infinite animations started inside it, are cancelled when the
    // indicator leaves composition.
    LaunchedEffect(isTesting) {
        if (isTesting) {
            // An infinite animateTo never returns, so each animation gets its own child coroutine;
            // called one after another, the second would never start.
            launch {
                // The arc fills over 1500 ms and then restarts from empty.
                animatedProgress.animateTo(
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(1500, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart
                    )
                )
            }
            launch {
                // One full turn every 2000 ms at constant speed, so the arc spins at a steady
                // pace.
                animatedRotation.animateTo(
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(2000, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart
                    )
                )
            }
            launch {
                // Reverse mode grows and shrinks the centre dot over 1000 ms each way, which gives
                // a pulse instead of a jump back to zero.
                animatedCircle.animateTo(
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(1000),
                        repeatMode = RepeatMode.Reverse
                    )
                )
            }
        } else {
            animatedProgress.snapTo(0f)
            animatedRotation.snapTo(0f)
            animatedCircle.snapTo(0f)
        }
    }

    Box(
        modifier = Modifier
            .size(200.dp)
            .clip(CircleShape)
            .background(
                brush = Brush.radialGradient(
                    colors = listOf(
                        MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
                        Color.Transparent
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The radius is half the smaller side; in the 200 dp box that is 100 dp. The 10 dp
            // stroke is centred on that radius, so 5 dp of it lies outside the clipped circle.
            val center = Offset(size.width / 2, size.height / 2)
            val radius = size.minDimension / 2
            val strokeWidth = 10.dp.toPx()
            val progress = animatedProgress.value
            val rotation = animatedRotation.value
            val circle = animatedCircle.value

            // A faint full ring drawn as the track behind the moving arc.
            drawCircle(
                color = Color.Red.copy(alpha = 0.3f),
                radius = radius,
                center = center,
                style = Stroke(width = strokeWidth)
            )

            // drawArc's zero angle points to three o'clock; subtracting 90 degrees starts the arc
            // at twelve o'clock when rotation is 0, and rotation then spins that start point
            // around the centre.
            rotate(
                degrees = rotation - 90f,
                pivot = center
            ) {
                // The sweep follows progress, so progress 0.5 draws a half circle.
                drawArc(
                    color = Color.Red.copy(alpha = 0.3f),
                    startAngle = 0f,
                    sweepAngle = 360 * progress,
                    useCenter = false,
                    topLeft = Offset(center.x - radius, center.y - radius),
                    size = Size(radius * 2, 2 * radius),
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                )
            }

            // The dot's radius reaches at most 0.2 of the ring radius, 20 dp in the 200 dp box,
            // when the pulse value is 1.
            drawCircle(
                color = Color.Red.copy(alpha = 0.3f),
                radius = 0.2f * radius * circle,
                center = center
            )
        }

        // Texte de progression
        Text(
            text = stringResource(R.string.test_en_cours_2),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

// Composable pour afficher un message sur la qualité de la connexion
@Composable
fun ConnectionQualityMessage(
    downloadSpeed: Double?,
    uploadSpeed: Double?,
    ping: Int?
) {
    // Tiers are checked from worst to best and the first match wins. In the first two tiers &&
    // binds tighter than ||, so either both speeds are below the limits or the ping alone exceeds
    // its limit. From the third tier on, any single weak figure is enough. For example, 5 Mbps
    // down, 2 Mbps up and 50 ms misses the first two tiers and lands on "correcte" because 5 < 8.
    // 70 down, 20 up and 20 ms passes every check and reaches "excellente". A 250 ms ping gives
    // the second tier whatever the speeds.
    val (message, color) = if (downloadSpeed != null && uploadSpeed != null && ping != null ) {
        when {
            // Connexion extrêmement lente - téléchargement < 0,3 et upload < 0,1, ou ping supérieur à 300ms
            downloadSpeed < 0.3 && uploadSpeed < 0.1 ||  ping > 300  -> Pair(
                stringResource(R.string.connexion_extremement_lente),
                Color(0xFFFFA500) // Orange
            )
            // Connexion très très lente - téléchargement < 0,7 et upload < 0,3, ou ping supérieur à 200ms
            downloadSpeed < 0.7 && uploadSpeed < 0.3 || ping > 200 -> Pair(
                stringResource(R.string.connexion_tres_tres_lente),
                Color(0xFFFFA500) // Orange
            )
            // Connexion correcte - téléchargement < 8, upload < 1,5 ou ping supérieur à 120ms
            downloadSpeed < 8.0 || uploadSpeed < 1.5 || ping > 120 -> Pair(
                stringResource(R.string.connexion_correcte),
                MaterialTheme.colorScheme.primary.copy(alpha = 0.7f)
            )
            // Connexion satisfaisante - téléchargement < 15, upload < 3 ou ping supérieur à 80ms
            downloadSpeed < 15.0 || uploadSpeed < 3.0 || ping > 80 -> Pair(
                stringResource(R.string.connexion_satisfaisante),
                MaterialTheme.colorScheme.primary.copy(alpha = 0.7f)
            )
            // Connexion bonne - téléchargement < 30, upload < 7 ou ping supérieur à 40ms
            downloadSpeed < 30.0 || uploadSpeed < 7.0 || ping > 40 -> Pair(
                stringResource(R.string.connexion_bonne),
                Color.Green  // Vert
            )
            // Connexion très bonne - téléchargement < 60, upload < 15 ou ping supérieur à 25ms
            downloadSpeed < 60.0 || uploadSpeed < 15.0 || ping > 25 -> Pair(
                stringResource(R.string.connexion_tres_bonne),
                Color.Green // Vert
            )
            // Connexion excellente - téléchargement 60, upload 15 et ping inférieur ou égal à 25ms
            else -> Pair(
                stringResource(R.string.connexion_excellente),
                Color.Green // Vert
            )
        }
    } else {
        // Valeurs par défaut si des données sont manquantes
        Pair(
            stringResource(R.string.test_en_cours_2),
            MaterialTheme.colorScheme.primary
        )
    }

    // The chosen colour goes with the chosen message: orange for the two slowest tiers, dimmed
    // primary for the middle two, and green from "bonne" upward.
    Text(
        text = message,
        modifier = Modifier.padding(top = 8.dp),
        color = color,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center
    )
}
