/*
 * Keeps the files whose names contain the search text, in their input order. Case is ignored by
 * lowercasing both sides with Locale.ROOT. An empty search text matches every file whose name is
 * not empty.
 */
package com.belnoria.filepicker

import java.io.File
import java.util.Locale

internal fun searchFiles(searchText: String, files: List<File>): List<File> {
    val newFiles = mutableListOf<File>()
    val searchTextLowerCase = searchText.lowercase(Locale.ROOT)
    for (file in files) {
        if (file.name.lowercase(Locale.ROOT).let {
                it.isNotEmpty() && it.contains(searchTextLowerCase)
            }
        ) {
            newFiles.add(file)
        }
    }
    return newFiles
}
