/*
 * Holds reusable composable content lambdas as fields of one object, so each button or card body
 * is created once and passed by reference to callers. Most are RowScope lambdas wrapping a single
 * Text, matching the content slot of a Material3 button; the Telegram card is a ColumnScope
 * lambda, matching a column-scoped container such as a Card. None take parameters, so every label
 * and colour is fixed here.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableLambdas {
    val loginButton: @Composable RowScope.() -> Unit = { Text("Giriş Yap") }
    val enterChatButton: @Composable RowScope.() -> Unit = {
        Text("Sohbete Gir", color = Color.White, fontWeight = FontWeight.SemiBold)
    }
    val okButton: @Composable RowScope.() -> Unit = { Text("Tamam") }
    val okTextButton: @Composable RowScope.() -> Unit = { Text("Tamam") }
    /**
     * Lays out a full-width row padded 14 dp: a 38 dp round badge, a 12 dp gap, a text column,
     * then a handle label on the right.
     */
    val telegramCard: @Composable ColumnScope.() -> Unit = {
        Row(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // Round badge holding the Telegram logo
            Box(
                modifier = Modifier.size(38.dp).clip(CircleShape).background(TelegramColor),
                contentAlignment = Alignment.Center
            ) {
                // The 18 dp icon sits centred in the 38 dp badge, leaving a 10 dp coloured margin
                // on each side.
                Icon(imageVector = ChatIcons.Telegram, contentDescription = "Telegram", modifier = Modifier.size(18.dp), tint = Color.White)
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives this column all width left after the badge, gap and handle, so long
            // text wraps instead of pushing the handle off the row.
            Column(modifier = Modifier.weight(1f)) {
                // Theme colours rather than fixed ones keep the title and subtitle readable in
                // both light and dark schemes.
                Text("Telegram Grubumuz", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                Text("Destek, güncellemeler ve maç paylaşımları", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            }
            // Shares the badge colour so the handle reads as part of the same brand block.
            Text("@SampleGroup", color = TelegramColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
    /**
     * The theme's error colour marks account deletion as a destructive action.
     */
    val deleteAccountButton: @Composable RowScope.() -> Unit = {
        Text("Hesabımı Sil", color = MaterialTheme.colorScheme.error)
    }
    val cancelButton: @Composable RowScope.() -> Unit = { Text("Vazgeç") }
    val googleLoginButton: @Composable RowScope.() -> Unit = { Text("Google ile Giriş") }
    val defaultButton: @Composable RowScope.() -> Unit = { Text("Giriş Yap") }
}
