package com.dorbedor.music.ui.screens

import android.graphics.*
import android.net.Uri
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.net.URL
import kotlinx.coroutines.*

/** Album art from a content, file or web uri; a blank placeholder with a note where there is none. */
@Composable
fun ArtworkImage(uri: Uri?, size: Int, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val bitmap by produceState<Bitmap?>(null, uri) {
        value = if (uri == null || uri == Uri.EMPTY) null else withContext(Dispatchers.IO) {
            runCatching {
                val stream = if (uri.scheme?.startsWith("http") == true) URL(uri.toString()).openStream()
                else context.contentResolver.openInputStream(uri)
                stream?.use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
        }
    }
    val shape = RoundedCornerShape(8.dp)
    val art = bitmap
    if (art != null) {
        Image(art.asImageBitmap(), null, modifier.size(size.dp).clip(shape), contentScale = ContentScale.Crop)
    } else {
        Box(modifier.size(size.dp).background(MaterialTheme.colorScheme.surfaceVariant, shape), contentAlignment = Alignment.Center) {
            Icon(Icons.Default.MusicNote, contentDescription = null, Modifier.size((size / 2).dp))
        }
    }
}
