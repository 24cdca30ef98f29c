/*
 * Hosts a CNC report-work screen: it fetches the allowed entry modes from the server, lets the
 * user pick one from a dropdown popup and swaps a child fragment to match. Modes load lazily on
 * first show, and load again with no loading view when a RefreshReportModeEvent arrives on the
 * main thread. The mode id is shared state: it is read from UserUtils in initData, changed by
 * selection or by loadModes, and saved back in switchContent. switchContent replaces the content
 * area and forwards the macId argument, while fragmentShown stops later reloads from rebuilding a
 * child that is already on screen.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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

public class CNC_HomeReportWorkFragment extends GF_BaseFragment {
    /**
     * Mode id in use: "2" selects box mode and any other value selects the list fragment;
     * switchContent saves it each time it runs.
     */
    private String modeId;
    private DropdownItemPop<DropdownItem> dropdownPop;
    private DropItemView modeDropView;
    private View anchorLine;
    private View maskView;
    /**
     * Becomes true after the first switchContent and is only checked when the saved mode is still
     * offered.
     */
    private boolean fragmentShown;

    public static CNC_HomeReportWorkFragment newInstance(String macId) {
        CNC_HomeReportWorkFragment fragment = new CNC_HomeReportWorkFragment();
        // The macId is kept in the arguments so switchContent can read it back and pass it to
        // whichever child it creates.
        Bundle bundle = fragment.getOrCreateArguments();
        bundle.putString("macId", macId);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_work_list;
    }

    @Override
    public void initData() {
        modeId = UserUtils.getLastReportWordMode();
        // The popup is created here and initEvent attaches listeners to it, so initData must run
        // before initEvent, and initView before initEvent for modeDropView.
        dropdownPop = new DropdownItemPop<>(context, false, null);
    }

    @Override
    public void initEvent() {
        dropdownPop.setOnItemSelectedListener(this::onModeSelected);

        dropdownPop.setOnDismissListener(this::onPopDismissed);

        modeDropView.setOnDropStatusChangeListener(this::onDropStatusChanged);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ((TitleBar) findView(R.id.titleBar)).setVisibility(View.GONE);
        modeDropView = findView(R.id.div_mode);
        anchorLine = findView(R.id.line_anchor);
        maskView = findView(R.id.view_mask);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, from onCreate to onDestroy, not just while a
        // view exists.
        EventBusUtils.registerSafely(this);
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregisterSafely(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReportModeEvent(RefreshReportModeEvent event) {
        // Passing true makes loadModes set a null loading view, so an external refresh shows no
        // wait text.
        loadModes(true);
    }

    /**
     * 数据懒加载
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        loadModes(false);
    }

    private void onModeSelected(DropdownItem item) {
        String newModeId = item.getId();
        // Compared before modeId is overwritten, so picking the mode already in use updates the
        // label but does not rebuild the child.
        boolean changed = !newModeId.equals(modeId);
        modeId = newModeId;
        modeDropView.setDropText(item.getName());
        if (changed) {
            switchContent();
        }
    }

    private void onPopDismissed() {
        // Hides the mask and closes the drop view together, so its open state matches the popup.
        maskView.setVisibility(View.GONE);
        modeDropView.closeDrop();
    }

    private void onDropStatusChanged(DropItemView view, boolean b) {
        // Only opening shows the popup; closing is handled through the popup's dismiss listener.
        if (b) {
            showPop();
        }
    }

    private void showPop() {
        maskView.setVisibility(View.VISIBLE);
        dropdownPop.show(anchorLine);
    }

    private void loadModes(boolean silent) {
        Requester.request(Api.getApi1().getProduceReportEntryMode(UserUtils.getKey())).subscribe(new ResponseObserver<List<String>>(this) {
            @Override
            public void dispose(int code, @Nullable List<String> result) {
                super.dispose(code, result);

                List<DropdownItem> itemList = new ArrayList<>();
                // A null or empty result falls back to the quantity mode "0" and shows its
                // content, leaving the drop view's visibility as it was.
                if (CollectionUtils.isEmpty(result)) {
                    modeId = "0";
                    itemList.add(new DropdownItem(getString(R.string.report_word_qty_mode), "0", true));
                    dropdownPop.resetPop(itemList);
                    switchContent();
                    return;
                }

                // The selector and its anchor line appear only with two or more modes: ["0"] hides
                // both, ["0","2"] shows both.
                modeDropView.setVisibility(result.size() <= 1 ? View.GONE : View.VISIBLE);

                anchorLine.setVisibility(result.size() > 1 ? View.VISIBLE : View.GONE);

                for (String reportWordMode : result) {
                    // Only "0" and "2" become items, so a result like ["1"] leaves itemList empty.
                    switch (reportWordMode) {
                        case "0":
                            itemList.add(new DropdownItem(getString(R.string.report_word_qty_mode), reportWordMode,
                                    reportWordMode.equals(modeId)));
                            break;
                        case "2":
                            itemList.add(new DropdownItem(getString(R.string.report_word_box_mode), reportWordMode,
                                    reportWordMode.equals(modeId)));
                            break;
                        default:
                            break;
                    }
                }
                dropdownPop.resetPop(itemList);
                boolean isHave = false;
                String modeName = "";
                // Looks for the saved mode among the offered items to get its display name.
                for (DropdownItem dropdownItem : itemList) {
                    if (dropdownItem.getId().equals(modeId)) {
                        isHave = true;
                        modeName = dropdownItem.getName();
                        break;
                    }
                }

                // The saved mode is no longer offered, so the user is asked; the left button does
                // nothing, leaving modeId and the shown child unchanged.
                if (!isHave) {
                    showMsgDialog(getString(R.string.report_work_mode_change_hint), new OnTwoBtnClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // If no known mode was offered, quantity mode "0" is added so the list
                            // has a first item to choose.
                            if (itemList.isEmpty()) {
                                itemList.add(new DropdownItem(getString(R.string.report_word_qty_mode), "0", false));
                            }
                            itemList.get(0).setChosen(true);
                            dropdownPop.resetPop(itemList);
                            modeId = itemList.get(0).getId();
                            modeDropView.setDropText(itemList.get(0).getName());
                            switchContent();
                        }
                    });
                } else {
                    // Once a child is shown, a reload only refreshes the popup items; a refresh
                    // event that keeps the same mode does not recreate the child.
                    if (!fragmentShown) {
                        modeDropView.setDropText(modeName);
                        switchContent();
                    }
                }
            }
        }.setLoadingView(silent ? null : ResourceUtils.getPleaseWaitText()));
    }

    private void switchContent() {
        //    根据模式切换,在初始化的时候会调一次方法
        UserUtils.setLastReportWordMode(modeId);

        Bundle arguments = getArguments();

        String macId = null;
        if (arguments != null) {
            macId = arguments.getString("macId");
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, "2".equals(modeId) ? CNC_ReportWorkBoxModeFragment.newInstance(macId) :
                CNC_ReportWorkListFragment.newInstance(macId));
        // Allowing state loss lets the swap run even when the network callback arrives after the
        // state was saved, at the risk of the change not being restored.
        transaction.commitAllowingStateLoss();
        fragmentShown = true;
    }
}
