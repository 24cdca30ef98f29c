/*
 * Collects and submits one production report without a work order, where quantities can be entered
 * either as piece counts or as weights. A per-unit product weight, typed in or taken from the
 * chosen task's details, links each count field to its weight field through paired text watchers
 * that convert one into the other. Defect rows live in a list adapter, and their count and weight
 * totals fill the defect count and weight fields unless the user has typed those fields. Shifts,
 * bad reasons, custom fields and task details come from server calls, and the task and producers
 * come back from chooser screens through onActivityResult. submitReport validates the form in a
 * fixed order, builds a one-element JSON array, posts it, and on success resets the form for the
 * next entry.
 */
package com.belnoria.xiaozhuge.module.reportwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.GetTaskDetailInfoResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWeightModeBadAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.module.task.GF_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.squareup.timessquare.CalendarPickerView;

import adapter.BadReasonAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 无工单报工(按重量)
 */
public class GF_NoRecordReportWorkForWeightActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private CalendarPickerView calendarView;
    private RecyclerView shiftRecycler;
    private Button submitButton;

    private ViewMask maskView;
    private PopupWindow badReasonPopup;
    private BadReasonAdapter badReasonListAdapter;

    private LazyColumn lazyColumn;

    private LinearLayout taskLayout;
    private TextView taskNoText;
    private ImageView taskArrow;
    private RelativeLayout productPersonLayout;
    private TextView productPersonText;
    private ExtendEditText hegeQtyEdit;
    private ExtendEditText badQtyEdit;
    private TextView totalText;
    private LinearLayout addLayout;
    private AdapterView badRecycler;
    private LinearLayout badLayout;
    private ExtendEditText noteEdit;
    private TextView allPersonText;
    private AdapterView customRecycler;
    /**
     * Custom field definitions from the last load, kept so resetForm can build the custom items if
     * they were never built; null until loadCustomItems answers.
     */
    private List<ReportCustomDataEntity> pendingCustomData;

    private ExtendEditText productWeightEdit;
    private ExtendEditText hegeWeightEdit;
    private ExtendEditText badWeightEdit;
    /**
     * Weight of a single product, null when unknown or cleared; every count/weight conversion and
     * the defect adapter's unit weight need it to be non-null and above zero.
     */
    private Float productWeight;

    /**
     * Task number sent as taskNo on submit; null or empty blocks submission.
     */
    private String taskNo;
    /**
     * Producer ids joined with commas; starts as the logged-in user and is replaced by the chooser
     * result.
     */
    private String productPersonIds;

    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    private ReportWeightModeBadAdapter badAdapter;
    private ReportWorkCustomItemAdapter customAdapter;
    /**
     * Bad reasons from the server; null means not loaded yet or loaded empty, so the next reason
     * tap requests them again.
     */
    private List<DropdownItem> badReasonList;
    /**
     * Defect row whose reason is being picked; set when its reason cell is tapped and read by the
     * popup, the duplicate check and setBadReason.
     */
    private ReportBadDataEntity editingBadData;
    /**
     * Working entities shown in the custom adapter, built once; resetForm clears their values
     * instead of rebuilding them.
     */
    private List<ReportCustomDataEntity> customItems;
    /**
     * True when opened from a task scan; with the other extras it locks the task row and makes
     * loadShifts preselect tourNo.
     */
    private boolean taskScan = false;
    private String tourNo;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_no_record_report_work_for_weight_mode;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        calendarView = findViewById(R.id.calendar_view);
        shiftRecycler = findViewById(R.id.rv_shift);
        submitButton = findViewById(R.id.btn_submit);
        maskView = findViewById(R.id.view_mask);
        lazyColumn = findViewById(R.id.lazy_column);
        taskNoText = findViewById(R.id.tv_task);
        taskLayout = findViewById(R.id.ll_task);
        taskArrow = findViewById(R.id.anchor13);
        productPersonText = findViewById(R.id.tv_production_person);
        productPersonLayout = findViewById(R.id.rl_production_person);
        hegeQtyEdit = findViewById(R.id.et_hege_qty);
        badQtyEdit = findViewById(R.id.et_bad_qty);
        totalText = findViewById(R.id.tv_total);
        addLayout = findViewById(R.id.ll_add);
        badRecycler = findViewById(R.id.rv_bad);
        badLayout = findViewById(R.id.ll_bad);
        noteEdit = findViewById(R.id.et_note);
        hegeWeightEdit = findViewById(R.id.et_hege_weight);
        badWeightEdit = findViewById(R.id.et_bad_weight);
        productWeightEdit = findViewById(R.id.tv_product_weight);
        allPersonText = findViewById(R.id.tv_all_person);
        customRecycler = findViewById(R.id.rv_custom);
        // The defect section starts hidden; updateBadItems shows it once a row exists and
        // resetForm hides it again.
        badLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        taskScan = getIntent().getBooleanExtra("taskScan", false);
        taskNo = getIntent().getStringExtra("taskNo");
        String productName = getIntent().getStringExtra("productName");
        tourNo = getIntent().getStringExtra("tour");
        // The task row is locked only when all three conditions hold; otherwise it stays
        // selectable even when taskScan is set.
        if (taskScan && taskNo != null && productName != null) {
            taskNoText.setText(productName);
            taskLayout.setEnabled(false);
            taskArrow.setVisibility(View.GONE);
        }
        //日期最大是明天
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DAY_OF_YEAR, 1);
        //日期最小为去年
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);
        calendarView.init(minCalendar.getTime(), maxCalendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        // Today is preselected, and submitReport formats whichever date is selected at that point.
        calendarView.selectDate(new Date());

        // The shift adapter starts empty and is filled by loadShifts.
        shiftAdapter = new DropdownChoiceAdapter<>(context, null);
        shiftRecycler.setAdapter(shiftAdapter);
        String totalCountString = ResourceUtils.getString(R.string.total_count_tiao_format);
        // The row total starts at zero to match the empty defect adapter.
        totalText.setText(String.format(totalCountString, 0));

        // The logged-in user is the default producer until the chooser returns another selection.
        productPersonIds = UserSession.getUserId();
        productPersonText.setText(UserSession.getUserName());
        badAdapter = new ReportWeightModeBadAdapter(badRecycler, true, null, null);
        badRecycler.setAdapter(badAdapter);
        customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
        customRecycler.setAdapter(customAdapter);
        // Both loads run in the background and fill their adapters when they answer.
        loadShifts();
        loadCustomItems();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        taskLayout.setOnClickListener(this::onTaskClick);
        productPersonLayout.setOnClickListener(this::openProductPersonChooser);
        addLayout.setOnClickListener(this::onAddBadItemClick);
        // 不良品Adapter
        badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
        badAdapter.setOnDataChangeListener(this::onBadDataChanged);

        submitButton.setOnClickListener(this::onSubmitClick);

        // Changing the unit weight keeps the weights fixed and recomputes both counts from them,
        // then passes the new unit weight to the defect adapter. Example: qualified weight 2.5
        // with unit weight 50 gives a qualified count of 50.
        productWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                if (StringUtils.isEmpty(editable.toString())) {
                    // Clearing the field makes productWeight null, which turns every conversion
                    // into a no-op until a weight is entered again.
                    productWeight = null;
                } else {
                    productWeight = NumberFormatUtils.parseFloat(editable.toString());
                }

                String standardWeight = hegeWeightEdit.getText().toString();
                if (!StringUtils.isEmpty(standardWeight)) {
                    setCountFromWeight(NumberFormatUtils.parseFloat(standardWeight), hegeQtyEdit);
                }

                String defectiveWeightStr = badWeightEdit.getText().toString();
                if (!StringUtils.isEmpty(defectiveWeightStr)) {
                    setCountFromWeight(NumberFormatUtils.parseFloat(defectiveWeightStr), badQtyEdit);
                }

                badAdapter.setUnitWeight(productWeight);
            }
        });

        // Each count field and its weight field are linked both ways; a user edit on one rewrites
        // the other through setCountFromWeight or setWeightFromCount.
        hegeWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                float standardWeight = NumberFormatUtils.parseFloat(editable.toString());
                setCountFromWeight(standardWeight, hegeQtyEdit);
            }
        });

        // A typed count converts to weight only when productWeight is positive; otherwise the
        // weight field is left as it is.
        hegeQtyEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.BaseTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                int eligibleQty = NumberFormatUtils.parseInt(editable.toString());
                setWeightFromCount(eligibleQty, hegeWeightEdit);
            }
        });

        // The defect weight and defect count fields use the same two-way conversion as the
        // qualified pair.
        badWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                float totalWeight = NumberFormatUtils.parseFloat(editable.toString());
                setCountFromWeight(totalWeight, badQtyEdit);
            }
        });
        badQtyEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.BaseTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                int totalQty = NumberFormatUtils.parseInt(editable.toString());
                setWeightFromCount(totalQty, badWeightEdit);
            }
        });
    }

    /**
     * 选择生产人员
     */
    private void openProductPersonChooser(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        // The current ids and names are passed so the chooser receives the present selection.
        intent.putExtra("chosenDataIds", productPersonIds);
        intent.putExtra("chosenDataNames", productPersonText.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        // Request code 2 is handled in onActivityResult, which passes the chosen users to
        // setProductPersons.
        startActWithIntentForResult(intent, 2);
    }

    /**
     * 新增不良品选项
     */
    private void onAddBadItemClick(View view) {
        // The current size is the index the new row will take, since updateBadItems appends at the
        // end.
        updateBadItems(true, badAdapter.getData().size());
    }

    /**
     * 不合格选项列表点击
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The delete icon removes the row at position; the reason cell opens the reason picker for
        // that row.
        int viewId = view.getId();
        if (viewId == R.id.iv_delete) {
            updateBadItems(false, position);
        } else if (viewId == R.id.ll_reason) {
            onBadReasonClick(position);
        }
    }

    /**
     * 不良数据变化
     */
    private void onBadDataChanged(ReportBadDataEntity entity) {
        // Totals are recomputed over all rows rather than from the changed entity alone.
        float[] totals = sumBadTotals();
        updateBadCountField((int) totals[0]);
        updateBadWeightField(totals[1]);
    }

    /**
     * 提交点击
     */
    private void onSubmitClick(View view) {
        submitReport();
    }

    /**
     * 加载不良原因列表
     */
    private void loadBadReasons() {
        // Reason options are requested with type "11" under their own cache key, built from the
        // same arguments.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int statusCategory, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(statusCategory, response);
                        // Categories below 1 return early, leaving badReasonList null so the next
                        // tap retries the load.
                        if (statusCategory < 1) {
                            return;
                        }

                        if (response == null || response.getData() == null
                                || response.getData().size() == 0) {
                            // An empty answer still opens the popup, with nothing to pick, and
                            // keeps the list null.
                            badReasonList = null;
                            showBadReasonPopup();
                        } else {
                            badReasonList = response.getData();
                            // Dropping the existing popup makes showBadReasonPopup rebuild it
                            // around the new list.
                            badReasonPopup = null;
                            showBadReasonPopup();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * 加载班次列表
     */
    private void loadShifts() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.shift_data_get_error_hint)) {
                    @Override
                    public void dispose(int statusCategory, @Nullable List<DropdownItem> response) {
                        super.dispose(statusCategory, response);
                        if (statusCategory < 1) {
                            return;
                        }

                        if (response != null) {
                            // 任务扫码进来，使用传递过来的班次
                            if (taskScan && tourNo != null) {
                                // If tourNo matches no id, no shift is chosen and submitReport
                                // stops at the shift check.
                                for (DropdownItem dropdownItem : response) {
                                    if (tourNo.equals(dropdownItem.getId())) {
                                        dropdownItem.setChosen(true);
                                        break;
                                    }
                                }
                            } else if (!response.isEmpty()) {
                                // 默认第一条
                                response.get(0).setChosen(true);
                            }
                        }
                        // The adapter is updated even when the response is null.
                        shiftAdapter.updateAll(response);
                    }
                });
    }

    /**
     * 重置表单
     */
    private void resetForm(List<ReportCustomDataEntity> customDataEntities) {
        // Clears the form after a successful submit so another report can be entered; the selected
        // date, the shift and the loaded reason list are kept.
        taskNo = null;
        taskNoText.setText(null);
        // Unlocks the task row even when the screen was opened from a scan.
        taskLayout.setEnabled(true);
        taskArrow.setVisibility(View.VISIBLE);
        setProductPersons(UserSession.getUserId(), UserSession.getUserName());
        // This field is cleared with plain setText, so its watcher runs and sets productWeight to
        // null; the setTextNoListen calls that follow then clear the weight and count fields
        // directly.
        productWeightEdit.setText("");
        hegeWeightEdit.setTextNoListen("");
        badWeightEdit.setTextNoListen("");
        hegeQtyEdit.setTextNoListen("");
        badQtyEdit.setTextNoListen("");
        noteEdit.setText("");
        badAdapter.setUnitWeight(null);
        badAdapter.setList(null);
        // Custom items are cleared in place when already built; otherwise they are built from the
        // passed definitions, which does nothing when that list is null or empty.
        if (customItems != null) {
            for (ReportCustomDataEntity customItem : customItems) {
                customItem.setValue(null);
            }
            customAdapter.notifyItemRangeChanged(0, customItems.size());
        } else {
            initCustomItems(customDataEntities);
        }

        String totalCountString = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(totalCountString, 0));
        badLayout.setVisibility(View.GONE);
    }

    /**
     * 设置生产人员数据
     */
    private void setProductPersons(String ids, String names) {
        productPersonIds = ids;
        productPersonText.setText(names);
        // Name text shorter than 15 characters never shows the total; longer text is split on
        // commas to count people. Example: a 20-character list holding 4 comma-separated names
        // gives count 4, and a single long name clears the label.
        if (!TextUtils.isEmpty(names) && names.length() >= 15) {
            String[] splitList = names.split(",");
            final int count = splitList.length;
            if (count <= 1) {
                allPersonText.setText(null);
            } else {
                // 先赋值，再获取控件尺寸
                showPersonCount(count);
                // getLayout can be null, or can still reflect the old text, until the view is laid
                // out again, so the check repeats once after the next global layout and the
                // listener then removes itself.
                productPersonText.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                productPersonText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                showPersonCount(count);
                            }
                        });
            }
        } else {
            allPersonText.setText(null);
        }
    }

    /**
     * 设置不良品原因
     */
    private void setBadReason(String badReasonId, String badReason) {
        if (editingBadData != null) {
            editingBadData.setBadReasonId(badReasonId);
            editingBadData.setBadReason(badReason);
            // The row is found with indexOf so only its own view is refreshed; if it is no longer
            // in the list nothing is redrawn.
            int index = badAdapter.getData().indexOf(editingBadData);
            if (index > -1) {
                badAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Shows the total producer count next to the names only when the layout exists and its last
     * line is ellipsised; in every other case the label is cleared.
     */
    private void showPersonCount(int count) {
        Layout layout = productPersonText.getLayout();
        // 最后一行被省略时显示总的生产人员数
        if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
            String totalPerson = ResourceUtils.getString(R.string.total_person_format_label);
            allPersonText.setText(String.format(totalPerson, count));
        } else {
            allPersonText.setText(null);
        }
    }

    /**
     * 根据重量计算数量
     */
    private void setCountFromWeight(float totalWeight, ExtendEditText countEdit) {
        //单个产品重量存在才可计算
        if (productWeight != null && productWeight > 0) {
            // The total weight is in units 1000 times those of the unit weight, and the quotient
            // is rounded to the nearest whole piece. Example: total 0.6 with unit weight 0.4 gives
            // 0.6*1000/0.4 = 1500.
            float last = totalWeight * 1000 / productWeight;
            countEdit.setTextNoListen(String.valueOf(Math.round(last)));
        }
    }

    /**
     * 根据数量计算重量
     */
    private void setWeightFromCount(int count, ExtendEditText weightEdit) {
        if (productWeight != null && productWeight > 0) {
            // Inverse of setCountFromWeight: count times unit weight over 1000, rounded half-up to
            // four decimals. Example: 30 pieces at 12.5 give 0.375; 7 pieces at 0.33 give 0.00231,
            // which is rounded to 0.0023.
            float weight = count * productWeight / 1000;
            BigDecimal bigDecimal = new BigDecimal(weight);
            weight = bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
            weightEdit.setTextNoListen(NumberFormatUtils.formatFloat(weight, "#0.####"));
        }
    }

    /**
     * 提交无单报工
     */
    private void postNoRecordReport(String data) {
        // The report goes out as the JSON array string built by submitReport.
        Api.getApi1().addNoRecordReportWork(UserUtils.getKey(), data, "1")
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {

                    @Override
                    public void dispose(int statusCategory, @Nullable Object response) {
                        super.dispose(statusCategory, response);
                        if (statusCategory < 1) {
                            return;
                        }

                        // The reset receives the last loaded custom definitions, which resetForm
                        // only uses when the custom items were never built.
                        resetForm(pendingCustomData);
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 返回点击
     */
    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 任务点击
     */
    private void onTaskClick(View view) {
        Intent intent = new Intent(context, GF_ChooseTaskListActivity.class);
        intent.putExtra("isSingleChoose", true);
        // The current task is passed in, and the result comes back under request code 1.
        intent.putExtra("chosenTask", new TaskChosenEntity(taskNo));
        startActWithIntentForResult(intent, 1);
    }

    /**
     * 提交报工
     */
    private void submitReport() {
        // Checks run in this order, and each failure shows a toast and stops, most of them after
        // scrolling to their field: shift, task, producers, something entered, defect rows, then
        // the defect count.
        DropdownItem currentShift = shiftAdapter.getSelectedItem();
        if (currentShift == null) {
            ToastUtils.showNormalToast(getString(R.string.shift_hint_text));
            return;
        }

        if (TextUtils.isEmpty(taskNo)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(taskLayout));
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_hint));
            return;
        }

        if (TextUtils.isEmpty(productPersonIds)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(productPersonLayout));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }

        int hegeQty = NumberFormatUtils.parseInt(hegeQtyEdit.getText().toString().trim());
        int badQty = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        float[] totals = sumBadTotals();
        //判断合格数、不合格数是否为0，提示至少填写一个
        int badCounts = (int) totals[0];
        // At least one of these must be present: a non-zero qualified count, defect count or row
        // count total, or a filled custom item of type "1" or "2".
        if (!hasFilledCustomItem(customItems) && hegeQty == 0 && badQty == 0 && badCounts == 0) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) hegeWeightEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }
        // validateBadItems shows its own toast, so only the scroll to the failing row is needed
        // here.
        int errorPosition = validateBadItems();
        if (errorPosition != -1) {
            badRecycler.scrollToPosition(errorPosition);
            return;
        }

        // An empty defect weight field falls back to the sum of the row weights.
        float defectiveWeight;
        if (badWeightEdit.isTextEmpty()) {
            defectiveWeight = totals[1];
        } else {
            defectiveWeight = NumberFormatUtils.parseFloat(badWeightEdit.getText().toString().trim());
        }

        // An empty defect count takes the rows' sum, while a typed count must be at least that
        // sum. Example: rows of 3 and 4 with a typed 5 are refused; with the field empty, 7 is
        // submitted.
        if (badQtyEdit.isTextEmpty()) {
            badQty = badCounts;
        } else {
            if (badCounts > badQty) {
                lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) badQtyEdit.getParent()));
                ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
        }


        String note = noteEdit.getText().toString().trim();


        // The array holds a single report object, and counts and weights are put in as strings.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date", DateTimeUtils.formatDay(calendarView.getSelectedDate()));
            DropdownItem selectedItem = shiftAdapter.getSelectedItem();
            if (selectedItem != null) {
                jsonObject.put("shiftId", selectedItem.getId());
            }
            jsonObject.put("taskNo", taskNo);
            jsonObject.put("personId", productPersonIds);
            jsonObject.put("qtyEligible", String.valueOf(hegeQty));
            jsonObject.put("qtyDefectiveProducts", String.valueOf(badQty));
            jsonObject.put("note", note);

            // Each custom item is added under its own key as a nested object, next to the fixed
            // fields.
            List<ReportCustomDataEntity> data = customAdapter.getData();
            if (!CollectionUtils.isEmpty(data)) {
                for (ReportCustomDataEntity customDataEntity : data) {
                    JSONObject customJson = new JSONObject();
                    JSONArray valuesArray = new JSONArray();
                    if (customDataEntity.getValues() != null) {
                        for (ReportCustomDataEntity.Values value : customDataEntity.getValues()) {
                            valuesArray.put(new JSONObject().put("value", value.getValue()));
                        }
                    }
                    customJson.put("key", customDataEntity.getKey())
                            .put("name", customDataEntity.getName())
                            .put("value", customDataEntity.getValue())
                            .put("enabled", customDataEntity.getEnabled())
                            .put("sortCode", customDataEntity.getSortCode())
                            .put("type", customDataEntity.getType())
                            .put("values", valuesArray);
                    jsonObject.put(customDataEntity.getKey(), customJson);
                }
            }
            // productWeight is left out when unknown, while standardWeight is sent as typed, even
            // if empty.
            if (productWeight != null) {
                jsonObject.put("productWeight", String.valueOf(productWeight));
            }
            jsonObject.put("standardWeight", hegeWeightEdit.getText().toString().trim());
            jsonObject.put("defectiveWeight", String.valueOf(defectiveWeight));

            // Rows without a count or weight leave out those keys, and badData is left out when
            // there are no rows.
            JSONArray badDataArray = new JSONArray();
            for (ReportBadDataEntity entity : badAdapter.getData()) {
                JSONObject temp = new JSONObject();
                temp.put("badReasonId", entity.getBadReasonId());
                if (entity.getCount() != null) {
                    temp.put("count", String.valueOf(entity.getCount()));
                }
                if (entity.getWeight() != null) {
                    temp.put("weight", String.valueOf(entity.getWeight()));
                }
                badDataArray.put(temp);
            }
            if (badDataArray.length() > 0) {
                jsonObject.put("badData", badDataArray);
            }
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }

        postNoRecordReport(jsonArray.toString());
    }

    /**
     * 更新不良项条数
     */
    private void updateBadItems(boolean isAdd, int index) {
        // Adds an empty row at the end or removes the row at index, then updates the row total,
        // the section visibility and the derived defect fields.
        List<ReportBadDataEntity> data = badAdapter.getData();
        if (isAdd) {
            data.add(new ReportBadDataEntity());
            badAdapter.notifyItemInserted(index);
        } else {
            badAdapter.getData().remove(index);
            badAdapter.notifyItemRemoved(index);
        }

        int size = data.size();
        String totalCountString = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(totalCountString, size));
        if (size == 0) {
            badLayout.setVisibility(View.GONE);
        } else {
            badLayout.setVisibility(View.VISIBLE);
        }

        float[] totals = sumBadTotals();
        updateBadCountField((int) totals[0]);
        updateBadWeightField(totals[1]);
    }

    /**
     * Writes the rows' count total into the defect count field unless isUserEnterContent reports
     * that field typed, or reports the defect weight typed while a unit weight exists. A zero
     * total clears the field only if it holds text, and a focused field gets its cursor moved to
     * the end.
     */
    private void updateBadCountField(int badCounts) {
        if (badQtyEdit.isUserEnterContent()
                || (productWeight != null && badWeightEdit.isUserEnterContent())) {
            return;
        }

        if (badCounts == 0 && badQtyEdit.isTextEmpty()) {
            return;
        }
        if (badCounts == 0) {
            badQtyEdit.setTextNoListen(null);
        } else {
            String badText = String.valueOf(badCounts);
            badQtyEdit.setTextNoListen(badText);
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(badText.length());
            }
        }
    }

    /**
     * Same rules as updateBadCountField, applied to the weight total; String.valueOf prints the
     * float as it is, so 1.5 becomes "1.5".
     */
    private void updateBadWeightField(float badWeight) {
        if (badWeightEdit.isUserEnterContent()
                || (productWeight != null && badQtyEdit.isUserEnterContent())) {
            return;
        }
        if (badWeight == 0 && badWeightEdit.isTextEmpty()) {
            return;
        }
        if (badWeight == 0) {
            badWeightEdit.setTextNoListen(null);
        } else {
            String badText = String.valueOf(badWeight);
            badWeightEdit.setTextNoListen(badText);
            if (badWeightEdit.hasFocus()) {
                badWeightEdit.setSelection(badText.length());
            }
        }
    }

    /**
     * Returns the count total at index 0 and the weight total at index 1 in one float array, and
     * callers cast the count back to int; the NonNull getters supply each row's values.
     */
    private float[] sumBadTotals() {
        int badCounts = 0;
        float badWeight = 0;
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            badCounts += entity.getCountNonNull();
            badWeight += entity.getWeightNonNull();
        }
        return new float[]{badCounts, badWeight};
    }

    /**
     * 校验不良项字段
     *
     * @return 未通过项的位置，全部通过返回-1
     */
    private int validateBadItems() {
        // Rows are checked in list order, so the first failing row is the one reported.
        List<ReportBadDataEntity> data = badAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ReportBadDataEntity entity = data.get(i);
            if (TextUtils.isEmpty(entity.getBadReasonId())) {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.cipin_reason_hint_text));
                return i;
            }
            if (entity.getCountNonNull() == 0) {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.cipin_detail_num_than_zero_hint));
                return i;
            }
        }
        return -1;
    }

    /**
     * 不良品原因列表显示
     */
    private void showBadReasonPopup() {
        // The popup and its adapter are created with the reason list present at that time, again
        // after reasons load, and reused otherwise.
        if (badReasonPopup == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(contentView);
            // Width is 835 scaled to the screen; long lists get a scaled height of 950 below.
            badReasonPopup = new PopupWindow(ScreenUtils2.scaleWidth(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            badReasonPopup.setContentView(contentView);

            RecyclerView dialogRecycler = contentView.findViewById(R.id.rv);
            dialogRecycler.setAdapter(badReasonListAdapter = new BadReasonAdapter(context, badReasonList));
            badReasonListAdapter.setOnItemClickListener(this::onBadReasonSelected);

            badReasonPopup.setContentView(contentView);
            badReasonPopup.setFocusable(true);
            badReasonPopup.setBackgroundDrawable(new ColorDrawable());
            // Dismissing hides the mask that is shown before each opening.
            badReasonPopup.setOnDismissListener(this::hideMask);
            badReasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        maskView.setVisibility(View.VISIBLE);

        // More than 18 reasons get a fixed scaled height of 950; otherwise the popup wraps its
        // content.
        if (badReasonList != null && badReasonList.size() > 18) {
            badReasonPopup.setHeight(ScreenUtils2.scaleWidth(950));
        } else {
            badReasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The editing row's current reason is marked as chosen each time the popup opens.
        badReasonListAdapter.setChosenId(getEditingBadReasonId());
        badReasonPopup.showAtLocation(titleBar, Gravity.CENTER, 0, 0);
    }

    /**
     * 点击不合格原因，加载原因列表
     */
    private void onBadReasonClick(int position) {
        // The row is recorded before any load, because the load callback opens the popup for
        // whichever row is being edited.
        editingBadData = badAdapter.getData().get(position);

        if (badReasonList == null) {
            loadBadReasons();
        } else {
            showBadReasonPopup();
        }
    }

    private String getEditingBadReasonId() {
        return editingBadData == null ? null : editingBadData.getBadReasonId();
    }

    private void loadCustomItems() {
        // Custom field definitions are fetched once at start; a status below 1 leaves the custom
        // section empty.
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(int statusCategory, @Nullable List<ReportCustomDataEntity> response) {
                        super.dispose(statusCategory, response);
                        if (statusCategory < 1) {
                            return;
                        }
                        onCustomItemsLoaded(response);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onCustomItemsLoaded(List<ReportCustomDataEntity> entities) {
        // The list is stored even when empty, so a later reset sees the same value.
        pendingCustomData = entities;
        if (CollectionUtils.isEmpty(pendingCustomData)) {
            return;
        }
        initCustomItems(pendingCustomData);
    }

    /**
     * 初始化自定义项
     */
    public void initCustomItems(List<ReportCustomDataEntity> entities) {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }

        // Items are built only once; later calls do nothing while customItems is set, even with
        // different definitions.
        if (customItems == null) {
            customItems = new ArrayList<>();
            for (ReportCustomDataEntity entity : entities) {
                ReportCustomDataEntity customDataEntity = new ReportCustomDataEntity(entity.getKey(),
                        entity.getName(), entity.getValue(), entity.getEnabled(), entity.getSortCode(), entity.getType(), entity.getValues());

                if ("3".equals(entity.getType())) {
                    customDataEntity.setConclusionType("0");
                    List<ReportCustomDataEntity.OptListConclusionEntity> conclusion = entity.getOptListConclusion();
                    StringBuilder optStr = new StringBuilder();
                    if (conclusion != null && conclusion.size() > 0 && conclusion.size() <= 3) {
                        for (ReportCustomDataEntity.OptListConclusionEntity bean : conclusion) {
                            optStr.append(bean.getConclusionName());
                        }
                        if (!TextUtils.isEmpty(optStr.toString())) {
                            int textLength = optStr.length();
                            // 非单字节字符按两个长度计算
                            for (int i = 0; i < optStr.length(); i++) {
                                if (optStr.charAt(i) > '\u00ff') {
                                    textLength++;
                                }
                            }
                            if (textLength <= 12) {
                                customDataEntity.setConclusionType("4");
                            }
                        }
                    }
                }
                customItems.add(customDataEntity);
            }
            customAdapter.setList(customItems);
        }
    }

    /**
     * 加载任务详情
     */
    private void loadTaskDetail(String taskNo) {
        Requester.request(Api.getApi1().getTaskDetailInfo(UserUtils.getKey(), taskNo))
                .subscribe(new ResponseObserver<GetTaskDetailInfoResult>(this) {
                    @Override
                    public void dispose(int statusCategory, @Nullable GetTaskDetailInfoResult response) {
                        super.dispose(statusCategory, response);
                        // Null and missing weights count as 0 for the comparison, so an unchanged
                        // or still-missing unit weight returns without touching the form.
                        Float productWeightStr = response == null ? null : response.getProductWeight();
                        float productWeightNew = productWeightStr == null ? 0 : productWeightStr;
                        float productWeightOld = productWeight == null ? 0 : productWeight;
                        if (productWeightNew == productWeightOld) {
                            return;
                        }
                        productWeight = productWeightStr;
                        productWeightEdit.setTextNoListen((productWeight == null ? null : NumberFormatUtils.formatFloat(productWeight, "#0.####")));

                        // For each pair the weight wins when present: a filled weight recomputes
                        // the count, and otherwise a filled count recomputes the weight.
                        if (!hegeWeightEdit.isTextEmpty()) {
                            float standardWeight = NumberFormatUtils.parseFloat(hegeWeightEdit.getText().toString().trim());
                            setCountFromWeight(standardWeight, hegeQtyEdit);
                        } else if (!hegeQtyEdit.isTextEmpty()) {
                            int eligibleQty = NumberFormatUtils.parseInt(hegeQtyEdit.getText().toString().trim());
                            setWeightFromCount(eligibleQty, hegeWeightEdit);
                        }

                        if (!badWeightEdit.isTextEmpty()) {
                            float defectiveWeight = NumberFormatUtils.parseFloat(badWeightEdit.getText().toString().trim());
                            setCountFromWeight(defectiveWeight, badQtyEdit);
                        } else if (!badQtyEdit.isTextEmpty()) {
                            int defectiveQty = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
                            setWeightFromCount(defectiveQty, badWeightEdit);
                        }
                        badAdapter.setUnitWeight(productWeight);
                    }
                });
    }

    /**
     * Skips the row being edited by identity, so picking that row's current reason again is not a
     * duplicate.
     */
    private boolean isBadReasonDuplicate(String newBadReasonId) {
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            if (entity == editingBadData) {
                continue;
            }
            if (newBadReasonId.equals(entity.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only items of type "1" or "2" count; any other type is ignored even when it has a value.
     */
    private boolean hasFilledCustomItem(List<ReportCustomDataEntity> data) {
        if (CollectionUtils.isEmpty(data)) {
            return false;
        }
        for (ReportCustomDataEntity entity : data) {
            if (!"1".equals(entity.getType()) && !"2".equals(entity.getType())) {
                continue;
            }
            if (!TextUtils.isEmpty(entity.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 不合格原因点击
     */
    private void onBadReasonSelected(View view, int position) {
        // A duplicate keeps the popup open and shows a toast; a valid choice updates the row and
        // dismisses the popup, which hides the mask.
        DropdownItem item = badReasonListAdapter.getData().get(position);
        if (isBadReasonDuplicate(item.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            setBadReason(item.getId(), item.getName());
            badReasonPopup.dismiss();
        }
    }

    /**
     * 隐藏遮罩
     */
    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser leaves the form unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 2) {
            // 生产人员选择
            ArrayList<UserEntity> chosenUserList = data.getParcelableArrayListExtra("chosenData");
            // Ids and names are joined with commas into the two strings that setProductPersons
            // expects.
            String[] results = StringUtils.joinTwoColumnsWithSeparators(chosenUserList, ",", ",", UserEntity::getId, UserEntity::getName);
            setProductPersons(results[0], results[1]);
        } else if (requestCode == 1) {
            // 任务选择
            TaskChosenEntity taskChosenEntity = data.getParcelableExtra("chosenTask");
            if (taskChosenEntity != null) {
                String newTaskNo = taskChosenEntity.getTaskNo();
                // Task details are reloaded only when the helper reports that the task number
                // changed.
                if (!StringUtils.equalsTreatingEmptyAsEqual(newTaskNo, this.taskNo)) {
                    this.taskNo = newTaskNo;
                    taskNoText.setText(taskChosenEntity.getProductName());
                    loadTaskDetail(newTaskNo);
                }
                // The qualified count is prefilled only when the task's connect way and status are
                // both "3", it has not been reported, and isOneTour is "1". Example: plan 100 with
                // 7 defective gives 93; plan 5 with 8 defective is clamped to 0.
                if ("3".equals(taskChosenEntity.getConnectWay())
                        && "3".equals(taskChosenEntity.getTaskStatus())) {
                    String isReported = taskChosenEntity.getIsReported();
                    // 防错控制-报过工后进来，不默认带出数量
                    if ("0".equals(isReported)) {
                        String isOneTour = taskChosenEntity.getIsOneTour();
                        if ("1".equals(isOneTour)) {
                            String planQtyString = !TextUtils.isEmpty(taskChosenEntity.getPlanQty()) ?
                                    taskChosenEntity.getPlanQty() : "0";
                            int planQty = Integer.parseInt(planQtyString);
                            int totalBadQty = taskChosenEntity.getDefectiveQty();
                            int qty = planQty - totalBadQty;
                            qty = Math.max(qty, 0);
                            // setText here runs the qualified count watcher, so the weight is
                            // derived from whatever unit weight is already set; the loadTaskDetail
                            // callback may recompute the pair afterwards.
                            hegeQtyEdit.setText(String.valueOf(qty));
                            hegeQtyEdit.setSelection(hegeQtyEdit.getText().length());
                        }
                    }
                }
            }
        }
    }
}
