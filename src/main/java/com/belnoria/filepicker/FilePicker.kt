/*
 * Builds the launch Intent for FilePickerActivity through chained setters and hands it to
 * FilePickerActivityWrapper when show is called. Each setter writes one extra and returns the same
 * builder, so setters can be called in any order, and a later call overwrites an earlier value for
 * the same key. maxChooseCount starts at 1, and out-of-range counts are clamped rather than
 * rejected.
 */
package com.belnoria.filepicker

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.IntRange

class FilePicker private constructor(private val context: Context) {

    private val intent = Intent(context, FilePickerActivity::class.java)

    init {
        intent.putExtra("maxChooseCount", 1)
    }

    companion object {

        /**
         * The setter becomes a static method for Java callers, while the getter stays on the
         * companion.
         */
        @set:JvmStatic
        var defaultStrings: FilePickerStrings = DefaultFilePickerStrings()

        @JvmStatic
        fun from(context: Context): FilePicker {
            return FilePicker(context)
        }

    }


    fun setDefaultOpenPath(path: String): FilePicker {
        // Paths "5" to "8" are ignored below API 29
        if (Build.VERSION.SDK_INT < 29) {
            when (path) {
                "5" -> {
                    return this
                }
                "6" -> {
                    return this
                }
                "7" -> {
                    return this
                }
                "8" -> {
                    return this
                }
            }
        }
        // Any other path, and every path on API 29 and above, is stored unchanged.
        intent.putExtra("defaultOpenPath", path)
        return this
    }

    fun setFileExtensions(vararg extension: String): FilePicker {
        intent.putExtra("chosenFileExtension", extension)
        return this
    }

    fun setMaxChooseCount(@IntRange(from = 0) count: Int): FilePicker {
        // Negative counts become 0, so -3 stores 0.
        intent.putExtra("maxChooseCount", if (count < 0) 0 else count)
        return this
    }

    fun setPreferredLayout(@PreferredLayout layout: String?): FilePicker {
        intent.putExtra("preferredLayout", layout)
        return this
    }

    fun setSpanCount(@IntRange(from = 2) count: Int): FilePicker {
        // Counts below 2 are raised to 2, so 1 stores 2.
        intent.putExtra("spanCount", if (count < 2) 2 else count)
        return this
    }

    /**
     * Each call registers the callback under a new id, so the same builder can be shown again.
     */
    fun show(callback: FileChosenCallback) {
        FilePickerActivityWrapper.launch(context, intent, callback)
    }
}
