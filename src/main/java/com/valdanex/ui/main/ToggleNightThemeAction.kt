/*
 * Toggles the theme: it switches AppCompat's default night mode opposite to the stored flag, then
 * saves the inverted flag.
 */
package com.valdanex.ui.main

import androidx.appcompat.app.AppCompatDelegate

import com.valdanex.helper.model.local.DataStore

object ToggleNightThemeAction : () -> Unit {
    override fun invoke() {
        AppCompatDelegate.setDefaultNightMode(if (DataStore.isNightTheme) AppCompatDelegate.MODE_NIGHT_NO else AppCompatDelegate.MODE_NIGHT_YES)
        DataStore.saveNightTheme(!DataStore.isNightTheme)
    }
}
