/*
 * Shows a pager of person-picking pages and sends the chosen people back to the calling screen
 * through setResult. initView finds the views. initData reads the intent extras and closes at once
 * on an unknown chooseMode. It then seeds chosenUsers from comma-separated id and name extras and
 * builds one or two pages. initEvent wires the title-bar buttons and refreshes a page when it is
 * selected, so it depends on the views from initView and the fragments from initData. A result
 * leaves through confirmChoice (the chosenUsers list), returnSingleChoice, the time picker (one
 * user plus a time or null), or the process-type dialog (a flag only).
 */
package com.belnoria.xiaozhuge.module.choose.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 选人通用页面
 */

public class GF_ChooseUserActivity extends BaseOrientationActivity {

    /**
     * Assigned in initView; fragments is filled in initData and indexed by pager position, so the
     * page listener needs it built first.
     */
    private TitleBar titleBar;
    private Indicator indicator;
    private NoScrollViewPager viewPager;
    private List<GF_BaseFragment> fragments;

    /**
     * 选择指示说明
     */
    private String emptyChooseHint;
    /**
     * 没有选中人员的时候是否提示
     */
    private boolean emptyChooseNeedHint;
    /**
     * 不分配
     */
    private boolean notAllocationMode;

    /**
     * Created and seeded in initData and returned by confirmChoice. It is public, so code outside
     * this class can change it. Because UserEntityWrapper equality uses only the id, lookups and
     * removals match by id.
     */
    public List<UserEntityWrapper> chosenUsers;
    /**
     * 期望时间
     */
    private String expectTime;

    /**
     * 一次性分配，所选人员和选择的完成时间
     */
    private void returnResultWithDate(UserEntity data, Date date) {
        // The caller receives the user under "chosenData" and the formatted time as a String under
        // "chosenDate"; data may be null when the picker was opened from the right button.
        String time = DateTimeUtils.formatDateTime(date);
        Intent intent = new Intent();
        intent.putExtra("chosenData", (Parcelable) data);
        intent.putExtra("chosenDate", time);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRightClick(View v) {
        // In not-allocation mode (chooseMode 500 or 600) the right button opens the time picker
        // with no user, so the result carries a null "chosenData" and only a time; otherwise it
        // returns the multi-selection.
        if (notAllocationMode) {
            showFinishTimePicker(null);
        } else {
            confirmChoice();
        }
    }

    /**
     * 确认所选人员
     */
    private void confirmChoice() {
        // An empty selection is blocked only when the caller asked for the hint; with the hint
        // off, an empty selection still returns RESULT_OK.
        if (emptyChooseNeedHint && chosenUsers.size() == 0) {
            ToastUtils.showNormalToast(emptyChooseHint);
            return;
        }

        Intent intent = new Intent();
        // With nothing chosen the extra is left out entirely, so the caller finds no "chosenData"
        // key rather than an empty list.
        if (chosenUsers.size() > 0) {
            intent.putParcelableArrayListExtra("chosenData", (ArrayList<? extends Parcelable>) chosenUsers);
        }
        setResult(RESULT_OK, intent);
        closeAct();
    }

    /**
     * 显示日期选择弹窗
     */
    public void showFinishTimePicker(UserEntity data) {
        // The preselected time is now, or expectTime when that is later: an expectTime of tomorrow
        // preselects tomorrow, while one of yesterday falls back to now.
        Calendar selectedDate = Calendar.getInstance();
        if (!TextUtils.isEmpty(expectTime)) {
            Date date = DateTimeUtils.parseDateTime(expectTime);
            if (date.getTime() > selectedDate.getTime().getTime()) {
                selectedDate.setTime(date);
            }
        }
        Calendar beginDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is December; selectable times run from now to 31
        // December 2100.
        endDate.set(2100, 11, 31);
        // Confirming passes the picked date to returnResultWithDate. The left button, labelled
        // with the not-specified text, returns the same user with a null "chosenDate".
        DialogUtils.showYMDHMTimePop(this.context, getString(R.string.choose_estimate_fix_finish_time_label),
                beginDate, endDate, selectedDate, getString(R.string.not_specified_label), date -> returnResultWithDate(data, date), new SimpleTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        Intent intent = new Intent();
                        intent.putExtra("chosenData", (Parcelable) data);
                        intent.putExtra("chosenDate", (String) null);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                });
    }

    /**
     * 单选回传数据
     */
    public void returnSingleChoice(UserEntity data) {
        // Used for single choice: one user under "chosenData" and no date, then the page closes.
        Intent intent = new Intent();
        intent.putExtra("chosenData", (Parcelable) data);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    /**
     * 检查工序类型是否改变
     */
    public boolean checkProcessTypeChange(String processType) {
        // Only processType "4" shows the dialog, and the method returns true so the caller can
        // stop its own handling. The result is set only if the right dialog button is tapped; the
        // left button just dismisses.
        if ("4".equals(processType)) {
            showMessageDialog(getString(R.string.fix_process_type_change_hint),
                    new OnTwoBtnClickListener() {

                        @Override
                        public void onLeftClick() {
                            //不做任何事件
                        }

                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent();
                            intent.putExtra("isProcessTypeChange", true);
                            setResult(RESULT_OK, intent);
                            closeAct();
                        }
                    });

            return true;
        }
        return false;
    }

    @Override
    @SuppressLint("InflateParams")
    public void initData() {
        // A missing extra defaults to -1, which fails validation, so the page closes before any
        // view is filled.
        int chooseMode = getIntent().getIntExtra("chooseMode", -1);
        if (!isValidChooseMode(chooseMode)) {
            //如果没有选人模式，说明前一个页面传参错误
            closeAct();
            return;
        }
        String businessType = getIntent().getStringExtra("businessType");
        String title = getIntent().getStringExtra("title");
        String permissionCode = getIntent().getStringExtra("recommend_fix_person");
        String progressType = getIntent().getStringExtra("progressType");
        boolean singleChoose = getIntent().getBooleanExtra("singleChoose", false);
        emptyChooseNeedHint = getIntent().getBooleanExtra("empty_choose_need_hint", false);
        emptyChooseHint = getIntent().getStringExtra("empty_choose_hint");
        boolean addNoneOption = getIntent().getBooleanExtra("addNoneOption", false);

        boolean isProductPerson = getIntent().getBooleanExtra("isProductPerson", false);
        boolean selectedToBlue = getIntent().getBooleanExtra("selectedToBlue", false);
        expectTime = getIntent().getStringExtra("expectTime");
        String executorLinkType = getIntent().getStringExtra("executorLinkType");

        String id = getIntent().getStringExtra("id");
        chosenUsers = new ArrayList<>();
        String chosenDataIds = getIntent().getStringExtra("chosenDataIds");
        if (!TextUtils.isEmpty(chosenDataIds)) {
            String chosenDataNames = getIntent().getStringExtra("chosenDataNames");
            // In single mode the whole id string becomes one user, even if it contains commas,
            // with the whole names string as its name.
            if (singleChoose) {
                chosenUsers.add(new UserEntityWrapper(chosenDataIds, chosenDataNames));
            } else {
                // In multi mode ids are split on commas, and names on "、" first, else on ",". For
                // ids "a,b,c" and names "X、Y" this gives (a,X), (b,Y), (c,null); extra names are
                // ignored.
                String[] ids = chosenDataIds.split(",");
                String[] names = null;
                if (!TextUtils.isEmpty(chosenDataNames)) {
                    if (chosenDataNames.contains("、")) {
                        names = chosenDataNames.split("、");
                    } else if (chosenDataNames.contains(",")) {
                        names = chosenDataNames.split(",");
                    } else {
                        names = new String[]{chosenDataNames};
                    }
                }
                int nameSize = names == null ? 0 : names.length;

                for (int i = 0; i < ids.length; i++) {
                    chosenUsers.add(new UserEntityWrapper(ids[i], i < nameSize ? names[i] : null));
                }
            }
        }
        notAllocationMode = chooseMode == 500
                || chooseMode == 600;

        titleBar.getTvTitle().setText(title);
        // Single choice normally hides the right button, but not-allocation mode keeps it as the
        // entry to the time picker.
        if (singleChoose && !notAllocationMode) {
            //单选模式,那么不显示右按钮
            titleBar.getLlRight().setVisibility(View.GONE);
        }
        if (notAllocationMode) {
            titleBar.getTvRight().setText(getString(R.string.not_allocation_person));
        }

        if (!isProductPerson) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }

        // The array supplies the indicator tab titles, passed to the pager adapter alongside the
        // fragment list.
        String[] indicatorNames =
                getResources().getStringArray(R.array.choose_user_names);
        fragments = new ArrayList<>();
        // The system-user page is always at position 0; the product-user page is added at position
        // 1 only when isProductPerson is set.
        fragments.add(GF_ChooseSystemUserFragment.newInstance(chooseMode, businessType, permissionCode,
                progressType, singleChoose, addNoneOption, selectedToBlue, executorLinkType, id));
        if (isProductPerson) {
            fragments.add(GF_ChooseProductUserFragment.newInstance(businessType, permissionCode, singleChoose, selectedToBlue));
        }
        // A limit of 2 keeps both pages alive while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(indicatorNames)));
        indicator.setViewPager(viewPager);
        // In product mode the pager opens on the product-user page.
        if (isProductPerson) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page gets updateData(null); the Object cast selects that
                // overload.
                fragments.get(position).updateData((Object) null);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    /**
     * Whitelist of accepted chooseMode values; any other value makes initData close the page.
     */
    private boolean isValidChooseMode(int chooseMode) {
        return chooseMode == 200 ||
                chooseMode == 100 ||
                chooseMode == 400 ||
                chooseMode == 300 ||
                chooseMode == 600 ||
                chooseMode == 500 ||
                chooseMode == 700 ||
                chooseMode == 800 ||
                chooseMode == 900 ||
                chooseMode == 1000 ||
                chooseMode == 1100 ||
                chooseMode == 1200 ||
                chooseMode == 1300 ||
                chooseMode == 1400;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_person;
    }


    /**
     * 选人界面使用，replace chosen方法影响全局相同id对象的状态。
     * {@link UserEntityWrapper#equals}
     */
    public static class UserEntityWrapper extends UserEntity {

        /**
         * Person identified by id for use in selection lists; the name is carried but does not
         * take part in equality.
         */
        public UserEntityWrapper(String id, String name) {
            super(id, name);
        }

        /**
         * Shared static instance with id "-1". Calling id() on it changes this one shared object.
         */
        public static UserEntityWrapper INSTANCE = new UserEntityWrapper("-1", null);

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof UserEntityWrapper)) {
                return false;
            }

            // Equality compares only ids, through StringUtils.equalsTreatingEmptyAsEqual; other
            // fields and subclasses of UserEntity that are not wrappers never match.
            return StringUtils.equalsTreatingEmptyAsEqual(getId(), ((UserEntityWrapper) obj).getId());
        }

        @Override
        public int hashCode() {
            // A null id hashes to 0, and "".hashCode() is also 0, so null and empty ids land in
            // the same bucket.
            return getId() == null ? 0 : getId().hashCode();
        }

        /**
         * Sets the id on this object and returns it, for chaining.
         */
        public UserEntityWrapper id(String id) {
            setId(id);
            return this;
        }
    }
}
