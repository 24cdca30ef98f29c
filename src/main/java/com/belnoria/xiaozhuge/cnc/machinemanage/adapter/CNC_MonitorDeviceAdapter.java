/*
 * Binds monitored-device rows and tracks which list is shown: the indexer's full data, or a
 * filtered copy while searching. The android SectionIndexer methods delegate to the library
 * indexer and return -1 or null when none is set, which the fragment's index bar and the row sort
 * titles both rely on. The mode flags fixed at construction decide which row widgets appear.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage.adapter;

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
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * @desc 监控设备的列表适配器
 */
public class CNC_MonitorDeviceAdapter extends RvQuickAdapter<CNC_MonitorDeviceEntity, BaseViewHolder> implements SectionIndexer {

    private final boolean chooseMode;
    private final boolean multiChooseMode;
    private final boolean showUnderRepair;
    private final String chooseBusiness;
    private final int picSize;
    private com.belnoria.indexbar.SectionIndexer<CNC_MonitorDeviceEntity> sectionIndexer;
    private boolean showSortTitle;
    /**
     * True while the shown list is a search result; setSectionIndexer clears it.
     */
    private boolean searching;

    public CNC_MonitorDeviceAdapter(boolean chooseMode, boolean multiChooseMode, boolean showUnderRepair, String chooseBusiness) {
        super(R.layout.rv_item_product_manage, null);
        this.chooseMode = chooseMode;
        this.multiChooseMode = multiChooseMode;
        this.showUnderRepair = showUnderRepair;
        this.chooseBusiness = chooseBusiness;
        // Scaled once here and reused as the fixed load size for every picture.
        picSize = ScreenUtils2.scaleSize(83);
    }

    /**
     * Re-setting the same indexer puts its full data back and clears searching.
     */
    public void cancelSearch() {
        setSectionIndexer(sectionIndexer);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CNC_MonitorDeviceEntity item) {
        // The signal icon and text are hidden in either choose mode.
        helper.setText(R.id.tv_product_name, item.getMachineName())
                .setText(R.id.tv_number, item.getMachineSN())
                .setText(R.id.tv_signal_intensity, item.getSignalStrength())
                .setGone(R.id.iv_signal_intensity, !(!chooseMode && !multiChooseMode))
                .setGone(R.id.tv_signal_intensity, !(!chooseMode && !multiChooseMode));
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_choose, !multiChooseMode)
                .setGone(R.id.iv_associated, !item.isAssociatedWorkOrder())
                .setGone(R.id.iv_dot, !showUnderRepair);
        // INVISIBLE rather than GONE keeps the dot's space when the device is not under repair.
        if (showUnderRepair) {
            ImageView view = helper.getView(R.id.iv_dot);
            if (view != null) {
                view.setVisibility(item.isUnderRepair() ? View.VISIBLE : View.INVISIBLE);
            }
        }
        TextView sortTitle = helper.getView(R.id.sort_title);
        // Titles are hidden during search because section lookups go by positions in the indexer's
        // full data, which the filtered list does not keep.
        if (searching || !showSortTitle) {
            sortTitle.setVisibility(View.GONE);
        } else {
            int position = helper.getAdapterPosition();
            if (position == 0) {
                sortTitle.setVisibility(View.VISIBLE);
                sortTitle.setText(item.getSortLetter());
            } else {
                // A title shows where a row's section differs from the row above, so sections A,
                // A, B give titles on rows 0 and 2.
                int section = getSectionForPosition(position);
                int prevSection = getSectionForPosition(position - 1);
                if (section != prevSection) {
                    sortTitle.setVisibility(View.VISIBLE);
                    sortTitle.setText(item.getSortLetter());
                } else {
                    sortTitle.setVisibility(View.GONE);
                }
            }
        }

        String signalLevel = item.getSignalLevel();
        // A null or empty level counts as 3; 0, 1 and 2 each pick their own icon, and 3 or any
        // other value share the default one.
        if (TextUtils.isEmpty(signalLevel)) {
            signalLevel = "3";
        }
        switch (signalLevel) {
            case "0":
                helper.setImageResource(R.id.iv_signal_intensity, R.drawable.qiang);
                break;
            case "1":
                helper.setImageResource(R.id.iv_signal_intensity, R.drawable.zhong);
                break;
            case "2":
                helper.setImageResource(R.id.iv_signal_intensity, R.drawable.ruo);
                break;
            case "3":
            default:
                helper.setImageResource(R.id.iv_signal_intensity, R.drawable.wu);
                break;
        }


        // The picture gets rounded corners of 10 scaled units and a placeholder chosen by the
        // business given at construction.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(DeviceImageUtils.getRoundImage(chooseBusiness))
                .override(picSize, picSize)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @Nullable
    public List<CNC_MonitorDeviceEntity> getAllData() {
        if (sectionIndexer == null) {
            return null;
        }
        return sectionIndexer.getData();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // No indexer means -1 for every lookup, which the fragment treats as nothing to scroll to
        // and convert as one section for all rows.
        if (sectionIndexer == null) {
            return -1;
        }
        return sectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (sectionIndexer == null) {
            return -1;
        }
        return sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        if (sectionIndexer == null) {
            return null;
        }
        return sectionIndexer.getSections();
    }

    public void setShowSortTitle(boolean showSortTitle) {
        this.showSortTitle = showSortTitle;
        // A full refresh is needed because every row's title depends on this flag.
        this.notifyDataSetChanged();
    }

    public void setSectionIndexer(com.belnoria.indexbar.SectionIndexer<CNC_MonitorDeviceEntity> sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
        this.searching = false;
        setList(sectionIndexer == null ? null : sectionIndexer.getData());
    }

    public void search(String key) {
        // Builds a new list each time that holds the same entity objects, so choosing a filtered
        // row changes the full data too. Name, full letters and SN are checked against the key;
        // with no indexer the result is empty but searching still turns on.
        List<CNC_MonitorDeviceEntity> result = new ArrayList<>();
        if (sectionIndexer != null) {
            if (sectionIndexer.getData() != null) {
                for (CNC_MonitorDeviceEntity entity : sectionIndexer.getData()) {
                    if (StringUtils.containsAny(key, entity.getMachineName(), entity.getFullLetters(), entity.getMachineSN())) {
                        result.add(entity);
                    }
                }
            }
        }
        searching = true;
        this.setList(result);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // The picture view id; the fragment's child click handler acts on it.
        return new int[]{R.id.iv_pic};
    }
}
