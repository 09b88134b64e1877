/*
 * Renders the content for following a match statistic, or a short notice instead when no periods
 * remain. Every choice lives in MutableState fields owned by the caller, so each selector writes
 * into shared state and this composable draws again from it. The same state objects go to
 * FollowClickAction, so a click acts on exactly what the summary line shows. The saving flag
 * drives both the button's enabled state and its content while a follow is being saved.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.Market
import app.data.Match
import app.data.FollowedMatch
import app.data.Period
import app.model.PeriodSelector
import app.data.Side
import kotlinx.coroutines.CoroutineScope

class FollowMatchSheet(
    val periods: List<*>,
    val match: Match,
    val stats: FollowedMatch,
    val market: MutableState<Market>,
    val period: MutableState<Period>,
    val side: MutableState<Side>,
    val threshold: MutableState<Double>,
    val bttsYes: MutableState<Boolean>,
    val outcome: MutableState<Side>,
    val over: MutableState<Boolean>,
    val barem: Double,
    val saving: MutableState<Boolean>,
    val scope: CoroutineScope,
    val context: Context,
    val onFollow: () -> Unit
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // No periods left means the match is over and nothing can be followed
        if (periods.isEmpty()) {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(top = 8.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "Maç bitti", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(
                    text = "Bitmiş bir maç için yeni takip kurulamaz.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }
            // Returning here skips the whole form, so a finished match gets no selectors and no
            // follow button.
            return
        }
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            Text(text = "Takip Et", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(
                text = match.homeTeam + " - " + match.awayTeam,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            SectionHeader("Market", MarketSelector(market, period, side, threshold, stats, match))
            SectionHeader("Periyot", PeriodSelector(periods, period))
            // The market decides which inputs appear. Btts needs only bttsYes and MatchResult
            // needs only outcome. Every other market needs side, direction and threshold, plus a
            // hint showing the current stat value.
            if (market.value == Market.Btts) SectionHeader("Tahmin", ValueSelector(bttsYes, 1))
            else if (market.value == Market.MatchResult) SectionHeader("Tahmin", ValueSelector(outcome, 2))
            else {
                SectionHeader("Taraf", ValueSelector(side, 3))
                SectionHeader("Yön", ValueSelector(over, 4))
                SectionHeader("Barem", BaremSelector(barem, threshold))
                // This runs again on every recomposition from the current market, period and side,
                // so the hint follows each change of selection.
                val currentValue = computeStatValue(market.value, period.value, side.value, match, stats)
                // The unit word comes from the market's enum position: ordinal 1 gives korner, 2
                // gives sarı kart and 3 gives kırmızı kart, and any other ordinal falls back to
                // gol.
                Text(
                    text = "Şu an: " + currentValue + " " + when (market.value.ordinal) { 1 -> "korner"; 2 -> "sarı kart"; 3 -> "kırmızı kart"; else -> "gol" } + " — barem bunun üzerinde olmalı.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
            }
            // Summary of the current selection
            val summary = buildString {
                val selectedMarket = market.value
                val selectedPeriod = period.value
                when (selectedMarket) {
                    Market.Btts -> append(selectedPeriod.label + " KG " + if (bttsYes.value) "Var" else "Yok")
                    Market.MatchResult -> {
                        // Any outcome other than Home or Away reads as Beraberlik.
                        val outcomeText = when (outcome.value) {
                            Side.Home -> "Ev Kazanır"
                            Side.Away -> "Deplasman Kazanır"
                            else -> "Beraberlik"
                        }
                        // The full-match period gets the fixed Maç Sonucu heading, and any other
                        // period puts its own label before Sonucu.
                        append((if (selectedPeriod == Period.Match) "Maç Sonucu" else selectedPeriod.label + " Sonucu") + ": " + outcomeText)
                    }
                    else -> {
                        // The side label is dropped only for a non-goals market on the Total side.
                        // For example, a corners follow on Total reads as period label, market
                        // label, threshold and direction with no side text, while Goals always
                        // names the side.
                        val sideText = if (selectedMarket == Market.Goals || side.value != Side.Total) side.value.label + " " else ""
                        // String.format without a locale uses the device default, so a threshold
                        // of 9.5 can print as 9.5 or as 9,5.
                        append(selectedPeriod.label + " " + sideText + selectedMarket.label + " " + String.format("%.1f", threshold.value) + " " + if (over.value) "Üst" else "Alt")
                    }
                }
            }
            Text(text = "Seçim: $summary", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            // The button is disabled while saving is true, and StateContent reads the same
            // flag.
            Button(
                onClick = FollowClickAction(scope, saving, context, match, onFollow, market, outcome, side, bttsYes, over, threshold, period),
                modifier = Modifier.fillMaxWidth(),
                enabled = !saving.value,
                content = StateContent(4, saving)
            )
        }
    }
}
