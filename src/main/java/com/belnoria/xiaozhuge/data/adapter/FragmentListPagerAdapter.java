/*
 * Supplies a fixed fragment list, with optional titles, to GFragmentPagerAdapter. Item ids are
 * taken from the number at the end of a fragment's tag, so a fragment added under a tag from
 * makeFragmentName keeps its id and is found again by tag.
 */
package com.belnoria.xiaozhuge.data.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.List;

/**
 * 以fragment列表构造的PagerAdapter，itemId优先取自fragment的tag
 */
public class FragmentListPagerAdapter extends GFragmentPagerAdapter {

    protected List<GF_BaseFragment> fragments;
    //标题列表（可不传）
    protected List<String> titles;

    public FragmentListPagerAdapter(FragmentManager fm, List<GF_BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentListPagerAdapter(FragmentManager fm, List<GF_BaseFragment> fragments,
                                    List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title gives an empty string, not null.
        if (titles != null && titles.size() > position) {
            return titles.get(position);
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = createFragment(position);
        if (fragment != null && fragment.getTag() != null) {
            String[] tagStringArray = fragment.getTag().split(":");
            if (tagStringArray.length > 0) {
                // Example: the tag "android:switcher:100:3" splits into parts ending in "3", so
                // the id is 3.
                long id = NumberFormatUtils.parseLongOrDefault(tagStringArray[tagStringArray.length - 1], -1L);
                if (id != -1L) {
                    return id;
                }
            }
        }
        // An untagged fragment, or a tag ending in a part that is not a number, uses the
        // fragment's hashCode; an out-of-range position falls back to the position.
        return fragment == null ? super.getItemId(position) : fragment.hashCode();
    }

    @Override
    public GF_BaseFragment createFragment(int position) {
        if (fragments != null && position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public boolean matchesItem(Object item) {
        // Every object matches, so getItemPosition returns POSITION_NONE whenever the list is
        // non-empty and every page is re-instantiated on notifyDataSetChanged.
        return true;
    }
}
