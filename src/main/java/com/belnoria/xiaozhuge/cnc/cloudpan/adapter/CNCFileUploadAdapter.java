/*
 * Shows each file chosen for upload as a row in one of four states, checked in order with the
 * first match winning. An uploading file gets a progress bar and a "current/total" size text. A
 * finished file shows only its name. An oversized file shows its name with a size-limit hint in
 * red, plus the alarm icon. Any other file counts as failed and gets a red failed label, the alarm
 * icon and a retry button. formatSize produces the size text, and getNestViewIds returns the
 * delete and retry view ids.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCUploadFileEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class CNCFileUploadAdapter extends RvQuickAdapter<CNCUploadFileEntity, BaseViewHolder> {
    public CNCFileUploadAdapter(@Nullable List<CNCUploadFileEntity> data) {
        super(R.layout.rv_item_upload_file, data);
    }

    /**
     * Picks the largest unit (GB, MB or KB) that the size reaches and divides as a double. The
     * result is formatted with two decimals; for example, 1536 bytes becomes 1.5 and prints as
     * "1.50KB", and 1048576 prints as "1.00MB".
     */
    private String formatSize(long size) {
        StringBuilder sb = new StringBuilder();
        NumberFormat format = new DecimalFormat("###.00");
        if (size >= 1 * 1073741824) {
            // 1024*1024*1024 equals 1073741824, which still fits in an int; multiplying by 1.0
            // then makes the division floating-point.
            double v = size / (1024 * 1024 * 1024 * 1.0);
            sb.append(format.format(v)).append("GB");
        } else if (size >= 1 * 1048576) {
            double v = size / (1024 * 1024 * 1.0);
            sb.append(format.format(v)).append("MB");
        } else if (size >= 1 * 1024) {
            double v = size / 1024.0;
            sb.append(format.format(v)).append("KB");
        } else if (size <= 0) {
            sb.append("0B");
        } else {
            // Here the size lies between 1 and 1023, so the int cast keeps the exact value; for
            // example, 512 prints as "512B".
            sb.append((int)size).append("B");
        }
        return sb.toString();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(@NonNull BaseViewHolder holder, CNCUploadFileEntity file) {
        // Each branch sets the visibility of all four status views, because recycled holders may
        // still carry the visibility set by a previous state.
        if (file.isUploading()) {
            holder.setGone(R.id.progressBar, false)
                    .setGone(R.id.tv_download_process, false)
                    .setGone(R.id.tv_retry, true)
                    .setGone(R.id.iv_alarm, true);
            TextView fileName = holder.getView(R.id.tv_file_name);
            ZzHorizontalProgressBar progressBar = holder.getView(R.id.progressBar);
            TextView downProcess = holder.getView(R.id.tv_download_process);

            fileName.setText(file.getUri().getName());
            fileName.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            downProcess.setText(String.format(ResourceUtils.getString(R.string.download_process_label),
                    formatSize(file.getCurrentSize()), formatSize(file.getTotalSize())));

            // A zero total would otherwise be divided by, so it shows 0 progress. A current size
            // at or above the total is capped at 100. Otherwise the ratio is scaled: 3 MB of 12 MB
            // gives 0.25 * 100 = 25.
            if (file.getTotalSize() == 0) {
                progressBar.setProgress(0);
            } else if (file.getCurrentSize() >= file.getTotalSize()) {
                progressBar.setProgress(100);
            } else {
                progressBar.setProgress((int) ((file.getCurrentSize() * 1.0f / file.getTotalSize()) * 100));
            }
        } else if (file.isUploadSuccess()) {// 上传成功
            holder.setGone(R.id.progressBar, true)
                    .setGone(R.id.tv_download_process, true)
                    .setGone(R.id.tv_retry, true)
                    .setGone(R.id.iv_alarm, true);
            TextView fileName = holder.getView(R.id.tv_file_name);
            fileName.setText(file.getUri().getName());
            fileName.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
        } else if(file.isFileSizeOver()){ //超过20M上传失败
            holder.setGone(R.id.progressBar, true)
                    .setGone(R.id.tv_download_process, true)
                    .setGone(R.id.tv_retry, true)
                    .setGone(R.id.iv_alarm, false);
            TextView fileName = holder.getView(R.id.tv_file_name);
            fileName.setText(file.getUri().getName()+ScreenUtils2.getString(R.string.upload_file_over_max_size_20_m_hint));
            fileName.setTextColor(ScreenUtils2.getColor(R.color.text_color_red));
        }else{
            // This is the fallback for any file that is not uploading, not successful and not
            // oversized; only this state shows the retry button.
            holder.setGone(R.id.progressBar, true)
                    .setGone(R.id.tv_download_process, true)
                    .setGone(R.id.tv_retry, false)
                    .setGone(R.id.iv_alarm, false);
            TextView fileName = holder.getView(R.id.tv_file_name);
            fileName.setText(file.getUri().getName() + ResourceUtils.getString(R.string.upload_failed_label));
            fileName.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
        }
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // The delete and retry views are the row children that receive separate clicks.
        return new int[]{R.id.iv_delete, R.id.tv_retry};
    }
}
