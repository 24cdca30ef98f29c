/*
 * Binds device entities to list rows and answers section queries by delegating to an index-bar
 * section indexer, which also owns the full data list. The shown list is either that full data,
 * set by setSectionIndexer or cancelSearch, or a filtered copy built by search, and isSearching
 * tells convert which one it is drawing. Letter headers, the signal icon and the check box are
 * shown or hidden from these flags and the two mode flags.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.adapter;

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
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_OtherDeviceEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class ASSY_OtherDeviceAdapter extends RvQuickAdapter<ASSY_OtherDeviceEntity, BaseViewHolder>
        implements SectionIndexer {

    private final boolean chooseMode;

    private final boolean multiChooseMode;

    /**
     * Picture width and height in pixels, fixed at 83dp when the adapter is built.
     */
    private final int imageSize;

    private final String businessType;

    /**
     * Holds the full data and the section mapping; while it is null every lookup below returns
     * null or -1.
     */
    private com.belnoria.indexbar.SectionIndexer<ASSY_OtherDeviceEntity> sectionIndexer;
    private boolean isSearching;

    public ASSY_OtherDeviceAdapter(boolean chooseMode, boolean multiChooseMode, String businessType) {
        super(R.layout.rv_item_product_manage, null);
        this.chooseMode = chooseMode;
        this.multiChooseMode = multiChooseMode;
        this.businessType = businessType;
        imageSize = ScreenUtils2.dp2px(83);
    }

    public void cancelSearch() {
        // Re-applying the same indexer restores its full list and clears isSearching.
        setSectionIndexer(sectionIndexer);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ASSY_OtherDeviceEntity item) {
        // The signal icon and text show only when neither choose mode is on; the check box shows
        // only in multi choice and is ticked from the entity.
        holder.setText(R.id.tv_product_name, item.getMachineName())
                .setText(R.id.tv_number, item.getMachineSN())
                .setText(R.id.tv_signal_intensity, item.getSignalStrength())
                .setGone(R.id.iv_signal_intensity, !(!chooseMode && !multiChooseMode))
                .setGone(R.id.tv_signal_intensity, !(!chooseMode && !multiChooseMode));
        ((Checkable) holder.getView(R.id.cb_choose)).setChecked(item.isChosen());
        holder
                .setGone(R.id.cb_choose, !multiChooseMode);

        TextView sortTitle = holder.getView(R.id.sort_title);
        // Headers are hidden during a search, since section lookups still go to the indexer built
        // for the full list.
        if (isSearching) {
            sortTitle.setVisibility(View.GONE);
        } else {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == 0) {
                sortTitle.setVisibility(View.VISIBLE);
                sortTitle.setText(item.getSortLetter());
            } else {
                // A header shows on the first row and wherever the section differs from the row
                // before; rows with letters A, A, B give headers on rows 0 and 2.
                int section = getSectionForPosition(adapterPosition);
                int previousSection = getSectionForPosition(adapterPosition - 1);
                if (section != previousSection) {
                    sortTitle.setVisibility(View.VISIBLE);
                    sortTitle.setText(item.getSortLetter());
                } else {
                    sortTitle.setVisibility(View.GONE);
                }
            }
        }

        String signalLevel = item.getSignalLevel();
        // A missing level is set to "3", which falls to the default case like any value other than
        // "0", "1" or "2".
        if (TextUtils.isEmpty(signalLevel)) {
            signalLevel = "3";
        }
        switch (signalLevel) {
            case "0":
                holder.setImageResource(R.id.iv_signal_intensity, R.drawable.qiang);
                break;
            case "1":
                holder.setImageResource(R.id.iv_signal_intensity, R.drawable.zhong);
                break;
            case "2":
                holder.setImageResource(R.id.iv_signal_intensity, R.drawable.ruo);
                break;
            default:
                holder.setImageResource(R.id.iv_signal_intensity, R.drawable.wu);
                break;
        }
        // Pictures load with 10dp rounded corners, resized to an imageSize square, showing the
        // business type's placeholder until loaded.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
                .placeholder(DeviceImageUtils.getRoundImage(businessType))
                .override(imageSize, imageSize)
                .into((ImageView) holder.getView(R.id.iv_pic));
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

    @Nullable
    public List<ASSY_OtherDeviceEntity> getAllData() {
        if (sectionIndexer == null) {
            return null;
        }
        return sectionIndexer.getData();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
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

    public void setSectionIndexer(com.belnoria.indexbar.SectionIndexer<ASSY_OtherDeviceEntity> sectionIndexer) {
        // Replacing the list also ends search mode; a null indexer empties the list.
        this.sectionIndexer = sectionIndexer;
        this.isSearching = false;
        setList(sectionIndexer == null ? null : sectionIndexer.getData());
    }

    public void search(String keyword) {
        // Tests the keyword against each full-list entry's name, full letters and serial number;
        // without an indexer the result is empty.
        List<ASSY_OtherDeviceEntity> filterList = new ArrayList<>();
        if (sectionIndexer != null && sectionIndexer.getData() != null) {
            for (ASSY_OtherDeviceEntity deviceEntity : sectionIndexer.getData()) {
                if (StringUtils.containsAny(keyword, deviceEntity.getMachineName(),
                        deviceEntity.getFullLetters(), deviceEntity.getMachineSN())) {
                    filterList.add(deviceEntity);
                }
            }
        }
        // Set before setList so rows rebound from the filtered list already hide their headers.
        this.isSearching = true;
        setList(filterList);
    }
}
