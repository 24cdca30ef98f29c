/*
 * Builds the screen that either creates a new production task, when the isOnlyAddTask extra is
 * set, or assigns an existing plan, identified by the planId extra, to a machine. The pager
 * adapter's list of BomChildrenEntity objects is the shared state: shared edit boxes write into
 * the child on screen, showChild copies a child back into those boxes, and picker results arriving
 * in onActivityResult update the child through currentHolder or getCurrentChild. Background
 * lookups in loadProductDetails, loadMoldOfProduct, loadMoldDetails, loadMoldOutput and
 * loadDeviceOfMold fill in defaults. recalculateDates asks the server for an end time whenever
 * quantities, molds or the start date change. initData creates the adapter that initEvent wires
 * listeners onto, so initData must run first. TaskSubmitter validates every child, collects the
 * form into one request and sends it to addTask or planAllocation, going through an optional
 * warning dialog and mold scan check first.
 */
package com.belnoria.xiaozhuge.module.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.ListDialogClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DecimalFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ViewUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.CalculatePlanStartTimeResult;
import com.belnoria.xiaozhuge.data.api.model.CalculationTaskDateResult;
import com.belnoria.xiaozhuge.data.api.model.DeviceListOfMoldResult;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.MoldOfProductEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.bom.model.BomChildrenEntity;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.module.plan.model.AutomaticPlanNumberResult;
import com.belnoria.xiaozhuge.module.plan.model.PlanDetailsResult;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductDetailsResult;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.module.task.model.CustomFieldEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.listener.AbsDebounceEvent;
import com.belnoria.xiaozhuge.ui.listener.AfterTextChangedWatcher;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import bom.BomChildrenPagerAdapter;

import picker.TimePickerDialog;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.RxSchedulers;

/**
 * 分配任务
 */
public class GF_AddTaskActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ExtendEditText ordersEdit;
    private LinearLayout shiftLayout;
    private TextView shiftText;

    private LinearLayout planStartDateLayout;
    private TextView planStartDateText;
    private LinearLayout planEndDateLayout;
    private TextView planEndDateText;

    private CheckBox purgeCheckBox;
    private LinearLayout productColorLayout;
    private TextView productColorText;
    private ExtendEditText materialNoEdit;
    private ExtendEditText materialNameEdit;
    private ExtendEditText specEdit;
    private ExtendEditText tonerNoEdit;
    private ExtendEditText tonerNameEdit;
    private TextView submitText;
    private TextView submitAndChangeText;

    private LinearLayout planNoLayout;
    private EditText planNoEdit;
    private TextView planNoButton;//获取计划编号
    private LinearLayout orderNoLayout;
    private EditText orderNoEdit;
    private View planNoCutLine;
    private View orderNoCutLine;

    private LinearLayout productLayout;
    private TextView productText;
    private View productCutLine;
    private ExtendEditText countEdit;//数量
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentIndexText;
    private TextView totalText;
    private LinearLayout hasChildrenLayout;
    private NoScrollViewPager viewPager;

    private EditText customerNameEdit;//客户
    private TextView chooseCustomerButton;//选择客户

    private ExtendEditText productWeightEdit;//产品公斤数
    private ExtendEditText materialAcquisitionEdit;//原料取货量

    //模具所在位置
    private GExtendEditItemView moldSavePositionItem;
    private GExtendEditItemView suitMacTypeItem;//适用机种
    private GExtendEditItemView moldRenItem;


    private GExtendEditItemView taskDescItem;
    private GExtendEditItemView noteItem;

    private BomChildrenPagerAdapter pagerAdapter;

    /**
     * Read only from the "planId" intent extra; while it is null, loadPlanDetails returns at once,
     * and planAllocation receives it unchanged.
     */
    private String planId;
    /**
     * Plan number from the intent extra, sent by planAllocation; TaskSubmitter has its own planNo
     * field, read from planNoEdit, which is the one sent to addTask.
     */
    private String planNo;

    /**
     * Product the task is for. It is set by a product pick, by plan details, or by
     * loadProductOfMold when a mold is picked first. While it is empty, add-task submission, color
     * picking in add-task mode and the customer picker are refused.
     */
    private String productId;
    /**
     * Set from the isOnlyAddTask extra. It selects the titles, whether the product, plan-number
     * and order-number rows are visible, whether initData loads an auto plan number or the plan
     * details, and whether addTask or planAllocation is called.
     */
    private boolean onlyAddTask;
    /**
     * -1 when the extra is absent. buildDefaultChildren stores it as the assignable quantity and
     * prefills assignQty only when it is above zero.
     */
    private int cloudAllocationNum; //总数

    /**
     * Last non-empty result of loadCustomers; the customer dialog is built from it.
     */
    private List<ListCustomerEntity> customerList;
    /**
     * Starts true and is set false by onMoldResult. loadCustomers only writes the first customer
     * into the name box on a quiet refresh when this is false or in add-task mode.
     */
    private boolean customerAutoFill = true;

    /**
     * Stays null until loadShiftOptions gets a non-empty list; the shift row click uses null to
     * choose between fetching the list and reshowing the cached dialog.
     */
    private List<DropdownItem> shiftList;
    /**
     * Both pickers are created on first use and then reused, with setDate moving them to the
     * current value before each show.
     */
    private TimePickerDialog startTimePicker;//选择计划开始时间
    private TimePickerDialog endTimePicker;//选择计划结束时间

    /**
     * initData sets both to the same instant; setPlanStartDate and setPlanEndDate keep endDate at
     * or after startDate.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Id of the chosen shift, sent with the task; it stays null until a shift is picked.
     */
    private String shiftId;

    private GExtendEditItemView customItem1;
    private GExtendEditItemView customItem2;
    private GExtendEditItemView customItem3;
    private GExtendEditItemView customItem4;
    private GExtendEditItemView customItem5;
    private GExtendEditItemView customItem6;
    private GExtendEditItemView customItem7;
    private GExtendEditItemView customItem8;
    private GExtendEditItemView customItem9;
    private GExtendEditItemView customItem10;

    private GExtendChooseItemView customChoose1;
    private GExtendChooseItemView customChoose2;
    private GExtendChooseItemView customChoose3;
    private GExtendChooseItemView customChoose4;
    private GExtendChooseItemView customChoose5;
    private GExtendChooseItemView customChoose6;
    private GExtendChooseItemView customChoose7;
    private GExtendChooseItemView customChoose8;
    private GExtendChooseItemView customChoose9;
    private GExtendChooseItemView customChoose10;

    private String productName;

    /**
     * Each flag records whether the custom column at the same position had type 1; both
     * loadCustomColumns and applyCustomFields set them.
     */
    private boolean customField1Flag;
    private boolean customField2Flag;
    private boolean customField3Flag;
    private boolean customField4Flag;
    private boolean customField5Flag;
    private boolean customField6Flag;
    private boolean customField7Flag;
    private boolean customField8Flag;

    private boolean customField9Flag;
    private boolean customField10Flag;

    /**
     * Column definitions from loadCustomColumns, slot n holding list entry n-1. TaskSubmitter
     * overwrites the value of each non-null one with what the form holds and sends them as
     * customJson.
     */
    private CustomDataEntity customData1;
    private CustomDataEntity customData2;
    private CustomDataEntity customData3;
    private CustomDataEntity customData4;
    private CustomDataEntity customData5;
    private CustomDataEntity customData6;
    private CustomDataEntity customData7;
    private CustomDataEntity customData8;
    private CustomDataEntity customData9;
    private CustomDataEntity customData10;

    /**
     * Child holder whose mold or device button was tapped last. onActivityResult writes the picked
     * mold or device into it, so it has to be set before either list opens.
     */
    private BomChildrenPagerAdapter.BomChildViewHolder currentHolder;
    /**
     * Both dialogs are created on first use and kept, so later shows reuse the same instance.
     */
    private AutoListDialog<DropdownItem> shiftDialog;
    private AutoListDialog<ListCustomerEntity> customerDialog;
    /**
     * Choices "1" to "99" for single output, built on the first call to showOutputDialog.
     */
    private List<String> outputOptions;


    /**
     * Fetches the planCustomColumn definitions and spreads the first ten over the ten field slots.
     * On success, every slot is reset to null first, so a shorter list leaves the later slots
     * empty and bindCustomData hides them; for example, three columns fill slots 1 to 3 and hide 4
     * to 10. A failed response or null data hides all twenty views.
     */
    private void loadCustomColumns() {
        Api.getApi1()
                .getEntryCustom(UserUtils.getKey(), "planCustomColumn")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<CustomDataEntity>>(this) {
                    @Override
                    public void dispose(int what, @Nullable List<CustomDataEntity> entity) {
                        if (what >= 1 && entity != null) {
                            customData1 = null;
                            customData2 = null;
                            customData3 = null;
                            customData4 = null;
                            customData5 = null;
                            customData6 = null;
                            customData7 = null;
                            customData8 = null;
                            customData9 = null;
                            customData10 = null;
                            // List entry i goes into slot i+1, and entries after the tenth are
                            // ignored.
                            if (entity.size() > 0) {
                                customData1 = entity.get(0);
                                customField1Flag = (entity.get(0).getType() == 1);
                            }
                            if (entity.size() > 1) {
                                customData2 = entity.get(1);
                                customField2Flag = (entity.get(1).getType() == 1);
                            }
                            if (entity.size() > 2) {
                                customData3 = entity.get(2);
                                customField3Flag = (entity.get(2).getType() == 1);
                            }
                            if (entity.size() > 3) {
                                customData4 = entity.get(3);
                                customField4Flag = (entity.get(3).getType() == 1);
                            }
                            if (entity.size() > 4) {
                                customData5 = entity.get(4);
                                customField5Flag = (entity.get(4).getType() == 1);
                            }
                            if (entity.size() > 5) {
                                customData6 = entity.get(5);
                                customField6Flag = (entity.get(5).getType() == 1);
                            }
                            if (entity.size() > 6) {
                                customData7 = entity.get(6);
                                customField7Flag = (entity.get(6).getType() == 1);
                            }
                            if (entity.size() > 7) {
                                customData8 = entity.get(7);
                                customField8Flag = (entity.get(7).getType() == 1);
                            }
                            if (entity.size() > 8) {
                                customData9 = entity.get(8);
                                customField9Flag = (entity.get(8).getType() == 1);
                            }
                            if (entity.size() > 9) {
                                customData10 = entity.get(9);
                                customField10Flag = (entity.get(9).getType() == 1);
                            }
                            // Each slot is bound even when null, which is how the unused slots get
                            // hidden.
                            bindCustomData(customData1, customItem1, customChoose1);
                            bindCustomData(customData2, customItem2, customChoose2);
                            bindCustomData(customData3, customItem3, customChoose3);
                            bindCustomData(customData4, customItem4, customChoose4);
                            bindCustomData(customData5, customItem5, customChoose5);
                            bindCustomData(customData6, customItem6, customChoose6);
                            bindCustomData(customData7, customItem7, customChoose7);
                            bindCustomData(customData8, customItem8, customChoose8);
                            bindCustomData(customData9, customItem9, customChoose9);
                            bindCustomData(customData10, customItem10, customChoose10);
                        } else {
                            customItem1.setVisibility(View.GONE);
                            customItem2.setVisibility(View.GONE);
                            customItem3.setVisibility(View.GONE);
                            customItem4.setVisibility(View.GONE);
                            customItem5.setVisibility(View.GONE);
                            customItem6.setVisibility(View.GONE);
                            customItem7.setVisibility(View.GONE);
                            customItem8.setVisibility(View.GONE);
                            customItem9.setVisibility(View.GONE);
                            customItem10.setVisibility(View.GONE);

                            customChoose1.setVisibility(View.GONE);
                            customChoose2.setVisibility(View.GONE);
                            customChoose3.setVisibility(View.GONE);
                            customChoose4.setVisibility(View.GONE);
                            customChoose5.setVisibility(View.GONE);
                            customChoose6.setVisibility(View.GONE);
                            customChoose7.setVisibility(View.GONE);
                            customChoose8.setVisibility(View.GONE);
                            customChoose9.setVisibility(View.GONE);
                            customChoose10.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Loads customers for productId, plus the mold id when there is a single child. showDialog
     * true is the button path: it needs a product, shows a wait view and toasts on an empty list,
     * then opens the picker. showDialog false is the quiet refresh run after a product pick, a
     * mold pick or the plan details load.
     */
    private void loadCustomers(boolean showDialog) {
        if (showDialog && TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.please_first_choose_product_hint));
            return;
        }
        // The button is turned off for the whole request and turned back on in dispose whatever
        // the outcome, so a second tap cannot start another request meanwhile.
        chooseCustomerButton.setEnabled(false);
        List<BomChildrenEntity> entities = pagerAdapter.getEntities();
        // The mold filter is sent only when the pager holds exactly one child; with BOM children
        // it is null.
        String relMoldId = entities != null && entities.size() == 1 ? entities.get(0).getRelMoldId() : null;
        Api.getApi1()
                .listCustomer(UserUtils.getKey(), productId, relMoldId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this, getString(R.string.response_error), showDialog) {
                    @Override
                    public void dispose(int what, @Nullable List<ListCustomerEntity> entity) {
                        super.dispose(what, entity);
                        chooseCustomerButton.setEnabled(true);
                        if (what >= 1) {
                            if (entity == null || entity.size() == 0) {
                                if (showDialog) {
                                    ToastUtils.showNormalToast(getString(R.string.no_data_text));
                                }
                            } else {
                                customerList = entity;
                                // On a quiet refresh, the first customer replaces the name text
                                // only once a mold pick has turned auto-fill off, or in add-task
                                // mode. For example, after plan details load in assignment mode
                                // with no mold picked yet, the plan's own customer name stays in
                                // place.
                                if (!showDialog && (!customerAutoFill || onlyAddTask)) {
                                    customerNameEdit.setText(customerList.get(0).getCustomerName());
                                }
                                // A dialog that already exists gets the new list, so its next show
                                // uses current data.
                                if (customerDialog != null) {
                                    customerDialog.setData(customerList);
                                }
                                if (showDialog) {
                                    showCustomerDialog();
                                }
                            }
                        }
                    }
                }.setLoadingView(showDialog ? ResourceUtils.getPleaseWaitText() : null));
    }

    /**
     * Assignment mode only. In the netMap step, before the observer runs, the plan's product,
     * color, material weight, material, toner, spec and product weight are copied into the single
     * default child, and product details are fetched. The product's mold and that mold's device
     * are fetched when the child has none yet. The observer then shows the child and fills
     * customer, note, urgency and custom fields.
     */
    private void loadPlanDetails() {
        if (planId == null) return;
        Requester.request(Api.getApi1().getPlanDetails(UserUtils.getKey(), planId))
                .netMap(response -> {
                    if (response.isValid() && response.getData() != null) {
                        PlanDetailsResult entity = response.getData();
                        List<BomChildrenEntity> entities = pagerAdapter.getEntities();
                        // Only the single-child case is filled; a list of BOM children is left
                        // untouched.
                        if (entities != null && entities.size() == 1) {
                            BomChildrenEntity childrenEntity = entities.get(0);
                            productId = entity.getProductId();

                            childrenEntity.setProductId(productId);
                            if (!TextUtils.isEmpty(productId)) {
                                // loadProductDetails replaces the child's productDetail, so the
                                // plan's own material, toner, spec and weight written below land
                                // on the new object and override the product defaults.
                                loadProductDetails(productId, childrenEntity);
                            }
                            childrenEntity.setProductColorId(entity.getProductColorId());
                            childrenEntity.setProductColorName(entity.getProductColor());
                            childrenEntity.setAcquisitionMatWeight(entity.getPlannedSingleAccessVolume());
                            ProductDetailsResult productDetail = childrenEntity.getProductDetail();
                            productDetail.setTonerId(entity.getColorPowderNo());
                            productDetail.setTonerName(entity.getColorPowderName());
                            productDetail.setMaterialId(entity.getMaterialNo());
                            productDetail.setMaterialName(entity.getMaterialName());
                            productDetail.setSpec(entity.getSpecificationModel());
                            productDetail.setWeight(entity.getProductWeight());

                            // loadMoldOfProduct sets relMoldId only when the product has exactly
                            // one mold, so the device lookup that follows uses whatever mold id
                            // that step left.
                            if (!TextUtils.isEmpty(productId) && TextUtils.isEmpty(childrenEntity.getRelMoldId())) {
                                loadMoldOfProduct(productId, childrenEntity);
                                if (TextUtils.isEmpty(childrenEntity.getDeviceId())) {
                                    loadDeviceOfMold(childrenEntity.getRelMoldId(), childrenEntity);
                                }
                            }
                        }
                    }

                    return response;
                })
                .subscribe(new ResponseObserver<PlanDetailsResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable PlanDetailsResult entity) {
                        if (what >= 1 && entity != null) {
                            // showChild(0) copies the now-filled child into the shared boxes. The
                            // adapter refresh, customer reload and date calculation then work from
                            // the new product and mold.
                            showChild(0);
                            customerNameEdit.setText(entity.getCustomerName());
                            String remarks = entity.getRemarks();
                            noteItem.setText(remarks);
                            purgeCheckBox.setChecked(entity.isUrgent());
                            // Plan custom fields replace how the ten slots are shown, but the
                            // customData1 to customData10 definitions from loadCustomColumns stay
                            // the ones that are submitted.
                            applyCustomFields(entity.getCustomVo());
                            pagerAdapter.notifyDataSetChanged();
                            loadCustomers(false);
                            recalculateDates(startDate);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * Fetches the dropdown options requested with "2" for the shift row. An empty list shows a
     * toast and leaves shiftList null, so the next tap fetches again.
     */
    private void loadShiftOptions() {
        Api.getApi1()
                .getNormalDropdownOption(UserUtils.getKey(), "2")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int what, @Nullable List<DropdownItem> entity) {
                        super.dispose(what, entity);
                        if (what < 1) {
                            return;
                        }
                        if (entity == null || entity.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            return;
                        }

                        shiftList = entity;
                        showShiftDialog();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    @WorkerThread
    private void loadDeviceOfMold(String relMoldId, BomChildrenEntity entity) {
        Response<List<DeviceListOfMoldResult>> response = Requester.request(Api.getApi1().getDeviceListOfMold(UserUtils.getKey(), relMoldId, "2")).get();

        if (response != null && response.isValid() && response.getData() != null
                && response.getData().size() == 1 && entity.getDeviceId() == null) {
            DeviceListOfMoldResult result = response.getData().get(0);
            entity.setDeviceId(result.getDeviceId());
            entity.setDeviceName(result.getDeviceName());
            entity.setUnderRepairDevice(result.isUnderRepair());
            entity.setUnderMaintainDevice(result.isUnderMaintain());
        }
    }

    @WorkerThread
    private void loadMoldDetails(BomChildrenEntity entity) {
        if (TextUtils.isEmpty(entity.getRelMoldId())) {
            return;
        }
        Response<MoldDetailsResult> moldDetailsResult = Requester
                .request(Api.getApi1().getMoldDetails(UserUtils.getKey(), entity.getRelMoldId(), false)).get();
        if (moldDetailsResult != null && moldDetailsResult.isValid() && moldDetailsResult.getData() != null) {
            MoldDetailsResult data = moldDetailsResult.getData();
            entity.setMoldLocation(data.getLocation());
            entity.setMouren(data.getMouren());
            entity.setApplicableModel(data.getApplicableModel());
        }
    }


    @WorkerThread
    private void loadMoldOfProduct(String productId, BomChildrenEntity entity) {
        Response<List<MoldOfProductEntity>> moldListResponse = Requester.request(Api.getApi1().getMoldListOfProduct(UserUtils.getKey(), productId, "2")).get();
        if (moldListResponse != null && moldListResponse.isValid()
                && moldListResponse.getData() != null
                && moldListResponse.getData().size() == 1) {

            MoldOfProductEntity entity1 = moldListResponse.getData().get(0);
            entity.setUnderMaintainMold(entity1.isUnderMaintain());
            entity.setUnderRepairMold(entity1.isUnderRepair());
            entity.setUnderProduceMold(entity1.isUnderProduce());
            entity.setRelMoldId(entity1.getMoldId());
            entity.setRelMoldName(entity1.getMoldName());
            // The mold quantity is only a first value for output; loadMoldOutput just below
            // replaces it when the server returns a non-empty output for this product.
            entity.setOutput(entity1.getMoldQty());
            entity.setMoldCustomizedStatus(entity1.getMoldCustomizedStatus());

            loadMoldDetails(entity);
            loadMoldOutput(entity);
        }
    }

    @WorkerThread
    private void loadMoldOutput(BomChildrenEntity entity) {
        if (!TextUtils.isEmpty(entity.getRelMoldId()) && !TextUtils.isEmpty(entity.getProductId())) {
            Response<String> pcsResponse = Requester.request(Api.getApi1().getMoldProductOutput(UserUtils.getKey(),
                    entity.getRelMoldId(), entity.getProductId())).get();
            if (pcsResponse != null && pcsResponse.isValid() && !TextUtils.isEmpty(pcsResponse.getData())) {
                entity.setOutput(pcsResponse.getData());
            }
        }
    }

    @WorkerThread
    private void loadProductDetails(String productId, BomChildrenEntity entity) {
        Response<ProductDetailsResult> productDetailResponse = Requester
                .request(Api.getApi1().productDetails(UserUtils.getKey(), productId)).get();
        if (productDetailResponse != null && productDetailResponse.isValid()
                && productDetailResponse.getData() != null) {
            entity.setProductDetail(productDetailResponse.getData());

            Response<ProductColorResult> productColorResponse = Requester
                    .request(Api.getApi1().getColorTheProductAssociation(UserUtils.getKey(), productId)).get();

            if (productColorResponse != null && productColorResponse.isValid() && productColorResponse.getData() != null
                    && productColorResponse.getData().getProductColors() != null) {
                if (productColorResponse.getData().getProductColors().size() == 1) {
                    ProductColorResult.ProductColorsBean productColorsBean = productColorResponse.getData().getProductColors().get(0);
                    entity.setProductColorId(productColorsBean.getColorId());
                    entity.setProductColorName(productColorsBean.getColorName());
                }
            }
        }
    }

    @WorkerThread
    private void loadProductOfMold(String moldId) {
        Response<List<ProductEntity>> response = Requester.request(Api.getApi1().getProductListOfMold(UserUtils.getKey(), moldId, "2")).get();

        if (response != null && response.isValid() && response.getData() != null && response.getData().size() == 1) {
            ProductEntity entity1 = response.getData().get(0);
            productName = entity1.getProductName();
            productId = entity1.getProductId();
            loadBomChildren(productId, false);
        }
    }

    /**
     * Adds a watcher that sends every edit of a shared box to the child at the pager's current
     * index through entitySetter. When there is no such child, for example an empty list, the edit
     * is not stored anywhere.
     */
    private void bindEntityTextWatcher(EditText et, EntitySetter entitySetter) {
        et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                BomChildrenEntity childrenEntity = getCurrentChild();
                if (childrenEntity == null) return;

                if (entitySetter != null) {
                    entitySetter.set(childrenEntity, s.toString());
                }
            }
        });
    }

    /**
     * The product, plan-number and order-number rows and their divider lines are shown only when
     * the flag is true; initData passes onlyAddTask.
     */
    @SuppressLint("SetTextI18n")
    private void setDetailRowsVisible(boolean directIssue) {
        if (!directIssue) {
            productLayout.setVisibility(View.GONE);
            productCutLine.setVisibility(View.GONE);
            planNoLayout.setVisibility(View.GONE);
            planNoCutLine.setVisibility(View.GONE);
            orderNoLayout.setVisibility(View.GONE);
            orderNoCutLine.setVisibility(View.GONE);
        } else {
            productLayout.setVisibility(View.VISIBLE);
            productCutLine.setVisibility(View.VISIBLE);
            planNoLayout.setVisibility(View.VISIBLE);
            planNoCutLine.setVisibility(View.VISIBLE);
            orderNoLayout.setVisibility(View.VISIBLE);
            orderNoCutLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a false flag it hides the spec, material, toner and product-weight rows with their
     * dividers; with true it changes nothing and the layout's own visibility stays.
     */
    private void setRuleRowsVisible(boolean directIssue) {
        if (!directIssue) {
            ViewUtils.hideViews(
                    findViewById(R.id.ll_guige_xinghao),
                    findViewById(R.id.view_rule),

                    findViewById(R.id.ll_material_no),
                    findViewById(R.id.view_mat_no),

                    findViewById(R.id.ll_material_name),
                    findViewById(R.id.view_mat_name),

                    findViewById(R.id.ll_sefen_no),
                    findViewById(R.id.view_se_fen_no),

                    findViewById(R.id.ll_sefen_name),
                    findViewById(R.id.view_se_fen_name),

                    findViewById(R.id.ll_product_weight),
                    findViewById(R.id.view_product_weight));
        }
    }

    /**
     * Installs a new child list. A single normal child turns the BOM navigation off and is shown
     * directly. Any other list, including null, turns navigation on and goes back to page 0. The
     * count text is taken before the swap, from the box when navigation was on and otherwise from
     * the old first child's assignQty, and written back at the end.
     */
    private void applyChildren(List<BomChildrenEntity> childrenEntities) {
        //避免应用子内容时，数量被清空
        String count = pagerAdapter.isActionsVisible() ? countEdit.getText().toString() :
                pagerAdapter.getCount() > 0 ? pagerAdapter.getEntities().get(0).getAssignQty() : null;

        if (childrenEntities != null && childrenEntities.size() == 1 && childrenEntities.get(0).isNormalData()) {
            pagerAdapter.setActionsVisible(false);
            hasChildrenLayout.setVisibility(View.GONE);

            // Keeping every child page alive means the view holders stay attached while the user
            // moves between children.
            viewPager.setOffscreenPageLimit(childrenEntities.size());
            pagerAdapter.setEntities(childrenEntities);
            showChild(0);
        } else {
            pagerAdapter.setActionsVisible(true);
            hasChildrenLayout.setVisibility(View.VISIBLE);

            viewPager.setOffscreenPageLimit(childrenEntities != null ? childrenEntities.size() : 1);
            pagerAdapter.setEntities(childrenEntities);

            // Setting page 0 while already on page 0 does not report a page change, so the
            // indicator and form are refreshed directly instead.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            } else {
                refreshPageIndicator(0);
            }
        }

        // Writing the count back runs the count watcher once initEvent has added it, which sets
        // each new child's assignQty to qty times count; for example count 5 and child qty 2 give
        // "10".
        countEdit.setText(count);
    }


    /**
     * The dialog is built from the list current at the first call; later calls only show it again
     * and rely on loadCustomers having pushed new data into it.
     */
    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_customer_text), customerList, (position, t) -> onCustomerChosen(position, t));
        } else {
            customerDialog.show();
        }
    }

    /**
     * Offers the output values 1 to 99 and hands the chosen string to the tapped holder through
     * applyOutput.
     */
    private void showOutputDialog(BomChildrenPagerAdapter.BomChildViewHolder holder) {
        if (outputOptions == null) {
            outputOptions = new ArrayList<>();
            // i runs from 1 through 99, giving 99 string options.
            for (int i = 1; i < 100; i++) {
                outputOptions.add(i + "");
            }
        }
        DialogUtils.showListDialogAuto(context, getString(R.string.choose_output_text), outputOptions, (position, output) -> applyOutput(holder, position, output));
    }

    /**
     * Needs a start date, since setPlanEndDate compares against it; the picker opens at the
     * current end date, or now when there is none.
     */
    private void showPlanEndPicker() {
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }

        Calendar calendar = Calendar.getInstance();
        if (endDate != null) {
            calendar.setTime(endDate);
        }

        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, date -> setPlanEndDate(date));
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    /**
     * The shift dialog is built once from shiftList and shown again on later taps.
     */
    private void showShiftDialog() {
        if (shiftDialog == null) {
            shiftDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_shift_text), shiftList, (position, t) -> onShiftChosen(position, t));
        } else {
            shiftDialog.show();
        }
    }

    /**
     * The picker opens at the current start date, or now when there is none.
     */
    private void showPlanStartPicker() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }

        if (startTimePicker == null) {
            // A picked start goes through recalculateDates, which sets the start text and may also
            // move the end date.
            startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, date -> recalculateDates(date));
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    /**
     * Reads the extras, chooses the titles for the mode, and creates the adapter before anything
     * uses pagerAdapter, including initEvent. It then loads custom columns and either an auto plan
     * number in add-task mode or the plan details in assignment mode.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        planId = intent.getStringExtra("planId");
        planNo = intent.getStringExtra("planNo");
        // -1 marks a missing allocation count; buildDefaultChildren only prefills a quantity above
        // zero.
        cloudAllocationNum = intent.getIntExtra("cloudAllocationNum", -1);
        onlyAddTask = intent.getBooleanExtra("isOnlyAddTask", false);

        titleBar.getTvTitle().setText(onlyAddTask ? R.string.add_task_text : R.string.assign_task);

        submitText.setText(R.string.submit_text);
        submitAndChangeText.setText(R.string.submit_and_change_text);

        noteItem.setTitle(getString(onlyAddTask ? R.string.note_text : R.string.task_note_text));

        TextView tvQtyTitle = findViewById(R.id.tv_qty_title);
        tvQtyTitle.setText(onlyAddTask ? R.string.count_label : R.string.task_qty_text);

        resetShowStyles();

        // A null entity list at first; applyChildren supplies the default child right after.
        BomChildrenPagerAdapter adapter = new BomChildrenPagerAdapter(null);
        pagerAdapter = adapter;
        viewPager.setAdapter(adapter);

        setDetailRowsVisible(onlyAddTask);

        // One normal default child is installed at once, so the form and getCurrentChild have an
        // entity before any request returns.
        applyChildren(buildDefaultChildren(false));

        // Both dates start at the same instant, so the end is never earlier than the start.
        startDate = endDate = new Date();
        String dateText = DateTimeUtils.formatDateTime(endDate);
        planStartDateText.setText(dateText);
        planEndDateText.setText(dateText);

        setRuleRowsVisible(onlyAddTask);

        loadCustomColumns();
        if (onlyAddTask) {
            // true means initData sends "1" for this first request, while the button path sends
            // "0".
            loadAutoPlanNumber(true);
        } else {
            loadPlanDetails();
        }
    }

    /**
     * Wires the adapter callbacks, the debounced click listeners, the count and page watchers, and
     * the shared edit boxes. It uses the pagerAdapter that initData created.
     */
    @Override
    public void initEvent() {

        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        pagerAdapter.setRemarkListener(new BomChildrenPagerAdapter.RemarkListener() {
            @Override
            public void onRemarkItem(BomChildrenPagerAdapter.BomChildViewHolder holder) {
                showOutputDialog(holder);
            }

            // A changed output alters the per-child output sent by recalculateDates, so the dates
            // are recalculated from the current start.
            @Override
            public void onRemarkChanged(String output) {
                recalculateDates(startDate);
            }
        });

        // The tapped holder is stored in currentHolder before the mold list opens, because the
        // result only returns an Intent and onMoldResult needs to know which child to update.
        AbsDebounceEvent<BomChildrenPagerAdapter.BomChildViewHolder> moldClickListener = new AbsDebounceEvent<BomChildrenPagerAdapter.BomChildViewHolder>(getLifecycle()) {
            @Override
            public void onDebounced(BomChildrenPagerAdapter.BomChildViewHolder holder) {
                currentHolder = holder;
                KeyboardUtils2.hideKeyboardForView(GF_AddTaskActivity.this, orderNoEdit);
                Intent intent = new Intent(GF_AddTaskActivity.this, GF_MoldManageListActivity.class);
                intent.putExtra(InKey.KEY_CHOOSE, true);
                intent.putExtra("inShowUnderRepair", true);
                intent.putExtra("inShowCustomState", true);
                intent.putExtra("relProductId", currentHolder.entity.getProductId());
                startActWithIntentForResult(intent, OutKey.KEY_CHOOSE_MOLD);
            }
        };

        pagerAdapter.setMoldClickListener(moldClickListener::emit);

        // Like the mold button, this stores the holder first; onActivityResult then calls
        // updateDevice on it.
        AbsDebounceEvent<BomChildrenPagerAdapter.BomChildViewHolder> deviceClickListener = new AbsDebounceEvent<BomChildrenPagerAdapter.BomChildViewHolder>(getLifecycle()) {
            @Override
            public void onDebounced(BomChildrenPagerAdapter.BomChildViewHolder holder) {
                currentHolder = holder;
                KeyboardUtils2.hideKeyboardForView(GF_AddTaskActivity.this, orderNoEdit);
                Intent intent = new Intent(GF_AddTaskActivity.this, GF_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("onlyChooseMonitor", true);
                intent.putExtra("inShowUnderRepair", true);
                // The child's mold id goes along with the device list request.
                intent.putExtra("relMoldId", currentHolder.entity.getRelMoldId());
                startActWithIntentForResult(intent, OutKey.KEY_CHOOSE_DEVICE);
            }
        };
        pagerAdapter.setDeviceClickListener(deviceClickListener::emit);
        // Any quantity change reported by a child page recalculates the dates and that child's
        // material weight.
        pagerAdapter.setQtyChangeListener((entity, what) -> onChildUpdated(entity, what));
        productLayout.setOnClickListener(clickListener);
        planStartDateLayout.setOnClickListener(clickListener);
        planEndDateLayout.setOnClickListener(clickListener);

        shiftLayout.setOnClickListener(clickListener);
        productColorLayout.setOnClickListener(clickListener);
        submitText.setOnClickListener(submitClickListener);
        submitAndChangeText.setOnClickListener(submitClickListener);

        planNoButton.setOnClickListener(clickListener);
        // The count box works as a multiplier: every child's assignQty becomes its own qty times
        // the parsed count, for example qty 3 and count 4 give "12", while an empty box clears
        // every assignQty. The dates and each child's material weight are then recalculated from
        // the new quantities.
        countEdit.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String qty = s.toString();
                int count = NumberFormatUtils.parseInt(qty);
                List<BomChildrenEntity> entities = pagerAdapter.getEntities();
                if (entities != null && entities.size() > 0) {
                    for (BomChildrenEntity entity : entities) {
                        if (!TextUtils.isEmpty(qty)) {
                            entity.setAssignQty(String.valueOf(entity.getQty() * count));
                        } else {
                            entity.setAssignQty(null);
                        }
                    }
                    // The adapter refresh lets the child pages show the new quantities before the
                    // dates are recalculated.
                    pagerAdapter.notifyDataSetChanged();
                    recalculateDates(startDate);
                    for (BomChildrenEntity entity : entities) {
                        recalcMaterialWeight(entity);
                    }
                }
            }
        });
        leftArrow.setOnClickListener(this::onPrevPageClick);
        rightArrow.setOnClickListener(this::onNextPageClick);
        // Each page change updates the arrows and counter and copies the newly shown child into
        // the shared boxes.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                refreshPageIndicator(position);
            }
        });

        // Each shared box writes into the product detail or the child field of the page on screen;
        // product weight also recalculates the material weight.
        bindEntityTextWatcher(productWeightEdit, (childrenEntity, s) -> setProductWeight(childrenEntity, s));
        bindEntityTextWatcher(specEdit, (childrenEntity, s) -> setProductSpec(childrenEntity, s));
        bindEntityTextWatcher(materialNameEdit, (childrenEntity, s) -> setProductMaterialName(childrenEntity, s));
        bindEntityTextWatcher(materialNoEdit, (childrenEntity, s) -> setProductMaterialId(childrenEntity, s));
        bindEntityTextWatcher(tonerNameEdit, (childrenEntity, s) -> setProductTonerName(childrenEntity, s));
        bindEntityTextWatcher(tonerNoEdit, (childrenEntity, s) -> setProductTonerId(childrenEntity, s));
        bindEntityTextWatcher(materialAcquisitionEdit, BomChildrenEntity::setAcquisitionMatWeight);
        bindEntityTextWatcher(moldSavePositionItem.getEtContent(), BomChildrenEntity::setMoldLocation);
        chooseCustomerButton.setOnClickListener(this::onChooseCustomerClick);
    }

    /**
     * Only the name is used; the position is ignored.
     */
    private void onCustomerChosen(int position, ListCustomerEntity entity) {
        customerNameEdit.setText(entity.getCustomerName());
    }

    /**
     * Requests a generated plan number, sending "1" when showDialog is true, as from initData, and
     * "0" from the get-number button. An empty list shows a failure toast and leaves the box as it
     * is.
     */
    private void loadAutoPlanNumber(boolean showDialog) {
        Api.getApi1().getAutomaticPlanNumber(UserUtils.getKey(), showDialog ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberResult>>(this) {
                    @Override
                    public void dispose(int what, @Nullable List<AutomaticPlanNumberResult> entity) {
                        if (what < 1) {
                            return;
                        }

                        if (entity == null || entity.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                            return;
                        }

                        String planNumber = entity.get(0).getPlanNumber();
                        // A null number becomes "", so setSelection below gets a valid length.
                        planNumber = planNumber == null ? "" : planNumber;

                        planNoEdit.setText(planNumber);
                        // The cursor moves to the end only while the box has focus.
                        if (planNoEdit.hasFocus()) {
                            planNoEdit.setSelection(planNumber.length());
                        }
                    }
                });
    }

    /**
     * 加载子bom
     *
     * @param productId   产品id
     * @param emptyToAdd  子bom为空时是否新建一条默认数据（否则复用当前单条数据并清空产品信息）
     */
    private void loadBomChildren(String productId, boolean emptyToAdd) {
        // The map step shapes the result before it reaches the UI. A non-empty child list is used
        // as it is, and a missing one becomes a single default child. emptyToAdd also serves as
        // the observer flag and decides the wait view, so only the product-pick path shows the
        // wait text.
        Api.getApi1()
                .getBOMChildProduct(UserUtils.getKey(), productId)
                .map(response -> {
                    // Each BOM child gets its product details, and possibly its single color,
                    // fetched before the list is shown.
                    if (response.isValid() && response.getData() != null && response.getData().size() != 0) {
                        //加载子bom产品信息
                        for (BomChildrenEntity entity : response.getData()) {
                            loadProductDetails(entity.getProductId(), entity);
                        }
                        return response;
                    }

                    // With emptyToAdd false and one normal child already present, that same entity
                    // is reused and cleared below, so its mold, device and quantity carry over
                    // while the old product's detail, colors and weight do not.
                    List<BomChildrenEntity> childrenEntities = buildDefaultChildren(!emptyToAdd);
                    BomChildrenEntity entity = childrenEntities.get(0);
                    entity.setProductId(productId);

                    if (!emptyToAdd) {
                        entity.setProductDetail(null);
                        entity.setCustomColors(null);
                        entity.setProductColorId(null);
                        entity.setProductColorName(null);
                        entity.setAcquisitionMatWeight(null);
                    }

                    loadProductDetails(entity.getProductId(), entity);

                    // A child that already has a mold keeps it and only refreshes the output for
                    // the new product; without a mold, the product's single mold, if it has one,
                    // is chosen.
                    if (TextUtils.isEmpty(entity.getRelMoldId())) {
                        //加载产品默认的模
                        loadMoldOfProduct(entity.getProductId(), entity);
                    } else {
                        //载入默认出料量
                        loadMoldOutput(entity);
                    }

                    // The response's data is replaced, so the observer receives the built
                    // single-child list instead of the empty server list.
                    response.setData(childrenEntities);
                    return response;
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<BomChildrenEntity>>(this, ResourceUtils.getResponseErrorText(), emptyToAdd){
                    @Override
                    public void dispose(int what, @Nullable List<BomChildrenEntity> entity) {
                        // Null data, for example after a failure, leaves the current children in
                        // place.
                        if (entity != null) {
                            applyChildren(entity);
                        }
                    }
                }.setLoadingView(emptyToAdd ? getString(R.string.please_wait) : null));
    }

    /**
     * Returns the child at the pager's current index, or null when the list is null or the index
     * is outside it.
     */
    @Nullable
    private BomChildrenEntity getCurrentChild() {
        int currentIndex = viewPager.getCurrentItem();
        List<BomChildrenEntity> entities = pagerAdapter.getEntities();
        if (entities == null || currentIndex < 0 || currentIndex >= entities.size()) {
            return null;
        }

        BomChildrenEntity entity = entities.get(currentIndex);
        return entity;
    }

    /**
     * Copies one child into the shared form: color, spec, material, toner, product weight and
     * material weight, the last parsed as a float and formatted with 4 as the decimal count. An
     * out-of-range position does nothing.
     */
    private void showChild(int position) {
        List<BomChildrenEntity> entities = pagerAdapter.getEntities();
        if (entities == null || position < 0 || position >= entities.size()) {
            return;
        }

        BomChildrenEntity entity = entities.get(position);
        ProductDetailsResult productDetail = entity.getProductDetail();
        hasChildrenLayout.requestFocus();
        productColorText.setText(entity.getProductColorName());
        specEdit.setTextNoListen(productDetail.getSpec());
        materialNoEdit.setTextNoListen(productDetail.getMaterialId());
        materialNameEdit.setTextNoListen(productDetail.getMaterialName());
        tonerNoEdit.setTextNoListen(productDetail.getTonerId());
        tonerNameEdit.setTextNoListen(productDetail.getTonerName());
        productWeightEdit.setTextNoListen(productDetail.getWeight());
        materialAcquisitionEdit.setTextNoListen(DecimalFormatUtils.formatDecimal(NumberFormatUtils.parseFloat(entity.getAcquisitionMatWeight()), 4));
        // When the child's connectWay is "3", the three mold info rows are hidden and emptied.
        // Otherwise they are shown with the child's mold location, mouren and applicable model.
        // onActivityResult applies the same rule after a device pick.
        if ("3".equals(entity.getConnectWay())) {

            moldSavePositionItem.setVisibility(View.GONE);
            suitMacTypeItem.setVisibility(View.GONE);
            moldRenItem.setVisibility(View.GONE);
            moldSavePositionItem.setText("");
            suitMacTypeItem.setText("");
            moldRenItem.setText("");
        } else {
            moldSavePositionItem.setVisibility(View.VISIBLE);
            suitMacTypeItem.setVisibility(View.VISIBLE);
            moldRenItem.setVisibility(View.VISIBLE);

            moldSavePositionItem.setTextNoListen(entity.getMoldLocation());
            moldRenItem.setText(entity.getMouren());
            suitMacTypeItem.setText(entity.getApplicableModel());
        }
    }

    /**
     * A single debounced listener handles the plan-number button, the product, date and shift
     * rows, and the color row, telling them apart by view id.
     */
    private final DebounceOnClickListener clickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_get_plan_no) {
                loadAutoPlanNumber(false);
            } else if (v.getId() == R.id.ll_product) {
                KeyboardUtils2.hideKeyboardForView(GF_AddTaskActivity.this, orderNoEdit);
                Intent intent = new Intent(GF_AddTaskActivity.this, GF_ProductManageListActivity.class);
                intent.putExtra(InKey.KEY_CHOOSE, true);
                List<BomChildrenEntity> entities = pagerAdapter.getEntities();
                // The mold id is passed to the product list only for a single child, the same rule
                // loadCustomers uses.
                if (entities != null && entities.size() == 1) {
                    intent.putExtra(InKey.KEY_MOLD_ID, entities.get(0).getRelMoldId());
                }
                startActWithIntentForResult(intent, OutKey.KEY_CHOOSE_PRODUCT);
            } else if (v.getId() == R.id.ll_plan_start_date) {
                KeyboardUtils2.hideKeyboardForView(GF_AddTaskActivity.this, orderNoEdit);
                showPlanStartPicker();
            } else if (v.getId() == R.id.ll_plan_end_date) {
                KeyboardUtils2.hideKeyboardForView(GF_AddTaskActivity.this, orderNoEdit);
                showPlanEndPicker();
            } else if (v.getId() == R.id.ll_shift) {
                KeyboardUtils2.hideKeyboardForView(GF_AddTaskActivity.this, orderNoEdit);
                if (shiftList == null) {
                    loadShiftOptions();
                } else {
                    showShiftDialog();
                }
            } else if (v.getId() == R.id.ll_product_color) {
                // In add-task mode a product is needed before a color can be picked; in assignment
                // mode a current child is enough.
                if (onlyAddTask && TextUtils.isEmpty(productId)) {
                    ToastUtils.showNormalToast(getString(R.string.please_choose_product));
                    return;
                }

                BomChildrenEntity childrenEntity = getCurrentChild();
                if (childrenEntity == null) return;
                KeyboardUtils2.hideKeyboardForView(GF_AddTaskActivity.this, orderNoEdit);
                Intent intent = new Intent(GF_AddTaskActivity.this, GF_ChooseProductColorActivity.class);
                intent.putExtra("productId", childrenEntity.getProductId());
                intent.putExtra("colorId", childrenEntity.getProductColorId());
                intent.putExtra("colorName", childrenEntity.getProductColorName());
                // The child's custom colors go to the color screen, and onActivityResult reads
                // them back for both OK and cancel.
                intent.putExtra("customData", childrenEntity.getCustomColors());
                startActWithIntentForResult(intent, OutKey.KEY_COLOR);
            }
        }
    };

    /**
     * Each tap builds a new TaskSubmitter, so every attempt starts with empty first values, a null
     * firstMoldId and sameMold true.
     */
    private final DebounceOnClickListener submitClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.tv_submit) {
                new TaskSubmitter().submit(false);

            } else if (v.getId() == R.id.tv_submit_and_change) {
                new TaskSubmitter().submit(true);
            }
        }
    };


    /**
     * Static because it only forwards the chosen output to the holder; the list position is not
     * used.
     */
    private static void applyOutput(BomChildrenPagerAdapter.BomChildViewHolder viewHolder, int position, String output) {
        viewHolder.setOutput(output);
    }


    private void onShiftChosen(int position, DropdownItem t) {
        shiftText.setText(t.getName());
        shiftId = t.getId();
    }


    /**
     * Shows the counter as child position+1 of the adapter count. The left arrow is disabled on
     * page 0, and the right arrow on the last page or when there are no children; for example,
     * with three children at position 2 the right arrow is disabled. It then shows that child in
     * the form.
     */
    private void refreshPageIndicator(int position) {
        String totalText2 = String.format(getString(R.string.total_count_format_label), pagerAdapter.getCount());
        String currentText2 = String.format(getString(R.string.child_product_format_label), position + 1);

        currentIndexText.setText(currentText2);
        totalText.setText(totalText2);

        if (position == 0) {
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
        }

        if (pagerAdapter.getCount() == 0 || pagerAdapter.getCount() == position + 1) {
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }

        showChild(position);
    }


    /**
     * Holds one submission. submit validates the form and copies it into these fields. Then it
     * either calls doSubmitTask directly or first goes through a warning dialog, the scan check,
     * or both. Those later paths read the fields from callbacks, so every field is set before
     * submit hands control to any of them.
     */
    public class TaskSubmitter {
        private boolean submitAndChange;
        /**
         * Stays true until a later child's mold id fails StringUtils.equalsWithEmptyResult against
         * the first non-empty mold id.
         */
        private boolean sameMold = true;
        /**
         * The first non-empty mold id seen among the children; the scanned label must match it
         * when scan checking is on.
         */
        private String firstMoldId;
        private String firstColorId;
        private String firstColorName;
        private String firstDeviceId;
        private String firstRelMoldId;
        /**
         * The first-child values are filled from child 0, and only when navigation is off. With
         * BOM children they stay null and productsJson carries the per-child data instead.
         */
        private String firstAssignQty;
        private String firstOutput;
        private String firstMaterialName;
        private String firstMaterialId;
        private String firstTonerName;
        private String firstTonerId;
        private String firstSpec;
        /**
         * JSON array of per-child objects, set only when navigation is on; otherwise it stays
         * null.
         */
        private String productsJson;

        /**
         * Separate from the outer planNo: read from planNoEdit in add-task mode and sent to
         * addTask, while planAllocation uses the outer field.
         */
        private String planNo;
        private String planStartDate;
        private String planEndDate;

        private String orderNo;
        private String urgent;
        private String orders;
        private String count;
        private String taskDesc;
        private String note;
        private String customerName;
        private String customValue1;
        private String customValue2;
        private String customValue3;
        private String customValue4;
        private String customValue5;
        private String customValue6;
        private String customValue7;
        private String customValue8;
        private String customValue9;
        private String customValue10;
        private String customJson;
        private String firstProductWeight;
        private String firstMaterialWeight;
        private String firstMoldLocation;

        /**
         * Asks whether scan checking is on for the channgeMoldScanCode key. If it is, only a
         * single-mold submission may go on, and the scanned label's mold id must match firstMoldId
         * before doSubmitTask runs; a cancelled scan just stops. A false or null answer submits at
         * once.
         */
        private void verifyScanThenSubmit() {
            Requester.request(Api.getApi1().isOpenScanCheck(UserUtils.getKey(), "channgeMoldScanCode"))
                    .subscribe(new ResponseObserver<Boolean>(GF_AddTaskActivity.this) {
                        @Override
                        public void dispose(int what, Boolean entity) {
                            super.dispose(what, entity);
                            if (entity != null && entity) {
                                // The wait view is closed here because the scanner or a toast
                                // follows instead of a request.
                                closeLoading();

                                if (!sameMold) {
                                    ToastUtils.showNormalToast(getString(R.string.open_scan_check_just_the_same_mold_can_cut_hint));
                                    return;
                                }

                                ScanNavigator.scanMoldLabelCode(GF_AddTaskActivity.this.context, result -> {
                                    if (result.isCanceled()) return;

                                    if (!StringUtils.equalsWithEmptyResult(QrCodeParser.parseMoldId(result.getContent()), firstMoldId, false)) {
                                        ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_task_hint));
                                        return;
                                    }
                                    doSubmitTask();
                                });
                            } else {
                                doSubmitTask();
                            }
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()).setCloseLoadingStrategy(0));
        }

        /**
         * Turns the submit listener off for the request and back on in dispose; on success it
         * returns RESULT_OK and closes the screen. Add-task sends productId, plan and order
         * numbers, count, productsJson and a flag for navigation. Assignment sends planId and the
         * outer plan number instead.
         */
        private void doSubmitTask() {
            submitClickListener.setEnabled(false);
            (onlyAddTask
                    ? Api.getApi1()
                    .addTask(UserUtils.getKey(), productId, firstDeviceId, firstAssignQty, firstRelMoldId, firstOutput,
                            orders, shiftId, planStartDate, planEndDate, urgent, firstColorId, firstColorName,
                            taskDesc, note, firstMaterialId, firstMaterialName, firstSpec, firstTonerId, firstTonerName,
                            submitAndChange ? "1" : "0", planNo, orderNo, count, productsJson,
                            pagerAdapter.isActionsVisible() ? "1" : "0", firstProductWeight, firstMaterialWeight,
                            firstMoldLocation, customerName, customJson)
                    : Api.getApi1()
                    .planAllocation(UserUtils.getKey(), planId, firstDeviceId, firstAssignQty, firstRelMoldId, firstOutput,
                            orders, shiftId, planStartDate, planEndDate, urgent, firstColorId, taskDesc, note,
                            firstMaterialId, firstMaterialName, firstSpec, firstTonerId, firstTonerName,
                            GF_AddTaskActivity.this.planNo, submitAndChange ? "1" : "0", firstProductWeight,
                            firstMaterialWeight, firstMoldLocation, customerName, customJson))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<Object>(GF_AddTaskActivity.this, getString(R.string.response_error)){
                        @Override
                        public void dispose(int what, @Nullable Object entity) {
                            super.dispose(what, entity);
                            submitClickListener.setEnabled(true);
                            if (what < 1) {
                                return;
                            }

                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }.setLoadingView(getString(R.string.please_wait)));
        }

        /**
         * Checks run in order and stop at the first failure with a toast. Add-task mode needs a
         * plan number and a product. With navigation on, a count is needed. Both dates are
         * required. Then every child needs a device and a positive quantity, and also a mold and
         * output unless its connectWay is "3".
         */
        public void submit(boolean submitAndChange) {
            this.submitAndChange = submitAndChange;
            if (onlyAddTask) {
                planNo = planNoEdit.getText().toString().trim();
                if (TextUtils.isEmpty(planNo)) {
                    ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
                    return;
                }

                if (TextUtils.isEmpty(productId)) {
                    ToastUtils.showNormalToast(getString(R.string.product_hint_text));
                    return;
                }


            }

            boolean actionsVisible = pagerAdapter.isActionsVisible();
            if (actionsVisible) {
                // The count is only read when navigation is on; otherwise it stays null, and
                // addTask receives null for it.
                count = countEdit.getText().toString().trim();
                if (TextUtils.isEmpty(count)) {
                    ToastUtils.showNormalToast(getString(R.string.please_input_count_hint));
                    return;
                }
            }

            if (startDate == null) {
                ToastUtils.showNormalToast(getString(R.string.start_time_not_null));
                return;
            }

            if (endDate == null) {
                ToastUtils.showNormalToast(getString(R.string.end_time_not_null));
                return;
            }

            List<BomChildrenEntity> entities = pagerAdapter.getEntities();

            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder newLineString = new StringBuilder();


            if (entities != null && entities.size() > 0) {
                JSONArray productArray = new JSONArray();
                JSONObject product;
                String deviceError = "";
                String mouldError = "";
                String moldError1 = "";
                String moldError2 = "";
                String moldError3 = "";
                for (int i = 0; i < entities.size(); i++) {
                    BomChildrenEntity childrenEntity = entities.get(i);
                    // Each failed child check moves the pager to that child before returning, so
                    // its page is the one on screen.
                    if (TextUtils.isEmpty(childrenEntity.getDeviceId())) {
                        ToastUtils.showNormalToast(getString(R.string.task_mac_hint_text));
                        viewPager.setCurrentItem(i);
                        return;
                    }


                    String assignQty = childrenEntity.getAssignQty();
                    if (TextUtils.isEmpty(assignQty)) {
                        ToastUtils.showNormalToast(getString(R.string.assign_qty_hint_text));
                        viewPager.setCurrentItem(i);
                        return;
                    }

                    // The quantity is parsed to an int, so "0" is rejected here even though it
                    // passed the emptiness check.
                    if (NumberFormatUtils.parseInt(assignQty) <= 0) {
                        ToastUtils.showNormalToast(getString(R.string.assign_qty_must_than_zero_hint));
                        viewPager.setCurrentItem(i);
                        return;
                    }

                    // The same connectWay "3" case in which showChild hides the mold rows; such
                    // children need no mold or output.
                    if (!"3".equals(childrenEntity.getConnectWay())) {
                        if (TextUtils.isEmpty(childrenEntity.getRelMoldId())) {
                            ToastUtils.showNormalToast(getString(R.string.mold_hint_text));
                            viewPager.setCurrentItem(i);
                            return;
                        }

                        if (TextUtils.isEmpty(childrenEntity.getOutput())) {
                            ToastUtils.showNormalToast(getString(R.string.single_output_hint_text));
                            viewPager.setCurrentItem(i);
                            return;
                        }
                    }



                    //这里多个默认取第一个
                    if (i == 0) {
                        if (!actionsVisible) {
                            firstDeviceId = childrenEntity.getDeviceId();
                            firstRelMoldId = childrenEntity.getRelMoldId();
                            firstAssignQty = childrenEntity.getAssignQty();
                            firstOutput = childrenEntity.getOutput();
                            firstColorId = childrenEntity.getProductColorId();
                            firstColorName = childrenEntity.getProductColorName();
                            firstMaterialName = childrenEntity.getProductDetail().getMaterialName();
                            firstMaterialId = childrenEntity.getProductDetail().getMaterialId();
                            firstSpec = childrenEntity.getProductDetail().getSpec();

                            firstTonerName = childrenEntity.getProductDetail().getTonerName();
                            firstTonerId = childrenEntity.getProductDetail().getTonerId();

                            firstProductWeight = childrenEntity.getProductDetail().getWeight();
                            firstMaterialWeight = childrenEntity.getAcquisitionMatWeight();
                            firstMoldLocation = childrenEntity.getMoldLocation();
                        }
                    }

                    // Device warnings go into stringBuilder and mold warnings into newLineString;
                    // the two are joined later with the mold text after the device text.
                    if (childrenEntity.isUnderRepairDevice()) {
                        deviceError = String.format(getString(R.string.device_is_fix_ing_hint), childrenEntity.getDeviceName());
                    }

                    if (childrenEntity.isUnderMaintainDevice()) {
                        mouldError = String.format(getString(R.string.device_is_undergoing_maintenance_hint), childrenEntity.getDeviceName());
                    }

                    if (childrenEntity.isUnderProduceMold()) {
                        moldError1 = String.format(getString(R.string.mold_in_production), childrenEntity.getRelMoldName());
                    }
                    if (childrenEntity.isUnderRepairMold()) {
                        moldError2 = String.format(getString(R.string.mold_is_fix_ing_hint), childrenEntity.getRelMoldName());
                    }
                    if (childrenEntity.isUnderMaintainMold()) {
                        moldError3 = String.format(getString(R.string.mold_is_undergoing_maintenance_hint), childrenEntity.getRelMoldName());
                    }

                    stringBuilder.append(deviceError);
                    stringBuilder.append(mouldError);
                    newLineString.append(moldError1);
                    newLineString.append(moldError2);
                    newLineString.append(moldError3);

                    // The first non-empty mold id becomes the reference, and any later child with
                    // a different id clears sameMold, which blocks scan-checked submit-and-change.
                    if (TextUtils.isEmpty(firstMoldId)) {
                        firstMoldId = childrenEntity.getRelMoldId();
                    } else if (!StringUtils.equalsWithEmptyResult(firstMoldId, childrenEntity.getRelMoldId(), false)) {
                        sameMold = false;
                    }

                    // Per-child objects are built only when navigation is on, keyed with the field
                    // names the server request uses.
                    if (actionsVisible) {
                        //子bom
                        product = new JSONObject();
                        try {
                            product.put("productId", childrenEntity.getProductId());
                            product.put("taskQty", childrenEntity.getAssignQty());
                            product.put("output", childrenEntity.getOutput());
                            product.put("moldId", childrenEntity.getRelMoldId());
                            product.put("machineId", childrenEntity.getDeviceId());
                            product.put("colorId", childrenEntity.getProductColorId());
                            product.put("productColorName", childrenEntity.getProductColorName()); // 产品颜色名称
                            product.put("specificationModel", childrenEntity.getProductDetail().getSpec());
                            product.put("materialNumber", childrenEntity.getProductDetail().getMaterialId());
                            product.put("materialName", childrenEntity.getProductDetail().getMaterialName());
                            product.put("tonerNumber", childrenEntity.getProductDetail().getTonerId());
                            product.put("tonerName", childrenEntity.getProductDetail().getTonerName());
                            product.put("productWeight", childrenEntity.getProductDetail().getWeight());
                            product.put("materialQuantity", childrenEntity.getAcquisitionMatWeight());
                            product.put("moldPosition", childrenEntity.getMoldLocation());

                            productArray.put(product);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // With navigation off no objects were added, so productsJson stays null.
                if (productArray.length() > 0) {
                    productsJson = productArray.toString();
                }
            }

            // The dates are sent as the displayed text, not by formatting the Date fields again,
            // so the server gets exactly what is on screen.
            planStartDate = planStartDateText.getText().toString();
            if (TextUtils.isEmpty(planStartDate)) {
                planStartDate = null;
            }

            planEndDate = planEndDateText.getText().toString();
            if (TextUtils.isEmpty(planEndDate)) {
                planEndDate = null;
            }

            orderNo = orderNoEdit.getText().toString();
            if (TextUtils.isEmpty(orderNo)) {
                orderNo = null;
            }

            // The urgency checkbox is sent as "1" or "0".
            urgent = purgeCheckBox.isChecked() ? "1" : "0";

            orders = ordersEdit.getText().toString().trim();

            if (TextUtils.isEmpty(orders)) {
                orders = null;
            }

            taskDesc = taskDescItem.getText().trim();
            note = noteItem.getText().trim();
            customerName = customerNameEdit.getText().toString().trim();


            // Each slot's value comes from the chooser when it is visible and from the edit item
            // otherwise, then trimmed; a slot with both views hidden gives its edit item's text.
            customValue1 = (customChoose1.getVisibility() == View.VISIBLE ? customChoose1.getText() : customItem1.getText()).trim();
            customValue2 = (customChoose2.getVisibility() == View.VISIBLE ? customChoose2.getText() : customItem2.getText()).trim();
            customValue3 = (customChoose3.getVisibility() == View.VISIBLE ? customChoose3.getText() : customItem3.getText()).trim();
            customValue4 = (customChoose4.getVisibility() == View.VISIBLE ? customChoose4.getText() : customItem4.getText()).trim();
            customValue5 = (customChoose5.getVisibility() == View.VISIBLE ? customChoose5.getText() : customItem5.getText()).trim();
            customValue6 = (customChoose6.getVisibility() == View.VISIBLE ? customChoose6.getText() : customItem6.getText()).trim();
            customValue7 = (customChoose7.getVisibility() == View.VISIBLE ? customChoose7.getText() : customItem7.getText()).trim();
            customValue8 = (customChoose8.getVisibility() == View.VISIBLE ? customChoose8.getText() : customItem8.getText()).trim();
            customValue9 = (customChoose9.getVisibility() == View.VISIBLE ? customChoose9.getText() : customItem9.getText()).trim();
            customValue10 = (customChoose10.getVisibility() == View.VISIBLE ? customChoose10.getText() : customItem10.getText()).trim();

            // Only non-null column definitions are sent, each with its value overwritten in place;
            // for example, three loaded columns give a three-element JSON array.
            List<CustomDataEntity> customDataEntities = new ArrayList<>();
            if (customData1 != null) {
                customData1.setValue(customValue1);
                customDataEntities.add(customData1);
            }
            if (customData2 != null) {
                customData2.setValue(customValue2);
                customDataEntities.add(customData2);
            }
            if (customData3 != null) {
                customData3.setValue(customValue3);
                customDataEntities.add(customData3);
            }
            if (customData4 != null) {
                customData4.setValue(customValue4);
                customDataEntities.add(customData4);
            }
            if (customData5 != null) {
                customData5.setValue(customValue5);
                customDataEntities.add(customData5);
            }
            if (customData6 != null) {
                customData6.setValue(customValue6);
                customDataEntities.add(customData6);
            }
            if (customData7 != null) {
                customData7.setValue(customValue7);
                customDataEntities.add(customData7);
            }
            if (customData8 != null) {
                customData8.setValue(customValue8);
                customDataEntities.add(customData8);
            }
            if (customData9 != null) {
                customData9.setValue(customValue9);
                customDataEntities.add(customData9);
            }
            if (customData10 != null) {
                customData10.setValue(customValue10);
                customDataEntities.add(customData10);
            }
            Gson gson = new Gson();
            customJson = gson.toJson(customDataEntities);

            //判断当前计划关联的模是否在做维修和保养
            stringBuilder.append(newLineString);
            // Any warning text opens a confirm dialog that ends with the continue question, and
            // only its right button goes on. Without warnings, submission goes straight on. In
            // both cases submit-and-change passes through the scan check first.
            if (stringBuilder.length() > 0) {
                String message = stringBuilder.append(getString(R.string.is_continue_add_task)).toString();
                DialogUtils.showMsgDialog(GF_AddTaskActivity.this.context, message, false, new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        if (submitAndChange) {
                            verifyScanThenSubmit();
                        } else {
                            doSubmitTask();
                        }
                    }
                });
            } else {
                //非维修、保养的情况
                if (submitAndChange) {
                    verifyScanThenSubmit();
                } else {
                    doSubmitTask();
                }
            }
        }
    }

    /**
     * Button path of loadCustomers, which needs a product and opens the picker.
     */
    private void onChooseCustomerClick(View v) {
        loadCustomers(true);
    }


    /**
     * Stops at page 0; the page-change listener updates the arrows.
     */
    private void onPrevPageClick(View v) {
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex > 0) {
            viewPager.setCurrentItem(currentIndex - 1);
        }
    }

    /**
     * Stops at the last page, count minus one.
     */
    private void onNextPageClick(View v) {
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex < pagerAdapter.getCount() - 1) {
            viewPager.setCurrentItem(currentIndex + 1);
        }
    }

    /**
     * The what code is not used; any child update recalculates the dates and that child's material
     * weight.
     */
    private void onChildUpdated(BomChildrenEntity entity, int what) {
        recalculateDates(startDate);
        recalcMaterialWeight(entity);
    }

    /**
     * Material weight = (weight + headWeight) × count / 1000, with count taken from the same
     * source applyChildren uses. For example, weight 12.5, head 2.5 and count 200 give 15 × 200 /
     * 1000 = 3.0. The weight is cleared only when both weights are empty, or when count is empty.
     * The box is updated only when this child is the one on screen.
     */
    private void recalcMaterialWeight(BomChildrenEntity entity) {
        // Needs a non-null productDetail on the child, as every productDetail setter below does.
        String weightPcs = entity.getProductDetail().getWeight();
        String weightPcs2 = entity.getProductDetail().getHeadWeight();

        if (TextUtils.isEmpty(weightPcs) && TextUtils.isEmpty(weightPcs2)) {
            entity.setAcquisitionMatWeight(null);

            if (getCurrentChild() == entity) {
                materialAcquisitionEdit.setTextNoListen(null);
            }

            return;
        }

        String count = pagerAdapter.isActionsVisible() ? countEdit.getText().toString() : pagerAdapter.getCount() > 0 ? pagerAdapter.getEntities().get(0).getAssignQty() : null;
        if (TextUtils.isEmpty(count)) {
            entity.setAcquisitionMatWeight(null);

            if (getCurrentChild() == entity) {
                materialAcquisitionEdit.setTextNoListen(null);
            }
            return;
        }


        // An empty weight alongside a filled one still goes through parseFloat, so only the filled
        // one decides the sum when parseFloat gives zero for empty text.
        float acquisitionMatWeight = (NumberFormatUtils.parseFloat(weightPcs) + NumberFormatUtils.parseFloat(weightPcs2)) * NumberFormatUtils.parseFloat(count) / 1000;
        entity.setAcquisitionMatWeight(acquisitionMatWeight + "");

        int currentChildIndex = viewPager.getCurrentItem();
        List<BomChildrenEntity> entities = pagerAdapter.getEntities();
        if (entities != null && currentChildIndex >= 0 && currentChildIndex < entities.size() && entities.get(currentChildIndex) == entity) {
            materialAcquisitionEdit.setTextNoListen(DecimalFormatUtils.formatDecimal(acquisitionMatWeight, 4));
        }
    }

    /**
     * The setters below back the shared edit boxes; each writes into the current child's
     * productDetail.
     */
    private void setProductSpec(@NonNull BomChildrenEntity childrenEntity, String s) {
        childrenEntity.getProductDetail().setSpec(s);
    }

    private void setProductTonerId(@NonNull BomChildrenEntity childrenEntity, String s) {
        childrenEntity.getProductDetail().setTonerId(s);
    }

    private void setProductTonerName(@NonNull BomChildrenEntity childrenEntity, String s) {
        childrenEntity.getProductDetail().setTonerName(s);
    }

    private void setProductMaterialId(@NonNull BomChildrenEntity childrenEntity, String s) {
        childrenEntity.getProductDetail().setMaterialId(s);
    }

    private void setProductMaterialName(@NonNull BomChildrenEntity childrenEntity, String s) {
        childrenEntity.getProductDetail().setMaterialName(s);
    }

    /**
     * Product weight feeds recalcMaterialWeight, so the material weight follows every weight edit.
     */
    private void setProductWeight(@NonNull BomChildrenEntity childrenEntity, String s) {
        childrenEntity.getProductDetail().setWeight(s);
        recalcMaterialWeight(childrenEntity);
    }

    /**
     * Receives the child on screen and the new box text; bindEntityTextWatcher calls it.
     */
    public interface EntitySetter {
        void set(@NonNull BomChildrenEntity childrenEntity, String s);
    }

    /**
     * For each child that has both a product and a quantity, it joins product ids, quantities,
     * mold ids and outputs with commas, then asks the server for an end time from startDate. For
     * example, children A qty 10 mold M1 output 2 and B qty 5 mold M2 output 4 send "A,B", "10,5",
     * "M1,M2" and "2,4". A null start date does nothing.
     */
    private void recalculateDates(Date startDate) {
        if (startDate == null) {
            return;
        }

        List<BomChildrenEntity> entities = pagerAdapter.getEntities();
        StringBuilder productIdBuilder = null;
        StringBuilder productCountBuilder = null;
        StringBuilder moldIdBuilder = null;
        StringBuilder ciOutputBuilder = null;
        if (entities != null && entities.size() > 0) {
            for (BomChildrenEntity entity : entities) {
                if (!TextUtils.isEmpty(entity.getProductId()) && !TextUtils.isEmpty(entity.getAssignQty())) {
                    if (productIdBuilder == null) {
                        productIdBuilder = new StringBuilder();
                        productIdBuilder.append(entity.getProductId());
                    } else {
                        productIdBuilder.append(",");
                        productIdBuilder.append(entity.getProductId());
                    }

                    if (productCountBuilder == null) {
                        productCountBuilder = new StringBuilder();
                        productCountBuilder.append(entity.getAssignQty());
                    } else {
                        productCountBuilder.append(",");
                        productCountBuilder.append(entity.getAssignQty());
                    }

                    if (moldIdBuilder == null) {
                        moldIdBuilder = new StringBuilder();
                        // An empty mold or output on the first entry gives an empty string instead
                        // of being skipped, so positions in the four lists stay aligned.
                        if (!TextUtils.isEmpty(entity.getRelMoldId())) {
                            moldIdBuilder.append(entity.getRelMoldId());
                        }
                    } else {
                        moldIdBuilder.append(",");
                        moldIdBuilder.append(entity.getRelMoldId());
                    }

                    if (ciOutputBuilder == null) {
                        ciOutputBuilder = new StringBuilder();
                        if (!TextUtils.isEmpty(entity.getOutput())) {
                            ciOutputBuilder.append(entity.getOutput());
                        }
                    } else {
                        ciOutputBuilder.append(",");
                        ciOutputBuilder.append(entity.getOutput());
                    }
                }
            }
        }

        // No qualifying child means no request. The end date defaults to now when missing, and the
        // start is applied directly.
        if (productIdBuilder == null) {
            if (endDate == null) {
                endDate = new Date();
                planEndDateText.setText(DateTimeUtils.formatDateTime(endDate));
            }
            setPlanStartDate(startDate);
            return;
        }

        Api.getApi1()
                .calculationTaskDate(UserUtils.getKey(),
                        productIdBuilder.toString(),
                        productCountBuilder.toString(),
                        moldIdBuilder.toString(),
                        ciOutputBuilder.toString(),
                        DateTimeUtils.formatDateTime(startDate))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CalculationTaskDateResult>(this) {
                    @Override
                    public void dispose(int what, @Nullable CalculationTaskDateResult entity) {
                        if (what < 1) {
                            return;
                        }
                        // The start date is applied only after a response arrives. The end date is
                        // replaced only when isOnOff is true and endTime parses.
                        if (entity != null) {
                            setPlanStartDate(startDate);
                            if (entity.isOnOff()) {
                                Date date = DateTimeUtils.parseDateTime(entity.getEndTime());
                                if (date == null) {
                                    return;
                                }
                                endDate = date;
                                planEndDateText.setText(entity.getEndTime());
                            }
                        }
                    }
                });
    }

    /**
     * Stores and shows the start, then moves the end forward when it is earlier; for example,
     * start 10:00 with end 09:00 makes the end 10:00.
     */
    private void setPlanStartDate(Date startDate) {
        this.startDate = startDate;
        String date = DateTimeUtils.formatDateTime(startDate);
        planStartDateText.setText(date);
        if (endDate != null) {
            if (startDate.getTime() > endDate.getTime()) {
                endDate = startDate;
                planEndDateText.setText(date);
            }
        }
    }

    /**
     * Rejects an end before the start with a toast and keeps the previous end. showPlanEndPicker
     * makes sure startDate is set before this can run.
     */
    private void setPlanEndDate(Date date) {
        if (date.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }
        endDate = date;
        planEndDateText.setText(DateTimeUtils.formatDateTime(date));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Finds every view used by the other methods; all of them must exist in gf_activity_add_task.
     */
    @Override
    public void initView(@Nullable Bundle inInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        ordersEdit = findViewById(R.id.et_orders);
        shiftLayout = findViewById(R.id.ll_shift);
        shiftText = findViewById(R.id.tv_shift);
        planStartDateLayout = findViewById(R.id.ll_plan_start_date);
        planStartDateText = findViewById(R.id.tv_plan_start_date);
        planEndDateLayout = findViewById(R.id.ll_plan_end_date);
        planEndDateText = findViewById(R.id.tv_plan_end_date);
        purgeCheckBox = findViewById(R.id.cb_is_purge);
        productColorLayout = findViewById(R.id.ll_product_color);
        productColorText = findViewById(R.id.tv_product_color);
        materialNoEdit = findViewById(R.id.et_material_no);
        materialNameEdit = findViewById(R.id.et_material_name);
        specEdit = findViewById(R.id.et_guige_xinghao);
        tonerNoEdit = findViewById(R.id.et_sefen_no);
        tonerNameEdit = findViewById(R.id.et_sefen_name);
        submitText = findViewById(R.id.tv_submit);
        submitAndChangeText = findViewById(R.id.tv_submit_and_change);
        planNoLayout = findViewById(R.id.ll_plan_no);
        planNoEdit = findViewById(R.id.et_plan_no);
        planNoButton = findViewById(R.id.btn_get_plan_no);
        orderNoLayout = findViewById(R.id.ll_order_no);
        orderNoEdit = findViewById(R.id.et_order_no);
        planNoCutLine = findViewById(R.id.plan_no_cut_line);
        orderNoCutLine = findViewById(R.id.order_no_cut_line);
        productLayout = findViewById(R.id.ll_product);
        productText = findViewById(R.id.tv_product);
        productCutLine = findViewById(R.id.product_cut_line);
        countEdit = findViewById(R.id.et_count);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right2);
        currentIndexText = findViewById(R.id.tv_current);
        totalText = findViewById(R.id.tv_total);
        hasChildrenLayout = findViewById(R.id.ll_has_children);
        viewPager = findViewById(R.id.view_pager);
        customerNameEdit = findViewById(R.id.et_customer_name);
        chooseCustomerButton = findViewById(R.id.btn_choose_customer);
        productWeightEdit = findViewById(R.id.et_product_weight);
        materialAcquisitionEdit = findViewById(R.id.et_material_acquisition);
        moldSavePositionItem = findViewById(R.id.eiv_mold_save_position);
        suitMacTypeItem = findViewById(R.id.eiv_suit_mac_type);
        moldRenItem = findViewById(R.id.eiv_mold_ren);

        taskDescItem = findViewById(R.id.eiv_task_desc);
        noteItem = findViewById(R.id.eiv_note);

        customItem1 = findViewById(R.id.eiv_custom_1);
        customItem2 = findViewById(R.id.eiv_custom_2);
        customItem3 = findViewById(R.id.eiv_custom_3);
        customItem4 = findViewById(R.id.eiv_custom_4);
        customItem5 = findViewById(R.id.eiv_custom_5);
        customItem6 = findViewById(R.id.eiv_custom_6);
        customItem7 = findViewById(R.id.eiv_custom_7);
        customItem8 = findViewById(R.id.eiv_custom_8);
        customItem9 = findViewById(R.id.eiv_custom_9);
        customItem10 = findViewById(R.id.eiv_custom_10);

        customChoose1 = findViewById(R.id.civ_custom_choose_1);
        customChoose2 = findViewById(R.id.civ_custom_choose_2);
        customChoose3 = findViewById(R.id.civ_custom_choose_3);
        customChoose4 = findViewById(R.id.civ_custom_choose_4);
        customChoose5 = findViewById(R.id.civ_custom_choose_5);
        customChoose6 = findViewById(R.id.civ_custom_choose_6);
        customChoose7 = findViewById(R.id.civ_custom_choose_7);
        customChoose8 = findViewById(R.id.civ_custom_choose_8);

        customChoose9 = findViewById(R.id.civ_custom_choose_9);
        customChoose10 = findViewById(R.id.civ_custom_choose_10);
    }


    /**
     * Mold and device results are handled first by request code. Product and color results are
     * handled in a second dispatch by result code. For a device, the pick goes into currentHolder,
     * the mold rows follow the connectWay "3" rule, and a suggested start time is loaded for that
     * device.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OutKey.KEY_CHOOSE_MOLD) {
            if (resultCode == RESULT_OK) {
                onMoldResult(data);
            }
        } else if (requestCode == OutKey.KEY_CHOOSE_DEVICE) {
            if (resultCode == RESULT_OK) {
                String deviceName = data.getStringExtra("deviceName");
                String deviceId = data.getStringExtra("deviceId");
                String connectWay = data.getStringExtra("connectWay");
                boolean isUnderRepair = data.getBooleanExtra("under_repair", false);
                boolean isUnderMaintain = data.getBooleanExtra("under_maintain", false);
                currentHolder.updateDevice(deviceId, deviceName, isUnderRepair, isUnderMaintain, connectWay);
                if ("3".equals(connectWay)) {
                    moldSavePositionItem.setVisibility(View.GONE);
                    suitMacTypeItem.setVisibility(View.GONE);
                    moldRenItem.setVisibility(View.GONE);
                    moldSavePositionItem.setText("");
                    suitMacTypeItem.setText("");
                    moldRenItem.setText("");
                } else {

                    moldSavePositionItem.setVisibility(View.VISIBLE);
                    suitMacTypeItem.setVisibility(View.VISIBLE);
                    moldRenItem.setVisibility(View.VISIBLE);
                }
                loadPlanStartTime(deviceId);
            }
        }

        // The second dispatch also sees mold and device codes, but no branch below matches them.
        if (resultCode == RESULT_OK) {
            if (requestCode == OutKey.KEY_CHOOSE_PRODUCT) {
                productName = data.getStringExtra("productName");
                String productId = data.getStringExtra("productId");
                boolean isRelationData = data.getBooleanExtra("isRelationData", false);
                productText.setText(productName);

                // Only a different product reloads the children and customers; picking the same
                // product again only updates the label.
                if (this.productId == null || !this.productId.equals(productId)) {
                    // The warning is shown when a single child already has a mold and the product
                    // list reports no relation; with navigation on it is skipped.
                    if (!isRelationData && !pagerAdapter.isActionsVisible()) {
                        List<BomChildrenEntity> entities = pagerAdapter.getEntities();
                        if (entities != null && entities.size() == 1 && !TextUtils.isEmpty(entities.get(0).getRelMoldId())) {
                            ToastUtils.showNormalToast(getString(R.string.mold_and_product_not_relative_hint));
                        }
                    }

                    this.productId = productId;
                    // emptyToAdd true builds a fresh default child when the new product has no BOM
                    // children.
                    loadBomChildren(productId, true);
                    loadCustomers(false);
                }
            } else if (requestCode == OutKey.KEY_COLOR) {
                BomChildrenEntity childrenEntity = getCurrentChild();
                if (childrenEntity == null) return;


                childrenEntity.setProductColorId(data.getStringExtra("colorId"));
                childrenEntity.setProductColorName(data.getStringExtra("colorName"));
                childrenEntity.setCustomColors(data.getParcelableArrayListExtra("customData"));
                productColorText.setText(childrenEntity.getProductColorName());
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled color screen can still return edited custom colors. When isNameAvailable
            // returns true for the current color, the color id, name and label are cleared.
            if (requestCode == OutKey.KEY_COLOR) {
                if (data == null) return;

                BomChildrenEntity childrenEntity = getCurrentChild();
                if (childrenEntity == null) return;
                childrenEntity.setCustomColors(data.getParcelableArrayListExtra("customData"));
                if (GF_ChooseProductColorActivity.isNameAvailable(childrenEntity.getProductColorId(), childrenEntity.getProductColorName(), childrenEntity.getCustomColors())) {
                    childrenEntity.setProductColorId(null);
                    childrenEntity.setProductColorName(null);
                    productColorText.setText("");
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_task;
    }

    /**
     * 加载自动计算开始时间
     * @param deviceId 设备id
     */
    private void loadPlanStartTime(String deviceId) {
        // Asks the server for a start time for the picked device and parses it with yyyy-MM-dd
        // HH:mm. startDate is assigned directly, and recalculateDates then applies it through
        // setPlanStartDate and may move the end date.
        Api.getApi1().calculatePlanStartTime(UserUtils.getKey(), deviceId, null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CalculatePlanStartTimeResult>(this) {
                    @Override
                    public void dispose(int what, @Nullable CalculatePlanStartTimeResult entity) {
                        if (what < 1 || entity == null) {
                            return;
                        }
                        startDate = DateTimeUtils.parseDate(entity.getStartTime(), "yyyy-MM-dd HH:mm");
                        planStartDateText.setText(entity.getStartTime());
                        recalculateDates(startDate);
                    }
                });

    }

    /**
     * With reuseExisting true and exactly one normal child, it returns the adapter's own list, so
     * callers change that same entity. Otherwise it builds a fresh normal child with qty 1, the
     * mode flag, the assignable quantity, and assignQty prefilled when cloudAllocationNum is above
     * zero; for example, 50 gives "50".
     */
    @NonNull
    private List<BomChildrenEntity> buildDefaultChildren(boolean reuseExisting) {
        if (reuseExisting) {
            List<BomChildrenEntity> entities = pagerAdapter.getEntities();
            if (entities != null && entities.size() == 1 && entities.get(0).isNormalData()) {
                return entities;
            }
        }
        BomChildrenEntity entity;
        entity = new BomChildrenEntity();
        entity.setNormalData(true);
        entity.setOnlyAddTask(onlyAddTask);
        entity.setCanAssignQty(cloudAllocationNum);
        if (cloudAllocationNum > 0) {
            entity.setAssignQty(cloudAllocationNum + "");
        }
        entity.setQty(1);

        List<BomChildrenEntity> entities = new ArrayList<>();
        entities.add(entity);
        return entities;
    }

    /**
     * Puts both mold info rows into show style 0 with false before any child is shown.
     */
    private void resetShowStyles() {
        moldRenItem.setShowStyle(0, false);
        suitMacTypeItem.setShowStyle(0, false);
    }


    /**
     * A null slot or a type 1 column hides both views. Type 3 shows the chooser, whose content tap
     * lists the column's values and writes the one picked. Any other type shows the edit item, and
     * type 2 switches it to a signed decimal number keyboard.
     */
    private void bindCustomData(CustomDataEntity customData, GExtendEditItemView customItem, GExtendChooseItemView customChoose) {
        if (customData == null || customData.getType() == 1) {
            customItem.setVisibility(View.GONE);
            customChoose.setVisibility(View.GONE);
            return;
        }

        if (customData.getType() == 3) {
            customItem.setVisibility(View.GONE);
            customChoose.setVisibility(View.VISIBLE);

            customChoose.setTitle(customData.getName());
            customChoose.setText(customData.getValue());
            // The listener goes on the content text view, and each tap builds a new dialog from
            // the current values.
            customChoose.getTvContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<CustomDataEntity.Values> values = customData.getValues();
                    DialogUtils.showListDialogAuto(context, values, new ListDialogClickListener<CustomDataEntity.Values>() {
                        @Override
                        public void onClick(int which, CustomDataEntity.Values lists) {
                            customChoose.setText(lists.getValue());
                        }
                    });
                }
            });
        } else {
            customItem.setVisibility(View.VISIBLE);
            customChoose.setVisibility(View.GONE);

            customItem.setTitle(customData.getName());
            customItem.setText(customData.getValue());
            if (customData.getType() == 2) {
                customItem.getEtContent().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
        }
    }

    /**
     * Same rules as bindCustomData for the plan's own fields, except that type 1 is shown as an
     * edit item with setNormalShowStyle(false) and the chooser listener goes on the whole chooser
     * view.
     */
    private void bindCustomField(CustomFieldEntity customData, GExtendEditItemView customItem, GExtendChooseItemView customChoose) {
        if (customData == null) {
            customItem.setVisibility(View.GONE);
            customChoose.setVisibility(View.GONE);
            return;
        }
        if (customData.getType() == 3) {
            customItem.setVisibility(View.GONE);
            customChoose.setVisibility(View.VISIBLE);

            customChoose.setTitle(customData.getName());
            customChoose.setText(customData.getValue());
            customChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<CustomFieldEntity.CustomFieldChooseList> values = customData.getValues();
                    DialogUtils.showListDialogAuto(context, values, new ListDialogClickListener<CustomFieldEntity.CustomFieldChooseList>() {
                        @Override
                        public void onClick(int which, CustomFieldEntity.CustomFieldChooseList lists) {
                            customChoose.setText(lists.getValue());
                        }
                    });
                }
            });
        } else {
            customItem.setVisibility(View.VISIBLE);
            customChoose.setVisibility(View.GONE);

            customItem.setTitle(customData.getName());
            customItem.setText(customData.getValue());
            if (customData.getType() == 2) {
                customItem.getEtContent().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
            if (customData.getType() == 1) {
                customItem.setNormalShowStyle(false);
            }
        }
    }

    /**
     * Rebinds all ten slots from the plan's fields; a null list hides every slot. The locals
     * shadow customData1 to customData10, so only the flags change here and the column definitions
     * used for submission stay as they were.
     */
    private void applyCustomFields(List<CustomFieldEntity> customFieldEntities) {
        CustomFieldEntity customData1 = null;
        CustomFieldEntity customData2 = null;
        CustomFieldEntity customData3 = null;
        CustomFieldEntity customData4 = null;
        CustomFieldEntity customData5 = null;
        CustomFieldEntity customData6 = null;
        CustomFieldEntity customData7 = null;
        CustomFieldEntity customData8 = null;
        CustomFieldEntity customData9 = null;
        CustomFieldEntity customData10 = null;
        if (customFieldEntities != null) {
            if (customFieldEntities.size() > 0) {
                customData1 = customFieldEntities.get(0);
                customField1Flag = (customFieldEntities.get(0).getType() == 1);
            }
            if (customFieldEntities.size() > 1) {
                customData2 = customFieldEntities.get(1);
                customField2Flag = (customFieldEntities.get(1).getType() == 1);
            }
            if (customFieldEntities.size() > 2) {
                customData3 = customFieldEntities.get(2);
                customField3Flag = (customFieldEntities.get(2).getType() == 1);
            }
            if (customFieldEntities.size() > 3) {
                customData4 = customFieldEntities.get(3);
                customField4Flag = (customFieldEntities.get(3).getType() == 1);
            }
            if (customFieldEntities.size() > 4) {
                customData5 = customFieldEntities.get(4);
                customField5Flag = (customFieldEntities.get(4).getType() == 1);
            }
            if (customFieldEntities.size() > 5) {
                customData6 = customFieldEntities.get(5);
                customField6Flag = (customFieldEntities.get(5).getType() == 1);
            }

            if (customFieldEntities.size() > 6) {
                customData7 = customFieldEntities.get(6);
                customField7Flag = (customFieldEntities.get(6).getType() == 1);
            }
            if (customFieldEntities.size() > 7) {
                customData8 = customFieldEntities.get(7);
                customField8Flag = (customFieldEntities.get(7).getType() == 1);
            }
            if (customFieldEntities.size() > 8) {
                customData9 = customFieldEntities.get(8);
                customField9Flag = (customFieldEntities.get(8).getType() == 1);
            }
            if (customFieldEntities.size() > 9) {
                customData10 = customFieldEntities.get(9);
                customField10Flag = (customFieldEntities.get(9).getType() == 1);
            }
        }

        bindCustomField(customData1, customItem1, customChoose1);
        bindCustomField(customData2, customItem2, customChoose2);
        bindCustomField(customData3, customItem3, customChoose3);
        bindCustomField(customData4, customItem4, customChoose4);

        bindCustomField(customData5, customItem5, customChoose5);
        bindCustomField(customData6, customItem6, customChoose6);

        bindCustomField(customData7, customItem7, customChoose7);
        bindCustomField(customData8, customItem8, customChoose8);
        bindCustomField(customData9, customItem9, customChoose9);
        bindCustomField(customData10, customItem10, customChoose10);

    }

    /**
     * Extra keys sent to the product and mold lists.
     */
    private interface InKey {
        /**
         * 模具id
         */
        String KEY_MOLD_ID = "relMoldId";
        /**
         * 是否为选择
         */
        String KEY_CHOOSE = "choose";
    }

    /**
     * Applies the picked mold and its output to currentHolder at once and turns customer auto-fill
     * off. prepareChild then adds details, output, device and possibly the product, and
     * onMoldSynced refreshes the form afterwards. Nothing happens when no holder was stored.
     */
    private void onMoldResult(Intent data) {
        if (currentHolder == null) {
            return;
        }
        customerAutoFill = false;
        String moldName = data.getStringExtra("moldName");
        String moldId = data.getStringExtra("moldId");
        String moldCustomState = data.getStringExtra("moldCustomState");
        boolean isUnderRepair = data.getBooleanExtra("under_repair", false);
        boolean isUnderMaintain = data.getBooleanExtra("under_maintain", false);
        boolean isUnderProduce = data.getBooleanExtra("under_produce", false);
        boolean isRelationData = data.getBooleanExtra("isRelationData", false);
        String moldSingleOutput = data.getStringExtra("moldSingleOutput");
        currentHolder.updateMold(moldId, moldName, isUnderRepair, isUnderMaintain, isUnderProduce, moldCustomState);
        currentHolder.setOutput(moldSingleOutput);
        // Warns when the child already has a product and the mold list reports no relation to it.
        if (!TextUtils.isEmpty(currentHolder.entity.getProductId()) && !isRelationData) {
            ToastUtils.showNormalToast(getString(R.string.mold_and_product_not_relative_hint));
        }
        // 在后台补全模具、设备等信息后再刷新界面
        addDisposable(Observable.just(currentHolder.entity)
                .map(childrenEntity -> prepareChild(moldId, childrenEntity))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(childrenEntity -> onMoldSynced(childrenEntity)));
    }

    /**
     * Fills the child in order: mold details, then output, which needs both mold and product, then
     * the single matching device, when the child has none. In add-task mode with no product yet,
     * the mold's single product is taken over.
     */
    private BomChildrenEntity prepareChild(String moldId, BomChildrenEntity childrenEntity) throws Throwable {
        loadMoldDetails(childrenEntity);
        loadMoldOutput(childrenEntity);
        loadDeviceOfMold(childrenEntity.getRelMoldId(), childrenEntity);
        //这种情况了直接用单个模
        if (onlyAddTask && TextUtils.isEmpty(productId)) {
            loadProductOfMold(moldId);
        }

        return childrenEntity;
    }

    /**
     * The product label, customers and dates are refreshed after every mold sync. The output and
     * mold rows are updated only when the synced child is still the one on screen.
     */
    private void onMoldSynced(BomChildrenEntity childrenEntity) throws Throwable {
        productText.setText(productName);

        loadCustomers(false);
        recalculateDates(startDate);

        //如果当前选择的不是这个holder
        if (getCurrentChild() != childrenEntity) {
            return;
        }

        if (currentHolder != null) {
            currentHolder.setOutput(childrenEntity.getOutput());
        }

        moldSavePositionItem.setText(childrenEntity.getMoldLocation());
        moldRenItem.setText(childrenEntity.getMouren());
        suitMacTypeItem.setText(childrenEntity.getApplicableModel());
    }

    /**
     * Request codes passed with startActWithIntentForResult and matched in onActivityResult.
     */
    private interface OutKey {
        /**
         * 选择颜色
         */
        int KEY_COLOR = 1;
        /**
         * 选择模具
         */
        int KEY_CHOOSE_MOLD = 2;
        /**
         * 选择产品
         */
        int KEY_CHOOSE_PRODUCT = 3;

        /**
         * 选择设备
         */
        int KEY_CHOOSE_DEVICE = 4;

    }

}
