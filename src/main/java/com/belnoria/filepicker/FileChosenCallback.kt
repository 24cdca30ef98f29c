/*
 * Receives the picker's outcome: the chosen file Uris, or null when no usable result came back.
 */
package com.belnoria.filepicker

import android.net.Uri

interface FileChosenCallback {
    fun onFilesChosen(files: List<@JvmSuppressWildcards Uri>?)
}
