package app.home

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.tracking.TrackedSelection
import kotlinx.coroutines.CoroutineScope

/**
 * Draws rows[index]. The index must be inside rows, or this throws IndexOutOfBoundsException.
 */
@Composable
fun EntryRowContent(
    rows: List<TrackedSelection>,
    query: MutableState<String>,
    viewModel: CoroutineScope,
    selection: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    context: Context,
    onSelect: MutableState<List<TrackedSelection>>,
    index: Int,
) {
    val row = rows[index]
    // `query` holds the selected entry's id. Only the row whose id matches is marked selected.
    val selected = query.value == row.id
    ItemSelectorRow(
        row,
        selected,
        { openEntry(row, viewModel, query, selection) },
        { handleEntryAction(viewModel, context, row, loading, onSelect) }
    )
}
