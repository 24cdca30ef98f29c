/*
 * Serves a fixed list of prebuilt fragments to a ViewPager2, returning the stored instance for
 * each position rather than creating a new one.
 */
package com.belnoria.xiaozhuge.data.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.List;

public class FragmentListAdapter<F extends GF_BaseFragment> extends FragmentStateAdapter {

    private final List<F> fragments;

    public FragmentListAdapter(@NonNull FragmentActivity fragmentActivity, List<F> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Rejects positions at or past the end with a message naming index and size; a null list
        // counts as size 0, so every position is rejected.
        if (getItemCount() <= position) {
            throw new IndexOutOfBoundsException("Index:" + position + " Size:" + getItemCount());
        }
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
