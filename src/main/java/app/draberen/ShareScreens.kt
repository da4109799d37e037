/*
 * Renders the watch screens for sharing music: a pairing screen that shows a link code until the
 * watch is linked, then a signed-in root that loads a feed and lets the user react to items.
 * shareScreen holds the feed, failure and selection state and passes it down to feedScreen.
 * refreshFeed fills that state from the network off the main thread, reports the account, and
 * signs out on a 401. Tapping a feed row stores the item in the shared selection state before
 * navigating, and the reaction screen reads it back, so that assignment must come first.
 */
package app.draberen

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.items
import androidx.wear.compose.foundation.lazy.rememberScalingLazyListState
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.ChipDefaults
import androidx.wear.compose.material.CircularProgressIndicator
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.navigation.SwipeDismissableNavHost
import androidx.wear.compose.navigation.composable
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val accentColor = Color(0xFF34D399)
val secondaryColor = Color(0xFFB4B2D0)
/**
 * List order is the order of the reaction chips on the reaction screen.
 */
val reactionEmojis = listOf("❤️", "🔥", "😂", "😮", "😢", "👏")

// Cover art clipped to a rounded square; without a URL a note glyph is shown instead.
@Composable
fun albumArt(url: String?, size: Int) {
    // The corner radius scales with size through integer division, so a size of 32 gets a 5 dp
    // radius.
    val shape = RoundedCornerShape((size / 6).dp)
    if (url == null) {
        Box(
            modifier = Modifier.size(size.dp).clip(shape).background(Color(0xFF3F3D5C)),
            contentAlignment = Alignment.Center,
        ) {
            Text("♪", color = MaterialTheme.colors.primary)
        }
    } else {
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier.size(size.dp).clip(shape),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Shows a feed list that is in one of three exclusive states, checked in order: failed shows only
 * Retry, a null feed shows a spinner, and otherwise there is one row per item. Sign out is always
 * added as the last entry.
 */
@Composable
fun feedScreen(
    feed: List<FeedItem>?,
    failed: Boolean,
    onOpen: (FeedItem) -> Unit,
    onRefresh: () -> Unit,
    onSignOut: () -> Unit,
) {
    val listState = rememberScalingLazyListState()
    Scaffold(
        positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
        timeText = { TimeText() },
    ) {
        ScalingLazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
            // The failed flag wins even when an earlier feed is still held in state.
            if (failed) {
                item {
                    Chip(
                        label = { Text("Retry") },
                        onClick = onRefresh,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            } else if (feed == null) {
                item { CircularProgressIndicator() }
            } else {
                // An empty list adds no rows, leaving only the Sign out chip.
                items(feed) { item -> mainScaffold(item) { onOpen(item) } }
            }
            item {
                Chip(
                    label = { Text("Sign out") },
                    onClick = onSignOut,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

// Signed-in root: loads the feed once per token and hosts the feed and reaction screens.
@Composable
fun shareScreen(token: String, link: String, onAccount: (Account) -> Unit, signOut: () -> Unit) {
    val navController = rememberSwipeDismissableNavController()
    // A null value means the feed is not loaded yet, which feedScreen shows as a spinner.
    val feed = remember { mutableStateOf<List<FeedItem>?>(null) }
    val failed = remember { mutableStateOf(false) }
    // This is set by the row tap and read by the react destination, and it lives outside the
    // NavHost so it survives navigation.
    val selected = remember { mutableStateOf<FeedItem?>(null) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The effect is keyed on token, so a new token reruns the load while recompositions with the
    // same token do not.
    LaunchedEffect(token) {
        refreshFeed(signOut, onAccount, token, link, feed, failed, context)
    }
    SwipeDismissableNavHost(navController = navController, startDestination = "feed") {
        composable("feed") {
            feedScreen(
                feed = feed.value,
                failed = failed.value,
                onOpen = { item ->
                    selected.value = item
                    navController.navigate("react")
                },
                onRefresh = {
                    scope.launch { refreshFeed(signOut, onAccount, token, link, feed, failed, context) }
                },
                onSignOut = signOut,
            )
        }
        // If nothing is selected, this destination renders nothing.
        composable("react") {
            selected.value?.let { item ->
                contentScaffold(item) { emoji ->
                    scope.launch { postReaction(token, link, item, emoji) }
                    // The screen pops without waiting for the post, and the request keeps running
                    // because scope belongs to shareScreen and not to this destination.
                    navController.popBackStack()
                }
            }
        }
    }
}

/**
 * Shows the pairing screen, which awaitWatchLink drives by filling code or error and calling
 * onLinked. A spinner shows while both are null.
 */
@Composable
fun linkInstructions(onLinked: (String, String) -> Unit) {
    val code = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    // The Unit key runs the wait once for the life of this composition.
    LaunchedEffect(Unit) {
        awaitWatchLink(onLinked, context, code, error)
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(18.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("draberen", color = MaterialTheme.colors.primary, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        // The code wins over the error if both are set, and chunked(3) splits a seven-character
        // code into groups of 3, 3 and 1.
        if (code.value != null) {
            Text(
                "In the phone app: Settings › Link a watch",
                color = secondaryColor,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(6.dp))
            // Pairing code shown in groups of three characters
            Text(
                code.value!!.chunked(3).joinToString(" "),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 2.sp,
            )
        } else if (error.value != null) {
            Text(
                error.value!!,
                color = secondaryColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )
        } else {
            CircularProgressIndicator()
        }
    }
}

/**
 * Shows one feed row, with the title, the artist beneath it and cover art of size 32 as the icon.
 */
@Composable
fun mainScaffold(item: FeedItem, onClick: () -> Unit) {
    Chip(
        label = { Text(item.title) },
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        secondaryLabel = { Text(item.artist) },
        icon = { albumArt(item.artUrl, 32) },
        colors = ChipDefaults.secondaryChipColors(),
    )
}

/**
 * Shows the reaction picker: the item title, then one chip per emoji, passing the tapped emoji to
 * onReact.
 */
@Composable
fun contentScaffold(item: FeedItem, onReact: (String) -> Unit) {
    val listState = rememberScalingLazyListState()
    Scaffold(
        positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
        timeText = { TimeText() },
    ) {
        ScalingLazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
            item { Text(item.title) }
            items(reactionEmojis) { emoji ->
                Chip(
                    label = { Text(emoji) },
                    onClick = { onReact(emoji) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * Loads the feed and then the account, each on Dispatchers.IO, writing the results into the
 * caller's state. A 401 from either call signs out and stops. Any other feed error sets failed and
 * skips the account fetch, while other account errors are ignored and the function goes on.
 */
suspend fun refreshFeed(
    signOut: () -> Unit,
    onAccount: (Account) -> Unit,
    token: String,
    link: String,
    feed: MutableState<List<FeedItem>?>,
    failed: MutableState<Boolean>,
    context: Context,
) {
    try {
        val items = withContext(Dispatchers.IO) { fetchFeed(token, link) }
        // Sorting puts the newest first, so items with sharedAt 300, 100 and 200 end up in the
        // order 300, 200, 100.
        feed.value = items.sortedWith(compareByDescending { it.sharedAt })
        // Clearing the flag on success lets a retry after a failure replace the Retry chip with
        // the list.
        failed.value = false
    } catch (e: Exception) {
        Log.w("draberen", "feed failed", e)
        // Only a 401 ApiException is treated as an ended session, and other codes and network
        // errors fall through to the Retry state.
        if (e is ApiException && e.code == 401) {
            signOut()
            return
        }
        failed.value = true
        return
    }
    try {
        val account = withContext(Dispatchers.IO) { fetchAccount(context, token) }
        // onAccount runs back on the caller's context after withContext returns.
        onAccount(account)
    } catch (e: Exception) {
        if (e is ApiException && e.code == 401) {
            signOut()
            return
        }
    }
    // runCatching discards any error from this final call, and the call is skipped whenever an
    // earlier step returned.
    runCatching { tiles.TileUpdater.of(context).requestUpdate() }
}
