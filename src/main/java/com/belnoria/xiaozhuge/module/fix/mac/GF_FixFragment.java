/*
 * Hosts the repair lists for one machine: a pager with a machine repair page and a mold repair
 * page, each added only when the matching function permission is granted, plus two dropdowns above
 * it. The fix-type dropdown switches pages and exists only when both pages do. The type dropdown
 * sets a shared filter id that is pushed into the child pages. Machine id and name come from the
 * fragment arguments, while mold id and name are read from static fields of the machine detail
 * fragment when initData runs.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.FunctionCodeConverter;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixFragment;
import com.belnoria.xiaozhuge.module.machinedetail.GF_MacDetailFragment;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

public class GF_FixFragment extends GF_BaseFragment {
    private LinearLayout fixTypeLayout;

    private TextView fixTypeText;

    private ImageView fixTypeArrow;

    private LinearLayout typeLayout;

    private TextView typeText;

    private ImageView typeArrow;

    private View anchorView;

    private NoScrollViewPager viewPager;


    private static final String TAG_MACHINE_ID = "macId";
    private static final String TAG_MACHINE_NAME = "macName";
    private String macId;
    private String macName;
    /**
     * Filter id from the type dropdown: "0" all, "1" mine to dispose, "2" mine applied; it starts
     * at "1" to match the preselected item.
     */
    private String typeId;

    /**
     * Holds the machine page first and the mold page second, but either may be absent, so a list
     * position does not always equal the 0/1 page number.
     */
    private List<GF_BaseFragment> fragments;

    private DropdownItemPop<DropdownItem> typePop;
    private String moldId;
    private String moldName;
    /**
     * Null unless both functions are granted; initEvent checks for that before wiring its
     * listeners.
     */
    private DropdownItemPop<DropdownItem> fixTypePop;

    public GF_FixFragment() {
    }

    /**
     * 显示fix类型下拉菜单
     */
    private void showFixTypePop(View view) {
        fixTypeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        fixTypeArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        fixTypePop.show(anchorView);
    }

    /**
     * 点击fix下拉菜单后，切换页面
     */
    private void onFixTypeSelected(DropdownItem dropdownItem) {
        fixTypeText.setText(dropdownItem.getName());

        String itemName = dropdownItem.getName();
        if (itemName.equals(getString(R.string.device_fix_text))) {
            refreshChildFragments(0);

            viewPager.setCurrentItem(0);
        } else {
            refreshChildFragments(1);
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * fix下拉菜单收起来后，图片变成折叠状态
     */
    private void onFixTypePopDismissed() {
        fixTypeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        fixTypeArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * 显示type类型下拉菜单
     */
    private void showTypePop(View view) {
        typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        typeArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        typePop.show(anchorView);
    }

    /**
     * 点击type下拉菜单后，刷新子页面
     */
    private void onTypeSelected(DropdownItem dropdownItem) {
        typeText.setText(dropdownItem.getName());
        typeId = dropdownItem.getId();

        refreshChildFragments(-1);
    }

    /**
     * type下拉菜单收起来后，图片变成折叠状态
     */
    private void onTypePopDismissed() {
        typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        typeArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }


    /**
     * Stores machine id and name in the arguments so initData can read them back, including after
     * the fragment is recreated.
     */
    public static GF_FixFragment newInstance(String macId, String macName) {
        GF_FixFragment fragment = new GF_FixFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_MACHINE_ID, macId);
        bundle.putString(TAG_MACHINE_NAME, macName);
        fragment.setArguments(bundle);

        return fragment;
    }

    // index 为负数或越界时刷新全部子页面
    private void refreshChildFragments(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            if (fragment instanceof GF_MacFixFragment
                    && (index < 0 || index >= fragments.size() || index == 0)) {
                fragment.updateData(macId, macName, typeId);
            } else if (fragment instanceof GF_MoldFixFragment
                    && (index < 0 || index >= fragments.size() || index == 1)) {
                fragment.updateData(moldId, moldName, typeId);
            }
        }
    }


    @Override
    public void initData() {
        if (getArguments() != null) {
            macId = getArguments().getString(TAG_MACHINE_ID);
            macName = getArguments().getString(TAG_MACHINE_NAME);
        }
        // moldId 可能为空，此时使用占位值
        moldId = GF_MacDetailFragment.relativeId != null ? GF_MacDetailFragment.relativeId : "接口请求失败不提示错误消息";
        // The mold name is taken without any fallback.
        moldName = GF_MacDetailFragment.relativeValue;

        List<DropdownItem> dropdownItems = new ArrayList<>();
        String title = getString(R.string.device_fix_text);
        dropdownItems.add(new DropdownItem(getString(R.string.device_fix_text), "0", true));
        dropdownItems.add(new DropdownItem(getString(R.string.mould_fix_text), "1", false));
        // With both permissions the label starts on the device-fix item, matching its preselected
        // flag. With only one, the arrow is hidden and the label names the single page present.
        // With neither, the label still shows device fix while the pager gets no pages.
        if (FunctionCodeConverter.hasFunction15()
                && FunctionCodeConverter.hasFunction13()) {
            fixTypePop = new DropdownItemPop<>(context, dropdownItems);
            fixTypeText.setText(title);
        } else {
            fixTypeArrow.setVisibility(View.GONE);
            if (FunctionCodeConverter.hasFunction13()) {
                fixTypeText.setText(dropdownItems.get(1).getName());
            } else {
                fixTypeText.setText(dropdownItems.get(0).getName());
            }
        }

        dropdownItems = new ArrayList<>();
        title = getString(R.string.mine_dispose_label);
        dropdownItems.add(new DropdownItem(getString(R.string.all), "0", false));
        dropdownItems.add(new DropdownItem(getString(R.string.mine_dispose_label), "1", true));
        dropdownItems.add(new DropdownItem(getString(R.string.mine_apply_label), "2", false));
        typePop = new DropdownItemPop<>(context, dropdownItems);
        typeText.setText(title);
        typeId = "1";

        fragments = new ArrayList<>();

        if (FunctionCodeConverter.hasFunction15()) {
            GF_MacFixFragment fragment = GF_MacFixFragment.newInstance(macId, macName, typeId, false);
            fragments.add(fragment);
        }
        if (FunctionCodeConverter.hasFunction13()) {
            GF_MoldFixFragment fragment = GF_MoldFixFragment.newInstance(moldId, moldName, typeId);
            fragments.add(fragment);
        }

        // A limit of 1 keeps the neighbouring page alive, so with at most two pages neither is
        // destroyed when switching between them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
    }


    @Override
    public void initEvent() {
        if (fixTypePop != null) {
            fixTypeLayout.setOnClickListener(this::showFixTypePop);
            // item被选择后调用
            fixTypePop.setOnItemSelectedListener(dropdownItem -> onFixTypeSelected(dropdownItem));
            // 菜单被关闭后调用
            fixTypePop.setOnDismissListener(this::onFixTypePopDismissed);
        }

        typeLayout.setOnClickListener(this::showTypePop);
        // item被选择后调用
        typePop.setOnItemSelectedListener(dropdownItem -> onTypeSelected(dropdownItem));
        // 菜单被关闭后调用
        typePop.setOnDismissListener(this::onTypePopDismissed);
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        fixTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_fix_type);
        fixTypeText = (TextView) rootView.findViewById(R.id.tv_fix_type);
        fixTypeArrow = (ImageView) rootView.findViewById(R.id.iv_fix_type);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_type);
        typeText = (TextView) rootView.findViewById(R.id.tv_type);
        typeArrow = (ImageView) rootView.findViewById(R.id.iv_type);
        anchorView = rootView.findViewById(R.id.line_anchor);
        // initData writes to these views, so they must be bound before it runs.
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.view_pager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_fix;
    }
}
