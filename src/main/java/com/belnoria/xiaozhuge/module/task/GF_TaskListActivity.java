/*
 * Shows a paged, filterable list of machine tasks and lets the user change the order of chosen
 * pending tasks. Filter state lives in fields (machine, shift, time type and range, status, search
 * text, show mode). loadTasks restarts from page one and rebuilds the adapter through
 * applyShowMode, while loadMoreTasks appends to the shared groups list. An order change runs as a
 * chain: cutOrder, checkScanAndCut, checkExitNotChosen, submitCut with buildCutMessage,
 * confirmCut, then submitSingleCut, which reloads the list.
 */
package com.belnoria.xiaozhuge.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.ExitNotChoseTaskResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskAssociatedDeviceMoldStatusResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskAdapter;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.squareup.timessquare.CalendarPickerView;

import config.Constants;

import app.image.ImagePreviewBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;

/**
 * 任务列表
 */
public class GF_TaskListActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout modeLayout;

    private TextView curModeText;

    /**
     * Display mode sent to the task list request as a string. initData replaces this default with
     * the stored value, and onShowModeClick cycles it and stores it back.
     */
    private int showMode = 2;// 看任务

    /**
     * Day strings produced by DateTimeUtils.formatDay for the custom range. They are set only
     * while time type "4" is active and reset to null when a preset time type is picked.
     */
    private String startDate;
    private String endDate;
    /**
     * Time type code sent with each request: "0" to "3" match the preset radio buttons in the date
     * popup and "4" the custom range. Null means no time filter.
     */
    private String timeType;


    private TextView hintText;
    private com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MachineTaskAdapter taskAdapter;
    private PopupWindow datePopup;

    /**
     * Status code for the task request: null for all, or "1", "2" or "3" for the pre-produce,
     * in-production and finished tabs, as set in onStateChanged.
     */
    private String statusFilter;
    /**
     * Machine id filter. It is null when the entry with Constants.ALL_ID is chosen, so the request
     * carries no machine restriction.
     */
    private String macFilterId;
    /**
     * Shift id filter, where null means all shifts. Only confirmDateRange sets it, and picking a
     * different preset time type clears it.
     */
    private String shiftId;
    private DropItemView macDropItem;
    private DropItemView timeDropItem;


    /**
     * Page last loaded. loadTasks resets it to 1, and loadMoreTasks moves it forward only after a
     * non-empty page arrives.
     */
    private int pageNo;

    /**
     * Groups accumulated across pages. The first page replaces it and load-more appends to it,
     * then applyShowMode hands it to the adapter. It is null when the last refresh returned
     * nothing.
     */
    private List<GetAllMacTaskListDynamicEntity.GroupsEntity> groups;

    // 因为这两项弹窗添加的是布局之外的view，追加实现布局遮罩效果
    private View anchorView; // 锚点view
    private View maskView; // 遮罩层view


    private ImageView changeOrderIcon;
    private ExtendEditText searchEdit;
    private RadioGroup stateGroup;

    /**
     * Machine dropdown shown under anchorView. It starts with only the "all" entry until
     * loadMacDropdown replaces its items.
     */
    private DropdownItemPop<DropdownItem> macPop;
    /**
     * Shift choices shown inside the date popup. confirmDateRange reads the selection back from
     * it.
     */
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    /**
     * These four views belong to the date popup layout and are assigned only in initDatePopup.
     * They stay null until showDatePopup first creates the popup.
     */
    private CalendarPickerView calendarView;
    private Button okButton;
    private LinearLayout customLayout;
    private RadioGroup timeTypeGroup;


    @Override
    public void initView(@Nullable Bundle bundle) {
        // Binds layout views only. Adapters and popups are built later in initData, which relies
        // on these fields being set.
        titleBar = findViewById(R.id.title_bar);
        modeLayout = findViewById(R.id.ll_mode);
        curModeText = findViewById(R.id.tv_cur_mode);
        hintText = findViewById(R.id.tv_task_hint_text);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        anchorView = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);
        changeOrderIcon = findViewById(R.id.iv_change_order);
        searchEdit = findViewById(R.id.et_search);
        stateGroup = findViewById(R.id.rg_state);
        macDropItem = findViewById(R.id.div_mac);
        timeDropItem = findViewById(R.id.div_time);
    }

    @Override
    public void initData() {
        // Starts on the "all" status tab, which matches the null statusFilter default.
        stateGroup.check(R.id.rb_all);

        // Restores the stored mode. Any value other than 0 or 1 is labeled as task mode.
        showMode = UserUtils.getTaskShowMode();
        if (showMode == 0) {
            curModeText.setText(getString(R.string.show_mold_now));
        } else if (showMode == 1) {
            curModeText.setText(getString(R.string.show_product_now));
        } else {
            curModeText.setText(getString(R.string.show_task_now));
        }

        // Seeds both dropdowns with a single selected "all" entry so they have content before the
        // option requests return. If a request fails, the placeholder remains.
        List<DropdownItem> macList = new ArrayList<>();
        String allMacStr = getString(R.string.all_mac_text);
        macList.add(new DropdownItem(allMacStr, Constants.ALL_ID, true));
        macDropItem.getTvTitle().setText(allMacStr);
        macPop = new DropdownItemPop<>(context, true, macList);

        List<DropdownItem> shiftList = new ArrayList<>();
        DropdownItem allShift = new DropdownItem(getString(R.string.all), Constants.ALL_ID, true);
        shiftList.add(allShift);
        shiftAdapter = new DropdownChoiceAdapter<>(context, shiftList);

        // The adapter starts empty with checkboxes hidden. Checkboxes only become visible on the
        // pre-produce tab.
        taskAdapter = new MachineTaskAdapter(null);
        taskAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        taskAdapter.setCheckboxVisible(false);
        recyclerView.setAdapter(taskAdapter);


        loadMacDropdown();
        loadShiftDropdown();

        // The first load passes true so the request strategy may use cached data. Every later
        // reload passes false.
        loadTasks(true);
    }

    /**
     * Fetches machine options with option code "29" and rebuilds the popup list as the "all" entry
     * followed by the server items. A code below 1 leaves the current list untouched, and a null
     * item list yields just the "all" entry.
     */
    private void loadMacDropdown() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> dropdownItems) {
                        super.dispose(code, dropdownItems);
                        if (code < 1) {
                            return;
                        }

                        List<DropdownItem> list = new ArrayList<>();
                        DropdownItem all = new DropdownItem(getString(R.string.all_mac_text),
                                Constants.ALL_ID, true);
                        list.add(all);

                        if (dropdownItems != null) {
                            list.addAll(dropdownItems);
                        }

                        macPop.resetPop(list);
                    }
                });
    }

    /**
     * Follows the same pattern as loadMacDropdown with option code "2". The result goes into
     * shiftAdapter, and the leading entry uses the "all shifts" label instead of the plain "all"
     * placeholder set in initData.
     */
    private void loadShiftDropdown() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> dropdownItems) {
                        super.dispose(code, dropdownItems);
                        if (code < 1) {
                            return;
                        }

                        List<DropdownItem> list = new ArrayList<>();
                        DropdownItem all = new DropdownItem(getString(R.string.all_shift),
                                Constants.ALL_ID, true);
                        list.add(all);

                        if (dropdownItems != null) {
                            list.addAll(dropdownItems);
                        }

                        shiftAdapter.updateAll(list);
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        // Wires every listener. It dereferences macPop and taskAdapter, so it would throw a
        // NullPointerException if run before initData creates them.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onAddTaskClick);

        taskAdapter.setOnItemClickListener(this::onItemClick);
        taskAdapter.setOnItemChildClickListener(this::onItemChildClick);
        stateGroup.setOnCheckedChangeListener(this::onStateChanged);

        macDropItem.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacPopDismissed);

        modeLayout.setOnClickListener(this::onShowModeClick);

        timeDropItem.setOnDropStatusChangeListener(this::onTimeDropStatusChanged);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        changeOrderIcon.setOnClickListener(this::onChangeOrderClick);

        searchEdit.setOnEditorActionListener(this::onSearchAction);
    }

    /**
     * Only the keyboard search action hides the keyboard and reloads with the trimmed text,
     * returning true to consume the action. Other editor actions return false so default handling
     * continues.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 隐藏软键盘
            KeyboardUtils2.hideKeyboardForView(context, searchEdit);
            loadTasks(false);
            return true;
        }
        return false;
    }

    private void onChangeOrderClick(View v) {
        cutOrder();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreTasks();
    }


    private void onRefresh(RefreshLayout refreshLayout) {
        loadTasks(false);
    }

    /**
     * Opens the date popup only when the dropdown expands. Closing is handled by
     * onDatePopupDismissed.
     */
    private void onTimeDropStatusChanged(DropItemView dropItemView, boolean isDropdown) {
        if (isDropdown) {
            showDatePopup();
        }
    }

    /**
     * Cycles the mode 1 → 0 → 2 → 1, and any other value falls to the last branch and becomes 1.
     * For example, from task mode (2) one tap gives product mode (1) and the next gives mold mode
     * (0).
     */
    private void onShowModeClick(View v) {
        if (showMode == 1) {
            showMode = 0;
            curModeText.setText(R.string.show_mold_now);
        } else if (showMode == 0) {
            showMode = 2;
            curModeText.setText(R.string.show_task_now);
        } else {
            showMode = 1;
            curModeText.setText(R.string.show_product_now);
        }

        // The reload reads showMode, so the field must change first. The new mode is then stored
        // so initData restores it next time.
        loadTasks(false);
        UserUtils.setTaskShowMode(showMode);
    }

    /**
     * Hides the mask and resets the dropdown arrow whenever the machine popup is dismissed,
     * whether by a selection or otherwise.
     */
    private void onMacPopDismissed() {
        maskView.setVisibility(View.GONE);
        macDropItem.closeDrop();
    }

    /**
     * Choosing the Constants.ALL_ID entry clears the filter to null, and any other item filters by
     * its id. The title shows the chosen name either way.
     */
    private void onMacSelected(DropdownItem item) {
        macFilterId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        macDropItem.getTvTitle().setText(item.getName());

        loadTasks(false);
    }

    /**
     * The mask covers the page while the popup attached under anchorView is open.
     * onMacPopDismissed hides it again.
     */
    private void onMacDropStatusChanged(DropItemView dropItemView, boolean isDropdown) {
        if (isDropdown) {
            maskView.setVisibility(View.VISIBLE);
            macPop.show(anchorView);
        }
    }

    /**
     * Each tab sets statusFilter and the adapter display flags, then reloads. Only the pre-produce
     * tab ("1") shows the checkboxes, the footer and the change-order icon that triggers cutOrder.
     * The in-production and finished tabs turn on setShowFinishBad instead, and the finished tab
     * uses its own hint text.
     */
    private void onStateChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_all) {
            hintText.setText(R.string.task_hint_text);
            statusFilter = null;
            taskAdapter.setCheckboxVisible(false);
            taskAdapter.setShowFinishBad(false);
            taskAdapter.setFooterVisible(this, false);
            loadTasks(false);
            changeOrderIcon.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_pre_produce) {
            hintText.setText(R.string.task_hint_text);
            statusFilter = "1";
            taskAdapter.setShowFinishBad(false);
            taskAdapter.setCheckboxVisible(true);
            taskAdapter.setFooterVisible(this, true);
            loadTasks(false);
            changeOrderIcon.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.rb_ing_produce) {
            hintText.setText(R.string.task_hint_text);
            statusFilter = "2";
            taskAdapter.setShowFinishBad(true);
            taskAdapter.setCheckboxVisible(false);
            taskAdapter.setFooterVisible(this, false);
            loadTasks(false);
            changeOrderIcon.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_end_produce) {
            hintText.setText(R.string.task_hint_end_text);
            statusFilter = "3";
            taskAdapter.setShowFinishBad(true);
            taskAdapter.setCheckboxVisible(false);
            taskAdapter.setFooterVisible(this, false);
            loadTasks(false);
            changeOrderIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps on child views, branching on the adapter view type. Type 0 and type 2 rows
     * carry a task number and a product picture. A type 1 row toggles its own chosen flag and
     * copies it to each of its children.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int type = adapter.getItemViewType(position);
        if (type == 0) {
            GetAllMacTaskListDynamicEntity.GroupsEntity entity = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (null != entity) {
                if (view.getId() == R.id.tv_more) {
                    Intent intent = new Intent(this, GF_TaskDetailsFunctionActivity.class);
                    intent.putExtra("taskNo", entity.getTaskNo());
                    // Request code RESULT_FIRST_USER + 1, which is 2, is matched in
                    // onActivityResult. That method reloads the list when the details screen
                    // returns RESULT_OK.
                    startActWithIntentForResult(intent, Activity.RESULT_FIRST_USER + 1);
                } else if (view.getId() == R.id.iv_product) {
                    ImageView iv = (ImageView) view;
                    ImagePreviewBuilder.fromActivity(this)
                            .setImageItems(Uri.parse(entity.getProductPic()))
                            .setPlaceholder(R.drawable.ic_suliao_1080)
                            .showFromView(iv);
                }
            }
        } else if (type == 1) {
            GetAllMacTaskListDynamicEntity.GroupsEntity entity = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (null != entity) {
                // Flipping a type 1 row selects or clears every child under it in one tap. For
                // example, a group with three unchosen children becomes chosen along with all
                // three.
                entity.setChosen(!entity.isChosen());
                if (null != entity.getChildren()) {
                    for (GetAllMacTaskListDynamicEntity.ChildrenEntity group : entity.getChildren()) {
                        group.setChosen(entity.isChosen());
                    }
                }
                // A full refresh is used because the group row and all its child rows change at
                // once.
                adapter.notifyDataSetChanged();
            }
        } else if (type == 2) {
            GetAllMacTaskListDynamicEntity.ChildrenEntity entity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) adapter.getItem(position);
            if (null != entity) {
                if (view.getId() == R.id.tv_more) {
                    Intent intent = new Intent(this, GF_TaskDetailsFunctionActivity.class);
                    intent.putExtra("taskNo", entity.getTaskNo());
                    startActWithIntentForResult(intent, Activity.RESULT_FIRST_USER + 1);
                } else if (view.getId() == R.id.iv_product) {
                    ImageView iv = (ImageView) view;
                    ImagePreviewBuilder.fromActivity(this)
                            .setImageItems(Uri.parse(entity.getProductPic()))
                            .setPlaceholder(R.drawable.ic_suliao_white_1080)
                            .showFromView(iv);
                }
            }
        }
    }

    /**
     * A plain tap toggles chosen on type 0 and type 2 rows and refreshes just that row. On a type
     * 1 row it expands or collapses the children instead.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int type = adapter.getItemViewType(position);
        if (type == 0) {
            GetAllMacTaskListDynamicEntity.GroupsEntity entity = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (null != entity) {
                entity.setChosen(!entity.isChosen());
                adapter.notifyItemChanged(position);
            }
        } else if (type == 1) {
            GetAllMacTaskListDynamicEntity.GroupsEntity entity = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (null != entity) {
                // Expansion is toggled from the entity's own flag. applyShowMode sets every group
                // expanded, so the first tap on a fresh list collapses the group.
                if (entity.isExpanded()) {
                    taskAdapter.collapse(position, false);
                } else {
                    taskAdapter.expand(position, false);
                }
            }
        } else if (type == 2) {
            GetAllMacTaskListDynamicEntity.ChildrenEntity entity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) adapter.getItem(position);
            if (null != entity) {
                entity.setChosen(!entity.isChosen());
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * The click is dropped when showNoPermissionHint returns true for the current addPermission
     * flag. Otherwise it opens the add-task screen with request code RESULT_FIRST_USER, and a
     * RESULT_OK from that screen triggers a reload.
     */
    private void onAddTaskClick(View v) {
        if (ButtonPermissionUtils.showNoPermissionHint(addPermission)) return;
        Intent intent = new Intent(context, GF_AddTaskActivity.class);
        intent.putExtra("isOnlyAddTask", true);
        startActWithIntentForResult(intent, Activity.RESULT_FIRST_USER);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Both flags stay false until the asynchronous permission check in initViews grants them.
     * cutOrder and onAddTaskClick consult them on each click.
     */
    private boolean cutPermission = false;
    private boolean addPermission = false;

    /**
     * Applies the no-permission look first: a disabled add icon and the single2 change-order
     * image. It then asks for the add and cut codes and switches each control on when its code is
     * in the result.
     */
    @Override
    protected void initViews() {
        super.initViews();

        // 默认都没有权限
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), false);
        changeOrderIcon.setImageResource(R.drawable.single2);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function data both buttons keep the disabled look and both flags stay false.
        if (null == functions) return;

        String addCode = functions.getTaskOrder().getAdd();
        String cutCode = functions.getTaskOrder().getCut();
        ButtonPermissionUtils.hasPermission(this, codeList -> {
            if (ButtonPermissionUtils.hasPermissionInResult(addCode, codeList)) {
                ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), true);
                addPermission = true;
            }

            if (ButtonPermissionUtils.hasPermissionInResult(cutCode, codeList)) {
                if (null != changeOrderIcon) {
                    changeOrderIcon.setImageResource(R.drawable.single);
                }
                cutPermission = true;
            }
        }, addCode, cutCode);
    }


    /**
     * Requests page pageNo + 1 with the same filters as loadTasks but without a cache key, and
     * empty or failed pages change nothing. A non-empty page is appended to groups and the whole
     * adapter list is rebuilt. That rebuild resets every group to expanded and unchosen, so group
     * selections made before loading more are cleared.
     */
    private void loadMoreTasks() {
        int pn = pageNo + 1;
        String searchKey = searchEdit.getText().toString().trim();
        Api.getApi1().getAllMacTaskListDynamic(UserUtils.getKey(),
                "" + showMode, macFilterId, timeType, shiftId, startDate, endDate,
                statusFilter, String.valueOf(pn), searchKey, "1", "1", null, null,
                null, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable GetAllMacTaskListDynamicEntity moreData, int totalPage, int previousPageNo) {
                        if (code < 1) {
                            return;
                        }
                        if (moreData == null || moreData.getGroups() == null || moreData.getGroups().size() == 0) {
                            return;
                        }

                        // pageNo follows the previousPageNo supplied by the observer, not the pn
                        // sent in the request.
                        pageNo = previousPageNo;

                        if (groups == null) {
                            groups = moreData.getGroups();
                        } else {
                            groups.addAll(moreData.getGroups());
                        }
                        // Rebuilding from groups keeps earlier pages visible, because groups holds
                        // every page loaded since the last refresh.
                        applyShowMode(showMode);
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * Collects chosen task rows by machine id into three maps: comma-joined task numbers,
     * comma-joined plan numbers and the mold id. For example, chosen T1 (machine M1, plan P1, mold
     * A), T2 (M1, P2, A) and T3 (M2, P3, B) give {M1:"T1,T2", M2:"T3"}, {M1:"P1,P2", M2:"P3"} and
     * {M1:A, M2:B}.
     */
    private void cutOrder() {
        if (ButtonPermissionUtils.showNoPermissionHint(cutPermission)) return;
        Map<String, String> map = new HashMap<>();
        Map<String, String> planMap = new HashMap<>();
        Map<String, String> moldMap = new HashMap<>();

        boolean sameMoldId = true;

        for (BaseNode item : taskAdapter.getData()) {
            if (item instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                GetAllMacTaskListDynamicEntity.GroupsEntity entity = (GetAllMacTaskListDynamicEntity.GroupsEntity) item;

                // Group rows that have children are skipped, and only their children are collected
                // below. A selected parent therefore adds nothing by itself.
                if (entity.hasSubItem() || !entity.isChosen()) {
                    continue;
                }

                String macId = entity.getMacId();
                // Null machine ids become "", so tasks without one share a single key in all three
                // maps and in the JSON built by submitSingleCut.
                if (macId == null) {
                    macId = "";
                }

                // The first task seen for a machine fixes that machine's mold. A later task on the
                // same machine must match it under StringUtils.equalsTreatingEmptyAsEqual, or
                // sameMoldId turns false and collection stops.
                if (moldMap.containsKey(macId)) {
                    if (!StringUtils.equalsTreatingEmptyAsEqual(moldMap.get(macId), entity.getMoldId())) {
                        sameMoldId = false;
                        break;
                    }
                } else {
                    moldMap.put(macId, entity.getMoldId());
                }

                if (map.containsKey(macId)) {
                    map.put(macId, map.get(macId) + "," + entity.getTaskNo());
                } else {
                    map.put(macId, entity.getTaskNo());
                }

                if (planMap.containsKey(macId)) {
                    planMap.put(macId, planMap.get(macId) + "," + entity.getPlanNo());
                } else {
                    planMap.put(macId, entity.getPlanNo());
                }
            } else if (item instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                GetAllMacTaskListDynamicEntity.ChildrenEntity entity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) item;

                if (!entity.isChosen()) {
                    continue;
                }

                String macId = entity.getMacId();
                if (macId == null) {
                    macId = "";
                }

                if (moldMap.containsKey(macId)) {
                    if (!StringUtils.equalsTreatingEmptyAsEqual(moldMap.get(macId), entity.getMoldId())) {
                        sameMoldId = false;
                        break;
                    }
                } else {
                    moldMap.put(macId, entity.getMoldId());
                }

                if (map.containsKey(macId)) {
                    map.put(macId, map.get(macId) + "," + entity.getTaskNo());
                } else {
                    map.put(macId, entity.getTaskNo());
                }

                if (planMap.containsKey(macId)) {
                    planMap.put(macId, planMap.get(macId) + "," + entity.getPlanNo());
                } else {
                    planMap.put(macId, entity.getPlanNo());
                }
            }
        }

        // No chosen rows leaves the map empty and shows a hint. A mold conflict also shows a hint
        // instead of proceeding.
        if (map.keySet().size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_change_order));
        } else if (!sameMoldId) {
            ToastUtils.showNormalToast(getString(R.string.the_same_device_task_mold_different_can_not_cut_hint));
        } else {
            // Passes the mold of whichever machine the map iterator yields first. checkScanAndCut
            // only compares it against a scan when exactly one machine is chosen, and then it is
            // that machine's mold.
            checkScanAndCut(map, planMap, moldMap.values().iterator().next());
        }
    }

    /**
     * Reloads from page one with the loading indicator on.
     */
    private void loadTasks(boolean useCache) {
        loadTasksWithLoading(useCache, false);
    }

    /**
     * Resets to page one and replaces the list. A cache key is generated only when every filter is
     * unset and the search text is empty; otherwise null is passed. useCache picks request
     * strategy 2 or 0, the expiry is 60 * 1000 ms (60 seconds), and disableLoading passes a null
     * loading view.
     */
    private void loadTasksWithLoading(boolean useCache, boolean disableLoading) {
        pageNo = 1;

        String searchKey = searchEdit.getText().toString().trim();

        // cache筛选的条件 当且仅当没有任何筛选的时候，才走缓存
        boolean hasCache = macFilterId == null && timeType == null &&
                shiftId == null && startDate == null && endDate == null &&
                statusFilter == null && TextUtils.isEmpty(searchKey);

        // The cache key includes the show mode, so each mode keeps its own unfiltered result.
        Requester.request(Api.getApi1()
                .getAllMacTaskListDynamic(UserUtils.getKey(), "" + showMode,
                        macFilterId, timeType, shiftId, startDate, endDate, statusFilter,
                        String.valueOf(pageNo), searchKey, "1", "1", null,
                        null, null, null))
                .generateCacheKey(hasCache ? new String[]{"getAllMacTaskListDynamic", "" + showMode} : null)
                .requestStrategy(useCache ? 2 : 0)
                .expires(60 * 1000L)
                .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetAllMacTaskListDynamicEntity norData) {
                        // A failed request keeps the current list. An empty result clears groups
                        // and shows the no-data toast.
                        if (code < 1) {
                            return;
                        }
                        if (norData == null || norData.getGroups() == null || norData.getGroups().size() == 0) {
                            groups = null;
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else {
                            groups = norData.getGroups();
                        }
                        applyShowMode(showMode);

                        // Jumps back to the top because the list was replaced from page one.
                        recyclerView.scrollToPosition(0);
                    }
                }.setLoadingView(disableLoading ? null : refreshLayout)
                        .setRequestCancelStrategy(0)
                        .setRequestTag("v2/GET/getAllMacTaskListDynamic"));
    }


    /**
     * Builds the popup on first use. It then syncs the radio buttons, shift selection and calendar
     * with the current filter fields before showing the popup under anchorView with the mask.
     */
    private void showDatePopup() {
        if (datePopup == null) {
            initDatePopup();
        }

        int selectId = timeTypeGroup.getCheckedRadioButtonId();

        // Each check only runs when the selection differs, because a change fires
        // onTimeTypeChanged. Switching to rb_custom through that listener resets the range to the
        // last 30 days and reloads. Switching to a preset that already equals timeType fires the
        // listener, but flag stays false, so nothing reloads.
        if ("4".equals(timeType)) {
            okButton.setVisibility(View.VISIBLE);
            if (selectId != R.id.rb_custom) {
                timeTypeGroup.check(R.id.rb_custom);
            }
        } else {
            okButton.setVisibility(View.GONE);
            if ("0".equals(timeType)) {
                if (selectId != R.id.rb_cur_ban) {
                    timeTypeGroup.check(R.id.rb_cur_ban);
                }
            } else if ("1".equals(timeType)) {
                if (selectId != R.id.rb_last_ban) {
                    timeTypeGroup.check(R.id.rb_last_ban);
                }
            } else if ("2".equals(timeType)) {
                if (selectId != R.id.rb_one_day) {
                    timeTypeGroup.check(R.id.rb_one_day);
                }
            } else if ("3".equals(timeType)) {
                if (selectId != R.id.rb_seven_day) {
                    timeTypeGroup.check(R.id.rb_seven_day);
                }
            } else {
                // With no time type the selection is cleared. The listener then receives -1,
                // matches no preset branch and does not reload.
                if (selectId != -1) {
                    timeTypeGroup.clearCheck();
                }
            }
        }

        // A null shiftId selects the first entry, which is the "all" item that both shift loaders
        // place at index 0.
        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }

        // A stored custom range is redrawn by selecting its two ends in RANGE mode. Otherwise
        // today is selected and scrolled into view.
        if ("4".equals(timeType) && !TextUtils.isEmpty(startDate)
                && !TextUtils.isEmpty(endDate)) {
            Date startDay = DateTimeUtils.parseDay(startDate);
            Date endDay = DateTimeUtils.parseDay(endDate);

            calendarView.selectDate(startDay);
            calendarView.selectDate(endDay);
            calendarView.scrollToDate(endDay);

        } else {
            Date now = new Date();
            calendarView.selectDate(now);
            calendarView.scrollToDate(now);
        }


        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * Sends the machine-to-task-numbers map as a JSON object, for example {"M1":"T1,T2"}. On
     * success it shows the server message, or the default success text when that message is empty.
     * The list is reloaded whether the change succeeded or failed.
     */
    private void submitSingleCut(Map<String, String> taskData) {
        JSONObject jsonObject = new JSONObject(taskData);

        Api.getApi1().taskSingleCut(UserUtils.getKey(), jsonObject.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.change_order_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> norData) {
                        super.dispose(code, norData);
                        if (code >= 1 && norData != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(norData.getMsg()) ?
                                    getString(R.string.change_order_success) : norData.getMsg());
                            loadTasks(false);
                        } else {
                            loadTasks(false);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sets the adapter mode and label, then hands the adapter a new list holding the same group
     * objects, each forced expanded and unchosen. Children keep their own chosen flags. An empty
     * or null groups list clears the adapter, which then shows the no-data empty view set in
     * initData.
     */
    private void applyShowMode(int mode) {
        taskAdapter.setViewMode(mode);

        if (mode == 0) {
            curModeText.setText(getString(R.string.show_mold_now));
        } else if (mode == 1) {
            curModeText.setText(getString(R.string.show_product_now));
        } else {
            curModeText.setText(getString(R.string.show_task_now));
        }

        if (groups == null || groups.size() == 0) {
            taskAdapter.setList(null);
        } else {
            List<GetAllMacTaskListDynamicEntity.GroupsEntity> finalList = new ArrayList<>();
            for (int i = 0; i < groups.size(); i++) {
                GetAllMacTaskListDynamicEntity.GroupsEntity entity = groups.get(i);
                entity.setExpanded(true);
                entity.setChosen(false);
                finalList.add(entity);
            }
            taskAdapter.setList(finalList);
        }
    }


    /**
     * 查询任务关联的设备和模具状态，再提示确认单件切换
     *
     * @param taskData 任务信息
     * @param sb       任务编号，逗号分隔
     */
    private void submitCut(Map<String, String> taskData, StringBuilder sb) {
        // Sends the comma-joined task numbers, or null when there are none, to fetch device and
        // mold status. A response without data falls back to the plain confirmation; otherwise
        // buildCutMessage decides the text. The result code is not checked.
        Api.getApi1().getTaskAssociatedDeviceMoldStatus(UserUtils.getKey(),
                sb == null ? null : sb.toString()).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<GetTaskAssociatedDeviceMoldStatusResult>>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<GetTaskAssociatedDeviceMoldStatusResult>> norData) {
                        if (norData == null || norData.getData() == null) {
                            confirmCut(taskData, getString(R.string.confirm_task_sing_cut));
                            return;
                        }

                        buildCutMessage(norData.getData(), taskData);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 显示提示弹窗
     *
     * @param taskData 任务信息
     * @param message  提示信息
     */
    private void confirmCut(Map<String, String> taskData, String message) {
        // The left button does nothing here. Only the right button submits the order change.
        showMessageDialogCancelable(message, false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                submitSingleCut(taskData);
            }
        });
    }

    /**
     * 根据情况 构造切换单件的提示信息
     *
     * @param data     设备模具状态
     * @param taskData 任务信息
     */
    private void buildCutMessage(List<GetTaskAssociatedDeviceMoldStatusResult> data, Map<String, String> taskData) {
        // An empty status list gives nothing to warn about, so the plain confirmation is shown.
        if (data == null || data.size() <= 0) {
            confirmCut(taskData, getString(R.string.confirm_task_sing_cut));
            return;
        }

        StringBuilder deviceMessage = new StringBuilder();
        StringBuilder moldMessage = new StringBuilder();

        // For each result, every true flag adds a formatted hint with the machine or mold name.
        // Device hints go to one builder and mold hints to another, so the final text lists all
        // device hints before all mold hints. For example, a machine M under repair and a mold X
        // in production give M's repair hint, then X's production hint.
        for (GetTaskAssociatedDeviceMoldStatusResult result : data) {
            boolean deviceIsFix = result.isDeviceFix();
            boolean devoceIsMaintenance = result.isDeviceMaintenance();
            boolean moldIsFix = result.isMoldFix();
            boolean moldIsMaintenance = result.isMoldMaintenance();
            boolean moldIsProduce = result.isMoldProduce();

            String deviceFixStr = deviceIsFix ? String.format(getString(R.string.device_is_fix_ing_hint), result.getMacName()) : "";

            String deviceMaintenanceStr = devoceIsMaintenance ? String.format(getString(R.string.device_is_undergoing_maintenance_hint),
                    result.getMacName()) : "";

            String moldIsProduceStr = moldIsProduce ? String.format(getString(R.string.mold_in_production),
                    result.getMoldName()) : "";

            String moldIsFixStr = moldIsFix ? String.format(getString(R.string.mold_is_fix_ing_hint),
                    result.getMoldName()) : "";

            String moldMaintenanceStr = moldIsMaintenance ? String.format(getString(R.string.mold_is_undergoing_maintenance_hint),
                    result.getMoldName()) : "";

            deviceMessage.append(deviceFixStr);
            deviceMessage.append(deviceMaintenanceStr);
            moldMessage.append(moldIsProduceStr);
            moldMessage.append(moldIsFixStr);
            moldMessage.append(moldMaintenanceStr);
        }

        // If any hint was produced, the closing question is appended and shown. When every flag is
        // false on every result, the plain confirmation is used.
        deviceMessage.append(moldMessage);

        if (!TextUtils.isEmpty(deviceMessage.toString())) {
            String message = deviceMessage.append(getString(R.string.is_cut_order_produce_hint)).toString();
            confirmCut(taskData, message);
        } else {
            confirmCut(taskData, getString(R.string.confirm_task_sing_cut));
        }
    }

    /**
     * Inflates the popup once and binds the radio group, shift list and calendar to the fields
     * that showDatePopup and the listeners use. The calendar runs in range mode from a fixed start
     * day set below to ten years and one day ahead.
     */
    private void initDatePopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu_choose_date_task, null);
        ScreenUtils2.adaptView(view);

        View root = view.findViewById(R.id.root);
        customLayout = view.findViewById(R.id.ll_custom);
        okButton = view.findViewById(R.id.btn_ok);
        timeTypeGroup = view.findViewById(R.id.rg_type);
        timeTypeGroup.setOnCheckedChangeListener(this::onTimeTypeChanged);

        RecyclerView shiftRv = view.findViewById(R.id.rv_shift);
        shiftRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Shift choices scroll horizontally and share shiftAdapter, so items already loaded by
        // loadShiftDropdown appear here.
        shiftRv.setAdapter(shiftAdapter);


        calendarView = view.findViewById(R.id.calendar_view);


        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 10);
        calendar.add(Calendar.DAY_OF_YEAR, 1);


        Calendar calendarBefore = Calendar.getInstance();
        calendarBefore.set(2018, Calendar.JANUARY, 1);


        calendarView.init(calendarBefore.getTime(), calendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        // While dates are being picked, a span over 366 days only shows a warning.
        // confirmDateRange is where such a span is rejected.
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> selectedDates = calendarView.getSelectedDates();
                if (selectedDates != null && selectedDates.size() > 0) {
                    Date startDate = selectedDates.get(0);
                    if (selectedDates.size() > 1) {
                        Date endDate = selectedDates.get(selectedDates.size() - 1);

                        // 天间差
                        long dayDifference = 86400 * 1000L;

                        // 366 * 86,400,000 ms = 31,622,400,000 ms, which is beyond the int range.
                        // That is why dayDifference is a long.
                        if (endDate.getTime() - startDate.getTime() > 366 * dayDifference) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });


        // Tapping the root of the popup content dismisses it without applying anything. Only the
        // OK button applies the custom range.
        root.setOnClickListener(this::onDatePopupCancel);
        okButton.setOnClickListener(this::confirmDateRange);
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(view);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismissed);
        // A focusable PopupWindow with a background drawable closes on an outside touch or a back
        // press. onDatePopupDismissed then hides the mask.
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Asks the server whether scan checking is on. If it is, the loading view is closed, more than
     * one machine is refused, and a QR scan must yield the expected mold id before continuing. If
     * it is off or the answer is null, the flow goes straight to checkExitNotChosen.
     */
    private void checkScanAndCut(Map<String, String> taskData, Map<String, String> planData, String moldId) {
        Requester.request(Api.getApi1().isOpenScanCheck(UserUtils.getKey(), "channgeMoldScanCode"))
                .subscribe(new ResponseObserver<Boolean>(this) {
                    @Override
                    public void dispose(int code, Boolean aBoolean) {
                        super.dispose(code, aBoolean);
                        if (aBoolean != null && aBoolean) {
                            closeLoading();
                            // For example, tasks chosen on two machines give taskData a size of 2,
                            // so the hint is shown and nothing is scanned.
                            if (taskData.size() > 1) {
                                ToastUtils.showNormalToast(getString(R.string.open_scan_check_just_one_device_can_cut_hint));
                                return;
                            }

                            ScanNavigator.scanQrCode(context,
                                    scanResult -> {
                                        if (scanResult.isCanceled()) {
                                            return;
                                        }

                                        // A canceled scan ends silently. A parsed mold id that
                                        // fails StringUtils.equalsWithEmptyResult against moldId
                                        // shows an error toast and stops the flow.
                                        String qrCodeMoldId = QrCodeParser.parseMoldId(scanResult.getContent());
                                        if (!StringUtils.equalsWithEmptyResult(qrCodeMoldId, moldId, false)) {
                                            ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_task_hint));
                                            return;
                                        }

                                        checkExitNotChosen(taskData, planData);
                                    });
                        } else {
                            checkExitNotChosen(taskData, planData);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText())
                        .setCloseLoadingStrategy(0));
    }

    /**
     * Joins the values of both maps across machines into single comma lists in map iteration
     * order; for example, {M1:"T1,T2", M2:"T3"} becomes "T1,T2,T3". planSb ends up holding the
     * task numbers from taskData, and planName holds the plan numbers from planData. planSb is the
     * list later handed to submitCut.
     */
    private void checkExitNotChosen(Map<String, String> taskData, Map<String, String> planData) {
        StringBuilder planSb = null;
        StringBuilder planName = null;
        for (String planNo : taskData.values()) {
            if (planSb == null) {
                planSb = new StringBuilder();
                planSb.append(planNo);
            } else {
                planSb.append(",");
                planSb.append(planNo);
            }
        }
        for (String taskNo : planData.values()) {
            if (planName == null) {
                planName = new StringBuilder();
                planName.append(taskNo);
            } else {
                planName.append(",");
                planName.append(taskNo);
            }
        }

        StringBuilder finalPlanSb = planSb;
        // Plan numbers go as the first argument and task numbers as the second. Either is null
        // when its map is empty.
        Api.getApi1().exitNotChoseTask(UserUtils.getKey(), planName == null ? null : planName.toString(),
                planSb == null ? null : planSb.toString()).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ExitNotChoseTaskResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable ExitNotChoseTaskResult norData) {
                        // A missing result does not block the flow, which continues to submitCut.
                        if (norData == null) {
                            submitCut(taskData, finalPlanSb);
                            return;
                        }
                        // Flag "0" asks the user first in a centered dialog, where cancel stops
                        // the flow and OK continues to submitCut. Any other flag continues
                        // directly.
                        if ("0".equals(norData.getExitNotChoseTaskFlag())) {
                            boolean landscapeDialog = isLandscapeDialog();
                            // The dialog is half the screen wide in landscape dialog mode and 77%
                            // wide otherwise. For example, 1080 px × 0.77 = 831.6, which the cast
                            // truncates to 831.
                            int width = (int) (ScreenUtils.getScreenWidth() * (landscapeDialog ? 0.5 : 0.77f));
                            DialogUtils.showCustomDialog(GF_TaskListActivity.this, R.layout.two_btn_msg_bom_dialog_center,
                                    true, Gravity.CENTER, width,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 0, true,
                                    (dialogFragment, view) -> {
                                        TextView leftTv = view.findViewById(R.id.tv_msg);
                                        leftTv.setText(getString(R.string.process_cat_order_info));

                                        TextView cancelTv = view.findViewById(R.id.tv_cancel);
                                        cancelTv.setOnClickListener((v) -> {
                                            dialogFragment.dismiss();
                                        });


                                        TextView okTv = view.findViewById(R.id.tv_ok);
                                        okTv.setText(getString(R.string.process_cat_order));
                                        okTv.setOnClickListener((v) -> {
                                            dialogFragment.dismiss();
                                            submitCut(taskData, finalPlanSb);
                                        });
                                    }, null);
                        } else {
                            submitCut(taskData, finalPlanSb);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * The custom choice shows the range controls, defaults the range to the last 30 days through
     * today, and reloads at once without the loading indicator. A preset sets its code and title,
     * and only when the code actually changes does it close the popup, clear shift and dates, and
     * reload. A -1 id from clearCheck matches no preset and only hides the custom controls.
     */
    private void onTimeTypeChanged(RadioGroup group, int checkedId) {
        boolean flag = false;
        if (checkedId == R.id.rb_custom) {
            customLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            timeType = "4";
            timeDropItem.getTvTitle().setText(getString(R.string.custom_text));

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);

            Date startDay = calendar.getTime();
            Date endDay = new Date();
            startDate = DateTimeUtils.formatDay(startDay);
            endDate = DateTimeUtils.formatDay(endDay);
            // Passes useCache as true, but with timeType now "4" the cache condition in
            // loadTasksWithLoading fails. A null cache key is therefore passed.
            loadTasksWithLoading(true, true);

            calendarView.selectDate(startDay);
            calendarView.selectDate(endDay);
            calendarView.scrollToDate(endDay);
        } else {
            customLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);

            if (checkedId == R.id.rb_cur_ban) {
                // flag is computed before timeType is overwritten, so re-selecting the current
                // preset does not reload.
                flag = !"0".equals(timeType);
                timeDropItem.getTvTitle().setText(getString(R.string.current_shift));
                timeType = "0";
            } else if (checkedId == R.id.rb_last_ban) {
                flag = !"1".equals(timeType);
                timeDropItem.getTvTitle().setText(getString(R.string.pre_shift));
                timeType = "1";
            } else if (checkedId == R.id.rb_one_day) {
                flag = !"2".equals(timeType);
                timeDropItem.getTvTitle().setText(getString(R.string.one_day));
                timeType = "2";
            } else if (checkedId == R.id.rb_seven_day) {
                flag = !"3".equals(timeType);
                timeDropItem.getTvTitle().setText(getString(R.string.seven_day));
                timeType = "3";
            }

            if (flag) {
                if (datePopup != null) {
                    datePopup.dismiss();
                }
                // A preset replaces any custom range and shift choice, so those values are cleared
                // before the next request.
                shiftId = null;
                startDate = null;
                endDate = null;
                loadTasks(false);
            }
        }
    }

    /**
     * Runs on every dismissal path, whether cancel, OK or a preset change, to remove the mask and
     * close the time dropdown.
     */
    private void onDatePopupDismissed() {
        maskView.setVisibility(View.GONE);
        timeDropItem.closeDrop();
    }

    private void onDatePopupCancel(View v) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    /**
     * Dismisses the popup first, then reads the calendar. A span over 366 days shows a hint and
     * returns before any filter changes. A single selected day becomes both startDate and endDate,
     * and with no selection the previous dates stay. The shift choice is then applied and the list
     * reloads.
     */
    private void confirmDateRange(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }

        List<Date> selectedDates = calendarView.getSelectedDates();
        if (selectedDates != null && selectedDates.size() > 0) {

            Date startDate = selectedDates.get(0);
            if (selectedDates.size() > 1) {
                Date endDate = selectedDates.get(selectedDates.size() - 1);

                // 天间差
                long dayDifference = 86400 * 1000L;

                // The popup is already dismissed at this point, so the user must reopen it to
                // correct the range.
                if (endDate.getTime() - startDate.getTime() > 366 * dayDifference) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                    return;
                }
            }

            this.startDate = DateTimeUtils.formatDay(startDate);
            if (selectedDates.size() > 1) {
                Date endDate = selectedDates.get(selectedDates.size() - 1);
                this.endDate = DateTimeUtils.formatDay(endDate);
            } else {
                this.endDate = this.startDate;
            }
        }

        DropdownItem selectedItem = shiftAdapter.getSelectedItem();
        if (selectedItem != null) {
            // The "all" shift maps to null, which matches the unfiltered default.
            this.shiftId = Constants.ALL_ID.equals(selectedItem.getId()) ? null : selectedItem.getId();
        }

        loadTasks(false);
    }

    /**
     * Both the add-task screen (RESULT_FIRST_USER) and the details screen (RESULT_FIRST_USER + 1)
     * trigger a reload, but only on RESULT_OK. Other codes and results leave the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Activity.RESULT_FIRST_USER:// addTask
                case Activity.RESULT_FIRST_USER + 1:// more
                    loadTasks(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_task_list;
    }
}
