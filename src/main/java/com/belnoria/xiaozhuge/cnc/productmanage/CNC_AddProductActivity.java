/*
 * Collects a new product from a form, with at most one picture, and creates it on the server.
 * Defaults and field visibility are set once from the user session, and the custom field titles
 * are loaded from the server. The classify, work-router and colour pickers are started with
 * request codes 3, 1 and 2. onActivityResult stores what each picker returns in fields that are
 * read only when the save request is built. Saving runs in a fixed order: submitForm checks the
 * inputs, submitProduct uploads the picture, addProductWithLists turns the upload result into
 * JSON, and requestAddProduct sends the product and on success ends with RESULT_OK.
 */
package com.belnoria.xiaozhuge.cnc.productmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_WorkRouterManageActivity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseColorActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

public class CNC_AddProductActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private ConstraintLayout productPicLayout;
    private ExtendEditText productNoEdit;
    private ExtendEditText productNameEdit;
    private LinearLayout routerLayout;
    private ExtendEditText typeSizeEdit;
    private ExtendEditText weightEdit;
    private ExtendEditText materialNoEdit;
    private ExtendEditText processingFeeEdit;
    private ExtendEditText remarksEdit;
    private AppCompatImageView picImageView;
    private GExtendChooseItemView progressCountWayView;
    /**
     * Choices for the progress-count dialog: quantity with id "0" and duration with id "1"; built
     * in initData.
     */
    private List<DropdownItem> classifyItems;
    private TextView uploadPicHintText;
    private ImageView deletePicImage;
    private LinearLayout colorLayout;
    private TextView colorText;
    private TextView saveButton;
    /**
     * Picture to upload with the product, where null means none. It is set by onPhotoChosen and
     * cleared by clearPhoto or by a failed preview load.
     */
    private Uri photoUri;
    /**
     * Uploads photoUri before the save request. It is created in initData, so saving depends on
     * initData having run.
     */
    private UploadBatch uploader;
    private RadioGroup typeRadioGroup;
    private LinearLayout typeLayout;
    private RadioButton productRadio;
    private RadioButton childProductRadio;
    private GExtendChooseItemView classifyView;
    /**
     * Progress-count id sent with the product. It starts at "0" (quantity) and changes only
     * through the dialog.
     */
    private String progressCountWayId;
    /**
     * Group id from the classify picker (request code 3). It stays null until a group is picked,
     * and is sent as null in that case.
     */
    private String productGroupId;
    private TextView routerText;
    /**
     * Comma-separated router ids from the router picker (request code 1). They are sent with the
     * product and handed back to the picker so it receives the current choice.
     */
    private String routerIds;
    private ExtendEditText unitPriceEdit;
    private ExtendEditText modelQtyEdit;
    private ExtendEditText modelUnitEdit;
    /**
     * Chosen colour. Only colorName goes into the save request, and an empty name is sent as null.
     */
    private String colorId;
    private String colorName;
    /**
     * Both colour lists are handed back to the colour picker whenever it is reopened.
     */
    private ArrayList<DropdownItem> chosenColorData;
    private ArrayList<DropdownItem> customColorData;
    private LinearLayout materialNoLayout;
    private LinearLayout materialNameLayout;
    private View materialNoDivider;
    private View materialNameDivider;
    private ExtendEditText materialNameEdit;
    private ExtendEditText customEdit1;
    private ExtendEditText customEdit2;
    private ExtendEditText customEdit3;
    private ExtendEditText customEdit4;
    private ExtendEditText customEdit5;
    private TextView customTitleText1;
    private TextView customTitleText2;
    private TextView customTitleText3;
    private TextView customTitleText4;
    private TextView customTitleText5;
    private TextView weightUnitText;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_add_product;
    }

    /**
     * Looks up every view field from the layout and sets the weight unit label: grams for assembly
     * users, kilograms otherwise.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        productPicLayout = findViewById(R.id.cl_product_pic);
        picImageView = findViewById(R.id.iv_pic);
        uploadPicHintText = findViewById(R.id.tv_upload_pic_hint);
        deletePicImage = findViewById(R.id.iv_delete);
        productNoEdit = findViewById(R.id.et_product_no);
        productNameEdit = findViewById(R.id.et_product_name);
        progressCountWayView = findViewById(R.id.civ_product_progress_count_way);
        colorLayout = findViewById(R.id.ll_product_color);
        colorText = findViewById(R.id.tv_product_color);
        routerLayout = findViewById(R.id.ll_work_router);
        routerText = findViewById(R.id.tv_work_router);
        typeRadioGroup = findViewById(R.id.rg_product_type);
        typeLayout = findViewById(R.id.ll_product_type);
        productRadio = findViewById(R.id.rb_product);
        childProductRadio = findViewById(R.id.rb_child_product);
        classifyView = findViewById(R.id.civ_product_classify);
        typeSizeEdit = findViewById(R.id.et_type_size);
        modelQtyEdit = findViewById(R.id.et_model_qty);
        modelUnitEdit = findViewById(R.id.et_model_unit);
        weightEdit = findViewById(R.id.et_weight);
        materialNameLayout = findViewById(R.id.ll_material_name);
        materialNameEdit = findViewById(R.id.et_material_name);
        materialNameDivider = findViewById(R.id.divider_material_name);
        materialNoLayout = findViewById(R.id.ll_material_no);
        materialNoEdit = findViewById(R.id.et_material_no);
        materialNoDivider = findViewById(R.id.divider_material_no);
        processingFeeEdit = findViewById(R.id.et_jiagong_fei);
        unitPriceEdit = findViewById(R.id.et_danjia);
        remarksEdit = findViewById(R.id.et_remarks);

        customTitleText1 = findViewById(R.id.tv_custom_title_1);
        customEdit1 = findViewById(R.id.et_custom_1);
        customTitleText2 = findViewById(R.id.tv_custom_title_2);
        customEdit2 = findViewById(R.id.et_custom_2);
        customTitleText3 = findViewById(R.id.tv_custom_title_3);
        customEdit3 = findViewById(R.id.et_custom_3);
        customTitleText4 = findViewById(R.id.tv_custom_title_4);
        customEdit4 = findViewById(R.id.et_custom_4);
        customTitleText5 = findViewById(R.id.tv_custom_title_5);
        customEdit5 = findViewById(R.id.et_custom_5);

        saveButton = findViewById(R.id.tv_save);

        weightUnitText = findViewById(R.id.tv_weight_unit);
        if (UserSession.isAssembly()) {
            weightUnitText.setText(getString(R.string.g_text));
        } else {
            weightUnitText.setText(getString(R.string.kg_text));
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    @Override
    public void initData() {
        uploader = new UploadBatch();
        picImageView.setImageResource(DeviceImageUtils.getMediumImage());

        // Material number and name are hidden for assembly users, but submitForm still reads both
        // edits, so the request carries whatever text they hold.
        if (UserSession.isAssembly()) {
            materialNoLayout.setVisibility(View.GONE);
            materialNameLayout.setVisibility(View.GONE);
            materialNoDivider.setVisibility(View.GONE);
            materialNameDivider.setVisibility(View.GONE);
        }
        if (UserSession.isAssembly()) {
            materialNoLayout.setVisibility(View.GONE);
            materialNameLayout.setVisibility(View.GONE);
            materialNoDivider.setVisibility(View.GONE);
            materialNameDivider.setVisibility(View.GONE);
        }

        // The dialog reports the tapped DropdownItem, and that item's id becomes
        // progressCountWayId.
        classifyItems = new ArrayList<>();
        classifyItems.add(new DropdownItem(getString(R.string.qty_text), "0", false));
        classifyItems.add(new DropdownItem(getString(R.string.duration_text), "1", false));
        // The default id and label match the first item, so saving without opening the dialog
        // sends "0".
        progressCountWayId = "0";
        progressCountWayView.setText(getString(R.string.qty_text));

        // Only CNC users see the progress-count chooser and the product-type radios. For other
        // users the defaults are still sent: "0" for progress, and "0" for type unless
        // rb_child_product is checked.
        if (UserSession.isCnc()) {
            progressCountWayView.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.VISIBLE);
        } else {
            progressCountWayView.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        }

        // The titles arrive asynchronously; until then the five custom labels keep their layout
        // text.
        loadCustomTitles();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        saveButton.setOnClickListener(saveClickListener);
        progressCountWayView.setOnClickListener(this::showProgressCountDialog);
        classifyView.setOnClickListener(this::openClassifyPicker);
        routerLayout.setOnClickListener(this::openWorkRouterPicker);
        colorLayout.setOnClickListener(this::openColorPicker);

        // The picked picture comes back through onPhotoChosen or onPhotoTaken.
        productPicLayout.setOnClickListener(this::choosePhoto2);
        deletePicImage.setOnClickListener(this::clearPhoto);
    }

    private void onBackClicked(View v) {
        closeAct();
    }

    /**
     * Debounced save handler whose enabled flag blocks a second save while one is running.
     * submitProduct turns it off. A failed upload or any response to the add request turns it back
     * on.
     */
    private final DebounceOnClickListener saveClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.tv_save) {
                submitForm();
            }
        }
    };

    /**
     * Routes picker results by request code: 3 is the product group, 1 the work routers, 2 the
     * colour.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                String groupName = data.getStringExtra("groupName");
                productGroupId = data.getStringExtra("groupId");
                classifyView.setText(groupName);
            } else if (requestCode == 1) {
                // 工艺路线
                ArrayList<CNC_ChosenWorkRouterEntity> list = data.getParcelableArrayListExtra("chooseDataList");
                // Joins ids with "," and names with "，". Example: routers (5, "A") and (9, "B")
                // give routerIds "5,9" and the text "A，B". index only marks the first element, and
                // an empty list gives "" for both.
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                int index = 0;
                for (CNC_ChosenWorkRouterEntity entity : list) {
                    if (index == 0) {
                        ids.append(entity.getRouterId());
                        names.append(entity.getRouterName());
                        index++;
                    } else {
                        ids.append(",").append(entity.getRouterId());
                        names.append("，").append(entity.getRouterName());
                    }
                }
                routerIds = ids.toString();
                routerText.setText(names.toString());
            } else if (requestCode == 2) {
                colorId = data.getStringExtra("colorId");
                colorName = data.getStringExtra("colorName");
                // The lists are unchecked casts of what the colour picker put into the intent.
                chosenColorData = (ArrayList<DropdownItem>) data.getSerializableExtra("chosenData");
                colorText.setText(colorName);
                customColorData = (ArrayList<DropdownItem>) data.getSerializableExtra("customData");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 2) {
                if (data == null) {
                    return;
                }
                customColorData = (ArrayList<DropdownItem>) data.getSerializableExtra("customData");
            }

        }
    }

    /**
     * Asks for the custom field titles with "0" and copies each non-empty title onto its label. An
     * empty or missing title leaves that label unchanged.
     */
    private void loadCustomTitles() {
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int type, @Nullable Response<CustomViewSettingsItemTitleEntity> response) {
                        super.dispose(type, response);
                        // A type below 1 is a failed request, and nothing on the form changes.
                        if (type < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        CustomViewSettingsItemTitleEntity entity = response.getData();
                        if (entity == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(entity.getCustomTitle1())) {
                            customTitleText1.setText(entity.getCustomTitle1());
                        }

                        if (!TextUtils.isEmpty(entity.getCustomTitle2())) {
                            customTitleText2.setText(entity.getCustomTitle2());
                        }

                        if (!TextUtils.isEmpty(entity.getCustomTitle3())) {
                            customTitleText3.setText(entity.getCustomTitle3());
                        }

                        if (!TextUtils.isEmpty(entity.getCustomTitle4())) {
                            customTitleText4.setText(entity.getCustomTitle4());
                        }

                        if (!TextUtils.isEmpty(entity.getCustomTitle5())) {
                            customTitleText5.setText(entity.getCustomTitle5());
                        }
                    }
                });
    }

    /**
     * Only product number and name are required; either one missing stops the save and shows its
     * hint as a toast. The other fields are trimmed and may be empty.
     */
    private void submitForm() {
        KeyboardUtils2.hideKeyboardForView(this, productNoEdit);
        String productNo = productNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(productNo)) {
            ToastUtils.showNormalToast(getString(R.string.product_no_hint_text));
            return;
        }

        String productName = productNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(productName)) {
            ToastUtils.showNormalToast(getString(R.string.product_name_hint_text));
            return;
        }

        int checkedType = typeRadioGroup.getCheckedRadioButtonId();
        // Type is "1" for a child product and "0" otherwise, including when no radio is checked.
        String type = checkedType == R.id.rb_child_product ? "1" : "0";

        String unitPrice = unitPriceEdit.getText().toString().trim();
        String jiagongFee = processingFeeEdit.getText().toString().trim();
        String typeSize = typeSizeEdit.getText().toString().trim();
        String modelQty = modelQtyEdit.getText().toString().trim();
        String modelUnit = modelUnitEdit.getText().toString().trim();
        String weight = weightEdit.getText().toString().trim();
        String materialNo = materialNoEdit.getText().toString().trim();
        String materialName = materialNameEdit.getText().toString().trim();

        String remarks = remarksEdit.getText().toString().trim();

        String customValue1 = customEdit1.getText().toString().trim();
        String customValue2 = customEdit2.getText().toString().trim();
        String customValue3 = customEdit3.getText().toString().trim();
        String customValue4 = customEdit4.getText().toString().trim();
        String customValue5 = customEdit5.getText().toString().trim();


        submitProduct(productNo, productName, type, unitPrice,
                jiagongFee, typeSize, modelQty, modelUnit, weight, materialNo, materialName,
                remarks, customValue1, customValue2, customValue3, customValue4, customValue5);
    }

    /**
     * Callback of the progress-count dialog: shows the item's name and keeps its id for the save
     * request.
     */
    private void onProgressCountSelected(int position, DropdownItem item) {
        progressCountWayView.setText(item.getName());
        progressCountWayId = item.getId();
    }

    private void showProgressCountDialog(View v) {
        // 产量方式选择
        DialogUtils.showListDialogAuto(context, classifyItems, this::onProgressCountSelected);
    }

    /**
     * The result comes back under request code 3 with groupId and groupName.
     */
    private void openClassifyPicker(View view) {
        Intent intent = new Intent(this, CNC_ProductClassifyActivity.class);
        startActWithIntentForResult(intent, 3);
    }

    /**
     * Opens the router list for multiple choice and passes the current routerIds as the
     * preselection; these are null until a first choice is made. The result returns under code 1
     * as chooseDataList.
     */
    private void openWorkRouterPicker(View view) {
        Intent intent = new Intent(this, CNC_WorkRouterManageActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("multiple", true);
        intent.putExtra("isJustCheckDoneData", true);
        intent.putExtra("showWu", false);
        intent.putExtra("dataInput", routerIds);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Sends the current colour id and name, and both lists when present. The result returns under
     * code 2.
     */
    private void openColorPicker(View view) {
        Intent intent = new Intent(this, GF_ChooseColorActivity.class);
        intent.putExtra("colorId", colorId);
        intent.putExtra("colorName", colorName);
        if (chosenColorData != null) {
            intent.putExtra("chosenData", chosenColorData);
        }
        if (customColorData != null) {
            intent.putExtra("customData", customColorData);
        }
        startActWithIntentForResult(intent, 2);
    }

    private void choosePhoto2(View view) {
        choosePhotoFrom();
    }

    /**
     * Resets the picture area to the placeholder image, so the next save passes a null uri to the
     * uploader.
     */
    private void clearPhoto(View v) {
        photoUri = null;
        uploadPicHintText.setVisibility(View.VISIBLE);
        deletePicImage.setVisibility(View.GONE);
        picImageView.setImageResource(DeviceImageUtils.getMediumImage());
    }

    @Override
    public void onPhotoChosen(@NonNull Uri photoUri) {
        super.onPhotoChosen(photoUri);
        this.photoUri = photoUri;
        uploadPicHintText.setVisibility(View.GONE);
        deletePicImage.setVisibility(View.VISIBLE);
        // The preview is requested at the scaled size of 1080 by 520, with the device placeholder
        // shown meanwhile.
        OSSGlide.with(this)
                .load(photoUri)
                .override(ScreenUtils2.getScaledSize(1080), ScreenUtils2.getScaledSize(520))
                .placeholder(DeviceImageUtils.getMediumImage())
                .onLoadFailedListener((isCached, isCancelled) -> {
                    if (isCancelled) {
                        return;
                    }
                    this.photoUri = null;
                    uploadPicHintText.setVisibility(View.VISIBLE);
                    deletePicImage.setVisibility(View.GONE);
                })
                .into(picImageView);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri photoUri) {
        // A taken photo follows the same path as a chosen one.
        super.onPhotoTaken(photoUri);
        onPhotoChosen(photoUri);
    }

    private void addProductWithLists(String productNo, String productName,
                                     String type, String unitPrice, String jiagongFee, String typeSize,
                                     String modelQty, String modelUnit, String weight, String materialNo,
                                     String materialName, String remarks, String customValue1,
                                     String customValue2, String customValue3, String customValue4,
                                     String customValue5, List imageEntityList,
                                     List failedUriList) {
        // A photo that could not be uploaded stops the save, so the product is not added
        // without it.
        if (!failedUriList.isEmpty()) {
            saveClickListener.setEnabled(true);
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // The uploaded picture entries become one JSON string for the add request.
        String jsonImages = UploadJsonUtils.buildUploadJson(imageEntityList);
        requestAddProduct(jsonImages, productNo, productName, type, unitPrice, jiagongFee, typeSize,
                modelQty, modelUnit, weight, materialNo, materialName, remarks, customValue1, customValue2,
                customValue3, customValue4, customValue5);
    }

    /**
     * Sends the product. Fields this form does not collect are passed as null. routerIds,
     * productGroupId and progressCountWayId come from the fields set by the pickers and the
     * dialog.
     */
    private void requestAddProduct(String jsonImages, String productNo, String productName,
                                   String type, String unitPrice, String jiagongFee, String typeSize,
                                   String modelQty, String modelUnit, String weight, String materialNo,
                                   String materialName, String remarks, String customValue1,
                                   String customValue2, String customValue3, String customValue4,
                                   String customValue5) {
        Api.getCncApi().addProducts(jsonImages, productNo, productName, type, typeSize, weight, materialNo,
                materialName, null, null, jiagongFee,
                null, null, unitPrice, routerIds, TextUtils.isEmpty(colorName) ? null :
                        colorName, remarks,
                null, null, modelQty, modelUnit, null, null, null, productGroupId,
                progressCountWayId, customValue1, customValue2, customValue3, customValue4,
                customValue5)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int type, @Nullable Response<Object> r) {
                        super.dispose(type, r);
                        // The save button and progress are restored before the result is checked,
                        // so every outcome releases them, whether success or failure.
                        saveClickListener.setEnabled(true);
                        cancelDelayShowPd();
                        if (type < 1) {
                            return;
                        }

                        if (r == null) {
                            return;
                        }

                        // Only a non-null successful response reaches here. The caller then gets
                        // RESULT_OK and the screen closes.
                        uploader.restoreSucceeded();
                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                });
    }

    /**
     * Receives the values read by submitForm and passes them unchanged to addProductWithLists once
     * the upload of photoUri finishes.
     */
    private void submitProduct(String productNo, String productName,
                               String type, String unitPrice, String jiagongFee, String typeSize,
                               String modelQty, String modelUnit, String weight, String materialNo,
                               String materialName, String remarks, String customValue1,
                               String customValue2, String customValue3, String customValue4,
                               String customValue5) {
        // Progress is shown and save disabled before the upload starts. Both are undone when the
        // picture upload fails, or else in requestAddProduct's response handler.
        delayShowPd(getString(R.string.saving));
        saveClickListener.setEnabled(false);
        // the product is saved once the picture upload has finished
        uploader.uploadUrisAsync("product", (imageEntityList, failedUriList) -> addProductWithLists(productNo,
                productName, type, unitPrice, jiagongFee, typeSize, modelQty, modelUnit, weight, materialNo,
                materialName, remarks,
                customValue1, customValue2, customValue3, customValue4, customValue5,
                imageEntityList, failedUriList), photoUri);
    }
}
