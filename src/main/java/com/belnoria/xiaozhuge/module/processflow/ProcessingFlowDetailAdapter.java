/*
 * Shows the detail entries of a processing flow in two row layouts. Entries whose contentType is
 * "1" get an image layout, and their comma-separated content becomes a list of image URIs; all
 * other entries show title and content as text. getDefItemViewType chooses the type,
 * onCreateDefViewHolder inflates the matching layout, and convert fills it by type. Taps on an
 * image are forwarded to the listener given to setImageListener.
 */
package com.belnoria.xiaozhuge.module.processflow;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.Uri;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowDetailResult;
import com.belnoria.xiaozhuge.ui.listener.ImageClickListener;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class ProcessingFlowDetailAdapter extends
        BaseQuickAdapter<ProcessingFlowDetailResult.SubContentEntity, BaseViewHolder> {

    private OnImageClickListener imageListener;

    public ProcessingFlowDetailAdapter(@Nullable List<ProcessingFlowDetailResult
                                               .SubContentEntity> data) {
        super(R.layout.rv_item_processing_flow_detail_text, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        List<ProcessingFlowDetailResult.SubContentEntity> data = getData();
        // A position beyond the data list gets type 0 instead of being read, because List.get
        // would throw there.
        if (data.size() <= position) {
            return 0;
        }
        ProcessingFlowDetailResult.SubContentEntity subContentEntity = data.get(position);
        return "1".equals(subContentEntity.getContentType()) ? 1 : 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflates by type, since the single layout passed to the constructor fits only the text
        // rows.
        BaseViewHolder viewHolder = createBaseViewHolder(parent, viewType == 1 ?
                R.layout.rv_item_processing_flow_detail_images : R.layout
                .rv_item_processing_flow_detail_text);
        ScreenUtils2.scaleView(viewHolder.itemView);
        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProcessingFlowDetailResult
            .SubContentEntity item) {
        int itemViewType = helper.getItemViewType();
        if (itemViewType == 0) {
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_content, item.getContent());
        } else if (itemViewType == 1) {
            helper.setText(R.id.tv_title, item.getTitle());
            ZzImageBox zzImageBox = helper.getView(R.id.zz_images);
            String content = item.getContent();
            if (TextUtils.isEmpty(content)) {
                zzImageBox.removeAllImages();
            } else {
                // String.split drops trailing empty strings. Content such as ",," therefore gives
                // a zero-length array and the box is only cleared, while "a,b" gives two URIs.
                String[] split = content.split(",");
                if (split.length == 0) {
                    zzImageBox.removeAllImages();
                } else {
                    List<Uri> uris = new ArrayList<>();
                    for (String s : split) {
                        uris.add(Uri.parse(s));
                    }
                    // Clearing first stops a recycled box from keeping the images of the entry it
                    // showed before.
                    zzImageBox.removeAllImages();
                    zzImageBox.addImagesWithUri(uris);
                }
            }
            // The listener is replaced on every bind and reads imageListener only at tap time, so
            // a listener set after binding still gets taps, and with none set taps are ignored. It
            // passes on the drawable the tapped view currently shows.
            zzImageBox.setOnImageClickListener(new ImageClickListener() {
                @Override
                public void onImageClicked(int index, Uri uri, ImageView imageView) {
                    if (imageListener != null) {
                        imageListener.onImageClick(zzImageBox, index, imageView.getDrawable());
                    }
                }
            });
        }
    }

    public void setImageListener(OnImageClickListener imageListener) {
        this.imageListener = imageListener;
    }

    public interface OnImageClickListener {
        void onImageClick(@NonNull ZzImageBox imageBox, int position, Drawable drawable);
    }
}
