/*
 * Runs the assembly report-work screen, which shows one of three list fragments in a content frame
 * according to a mode id: "0" for quantity, "1" for weight and "2" for box. The mode starts from
 * the last saved value and is checked against the list the server returns in loadReportModes. Each
 * path that settles a mode ends in showModeFragment, which saves the mode and swaps the fragment.
 * When the server offers more than one mode, a dropdown over a mask lets the user pick one, and a
 * refresh event reloads the list. An overflow menu, built on first use, opens the history and
 * no-record pages, guarded by permission flags that are filled in asynchronously.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.WindowAlphaUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.reportwork.model.RefreshReportModeEvent;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import screen.ScreenUtils2;

/**
 * 装配端报工列表
 */
public class ASSY_ReportWorkListActivity extends BaseOrientationActivity {
    /**
     * Current mode id, first read from the saved last mode. Values "1" and "2" choose the weight
     * and box screens, and any other value falls to the default list and no-record page.
     */
    private String reportMode;
    /**
     * Both permission flags start false and become true only inside the permission callback in
     * initViews, so menu actions are refused until that callback grants them.
     */
    private boolean hasAddNoRecordPermission = false;
    private boolean hasHistoryPermission = false;
    /**
     * Built on the first showMoreMenu call and reused afterwards, so its enabled rows reflect the
     * permission flags as they stood at that moment.
     */
    private PopupWindow moreMenuPopup;
    /**
     * Created in initData and must exist before initEvent registers its selection and dismiss
     * listeners.
     */
    private DropdownItemPop<DropdownItem> modeDropdownPop;
    private TitleBar titleBar;
    private DropItemView modeDropItem;
    /**
     * The mode dropdown opens under this view, which is visible only when the server returns more
     * than one mode.
     */
    private View anchorView;
    private View maskView;

    /**
     * 显示模式下拉框
     */
    private void showModePop() {
        // The mask is hidden again by onModePopDismissed, so it covers the content only while the
        // dropdown is open.
        maskView.setVisibility(View.VISIBLE);
        modeDropdownPop.show(anchorView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_work_list_cnc;
    }

    @Override
    public void initData() {
        // The saved mode is what loadReportModes tries to keep; passing isAutoSet true means a
        // missing mode is replaced silently at startup.
        reportMode = UserUtils.getLastReportWordMode();
        modeDropdownPop = new DropdownItemPop<>(context, false, null);
        loadReportModes(false, true);
    }

    /**
     * 从后台获取并展示报工模式
     *
     * @param isHideLoading 是否隐藏加载框
     * @param isAutoSet     是否自动设置值
     */
    private void loadReportModes(boolean isHideLoading, boolean isAutoSet) {
        // The request is keyed by the user key, and the please-wait text is shown unless
        // isHideLoading is true.
        Requester.request(Api.getApi1().getProduceReportEntryMode(UserUtils.getKey()))
                .subscribe(new ResponseObserver<List<String>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<String> data) {
                        super.dispose(code, data);
                        List<DropdownItem> list = new ArrayList<>();
                        // A null or empty answer forces mode "0" and shows the quantity list
                        // without changing the dropdown's text or visibility.
                        if (CollectionUtils.isEmpty(data)) {
                            //未获取到报工模式时展示默认的数量模式
                            reportMode = "0";
                            list.add(new DropdownItem(getString(R.string.report_word_qty_mode), "0", true));
                            modeDropdownPop.resetPop(list);
                            showModeFragment();
                            return;
                        }

                        // The count is taken from the raw strings, unknown ids included; for
                        // example ["1"] hides the selector, while ["0","2"] shows it.
                        modeDropItem.setVisibility(data.size() <= 1 ? View.GONE : View.VISIBLE);
                        anchorView.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);

                        // Known ids become items marked chosen when they equal the saved mode, and
                        // unknown ids are skipped, so ["5"] leaves the list empty.
                        for (String rm : data) {
                            switch (rm) {
                                case "0":
                                    //数量
                                    list.add(new DropdownItem(getString(R.string.report_word_qty_mode), rm, rm.equals(reportMode)));
                                    break;
                                case "1":
                                    //重量
                                    list.add(new DropdownItem(getString(R.string.report_word_weight_mode), rm, rm.equals(reportMode)));
                                    break;
                                case "2":
                                    //装箱
                                    list.add(new DropdownItem(getString(R.string.report_word_box_mode), rm, rm.equals(reportMode)));
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Guarantees at least one item, so list.get(0) below cannot fail.
                        if (list.isEmpty()) {
                            list.add(new DropdownItem(getString(R.string.report_word_qty_mode), "0", "0".equals(reportMode)));
                        }
                        modeDropdownPop.resetPop(list);

                        //获取到的报工模式列表中判断是否包含上次的模式
                        boolean isFind = false;
                        String reportModeName = "";
                        for (DropdownItem dropdownItem : list) {
                            if (dropdownItem.getId().equals(reportMode)) {
                                isFind = true;
                                reportModeName = dropdownItem.getName();
                                break;
                            }
                        }

                        // When the saved mode is gone, startup switches to the first item quietly,
                        // while a refresh asks first; choosing the left button keeps the old mode
                        // and fragment even though the server no longer lists it.
                        if (!isFind) {
                            //未找到
                            if (!isAutoSet) {
                                //弹框询问是否切换为第一个模式
                                showMessageDialog(getString(R.string.report_work_mode_change_hint),
                                        new OnTwoBtnClickListener() {
                                            @Override
                                            public void onLeftClick() {
                                            }

                                            @Override
                                            public void onRightClick() {
                                                // No item was marked chosen, because none matched
                                                // reportMode, so this leaves exactly one chosen
                                                // item.
                                                list.get(0).setChosen(true);
                                                modeDropdownPop.resetPop(list);
                                                reportMode = list.get(0).getId();
                                                modeDropItem.setText(list.get(0).getName());
                                                showModeFragment();
                                            }
                                        });
                            } else {
                                //自动设置为第一个模式
                                list.get(0).setChosen(true);
                                modeDropdownPop.resetPop(list);
                                reportMode = list.get(0).getId();
                                modeDropItem.setText(list.get(0).getName());
                                showModeFragment();
                            }
                        } else {
                            // When the mode still exists, a refresh keeps the current fragment
                            // untouched, and only startup sets the label and creates the fragment.
                            if (isAutoSet) {
                                modeDropItem.setText(reportModeName);
                                showModeFragment();
                            }
                        }
                    }
                }.setLoadingView(isHideLoading ? null : ResourceUtils.getPleaseWaitText()));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        modeDropItem = (DropItemView) findViewById(R.id.div_mode);
        titleBar = findViewById(R.id.titleBar);
        anchorView = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);
    }

    @Override
    public void initEvent() {
        // Both title-bar sides are wired here; the right side opens the overflow menu.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);

        modeDropdownPop.setOnItemSelectedListener(this::onModeSelected);
        modeDropdownPop.setOnDismissListener(this::onModePopDismissed);
        modeDropItem.setOnDropStatusChangeListener(this::onDropStatusChanged);
    }

    /**
     * 返回按钮点击事件
     */
    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 更多按钮点击事件
     */
    private void onMoreClick(View view) {
        showMoreMenu();
    }

    /**
     * 模式下拉框item选择事件
     *
     * @param item 当前选中的item
     */
    private void onModeSelected(DropdownItem item) {
        String newReportMode = item.getId();
        // Selecting the mode that is already active only refreshes the label, so the current
        // fragment and its state are kept.
        boolean modeChanged = !newReportMode.equals(reportMode);
        reportMode = newReportMode;
        modeDropItem.setText(item.getName());

        if (modeChanged) {
            showModeFragment();
        }
    }

    /**
     * 模式pop窗口消失监听
     */
    private void onModePopDismissed() {
        maskView.setVisibility(View.GONE);
        // Resets the drop item's open state, so the next tap reports isDropped true and opens the
        // dropdown again.
        modeDropItem.closeDrop();
    }

    /**
     * 模式状态改变监听
     *
     * @param dropItemView 下拉条控件
     * @param isDropped    是否下拉
     */
    private void onDropStatusChanged(DropItemView dropItemView, boolean isDropped) {
        // Only opening is handled here; closing goes through the popup's dismiss listener.
        if (isDropped) {
            showModePop();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // With no function data the query is skipped, and both flags stay false.
        if (functions == null) {
            return;
        }
        String noRecordPermission = functions.getReportWork().getAddNoRecord();
        String historyPermission = functions.getReportWork().getHistory();

        // Both permission codes are checked in one call, and each flag is only ever raised, never
        // cleared.
        ButtonPermissionUtils.hasPermission(this, permissionList -> {
            if (ButtonPermissionUtils.hasPermissionInResult(noRecordPermission, permissionList)) {
                hasAddNoRecordPermission = true;
            }

            if (ButtonPermissionUtils.hasPermissionInResult(historyPermission, permissionList)) {
                hasHistoryPermission = true;
            }
        }, noRecordPermission, historyPermission);
    }

    /**
     * 工资计算点击事件
     *
     * @param view 当前View
     */
    private void onCalSalaryClick(View view) {
        // The menu is dismissed before the dialog opens, so the dimmed window is restored first.
        moreMenuPopup.dismiss();
        NotOpenDialogs.showFlutterNotOpenDialog(this);
    }

    /**
     * 历史记录点击事件
     *
     * @param view 当前view
     */
    private void onHistoryClick(View view) {
        moreMenuPopup.dismiss();
        // The current flag is passed to the helper, and a true result ends the click without
        // opening the history page.
        if (ButtonPermissionUtils.showNoPermissionHint(hasHistoryPermission)) {
            return;
        }
        startActWithIntent(new Intent(context, ASSY_ReportWorkHistoryActivity.class));
    }

    /**
     * 无生产记录扫码点击事件
     *
     * @param view 当前view
     */
    private void onNoRecordClick(View view) {
        moreMenuPopup.dismiss();

        if (ButtonPermissionUtils.showNoPermissionHint(hasAddNoRecordPermission)) {
            return;
        }

        Intent intent;
        // Uses the same id-to-screen mapping as showModeFragment, so the no-record page matches
        // the list being shown.
        if ("1".equals(reportMode)) {
            //重量模式下
            intent = new Intent(context, ASSY_NoRecordReportWorkForWeightActivity.class);
        } else if ("2".equals(reportMode)) {
            //装箱模式下
            intent = new Intent(context, ASSY_NoRecordReportWorkForBoxActivity.class);
        } else {
            //其他模式下
            intent = new Intent(context, ASSY_NoRecordReportWorkActivity.class);
        }
        startActWithIntent(intent);
    }

    /**
     * 展示按钮更多按钮点击弹框
     */
    private void showMoreMenu() {
        // Enabled states are applied only here, so a permission callback that arrives after the
        // first opening does not update the rows, although clicks still read the current flags.
        if (moreMenuPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_report_work, null);
            ScreenUtils2.adaptView(contentView);
            LinearLayout noRecordBtn = (LinearLayout) contentView
                    .findViewById(R.id.ll_no_record_report);
            LinearLayout historyBtn = (LinearLayout) contentView
                    .findViewById(R.id.ll_history_report);
            LinearLayout calSalaryBtn = (LinearLayout) contentView
                    .findViewById(R.id.ll_cal_salary);
            calSalaryBtn.setVisibility(View.VISIBLE);

            ButtonPermissionUtils.setViewGroupChildEnable(noRecordBtn, hasAddNoRecordPermission);
            ButtonPermissionUtils.setViewGroupChildEnable(historyBtn, hasHistoryPermission);

            moreMenuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenuPopup.setContentView(contentView);
            moreMenuPopup.setFocusable(true);
            moreMenuPopup.setBackgroundDrawable(new ColorDrawable());

            calSalaryBtn.setOnClickListener(this::onCalSalaryClick);
            historyBtn.setOnClickListener(this::onHistoryClick);
            noRecordBtn.setOnClickListener(this::onNoRecordClick);
            // Dismissing by any route undoes the dimming applied just before showAsDropDown.
            moreMenuPopup.setOnDismissListener(this::restoreWindowState);
        }

        // 设置背景颜色变暗
        WindowAlphaUtils.dimWindow(this);
        // Anchored to the title bar's right icon, so the menu drops below the more button.
        moreMenuPopup.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * 恢复窗口透明度
     */
    private void restoreWindowState() {
        WindowAlphaUtils.resetWindowAlpha(this);
    }

    /**
     * 展示不同模式的列表
     */
    private void showModeFragment() {
        // The mode is saved before the transaction, so the next launch starts from it.
        UserUtils.setLastReportWordMode(reportMode);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment fragment;
        if ("1".equals(reportMode)) {
            // A new fragment is created on each call, and replace discards the previous one along
            // with its state.
            fragment = ASSY_ReportWorkWeightModeFragment.newInstance(null);
        } else if ("2".equals(reportMode)) {
            fragment = ASSY_ReportWorkBoxModeFragment.newInstance(null);
        } else {
            fragment = ASSY_ReportWorkListFragment.newInstance(null);
        }

        transaction.replace(R.id.fl_content, fragment);
        // Allows the swap to run from the network callback or a dialog click even after the
        // activity has saved its state, accepting that the change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 刷新报工模式事件
     *
     * @param event 刷新报工模式事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReportModeEvent(RefreshReportModeEvent event) {
        // Reloads quietly, without auto-setting, so a mode the server dropped leads to the switch
        // prompt instead of a silent change.
        loadReportModes(true, false);
    }
}
