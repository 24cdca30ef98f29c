/*
 * Shows a form for adding a product, checks it, and submits it. Three text fields must be filled
 * in. Related molds, the color and the product class are picked in other screens, and their
 * results come back through onActivityResult by request code. The custom-field titles are fetched
 * from the server when the screen starts, and typing a cycle time fills in the standard output. A
 * save first uploads the optional photo through the UploadBatch, then posts every field to
 * addProducts. The save button is disabled from the upload until the request ends, and a
 * successful add returns RESULT_OK and closes the screen.
 */
package com.belnoria.xiaozhuge.module.productmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductDetailsResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseColorActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.FlowLayout;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

public class GF_AddProductActivity extends BaseOrientationActivity {
    /**
     * Debounced handler for the save button. It is disabled in uploadAndSaveProduct and enabled
     * again on each path that ends a save attempt: a failed photo upload, or the request's dispose
     * callback with any result. While it is disabled, a second tap cannot start a second upload or
     * request.
     */
    private final DebounceOnClickListener saveClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            int vId = v.getId();
            if (vId == R.id.tv_save) {
                submitForm();
            }
        }
    };
    /**
     * Created in initData and used for every save. Its async cleanup runs in onDestroy.
     */
    private UploadBatch ossUploader;
    /**
     * Set by a chosen or taken photo. It is cleared by the delete button or by a failed full image
     * load, so a null value means no photo is uploaded.
     */
    private Uri photoUri;
    private ImageView productPicView;
    private TextView uploadPicHintView;
    private ConstraintLayout productPicLayout;
    private ExtendEditText productNoEdit;
    private ExtendEditText productNameEdit;
    private ExtendEditText cycleTimeEdit;
    private GExtendChooseItemView classifyItemView;
    private FlowLayout moldFlowLayout;
    private ImageView addMoldView;
    private LinearLayout relatedMoldLayout;
    private RadioGroup productTypeGroup;
    private TextView colorView;
    /**
     * The chosen and custom color lists go to the color chooser on each open and come back from
     * it, so the chooser can rebuild its earlier state.
     */
    private ArrayList<DropdownItem> chosenColorData;
    private ArrayList<DropdownItem> customColorData;
    private ExtendEditText standardOutputEdit;
    private ExtendEditText unitPriceEdit;
    private ExtendEditText processingFeeEdit;
    private ExtendEditText salaryEdit;
    private ExtendEditText typeSizeEdit;
    private ExtendEditText modelQtyEdit;
    private ExtendEditText modelUnitEdit;
    private ExtendEditText weightEdit;
    private ExtendEditText scrapWeightEdit;
    private ExtendEditText materialNoEdit;
    private ExtendEditText materialNameEdit;
    private ExtendEditText subPartNoEdit;
    private ExtendEditText subPartNameEdit;
    private ExtendEditText semiFinishedPriceEdit;
    private ExtendEditText remarksEdit;
    private TextView customTitle1View;
    private ExtendEditText custom1Edit;
    private TextView customTitle2View;
    private ExtendEditText custom2Edit;
    private TextView customTitle3View;
    private ExtendEditText custom3Edit;
    private TextView customTitle4View;
    private ExtendEditText custom4Edit;
    private TextView customTitle5View;
    private ExtendEditText custom5Edit;
    private LinearLayout colorLayout;
    private TitleBar titleBar;
    private TextView saveView;
    private ImageView deletePhotoView;
    /**
     * 所选择的产品类别id
     */
    private String groupId;
    /**
     * colorId and colorName come from the color chooser. submitForm sends colorId only when
     * colorName is empty; otherwise it sends null for the id together with the name.
     */
    private String colorId;
    private String colorName;

    /**
     * selectedMolds and moldLabels are parallel lists: index i of both lists describes the same
     * mold. Both are created lazily, and every add, update or remove keeps them the same length.
     */
    private List<ProductDetailsResult.Mold> selectedMolds;
    private List<String> moldLabels;

    /**
     * Final step of a save, reached only after the photo upload succeeds. moldsList is the JSON of
     * the upload results, while mold is the "id#output" string built in submitForm. groupId is
     * read from the field here, not passed in.
     */
    private void requestAddProduct(String moldsList, String productNo, String productName, String cycleTime,
                                   String productType, String typeSize, String weight,
                                   String materialNo,
                                   String materialName, String subPartNo, String subPartName,
                                   String pricessFee, String castWeight, String planePrice,
                                   String itemPrice, String mold, String colorId, String colorName,
                                   String remarks, String standardOutput,
                                   String salary, String modelQty, String modelUnit, String customMaterself,
                                   String customSec, String customThird, String customForth, String customFifth) {

        Api.getApi1().addProducts(UserUtils.getKey(), moldsList, productNo, productName, cycleTime,
                productType, typeSize, weight, materialNo, materialName, subPartNo, subPartName, pricessFee,
                castWeight, planePrice, itemPrice, mold, colorId, colorName, remarks, standardOutput, salary,
                modelQty, modelUnit, groupId, customMaterself, customSec, customThird, customForth, customFifth)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int statusCode, @Nullable Response<Object> response) {
                        // The save button and the pending progress dialog are reset before the
                        // result checks, so a failed request also leaves the form usable for a
                        // retry.
                        super.dispose(statusCode, response);
                        saveClickListener.setEnabled(true);
                        cancelDelayShowPd();
                        // A status below 1 or a missing body counts as failure. The early return
                        // keeps the screen open with the entered data.
                        if (statusCode < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // Runs only after the server accepted the product. The uploader is called
                        // before the screen closes with RESULT_OK, so its later cleanup in
                        // onDestroy runs after this call.
                        ossUploader.restoreSucceeded();
                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                });
    }

    /**
     * Builds one removable chip in the flow layout: a label on a single line, ellipsized at the
     * scaled width of 230, and a delete icon. position is fixed when the chip is built, so
     * refreshMoldChips rebuilds every chip after each change to keep the indexes matching the
     * lists.
     */
    private void addMoldChip(int position, String label) {
        ViewGroup.MarginLayoutParams tvLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils2.scale(73));
        tvLp.bottomMargin = ScreenUtils2.scale(10);
        tvLp.topMargin = ScreenUtils2.scale(10);
        tvLp.leftMargin = ScreenUtils2.scale(20);
        ViewGroup.MarginLayoutParams deleteLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils2.scale(73));
        deleteLp.leftMargin = ScreenUtils2.scale(21);
        LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(ScreenUtils2.scale(73),
                ScreenUtils2.scale(73));
        // The outer horizontal layout takes tvLp, with the scaled height 73 and the top, bottom
        // and left margins. The text view is added with deleteLp, which gives the label its own
        // left margin.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(tvLp);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_gray_white_tint_radius));
        TextView tv = new TextView(GF_AddProductActivity.this);
        tv.setText(label);
        tv.setTextColor(getResources().getColor(R.color.text_color_333));
        tv.setMaxWidth(ScreenUtils2.scale(230));
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMaxLines(1);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundResource(R.drawable.bg_click_transparent_to_gray_have_limit);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scale(31));
        final ImageView iv = new ImageView(GF_AddProductActivity.this);
        // The icon is 73 by 73 scaled pixels with 21 of padding on every side, so the drawable
        // itself is smaller than its touch area.
        int deleteRange = ScreenUtils2.scale(21);
        iv.setPadding(deleteRange, deleteRange, deleteRange, deleteRange);
        iv.setBackgroundResource(R.drawable.bg_click_transparent_to_gray_have_limit);
        iv.setImageResource(R.drawable.delete);
        // The lambda captures this chip's index, not the mold itself, so the index must still be
        // right when the user taps the icon.
        iv.setOnClickListener((v) -> removeMold(position, v));
        layout.addView(tv, deleteLp);
        iv.setLayoutParams(ivLp);
        layout.addView(iv);
        moldFlowLayout.addView(layout);
    }

    /**
     * Loads the titles of the five custom fields. Each title is replaced only when the server
     * returns a non-empty value, so a missing title keeps the label text from the layout.
     */
    private void loadCustomTitles() {
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "0").compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
            @Override
            public void dispose(int statusCode, @Nullable CustomViewSettingsItemTitleEntity response) {
                super.dispose(statusCode, response);
                // A failed call or an empty response leaves every label as it is.
                if (statusCode < 1) {
                    return;
                }
                if (response == null) {
                    return;
                }
                if (!TextUtils.isEmpty(response.getCustomTitle1())) {
                    customTitle1View.setText(response.getCustomTitle1());
                }
                if (!TextUtils.isEmpty(response.getCustomTitle2())) {
                    customTitle2View.setText(response.getCustomTitle2());
                }
                if (!TextUtils.isEmpty(response.getCustomTitle3())) {
                    customTitle3View.setText(response.getCustomTitle3());
                }
                if (!TextUtils.isEmpty(response.getCustomTitle4())) {
                    customTitle4View.setText(response.getCustomTitle4());
                }
                if (!TextUtils.isEmpty(response.getCustomTitle5())) {
                    customTitle5View.setText(response.getCustomTitle5());
                }
            }
        });
    }

    /**
     * 模具条目的点击
     *
     * @param position position
     * @param child    child view
     */
    private void removeMold(int position, View child) {
        // Both lists are trimmed at the same index so they stay aligned. The chips are then
        // rebuilt so the remaining chips get new consecutive positions. For example, removing
        // index 0 of [A, B] makes B's chip index 0.
        moldLabels.remove(position);
        selectedMolds.remove(position);
        refreshMoldChips();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onClassifyClick(View v) {
        Intent i = new Intent(this, GF_ProductClassifyActivity.class);
        // Request code 3: the result sets groupId and the class label in onActivityResult.
        startActWithIntentForResult(i, 3);
    }

    private void onColorClick(View v) {
        Intent i = new Intent(this, GF_ChooseColorActivity.class);
        // The current selection and both color lists go to the chooser, which comes back with
        // request code 2. The lists are attached only when they are set.
        i.putExtra("colorId", colorId);
        i.putExtra("colorName", colorName);
        if (chosenColorData != null) {
            i.putExtra("chosenData", chosenColorData);
        }
        if (customColorData != null) {
            i.putExtra("customData", customColorData);
        }
        startActWithIntentForResult(i, 2);
    }

    private void onMoldClick(View v) {
        Intent i = new Intent(this, GF_MoldManageListActivity.class);
        // Both flags are set before the mold list opens with request code 1. Its result adds a
        // mold or updates an existing one.
        i.putExtra("choose", true);
        i.putExtra("chooseForProduct", true);
        startActWithIntentForResult(i, 1);
    }

    private void onPhotoPickClick(View v) {
        choosePhotoFrom();
    }

    private void onPhotoDeleteClick(View v) {
        // Clears the photo so no upload is attempted, then shows the hint and the placeholder
        // image again.
        photoUri = null;
        uploadPicHintView.setVisibility(View.VISIBLE);
        deletePhotoView.setVisibility(View.GONE);
        productPicView.setImageResource(R.drawable.ic_suliao_100);
    }

    /**
     * Only a failed full image load clears the photo; a failed thumbnail is ignored. The delete
     * button is hidden and the hint shown, so the form shows that no photo will be saved.
     */
    private void onPhotoLoadFailed(boolean isPlaceholder, boolean isThumb) {
        if (isThumb) {
            return;
        }
        photoUri = null;
        uploadPicHintView.setVisibility(View.VISIBLE);
        deletePhotoView.setVisibility(View.GONE);
    }

    private void addProductWithLists(String productNo,
                                     String productName, String cycleTime, String productType,
                                     String typeSize, String weight, String materialNo,
                                     String materialName, String subPartNo,
                                     String subPartName, String processingFee, String castWeight,
                                     String planePrice, String itemPrice, String mold,
                                     String colorId, String colorName, String remarks,
                                     String standardOutput, String salary, String modelQty,
                                     String modelUnit, String customMatersself, String customSec,
                                     String customThird, String customForth, String customFifth,
                                     List molds, List failedPicUris) {
        // A photo that could not be uploaded stops the save, so the product is not added
        // without it.
        if (!failedPicUris.isEmpty()) {
            saveClickListener.setEnabled(true);
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // The upload results are turned into JSON and sent as moldsList, apart from the mold id
        // string in mold.
        String moldsList = UploadJsonUtils.toJson(molds);
        requestAddProduct(moldsList, productNo, productName, cycleTime, productType, typeSize,
                weight, materialNo, materialName, subPartNo, subPartName, processingFee, castWeight,
                planePrice, itemPrice, mold, colorId, colorName, remarks, standardOutput, salary,
                modelQty, modelUnit, customMatersself, customSec, customThird, customForth, customFifth);
    }

    /**
     * 上传图片，并添加产品
     */
    private void uploadAndSaveProduct(String productNo,
                                      String productName, String cycleTime, String productType,
                                      String typeSize, String weight, String materialNo,
                                      String materialName, String subPartNo,
                                      String subPartName, String processingFee, String castWeight,
                                      String planePrice, String itemPrice, String mold,
                                      String colorId, String colorName, String remarks,
                                      String standardOutput, String salary, String modelQty,
                                      String modelUnit, String customMatersself, String customSec,
                                      String customThird, String customForth, String customFifth) {

        // Shows the delayed progress dialog and disables saving before the async upload. The
        // callback then either stops with a failure toast or goes on to requestAddProduct. Both
        // lists in the callback come from the uploader: uploaded results and failed URIs.
        delayShowPd(getString(R.string.saving));
        saveClickListener.setEnabled(false);
        // photoUri may be null when no photo was picked. In that case the code relies on the
        // callback still being called, with an empty failed list, for the save to go on.
        ossUploader.uploadUrisAsync("product",
                (molds, failedPicUris) -> addProductWithLists(productNo, productName, cycleTime, productType,
                        typeSize, weight, materialNo, materialName, subPartNo, subPartName,
                        processingFee, castWeight, planePrice, itemPrice,
                        mold, colorId, colorName, remarks, standardOutput, salary, modelQty,
                        modelUnit, customMatersself, customSec, customThird, customForth, customFifth,
                        molds, failedPicUris),
                photoUri);
    }

    /**
     * Checks and collects the form. Product number, name and cycle time are required, in that
     * order, and the first empty one shows its hint as a toast and stops. Every other field is
     * trimmed and sent as entered, empty or not.
     */
    private void submitForm() {
        // The keyboard is hidden before the checks, so a toast about a missing field is not
        // covered.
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
        String cycleTime = cycleTimeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cycleTime)) {
            ToastUtils.showNormalToast(getString(R.string.recycle_time_hint_text));
            return;
        }
        int checkId = productTypeGroup.getCheckedRadioButtonId();
        String typeChecked;
        // The product type is sent as "1" only for the child-product button. Any other check,
        // including the rb_product default set in initView, sends "0".
        if (checkId == R.id.rb_child_product) {
            typeChecked = "1";
        } else {
            typeChecked = "0";
        }
        String typeSize = typeSizeEdit.getText().toString().trim();
        String weight = weightEdit.getText().toString().trim();
        String materialNo = materialNoEdit.getText().toString().trim();
        String materialName = materialNameEdit.getText().toString().trim();

        String subPartNo = subPartNoEdit.getText().toString().trim();
        String subPartName = subPartNameEdit.getText().toString().trim();
        String processingFee = processingFeeEdit.getText().toString().trim();
        String castWeight = scrapWeightEdit.getText().toString().trim();
        String planePrice = semiFinishedPriceEdit.getText().toString().trim();
        String itemPrice = unitPriceEdit.getText().toString().trim();
        String remarks = remarksEdit.getText().toString().trim();
        String standardOutput = standardOutputEdit.getText().toString().trim();
        String salary = salaryEdit.getText().toString().trim();
        String modelQty = modelQtyEdit.getText().toString().trim();
        String modelUnit = modelUnitEdit.getText().toString().trim();
        String customMaterself = custom1Edit.getText().toString().trim();
        String customSec = custom2Edit.getText().toString().trim();
        String customThird = custom3Edit.getText().toString().trim();
        String customForth = custom4Edit.getText().toString().trim();
        String customFifth = custom5Edit.getText().toString().trim();
        String moldesId = null;
        // Joins the selected molds as "id#output" pairs separated by commas. For example, mold A
        // with output 2 and mold B with output 1 give "A#2,B#1". The value stays null when no mold
        // is selected.
        if (selectedMolds != null && selectedMolds.size() > 0) {
            StringBuilder builder = null;
            for (ProductDetailsResult.Mold mold : selectedMolds) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(mold.getMoldId()).append("#").append(mold.getOutput());
                } else {
                    builder.append(",").append(mold.getMoldId()).append("#").append(mold.getOutput());
                }
            }
            moldesId = builder.toString();
        }
        uploadAndSaveProduct(productNo, productName, cycleTime, typeChecked, typeSize,
                weight, materialNo, materialName, subPartNo, subPartName, processingFee, castWeight,
                planePrice, itemPrice, moldesId, TextUtils.isEmpty(this.colorName) ? colorId : null,
                this.colorName, remarks, standardOutput, salary, modelQty, modelUnit, customMaterself,
                customSec, customThird, customForth, customFifth);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_product;
    }

    @Override
    public void initData() {
        // The uploader must exist before a save, because submitForm uses it without a null check.
        // moldFlowLayout is used here, so the views must already be bound by initView.
        ossUploader = new UploadBatch();
        moldFlowLayout.setGravityStyle(Gravity.CENTER_HORIZONTAL);
        loadCustomTitles();
    }

    @Override
    public void initEvent() {
        // Wires each control to its handler. The save button uses the debounced listener, so
        // repeated taps within its window are ignored.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        saveView.setOnClickListener(saveClickListener);
        classifyItemView.setOnClickListener(this::onClassifyClick);
        colorLayout.setOnClickListener(this::onColorClick);
        addMoldView.setOnClickListener(this::onMoldClick);
        productPicLayout.setOnClickListener(this::onPhotoPickClick);
        deletePhotoView.setOnClickListener(this::onPhotoDeleteClick);

        // 计算标准合膜数
        cycleTimeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty, unparsable or zero cycle time also clears the derived standard
                // output, so the two fields never disagree.
                float cycleTime = NumberFormatUtils.parseFloat(s.toString());
                // A cycle time that parses to 0 would give a division by zero below, so the field
                // is cleared instead.
                if (cycleTime == 0) {
                    standardOutputEdit.setText("");
                    return;
                }
                // Standard output is 3600 divided by the cycle time, rounded down to an integer.
                // For example, "25" gives 144, and "7" gives 514.28…, shown as "514".
                float standardOutPut = 3600 / cycleTime;
                standardOutputEdit.setText(NumberFormatUtils.formatFloatWithRounding(standardOutPut, "#0",
                        RoundingMode.DOWN));
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every view used by the other methods. It has to run before initData and initEvent,
        // which use these fields.
        titleBar = findViewById(R.id.title_bar);
        productPicView = findViewById(R.id.iv_pic);
        uploadPicHintView = findViewById(R.id.tv_upload_pic_hint);
        productPicLayout = findViewById(R.id.cl_product_pic);
        productNoEdit = findViewById(R.id.et_product_no);
        productNameEdit = findViewById(R.id.et_product_name);
        cycleTimeEdit = findViewById(R.id.et_cycling_time);

        classifyItemView = findViewById(R.id.civ_product_classify);
        moldFlowLayout = findViewById(R.id.fl_relative_mold);
        addMoldView = findViewById(R.id.iv_add_mold);
        relatedMoldLayout = findViewById(R.id.ll_relative_mold);
        productTypeGroup = findViewById(R.id.rg_product_type);

        colorView = findViewById(R.id.tv_product_color);
        colorLayout = findViewById(R.id.ll_product_color);

        standardOutputEdit = findViewById(R.id.et_stand_he_mo_qty);
        unitPriceEdit = findViewById(R.id.et_danjia);
        processingFeeEdit = findViewById(R.id.et_jiagong_fei);
        salaryEdit = findViewById(R.id.et_salary);
        typeSizeEdit = findViewById(R.id.et_type_size);
        modelQtyEdit = findViewById(R.id.et_model_qty);
        modelUnitEdit = findViewById(R.id.et_model_unit);
        weightEdit = findViewById(R.id.et_weight);
        scrapWeightEdit = findViewById(R.id.et_liaotou_weight);
        materialNoEdit = findViewById(R.id.et_material_no);
        materialNameEdit = findViewById(R.id.et_material_name);
        subPartNoEdit = findViewById(R.id.et_sefen_no);
        subPartNameEdit = findViewById(R.id.et_sefen_name);
        semiFinishedPriceEdit = findViewById(R.id.et_banchan_dinge);
        remarksEdit = findViewById(R.id.et_remarks);
        customTitle1View = findViewById(R.id.tv_custom_title_1);
        custom1Edit = findViewById(R.id.et_custom_1);
        customTitle2View = findViewById(R.id.tv_custom_title_2);
        custom2Edit = findViewById(R.id.et_custom_2);
        customTitle3View = findViewById(R.id.tv_custom_title_3);
        custom3Edit = findViewById(R.id.et_custom_3);
        customTitle4View = findViewById(R.id.tv_custom_title_4);
        custom4Edit = findViewById(R.id.et_custom_4);
        customTitle5View = findViewById(R.id.tv_custom_title_5);
        custom5Edit = findViewById(R.id.et_custom_5);

        deletePhotoView = findViewById(R.id.iv_delete);
        saveView = findViewById(R.id.tv_save);

        // Checks the plain product type by default, so the type sent is "0" unless the user picks
        // the child type.
        productTypeGroup.check(R.id.rb_product);
    }

    private void refreshMoldChips() {
        // Makes sure the label list exists, because a mold removal or an empty result can reach
        // this before any mold was added.
        if (moldLabels == null) {
            moldLabels = new ArrayList<>();
        }
        moldFlowLayout.removeAllViews();
        for (int i = 0; i < moldLabels.size(); i++) {
            addMoldChip(i, moldLabels.get(i));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are sent by request code: 1 for a mold, 2 for the color and 3 for the product
        // class. A cancelled color chooser still returns its custom color list, which is kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String moldId = data.getStringExtra("moldId");
                    String moldNo = data.getStringExtra("moldNo");
                    String moldName = data.getStringExtra("moldName");
                    String moldUrl = data.getStringExtra("moldPicUrl");
                    String moldSingleOutput = data.getStringExtra("moldSingleOutput");
                    boolean moldBool = false;
                    // When the returned mold is already selected, only its output and label are
                    // updated in place at the same index, so no mold appears twice. The label is
                    // "name | no", with "(output)" appended only when an output was given.
                    if (moldId != null && selectedMolds != null) {
                        for (int i = 0; i < selectedMolds.size(); i++) {
                            if (moldId.equals(selectedMolds.get(i).getMoldId())) {
                                ProductDetailsResult.Mold temp = selectedMolds.get(i);
                                temp.setOutput(moldSingleOutput);
                                String label = StringUtils.concatWithSeparator(temp.getMoldName(),
                                        temp.getMoldNo(), " | ");
                                if (TextUtils.isEmpty(moldSingleOutput)) {
                                    moldLabels.set(i, label);
                                } else {
                                    label = StringUtils.concat(label, "(" + moldSingleOutput + ")");
                                    moldLabels.set(i, label);
                                }
                                moldBool = true;
                                break;
                            }
                        }
                    }
                    // A new mold is appended to both lists together. An empty output is stored as
                    // "1", so the id#output string in submitForm always has an output.
                    if (!moldBool) {
                        ProductDetailsResult.Mold temp = new ProductDetailsResult.Mold();
                        temp.setPicUrl(moldUrl);
                        temp.setMoldId(moldId);
                        temp.setMoldName(moldName);
                        temp.setOutput(TextUtils.isEmpty(moldSingleOutput) ? "1" : moldSingleOutput);
                        temp.setMoldNo(moldNo);
                        if (selectedMolds == null) {
                            selectedMolds = new ArrayList<>();
                        }
                        if (moldLabels == null) {
                            moldLabels = new ArrayList<>();
                        }
                        selectedMolds.add(temp);
                        String label = StringUtils.concatWithSeparator(temp.getMoldName(), temp.getMoldNo(), " | ");
                        label = StringUtils.concat(label, "(" + moldSingleOutput + ")");
                        moldLabels.add(label);
                    }
                    refreshMoldChips();
                    break;
                case 2:
                    colorId = data.getStringExtra("colorId");
                    colorName = data.getStringExtra("colorName");
                    // Both lists are stored again from the chooser so the next opening of the
                    // chooser starts from this state.
                    chosenColorData = (ArrayList<DropdownItem>) data.getSerializableExtra("chosenData");
                    colorView.setText(colorName);
                    customColorData = (ArrayList<DropdownItem>) data.getSerializableExtra("customData");
                    break;
                case 3:
                    String groupName = data.getStringExtra("groupName");
                    // groupId is kept for requestAddProduct; groupName is only shown.
                    groupId = data.getStringExtra("groupId");
                    classifyItemView.setText(groupName);
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 2:
                    if (data == null) {
                        break;
                    }
                    // Even when the color choice is cancelled, custom colors made in the chooser
                    // are kept. A cancel without data leaves the earlier list as it is.
                    customColorData = (ArrayList<DropdownItem>) data.getSerializableExtra("customData");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the uploader to clean up in the background once the screen is destroyed.
        ossUploader.cleanupAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen is paused, so it does not stay open while the form is
        // hidden.
        KeyboardUtils2.hideKeyboardForView(this, productNoEdit);
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        // Storing the URI marks the photo for upload. The preview loads at a scaled 1080 by 520
        // with the placeholder, and a failed full load clears the photo again through
        // onPhotoLoadFailed.
        photoUri = uri;
        uploadPicHintView.setVisibility(View.GONE);
        deletePhotoView.setVisibility(View.VISIBLE);
        OSSGlide.with(this)
                .load(uri)
                .override(ScreenUtils2.scale(1080), ScreenUtils2.scale(520))
                .placeholder(R.drawable.ic_suliao_100)
                .onLoadFailedListener((isPlaceholder, isThumb) -> onPhotoLoadFailed(isPlaceholder, isThumb))
                .into(productPicView);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        // A taken photo follows the same path as a chosen one, so both set the same state and
        // preview.
        onPhotoChosen(uri);
    }
}
