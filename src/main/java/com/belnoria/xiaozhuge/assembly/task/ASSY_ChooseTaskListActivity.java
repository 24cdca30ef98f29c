/*
 * Shows a screen for choosing one or several assembly tasks from a paged server list, filtered by
 * machine, status tab, date mode or custom range with shift, and hands the choice back to the
 * caller through setResult. initView binds the views, initData reads the intent extras, picks the
 * list adapter, seeds both dropdowns with an "all" row and starts the option and first-page
 * requests, and initEvent wires listeners to the adapters that initData created, so the three need
 * that order. Every filter lives in a field shared by requestTasks and loadMore, and any filter
 * change resets paging to page 1 through reloadTasks. The running selection in chosenTasks
 * survives reloads because buildNodeList re-marks rows by task number.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.MaterialTaskAdapter;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.adapter.DropdownAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialreceive.GF_MaterialReceiveRecordActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.squareup.timessquare.CalendarPickerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import app.image.ImagePreviewBuilder;

import config.Constants;

import screen.ScreenUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class ASSY_ChooseTaskListActivity extends BaseOrientationActivity {

    /**
     * Machine filter sent with every list request and returned as chosenMacId on confirm; null
     * means all machines, which onMacItemClick sets whenever row 0 is picked.
     */
    private String macId;
    /**
     * Taken from the intent and passed unchanged to every list request and into the cache key.
     */
    private String productIds;

    /**
     * Made visible while the date popup is open and hidden again by onPopupDismiss.
     */
    private View viewMask;
    private RecyclerView rvMacList;
    private RecyclerView rvTaskList;
    private LinearLayout llFinish;
    private LinearLayout llAll;
    private LinearLayout llWait;
    /**
     * The date popup drops down below this view.
     */
    private View lineAnchor;
    private TextView tvTaskAll;
    private TextView tvTaskIng;
    private TextView tvTaskWait;
    private TextView tvTaskEnd;

    /**
     * Row 0 is always the "all" item, and selectedMacIndex indexes into this adapter's data.
     */
    private DropdownAdapter macAdapter;
    /**
     * Used only inside the date popup; its selected item becomes shiftId when the popup is
     * confirmed.
     */
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    /**
     * Holds either a MaterialTaskAdapter or a TaskListAdapter, depending on forWho, and always
     * receives one flat list of group and child nodes.
     */
    private BaseQuickAdapter<BaseNode, BaseViewHolder> listAdapter;
    /**
     * Selection kept across reloads and pages; it may stay null until the first toggle or confirm,
     * so every reader checks for null first.
     */
    private ArrayList<TaskChosenEntity> chosenTasks;
    private boolean singleChoose;

    /**
     * Last page loaded; requestTasks resets it to 1 and loadMore advances it to the nextPageId
     * reported by the observer.
     */
    private int pageNum;
    private int selectedMacIndex;

    /**
     * "0" to "3" come from the fixed radio buttons, "4" marks the custom range, and null is used
     * for any other checked id.
     */
    private String dateType;
    private String startDate;
    private String endDate;
    private String shiftId;
    /**
     * null means the all tab and "1", "2" or "3" the other tabs; "2" and "3" also switch on the
     * quantity column in either adapter.
     */
    private String taskType;

    private RadioGroup radioGroup;
    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    private TitleBar titleBar;
    private RadioButton customRadio;
    private com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    private LinearLayout llNoData;

    /**
     * Read from the intent with -1 as the default. Values 0 and 1 use the material adapter and the
     * material endpoint, 2 shows every tab and starts on all, and any other value starts on "2".
     */
    private int forWho;
    /**
     * Set only for forWho 0 (from the intent) and forWho 1 (fixed "3"); it stays null otherwise
     * but still goes into the cache key.
     */
    private String materialType;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_task_list;
    }

    /**
     * Touches titleBar, the tab layouts, the tab texts and the underline views, so initView must
     * have bound them first.
     */
    @Override
    public void initData() {
        macId = getIntent().getStringExtra("macId");
        productIds = getIntent().getStringExtra("productIds");
        singleChoose = getIntent().getBooleanExtra("isSingleChoose", false);
        forWho = getIntent().getIntExtra("forWho", -1);

        // Single mode takes one Parcelable and wraps it in a list, while multi mode takes a list.
        // Either way, chosenTasks can pre-mark rows. The right title button, which is the confirm
        // action, is shown only in multi mode, because single mode returns as soon as a row is
        // tapped.
        if (singleChoose) {
            TaskChosenEntity tmp = getIntent().getParcelableExtra("chosenTask");
            if (tmp != null) {
                chosenTasks = new ArrayList<>();
                chosenTasks.add(tmp);
            }
        } else {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            chosenTasks = getIntent().getParcelableArrayListExtra("chosenTask");
        }

        // The starting tab is set directly on taskType instead of through setTaskType, so no extra
        // reload fires here; the single first load happens at the end of this method.
        if(forWho == 0) {
            llAll.setVisibility(View.GONE);
            llWait.setVisibility(View.VISIBLE);
            materialType = getIntent().getStringExtra("lingLiaoType");
            tvTaskWait.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            vTaskWait.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            taskType = "1";
        }else if (forWho == 1) {
            llAll.setVisibility(View.GONE);
            llWait.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.VISIBLE);
            materialType = "3";
            tvTaskEnd.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            vTaskEnd.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            taskType = "3";
        } else if (forWho == 2) {
            llWait.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.VISIBLE);
            tvTaskAll.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            vTaskAll.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            taskType = null;
        } else {
            tvTaskIng.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            vTaskIng.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            taskType = "2";
        }

        // Checkboxes are hidden in single mode, and quantities show only for taskType "2" or "3".
        // For example, forWho 1 starts on "3", so the material adapter shows quantities from the
        // start.
        if (forWho == 0 || forWho == 1) {
            MaterialTaskAdapter ada = new MaterialTaskAdapter(null);
            ada.setCheckboxVisible(!singleChoose);
            ada.setShowQuantity("2".equals(taskType) || "3".equals(taskType));
            listAdapter = ada;
        }else {
            TaskListAdapter ada = new TaskListAdapter(null);
            ada.setCheckVisible(!singleChoose);
            ada.setShowFinishQty("2".equals(taskType) || "3".equals(taskType));
            listAdapter = ada;
        }

        rvTaskList.setAdapter(listAdapter);

        // 初始化设备
        List<DropdownItem> macList = new ArrayList<>();
        // The placeholder "all" row is marked chosen and matches selectedMacIndex 0, so the list
        // has a valid selection before the option request answers.
        macList.add(new DropdownItem(getString(R.string.all_text), Constants.ALL_ITEM_ID, true));
        selectedMacIndex = 0;
        macAdapter = new DropdownAdapter(this, macList);
        rvMacList.setAdapter(macAdapter);

        // 初始化班次
        List<DropdownItem> shiftList = new ArrayList<>();
        // Same placeholder for shifts, so index 0 always means "all" when showDatePopup selects by
        // position.
        shiftList.add(new DropdownItem(getString(R.string.all_shift), Constants.ALL_ITEM_ID, true));
        shiftAdapter = new DropdownChoiceAdapter<>(context, shiftList);

        // All three requests start together; the task list does not wait for the option lists.
        loadMacOptions();
        loadShiftOptions();
        reloadTasks();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onConfirmClick);
        macAdapter.setOnItemClickListener(this::onMacItemClick);
        tvTaskAll.setOnClickListener(this::onAllTypeClick);
        tvTaskWait.setOnClickListener(this::onWaitClick);
        tvTaskIng.setOnClickListener(this::onIngClick);
        tvTaskEnd.setOnClickListener(this::onEndClick);
        radioGroup.setOnCheckedChangeListener(this::onCheckedChanged);
        customRadio.setOnClickListener(this::onCustomDateClick);
        listAdapter.setOnItemClickListener(this::onItemClick);
        listAdapter.setOnItemChildClickListener(this::onItemChildClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private View vTaskWait;
    private View vTaskEnd;
    private View vTaskAll;
    private View vTaskIng;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        radioGroup = findViewById(R.id.rg_type);
        customRadio = findViewById(R.id.rb_custom);
        tvTaskAll = findViewById(R.id.tv_task_all);
        tvTaskIng = findViewById(R.id.tv_task_ing);
        vTaskAll = findViewById(R.id.v_task_all);
        vTaskIng = findViewById(R.id.v_task_ing);
        rvMacList = findViewById(R.id.rv_mac_list);
        refreshLayout = findViewById(R.id.refresh);
        rvTaskList = findViewById(R.id.rv_task_list);
        llNoData = findViewById(R.id.ll_no_data);
        lineAnchor = findViewById(R.id.line_anchor);
        viewMask = findViewById(R.id.view_mask);
        llFinish = findViewById(R.id.ll_finish);
        llAll = findViewById(R.id.ll_all);
        llWait = findViewById(R.id.ll_wait);
        tvTaskWait = findViewById(R.id.tv_task_wait);
        vTaskWait = findViewById(R.id.v_task_wait);
        tvTaskEnd = findViewById(R.id.tv_task_end);
        vTaskEnd = findViewById(R.id.v_task_end);

        // Both lists scroll vertically; the shift list inside the popup gets a horizontal manager
        // in initDatePopup.
        rvMacList.setLayoutManager(new LinearLayoutManager(this));
        rvTaskList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Returns the current selection, never null even when nothing was chosen, together with the
     * current machine filter, then closes the screen.
     */
    private void onConfirmClick(View v) {
        if (chosenTasks == null) {
            chosenTasks = new ArrayList<>();
        }

        Intent data = new Intent();
        data.putExtra("chosenTask", chosenTasks);
        data.putExtra("chosenMacId", macId);
        setResult(RESULT_OK, data);
        closeAct();
    }

    /**
     * Tapping the current row does nothing. Otherwise the old row is unmarked and the new one
     * marked, and both rows are redrawn. For example, tapping row 3 while row 0 is chosen unmarks
     * row 0, sets macId to row 3's id and reloads. Row 0 maps to null so the "all" id is never
     * sent.
     */
    private void onMacItemClick(View view, int position) {
        if (selectedMacIndex == position) {
            return;
        }

        List<DropdownItem> entityList = macAdapter.getData();

        entityList.get(selectedMacIndex).setChosen(false);
        macAdapter.notifyItemChanged(selectedMacIndex);
        selectedMacIndex = position;

        DropdownItem entity = entityList.get(position);
        entity.setChosen(true);
        macId = selectedMacIndex == 0 ? null : entity.getId();

        macAdapter.notifyItemChanged(selectedMacIndex);
        reloadTasks();
    }

    /**
     * The four tabs map to the status codes null, "1", "2" and "3" and all go through setTaskType.
     */
    private void onAllTypeClick(View view) {
        setTaskType(null);
    }

    private void onWaitClick(View view) {
        setTaskType("1");
    }

    private void onIngClick(View view) {
        setTaskType("2");
    }

    private void onEndClick(View view) {
        setTaskType("3");
    }

    /**
     * Any change of date mode drops the custom range and shift before reloading. rb_custom is left
     * to the click listener, because a change listener fires only when the checked id changes,
     * while a click fires on every tap, which lets a second tap reopen the popup.
     */
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        startDate = null;
        endDate = null;
        shiftId = null;
        if (checkedId == R.id.rb_cur_ban) {
            dateType = "0";
            reloadTasks();
        } else if (checkedId == R.id.rb_last_ban) {
            dateType = "1";
            reloadTasks();
        } else if (checkedId == R.id.rb_one_day) {
            dateType = "2";
            reloadTasks();
        } else if (checkedId == R.id.rb_seven_day) {
            dateType = "3";
            reloadTasks();
        } else if (checkedId == R.id.rb_custom) {
            // 自定义日期由点击事件处理
        } else {
            dateType = null;
            reloadTasks();
        }
    }

    /**
     * The first switch into mode "4" seeds a window from 30 days before today up to today and
     * forces a request without the refresh spinner. Later taps keep the range already chosen and
     * only reopen the popup.
     */
    private void onCustomDateClick(View view) {
        if (!"4".equals(dateType)) {
            dateType = "4";

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -30);
            startDate = DateTimeUtils.formatDay(c.getTime());

            endDate = DateTimeUtils.formatDay(new Date());
            requestTasks(true, true);
        }

        showDatePopup();
    }

    /**
     * In single mode the tapped row is converted and returned at once with its own machine id, not
     * the filter value. In multi mode only that row's flag flips and chosenTasks follows it, so
     * choosing a group does not choose its children.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode entity = listAdapter.getItem(position);

        if (entity == null) {
            return;
        }

        if (singleChoose) {
            TaskChosenEntity chosenEntity = toChosenEntity(entity, false);
            if (chosenEntity != null) {
                Intent data = new Intent();
                data.putExtra("chosenTask", chosenEntity);
                data.putExtra("chosenMacId", chosenEntity.getMacId());
                setResult(RESULT_OK, data);
                closeAct();
            }
        } else {
            if (entity instanceof TaskListDynamicEntity.GroupEntity) {
                TaskListDynamicEntity.GroupEntity dto = (TaskListDynamicEntity.GroupEntity) entity;
                dto.setChosen(!dto.isChosen());
                updateChosen(dto);
            } else if (entity instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity dto = (TaskListDynamicEntity.ChildrenEntity) entity;
                dto.setChosen(!dto.isChosen());
                updateChosen(dto);
            }

            listAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Group rows react only to the detail, picture and record views. Child rows send any view
     * other than detail or picture to the record screen.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        BaseNode entity = listAdapter.getData().get(position);

        if (entity instanceof TaskListDynamicEntity.GroupEntity) {
            TaskListDynamicEntity.GroupEntity dto = (TaskListDynamicEntity.GroupEntity) entity;

            if (v.getId() == R.id.tv_more) {
                Intent intent = new Intent(this, ASSY_TaskDetailActivity.class);
                intent.putExtra("taskNo", dto.getTaskNo());
                startActWithIntent(intent);
            } else if (v.getId() == R.id.iv_product) {
                ImageView iv = (ImageView) v;
                ImagePreviewBuilder.fromActivity(this).setImageItems(Uri.parse(dto.getProductPic())).setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(false)).showFromView(iv);
            } else if (v.getId() == R.id.ll_see_record) {
                Intent intent = new Intent(this, GF_MaterialReceiveRecordActivity.class);
                intent.putExtra("taskNo", dto.getTaskNo());
                startActWithIntent(intent);
            }
        } else if (entity instanceof TaskListDynamicEntity.ChildrenEntity) {
            TaskListDynamicEntity.ChildrenEntity dto = (TaskListDynamicEntity.ChildrenEntity) entity;
            if (v.getId() == R.id.tv_more) {
                Intent intent = new Intent(this, ASSY_TaskDetailActivity.class);
                intent.putExtra("taskNo", dto.getTaskNo());
                startActWithIntent(intent);
            } else if (v.getId() == R.id.iv_product) {
                ImageView iv = (ImageView) v;
                ImagePreviewBuilder.fromActivity(this).setImageItems(Uri.parse(dto.getProductPic())).setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(true)).showFromView(iv);
            } else {
                Intent intent = new Intent(this, GF_MaterialReceiveRecordActivity.class);
                intent.putExtra("taskNo", dto.getTaskNo());
                startActWithIntent(intent);
            }
        }
    }

    /**
     * A pull-to-refresh forces a server request with no cache key.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        requestTasks(true, false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * Rebuilds the machine list with "all" first. If the incoming macId is found, that row is
     * marked, row 0 is unmarked and selectedMacIndex moves to it. A state below 1 keeps the
     * one-row list that initData built.
     */
    private void loadMacOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29")).generateCacheKey("getNormalDropdownOption", "29").subscribe(new ResponseObserver<List<DropdownItem>>(this) {
            @Override
            public void dispose(int state, @Nullable List<DropdownItem> it) {
                super.dispose(state, it);
                if (state < 1) {
                    return;
                }

                List<DropdownItem> macList = new ArrayList<>();
                macList.add(new DropdownItem(getString(R.string.all_text), Constants.ALL_ITEM_ID, true));
                if (it != null) {
                    macList.addAll(it);
                }

                if (macId != null) {
                    boolean match = false;
                    for (int i = 0; i < macList.size(); i++) {
                        DropdownItem entity = macList.get(i);

                        if (macId.equals(entity.getId())) {
                            entity.setChosen(true);
                            match = true;
                            selectedMacIndex = i;
                            break;
                        }
                    }

                    if (match) {
                        macList.get(0).setChosen(false);
                    }
                }

                macAdapter.updateAll(macList);
            }
        });
    }

    /**
     * Replaces the shift options with "all" first. Preselection is left to showDatePopup, which
     * applies shiftId each time the popup opens.
     */
    private void loadShiftOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2")).generateCacheKey("getNormalDropdownOption", "2").subscribe(new ResponseObserver<List<DropdownItem>>(this) {
            @Override
            public void dispose(int state, @Nullable Response<List<DropdownItem>> it) {
                super.dispose(state, it);
                if (state < 1) {
                    return;
                }

                if (it == null) {
                    return;
                }

                List<DropdownItem> shiftList = new ArrayList<>();
                shiftList.add(new DropdownItem(getString(R.string.all_shift), Constants.ALL_ITEM_ID, true));
                if (it.getData() != null) {
                    shiftList.addAll(it.getData());
                }

                shiftAdapter.updateAll(shiftList);
            }
        });
    }

    /**
     * Does nothing when StringUtils.equalsWithEmptyResult, with its flag set, reports the new code
     * equal to the current one. Otherwise the chosen tab gets blue text and a blue underline, the
     * other three get grey text and a white underline, and the quantity column is switched before
     * the reload.
     */
    private void setTaskType(String type) {
        if (StringUtils.equalsWithEmptyResult(type, taskType, true)) {
            return;
        }

        taskType = type;

        if ("2".equals(taskType)) {
            // 生产中
            tvTaskAll.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskAll.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskWait.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskWait.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskIng.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            vTaskIng.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));

            tvTaskEnd.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskEnd.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
        } else if ("1".equals(taskType)) {
            // 待生产
            tvTaskAll.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskAll.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskWait.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            vTaskWait.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            tvTaskIng.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskIng.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));

            tvTaskEnd.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskEnd.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
        } else if ("3".equals(taskType)) {
            // 已完工
            tvTaskAll.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskAll.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskWait.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskWait.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskIng.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskIng.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));

            tvTaskEnd.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            vTaskEnd.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
        } else {
            tvTaskAll.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            vTaskAll.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            tvTaskWait.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskWait.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskIng.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskIng.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));

            tvTaskEnd.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            vTaskEnd.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
        }

        // The quantity column follows the same "2" or "3" rule that initData uses, so the two
        // adapters stay in step with the tab.
        if (listAdapter instanceof MaterialTaskAdapter) {
            ((MaterialTaskAdapter)listAdapter).setShowQuantity("2".equals(taskType) || "3".equals(taskType));
        }else if (listAdapter instanceof TaskListAdapter) {
            ((TaskListAdapter)listAdapter).setShowFinishQty("2".equals(taskType) || "3".equals(taskType));
        }

        reloadTasks();
    }

    /**
     * A normal reload that may be served from cache and shows the refresh spinner.
     */
    private void reloadTasks() {
        requestTasks(false, false);
    }

    /**
     * forceRequest drops the cache key and switches the request strategy. updateDateButNotRequest
     * only suppresses the loading view; the request is still sent.
     */
    private void requestTasks(boolean forceRequest, boolean updateDateButNotRequest) {
        pageNum = 1;
        // A local copy is used so that mode "4" with no shift and no dates is sent as null while
        // the field stays "4" for onCustomDateClick.
        String dateType = this.dateType;
        if ("4".equals(dateType)) {
            if(shiftId == null && startDate == null && endDate == null) {
                dateType = null;
            }
        }
        // Every filter is part of the key, so changing any of them misses the cache. The page is
        // always 1 here, which is why the key carries a fixed "1".
        String cacheKey = forceRequest ? null : DataCacheUtils.generateRequestCacheKey("getAllMacTaskListDynamic", "2", macId, dateType, shiftId, startDate, endDate, taskType, productIds, "1", "0", materialType);

        Observable<Response<TaskListDynamicEntity>> observable;
        if (forWho == 0 || forWho == 1) {
            observable = Api.getAssembleApi().getAllMacTaskListDynamicForMaterial("2", macId, dateType, shiftId, startDate, endDate, taskType, String.valueOf(pageNum), null, "1", "0", null, null, materialType, productIds);
        }else {
            observable = Api.getAssembleApi().getAllMacTaskListDynamic("2", macId, dateType, shiftId, startDate, endDate, taskType, String.valueOf(pageNum), null, "1", "0", null, null, productIds);
        }

        // A failed state shows the empty view. A non-empty result scrolls back to the top, because
        // the list has been replaced rather than appended.
        Requester.request(observable).cacheKey(cacheKey).requestStrategy(forceRequest ? 0 : 3).expires(300000L).map(this::toTaskResponse).subscribe(new ResponseObserver<List<BaseNode>>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int state, @Nullable List<BaseNode> content) {
                if (state < 1) {
                    showTasks(null);
                } else {
                    showTasks(content);

                    if (content != null && content.size() > 0) {
                        rvTaskList.scrollToPosition(0);
                    }
                }
            }
        }.setLoadingView(updateDateButNotRequest ? null : refreshLayout));

    }

    /**
     * Sends the same filters with page pageNum + 1 and no cache. A failure or null content leaves
     * both the list and pageNum unchanged.
     */
    private void loadMore() {
        int page = pageNum + 1;

        String dateType = this.dateType;
        if ("4".equals(dateType)) {
            if(shiftId == null && startDate == null && endDate == null) {
                dateType = null;
            }
        }

        Observable<Response<TaskListDynamicEntity>> observable;
        if (forWho == 0 || forWho == 1) {
            observable = Api.getAssembleApi().getAllMacTaskListDynamicForMaterial("2", macId, dateType, shiftId, startDate, endDate, taskType, String.valueOf(page), null, "1", "0", null, null, materialType, productIds);
        }else {
            observable = Api.getAssembleApi().getAllMacTaskListDynamic("2", macId, dateType, shiftId, startDate, endDate, taskType, String.valueOf(page), null, "1", "0", null, null, productIds);
        }

        Requester.request(observable).map(this::toMaterialResponse).subscribe(new ResponseObserver<List<BaseNode>>(this, getString(R.string.response_error)) {
            @Override
            public void disposeLoadMore(int state, @Nullable List<BaseNode> content, int totalPage, int nextPageId) {
                if (state < 1 || content == null) {
                    return;
                }

                // pageNum takes the next page id reported by the observer rather than the page
                // just requested.
                pageNum = nextPageId;
                listAdapter.addData(content);
            }
        }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Copies the response and swaps its data for the flat node list; with null data or no groups
     * it returns the copy without setting data. It does the same steps as toTaskResponse.
     */
    private Response toMaterialResponse(Response<TaskListDynamicEntity> response) throws Throwable {
        Response<List<BaseNode>> tmp = response.copy();
        TaskListDynamicEntity data = response.getData();
        if (data == null) {
            return tmp;
        }

        List<TaskListDynamicEntity.GroupEntity> childList = data.getGroups();
        if (childList == null || childList.isEmpty()) {
            return tmp;
        }

        tmp.setData(buildNodeList(childList));
        return tmp;
    }

    /**
     * Used by requestTasks; it produces the same flat list as toMaterialResponse.
     */
    private Response toTaskResponse(Response<TaskListDynamicEntity> response) throws Throwable {
        Response<List<BaseNode>> tmp = response.copy();
        TaskListDynamicEntity data = response.getData();
        if (data == null) {
            return tmp;
        }

        List<TaskListDynamicEntity.GroupEntity> childList = data.getGroups();
        if (childList == null || childList.isEmpty()) {
            return tmp;
        }

        tmp.setData(buildNodeList(childList));
        return tmp;
    }

    /**
     * Mutates the server entities in place: every group is collapsed and every row is unmarked,
     * then re-marked if its task number matches any entry in chosenTasks. For example, groups A
     * with children A1 and A2, then B, become the list A, A1, A2, B.
     */
    private List<BaseNode> buildNodeList(List<TaskListDynamicEntity.GroupEntity> childList) {
        List<BaseNode> nodeList = new ArrayList<>();
        for (int i = 0; i < childList.size(); i++) {
            TaskListDynamicEntity.GroupEntity itemEntity = childList.get(i);
            itemEntity.setExpanded(false);
            itemEntity.setChosen(false);
            if (chosenTasks != null && !chosenTasks.isEmpty()) {
                for (TaskChosenEntity chosenEntity : chosenTasks) {
                    if (StringUtils.equalsWithEmptyResult(chosenEntity.getTaskNo(), itemEntity.getTaskNo(), false)) {
                        itemEntity.setChosen(true);
                        break;
                    }
                }
            }

            // The group is added as a row. Its children, if any, are then appended as flat rows of
            // their own after it, so the adapter receives one flat list.
            nodeList.add(itemEntity);

            List<TaskListDynamicEntity.ChildrenEntity> children = itemEntity.getChildren();
            if (children != null && !children.isEmpty()) {
                for (TaskListDynamicEntity.ChildrenEntity child : children) {
                    child.setChosen(false);
                    if (chosenTasks != null && !chosenTasks.isEmpty()) {
                        for (TaskChosenEntity chosenEntity : chosenTasks) {
                            if (StringUtils.equalsWithEmptyResult(chosenEntity.getTaskNo(), child.getTaskNo(), false)) {
                                child.setChosen(true);
                                break;
                            }
                        }
                    }
                }

                nodeList.addAll(children);
            }
        }
        return nodeList;
    }

    /**
     * A null or empty list clears the adapter and shows the no-data layout; otherwise the layout
     * is hidden and the list replaced.
     */
    private void showTasks(List<BaseNode> list) {
        if (list == null || list.size() == 0) {
            listAdapter.setList(null);
            llNoData.setVisibility(View.VISIBLE);
            return;
        }

        llNoData.setVisibility(View.GONE);
        listAdapter.setList(list);
    }

    /**
     * The popup is built on first use, so calendarView and the shift list exist before they are
     * set here. A null shiftId selects position 0, the "all" row.
     */
    private void showDatePopup() {
        if (datePopup == null) {
            initDatePopup();
        }

        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }

        // 日期
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Date startD = DateTimeUtils.parseDay(startDate);
            Date endD = DateTimeUtils.parseDay(endDate);
            calendarView.selectDate(startD);
            calendarView.selectDate(endD);
            calendarView.scrollToDate(endD);
        } else {
            Date today = new Date();
            calendarView.selectDate(today);
            calendarView.scrollToDate(today);
        }


        // The mask stays visible until onPopupDismiss, which runs on every dismissal path.
        viewMask.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(lineAnchor);
    }

    @Nullable
    private TaskChosenEntity toChosenEntity(BaseNode entity, boolean justGetChosen) {
        if (entity instanceof TaskListDynamicEntity.GroupEntity) {
            TaskListDynamicEntity.GroupEntity dto = (TaskListDynamicEntity.GroupEntity) entity;
            boolean isChosen = dto.isChosen();
            if (justGetChosen && !isChosen) {
                return null;
            }

            TaskChosenEntity chosenEntity = new TaskChosenEntity(dto.getTaskNo(), dto.getPlanNo(), dto.getProductName(), dto.getProcessName(), dto.getProcessType());
            chosenEntity.setProductId(dto.getProductId());
            chosenEntity.setProductNo(dto.getProductNo());
            chosenEntity.setPlanQty(dto.getPlanQty());
            chosenEntity.setConnectWay(dto.getConnectWay());
            chosenEntity.setActInstockNum(dto.getReportQualifiedCount());
            chosenEntity.setDefectiveQty(dto.getDefectiveNum());
            chosenEntity.setTaskStatus(dto.getStatusCode());
            chosenEntity.setIsOneTour(dto.getIsOneTour());
            chosenEntity.setIsReported(dto.getIsReported());
            chosenEntity.setMacId(dto.getMachineId());
            chosenEntity.setMacName(dto.getMachineName());
            chosenEntity.setName(dto.getName());

            return chosenEntity;
            // 子工序
        } else if (entity instanceof TaskListDynamicEntity.ChildrenEntity) {
            TaskListDynamicEntity.ChildrenEntity dto = (TaskListDynamicEntity.ChildrenEntity) entity;
            boolean isChosen = dto.isChosen();
            if (justGetChosen && !isChosen) {
                return null;
            }

            TaskChosenEntity chosenEntity = new TaskChosenEntity(dto.getTaskNo(), dto.getPlanNo(), dto.getProductName());
            chosenEntity.setProductId(dto.getProductId());
            chosenEntity.setProductNo(dto.getProductNo());
            chosenEntity.setPlanQty(dto.getPlanQty());
            chosenEntity.setConnectWay(dto.getConnectWay());
            chosenEntity.setActInstockNum(dto.getReportQualifiedCount());
            chosenEntity.setDefectiveQty(dto.getDefectiveNum());
            chosenEntity.setTaskStatus(dto.getStatusCode());
            chosenEntity.setIsOneTour(dto.getIsOneTour());
            chosenEntity.setIsReported(dto.getIsReported());
            chosenEntity.setMacId(dto.getMachineId());
            chosenEntity.setMacName(dto.getMachineName());
            chosenEntity.setName(dto.getName());

            return chosenEntity;
        }

        return null;
    }

    /**
     * Called after the row's flag has already been flipped. A chosen row is appended without a
     * duplicate check, and an unchosen row removes the first entry with the same task number.
     */
    private void updateChosen(BaseNode entity) {
        boolean isChosen = false;
        String taskNo = null;
        if (entity instanceof TaskListDynamicEntity.GroupEntity) {
            TaskListDynamicEntity.GroupEntity dto = (TaskListDynamicEntity.GroupEntity) entity;
            isChosen = dto.isChosen();
            taskNo = dto.getTaskNo();
        } else if (entity instanceof TaskListDynamicEntity.ChildrenEntity) {
            TaskListDynamicEntity.ChildrenEntity dto = (TaskListDynamicEntity.ChildrenEntity) entity;
            isChosen = dto.isChosen();
            taskNo = dto.getTaskNo();
        }

        if (chosenTasks == null) {
            chosenTasks = new ArrayList<>();
        }

        if (isChosen) {
            // 加入已选
            TaskChosenEntity tmp = toChosenEntity(entity, true);
            if (tmp != null) {
                chosenTasks.add(tmp);
            }
            return;
        }

        for (TaskChosenEntity chosenEntity : chosenTasks) {
            if (StringUtils.equalsWithEmptyResult(chosenEntity.getTaskNo(), taskNo, false)) {
                // 把它从已选中去掉
                chosenTasks.remove(chosenEntity);
                break;
            }
        }
    }

    /**
     * The calendar allows dates from one year ago up to one day past today, in range mode. The
     * select listener only warns when a range passes 366 days, or 31,622,400,000 ms, which is 366
     * × 86,400,000; onDatePopupConfirm is what actually rejects it.
     */
    private void initDatePopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date, null);
        ScreenUtils2.scaleView(popupView);
        View root = popupView.findViewById(R.id.root);
        RecyclerView shiftList = popupView.findViewById(R.id.rv_shift);
        shiftList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shiftList.setAdapter(shiftAdapter);

        calendarView = popupView.findViewById(R.id.calendar_view);
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_YEAR, 1);
        Calendar oneYearAgo = Calendar.getInstance();
        oneYearAgo.add(Calendar.YEAR, -1);
        Date minDate = oneYearAgo.getTime();
        Date maxDate = now.getTime();
        calendarView.init(minDate, maxDate).inMode(CalendarPickerView.SelectionMode.RANGE);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> dateList = calendarView.getSelectedDates();
                if (dateList != null && dateList.size() > 0) {
                    Date first = dateList.get(0);
                    if (dateList.size() > 1) {
                        Date last = dateList.get(dateList.size() - 1);
                        if (last.getTime() - first.getTime() > 31622400000L) {
                            // 366天
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        // A tap on the popup's root area cancels without changing any filter.
        root.setOnClickListener(this::onDatePopupCancel);
        popupView.findViewById(R.id.btn_ok).setOnClickListener(this::onDatePopupConfirm);

        // Full width and content height, focusable, with a background drawable set, and each
        // dismissal routed to onPopupDismiss.
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(popupView);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onPopupDismiss);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDatePopupCancel(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    /**
     * The popup is dismissed first, so a range longer than 366 days closes it with only a toast
     * and leaves every filter as it was.
     */
    private void onDatePopupConfirm(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }

        List<Date> dateList = calendarView.getSelectedDates();
        if (dateList != null && dateList.size() > 0) {
            Date firstDate = dateList.get(0);
            if (dateList.size() > 1) {
                Date last = dateList.get(dateList.size() - 1);
                if (last.getTime() - firstDate.getTime() > 31622400000L) {
                    // 366天
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                    return;
                }
            }

            // A single picked date becomes both start and end. If nothing is picked, the previous
            // range is kept.
            startDate = DateTimeUtils.formatDay(dateList.get(0));

            if (dateList.size() > 1) {
                endDate = DateTimeUtils.formatDay(dateList.get(dateList.size() - 1));
            } else {
                endDate = startDate;
            }
        }

        // The "all" shift row maps to null so the "all" id is never sent as a shift. dateType is
        // not touched here because the popup only opens from onCustomDateClick, which has already
        // set "4".
        shiftId = null;
        DropdownItem shiftItem = shiftAdapter.getSelectedItem();
        if (shiftItem != null) {
            shiftId = Constants.ALL_ITEM_ID.equals(shiftItem.getId()) ? null : shiftItem.getId();
        }
        reloadTasks();
    }

    /**
     * Hides the mask for every way the popup can close, including outside taps and the cancel
     * area.
     */
    private void onPopupDismiss() {
        viewMask.setVisibility(View.GONE);
    }

}
