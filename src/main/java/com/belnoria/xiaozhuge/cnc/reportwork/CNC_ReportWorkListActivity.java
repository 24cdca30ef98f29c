/*
 * Hosts the report-work screen in one of two entry modes, quantity ("0") or box ("2"), by swapping
 * a list fragment or a box fragment into the content area. On start the last saved mode is read,
 * the server's allowed modes are fetched, and the saved mode is checked against that list before a
 * fragment is shown. Each time a fragment is shown its mode is saved again. A dropdown under an
 * anchor line switches modes when more than one is offered, and a mask view stays visible while it
 * is open. The title bar's right button opens a menu whose history and no-plan entries follow
 * button permissions that are checked asynchronously in initViews.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.WindowAlphaUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import screen.ScreenUtils2;

public class CNC_ReportWorkListActivity extends BaseOrientationActivity {

    private DropItemView modeDropItem;
    private TitleBar titleBar;
    /** 选择模式的弹出 */
    private DropdownItemPop<DropdownItem> dropdownPop;
    /** dropdownPop的 anchor */
    private View lineAnchor;
    /** 背景色 */
    private View maskView;
    /** 当前选择的模式 (0:数量模式 2:装箱模式) */
    private String mode;
    /**
     * Built on the first menu click and reused afterwards, so the enabled state of its rows
     * reflects the permission flags as they were at that moment; the click handlers re-check the
     * flags on every click.
     */
    private PopupWindow popupWindow;
    /** 是否有新增免计划报工的权限 */
    private boolean noRecordPermitted = false;
    /** 是否有查看报工记录的权限 */
    private boolean historyPermitted = false;

    /**
     * 查询按钮权限
     */
    @Override
    protected void initViews() {
        super.initViews();
        // Without a function configuration no check is made, so both permission flags keep their
        // false defaults.
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }

        String btnCode1 = functionBean.getReportWork().getAddNoRecord();
        String btnCode2 = functionBean.getReportWork().getHistory();

        // Both codes are checked in one request, and the result list is handed to
        // updatePermissions through the callback.
        ButtonPermissionUtils.hasPermission(this, listResult ->
                updatePermissions(btnCode1, btnCode2, listResult), btnCode1, btnCode2);
    }

    /**
     * 展示模式选择
     */
    private void showDropdown() {
        maskView.setVisibility(View.VISIBLE);
        dropdownPop.show(lineAnchor);
    }

    /**
     * 加载选择模式列表
     */
    private void loadModes(boolean undisplayLoadingText, boolean init) {
        // undisplayLoadingText passes a null loading view instead of the please-wait text; init
        // separates the first load from a later reload, which changes how an unavailable saved
        // mode is handled.
        Requester.request(Api.getApi1().getProduceReportEntryMode(UserUtils.getKey()))

                .subscribe(new ResponseObserver<List<String>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<String> list) {
                        super.dispose(code, list);
                        // 下拉选项
                        List<DropdownItem> finalItems = new ArrayList<>();

                        // A null or empty answer forces quantity mode over any saved mode and
                        // shows its fragment at once, without touching the drop item's text or
                        // visibility.
                        if (CollectionUtils.isEmpty(list)) {
                            mode = "0";
                            finalItems.add(new DropdownItem(getString(R.string.report_word_qty_mode), "0",
                                    true));
                            dropdownPop.resetPop(finalItems);
                            showModeFragment();
                            return;
                        }

                        // The mode picker and its anchor appear only when several codes come back:
                        // ["0"] hides them, ["0","2"] shows them.
                        modeDropItem.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
                        lineAnchor.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);

                        // Unknown codes are skipped, and an item is marked chosen when its code
                        // equals the current mode; a repeated code yields a repeated item.
                        for (String s : list) {
                            switch (s) {
                                case "0":
                                    finalItems.add(new DropdownItem(getString(R.string.report_word_qty_mode), s,
                                            s.equals(mode)));
                                    break;
                                case "2":
                                    finalItems.add(new DropdownItem(getString(R.string.report_word_box_mode), s,
                                            s.equals(mode)));
                                    break;
                            }
                        }

                        // If every code was unknown, for example ["5"], the quantity item becomes
                        // the only option, so the list is never empty past this point.
                        if (finalItems.isEmpty()) {
                            finalItems.add(new DropdownItem(getString(R.string.report_word_qty_mode), "0",
                                    "0".equals(mode)));
                        }

                        dropdownPop.resetPop(finalItems);

                        // 判断mode 是否存在于list里面，不存在时，非初始化则弹窗提示
                        boolean contains = false;
                        String name = "";
                        // The first item matching the current mode supplies the name for the drop
                        // item's text.
                        for (DropdownItem item : finalItems) {
                            if (item.getId().equals(mode)) {
                                contains = true;
                                name = item.getName();
                                break;
                            }
                        }

                        // Example: saved mode "2" with server list ["0"]. On init the screen
                        // switches silently to "0"; on a reload the user is asked first, and the
                        // left button leaves both the mode and the fragment as they were.
                        if (!contains) {
                            if (!init) {
                                showMessageDialog(getString(R.string.report_work_mode_change_hint),
                                        new OnTwoBtnClickListener() {
                                            @Override
                                            public void onLeftClick() {

                                            }

                                            @Override
                                            public void onRightClick() {
                                                // No item matched the mode, so marking the first
                                                // item makes it the only chosen one.
                                                finalItems.get(0).setChosen(true);
                                                dropdownPop.resetPop(finalItems);

                                                mode = finalItems.get(0).getId();
                                                modeDropItem.setSelectedText(finalItems.get(0).getName());

                                                showModeFragment();
                                            }
                                        });
                            } else {
                                finalItems.get(0).setChosen(true);
                                dropdownPop.resetPop(finalItems);

                                mode = finalItems.get(0).getId();
                                modeDropItem.setSelectedText(finalItems.get(0).getName());

                                showModeFragment();
                            }
                        } else {
                            // When the mode is still offered on a reload, nothing changes because
                            // its fragment is already showing.
                            if (init) {
                                modeDropItem.setSelectedText(name);
                                showModeFragment();
                            }
                        }
                    }
                }.setLoadingView(undisplayLoadingText ? null : ResourceUtils.getPleaseWaitText()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_work_list_cnc;
    }

    @Override
    public void initData() {
        // Must be read before loadModes, because the server list is checked against this value.
        mode = UserUtils.getLastReportWordMode();
        // initEvent registers listeners on this popup, so it relies on initData having run first.
        dropdownPop = new DropdownItemPop<>(context, false, null);
        loadModes(false, true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMenuClick);
        dropdownPop.setOnItemSelectedListener(this::onModeItemSelected);
        dropdownPop.setOnDismissListener(this::onDropdownDismiss);
        // Only expanding is handled here; collapsing happens in onDropdownDismiss when the popup
        // closes.
        modeDropItem.setOnDropStatusChangeListener((view, isSpread) -> {
            if (isSpread) {
                showDropdown();
            }
        });
    }

    /**
     * 点击返回
     */
    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 点击菜单
     */
    private void onMenuClick(View view) {
        showMenuPopup();
    }

    /**
     * 模式被选中后
     */
    private void onModeItemSelected(DropdownItem item) {
        // The fragment is replaced, and the mode saved, only when the selection differs from the
        // current mode; choosing the current mode again just refreshes the text.
        String oldMode = mode;
        mode = item.getId();
        modeDropItem.setSelectedText(item.getName());
        if (!mode.equals(oldMode)) {
            showModeFragment();
        }
    }

    /**
     * 下拉关闭后
     */
    private void onDropdownDismiss() {
        // Hiding the mask and collapsing the drop item keeps both in step with the popup however
        // it was closed.
        maskView.setVisibility(View.GONE);
        modeDropItem.collapse();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // These views are used by the loadModes callback, so they must be bound before initData
        // starts the request.
        modeDropItem = findViewById(R.id.div_mode);
        titleBar = findViewById(R.id.titleBar);
        lineAnchor = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);
    }

    /**
     * 执行判断返回的权限集合，设置对应权限的控件
     *
     * @param noRecordCode 免计划报工功能点编码
     * @param historyCode  报工记录功能点编码
     * @param listResult   返回的code集合
     */
    private void updatePermissions(String noRecordCode, String historyCode,
                                   List<HasInterfacePermissionEntity> listResult) {
        // The flags are only ever set to true here and never reset, so a later result cannot
        // revoke an earlier grant.
        boolean btn1Has = ButtonPermissionUtils.hasPermissionInResult(noRecordCode, listResult);
        if (btn1Has) {
            noRecordPermitted = true;
        }
        boolean btn2Has = ButtonPermissionUtils.hasPermissionInResult(historyCode, listResult);
        if (btn2Has) {
            historyPermitted = true;
        }
    }

    /**
     * 报工记录界面
     */
    private void onHistoryClick(View view) {

        // The menu closes first, so it is dismissed even when the permission hint stops
        // navigation.
        popupWindow.dismiss();

        // A true result means navigation stops here and no activity is started.
        if (ButtonPermissionUtils.showNoPermissionHint(historyPermitted)) {
            return;
        }

        startActWithIntent(new Intent(context, CNC_ReportWorkHistoryActivity.class));
    }

    /**
     * 免计划报工界面
     */
    private void onNoRecordClick(View view) {
        popupWindow.dismiss();

        // The same permission gate as the history entry, applied to the no-plan flag.
        if (ButtonPermissionUtils.showNoPermissionHint(noRecordPermitted)) {
            return;
        }

        // 当模式为 2 时，进装箱模式的免计划报工页面
        startActWithIntent("2".equals(mode) ? new Intent(context,
                CNC_NoRecordReportWorkForBoxActivity.class) : new Intent(context,
                CNC_NoRecordReportWorkActivity.class));
    }

    /**
     * 恢复屏幕透明度
     */
    private void restoreWindowAlpha() {
        WindowAlphaUtils.resetWindowAlpha(this);
    }

    /**
     * 展示模式的Fragment
     */
    private void showModeFragment() {
        // Saving here means every path that shows a fragment also persists the mode that initData
        // restores next time.
        UserUtils.setLastReportWordMode(mode);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whichever mode fragment is currently in the container, so only one mode
        // fragment is shown at a time.
        transaction.replace(R.id.fl_content,
                "2".equals(mode) ?
                        CNC_ReportWorkBoxModeFragment.newInstance(null)
                        : CNC_ReportWorkListFragment.newInstance(null));
        // This can run from a network callback after the activity state is saved; allowing state
        // loss avoids an exception there, but the change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 展示菜单
     */
    private void showMenuPopup() {
        // The popup and its permission-based enabling are built only once; later calls just show
        // it again.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_report_work, null);

            ScreenUtils2.scaleView(view);

            LinearLayout llHistoryReport = view.findViewById(R.id.ll_history_report);
            LinearLayout llNoRecordReport = view.findViewById(R.id.ll_no_record_report);

            ButtonPermissionUtils.setViewGroupChildEnable(llNoRecordReport, noRecordPermitted);
            ButtonPermissionUtils.setViewGroupChildEnable(llHistoryReport, historyPermitted);

            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            // A non-null background together with focusable lets the popup close on outside
            // touches and the back key, which then triggers the dismiss listener.
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            llHistoryReport.setOnClickListener(this::onHistoryClick);
            llNoRecordReport.setOnClickListener(this::onNoRecordClick);

            // Undoes the dimming applied before each show, whether the popup closed from a row
            // click or an outside touch.
            popupWindow.setOnDismissListener(this::restoreWindowAlpha);
        }

        // The window is dimmed on every show, not just the first, because each dismissal restores
        // it.
        WindowAlphaUtils.dimWindow(this);
        popupWindow.showAsDropDown(titleBar.getIvRight());
    }
}
