/*
 * Collects the inputs for a new assembly plan and its task, then posts them in one request.
 * Choosing a product (request code 1) resets the color, loads the spec, a lone color, the first
 * customer and a default route. A route loads its work centers, and each work center becomes a
 * ViewPager page with its own start and end time, note and device. The shared start, end and note
 * fields always show the current page's item. Editing the quantity or a start time asks the server
 * for finish dates. Submission checks the required fields, warns about lines under repair or
 * maintenance, and builds one JSON item per page.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_ProcedureListEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_WorkCenterEntity;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_BomChildrenEntity;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_WorkOrderEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_WorkRouterManageActivity;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductManageListActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductColorResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductDetailsResult;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.listener.AbsDebounceEvent;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.listener.ViewClickListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import rx.RxSchedulers;

import adapter.BomChildrenAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ASSY_AddTaskActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private NestedScrollView scrollView;
    private GExtendEditItemView planNoItem;  //手动输入计划单号
    private GExtendChooseItemView productItem; //选择产品
    private GExtendEditItemView qtyItem;  //手动输入任务数量
    private GExtendChooseItemView routeItem; //选择工作流
    private RelativeLayout bomHeader;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentPageText;
    private TextView totalPageText;
    private NoScrollViewPager viewPager;
    private BomChildrenAdapter bomAdapter;
    private GExtendChooseItemView startDateItem;  //选择计划开始时间
    private GExtendChooseItemView endDateItem;   //选择计划结束时间
    private CheckBox urgentBox; //手动输入是否加急
    private GExtendEditItemView orderNoItem; //手动输入客户订单号
    private GExtendEditItemView customerItem; //客户名称，可自动获取
    private GExtendChooseItemView colorItem; //选择颜色
    private GExtendEditItemView specItem; //产品规格，自动获取
    private GExtendEditItemView noteItem; //手动输入备注
    private GExtendEditItemView customItem1; //自定义栏位可配置
    private GExtendEditItemView customItem2; //自定义栏位可配置
    private GExtendEditItemView customItem3; //自定义栏位可配置
    private GExtendEditItemView customItem4; //自定义栏位可配置
    private GExtendEditItemView customItem5; //自定义栏位可配置
    private TextView submitView;
    /**
     * Set only from the product result (request code 1). While empty, the color screen, the
     * customer dialog and submission all stop with a toast.
     */
    private String productId;
    /**
     * Written only by setWorkRoute, and becomes null when no default route is found. It is sent
     * with each finish-date request and with the submission.
     */
    private String routeId;
    /**
     * Passed to the color screen and tested when that screen is cancelled. Only colorName is sent
     * on submit.
     */
    private String colorId;
    private String colorName;
    /**
     * Both pickers are built on first use and then reused with a fresh date. Their callbacks read
     * the current page when a date is picked, not when the picker was built.
     */
    private TimePickerDialog startPicker;
    private TimePickerDialog endPicker;
    /**
     * Created the first time the customer list is shown. Every later customer load pushes its list
     * into it, even a silent load.
     */
    private AutoListDialog<ListCustomerEntity> customerDialog;
    /**
     * Carried to and from the color screen, and reset to null whenever the product changes.
     */
    private ArrayList<ProductColorResult.ProductColorsBean> customData;
    private List<ListCustomerEntity> customerList;
    /**
     * Keeps the adapter's pending device request from opening the device list (request code 3)
     * until its result arrives. onActivityResult then writes the chosen device into it.
     */
    private BomChildrenAdapter.DeviceSelection deviceSelection;

    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_add_task;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        scrollView = findViewById(R.id.sv);
        planNoItem = findViewById(R.id.eiv_plan_no);
        productItem = findViewById(R.id.civ_product_name);
        qtyItem = findViewById(R.id.eiv_task_qty);
        routeItem = findViewById(R.id.civ_work_route);
        bomHeader = findViewById(R.id.rl_bom_header);
        leftArrow = findViewById(R.id.iv_left_arrow);
        rightArrow = findViewById(R.id.iv_right_arrow);
        currentPageText = findViewById(R.id.tv_current);
        totalPageText = findViewById(R.id.tv_total);
        viewPager = findViewById(R.id.view_pager);
        startDateItem = findViewById(R.id.civ_task_start_date);
        endDateItem = findViewById(R.id.civ_task_end_date);
        urgentBox = findViewById(R.id.cb_urgent);
        orderNoItem = findViewById(R.id.eiv_order_no);
        customerItem = findViewById(R.id.eiv_customer_name);
        colorItem = findViewById(R.id.civ_product_color);
        specItem = findViewById(R.id.eiv_model_specification);
        noteItem = findViewById(R.id.eiv_note);
        customItem1 = findViewById(R.id.eiv_custom_1);
        customItem2 = findViewById(R.id.eiv_custom_2);
        customItem3 = findViewById(R.id.eiv_custom_3);
        customItem4 = findViewById(R.id.eiv_custom_4);
        customItem5 = findViewById(R.id.eiv_custom_5);
        submitView = findViewById(R.id.tv_submit);
    }

    /**
     * Builds bomAdapter, which initEvent registers listeners on, so this has to run before
     * initEvent.
     */
    @Override
    public void initData() {
        // Both date fields start at the current time for display only. No page item holds these
        // values until work centers load.
        String nowText = DateTimeUtils.formatDateTime(new Date());
        startDateItem.setText(nowText);
        endDateItem.setText(nowText);
        // The two-argument style set here is replaced by the one-argument form once at least one
        // work center page exists.
        startDateItem.setNormalShowStyle(true, false);
        endDateItem.setNormalShowStyle(true, false);
        noteItem.setNormalShowStyle(true, false);
        // The adapter starts with null data, which is why every reader of getData checks for null.
        bomAdapter = new BomChildrenAdapter(null);
        viewPager.setAdapter(bomAdapter);
        loadCustomTitles();
        // Passes true to request a plan number automatically on open. Tapping the unit view of the
        // plan number field requests it again with false.
        fetchPlanNumber(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // Sends "0" rather than the "1" used on open, replacing whatever the field holds.
        planNoItem.getTvUnit().setOnClickListener(new ViewClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                fetchPlanNumber(false);
            }
        });

        // Request code 1, handled in onActivityResult, where a new product triggers the detail,
        // color, customer and route loads.
        productItem.setOnClickListener(new ViewClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(ASSY_AddTaskActivity.this, CNC_ProductManageListActivity.class);
                intent.putExtra("choose", true);
                startActWithIntentForResult(intent, 1);
            }
        });

        // Request code 2. The extras are passed as they stand to the route list screen.
        routeItem.setOnClickListener(new ViewClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(context, CNC_WorkRouterManageActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("showWu", false);
                startActWithIntentForResult(intent, 2);
            }
        });

        startDateItem.setOnClickListener(new ViewClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                // Checks the route text shown, not routeId. Until a route name is displayed, a tap
                // on either date does nothing.
                if (TextUtils.isEmpty(routeItem.getText())) {
                    return;
                }

                showStartDatePicker();
            }
        });

        endDateItem.setOnClickListener(new ViewClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(routeItem.getText())) {
                    return;
                }

                showEndDatePicker();
            }
        });

        // Calls loadCustomers with true, so the user gets a loading view, a toast when nothing
        // comes back, and the selection dialog.
        customerItem.getTvUnit().setOnClickListener(new ViewClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                loadCustomers(true);
            }
        });

        colorItem.setOnClickListener(new ViewClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                // The color screen gets the current id, name and customData. Its result returns as
                // request code 4, and a cancel is handled there too.
                if (TextUtils.isEmpty(productId)) {
                    ToastUtils.showNormalToast(getString(R.string.please_choose_product));
                    return;
                }

                Intent intent = new Intent(ASSY_AddTaskActivity.this, GF_ChooseProductColorActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("colorId", colorId);
                intent.putExtra("colorName", colorName);
                intent.putExtra("customData", customData);
                startActWithIntentForResult(intent, 4);
            }
        });

        // The adapter's device request passes through this AbsDebounceEvent. The selection is kept
        // in deviceSelection, then the device list opens with request code 3, filtered by that
        // page's work center id.
        AbsDebounceEvent<BomChildrenAdapter.DeviceSelection> event =
                new AbsDebounceEvent<BomChildrenAdapter.DeviceSelection>(getLifecycle()) {
                    @Override
                    public void onDebounced(BomChildrenAdapter.DeviceSelection ds) {
                        deviceSelection = ds;
                        Intent intent = new Intent(ASSY_AddTaskActivity.this, ASSY_DeviceManageListActivity.class);
                        intent.putExtra("choose", true);
                        intent.putExtra("onlyChooseMonitor", true);
                        intent.putExtra("inShowUnderRepair", true);
                        intent.putExtra("relWorkCenterId", deviceSelection.workCenter.getWorkCenterId());
                        startActWithIntentForResult(intent, 3);
                    }
                };

        bomAdapter.setOnChooseDeviceListener(event::emit);

        // A toggle from any page flips the open state of every item in the adapter, not only the
        // tapped one, and then redraws all of them.
        AbsDebounceEvent<Object> event1 = new AbsDebounceEvent<Object>(getLifecycle()) {
            @Override
            public void onDebounced(Object ds) {
                List<ASSY_BomChildrenEntity> data = bomAdapter.getData();
                if (data == null || data.size() == 0) {
                    return;
                }

                for (ASSY_BomChildrenEntity item : data) {
                    item.setOpen(!item.isOpen());
                }

                bomAdapter.notifyDataSetChanged();
            }
        };

        bomAdapter.setOnToggleListener(() -> {
            event1.emit(new Object());
        });

        leftArrow.setOnClickListener(this::onPrevPageClick);
        rightArrow.setOnClickListener(this::onNextPageClick);
        // Each page change refreshes the header and copies that page's start, end and note into
        // the shared fields.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                refreshPageHeader(position);
            }
        });

        // Each text change recalculates finish dates for all pages, which means one server request
        // per page for every edit.
        qtyItem.getEtContent().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                recalculateFinishDates(true);
            }
        });

        // All checks, and the optional repair or maintenance confirmation, happen in
        // validateAndSubmit before anything is sent.
        submitView.setOnClickListener(new ViewClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                validateAndSubmit();
            }
        });
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Stops at page 0, so the index never goes negative.
     */
    private void onPrevPageClick(View view) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem > 0) {
            viewPager.setCurrentItem(--currentItem);
        }
    }

    /**
     * Stops at the last index. With zero pages getCount() - 1 is -1, so nothing happens.
     */
    private void onNextPageClick(View view) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem < bomAdapter.getCount() - 1) {
            viewPager.setCurrentItem(currentItem + 1);
        }
    }

    /**
     * Rebuilds the page labels and arrow states, then loads that page's values into the shared
     * fields. Example: with 3 pages at position 2, the label shows child 3, the left arrow is
     * enabled and the right one is disabled because 3 == 2 + 1.
     */
    private void refreshPageHeader(int position) {
        String strTotal = String.format(getString(R.string.total_count_work_center_format_label), bomAdapter.getCount());
        String strCurrent = String.format(getString(R.string.child_product_format_label), position + 1);
        currentPageText.setText(strCurrent);
        totalPageText.setText(strTotal);
        if (position == 0) {
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
        }
        // An empty adapter also disables the right arrow, because the count is 0.
        if (bomAdapter.getCount() == 0 || bomAdapter.getCount() == position + 1) {
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }
        fillItemFields(position);
    }

    /**
     * With no pages the fields keep their current text. Otherwise the start, end and note of the
     * item at this position overwrite them.
     */
    private void fillItemFields(int position) {
        List<ASSY_BomChildrenEntity> data = bomAdapter.getData();
        if (data == null || data.size() <= 0) {
            return;
        }
        ASSY_BomChildrenEntity bomChild = data.get(position);
        startDateItem.setText(bomChild.getTaskStartTime());
        endDateItem.setText(bomChild.getTaskEndTime());
        noteItem.setText(bomChild.getNote());
    }

    /**
     * Requests the titles of the five configurable fields.
     */
    private void loadCustomTitles() {
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity data) {
                        // If the call fails or returns nothing, all five custom fields are hidden.
                        // Otherwise each field shows only when its own title is non-empty.
                        if (code < 1 || data == null) {
                            customItem1.setVisibility(View.GONE);
                            customItem2.setVisibility(View.GONE);
                            customItem3.setVisibility(View.GONE);
                            customItem4.setVisibility(View.GONE);
                            customItem5.setVisibility(View.GONE);
                            return;
                        }

                        customItem1.setTitle(data.getCustomTitle1());
                        customItem2.setTitle(data.getCustomTitle2());
                        customItem3.setTitle(data.getCustomTitle3());
                        customItem4.setTitle(data.getCustomTitle4());
                        customItem5.setTitle(data.getCustomTitle5());
                        customItem1.setVisibility(TextUtils.isEmpty(data.getCustomTitle1()) ? View.GONE : View.VISIBLE);
                        customItem2.setVisibility(TextUtils.isEmpty(data.getCustomTitle2()) ? View.GONE : View.VISIBLE);
                        customItem3.setVisibility(TextUtils.isEmpty(data.getCustomTitle3()) ? View.GONE : View.VISIBLE);
                        customItem4.setVisibility(TextUtils.isEmpty(data.getCustomTitle4()) ? View.GONE : View.VISIBLE);
                        customItem5.setVisibility(TextUtils.isEmpty(data.getCustomTitle5()) ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /**
     * The flag is sent as "1" or "0". A failed call is silent, an empty list shows a toast, and
     * otherwise only the first entry is used.
     */
    private void fetchPlanNumber(boolean isAuto) {
        Api.getAssembleApi().getAutomaticPlanNumber(isAuto ? "1" : "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<AutomaticPlanNumberEntity> data) {
                        if (code < 1) {
                            return;
                        }

                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                            return;
                        }

                        String numText = data.get(0).getPlanNumber();
                        // A null number becomes "", so the field is cleared and the selection
                        // index below stays valid.
                        numText = numText == null ? "" : numText;
                        planNoItem.setText(numText);
                        // Moves the cursor to the end only if the field has focus. For example,
                        // "P001" puts it at index 4.
                        if (planNoItem.getEtContent().hasFocus()) {
                            planNoItem.getEtContent().setSelection(numText.length());
                        }
                    }
                });
    }

    /**
     * Loads the product spec, then chains the color lookup, so colors are only queried after the
     * details call succeeds.
     */
    private void loadProductDetails() {
        Requester.request(Api.getAssembleApi().productDetails(productId))
                .subscribe(new ResponseObserver<CNC_ProductDetailsResult>(this) {
                    @Override
                    public void dispose(int success, @Nullable CNC_ProductDetailsResult data) {
                        if (success < 1) {
                            return;
                        }

                        // A null result is swapped for an empty one, so the spec field is still
                        // written and the color load still runs.
                        if (data == null) {
                            data = new CNC_ProductDetailsResult();
                        }

                        specItem.setText(data.getSpec());
                        loadProductColor();
                    }
                });
    }

    /**
     * Picks a color automatically only when the product has exactly one. With none or several, the
     * color stays as onActivityResult reset it.
     */
    private void loadProductColor() {
        Requester.request(Api.getAssembleApi().getColorTheProductAssociation(productId))
                .subscribe(new ResponseObserver<CNC_ProductColorResult>(this) {
                    @Override
                    public void dispose(int success, @Nullable CNC_ProductColorResult data) {
                        if (success < 1) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }

                        List<CNC_ProductColorResult.ProductColorsBean> colorList = data.getProductColors();
                        if (colorList != null && colorList.size() == 1) {
                            CNC_ProductColorResult.ProductColorsBean bean = colorList.get(0);
                            colorId = bean.getColorId();
                            colorName = bean.getColorName();

                            colorItem.setText(colorName);
                        }
                    }
                });
    }

    /**
     * Runs in two modes. With showDialog true (a tap) it needs a product, shows a loading view,
     * shows a toast on an empty list and opens the chooser. With false (after a product change) it
     * quietly fills in the first customer's name.
     */
    private void loadCustomers(boolean showDialog) {
        if (showDialog && TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.please_first_choose_product_hint));
            return;
        }
        Api.getAssembleApi().listCustomer(productId).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this, ResourceUtils.getResponseErrorText(), showDialog) {
                    @Override
                    public void dispose(int code, @Nullable List<ListCustomerEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        if (data == null || data.size() == 0) {
                            if (showDialog) {
                                ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            }
                            return;
                        }

                        // The list is kept and pushed into an existing dialog in both modes, so a
                        // later tap shows customers for the current product.
                        customerList = data;
                        if (!showDialog) {
                            customerItem.setText(customerList.get(0).getCustomerName());
                        }

                        if (customerDialog != null) {
                            customerDialog.setData(customerList);
                        }

                        if (showDialog) {
                            // The dialog is built once, and its callback writes the chosen
                            // customer's name. Later taps only show it again.
                            if (customerDialog == null) {
                                customerDialog = DialogUtils.showListDialogAuto(context,
                                        getString(R.string.choose_customer_text), customerList, this::bindCustomerName);
                            } else {
                                customerDialog.show();
                            }
                        }
                    }

                    private void bindCustomerName(int position, ListCustomerEntity bean) {
                        customerItem.setText(bean.getCustomerName());
                    }
                }.setLoadingView(showDialog ? ResourceUtils.getPleaseWaitText() : null));
    }

    /**
     * Turns the route's work centers into page items. Each procedure becomes a work order, with
     * procedure id, name and number mapped to work order id, name and number.
     */
    private void loadWorkCenters(String docId) {
        Requester.request(Api.getAssembleApi().getWorkCenterByTdDocId(docId))
                .subscribe(new ResponseObserver<List<ASSY_WorkCenterEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_WorkCenterEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        List<ASSY_BomChildrenEntity> children = new ArrayList<>();
                        // A null list produces zero pages, which clears the pager and the per-page
                        // data.
                        if (data != null) {
                            for (ASSY_WorkCenterEntity entity : data) {
                                ASSY_BomChildrenEntity bce = new ASSY_BomChildrenEntity();
                                bce.setWorkCenterId(entity.getWorkCenterId());
                                bce.setWorkCenterName(entity.getWorkCenterName());
                                bce.setWorkCenterMergeId(entity.getWorkCenterMergeId());
                                List<ASSY_ProcedureListEntity> procedureList = entity.getProcedureList();
                                List<ASSY_WorkOrderEntity> workOrder = new ArrayList<>();
                                if (procedureList != null) {
                                    for (ASSY_ProcedureListEntity pro : procedureList) {
                                        ASSY_WorkOrderEntity order = new ASSY_WorkOrderEntity();
                                        order.setWorkOrderId(pro.getProcedureId());
                                        order.setWorkOrderName(pro.getProcedureName());
                                        order.setWorkOrderNo(pro.getProcedureNum());
                                        workOrder.add(order);
                                    }
                                }
                                bce.setWorkOrder(workOrder);
                                children.add(bce);
                            }
                        }

                        // Setting the data replaces every page item, so earlier dates, notes and
                        // devices are dropped.
                        bomAdapter.setData(children);
                        // The offscreen limit equals the page count, so every page stays built.
                        // For example, 4 work centers keep 4 pages alive.
                        viewPager.setOffscreenPageLimit(children.size());
                        // The page header with its arrows appears only with two or more pages.
                        bomHeader.setVisibility(children.size() > 1 ? View.VISIBLE : View.GONE);
                        viewPager.setCurrentItem(0);
                        // Called directly, so the header and fields show page 0 whether or not the
                        // page listener fires for this call.
                        refreshPageHeader(0);
                        // Each new item has no start time yet, so this sets all of them to now and
                        // requests a finish date for each one.
                        recalculateFinishDates(true);
                        if (children.size() > 0) {
                            startDateItem.setNormalShowStyle(true);
                            endDateItem.setNormalShowStyle(true);
                            noteItem.setNormalShowStyle(true);
                        }
                    }
                });
    }

    /**
     * Asks for the product's route list and uses the first entry. The "1" argument is passed as it
     * stands.
     */
    private void loadDefaultRoute(String productId) {
        Requester.request(Api.getAssembleApi().getTddocRouteList(productId, "1"))
                .subscribe(new ResponseObserver<List<GetTddocRouteListEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<GetTddocRouteListEntity> data) {
                        if (code < 1) {
                            return;
                        }

                        if (!CollectionUtils.isEmpty(data)) {
                            GetTddocRouteListEntity tddocRouteListEntity = data.get(0);
                            setWorkRoute(tddocRouteListEntity.getTdDocRouteId(), tddocRouteListEntity.getTdDocRouteName());
                        } else {
                            // With no route, the route and routeId are cleared and work centers
                            // are requested with a null id.
                            setWorkRoute(null, null);
                        }
                    }
                });
    }

    /**
     * routeId is set before the work centers load, so the finish-date requests triggered after
     * that load send the new route.
     */
    private void setWorkRoute(String routeId, String routeName) {
        ASSY_AddTaskActivity.this.routeId = routeId;
        routeItem.setText(routeName);
        loadWorkCenters(routeId);
    }

    /**
     * The calendar opens at the current page's start date, or at now if the page has none.
     */
    private void showStartDatePicker() {
        Calendar calendar = Calendar.getInstance();
        List<ASSY_BomChildrenEntity> data = bomAdapter.getData();
        // Only null data is rejected here. The page index comes from the pager's current item.
        if (data == null) {
            return;
        }

        ASSY_BomChildrenEntity bomChild = data.get(viewPager.getCurrentItem());
        Date date = bomChild.getTaskStartDate();
        if (date != null) {
            calendar.setTime(date);
        }

        if (startPicker == null) {
            // The callback looks up the current page when the date is picked, so a reused picker
            // writes to whichever page is showing.
            startPicker = DialogUtils.showYMDHMTimePop(context, calendar,
                    d -> applyStartDate(bomAdapter.getData().get(viewPager.getCurrentItem()), d));
        } else {
            startPicker.setDate(calendar);
            startPicker.show();
        }
    }

    /**
     * Refuses to open while the current page has no end time. The calendar opens at the page's end
     * date, or at now if there is none.
     */
    private void showEndDatePicker() {
        List<ASSY_BomChildrenEntity> data = bomAdapter.getData();
        if (data == null) {
            return;
        }

        ASSY_BomChildrenEntity bomChild = data.get(viewPager.getCurrentItem());
        if (bomChild.getTaskEndTime() == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }

        Calendar calendar = Calendar.getInstance();
        Date date = bomChild.getTaskEndDate();
        if (date != null) {
            calendar.setTime(date);
        }

        if (endPicker == null) {
            endPicker = DialogUtils.showYMDHMTimePop(context, calendar,
                    d -> applyEndDate(bomAdapter.getData().get(viewPager.getCurrentItem()), d));
        } else {
            endPicker.setDate(calendar);
            endPicker.show();
        }
    }

    /**
     * Stores the date and its formatted text on the item and shows it, then recalculates the
     * finish date for the current page only.
     */
    private void applyStartDate(ASSY_BomChildrenEntity bomChild, Date date) {
        bomChild.setTaskStartDate(date);
        String format = DateTimeUtils.formatDateTime(date);
        bomChild.setTaskStartTime(format);
        startDateItem.setText(format);
        recalculateFinishDates(false);
    }

    /**
     * Rejects an end before the start, while an equal time is accepted. For example, with a start
     * of 10:00, picking 09:30 shows a toast and keeps the old end.
     */
    private void applyEndDate(ASSY_BomChildrenEntity bomChild, Date date) {
        if (date.getTime() < bomChild.getTaskStartDate().getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }

        bomChild.setTaskEndDate(date);
        String format = DateTimeUtils.formatDateTime(date);
        bomChild.setTaskEndTime(format);
        endDateItem.setText(format);
    }

    /**
     * Gives the item a start time if it has none, then asks the server for the finish time from
     * the route, quantity, start text and merge id.
     */
    private void calculateFinishDate(int position, ASSY_BomChildrenEntity bomChild) {
        //未设置开始时间时默认取当前时间
        if (bomChild.getTaskStartDate() == null || TextUtils.isEmpty(bomChild.getTaskStartTime())) {
            Date startDate = new Date();
            String startTime = DateTimeUtils.formatDateTime(startDate);
            bomChild.setTaskStartDate(startDate);
            bomChild.setTaskStartTime(startTime);

            // The shared field is updated only if this item is the page on screen. Other pages
            // keep the value on their item alone.
            if (position == viewPager.getCurrentItem()) {
                startDateItem.setText(startTime);
            }
        }

        // The quantity is sent trimmed and may be empty, because this runs on every edit.
        String planNum = qtyItem.getText().trim();
        Api.getAssembleApi().calculatePlanFinishDate(routeId, null, planNum,
                bomChild.getTaskStartTime(), bomChild.getWorkCenterMergeId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_CalculationPlanDateEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable ASSY_CalculationPlanDateEntity data) {
                        if (code < 1 || data == null) {
                            return;
                        }

                        // A finish time that cannot be parsed is ignored. Otherwise both the Date
                        // and the server's text are stored, so the end picker and the submission
                        // stay in step.
                        String plan = data.getPlanFinishDate();
                        Date planDate = DateTimeUtils.parseDateTime(plan);
                        if (planDate == null) {
                            return;
                        }

                        bomChild.setTaskEndDate(planDate);
                        bomChild.setTaskEndTime(plan);
                        // The captured position is compared with the page now showing. If the user
                        // has moved on, only the item changes.
                        if (position == viewPager.getCurrentItem()) {
                            endDateItem.setText(plan);
                        }
                    }
                });
    }

    /**
     * With true, sends one request per page. With false, sends one for the current page only, as
     * after a start date pick.
     */
    private void recalculateFinishDates(boolean all) {
        List<ASSY_BomChildrenEntity> data = bomAdapter.getData();
        if (data == null) {
            return;
        }
        if (all) {
            for (int i = 0; i < data.size(); i++) {
                ASSY_BomChildrenEntity bc = data.get(i);
                calculateFinishDate(i, bc);
            }
        } else {
            int currentItem = viewPager.getCurrentItem();
            ASSY_BomChildrenEntity bc = data.get(currentItem);
            calculateFinishDate(currentItem, bc);
        }
    }

    /**
     * Checks plan number, product, quantity and route in that order and stops at the first one
     * missing. Then every page needs a production line.
     */
    private void validateAndSubmit() {
        String plno = planNoItem.getText().trim();
        if (TextUtils.isEmpty(plno)) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }

        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.product_hint_text));
            return;
        }

        String planCountText = qtyItem.getText();
        if (TextUtils.isEmpty(planCountText)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_count_hint));
            return;
        }

        if (TextUtils.isEmpty(routeId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_work_router));
            return;
        }

        StringBuilder sb = new StringBuilder();
        List<ASSY_BomChildrenEntity> data = bomAdapter.getData();
        if (data == null) {
            data = new ArrayList<>();
        }

        for (int i = 0; i < data.size(); i++) {
            ASSY_BomChildrenEntity bc = data.get(i);
            // Jumps to the first page without a line and scrolls so the pager, which sits below
            // the route field, is in view.
            if (TextUtils.isEmpty(bc.getProductionLineId())) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_task_production_line_text));
                viewPager.setCurrentItem(i);
                scrollView.scrollTo(0, routeItem.getBottom());
                return;
            }

            // Warnings from every page are joined into one message. For example, with two pages
            // where one line is under repair, the message is that single sentence plus the
            // continue prompt.
            String underRepairText = "";
            String underMaintainText = "";
            boolean underRepair = bc.isUnderRepair();
            boolean underMaintain = bc.isUnderMaintain();
            if (underRepair) {
                underRepairText = String.format(getString(R.string.production_line_is_fix_ing_hint), bc.getProductionLineName());
            }
            if (underMaintain) {
                underMaintainText = String.format(getString(R.string.production_line_is_undergoing_maintenance_hint), bc.getProductionLineName());
            }
            sb.append(underRepairText).append(underMaintainText);
        }

        // A confirmation appears only if some page produced a warning, and its right button
        // submits. Without warnings the plan is sent at once.
        if (sb.length() > 0) {
            sb.append(getString(R.string.is_continue_add_task));
            DialogUtils.showMsgDialog(context, sb.toString(), false, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    submitPlan();
                }
            });
        } else {
            submitPlan();
        }
    }

    /**
     * The plan name sent is the product field's text. Urgency is sent as "1" or "0".
     */
    private void submitPlan() {
        String orderNum = planNoItem.getText().trim();
        String planCount = qtyItem.getText().trim();
        String planName = productItem.getText().trim();
        String urgent = urgentBox.isChecked() ? "1" : "0";
        String clientOrderNo = orderNoItem.getText().trim();
        String customName = customerItem.getText().trim();
        String productSpecs = specItem.getText().trim();
        String custom1 = customItem1.getText().trim();
        String custom2 = customItem2.getText().trim();
        String custom3 = customItem3.getText().trim();
        String custom4 = customItem4.getText().trim();
        String custom5 = customItem5.getText().trim();

        List<ASSY_BomChildrenEntity> data = bomAdapter.getData();
        if (data == null) {
            data = new ArrayList<>();
        }

        // Builds one JSON object per page. If a put throws, that page is logged and left out of
        // the array.
        JSONArray array = new JSONArray();
        for (ASSY_BomChildrenEntity bc : data) {
            JSONObject object = new JSONObject();
            try {
                object.put("workCenterMergeId", bc.getWorkCenterMergeId());
                object.put("machineId", bc.getProductionLineId());
                object.put("taskStartTime", bc.getTaskStartTime());
                object.put("taskCompTime", bc.getTaskEndTime());
                object.put("taskComments", bc.getNote());
                array.put(object);
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        // With no pages the work items are sent as null, not as an empty array.
        String workItems = null;
        if (array.length() > 0) {
            workItems = array.toString();
        }

        // Arguments this screen does not collect are passed as null. The color goes by name, not
        // id.
        Api.getAssembleApi().addProducePlanAndTask(orderNum, planCount, planName, productId, routeId,
                null, null, urgent, clientOrderNo, customName, colorName, null, null, productSpecs,
                null, custom1, custom2, custom3, custom4, custom5, workItems)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * A result with no Intent is ignored for every request code, including a cancelled color
     * choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            String productId;
            switch (requestCode) {
                case 1:
                    String productName = data.getStringExtra("productName");
                    productId = data.getStringExtra("productId");
                    productItem.setText(productName);
                    // The chosen name is shown either way. Color, customer and route are reloaded
                    // only if the id is null or differs from the current product, so choosing the
                    // same product again keeps them.
                    if (productId == null || !productId.equals(this.productId)) {
                        colorId = null;
                        colorName = null;
                        customData = null;
                        colorItem.setText("");
                        this.productId = productId;
                        // These start three independent chains: details then color, the first
                        // customer, and route then work centers then finish dates.
                        loadProductDetails();
                        loadCustomers(false);
                        loadDefaultRoute(productId);
                    }
                    break;
                case 2:
                    // A parcelable route choice replaces the route and reloads the work centers,
                    // so existing pages are rebuilt.
                    CNC_ChosenWorkRouterEntity chosen = data.getParcelableExtra("chooseData");
                    if (chosen != null) {
                        setWorkRoute(chosen.getRouterId(), chosen.getRouterName());
                    }
                    break;
                case 3:
                    String deviceName = data.getStringExtra("deviceName");
                    String deviceId = data.getStringExtra("deviceId");
                    boolean underRepair = data.getBooleanExtra("under_repair", false);
                    boolean underMaintain = data.getBooleanExtra("under_maintain", false);
                    // Writes the device and its repair and maintenance flags into the selection
                    // stored when the device list was opened.
                    deviceSelection.setDevice(deviceName, deviceId, underRepair, underMaintain);
                    break;
                case 4:
                    // Takes the color and the screen's customData as they were returned.
                    colorId = data.getStringExtra("colorId");
                    colorName = data.getStringExtra("colorName");
                    customData = data.getParcelableArrayListExtra("customData");
                    colorItem.setText(colorName);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 4:
                    //取消选择时，若已选颜色失效则清空
                    customData = data.getParcelableArrayListExtra("customData");
                    String colorNameText = this.colorItem.getText();
                    if (GF_ChooseProductColorActivity.isNameAvailable(colorId, colorNameText, customData)) {
                        colorId = null;
                        colorName = null;
                        colorItem.setText("");
                    }
                    break;
            }
        }
    }
}
