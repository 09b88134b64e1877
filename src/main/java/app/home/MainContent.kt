/*
 * Lays out the home body as a weighted content area above BottomBanner and shows exactly one of
 * four views there: the start prompt, a centered spinner, the empty state, or a lazy list of entry
 * rows. The view is chosen by checking hasQuery first, then the loading flag, then whether items
 * is empty. The same loading state is handed to each row as its opening flag, and items goes down
 * as well, so row actions share the very state objects this screen reads to decide what it
 * renders.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.BottomBanner
import app.tracking.TrackedSelection
import kotlinx.coroutines.CoroutineScope

@Composable
fun MainContent(
    padding: PaddingValues,
    hasQuery: Boolean,
    query: MutableState<String>,
    loading: MutableState<Boolean>,
    items: MutableState<List<TrackedSelection>>,
    selectedId: MutableState<String>,
    scope: CoroutineScope,
    deleting: MutableState<Boolean>,
    context: Context
) {
    Column(modifier = Modifier.fillMaxSize().padding(padding)) {
        // weight(1f) gives this box all the height the column has left after BottomBanner is
        // measured, which keeps the banner pinned to the bottom.
        Box(modifier = Modifier.weight(1f)) {
            // Without a query, the prompt wins over loading and results. Its
            // action clears the query.
            if (!hasQuery) {
                startPrompt(Modifier.fillMaxSize()) {
                    query.value = ""
                }
            } else {
                // The loading flag is checked before the list, so
                // stale items stay hidden while loading.
                if (loading.value) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = liveColor)
                    }
                } else {
                    // Reached only when there is a query and loading is false. An empty list shows
                    // the empty state rather than a blank LazyColumn.
                    if (items.value.isEmpty()) {
                        emptyState(Modifier.fillMaxSize())
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 8.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // The list is read once here, so the item count and every row's lookup
                            // use the same list instance during this pass.
                            val rows = items.value
                            // Each index from 0 until rows.size renders one EntryRowContent.
                            // Because loading is passed as opening, any row action that sets
                            // opening true also switches this screen to the spinner in place of
                            // the list.
                            items(rows.size) { index ->
                                EntryRowContent(
                                    rows = rows,
                                    selectedId = selectedId,
                                    scope = scope,
                                    opening = loading,
                                    deleting = deleting,
                                    context = context,
                                    items = items,
                                    index = index
                                )
                            }
                        }
                    }
                }
            }
        }
        // Placed after the weighted box, the banner keeps its own measured height below the
        // content.
        BottomBanner()
    }
}
