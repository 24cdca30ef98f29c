/*
 * Binds process-route entries into list rows that carry a sorting-letter section title, the joined
 * procedure names and an optional choose checkbox, and filters those rows by text. setIndexer
 * keeps the indexer, leaves search mode and shows its full data. search fills a new list from that
 * data and enters search mode. cancelSearch returns to the full list by re-applying the same
 * indexer. In convert, the searching flag and the indexer's section lookups together decide
 * whether a row shows its letter title.
 */
package com.belnoria.xiaozhuge.cnc.procedure.adapter;

import android.view.View;
import android.widget.Checkable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 工艺路线管理列表适配器
 * </pre>
 */
public class CNC_WorkRouterManageRvAdapter extends RvQuickAdapter<GetTddocRouteListEntity, BaseViewHolder>
        implements SectionIndexer {

    /**
     * When false, every row's checkbox is gone; the flag cannot change after construction.
     */
    private final boolean selectable;
    /**
     * Gives the full route list and maps positions to sections; null makes the section lookups
     * return -1 and getSections return null.
     */
    private com.belnoria.indexbar.SectionIndexer<GetTddocRouteListEntity> indexer;
    /**
     * Raised by search and lowered by setIndexer, which cancelSearch also goes through; it
     * suppresses all section titles.
     */
    private boolean searching;

    public CNC_WorkRouterManageRvAdapter(@Nullable List<GetTddocRouteListEntity> datas, boolean selectable) {
        super(R.layout.cnc_rv_item_work_router_manage, datas);
        this.selectable = selectable;
    }

    /**
     * Shows the unfiltered routes again through setIndexer; if no indexer was ever set, the list
     * becomes empty.
     */
    public void cancelSearch() {
        setIndexer(indexer);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetTddocRouteListEntity item) {
        // The second text line lists the route's procedure names; the check state is rebound every
        // time so recycled rows don't show a stale choice.
        helper.setText(R.id.tv_name, item.getTdDocRouteName())
                .setText(R.id.tv_type, item.getProcedureNames())
                .setGone(R.id.cb_choose, !selectable);
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        TextView tvSortTitle = helper.getView(R.id.sort_title);
        // Search results are a filtered subset, so they carry no section titles.
        if (searching) {
            tvSortTitle.setVisibility(View.GONE);
        } else {
            int position = helper.getAdapterPosition();
            // The first row starts a section in any case and shows its letter.
            if (position == 0) {
                tvSortTitle.setVisibility(View.VISIBLE);
                tvSortTitle.setText(item.getSortLetter());
            } else {
                // show the section title only on the first item of each section
                int section = getSectionForPosition(position);
                int previousSection = getSectionForPosition(position - 1);
                // A title appears only where the section differs from the row above; for example,
                // rows 6 and 7 both in section 1 leave row 7 untitled, and with no indexer only
                // row 0 is titled, since every lookup then gives -1.
                if (section != previousSection) {
                    tvSortTitle.setVisibility(View.VISIBLE);
                    tvSortTitle.setText(item.getSortLetter());
                } else {
                    tvSortTitle.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    @Nullable
    public int[] getNestViewIds() {
        return null;
    }

    @Override
    public int getPositionForSection(int i) {
        return indexer == null ? -1 : indexer.getPositionForSection(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return indexer == null ? -1 : indexer.getSectionForPosition(i);
    }

    @Override
    public Object[] getSections() {
        return indexer == null ? null : indexer.getSections();
    }

    /**
     * Passing null empties the list through setList(null).
     */
    public void setIndexer(com.belnoria.indexbar.SectionIndexer<GetTddocRouteListEntity> indexer) {
        this.indexer = indexer;
        searching = false;
        setList(indexer == null ? null : indexer.getData());
    }

    /**
     * Only the route name and the procedure names are tested; with no indexer or no data, an empty
     * list is shown in search mode.
     */
    public void search(String filter) {
        List<GetTddocRouteListEntity> searchList = new ArrayList<>();
        if (indexer != null && indexer.getData() != null) {
            for (GetTddocRouteListEntity route : indexer.getData()) {
                if (StringUtils.containsAny(filter,
                        route.getTdDocRouteName(),
                        route.getProcedureNames())) {
                    searchList.add(route);
                }
            }
        }
        // Set before setList so rebinding rows already read search mode.
        searching = true;
        setList(searchList);
    }
}
