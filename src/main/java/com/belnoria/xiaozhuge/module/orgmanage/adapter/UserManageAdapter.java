/*
 * Lists people for selection with alphabetical section headers and single-choice checkboxes. An
 * external indexer installed by setIndexer supplies both the row data and the section mapping, and
 * the Android SectionIndexer methods delegate to it, returning -1 or null when none is set.
 * convert draws each person and shows a header only where a new section begins. chooseAt and
 * clearChosen change the chosen flags on the entities and redraw the whole list.
 */
package com.belnoria.xiaozhuge.module.orgmanage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class UserManageAdapter extends RvQuickAdapter<SimplePersonInfo, BaseViewHolder> implements SectionIndexer {

    /**
     * Null until setIndexer is called. While null, every position maps to section -1, so only row
     * 0 gets a header.
     */
    private com.belnoria.indexbar.SectionIndexer<SimplePersonInfo> indexer;
    private final int avatarSize;

    public UserManageAdapter(List<SimplePersonInfo> data) {
        super(R.layout.rv_item_person3, data);
        avatarSize = ScreenUtils2.scaleSize(83);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SimplePersonInfo item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_phone, item.getPhone());
        ((Checkable) helper.getView(R.id.cb_chosen)).setChecked(item.isChosen());

        // The first character of the name is the avatar placeholder; a null or empty name gives
        // null text.
        helper.setText(R.id.tv_pic, TextUtils.isEmpty(item.getName()) ? null : item.getName().substring(0, 1));
        // Shows the placeholder again on each bind, because a recycled holder may have had it
        // hidden by an earlier successful load.
        helper.setGone(R.id.tv_pic, false);
        TextView sortTitle = (TextView) helper.getView(R.id.sort_title);
        int adapterPosition = helper.getBindingAdapterPosition();
        // The first row always shows its letter, since no earlier row exists to compare against.
        if (adapterPosition == 0) {
            sortTitle.setVisibility(View.VISIBLE);
            sortTitle.setText(item.getSortLetter());
        } else {
            int section1 = getSectionForPosition(adapterPosition);
            int section2 = getSectionForPosition(adapterPosition - 1);
            // Example: for rows "Ann", "Amy" and "Bob", row 1 has the same section as row 0, so
            // its header is hidden, and row 2 starts a new section, so it shows "B".
            if (section1 != section2) {
                sortTitle.setVisibility(View.VISIBLE);
                sortTitle.setText(item.getSortLetter());
            } else {
                sortTitle.setVisibility(View.GONE);
            }
        }
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(avatarSize, avatarSize)
                .bitmapTransform(Transform.getCircleTransform())
                .onLoadSuccessListener(() -> hidePic(helper))
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    private static void hidePic(BaseViewHolder helper) {
        helper.setGone(R.id.tv_pic, true);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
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

    /**
     * @param position 从0开始
     */
    public void chooseAt(int position) {
        List<SimplePersonInfo> data = getData();
        if (data.size() == 0) {
            return;
        }

        // Single choice: the row at position toggles and every other row is cleared. Tapping the
        // chosen row again leaves none chosen, and a position outside the list clears all of them.
        for (int i = 0; i < data.size(); i++) {
            SimplePersonInfo entity = data.get(i);
            if (i == position) {
                entity.setChosen(!entity.isChosen());
            } else {
                entity.setChosen(false);
            }
        }
        // The whole list is refreshed because any row may have lost its chosen flag.
        notifyDataSetChanged();
    }

    public void clearChosen() {
        List<SimplePersonInfo> data = getData();
        if (data.size() == 0) {
            return;
        }

        for (SimplePersonInfo entity : data) {
            entity.setChosen(false);
        }
        notifyDataSetChanged();
    }

    public void setIndexer(com.belnoria.indexbar.SectionIndexer<SimplePersonInfo> indexer) {
        this.indexer = indexer;
        // Replaces the list with the indexer's own data so that rows and sections stay in step; a
        // null indexer passes null to setList.
        setList(indexer == null ? null : indexer.getData());
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[] {R.id.rl_cb};
    }

}
