/*
 * Builds the follow dialog and the pieces its form is made of. FollowDialog keeps every choice in
 * a remembered state, fetches the match's statistics on IO when the caller passed none, and hands
 * all states to FollowMatchSheet inside a modal bottom sheet. The selector builders return
 * composable lambdas that read and write those same states, so a chip tap or a step changes a
 * state and the next recomposition shows it. FollowClickAction widens the states to
 * MutableState<Any?> for SaveAction, and SaveCoroutine casts them back for LoadMatchOddsAction.
 * FollowComposables forwards the calls for callers that pass the composer by hand, and
 * MatchListItem drives one follows-list row.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.DialogContentLambda
import app.tracking.TrackedSelection
import app.data.FollowRepository
import app.data.FollowedMatch
import app.data.Market
import app.data.Match
import app.data.MatchApi
import app.data.Period
import app.data.Side
import k6.MatchDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The follow dialog: a bottom sheet with FollowMatchSheet's form over the match's statistics (loaded here when
 * the caller has none). Halves already complete are not offered; the threshold starts at the market's lowest
 * line (SelectionHandler) whenever market, period or side change. onConfirm runs once the follow is saved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FollowDialog(match: Match, stats: FollowedMatch?, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Captured here and passed to FollowMatchSheet, whose save needs a context and a coroutine
    // scope.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember has no key, so only the first stats argument counts; a later value passed by the
    // caller is not picked up.
    val loaded = remember { mutableStateOf(stats ?: FollowedMatch(match.id)) }
    // Keyed on the match id, so it runs once per match. It fetches only when no periods are held,
    // and a failed fetch leaves loaded unchanged.
    LaunchedEffect(match.id) {
        if (loaded.value.periods.isEmpty()) {
            // Writing loaded changes a key of the threshold effect below, so that effect runs
            // again once the statistics arrive.
            withContext(Dispatchers.IO) { MatchApi.fetchDetails(match.id) }?.let { loaded.value = FollowedMatch(match.id, MatchDetails.from(it).periods) }
        }
    }
    // Keyed on match, so a status change recomputes which periods are offered.
    val periods = remember(match) { Period.entries.filter { !isHalfIncluded(it, match) } }
    val market = remember { mutableStateOf(Market.Goals) }
    // firstOrNull guards an empty list, falling back to the whole match.
    val period = remember { mutableStateOf(periods.firstOrNull() ?: Period.Match) }
    val side = remember { mutableStateOf(Side.Total) }
    // threshold is the value the user steps; minimum is the floor passed to the form. Both start
    // at 0.5 until SelectionHandler sets the market's line.
    val threshold = remember { mutableStateOf(0.5) }
    val minimum = remember { mutableStateOf(0.5) }
    val bttsYes = remember { mutableStateOf(true) }
    val outcome = remember { mutableStateOf(Side.Home) }
    val over = remember { mutableStateOf(true) }
    val saving = remember { mutableStateOf(false) }
    // Any change of market, period, side or statistics reruns SelectionHandler into minimum and
    // then copies minimum into threshold. A stepped value is therefore lost: 0.5 raised to 2.5,
    // then a side change, goes back to the minimum.
    LaunchedEffect(market.value, period.value, side.value, loaded.value) {
        SelectionHandler(market, period, side, minimum, loaded.value, match)(market.value)
        threshold.value = minimum.value
    }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState()) {
        // The arguments are positional, so their order must match FollowMatchSheet's parameters.
        // The returned block is invoked with the sheet's content scope.
        FollowMatchSheet(
            periods, match, loaded.value, market, period, side, threshold, bttsYes, outcome, over, minimum.value, saving, scope, context, onConfirm,
        )(this)
    }
}

/** The market chips; choosing one sets the market and its lowest line (SelectionHandler). */
fun MarketSelector(
    market: MutableState<Market>, period: MutableState<Period>, side: MutableState<Side>, threshold: MutableState<Double>,
    stats: FollowedMatch, match: Match,
): @Composable () -> Unit = {
    DialogContentLambda(Market.entries, market.value, ValueMapper(5), SelectionHandler(market, period, side, threshold, stats, match), 0, 2)(currentComposer, 0)
}

/** Chips for a pick: kind 1 both teams to score (Var/Yok), 2 the result, 3 the side counted, 4 the direction (Üst/Alt). */
fun ValueSelector(state: MutableState<*>, kind: Int): @Composable () -> Unit = {
    val (items, label, setter) = when (kind) {
        // Each Triple is the chips' items, the ValueMapper kind and the StateSetter kind. Here
        // true comes first, so the yes chip leads.
        1 -> Triple(listOf(true, false), 7, 6)
        // Kinds 2 and 3 offer the same three sides in a different order; the order of the list is
        // the order of the chips.
        2 -> Triple(listOf(Side.Home, Side.Total, Side.Away), 8, 7)
        3 -> Triple(listOf(Side.Home, Side.Away, Side.Total), 9, 8)
        else -> Triple(listOf(true, false), 10, 9)
    }
    DialogContentLambda(items, state.value, ValueMapper(label), StateSetter(setter, state.asAny()), 0, 2)(currentComposer, 0)
}

/** The threshold with − and + steps of 1: not below barem, not past 16.5. */
fun BaremSelector(barem: Double, threshold: MutableState<Double>): @Composable () -> Unit = {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // A new action is built on every recomposition from the current threshold and barem, and
        // it writes back through the lambda.
        IconButton(onClick = ThresholdDecrementAction(threshold.value, barem) { threshold.value = it }) {
            Icon(Icons.Filled.Remove, contentDescription = "Azalt")
        }
        // format uses the default locale, so 2.5 shows as "2,5" under a Turkish locale.
        Text("%.1f".format(threshold.value), Modifier.width(48.dp), fontSize = 16.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        // Only the current value is passed to RepeatStep; barem plays no part in the increase.
        IconButton(onClick = RepeatStep(threshold.value) { threshold.value = it }) {
            Icon(Icons.Filled.Add, contentDescription = "Artır")
        }
    }
}

/** The follow button's content (kind 4): a spinner while saving, else its label. */
fun StateContent(kind: Int, saving: MutableState<Boolean>): @Composable RowScope.() -> Unit = {
    if (saving.value) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text("Takip Et")
}

/** The follow button: saves the selection (SaveAction). */
fun FollowClickAction(
    scope: CoroutineScope, saving: MutableState<Boolean>, context: Context, match: Match, onFollow: () -> Unit,
    market: MutableState<Market>, outcome: MutableState<Side>, side: MutableState<Side>, bttsYes: MutableState<Boolean>,
    over: MutableState<Boolean>, threshold: MutableState<Double>, period: MutableState<Period>,
) = SaveAction(
    scope, saving, context, match, onFollow, market.asAny(), outcome.asAny(), side.asAny(), bttsYes.asAny(), over.asAny(),
    threshold.asAny(), period.asAny(),
)

/** The save itself: LoadMatchOddsAction with the sheet's states. */
@Suppress("UNCHECKED_CAST")
fun SaveCoroutine(
    context: Context, match: Match, onSaved: () -> Unit, market: MutableState<Any?>, outcome: MutableState<Any?>,
    side: MutableState<Any?>, bttsYes: MutableState<Any?>, over: MutableState<Any?>, line: MutableState<Any?>,
    period: MutableState<Any?>, saving: MutableState<Boolean>,
): suspend CoroutineScope.() -> Unit = {
    LoadMatchOddsAction(
        context, match, onSaved, market as MutableState<Market>, outcome as MutableState<Side>, side as MutableState<Side>,
        bttsYes as MutableState<Boolean>, over as MutableState<Boolean>, line as MutableState<Double>, period as MutableState<Period>, saving,
    )(this)
}

/** The follow code's calls, as lowered callers make them (the composer passed by hand). */
object FollowComposables {
    /**
     * compose runs the block with the given composer and change flags, so lowered code can call a
     * composable directly.
     */
    fun OptionSelector(items: List<*>, selected: Any?, label: (Any?) -> String, onSelect: (Any?) -> Unit, composer: Composer, changed: Int) =
        composer.compose(changed) { ItemSelectorRow(items, selected, label, onSelect) }

    /**
     * The qualified name reaches the top-level FollowDialog rather than this member of the same
     * name.
     */
    fun FollowDialog(match: Match, stats: FollowedMatch?, onDismiss: () -> Unit, onSaved: () -> Unit, composer: Composer, changed: Int) =
        composer.compose(changed) { app.home.FollowDialog(match, stats, onDismiss, onSaved) }

    /**
     * Qualified because an unqualified call to the same signature would resolve to this member and
     * call itself forever.
     */
    @Composable
    fun EmptyFollowState(modifier: Modifier) = app.home.EmptyFollowState(modifier)

    /**
     * Qualified for the same reason as EmptyFollowState: the member has the same parameters.
     */
    fun computeStatValue(market: Market, period: Period, side: Side, match: Match, stats: FollowedMatch?) =
        app.home.computeStatValue(market, period, side, match, stats)

    /**
     * The casts are unchecked, so a state of another type fails only when its value is used.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchFollowedItems(context: Context, items: MutableState<*>, loading: MutableState<*>) =
        app.home.fetchFollowedItems(context, items as MutableState<List<app.tracking.TrackedSelection>>, loading as MutableState<Boolean>)
}

// A follow's state: won, lost, still running.
val WonColor = AccentColor

/**
 * A follow in the follows list: tapping opens its match, the delete icon removes it and reloads the list.
 * openingItemState holds the follow being opened or deleted; its row shows the spinner meanwhile.
 */
@Composable
fun MatchListItem(
    item: TrackedSelection, openingItemState: MutableState<Any?>, scope: CoroutineScope, selectedMatchState: MutableState<Any?>,
    context: Context, items: MutableState<List<TrackedSelection>>, loading: MutableState<Boolean>,
) {
    // Property delegates, so every assignment below writes straight into the caller's states.
    var openingItem by openingItemState
    var selectedMatch by selectedMatchState
    MatchRowContent(
        busy = openingItem == item,
        onClick = {
            openingItem = item
            scope.launch {
                // fetchMatch yields null when the match cannot be had, so a failed open sets the
                // selected match to null.
                selectedMatch = FollowRepository.fetchMatch(context, item)
                // Cleared after the fetch either way, which ends the row's spinner.
                openingItem = null
            }
        },
        match = item,
        onDelete = {
            openingItem = item
            scope.launch {
                FollowRepository.removeFollow(context, item)
                // The list is reloaded after the delete so the removed follow disappears from it.
                fetchFollowedItems(context, items, loading)
                // Cleared only after both the delete and the reload, so the spinner covers the
                // whole operation.
                openingItem = null
            }
        },
    )
}
