package com.belnoria.filepicker

import java.io.File

/**
 * Function-typed wrapper that always delegates to compareFiles of this one activity.
 */
internal class FileComparator(
    private val activity: FilePickerActivity
) : (File, File) -> Int {
    override fun invoke(p1: File, p2: File): Int {
        return activity.compareFiles(p1, p2)
    }
}
