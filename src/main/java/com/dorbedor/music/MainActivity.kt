/*
 * Entry activity: installs the crash handler, feeds network state, audio permission and delete
 * approvals into MusicViewModel, then shows the Compose app themed from SettingsViewModel. A
 * default-network callback flips the view model's offline mode. The callback is registered in
 * onCreate and removed in onDestroy. Delete approvals arrive as a flow from the view model, and
 * each one is launched as an IntentSender request. Only a RESULT_OK answer calls onDeleteApproved.
 */
package com.dorbedor.music

import android.Manifest
import android.content.pm.PackageManager
import android.net.*
import android.os.*
import androidx.activity.*
import androidx.activity.compose.setContent
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.*
import androidx.lifecycle.lifecycleScope
import com.dorbedor.music.ui.navigation.MusicApp
import com.dorbedor.music.ui.theme.MusicTheme
import com.dorbedor.music.ui.viewmodel.*
import com.dorbedor.music.utils.GlobalCrashHandler
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    private val musicViewModel: MusicViewModel by viewModels()
    private val settingsViewModel: SettingsViewModel by viewModels()
    private lateinit var connectivityManager: ConnectivityManager

    // Streamed songs are hidden while the device has no network
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = musicViewModel.setOfflineMode(false)
        override fun onLost(network: Network) = musicViewModel.setOfflineMode(true)
    }

    /**
     * Launchers are fields because registerForActivityResult must be called before the activity is
     * started; the callback passes the grant result, true or false, to the view model.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        musicViewModel.updatePermissionStatus(granted)
    }

    private val deleteApprovalLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        if (result.resultCode == RESULT_OK) musicViewModel.onDeleteApproved()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GlobalCrashHandler.init(applicationContext)

        connectivityManager = getSystemService(ConnectivityManager::class.java)!!
        // Seeds offline mode before the callback is registered: no active network means offline.
        musicViewModel.setOfflineMode(connectivityManager.activeNetwork == null)
        connectivityManager.registerDefaultNetworkCallback(networkCallback)

        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_AUDIO
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // An already granted permission is reported without prompting; otherwise the launcher asks
        // and its callback reports the answer.
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            musicViewModel.updatePermissionStatus(true)
        } else {
            permissionLauncher.launch(permission)
        }

        // Collected in lifecycleScope, so approval requests are handled until the activity is
        // destroyed.
        lifecycleScope.launch {
            musicViewModel.deleteApprovals.collect { deleteApprovalLauncher.launch(IntentSenderRequest.Builder(it).build()) }
        }

        setContent {
            val theme by settingsViewModel.theme.collectAsState()
            val dynamicColor by settingsViewModel.isDynamicColor.collectAsState()
            val palette by settingsViewModel.palette.collectAsState()
            MusicTheme(theme, dynamicColor, palette) {
                MusicApp()
            }
        }
    }

    override fun onDestroy() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }
}
