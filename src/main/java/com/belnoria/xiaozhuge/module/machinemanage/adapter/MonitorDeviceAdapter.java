/*
 * Lists monitored devices under optional letter headers, with signal, repair and association
 * markers, and filters them by text. The full data lives in an indexbar SectionIndexer passed to
 * setSectionIndexer, which also answers the Android SectionIndexer queries. The adapter shows
 * either that full list or a search result drawn from it. The searching flag records which one is
 * shown: search sets it, and setSectionIndexer and cancelSearch clear it. Headers appear only when
 * sortMode is on and no search is active, because section lookups use positions in the full list.
 */
package com.belnoria.xiaozhuge.module.machinemanage.adapter;

import android.text.TextUtils;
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
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.machinemanage.model.MonitorDeviceEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

/**
 * <pre>
 *     desc   : 监控设备列表
 * </pre>
 */
public class MonitorDeviceAdapter extends RvQuickAdapter<MonitorDeviceEntity, BaseViewHolder>
        implements SectionIndexer {
    private final boolean chooseMode;
    private final String placeholderKey;
    private final boolean sigmatekCtrl;
    private final int imageSize;
    /**
     * Source of the full list and of section positions; when null, section queries return -1 and
     * getSections returns null.
     */
    private com.belnoria.indexbar.SectionIndexer<MonitorDeviceEntity> sectionIndexer;
    private boolean sortMode;
    private boolean searching;
    private final boolean multiChooseMode;
    private final boolean showRepairDot;

    public MonitorDeviceAdapter(boolean chooseMode, boolean multiChooseMode, boolean showRepairDot,
                                boolean sigmatekCtrl, String placeholderKey) {
        super(R.layout.rv_item_product_manage, null);
        this.chooseMode = chooseMode;
        this.multiChooseMode = multiChooseMode;
        this.showRepairDot = showRepairDot;
        this.placeholderKey = placeholderKey;
        this.sigmatekCtrl = sigmatekCtrl;
        imageSize = ScreenUtils2.dp2px(83);
    }

    /**
     * 退出搜索，恢复显示全部数据
     */
    public void cancelSearch() {
        // Reinstalling the same indexer clears the searching flag and reloads its full list.
        setSectionIndexer(sectionIndexer);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, MonitorDeviceEntity item) {
        // The signal icon and strength show on the management list; while choosing, the text
        // shows only the Sigmatek label.
        boolean choosing = chooseMode || multiChooseMode;
        String signalIntensityText = null;
        boolean showSignalText = false;
        if (!choosing) {
            signalIntensityText = item.getSignalStrength();
            showSignalText = true;
        } else if (sigmatekCtrl && "Sigmatek".equals(item.getCtrlManuf())) {
            signalIntensityText = ResourceUtils.getString(R.string.CFY_label);
            showSignalText = true;
        }
        viewHolder
                .setText(R.id.tv_product_name, item.getMachineName())
                .setText(R.id.tv_number, item.getMachineSN())
                .setText(R.id.tv_signal_intensity, signalIntensityText)
                .setGone(R.id.iv_signal_intensity, choosing)
                .setGone(R.id.tv_signal_intensity, !showSignalText);
        ((Checkable) viewHolder.getView(R.id.cb_choose)).setChecked(item.isChosen());
        viewHolder
                .setGone(R.id.cb_choose, !multiChooseMode)
                .setGone(R.id.iv_associated, !item.isAssociatedMold())
                .setGone(R.id.iv_dot, !showRepairDot);
        if (showRepairDot) {
            @SuppressWarnings("ConstantConditions") ImageView viewNonNull =
                    viewHolder.getView(R.id.iv_dot);
            if (viewNonNull != null) {
                // INVISIBLE rather than GONE keeps the dot's space in the layout for rows that are
                // not under repair.
                viewNonNull.setVisibility(item.isUnderRepair() ? View.VISIBLE : View.INVISIBLE);
            }
        }

        // Both branches set colours because a recycled row would otherwise keep the previous
        // item's grey or normal colours.
        if (item.isNotCouldChosen()) {
            viewHolder
                    .setTextColorRes(R.id.tv_product_name, R.color.text_color_ccc)
                    .setTextColorRes(R.id.tv_number, R.color.text_color_ccc);
        } else {
            viewHolder
                    .setTextColorRes(R.id.tv_product_name, R.color.text_color_333)
                    .setTextColorRes(R.id.tv_number, R.color.text_color_666);
        }

        TextView tvTitle = viewHolder.getView(R.id.sort_title);
        if (searching || !sortMode) {
            tvTitle.setVisibility(View.GONE);
        } else {
            int currentPosition = viewHolder.getAdapterPosition();
            // A header shows on the first row, or when a row's section differs from the previous
            // row's. With sections A, A, B at positions 0 to 2, rows 0 and 2 get headers and row 1
            // does not. Without an indexer both lookups return -1, so only row 0 gets a header.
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

        // Levels "0", "1" and "2" pick their own drawables. A null or empty level becomes "3",
        // which falls to the default drawable like any other value, and this also keeps null out
        // of the string switch.
        String signalLevel = item.getSignalLevel();
        if (TextUtils.isEmpty(signalLevel)) {
            signalLevel = "3";
        }
        switch (signalLevel) {
            case "0":
                viewHolder.setImageResource(R.id.iv_signal_intensity, R.drawable.qiang);
                break;
            case "1":
                viewHolder.setImageResource(R.id.iv_signal_intensity, R.drawable.zhong);
                break;
            case "2":
                viewHolder.setImageResource(R.id.iv_signal_intensity, R.drawable.ruo);
                break;
            default:
                viewHolder.setImageResource(R.id.iv_signal_intensity, R.drawable.wu);
                break;
        }

        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
                .placeholder(DeviceImageUtils.getRoundImage(placeholderKey))
                .override(imageSize, imageSize)
                .into((ImageView) viewHolder.getView(R.id.iv_pic));
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

    /**
     * Returns the indexer's full list, not the filtered rows now shown, or null when there is no
     * indexer.
     */
    @Nullable
    public List<MonitorDeviceEntity> getAllData() {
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

    /**
     * Every row is rebound because each row's header visibility depends on sortMode.
     */
    public void setSortMode(boolean sortMode) {
        this.sortMode = sortMode;
        notifyDataSetChanged();
    }

    public void setSectionIndexer(com.belnoria.indexbar.SectionIndexer<MonitorDeviceEntity> sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
        searching = false;
        setList(sectionIndexer == null ? null : sectionIndexer.getData());
    }

    /**
     * Matches filterStr against each full-list entry's name, full letters and serial number. With
     * no indexer or no data the result is empty, yet the adapter still enters search mode and
     * shows nothing.
     */
    public void search(String filterStr) {
        List<MonitorDeviceEntity> result = new ArrayList<>();
        if (sectionIndexer != null && sectionIndexer.getData() != null) {
            for (MonitorDeviceEntity entity : sectionIndexer.getData()) {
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
}
