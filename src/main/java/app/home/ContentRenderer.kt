/*
 * Draws one of two Compose layouts chosen by kind. Kind 0 is a compact, centered two-line label,
 * and any other kind is a titled card that lists bets. The enabled flag chooses white text over
 * theme colors in the label, and it is also passed to showMatchRow for each bet in the card. The
 * type of content depends on kind: a String for the label and a List of Bet for the card.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.Bet

class ContentRenderer(
    private val kind: Int,
    private val text: String,
    private val enabled: Boolean,
    private val content: Any?,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> Column(
                Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text,
                    color = if (enabled) Color.White else MaterialTheme.colorScheme.onSurface,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
                // For kind 0, content must be a non-null String. A null value throws from the
                // not-null assertion, and any other type fails the cast.
                Text(
                    (content as String?)!!,
                    color = if (enabled) Color.White.copy(alpha = 0.85f) else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 9.sp,
                )
            }

            else -> {
                // Every kind other than 0 reads content as the bet list, and the size of that list
                // also feeds the count in the header.
                val allBets = content as List<Bet>
                Column(Modifier.fillMaxWidth().padding(12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text,
                            Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // The right side of the header shows the number of bets, so a list of 3
                        // bets gives "Son 3".
                        Text("Son ${allBets.size}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
                    }
                    Spacer(Modifier.height(6.dp))
                    for ((index, bet) in allBets.withIndex()) {
                        showMatchRow(bet, enabled)
                        // A divider goes only between rows. With 3 bets, indexes 0 and 1 each get
                        // one and the last row gets none, so an empty or single-bet list draws no
                        // divider at all.
                        if (index < allBets.size - 1) {
                            Spacer(
                                Modifier.fillMaxWidth()
                                    .height(1.dp)
                                    .padding(vertical = 8.dp)
                                    .background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.15f)),
                            )
                        }
                    }
                }
            }
        }
    }
}
