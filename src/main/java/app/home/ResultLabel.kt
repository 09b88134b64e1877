/*
 * Shows a small bold status text for a tracked selection, with its color supplied by the caller
 * rather than taken from the status.
 */
package app.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.tracking.TrackedSelection
class ResultLabel(
    val outcome: TrackedSelection,
    val color: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val status = outcome.status
        // Only the exact strings Won and Lost are mapped. Any other status shows İzleniyor.
        Text(
            text = if (status == "Won") "Kazandı" else if (status == "Lost") "Yattı" else "İzleniyor",
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
            color = color,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
