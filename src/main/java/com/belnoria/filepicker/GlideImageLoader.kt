/*
 * Loads preview images through Glide as bitmaps. Only File data is loaded, and any other value is
 * passed to Glide as null.
 */
package com.belnoria.filepicker

import android.widget.ImageView
import com.bumptech.glide.Glide
import preview.ImageLoader
import java.io.File

internal class GlideImageLoader : ImageLoader {
    override fun onLoadImage(index: Int, data: Any?, imageView: ImageView) {
        Glide.with(imageView.context)
            .asBitmap()
            .load(if (data is File) data else null)
            .into(imageView)
    }
}
