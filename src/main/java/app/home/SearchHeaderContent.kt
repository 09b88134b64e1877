package app.home

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.BottomBanner
import app.data.FollowedMatch
import app.data.Match
import kotlinx.coroutines.CoroutineScope

/**
 * Stacks the search row, section header, optional favorites filter, refreshable content and bottom
 * banner. Every MutableState is owned by the caller, so writes made here are visible outside.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchHeaderContent(
    padding: PaddingValues,
    hideSecondary: Boolean,
    query: MutableState<String>,
    checked: MutableState<Boolean>,
    items: MutableState<Boolean>,
    selection: MutableState<Int>,
    selectedIds: MutableState<Set<String>>,
    showDialog: MutableState<Boolean>,
    enabled: MutableState<Boolean>,
    viewModel: CoroutineScope,
    context: Context,
    sortOrder: MutableState<List<Match>>,
    filterText: MutableState<Boolean>,
    dialogVisible: MutableState<Map<String, Boolean>>,
    errorMessage: MutableState<List<FollowedMatch>>,
    categories: List<Match>,
    entries: List<Match>,
    title: String,
    tags: List<Match>,
    contacts: List<Match>,
    progress: MutableState<Set<String>>,
    sessionName: MutableState<Match?>,
    history: MutableState<Boolean>,
    sectionState: MutableState<Match?>,
    groups: List<Pair<String, List<Match>>>
) {
    Column(modifier = Modifier.fillMaxSize().padding(padding)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the field whatever row width is left after the 4dp spacer and the
            // 36dp menu button.
            TitleBadge(query.value, { query.value = it }, Modifier.weight(1f))
            Spacer(Modifier.width(4.dp))
            // Menu button with its dropdown anchored to the same box
            Box {
                IconButton(onClick = { checked.value = true }, modifier = Modifier.size(36.dp)) {
                    menuButtonIcon()
                }
                // The menu's open flag is `checked`: the button sets it true and dismissing sets
                // it false. menuItems receives the same state.
                DropdownMenu(expanded = checked.value, onDismissRequest = { checked.value = false }) {
                    OptionMenuContent(items.asAny(), checked.asAny(), 1)(this)
                }
            }
        }
        DateStrip(selection.value, StateSetter(2, selection.asAny()))
        // Hidden when secondary content is hidden or no ids are selected. An empty set never shows
        // the filter.
        if (!hideSecondary && selectedIds.value.isNotEmpty()) {
            FavoritesFilter(showDialog.value) {
                // Each click flips the dialog flag, so a second click closes what the first
                // opened.
                showDialog.value = !showDialog.value
            }
        }
        // The spinner stays visible while enabled.value is true. refreshContent receives that same
        // state. weight(1f) lets this area fill the height between the header and the banner.
        PullToRefreshBox(
            isRefreshing = enabled.value,
            onRefresh = {
                refreshContent(viewModel, enabled, context, sortOrder, filterText, selection, dialogVisible, errorMessage)
            },
            modifier = Modifier.weight(1f).fillMaxWidth()
        ) {
            MatchSectionHost(
                categories = categories,
                filterText = filterText,
                sortOrder = sortOrder,
                showDialog = showDialog,
                selection = selection,
                query = query,
                items = items,
                entries = entries,
                title = title,
                tags = tags,
                contacts = contacts,
                progress = progress,
                dialogVisible = dialogVisible,
                sessionName = sessionName,
                viewModel = viewModel,
                history = history,
                selectedIds = selectedIds,
                context = context,
                errorMessage = errorMessage,
                sectionState = sectionState,
                groups = groups
            )
        }
        // Stays at the bottom because the refresh box above takes all the remaining weight.
        BottomBanner()
    }
}
