/*
 * Shows a single product fetched by the id passed in the launching Intent, lets a user with the
 * right button permission edit or delete it, and saves edits back to the server. The flow is as
 * follows: initView binds the widgets, initData reads the extras and calls loadProduct, and
 * fillProduct copies the response into the fields. The title-bar menu leads to onEditClick, which
 * switches every field through setEditable. The save button runs onSaveClick, which validates and
 * gathers the text, then submitProduct, which uploads any new photo, then saveWithPhotos, which
 * picks the picture, then updateProduct, which sends it and reloads. Shared state is the editing
 * flag, the index-aligned molds and moldLabels lists, and the photo fields photoUri, picUrl and
 * hasPicChosen. Three chooser screens return a mold, a colour or a group through onActivityResult
 * under request codes 1, 2 and 3.
 */
package com.belnoria.xiaozhuge.module.productmanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.TextWrapUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductDetailsResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseColorActivity;
import com.belnoria.xiaozhuge.ui.widget.FlowLayout;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;

import app.util.NullFallback;

import java.math.RoundingMode;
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
 * Product detail screen that opens in view mode and only becomes editable after the menu's edit
 * entry passes the permission check. It fills in the hooks of BaseOrientationActivity (initView,
 * initData, initEvent, initViews, getLayoutId, onPhotoChosen, onPhotoTaken) and relies on its
 * helpers for dialogs, progress, photo picking and starting activities for a result.
 */
public class GF_ProductDetailsActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private ImageView picView;
    private ConstraintLayout picLayout;
    private TextView productNoSymbol;
    private ExtendEditText productNoInput;
    private TextView productNameSymbol;
    private ExtendEditText productNameInput;
    private TextView cyclingTimeSymbol;
    private ExtendEditText cyclingTimeInput;
    private GExtendChooseItemView classifyView;
    private TextView relativeMoldLabel;
    private FlowLayout relativeMoldFlow;
    private LinearLayout relativeMoldLayout;
    private ImageView addMoldButton;
    private TextView productTypeLabel;
    private RadioGroup productTypeGroup;
    private TextView colorLabel;
    private ImageView colorIcon;
    private LinearLayout colorLayout;
    private ExtendEditText typeSizeInput;
    private ExtendEditText weightInput;
    private ExtendEditText materialNoInput;
    private ExtendEditText materialNameInput;
    private ExtendEditText tonerNoInput;
    private ExtendEditText tonerNameInput;
    private ExtendEditText processPriceInput;
    private ExtendEditText headWeightInput;
    private ExtendEditText flightsPartNumInput;
    private ExtendEditText unitPriceInput;
    private ExtendEditText remarksInput;
    private ExtendEditText standardMoldInput;
    private ExtendEditText salaryInput;
    private ExtendEditText packageQtyInput;
    private ExtendEditText packageUnitInput;
    private ExtendEditText customInput1;
    private ExtendEditText customInput2;
    private ExtendEditText customInput3;
    private ExtendEditText customInput4;
    private ExtendEditText customInput5;
    private TextView customTitle1View;
    private TextView customTitle2View;
    private TextView customTitle3View;
    private TextView customTitle4View;
    private TextView customTitle5View;
    private TextView uploadHintView;
    private ImageView deletePicButton;
    private TextView saveButton;

    /**
     * Mold entries that are sent on save as "moldId#output". Add and remove operations change this
     * list and moldLabels at the same index, so the two must hold the same entries in the same
     * order.
     */
    private List<ProductDetailsResult.Mold> molds;
    /**
     * Display text for each mold chip in edit mode, built as "label(output)". It is rebuilt in
     * fillProduct only while the read-only mold label is visible.
     */
    private List<String> moldLabels;

    /**
     * Classification id taken from the loaded product or from the group chooser (request code 3).
     * updateProduct sends it from this field rather than from an argument.
     */
    private String groupId;
    /**
     * Colour id from the loaded product or from the colour chooser. onSaveClick sends it only when
     * colorName is empty.
     */
    private String colorId;
    /**
     * Set only by the colour chooser result, so it stays null after a plain load. After a plain
     * load the save therefore sends colorId with a null colour name; after choosing, it sends the
     * name with a null id.
     */
    private String colorName;
    /**
     * Selection list returned by the colour chooser and handed back to it on the next open. It is
     * set to null after a successful save.
     */
    private ArrayList<DropdownItem> chosenColors;
    /**
     * Extra list returned by the colour chooser even when the user cancels it, and passed back on
     * every later open.
     */
    private ArrayList<DropdownItem> customData;
    private String productId;
    /**
     * Server URL of the current picture. It is reused by saveWithPhotos when no new photo was
     * uploaded, and it is cleared by the picture delete button.
     */
    private String picUrl;
    /**
     * Locally picked or captured photo that has not been uploaded yet. submitProduct hands it to
     * the uploader and fillProduct clears it.
     */
    private Uri photoUri;
    /**
     * True from a permitted onEditClick until updateProduct succeeds. It decides whether a picture
     * tap picks a new photo or previews the current one, and which width is used to wrap the
     * colour text.
     */
    private boolean editing = false;
    /**
     * Both flags start false and are only raised by updatePermissions, so a failed or empty
     * permission lookup leaves edit and delete refused.
     */
    private boolean canEdit = false;
    private boolean canDelete = false;
    /**
     * Read from the "read_only" extra. When set, the permission lookup is skipped, the menu button
     * is never shown by fillProduct, and onMenuClick ignores taps.
     */
    private boolean readOnly = false;
    /**
     * pieceRate and tourPieceWage both come from the server. When tourPieceWage is non-empty, the
     * salary field shows it and stays disabled, and pieceRate is what gets saved.
     */
    private String pieceRate;
    private String tourPieceWage;
    /**
     * Recreated on every showMenu call. Both menu handlers dismiss it before checking permissions.
     */
    private PopupWindow popupMenu;
    /**
     * Created in initData, seeded with the loaded picture in fillProduct, used to upload in
     * submitProduct, and cleaned up in onDestroy.
     */
    private UploadBatch uploader;
    /**
     * Whether a picture is currently shown. setEditable uses it to show either the delete button
     * or the upload hint in edit mode, never both.
     */
    private boolean hasPicChosen = false;
    /**
     * Key for the cached detail response, derived in initData from productId. It is used by
     * loadProduct and removed after a delete.
     */
    private String cacheKey;

    /**
     * Callback for the asynchronous permission lookup started in initViews, where list is the
     * lookup result. It only ever sets a flag to true, so a permission missing from the list keeps
     * the reset value false.
     */
    private void updatePermissions(String editPerm, String deletePerm, List list) {
        if (ButtonPermissionUtils.hasPermissionInResult(editPerm, list)) {
            canEdit = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deletePerm, list)) {
            canDelete = true;
        }
    }

    /**
     * Load-failure handler for a newly picked photo. Cancelled loads are ignored. Otherwise
     * photoUri is cleared, so the next submitProduct has no local photo to upload, and the picture
     * controls return to the empty state.
     */
    private void resetPhotoOnLoadFailed(boolean isDefault, boolean canceled) {
        if (canceled) return;

        hasPicChosen = false;
        photoUri = null;
        uploadHintView.setVisibility(editing ? View.VISIBLE : View.GONE);
        deletePicButton.setVisibility(View.GONE);
    }

    /**
     * Menu "edit" action. After the permission check it reveals the save button, enables the
     * fields and hides the menu button until a save succeeds.
     */
    private void onEditClick(View v) {
        popupMenu.dismiss();
        if (!canEdit) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        editing = true;
        saveButton.setVisibility(View.VISIBLE);
        setEditable(true);
        titleBar.getLlRight().setVisibility(View.GONE);

        // The label text may contain line breaks added by the earlier wrap and full-width commas,
        // so both are normalised before the names are split and wrapped again for edit mode.
        String productColorStr = colorLabel.getText().toString();
        productColorStr = productColorStr.replaceAll("\n", "").replaceAll("，", ",");
        List<String> productColorList = Arrays.asList(productColorStr.split(","));
        // editing was set to true just above, so this wrap uses the 746 width.
        int measureWidth = editing ? 746 : 786;
        TextWrapUtils.setWrappedTextWithWidth(colorLabel, productColorList, measureWidth);
    }

    /**
     * Menu "delete" action. It re-checks canDelete because the menu row stays clickable, then asks
     * for confirmation before anything is sent.
     */
    private void onDeleteClick(View v) {
        popupMenu.dismiss();
        if (!canDelete) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        confirmDelete();
    }

    /**
     * Called once the upload finishes. A photo that failed to upload stops the save; otherwise it
     * picks the picture to send, then saves.
     */
    private void saveWithPhotos(String productNo, String productName, String cyclingTime,
                                String productType, String spec, String weight,
                                String materialNo, String materialName, String tonerNo,
                                String tonerName, String processPrice, String headWeight,
                                String bpdWeight, String price, String relatedMoldIds,
                                String colorId, String color, String remarks,
                                String standardMold, String salary, String qty, String unit,
                                String custom1, String custom2, String custom3, String custom4, String custom5,
                                List<Uri> photoUris, List failedPhotoUris) {
        // A new photo that could not be uploaded stops the save, so the old picture is not kept
        // in its place.
        if (!failedPhotoUris.isEmpty()) {
            // Dismisses the progress indicator that submitProduct started with delayShowPd,
            // because updateProduct will not run on this path to dismiss it.
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        String uploadJson = null;
        String pic = null;
        // Exactly one uploaded URI means the new photo went up, and its path becomes the picture.
        // Any other count keeps the stored picUrl and builds the upload JSON for that URL instead.
        if (photoUris.size() == 1) {
            uploadJson = UploadJsonUtils.buildUploadJson(photoUris);
            pic = photoUris.get(0).getPath();
        } else {
            pic = picUrl;
            uploadJson = UploadJsonUtils.buildUploadJsonFor(Uri.parse(pic));
        }
        // The chosen picture travels as url so that updateProduct copies it into picUrl only after
        // the server accepts the save.
        updateProduct(pic, uploadJson, productNo, productName, cyclingTime, productType,
                spec, weight, materialNo, materialName, tonerNo, tonerName, processPrice, headWeight, bpdWeight,
                price, relatedMoldIds, colorId, color, remarks, standardMold, salary, qty, unit, custom1, custom2, custom3, custom4, custom5);
    }

    /**
     * Builds a fresh popup from the menu layout each time the title-bar icon is tapped. Rows the
     * user lacks permission for are shown disabled.
     */
    private void showMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_manage_detail, null);
        ScreenUtils2.scaleView(view);
        LinearLayout editView = view.findViewById(R.id.ll_edit);
        LinearLayout deleteView = view.findViewById(R.id.ll_delete);
        ButtonPermissionUtils.setViewGroupChildEnable(editView, canEdit);
        ButtonPermissionUtils.setViewGroupChildEnable(deleteView, canDelete);
        popupMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The click listeners sit on the row containers, and the handlers test canEdit and
        // canDelete again, so a disabled look alone does not decide the action.
        editView.setOnClickListener(this::onEditClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        popupMenu.setContentView(view);
        // A focusable popup with a background drawable can be dismissed by a touch outside it or
        // by the back key.
        popupMenu.setFocusable(true);
        popupMenu.setBackgroundDrawable(new ColorDrawable());
        popupMenu.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Fetches the product through Requester under cacheKey and shows a loading view while the
     * request runs. It runs once from initData and again after every successful save.
     */
    private void loadProduct() {
        Requester
                .request(Api.getApi1().productDetails(UserUtils.getKey(), productId))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<ProductDetailsResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ProductDetailsResult result) {
                        super.dispose(code, result);
                        // super.dispose runs for every code. Codes below 1 count as failure and
                        // leave the fields as they are; otherwise a missing body falls back to a
                        // new ProductDetailsResult before filling.
                        if (code < 1) return;
                        fillProduct(NullFallback.valueOrSupply(result, ProductDetailsResult::new));
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Switches every field between view and edit mode. Passing false also hides the save button;
     * passing true leaves that to onEditClick.
     */
    private void setEditable(boolean editable) {
        productNoInput.setEnabled(editable);
        productNameInput.setEnabled(editable);
        cyclingTimeInput.setEnabled(editable);
        typeSizeInput.setEnabled(editable);
        weightInput.setEnabled(editable);
        materialNoInput.setEnabled(editable);
        materialNameInput.setEnabled(editable);
        tonerNoInput.setEnabled(editable);
        tonerNameInput.setEnabled(editable);
        processPriceInput.setEnabled(editable);
        headWeightInput.setEnabled(editable);
        flightsPartNumInput.setEnabled(editable);
        unitPriceInput.setEnabled(editable);
        remarksInput.setEnabled(editable);
        standardMoldInput.setEnabled(editable);
        // The salary field can only be edited when there is no tour piece wage. In that case its
        // hint is also blank, because it displays the tour wage.
        salaryInput.setEnabled(editable && TextUtils.isEmpty(tourPieceWage));
        packageQtyInput.setEnabled(editable);
        packageUnitInput.setEnabled(editable);
        customInput1.setEnabled(editable);
        customInput2.setEnabled(editable);
        customInput3.setEnabled(editable);
        customInput4.setEnabled(editable);
        customInput5.setEnabled(editable);
        classifyView.setNormalShowStyle(editable);
        colorLayout.setClickable(editable);
        // In edit mode the delete button appears only when a picture exists and the upload hint
        // only when none does. In view mode both are hidden.
        deletePicButton.setVisibility((editable && hasPicChosen) ? View.VISIBLE : View.GONE);
        uploadHintView.setVisibility((editable && !hasPicChosen) ? View.VISIBLE : View.GONE);

        // View mode clears every hint, so empty fields show nothing at all.
        String hint = "";
        if (editable) {
            hint = getString(R.string.please_input);
            productNoInput.setHint(hint);
            productNameInput.setHint(hint);
            cyclingTimeInput.setHint(hint);
            typeSizeInput.setHint(hint);
            weightInput.setHint(hint);
            materialNoInput.setHint(hint);
            materialNameInput.setHint(hint);
            tonerNoInput.setHint(hint);
            tonerNameInput.setHint(hint);
            processPriceInput.setHint(hint);
            headWeightInput.setHint(hint);
            flightsPartNumInput.setHint(hint);
            unitPriceInput.setHint(hint);
            remarksInput.setHint(hint);
            standardMoldInput.setHint(hint);
            salaryInput.setHint(TextUtils.isEmpty(tourPieceWage) ? hint : "");
            customInput1.setHint(hint);
            customInput2.setHint(hint);
            customInput3.setHint(hint);
            customInput4.setHint(hint);
            customInput5.setHint(hint);
            // The package fields get their own quantity and unit hints instead of the generic
            // "please input".
            packageQtyInput.setHint(getString(R.string.qty_text));
            packageUnitInput.setHint(getString(R.string.unit_text));
            colorLabel.setHint(getString(R.string.product_color_hint_text));
            // Edit mode swaps the one-line mold summary for removable chips plus an add button,
            // and the product-type text for the radio group.
            relativeMoldLayout.setVisibility(View.VISIBLE);
            relativeMoldFlow.setVisibility(View.VISIBLE);
            relativeMoldFlow.setGravityStyle(Gravity.CENTER_HORIZONTAL);
            addMoldButton.setVisibility(View.VISIBLE);
            relativeMoldLabel.setVisibility(View.GONE);
            productNoSymbol.setVisibility(View.VISIBLE);
            productNameSymbol.setVisibility(View.VISIBLE);
            cyclingTimeSymbol.setVisibility(View.VISIBLE);
            productTypeGroup.setVisibility(View.VISIBLE);
            colorIcon.setVisibility(View.VISIBLE);
            productTypeLabel.setVisibility(View.GONE);
            productNoInput.requestFocus();
            // The cursor goes to the trimmed length, which is the end of the text unless it ends
            // in spaces. For "AB12 " the cursor lands at 4, before the trailing space.
            int position = productNoInput.getText().toString().trim().length();
            productNoInput.setSelection(position);
            KeyboardUtils2.showKeyboard(this, productNoInput);
            // Rebuilds the chips from moldLabels so that they match the molds loaded last time.
            refreshMoldViews();
        } else {
            // hint is still the empty string here, so every setHint call below clears the hint.
            productNoInput.setHint(hint);
            productNameInput.setHint(hint);
            cyclingTimeInput.setHint(hint);
            typeSizeInput.setHint(hint);
            weightInput.setHint(hint);
            materialNoInput.setHint(hint);
            materialNameInput.setHint(hint);
            tonerNoInput.setHint(hint);
            tonerNameInput.setHint(hint);
            processPriceInput.setHint(hint);
            headWeightInput.setHint(hint);
            flightsPartNumInput.setHint(hint);
            unitPriceInput.setHint(hint);
            colorLabel.setHint(hint);
            remarksInput.setHint(hint);
            standardMoldInput.setHint(hint);
            salaryInput.setHint(hint);
            packageQtyInput.setHint(hint);
            packageUnitInput.setHint(hint);
            customInput1.setHint(hint);
            customInput2.setHint(hint);
            customInput3.setHint(hint);
            customInput4.setHint(hint);
            customInput5.setHint(hint);
            relativeMoldLabel.setVisibility(View.VISIBLE);
            relativeMoldLayout.setVisibility(View.GONE);
            relativeMoldFlow.setVisibility(View.GONE);
            addMoldButton.setVisibility(View.GONE);
            productNoSymbol.setVisibility(View.GONE);
            productNameSymbol.setVisibility(View.GONE);
            cyclingTimeSymbol.setVisibility(View.GONE);
            productTypeGroup.setVisibility(View.GONE);
            colorIcon.setVisibility(View.GONE);
            productTypeLabel.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends every field plus the current groupId in a single update request. On success it leaves
     * edit mode and reloads, so the screen shows what the server stored.
     */
    private void updateProduct(String url, String uploadJson, String productNo, String productName, String cyclingTime,
                               String productType, String spec, String weight,
                               String materialNo, String materialName, String tonerNo,
                               String tonerName, String processPrice, String headWeight,
                               String bpdWeight, String price, String relatedMoldIds,
                               String colorId, String color, String remarks, String standardMold, String salary,
                               String packageQty, String packageUnit, String custom1, String custom2, String custom3, String custom4, String custom5) {
        Api.getApi1()
                .updateProductInfo(UserUtils.getKey(), productId, uploadJson, productNo, productName, cyclingTime, productType, spec,
                        weight, materialNo, materialName, tonerNo, tonerName, processPrice, headWeight, bpdWeight, price,
                        relatedMoldIds, colorId, color, remarks, standardMold, salary, packageQty, packageUnit, groupId,
                        custom1, custom2, custom3, custom4, custom5)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        cancelDelayShowPd();
                        // Failure keeps edit mode and all typed values, so the user can try the
                        // save again.
                        if (code < 1) return;

                        // The uploader is told the upload succeeded before picUrl takes the
                        // picture that was just sent.
                        uploader.restoreSucceeded();
                        picUrl = url;
                        // The type label is updated from the radio selection right away, and the
                        // reload below refreshes it again.
                        String type = productTypeGroup.getCheckedRadioButtonId() == R.id.rb_child_product
                                ? getString(R.string.child_product_text)
                                : getString(R.string.product_text);
                        productTypeLabel.setText(type);
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        editing = false;
                        setEditable(false);
                        // RESULT_OK lets the opening screen know the product changed once this one
                        // closes.
                        setResult(Activity.RESULT_OK);
                        chosenColors = null;
                        // The reload rebuilds the fields, the mold summary and the uploader seed
                        // from the server's copy.
                        loadProduct();
                    }
                });
    }

    /**
     * Starts the save. The progress indicator appears first, then the upload, and saveWithPhotos
     * continues from the upload callback with every value captured at tap time.
     */
    private void submitProduct(String productNo, String productName, String cyclingTime,
                               String productType, String spec, String weight,
                               String materialNo, String materialName, String tonerNo,
                               String tonerName, String processPrice, String headWeight,
                               String bpdWeight, String price, String relatedMoldIds,
                               String colorId, String color, String remarks, String standardMold, String salary,
                               String packageQty, String packageUnit, String custom1, String custom2, String custom3, String custom4, String custom5) {
        delayShowPd(getString(R.string.saving));
        // Uploads under the "product" category. photoUri is null when no new photo was picked, and
        // saveWithPhotos then falls back to picUrl.
        uploader.uploadUrisAsync("product", (photoUris, failedPhotoUris) -> {
            saveWithPhotos(productNo, productName, cyclingTime, productType, spec, weight, materialNo,
                    materialName, tonerNo, tonerName, processPrice, headWeight, bpdWeight, price,
                    relatedMoldIds, colorId, color, remarks, standardMold, salary, packageQty, packageUnit, custom1, custom2, custom3, custom4, custom5, photoUris, failedPhotoUris);
        }, photoUri);
    }

    /**
     * Adds one removable chip for the mold at position to the flow layout. Every size goes through
     * ScreenUtils2.scaleSize, so the layout scales with the screen.
     */
    private void addMoldView(int position, String moldName) {
        int margin = ScreenUtils2.scaleSize(20);
        int smallMargin = ScreenUtils2.scaleSize(10);
        int textSize = ScreenUtils2.scaleSize(31);
        int height = ScreenUtils2.scaleSize(73);
        // The delete icon is a square as tall as the chip, with its padding shrinking the image
        // inside it.
        int imageSize = height;
        int padding = ScreenUtils2.scaleSize(21);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.bottomMargin = smallMargin;
        layoutParams.topMargin = smallMargin;
        layoutParams.leftMargin = margin;
        ViewGroup.MarginLayoutParams textParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        textParams.leftMargin = padding;
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        LinearLayout moldLayout = new LinearLayout(this);
        moldLayout.setOrientation(LinearLayout.HORIZONTAL);
        moldLayout.setLayoutParams(layoutParams);
        moldLayout.setGravity(Gravity.CENTER_VERTICAL);
        moldLayout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_gray_white_tint_radius));
        TextView moldNameView = new TextView(this);
        moldNameView.setText(moldName);
        moldNameView.setTextColor(getResources().getColor(R.color.text_color_333));
        moldNameView.setMaxWidth(ScreenUtils2.scaleSize(230));
        moldNameView.setEllipsize(TextUtils.TruncateAt.END);
        moldNameView.setMaxLines(1);
        moldNameView.setGravity(Gravity.CENTER_VERTICAL);
        moldNameView.setBackgroundResource(R.drawable.bg_click_transparent_to_gray_have_limit);
        moldNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ImageView deleteView = new ImageView(this);
        deleteView.setPadding(padding, padding, padding, padding);
        deleteView.setBackgroundResource(R.drawable.bg_click_transparent_to_gray_have_limit);
        deleteView.setImageResource(R.drawable.delete);
        // The captured index stays valid because each removal rebuilds all chips through
        // refreshMoldViews, which gives them fresh indices.
        deleteView.setOnClickListener(v -> removeMold(position, v));
        moldLayout.addView(moldNameView, textParams);
        deleteView.setLayoutParams(imageParams);
        moldLayout.addView(deleteView);
        relativeMoldFlow.addView(moldLayout);
    }

    /**
     * Validates and collects the form. Product number, name and cycling time are required, checked
     * in that order, and the first empty one shows its hint toast and stops the save.
     */
    private void onSaveClick() {
        KeyboardUtils2.hideKeyboardForView(this, productNoInput);
        String productNo = productNoInput.getText().toString().trim();
        if (TextUtils.isEmpty(productNo)) {
            ToastUtils.showNormalToast(getString(R.string.product_no_hint_text));
            return;
        }

        String productName = productNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(productName)) {
            ToastUtils.showNormalToast(getString(R.string.product_name_hint_text));
            return;
        }

        String cyclingTime = cyclingTimeInput.getText().toString().trim();
        if (TextUtils.isEmpty(cyclingTime)) {
            ToastUtils.showNormalToast(getString(R.string.recycle_time_hint_text));
            return;
        }

        // The radio group maps to "1" for a child product and "0" otherwise, including when
        // nothing is checked.
        String productType = productTypeGroup.getCheckedRadioButtonId() == R.id.rb_child_product ? "1" : "0";
        String spec = typeSizeInput.getText().toString().trim();
        String weight = weightInput.getText().toString().trim();
        String materialNo = materialNoInput.getText().toString().trim();
        String materialName = materialNameInput.getText().toString().trim();
        String tonerNo = tonerNoInput.getText().toString().trim();
        String tonerName = tonerNameInput.getText().toString().trim();
        String processPrice = processPriceInput.getText().toString().trim();
        String headWeight = headWeightInput.getText().toString().trim();
        String bpdWeight = flightsPartNumInput.getText().toString().trim();
        String price = unitPriceInput.getText().toString().trim();
        String remarks = remarksInput.getText().toString().trim();
        String standardMold = standardMoldInput.getText().toString().trim();
        // with a tour piece wage the salary field is locked and the piece rate is sent unchanged
        String salary = TextUtils.isEmpty(tourPieceWage) ? salaryInput.getText().toString().trim() : pieceRate;
        String packageQty = packageQtyInput.getText().toString().trim();
        String packageUnit = packageUnitInput.getText().toString().trim();
        String custom1 = customInput1.getText().toString().trim();
        String custom2 = customInput2.getText().toString().trim();
        String custom3 = customInput3.getText().toString().trim();
        String custom4 = customInput4.getText().toString().trim();
        String custom5 = customInput5.getText().toString().trim();

        // related molds are sent as "moldId#output" joined by commas
        String relatedMoldIds = null;
        // For molds with ids 12 (output 2) and 15 (output 1) this builds "12#2,15#1". A null or
        // empty list sends null.
        if (molds != null && molds.size() > 0) {
            StringBuilder builder = null;
            for (ProductDetailsResult.Mold mold : molds) {
                if (builder == null) {
                    builder = new StringBuilder();
                } else {
                    builder.append(",");
                }
                builder.append(mold.getMoldId());
                builder.append("#");
                builder.append(mold.getOutput());
            }
            relatedMoldIds = builder.toString();
        }

        // the color id is only sent when no color name was chosen
        submitProduct(productNo, productName, cyclingTime, productType, spec, weight, materialNo, materialName,
                tonerNo, tonerName, processPrice, headWeight, bpdWeight, price, relatedMoldIds,
                TextUtils.isEmpty(colorName) ? colorId : null, colorName, remarks, standardMold, salary,
                packageQty, packageUnit, custom1, custom2, custom3, custom4, custom5);
    }

    /**
     * Shows a non-cancelable confirmation dialog. Only the right-hand button deletes, and the left
     * one simply closes the dialog.
     */
    private void confirmDelete() {
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label),
                getString(R.string.confirm_delete_hint),
                false, new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        deleteProduct3();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
    }

    /**
     * Deletes the product on the server and shows a loading view during the call. On success it
     * reports and closes the screen; on failure the screen stays as it was.
     */
    private void deleteProduct3() {
        Api.getApi1().deleteProduct(UserUtils.getKey(), productId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object object) {
                        super.dispose(code, object);
                        if (code < 1) return;
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        // Drops the cached detail response stored under cacheKey for this product.
                        DataCacheUtils.remove(cacheKey);
                        setResult(Activity.RESULT_OK);
                        // The screen closes with RESULT_OK so that the opening list can react to
                        // the removal.
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Copies a detail result into every field and resets the picture state to the server's
     * picture. It is called after each successful load.
     */
    private void fillProduct(ProductDetailsResult result) {
        pieceRate = result.getPieceRate();
        tourPieceWage = result.getTourPieceWage();
        picUrl = result.getPicUrl();
        // Seeds the uploader with the existing picture, and photoUri is cleared because nothing
        // new has been picked yet.
        uploader.setPendingUris(Uri.parse(picUrl));
        photoUri = null;
        // A picture is assumed until the load says otherwise: onDefaultPicFailed clears
        // hasPicChosen if the image cannot be shown.
        hasPicChosen = true;
        uploadHintView.setVisibility(View.GONE);
        deletePicButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        OSSGlide.with(this)
                .load(result.getPicUrl())
                .override(ScreenUtils2.scaleSize(1080), ScreenUtils2.scaleSize(520))
                .placeholder(R.drawable.ic_suliao_100)
                .onLoadFailedListener((isDefault, canceled) -> onDefaultPicFailed(isDefault, canceled))
                .into(picView);
        classifyView.setText(result.getGroupName());
        groupId = result.getGroupId();
        colorId = result.getProductColorId();
        productNoInput.setText(result.getProductNo());
        productNameInput.setText(result.getProductName());
        cyclingTimeInput.setText(result.getCycletime());
        // "0" selects product and "1" selects child product. Any other value clears the radio
        // selection and the label.
        if ("0".equals(result.getProductType())) {
            productTypeGroup.check(R.id.rb_product);
            productTypeLabel.setText(getString(R.string.product_text));
        } else if ("1".equals(result.getProductType())) {
            productTypeGroup.check(R.id.rb_child_product);
            productTypeLabel.setText(getString(R.string.child_product_text));
        } else {
            productTypeGroup.clearCheck();
            productTypeLabel.setText("");
        }

        molds = result.getMoldIdList();
        relativeMoldLabel.setText("");
        // The summary and moldLabels are rebuilt only while the read-only label is visible, which
        // is view mode. Each load clears the label text first, so an empty list shows nothing.
        if (molds != null && molds.size() > 0 && relativeMoldLabel.getVisibility() == View.VISIBLE) {
            moldLabels = new ArrayList<>();
            boolean mold2 = false;
            // Line width available to the summary, scaled like the rest of the layout, against
            // which each line is measured.
            int relativeMoldLabelWorkWidth = ScreenUtils2.scaleSize(790);
            StringBuilder builder = new StringBuilder();
            StringBuilder builder2 = new StringBuilder();
            // builder holds the full text, builder2 the current line used to decide where to wrap
            for (int i = 0; i < molds.size(); i++) {
                ProductDetailsResult.Mold mold = molds.get(i);
                // An empty output is shown as 1.
                String output = TextUtils.isEmpty(mold.getOutput()) ? "1" : mold.getOutput();
                String moldLabel = StringUtils.concatWithSeparator(mold.getMoldName(), mold.getMoldNo(), " | ");
                if (moldLabel == null) moldLabel = "";
                builder2.append(moldLabel);
                builder2.append("(");
                builder2.append(output);
                builder2.append(")");
                if (i < molds.size() - 1) {
                    builder2.append("，");
                }
                // The first item goes into builder before the width check, and later items go in
                // after it, so a line break lands before the item that overflowed.
                if (i == 0) {
                    builder.append(moldLabel);
                    builder.append("(");
                    builder.append(output);
                    builder.append(")");
                    if (i < molds.size() - 1) {
                        builder.append("，");
                    }
                }
                // Example with items X(1), Y(2), Z(1): after Y the line "X(1)，Y(2)，" still fits.
                // Adding Z overflows, so builder gets "\n", the current line restarts as "Z(1)",
                // and the text becomes "X(1)，Y(2)，\nZ(1)".
                if (relativeMoldLabel.getPaint().measureText(builder2.toString()) > relativeMoldLabelWorkWidth) {
                    if (molds.size() != 1 && i <= molds.size() - 1) {
                        builder.append("\n");
                    }
                    builder2.setLength(0);
                    // When the very first item overflows on its own, the current line restarts
                    // empty, because that item already sits in builder before the break.
                    if (i > 0) {
                        builder2.append(moldLabel);
                        builder2.append("(");
                        builder2.append(output);
                        builder2.append(")");
                        if (i < molds.size() - 1) {
                            builder2.append("，");
                        }
                    }
                    mold2 = true;
                }

                if (i > 0) {
                    builder.append(moldLabel);
                    builder.append("(");
                    builder.append(output);
                    builder.append(")");
                    if (i < molds.size() - 1) {
                        builder.append("，");
                    }
                }
                moldLabels.add(moldLabel + "(" + output + ")");
            }

            // Any wrap left-aligns the summary, while a single line stays right-aligned.
            if (mold2) {
                relativeMoldLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else {
                relativeMoldLabel.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            }

            relativeMoldLabel.setText(builder);
        }
        typeSizeInput.setText(result.getSpec());
        // A product without a colour shows none.
        String productColor = result.getProductColor() == null ? "" : result.getProductColor();
        // Full-width commas are converted so that names separated by either comma style split the
        // same way. A product without a colour splits into one empty name.
        productColor = productColor.replaceAll("，", ",");
        List<String> productColorList = Arrays.asList(productColor.split(","));
        int measureWidth = editing ? 746 : 786;
        TextWrapUtils.setWrappedTextWithWidth(colorLabel, productColorList, measureWidth);
        weightInput.setText(result.getWeight());
        materialNoInput.setText(result.getMaterialId());
        materialNameInput.setText(result.getMaterialName());
        tonerNoInput.setText(result.getTonerId());
        tonerNameInput.setText(result.getTonerName());
        processPriceInput.setText(result.getProcessPrice());
        headWeightInput.setText(result.getHeadWeight());
        flightsPartNumInput.setText(result.getFlightsPartnum());
        unitPriceInput.setText(result.getPrice());
        remarksInput.setText(result.getRemarks());
        // The standard count is set after the cycling time, so the server value replaces whatever
        // the cycling-time watcher computed from the loaded time.
        standardMoldInput.setText(result.getStandardMolds());
        // The salary field shows the tour piece wage when there is one and the piece rate
        // otherwise.
        if (TextUtils.isEmpty(tourPieceWage)) {
            salaryInput.setText(pieceRate);
        } else {
            salaryInput.setText(tourPieceWage);
        }
        packageQtyInput.setText(result.getPackageSpecQty());
        packageUnitInput.setText(result.getPackageSpecUnit());
        customInput1.setText(result.getCustom1());
        customInput2.setText(result.getCustom2());
        customInput3.setText(result.getCustom3());
        customInput4.setText(result.getCustom4());
        customInput5.setText(result.getCustom5());
        // A custom title replaces the layout's label only when it is non-empty.
        if (!TextUtils.isEmpty(result.getCustomTitle1())) {
            customTitle1View.setText(result.getCustomTitle1());
        }
        if (!TextUtils.isEmpty(result.getCustomTitle2())) {
            customTitle2View.setText(result.getCustomTitle2());
        }
        if (!TextUtils.isEmpty(result.getCustomTitle3())) {
            customTitle3View.setText(result.getCustomTitle3());
        }
        if (!TextUtils.isEmpty(result.getCustomTitle4())) {
            customTitle4View.setText(result.getCustomTitle4());
        }
        if (!TextUtils.isEmpty(result.getCustomTitle5())) {
            customTitle5View.setText(result.getCustomTitle5());
        }

        // The menu button stays hidden from initView until the first load fills the screen, and it
        // is never shown in read-only mode.
        if (!readOnly) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the flow layout and adds one chip per label, creating an empty label list first when
     * none was built, so that the add path can append to it.
     */
    private void refreshMoldViews() {
        if (moldLabels == null) {
            moldLabels = new ArrayList<>();
        }

        relativeMoldFlow.removeAllViews();
        for (int i = 0; i < moldLabels.size(); i++) {
            addMoldView(i, moldLabels.get(i));
        }
    }

    /**
     * Removes the entry at the same index from both lists to keep them aligned, then redraws the
     * chips.
     */
    private void removeMold(int position, View view) {
        moldLabels.remove(position);
        molds.remove(position);
        refreshMoldViews();
    }

    /**
     * Load-failure handler for the server picture. Unlike the handler for a picked photo it keeps
     * photoUri and picUrl, so a save without a new photo still sends the stored URL.
     */
    private void onDefaultPicFailed(boolean isDefault, boolean canceled) {
        if (canceled) return;

        hasPicChosen = false;
        uploadHintView.setVisibility(editing ? View.VISIBLE : View.GONE);
        deletePicButton.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMenuClick(View v) {
        if (readOnly) return;
        showMenu();
    }

    /**
     * Opens the group chooser under request code 3. The chosen name and id come back through
     * onActivityResult.
     */
    private void onGroupClick(View v) {
        Intent intent = new Intent(this, GF_ProductClassifyActivity.class);
        startActWithIntentForResult(intent, 3);
    }

    /**
     * Opens the mold list in choose mode for a product under request code 1, only while editing.
     */
    private void onMoldAddClick(View v) {
        if (!editing) return;
        Intent intent = new Intent(this, GF_MoldManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("chooseForProduct", true);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Opens the colour chooser under request code 2 with the current id and name, plus any chosen
     * and custom lists it returned earlier.
     */
    private void onColorClick(View v) {
        Intent intent = new Intent(this, GF_ChooseColorActivity.class);
        intent.putExtra("colorId", colorId);
        intent.putExtra("colorName", colorName);
        if (chosenColors != null) {
            intent.putExtra("chosenData", chosenColors);
        }
        if (customData != null) {
            intent.putExtra("customData", customData);
        }
        startActWithIntentForResult(intent, 2);
    }

    /**
     * In edit mode a tap picks a new photo. Otherwise it previews the local photo if there is one,
     * else the server URL, and does nothing when neither exists.
     */
    private void onPicClick(View v) {
        if (editing) {
            choosePhotoFrom();
        } else {
            if (photoUri == null && TextUtils.isEmpty(picUrl)) return;
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(photoUri == null ? Uri.parse(picUrl) : photoUri)
                    .setPlaceholder(R.drawable.ic_suliao_1080)
                    .showFromView(picView);
        }
    }

    private void onSaveButtonClick(View v) {
        onSaveClick();
    }

    /**
     * Clears both the local choice and the stored URL and shows the placeholder, so the next save
     * has no previous picture to fall back on.
     */
    private void onPicDeleteClick(View v) {
        photoUri = null;
        picUrl = null;
        hasPicChosen = false;
        uploadHintView.setVisibility(View.VISIBLE);
        deletePicButton.setVisibility(View.GONE);
        picView.setImageResource(R.drawable.ic_suliao_100);
    }

    /**
     * Creates the uploader, reads the "productId" and "read_only" extras, and derives the cache
     * key before the first load.
     */
    @Override
    public void initData() {
        uploader = new UploadBatch();
        productId = getIntent().getStringExtra("productId");
        readOnly = getIntent().getBooleanExtra("read_only", false);
        cacheKey = DataCacheUtils.generateRequestCacheKey("productDetails", productId);
        loadProduct();
    }

    /**
     * Wires all click handlers. It also recalculates the standard count whenever the cycling time
     * changes, whether typed or set by fillProduct.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMenuClick);
        classifyView.setOnClickListener(this::onGroupClick);
        addMoldButton.setOnClickListener(this::onMoldAddClick);
        colorLayout.setOnClickListener(this::onColorClick);
        picLayout.setOnClickListener(this::onPicClick);
        saveButton.setOnClickListener(this::onSaveButtonClick);
        deletePicButton.setOnClickListener(this::onPicDeleteClick);
        cyclingTimeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                float cycling = NumberFormatUtils.parseFloat(s.toString());
                // The standard count is 3600 divided by the cycling time, rounded down to a
                // whole number. For example, a cycling time of 7 gives 3600 / 7 = 514.28,
                // shown as "514". An empty field, zero or a partial number clears the count.
                standardMoldInput.setText(cycling != 0 ? NumberFormatUtils.formatFloatWithRounding(3600 / cycling, "#0", RoundingMode.DOWN) : "");
            }
        });
        // editing is still false here, so the screen starts in view mode.
        setEditable(editing);
    }

    /**
     * Binds every widget from the layout returned by getLayoutId. The other hooks expect these
     * fields to be set.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        saveButton = findViewById(R.id.tv_save);
        titleBar = findViewById(R.id.title_bar);
        picView = findViewById(R.id.iv_pic);
        picLayout = findViewById(R.id.cl_product_pic);
        productNoSymbol = findViewById(R.id.tv_product_no_symbol);
        productNoInput = findViewById(R.id.et_product_no);
        productNameSymbol = findViewById(R.id.tv_product_name_symbol);
        productNameInput = findViewById(R.id.et_product_name);
        cyclingTimeSymbol = findViewById(R.id.tv_cycling_time_symbol);
        cyclingTimeInput = findViewById(R.id.et_cycling_time);
        classifyView = findViewById(R.id.civ_product_classify);
        relativeMoldLabel = findViewById(R.id.tv_relative_mold);
        relativeMoldFlow = findViewById(R.id.fl_relative_mold);
        addMoldButton = findViewById(R.id.iv_add_mold);
        relativeMoldLayout = findViewById(R.id.ll_relative_mold);
        productTypeLabel = findViewById(R.id.tv_product_type);
        productTypeGroup = findViewById(R.id.rg_product_type);
        colorLabel = findViewById(R.id.tv_product_color);
        colorIcon = findViewById(R.id.iv_product_color);
        colorLayout = findViewById(R.id.ll_product_color);
        standardMoldInput = findViewById(R.id.et_stand_he_mo_qty);
        unitPriceInput = findViewById(R.id.et_danjia);
        processPriceInput = findViewById(R.id.et_jiagong_fei);
        salaryInput = findViewById(R.id.et_salary);
        typeSizeInput = findViewById(R.id.et_type_size);
        packageQtyInput = findViewById(R.id.et_model_qty);
        packageUnitInput = findViewById(R.id.et_model_unit);
        weightInput = findViewById(R.id.et_weight);
        headWeightInput = findViewById(R.id.et_liaotou_weight);
        materialNoInput = findViewById(R.id.et_material_no);
        materialNameInput = findViewById(R.id.et_material_name);
        tonerNoInput = findViewById(R.id.et_sefen_no);
        tonerNameInput = findViewById(R.id.et_sefen_name);
        flightsPartNumInput = findViewById(R.id.et_banchan_dinge);
        remarksInput = findViewById(R.id.et_remarks);
        customTitle1View = findViewById(R.id.tv_custom_title_1);
        customInput1 = findViewById(R.id.et_custom_1);
        customTitle2View = findViewById(R.id.tv_custom_title_2);
        customInput2 = findViewById(R.id.et_custom_2);
        customTitle3View = findViewById(R.id.tv_custom_title_3);
        customInput3 = findViewById(R.id.et_custom_3);
        customTitle4View = findViewById(R.id.tv_custom_title_4);
        customInput4 = findViewById(R.id.et_custom_4);
        customTitle5View = findViewById(R.id.tv_custom_title_5);
        customInput5 = findViewById(R.id.et_custom_5);
        uploadHintView = findViewById(R.id.tv_upload_pic_hint);
        deletePicButton = findViewById(R.id.iv_delete);
        // The menu button stays hidden until fillProduct has shown a loaded product.
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    /**
     * Applies the result of one of the three choosers. Request code 1 returns a mold, 2 a colour
     * and 3 a group; a cancelled colour chooser still returns its custom list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String moldId = data.getStringExtra("moldId");
                    String moldNo = data.getStringExtra("moldNo");
                    String moldName = data.getStringExtra("moldName");
                    String moldPicUrl = data.getStringExtra("moldPicUrl");
                    String moldOutput = data.getStringExtra("moldSingleOutput");
                    boolean moldExists = false;
                    // A mold that is already linked is matched by id and only its output and label
                    // are updated, so choosing the same mold twice adds no duplicate.
                    if (moldId != null && molds != null) {
                        for (int i = 0; i < molds.size(); i++) {
                            if (moldId.equals(molds.get(i).getMoldId())) {
                                moldExists = true;
                                ProductDetailsResult.Mold mold = molds.get(i);
                                mold.setOutput(moldOutput);
                                String moldLabel = StringUtils.concatWithSeparator(mold.getMoldName(), mold.getMoldNo(), " | ");
                                // An empty output leaves the label without a bracketed count.
                                if (TextUtils.isEmpty(moldOutput)) {
                                    moldLabels.set(i, moldLabel);
                                } else {
                                    moldLabels.set(i, StringUtils.concat(moldLabel, "(" + moldOutput + ")"));
                                }
                                break;
                            }
                        }
                    }

                    // A new mold gets output "1" when none came back, and both lists are created
                    // if the product had none before.
                    if (!moldExists) {
                        ProductDetailsResult.Mold newMold = new ProductDetailsResult.Mold();
                        newMold.setPicUrl(moldPicUrl);
                        newMold.setMoldId(moldId);
                        newMold.setMoldName(moldName);
                        newMold.setOutput(TextUtils.isEmpty(moldOutput) ? "1" : moldOutput);
                        newMold.setMoldNo(moldNo);
                        if (molds == null) {
                            molds = new ArrayList<>();
                        }

                        if (moldLabels == null) {
                            moldLabels = new ArrayList<>();
                        }
                        molds.add(newMold);
                        String moldLabel = StringUtils.concatWithSeparator(newMold.getMoldName(), newMold.getMoldNo(), " | ");
                        // The label is appended at the same index as the new mold, keeping the two
                        // lists aligned.
                        moldLabels.add(StringUtils.concat(moldLabel, "(" + moldOutput + ")"));
                    }

                    refreshMoldViews();
                    break;
                case 2:
                    colorId = data.getStringExtra("colorId");
                    colorName = data.getStringExtra("colorName");
                    chosenColors = (ArrayList<DropdownItem>) data.getSerializableExtra("chosenData");
                    // This step requires the chooser result to carry a colorName extra. The names
                    // are split on commas and wrapped at the width for the current mode.
                    colorName = colorName.replaceAll("，", ",");
                    List<String> productColorList = Arrays.asList(colorName.split(","));
                    int measureWidth = editing ? 746 : 786;
                    TextWrapUtils.setWrappedTextWithWidth(colorLabel, productColorList, measureWidth);
                    customData = (ArrayList<DropdownItem>) data.getSerializableExtra("customData");
                    break;
                case 3:
                    String groupName = data.getStringExtra("groupName");
                    // Only the group id and displayed name change here, and they are sent with the
                    // next save.
                    groupId = data.getStringExtra("groupId");
                    classifyView.setText(groupName);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 2) {
            // A cancelled colour chooser may return no Intent, and then there is nothing to keep.
            if (data == null) return;
            customData = (ArrayList<DropdownItem>) data.getSerializableExtra("customData");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the uploader release its work after the screen is gone.
        uploader.cleanupAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard that setEditable may have opened for the product number field.
        KeyboardUtils2.hideKeyboardForView(this, productNoInput);
    }

    /**
     * Shows a newly picked photo and remembers it for the next upload. The delete button appears
     * only in edit mode, and a failed load resets the photo through resetPhotoOnLoadFailed.
     */
    @Override
    public void onPhotoChosen(@NonNull Uri photoUri) {
        this.photoUri = photoUri;
        hasPicChosen = true;
        uploadHintView.setVisibility(View.GONE);
        if (editing) {
            deletePicButton.setVisibility(View.VISIBLE);
        }
        OSSGlide.with(this)
                .load(photoUri)
                .override(ScreenUtils2.scaleSize(1080), ScreenUtils2.scaleSize(520))
                .placeholder(R.drawable.ic_suliao_100)
                .onLoadFailedListener((isDefault, canceled) -> resetPhotoOnLoadFailed(isDefault, canceled))
                .into(picView);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri photoUri) {
        // A captured photo is handled the same way as a picked one, after the base class has
        // processed it.
        super.onPhotoTaken(photoUri);
        onPhotoChosen(photoUri);
    }

    /**
     * Runs the button-permission lookup unless the screen is read-only. Both flags are reset
     * first, and they stay false when no function configuration is available.
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (readOnly) return;

        canEdit = false;
        canDelete = false;
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) return;
        String editPerm = functionBean.getProductManage().getEdit();
        String deletePerm = functionBean.getProductManage().getDelete();
        // The lookup answers asynchronously. Until updatePermissions runs, the menu shows both
        // actions disabled and the handlers refuse them.
        ButtonPermissionUtils.hasPermission(this,
                (list) -> updatePermissions(editPerm, deletePerm, list), editPerm, deletePerm);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_product_detail;
    }

    /**
     * Static entry point that passes all values and the upload result lists straight to the given
     * activity's saveWithPhotos.
     */
    public static void saveFromActivity(GF_ProductDetailsActivity activity, String productNo, String productName, String cyclingTime,
                                        String productType, String spec, String weight,
                                        String materialNo, String materialName, String tonerNo,
                                        String tonerName, String processPrice, String headWeight,
                                        String bpdWeight, String price, String relatedMoldIds,
                                        String colorId, String color, String remarks,
                                        String standardMold, String salary, String qty, String packageUnit,
                                        String custom1, String custom2, String custom3, String custom4, String custom5,
                                        List photoUris, List photoFiles) {
        activity.saveWithPhotos(productNo, productName, cyclingTime, productType, spec, weight, materialNo,
                materialName, tonerNo, tonerName, processPrice, headWeight, bpdWeight, price,
                relatedMoldIds, colorId, color, remarks, standardMold, salary, qty, packageUnit,
                custom1, custom2, custom3, custom4, custom5, photoUris, photoFiles);
    }
}
