/*
 * Lists devices outside the monitored set under letter headers, with optional multi-select check
 * boxes, and filters them by text. An indexbar SectionIndexer set through setSectionIndexer holds
 * the full list and answers the Android section queries. The adapter shows that list or a search
 * subset of it. search sets the searching flag and setSectionIndexer or cancelSearch clears it.
 * Headers are hidden while the flag is set, since section lookups refer to positions in the full
 * list.
 */
package com.belnoria.xiaozhuge.module.machinemanage.adapter;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

/**
 * <pre>
 *     desc   : 其他设备列表
 * </pre>
 */
public class OtherDeviceAdapter extends RvQuickAdapter<OtherDeviceEntity, BaseViewHolder>
        implements SectionIndexer {
    private final boolean multiChooseMode;
    private final String placeholderKey;
    private final int imageSize;
    private boolean searching;
    /**
     * When null, section queries return -1 and getSections returns null.
     */
    private com.belnoria.indexbar.SectionIndexer<OtherDeviceEntity> sectionIndexer;

    public OtherDeviceAdapter(final boolean multiChooseMode, String placeholderKey) {
        super(R.layout.rv_item_product_manage, null);
        this.multiChooseMode = multiChooseMode;
        this.placeholderKey = placeholderKey;
        imageSize = ScreenUtils2.dp2px(83);
    }

    /**
     * 退出搜索，恢复显示全部数据
     */
    public void cancelSearch() {
        // Passing the current indexer back in clears searching and restores its full list.
        setSectionIndexer(sectionIndexer);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, OtherDeviceEntity item) {
        viewHolder
                .setText(R.id.tv_product_name, item.getMachineName())
                .setText(R.id.tv_number, item.getMachineSN());
        ((Checkable) viewHolder.getView(R.id.cb_choose)).setChecked(item.isChosen());
        viewHolder
                .setGone(R.id.cb_choose, !multiChooseMode);

        TextView tvTitle = viewHolder.getView(R.id.sort_title);
        if (searching) {
            tvTitle.setVisibility(View.GONE);
        } else {
            int currentPosition = viewHolder.getAdapterPosition();
            // The first row always gets a header, and a later row gets one when its section
            // differs from the row above. With sections A, B, B, headers appear at positions 0 and
            // 1 only. Unlike the monitor list, there is no sort-mode switch here.
            if (currentPosition == 0) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(item.getSortLetter());
            } else {
                int section = getSectionForPosition(currentPosition);
                int nextSection = getSectionForPosition(currentPosition - 1);
                if (section != nextSection) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(item.getSortLetter());
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }
        }

        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
                .placeholder(DeviceImageUtils.getRoundImage(placeholderKey))
                .override(imageSize, imageSize)
                .into((ImageView) viewHolder.getView(R.id.iv_pic));
    }

    /**
     * Full list from the indexer, whatever search is in progress.
     */
    @Nullable
    public List<OtherDeviceEntity> getAllData() {
        if (sectionIndexer == null) {
            return null;
        }
        return sectionIndexer.getData();
    }

    @Override
    public int getPositionForSection(int i) {
        if (sectionIndexer == null) {
            return -1;
        }
        return sectionIndexer.getPositionForSection(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        if (sectionIndexer == null) {
            return -1;
        }
        return sectionIndexer.getSectionForPosition(i);
    }

    @Override
    public Object[] getSections() {
        if (sectionIndexer == null) {
            return null;
        }
        return sectionIndexer.getSections();
    }

    public void setSectionIndexer(com.belnoria.indexbar.SectionIndexer<OtherDeviceEntity> sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
        searching = false;
        setList(sectionIndexer == null ? null : sectionIndexer.getData());
    }

    /**
     * Keeps entries whose name, full letters or serial number match filterStr. Without an indexer
     * or its data the search yields an empty list but still hides headers.
     */
    public void search(String filterStr) {
        List<OtherDeviceEntity> result = new ArrayList<>();
        if (sectionIndexer != null && sectionIndexer.getData() != null) {
            for (OtherDeviceEntity entity : sectionIndexer.getData()) {
                if (StringUtils.containsAny(filterStr, entity.getMachineName(),
                        entity.getFullLetters(),
                        entity.getMachineSN())) {
                    result.add(entity);
                }
            }
        }
        this.searching = true;
        setList(result);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
