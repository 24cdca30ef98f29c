/*
 * Lists the folder entries that the activity accepts and sorts them with the activity's
 * comparator. It then waits delayTime milliseconds when that value is positive. It returns null
 * when the folder cannot be listed.
 */
package com.belnoria.filepicker

import java.io.File
import kotlinx.coroutines.delay

internal suspend fun loadFolderFiles(
    activity: FilePickerActivity,
    folder: File,
    delayTime: Long
): List<File>? {
    val sortedFileArray = folder.listFiles { it ->
        activity.acceptFile(it)
    }?.sortedWith { o1, o2 ->
        activity.compareFiles(o1, o2)
    }

    if (delayTime > 0) {
        delay(delayTime)
    }
    return sortedFileArray
}
