/*
 * A generic dropdown popup that lists DropdownItem entries in a RecyclerView, with an optional
 * search box and either single or multiple selection. The popup window is built lazily by initPop
 * on the first show or showAtLocation call. resetPop swaps the data and rebuilds an already built
 * window, then reopens it with the last remembered anchor, offsets and gravity if it was showing.
 * Selection state lives in the shared DropdownRvAdapter, and every selection call here is routed
 * to its single-mode or multi-mode method according to multiChooseMode, which is fixed at
 * construction. Listener fields are wired into the adapter and window when they are set or when
 * initPop runs.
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
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class DropdownItemPop<T extends DropdownItem> {

    /**
     * Style values passed straight to the adapter; the shorter constructors all use the left
     * style.
     */
    public static final int SINGLE_CHOOSE_SHOW_STYLE_LEFT = 0;
    public static final int SINGLE_CHOOSE_SHOW_STYLE_CENTER = 1;

    private final Context mContext;
    private final boolean mShowSearch;
    /**
     * The search box appears only when the list size is strictly greater than this value: with the
     * default 10, 11 items show it and 10 do not.
     */
    private final int mOverMaxItemShowSearch;
    /**
     * May be null. The constructor keeps the caller's list, while resetPop stores its own copy.
     */
    private List<T> mEntityList;
    /**
     * Stays null until the first show or showAtLocation call builds it through initPop.
     */
    private PopupWindow mPopupWindow;
    private final DropdownRvAdapter<T> mAdapter;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private OnItemClickListener<T> mOnItemClickListener;
    private DropdownRvAdapter.OnItemSelectedListener<T> mOnItemSelectedListener;
    private OnMultiItemSelectedListener<T> mOnMultiItemSelectedListener;
    private RelativeLayout mRlSearch;

    private final boolean multiChooseMode;

    public DropdownItemPop(Context context) {
        this(context, null);
    }

    /**
     * Defaults: search allowed, single choice, search threshold 10, left style.
     */
    public DropdownItemPop(Context context, List<T> list) {
        this(context, true, list);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> list) {
        this(context, showSearch, list, false);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> list, boolean multiChooseMode) {
        this(context, showSearch, list, multiChooseMode, 10, SINGLE_CHOOSE_SHOW_STYLE_LEFT);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> list, boolean multiChooseMode,
                           int overMaxItemShowSearch, int style) {
        mContext = context;
        mShowSearch = showSearch;
        mEntityList = list;
        this.multiChooseMode = multiChooseMode;
        mOverMaxItemShowSearch = overMaxItemShowSearch;

        mAdapter = new DropdownRvAdapter<>(mContext, mEntityList, multiChooseMode, style);

        // Only a ComponentActivity context gets this hook. The observer removes itself and closes
        // a showing popup when the activity is destroyed.
        if (mContext instanceof ComponentActivity) {
            Lifecycle lifecycle = ((ComponentActivity) mContext).getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    lifecycle.removeObserver(this);
                    DropdownItemPop.this.dismiss();
                }
            });
        }
    }

    /**
     * Each call inflates a fresh view and creates a new PopupWindow from the current mEntityList,
     * so sizes and visibility follow the data at build time.
     */
    private void initPop() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_choose_wrap_with_search, null);
        ScreenUtils2.scaleView(popView);
        RecyclerView rv = popView.findViewById(R.id.rv);
        TextView tvNoData = popView.findViewById(R.id.tv_no_data);
        mRlSearch = popView.findViewById(R.id.rl_search);
        ExtendEditText etSearch = popView.findViewById(R.id.et_search);
        Button btnOk = popView.findViewById(R.id.btn_ok);

        rv.setLayoutManager(new LinearLayoutManager(mContext));

        // 允许搜索且item数量超过设定值时才显示搜索框
        if (isNeedShowSearch()) {
            mRlSearch.setVisibility(View.VISIBLE);

            // 搜索输入框
            etSearch.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Input is trimmed, so whitespace alone cancels the search instead of
                    // filtering.
                    String key = s.toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        mAdapter.cancelSearch();
                    } else {
                        mAdapter.search(key);
                    }
                    // Jumps back to the top after every filter change so the first match is
                    // visible.
                    rv.scrollToPosition(0);
                }
            });
        } else {
            mRlSearch.setVisibility(View.GONE);
        }

        // 没有数据的时候显示无数据提示
        if (mEntityList == null || mEntityList.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
        } else if (multiChooseMode) {
            btnOk.setVisibility(View.VISIBLE);
        }

        // item超过7个时固定列表高度
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mEntityList != null && mEntityList.size() > 7) {
            height = ScreenUtils2.scaleSize(820);
            ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
            layoutParams.height = height;
            rv.setLayoutParams(layoutParams);
            if (isNeedShowSearch()) {
                height += ScreenUtils2.scaleSize(120);
            }
            if (multiChooseMode) {
                height += ScreenUtils2.scaleSize(120);
            }
        }
        mPopupWindow = new PopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
        );
        mPopupWindow.setContentView(popView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(mOnDismissListener);

        // 设置点击事件
        mAdapter.setOnItemClickListener((view, position) -> {
            if (!multiChooseMode) {
                mPopupWindow.dismiss();
            }

            if (mOnItemClickListener != null) {
                // mOnItemClickListener is read at click time, so a listener set after the popup
                // was built still receives clicks.
                T dropdownItem = mAdapter.getData().get(position);
                mOnItemClickListener.onClick(dropdownItem);
            }

        });
        // 设置选中监听
        mAdapter.setOnItemSelectedListener(mOnItemSelectedListener);

        rv.setAdapter(mAdapter);


        // The OK button closes the popup, then reports the adapter's whole selected list.
        btnOk.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            if (mOnMultiItemSelectedListener != null) {
                mOnMultiItemSelectedListener.onSelected(mAdapter.getSelectedItem());
            }
        });
    }

    /**
     * 是否需要显示搜索
     */
    private boolean isNeedShowSearch() {
        // A null list counts as size 0, so it never shows search.
        int size = 0;
        if (mEntityList != null) {
            size = mEntityList.size();
        }
        return mShowSearch && size > mOverMaxItemShowSearch;
    }

    public void clearSelected() {
        mAdapter.clearSelected();
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public List<T> getData() {
        return mEntityList;
    }

    /**
     * Returns null in multi mode, and also unless exactly one item is selected.
     */
    @Nullable
    public T getSelectedItem() {
        if (multiChooseMode) {
            return null;
        }
        List<T> selectedItemList = mAdapter.getSelectedItem();
        if (selectedItemList == null || selectedItemList.size() != 1) {
            return null;
        } else {
            return selectedItemList.get(0);
        }
    }

    @Nullable
    public List<T> getSelectedItemForMultiChoose() {
        if (!multiChooseMode) {
            return null;
        }
        return mAdapter.getSelectedItem();
    }

    /**
     * Last values passed to show or showAtLocation, kept so resetPop can reopen the popup the same
     * way. A null gravity means the plain showAsDropDown form was used.
     */
    private int mXoff = 0;
    private int mYoff = 0;
    private View mAnchor;
    private Integer mGravity;

    /**
     * A null list stays null. Otherwise a copy is stored, so later changes to the caller's list
     * have no effect here.
     */
    public void resetPop(List<? extends T> list) {
        if (list == null) {
            mEntityList = null;
        } else {
            mEntityList = new ArrayList<>(list);
        }
        // Captured before dismissing, because dismissing clears isShowing.
        boolean isShowing = mPopupWindow != null && mPopupWindow.isShowing();
        if (isShowing) {
            mPopupWindow.dismiss();
        }
        mAdapter.updateAll(mEntityList);
        // A window that was never built is left alone, since the first show will build it with the
        // new data.
        if (mPopupWindow != null) {
            initPop();
        }
        if (isShowing) {
            // With no anchor, only a remembered gravity reopens the popup through showAtLocation.
            // With neither, it stays closed.
            if (mAnchor == null) {
                if (mGravity != null) {
                    showAtLocation(mGravity, mXoff, mYoff);
                }
                return;
            }
            if (mGravity == null) {
                show(mAnchor, mXoff, mYoff);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    show(mAnchor, mXoff, mYoff, mGravity);
                }
            }
        }
    }

    /**
     * In multi mode, a position outside the adapter's full data count is ignored. A valid position
     * is turned into a one-item list and passed to selected(List).
     */
    public void selected(int position) {
        if (multiChooseMode) {
            if (position < 0 || position >= mAdapter.getAllDataCount()) {
                return;
            }
            List<T> list = new ArrayList<>();
            list.add(mAdapter.getAllData().get(position));
            selected(list);
        } else {
            mAdapter.selected(position);
        }
    }

    /**
     * In multi mode, a null or empty id becomes a null id list.
     */
    public void selected(String itemId) {
        if (multiChooseMode) {
            if (TextUtils.isEmpty(itemId)) {
                selectedByIdList(null);
            } else {
                List<String> list = new ArrayList<>();
                list.add(itemId);
                selectedByIdList(list);
            }
        } else {
            mAdapter.selected(itemId);
        }
    }

    /**
     * Single mode uses only the first item's id. A null or empty list passes a null id.
     */
    public void selected(List<T> list) {
        if (multiChooseMode) {
            mAdapter.selectedForMultiChooseMode(list);
        } else {
            mAdapter.selected(list == null || list.size() == 0 ? null : list.get(0).getId());
        }
    }

    /**
     * Single mode uses only the first id. A null or empty list passes null.
     */
    public void selectedByIdList(List<String> list) {
        if (multiChooseMode) {
            mAdapter.selectedForMultiChooseModeByIdList(list);
        } else {
            mAdapter.selected(list == null || list.size() == 0 ? null : list.get(0));
        }
    }

    /**
     * Also applied to an existing window, because initPop reads this field only when it builds the
     * window.
     */
    public void setOnDismissListener(final PopupWindow.OnDismissListener dismissListener) {
        this.mOnDismissListener = dismissListener;
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(mOnDismissListener);
        }
    }

    public void setOnItemClickListener(final OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Pushed to the adapter right away. initPop sets it again on each build.
     */
    public void setOnItemSelectedListener(DropdownRvAdapter.OnItemSelectedListener<T> listener) {
        mOnItemSelectedListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemSelectedListener(mOnItemSelectedListener);
        }
    }

    /**
     * Read when OK is pressed, so it can be set before or after showing.
     */
    public void setOnMultiItemSelectedListener(OnMultiItemSelectedListener<T> listener) {
        mOnMultiItemSelectedListener = listener;
    }

    public void show(View anchor) {
        show(anchor, 0, 0);
    }

    /**
     * A null anchor returns early, without remembering anything or building the window.
     */
    public void show(View anchor, int xOff, int yOff) {
        if (anchor == null) {
            return;
        }
        mAnchor = anchor;
        mXoff = xOff;
        mYoff = yOff;
        if (mPopupWindow == null) {
            initPop();
        }

        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void show(View anchor, int xOff, int yOff, int gravity) {
        if (anchor == null) {
            return;
        }
        mAnchor = anchor;
        mXoff = xOff;
        mYoff = yOff;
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
     * The gravity is remembered even with no anchor, which lets resetPop reopen the popup through
     * this path.
     */
    public void showAtLocation(int gravity, int xOff, int yOff) {
        mXoff = xOff;
        mYoff = yOff;
        mGravity = gravity;
        if (mPopupWindow == null) {
            initPop();
        }
        // The parent is the activity's decor view when the context is an Activity. Otherwise it is
        // the last anchor, and failing that the popup's own content view.
        View parent = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView()
                : mAnchor != null ? mAnchor : mPopupWindow.getContentView();
        mPopupWindow.showAtLocation(parent, gravity, xOff, yOff);
    }

    public interface OnItemClickListener<T> {
        void onClick(T t);
    }

    public interface OnMultiItemSelectedListener<T> {
        void onSelected(List<T> selectedList);
    }
}
