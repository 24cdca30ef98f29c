/*
 * Compresses and decodes images. compressImage writes a smaller copy into the scaled-image
 * directory from GlobalParamUtils. inputStream2Bitmap reads a whole stream into memory, then
 * decodes it at a power-of-two sample size chosen to fit the heap. Both fall back quietly:
 * compression returns the input Uri and decoding returns null.
 */
package com.belnoria.base

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.belnoria.base.uri.Uri
import com.zxy.tiny.Tiny
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.JvmStatic

object ImageUtils {
    /**
     * 当Uri类型为 [FileUri] 并且压缩大小小于所支持的最小值（1KB）时
     * 返回原始Uri
     *
     * @param uri  需要压缩的图片Uri
     * @param size 压缩大小（单位KB）
     */
    @JvmStatic
    fun compressImage(uri: Uri, size: Int): Uri {
        // Compression runs only for a valid Uri of type 0 whose target size is at least 1 and
        // below uri.size / 1024. Example: with uri.size 512000 the range is 1..499, so 200
        // compresses and 600 returns the original.
        if (uri.isValid() && uri.uriType == 0 &&
            (1 until uri.size / 1024).contains(size)) {
            val options = Tiny.FileCompressOptions()
            options.outputDir = GlobalParamUtils.scaleImgCachePath
            options.maxSizeKb = size

            val compressEngine = if (uri.androidUri != null) Tiny.getInstance().source(uri.androidUri)
                                else Tiny.getInstance().source(uri.path)
            val result = compressEngine.asFile().withOptions(options).compressSync()
            if (result.success) {
                val compressUri = Uri.fromFile(result.outfile)
                // The compressed Uri keeps a link to the Uri it was made from.
                compressUri.bindUri = uri
                return compressUri
            }
        }
        return uri
    }

    /**
     * [InputStream] 转换为 [Bitmap]
     *
     * @param inputStream 输入流
     */
    @JvmStatic
    fun inputStream2Bitmap(inputStream: InputStream?): Bitmap? {
        return inputStream?.let { decode(it) }
    }

    private fun decode(input: InputStream): Bitmap? {
        val data = inputStream2ByteArray(input) ?: return null
        val decodeOptions = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeByteArray(data, 0, data.size, decodeOptions)
        val runtime = Runtime.getRuntime()
        // Available memory is estimated as the maximum heap minus half of the memory now in use.
        val availMemory = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory()) / 2//获得可用内存
        var width: Int
        var height: Int
        var scale = 1
        // Halves each side until a 4-byte-per-pixel bitmap fits. Example: 4000x3000 needs
        // 48,000,000 bytes; with about 30 MB free, scale 2 gives 2000x1500, which is 12,000,000
        // bytes, so the loop stops. A scale past 64 returns null.
        do {
            width = decodeOptions.outWidth / scale
            height = decodeOptions.outHeight / scale
            if (width * height * 4 <= availMemory) {
                break
            }
            scale *= 2
            if (scale > 64) {
                return null
            }
        } while (true)

        decodeOptions.apply {
            inSampleSize = scale
            inJustDecodeBounds = false
        }
        // The second pass decodes pixels from the same byte array, so the stream is read only
        // once.
        return BitmapFactory.decodeByteArray(data, 0, data.size, decodeOptions)
    }

    /**
     * [InputStream] 转换为字节数组
     */
    @JvmStatic
    fun inputStream2ByteArray(inputStream: InputStream?): ByteArray? {
        if (inputStream == null) {
            return null
        }
        val outputStream = ByteArrayOutputStream()
        val readBuff = ByteArray(2048)
        var length = 0
        try {
            // Reads in 2048-byte chunks. On an IOException the bytes read so far are returned, not
            // null, and the stream is not closed here.
            while (inputStream.read(readBuff).also { length = it } != -1) {
                outputStream.write(readBuff, 0, length)
            }
            outputStream.flush()
        } catch (e: IOException) {
            Logger.printStackTrace(e)
        }
        return outputStream.toByteArray()
    }
}
