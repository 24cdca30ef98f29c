/*
 * Lets the user pick one or several production tasks from a paged server list and hands them back
 * to the caller through setResult. initData reads the launch extras: forWho, single or multi mode,
 * the prior selection and the filters. It then picks the material or machine task adapter and
 * endpoint, loads two dropdown option lists and requests the first page. The dropdown row, the
 * status tabs, the date-range radios and the custom date popup each change shared fields (macId,
 * typeFilter, dateRange, shiftId, startDate, endDate) and end in a load from page 1, while
 * pull-to-load-more appends later pages. Server groups are flattened into group-then-children rows
 * and marked chosen by matching taskNo against chosenTasks, which row clicks keep in step.
 */
package com.belnoria.xiaozhuge.module.task;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.DropdownAdapter;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialreceive.GF_MaterialReceiveRecordActivity;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskAdapter;
import com.belnoria.xiaozhuge.module.task.adapter.MaterialTaskAdapter;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.squareup.timessquare.CalendarPickerView;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;

import screen.ScreenUtils2;

/**
 * 选择任务界面
 */
public class GF_ChooseTaskListActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RadioGroup typeGroup;
    private RadioButton customRadio;
    private TextView allTab;
    private TextView waitTab;
    private TextView ingTab;
    private TextView endTab;
    private View allTabLine;
    private View waitTabLine;
    private View ingTabLine;
    private View endTabLine;
    private LinearLayout allLayout;
    private LinearLayout waitLayout;
    private LinearLayout finishLayout;
    private RecyclerView macListView;//设备列表
    private com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    private RecyclerView taskListView;//任务列表
    private LinearLayout noDataLayout;//无数据显示

    private DropdownAdapter macAdapter;
    private BaseQuickAdapter<BaseNode, BaseViewHolder> taskAdapter;

    /**
     * Launch mode from the "forWho" extra, -1 when absent. The values 0 and 1 select the material
     * adapter and getAllMacTaskListDynamicForMaterial, and any other value selects the machine
     * adapter and getAllMacTaskListDynamic. It also decides which status tabs are shown and the
     * starting typeFilter.
     */
    private int forWho;

    private PopupWindow datePopup;//日期弹窗
    private View anchorView;
    /**
     * Shown while the date popup is open and hidden again by onDatePopupDismiss, whichever way the
     * popup closes.
     */
    private View maskView;//遮罩层

    private CalendarPickerView calendarView;//日历选择器
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;//班次信息列表适配器

    /**
     * True means a tap returns one task at once; false means rows toggle and the right title
     * button returns the whole chosenTasks list.
     */
    private boolean singleChoose;
    /**
     * Passed as netOnly by reloadTasks; true drops the cache key and uses request strategy 0
     * instead of 3.
     */
    private boolean onlyNet;
    /**
     * Range code sent to the server: "0" to "3" from the preset radios, "4" for the custom range,
     * null for none.
     */
    private String dateRange;
    /**
     * Id picked in the popup's option row; null stands for the all entry (Constants.ALL_ID) or for
     * no pick.
     */
    private String shiftId;
    /**
     * Day strings from DateTimeUtils.formatDay, set only for the custom range and cleared by every
     * radio check change.
     */
    private String startDate;
    private String endDate;
    /**
     * Filter id from the first dropdown row, null when the all entry at index 0 is chosen; also
     * returned as chosenMacId from the confirm button.
     */
    private String macId;
    private String productId;
    private String productIds;
    /**
     * Adapter position of the one chosen entry in macAdapter, kept so the previous highlight can
     * be cleared on the next pick.
     */
    private int macIndex;
    /**
     * "1", "2", "3" or null, matching the wait, ing, end and all tabs; "2" and "3" also switch on
     * the finish columns in either adapter.
     */
    private String typeFilter;
    /**
     * Last page shown; loadTasks resets it to 1 and load-more advances it only from a successful
     * response with data.
     */
    private int pageIndex;
    /**
     * Selected tasks, seeded from the intent and kept in step with row clicks; it can be null
     * until a click or confirm creates it.
     */
    private ArrayList<TaskChosenEntity> chosenTasks;
    /**
     * Taken from the intent when forWho is 0, fixed to "3" when forWho is 1, otherwise null; sent
     * to both endpoints and included in the cache key.
     */
    private String lingLiaoType;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_task_list;
    }

    /**
     * Only looks up views and sets vertical layout managers; the adapters are attached in
     * initData, so both lists stay empty until then.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        typeGroup = findViewById(R.id.rg_type);
        customRadio = findViewById(R.id.rb_custom);
        allTab = findViewById(R.id.tv_task_all);
        waitTab = findViewById(R.id.tv_task_wait);
        ingTab = findViewById(R.id.tv_task_ing);
        endTab = findViewById(R.id.tv_task_end);
        allTabLine = findViewById(R.id.v_task_all);
        waitTabLine = findViewById(R.id.v_task_wait);
        ingTabLine = findViewById(R.id.v_task_ing);
        endTabLine = findViewById(R.id.v_task_end);
        finishLayout = findViewById(R.id.ll_finish);

        macListView = findViewById(R.id.rv_mac_list);
        refreshLayout = findViewById(R.id.refresh);
        taskListView = findViewById(R.id.rv_task_list);
        noDataLayout = findViewById(R.id.ll_no_data);


        anchorView = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);

        allLayout = findViewById(R.id.ll_all);
        waitLayout = findViewById(R.id.ll_wait);

        macListView.setLayoutManager(new LinearLayoutManager(this));
        taskListView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Registers listeners on macAdapter and taskAdapter, which are assigned only in initData, so
     * initData has to run before this method or these calls meet null fields.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onConfirmChosen);

        macAdapter.setOnItemClickListener(this::onMacItemSelected);

        allTab.setOnClickListener(this::onAllTypeClick);
        waitTab.setOnClickListener(this::onWaitTypeClick);
        ingTab.setOnClickListener(this::onIngTypeClick);
        endTab.setOnClickListener(this::onEndTypeClick);

        // Preset radios reload through onDateRangeChecked; for the custom radio that method only
        // clears the dates, and its click listener sets new ones and opens the popup.
        typeGroup.setOnCheckedChangeListener(this::onDateRangeChecked);

        customRadio.setOnClickListener(this::onLast30DaysClick);

        taskAdapter.setOnItemClickListener(this::onTaskItemClick);
        taskAdapter.setOnItemChildClickListener(this::onTaskChildClick);

        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        refreshLayout.setOnLoadMoreListener(this::onPullLoadMore);
    }

    /**
     * Relies on the views from initView. It reads the intent extras, sets up tabs and adapter
     * according to forWho, then starts the two option requests and the first task load.
     */
    @Override
    public void initData() {
        macId = getIntent().getStringExtra("macId");
        productId = getIntent().getStringExtra("productId");
        productIds = getIntent().getStringExtra("productIds");
        singleChoose = getIntent().getBooleanExtra("isSingleChoose", false);
        onlyNet = getIntent().getBooleanExtra("onlyNet", false);
        forWho = getIntent().getIntExtra("forWho", -1);
        // In single mode the prior choice arrives as one parcelable and is wrapped in a one-item
        // list so flattenGroups can mark it. In multi mode a whole list arrives and the confirm
        // button is made visible.
        if (singleChoose) {
            TaskChosenEntity entity = getIntent().getParcelableExtra("chosenTask");
            if (entity != null) {
                chosenTasks = new ArrayList<>();
                chosenTasks.add(entity);
            }
        } else {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            chosenTasks = getIntent().getParcelableArrayListExtra("chosenTask");
        }
        // Each branch highlights the tab that matches its starting typeFilter: forWho 0 starts on
        // wait ("1"), 1 on end ("3"), 2 on all (null), and any other value on ing ("2").
        if (forWho == 0) {
            allLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
            lingLiaoType = getIntent().getStringExtra("lingLiaoType");
            waitTab.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            waitTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            typeFilter = "1";
        } else if (forWho == 1) {
            allLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(View.VISIBLE);
            lingLiaoType = "3";
            endTab.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            endTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            typeFilter = "3";
        } else if (forWho == 2) {
            waitLayout.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(View.VISIBLE);
            allTab.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            allTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            typeFilter = null;
        } else {
            ingTab.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            ingTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            typeFilter = "2";
        }

        // Checkboxes are shown only in multi mode, and finish figures only when the starting
        // filter is "2" or "3", for example forWho 1.
        if (forWho == 0 || forWho == 1) {
            MaterialTaskAdapter ada = new MaterialTaskAdapter(null);
            ada.setSelectable(!singleChoose);
            ada.setShowFinishQty("2".equals(typeFilter) || "3".equals(typeFilter));
            taskAdapter = ada;
        } else {
            MachineTaskAdapter ada = new MachineTaskAdapter(null);
            ada.setCheckboxVisible(!singleChoose);
            ada.setViewMode(1);
            ada.setShowFinishBad("2".equals(typeFilter) || "3".equals(typeFilter));
            taskAdapter = ada;
        }
        taskListView.setAdapter(taskAdapter);

        // The first dropdown starts with only the all entry, chosen at index 0, until
        // loadShiftOptions replaces its contents.
        List<DropdownItem> macList = new ArrayList<>();
        macList.add(new DropdownItem(getString(R.string.all_text), Constants.ALL_ID, true));
        macIndex = 0;
        macAdapter = new DropdownAdapter(this, macList);
        macListView.setAdapter(macAdapter);

        // The popup's option row starts with a single all entry; loadMacOptions fills in the rest.
        List<DropdownItem> shiftList = new ArrayList<>();
        shiftList.add(new DropdownItem(getString(R.string.all_shift), Constants.ALL_ID, true));
        shiftAdapter = new DropdownChoiceAdapter<>(context, shiftList);
        loadShiftOptions();

        loadMacOptions();
        // The first task request uses macId as it stands now, taken from the intent, without
        // waiting for either option list.
        reloadTasks();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Returns the list, empty rather than null, together with the current macId filter.
     */
    private void onConfirmChosen(View view) {
        if (chosenTasks == null) {
            chosenTasks = new ArrayList<>();
        }
        Intent intent = new Intent();
        intent.putExtra("chosenTask", chosenTasks);
        intent.putExtra("chosenMacId", macId);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    /**
     * A tap on the entry already chosen does nothing. Otherwise the chosen flag moves and both
     * rows redraw before the reload. Position 0 is the all entry, so picking it clears macId.
     */
    private void onMacItemSelected(View view, int position) {
        if (macIndex == position) {
            return;
        }
        List<DropdownItem> data = macAdapter.getData();
        DropdownItem preItem = data.get(macIndex);
        preItem.setChosen(false);
        macAdapter.notifyItemChanged(macIndex);

        macIndex = position;

        DropdownItem item = data.get(position);
        item.setChosen(true);
        macId = macIndex == 0 ? null : item.getId();
        macAdapter.notifyItemChanged(macIndex);

        reloadTasks();
    }

    private void onAllTypeClick(View view) {
        selectTypeFilter(null);
    }

    private void onWaitTypeClick(View view) {
        selectTypeFilter("1");
    }

    private void onIngTypeClick(View view) {
        selectTypeFilter("2");
    }

    private void onEndTypeClick(View view) {
        selectTypeFilter("3");
    }

    /**
     * Returns early when the tab has not changed. Otherwise it recolours all four tabs so only the
     * active one is blue, updates the adapter's finish columns and reloads from page 1.
     */
    private void selectTypeFilter(String filter) {
        if (StringUtils.equalsWithEmptyResult(filter, this.typeFilter, true)) {
            return;
        }
        this.typeFilter = filter;
        if ("2".equals(typeFilter)) {
            allTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            allTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            waitTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            waitTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            ingTab.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            ingTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            endTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            endTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
        } else if ("1".equals(typeFilter)) {
            allTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            allTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            waitTab.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            waitTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            ingTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            ingTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            endTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            endTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
        } else if ("3".equals(typeFilter)) {
            allTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            allTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            waitTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            waitTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            ingTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            ingTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            endTab.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            endTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
        } else {
            allTab.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            allTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            waitTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            waitTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            ingTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            ingTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            endTab.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            endTabLine.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
        }

        // Finish columns follow the filter; for example, switching from "1" to "3" turns them on
        // before the reload refills the list.
        if (taskAdapter instanceof MaterialTaskAdapter) {
            ((MaterialTaskAdapter) taskAdapter).setShowFinishQty("2".equals(typeFilter) || "3".equals(typeFilter));
        } else if (taskAdapter instanceof MachineTaskAdapter) {
            ((MachineTaskAdapter) taskAdapter).setShowFinishBad("2".equals(typeFilter) || "3".equals(typeFilter));
        }

        reloadTasks();
    }

    /**
     * 日期范围
     */
    private void onDateRangeChecked(RadioGroup group, @IdRes int checkedId) {
        // Every check change clears the custom dates and the shift, including a switch to
        // rb_custom.
        startDate = null;
        endDate = null;
        shiftId = null;
        if (checkedId == R.id.rb_cur_ban) {
            dateRange = "0";
            reloadTasks();
        } else if (checkedId == R.id.rb_last_ban) {
            dateRange = "1";
            reloadTasks();
        } else if (checkedId == R.id.rb_one_day) {
            dateRange = "2";
            reloadTasks();
        } else if (checkedId == R.id.rb_seven_day) {
            dateRange = "3";
            reloadTasks();
        } else if (checkedId != R.id.rb_custom) {
            dateRange = null;
            reloadTasks();
        }
    }


    /**
     * Sets a 30-day span ending today only when custom is not already active. For example,
     * choosing it after a preset sets startDate to today minus 30 days and loads from the network
     * without the refresh indicator. A repeat click keeps the current custom values and just
     * reopens the popup.
     */
    private void onLast30DaysClick(View view) {
        if (!"4".equals(dateRange)) {
            dateRange = "4";
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DAY_OF_YEAR, -30);
            startDate = DateTimeUtils.formatDay(instance.getTime());
            endDate = DateTimeUtils.formatDay(new Date());
            loadTasks(true, true);
        }
        showDatePopup();
    }

    /**
     * In single mode the tapped row becomes the result at once, and its own macId is returned as
     * chosenMacId. In multi mode the row's chosen flag flips, chosenTasks follows it, and only
     * that row redraws.
     */
    private void onTaskItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode entity = taskAdapter.getItem(position);
        if (entity == null) {
            return;
        }
        if (singleChoose) {
            TaskChosenEntity e = toChosenEntity(entity, false);
            if (e != null) {
                Intent intent = new Intent();
                intent.putExtra("chosenTask", e);
                intent.putExtra("chosenMacId", e.getMacId());
                setResult(RESULT_OK, intent);
                closeAct();
            }
            return;
        }

        if (entity instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
            GetAllMacTaskListDynamicEntity.GroupsEntity entity1 = (GetAllMacTaskListDynamicEntity.GroupsEntity) entity;
            entity1.setChosen(!entity1.isChosen());
            toggleTaskChosen(entity1);
        } else if (entity instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
            GetAllMacTaskListDynamicEntity.ChildrenEntity entity1 = (GetAllMacTaskListDynamicEntity.ChildrenEntity) entity;
            entity1.setChosen(!entity1.isChosen());
            toggleTaskChosen(entity1);
        }

        taskAdapter.notifyItemChanged(position);
    }

    /**
     * Reads the flag the caller has already flipped. When the row is now unchosen, the first entry
     * with the same taskNo is removed; when it is chosen, a new entry built from the row is
     * appended.
     */
    private void toggleTaskChosen(BaseNode entity) {
        String taskNo = null;
        boolean chosen = false;
        if (entity instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
            GetAllMacTaskListDynamicEntity.GroupsEntity e = (GetAllMacTaskListDynamicEntity.GroupsEntity) entity;
            chosen = e.isChosen();
            taskNo = e.getTaskNo();
        } else if (entity instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
            GetAllMacTaskListDynamicEntity.ChildrenEntity e = (GetAllMacTaskListDynamicEntity.ChildrenEntity) entity;
            chosen = e.isChosen();
            taskNo = e.getTaskNo();
        }

        if (chosenTasks == null) {
            chosenTasks = new ArrayList<>();
        }

        if (!chosen) {
            for (TaskChosenEntity chosenEntity : chosenTasks) {
                if (StringUtils.equalsWithEmptyResult(chosenEntity.getTaskNo(), taskNo, false)) {
                    chosenTasks.remove(chosenEntity);
                    break;
                }
            }
        } else {
            TaskChosenEntity entity1 = toChosenEntity(entity, true);
            if (entity1 != null) {
                chosenTasks.add(entity1);
            }
        }
    }

    @Nullable
    private TaskChosenEntity toChosenEntity(BaseNode node, boolean existCheck) {
        if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
            GetAllMacTaskListDynamicEntity.GroupsEntity entity = (GetAllMacTaskListDynamicEntity.GroupsEntity) node;
            boolean chosen = entity.isChosen();
            if (existCheck && !chosen) {
                return null;
            }
            TaskChosenEntity chosenEntity = new TaskChosenEntity(entity.getTaskNo(), entity.getPlanNo(), entity.getProductName());
            chosenEntity.setMoldName(entity.getMoldName());
            chosenEntity.setMoldId(entity.getMoldId());
            chosenEntity.setMoldNo(entity.getMoldNo());
            chosenEntity.setProductId(entity.getProductId());
            chosenEntity.setProductNo(entity.getProductNo());
            chosenEntity.setPlanQty(entity.getPlanQty());
            chosenEntity.setCustomerName(entity.getCustomerName());
            chosenEntity.setSpec(entity.getSpec());
            chosenEntity.setConnectWay(entity.getConnectWay());
            // The reported qualified count becomes the in-stock figure, and taskDefectiveNum
            // becomes the defective quantity.
            chosenEntity.setActInstockNum(entity.getReportQualifiedCount());
            chosenEntity.setDefectiveQty(entity.getTaskDefectiveNum());
            chosenEntity.setTaskStatus(entity.getTaskStatus());
            chosenEntity.setIsOneTour(entity.getIsOneTour());
            chosenEntity.setIsReported(entity.getIsReported());
            chosenEntity.setMacId(entity.getMacId());
            chosenEntity.setMacName(entity.getMacName());
            chosenEntity.setName(entity.getName());
            return chosenEntity;
        } else if (node instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
            GetAllMacTaskListDynamicEntity.ChildrenEntity entity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) node;
            boolean chosen = entity.isChosen();
            if (existCheck && !chosen) {
                return null;
            }
            TaskChosenEntity chosenEntity = new TaskChosenEntity(entity.getTaskNo(), entity.getPlanNo(), entity.getProductName());
            chosenEntity.setMoldName(entity.getMoldName());
            chosenEntity.setMoldId(entity.getMoldId());
            chosenEntity.setMoldNo(entity.getMoldNo());
            chosenEntity.setProductId(entity.getProductId());
            chosenEntity.setProductNo(entity.getProductNo());
            chosenEntity.setPlanQty(entity.getPlanQty());
            chosenEntity.setCustomerName(entity.getCustomerName());
            chosenEntity.setSpec(entity.getSpec());
            chosenEntity.setConnectWay(entity.getConnectWay());
            chosenEntity.setActInstockNum(entity.getReportQualifiedCount());
            chosenEntity.setDefectiveQty(entity.getTaskDefectiveNum());
            chosenEntity.setTaskStatus(entity.getTaskStatus());
            chosenEntity.setIsOneTour(entity.getIsOneTour());
            chosenEntity.setIsReported(entity.getIsReported());
            chosenEntity.setMacId(entity.getMacId());
            chosenEntity.setMacName(entity.getMacName());
            chosenEntity.setName(entity.getName());
            return chosenEntity;
        }
        return null;
    }


    /**
     * Child views of group and child rows act alike. tv_more opens read-only task details,
     * iv_product previews the product picture, and ll_see_record opens the receive records for
     * that taskNo; only the preview placeholder differs.
     */
    private void onTaskChildClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode o = taskAdapter.getData().get(position);
        if (o instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {//主项
            GetAllMacTaskListDynamicEntity.GroupsEntity entity = (GetAllMacTaskListDynamicEntity.GroupsEntity) o;
            if (view.getId() == R.id.tv_more) {//查看更多
                Intent intent = new Intent(this, GF_TaskDetailsFunctionActivity.class);
                intent.putExtra("taskNo", entity.getTaskNo());
                intent.putExtra("read_only", true);
                startActWithIntent(intent);
            } else if (view.getId() == R.id.iv_product) {
                ImageView v = (ImageView) view;
                ImagePreviewBuilder.fromActivity(this)
                        .setImageItems(Uri.parse(entity.getProductPic()))
                        .setPlaceholder(R.drawable.ic_suliao_1080)
                        .showFromView(v);
            } else if (view.getId() == R.id.ll_see_record) {
                Intent intent = new Intent(this, GF_MaterialReceiveRecordActivity.class);
                intent.putExtra("taskNo", entity.getTaskNo());
                startActWithIntent(intent);
            }
        } else if (o instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {//副项
            GetAllMacTaskListDynamicEntity.ChildrenEntity entity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) o;
            if (view.getId() == R.id.tv_more) {//查看更多
                Intent intent = new Intent(this, GF_TaskDetailsFunctionActivity.class);
                intent.putExtra("taskNo", entity.getTaskNo());
                intent.putExtra("read_only", true);
                startActWithIntent(intent);
            } else if (view.getId() == R.id.iv_product) {
                ImageView v = (ImageView) view;
                ImagePreviewBuilder.fromActivity(this)
                        .setImageItems(Uri.parse(entity.getProductPic()))
                        .setPlaceholder(R.drawable.ic_suliao_white_1080)
                        .showFromView(v);
            } else if (view.getId() == R.id.ll_see_record) {
                Intent intent = new Intent(this, GF_MaterialReceiveRecordActivity.class);
                intent.putExtra("taskNo", entity.getTaskNo());
                startActWithIntent(intent);
            }
        }
    }

    /**
     * Pull-to-refresh always bypasses the cache, unlike reloadTasks, which follows onlyNet.
     */
    private void onPullRefresh(RefreshLayout refreshLayout) {
        loadTasks(true, false);
    }

    private void onPullLoadMore(RefreshLayout refreshLayout) {
        loadMoreTasks();
    }

    private void reloadTasks() {
        loadTasks(onlyNet, false);
    }

    /**
     * Loads page 1 and replaces the whole list. netOnly drops the cache key and sets strategy 0;
     * otherwise strategy 3 is used with a 5-minute expiry. reloadShiftOnly hides the refresh
     * indicator during the load.
     */
    private void loadTasks(boolean netOnly, boolean reloadShiftOnly) {
        int requestStrategy = 3;
        pageIndex = 1;
        //不传时间范围的时候，rangetype传空
        String tempDateRange = dateRange;
        // For example, dateRange "4" with shiftId, startDate and endDate all null sends a null
        // range type; once any of them is set, "4" is sent.
        if ("4".equals(tempDateRange)) {
            if (shiftId == null && startDate == null && endDate == null) {
                tempDateRange = null;
            }
        }
        //生成缓存key
        String cacheKey = netOnly ? null : DataCacheUtils.generateRequestCacheKey(
                (forWho == 0 || forWho == 1) ? "getAllMacTaskListDynamicForMaterial" : "getAllMacTaskListDynamic",
                "2", macId, tempDateRange, shiftId, startDate, endDate, typeFilter, productId, "1", "0", lingLiaoType, productIds);

        if (netOnly) {
            requestStrategy = 0;
        }
        // The cache key lists the endpoint name and the same filters as the request, so each
        // filter combination caches its own first page; the page number is not part of it.
        Observable<Response<GetAllMacTaskListDynamicEntity>> request;
        if (forWho == 0 || forWho == 1) {
            request = Api.getApi1().getAllMacTaskListDynamicForMaterial(UserUtils.getKey(),
                    "2", macId, tempDateRange, shiftId, startDate, endDate, typeFilter, String.valueOf(pageIndex), null,
                    "1", "0", null, productId, lingLiaoType, productIds);
        } else {
            request = Api.getApi1().getAllMacTaskListDynamic(UserUtils.getKey(),
                    "2", macId, tempDateRange, shiftId, startDate, endDate, typeFilter, String.valueOf(pageIndex), null,
                    "1", "0", null, productId, lingLiaoType, productIds);
        }
        final GF_ChooseTaskListActivity activity = this;
        Requester.request(request)
                .cacheKey(cacheKey)
                .requestStrategy(requestStrategy)
                .expires(5 * DateUtils.MINUTE_IN_MILLIS)//缓存过期时间
                .map(activity::mapLoadMoreResponse)
                .subscribe(new ResponseObserver<List<BaseNode>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state, @Nullable List<BaseNode> data) {
                        // A failed response (state below 1) empties the list and shows the no-data
                        // view.
                        if (state < 1) {
                            showTaskList(null);
                            return;
                        }
                        showTaskList(data);
                        // A fresh first page scrolls back to the top.
                        if (data != null && data.size() > 0) {
                            taskListView.scrollToPosition(0);
                        }
                    }
                }.setLoadingView(reloadShiftOnly ? null : refreshLayout));
    }

    /**
     * Requests pageIndex + 1 with the same filters and no cache key, then appends the rows.
     * pageIndex is taken from the response only after success with data, so a failed page is
     * requested again on the next pull.
     */
    private void loadMoreTasks() {
        int tempPage = pageIndex + 1;
        //不传时间范围的时候，rangetype传空
        String tempDateRange = dateRange;
        if ("4".equals(tempDateRange)) {
            if (shiftId == null && startDate == null && endDate == null) {
                tempDateRange = null;
            }
        }
        Observable<Response<GetAllMacTaskListDynamicEntity>> request;
        if (forWho == 0 || forWho == 1) {
            request = Api.getApi1().getAllMacTaskListDynamicForMaterial(UserUtils.getKey(),
                    "2", macId, tempDateRange, shiftId, startDate, endDate, typeFilter, String.valueOf(tempPage), null,
                    "1", "0", null, productId, lingLiaoType, productIds);
        } else {
            request = Api.getApi1().getAllMacTaskListDynamic(UserUtils.getKey(),
                    "2", macId, tempDateRange, shiftId, startDate, endDate, typeFilter, String.valueOf(tempPage), null,
                    "1", "0", null, productId, lingLiaoType, productIds);
        }
        final GF_ChooseTaskListActivity activity = this;
        Requester.request(request)
                .map(activity::mapRefreshResponse)
                .subscribe(new ResponseObserver<List<BaseNode>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int state, @Nullable List<BaseNode> data, int maxPage, int pageIndex) {
                        if (state < 1) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }
                        GF_ChooseTaskListActivity.this.pageIndex = pageIndex;
                        taskAdapter.addData(data);
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Works on a copy of the response. When there are groups, the copy's data becomes the
     * flattened row list; otherwise the copy is returned as it is. This is the mapper used by
     * loadMoreTasks.
     */
    private Response<List<BaseNode>> mapRefreshResponse(Response source) throws Throwable {
        Response target = source.copy();
        GetAllMacTaskListDynamicEntity data = (GetAllMacTaskListDynamicEntity) source.getData();
        if (data == null || data.getGroups() == null || data.getGroups().isEmpty()) {
            return target;
        }
        target.setData(flattenGroups(data.getGroups()));
        return target;
    }

    /**
     * Same steps as mapRefreshResponse; loadTasks uses this one.
     */
    private Response<List<BaseNode>> mapLoadMoreResponse(Response source) throws Throwable {
        Response target = source.copy();
        GetAllMacTaskListDynamicEntity data = (GetAllMacTaskListDynamicEntity) source.getData();
        if (data == null || data.getGroups() == null || data.getGroups().isEmpty()) {
            return target;
        }
        target.setData(flattenGroups(data.getGroups()));
        return target;
    }

    /**
     * Builds the flat row list for the adapter. It resets expanded and chosen on every group and
     * child, then re-marks those whose taskNo matches an entry in chosenTasks, so selections
     * survive reloads and paging. Children also copy customerName and spec from their group. For
     * example, group A with children A1 and A2, followed by group B, gives rows A, A1, A2, B.
     */
    private List<BaseNode> flattenGroups(List<GetAllMacTaskListDynamicEntity.GroupsEntity> groups) {
        List<BaseNode> targetList = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            GetAllMacTaskListDynamicEntity.GroupsEntity e = groups.get(i);
            e.setExpanded(false);
            e.setChosen(false);
            if (chosenTasks != null && !chosenTasks.isEmpty()) {
                for (TaskChosenEntity chosenTask : chosenTasks) {
                    if (StringUtils.equalsWithEmptyResult(chosenTask.getTaskNo(), e.getTaskNo(), false)) {
                        e.setChosen(true);
                        break;
                    }
                }
            }
            // The group is listed as a row, followed by its children (a child row finds its group
            // above it).
            targetList.add(e);
            if (e.getChildren() != null && !e.getChildren().isEmpty()) {
                for (GetAllMacTaskListDynamicEntity.ChildrenEntity child : e.getChildren()) {
                    child.setChosen(false);
                    child.setCustomerName(e.getCustomerName());
                    child.setSpec(e.getSpec());
                    if (chosenTasks != null && !chosenTasks.isEmpty()) {
                        for (TaskChosenEntity chosenTask : chosenTasks) {
                            if (StringUtils.equalsWithEmptyResult(chosenTask.getTaskNo(), child.getTaskNo(), false)) {
                                child.setChosen(true);
                                break;
                            }
                        }
                    }
                }
                targetList.addAll(e.getChildren());
            }
        }
        return targetList;
    }

    /**
     * Null and empty are treated alike: the adapter is cleared and the no-data view is shown.
     */
    private void showTaskList(List<BaseNode> list) {
        if (list == null || list.size() == 0) {
            taskAdapter.setList(null);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            taskAdapter.setList(list);
        }
    }

    /**
     * 加载设备列表，并选中当前设备
     */
    private void loadShiftOptions() {
        // Requests dropdown option type "29" with a generated cache key and fills macAdapter with
        // an all entry followed by the results. When macId matches an entry, that entry is chosen
        // and macIndex points at it. For example, a match at list index 3 sets macIndex to 3 and
        // clears the all entry.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int state, @Nullable List<DropdownItem> data) {
                        // The base callback runs before the early return, so it also runs on
                        // failure.
                        super.dispose(state, data);
                        if (state < 1) {
                            return;
                        }

                        List<DropdownItem> list = new ArrayList<>();
                        list.add(new DropdownItem(GF_ChooseTaskListActivity.this.getString(R.string.all_text), Constants.ALL_ID, true));
                        if (data != null) {
                            list.addAll(data);
                        }

                        if (macId != null) {
                            boolean find = false;
                            for (int i = 0; i < list.size(); i++) {
                                DropdownItem item = list.get(i);
                                if (macId.equals(item.getId())) {
                                    item.setChosen(true);
                                    find = true;
                                    macIndex = i;
                                    break;
                                }
                            }
                            if (find) {
                                list.get(0).setChosen(false);
                            }
                        }

                        macAdapter.updateAll(list);
                    }
                });
    }

    /**
     * 加载班次列表
     */
    private void loadMacOptions() {
        // Requests dropdown option type "2" and fills shiftAdapter, the option row inside the date
        // popup, with an all entry followed by the results. This callback receives the whole
        // Response and reads its data.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int state, @Nullable Response<List<DropdownItem>> data) {
                        super.dispose(state, data);
                        if (state < 1) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }

                        List<DropdownItem> list = new ArrayList<>();
                        list.add(new DropdownItem(GF_ChooseTaskListActivity.this.getString(R.string.all), Constants.ALL_ID, true));
                        if (data.getData() != null) {
                            list.addAll(data.getData());
                        }
                        shiftAdapter.updateAll(list);
                    }
                });
    }

    /**
     * Builds the popup on first use, then syncs it with the current fields. The option row selects
     * shiftId or index 0, and the calendar selects startDate and endDate, or just today, scrolling
     * to the end date. The mask stays visible until the popup is dismissed.
     */
    private void showDatePopup(){
        if(datePopup == null) {
            initDatePopup();
        }
        // 选中班次
        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }
        // 设置日历数据
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            Date date = new Date();
            calendarView.selectDate(date);
            calendarView.scrollToDate(date);
        } else {
            Date start = DateTimeUtils.parseDay(startDate);
            Date end = DateTimeUtils.parseDay(endDate);
            calendarView.selectDate(start);
            calendarView.selectDate(end);
            calendarView.scrollToDate(end);
        }
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * Inflates and scales the popup view, attaches shiftAdapter in a horizontal row, and limits
     * the calendar in range mode to one year back through tomorrow.
     */
    private void initDatePopup(){
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date, null);
        ScreenUtils2.scaleView(view);

        // 单击空白处取消选择日期
        View rootView = view.findViewById(R.id.root);

        // 班次信息列表
        RecyclerView shiftList = view.findViewById(R.id.rv_shift);
        shiftList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shiftList.setAdapter(shiftAdapter);

        // 选择日期整个布局
        calendarView = view.findViewById(R.id.calendar_view);
        Calendar maxDay = Calendar.getInstance();
        maxDay.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minDay = Calendar.getInstance();
        minDay.add(Calendar.YEAR, -1);
        calendarView.init(minDay.getTime(), maxDay.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> selectedDates = calendarView.getSelectedDates();
                // 31622400000 ms is 366 × 86,400,000 ms, which is 366 days. Here an over-long span
                // only shows a hint; onDatePopupConfirm is what rejects it.
                if (selectedDates != null && selectedDates.size() > 0) {
                    Date startDate = selectedDates.get(0);
                    if (selectedDates.size() > 1) {
                        Date endDate = selectedDates.get(selectedDates.size() - 1);
                        long d = endDate.getTime() - startDate.getTime();
                        if (d > 31622400000L) {
                            ToastUtils.showNormalToast(GF_ChooseTaskListActivity.this.getString(R.string.time_range_un_over_366_day_hint));
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        // A tap on the popup's root view dismisses it without applying the selection.
        rootView.setOnClickListener(this::onDatePopupCancel);

        view.findViewById(R.id.btn_ok).setOnClickListener(this::onDatePopupConfirm);

        // Focusable so the popup takes touches; however it is dismissed, onDatePopupDismiss hides
        // the mask.
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(view);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismiss);
        //设置允许在外点击消失
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDatePopupCancel(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    /**
     * Dismisses first, then applies. A span over 366 days shows the hint and returns, leaving the
     * popup closed and the previous dates and shift unchanged. A single selected day makes endDate
     * equal to startDate. The shift is read from the option row, with the all entry mapped to
     * null. dateRange stays as onLast30DaysClick left it.
     */
    private void onDatePopupConfirm(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
        List<Date> selectedDates = calendarView.getSelectedDates();
        if (selectedDates != null && selectedDates.size() > 0) {
            Date startCalendar = selectedDates.get(0);
            if (selectedDates.size() > 1) {
                Date endCalendar = selectedDates.get(selectedDates.size() - 1);
                long d = endCalendar.getTime() - startCalendar.getTime();
                if (d > 31622400000L) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                    return;
                }
            }
            startDate = DateTimeUtils.formatDay(selectedDates.get(0));
            if (selectedDates.size() > 1) {
                endDate = DateTimeUtils.formatDay(selectedDates.get(selectedDates.size() - 1));
            } else {
                endDate = startDate;
            }
        }
        shiftId = null;
        DropdownItem selectedItem = shiftAdapter.getSelectedItem();
        if (selectedItem != null) {
            shiftId = Constants.ALL_ID.equals(selectedItem.getId()) ? null : selectedItem.getId();
        }
        reloadTasks();
    }


    private void onDatePopupDismiss() {
        maskView.setVisibility(View.GONE);
    }
}
