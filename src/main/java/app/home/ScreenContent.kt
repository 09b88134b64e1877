package app.home

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextMotion
import app.data.FollowedMatch
import app.data.Match
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards every argument unchanged to SearchHeaderContent. The only change is that loadingState
 * arrives there as `progress`.
 */
@Composable
fun ScreenContent(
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
    loadingState: MutableState<Set<String>>,
    sessionName: MutableState<Match?>,
    history: MutableState<Boolean>,
    sectionState: MutableState<Match?>,
    groups: List<Pair<String, List<Match>>>
) {
    // copy keeps the enclosing text style and switches only textMotion to Animated. Every text
    // reading LocalTextStyle below inherits it, which suits text whose position or scale animates.
    CompositionLocalProvider(LocalTextStyle provides LocalTextStyle.current.copy(textMotion = TextMotion.Animated)) {
        SearchHeaderContent(
            padding = padding,
            hideSecondary = hideSecondary,
            query = query,
            checked = checked,
            items = items,
            selection = selection,
            selectedIds = selectedIds,
            showDialog = showDialog,
            enabled = enabled,
            viewModel = viewModel,
            context = context,
            sortOrder = sortOrder,
            filterText = filterText,
            dialogVisible = dialogVisible,
            errorMessage = errorMessage,
            categories = categories,
            entries = entries,
            title = title,
            tags = tags,
            contacts = contacts,
            progress = loadingState,
            sessionName = sessionName,
            history = history,
            sectionState = sectionState,
            groups = groups
        )
    }
}
