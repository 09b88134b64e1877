/*
 * Renders one search-result row, picked by index from a list of tracked selections. It marks the
 * row selected by comparing ids with the shared selectedId state, and wires the row's two
 * callbacks to openEntry and handleEntryAction.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.tracking.TrackedSelection
import kotlinx.coroutines.CoroutineScope

@Composable
fun EntryRowContent(
    rows: List<TrackedSelection>,
    selectedId: MutableState<String>,
    scope: CoroutineScope,
    opening: MutableState<Boolean>,
    deleting: MutableState<Boolean>,
    context: Context,
    items: MutableState<List<TrackedSelection>>,
    index: Int,
) {
    // rows[index] throws if index is outside rows; MainContent passes only indices from 0 until
    // rows.size.
    val row = rows[index]
    // Only the row whose id matches the selected entry's id is marked selected.
    val selected = selectedId.value == row.id
    // The lambdas capture this row and the shared states, so each tap acts on the row that was
    // built at this index.
    SearchResultRow(
        row,
        selected,
        { openEntry(row, scope, selectedId, opening) },
        { handleEntryAction(scope, context, row, deleting, items) }
    )
}
