/*
 * The activity starts the app and builds its whole interface. At launch it counts the open, sets
 * up the splash, applies the stored language, runs the consent form before starting the ads SDK,
 * and logs an open event when Play services are present. The interface wraps a Scaffold in a modal
 * drawer: a top bar with an overflow menu, an ad banner stacked above the bottom bar, and an
 * animated NavHost. One NavHostController, created in AppNavigation, is passed to the bars, the
 * menu and the screens. Its current back-stack route decides which bottom item is highlighted.
 */
package com.evletia.inetwork

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.evletia.inetwork.controller.PreferencesManager
import com.evletia.inetwork.ui.theme.AppTheme
import com.evletia.inetwork.view.AboutScreen
import com.evletia.inetwork.view.AdsManager
import com.evletia.inetwork.view.ConsentFormManager
import com.evletia.inetwork.view.FirebaseManager
import com.evletia.inetwork.view.GMSManager
import com.evletia.inetwork.view.HomeScreen
import com.evletia.inetwork.view.LanScan
import com.evletia.inetwork.view.ModernTabBar
import com.evletia.inetwork.view.NotificationBottomSheet
import com.evletia.inetwork.view.PingApp
import com.evletia.inetwork.view.SettingsScreen
import com.evletia.inetwork.view.SplashManager
import com.evletia.inetwork.view.TestVitesse
import com.evletia.inetwork.view.dataStore
import com.evletia.inetwork.view.shouldShowNotificationForCongo
import com.evletia.inetwork.view.updateAppLanguage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Entry activity. All of its set-up happens in onCreate, in the order written.
 */
class MainActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before setContent runs, because the composition reads
     * adsManager.isAdLoaded. Reading it earlier would throw.
     */
    private lateinit var adsManager: AdsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        val preferencesManager = PreferencesManager(this)
        // The counter is incremented before it is read, so the count handed to the splash set-up
        // already includes this launch.
        preferencesManager.incrementOpenCount()
        // Runs before super.onCreate and passes an empty completion callback.
        SplashManager(this).setupSplashScreen(preferencesManager.getOpenCount()) {}
        super.onCreate(savedInstanceState)

        // The language chosen in SettingsScreen is applied before any text is composed.
        runBlocking { dataStore.data.first()[stringPreferencesKey("language")] }
            ?.let { updateAppLanguage(this, it) }

        // The manager is bound to the activity's lifecycleScope, so work it launches there is
        // cancelled with the activity.
        adsManager = AdsManager(this, lifecycleScope)
        // The ads SDK is started only from the consent callback, so no ad initialisation happens
        // before the consent flow reports back.
        ConsentFormManager(this).requestConsentForm { adsManager.initialiseMobileAdsSdk() }
        // The Play services check runs in a coroutine. The Firebase page-open event is logged only
        // when that check returns true.
        lifecycleScope.launch {
            if (GMSManager(this@MainActivity).isGMSAvailable()) {
                FirebaseManager(this@MainActivity).logPageOpenEvent("MainActivity")
            }
        }

        // Private "app_prefs" store, handed to shouldShowNotificationForCongo to decide whether
        // the sheet starts visible.
        val sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE)
        setContent {
            // Computed once per composition. After onDismiss sets it to false, the sheet stays
            // hidden until the activity is recreated and the check runs again.
            var showBottomSheet by remember { mutableStateOf(shouldShowNotificationForCongo(sharedPreferences, this)) }
            AppTheme {
                AppNavigation(isAdLoaded = adsManager.isAdLoaded)
                // Composed after AppNavigation inside the same theme. Its saved-preferences
                // callback ignores both arguments.
                NotificationBottomSheet(
                    showBottomSheet = showBottomSheet,
                    onDismiss = { showBottomSheet = false },
                    onPreferencesSaved = { _, _ -> }
                )
            }
        }
    }
}

/**
 * title and icon hold resource ids. screen_route must equal a route registered in
 * AnimatedNavHostContainer, or navigate fails. Info maps to "modern_tabs" and Profile to
 * "settings".
 */
sealed class BottomNavItem(val title: Int, val icon: Int, val screen_route: String) {
    object Home : BottomNavItem(R.string.bottom_nav_home, R.drawable.baseline_home_24, "home")
    object Info : BottomNavItem(R.string.bottom_nav_info, R.drawable.baseline_perm_device_information_24, "modern_tabs")
    object Ping : BottomNavItem(R.string.bottom_nav_ping, R.drawable.baseline_network_ping_24, "ping")
    object Profile : BottomNavItem(R.string.bottom_nav_profile, R.drawable.baseline_phone_android_24, "settings")
}

@Composable
fun BottomNavIcon(item: BottomNavItem) {
    // The icon's content description reuses the label string, so screen readers announce the tab
    // name.
    Icon(painter = painterResource(id = item.icon), contentDescription = stringResource(id = item.title))
}

@Composable
fun BottomNavLabel(item: BottomNavItem) {
    // Long translated labels are cut to one line with an ellipsis so every tab keeps the same
    // height.
    Text(text = stringResource(id = item.title), maxLines = 1, overflow = TextOverflow.Ellipsis)
}

@Composable
fun AppNavigation(isAdLoaded: Boolean) {
    // The controller is created here and shared by the drawer, both bars, the menu and the
    // NavHost, so all of them move the same back stack.
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    val messagePartage = stringResource(R.string.message_partage)
    // Observed as state, so every navigation recomposes the bottom bar, including navigation
    // started from the overflow menu. currentRoute is null until the first destination is set, and
    // then no item is selected.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    // List order is the left-to-right order of the bottom bar items.
    val navItems = listOf(
        BottomNavItem.Home,
        BottomNavItem.Info,
        BottomNavItem.Ping,
        BottomNavItem.Profile
    )

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            DrawerContent(navController)
        }
    ) {
        Scaffold(
            topBar = {
                TopNavBar(
                    navController,
                    messagePartage
                )

                         },
            bottomBar = {
                Column {
                    // Banner and bottom bar share the bottomBar slot inside one Column, so the
                    // Scaffold's inner padding covers both.
                    AdBanner(isAdLoaded)
                    BottomNavBar(
                        navController,
                        navItems,
                        currentRoute
                    )
                }
            },

            content = {
                Box(modifier = Modifier.padding(it)) {
                    // Applying the Scaffold padding keeps every screen clear of the top bar and of
                    // the banner-plus-bottom-bar column.
                    AnimatedNavHostContainer(navController = navController)
                }
            }
        )
    }
}

/**
 * Le NavHost animé. Il gère les transitions entre les écrans.
 */
@Composable
fun AnimatedNavHostContainer(navController: NavHostController)
{
    // Forward navigation slides the new screen in from the right while the old one leaves to the
    // left, and popping mirrors this. On a 1080 px wide screen, the entering page starts at x =
    // 1080 and the leaving page ends at x = -1080, each while fading.
    NavHost(
        navController = navController,
        startDestination = BottomNavItem.Home.screen_route,
        enterTransition = {
            slideInHorizontally(initialOffsetX = { it }) + fadeIn()
        },
        exitTransition = {
            slideOutHorizontally(targetOffsetX = { -it }) + fadeOut()
        },
        popEnterTransition = {
            slideInHorizontally(initialOffsetX = { -it }) + fadeIn()
        },
        popExitTransition = {
            slideOutHorizontally(targetOffsetX = { it }) + fadeOut()
        }
    ) {
        composable(BottomNavItem.Home.screen_route) {
            HomeScreen(navController = navController)
        }
        // Neither the bottom bar nor the overflow menu in this file navigates to "lanscan" or
        // "testvitesse".
        composable("lanscan") { LanScan() }
        composable("testvitesse") { TestVitesse() }
        composable("modern_tabs") { ModernTabBar() }
        composable("settings") {
            SettingsScreen(navController = navController) }
        composable("ping") { PingApp() }
        composable("about") { AboutScreen(navController = navController) }

    }
}







@Composable
fun DrawerContent(navController: NavHostController) {
    Column {
        // The drawer shows only this title. Nothing here calls open on drawerState, so the drawer
        // is reached only through its own gestures.
        Text("Menu", style = MaterialTheme.typography.titleLarge)
    }
}
@Composable
fun BottomNavBar(
    navController: NavHostController,
    navItems: List<BottomNavItem>,
    currentRoute: String?
) {
    BottomAppBar {
        navItems.forEach { item ->
            val isSelected = currentRoute == item.screen_route
            // Keyed on controller and item, so the click lambda survives recompositions.
            // launchSingleTop stops a second copy being pushed when that route is already on top,
            // but tapping another tab still adds an entry. Home → Ping → Info leaves three
            // entries.
            val onItemClick = remember(navController, item) {
                {
                    navController.navigate(item.screen_route) { launchSingleTop = true }
                }
            }

            NavigationBarItem(
                selected = isSelected,
                onClick = onItemClick,
                icon = { BottomNavIcon(item = item) },
                label = { BottomNavLabel(item = item) }
            )
        }
    }
}
@Composable
fun TopNavBar(
    navController: NavHostController,
    messagePartage: String
) {
    TopAppBar(
        title = {
            Text(
                text = "Réseau Pro",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth()
            )
        },
        // Icône à gauche : retour à l'accueil
        navigationIcon = {
            val onNavItemClick: () -> Unit = remember(navController) {
                {
                    // No launchSingleTop here, so each tap pushes a new home entry, even while
                    // home is showing.
                    navController.navigate(BottomNavItem.Home.screen_route)
                }
            }

            IconButton(onClick = onNavItemClick) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_home),
                    contentDescription = "Home"
                )
            }
        },
        actions = {
            AppBarActions(
                navController,
                messagePartage
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = if (isSystemInDarkTheme()) Color(0xFF121212) else Color(
                0xFFF5F5F5
            )
        )
    )
}

@Composable
fun AppBarActions(
    navController: NavHostController,
    messagePartage: String
) {
    // Menu overflow à droite
    var expanded by remember { mutableStateOf(false) }
    // expanded is local to this composable. Every menu item sets it back to false after acting,
    // and tapping outside does the same through onDismissRequest.
    IconButton(onClick = { expanded = true }) {
        Icon(Icons.Default.MoreVert, contentDescription = "Menu options")
    }
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { expanded = false }
    ) {
        // Élément Partager
        DropdownMenuItem(
            text = { Text("Partager my_app") },
            onClick = remember(messagePartage, navController) {
                {
                    // Plain-text ACTION_SEND carrying the share message, wrapped in a chooser so
                    // the user picks the target app.
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, messagePartage)
                        type = "text/plain"
                    }
                    val shareIntent = Intent.createChooser(sendIntent, "Partager via")
                    // Started through the navigation controller's context, which comes from the
                    // composition's LocalContext.
                    navController.context.startActivity(shareIntent)
                    expanded = false
                }
            }
        )

        // Élément Ping
        DropdownMenuItem(
            text = { Text("Ping") },
            onClick = remember(navController) {
                {
                    navController.navigate("ping")
                    expanded = false
                }
            }
        )


        // Élément Paramètres
        DropdownMenuItem(
            text = { Text("Paramètres") },
            onClick = remember(navController) {
                {
                    navController.navigate("settings")
                    expanded = false
                }
            }
        )

        // Unlike the other items, this click lambda is not remembered, so a new one is created on
        // each recomposition. It behaves the same way.
        DropdownMenuItem(
            text = { Text("À propos") },
            onClick = {
                navController.navigate("about")
                expanded = false
            }
        )
    }
}



/**
 * La composable pour la bannière publicitaire.
 */
@Composable
fun AdBanner(isAdLoaded: Boolean) {
    val context = LocalContext.current
    val isDarkTheme = isSystemInDarkTheme()

    // Background colours match the top bar's container colours for the same theme.
    val adBackgroundColor = if (isDarkTheme) Color(0xFF121212).toArgb() else Color(0xFFF5F5F5).toArgb()
    val adAccessibilityLabel = stringResource(id = R.string.bannere_description)

    if (isAdLoaded) {
        // Keyed on context, label and theme. The factory creates the AdView, sizes it as a
        // full-width anchored adaptive banner for the current orientation, and requests an ad as
        // soon as it is built.
        val onAdViewFactory = remember(context, adAccessibilityLabel, isDarkTheme) {
            { ctx: Context ->
                AdView(ctx).apply {
                    adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
                    // The size is computed from the composition's context, not from the ctx
                    // parameter the factory receives.
                    val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, AdSize.FULL_WIDTH)
                    setAdSize(adSize)
                    loadAd(AdRequest.Builder().build())
                    contentDescription = adAccessibilityLabel
                    setBackgroundColor(adBackgroundColor)
                    adListener = object : AdListener() {}
                }
            }
        }

        // The banner is exposed to accessibility as an image carrying the localised description.
        val onAdSemanticsProperties = remember(adAccessibilityLabel) {
            { properties: SemanticsPropertyReceiver ->
                properties.contentDescription = adAccessibilityLabel
                properties.role = Role.Image
            }
        }

        AndroidView(
            factory = onAdViewFactory,
            modifier = Modifier
                .fillMaxWidth()
                .semantics(
                    properties = onAdSemanticsProperties
                )
        )
    } else {
        // Nothing is composed in this branch, so the bottom column holds only the navigation bar.
        // The message is logged on each composition while the flag is false.
        Log.d("AdBanner", "Ad not displayed: isAdLoaded is false")
    }
}
