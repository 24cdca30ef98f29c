/*
 * Shows people with name, phone, a round avatar and alphabetical section headers, supports
 * searching by name, full letters or phone, and tracks which people are ticked. A SectionIndexer
 * set through setIndexer owns the full list and the section mapping, and cancelSearch re-applies
 * it to leave search mode. The tick state lives on each SimplePersonInfo, so clearChosen and
 * getChosenItems work on whatever list is shown, which during a search is only the results.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils;

public class ContactsAdapter extends BaseQuickAdapter<SimplePersonInfo, BaseViewHolder>
        implements SectionIndexer {

    /**
     * -1 hides every check box and convert treats any other value as showing them; setSelectMode
     * does not rebind rows itself.
     */
    private int selectMode = -1;
    private com.belnoria.indexbar.SectionIndexer<SimplePersonInfo> indexer;
    private boolean searching;
    private final int imageSize;

    public ContactsAdapter(@Nullable List<SimplePersonInfo> list) {
        super(R.layout.rv_item_person3, list);
        imageSize = ScreenUtils.scaleSize(83);
    }

    private static void hidePicText(BaseViewHolder holder) {
        holder.setGone(R.id.tv_pic, true);
    }

    public void cancelSearch() {
        setIndexer(indexer);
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

    /**
     * 清空选择
     */
    public void clearChosen() {
        // Only the currently shown list is reset; an empty list returns early without a rebind.
        List<SimplePersonInfo> data = getData();
        if (data.size() == 0) {
            return;
        }
        for (SimplePersonInfo personInfo : data) {
            personInfo.setChosen(false);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SimplePersonInfo item) {
        holder.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_phone, item.getPhone());
        ((Checkable) holder.getView(R.id.cb_chosen)).setChecked(item.isChosen());
        holder
                .setGone(R.id.cb_chosen, selectMode == -1);

        // The first character of the name stands in for the avatar until the picture loads; it is
        // made visible again on every bind because a recycled row may have had it hidden.
        holder.setText(R.id.tv_pic, TextUtils.isEmpty(item.getName()) ? null :
                item.getName().substring(0, 1));
        holder.setGone(R.id.tv_pic, false);
        // Tags the row with the item it is bound to, so the asynchronous load callback below can
        // tell whether the row still shows that person.
        holder.itemView.setTag(R.id.tv_pic, item);
        TextView sortTitle = (TextView) holder.getView(R.id.sort_title);
        if (searching) {
            sortTitle.setVisibility(View.GONE);
        } else {
            // Headers appear on row 0 and wherever the section changes from the previous row;
            // during a search all are hidden because result positions do not match the indexer's
            // sections.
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

        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getCircleTransform())
                .onLoadSuccessListener(() -> {
                    // If the row has since been rebound to another person, the callback leaves
                    // that person's initial visible.
                    if (holder.itemView.getTag(R.id.tv_pic) == item) {
                        hidePicText(holder);
                    }
                })
                .into((ImageView) holder.getView(R.id.iv_pic));
    }

    /**
     * 得到勾选上的子项
     *
     * @return List<SimplePersonInfo>
     */
    @NonNull
    public List<SimplePersonInfo> getChosenItems() {
        // Never null; returns the ticked people of the shown list in list order.
        List<SimplePersonInfo> list = new ArrayList<>();
        List<SimplePersonInfo> data = getData();
        if (data.size() == 0) {
            return list;
        }
        for (SimplePersonInfo item : data) {
            if (item.isChosen()) {
                list.add(item);
            }
        }
        return list;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setIndexer(com.belnoria.indexbar.SectionIndexer<SimplePersonInfo> indexer) {
        this.indexer = indexer;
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
        List<SimplePersonInfo> searchList = new ArrayList<>();
        if (indexer != null && indexer.getData() != null) {
            for (SimplePersonInfo personInfo : indexer.getData()) {
                // Matches when StringUtils.containsAny(str, ...) holds for the name, full letters
                // or phone; searching is set before setList so rebound rows hide their headers.
                if (StringUtils.containsAny(str, personInfo.getName(), personInfo.getFullLetters(),
                        personInfo.getPhone())) {
                    searchList.add(personInfo);
                }
            }
        }
        searching = true;
        setList(searchList);
    }
}
