/*
 * Controls a popup dropdown with single or multi choice, optional search and a choose-all toggle,
 * backed by a DropdownAdapter that owns the selection. The constructors funnel into one that
 * stores settings and builds the adapter. For a ComponentActivity context it also dismisses the
 * popup when that activity is destroyed. The popup is built lazily by initPop on the first show or
 * showAtLocation and then reused; initPop wires the search box, list, OK button and choose-all row
 * to the adapter. Selection getters and setters delegate to the adapter, and resetPop swaps in a
 * copied list and resizes the list once the popup exists.
 */
package com.belnoria.base.widget.dialog;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.R;
import com.belnoria.views.ExtendEditText;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

/**
 * 功能: 下拉选择 PoP 控制器，支持单选、多选、搜索和全选。<br>
 * 选择结果的监听使用 {@link #setOnItemSelectedListener} 或者 {@link #setOnMultiItemSelectedListener}。<br>
 * 使用 {@link #show(View)} 方法显示。<br>
 */

public class DropdownItemPop<T extends IDropdownItem> {

    /**
     * Values for singleChooseShowStyle, which is passed straight to the adapter.
     */
    public static final int SINGLE_CHOOSE_SHOW_STYLE_LEFT = 0;
    public static final int SINGLE_CHOOSE_SHOW_STYLE_CENTER = 1;
    private final Context mContext;
    private final boolean mShowSearch;
    private final boolean multiChooseMode;
    /**
     * Search threshold: the box appears only when there are more items than this.
     */
    private final int mOverMaxItemShowSearch;
    /**
     * Caps how many rows set the list height; beyond it the list scrolls.
     */
    private final int maxShowItem;
    private final DropdownAdapter<T> mAdapter;
    private int mXoff = 0;
    private int mYoff = 0;
    private PopupWindow mPopupWindow;
    private final boolean mShowChooseAll;
    private final String mAllText;
    private RecyclerView mRv;
    private RelativeLayout mRlChooseAll;
    private LinearLayout mLlChooseAll;
    private TextView mNoData;
    private ExtendEditText mEtSearch;
    /**
     * The constructor's list as given, or resetPop's copy; its size drives search visibility, list
     * height and the select-all checks.
     */
    private List<T> mEntityList;
    private DropdownAdapter.OnItemSelectedListener<T> mOnItemSelectedListener;
    private DropdownItemPop.OnMultiItemSelectedListener<T> mOnMultiItemSelectedListener;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private DropdownItemPop.OnItemClickListener<T> mOnItemClickListener;
    private View mAnchor;
    private Integer mGravity;

    public DropdownItemPop(Context context) {
        this(context, null);
    }

    public DropdownItemPop(Context context, List<T> entityList) {
        this(context, true, entityList);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> entityList) {
        this(context, showSearch, entityList, false);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> entityList, boolean multiChooseMode) {
        // Defaults along the chain: search shown, single choice, search threshold 10, style 0, no
        // choose-all row, no all text, and a 7-row height cap from the last step.
        this(context, showSearch, entityList, multiChooseMode, 10, 0, false, null);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> entityList, boolean multiChooseMode,
                           boolean showChooseAll, String allText) {
        this(context, showSearch, entityList, multiChooseMode, 10, 0, showChooseAll, allText);
    }

    /**
     * @param multiChooseMode      是否开启多选，true为开启，false为关闭
     * @param searchShowMinSize    多项数据显示搜索管控，数据多少项显示搜索框
     * @param singleChooseShowStyle 单选样式
     * @param showSearch           数据项重于管控数量的显示搜索框
     * @param entityList           数据
     */
    public DropdownItemPop(Context context, boolean showSearch, List<T> entityList, boolean multiChooseMode, int searchShowMinSize,
                           int singleChooseShowStyle) {
        this(context, showSearch, entityList, multiChooseMode, searchShowMinSize, singleChooseShowStyle, false, null);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> entityList, boolean multiChooseMode, int searchShowMinSize,
                           int singleChooseShowStyle, boolean showChooseAll, String allText) {
        this(context, showSearch, entityList, multiChooseMode, searchShowMinSize, singleChooseShowStyle, showChooseAll, allText, 7);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> entityList, boolean multiChooseMode, int searchShowMinSize,
                           int singleChooseShowStyle, boolean showChooseAll, String allText, int maxShowItem) {
        mContext = context;
        mShowSearch = showSearch;
        mEntityList = entityList;
        this.multiChooseMode = multiChooseMode;
        mOverMaxItemShowSearch = searchShowMinSize;
        mShowChooseAll = showChooseAll;
        mAllText = allText;
        this.maxShowItem = maxShowItem;
        mAdapter = new DropdownAdapter<>(mEntityList, multiChooseMode, singleChooseShowStyle, null);

        // Only a ComponentActivity exposes a Lifecycle here; other contexts get no automatic
        // dismiss and must call dismiss themselves.
        if (context instanceof ComponentActivity) {
            Lifecycle lifecycle = ((ComponentActivity) context).getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {
                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        public void onDestroy() {
                            // The observer unregisters itself before dismissing, so it acts once
                            // per activity.
                            lifecycle.removeObserver(this);
                            // 页面销毁时关闭 popupWindow
                            dismiss();
                        }
                    }

            );
        }
    }

    private void initPop() {
        // Runs once per instance, from the first show; the views and listeners set up here persist
        // across later shows.
        View view = LayoutInflater.from(mContext).inflate(R.layout.base_pop_menu_choose_wrap_with_search, null);
        ScreenUtils2.scaleView(view);

        mRv = view.findViewById(R.id.rv);
        mNoData = view.findViewById(R.id.tv_no_data);
        RelativeLayout rlSearch = view.findViewById(R.id.rl_search);
        mEtSearch = view.findViewById(R.id.et_search);
        mRlChooseAll = view.findViewById(R.id.rl_choose_all);
        mLlChooseAll = view.findViewById(R.id.ll_choose_all);
        CheckBox cbChooseAll = view.findViewById(R.id.cb_choose_all);
        TextView tvAllText = view.findViewById(R.id.tv_all_text);
        Button btnOk = view.findViewById(R.id.btn_ok);

        mRv.setLayoutManager(new LinearLayoutManager(mContext));


        // Search visibility is decided here once, from the data present when the popup is built;
        // resetPop does not revisit it.
        if (isNeedShowSearch()) {
            rlSearch.setVisibility(View.VISIBLE);

            mEtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed text that is empty restores the full list, anything else refilters
                    // from the full data; scrolling to the top keeps the first match in view after
                    // the row count changes.
                    String searchText = s.toString().trim();
                    if (TextUtils.isEmpty(searchText)) {
                        mAdapter.cancelSearch();
                    } else {
                        mAdapter.search(searchText);
                    }
                    mRv.scrollToPosition(0);
                }
            });
        } else {
            rlSearch.setVisibility(View.GONE);
        }

        if (mAllText != null) {
            tvAllText.setText(mAllText);
        }

        // Needs mRv, mNoData and the choose-all views, so it must run after the findViewById calls
        // above.
        updateHeight();

        // Full width with content height; the list height itself is fixed by updateHeight.
        mPopupWindow = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        // 设置点击窗口外边窗口消失
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);
        // Each dismiss clears the search text before the caller's dismiss listener runs; when the
        // search box is in use, the watcher then restores the full list for the next show.
        mPopupWindow.setOnDismissListener(() -> {
            clearSearch();

            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }

        });

        mAdapter.setUserOnItemClickListener((adapter, view1, position) -> {
            // position refers to the shown, possibly filtered rows, so the item comes from the
            // adapter's data, not mEntityList, and is read before a dismiss clears the search.
            T t = mAdapter.getData().get(position);
            if (!multiChooseMode) {
                mPopupWindow.dismiss();
            }

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(t);
            }
        });
        // Reapplies a listener stored before the popup existed; setOnItemSelectedListener also
        // pushes it to the adapter directly.
        mAdapter.setOnItemSelectedListener(mOnItemSelectedListener);

        mRv.setAdapter(mAdapter);

        // Dismisses first, which clears the search, then reports. selectAll compares the selected
        // count with the data size: 5 of 5 gives true, 4 of 5 false, and no data with no selection
        // gives 0 == 0, true.
        btnOk.setOnClickListener(view12 -> {
            mPopupWindow.dismiss();
            if (mOnMultiItemSelectedListener != null) {
                List<T> selectedItem = mAdapter.getSelectedItem();
                int selectedSize = selectedItem == null ? 0 : selectedItem.size();
                int allSize = mEntityList == null ? 0 : mEntityList.size();
                mOnMultiItemSelectedListener.onSelected(selectedItem, selectedSize == allSize);
            }
        });

        // Toggles on the adapter's current selection count, not the checkbox state: when the count
        // equals the data size the selection is cleared, otherwise selectAll runs, and the
        // checkbox is set to match.
        mLlChooseAll.setOnClickListener(view13 -> {
            if (mEntityList == null) {
                return;
            }

            List<T> selectedItem = mAdapter.getSelectedItem();
            int selectedSize = selectedItem == null ? 0 : selectedItem.size();

            if (selectedSize == mEntityList.size()) {
                // 当前选中全部，点击一次后应取消全选
                cbChooseAll.setChecked(false);
                mAdapter.clearSelected();
            } else {
                // 非全选状态下，点击一次全选
                cbChooseAll.setChecked(true);
                mAdapter.selectAll();
            }
        });
    }

    /**
     * With the default threshold 10, 11 items show the box and 10 do not; showSearch must also be
     * true.
     */
    private boolean isNeedShowSearch() {
        int size = mEntityList == null ? 0 : mEntityList.size();
        return mShowSearch && size > mOverMaxItemShowSearch;
    }

    /**
     * The choose-all area shows only in multi mode with data, and its clickable row also needs
     * showChooseAll.
     */
    private void updateHeight() {
        if (mEntityList == null || mEntityList.size() == 0) {
            // 没数据时显示空文本
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mNoData.setVisibility(View.GONE);

            if (multiChooseMode) {
                mRlChooseAll.setVisibility(View.VISIBLE);
                if (mShowChooseAll) {
                    mLlChooseAll.setVisibility(View.VISIBLE);
                }
            }
        }

        int height;

        // Example: 3 items with maxShowItem 7 give dp2px(345); 20 items are capped at dp2px(805),
        // and the remaining rows scroll.
        if (mEntityList == null || mEntityList.isEmpty()) {
            // 没数据时高度自适应
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // 根据数据量决定RecyclerView高度，最多显示 maxShowItem 项，超过就提供滚动
            height = ScreenUtils2.dp2px(Math.min(maxShowItem, mEntityList.size()) * 115);
        }

        // Edits the existing params and sets them back, so the list's other layout attributes
        // stay.
        ViewGroup.LayoutParams layoutParams = mRv.getLayoutParams();
        layoutParams.height = height;

        mRv.setLayoutParams(layoutParams);
    }


    /**
     * 清空搜索内容
     */
    public void clearSearch() {

        // Before the popup is built there is no search field, so there is nothing to clear.
        if (mEtSearch != null) {
            mEtSearch.setText(null);
        }
    }

    /**
     * 清空选择
     */
    public void clearSelected() {
        mAdapter.clearSelected();
    }


    public void dismiss() {
        // Before the first show, or when already hidden, this does nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 获取数据
     *
     * @return 所有数据
     */
    public List<T> getData() {
        return mEntityList;
    }

    @Nullable
    public T getSelectedItem() {
        if (multiChooseMode) {
            return null;
        }

        List<T> selectedItem = mAdapter.getSelectedItem();

        if (selectedItem == null || selectedItem.size() != 1) {
            return null;
        }

        return selectedItem.get(0);
    }

    @Nullable
    public List<T> getSelectedItemForMultiChoose() {
        // Multi mode only; in single mode this returns null even when an item is selected.
        if (!multiChooseMode) {
            return null;
        }

        return mAdapter.getSelectedItem();
    }

    /**
     * 重新设置数据
     */
    public void resetPop(List<? extends T> entityList) {
        // Copies the incoming list so later changes by the caller do not reach the pop or the
        // adapter.
        if (entityList == null) {
            mEntityList = null;
        } else {
            mEntityList = new ArrayList<>(entityList);
        }

        mAdapter.setList(mEntityList);

        // Before the first show there are no views to size; initPop will size them from the new
        // data.
        if (mPopupWindow == null) {
            return;
        }

        // 重复使用PopupWindow时，设置数据后必须要重新设置一下高度
        updateHeight();
    }

    public void selected(String id) {
        // Multi mode wraps the id in a one-item id list; a null or empty id passes null to
        // selectedByIdList.
        if (multiChooseMode) {
            if (TextUtils.isEmpty(id)) {
                selectedByIdList(null);
            } else {
                List<String> list = new ArrayList<>();
                list.add(id);
                selectedByIdList(list);
            }
        } else {
            mAdapter.selected(id);
        }
    }

    public void selected(int index) {
        if (multiChooseMode) {
            // Positions outside the full data are ignored in multi mode; otherwise the item at
            // that position is selected through selected(List).
            if (index < 0 || index >= mAdapter.getAllDataCount()) {
                return;
            }

            List<T> list = new ArrayList<>();
            list.add(mAdapter.getAllData().get(index));
            selected(list);
        } else {
            mAdapter.selected(index);
        }
    }

    public void selected(List<T> selectedItem) {
        if (multiChooseMode) {
            mAdapter.selectedForMultiChooseMode(selectedItem);
        } else {
            // Single mode keeps only the first item's id; null or empty input passes null.
            mAdapter.selected(selectedItem != null && selectedItem.size() != 0 ? selectedItem.get(0).getId() : null);
        }
    }

    public void selectedByIdList(List<String> idList) {
        if (multiChooseMode) {
            mAdapter.selectedForMultiChooseModeByIdList(idList);
        } else {
            // Single mode uses only the first id; null or empty input passes null.
            mAdapter.selected(idList != null && idList.size() != 0 ? idList.get(0) : null);
        }
    }

    public void setDropdownItemRender(DropdownItemRender<T> dropdownItemRender) {
        mAdapter.setDropdownItemRender(dropdownItemRender);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Read at click time, so it may be set before or after the first show.
     */
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(DropdownAdapter.OnItemSelectedListener<T> onItemSelectedListener) {
        // Pushed to the adapter at once, so it takes effect whether or not the popup has been
        // built.
        mOnItemSelectedListener = onItemSelectedListener;

        if (mAdapter != null) {
            mAdapter.setOnItemSelectedListener(mOnItemSelectedListener);
        }
    }

    public void setOnMultiItemSelectedListener(DropdownItemPop.OnMultiItemSelectedListener<T> onMultiItemSelectedListener) {
        mOnMultiItemSelectedListener = onMultiItemSelectedListener;
    }

    public void show(View view) {
        this.show(view, 0, 0);
    }

    public void show(View view, int offsetX, int offsetY) {
        // A null anchor is ignored without building the popup.
        if (view == null) {
            return;
        }

        // The anchor is kept so a later showAtLocation can fall back to it as the parent view.
        mAnchor = view;
        mXoff = offsetX;
        mYoff = offsetY;

        if (mPopupWindow == null) {
            initPop();
        }

        mPopupWindow.showAsDropDown(view, offsetX, offsetY);
    }

    public void show(View view, int offsetX, int offsetY, int gravity) {
        if (view == null) {
            return;
        }

        mAnchor = view;
        mXoff = offsetX;
        mYoff = offsetY;
        mGravity = gravity;

        if (mPopupWindow == null) {
            initPop();
        }

        mPopupWindow.showAsDropDown(view, offsetX, offsetY, gravity);
    }

    public void showAtLocation(int gravity) {
        showAtLocation(gravity, 0, 0);
    }

    public void showAtLocation(int gravity, int offsetX, int offsetY) {
        mXoff = offsetX;
        mYoff = offsetY;
        mGravity = gravity;

        if (mPopupWindow == null) {
            initPop();
        }

        // An Activity's decor view is the parent; other contexts use the last anchor from show,
        // and without one the popup's own content view.
        View parent = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : mAnchor;
        mPopupWindow.showAtLocation(parent != null ? parent : mPopupWindow.getContentView(), gravity, mXoff, mYoff);
    }

    public interface OnItemClickListener<T> {
        void onClick(T data);
    }

    public interface OnMultiItemSelectedListener<T> {

        void onSelected(List<T> selectedItem, boolean selectAll);
    }
}
