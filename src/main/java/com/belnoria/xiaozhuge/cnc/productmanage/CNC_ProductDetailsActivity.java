/*
 * Shows one CNC product's details and lets the user edit or delete it, depending on the user's
 * permissions. initData reads the product id from the intent and loads the details through a
 * cached request, and bindProductDetails fills the form. The more menu in the title bar switches
 * the form into edit mode through updateEditState. The group, colour and work-route pickers are
 * separate activities that report back through onActivityResult using request codes 3, 2 and 1.
 * Saving runs in order: validateAndSubmit, then submitProduct uploads any newly chosen photo, then
 * prepareAndSave picks the picture JSON, then saveProduct sends the update. The pickers, the photo
 * callbacks and the save chain share the id fields, the picture fields and the editing flag.
 */
package com.belnoria.xiaozhuge.cnc.productmanage;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_WorkRouterManageActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductDetailsResult;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.TextWrapUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseColorActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.util.NullFallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import app.image.ImagePreviewBuilder;

/**
 * Depends on initView having run before initData, because initData hides layouts and dividers that
 * are only assigned in initView.
 */
public class CNC_ProductDetailsActivity extends BaseOrientationActivity {

    private TextView saveView;

    /**
     * Holds the upload state for the product picture. It is seeded with the remote picture in
     * bindProductDetails, asked to upload the local photo in submitProduct, told of success in
     * saveProduct and cleaned up in onDestroy.
     */
    private UploadBatch uploader;
    private TitleBar titleBar;
    private ImageView deletePicView;
    private ImageView picView;
    private ConstraintLayout picLayout;
    private ExtendEditText priceInput;
    private TextView productNoSymbolView;
    private ExtendEditText productNoInput;
    private TextView productNameSymbolView;
    private ExtendEditText productNameInput;
    private ExtendEditText specInput;
    private ExtendEditText weightInput;
    private ExtendEditText materialNoInput;
    private ExtendEditText materialNameInput;
    private ExtendEditText processPriceInput;
    private ExtendEditText remarksInput;
    private ExtendEditText custom1Input;
    private ExtendEditText custom2Input;
    private ExtendEditText custom3Input;
    private ExtendEditText custom4Input;
    private ExtendEditText custom5Input;
    private TextView uploadPicHintView;
    private TextView customTitle1View;
    private TextView customTitle2View;
    private TextView customTitle3View;
    private TextView customTitle4View;
    private TextView customTitle5View;
    private GExtendChooseItemView progressWayView;
    private GExtendChooseItemView groupView;
    private TextView colorView;
    private ExtendEditText packageQtyInput;
    private ExtendEditText packageUnitInput;
    private TextView workRouterView;
    private RadioGroup typeGroup;
    private TextView typeView;

    /**
     * Local photo picked or taken during this session. It is null when no new photo is waiting to
     * be uploaded, and both bindProductDetails and the delete-picture button reset it to null.
     */
    private Uri photoUri;
    /**
     * Remote picture address from the server. onPicClick previews it when no local photo exists,
     * and prepareAndSave reuses it when no new upload happened.
     */
    private String picUrl;
    /**
     * Whether a picture is currently shown. It decides whether edit mode offers the delete icon or
     * the upload hint, and a failed image load sets it back to false.
     */
    private boolean hasPic;
    private String productId;
    /**
     * Edit-mode flag. It is read by the picture callbacks, the picture click handler and the
     * wrap-width choice for the colour and work-route texts.
     */
    private boolean editing = false;
    private TextView weightUnitView;
    private PopupWindow popupMenu;
    /**
     * Cache key built from "productDetails" and the product id. loadDetails reads through it and
     * deleteProduct2 removes it.
     */
    private String cacheKey;
    /**
     * Comma-joined ids of the chosen work routes. The route picker receives it as its initial
     * selection, and saveProduct sends it with the update.
     */
    private String workRouterIds;
    private String groupId;
    private String colorId;
    private String colorName;

    /**
     * Set from the "read_only" intent extra. When true, the more menu is never shown and the
     * permission lookup is skipped, so the edit and delete flags keep their false defaults.
     */
    private boolean readOnly2 = false;
    private boolean canEdit2 = false;
    private boolean canDelete2 = false;
    /**
     * The two progress-way choices. Their ids are "0" for quantity and "1" for duration, and the
     * chosen id is stored in progressWayId.
     */
    private List<DropdownItem> dropdownItems;
    /**
     * Progress-way id, either "0" or "1". bindProductDetails sets it from the server, defaulting
     * to "0" when the server value is empty, and the list dialog can change it.
     */
    private String progressWayId;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_product_detail;
    }

    @Override
    public void initData() {
        // A fresh UploadBatch is created here; onDestroy depends on it being non-null.
        uploader = new UploadBatch();
        productId = getIntent().getStringExtra("productId");
        readOnly2 = getIntent().getBooleanExtra("read_only", false);
        // Assembly users have no material number or material name rows, so those rows and their
        // dividers are hidden; bindProductDetails also skips filling those inputs for these users.
        if (UserSession.isAssembly()) {
            materialNoLayout.setVisibility(View.GONE);
            materialNameLayout.setVisibility(View.GONE);
            materialNoDivider.setVisibility(View.GONE);
            materialNameDivider.setVisibility(View.GONE);
        }

        // The progress-way row and the product-type row are only shown to CNC users.
        if (UserSession.isCnc()) {
            progressWayView.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.VISIBLE);
        } else {
            progressWayView.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        }
        dropdownItems = new ArrayList<>();
        // The third argument of each item is passed as false for both entries.
        dropdownItems.add(new DropdownItem(getString(R.string.qty_text), "0", false));
        dropdownItems.add(new DropdownItem(getString(R.string.duration_text), "1", false));

        // The key is computed before loadDetails, because loadDetails passes it to the request.
        cacheKey = DataCacheUtils.generateRequestCacheKey("productDetails", productId);
        loadDetails();
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        progressWayView.setOnClickListener(this::showProgressWayDialog);
        groupView.setOnClickListener(this::openGroupChooser);
        workRouterLayout.setOnClickListener(this::openWorkRouterChooser);
        colorLayout.setOnClickListener(this::openColorChooser);
        picLayout.setOnClickListener(this::onPicClick);
        saveView.setOnClickListener(this::onSaveClick);
        deletePicView.setOnClickListener(this::onDeletePicClick);
        // Applies the initial read-only state, with editing still false, so every input starts
        // disabled and hint-free until the user chooses Edit from the more menu.
        updateEditState(editing);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        saveView = findViewById(R.id.tv_save);
        titleBar = findViewById(R.id.title_bar);
        picView = findViewById(R.id.iv_pic);
        picLayout = findViewById(R.id.cl_product_pic);
        productNoSymbolView = findViewById(R.id.tv_product_no_symbol);
        productNoInput = findViewById(R.id.et_product_no);
        productNameSymbolView = findViewById(R.id.tv_product_name_symbol);
        productNameInput = findViewById(R.id.et_product_name);
        progressWayView = findViewById(R.id.civ_product_progress_count_way);
        groupView = findViewById(R.id.civ_product_classify);
        colorView = findViewById(R.id.tv_product_color);
        colorArrowView = findViewById(R.id.iv_product_color);
        colorLayout = findViewById(R.id.ll_product_color);
        workRouterView = findViewById(R.id.tv_work_router);
        workRouterArrowView = findViewById(R.id.iv_work_router);
        workRouterLayout = findViewById(R.id.ll_work_router);
        typeGroup = findViewById(R.id.rg_product_type);
        typeLayout = findViewById(R.id.ll_product_type);
        productRadio = findViewById(R.id.rb_product);
        childProductRadio = findViewById(R.id.rb_child_product);
        typeView = findViewById(R.id.tv_product_type);
        priceInput = findViewById(R.id.et_danjia);
        processPriceInput = findViewById(R.id.et_jiagong_fei);
        specInput = findViewById(R.id.et_type_size);
        packageQtyInput = findViewById(R.id.et_model_qty);
        packageUnitInput = findViewById(R.id.et_model_unit);
        weightInput = findViewById(R.id.et_weight);
        materialNoLayout = findViewById(R.id.ll_material_no);
        materialNoInput = findViewById(R.id.et_material_no);
        materialNoDivider = findViewById(R.id.divider_material_no);
        materialNameLayout = findViewById(R.id.ll_material_name);
        materialNameInput = findViewById(R.id.et_material_name);
        materialNameDivider = findViewById(R.id.divider_material_name);
        remarksInput = findViewById(R.id.et_remarks);
        customTitle1View = findViewById(R.id.tv_custom_title_1);
        custom1Input = findViewById(R.id.et_custom_1);
        customTitle2View = findViewById(R.id.tv_custom_title_2);
        custom2Input = findViewById(R.id.et_custom_2);
        customTitle3View = findViewById(R.id.tv_custom_title_3);
        custom3Input = findViewById(R.id.et_custom_3);
        customTitle4View = findViewById(R.id.tv_custom_title_4);
        custom4Input = findViewById(R.id.et_custom_4);
        customTitle5View = findViewById(R.id.tv_custom_title_5);
        custom5Input = findViewById(R.id.et_custom_5);
        uploadPicHintView = findViewById(R.id.tv_upload_pic_hint);
        deletePicView = findViewById(R.id.iv_delete);
        weightUnitView = findViewById(R.id.tv_weight_unit);

        // The weight unit label is grams for assembly users and kilograms for everyone else.
        if (UserSession.isAssembly()) {
            weightUnitView.setText(getString(R.string.g_text));
        } else {
            weightUnitView.setText(getString(R.string.kg_text));
        }

        // The more button stays hidden until bindProductDetails has filled the form, and it stays
        // hidden in read-only mode.
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    /**
     * Colours chosen in the colour picker, handed back to it on the next open so the earlier
     * selection is restored. A successful save clears it.
     */
    private ArrayList<DropdownItem> chosenColors;

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the pickers: 1 is the work-route picker, 2 the colour picker and
        // 3 the group picker.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // Joins the chosen routes into comma-separated id and name strings without a
                    // leading comma. For example, routes with ids 5 and 9 named A and B give
                    // workRouterIds "5,9" and the displayed names "A,B".
                    ArrayList<CNC_ChosenWorkRouterEntity> chosenWorkRouterEntityList = data.getParcelableArrayListExtra("chooseDataList");
                    StringBuilder itemId = new StringBuilder();
                    StringBuilder itemName = new StringBuilder();
                    int idx = 0;
                    for (CNC_ChosenWorkRouterEntity chosenWorkRouterEntity : chosenWorkRouterEntityList) {
                        if (idx == 0) {
                            itemId.append(chosenWorkRouterEntity.getRouterId());
                            itemName.append(chosenWorkRouterEntity.getRouterName());
                            idx++;
                            continue;
                        }
                        itemId.append(",").append(chosenWorkRouterEntity.getRouterId());
                        itemName.append(",").append(chosenWorkRouterEntity.getRouterName());
                    }
                    workRouterIds = itemId.toString();
                    String itemNames = itemName.toString();
                    // Full-width commas are turned into ASCII commas so that split separates every
                    // name.
                    itemNames = itemNames.replaceAll("，", ",");
                    List routerList = Arrays.asList(itemNames.split(","));
                    // The wrap width is 706 while editing and 746 otherwise; the same pair is used
                    // everywhere colour and work-route text is laid out.
                    TextWrapUtils.setWrappedTextWithWidth(workRouterView, routerList, editing ? 706 : 746);
                    break;
                }
                case 2: {
                    // The picker returns the colour id and name, plus the selected items in
                    // "chosenData" and any custom colours in "customData". Those last two are
                    // stored so openColorChooser can pass them back next time.
                    colorId = data.getStringExtra("colorId");
                    colorName = data.getStringExtra("colorName");
                    this.chosenColors=(ArrayList)data.getSerializableExtra("chosenData");
                    colorName = colorName.replaceAll("，",",");
                    List colorList = Arrays.asList(colorName.split(","));
                    TextWrapUtils.setWrappedTextWithWidth(colorView, colorList, editing ? 706 : 746);
                    customColors=(ArrayList)data.getSerializableExtra("customData");
                    break;
                }
                case 3: {
                    // Only the group's display name and id are kept; saveProduct sends groupId.
                    String groupName = data.getStringExtra("groupName");
                    groupId = data.getStringExtra("groupId");
                    groupView.setText(groupName);
                    break;
                }
            }
        }
        else if(resultCode == Activity.RESULT_CANCELED){
            switch (requestCode){
                case 2:{
                    if (data == null) {
                        return;
                    }
                    customColors = (ArrayList)data.getSerializableExtra("customData");
                    break;
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the uploader release its resources when the screen goes away.
        uploader.cleanupAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard that updateEditState opens on the product-number field.
        KeyboardUtils2.hideKeyboardForView(this, productNoInput);
    }

    @Override
    public void onPhotoChosen(@NonNull Uri photoUri) {
        // A newly picked photo replaces the remote picture in the preview. The delete icon appears
        // only in edit mode.
        this.photoUri = photoUri;
        hasPic = true;
        uploadPicHintView.setVisibility(View.GONE);
        if (editing) {
            deletePicView.setVisibility(View.VISIBLE);
        }
        OSSGlide.with(this).load(photoUri).override(ScreenUtils2.scaleValue(1080), ScreenUtils2.scaleValue(520))
                .placeholder(DeviceImageUtils.getMediumImage())
                .onLoadFailedListener((isOriginal, isFirstResource) -> onPhotoLoadFailed(isOriginal, isFirstResource))
                .into(picView);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri photoUri) {
        super.onPhotoTaken(photoUri);
        // A camera photo goes down the same path as a gallery pick once the base class has handled
        // it.
        onPhotoChosen(photoUri);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Read-only screens skip the permission lookup entirely, leaving both flags false.
        if (readOnly2) {
            return;
        }
        // Both flags are reset before the asynchronous permission check, so they are only true
        // once applyPermissions has seen them granted.
        this.canEdit2 = false;
        this.canDelete2 = false;

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        String editStr = functionBean.getProductManage().getEdit();
        String deleteStr = functionBean.getProductManage().getDelete();

        // The result arrives in a callback. Until it comes back, the more menu shows edit and
        // delete as disabled, and choosing them shows the no-permission hint.
        ButtonPermissionUtils.hasPermission(this, hasPermission -> applyPermissions(editStr, deleteStr, hasPermission), new String[]{editStr, deleteStr});
    }

    /**
     * Each flag is only raised, never lowered, so repeated callbacks cannot revoke a permission
     * granted earlier.
     */
    private void applyPermissions(String editStr,String deleteStr,List hasPermissionList){
        if (ButtonPermissionUtils.hasPermissionInResult(editStr, hasPermissionList)) {
            this.canEdit2 = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deleteStr, hasPermissionList)) {
            this.canDelete2 = true;
        }
    }
    /**
     * Handles a failed load of a locally chosen photo. When isFirstResource is true nothing
     * changes. Otherwise the picture state is cleared and the upload hint shows only in edit mode.
     */
    private void onPhotoLoadFailed(boolean isOriginalUrl, boolean isFirstResource) {
        if (isFirstResource) {
            return;
        }
        hasPic = false;
        photoUri = null;
        uploadPicHintView.setVisibility(editing ? View.VISIBLE : View.GONE);
        deletePicView.setVisibility(View.GONE);
    }
    /**
     * The menu is dismissed before the permission check, so it closes even when the hint is shown.
     */
    private void onEditClick(View v){
        popupMenu.dismiss();
        if (!canEdit2) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        editing = true;
        saveView.setVisibility(View.VISIBLE);
        // Sets editing before calling updateEditState, because the colour and work-route re-wrap
        // below reads the field to pick the narrower width.
        updateEditState(true);
        titleBar.getTvTitle().setText(this.getString(R.string.product_edit_text));
        titleBar.getLlRight().setVisibility(View.GONE);
        // The displayed colour and route texts may contain line breaks from earlier wrapping.
        // Those are stripped, commas are normalised, and the text is wrapped again at the
        // edit-mode width.
        String color = colorView.getText().toString().replaceAll("\n","");
        color = color.replaceAll("，", ",");
        List colorList = Arrays.asList(color.split(","));
        TextWrapUtils.setWrappedTextWithWidth(colorView, colorList, editing ? 706:746);
        String workRouter = workRouterView.getText().toString().replaceAll("\n","");
        workRouter = workRouter.replaceAll("，", ",");
        List workRouterList =Arrays.asList(workRouter.split(","));
        TextWrapUtils.setWrappedTextWithWidth(workRouterView, workRouterList, editing ? 706:746);
    }
    /**
     * Switches every input between editable and display style. In edit mode it adds hints,
     * required-field marks, picker arrows and the radio group; in display mode it clears them and
     * hides the save button. The save button is only made visible by onEditClick.
     */
    private void updateEditState(boolean editing) {
        productNoInput.setEnabled(editing);
        productNameInput.setEnabled(editing);
        specInput.setEnabled(editing);
        weightInput.setEnabled(editing);
        materialNoInput.setEnabled(editing);
        materialNameInput.setEnabled(editing);
        processPriceInput.setEnabled(editing);
        priceInput.setEnabled(editing);
        remarksInput.setEnabled(editing);

        packageQtyInput.setEnabled(editing);
        packageUnitInput.setEnabled(editing);
        custom1Input.setEnabled(editing);
        custom2Input.setEnabled(editing);
        custom3Input.setEnabled(editing);
        custom4Input.setEnabled(editing);
        custom5Input.setEnabled(editing);

        colorLayout.setClickable(editing);
        workRouterLayout.setClickable(editing);
        groupView.setNormalShowStyle(editing);



        // The delete icon and the upload hint exclude each other. In edit mode hasPic picks one of
        // them, and outside edit mode both are hidden.
        deletePicView.setVisibility(editing && hasPic ? View.VISIBLE : View.GONE);
        uploadPicHintView.setVisibility(editing && !hasPic ? View.VISIBLE : View.GONE);
        typeGroup.setVisibility(editing ? View.VISIBLE:View.GONE);
        typeView.setVisibility(editing ? View.GONE:View.VISIBLE);
        progressWayView.setNormalShowStyle(editing);

        if (editing) {
            String hintT = getString(R.string.please_input);
            productNoInput.setHint(hintT);
            productNameInput.setHint(hintT);
            specInput.setHint(hintT);
            weightInput.setHint(hintT);
            materialNoInput.setHint(hintT);
            materialNameInput.setHint(hintT);
            processPriceInput.setHint(hintT);
            priceInput.setHint(hintT);
            remarksInput.setHint(hintT);
            custom1Input.setHint(hintT);
            custom2Input.setHint(hintT);
            custom3Input.setHint(hintT);
            custom4Input.setHint(hintT);
            custom5Input.setHint(hintT);
            packageQtyInput.setHint(getString(R.string.qty_text));
            packageUnitInput.setHint(getString(R.string.unit_text));
            colorView.setHint(getString(R.string.product_color_hint_text));
            workRouterView.setHint(getString(R.string.please_choose_work_router));

            productNoSymbolView.setVisibility(View.VISIBLE);
            productNameSymbolView.setVisibility(View.VISIBLE);
            colorArrowView.setVisibility(View.VISIBLE);
            workRouterArrowView.setVisibility(View.VISIBLE);

            // Puts the cursor at the end of the trimmed product number and opens the keyboard
            // there. onPause and validateAndSubmit close it through the same field.
            productNoInput.requestFocus();
            int pos = productNoInput.getText().toString().trim().length();
            productNoInput.setSelection(pos);
            KeyboardUtils2.showKeyboard(this, productNoInput);
        } else {
            productNoInput.setHint("");
            productNameInput.setHint("");
            specInput.setHint("");
            weightInput.setHint("");
            materialNoInput.setHint("");
            materialNameInput.setHint("");
            processPriceInput.setHint("");
            priceInput.setHint("");
            remarksInput.setHint("");
            custom1Input.setHint("");
            custom2Input.setHint("");
            custom3Input.setHint("");
            custom4Input.setHint("");
            custom5Input.setHint("");
            packageQtyInput.setHint("");
            packageUnitInput.setHint("");
            colorView.setHint("");
            workRouterView.setHint("");
            colorArrowView.setVisibility(View.GONE);
            workRouterArrowView.setVisibility(View.GONE);
            productNoSymbolView.setVisibility(View.GONE);
            productNameSymbolView.setVisibility(View.GONE);
            saveView.setVisibility(View.GONE);
        }
    }
    /**
     * Dismisses the menu, shows the no-permission hint when delete is not allowed, and otherwise
     * asks for confirmation before deleting.
     */
    private void onDeleteClick(View v){
        popupMenu.dismiss();
        if (!canDelete2) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        confirmDelete();
    }
    /**
     * A new popup is built on every tap. Each row is enabled through setViewGroupChildEnable only
     * when its permission flag is set, but both click listeners are attached anyway, and the
     * handlers re-check the flags.
     */
    private void showMoreMenu() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.pop_menu_manage_detail, null);
        ScreenUtils2.scaleView(menuView);

        LinearLayout editLayout = menuView.findViewById(R.id.ll_edit);
        LinearLayout deleteLayout = menuView.findViewById(R.id.ll_delete);

        ButtonPermissionUtils.setViewGroupChildEnable(editLayout, canEdit2);
        ButtonPermissionUtils.setViewGroupChildEnable(deleteLayout, canDelete2);

        popupMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editLayout.setOnClickListener(this::onEditClick);
        deleteLayout.setOnClickListener(this::onDeleteClick);

        popupMenu.setContentView(menuView);
        popupMenu.setFocusable(true);
        // A background drawable is set together with focusability on the popup.
        popupMenu.setBackgroundDrawable(new ColorDrawable());
        popupMenu.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Requests the details under cacheKey with a loading view. Responses with a code below 1 leave
     * the form empty, and a newly constructed result is supplied as the fallback for the response
     * data.
     */
    private void loadDetails() {
        Requester.request(Api.getCncApi().productDetails(productId))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<CNC_ProductDetailsResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable CNC_ProductDetailsResult data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        bindProductDetails(NullFallback.valueOrSupply(data, CNC_ProductDetailsResult::new));
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    private void bindProductDetails(CNC_ProductDetailsResult data) {
        // The remote picture is registered with the uploader as pending, and photoUri is cleared.
        // Until a new photo is chosen, the picture shown is the server's.
        picUrl = data.getPicUrl();

        uploader.setPendingUris(Uri.parse(picUrl));
        photoUri = null;
        // hasPic starts as true even before the image loads. If the load fails, onPicLoadFailed
        // resets it.
        hasPic = true;

        uploadPicHintView.setVisibility(View.GONE);
        deletePicView.setVisibility(editing ? View.VISIBLE : View.GONE);
        OSSGlide.with(this).load(data.getPicUrl()).override(ScreenUtils2.scaleValue(1080), ScreenUtils2.scaleValue(520))
                .placeholder(DeviceImageUtils.getMediumImage())
                .onLoadFailedListener((isOriginal, isFirstResource) -> this.onPicLoadFailed(isOriginal, isFirstResource))
                .into(picView);

        groupView.setText(data.getGroupName());
        groupId = data.getGroupId();
        colorId = data.getProductColorId();
        productNoInput.setText(data.getProductNo());
        productNameInput.setText(data.getProductName());
        // Product type "1" means child product; any other value, including null, shows as a plain
        // product. validateAndSubmit maps the radio choice back to "1" or "0".
        if ("1".equals(data.getProductType())) {
            typeGroup.check(R.id.rb_child_product);
            typeView.setText(getString(R.string.child_product_label));
        } else {
            typeGroup.check(R.id.rb_product);
            typeView.setText(this.getString(R.string.product_text));
        }
        // An empty progress way defaults to "0". For example, a server value of "" gives id "0"
        // and the quantity label, and "1" gives the duration label.
        progressWayId = TextUtils.isEmpty(data.getProgressWay()) ? "0" : data.getProgressWay();
        progressWayView.setText("1".equals(progressWayId) ? getString(R.string.duration_text) : getString(R.string.qty_text));

        // The route ids are stored even when there are no names. The name text is only drawn when
        // names exist.
        workRouterIds = data.getWorkRouterId();
        if (!TextUtils.isEmpty(data.getWorkRouterName())) {
            String workRouterName = data.getWorkRouterName().replaceAll("，", ",");
            TextWrapUtils.setWrappedTextWithWidth(workRouterView, Arrays.asList(workRouterName.split(",")),
                    editing ? 706 : 746);
        }

        specInput.setText(data.getSpec());
        // A product without a colour shows none.
        String productColor = data.getProductColor() == null ? "" : data.getProductColor().replaceAll("，", ",");
        TextWrapUtils.setWrappedTextWithWidth(colorView, Arrays.asList(productColor.split(",")),
                editing ? 706 : 746);

        weightInput.setText(data.getWeight());
        if (!UserSession.isAssembly()) {
            materialNoInput.setText(data.getMaterialId());
            materialNameInput.setText(data.getMaterialName());
        }
        processPriceInput.setText(data.getProcessPrice());
        priceInput.setText(data.getPrice());
        remarksInput.setText(data.getRemarks());

        packageQtyInput.setText(data.getPackageSpecQty());
        packageUnitInput.setText(data.getPackageSpecUnit());
        custom1Input.setText(data.getCustom1());
        custom2Input.setText(data.getCustom2());
        custom3Input.setText(data.getCustom3());
        custom4Input.setText(data.getCustom4());
        custom5Input.setText(data.getCustom5());

        // Custom titles from the server replace the layout's default labels only when they are
        // non-empty.
        if (!TextUtils.isEmpty(data.getCustomTitle1())) {
            customTitle1View.setText(data.getCustomTitle1());
        }
        if (!TextUtils.isEmpty(data.getCustomTitle2())) {
            customTitle2View.setText(data.getCustomTitle2());
        }
        if (!TextUtils.isEmpty(data.getCustomTitle3())) {
            customTitle3View.setText(data.getCustomTitle3());
        }
        if (!TextUtils.isEmpty(data.getCustomTitle4())) {
            customTitle4View.setText(data.getCustomTitle4());
        }
        if (!TextUtils.isEmpty(data.getCustomTitle5())) {
            customTitle5View.setText(data.getCustomTitle5());
        }
        // The more button appears only after the data is bound, and never in read-only mode.
        if (!readOnly2) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a failed load of the server picture. Unlike onPhotoLoadFailed, it leaves photoUri
     * alone and only updates hasPic and the picture icons.
     */
    private void onPicLoadFailed(boolean isOriginalUrl, boolean isFirstResource) {
        if (isFirstResource) {
            return;
        }
        hasPic = false;
        uploadPicHintView.setVisibility(editing ? View.VISIBLE : View.GONE);
        deletePicView.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMoreClick(View v){
        // This check duplicates the hidden button. Read-only screens never open the menu even if
        // the button becomes visible.
        if (readOnly2) {
            return;
        }
        showMoreMenu();
    }
    private void showProgressWayDialog(View v){
        // The chosen item's name and id are applied by onProgressWaySelected.
        DialogUtils.showListDialogAuto(context, dropdownItems, this::onProgressWaySelected);
    }

    private void onProgressWaySelected(int position, DropdownItem item){
        progressWayView.setText(item.getName());
        progressWayId = item.getId();
    }
    private void openGroupChooser(View v){
        // Request code 3 is handled in onActivityResult, which reads "groupName" and "groupId".
        startActWithIntentForResult(new Intent(this, CNC_ProductClassifyActivity.class), 3);
    }

    private void openWorkRouterChooser(View v) {
        Intent intent = new Intent(this, CNC_WorkRouterManageActivity.class);
        // Opens the route list in multi-choice mode with the current ids as "dataInput". The
        // result comes back under request code 1 as a "chooseDataList" of chosen routes.
        intent.putExtra("choose", true);
        intent.putExtra("multiple", true);
        intent.putExtra("isJustCheckDoneData", true);
        intent.putExtra("showWu", false);
        intent.putExtra("dataInput", workRouterIds);
        startActWithIntentForResult(intent, 1);
    }

    private void openColorChooser(View v) {
        Intent intent = new Intent(this, GF_ChooseColorActivity.class);
        // Passes the current colour id and name, and the earlier selected and custom lists when
        // they exist, so the picker opens with the previous state.
        intent.putExtra("colorId", colorId);
        intent.putExtra("colorName", colorName);
        if(chosenColors!=null) {
            intent.putExtra("chosenData",chosenColors);
        }
        if(customColors!=null) {
            intent.putExtra("customData",customColors);
        }
        startActWithIntentForResult(intent, 2);
    }

    private void onPicClick(View v) {
        // In edit mode a tap starts photo picking. Otherwise it previews the picture, preferring
        // the local photo over the remote address, and does nothing when neither exists.
        if (editing) {
            choosePhotoFrom();
        } else {
            if (photoUri == null && TextUtils.isEmpty(picUrl)) {
                return;
            }
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(new Object[]{photoUri == null ? Uri.parse(picUrl) : photoUri})
                    .setPlaceholder(DeviceImageUtils.getLargeIcon())
                    .showFromView(picView);
        }
    }

    private void onSaveClick(View v) {
        validateAndSubmit();
    }

    private void onDeletePicClick(View v) {
        // Clears both the local and remote picture. prepareAndSave then finds no upload and an
        // empty picUrl, so the save sends null picture JSON.
        photoUri = null;
        picUrl = null;
        hasPic = false;
        uploadPicHintView.setVisibility(View.VISIBLE);
        deletePicView.setVisibility(View.GONE);
        picView.setImageResource(DeviceImageUtils.getMediumImage());
    }

    /**
     * Product number and name are required; an empty trimmed value shows a toast and stops before
     * any upload. All other fields are trimmed and passed as they are.
     */
    private void validateAndSubmit() {
        KeyboardUtils2.hideKeyboardForView(this, productNoInput);
        String productNo = productNoInput.getText().toString().trim();
        if (TextUtils.isEmpty(productNo)) {
            ToastUtils.showNormalToast(this.getString(R.string.product_no_hint_text));
            return;
        }
        String productName = productNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(productName)) {
            ToastUtils.showNormalToast(this.getString(R.string.product_name_hint_text));
            return;
        }
        String productType = typeGroup.getCheckedRadioButtonId() == R.id.rb_child_product?"1":"0";
        String spec = specInput.getText().toString().trim();
        String weight = weightInput.getText().toString().trim();
        String materialId = materialNoInput.getText().toString().trim();
        String materialName = materialNameInput.getText().toString().trim();
        String processPrice = processPriceInput.getText().toString().trim();
        String price = priceInput.getText().toString().trim();
        String remarks = remarksInput.getText().toString().trim();

        String packageSpecQty = packageQtyInput.getText().toString().trim();
        String packageSpecUnit = packageUnitInput.getText().toString().trim();
        String custom1 = custom1Input.getText().toString().trim();
        String custom2 = custom2Input.getText().toString().trim();
        String custom3 = custom3Input.getText().toString().trim();
        String custom4 = custom4Input.getText().toString().trim();
        String custom5 = custom5Input.getText().toString().trim();
        submitProduct(productNo,productName,null,productType,spec,weight,materialId,materialName,null,null,processPrice,null,null,price,null,
                TextUtils.isEmpty(colorName) ? colorId : null,
                colorName,remarks,null,null,packageSpecQty,packageSpecUnit,custom1,custom2,custom3,custom4,custom5);
    }

    private void submitProduct(String productNo, String productName, String icon, String productType,
                               String spec, String weight, String materialId, String materialName, String supplier,
                               String supplierName, String processPrice, String processUnit, String unit,
                               String price, String priceUnit, String colorId,
                               String colorName, String remarks, String moldNo, String moldName,
                               String packageSpecQty, String packageSpecUnit, String custom1, String custom2,
                               String custom3, String custom4, String custom5) {
        // The progress dialog stays up through both the upload and the save request; it is
        // cancelled when the picture upload fails, or else in saveProduct's response.
        delayShowPd(getString(R.string.saving));

        // Starts the upload of photoUri under "product". The callback receives the uploaded and
        // failed lists and continues in prepareAndSave.
        uploader.uploadUrisAsync("product",
                (uploadedUriList, failedUriList) -> prepareAndSave(productNo,productName,icon,productType,spec,weight,
                        materialId,materialName,supplier,supplierName,processPrice,processUnit,unit,price,priceUnit,colorId,
                        colorName,remarks,moldNo,moldName,packageSpecQty,packageSpecUnit,custom1,custom2,custom3,custom4,
                        custom5,uploadedUriList,failedUriList), photoUri);
    }

    private void prepareAndSave(String productNo, String productName, String icon, String productType,
                                String spec, String weight, String materialId, String materialName, String supplier,
                                String supplierName, String processPrice, String processUnit, String unit,
                                String price, String priceUnit, String colorId,
                                String colorName, String remarks, String moldNo, String moldName,
                                String packageSpecQty, String packageSpecUnit, String custom1, String custom2,
                                String custom3, String custom4, String custom5,
                                List uploadedUriList, List failedUriList) {
        // A new photo that could not be uploaded stops the save, so the old picture is not kept
        // in its place.
        if (!failedUriList.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // Use the newly uploaded picture if there is one, otherwise keep the current picture
        String path;
        String value;
        // Exactly one uploaded item uses the new picture: its JSON plus its path, which becomes
        // the new picUrl after a successful save. With zero items (or any other count), the
        // existing picUrl is reused, or null is sent when picUrl is null or empty.
        if (uploadedUriList.size() == 1) {
            value = UploadJsonUtils.buildUploadJson(uploadedUriList);
            path = ((Uri) uploadedUriList.get(0)).getPath();
        } else {
            path = picUrl;
            if (path != null && path.length() != 0) {
                value = UploadJsonUtils.buildUploadJsonFor(Uri.parse(picUrl));
            } else {
                value = null;
            }
        }
        saveProduct(path, value, productNo, productName,icon,productType,spec,weight,materialId,materialName,supplier,
                supplierName,processPrice,processUnit,unit,price,priceUnit,colorId,colorName,remarks,moldNo,moldName,
                packageSpecQty,packageSpecUnit,custom1,custom2,custom3,custom4,custom5);
    }

    private void saveProduct(final String remotePath, String uploadJson, String productNo, String productName, String icon, String productType,
                             String spec, String weight, String materialId, String materialName, String supplier,
                             String supplierName, String processPrice, String processUnit, String unit,
                             String price, String priceUnit, String colorId,
                             String colorName, String remarks, String moldNo, String moldName,
                             String packageSpecQty, String packageSpecUnit, String custom1, String custom2,
                             String custom3, String custom4, String custom5) {
        // The work-route ids, group id and progress-way id come from fields rather than
        // parameters, so picker changes made before Save are included.
        Api.getCncApi().updateProductInfo(productId, uploadJson, productNo, productName,icon,productType,spec,weight,materialId,materialName,supplier,
                supplierName,processPrice,processUnit,unit,price,priceUnit,workRouterIds,colorId,colorName,
                remarks,moldNo,moldName,packageSpecQty,packageSpecUnit,groupId,
                progressWayId,custom1,custom2,custom3,custom4,custom5)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, this.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        // The progress dialog opened in submitProduct is cancelled on every
                        // response, before the code check, so it closes on failure as well.
                        cancelDelayShowPd();
                        if (code < 1) {
                            return;
                        }
                        // On success the uploader is told the upload was kept, the saved path
                        // becomes picUrl, the form goes back to display mode, RESULT_OK is set and
                        // the screen closes.
                        uploader.restoreSucceeded();
                        picUrl = remotePath;
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        editing = false;
                        updateEditState(false);
                        setResult(RESULT_OK);
                        chosenColors = null;
                        titleBar.getTvTitle().setText(CNC_ProductDetailsActivity.this.getString(R.string.product_details_text));
                        closeAct();
                    }
                });


    }

    /**
     * The left button does nothing. Only the right button calls deleteProduct2, and the false
     * argument is passed as the dialog's cancelable setting.
     */
    private void confirmDelete(){
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label),
                getString(R.string.confirm_delete_hint),
                false,
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        deleteProduct2();
                    }
                });
    }

    private void deleteProduct2() {
        // On success the cached details under cacheKey are removed, so a later load of this
        // product does not read a stale cached copy. Then RESULT_OK is set and the screen closes.
        // Failures end with the delete-failed message.
        Api.getCncApi().deleteProduct(productId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        DataCacheUtils.remove(cacheKey);
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }
    /**
     * Custom colours returned by the colour picker, from either an OK or a cancelled result.
     * openColorChooser sends them back as "customData".
     */
    private ArrayList<DropdownItem> customColors;
    private LinearLayout typeLayout;
    private RadioButton productRadio;
    private RadioButton childProductRadio;
    private LinearLayout workRouterLayout;
    private LinearLayout colorLayout;
    private ImageView colorArrowView;
    private ImageView workRouterArrowView;
    private LinearLayout materialNoLayout;
    private LinearLayout materialNameLayout;
    private View materialNoDivider;
    private View materialNameDivider;
}
