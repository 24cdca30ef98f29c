/*
 * Lists people with name, phone, a chosen check box and a round avatar, grouped under letter
 * headers. Both the list data and the section lookups come from the indexbar SectionIndexer passed
 * to setSectionIndexer, and this adapter's own SectionIndexer methods delegate to it. A header
 * shows on the first row and on any row whose section differs from the row above, unless
 * titleHidden is set.
 */
package com.belnoria.xiaozhuge.module.cloudpan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class ChooseUserAdapter extends BaseQuickAdapter<SimplePersonInfo, BaseViewHolder>
        implements SectionIndexer {
    /**
     * Null until setSectionIndexer is called. Until then the three section methods return -1 or
     * null.
     */
    private com.belnoria.indexbar.SectionIndexer<SimplePersonInfo> sectionIndexer;
    // 是否隐藏标题
    private boolean titleHidden;
    /**
     * Avatar size in pixels, scaled from 83 by ScreenUtils2 and used to size the image load.
     */
    private final int avatarSize = ScreenUtils2.scaleSize(83);

    public ChooseUserAdapter(List<SimplePersonInfo> list) {
        super(R.layout.rv_item_person2, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SimplePersonInfo entity) {
        holder.setText(R.id.tv_name, entity.getName())
                .setText(R.id.tv_phone, entity.getPhone());
        ((Checkable) holder.getView(R.id.cb_chosen)).setChecked(entity.isChosen());

        TextView tvTitle = holder.getView(R.id.sort_title);
        if (titleHidden) {
            tvTitle.setVisibility(View.GONE);
        } else {
            // Each row's section is compared with the previous row's, so if rows 4 and 5 share a
            // section, row 5 hides its header. With no indexer both lookups return -1, so only row
            // 0 shows a header.
            int position = holder.getAdapterPosition();
            // The first row always gets a header with its sort letter.
            if (position == 0) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(entity.getSortLetter());
            } else {
                //判断第一个字母是否一样
                if (getSectionForPosition(position) != getSectionForPosition(position - 1)) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(entity.getSortLetter());
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }
        }

        // Loads the avatar into iv_pic as an avatarSize square, with a placeholder while it loads
        // and a circle transform.
        OSSGlide.with(getContext())
                .load(entity.getPicUrl())
                .override(avatarSize, avatarSize)
                .placeholder(R.drawable.xiaotouxiang)
                .bitmapTransform(Transform.getCircleTransform())
                .into((ImageView) holder.getView(R.id.iv_pic));
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // -1 means there is no indexer to ask.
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

    public List<SimplePersonInfo> getChosenUsers() {
        List<SimplePersonInfo> list = new ArrayList<>();
        // Null data gives an empty list instead of an error.
        if (getData() != null) {
            for (SimplePersonInfo entity : getData()) {
                if (entity.isChosen()) {
                    list.add(entity);
                }
            }
        }
        return list;
    }

    public void setSectionIndexer(com.belnoria.indexbar.SectionIndexer<SimplePersonInfo> sectionIndexer) {
        // Resets titleHidden and replaces the list with the indexer's own data, so sections and
        // rows stay in step. A null indexer clears the list. Set lists through this method rather
        // than setList, or the section lookups would refer to other data.
        this.sectionIndexer = sectionIndexer;
        titleHidden = false;
        super.setList(sectionIndexer == null ? null : sectionIndexer.getData());
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
