package app.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

/**
 * Content slot for an async image. kind picks the branch, and label and size are passed through.
 */
class AsyncImageSlot(
    private val label: String,
    private val size: Dp,
    private val kind: Int,
) : @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State) -> Unit {
    @Composable
    override fun invoke(
        scope: SubcomposeAsyncImageScope,
        state: AsyncImagePainter.State,
    ) {
        // kind 0 and every other value render the same team initial, so the painter state does
        // not change the output.
        when (kind) {
            // Yükleniyor
            0 -> TeamInitial(label, size.value)
            // Hata
            else -> TeamInitial(label, size.value)
        }
    }
}
