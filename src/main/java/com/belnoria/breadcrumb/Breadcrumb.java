/*
 * Keeps a path of folders in mFolders, the first being the root and the last the current folder,
 * and shows it as a row of clickable TextViews that scrolls sideways. Every change to the list
 * goes through refresh(), which throws away and rebuilds all the TextViews, so the views hold no
 * state of their own. Clicking an earlier item, going back and addFolder all report the new
 * current folder to the listener. setFolders and clear do not report it, and replaceFolder reports
 * it only when asked.
 */
package com.belnoria.breadcrumb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import breadcrumb.BreadcrumbFolder;

/**
 * 面包屑导航: 依次显示各级文件夹, 点击某级回到该级
 */
public class Breadcrumb extends HorizontalScrollView {

    /**
     * 当前文件夹变化(点击某级或返回上一级)
     */
    public interface OnFolderChangeListener {
        void onFolderChanged(BreadcrumbFolder folder);
    }

    private static final String SEPARATOR = " > ";

    /**
     * Holds one TextView per folder in a single horizontal row. It is the scroll view's only
     * direct child.
     */
    private final LinearLayout mContainer;
    private final List<BreadcrumbFolder> mFolders = new ArrayList<>();
    private OnFolderChangeListener mListener;
    /**
     * When false, the last item drops its trailing separator, so [root, a] reads "root > a"
     * instead of "root > a > ".
     */
    private boolean mLastFolderSuffixVisible = true;
    /**
     * Size is in px. At 0 or below, each TextView keeps its default size.
     */
    private int mTextSize;

    public Breadcrumb(Context context) {
        this(context, null);
    }

    public Breadcrumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setFolderChangeListener(OnFolderChangeListener listener) {
        mListener = listener;
    }

    /**
     * @param visible 最后一级后面是否显示分隔符
     */
    public void setLastFolderSuffixVisible(boolean visible) {
        mLastFolderSuffixVisible = visible;
        refresh();
    }

    /**
     * @param textSize 文字大小(px)
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
        refresh();
    }

    /**
     * 进入下一级
     */
    public void addFolder(BreadcrumbFolder folder) {
        mFolders.add(folder);
        refresh();
        // The scroll is posted so it runs after the new views are laid out, which brings the new
        // last item into view.
        post(() -> fullScroll(FOCUS_RIGHT));
        if (mListener != null) {
            mListener.onFolderChanged(folder);
        }
    }

    public BreadcrumbFolder getFirstFolder() {
        return mFolders.isEmpty() ? null : mFolders.get(0);
    }

    public BreadcrumbFolder getCurrentFolder() {
        return mFolders.isEmpty() ? null : mFolders.get(mFolders.size() - 1);
    }

    public List<BreadcrumbFolder> getAllFolder() {
        return new ArrayList<>(mFolders);
    }

    /**
     * 换掉全部文件夹(不回调)
     */
    public void setFolders(List<BreadcrumbFolder> folders) {
        mFolders.clear();
        mFolders.addAll(folders);
        refresh();
    }

    /**
     * 换掉最后一级, 没有时加入
     *
     * @param notify 是否回调
     */
    public void replaceFolder(BreadcrumbFolder folder, boolean notify) {
        // On an empty path this only adds, so the given folder becomes the first one.
        if (!mFolders.isEmpty()) {
            mFolders.remove(mFolders.size() - 1);
        }
        mFolders.add(folder);
        refresh();
        if (notify && mListener != null) {
            mListener.onFolderChanged(folder);
        }
    }

    public void clear() {
        mFolders.clear();
        refresh();
    }

    /**
     * 返回上一级并回调
     *
     * @return 移除的文件夹, 已在第一级时为null
     */
    public BreadcrumbFolder removeLastFolder() {
        // The first folder is never removed: with one folder or none, nothing changes and the
        // listener is not called.
        if (mFolders.size() <= 1) {
            return null;
        }
        BreadcrumbFolder removed = mFolders.remove(mFolders.size() - 1);
        refresh();
        if (mListener != null) {
            mListener.onFolderChanged(mFolders.get(mFolders.size() - 1));
        }
        return removed;
    }

    public BreadcrumbFolder back() {
        return removeLastFolder();
    }

    public BreadcrumbFolder backToParent() {
        return removeLastFolder();
    }

    private void onFolderClick(int index) {
        // Clicking the current (last) item changes nothing. For example, with [root, a, b], index
        // 0 drops a and b, leaving [root], and the listener gets root.
        if (index >= mFolders.size() - 1) {
            return;
        }
        mFolders.subList(index + 1, mFolders.size()).clear();
        refresh();
        if (mListener != null) {
            mListener.onFolderChanged(mFolders.get(index));
        }
    }

    private void refresh() {
        mContainer.removeAllViews();
        for (int i = 0; i < mFolders.size(); i++) {
            boolean last = i == mFolders.size() - 1;
            TextView textView = new TextView(getContext());
            String name = mFolders.get(i).getName();
            textView.setText(last && !mLastFolderSuffixVisible ? name : name + SEPARATOR);
            textView.setTextColor(last ? 0xFF333333 : 0xFF2A7BF6);
            if (mTextSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            final int index = i;
            // Each view captures its own position. Because refresh rebuilds every view after any
            // change, the captured index always matches the list.
            textView.setOnClickListener(v -> onFolderClick(index));
            mContainer.addView(textView);
        }
    }
}
