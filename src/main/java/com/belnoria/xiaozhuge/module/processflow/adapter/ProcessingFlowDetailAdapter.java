/*
 * Shows the sub-items of a processing-flow detail in two row kinds: text rows with a title and
 * content, and image rows whose content is a comma-separated list of image addresses shown in a
 * ZzImageBox. getDefItemViewType picks the kind from each entry's content type,
 * onCreateDefViewHolder inflates the matching layout and scales it, and convert fills the row.
 * Image taps are passed to the optional ImageClickListener stored in the adapter.
 */
package com.belnoria.xiaozhuge.module.processflow.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowDetailResult;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class ProcessingFlowDetailAdapter extends BaseQuickAdapter<ProcessingFlowDetailResult.SubContentEntity
        , BaseViewHolder> {

    /**
     * Read when an image is tapped, not when the row is bound, so a listener set after binding
     * still receives taps; null means taps are ignored.
     */
    private ImageClickListener imageClickListener;

    public ProcessingFlowDetailAdapter(@Nullable List<ProcessingFlowDetailResult.SubContentEntity>
                                               data) {
        // This layout is only the default; onCreateDefViewHolder picks the real layout from the
        // view type.
        super(R.layout.rv_item_processing_flow_detail_text, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        List<ProcessingFlowDetailResult.SubContentEntity> data = getData();
        // A position past the end of the data falls back to the text type instead of indexing out
        // of range.
        if (data.size() <= position) {
            return 0;
        }
        // Content type "1" marks an image row; any other value, including null, gives a text row.
        if ("1".equals(data.get(position).getContentType())) {
            return 1;
        }
        return 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProcessingFlowDetailResult.SubContentEntity
            item) {
        int itemViewType = helper.getItemViewType();

        if (itemViewType == 0) {
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_content, item.getContent());
        } else if (itemViewType == 1) {
            helper.setText(R.id.tv_title, item.getTitle());


            final ZzImageBox imageBox = helper.getView(R.id.zz_images);

            String content = item.getContent();
            if (TextUtils.isEmpty(content)) {
                imageBox.removeAllImages();
            } else {
                // For example "a.jpg,b.jpg" yields two Uris, while "," yields an empty array
                // because split drops trailing empty strings, which the length check handles.
                String[] split = content.split(",");
                if (split.length == 0) {
                    imageBox.removeAllImages();
                } else {
                    List<Uri> uriList = new ArrayList<>();
                    for (String s : split) {
                        Uri parse = Uri.parse(s);
                        uriList.add(parse);
                    }
                    // Clearing first keeps a recycled row from showing another item's images
                    // alongside these.
                    imageBox.removeAllImages();
                    imageBox.addImagesWithUri(uriList);
                }
            }

            // The listener is replaced on every bind so the captured imageBox belongs to this row;
            // it passes the tapped index and the image view's current drawable.
            imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
                @Override
                public void onImageTappedWithView(int index, Uri uri, ImageView
                        imageView) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(imageBox, index,
                                imageView.getDrawable());
                    }
                }
            });
        }
    }


    public void setImageClickListener(ImageClickListener l) {
        this.imageClickListener = l;
    }

    public interface ImageClickListener {
        void onImageClick(@NonNull ZzImageBox zzImageBox, int index, Drawable drawable);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View type 1 gets the images layout and every other type the text layout, and the holder
        // is scaled to the screen before use.
        BaseViewHolder baseViewHolder = createBaseViewHolder(parent, viewType == 1 ? R.layout
                .rv_item_processing_flow_detail_images : R.layout
                .rv_item_processing_flow_detail_text);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
