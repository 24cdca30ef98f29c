/*
 * Backs a material picker list that works in single or multiple choice mode. The full data set is
 * kept in allData, and search filters it by keyword into the displayed list. The keyword is
 * remembered so that reSearch can apply it again after allData or the chosen flags change.
 * markChosen sets the chosen flag on each item of allData by comparing material ids with an
 * already chosen list.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.adapter;

import android.widget.Checkable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.incomingcheck.model.ChooseMaterialEntity;

import java.util.ArrayList;
import java.util.List;

public class ChooseMaterialAdapter extends RvQuickAdapter<ChooseMaterialEntity, BaseViewHolder> {
    /**
     * Unfiltered source list; the adapter's own data holds only the current filtered subset. Until
     * setAllData is called, search shows an empty list and markChosen does nothing.
     */
    private List<ChooseMaterialEntity> allData;
    private String keyword;
    /**
     * Set once in the constructor; true shows a checkbox on each row, false hides it and colours
     * chosen rows instead.
     */
    private final boolean multiple;

    public ChooseMaterialAdapter(@Nullable List<? extends ChooseMaterialEntity> data, boolean multiple) {
        super(R.layout.rv_item_choose_material, data);
        this.multiple = multiple;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ChooseMaterialEntity item) {
        // Text turns blue only when the item is chosen in single choice, which shows no checkbox.
        helper.setText(R.id.tv_material_name, item.getMaterialName())
                .setText(R.id.tv_material_no, item.getMaterialNo())
                .setText(R.id.tv_spec, item.getSpec())
                .setGone(R.id.tv_spec, TextUtils.isEmpty(item.getSpec()))
                .setGone(R.id.tv_material_no, TextUtils.isEmpty(item.getMaterialNo()))
                .setGone(R.id.cb_choose, !multiple);
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        // The checkbox state is written even in single choice mode, where the box is hidden.
        helper
                .setTextColor(R.id.tv_material_name, item.isChosen() && !multiple ? ResourceUtils.getColor(R.color.bg_color_blue) : ResourceUtils.getColor(R.color.text_color_333))
                .setTextColor(R.id.tv_material_no, item.isChosen() && !multiple ? ResourceUtils.getColor(R.color.bg_color_blue) : ResourceUtils.getColor(R.color.text_color_666))
                .setTextColor(R.id.tv_spec, item.isChosen() && !multiple ? ResourceUtils.getColor(R.color.bg_color_blue) : ResourceUtils.getColor(R.color.text_color_333));

    }


    public List<ChooseMaterialEntity> getAllData() {
        return allData;
    }

    public void reSearch() {
        search(keyword);
    }

    /**
     * 根据关键字过滤数据
     */
    public void filterByKeyword(String key, List<ChooseMaterialEntity> data) {
        // An empty key or null data shows data unfiltered. Otherwise the key is lowercased and
        // trimmed, so " ABC " becomes "abc", and it is passed to StringUtils.containsAny with
        // name, number and spec; accepted items keep their original order.
        if (!TextUtils.isEmpty(key) && data != null) {
            String keyword = key.toLowerCase().trim();
            List<ChooseMaterialEntity> objectList = new ArrayList<>();
            for (ChooseMaterialEntity v : data) {
                if (StringUtils.containsAny(keyword,  v.getMaterialName(), v.getMaterialNo(),v.getSpec())) {
                    objectList.add(v);
                }
            }
            setList(objectList);
        } else {
            setList(data);
        }
    }

    public void setAllData(List<ChooseMaterialEntity> allData) {
        this.allData = allData;
    }

    /**
     * 描述：设置已选择状态，原料id相等即为同一种
     */
    public void markChosen(ArrayList<ChooseMaterialEntity> hadChosen) {
        // An item ends up chosen when any entry in hadChosen has an equal material id, and is
        // cleared when none does. A null or empty hadChosen changes nothing, since the inner loop
        // then never runs.
        if (hadChosen != null && getAllData() != null) {
            for (ChooseMaterialEntity bean : getAllData()) {
                for (ChooseMaterialEntity chosenBean : hadChosen) {
                    if (StringUtils.equalsWithEmptyResult(chosenBean.getMaterialId(), bean.getMaterialId(), false)) {
                        bean.setChosen(true);
                        break;
                    } else {
                        bean.setChosen(false);
                    }
                }
            }
        }
    }

    public void search(String value) {
        // The keyword is stored before filtering so that reSearch can repeat the same query later.
        keyword = value;
        filterByKeyword(value,allData);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
