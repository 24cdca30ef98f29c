/*
 * Binds each File to one list or grid cell: name, date and size for files, an icon chosen by type,
 * and a check mark taken from the activity's selection. A File with the path "/placeHolderFolder"
 * that is neither a directory nor an existing file stands for an empty cell. It keeps its space
 * but is drawn invisible.
 */
package com.belnoria.filepicker

import android.text.format.DateFormat
import android.text.format.Formatter
import com.belnoria.filepicker.utils.MimeTypes
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.io.File

/**
 * Files and folders of the picker, as a list or a grid (gridMode). A file the activity has
 * selected shows the check mark; the placeholder that starts the files on a new grid row shows nothing.
 */
class FileAdapter(
    private val activity: FilePickerActivity,
    val providerAuthorities: String,
    var gridMode: Boolean,
    data: List<File>?
) : BaseQuickAdapter<File, BaseViewHolder>(R.layout.fp_rv_item_file, data?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: File) {
        val placeholder = !item.isDirectory && !item.exists() && item.path == "/placeHolderFolder"
        holder.itemView.visibility = if (placeholder) android.view.View.INVISIBLE else android.view.View.VISIBLE
        if (placeholder) return
        holder.setText(R.id.tv_name, item.name)
        holder.setText(
            R.id.tv_info,
            if (item.isDirectory) "" else DateFormat.format("yyyy-MM-dd HH:mm", item.lastModified()).toString() +
                "  " + Formatter.formatFileSize(context, item.length())
        )
        // In grid mode the date and size line is removed from the layout, not just hidden.
        holder.setGone(R.id.tv_info, gridMode)
        holder.setVisible(R.id.iv_check, !item.isDirectory && activity.findSelectedIndex(item) != -1)
        // The type comes from the file name only, so an unknown extension gives null and falls
        // through to the document icon.
        val mimeType = MimeTypes.getMimeTypeFromUrl(item.name)
        // Clears any image load still aimed at this recycled view, so an earlier item's picture
        // cannot land on it.
        Glide.with(activity).clear(holder.getView<android.view.View>(R.id.iv_icon))
        when {
            item.isDirectory -> holder.setImageResource(R.id.iv_icon, R.drawable.ic_sdcard)
            mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/")) ->
                Glide.with(activity).load(item).into(holder.getView(R.id.iv_icon))
            mimeType != null && mimeType.startsWith("audio/") -> holder.setImageResource(R.id.iv_icon, R.drawable.ic_audio)
            else -> holder.setImageResource(R.id.iv_icon, R.drawable.ic_document)
        }
    }
}
