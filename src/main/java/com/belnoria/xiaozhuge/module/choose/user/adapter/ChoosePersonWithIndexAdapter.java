/*
 * Lists people grouped under letter headers and answers SectionIndexer queries by delegating to an
 * indexbar SectionIndexer. setIndexer replaces the list with the indexer's data and leaves search
 * mode. search shows a filtered flat list without headers, and cancelSearch restores the full
 * grouped list from the same indexer.
 */
package com.belnoria.xiaozhuge.module.choose.user.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

/**
 * Description: 选人列表带索引的
 */

public class ChoosePersonWithIndexAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> implements SectionIndexer {

    private final boolean singleChoose;

    /**
     * With no indexer, the section queries return -1 or null.
     */
    private com.belnoria.indexbar.SectionIndexer<UserEntity> indexer;

    /**
     * While true, rows are drawn without letter headers; setIndexer clears it and search sets it.
     */
    private boolean searching;

    public ChoosePersonWithIndexAdapter(@Nullable List<UserEntity> data, boolean singleChoose) {
        super(R.layout.rv_item_production_person, data);
        this.singleChoose = singleChoose;
    }

    /**
     * 如果正在搜索，重置到indexer的数据源
     */
    public void cancelSearch() {
        // Reapplies the current indexer, which reloads its full data and clears the search flag.
        this.setIndexer(indexer);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_phone, item.getJobQty());
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_choose, singleChoose);

        TextView sortTitle = helper.getView(R.id.sort_title);
        // Search results are hidden from the headers because their positions no longer line up
        // with the indexer's sections.
        if (searching) {
            sortTitle.setVisibility(View.GONE);
        } else {
            int position = helper.getAdapterPosition();
            // A header appears on the first row and wherever a row's section differs from the
            // previous row's: rows A, A, B get headers at positions 0 and 2.
            if (position == 0) {
                sortTitle.setVisibility(View.VISIBLE);
                sortTitle.setText(item.getSortLetter());
            } else {
                int section = getSectionForPosition(position);
                int preSection = getSectionForPosition(position - 1);
                if (section != preSection) {
                    sortTitle.setVisibility(View.VISIBLE);
                    sortTitle.setText(item.getSortLetter());
                } else {
                    sortTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns -1 when no indexer is set.
        if (indexer == null) {
            return -1;
        }

        return indexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (indexer == null) {
            return -1;
        }

        return indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        if (indexer == null) {
            return null;
        }

        return indexer.getSections();
    }

    public void setIndexer(com.belnoria.indexbar.SectionIndexer<UserEntity> indexer) {
        this.indexer = indexer;
        this.searching = false;
        // A null indexer clears the list.
        setList(indexer == null ? null : indexer.getData());
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    /**
     * 搜索匹配条件。按顺序依次查找匹配项。
     *  @see com.belnoria.indexbar.SectionIndexer#getData
     * @param str 输入
     */
    public void search(String str) {
        List<UserEntity> searchData = new ArrayList<>();

        // Keeps the indexer's order and each entity for which containsAny, given the input plus
        // the name, full letters and job quantity, returns true; with no indexer or data the list
        // becomes empty.
        if (indexer != null && indexer.getData() != null) {
            for (UserEntity entity : indexer.getData()) {
                if (StringUtils.containsAny(str, entity.getName(), entity.getFullLetters(), entity.getJobQty())) {
                    searchData.add(entity);
                }
            }
        }

        // The flag is set before setList so the rows bound for the results already hide their
        // headers.
        this.searching = true;
        setList(searchData);
    }
}
