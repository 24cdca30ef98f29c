/*
 * Shows one machine's function tabs as ViewPager pages and lets the user pick and reorder those
 * tabs in an end-side drawer menu. loadMenuData fetches the server's tab order and maps its codes
 * to stored FunctionItems. setupPages then turns each selected item into a cached fragment. The
 * drawer listener, the reset and confirm buttons and drag moves share the flags dataChanged,
 * sortRequested and reloadPending, which decide whether closing the drawer reloads the menu from
 * storage. The title bar's right button acts on whichever fragment is current: a details popup, a
 * permission-gated task popup, a stop-record screen or the inspection filter.
 */
package com.belnoria.xiaozhuge.ui.act.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.quality.ASSY_MacQualityFragment;
import com.belnoria.xiaozhuge.assembly.qualityinspection.ASSY_QualityInspectionFragment;
import com.belnoria.xiaozhuge.assembly.reportwork.ASSY_HomeReportWorkFragment;
import com.belnoria.xiaozhuge.assembly.stop.ASSY_HandStopRecordActivity;
import com.belnoria.xiaozhuge.assembly.stop.ASSY_MacStopFragment;
import com.belnoria.xiaozhuge.assembly.task.ASSY_HomeTaskFragment;
import com.belnoria.xiaozhuge.cnc.quality.CNC_MacQualityFragment;
import com.belnoria.xiaozhuge.cnc.qualityinspection.CNC_QualityInspectionFragment;
import com.belnoria.xiaozhuge.cnc.reportwork.CNC_HomeReportWorkFragment;
import com.belnoria.xiaozhuge.cnc.task.CNC_HomeTaskFragment;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.FunctionCodeConverter;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.adapter.ReportMenuAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.TableAppSortEntity;
import com.belnoria.xiaozhuge.data.api.model.InspectPersonsResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseMap;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.call.GF_MacCallFragment;
import com.belnoria.xiaozhuge.module.fix.mac.GF_FixFragment;
import com.belnoria.xiaozhuge.module.fix.mac.GF_MacFixFragment;
import com.belnoria.xiaozhuge.module.machinedetail.GF_MacDetailFragment;
import com.belnoria.xiaozhuge.module.maintenance.GF_HomeMaintenanceFragment;
import com.belnoria.xiaozhuge.module.maintenance.mac.GF_MacMaintenanceFragment;
import com.belnoria.xiaozhuge.module.producerecord.GF_ProduceRecordFragment;
import com.belnoria.xiaozhuge.module.quality.GF_MacQualityFragment;
import com.belnoria.xiaozhuge.module.qualityinspection.GF_QualityInspectionActivity;
import com.belnoria.xiaozhuge.module.qualityinspection.GF_QualityInspectionFragment;
import com.belnoria.xiaozhuge.module.reportwork.GF_HomeReportWorkFragment;
import com.belnoria.xiaozhuge.module.spotcheck.device.GF_SpotCheckTaskFragment;
import com.belnoria.xiaozhuge.module.stop.GF_HandStopRecordActivity;
import com.belnoria.xiaozhuge.module.stop.GF_MacStopFragment;
import com.belnoria.xiaozhuge.module.task.GF_MacTaskFragment;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DrawerListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.QualityInspectionPop;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.function.RecordRepository;
import app.function.FunctionSyncHelper;
import entity.FunctionItem;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import event.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

/**
 * Lifecycle order matters here: initView binds the views, initData reads the intent and starts the
 * first menu load, and initEvent wires the listeners and registers for RefreshEvent.
 */
public class GF_MachineDetailsActivity extends BaseOrientationActivity {

    /**
     * Public so outside code can reach the title bar; all view fields are bound in initView and
     * stay null before it runs.
     */
    public TitleBar titleBar;
    private View maskView;
    private Indicator indicator;
    private RelativeLayout indicatorLayout;
    private ViewPager viewPager;
    private ImageView sortButton;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerHeader;
    private ImageView closeButton;
    private SwipeRecyclerView menuList;
    private TextView resetButton;
    private TextView okButton;

    /**
     * Identity of the machine, read once from the intent and passed into every fragment factory in
     * getOrCreateFragment.
     */
    private String macId;
    private String macName;
    private String macType;
    /**
     * Permission flags start false and are only ever set to true, in updatePermissions;
     * showTaskMenu and the task click handlers read them.
     */
    private boolean canEdit = false; //编辑创建
    private boolean canDelete = false; //删除
    private boolean canForward = false;//转单
    private boolean canTransferMaterial = false; //转料
    private boolean canHangUp = false; //挂起
    private boolean canEnd = false;//结束
    private boolean canSwap = false; //交换订单
    /**
     * Keyed by tab code such as "12", so rebuilding the pages after a reorder reuses the same
     * fragment instances instead of creating new ones. Only non-null fragments are stored.
     */
    private final Map<String, GF_BaseFragment> fragmentCache = new HashMap<>();
    private ReportMenuAdapter menuAdapter;
    /**
     * Raised for a short window after the inspection popup is dismissed, so a right-button tap in
     * that window confirms the filter instead of reopening it.
     */
    private boolean filtering;
    private QualityInspectionPop inspectionPop;
    private PopupWindow taskPopup;
    private PopupWindow detailPopup;
    /**
     * Receives the chosen filter values when toggleInspectionFilter confirms; when it is null,
     * confirming only hides the mask.
     */
    public GF_QualityInspectionActivity.OnInspectFilterListener inspectCallback;
    private ExecutorService executor;
    /**
     * Snapshot of the type 1 items taken in prepareAndFetchSort before each sort request;
     * reloadMenuItems writes it back to storage.
     */
    private List<FunctionItem> cachedItems;
    /**
     * Set by reset so the next drawer close skips its reload; cleared whenever the drawer opens.
     */
    private boolean sortRequested;
    /**
     * Set by confirm for the same purpose as sortRequested; also cleared when the drawer opens.
     */
    private boolean reloadPending;
    /**
     * Raised when a tick, a drag move or a reset changes stored menu data; prepareAndFetchSort
     * clears it before each request.
     */
    private boolean dataChanged;
    /**
     * Set when the screen is opened from a task scan: the sort button is hidden, the task tab
     * becomes the first page shown, and leaving returns RESULT_OK.
     */
    private boolean taskScan;
    private String taskNo;
    private int taskStatus;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_machine_details;
    }

    @Override
    public void initData() {
        // Missing extras leave the strings null, taskScan false and taskStatus 0.
        macId = getIntent().getStringExtra("macId");
        macName = getIntent().getStringExtra("macName");
        macType = getIntent().getStringExtra("macType");
        taskScan = getIntent().getBooleanExtra("taskScan", false);
        taskNo = getIntent().getStringExtra("taskNo");
        taskStatus = getIntent().getIntExtra("taskStatus", 0);
        // The title is only replaced when a name was passed.
        if (macName != null) {
            titleBar.getTvTitle().setText(macName);
        }
        // With the sort button hidden, the indicator gets a MATCH_PARENT layout with zero end
        // margin so it fills the space the button used.
        if (taskScan) {
            sortButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMarginEnd(0);
            indicator.setLayoutParams(params);
        }
        // The adapter starts without data, so the first loadMenuData sees an empty list and shows
        // the loading view.
        menuAdapter = new ReportMenuAdapter(context, null, menuList);
        menuList.setAdapter(menuAdapter);
        inspectionPop = new QualityInspectionPop(this, null);
        // Pool used for drag-move persistence and the drawer-close reload, keeping storage work
        // off the main thread.
        executor = ThreadPoolManager.getExecutor(3);
        // Mode 0 builds both the pages and the menu.
        loadMenuData(0);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onRightIconClick);
        // Every page change re-evaluates the orientation and the right-side title button for the
        // new page.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                updateTitleBar(position);

            }
        });

        drawerLayout.addDrawerListener(new DrawerListenerAdapter() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Each opening starts fresh, so the skip flags left by a previous reset or confirm
                // cannot suppress a later reload.
                sortRequested = false;
                reloadPending = false;
                drawerView.setEnabled(true);
                // Mode 1 only refreshes the menu list; the pages already shown stay as they are.
                loadMenuData(1);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Either flag means reset or confirm already rebuilt the menu and pages from the
                // current list, so reloading from storage here would override that. Both flags are
                // cleared again in onDrawerOpened.
                if (sortRequested || reloadPending) {
                    return;
                }
                if (dataChanged) {
                    // Runs on the executor because it reads and writes storage; the result is
                    // posted back to the UI thread.
                    executor.execute(this::reloadMenuItems);
                }
            }

            // Writes the cachedItems snapshot back, then reads items for the keys built from the
            // permission string that loadMenuData last stored, with display names applied.
            private void reloadMenuItems() {
                RecordRepository.saveAll(cachedItems);
                List<FunctionItem> items = RecordRepository.listByKeys(
                        FunctionCodeConverter.convertList(1, FunctionCodeConverter.getPermissions(1)));
                FunctionSyncHelper.applyNames(1, items);
                runOnUiThread(() -> updateAdapter(items));
            }

            private void updateAdapter(List<FunctionItem> items) {
                menuAdapter.updateAll(items);
            }
        });

        sortButton.setOnClickListener(this::onSortToggle);
        drawerHeader.setOnClickListener(GF_MachineDetailsActivity::onDrawerHeaderClick);
        closeButton.setOnClickListener(this::closeMenuDrawer);
        resetButton.setOnClickListener(this::onResetMenuClick);
        okButton.setOnClickListener(this::onConfirmMenuClick);
        // Drag reordering of the menu list: the adapter is told about the move only when moveItem
        // accepted it, keeping the view and the list in step.
        menuList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder start, RecyclerView.ViewHolder target) {
                int pos1 = start.getAdapterPosition();
                int pos2 = target.getAdapterPosition();
                boolean moved = moveItem(pos1, pos2, menuAdapter.getData());
                if (moved) {
                    menuAdapter.notifyItemMoved(pos1, pos2);
                }
                return moved;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
            }
        });

        // Each tick or untick is passed to onMenuItemSelected.
        menuAdapter.setListener(this::onMenuItemSelected);
        // When the filter popup closes, onInspectionDismissed opens the short confirm window.
        inspectionPop.setOnDismissListener(this::onInspectionDismissed);
        // Subscribes showSelect to RefreshEvent; onDestroy undoes this.
        EventBusUtils.registerSafely(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregisterSafely(this);
    }

    /**
     * filtering stays true for 50 ms, so a right-button tap that arrives just after the popup
     * closes still takes the confirm branch in toggleInspectionFilter. If no tap comes,
     * hideFilterMask resets the mask and the button label.
     */
    private void onInspectionDismissed() {
        filtering = true;
        titleBar.postDelayed(this::hideFilterMask, 50);
    }

    /**
     * Only a tick that storage reports as saved marks dataChanged, which is what makes onDrawerClosed
     * reload the menu.
     */
    private void onMenuItemSelected(FunctionItem item) {
        if (RecordRepository.saveItem(item)) {
            dataChanged = true;
        }
    }

    /**
     * Closes animated; onDrawerClosed then decides whether to reload.
     */
    private void closeMenuDrawer(View view) {
        drawerLayout.closeDrawer(GravityCompat.END, true);
    }

    /**
     * reloadPending is raised before the drawer call so that onDrawerClosed returns early and does not
     * reload from storage over the order just applied. The pages are then rebuilt from the
     * adapter's in-memory list.
     */
    private void onConfirmMenuClick(View view) {
        reloadPending = true;
        drawerLayout.closeDrawer(GravityCompat.END, true);
        // Only selected items become pages, in the adapter's current order; fragments come from
        // fragmentCache, so pages already built keep their state.
        setupPages(menuAdapter.getData());
    }

    /**
     * sortRequested stops onDrawerClosed from reloading, since mode 2 already rebuilds pages and menu
     * from the server sort.
     */
    private void onResetMenuClick(View view) {
        sortRequested = true;
        loadMenuData(2);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        maskView = findViewById(R.id.view_mask);
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        indicatorLayout = findViewById(R.id.rl_indicator);
        viewPager = findViewById(R.id.view_pager);
        sortButton = findViewById(R.id.iv_sort);
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerHeader = findViewById(R.id.ll_drawer_header);
        closeButton = findViewById(R.id.iv_close);
        menuList = findViewById(R.id.rv_menu);
        resetButton = findViewById(R.id.tv_reset);
        okButton = findViewById(R.id.tv_ok);
        // Locked closed so a swipe cannot open the menu; DrawerLayout still allows the
        // programmatic openDrawer used by the sort button.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        menuList.setLayoutManager(new LinearLayoutManager(context));
        // Inflated without a parent and scaled with ScreenUtils2 before being added as the menu
        // list footer.
        View footerView = LayoutInflater.from(context).inflate(R.layout.rv_footer_report_menu, null);
        ScreenUtils2.adaptView(footerView);
        menuList.addFooterView(footerView);

    }

    @Override
    public void onBackPressed() {
        // Back first deals with the open menu drawer. Next, the current page's fragment gets a
        // chance: when its onBackPressed() returns true, back stops there.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END, true);
        } else if (viewPager == null) {
            super.onBackPressed();
        } else {
            // Assumes the pager always holds a FragmentListPagerAdapter, which setupPages is the
            // only code here to set.
            FragmentListPagerAdapter adapter = (FragmentListPagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                BaseFragment fragment = adapter.createFragment(viewPager.getCurrentItem());
                if (fragment != null && fragment.onBackPressed()) {
                    return;
                }
            }
            // A task-scan caller receives RESULT_OK whenever the screen is left by back.
            if (taskScan) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    public void setInspectCallback(GF_QualityInspectionActivity.OnInspectFilterListener callback) {
        inspectCallback = callback;
    }

    /**
     * Title-bar back skips the drawer and fragment checks done in onBackPressed, but returns the
     * same result to a task-scan caller.
     */
    private void onBackClick(View view) {
        if (taskScan) {
            setResult(RESULT_OK);
        }
        closeAct();
    }

    private void onRightIconClick(View v) {
        switchRightAction();

    }

    /**
     * 切换右上角按钮动作
     */
    private void switchRightAction() {
        int item = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        GF_BaseFragment fragment = ((FragmentListPagerAdapter) adapter).createFragment(item);
        if (fragment instanceof GF_MacDetailFragment) {
            showDetailMenu(titleBar.getIvRight(), (GF_MacDetailFragment) fragment);
        } else if (fragment instanceof GF_MacTaskFragment || fragment instanceof CNC_HomeTaskFragment || fragment instanceof ASSY_HomeTaskFragment) {
            showTaskMenu(titleBar.getIvRight(), fragment);
        } else if (fragment instanceof GF_MacStopFragment) {
            Intent intent = new Intent(this, GF_HandStopRecordActivity.class);
            intent.putExtra("macId", macId);
            startActWithIntent(intent);
        } else if (fragment instanceof ASSY_MacStopFragment) {
            Intent intent = new Intent(this, ASSY_HandStopRecordActivity.class);
            intent.putExtra("macId", macId);
            startActWithIntent(intent);
        } else if (fragment instanceof GF_QualityInspectionFragment) {
            toggleInspectionFilter();
        }
    }

    /**
     * The attention entry reflects the fragment's current state: when the machine is already
     * followed it offers cancel, otherwise it offers to follow. A new focusable popup with a
     * background drawable is built on each tap, the usual setup that lets an outside touch dismiss
     * it.
     */
    private void showDetailMenu(View v, GF_MacDetailFragment fragment) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_mac_details_detail, null);
        ScreenUtils2.adaptView(view);
        LinearLayout attentionButton = view.findViewById(R.id.ll_attention);
        TextView attentionTextView = view.findViewById(R.id.tv_attention);
        ImageView attentionImageView = view.findViewById(R.id.iv_attention);
        if (fragment.isSpecialAttention()) {
            attentionImageView.setImageResource(R.drawable.ic_guanzu);
            attentionTextView.setText(R.string.cancel_attention);
        } else {
            attentionImageView.setImageResource(R.drawable.add_attention);
            attentionTextView.setText(R.string.special_attention);
        }
        LinearLayout remoteControllerButton = view.findViewById(R.id.ll_remote);
        detailPopup = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        attentionButton.setOnClickListener(view1 -> onAttentionClick(fragment, view1));
        remoteControllerButton.setOnClickListener(view12 -> onRemoteClick(view12));
        detailPopup.setContentView(view);
        detailPopup.setFocusable(true);
        detailPopup.setBackgroundDrawable(new ColorDrawable());
        detailPopup.showAsDropDown(v);
    }

    /**
     * The popup is dismissed before the request so it does not stay open during the loading view.
     */
    private void onAttentionClick(GF_MacDetailFragment fragment, View view) {
        detailPopup.dismiss();
        requestAttention(fragment);
    }

    /**
     * The remote entry only shows the not-open dialog.
     */
    private void onRemoteClick(View view) {
        detailPopup.dismiss();
        NotOpenDialogs.showNotOpenDialog(this);
    }

    /**
     * Confirm branch when the popup is showing or inside the dismiss window: reads the six filter
     * values, resets the mask and the label, and passes them to the callback. Note the callback
     * order is type, person, result, start, end, shift, which differs from the read order.
     * Otherwise it opens the popup under the title bar and labels the button as OK.
     */
    private void toggleInspectionFilter() {
        if (inspectionPop.isShowing() || filtering) {
            filtering = false;
            String type = inspectionPop.getInspectType();
            String person = inspectionPop.getCheckPid();
            String result = inspectionPop.getCheckoutDataType();
            String shift = inspectionPop.getShift();
            String start = inspectionPop.getStartTime();
            String end = inspectionPop.getEndTime();
            maskView.setVisibility(View.GONE);
            titleBar.getTvRight().setText(getString(R.string.filtrate));
            GF_QualityInspectionActivity.OnInspectFilterListener listener = inspectCallback;
            if (listener != null) {
                listener.onFilterConfirmed(type, person, result, start, end, shift);
            }
        } else {
            maskView.setVisibility(View.VISIBLE);
            inspectionPop.show(titleBar);
            titleBar.getTvRight().setText(getString(R.string.ok_text));
        }

    }

    /**
     * Runs 50 ms after dismissal; if a tap already confirmed, filtering is false and nothing
     * changes.
     */
    private void hideFilterMask() {
        if (filtering) {
            filtering = false;
            maskView.setVisibility(View.GONE);
            titleBar.getTvRight().setText(getString(R.string.filtrate));
        }
    }

    /**
     * The guard repeats the type check from switchRightAction so other callers cannot pass a wrong
     * fragment into the casts below.
     */
    private void showTaskMenu(View v, GF_BaseFragment fragment) {
        if (!(fragment instanceof GF_MacTaskFragment) && !(fragment instanceof CNC_HomeTaskFragment)
                && !(fragment instanceof ASSY_HomeTaskFragment)) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_mac_details_task, null);
        ScreenUtils2.adaptView(view);
        LinearLayout turnButton = view.findViewById(R.id.ll_turn);
        LinearLayout chargeButton = view.findViewById(R.id.ll_zhuanliao);
        LinearLayout changeButton = view.findViewById(R.id.ll_refore);
        LinearLayout hangUpButton = view.findViewById(R.id.ll_hand_up);
        LinearLayout endButton = view.findViewById(R.id.ll_end);
        LinearLayout editCurrentTask = view.findViewById(R.id.ll_edit);

        int currentTab;
        boolean showEndButton;

        // 针对 ASSY_HomeTaskFragment 的处理逻辑
        if (fragment instanceof ASSY_HomeTaskFragment) {
            ASSY_HomeTaskFragment assyFragment = (ASSY_HomeTaskFragment) fragment;
            currentTab = assyFragment.getCurrentTab();
            showEndButton = assyFragment.isPreOrIngShown();
        }
        // 针对 CNC_HomeTaskFragment 的处理逻辑
        else if (fragment instanceof CNC_HomeTaskFragment) {
            CNC_HomeTaskFragment cncFragment = (CNC_HomeTaskFragment) fragment;
            currentTab = cncFragment.getCurrentTabIndex();
            showEndButton = cncFragment.isOnUnfinishedTab();
        }
        // 针对 GF_MacTaskFragment 的处理逻辑
        else {
            GF_MacTaskFragment macFragment = (GF_MacTaskFragment) fragment;
            currentTab = macFragment.getCurrentTab();
            showEndButton = macFragment.isEditableTab();
        }

        // Enabled state follows the permission flags, while visibility below follows the tab; a
        // button can be visible yet disabled, and its click still runs the permission hint.
        ButtonPermissionUtils.setViewGroupChildEnable(turnButton, canForward);
        ButtonPermissionUtils.setViewGroupChildEnable(chargeButton, canTransferMaterial);
        ButtonPermissionUtils.setViewGroupChildEnable(changeButton, canSwap);
        ButtonPermissionUtils.setViewGroupChildEnable(hangUpButton, canHangUp);
        ButtonPermissionUtils.setViewGroupChildEnable(endButton, canEnd);
        ButtonPermissionUtils.setViewGroupChildEnable(editCurrentTask, canEdit);

        // 根据标签页设置按钮可见性
        switch (currentTab) {
            case 0:
                changeButton.setVisibility(UserSession.isAssembly() ? View.GONE : View.VISIBLE);
                editCurrentTask.setVisibility(View.VISIBLE);
                turnButton.setVisibility(View.VISIBLE);
                chargeButton.setVisibility(View.VISIBLE);
                hangUpButton.setVisibility(View.GONE);
                endButton.setVisibility(showEndButton ? View.VISIBLE : View.GONE);
                break;
            case 1:
                changeButton.setVisibility(UserSession.isAssembly() ? View.GONE : View.VISIBLE);
                editCurrentTask.setVisibility(View.VISIBLE);
                hangUpButton.setVisibility(View.VISIBLE);
                endButton.setVisibility(showEndButton ? View.VISIBLE : View.GONE);
                turnButton.setVisibility(View.GONE);
                chargeButton.setVisibility(View.GONE);
                break;
            case 2:
                turnButton.setVisibility(View.VISIBLE);
                chargeButton.setVisibility(View.VISIBLE);
                editCurrentTask.setVisibility(View.GONE);
                changeButton.setVisibility(View.GONE);
                hangUpButton.setVisibility(View.GONE);
                endButton.setVisibility(showEndButton ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }

        // A fresh popup is created on every tap; the click handlers below dismiss it through this
        // field.
        taskPopup = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        turnButton.setOnClickListener(view1 -> onSwitchOrderClick(fragment, view1));
        chargeButton.setOnClickListener(view1 -> onSwitchMaterialClick(fragment, view1));
        changeButton.setOnClickListener(view1 -> onExchangeOrderClick(fragment, view1));
        hangUpButton.setOnClickListener(view1 -> onHangUpClick(fragment, view1));
        editCurrentTask.setOnClickListener(view1 -> onEditTaskClick(fragment, view1));
        endButton.setOnClickListener(view1 -> onEndTaskClick(fragment, view1));
        taskPopup.setContentView(view);
        taskPopup.setFocusable(true);
        taskPopup.setBackgroundDrawable(new ColorDrawable());
        taskPopup.showAsDropDown(v);
    }

    /**
     * The popup closes before the permission check, so it also closes when showNoPermissionHint
     * reports no permission and returns; otherwise the fragment receives "switch_order".
     */
    private void onSwitchOrderClick(GF_BaseFragment fragment, View view) {
        taskPopup.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(canForward)) {
            return;
        }
        if (fragment instanceof ASSY_HomeTaskFragment) {
            fragment.updateData("switch_order");
        } else if (fragment instanceof CNC_HomeTaskFragment) {
            fragment.updateData("switch_order");
        } else {
            fragment.updateData("switch_order");
        }
    }

    /**
     * Gated by canTransferMaterial; the fragment receives "switch_material".
     */
    private void onSwitchMaterialClick(GF_BaseFragment fragment, View view) {
        taskPopup.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(canTransferMaterial)) {
            return;
        }
        if (fragment instanceof ASSY_HomeTaskFragment) {
            fragment.updateData("switch_material");
        } else if (fragment instanceof CNC_HomeTaskFragment) {
            fragment.updateData("switch_material");
        } else {
            fragment.updateData("switch_material");
        }
    }

    /**
     * Gated by canSwap; the fragment receives "exchangedOrder".
     */
    private void onExchangeOrderClick(GF_BaseFragment fragment, View view) {
        taskPopup.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(canSwap)) {
            return;
        }
        if (fragment instanceof ASSY_HomeTaskFragment) {
            fragment.updateData("exchangedOrder");
        } else if (fragment instanceof CNC_HomeTaskFragment) {
            fragment.updateData("exchangedOrder");
        } else {
            fragment.updateData("exchangedOrder");
        }
    }

    /**
     * Gated by canHangUp; the fragment receives "hangUpTask".
     */
    private void onHangUpClick(GF_BaseFragment fragment, View view) {
        taskPopup.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(canHangUp)) {
            return;
        }
        if (fragment instanceof ASSY_HomeTaskFragment) {
            fragment.updateData("hangUpTask");
        } else if (fragment instanceof CNC_HomeTaskFragment) {
            fragment.updateData("hangUpTask");
        } else {
            fragment.updateData("hangUpTask");
        }
    }

    /**
     * Gated by canEdit; the fragment receives "editTask".
     */
    private void onEditTaskClick(GF_BaseFragment fragment, View view) {
        taskPopup.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(canEdit)) {
            return;
        }
        if (fragment instanceof ASSY_HomeTaskFragment) {
            fragment.updateData("editTask");
        } else if (fragment instanceof CNC_HomeTaskFragment) {
            fragment.updateData("editTask");
        } else {
            fragment.updateData("editTask");
        }
    }

    /**
     * Gated by canEnd; the fragment receives "endTask".
     */
    private void onEndTaskClick(GF_BaseFragment fragment, View view) {
        taskPopup.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(canEnd)) {
            return;
        }
        if (fragment instanceof ASSY_HomeTaskFragment) {
            fragment.updateData("endTask");
        } else if (fragment instanceof CNC_HomeTaskFragment) {
            fragment.updateData("endTask");
        } else {
            fragment.updateData("endTask");
        }
    }

    private void onSortToggle(View v) {
        // A second tap on the sort button while the drawer is open takes the other drawer call;
        // otherwise the drawer is opened and the layout is disabled, and onDrawerOpened enables the
        // drawer view again.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END, true);
            drawerLayout.setEnabled(false);
        }
    }

    // Consumes clicks on the drawer header
    private static void onDrawerHeaderClick(View view) {
    }

    /**
     * Only the production-record page may rotate; every other page, and the state with no adapter,
     * is forced to portrait.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void updateTitleBar(int selected) {
        PagerAdapter adapter = this.viewPager.getAdapter();
        if (adapter == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleBar.getLlRight().setVisibility(View.GONE);
            return;
        }
        GF_BaseFragment fragment = ((FragmentListPagerAdapter) adapter).createFragment(selected);
        if (fragment instanceof GF_ProduceRecordFragment) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Details and task pages show the "more" icon, and stop pages show the stop-record icon.
        // The inspection page shows a text filter button only when its check status is 3, and any
        // other page hides the right area.
        if (fragment instanceof GF_MacDetailFragment || fragment instanceof GF_MacTaskFragment ||
                fragment instanceof CNC_HomeTaskFragment || fragment instanceof ASSY_HomeTaskFragment) {
            titleBar.getIvRight().setImageResource(R.drawable.more);
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
        } else if (fragment instanceof GF_MacStopFragment || fragment instanceof ASSY_MacStopFragment) {
            titleBar.getIvRight().setImageResource(R.drawable.stop_record);
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
        } else if (fragment instanceof GF_QualityInspectionFragment && ((GF_QualityInspectionFragment) fragment).getCheckStatus() == 3) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(getString(R.string.filtrate));
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }

    /**
     * Landscape, reachable only on the production-record page, hides the title bar and the
     * indicator so the page gets the full screen.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the inspection filter popup with the person list; a status below 1 leaves the popup
     * unchanged.
     */
    private void loadInspectPersons() {
        Api.getApi1()
                .getInspectPersons(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<InspectPersonsResult>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<InspectPersonsResult> data) {
                        if (status < 1) {
                            return;
                        }
                        inspectionPop.resetPop(data);
                    }
                });
    }

    /**
     * Sends "1" to cancel when the machine is already followed, else "0". Example:
     * isSpecialAttention true sends "1"; on success the fragment reloads its own state. A null
     * fragment sends "0" and skips the reload.
     */
    private void requestAttention(GF_MacDetailFragment fragment) {
        boolean cancel = fragment != null && fragment.isSpecialAttention();
        Api.getApi1()
                .deviceSpecialAttention(UserUtils.getKey(), macId, cancel ? "1" : "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        if (fragment != null) {
                            fragment.loadSpecialAttention();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Tab codes map to fragments, with the session type choosing the CNC, assembly or default
     * variant. An unknown code returns null and is not cached, so setupPages skips that tab. A
     * cached fragment keeps the arguments it was first built with, including the task-scan tab for
     * code "12".
     */
    private GF_BaseFragment getOrCreateFragment(String tabId) {
        GF_BaseFragment fragment = fragmentCache.get(tabId);
        if (fragment == null) {
            switch (tabId) {
                case "11":
                    fragment = GF_MacDetailFragment.newInstance(macId, macName, macType);
                    break;
                case "12":
                    if (UserSession.isAssembly()) {
                        fragment = ASSY_HomeTaskFragment.newInstance(macId, macName);
                        break;
                    }
                    if (UserSession.isCnc()) {
                        fragment = CNC_HomeTaskFragment.newInstance(macId, macName);
                        break;
                    }
                    // Only the default task fragment honours task-scan mode, opening at taskStatus
                    // with taskNo.
                    fragment = taskScan ? GF_MacTaskFragment.newInstanceWithTab(macId, macName, taskStatus, taskNo)
                            : GF_MacTaskFragment.newInstance(macId, macName);
                    break;
                case "13":
                    fragment = GF_ProduceRecordFragment.newInstance(macId, false);
                    break;
                case "14":
                    if (UserSession.isAssembly()) {
                        fragment = ASSY_MacStopFragment.newInstance(macId, macName);
                    } else {
                        fragment = GF_MacStopFragment.newInstance(macId, macName);
                    }
                    break;
                case "15":
                    if (UserSession.isAssembly()) {
                        fragment = ASSY_MacQualityFragment.newInstance(macId);
                    } else if (UserSession.isCnc()) {
                        fragment = CNC_MacQualityFragment.newInstance(macId);
                    } else {
                        fragment = GF_MacQualityFragment.newInstance(macId);
                    }
                    break;
                case "16":
                    fragment = UserSession.useMacFragments()
                            ? GF_MacMaintenanceFragment.newInstance(macId, macName, false)
                            : GF_HomeMaintenanceFragment.newInstance(macId, macName);
                    break;
                case "17":
                    fragment = UserSession.useMacFragments()
                            ? GF_MacFixFragment.newInstance(macId, macName, null, false)
                            : GF_FixFragment.newInstance(macId, macName);
                    break;
                case "18":
                    fragment = GF_MacCallFragment.newInstance(macId, macName, false);
                    break;
                case "19":
                    if (UserSession.isCnc()) {
                        fragment = CNC_QualityInspectionFragment.newInstance(macId, macName, false);
                    } else if (UserSession.isAssembly()) {
                        fragment = ASSY_QualityInspectionFragment.newInstance(macId, macName, false);
                    } else {
                        fragment = GF_QualityInspectionFragment.newInstance(macId, macName, false,
                                false, null);
                    }
                    break;
                case "110":
                    fragment = GF_SpotCheckTaskFragment.newInstance(macId, macName, true);
                    break;
                case "111":
                    if (UserSession.isCnc()) {
                        fragment = CNC_HomeReportWorkFragment.newInstance(macId);
                    } else if (UserSession.isAssembly()) {
                        fragment = ASSY_HomeReportWorkFragment.newInstance(macId);
                    } else {
                        fragment = GF_HomeReportWorkFragment.newInstanceForMac(macId);
                    }
                    break;
            }
            if (fragment != null) {
                fragmentCache.put(tabId, fragment);
            }
        }
        return fragment;
    }

    /**
     * Builds pages and titles in the same order from selected items only. Example: selected codes
     * 11, 13, 12 in task-scan mode give pages 0, 1, 2 and current 2. Null or empty input yields an
     * empty adapter.
     */
    private void setupPages(List<FunctionItem> items) {
        List<GF_BaseFragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        int current = 0;
        if (items != null && items.size() > 0) {
            for (FunctionItem item : items) {
                if (item.isSelected()) {
                    GF_BaseFragment fragment = getOrCreateFragment(item.getCode());
                    if (fragment == null) {
                        continue;
                    }
                    pages.add(fragment);
                    titles.add(item.getName());
                    if (taskScan && "12".equals(item.getCode())) {
                        current = pages.size() - 1;
                    }
                }
            }
        }
        // A new adapter is set on each call, so the indicator is re-attached to pick up the new
        // titles.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), pages, titles));
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(current);
        // Called directly because selecting the index that is already current does not fire
        // onPageSelected.
        updateTitleBar(current);
    }

    /**
     * mode 0 is the first load from initData and builds both the pages and the menu. mode 1 comes
     * from onDrawerOpened and only refreshes the menu. mode 2 comes from reset, rebuilds pages
     * and menu, and may mark dataChanged through updateByType.
     */
    private void loadMenuData(int mode) {
        // The loading view and the null-data toast appear only while the menu is still empty,
        // which is normally the first load.
        List<FunctionItem> currentItems = menuAdapter.getData();
        boolean showLoading = currentItems == null || currentItems.size() == 0;
        // The chain starts from a dummy value so that prepareAndFetchSort runs at subscription
        // time inside the stream, not when the chain is built.
        Observable.just(1)
                .flatMap(integer -> prepareAndFetchSort(integer))
                .map(new ResponseMap<TableAppSortEntity, List<FunctionItem>>() {
                    @Override
                    public List<FunctionItem> map(@NonNull TableAppSortEntity data) {
                        // The sort string always ends with "99". Example: "11,12" becomes
                        // "11,12,99", and a null sort becomes "99".
                        String sort = data.getWorkAppIdSort();
                        if (sort == null) {
                            sort = "99";
                        } else {
                            sort = sort + ",99";
                        }
                        // The full string is stored as the type 1 permissions, which
                        // reloadMenuItems later turns back into keys.
                        FunctionCodeConverter.setPermissions(1, sort);
                        String[] codes = sort.split(",");
                        List<String> keys = FunctionCodeConverter.convertArray(1, codes);
                        // Only a reset asks the helper to update items by type; a true result
                        // makes the next drawer close reload.
                        if (mode == 2 && FunctionSyncHelper.updateByType(1)) {
                            dataChanged = true;
                        }
                        // Items come back for the keys derived from the sort codes; names are
                        // applied only to a non-empty list.
                        List<FunctionItem> items = RecordRepository.listByKeys(keys);
                        if (items != null && items.size() > 0) {
                            FunctionSyncHelper.applyNames(1, items);
                        }
                        return items;
                    }

                    @Override
                    public Response<List<FunctionItem>> apply(@NonNull Response<TableAppSortEntity> response) throws Exception {
                        // Runs the base mapping first, then handles an empty result.
                        Response<List<FunctionItem>> result = super.apply(response);
                        List<FunctionItem> items = result.getData();
                        // Fallback when no tab is permitted: if a stored item with code "11"
                        // exists, the permissions become just "99" and that one item is returned.
                        // If none exists, the result stays null or empty.
                        if (items == null || items.size() == 0) {
                            FunctionItem item = RecordRepository.findByCode("11");
                            if (item != null) {
                                FunctionCodeConverter.setPermissions(1, "99");
                                items = items == null ? new ArrayList<>() : items;
                                items.add(item);
                                result.setData(items);
                            }
                        }
                        return result;
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<FunctionItem>>(this, getString(R.string.response_error),
                        showLoading) {
                    @Override
                    public void dispose(int status, @Nullable List<FunctionItem> data) {
                        // A status below 1 leaves the pages and the menu unchanged.
                        if (status < 1) {
                            return;
                        }
                        if (data == null) {
                            if (showLoading) {
                                ToastUtils.showNormalToast(getString(R.string.response_error));
                            }
                            return;
                        }
                        // No permitted tabs: the first load still sets an empty adapter so the
                        // pager is initialised, and the menu is cleared for every mode.
                        if (data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_permission_and_contact_manager));
                            if (mode == 0) {
                                setupPages(null);
                            }
                            menuAdapter.updateAll(null);
                            return;
                        }
                        // Mode 1 from opening the drawer leaves the pages alone and only refreshes
                        // the menu below.
                        if (mode == 0 || mode == 2) {
                            setupPages(data);
                        }
                        menuAdapter.updateAll(data);
                    }
                }.setLoadingView(showLoading ? getString(R.string.please_wait) : null));

    }

    /**
     * Runs inside flatMap when the chain is subscribed. It snapshots the type 1 items into
     * cachedItems and clears dataChanged before the request, so only changes made after this point
     * trigger the reload in onDrawerClosed.
     */
    private ObservableSource<Response<TableAppSortEntity>> prepareAndFetchSort(Integer integer) throws Throwable {
        // The tab version check runs before the snapshot, so cachedItems reflects any update it
        // makes.
        FunctionSyncHelper.checkMacTabVersion();
        cachedItems = RecordRepository.listByType(1);
        dataChanged = false;
        return Api.getApi1().getTableAppSort(UserUtils.getKey());
    }

    /**
     * Rejects empty lists, equal positions, -1 for a holder without a position, and out-of-range
     * indexes. Example: moving from 1 to 3 swaps (1,2) then (2,3), so the item at 1 ends at 3 and
     * the items at 2 and 3 shift up by one.
     */
    private boolean moveItem(int from, int to, List<FunctionItem> items) {
        if (items == null || items.size() == 0 || from == to) {
            return false;
        }
        if (from == -1 || to == -1) {
            return false;
        }
        if (Math.min(from, to) < 0) {
            return false;
        }
        if (Math.max(from, to) >= items.size()) {
            return false;
        }
        // Codes are read before the in-memory swaps, so the executor persists the move using the
        // original pair.
        String itemFrom = items.get(from).getCode();
        String itemTo = items.get(to).getCode();
        executor.execute(() -> onSwapPersisted(itemFrom, itemTo));
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        return true;
    }

    /**
     * Runs on the executor. A move that storage accepted marks the menu as changed for onDrawerClosed.
     */
    private void onSwapPersisted(String fromId, String toId) {
        // Runs off the main thread and sets dataChanged only when the helper reports the move was
        // stored.
        if (FunctionSyncHelper.moveItem(fromId, toId)) {
            dataChanged = true;
        }
    }

    /**
     * Delivered on the main thread. A show event turns the right area into a text filter button
     * and loads the person list; a hide event hides the right area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSelect(RefreshEvent event) {
        if (event.isShow()) {
            // 显示筛选按钮和对应的内容
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(getString(R.string.filtrate));
            loadInspectPersons();
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }

    /**
     * When no function permissions are available, every task action flag stays false.
     */
    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean permissions = ButtonPermissionUtils.getFunctions();
        if (permissions == null) {
            return;
        }

        // Each action's permission code comes from the task-order group, and all seven are checked
        // in one hasPermission call.
        String edit = permissions.getTaskOrder().getEdit();
        String delete = permissions.getTaskOrder().getDelete();
        String forward = permissions.getTaskOrder().getForward();
        String hangup = permissions.getTaskOrder().getHangup();
        String end = permissions.getTaskOrder().getEnd();
        String swap = permissions.getTaskOrder().getSwap();
        String transferMaterial = permissions.getTaskOrder().getTransferMaterial();
        // 调用方法进行权限判断
        ButtonPermissionUtils.hasPermission(this,
                permissionModals -> updatePermissions(edit, delete, forward, hangup, end, swap, transferMaterial,
                        permissionModals),
                edit, delete, forward, hangup, end, swap, transferMaterial);

    }

    // 更新权限缓存
    private void updatePermissions(String edit, String delete, String forward, String hangup, String end, String swap, String transferMaterial, List permissionModals) {

        // Each flag becomes true only when its code is found in the result; a missing code leaves
        // the flag at its default false, and nothing here resets a flag to false.
        if (ButtonPermissionUtils.hasPermissionInResult(edit, permissionModals)) {
            canEdit = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(delete, permissionModals)) {
            canDelete = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(forward, permissionModals)) {
            canForward = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(hangup, permissionModals)) {
            canHangUp = true;

        }
        if (ButtonPermissionUtils.hasPermissionInResult(end, permissionModals)) {
            canEnd = true;

        }
        if (ButtonPermissionUtils.hasPermissionInResult(swap, permissionModals)) {
            canSwap = true;

        }
        if (ButtonPermissionUtils.hasPermissionInResult(transferMaterial, permissionModals)) {
            canTransferMaterial = true;

        }
    }
}
