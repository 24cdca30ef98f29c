/*
 * Placeholder fragment that only inflates the empty_data layout; its view, data and event hooks do
 * nothing, and create() returns a new instance without arguments.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

public class GF_EmptyFragment extends GF_BaseFragment {

    public static GF_EmptyFragment create() {
        return new GF_EmptyFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_data;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}
