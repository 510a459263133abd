/*
 * Renders a one-letter section header as a lazy list item, drawing the captured letter in bold
 * with the theme's primary colour and small title style.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class LibraryScreenLibraryScreenClosure1x4x1x1(
    private val letter: Char
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Padding of 16 dp on each side and 8 dp above and below sets the header apart from nearby
        // rows; a captured 'B' displays as the text "B".
        Text(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            text = letter.toString(),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold
        )
    }
}
