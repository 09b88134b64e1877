/*
 * Builds a Compose settings screen: a top bar with a dark-mode switch, caller-supplied account
 * actions and an overflow menu, above a scrolling body holding an auto-advancing feature carousel,
 * a row of promo app cards and a contact card. SettingsScreen keeps all of its screen state in
 * remembered variables and draws its dialogs after the Scaffold, each one gated by a flag or a
 * nullable text. Every outbound link, whether market, web or mail, is opened with an ACTION_VIEW
 * intent carrying FLAG_ACTIVITY_NEW_TASK, mostly through openUrl. The carousel and its dot row
 * read the same featureItems list and pager state, so they agree on page count and current page.
 */
@file:JvmName("HomeScreenContent")

package app.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.common.alertMessage
import app.common.isFeatureEnabled
import app.common.restorePurchases
import app.ui.InfoDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val successColor = Color(0xFF0D8033)
private val successDarkColor = Color(0xFF085924)
private val errorColor = Color(0xFFBF3333)
private val errorDarkColor = Color(0xFF8C1F1F)
private val infoColor = Color(0xFF334D80)
private val infoDarkColor = Color(0xFF1F3361)
/**
 * These palette values are public so other files can read them; activeDotColor marks the current
 * carousel dot.
 */
val primaryColor = Color(0xFF2196F3)
val secondaryColor = Color(0xFFFFCA28)
val accentColor = Color(0xFF5C6BC0)
val activeDotColor = Color(0xFF009933)

@JvmField val featureItems = listOf(
    BannerItem("Canlı Skorlar", "800+ lig, saniye saniye güncel skor ve dakika", Icons.Filled.SportsSoccer, listOf(Color(0xFF33A680), Color(0xFF268073))),
    BannerItem("Detaylı İstatistik", "Korner, kart, şut, xG — maç ve yarı bazında", Icons.Filled.BarChart, listOf(Color(0xFFD98C4D), Color(0xFFBF6640))),
    BannerItem("Akıllı Bildirimler", "Seçtiğin maçı takip et, önemli anlar anında gelsin", Icons.Filled.Sensors, listOf(Color(0xFF8066B3), Color(0xFF664D99)))
)

// --- Uygulamalarımız bölümünün kartları ---
// Listeye yeni eleman eklemek için sadece bu listeyi değiştir; kart şablonu otomatik eklenir.
private val promoApps = listOf(
    AppCardItem(
        logoRes = R.drawable.app_logo_alpha,
        name = "AppAlpha",
        marketUrl = "market://details?id=com.example.alpha",
        webFallback = "https://play.google.com/store/apps/details?id=com.example.alpha"
    ),
    AppCardItem(
        logoRes = R.drawable.app_logo_beta,
        name = "AppBeta",
        marketUrl = "market://details?id=com.example.beta",
        webFallback = "https://play.google.com/store/apps/details?id=com.example.beta"
    ),
    AppCardItem(
        logoRes = R.drawable.app_logo_gamma,
        name = "AppGamma",
        marketUrl = "market://details?id=com.example.gamma",
        webFallback = "https://play.google.com/store/apps/details?id=com.example.gamma"
    )
)

/**
 * Draws one card per promoApps entry in a single row. Every card takes weight(1f), so the row
 * width is split evenly: with three apps and two 10 dp gaps, each card gets a third of what is
 * left. Adding entries makes every card narrower; the row does not wrap.
 */
@Composable
fun OurAppsSection(context: Context) {
    Column(modifier = Modifier) {
        Text(
            "UYGULAMALARIMIZ",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp
        )
        Spacer(Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            for (app in promoApps) {
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            // Önce market uygulaması, olmazsa web sayfası açılır
                            try {
                                // Tries the store app's market: URI first. FLAG_ACTIVITY_NEW_TASK
                                // lets this start from a context that is not an Activity. If no
                                // app handles the URI, startActivity throws and the catch opens
                                // the web page instead.
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.marketUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            } catch (e: Exception) {
                                // openUrl catches its own exception, so on a device with neither
                                // handler the tap does nothing.
                                openUrl(context, app.webFallback)
                            }
                        },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHighest),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(app.logoRes),
                            contentDescription = app.name,
                            modifier = Modifier.size(40.dp).clip(RoundedCornerShape(10.dp))
                        )
                        Spacer(Modifier.height(8.dp))
                        // maxLines = 1 stops a long name from making one card taller than the
                        // others in the top-aligned row.
                        Text(app.name, fontSize = 12.sp, maxLines = 1)
                    }
                }
            }
        }
    }
}

/**
 * The pager state drives both the auto-scroll loop and the dot row. Manual swipes and automatic
 * steps therefore move the same current page.
 */
@Composable
fun FeatureCarousel(context: Context) {
    // The page count is given as a lambda, so the pager reads featureItems.size when it needs it.
    val pagerState = rememberPagerState(pageCount = { featureItems.size })

    // Sayfaları sırayla otomatik kaydırır
    LaunchedEffect(pagerState) {
        // The effect is keyed on pagerState, so this loop starts once. It is cancelled when the
        // carousel leaves composition and never ends on its own.
        while (true) {
            delay(4000)
            // Wraps around with modulo: with three items, page 2 goes to (2 + 1) % 3 = 0.
            // animateScrollToPage suspends until the slide ends, so each 4000 ms wait starts after
            // the previous animation. Because the step starts from currentPage, it continues from
            // wherever a manual swipe left the pager.
            pagerState.animateScrollToPage((pagerState.currentPage + 1) % featureItems.size)
        }
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(0.dp)
        ) { page ->
            val item = featureItems[page]
            // Each page is a 160 dp box whose background gradient is drawn in a 16 dp rounded
            // shape. The padding comes after the background, so it insets only the content and not
            // the gradient.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp)
                    .background(brush = Brush.linearGradient(item.gradient as List<Color>), shape = RoundedCornerShape(16.dp))
                    .padding(16.dp)
            ) {
                Column {
                    Icon(item.icon, contentDescription = null, tint = Color.White)
                    Spacer(Modifier.height(8.dp))
                    Text(item.title, color = Color.White, fontWeight = FontWeight.Bold)
                    Text(item.subtitle, color = Color.White)
                }
            }
        }

        Spacer(Modifier.height(10.dp))

        // Nokta navigasyonu; aktif sayfanın noktası vurgulanır
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Draws one dot per feature item. A dot is selected when its index equals the pager's
            // currentPage.
            featureItems.forEachIndexed { index, _ ->
                val selected = pagerState.currentPage == index
                // Each dot animates its own color over 300 ms, between activeDotColor and
                // onSurfaceVariant at 30 percent alpha. The label includes the index so every
                // dot's animation has a distinct name.
                val dotColor by animateColorAsState(
                    targetValue = if (selected) activeDotColor else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.3f),
                    animationSpec = tween(300),
                    label = "dot_$index"
                )
                Box(
                    modifier = Modifier
                        .size(7.dp)
                        .clip(CircleShape)
                        .background(dotColor)
                )
            }
        }
    }
}

/**
 * darkMode is owned by the caller: the switch only reports taps through onToggleDarkMode and shows
 * whatever value is passed back in. accountActions sits in the top bar between the switch and the
 * overflow button and defaults to nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(darkMode: Boolean, onToggleDarkMode: () -> Unit, accountActions: @Composable () -> Unit = {}) {
    val context = LocalContext.current
    var menuExpanded by remember { mutableStateOf(false) }
    var showDialog by remember { mutableStateOf(false) }
    var showConfirm by remember { mutableStateOf(false) }
    // True only while a restore runs. It disables both buttons of the confirm dialog and blocks
    // its dismissal.
    var inProgress by remember { mutableStateOf(false) }
    // A non-null value opens the error dialog near the end of this function; setting it back to
    // null closes that dialog.
    var errorText by remember { mutableStateOf<String?>(null) }
    // The scope is tied to this composable, so a running restore is cancelled if the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Read on every composition. It only decides whether the dark-mode switch accepts taps.
    val enabled = isFeatureEnabled()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Ayarlar") },
                actions = {
                    Switch(checked = darkMode, onCheckedChange = { onToggleDarkMode() }, enabled = enabled)
                    accountActions()
                    IconButton(onClick = { menuExpanded = true }) {
                        Icon(Icons.Filled.MoreVert, contentDescription = null)
                    }
                    DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                        // Each menu item closes the menu first and then acts.
                        DropdownMenuItem(
                            text = { Text("Gizlilik politikası") },
                            onClick = {
                                menuExpanded = false
                                openUrl(context, "https://app.example/privacy")
                            }
                        )
                        DropdownMenuItem(
                            text = { Text("Hakkında") },
                            onClick = {
                                menuExpanded = false
                                showDialog = true
                            }
                        )
                        // Only opens the confirmation dialog; the restore itself starts from that
                        // dialog's confirm button.
                        DropdownMenuItem(
                            text = { Text("Satın alımları geri yükle") },
                            onClick = {
                                menuExpanded = false
                                showConfirm = true
                            }
                        )
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            // Scaffold padding is applied outside verticalScroll, which keeps content clear of the
            // top bar. The inner 16 dp padding scrolls along with the content.
            FeatureCarousel(context)
            Spacer(Modifier.height(24.dp))
            OurAppsSection(context)
            Spacer(Modifier.height(16.dp))
            FooterButton(context)
        }
    }

    // These dialogs are composed after the Scaffold and appear above it while their flag or text
    // is set.
    if (showDialog) {
        InfoDialog(onDismiss = { showDialog = false }, onConfirm = { showDialog = false })
    }

    if (showConfirm) {
        AlertDialog(
            onDismissRequest = { if (!inProgress) showConfirm = false },
            confirmButton = {
                TextButton(
                    enabled = !inProgress,
                    onClick = {
                        scope.launch {
                            // Set inside the coroutine, just before the restore call, so the
                            // buttons stay disabled for the whole restore.
                            inProgress = true
                            try {
                                restorePurchases(context)
                            } catch (e: Exception) {
                                // An exception with a null message leaves errorText null, so no
                                // error dialog appears for it.
                                errorText = e.message
                            } finally {
                                // finally resets the flag and closes the confirm dialog whether
                                // the restore returned or threw.
                                inProgress = false
                                showConfirm = false
                            }
                        }
                    }
                ) { Text("Geri yükle") }
            },
            dismissButton = {
                TextButton(enabled = !inProgress, onClick = { showConfirm = false }) { Text("Vazgeç") }
            },
            title = { Text("Satın alımları geri yükle") },
            text = { Text("Önceki satın alımların geri yüklensin mi?") }
        )
    }

    // Depends on a separate value from the info dialog below, so both can be open at once.
    errorText?.let { msg ->
        AlertDialog(
            onDismissRequest = { errorText = null },
            confirmButton = { TextButton(onClick = { errorText = null }) { Text("Tamam") } },
            title = { Text("Hata") },
            text = { Text(msg) }
        )
    }

    // alertMessage comes from app.common and is read through .value. Any non-null message shows
    // this dialog, and both dismiss paths write null back to close it.
    alertMessage.value?.let { message ->
        AlertDialog(
            onDismissRequest = { alertMessage.value = null },
            confirmButton = { TextButton(onClick = { alertMessage.value = null }) { Text("Tamam") } },
            title = { Text("Bilgi") },
            text = { Text(message) }
        )
    }
}

/**
 * A full-width card whose tap passes a mailto: URI to openUrl. It opens only if an app that
 * handles mailto: is installed; otherwise the tap does nothing.
 */
@Composable
fun FooterButton(context: Context) {
    // "Bize ulaşın" etiketli mail kartı.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { openUrl(context, "mailto:support@app.example") },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHighest),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Text("Bize ulaşın", modifier = Modifier.padding(16.dp))
    }
}

/**
 * Parses the string as a URI and asks the system to view it in a new task, so callers can pass any
 * Context. Any exception, for example when no installed app handles the scheme, is caught and
 * dropped, so callers get no sign of failure.
 */
fun openUrl(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
    }
}
