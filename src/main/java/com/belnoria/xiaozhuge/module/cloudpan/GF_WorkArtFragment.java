/*
 * Hosts a three-page ViewPager of cloud-disk pages for one company and keeps it in step with a
 * three-button RadioGroup of tabs. The company id, name and entered password travel from
 * newInstance through the fragment arguments into loadPage. On its first call, loadPage builds a
 * CloudPanPagerAdapter; after that it only pushes the values into the existing adapter. Tab clicks
 * move the pager and swipes check the matching tab. Both paths write currentPosition, which the
 * click handlers read to skip moves to the page already shown. Back presses are offered to the
 * page at index 1 before the host handles them.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.CloudPanPagerAdapter;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

@SuppressLint("InflateParams")
public class GF_WorkArtFragment extends GF_BaseFragment {

    private RadioButton rbRecentUpload;
    private RadioButton rbWorkArt;
    private RadioButton rbCategory;
    private RadioGroup tabRadioGroup;
    private ViewPager viewPager;

    //头部滑动tab标签页 位置
    private int currentPosition;

    //创建viewpager界面适配器
    private CloudPanPagerAdapter pagerAdapter;

    /**
     * 根据单位id,单位名称,输入的权限密码 获取工艺云盘首页实例
     *
     * @param selectedCompanyId selectedCompanyId
     * @param selectedCompanyName selectedCompanyName
     * @param inputWorkPanPass inputWorkPanPass
     * @return GF_WorkArtFragment
     */
    public static GF_WorkArtFragment newInstance(String selectedCompanyId, String selectedCompanyName, String inputWorkPanPass) {
        // Values go into the argument Bundle under three keys that loadPage reads back, so they
        // survive the system recreating the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("selected_company_id", selectedCompanyId);
        bundle.putString("selected_company_name", selectedCompanyName);
        bundle.putString("input_work_pan_pass", inputWorkPanPass);
        GF_WorkArtFragment fragment = new GF_WorkArtFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取layout布局id
     *
     * @return int
     */
    @Override
    public int getLayoutId() {
        return R.layout.fgm_work_art;
    }

    /**
     * 初始化view
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        rbRecentUpload = rootView.findViewById(R.id.rb_recent_upload);
        rbWorkArt = rootView.findViewById(R.id.rb_work_art);
        rbCategory = rootView.findViewById(R.id.rb_category);
        tabRadioGroup = rootView.findViewById(R.id.rg_tabs);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    /**
     * 初始化data
     */
    @Override
    public void initData() {
        currentPosition = 0;
        // Starts on the first tab so that the checked tab and currentPosition 0 agree before any
        // page is selected.
        tabRadioGroup.check(R.id.rb_recent_upload);
    }

    /**
     * 初始化监听事件
     */
    @Override
    public void initEvent() {
        //设置RadioButton点击事件
        rbRecentUpload.setOnClickListener(v -> selectRecentUpload(v));
        rbWorkArt.setOnClickListener(v -> selectWorkArt(v));
        rbCategory.setOnClickListener(v -> selectCategory(v));
        //监听 ViewPager滚动事件
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                // Runs when the pager settles on a page, whether by swipe or by setCurrentItem
                // from a tab click. It checks the tab for that index and records the index so
                // later clicks compare against the visible page. Indexes other than 0 to 2 change
                // nothing.
                switch (position) {
                    case 0:
                        tabRadioGroup.check(R.id.rb_recent_upload);
                        currentPosition = 0;
                        break;
                    case 1:
                        tabRadioGroup.check(R.id.rb_work_art);
                        currentPosition = 1;
                        break;
                    case 2:
                        tabRadioGroup.check(R.id.rb_category);
                        currentPosition = 2;
                        break;
                }
            }
        });
    }

    /**
     * 初始化Pager 这里将页面与Pager建立注册
     */
    @Override
    protected void loadPage() {
        String companyId = null;
        String companyName = null;
        String password = null;
        Bundle bundle = getArguments();
        // Without arguments the three values stay null and are still handed to the adapter.
        if (bundle != null) {
            companyId = bundle.getString("selected_company_id");
            companyName = bundle.getString("selected_company_name");
            password = bundle.getString("input_work_pan_pass");
        }
        // The adapter is built once per fragment instance. Later calls reuse it, update its
        // company values and restore the page recorded in currentPosition.
        if (pagerAdapter == null) {
            pagerAdapter = new CloudPanPagerAdapter(context, getChildFragmentManager(), companyId, companyName, password);
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current one; with three pages, showing the middle
            // page keeps all three alive.
            viewPager.setOffscreenPageLimit(1);
        } else {
            pagerAdapter.updateCompany(companyId, companyName, password);
            // For example, if the category tab was last shown, currentPosition is 2 and the pager
            // returns to page 2.
            viewPager.setCurrentItem(currentPosition);
        }

    }

    /**
     * 点击最近上传标签
     *
     * @param view view
     */
    private void selectRecentUpload(View view) {
        // A click acts only when it left the button checked and the pager is not already on page
        // 0. setCurrentItem then fires onPageSelected, which repeats the same check and assignment
        // with the same values.
        if (rbRecentUpload.isChecked()) {
            if (0 != currentPosition) {
                tabRadioGroup.check(R.id.rb_recent_upload);
                currentPosition = 0;
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * 点击工艺标签
     *
     * @param view view
     */
    private void selectWorkArt(View view) {
        // Same guard as selectRecentUpload, for page 1.
        if (rbWorkArt.isChecked()) {
            if (1 != currentPosition) {
                tabRadioGroup.check(R.id.rb_work_art);
                currentPosition = 1;
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * 选择文件分类标签
     *
     * @param view view
     */
    private void selectCategory(View view) {
        // Same guard as selectRecentUpload, for page 2.
        if (rbCategory.isChecked()) {
            if (2 != currentPosition) {
                tabRadioGroup.check(R.id.rb_category);
                currentPosition = 2;
                viewPager.setCurrentItem(2);
            }
        }
    }

    /**
     * 点击了手机的返回按钮,判断子界面的fragment是否可以处理返回逻辑
     *
     * @return boolean 子界面的fragment可以处理返回事件，不需要Activity处理，则返回true
     */
    @Override
    public boolean handleBackPressed() {
        // Only page 1 can consume a back press, and only when its fragment is a
        // WorkArtCloudPanFragment; that fragment's own result is returned. Every other case
        // returns false so the host handles back.
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 1) {
                if (pagerAdapter != null) {
                    BaseFragment fragment = pagerAdapter.getFragmentAt(currentItem);
                    if (fragment instanceof WorkArtCloudPanFragment) {
                        return fragment.handleBackPressed();
                    }
                }
            }
        }
        return false;
    }
}
