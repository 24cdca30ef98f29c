/*
 * Fetches the report entry modes allowed for the current user, fills a mode dropdown with them and
 * places the matching child fragment (quantity, weight or box) into the content container. Data
 * flows from loadData or a RefreshReportModeEvent into loadReportModes, whose response handler
 * builds the dropdown list, matches it against the saved modeId and calls showModeFragment, which
 * saves the mode and replaces the child. Picking an item in the dropdown also ends in
 * showModeFragment, but only when the mode actually changes. initEvent relies on dropdownPop from
 * initData and modeDropView from initView already being set.
 */
package com.belnoria.xiaozhuge.module.reportwork;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

public class GF_HomeReportWorkFragment extends GF_BaseFragment {

    /**
     * Current mode id ("0", "1" or "2"), seeded from the last saved mode in initData and written
     * back each time showModeFragment runs.
     */
    private String modeId;
    private DropItemView modeDropView;
    private DropdownItemPop<DropdownItem> dropdownPop;
    /**
     * Set once a child fragment has been placed and never cleared here, so a later refresh whose
     * saved mode still matches keeps the existing child.
     */
    private boolean contentLoaded;
    private View anchorLine;
    private View maskView;
    /**
     * The mask shown here is hidden again by onDropdownDismissed.
     */
    private void showDropdown() {
        maskView.setVisibility(View.VISIBLE);
        dropdownPop.show(anchorLine);
    }

    /**
     * With silent true the loading text is null, so event-driven refreshes load without a wait
     * view.
     */
    private void loadReportModes(boolean silent) {
        Requester.request(Api.getApi1().getProduceReportEntryMode(UserUtils.getKey()))
                .subscribe(new ResponseObserver<List<String>>(this) {
                    @Override
                    public void dispose(int state, @Nullable List<String> modes) {
                        super.dispose(state, modes);
                        List<DropdownItem> list = new ArrayList<>();
                        // No modes returned: fall back to quantity mode
                        if (CollectionUtils.isEmpty(modes)) {
                            // This path leaves the selector's visibility unchanged and always
                            // replaces the child with the quantity fragment.
                            modeId = "0";
                            list.add(new DropdownItem(getString(R.string.report_word_qty_mode), modeId, true));
                            dropdownPop.resetPop(list);
                            showModeFragment();
                            return;
                        }
                        // The selector and its anchor line appear only when there is a real
                        // choice; a response of ["1"] hides both.
                        modeDropView.setVisibility(modes.size() > 1 ? View.VISIBLE : View.GONE);
                        anchorLine.setVisibility(modes.size() > 1 ? View.VISIBLE : View.GONE);
                        // Unrecognised mode strings are skipped, so the list can be shorter than
                        // the response or even empty; each entry is marked chosen when it equals
                        // the saved modeId.
                        for (String mode : modes) {
                            switch (mode) {
                                case "0":
                                    list.add(new DropdownItem(getString(R.string.report_word_qty_mode), mode, mode.equals(modeId)));
                                    break;
                                case "1":
                                    list.add(new DropdownItem(getString(R.string.report_word_weight_mode), mode, mode.equals(modeId)));
                                    break;
                                case "2":
                                    list.add(new DropdownItem(getString(R.string.report_word_box_mode), mode, mode.equals(modeId)));
                                    break;
                            }
                        }
                        dropdownPop.resetPop(list);
                        String modeName = "";
                        boolean match = false;
                        // Looks for the saved mode among the offered entries; its name becomes the
                        // selector label.
                        for (DropdownItem item : list) {
                            if (item.getId().equals(modeId)) {
                                match = true;
                                modeName = item.getName();
                                break;
                            }
                        }

                        // The saved mode is no longer offered: ask before switching to the first one
                        if (!match) {
                            showMsgDialog(getString(R.string.report_work_mode_change_hint), new OnTwoBtnClickListener() {
                                @Override
                                public void onRightClick() {
                                    // The list is empty when every returned mode was unrecognised;
                                    // a quantity entry is added so get(0) has an element.
                                    if (list.isEmpty()) {
                                        list.add(new DropdownItem(getString(R.string.report_word_qty_mode), "0", false));
                                    }
                                    list.get(0).setChosen(true);
                                    dropdownPop.resetPop(list);
                                    modeId = list.get(0).getId();
                                    modeDropView.setText(list.get(0).getName());
                                    showModeFragment();
                                }

                                @Override
                                public void onLeftClick() {

                                }
                            });
                        } else {
                            // When the saved mode is still offered, only the first load sets the
                            // label and places the child; refreshes leave the current child in
                            // place.
                            if (!contentLoaded) {
                                modeDropView.setText(modeName);
                                showModeFragment();
                            }
                        }
                    }
                }.setLoadingView(silent ? null : ResourceUtils.getPleaseWaitText()));
    }

    /**
     * The macId argument is read back in showModeFragment and passed to whichever child is
     * created.
     */
    public static GF_HomeReportWorkFragment newInstanceForMac(@Nullable String macId) {
        GF_HomeReportWorkFragment fragment = new GF_HomeReportWorkFragment();
        fragment.getOrCreateArguments().putString("macId", macId);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_work_list;
    }

    @Override
    public void initData() {
        modeId = UserUtils.getLastReportWordMode();
        // Created here because initEvent and the response handler both use it.
        dropdownPop = new DropdownItemPop<>(context, false, null);
    }

    @Override
    public void initEvent() {
        dropdownPop.setOnItemSelectedListener(item -> onDropdownItemSelected(item));
        dropdownPop.setOnDismissListener(() -> onDropdownDismissed());
        modeDropView.setOnDropStatusChangeListener((view, status) -> onDropStatusChanged(view, status));
    }

    private void onDropdownItemSelected(DropdownItem item) {
        String newModeId = item.getId();
        // Compared before modeId is overwritten; choosing the already active item only refreshes
        // the label.
        boolean modeChanged = !newModeId.equals(modeId);
        modeId = newModeId;
        modeDropView.setText(item.getName());
        if (modeChanged) {
            showModeFragment();
        }
    }

    /**
     * Undoes showDropdown: hides the mask and closes the selector's drop state.
     */
    private void onDropdownDismissed() {
        maskView.setVisibility(View.GONE);
        modeDropView.closeDrop();
    }

    /**
     * Only opening triggers anything; closing is handled through the popup's dismiss listener.
     */
    private void onDropStatusChanged(DropItemView view, boolean isPullOut) {
        if (isPullOut) {
            showDropdown();
        }
    }

    private void showModeFragment() {
        // Saved first so the next initData starts from this mode.
        UserUtils.setLastReportWordMode(modeId);

        String macId = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            macId = arguments.getString("macId");
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment newFragment;
        // "1" maps to weight, "2" to box, and any other id, including "0", to the list fragment.
        if ("1".equals(modeId)) {
            newFragment = GF_ReportWorkWeightModeFragment.newInstance(macId);
        } else if ("2".equals(modeId)) {
            newFragment = GF_ReportWorkBoxModeFragment.newInstance(macId);
        } else {
            newFragment = GF_ReportWorkListFragment.newInstance(macId);
        }

        transaction.replace(R.id.fl_content, newFragment);
        // Allows the commit after the state has been saved, for example when a response arrives
        // late, instead of throwing; such a replacement may be lost on restore.
        transaction.commitAllowingStateLoss();
        contentLoaded = true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setVisibility(View.GONE);

        modeDropView = (DropItemView) findViewById(R.id.div_mode);
        anchorLine = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so refresh events reach the
        // fragment for its whole lifetime, including while its view is gone.
        EventBusUtils.registerSafely(this);
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregisterSafely(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because the handler updates views and fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReportModeEvent(RefreshReportModeEvent event) {
        loadReportModes(true);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first load shows the wait text; later refreshes come through the event handler
        // silently.
        loadReportModes(false);
    }
}
