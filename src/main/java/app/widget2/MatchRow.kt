package app.widget2

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.size
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import app.MainActivity
import app.home.ChatTextLabel
import app.home.compose

// The widget's match rows, called from the hand-lowered MatchListItemContent and MatchRowContent with their composer.

/** One tracked match: MatchRowContent's column. A tap opens the app at the match, as a notification does. */
fun MatchRow(match: WidgetMatchSnapshot, crests: Pair<Bitmap?, Bitmap?>?, composer: Composer, changed: Int) = composer.compose(changed) {
    val open = Intent(LocalContext.current, MainActivity::class.java).putExtra(MainActivity.EXTRA_MATCH, match.matchId)
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    Column(GlanceModifier.fillMaxWidth().clickable(actionStartActivity(open))) {
        MatchRowContent(match, crests, 1)(this, currentComposer, 0)
    }
}

/** A team: its crest, or without one its initial on a grey disc (ChatTextLabel's widget kind), above its name. */
fun TeamCell(name: String, crest: Bitmap?, modifier: GlanceModifier, composer: Composer, changed: Int) = composer.compose(changed) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        val badge = GlanceModifier.size(28.dp)
        if (crest != null) {
            Image(ImageProvider(crest), name, badge)
        } else {
            Box(badge.background(Color.Gray).cornerRadius(14.dp), Alignment.Center) { ChatTextLabel(name, 3)(currentComposer, 0) }
        }
        Text(name, style = TextStyle(fontSize = 11.sp), maxLines = 1)
    }
}

object WidgetSingletons {
    /** The divider under a row: a thin coloured box with nothing in it. */
    val dividerContent: @Composable () -> Unit = {}
}
