package com.dorbedor.music.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbedor.music.MainActivity

/** Shown after a crash: the stack trace from the intent's "error_details" and a way back into the app. */
class ErrorActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val details = intent.getStringExtra("error_details") ?: "Unknown error"
        setContent {
            MaterialTheme {
                Surface(Modifier.fillMaxSize()) {
                    Column(Modifier.padding(16.dp)) {
                        Text("The app crashed", style = MaterialTheme.typography.headlineSmall)
                        Button(onClick = {
                            startActivity(Intent(this@ErrorActivity, MainActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                            finish()
                        }) { Text("Restart App") }
                        Text(details, Modifier.verticalScroll(rememberScrollState()), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}
