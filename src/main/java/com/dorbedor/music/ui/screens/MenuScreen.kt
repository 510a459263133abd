package com.dorbedor.music.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MenuScreen(onNavigate: (String) -> Unit) {
    Scaffold(topBar = { TopAppBar(title = { Text("Menu") }) }) { padding ->
        LazyColumn(Modifier.padding(padding), content = MenuScreenMenuScreenClosure1x1x1(onNavigate))
    }
}
