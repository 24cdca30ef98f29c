/*
 * Shows dashboard setting entities as tiles and turns the selected ones into an id list or a name
 * list, ordered by each entity's sort value. fillData styles each tile from its selected flag.
 * getSelectedIds and getSelectedNames both go through getSelectedEntities, which filters and sorts
 * a new list and leaves the order of the adapter data alone. countSelected also sets sort to 0 on
 * every unselected entity, so it changes the data it counts.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.HomePageMacSetGetResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class DashboardSettingAdapter extends RvBaseAdapter<HomePageMacSetGetResult.Entity> {

    public DashboardSettingAdapter(Context context, List<HomePageMacSetGetResult.Entity> data) {
        super(context, data);
    }

    @Override
    protected void fillData(RvBaseAdapter.ViewHolder holder, HomePageMacSetGetResult.Entity data, int position) {
        boolean selected = data.isSelected();
        // A sort of 0 or less means no order badge, even on a selected tile.
        boolean isShowOrder = data.getSort() > 0;
        holder.setText(R.id.tv_title, data.getName())
                .setTextColorRes(R.id.tv_title, selected ? R.color.text_color_white : R.color.text_color_666)
                .setGone(R.id.tv_order, !(selected && isShowOrder))
                .setText(R.id.tv_order, String.valueOf(data.getSort()))
                .setBackgroundResource(R.id.tv_title, selected ? R.drawable.round_rect_main_shape : R.drawable.round_rect_gray_shape);
    }

    /**
     * 获取选中的entity列表
     *
     * @return 根据sort字段值排序过得列表
     */
    private List<HomePageMacSetGetResult.Entity> getSelectedEntities() {
        // Always returns a new list, never null, so callers can iterate without checks.
        List<HomePageMacSetGetResult.Entity> selectedEntities = new ArrayList<>();
        if (data == null || data.size() == 0) {
            return selectedEntities;
        }

        for (HomePageMacSetGetResult.Entity entity : data) {
            if (entity.isSelected()) {
                selectedEntities.add(entity);
            }
        }

        // Zero or one entity needs no sorting. Collections.sort is stable, so entities with equal
        // sort values keep their data order.
        if (selectedEntities.size() <= 1) {
            return selectedEntities;
        }

        // 排序
        Collections.sort(selectedEntities, (e1, e2) -> compareBySort(e1, e2));

        return selectedEntities;
    }

    private static int compareBySort(HomePageMacSetGetResult.Entity e1, HomePageMacSetGetResult.Entity e2) {
        // Ascending by sort. Integer.compare avoids the overflow that subtracting two ints could
        // cause.
        return Integer.compare(e1.getSort(), e2.getSort());
    }

    @Nullable
    public String getSelectedIds() {
        StringBuilder ids = null;
        List<HomePageMacSetGetResult.Entity> entities = getSelectedEntities();
        for (HomePageMacSetGetResult.Entity entity : entities) {
            if (ids == null) {
                ids = new StringBuilder();
                ids.append(entity.getItemId());
            } else {
                ids.append(",");
                ids.append(entity.getItemId());
            }
        }

        if (ids != null) {
            return ids.toString();
        }

        return null;
    }

    @Nullable
    public String getSelectedNames() {
        StringBuilder names = null;
        List<HomePageMacSetGetResult.Entity> entities = getSelectedEntities();
        for (HomePageMacSetGetResult.Entity entity : entities) {
            if (names == null) {
                names = new StringBuilder();
                names.append(entity.getName());
            } else {
                names.append("、");
                names.append(entity.getName());
            }
        }

        if (names != null) {
            return names.toString();
        }

        return null;
    }

    /**
     * Example: three entities, one selected with sort 4, two unselected with sort 2 and 3. The
     * result is 1, and both unselected sorts become 0.
     */
    public int countSelected() {
        if (data == null) {
            return 0;
        }

        int res = 0;
        Iterator<HomePageMacSetGetResult.Entity> iterator = data.iterator();
        while (iterator.hasNext()) {
            HomePageMacSetGetResult.Entity entity = iterator.next();
            if (entity.isSelected()) {
                res++;
            } else {
                entity.setSort(0);
            }
        }

        return res;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.rv_item_dashboard_setting;
    }
}
