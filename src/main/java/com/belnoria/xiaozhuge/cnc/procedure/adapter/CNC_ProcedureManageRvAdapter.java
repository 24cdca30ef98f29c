/*
 * Binds procedure entries into list rows that carry a sorting-letter section title, the procedure
 * type and an optional choose checkbox, and filters those rows by text. setIndexer stores a
 * section indexer, leaves search mode and shows the indexer's full data. search builds a filtered
 * copy of that data and enters search mode. cancelSearch shows the full list again by re-applying
 * the stored indexer. convert reads the searching flag and the indexer's section lookups to decide
 * which rows show a title, so titles appear only while the full list is shown.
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
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 工序管理列表适配器
 * </pre>
 */
public class CNC_ProcedureManageRvAdapter extends RvQuickAdapter<ProcedureListEntity, BaseViewHolder>
        implements SectionIndexer {

    /**
     * Fixed at construction; when false the checkbox is gone from every row, though its checked
     * state is still bound.
     */
    private final boolean selectable;
    /**
     * Source of both the full list and the position-to-section mapping; while it is null every
     * section lookup returns -1 and getSections returns null.
     */
    private com.belnoria.indexbar.SectionIndexer<ProcedureListEntity> indexer;
    /**
     * True from a search call until setIndexer or cancelSearch runs; while true, no row shows a
     * section title.
     */
    private boolean searching;

    /**
     * The initial list is shown as given until setIndexer replaces it with the indexer's data.
     */
    public CNC_ProcedureManageRvAdapter(@Nullable List<ProcedureListEntity> datas, boolean selectable) {
        super(R.layout.cnc_rv_item_process_manage, datas);
        this.selectable = selectable;
    }

    /**
     * Re-applies the stored indexer, which clears search mode and restores its full data; with no
     * indexer set, the list is emptied through setList(null).
     */
    public void cancelSearch() {
        setIndexer(indexer);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProcedureListEntity item) {
        // Shows name and number joined, so name "Milling" and number "010" give "Milling | 010";
        // the checked state is set on every bind, so a reused row never keeps another item's tick.
        helper.setText(R.id.tv_name, item.getProcedureName() + " | " + item.getProcedureNo())
                .setText(R.id.tv_type, item.getProcedureType())
                .setGone(R.id.cb_choose, !selectable);
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        TextView tvSortTitle = helper.getView(R.id.sort_title);
        // The shown rows are a filtered subset, so they are not grouped under titles.
        if (searching) {
            tvSortTitle.setVisibility(View.GONE);
        } else {
            int position = helper.getAdapterPosition();
            // The first row always opens a section, so it always shows its letter.
            if (position == 0) {
                tvSortTitle.setVisibility(View.VISIBLE);
                tvSortTitle.setText(item.getSortLetter());
            } else {
                // show the section title only on the first item of each section
                int section = getSectionForPosition(position);
                int previousSection = getSectionForPosition(position - 1);
                // Example: rows 3 and 4 in section 2 and row 5 in section 3 give no title on row 4
                // and a title on row 5; with no indexer both lookups return -1, so only row 0 gets
                // a title.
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
        // -1 signals that there is no indexer to map sections.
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
     * Also reached from cancelSearch; a null indexer clears the list rather than leaving the old
     * rows.
     */
    public void setIndexer(com.belnoria.indexbar.SectionIndexer<ProcedureListEntity> indexer) {
        this.indexer = indexer;
        searching = false;
        setList(indexer == null ? null : indexer.getData());
    }

    /**
     * Returns a fresh list on every call; with no indexer or no data, the result is empty and
     * search mode is still entered.
     */
    public void search(String filter) {
        List<ProcedureListEntity> searchList = new ArrayList<>();
        if (indexer != null && indexer.getData() != null) {
            for (ProcedureListEntity procedureListEntity : indexer.getData()) {
                // An entry is kept when StringUtils.containsAny accepts the filter against its
                // name, type or number.
                if (StringUtils.containsAny(filter,
                        procedureListEntity.getProcedureName(),
                        procedureListEntity.getProcedureType(),
                        procedureListEntity.getProcedureNo())) {
                    searchList.add(procedureListEntity);
                }
            }
        }
        // Set before setList so that rows rebound for the new list already hide their titles.
        searching = true;
        setList(searchList);
    }
}
