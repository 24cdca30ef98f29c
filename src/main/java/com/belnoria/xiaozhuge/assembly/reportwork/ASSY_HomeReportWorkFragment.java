/*
 * Hosts a report-work screen that lets the user pick among quantity, weight and box entry modes
 * and shows the child fragment for the chosen one. When the fragment becomes visible, or when a
 * RefreshReportModeEvent arrives, loadReportModes asks the server which modes are allowed. It then
 * rebuilds the dropdown popup and, through showModeContent, swaps the matching child into
 * fl_content. The current mode is saved through UserUtils and read back in initData. initEvent
 * needs modePop from initData and modeDropView from initView to already exist.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.reportwork.model.RefreshReportModeEvent;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

public class ASSY_HomeReportWorkFragment extends GF_BaseFragment {

    private DropItemView modeDropView;
    private View anchorView;
    /**
     * Shown while the mode popup is open and hidden again when it is dismissed.
     */
    private View maskView;

    private DropdownItemPop<DropdownItem> modePop; //模式弹窗
    /**
     * Mode id: "0" is quantity, "1" is weight and "2" is box, as mapped in loadReportModes. It
     * holds the last saved mode until the server list arrives.
     */
    private String mode;
    /**
     * Set by showModeContent so that later reloads keep the current child fragment while the mode
     * is still allowed.
     */
    private boolean contentShown;

    /**
     * Only opening shows the popup; closing is handled by onModePopDismissed, which collapses the
     * drop view.
     */
    private void onModeDropStatusChanged(DropItemView view, boolean open) {
        if (open) {
            showModePop();
        }
    }

    /**
     * Reverses showModePop so the drop view's open state matches the popup again.
     */
    private void onModePopDismissed() {
        maskView.setVisibility(View.GONE);
        modeDropView.collapse();
    }

    private void showModePop() {
        maskView.setVisibility(View.VISIBLE);
        modePop.show(anchorView);
    }

    private void onModeSelected(DropdownItem dropdownItem) {
        String newMode = dropdownItem.getId();
        // Compared before assigning, so picking the current mode again only updates the label and
        // does not replace the child fragment.
        boolean modeEquals = newMode.equals(mode);
        mode = newMode;
        modeDropView.setText(dropdownItem.getName());
        if (!modeEquals) {
            showModeContent();
        }
    }

    private void showModeContent() {
        // Saved here so initData can restore this mode the next time the screen is created.
        UserUtils.setLastReportWordMode(mode);
        Bundle arguments = getArguments();
        String mcNumber = arguments != null ? arguments.getString("macId") : null;

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Any mode other than "1" or "2", including "0", gets the list fragment; for example, mode
        // "2" gives the box fragment and mode "0" gives the list fragment.
        ft.replace(R.id.fl_content, "1".equals(mode) ? ASSY_ReportWorkWeightModeFragment.newInstance(mcNumber) :
                "2".equals(mode) ? ASSY_ReportWorkBoxModeFragment.newInstance(mcNumber) : ASSY_ReportWorkListFragment.newInstance(mcNumber));
        // Allows the replace to go ahead even if the server response arrives after the fragment's
        // state has been saved.
        ft.commitAllowingStateLoss();
        contentShown = true;
    }

    public static ASSY_HomeReportWorkFragment newInstance(String macId) {
        ASSY_HomeReportWorkFragment fragment = new ASSY_HomeReportWorkFragment();
        // macId is stored in the arguments, read back in showModeContent and passed to whichever
        // child is shown.
        fragment.getOrCreateArguments().putString("macId", macId);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_work_list;
    }

    @Override
    public void initData() {
        mode = UserUtils.getLastReportWordMode();
        modePop = new DropdownItemPop<>(context, false, null);
    }

    @Override
    public void initEvent() {
        modePop.setOnItemSelectedListener(this::onModeSelected);
        modePop.setOnDismissListener(this::onModePopDismissed);
        modeDropView.setOnDropStatusChangeListener(this::onModeDropStatusChanged);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        TitleBar titleBar = findView(R.id.titleBar);
        titleBar.setVisibility(View.GONE);
        modeDropView = findView(R.id.div_mode);
        anchorView = findView(R.id.line_anchor);
        maskView = findView(R.id.view_mask);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so mode refresh events are
        // received for the fragment's whole life, not only while it is visible.
        EventBusUtils.registerSafely(this);
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregisterSafely(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReportModeEvent(RefreshReportModeEvent event) {
        // Event-driven reloads are silent and show no loading view.
        loadReportModes(true);
    }


    @Override
    protected void loadOnVisible() {
        super.loadOnVisible();
        loadReportModes(false);
    }

    /**
     * 加载报工模式
     */
    private void loadReportModes(boolean isSilence) {
        // The loading text is passed only for non-silent loads, that is, from loadOnVisible.
        Requester.request(Api.getApi1().getProduceReportEntryMode(UserUtils.getKey()))
                .subscribe(new ResponseObserver<List<String>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<String> reportModes) {
                        super.dispose(code, reportModes);
                        List<DropdownItem> dropdownItems = new ArrayList<>();
                        // A null or empty list falls back to quantity mode "0" alone and always
                        // replaces the content, whatever mode was saved.
                        if (CollectionUtils.isEmpty(reportModes)) {
                            mode = "0";
                            dropdownItems.add(new DropdownItem(
                                    getString(R.string.report_word_qty_mode),
                                    "0",
                                    true));

                            modePop.resetPop(dropdownItems);

                            showModeContent();
                        } else {
                            // The selector and its anchor appear only when there is more than one
                            // mode to choose from.
                            modeDropView.setVisibility(reportModes.size() > 1 ? View.VISIBLE : View.GONE);
                            anchorView.setVisibility(reportModes.size() > 1 ? View.VISIBLE : View.GONE);

                            // Unknown ids are skipped, so dropdownItems can end up empty even when
                            // reportModes is not. The chosen flag marks the current mode.
                            for (String reportMode : reportModes) {
                                switch (reportMode) {
                                    case "0":
                                        dropdownItems.add(new DropdownItem(getString(R.string.report_word_qty_mode),
                                                reportMode,
                                                reportMode.equals(mode)));
                                        break;
                                    case "1":
                                        dropdownItems.add(new DropdownItem(getString(R.string.report_word_weight_mode),
                                                reportMode,
                                                reportMode.equals(mode)));
                                        break;
                                    case "2":
                                        dropdownItems.add(new DropdownItem(getString(R.string.report_word_box_mode),
                                                reportMode,
                                                reportMode.equals(mode)));
                                        break;
                                    default:
                                        break;
                                }
                            }

                            modePop.resetPop(dropdownItems);

                            // Checks whether the current mode is still among the modes the server
                            // allows.
                            boolean hasMode = false;
                            String modeName = "";
                            for (DropdownItem dropdownItem : dropdownItems) {
                                if (dropdownItem.getId().equals(mode)) {
                                    modeName = dropdownItem.getName();
                                    hasMode = true;
                                    break;
                                }
                            }

                            // The saved mode is no longer offered, so the user is asked to
                            // confirm. The left button does nothing and leaves the old content in
                            // place.
                            if (!hasMode) {
                                showMsgDialog(getString(R.string.report_work_mode_change_hint), new OnTwoBtnClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }


                                    @Override
                                    public void onRightClick() {
                                        // Covers a server list made up only of unknown ids by
                                        // falling back to quantity mode.
                                        if (dropdownItems.isEmpty()) {
                                            dropdownItems.add(new DropdownItem(getString(R.string.report_word_qty_mode), "0", false));
                                        }
                                        // The first offered item becomes the mode; for example, if
                                        // the server returns ["1","2"] and the saved mode is "0",
                                        // weight mode "1" is chosen.
                                        dropdownItems.get(0).setChosen(true);
                                        modePop.resetPop(dropdownItems);
                                        mode = dropdownItems.get(0).getId();
                                        modeDropView.setText(dropdownItems.get(0).getName());
                                        showModeContent();
                                    }
                                });
                            } else if (!contentShown) {
                                // The mode is still valid but nothing is shown yet, as on the
                                // first load; later refreshes keep the existing child.
                                modeDropView.setText(modeName);
                                showModeContent();
                            }
                        }
                    }
                }.setLoadingView(isSilence ? null : ResourceUtils.getPleaseWaitText()));
    }
}
