/*
 * String codes naming the default location a picker opens at, tagged onto parameters by a
 * source-only annotation.
 */
package com.belnoria.filepicker

import android.os.Build
import androidx.annotation.RequiresApi
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 默认的打开路径
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class DefaultOpenPath {
    companion object {
        /**
         * 根目录(sd卡)
         */
        const val SDCARD_PATH = "1"

        /**
         * The first four codes need no API level.
         */
        const val IMAGE_PATH = "2"

        const val VIDEO_PATH = "3"

        const val AUDIO_PATH = "4"

        /**
         * This and every code after it carry RequiresApi Q, so lint warns when they are used below
         * that level.
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        const val DOWNLOAD_PATH = "5"

        @RequiresApi(Build.VERSION_CODES.Q)
        const val DOCUMENT_PATH = "6"

        /**
         * 最近使用
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        const val LATELY_PATH = "7"

        @RequiresApi(Build.VERSION_CODES.Q)
        const val ZIP_PATH = "8"
    }
}
