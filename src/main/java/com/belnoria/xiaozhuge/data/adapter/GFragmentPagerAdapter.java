/*
 * Pages fragments in a ViewPager and reuses the ones the FragmentManager already holds under a tag
 * made from the container id and the item id. In an update pass, instantiateItem attaches a found
 * fragment or adds the one from createFragment, destroyItem detaches, and finishUpdate commits all
 * of these in one transaction. setPrimaryItem gives menu visibility and the user-visible hint to
 * the current page only. The adapter saves and restores no state of its own.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.belnoria.xiaozhuge.common.utils.LogUtils;

/**
 * 通过tag查找已添加的fragment进行复用的PagerAdapter
 */
public abstract class GFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Shared by every destroyItem and instantiateItem call of one update pass; finishUpdate commits
     * it with commitNowAllowingStateLoss() and resets it so the next pass gets a new one from beginTransaction().
     */
    private FragmentTransaction curTransaction = null;

    /**
     * The page last made primary; every other page that is instantiated gets menu visibility and
     * the hint set to false.
     */
    private Fragment currentFragment = null;
    public GFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * 返回指定位置的fragment
     */
    public abstract Fragment createFragment(int position);

    /**
     * 在当前填充的所有的fragment中，确认是否有对应的fragment匹配该抽象方法即<i>item == fragment</i>
     *
     * @param item 当前填充的所有的item
     */
    public abstract boolean matchesItem(Object item);

    @Override
    @SuppressLint("CommitTransaction")
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // The id is used here only in the log line.
        long itemId = getItemId(position);
        String fString = String.valueOf(object);
        LogUtils.logVerbose("GFragmentPagerAdapter", "Detaching item #" + itemId + ": f=" + fString
                + " v=" + ((Fragment) object).getView());
        // Detach keeps the fragment in the manager under its tag, so a later instantiateItem can
        // find and attach it again.
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int count = getCount();
        if (count == 0) {
            return POSITION_NONE;
        }

        // Subclasses decide: no match keeps the page, and a match destroys and re-creates it.
        if (!matchesItem(object)) {
            return POSITION_UNCHANGED;
        }

        return POSITION_NONE;
    }

    @SuppressLint("CommitTransaction")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        long itemId = getItemId(position);

        // 通过tag找的fragment有可能为空
        String name = makeFragmentName(container.getId(), itemId);
        // A null result means nothing is stored under this tag yet, so a new fragment is added.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            LogUtils.logVerbose("GFragmentPagerAdapter", "Attaching item #" + itemId + ": f=" + fragment);
            curTransaction.attach(fragment);
        } else {
            // createFragment must return non-null here, because the fragment is added and then has
            // its visibility set.
            fragment = createFragment(position);

            LogUtils.logVerbose("GFragmentPagerAdapter", "Adding item #" + itemId + ": f=" + fragment);
            curTransaction.add(container.getId(), fragment, name);
        }
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        } else if (matchesItem(fragment)) {
            currentFragment = null;
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object o) {
        Fragment fragment = (Fragment) o;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentFragment = fragment;
        }
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // The container id is part of every tag and is the target of add, so a ViewPager without
        // an id cannot work.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    /**
     * By default the id is the position, which puts the page position into its tag.
     */
    public long getItemId(int position) {
        return position;
    }

    public String makeFragmentName(int viewId, long id) {
        // Example: view id 100 and item id 2 give "android:switcher:100:2".
        return "android:switcher:" + viewId + ":" + id;
    }
}
