/*
 * Callback object whose invoke does nothing, usable where a () -> Unit is required.
 */
package com.dorbedor.music.ui.screens

internal object SettingsScreenSettingsScreenClosure2x1x4x1 : () -> Unit {
    override fun invoke() {}
}
