/*
 * Shows grouped option lists in a PopupWindow. Each DropdownData group becomes one page of a
 * ViewPager2 with swiping turned off, chosen through an Indicator2 tab strip. Each page holds a
 * RecyclerView driven by a DropdownAdapter2, with an optional search box and, in multi-choose
 * mode, an OK button. The popup views are built lazily on the first show call, so calls made
 * earlier only store state (data, selected group, chosen items) that initPop and page binding
 * apply later. Selections from the caller or the user are kept in the inner adapter and re-applied
 * when a page is bound; dismissing rebinds pages and requests empty search boxes.
 */
package com.belnoria.base.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.R;
import com.belnoria.views.ExtendEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator2;

import me.zhouzhuo810.magpiex.ui.widget.TabInfoProvider;

import screen.ScreenUtils2;

/**
 * Describe: 下拉弹框
 */
@SuppressWarnings("unchecked")
public class DropdownItemPop2<T extends IDropdownItem> {

    private final Context mContext;

    private PopupWindow mPopupWindow;
    private final DropdownItemAdapter<T> mAdapter;

    private OnItemSelectedListener<T> mOnItemSelectedListener;

    private OnMultiItemSelectedListener<T> mOnMultiItemSelectedListener;

    private PopupWindow.OnDismissListener mOnDismissListener;


    /**
     * Groups shown as pages. The same list is handed to the inner adapter at construction and
     * again by resetPop.
     */
    private List<DropdownData<T>> mEntityList;

    private final boolean multiChooseMode;

    private int mXoff = 0;

    private int mYoff = 0;
    /**
     * 弹窗显示时使用的重力
     */
    private Integer mGravity;

    /**
     * A group needs more items than this (10 by default) before its page shows a search row and
     * before updateHeight reserves space for one.
     */
    private final int mOverMaxItemShowSearch;

    /**
     * Cap on rows counted toward the popup height (7 by default); longer lists scroll inside their
     * fixed-height page.
     */
    private final int maxShowItem;

    private final boolean mShowSearch;

    /**
     * Group to open on; kept so initPop can jump to it when selectedGroup is called before the
     * popup exists.
     */
    private Long mSelectedGroupId;

    private ViewPager2 mViewPager2;

    private Indicator2 mIndicator2;

    private View mTabLayoutAnchor;

    /**
     * Last anchor given to a show call; showAtLocation uses it for a parent view when the context
     * is not a ComponentActivity.
     */
    private View mAnchor;

    public DropdownItemPop2(Context context) {
        this(context, null);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> entityList) {
        this(context, entityList, false);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> entityList, boolean multiChooseMode) {
        this(context, entityList, multiChooseMode, true);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> entityList, boolean multiChooseMode, boolean showSearch) {
        this(context, entityList, multiChooseMode, showSearch, 10);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> entityList, boolean multiChooseMode, boolean showSearch, int overMaxItemShowSearch) {
        this(context, entityList, multiChooseMode, showSearch, overMaxItemShowSearch, 7);
    }

    /**
     * Full constructor that the shorter ones delegate to, with defaults of single choice, search
     * on, threshold 10 and 7 visible rows. The adapter is created here so selection and render
     * calls work before the popup is ever shown.
     */
    public DropdownItemPop2(Context context, List<DropdownData<T>> entityList, boolean multiChooseMode, boolean showSearch, int overMaxItemShowSearch, int maxShowItem) {
        mContext = context;
        mShowSearch = showSearch;
        mEntityList = entityList;
        this.multiChooseMode = multiChooseMode;
        mOverMaxItemShowSearch = overMaxItemShowSearch;
        this.maxShowItem = maxShowItem;
        mAdapter = new DropdownItemAdapter<>(this, mEntityList);

        //监听生命周期的销毁，弹窗在Activity销毁时应该及时释放
        if (context instanceof ComponentActivity) {
            ComponentActivity activity = (ComponentActivity) context;
            Lifecycle lifecycle = activity.getLifecycle();
            // Removing the observer inside its own callback stops it from keeping this popup after
            // the activity is gone; dismiss does nothing if the popup was never shown.
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    lifecycle.removeObserver(this);
                    dismiss();
                }
            });
        }
    }

    public List<DropdownData<T>> getData() {
        return mEntityList;
    }

    /**
     * 重置
     */
    @SafeVarargs
    public final void resetPop(DropdownData<T>... datas) {
        resetPop(Arrays.asList(datas));
    }

    /**
     * 重置
     */
    public void resetPop(List<DropdownData<T>> entityList) {
        // Replacing the list also drops any stored choice through the adapter's setList override.
        // Height is recomputed only once the popup exists, because updateHeight touches views that
        // initPop creates.
        mEntityList = entityList;
        mAdapter.setList(mEntityList);
        if (mPopupWindow == null) {
            return;
        }
        updateHeight();
    }

    /**
     * Builds the popup views once; every show method calls this while mPopupWindow is still null.
     */
    private void initPop() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.base_pop_dropdown_multi_group, null);
        ScreenUtils2.scaleView(contentView);

        mIndicator2 = contentView.findViewById(R.id.indicator);
        mTabLayoutAnchor = contentView.findViewById(R.id.tab_layout_anchor);
        mViewPager2 = contentView.findViewById(R.id.view_pager2);
        // With swiping off, pages change only programmatically, such as from the tab indicator or
        // selectedGroup.
        mViewPager2.setUserInputEnabled(false);
        mViewPager2.setAdapter(mAdapter);
        mIndicator2.setViewPager2(mViewPager2);
        // Opens on the page whose group id equals mSelectedGroupId, or on the first page when none
        // matches or no group was chosen.
        int position = 0;

        if (mSelectedGroupId != null && mEntityList != null && mEntityList.size() > 0) {
            for (int i = 0; i < mEntityList.size(); i++) {
                if (mEntityList.get(i).getId() == mSelectedGroupId) {
                    position = i;
                    break;
                }
            }
        }
        mViewPager2.setCurrentItem(position, false);

        updateHeight();


        // Full width, with height from the content, so the ViewPager2 height set by updateHeight
        // decides how tall the popup is. It is focusable so the search box can take input, and has
        // a transparent background with outside touch so a tap outside closes it.
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // On each dismissal the pages are rebound through reset and the search-clear flag is set,
        // so the next show starts with empty search boxes; the caller's listener runs last.
        mPopupWindow.setOnDismissListener(() -> {
            mAdapter.reset();
            mAdapter.clearSearch();
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
    }

    /**
     * Sizes the ViewPager2 for the largest group. With group sizes 4, 12 and 9, threshold 10 and
     * cap 7: max is 12 and over is true. The height is scaled 7*115 = 805, plus 120 for the search
     * row when search is on, plus another 120 in multi-choose mode for the OK button.
     */
    private void updateHeight() {
        //pop height
        int max = 0;
        boolean over = false;
        if (mEntityList != null) {
            for (DropdownData<T> data : mEntityList) {
                int size = data.getList() == null ? 0 : data.getList().size();
                if (max < size) {
                    max = size;
                    // over follows the group with the largest count, matching whether that page
                    // shows its search row in convert.
                    over = size > mOverMaxItemShowSearch;
                }
            }
        }

        // Tabs are hidden when there is at most one group, since there is nothing to switch to.
        if (mEntityList == null || mEntityList.size() < 2) {
            mIndicator2.setVisibility(View.GONE);
            mTabLayoutAnchor.setVisibility(View.GONE);
        } else {
            mIndicator2.setVisibility(View.VISIBLE);
            mTabLayoutAnchor.setVisibility(View.VISIBLE);
        }

        boolean finalOver = over;
        // 每个条目高度为115
        int maxHeight = ScreenUtils2.getScaledValue(Math.min(max, maxShowItem) * 115);

        if (mShowSearch && finalOver) {
            maxHeight += ScreenUtils2.getScaledValue(120);
        }

        if (multiChooseMode) {
            maxHeight += ScreenUtils2.getScaledValue(120);
        }

        ViewGroup.LayoutParams layoutParams = mViewPager2.getLayoutParams();
        layoutParams.height = maxHeight;
        mViewPager2.setLayoutParams(layoutParams);
    }

    /*多选模式下选中 或 单选模式下选中*/
    public void selected(long groupId, List<T> selectedDatas) {
        // Stores a choice for one group and rebinds all pages. In single-choose mode a list of
        // several items is cut to its first, so [a, b, c] becomes [a]. Nothing happens while there
        // are no groups.
        if (mEntityList == null || mEntityList.size() == 0) {
            return;
        }

        if (multiChooseMode) {
            mAdapter.selected(groupId, selectedDatas);
        } else {
            if (selectedDatas != null && selectedDatas.size() > 1) {
                List<T> selected = new ArrayList<>();
                selected.add(selectedDatas.get(0));
                mAdapter.selected(groupId, selected);
            } else {
                mAdapter.selected(groupId, selectedDatas);
            }
        }
    }


    @SafeVarargs
    public final void selected(long groupId, T... selectedData) {
        selected(groupId, Arrays.asList(selectedData));
    }

    /**
     * Before the popup exists only the id is stored for initPop; afterwards the page switches at
     * once. An id matching no group selects the first page.
     */
    public void selectedGroup(long groupid) {
        if (mEntityList == null || mEntityList.size() == 0) {
            return;
        }
        mSelectedGroupId = groupid;
        if (mPopupWindow == null) {
            return;
        }
        int position = 0;
        for (int i = 0; i < mEntityList.size(); i++) {
            if (mEntityList.get(i).getId() == mSelectedGroupId) {
                position = i;
                break;
            }
        }
        mViewPager2.setCurrentItem(position, false);
    }

    /**
     * Stores no chosen group, so the rebind triggered here restores no selection on any page.
     */
    public void clearSelected() {
        if (mEntityList == null || mEntityList.size() == 0) {
            return;
        }
        mAdapter.selected(null, (List<T>) null);
    }

    /**
     * {@link DropdownItemPop2#clearSelected}
     *
     * @param groupId 要清空选择的分组id
     */
    public void clearSelected(long groupId) {
        // Keeps the group id but drops both items and ids, so binding that page passes null to
        // selectedByIds on its list adapter.
        if (mEntityList == null || mEntityList.size() == 0) {
            return;
        }
        mAdapter.selected(groupId, (List<T>) null);
    }

    public void selectedByIdList(long groupId, String... idlist) {
        selectedByIdList(groupId, Arrays.asList(idlist));
    }

    /**
     * Id-based form of selected. Multi-choose passes the ids as given; single-choose keeps only
     * the first of several.
     */
    public void selectedByIdList(long groupId, List<String> idlist) {
        if (mEntityList == null || mEntityList.size() == 0) {
            return;
        }
        if (multiChooseMode) {
            mAdapter.selectedByIds(groupId, idlist);
        } else {
            if (idlist != null && idlist.size() > 1) {
                List<String> selected = new ArrayList<>();
                selected.add(idlist.get(0));
                mAdapter.selectedByIds(groupId, selected);
            } else {
                mAdapter.selectedByIds(groupId, idlist);
            }
        }
    }

    public void clearSearch() {
        mAdapter.clearSearch();
    }

    public void setDropdownItemRender(DropdownItemRender<T> dropdownItemRender) {
        mAdapter.setDropdownItemRender(dropdownItemRender);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void show(View anchor) {
        show(anchor, 0, 0);
    }

    /**
     * A null anchor is ignored. Otherwise the offsets are stored, the popup is built on first use
     * and shown below the anchor.
     */
    public void show(View anchor, int xOff, int yOff) {
        if (anchor == null) {
            return;
        }
        mAnchor = anchor;
        this.mXoff = xOff;
        this.mYoff = yOff;
        if (mPopupWindow == null) {
            initPop();
        }
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void show(View anchor, int xOff, int yOff, int gravity) {
        if (anchor == null) {
            return;
        }
        mAnchor = anchor;
        this.mXoff = xOff;
        this.mYoff = yOff;
        mGravity = gravity;
        if (mPopupWindow == null) {
            initPop();
        }
        mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    public void showAtLocation(int gravity) {
        showAtLocation(gravity, 0, 0);
    }

    /**
     * Needs no anchor argument; the popup is built on first use like in show.
     */
    public void showAtLocation(int gravity, int xOff, int yOff) {
        this.mXoff = xOff;
        this.mYoff = yOff;
        mGravity = gravity;
        if (mPopupWindow == null) {
            initPop();
        }
        // The activity's window (or the last anchor) supplies the window token for the popup.
        View parent = mContext instanceof ComponentActivity ? ((ComponentActivity) mContext).getWindow().getDecorView() : mAnchor;
        mPopupWindow.showAtLocation(parent != null ? parent : mPopupWindow.getContentView(), gravity, xOff, yOff);
    }


    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public void setOnMultiItemSelectedListener(OnMultiItemSelectedListener<T> onMultiItemSelectedListener) {
        mOnMultiItemSelectedListener = onMultiItemSelectedListener;
    }

    /**
     * Pager adapter with one page per group; it also gives Indicator2 its tab titles. It holds the
     * shared selection state. mChosenDataId names the group whose page gets a selection on bind,
     * with either mChosenData (items) or mChosenIds (ids) as that selection. jumpChosenDataId
     * marks a choice the user just made, and clearSearch asks every bound page to empty its search
     * box.
     */
    static class DropdownItemAdapter<T extends IDropdownItem> extends BaseQuickAdapter<DropdownData<T>, BaseViewHolder> implements TabInfoProvider {
        private final DropdownItemPop2<T> mDropdownItemPop2;

        private Long mChosenDataId;
        private List<T> mChosenData;
        private List<String> mChosenIds;
        private DropdownItemRender<T> dropdownItemRender;
        private boolean clearSearch;
        private boolean jumpChosenDataId;


        public DropdownItemAdapter(DropdownItemPop2<T> pop, @Nullable List<DropdownData<T>> data) {
            // Every page uses one layout holding the search row, list, empty text and OK button.
            super(R.layout.base_pop_menu_choose_wrap_with_search, data);
            mDropdownItemPop2 = pop;
        }


        @Override
        protected void convert(@NonNull BaseViewHolder helper, DropdownData<T> item) {
            // The search row shows only when search is on and this group exceeds the threshold.
            // The empty text shows for a null or zero-size list, and the OK button only in
            // multi-choose mode.
            int size = item.getList() == null ? 0 : item.getList().size();
            helper.setGone(R.id.rl_search, !(mDropdownItemPop2.mShowSearch && size > mDropdownItemPop2.mOverMaxItemShowSearch))
                    .setGone(R.id.tv_no_data, size != 0)
                    .setGone(R.id.btn_ok, !mDropdownItemPop2.multiChooseMode);
            RecyclerView rv = helper.getView(R.id.rv);
            DropdownAdapter2<T> dropdownAdapter;
            // A page's list adapter is created the first time its holder is bound and reused on
            // later binds, where only the render and list are refreshed. The listeners set here
            // therefore stay with the holder for its whole life.
            if (rv.getAdapter() == null) {
                dropdownAdapter = new DropdownAdapter2<>(item.getList() == null ? new ArrayList<>() : new ArrayList<>(item.getList()), mDropdownItemPop2.multiChooseMode, dropdownItemRender);
                // In single-choose mode a tap closes the popup at once.
                dropdownAdapter.setUserOnItemClickListener((adapter, view, position) -> {
                    if (!mDropdownItemPop2.multiChooseMode) {
                        mDropdownItemPop2.mPopupWindow.dismiss();
                    }
                });
                DropdownAdapter2<T> finalDropdownAdapter2 = dropdownAdapter;
                // The choice is recorded only when a single-select listener is set. Marking it
                // with jumpChosenDataId makes reset skip rebinding this page on dismiss.
                dropdownAdapter.setOnItemSelectedListener(t -> {
                    if (mDropdownItemPop2.mOnItemSelectedListener != null) {
                        mChosenDataId = finalDropdownAdapter2.getDataGroupId();
                        mChosenData = new ArrayList<>();
                        mChosenData.add(t);
                        jumpChosenDataId = true;
                        mDropdownItemPop2.mOnItemSelectedListener.onSelected(finalDropdownAdapter2.getDataGroupId(), t);
                    }
                });
                rv.setAdapter(dropdownAdapter);
            } else {
                dropdownAdapter = (DropdownAdapter2<T>) rv.getAdapter();
                dropdownAdapter.setDropdownItemRender(dropdownItemRender);
                dropdownAdapter.setList(item.getList());
            }

            EditText etSearch = helper.getView(R.id.et_search);
            // While the flag is set, every bound page empties its box; the text watcher clears the
            // flag on the next edit. Otherwise a query still in the box is run again on the
            // refreshed list.
            if (clearSearch) {
                ((ExtendEditText) etSearch).setTextNoListen(null);
            } else {
                String search = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(search)) {
                    dropdownAdapter.search(search);
                }
            }
            // Must be set before the check below, which compares it with the stored chosen group.
            dropdownAdapter.setDataGroupId(item.getId());

            // Restores the stored selection on the matching page only, using the items when
            // present and the ids otherwise.
            if (mChosenDataId != null && dropdownAdapter.getDataGroupId() == mChosenDataId) {
                if (mChosenData != null) {
                    dropdownAdapter.selected(mChosenData);
                } else {
                    dropdownAdapter.selectedByIds(mChosenIds);
                }
            }
            rv.scrollToPosition(0);
            // The watcher and OK button are created once per holder; these tags let them reach the
            // list adapter of whichever page is bound now.
            etSearch.setTag(rv.getAdapter());
            helper.getView(R.id.btn_ok).setTag(rv.getAdapter());
        }

        @NonNull
        @Override
        protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewPager2 requires pages that fill it, so the item view is forced to match_parent.
            // The list gets zero height and weight 1 to take the space left by the search row and
            // OK button, which requires its parent to be a LinearLayout.
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            ViewGroup.LayoutParams layoutParams = baseViewHolder.itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            baseViewHolder.itemView.setLayoutParams(layoutParams);

            RecyclerView rv = baseViewHolder.getView(R.id.rv);

            LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) rv.getLayoutParams();
            rlp.height = 0;
            rlp.weight = 1;
            rv.setLayoutParams(rlp);
            rv.setLayoutManager(new LinearLayoutManager(getContext()));

            ScreenUtils2.scaleView(baseViewHolder.itemView);


            EditText etSearch = baseViewHolder.getView(R.id.et_search);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit ends a pending clear, so later binds keep the typed query. An empty
                    // query restores the full list; anything else filters it.
                    clearSearch = false;
                    String str = s.toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        Object tag = etSearch.getTag();
                        if (tag instanceof DropdownAdapter2) {
                            ((DropdownAdapter2<?>) tag).cancelSearch();
                        }
                    } else {
                        Object tag = etSearch.getTag();
                        if (tag instanceof DropdownAdapter2) {
                            ((DropdownAdapter2<?>) tag).search(str);
                        }
                    }
                    rv.scrollToPosition(0);
                    // Posted so it runs after the current change. If the box lost focus, it takes
                    // focus back and puts the cursor at the end of the trimmed text.
                    etSearch.post(() -> {
                        if (!etSearch.hasFocus()) {
                            etSearch.requestFocus();
                            etSearch.setSelection(str.length());
                        }
                    });
                }
            });

            Button btnOk = baseViewHolder.getView(R.id.btn_ok);
            btnOk.setOnClickListener(v -> {
                // Closes first, then reports the page's group id and selected items. If the tag is
                // not a list adapter, the listener gets -1 and null and the stored choice is
                // cleared.
                mDropdownItemPop2.mPopupWindow.dismiss();
                if (mDropdownItemPop2.mOnMultiItemSelectedListener != null) {
                    Object tag = v.getTag();
                    if (tag instanceof DropdownAdapter2) {
                        DropdownAdapter2<T> dropdownAdapter = (DropdownAdapter2<T>) tag;
                        mChosenDataId = dropdownAdapter.getDataGroupId();
                        mChosenData = dropdownAdapter.getSelectedItems();
                        jumpChosenDataId = true;
                        mDropdownItemPop2.mOnMultiItemSelectedListener.onSelected(mChosenDataId, mChosenData);
                    } else {
                        mChosenDataId = null;
                        mChosenData = null;
                        jumpChosenDataId = false;
                        mDropdownItemPop2.mOnMultiItemSelectedListener.onSelected(-1L, null);
                    }
                }

            });
            return baseViewHolder;
        }

        /**
         * Tabs use no icons, so 0 is returned for both states.
         */
        @Override
        public int getSelectedIcon(int position) {
            return 0;
        }

        @Override
        public int getUnselectedIcon(int position) {
            return 0;
        }

        @Override
        public CharSequence getTitle(int position) {
            // Tab titles come from each group's title, or null for a position with no item.
            DropdownData<T> item = getItem(position);
            return item == null ? null : item.getTitle();
        }

        @Override
        public void setList(@Nullable Collection<? extends DropdownData<T>> list) {
            // A new data set drops the stored choice so it cannot be applied to groups of the new
            // list.
            mChosenDataId = null;
            mChosenData = null;
            mChosenIds = null;
            super.setList(list);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void selected(Long groupId, List<T> selectedData) {
            // An item-based selection replaces any id-based one. A null group means no page gets a
            // selection on bind.
            mChosenDataId = groupId;
            mChosenData = selectedData;
            mChosenIds = null;
            notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void selectedByIds(Long groupId, List<String> selectedIds) {
            // An id-based selection replaces any item-based one.
            mChosenDataId = groupId;
            mChosenData = null;
            mChosenIds = selectedIds;
            notifyDataSetChanged();
        }


        @SuppressLint("NotifyDataSetChanged")
        public void setDropdownItemRender(DropdownItemRender<T> dropdownItemRender) {
            this.dropdownItemRender = dropdownItemRender;
            notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void clearSearch() {
            // Only sets a flag; the search boxes are emptied as the notify rebinds the pages.
            clearSearch = true;
            notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        private void reset() {
            // Runs on dismiss. With no stored choice every page is rebound. Otherwise every page
            // is rebound except the chosen group's page, when the user just made that choice. With
            // group ids 5, 8 and 9 and a choice just made in 8, only positions 0 and 2 are
            // refreshed. The flag is then cleared, so a later dismiss without a new choice rebinds
            // every page.
            if (mChosenDataId == null) {
                jumpChosenDataId = false;
                notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < getData().size(); i++) {
                DropdownData<T> item = getData().get(i);
                if (!(jumpChosenDataId && item.getId() == mChosenDataId)) {
                    notifyItemChanged(i);
                }
            }
            jumpChosenDataId = false;
        }


    }

    /**
     * Single-choose callback, given the id of the group tapped in and the tapped item.
     */
    public interface OnItemSelectedListener<T> {

        void onSelected(long dataId, T data);
    }

    /**
     * Multi-choose callback from the OK button, given the group id and selected items, or -1 and
     * null when the button's tag holds no list adapter.
     */
    public interface OnMultiItemSelectedListener<T> {

        void onSelected(long dataId, List<T> datas);
    }
}
