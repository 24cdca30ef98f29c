/*
 * Shows mold spot-check tasks on three pages (waiting, in progress, finished, index 0 to 2),
 * filtered by mold, day and template. The first two tabs carry count badges. initData builds the
 * filter popups, tabs and pages, then starts loading molds, templates and counts. initEvent wires
 * listeners onto those popups. Every filter change goes through refreshFragments, which rewrites
 * each page's arguments, reloads the page and refreshes the counts. In scan mode the mold comes
 * fixed from the intent, and its dropdown is neither loaded nor wired.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckTaskQtyResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_MoldSpotCheckTaskActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private DropItemView moldDropView;
    private DropItemView dateDropView;
    private DropItemView checkTypeDropView;
    private RadioGroup tabGroup;
    private RadioButton preTab;
    private RadioButton ingTab;
    private RadioButton endTab;
    private MarkView preMarkView;
    private MarkView ingMarkView;

    private View anchorView;
    private View maskView;

    private ViewPager viewPager;

    /**
     * Created only outside scan mode, so it is null in scan mode. Every use sits behind a
     * !scanMode check or a listener registered only in that case.
     */
    private DropdownItemPop<DropdownItem> moldDropPop;
    private DropdownTimePop dateDropPop;
    private DropdownItemPop<SpotCheckTemplateResult> templateDropPop;

    /**
     * Order matters: index 0, 1 and 2 are the waiting, in-progress and finished pages, matching
     * tabIndex and the casts in the three getters.
     */
    private List<GF_BaseFragment> fragments;

    /**
     * Selected tab and visible page, 0 to 2. It also decides which badge is hidden because its own
     * tab is showing.
     */
    private int tabIndex;
    /**
     * Null means all molds; the "all" entry's "-1" id is turned into null before it reaches
     * requests or page arguments.
     */
    private String moldId;
    private String moldName;

    private Date date;

    /**
     * Null means all templates; starts null and goes back to null whenever the mold changes.
     */
    private String templateId;

    // 是否为扫码模式，如果是扫码模式则只能加载该模具的点检计划
    private boolean scanMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mold_spot_check_task;
    }

    @Override
    public void initData() {
        // Defaults to false when the extra is missing, which gives the normal browse mode with a
        // selectable mold.
        scanMode = getIntent().getBooleanExtra("isScanMold", false);
        if (!scanMode) {
            List<DropdownItem> moldDatas2 = new ArrayList<>();
            String all2 = getString(R.string.all_mold);
            // The "all molds" entry has id "-1", starts chosen and is kept at index 0 when
            // loadMoldOptions rebuilds the list.
            moldDatas2.add(new DropdownItem(all2, "-1", true));
            moldDropPop = new DropdownItemPop<>(context, true, moldDatas2);
            moldDropView.getTvTitle().setText(all2);
        } else {
            // In scan mode moldId and moldName come only from the intent, and no mold selection
            // listener is wired, so they stay fixed.
            moldId = getIntent().getStringExtra("moldId");
            moldName = getIntent().getStringExtra("moldName");
            moldDropView.getTvTitle().setText(moldName);
            // 设置模具不可点击
            moldDropView.setClickable(false);
        }

        date = new Date();
        dateDropView.getTvTitle().setText(DateTimeUtils.formatDate(date, "yyyy-MM-dd"));
        // The date picker's range runs from one year before now up to now, with today preselected.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        Calendar endDate = Calendar.getInstance();
        dateDropPop = new DropdownTimePop(context,
               new boolean[]{true, true, true, false, false, false},
                startDate, endDate, date);

        List<SpotCheckTemplateResult> templateDatas = new ArrayList<>();
        String all1 = getString(R.string.all_template_label);
      // Same "all" pattern as the molds: an entry with id "-1" placed first and marked chosen.
      templateDatas.add(new SpotCheckTemplateResult(all1, "-1", true));
        checkTypeDropView.getTvTitle().setText(all1);
        templateDropPop = new DropdownItemPop<>(context, templateDatas);

        // 加载按钮标记
        tabIndex = 0;
        // The first tab is checked to match tabIndex 0, which is also the pager's first page.
        tabGroup.check(R.id.rb_pre);

        // With tabIndex 0 the pre badge is hidden; the in-progress badge shows only once it holds
        // a positive number.
        updateTabMarks(tabIndex);

        // 创建三个状态的页面
        fragments = new ArrayList<>();
        // The pages receive the starting filters. templateId is still null here, and in browse
        // mode so are moldId and moldName.
        String day = DateTimeUtils.formatDay(date);
        fragments.add(GF_SpotCheckWaitFragment.newInstanceByScan(moldId, moldName, day, templateId, scanMode));
        fragments.add(GF_SpotCheckIngFragment.newScanInstance(moldId, moldName, day, templateId, scanMode));
        fragments.add(GF_SpotCheckEndFragment.newScanInstance(moldId, moldName, day, templateId, scanMode));
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, null);

        viewPager.setAdapter(adapter);

        // The mold list is fetched only when the user can choose a mold.
        if (!scanMode) {
            loadMoldOptions();
        }

        // Loads templates for the current moldId: the scanned mold in scan mode, otherwise null
        // for all molds.
        loadTemplates();

        loadTaskQty();
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        preTab.setOnClickListener(this::onPreTabClick);
        ingTab.setOnClickListener(this::onIngTabClick);
        endTab.setOnClickListener(this::onEndTabClick);
        if (!scanMode) {
            moldDropView.setOnDropStatusChangeListener(this::onMoldDropStatusChange);
            moldDropPop.setOnItemSelectedListener(this::onMoldSelected);
            moldDropPop.setOnDismissListener(this::onMoldPopDismiss);
        }
        dateDropView.setOnDropStatusChangeListener(this::onDateDropStatusChange);
        dateDropPop.setOnDateSelectedChangeListener(this::onDateSelected);
        dateDropPop.setOnDismissListener(this::onDatePopDismiss);

        checkTypeDropView.setOnDropStatusChangeListener(this::onTemplateDropStatusChange);
        templateDropPop.setOnItemSelectedListener(this::onTemplateSelected);
        templateDropPop.setOnDismissListener(this::onTemplatePopDismiss);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        moldDropView = findViewById(R.id.div_mold);
        dateDropView = findViewById(R.id.div_time);
        checkTypeDropView = findViewById(R.id.div_check_type);
        tabGroup = findViewById(R.id.rg_tabs);
        preTab = findViewById(R.id.rb_pre);
        ingTab = findViewById(R.id.rb_ing);
        endTab = findViewById(R.id.rb_end);
        preMarkView = findViewById(R.id.mkv_pre);
        ingMarkView = findViewById(R.id.mkv_ing);
        anchorView = findViewById(R.id.anchor);
        maskView = findViewById(R.id.view_mask);
        viewPager = findViewById(R.id.view_pager);
    }


    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Acts only when this tab is checked and differs from the current index, so tapping the active
     * tab again does nothing; badges, index and page are then changed together.
     */
    private void onPreTabClick(View v) {
        if (preTab.isChecked() && tabIndex != 0) {
            tabGroup.check(R.id.rb_pre);
            updateTabMarks(0);
            tabIndex = 0;
            viewPager.setCurrentItem(tabIndex);
        }
    }

    private void onIngTabClick(View v) {
        if (ingTab.isChecked() && 1 != tabIndex) {
            tabGroup.check(R.id.rb_ing);
            updateTabMarks(1);
            tabIndex = 1;
            viewPager.setCurrentItem(tabIndex);
        }
    }

    private void onEndTabClick(View v) {
        if (endTab.isChecked() && 2 != tabIndex) {
            tabGroup.check(R.id.rb_end);
            updateTabMarks(2);
            tabIndex = 2;
            viewPager.setCurrentItem(tabIndex);
        }
    }

    private void onMoldDropStatusChange(DropItemView div, boolean isOpen) {
        // The mask follows the drop view's open state, and the popup is anchored below anchorView
        // only on opening.
        maskView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        if (isOpen) {
            moldDropPop.show(anchorView);
        }
    }

    private void onMoldSelected(DropdownItem mdr) {
        // The "-1" entry means all molds, so both id and name become null and no mold filter is
        // sent.
        moldId = "-1".equals(mdr.getId()) ? null : mdr.getId();
        moldName = "-1".equals(mdr.getId()) ? null : mdr.getName();
        moldDropView.getTvTitle().setText(mdr.getName());
        // Templates belong to a mold, so the template filter goes back to all before the pages
        // reload. The template list is then fetched again for the new mold.
        templateId = null;
        checkTypeDropView.getTvTitle().setText(getString(R.string.all_template_label));
        refreshFragments();

        // 切换模具, 重新加载模具模板数据
        loadTemplates();
    }

    private void onMoldPopDismiss() {
        moldDropView.collapse();
    }

    private void onDateDropStatusChange(DropItemView div, boolean isOpen) {
        maskView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        if (isOpen) {
            dateDropPop.show(anchorView);
        }
    }

    private void onDateSelected(Date date) {
        // Replaces the field; refreshFragments formats it with formatDay for both the pages and
        // the count request.
        this.date = date;
        dateDropView.getTvTitle().setText(DateTimeUtils.formatDate(this.date, "yyyy-MM-dd"));
        refreshFragments();
    }

    private void onDatePopDismiss() {
        dateDropView.collapse();
    }


    private void onTemplateDropStatusChange(DropItemView div, boolean isOpen) {
        maskView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        if (isOpen) {
            templateDropPop.show(anchorView);
        }
    }

    private void onTemplateSelected(SpotCheckTemplateResult mst) {
        // "-1" becomes null, meaning no template filter.
        templateId = "-1".equals(mst.getId()) ? null : mst.getId();
        checkTypeDropView.getTvTitle().setText(mst.getName());
        refreshFragments();
    }

    private void onTemplatePopDismiss() {
        checkTypeDropView.collapse();
    }

    /**
     * Counts reload first. Then each page's arguments are updated in place under "moldId", "date",
     * "tempId", "isScanMold" and "moldName", and the page is told to reload.
     */
    private void refreshFragments() {
        loadTaskQty();
        String day = DateTimeUtils.formatDay(date);
        for (int i = 0; i < fragments.size(); i++) {
            GF_BaseFragment sprce = fragments.get(i);
            Bundle args = sprce.getOrCreateArguments();
            args.putString("moldId", moldId);
            args.putString("date", day);
            args.putString("tempId", templateId);
            args.putBoolean("isScanMold", scanMode);
            args.putString("moldName", moldName);
            sprce.setArguments(args);
            sprce.reloadData();
        }
    }

    /**
     * 查询模板
     */
    private void loadTemplates() {
        Api.getApi1().getMoldListOfCheckTemplates(UserUtils.getKey(), moldId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<SpotCheckTemplateResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<SpotCheckTemplateResult> response) {
                        super.dispose(code,response);
                        if (code < 1) {
                            return;
                        }
                        // Reuses the popup's own list: the first entry is kept and marked chosen,
                        // and everything after it is replaced. Example: [all, A, B] with a
                        // response of [C] becomes [all, C], with "all" selected again.
                        List<SpotCheckTemplateResult> arr = templateDropPop.getData();
                        SpotCheckTemplateResult first = arr.get(0);
                        first.setChosen(true);
                        arr.clear();
                        arr.add(first);
                        if (response != null) {
                            arr.addAll(response);
                        }

                        // 传入新数据
                        templateDropPop.resetPop(arr);
                    }
                });
    }

    /**
     * 获取模具下拉
     */
    private void loadMoldOptions() {
        // Cached under a key built from the method name and "13"; the cached entry expires after 5
        // * 60 * 1000 = 300000 ms, five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "13"))
                .generateCacheKey("getNormalDropdownOption", "13")
                .expires(5 * 60 * 1000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        // Same rebuild as the template list: the "all molds" entry stays first and
                        // chosen, followed by the server's items.
                        List<DropdownItem> arr = moldDropPop.getData();
                        DropdownItem first = arr.get(0);
                        first.setChosen(true);
                        arr.clear();
                        arr.add(first);
                        if (response != null) {
                            arr.addAll(response);
                        }

                        moldDropPop.resetPop(arr);
                    }
                });
    }

    /**
     * A badge shows only with a positive number and when its own tab is not the one shown; the
     * finished tab has no badge.
     */
    private void updateTabMarks(int newTabIndex) {
        preMarkView.setVisibility(preMarkView.getMarkNumber() > 0
                && newTabIndex != 0 ? View.VISIBLE : View.GONE);
        ingMarkView.setVisibility(ingMarkView.getMarkNumber() > 0
                && newTabIndex != 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新点检总数
     */
    void loadTaskQty() {
        // Sends the current day, template and mold, with null meaning all, then passes the
        // pre-check and checking counts to the two badges.
        Api.getApi1().getMoldPointCheckTaskQty(
                UserUtils.getKey(),
                DateTimeUtils.formatDay(date),
                templateId,
                moldId
        ).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<SpotCheckTaskQtyResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable SpotCheckTaskQtyResult data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        setPreMarkCount(data.getPreCheckQty());
                        setIngMarkCount(data.getCheckingQty());
                    }
                });
    }

    /**
     * The count is stored even while hidden, so updateTabMarks can show it once the user leaves
     * tab 1. A badge already visible is refreshed with update() rather than shown again. Example:
     * count 3 on tab 0 shows it, count 3 on tab 1 hides it.
     */
    public void setIngMarkCount(int count) {
        // Does nothing until initView has bound the badge view.
        if (ingMarkView != null) {
            ingMarkView.setMarkNumber(count);
            if (count == 0 || 1 == tabIndex) {
                ingMarkView.setVisibility(View.GONE);
            } else {
                if (ingMarkView.getVisibility() == View.GONE) {
                    ingMarkView.setVisibility(View.VISIBLE);
                } else {
                    ingMarkView.update();
                }
            }
        }
    }

    /**
     * Same rule as setIngMarkCount, applied to the pre tab at index 0.
     */
    public void setPreMarkCount(int count) {
        if (preMarkView != null) {
            preMarkView.setMarkNumber(count);
            if (count == 0 || 0 == tabIndex) {
                preMarkView.setVisibility(View.GONE);
            } else {
                if (preMarkView.getVisibility() == View.GONE) {
                    preMarkView.setVisibility(View.VISIBLE);
                } else {
                    preMarkView.update();
                }
            }
        }
    }

    /**
     * These casts depend on the order the pages were added in initData.
     */
    GF_SpotCheckWaitFragment getWaitFragment() {
        return ((GF_SpotCheckWaitFragment) fragments.get(0));
    }

    GF_SpotCheckIngFragment getIngFragment() {
        return ((GF_SpotCheckIngFragment) fragments.get(1));
    }

    GF_SpotCheckEndFragment getEndFragment() {
        return ((GF_SpotCheckEndFragment) fragments.get(2));
    }
}
