/*
 * Maps file names and URLs to MIME types by their extension, asking Android's MimeTypeMap first
 * and a small local table second. getMimeTypeFromUrl chains getExtension with
 * getMimeTypeFromExtension, and getExtension keeps an extension only when isKnownExtension accepts
 * it. The two local maps are filled once in init and only read afterwards.
 */
package com.belnoria.filepicker.utils

import android.text.TextUtils
import android.webkit.MimeTypeMap
import java.util.HashMap
import java.util.Locale

/**
 * 根据URL或者后缀获取type
 */
object MimeTypes {

    private val extensionsByMimeType: MutableMap<String, String> = HashMap()

    private val mimeTypesByExtension: MutableMap<String, String> = HashMap()

    init {
        register("application/json", "json")
    }

    /**
     * Each map keeps the first value registered for a key; later duplicates are ignored.
     */
    private fun register(mimeType: String, extension: String) {
        if (!extensionsByMimeType.containsKey(mimeType)) {
            extensionsByMimeType[mimeType] = extension
        }
        if (!mimeTypesByExtension.containsKey(extension)) {
            mimeTypesByExtension[extension] = mimeType
        }
    }


    fun getExtension(url: String): String? {
        var url = url
        var extension: String? = null
        if (!TextUtils.isEmpty(url)) {
            // http://foo.bar/my/path/file.ext#fragment1 => http://foo.bar/my/path/file.ext
            if (url.startsWith("http://") || url.startsWith("https://")) {
                val fragment = url.indexOf('#')
                if (fragment > 0) {
                    url = url.substring(0, fragment)
                }
                val queryParameter = url.indexOf('?')
                if (queryParameter > 0) {
                    url = url.substring(0, queryParameter)
                }
            }
            if (url.isNotEmpty()) {
                val dotPos = url.lastIndexOf('.')
                if (0 <= dotPos) {
                    extension = url.substring(dotPos + 1)
                    if (!isKnownExtension(extension)) {
                        extension = null
                    }
                }
            }
        }
        if (!extension.isNullOrEmpty()) {
            extension = extension.lowercase(Locale.getDefault())
        }
        return extension
    }


    fun getMimeTypeFromUrl(url: String): String? {
        val extension = getExtension(url)
        return getMimeTypeFromExtension(extension)
    }

    fun getMimeTypeFromExtension(extension: String?): String? {
        var result: String? = null
        if (extension.isNullOrEmpty()) {
            return null
        }
        val lowerExtension = extension.lowercase(Locale.getDefault())
        result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerExtension)
        // The local table is consulted only when the platform has no mapping for the extension.
        if (result == null) {
            result = mimeTypesByExtension[lowerExtension]
        }
        return result
    }

    fun isKnownExtension(extension: String): Boolean {
        if (TextUtils.isEmpty(extension)) {
            return false
        }
        val lowerExtension = extension.lowercase(Locale.getDefault())
        var b: Boolean = MimeTypeMap.getSingleton().hasExtension(lowerExtension)
        if (b == false) {
            b = mimeTypesByExtension.containsKey(lowerExtension)
        }
        return b
    }
}
