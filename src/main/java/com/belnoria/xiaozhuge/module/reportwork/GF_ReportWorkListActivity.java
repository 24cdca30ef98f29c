/*
 * Hosts the work-reporting screen and shows one of three list fragments, for quantity ("0"),
 * weight ("1") or box ("2") mode, in the fl_content container. The available modes come from the
 * server, are matched against the last saved mode, and feed a drop-down selector. Changing the
 * mode persists it and replaces the fragment. A title-bar menu opens report history, no-record
 * reporting (a mode-specific activity) or the salary placeholder, gated by button permissions
 * fetched when the views are set up. A RefreshReportModeEvent re-queries the modes silently and
 * asks the user before switching if the current mode has disappeared.
 */
package com.belnoria.xiaozhuge.module.reportwork;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.WindowAlphaUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;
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

public class GF_ReportWorkListActivity extends BaseOrientationActivity {

    /**
     * 任务扫描：是否是任务扫描
     */
    private boolean taskScan;
    /**
     * 任务扫描：任务号
     */
    private String taskNo;
    /**
     * 任务扫描：选择【报工】时的一个任务报产记录（只取第一个）
     */
    private ReportTaskRecord firstTaskRecord;
    /**
     * 无记录报工：产品名称
     */
    private String productName;
    /**
     * 无记录报工：班次
     */
    private String tour;
    /**
     * Title Bar
     */
    private TitleBar titleBar;
    /**
     * 锚点View（用于popMode定位）
     */
    private View anchorLine;
    /**
     * 半透明遮罩View
     */
    private View maskView;
    /**
     * 数量/重量/箱数 flag:"0"代表显示数量模式；"1"代表显示支持重量模式；"2"代表显示箱数模式
     */
    private String mode;
    /**
     * 数量/重量/箱数下拉框
     */
    private DropItemView modeView;
    /**
     * 下拉菜单
     */
    private DropdownItemPop<DropdownItem> modePop;
    /**
     * 右上角弹出选项
     */
    private PopupWindow menuPopup;
    /**
     * 是否有新增无记录报工的权限
     */
    private boolean hasAddNoRecordPermission = false;
    /**
     * 是否有报工记录权限
     */
    private boolean hasHistoryPermission = false;

    /**
     * 切换数量/重量/箱数模式
     */
    private void showModePop() {
        // The mask is shown together with the pop and hidden again only by onModePopDismissed, so
        // both must stay paired.
        maskView.setVisibility(View.VISIBLE);
        modePop.show(anchorLine);
    }

    /**
     * 加载可用的报工模式
     *
     * @param isSilent    是否不显示加载框
     * @param refreshList 是否直接刷新列表（否则模式失效时先提示）
     */
    private void loadReportModes(boolean isSilent, boolean refreshList) {
        // The server answers with a list of mode ids, and each id that is recognised becomes one
        // DropdownItem for modePop.
        Requester.request(Api.getApi1().getProduceReportEntryMode(UserUtils.getKey()))
                .subscribe(new ResponseObserver<List<String>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<String> list) {
                        // The base observer's dispose runs first, before any of the mode handling
                        // below.
                        super.dispose(code, list);
                        List<DropdownItem> modes = new ArrayList<>();

                        // A null or empty answer forces quantity mode and rebuilds the fragment
                        // whatever refreshList is. The selector's visibility and text are left as
                        // they were.
                        if (CollectionUtils.isEmpty(list)) {
                            GF_ReportWorkListActivity.this.mode = "0";
                            modes.add(new DropdownItem(getString(R.string.report_word_qty_mode),
                                    "0", true));
                            modePop.resetPop(modes);

                            showModeFragment();
                            return;
                        }

                        // The selector and its anchor appear only when there is a real choice. For
                        // example, ["0","2"] shows them and ["1"] hides them.
                        modeView.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
                        anchorLine.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);

                        // Ids other than "0", "1" and "2" are skipped. An item is marked chosen
                        // only if its id equals the current mode.
                        for (String mode : list) {
                            switch (mode) {
                                case "0":
                                    modes.add(new DropdownItem(getString(R.string.report_word_qty_mode),
                                            mode, mode.equals(GF_ReportWorkListActivity.this.mode)));
                                    break;
                                case "1":
                                    modes.add(new DropdownItem(getString(R.string.report_word_weight_mode),
                                            mode, mode.equals(GF_ReportWorkListActivity.this.mode)));
                                    break;
                                case "2":
                                    modes.add(new DropdownItem(getString(R.string.report_word_box_mode),
                                            mode, mode.equals(GF_ReportWorkListActivity.this.mode)));
                                    break;
                                default:
                            }
                        }
                        // If every id was unknown, for example ["5"], a single quantity item is
                        // added so that modes is never empty when modes.get(0) is used below.
                        if (modes.isEmpty()) {
                            modes.add(new DropdownItem(getString(R.string.report_word_qty_mode),
                                    "0", "0".equals(GF_ReportWorkListActivity.this.mode)));
                        }

                        modePop.resetPop(modes);

                        // Looks up the current mode among the offered items to learn whether it is
                        // still allowed and to get its display name.
                        String modeDesc = "";
                        boolean contained = false;
                        for (DropdownItem item : modes) {
                            if (item.getId().equals(GF_ReportWorkListActivity.this.mode)) {
                                contained = true;
                                modeDesc = item.getName();
                                break;
                            }
                        }

                        // The current mode is no longer offered. For example, the saved mode is
                        // "1" but the server now returns ["0","2"], so the first offered mode has
                        // to replace it.
                        if (!contained) {
                            // This is the event-driven path. The user is asked first, and the left
                            // button does nothing, so mode, selector text and fragment keep the
                            // old value.
                            if (!refreshList) {
                                showMessageDialog(getString(R.string.report_work_mode_change_hint), new OnTwoBtnClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        // 默认选中第一个模式
                                        modes.get(0).setChosen(true);
                                        // The list is pushed again so the pop shows the first item
                                        // as chosen.
                                        modePop.resetPop(modes);


                                        // 显示信息
                                        GF_ReportWorkListActivity.this.mode = modes.get(0).getId();
                                        modeView.setText(modes.get(0).getName());
                                        showModeFragment();
                                    }
                                });
                            } else {
                                // On first load the first listed mode (or the quantity fallback)
                                // is chosen without asking.
                                modes.get(0).setChosen(true);
                                modePop.resetPop(modes);

                                GF_ReportWorkListActivity.this.mode = modes.get(0).getId();
                                modeView.setText(modes.get(0).getName());
                                showModeFragment();
                            }
                        } else {
                            // The mode is still valid. The initial load sets the label and builds
                            // the fragment. The event path changes nothing beyond the rebuilt pop.
                            if (refreshList) {
                                modeView.setText(modeDesc);
                                showModeFragment();
                            }
                        }
                    }
                }.setLoadingView(isSilent ? null : ResourceUtils.getPleaseWaitText()));
    }

    /**
     * modePop条目点击
     *
     * @param item 点击条目
     */
    private void onModeSelected(DropdownItem item) {
        // The fragment is replaced only when the id actually differs. Picking "0" while already in
        // "0" just updates the label.
        String newMode = item.getId();
        boolean modeChange = !newMode.equals(GF_ReportWorkListActivity.this.mode);
        GF_ReportWorkListActivity.this.mode = newMode;
        modeView.setText(item.getName());

        if (modeChange) {
            showModeFragment();
        }
    }

    /**
     * modePop dismiss时候恢复默认显示
     */
    private void onModePopDismissed() {
        // Undoes showModePop: it hides the mask and returns the drop-down view to its collapsed
        // state.
        maskView.setVisibility(View.GONE);
        modeView.collapse();
    }

    /**
     * 数量模式下拉框点击
     *
     * @param dropItemView 点击下拉框View
     * @param isDrop       是下拉还是收回
     */
    private void onDropStatusChanged(DropItemView dropItemView, boolean isDrop) {
        // Only expansion is handled here. Closing goes through the pop's dismiss listener, which
        // collapses the view.
        if (isDrop) {
            showModePop();
        }
    }

    /**
     * 更新权限
     */
    private void updatePermissions(String addNoRecordPermission, String historyPermission,
                                   List result) {
        // Both flags can only be switched on, never back off. This runs from the asynchronous
        // callback started in initViews.
        if (ButtonPermissionUtils.hasPermissionInResult(addNoRecordPermission, result)) {
            hasAddNoRecordPermission = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(historyPermission, result)) {
            hasHistoryPermission = true;
        }
    }

    /**
     * 点击计算工资
     */
    private void onCalSalaryClick(View view) {
        // The menu is dismissed first in every menu handler, which also restores the window alpha
        // through onMenuDismissed.
        menuPopup.dismiss();
        NotOpenDialogs.showFlutterNotOpenDialog(this);
    }


    /**
     * 点击报产历史
     */
    private void onHistoryClick(View view) {
        menuPopup.dismiss();
        // The flag is checked at click time, so it reflects permissions that arrived after the
        // menu was built. The navigation stops when the hint helper returns true.
        if (ButtonPermissionUtils.showNoPermissionHint(hasHistoryPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_ReportWorkHistoryActivity.class);
        // The task number is passed on only for a task scan, so the history screen opens
        // unfiltered otherwise.
        if (taskScan) {
            intent.putExtra("taskNo", taskNo);
        }
        startActWithIntent(intent);
    }

    /**
     * 点击无记录报工
     */
    private void onNoRecordClick(View view) {
        menuPopup.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddNoRecordPermission)) {
            return;
        }
        Intent intent;
        // The target activity depends on mode: "1" opens weight, "2" opens box, and anything else,
        // including "0" or null, opens quantity. Each branch adds the same task-scan extras.
        if ("1".equals(mode)) {
            intent = new Intent(context, GF_NoRecordReportWorkForWeightActivity.class);
            if (taskScan) {
                intent.putExtra("taskScan", true);
                intent.putExtra("taskNo", taskNo);
                intent.putExtra("tour", tour);
                intent.putExtra("productName", productName);
            }

        } else if ("2".equals(mode)) {
            intent = new Intent(context, GF_NoRecordReportWorkForBoxActivity.class);
            if (taskScan) {
                intent.putExtra("taskScan", true);
                intent.putExtra("taskNo", taskNo);
                intent.putExtra("tour", tour);
                intent.putExtra("productName", productName);
            }
        } else {
            intent = new Intent(context, GF_NoRecordReportWorkActivity.class);
            if (taskScan) {
                intent.putExtra("taskScan", true);
                intent.putExtra("taskNo", taskNo);
                intent.putExtra("tour", tour);
                intent.putExtra("productName", productName);
            }
        }
        startActWithIntent(intent);
    }

    /**
     * 菜单关闭
     */
    private void onMenuDismissed() {
        // Reverses the dimWindow call made in showMenu.
        WindowAlphaUtils.resetWindowAlpha(this);
    }

    /**
     * 切换数量/重量/箱数模式
     */
    private void showModeFragment() {
        // Saves the mode so that the next start picks it up again through getLastReportWordMode in
        // initData.
        UserUtils.setLastReportWordMode(mode);
        // Each call builds a new fragment instance and replaces whatever occupies fl_content. The
        // first argument is always null, and taskNo and firstTaskRecord come from the launching
        // intent.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content,
                "1".equals(mode) ? GF_ReportWorkWeightModeFragment.newInstanceWithRecord(null, taskNo, firstTaskRecord) :
                        "2".equals(mode) ? GF_ReportWorkBoxModeFragment.newInstanceWithRecord(null, taskNo, firstTaskRecord) : GF_ReportWorkListFragment.newInstance(null, taskNo, firstTaskRecord));
        transaction.commit();
    }

    /**
     * TitleBar来点击报产历史、无记录报工options
     */
    private void showMenu() {
        // The popup is built once and reused. Item enabled states are fixed at that moment, so
        // permissions that resolve later do not restyle it, although the click handlers still
        // check them.
        if (menuPopup == null) {
            View popContent = LayoutInflater.from(this).inflate(com.belnoria.xiaozhuge.R.layout.pop_menu_report_work, null);
            ScreenUtils2.scaleView(popContent);
            LinearLayout llHistoryReport = (LinearLayout) popContent.findViewById(R.id.ll_history_report);
            LinearLayout llNoRecordReport = (LinearLayout) popContent.findViewById(R.id.ll_no_record_report);
            LinearLayout llCalSalary = (LinearLayout) popContent.findViewById(R.id.ll_cal_salary);

            llCalSalary.setVisibility(View.VISIBLE);
            // Only enable state is set here; disabled items can still be tapped, and then their
            // handlers show the no-permission hint.
            ButtonPermissionUtils.setViewGroupChildEnable(llNoRecordReport,
                    hasAddNoRecordPermission);
            ButtonPermissionUtils.setViewGroupChildEnable(llHistoryReport,
                    hasHistoryPermission);
            menuPopup = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            menuPopup.setContentView(popContent);
            // The popup is focusable, and a background drawable is set as PopupWindow needs for
            // outside-touch dismissal.
            menuPopup.setFocusable(true);
            menuPopup.setBackgroundDrawable(new ColorDrawable());

            llCalSalary.setOnClickListener(v -> onCalSalaryClick(v));
            llHistoryReport.setOnClickListener(v -> onHistoryClick(v));
            llNoRecordReport.setOnClickListener(v -> onNoRecordClick(v));
            menuPopup.setOnDismissListener(() -> onMenuDismissed());
        }

        // The window is dimmed before the popup appears. onMenuDismissed clears the dimming
        // however the popup is closed.
        WindowAlphaUtils.dimWindow(this);
        menuPopup.showAsDropDown(titleBar.getIvRight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_work_list;
    }

    @Override
    public void initData() {
        // The task-scan extras may all be absent. taskNo and firstTaskRecord are then null and are
        // passed on as such to the fragments.
        taskScan = getIntent().getBooleanExtra("taskScan", false);
        taskNo = getIntent().getStringExtra("taskNo");
        firstTaskRecord = getIntent().getParcelableExtra("firstTaskRecord");
        productName = getIntent().getStringExtra("productName");
        tour = getIntent().getStringExtra("tour");
        // Starts from the last saved mode. loadReportModes then checks it against the server list.
        mode = UserUtils.getLastReportWordMode();
        // modePop must exist before loadReportModes and initEvent use it.
        modePop = new DropdownItemPop<>(context, false, null);

        // The first load shows the loading text, and refreshList=true lets it pick a replacement
        // mode without asking.
        loadReportModes(false, true);
    }

    @Override
    public void initEvent() {
        // The left title action closes the screen, and the right one opens the options menu.
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        titleBar.getLlRight().setOnClickListener(v -> onMoreClick(v));
        modePop.setOnItemSelectedListener(item -> onModeSelected(item));
        modePop.setOnDismissListener(() -> onModePopDismissed());
        // Expanding the drop-down opens modePop; a selection or a dismissal comes back through the
        // two listeners above.
        modeView.setOnDropStatusChangeListener((dropItemView, isDrop) -> onDropStatusChanged(dropItemView, isDrop));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // These views are used by the mode and menu code, so lookups must succeed for the layout
        // given by getLayoutId.
        modeView = (DropItemView) findViewById(R.id.div_mode);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        anchorLine = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onMoreClick(View view) {
        showMenu();
    }


    /**
     * The event is delivered on the main thread because the handler touches views. It reloads
     * without a loading view and with refreshList=false, so the user confirms any forced mode
     * change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReportModeEvent(RefreshReportModeEvent event) {
        loadReportModes(true, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without function definitions no permission query is made, and both flags stay false, so
        // history and no-record reporting show the no-permission hint.
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }

        String addNoRecordPermission = functionBean.getReportWork().getAddNoRecord();
        String historyPermission = functionBean.getReportWork().getHistory();
        // The permission codes of both menu actions are checked in one request. The result list
        // arrives later in updatePermissions.
        ButtonPermissionUtils.hasPermission(
                this,
                (list) -> updatePermissions(addNoRecordPermission, historyPermission, list),
                addNoRecordPermission,
                historyPermission);
    }

}
