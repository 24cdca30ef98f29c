/*
 * Draws one row per upload in one of four states, checked in this order. An upload in progress
 * shows the progress bar and a current/total size text. A successful upload shows just the name.
 * An over-size file shows the alarm icon with a red hint. Any other case is a failure, with retry
 * and alarm visible and a red failed label. formatSize renders byte counts in 1024-based units for
 * the size text.
 */
package com.belnoria.xiaozhuge.module.cloudpan.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.cloudpan.model.UploadFileEntity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class FileUploadAdapter extends RvQuickAdapter<UploadFileEntity, BaseViewHolder> {

    public FileUploadAdapter(@Nullable List<UploadFileEntity> data) {
        super(R.layout.rv_item_upload_file, data);
    }

    /**
     * Picks the largest unit the size reaches, using 1024 as the step, and prints it with two
     * decimals. So 1536 gives 1.50KB, 5242880 gives 5.00MB, 500 gives 500B, and zero or a negative
     * value gives 0B.
     */
    private String formatSize(long size) {
        StringBuilder stringBuilder = new StringBuilder();
        NumberFormat nf = new DecimalFormat("###.00");
        if (size >= 1024L * 1024L * 1024L) {
            stringBuilder.append(nf.format(size / (1024 * 1024 * 1024.0)));
            stringBuilder.append("GB");
        } else if (size >= 1024L * 1024L) {
            stringBuilder.append(nf.format(size / (1024 * 1024.0)));
            stringBuilder.append("MB");
        } else if (size >= 1024L) {
            stringBuilder.append(nf.format(size / (1024.0)));
            stringBuilder.append("KB");
        } else if (size <= 0L) {
            stringBuilder.append("0B");
        } else {
            stringBuilder.append((int) size);
            stringBuilder.append("B");
        }
        return stringBuilder.toString();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, UploadFileEntity uploadFileEntity) {
        //上传中
        if (uploadFileEntity.isUploading()) {
            baseViewHolder.setGone(R.id.progressBar, false)
                    .setGone(R.id.tv_download_process, false)
                    .setGone(R.id.tv_retry, true)
                    .setGone(R.id.iv_alarm, true);
            TextView textName = baseViewHolder.getView(R.id.tv_file_name);
            ZzHorizontalProgressBar progressBar = baseViewHolder.getView(R.id.progressBar);
            TextView tv_download_process = baseViewHolder.getView(R.id.tv_download_process);
            textName.setText(uploadFileEntity.getUri().getName());
            textName.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            // The size text shows the current and total sizes, both run through formatSize, in the
            // download_process_label format.
            tv_download_process.setText(String.format(ResourceUtils.getString(R.string.download_process_label), formatSize(uploadFileEntity.getCurrentSize()), formatSize(uploadFileEntity.getTotalSize())));

            // A total of 0 gives 0 to avoid dividing by zero, and a current size at or past the
            // total caps at 100. Otherwise the percentage is truncated, so 250 of 1000 gives 25.
            if (uploadFileEntity.getTotalSize() == 0) {
                progressBar.setProgress(0);
            } else if (uploadFileEntity.getCurrentSize() >= uploadFileEntity.getTotalSize()) {
                progressBar.setProgress(100);
            } else {
                progressBar.setProgress((int) ((uploadFileEntity.getCurrentSize() * 1f / uploadFileEntity.getTotalSize()) * 100));
            }

        } else {
            //进度条隐藏
            //重试按钮隐藏 或者显示
            //报警图标隐藏 或者显示
            if (uploadFileEntity.isUploadSuccess()) {
                // Success hides the progress bar, size text, retry and alarm, leaving only the
                // name.
                baseViewHolder.setGone(R.id.progressBar, true)
                        .setGone(R.id.tv_download_process, true)
                        .setGone(R.id.tv_retry, true)
                        .setGone(R.id.iv_alarm, true);
                TextView textName = baseViewHolder.getView(R.id.tv_file_name);
                textName.setText(uploadFileEntity.getUri().getName());
                textName.setTextColor(ResourceUtils.getColor(R.color.text_color_333));

            } else if (uploadFileEntity.isFileSizeOver()) {
                // Over the size limit only the alarm shows, retry stays hidden, and a size hint is
                // appended to the name in red.
                baseViewHolder.setGone(R.id.progressBar, true)
                        .setGone(R.id.tv_download_process, true)
                        .setGone(R.id.tv_retry, true)
                        .setGone(R.id.iv_alarm, false);

                TextView textName = baseViewHolder.getView(R.id.tv_file_name);
                textName.setText(uploadFileEntity.getUri().getName() + ScreenUtils2.getString(R.string.upload_file_over_max_size_20_m_hint));
                textName.setTextColor(ScreenUtils2.getColor(R.color.text_color_red));
            } else {
                // Any other finished state is a failure. Retry and alarm both show, and the name
                // gets the failed label in red.
                baseViewHolder.setGone(R.id.progressBar, true)
                        .setGone(R.id.tv_download_process, true)
                        .setGone(R.id.tv_retry, false)
                        .setGone(R.id.iv_alarm, false);

                TextView textName = baseViewHolder.getView(R.id.tv_file_name);
                textName.setText(uploadFileEntity.getUri().getName() + ResourceUtils.getString(R.string.upload_failed_label));
                textName.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
            }

        }
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // Child view ids for the delete icon and the retry text.
        return new int[]{R.id.iv_delete, R.id.tv_retry};
    }
}
