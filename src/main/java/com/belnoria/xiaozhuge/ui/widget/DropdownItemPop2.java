/*
 * Shows grouped dropdown choices in a PopupWindow, with one ViewPager2 page per group and a tab
 * indicator once there are two or more groups. Each page is a list backed by DropdownAdapter2,
 * with an optional search box and, in multi-choice mode, a confirm button. The outer class builds
 * the popup lazily on the first show call and sizes it from the largest group. The nested adapter
 * keeps the current selection (group id plus items or item ids) and restores it whenever a page is
 * bound. User picks flow back out through the single or multi selection listener, and dismissing
 * the popup refreshes the pages so they show the stored selection again.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownData;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator2;
import me.zhouzhuo810.magpiex.ui.widget.TabInfoProvider;
import screen.ScreenUtils2;

public class DropdownItemPop2<T extends DropdownItem> {
    private final Context mContext;
    /**
     * 顶部的附加组件
     */
    private View mAnchor;

    /**
     * 在屏幕中的位置
     */
    private Integer mGravity;

    /**
     * 在X轴的偏移量
     */
    private int mXoff = 0;

    /**
     * 在Y轴的偏移量
     */
    private int mYoff = 0;

    /**
     * 弹出框对象
     */
    private PopupWindow mPopupWindow;

    /**
     * 每个分组下的数据列表
     */
    private List<DropdownData<T>> mEntityList;

    /**
     * Created in initPop, so it is null until the popup has been built once.
     */
    private ViewPager2 mViewPager2;

    /**
     * 选中数据的监听器
     */
    private OnItemSelectedListener<T> mOnItemSelectedListener;
    private OnMultiItemSelectedListener<T> mOnMultiItemSelectedListener;

    /**
     * 选中的数据分组id
     */
    private Long mSelectedGroupId;

    /**
     * Created once in the constructor and kept for the life of this object; resetPop swaps its
     * data instead of replacing it.
     */
    private final DropdownItemAdapter<T> mAdapter;

    /**
     * Called from the dismiss wrapper that initPop installs, after the pages have been refreshed.
     */
    private PopupWindow.OnDismissListener mOnDismissListener;
    private final boolean multiChooseMode;
    private final boolean mShowSearch;
    /**
     * A page shows its search box only when it has more items than this.
     */
    private final int mOverMaxItemShowSearch;

    /**
     * Binds one group per ViewPager2 page and also supplies tab titles to the indicator. It holds
     * the selection that pages restore on bind: a group id plus either item objects or item id
     * strings.
     */
    static class DropdownItemAdapter<T extends DropdownItem> extends BaseQuickAdapter<DropdownData<T>, BaseViewHolder> implements TabInfoProvider {

        private final DropdownItemPop2<T> mDropdownItemPop2;

        /**
         * Group id of the current selection; null means no group is selected, so no page restores
         * anything.
         */
        private Long mChosenDataId;
        /**
         * mChosenData and mChosenIds act as alternatives: selected fills the items and clears the
         * ids, and selectedByIds does the reverse.
         */
        private List<T> mChosenData;
        private List<String> mChosenIds;

        /**
         * Set after the user picks something, so that reset skips rebinding the page the pick came
         * from.
         */
        private boolean jumpChosenDataId;

        public DropdownItemAdapter(DropdownItemPop2<T> dropdownItemPop2, @Nullable List<DropdownData<T>> data) {
            super(R.layout.pop_menu_choose_wrap_with_search, data);
            this.mDropdownItemPop2 = dropdownItemPop2;
        }

        @Override
        public CharSequence getTitle(int position) {
            // Tab title for a group page; null if there is no item at that position.
            DropdownData<T> item = getItem(position);
            return item == null ? null : item.getTitle();
        }

        @Override
        public int getSelectedIcon(int index) {
            return 0;
        }

        @Override
        public int getUnselectedIcon(int index) {
            return 0;
        }

        /**
         * Runs on dismiss. With no chosen group, every page is rebound. Otherwise each page is
         * notified one by one, and when jumpChosenDataId is set the chosen group's page is
         * skipped. The flag is then cleared, so the next reset refreshes every page.
         */
        private void reset() {
            if (mChosenDataId == null) {
                jumpChosenDataId = false;
                notifyDataSetChanged();
            } else {
                for (int i = 0; i < getData().size(); i++) {
                    DropdownData<T> data = getData().get(i);
                    if (!jumpChosenDataId || data.getId() != mChosenDataId) {
                        notifyItemChanged(i);
                    }
                }
                jumpChosenDataId = false;
            }
        }

        @NonNull
        @Override
        protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewPager2 requires its pages to fill it, so the page root is forced to MATCH_PARENT
            // before the page is scaled.
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

            ViewGroup.LayoutParams layoutParams = baseViewHolder.itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            baseViewHolder.itemView.setLayoutParams(layoutParams);
            ScreenUtils2.scaleView(baseViewHolder.itemView);

            RecyclerView rv = baseViewHolder.getView(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            EditText etSearch = baseViewHolder.getView(R.id.et_search);
            etSearch.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // The text is trimmed, so input of only spaces cancels the search instead of
                    // running one.
                    String key = s.toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        // The tag is set in convert to the page's DropdownAdapter2, so the watcher
                        // always filters the adapter currently bound to this page.
                        Object tag = etSearch.getTag();
                        if (tag instanceof DropdownAdapter2) {
                            ((DropdownAdapter2<?>) tag).cancelSearch();
                        }
                    } else {
                        Object tag = etSearch.getTag();
                        if (tag instanceof DropdownAdapter2) {
                            ((DropdownAdapter2<?>) tag).search(key);
                        }
                    }
                    // Jumps back to the first row after each filter change.
                    rv.scrollToPosition(0);
                    EditText editText = etSearch;
                    // Posted so it runs after the list update; if the box has lost focus by then,
                    // it is refocused with the cursor after the trimmed key.
                    etSearch.post(() -> {
                        if (!editText.hasFocus()) {
                            editText.requestFocus();
                            editText.setSelection(key.length());
                        }
                    });
                }
            });

            // Confirm button for multi-choice mode. With a page adapter on the tag it stores and
            // reports that group and its selected items. Otherwise it clears the selection and
            // reports group -1 with null. The popup is dismissed in both cases, even when no multi
            // listener is set.
            baseViewHolder.getView(R.id.btn_ok).setOnClickListener(v -> {
                if (mDropdownItemPop2.mOnMultiItemSelectedListener != null) {
                    Object tag = v.getTag();
                    if (tag instanceof DropdownAdapter2) {
                        DropdownAdapter2<?> dropdownAdapter2 = (DropdownAdapter2<?>) tag;
                        mChosenDataId = dropdownAdapter2.getDataGroupId();
                        mChosenData = (List<T>) dropdownAdapter2.getSelectedItems();
                        // Keeps reset on dismiss from rebinding the page the user just confirmed.
                        jumpChosenDataId = true;
                        mDropdownItemPop2.mOnMultiItemSelectedListener.onSelected(mChosenDataId, mChosenData);
                    } else {
                        mChosenDataId = null;
                        mChosenData = null;
                        jumpChosenDataId = false;
                        mDropdownItemPop2.mOnMultiItemSelectedListener.onSelected(-1, null);
                    }
                }
                mDropdownItemPop2.mPopupWindow.dismiss();
            });

            return baseViewHolder;
        }

        /**
         * Replaces the selection with item objects and clears the id list, then rebinds every
         * page. Passing null items with a group id makes that page restore through selectedByIds
         * with null.
         */
        public void selected(Long groupId, List<T> items) {
            mChosenDataId = groupId;
            mChosenData = items;
            mChosenIds = null;
            notifyDataSetChanged();
        }

        /**
         * Same as selected, but matches items by id strings; mChosenData is cleared so convert
         * takes the id path.
         */
        public void selectedByIds(Long groupId, List<String> idList) {
            mChosenDataId = groupId;
            mChosenData = null;
            mChosenIds = idList;
            notifyDataSetChanged();
        }

        @Override
        public void setList(@Nullable Collection<? extends DropdownData<T>> list) {
            mChosenDataId = null;
            mChosenData = null;
            mChosenIds = null;
            super.setList(list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, DropdownData<T> item) {
            // A group with a null list counts as zero items. That shows the no-data view and hides
            // the search box.
            int size = item.getList() == null ? 0 : item.getList().size();
            // Search row is visible only when search is enabled and the group exceeds the
            // threshold. For example, with the default 10, a group of 11 shows it and a group of
            // 10 does not.
            helper.setGone(R.id.rl_search, !(mDropdownItemPop2.mShowSearch && size > mDropdownItemPop2.mOverMaxItemShowSearch))
                    .setGone(R.id.tv_no_data, size != 0)
                    .setGone(R.id.btn_ok, !mDropdownItemPop2.multiChooseMode);
            RecyclerView rv = helper.getView(R.id.rv);
            ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
            // Lists of more than seven rows are capped at ScreenUtils2.scaleSize(805), which matches seven rows of
            // 115 in initPop.
            layoutParams.height = size > 7 ? ScreenUtils2.scaleSize(805) : ViewGroup.LayoutParams.WRAP_CONTENT;
            rv.setLayoutParams(layoutParams);

            // 分组数据可能为空，此时使用空列表
            List<T> groupItems = item.getList() == null ? new ArrayList<>() : new ArrayList<>(item.getList());
            DropdownAdapter2<T> adapter;
            // Listeners are attached only when the adapter is first created. A recycled page
            // reuses its adapter and just gets the new rows.
            if (rv.getAdapter() == null) {
                adapter = new DropdownAdapter2<>(groupItems, mDropdownItemPop2.multiChooseMode);
                // In single-choice mode any row click closes the popup; in multi-choice mode it
                // stays open until the confirm button is pressed.
                adapter.setUserOnItemClickListener((adapter1, view, position) -> {
                    if (!mDropdownItemPop2.multiChooseMode) {
                        mDropdownItemPop2.mPopupWindow.dismiss();
                    }
                });

                DropdownAdapter2<T> finalAdapter = adapter;
                // Single pick: stored as a one-item list under the page's group id and reported to
                // the single listener. Nothing is stored when no single listener is set.
                adapter.setOnItemSelectedListener(t -> {
                    if (mDropdownItemPop2.mOnItemSelectedListener != null) {
                        mChosenDataId = finalAdapter.getDataGroupId();
                        mChosenData = new ArrayList<>();
                        mChosenData.add(t);
                        jumpChosenDataId = true;
                        mDropdownItemPop2.mOnItemSelectedListener.onSelected(finalAdapter.getDataGroupId(), t);
                    }
                });
                rv.setAdapter(adapter);
            } else {
                adapter = (DropdownAdapter2<T>) rv.getAdapter();
                adapter.setList(groupItems);
            }

            // Group id is set on every bind, because a recycled adapter may have belonged to
            // another group.
            adapter.setDataGroupId(item.getId());
            // Only the page whose group matches the stored selection restores it, item objects
            // taking priority over id strings.
            if (mChosenDataId != null && adapter.getDataGroupId() == mChosenDataId) {
                if (mChosenData != null) {
                    adapter.selected(mChosenData);
                } else {
                    adapter.selectedByIds(mChosenIds);
                }
            }

            rv.scrollToPosition(0);
            // Both views get this page's adapter as their tag so the search watcher and confirm
            // button act on the right list.
            helper.getView(R.id.et_search).setTag(rv.getAdapter());
            helper.getView(R.id.btn_ok).setTag(rv.getAdapter());
        }
    }

    /**
     * Shorthand constructors fill the defaults: no data, single choice, search enabled, and a
     * search threshold of 10 items.
     */
    public DropdownItemPop2(Context context) {
        this(context, null);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> list) {
        this(context, list, false);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> data, boolean multiChooseMode) {
        this(context, data, multiChooseMode, true);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> data, boolean multiChooseMode, boolean showSearch) {
        this(context, data, multiChooseMode, showSearch, 10);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param data    分组数据
     */
    public DropdownItemPop2(Context context, List<DropdownData<T>> data, boolean multiChooseMode, boolean showSearch, int overMaxItemShowSearch) {
        mContext = context;
        mShowSearch = showSearch;
        mEntityList = data;
        this.multiChooseMode = multiChooseMode;
        this.mOverMaxItemShowSearch = overMaxItemShowSearch;
        mAdapter = new DropdownItemAdapter<>(this, mEntityList);

        // On a ComponentActivity the popup is dismissed when the activity is destroyed, and the
        // observer removes itself so it fires only once.
        if (mContext instanceof ComponentActivity) {
            final Lifecycle lifecycle = ((ComponentActivity) mContext).getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    lifecycle.removeObserver(this);
                    dismiss();
                }
            });
        }
    }

    /**
     * Builds a fresh PopupWindow each time it is called; resetPop calls it again after new data is
     * set.
     */
    private void initPop() {
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.pop_dropdown_item2, null);
        ScreenUtils2.scaleView(contentView);

        Indicator2 tabLayout = contentView.findViewById(R.id.indicator);
        View tabLayoutAnchor = contentView.findViewById(R.id.tab_layout_anchor);

        mViewPager2 = contentView.findViewById(R.id.view_pager2);
        // Swiping is disabled, so groups change only through the tab indicator or selectedGroup.
        mViewPager2.setUserInputEnabled(false);
        mViewPager2.setAdapter(mAdapter);
        tabLayout.setViewPager2(mViewPager2);
        // Opens on the group set by selectedGroup, or on the first group when none is set or it is
        // not found.
        int targetIndex = getTargetGroup(mSelectedGroupId, mEntityList);
        mViewPager2.setCurrentItem(targetIndex, false);

        int maxItemNum = 0;
        boolean needSearch = false;
        if (mEntityList != null) {
            // needSearch changes only when a larger group is found, so it reflects the largest
            // group. With groups of 3 and 12 and threshold 10, it ends up true.
            for (DropdownData<T> dropdownData : mEntityList) {
                int num = dropdownData.getList() == null ? 0 : dropdownData.getList().size();
                if (maxItemNum < num) {
                    maxItemNum = num;
                    needSearch = num > mOverMaxItemShowSearch;
                }
            }
        }

        int defHeight = 0;
        // Tab row height is added only for two or more groups; a single group hides the indicator
        // and its anchor.
        if (mEntityList != null && mEntityList.size() >= 2) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayoutAnchor.setVisibility(View.VISIBLE);
            defHeight += ScreenUtils2.scaleSize(116);
        } else {
            tabLayout.setVisibility(View.GONE);
            tabLayoutAnchor.setVisibility(View.GONE);
        }

        // Example: two groups of 3 and 12 items with a threshold of 10 give ScreenUtils2.scaleSize(116) + ScreenUtils2.scaleSize(805) +
        // ScreenUtils2.scaleSize(120). Multi-choice adds another ScreenUtils2.scaleSize(120). A single group of 5 items gives ScreenUtils2.scaleSize(575).
        int height = maxItemNum > 7 ? ScreenUtils2.scaleSize(805) : ScreenUtils2.scaleSize(115 * maxItemNum);

        height = defHeight + height;
        // Search row height is added only when the largest group would show a search box.
        if (mShowSearch && needSearch) {
            height = height + ScreenUtils2.scaleSize(120);
        }

        // Adds room for the confirm button shown on each page in multi-choice mode.
        if (multiChooseMode) {
            height = height + ScreenUtils2.scaleSize(120);
        }

        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mPopupWindow.setContentView(contentView);
        // Focusable so the search box can take input; the transparent background together with
        // outside-touchable lets a tap outside close the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);

        // Pages are reset before the caller's listener runs, so the stored selection is shown
        // again on the next open.
        mPopupWindow.setOnDismissListener(() -> {
            mAdapter.reset();
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
    }

    /**
     * Returns the index of the first group whose id equals targetGroupId, or 0 when the id is
     * null, the list is empty or nothing matches.
     */
    private int getTargetGroup(Long targetGroupId, List<DropdownData<T>> list) {
        if (targetGroupId != null && list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DropdownData<T> dropdownData = list.get(i);
                if (dropdownData.getId() == targetGroupId) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void show(View anchor) {
        show(anchor, 0, 0);
    }

    /**
     * Stores anchor, offsets and gravity so resetPop can show the popup again the same way; a null
     * anchor does nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void show(View anchor, int xoff, int yoff, int gravity) {
        if (anchor == null) return;
        mAnchor = anchor;
        mXoff = xoff;
        mYoff = yoff;
        mGravity = gravity;

        // The popup is built on first show, so it reads the group data and selected group current
        // at that moment.
        if (mPopupWindow == null) {
            initPop();
        }
        mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    /**
     * Gravity is not touched here, so an earlier gravity stays stored and resetPop would reopen
     * with it.
     */
    public void show(View anchor, int xoff, int yoff) {
        if (anchor == null) return;
        mAnchor = anchor;
        mXoff = xoff;
        mYoff = yoff;

        if (mPopupWindow == null) {
            initPop();
        }

        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAtLocation(int gravity) {
        showAtLocation(gravity, 0, 0);
    }

    /**
     * Clears nothing about the anchor; resetPop uses the gravity path only when no anchor was ever
     * set.
     */
    public void showAtLocation(int gravity, int xoff, int yoff) {
        mXoff = xoff;
        mYoff = yoff;
        mGravity = gravity;

        if (mPopupWindow == null) {
            initPop();
        }
        // Uses the activity's decor view as parent when available, else the popup's own content
        // view.
        View parent = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : mPopupWindow.getContentView();
        mPopupWindow.showAtLocation(parent, gravity, xoff, yoff);
    }

    @SafeVarargs
    public final void selected(long dataGroupId, T... items) {
        selected(dataGroupId, Arrays.asList(items));
    }

    /**
     * 修改数据源，刷新界面
     *
     * @param list 数据
     */
    public void resetPop(List<DropdownData<T>> list) {
        // Dismissing first triggers reset and the dismiss listener. setList then clears the stored
        // selection, and the popup is rebuilt only if one existed.
        mEntityList = list;

        boolean isShowing = mPopupWindow != null && mPopupWindow.isShowing();
        if (isShowing) {
            mPopupWindow.dismiss();
        }

        mAdapter.setList(mEntityList);
        if (mPopupWindow != null) {
            initPop();
        }

        // Reopens only if it was showing before. It reopens at the stored gravity when there is no
        // anchor, and does not reopen if neither was set. With an anchor and a gravity it reopens
        // only on KitKat or later.
        if (isShowing) {

            if (mAnchor == null) {
                if (mGravity != null) {
                    showAtLocation(mGravity, mXoff, mYoff);
                }
            } else {
                if (mGravity == null) {
                    show(mAnchor, mXoff, mYoff);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        show(mAnchor, mXoff, mYoff, mGravity);
                    }
                }
            }
        }
    }

    @SafeVarargs
    public final void resetPop(DropdownData<T>... o) {
        resetPop(Arrays.asList(o));
    }

    /**
     * Keeps the group id but drops items and ids. That group's page then restores with a null id
     * list.
     */
    public void clearSelected(long dataGroupId) {
        if (this.mEntityList == null || this.mEntityList.size() == 0) {
            return;
        }
        mAdapter.selected(dataGroupId, null);
    }

    /**
     * With a null group id no page matches, so every page binds with no restored selection.
     */
    public void clearSelected() {
        if (this.mEntityList == null || this.mEntityList.size() == 0) {
            return;
        }
        mAdapter.selected(null, null);
    }

    /**
     * Ignored when there is no group data. In single-choice mode only the first item is kept; for
     * example, [a, b, c] becomes [a].
     */
    public void selected(long groupId, List<T> items) {
        if (this.mEntityList == null || this.mEntityList.size() == 0) {
            return;
        }
        if (this.multiChooseMode) {
            mAdapter.selected(groupId, items);
        } else if (items != null && items.size() > 1) {
            List<T> temp = new ArrayList<>();
            temp.add(items.get(0));
            mAdapter.selected(groupId, temp);
        } else {
            mAdapter.selected(groupId, items);
        }
    }

    public void selectedByIdList(long groupId, String... idList) {
        selectedByIdList(groupId, Arrays.asList(idList));
    }

    /**
     * Id-based version of selected, with the same rules: ignored without data, and trimmed to the
     * first id in single-choice mode.
     */
    public void selectedByIdList(long groupId, List<String> idList) {
        if (this.mEntityList == null || this.mEntityList.size() == 0) {
            return;
        }
        if (this.multiChooseMode) {
            mAdapter.selectedByIds(groupId, idList);
        } else if (idList != null && idList.size() > 1) {
            List<String> temp = new ArrayList<>();
            temp.add(idList.get(0));
            mAdapter.selectedByIds(groupId, temp);
        } else {
            mAdapter.selectedByIds(groupId, idList);
        }
    }

    /**
     * The id is always stored for the next initPop; the page is switched right away only if the
     * popup has already been built.
     */
    public void selectedGroup(long groupId) {
        if (this.mEntityList == null || this.mEntityList.size() == 0) {
            return;
        }
        this.mSelectedGroupId = groupId;
        if (mPopupWindow == null) {
            return;
        }
        int targetGroup = getTargetGroup(mSelectedGroupId, mEntityList);
        mViewPager2.setCurrentItem(targetGroup, false);
    }

    public List<DropdownData<T>> getData() {
        return this.mEntityList;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public void setOnMultiItemSelectedListener(OnMultiItemSelectedListener<T> onItemSelectedListener) {
        mOnMultiItemSelectedListener = onItemSelectedListener;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * When the popup already exists, this listener is set directly on it in place of the wrapper
     * initPop installed.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(this.mOnDismissListener);
        }
    }

    /**
     * Callback for single-choice picks, given the group id and the chosen item.
     */
    public interface OnItemSelectedListener<T> {

        /**
         * 数据选中的监听
         */
        void onSelected(long dataGroupId, T item);
    }

    /**
     * Callback for the multi-choice confirm button; it receives -1 and null when the page adapter
     * could not be found.
     */
    public interface OnMultiItemSelectedListener<T> {

        /**
         * 数据选中的监听
         */
        void onSelected(long dataGroupId, List<T> items);
    }
}
