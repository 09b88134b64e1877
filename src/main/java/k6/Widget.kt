package k6

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.background
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import app.widget2.MatchListItemContent
import app.widget2.WidgetMatchSnapshot

/** The home-screen widget's body (kind 10, the only one): the tracked matches as a list, each row with its crests. */
class WidgetBodyContent(
    private val matches: List<WidgetMatchSnapshot>,
    private val kind: Int,
    private val images: Map<String, Pair<Bitmap?, Bitmap?>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val item = MatchListItemContent(images, matches)
        LazyColumn(GlanceModifier.fillMaxSize().background(Color.White).padding(8.dp)) {
            items(matches.size) { item(this, it, currentComposer, 0) }
        }
    }
}
