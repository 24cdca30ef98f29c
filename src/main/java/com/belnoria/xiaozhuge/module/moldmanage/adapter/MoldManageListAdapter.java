/*
 * Drives the mold list screen in two modes. In choose mode it shows a flat full list with
 * checkboxes and a select-all view, and keeps chosen ids and names in two parallel lists.
 * Otherwise it shows the data of an alphabetical section indexer with letter headers. filter swaps
 * in a keyword subset and sets a searching flag that hides headers; cancelSearch, setIndexer or
 * showFullList restore the unfiltered list. Every setList reports the row count to the hosting
 * activity.
 */
package com.belnoria.xiaozhuge.module.moldmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldEntity;
import com.belnoria.xiaozhuge.ui.widget.BracketsTextView;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MoldManageListAdapter extends RvQuickAdapter<MoldEntity, BaseViewHolder> implements SectionIndexer {
    /**
     * Chosen mold ids, kept in step with chosenNames by updateChosen; the two are read together
     * through getChosenLists.
     */
    private final List<String> chosenIds = new ArrayList<>();
    private final List<String> chosenNames = new ArrayList<>();
    /**
     * Must be a GF_MoldManageListActivity, because setList casts it to report counts.
     */
    private final Context context;
    private com.belnoria.indexbar.SectionIndexer<MoldEntity> sectionIndexer;
    /**
     * Unfiltered list used in choose mode; set only by showFullList.
     */
    private List<MoldEntity> fullList;
    private final int imageSize;
    /**
     * 是否为选择状态
     */
    private boolean chooseMode;
    /**
     * 是否显示Dot点
     */
    private boolean showDot;
    /**
     * 是否显示定制状态
     */
    private boolean showCustomState;
    /**
     * 是否正在搜索
     */
    private boolean searching;
    /**
     * 全选的View
     */
    private View chooseView;

    /**
     * Sets the mode flags after the private constructor, which starts the adapter with no data.
     */
    public MoldManageListAdapter(Context context, boolean chooseMode, boolean showDot, boolean showCustomState, View chooseView) {
        this(context, null);
        this.chooseMode = chooseMode;
        this.showDot = showDot;
        this.showCustomState = showCustomState;
        this.chooseView = chooseView;
    }

    private MoldManageListAdapter(Context context, List<MoldEntity> dataList) {
        super(R.layout.rv_item_mold_choose, dataList);
        this.context = context;
        // Image edge in pixels, scaled from 83 design units and used for both sides of the Glide
        // override.
        this.imageSize = ScreenUtils2.scaleSize(83);
    }

    @Nullable
    private List<MoldEntity> getCurrentData() {
        if (chooseMode) {
            return fullList;
        } else {
            if (sectionIndexer == null) {
                return null;
            }
            return sectionIndexer.getData();
        }
    }

    /**
     * 切换全选
     *
     * @param checkBox 选择控件
     * @param v        点击控件
     */
    private void toggleChooseAll(CheckBox checkBox, View v) {
        // The checkbox is flipped first, and its new state is then copied to every item of the
        // unfiltered list, not just the rows visible during a search.
        checkBox.setChecked(!checkBox.isChecked());
        if (getCurrentData() == null) {
            return;
        }
        for (MoldEntity mold : getCurrentData()) {
            mold.setChosen(checkBox.isChecked());
        }
        notifyDataSetChanged();
        // Syncs chosenIds and chosenNames with the new per-item flags after the rows are redrawn.
        updateChosen(getCurrentData());
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

    public void cancelSearch() {
        if (chooseMode) {
            // Re-setting the same indexer reloads its full data and clears the searching flag.
            showFullList(fullList);
        } else {
            setIndexer(sectionIndexer);
        }

    }

    @Override
    public int getPositionForSection(int i) {
        // Delegates to the indexer; -1 means no indexer has been set.
        return sectionIndexer == null ? -1 : sectionIndexer.getPositionForSection(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return sectionIndexer == null ? -1 : sectionIndexer.getSectionForPosition(i);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? null : sectionIndexer.getSections();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showChooseView() {
        if (!chooseMode) {
            return;
        }
        CheckBox checkBox = chooseView.findViewById(R.id.cb_choose);
        // Clicking anywhere on the select-all view toggles its checkbox and all items.
        chooseView.setOnClickListener(v -> toggleChooseAll(checkBox, v));
        chooseView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoldEntity item) {
        helper.setText(R.id.tv_product_name, item.getMoldName())
                .setText(R.id.tv_number, item.getMoldNo());
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_choose, !chooseMode)
                .setGone(R.id.iv_associated, !item.isAssociatedProduct())
                .setGone(R.id.iv_dot, !showDot);

        BracketsTextView customStateView = helper.getView(R.id.tv_custom_state);
        customStateView.setText(item.getMoldCustomizedStatus());

        // The custom-state label appears only when the item has a status text and showCustomState
        // is on.
        customStateView.setVisibility(!TextUtils.isEmpty(item.getMoldCustomizedStatus()) && showCustomState ? View.VISIBLE : View.GONE);
        if (showDot) {
            ImageView dot = (ImageView) helper.getView(R.id.iv_dot);
            if (dot != null) {
                // Production is checked before repair, so an item flagged as both gets the green
                // dot.
                if (item.isUnderProduce()) {
                    dot.setVisibility(View.VISIBLE);
                    dot.setImageResource(R.drawable.green_dot);
                } else if (item.isUnderRepair()) {
                    dot.setVisibility(View.VISIBLE);
                    dot.setImageResource(R.drawable.red_dot);
                } else {
                    // INVISIBLE keeps the dot's space so rows stay aligned, unlike the GONE
                    // applied when showDot is off.
                    dot.setVisibility(View.INVISIBLE);
                }
            }
        }
        int position = helper.getAdapterPosition();
        // Headers are hidden while searching or choosing because those lists do not follow the
        // indexer's positions.
        if (searching || chooseMode) {
            helper.getView(R.id.sort_title).setVisibility(View.GONE);
        } else {
            if (position == 0) {
                helper.getView(R.id.sort_title).setVisibility(View.VISIBLE);
                helper.setText(R.id.sort_title, item.getSortLetter());
            } else {
                // A header shows where a row starts a new section; e.g. if positions 4 and 5 both
                // map to section 1, row 5 hides its header.
                int lastSection = getSectionForPosition(position - 1);
                int section = getSectionForPosition(position);
                if (section != lastSection) {
                    helper.getView(R.id.sort_title).setVisibility(View.VISIBLE);
                    helper.setText(R.id.sort_title, item.getSortLetter());
                } else {
                    helper.getView(R.id.sort_title).setVisibility(View.GONE);
                }
            }

        }
        OSSGlide
                .with(context)
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into(((ImageView) helper.getView(R.id.iv_pic)));
    }

    /**
     * 更新全选状态
     */
    public void updateChooseAllState() {
        if (!chooseMode) {
            return;
        }
        CheckBox checkBox = chooseView.findViewById(R.id.cb_choose);
        boolean chooseAll = true;
        // An empty list leaves chooseAll true, so the box shows checked; a null list unchecks it.
        List<MoldEntity> currentData = getCurrentData();
        if (currentData != null) {
            for (MoldEntity mold : getCurrentData()) {
                if (mold.isChosen()) {
                    continue;
                }
                chooseAll = false;
                break;
            }
            checkBox.setChecked(chooseAll);
        } else {
            checkBox.setChecked(false);
        }
    }

    public List<String>[] getChosenLists() {
        // Index 0 holds ids and index 1 names; the adapter's own lists are returned, so later
        // choices keep changing them.
        return new List[]{chosenIds, chosenNames};
    }

    public void hideChooseView() {
        chooseView.setVisibility(View.GONE);
    }

    public void chooseEntity(MoldEntity item) {
        // The caller must have set the item's chosen flag already; updateChosen only records it.
        List<MoldEntity> entities = new ArrayList<>();
        entities.add(item);
        updateChosen(entities);
    }

    public void updateChosen(List<MoldEntity> list) {
        for (MoldEntity mold : list) {
            if (mold.isChosen()) {
                // The id check stops duplicates; e.g. choosing the same mold twice adds its id and
                // name once.
                if (!chosenIds.contains(mold.getMoldId())) {
                    chosenIds.add(mold.getMoldId());
                    chosenNames.add(mold.getMoldName());
                }
            } else {
                // Unchosen molds are removed by id and by name, each from its own list.
                chosenIds.remove(mold.getMoldId());
                chosenNames.remove(mold.getMoldName());
            }
        }
    }

    /**
     * 设置SectionIndexer
     *
     * @param indexer 索引器对象
     */
    public void setIndexer(com.belnoria.indexbar.SectionIndexer<MoldEntity> indexer) {
        searching = false;
        this.sectionIndexer = indexer;
        // A null indexer clears the list and reports a count of 0.
        setList(indexer == null ? null : indexer.getData());
    }

    /**
     * 展示完整的数据
     *
     * @param fullList 完整数据集合
     */
    public void showFullList(List<MoldEntity> fullList) {
        searching = false;
        // Stored before updateChooseAllState so the select-all box is computed from the new list.
        this.fullList = fullList;
        showChooseView();
        updateChooseAllState();
        setList(fullList);
    }

    public void filter(String keyWord) {
        List<MoldEntity> list = new ArrayList<>();
        if (chooseMode) {
            if (fullList != null) {
                for (MoldEntity mold : fullList) {
                    // A mold matches if the keyword is found in its name, full letters or number,
                    // as decided by StringUtils.containsAny.
                    if (StringUtils.containsAny(keyWord, mold.getMoldName(), mold.getFullLetters(), mold.getMoldNo())) {
                        list.add(mold);
                    }
                }
            }

        } else {
            if (sectionIndexer != null && sectionIndexer.getData() != null) {
                for (MoldEntity mold : sectionIndexer.getData()) {
                    if (StringUtils.containsAny(keyWord, mold.getMoldName(), mold.getFullLetters(), mold.getMoldNo())) {
                        list.add(mold);
                    }
                }
            }
        }
        searching = true;
        // Select-all is hidden during a search because toggleChooseAll acts on the whole
        // unfiltered list.
        hideChooseView();
        setList(list);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void setList(@Nullable List<? extends MoldEntity> list) {
        //noinspection ConstantConditions
        ((GF_MoldManageListActivity) context).showMoldCount(list == null ? 0 : list.size());
        super.setList(list);
    }

}
