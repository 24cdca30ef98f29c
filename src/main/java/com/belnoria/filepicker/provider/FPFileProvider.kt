/*
 * Serves FileProvider queries with an extra _data column that holds the real filesystem path.
 * query maps the first uri segment (fp_path0 to fp_path3) to a root directory and rebuilds the
 * absolute path. It then uses isWithinRoot to check that the resolved file stays under that root,
 * and builds a one-row MatrixCursor for the requested columns. Any case it cannot handle,
 * including a thrown exception, falls back to the normal FileProvider query. The companion helpers
 * only trim arrays and compare paths, and they keep no state.
 */
package com.belnoria.filepicker.provider

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import com.belnoria.filepicker.utils.MimeTypes
import java.io.File

/**
 * FileProvider that also answers the _data column with the real file path
 * when the uri points into one of the known roots.
 */
class FPFileProvider : FileProvider() {

    companion object {
        /**
         * Columns served when the caller passes a null projection, so a null projection yields all
         * four.
         */
        private val DEFAULT_PROJECTION: Array<String> =
            arrayOf<String>(
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE
            )

        /**
         * Returns the first newLen entries as a new array; newLen must not exceed objects.size or
         * arraycopy throws. query passes the count of matched columns, which is at most the
         * projection size.
         */
        private fun copyObjects(objects: Array<Any?>, newLen: Int): Array<out Any?> {
            val newObjects = arrayOfNulls<Any?>(newLen)
            System.arraycopy(objects, 0, newObjects, 0, newLen)
            return newObjects
        }

        private fun copyStrings(strings: Array<String?>, newLen: Int): Array<String?> {
            val newStrings = arrayOfNulls<String>(newLen)
            System.arraycopy(strings, 0, newStrings, 0, newLen)
            return newStrings
        }

        /**
         * Compares canonical paths, so '..' segments and symlinks are resolved before the check.
         * The separator is appended to the prefix so that a sibling such as /data/files2 is not
         * taken as inside /data/files, while the root itself counts as inside.
         */
        private fun isWithinRoot(root: File, file: File): Boolean {
            val rootPath = root.canonicalPath
            val filePath = file.canonicalPath
            if (filePath == rootPath) {
                return true
            }
            val prefix = if (rootPath.endsWith(File.separator)) rootPath else rootPath + File.separator
            return filePath.startsWith(prefix)
        }

    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor {
        // Only requests that may need _data take the custom path; a projection without it is
        // answered entirely by FileProvider.
        val wantColumns = (projection == null || projection.contains(MediaStore.MediaColumns.DATA))
        if (!wantColumns) {
            return super.query(uri, projection, selection, selectionArgs, sortOrder)
        }
        val uriPath = uri.path ?: return super.query(uri, projection, selection, selectionArgs, sortOrder)
        val context = context ?: return super.query(uri, projection, selection, selectionArgs, sortOrder)
        val pathArray = uri.pathSegments
        if (!pathArray.isNullOrEmpty()) {
            try {
                var excludeRoot: String? = null
                var rootDir: String? = null
                // Each branch swaps the segment name for its root and records that root for the
                // containment check. For example, path /fp_path2/docs/a.json with filesDir
                // /data/app/files becomes /data/app/files/docs/a.json. An unknown first segment
                // leaves excludeRoot null.
                if (pathArray[0] == "fp_path1") {
                    excludeRoot = Environment.getExternalStorageDirectory()?.absolutePath?.let {
                        rootDir = it
                        uriPath.replace("/fp_path1", it)
                    }
                } else if (pathArray[0] == "fp_path2") {
                    excludeRoot = context.filesDir?.absolutePath?.let {
                        rootDir = it
                        uriPath.replace("/fp_path2", it)
                    }
                } else if (pathArray[0] == "fp_path3") {
                    excludeRoot = context.cacheDir?.absolutePath?.let {
                        rootDir = it
                        uriPath.replace("/fp_path3", it)
                    }
                }else if (pathArray[0] == "fp_path0") {
                    rootDir = "/"
                    excludeRoot = uriPath.replace("/fp_path0", "/")
                }
                if (excludeRoot.isNullOrEmpty()) {
                    return super.query(uri, projection, selection, selectionArgs, sortOrder)
                }

                val file = File(excludeRoot)
                val baseDir = rootDir
                // A file that resolves outside its root, for example through '..', is not
                // described here and goes to FileProvider instead.
                if (baseDir == null || !isWithinRoot(File(baseDir), file)) {
                    return super.query(uri, projection, selection, selectionArgs, sortOrder)
                }
                // An optional displayName query parameter overrides the file's own name in the
                // DISPLAY_NAME column.
                val displayName = uri.getQueryParameter("displayName")

                // Otherwise, create a new cursor to cover the requested projection.
                val projection = projection ?: DEFAULT_PROJECTION
                val cols = arrayOfNulls<String>(projection.size)
                val values: Array<Any?> = arrayOfNulls<Any>(projection.size)
                var i = 0
                // i counts only recognized columns and unknown names are skipped, so a projection
                // of [_data, foo, _size] gives cols [_data, _size, null] and i = 2.
                for (col in projection) {
                    if (OpenableColumns.DISPLAY_NAME == col) {
                        cols[i] = OpenableColumns.DISPLAY_NAME
                        values[i++] = displayName ?: file.name

                    } else if (OpenableColumns.SIZE == col) {
                        cols[i] = OpenableColumns.SIZE
                        // File.length returns 0 for a missing file, so a size of 0 is reported
                        // without an error.
                        values[i++] = file.length()

                    } else if (MediaStore.MediaColumns.DATA == col) {
                        cols[i] = MediaStore.MediaColumns.DATA
                        values[i++] = excludeRoot

                    } else if (MediaStore.MediaColumns.MIME_TYPE == col) {
                        cols[i] = MediaStore.MediaColumns.MIME_TYPE
                        values[i++] = MimeTypes.getMimeTypeFromUrl(excludeRoot!!)
                    }
                }
                // Drops the unused null tail so the cursor has exactly the matched columns, in the
                // caller's order.
                val trimmedCols = copyStrings(cols, i)
                val trimmedValues = copyObjects(values, i)
                val cursor = MatrixCursor(trimmedCols, 1)
                cursor.addRow(trimmedValues)
                return cursor
            } catch (e: Exception) {
                return super.query(uri, projection, selection, selectionArgs, sortOrder)
            }
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder)
    }

}
