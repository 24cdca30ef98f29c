/*
 * Shows products for multiple choice and searches a separately set full list. allData holds every
 * product, and the adapter's own data is the current search result. chosenMap, keyed by product
 * id, is the lasting record of choices. Each setList copies that record back into the products'
 * chosen flags, so choices survive a new search, and setAllChosen updates the flags and the map
 * together. setAllData does not redraw by itself; calling refreshSearch or search shows the new
 * list.
 */
package com.belnoria.xiaozhuge.cnc.productmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import screen.ScreenUtils2;

/**
 * 描述: 产品选择列表适配器
 */
public class CNC_ProductMultipleAdapter extends RvQuickAdapter<CNC_ProductEntity, BaseViewHolder> {
    private final Context context;
    /**
     * The products to search. search filters from here, and an empty key shows this very list.
     */
    private List<CNC_ProductEntity> allData = new ArrayList<>();

    // 选中的元素
    private LinkedHashMap<String, CNC_ProductEntity> chosenMap = new LinkedHashMap<>();
    /**
     * The last key given to search, already lowercased and trimmed, so refreshSearch can run it
     * again.
     */
    private String searchKey = "";
    private String filterTag;
    private final int imageSize;

    public CNC_ProductMultipleAdapter(Context context, @Nullable List<? extends CNC_ProductEntity> data) {
        super(R.layout.rv_item_product_manage, data);
        this.context = context;

        imageSize = ScreenUtils2.dpToPx(83);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CNC_ProductEntity item) {
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_number, item.getProductNo())
                .setGone(R.id.iv_associated, !item.isAssociatedMold());
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_choose, false)
                .setGone(R.id.sort_title, true);
        //设置产品图片
        OSSGlide.with(context)
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dpToPx(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(((ImageView) helper.getView(R.id.iv_pic)));
    }

    /**
     * Values come in the map's insertion order, which is the order products were first chosen; a
     * product put again keeps its place.
     */
    public List<CNC_ProductEntity> getChosenProducts() {
        List<CNC_ProductEntity> chosenProducts = new ArrayList<>();
        for (Map.Entry<String, CNC_ProductEntity> chosenMapEntry : chosenMap.entrySet()) {
            chosenProducts.add(chosenMapEntry.getValue());
        }
        return chosenProducts;
    }

    /**
     * Returns the map itself, so any change a caller makes decides which products setList marks as
     * chosen.
     */
    public LinkedHashMap<String, CNC_ProductEntity> getChosenMap() {
        return chosenMap;
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

    public String getFilterTag() {
        return filterTag;
    }

    /**
     * Checks allData, not just the shown rows; an empty list gives true.
     */
    public boolean isAllChosen() {
        for (CNC_ProductEntity all : allData) {
            if (!all.isChosen()) {
                return false;
            }
        }

        return true;
    }

    public void refreshSearch() {
        search(searchKey);
    }

    /**
     * Changes only the rows in the current data. After a search for "ab", just the matching
     * products are added to or removed from chosenMap, and every other product keeps its state.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setAllChosen(boolean allChosen) {
        if (allChosen) {
            for (CNC_ProductEntity p : getData()) {
                p.setChosen(true);
                chosenMap.put(p.getProductId(), p);
            }
        } else {
            for (CNC_ProductEntity p : getData()) {
                p.setChosen(false);
                chosenMap.remove(p.getProductId());
            }
        }

        notifyDataSetChanged();
    }

    public void setAllData(List<CNC_ProductEntity> allData) {
        this.allData = allData;
    }

    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }

    public void search(String constraint) {
        // The constraint must not be null. The key is lowercased and trimmed; names and
        // numbers are compared lowercased. For example, key "ab" matches "xab1" and "XAB1".
        this.searchKey = constraint.toLowerCase().trim();

        List<CNC_ProductEntity> newData;
        // Any non-empty key filters. productName and productNo must not be null, or lowercasing
        // them throws.
        if (!TextUtils.isEmpty(searchKey)) {
            newData = new ArrayList<>();
            for (CNC_ProductEntity p : allData) {
                if (p.getProductName().toLowerCase().contains(searchKey) || p.getProductNo().toLowerCase().contains(searchKey)) {
                    newData.add(p);
                }
            }
        } else {
            newData = allData;
        }
        setList(newData);
    }

    @Override
    public void setList(@Nullable List<? extends CNC_ProductEntity> list) {
        if (list != null) {
            for (CNC_ProductEntity p : list) {
                // Restores each product's flag from chosenMap by id before handing the list on, so
                // a product chosen in one search still shows checked in the next.
                p.setChosen(chosenMap.containsKey(p.getProductId()));
            }
        }
        super.setList(list);
    }
}
