/*
 * Lists country names with their area codes under alphabetical section headers, and filters them
 * by a search string. A SectionIndexer supplied through setIndexer owns the full list and the
 * position-to-section mapping, and the Android SectionIndexer calls are forwarded to it. search
 * replaces the shown list with matching entries and sets the searching flag, which hides headers,
 * while cancelSearch re-applies the indexer to restore its full list.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.GetAreaCodeSmsSupportEntity;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils;

public class ChooseCountryCodeAdapter extends BaseQuickAdapter<GetAreaCodeSmsSupportEntity, BaseViewHolder>
        implements SectionIndexer {


    private com.belnoria.indexbar.SectionIndexer<GetAreaCodeSmsSupportEntity> indexer;

    /**
     * True while the shown list is a search result, whose positions no longer line up with the
     * indexer's sections.
     */
    private boolean searching;

    public ChooseCountryCodeAdapter(@Nullable List<GetAreaCodeSmsSupportEntity> list) {
        super(R.layout.rv_item_choose_country_and_area, list);
    }

    public void cancelSearch() {
        setIndexer(indexer);
    }

    @Override
    protected void convert(BaseViewHolder holder, GetAreaCodeSmsSupportEntity item) {
        holder.setText(R.id.tv_country, item.getCountry())
                .setText(R.id.tv_area_code, item.getCode());

        TextView sortTitle = holder.getView(R.id.sort_title);
        if (searching) {
            sortTitle.setVisibility(View.GONE);
        } else {
            // A header is shown on the first row and wherever a row's section differs from the
            // previous row's; rows 3 and 4 in sections 1 and 2 put a header on row 4. With no
            // indexer both lookups give -1, so only row 0 gets a header.
            int position = holder.getAdapterPosition();
            if (position == 0) {
                sortTitle.setVisibility(View.VISIBLE);
                sortTitle.setText(item.getSortLetter());
            } else {
                int section = getSectionForPosition(position);
                int lastSection = getSectionForPosition(position - 1);
                if (section != lastSection) {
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
        return indexer == null ? -1 : indexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer == null ? -1 : indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer == null ? null : indexer.getSections();
    }

    public void setIndexer(com.belnoria.indexbar.SectionIndexer<GetAreaCodeSmsSupportEntity> indexer) {
        this.indexer = indexer;
        // The flag is cleared before setList so the rows it rebinds show their headers again.
        this.searching = false;
        setList(indexer == null ? null : indexer.getData());
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils.scaleView(holder.itemView);
        return holder;
    }

    public void search(String str) {
        List<GetAreaCodeSmsSupportEntity> searchList = new ArrayList<>();
        if (indexer != null && indexer.getData() != null) {
            for (GetAreaCodeSmsSupportEntity areaCodeEntity : indexer.getData()) {
                // An entry matches when StringUtils.containsAny(str, ...) holds for its country,
                // full letters or code; with no indexer or no data the result is an empty list.
                if (StringUtils.containsAny(str, areaCodeEntity.getCountry(),
                        areaCodeEntity.getFullLetters(),
                        areaCodeEntity.getCode())) {
                    searchList.add(areaCodeEntity);
                }
            }
        }
        searching = true;
        setList(searchList);
    }
}
