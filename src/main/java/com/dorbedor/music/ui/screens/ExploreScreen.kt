package com.dorbedor.music.ui.screens

import android.net.Uri
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.text.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbedor.music.ui.navigation.activityViewModel
import com.dorbedor.music.ui.viewmodel.*

/** Explore by the provider chosen in Settings: YouTube, Spotify, or both in tabs. */
@Composable
fun ExploreScreen(onNavigate: (String) -> Unit) {
    val settingsViewModel: SettingsViewModel = activityViewModel()
    val provider by settingsViewModel.exploreProvider.collectAsState()
    when (provider) {
        "YouTube" -> YouTubeExplore(settingsViewModel)
        "Spotify" -> SpotifyExplore(onNavigate)
        else -> Column {
            var tab by remember { mutableIntStateOf(0) }
            PrimaryTabRow(selectedTabIndex = tab) {
                Tab(tab == 0, { tab = 0 }, text = { Text("YouTube") })
                Tab(tab == 1, { tab = 1 }, text = { Text("Spotify") })
            }
            if (tab == 0) YouTubeExplore(settingsViewModel) else SpotifyExplore(onNavigate)
        }
    }
}

@Composable
fun SearchField(query: String, onQueryChange: (String) -> Unit, placeholder: String, onSearch: () -> Unit) {
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        placeholder = { Text(placeholder) },
        trailingIcon = { IconButton(onClick = onSearch) { Icon(Icons.Default.Search, "Search") } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() })
    )
}

@Composable
private fun YouTubeExplore(settingsViewModel: SettingsViewModel) {
    val exploreViewModel: ExploreViewModel = viewModel()
    val query by exploreViewModel.searchQuery.collectAsState()
    val results by exploreViewModel.searchResults.collectAsState()
    val isLoading by exploreViewModel.isLoading.collectAsState()
    val error by exploreViewModel.error.collectAsState()
    val recentSearches by settingsViewModel.recentSearches.collectAsState()
    val search = {
        if (query.isNotBlank()) {
            settingsViewModel.addRecentSearch(query.trim())
            exploreViewModel.search()
        }
    }
    Column {
        SearchField(query, { if (it.isEmpty()) exploreViewModel.clearSearch() else exploreViewModel.updateSearchQuery(it) }, "Search YouTube", search)
        if (query.isEmpty() && recentSearches.isNotEmpty()) {
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                recentSearches.forEach { recent ->
                    AssistChip(onClick = {
                        exploreViewModel.updateSearchQuery(recent)
                        exploreViewModel.search()
                    }, label = { Text(recent) }, modifier = Modifier.padding(end = 8.dp))
                }
                TextButton(onClick = { settingsViewModel.clearRecentSearches() }) { Text("Clear") }
            }
        }
        if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        error?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
        LazyColumn {
            items(results, key = { it.videoId }) { result ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    ArtworkImage(Uri.parse(result.thumbnailUrl), 56)
                    Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                        Text(result.title, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        Text("${result.channelTitle} · ${result.durationFormatted}", style = MaterialTheme.typography.bodySmall)
                    }
                    IconButton(onClick = { exploreViewModel.downloadTrack(result) }) { Icon(Icons.Default.Download, "Download ${result.title}") }
                }
            }
            if (results.isNotEmpty()) {
                item { TextButton(onClick = { exploreViewModel.loadMore() }, Modifier.padding(8.dp)) { Text("Load more") } }
            }
        }
    }
}
