/*
 * Collects the fields of a new mold record on one screen and submits them to the server. When the
 * user taps save, validateAndSave checks the three required inputs, reads every field and builds
 * the product string, and uploadPhotoThenSave then uploads the optional photo through the
 * UploadBatch presenter. After the upload, submitMold turns the result into album JSON and calls
 * saveMold, which posts everything through addMold and closes the screen with RESULT_OK on
 * success. State shared across these steps lives in fields: photoUri, products, moldRens,
 * statusId, groupId and beginUseDate. Two child screens feed data back through onActivityResult:
 * request code 1 returns a product and request code 3 returns a group.
 */
package com.belnoria.xiaozhuge.module.moldmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldClassifyEntity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldStatusResult;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.FlowLayout;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.image.ImagePreviewBuilder;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import callback.MoldUploadCallback;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * The overridden hooks getLayoutId, initView, initData and initEvent, and the photo hooks
 * onPhotoChosen and onPhotoTaken, come from BaseOrientationActivity. initData and initEvent use
 * views that initView binds, so they rely on initView having run first.
 */
public class GF_AddMoldActivity extends BaseOrientationActivity {
    private ConstraintLayout moldPicLayout;
    private ImageView picView, deleteView;
    private TextView uploadPicHintView;
    private ExtendEditText moldNo;
    private ExtendEditText moldName;
    private ExtendEditText output;
    private ExtendEditText weight;
    private ExtendEditText size;
    private ExtendEditText useDay;
    private TextView statusView;
    private LinearLayout statusLayout;
    private ExtendEditText drawingNo;
    private ExtendEditText moldLength;
    private ExtendEditText moldWidth;
    private ExtendEditText moldThick;
    private TextView beginUseView;
    private LinearLayout beginUseLayout;
    private ExtendEditText comments;
    private ExtendEditText clampTons;
    private ExtendEditText moldBar;
    private ExtendEditText toraTrip;
    private ExtendEditText openTrip;
    private ExtendEditText waterWeight;
    private ExtendEditText lifecycle;
    private ExtendEditText workNum;
    private ExtendEditText moldSupplier;
    private ExtendEditText customer;
    private ExtendEditText location;
    private ExtendEditText suitMacType;
    private ExtendEditText standCycle;
    private FlowLayout moldRenLayout;
    private ImageView addMoldRenView;
    private TextView customTitle1View;
    private ExtendEditText custom1;
    private TextView customTitle2View;
    private ExtendEditText custom2;
    private TextView customTitle3View;
    private ExtendEditText custom3;
    private TextView customTitle4View;
    private ExtendEditText custom4;
    private TextView customTitle5View;
    private ExtendEditText custom5;
    private TextView customTitle6View;
    private ExtendEditText custom6;
    private TextView customTitle7View;
    private ExtendEditText custom7;
    private TextView customTitle8View;
    private ExtendEditText custom8;
    private TextView customTitle9View;
    private ExtendEditText custom9;
    private TextView customTitle10View;
    private ExtendEditText custom10;
    /**
     * Shows one image per entry of products, in the same order, so an image index from its
     * listener is also an index into products.
     */
    private ZzImageBox productImageBox;
    private TextView productNamesView;
    private TextView saveView;
    /**
     * Displays the selected group name; the matching id is kept separately in groupId and sent
     * with the save.
     */
    private GExtendChooseItemView modeClassifyView;
    private TitleBar titleBar;

    /**
     * Save goes through a debounced listener so that quick repeated taps start only one save.
     * uploadPhotoThenSave also disables it until the photo upload fails or the server answers.
     */
    private final DebounceOnClickListener saveListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(@NonNull View v) {
            // The listener is attached only to the save view, but the id check keeps any other
            // view that shares it from starting a save.
            if (v.getId() == R.id.tv_save) {
                validateAndSave();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_mold;
    }

    /**
     * 删除所有输入框的焦点
     */
    private void clearAllFocus() {
        // Runs before the add dialog opens so that no input box keeps focus, and with it the
        // keyboard, underneath the dialog.
        moldNo.clearFocus();
        standCycle.clearFocus();
        clampTons.clearFocus();
        comments.clearFocus();
        weight.clearFocus();
        size.clearFocus();
        useDay.clearFocus();
        drawingNo.clearFocus();
        moldLength.clearFocus();
        moldWidth.clearFocus();
        moldThick.clearFocus();
        comments.clearFocus();
        moldBar.clearFocus();
        lifecycle.clearFocus();
        waterWeight.clearFocus();
        workNum.clearFocus();
        moldSupplier.clearFocus();
        customer.clearFocus();
        location.clearFocus();
        toraTrip.clearFocus();
        openTrip.clearFocus();
        suitMacType.clearFocus();
        standCycle.clearFocus();
        custom1.clearFocus();
        custom2.clearFocus();
        custom3.clearFocus();
        custom4.clearFocus();
        custom5.clearFocus();
        custom6.clearFocus();
        custom7.clearFocus();
        custom8.clearFocus();
        custom9.clearFocus();
        custom10.clearFocus();
    }

    /**
     * index is the position captured when the row was built; it matches moldRens because every
     * removal rebuilds all rows through refreshMoldRenViews.
     */
    private void showEditMoldRenDialog(int index) {
        DialogUtils.showOneLineEditDialog(this,
                getString(R.string.edit_mold_ren_text),
                getString(R.string.please_input)
                , moldRens.get(index), false, new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String obj) {
                        // An empty entry is refused with a toast and the list stays unchanged.
                        if (obj.length() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.please_input));
                            return;
                        }

                        if (moldRens == null) {
                            moldRens = new ArrayList<>();
                        }
                        // Replaces the entry in place; the full rebuild that follows puts the new
                        // text into the row's TextView.
                        moldRens.set(index, obj);
                        refreshMoldRenViews();
                    }
                });
    }

    /**
     * Rebuilds every row so that each row's captured position equals its current list index, which
     * the edit and delete handlers need.
     */
    private void refreshMoldRenViews() {
        if (moldRens == null) {
            moldRens = new ArrayList<>();
        }

        // Removing all rows first avoids duplicates, since addMoldRenView only ever appends.
        moldRenLayout.removeAllViews();

        for (int i = 0; i < moldRens.size(); i++) {
            addMoldRenView(i, moldRens.get(i));
        }
    }

    /**
     * Rebuilds both the image box and the name label from products, so the box index stays aligned
     * with the list after an add or a removal.
     */
    private void refreshProductViews() {
        productImageBox.removeAllImages();
        productNamesView.setText("");

        // With no products the label stays at the empty text set above.
        if (products != null && products.size() > 0) {
            StringBuilder sb = null;

            for (MoldDetailsResult.Product product : products) {
                productImageBox.addImage(product.getPicUrl());

                if (sb == null) {
                    sb = new StringBuilder();
                    sb.append(product.getProductName()).append("(").append(product.getOutput()).append(")");
                } else {
                    // Entries are joined with "、" as name(output); for example two products P1
                    // with output 2 and P2 with output 1 give "P1(2)、P2(1)".
                    sb.append("、").append(product.getProductName()).append("(").append(product.getOutput()).append(")");
                }
            }

            productNamesView.setText(sb.toString());
        }
    }

    private void loadCustomTitles() {
        // The "1" argument is passed to the title-settings request as is.
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "1")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity titles) {
                        // A code below 1 is treated as a failed response, and the titles from the
                        // layout stay in place.
                        if (code < 1) {
                            return;
                        }

                        if (titles != null) {
                            // Each custom label changes only when the server sends a non-empty
                            // title; otherwise the default text from the layout remains.
                            if (!TextUtils.isEmpty(titles.getCustomTitle1())) {
                                customTitle1View.setText(titles.getCustomTitle1());
                            }

                            if (!TextUtils.isEmpty(titles.getCustomTitle2())) {
                                customTitle2View.setText(titles.getCustomTitle2());
                            }

                            if (!TextUtils.isEmpty(titles.getCustomTitle3())) {
                                customTitle3View.setText(titles.getCustomTitle3());
                            }

                            if (!TextUtils.isEmpty(titles.getCustomTitle4())) {
                                customTitle4View.setText(titles.getCustomTitle4());
                            }

                            if (!TextUtils.isEmpty(titles.getCustomTitle5())) {
                                customTitle5View.setText(titles.getCustomTitle5());
                            }

                            if (!TextUtils.isEmpty(titles.getCustomTitle6())) {
                                customTitle6View.setText(titles.getCustomTitle6());
                            }

                            if (!TextUtils.isEmpty(titles.getCustomTitle7())) {
                                customTitle7View.setText(titles.getCustomTitle7());
                            }

                            if (!TextUtils.isEmpty(titles.getCustomTitle8())) {
                                customTitle8View.setText(titles.getCustomTitle8());
                            }

                            if (!TextUtils.isEmpty(titles.getCustomTitle9())) {
                                customTitle9View.setText(titles.getCustomTitle9());
                            }

                            if (!TextUtils.isEmpty(titles.getCustomTitle10())) {
                                customTitle10View.setText(titles.getCustomTitle10());
                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {
        // The presenter is created here and used later by uploadPhotoThenSave and onDestroy, so
        // both depend on initData having run.
        presenter = new UploadBatch();
        moldRenLayout.setGravityStyle(Gravity.CENTER_HORIZONTAL);

        loadCustomTitles();

        // Preselects the first group so that a save can carry a groupId even if the user never
        // opens the classify screen.
        loadMoldGroups();
    }

    /**
     * Joins the names with commas and drops the trailing comma. For example [A, B] becomes "A,B",
     * and a null or empty list gives null.
     */
    private String joinMoldRenNames() {
        StringBuilder sb = new StringBuilder();

        if (moldRens != null) {
            for (String s : moldRens) {
                sb.append(s).append(",");
            }

            // Only a non-empty builder has a trailing comma to remove.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * Id of the chosen status. onStatusSelected sets it, showStatusDialog uses it to preselect a
     * row, and saveMold sends it as its own argument alongside the status text.
     */
    private String statusId;
    /**
     * Built on the first successful status load and then reused, so the status list is fetched
     * from the server only once per screen.
     */
    private AutoListDialog<MoldStatusResult> statusDialog;
    private List<MoldStatusResult> statusList;

    /**
     * Called only while statusDialog is still null. It shows a loading view during the request and
     * opens the dialog once data arrives.
     */
    private void loadMoldStatus() {
        Api.getApi1().getMoldStatus(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldStatusResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldStatusResult> response) {
                        if (code < 1) {
                            return;
                        }

                        // An empty result shows a toast and creates no dialog, so the next tap on
                        // the status row fetches again.
                        if (response == null || response.size() == 0) {
                            ToastUtils.showNormalToast(GF_AddMoldActivity.this.getString(R.string.no_data));
                            return;
                        }
                        statusList = response;
                        showStatusDialog();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Set either from the first entry of loadMoldGroups or from the classify screen's result
     * (request code 3). It is the last argument passed to addMold.
     */
    private String groupId;
    /**
     * Last date picked in the picker; showBeginUseDatePicker uses it to reopen the picker on the
     * same day.
     */
    private Date beginUseDate;

    @Override
    public void initEvent() {
        addMoldRenView.setOnClickListener(v -> onAddMoldRenClick(v));

        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));

        // Goes through the debounced listener so that the enabled flag set during a save also
        // blocks taps.
        saveView.setOnClickListener(saveListener);
        productImageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            // Opens the product list in its choosing mode with request code 1; the picked product
            // arrives in onActivityResult.
            @Override
            public void onImageReleased() {
                Intent intent = new Intent(GF_AddMoldActivity.this, GF_ProductManageListActivity.class);

                intent.putExtra("choose", true);
                intent.putExtra("chooseForMold", true);

                startActWithIntentForResult(intent, 1);
            }

            @Override
            public void onImageLoaded(int index, Uri uri) {
                // Removes the product at the box's index and rebuilds the box. The indexes match
                // because refreshProductViews always rebuilds the box from products in list order.
                products.remove(index);
                refreshProductViews();
            }

            @Override
            public void onImageTappedWithView(int index, Uri uri, ImageView view) {
                // Previews all product images, starting at the tapped one.
                ImagePreviewBuilder.fromActivity(GF_AddMoldActivity.this)
                        .setImageList(productImageBox.getAllImagesCustomUri())
                        .setPosition(index)
                        .setPlaceholder(R.drawable.chanping_pic_big_v1)
                        .showFromView(productImageBox);
            }
        });

        beginUseLayout.setOnClickListener(v -> onBeginUseClick(v));

        moldPicLayout.setOnClickListener(v -> onPicClick(v));

        deleteView.setOnClickListener(v -> onPicDeleteClick(v));

        statusLayout.setOnClickListener(v -> onStatusClick(v));

        modeClassifyView.setOnClickListener(v -> onModeClassifyClick(v));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        picView = findViewById(R.id.iv_pic);
        uploadPicHintView = findViewById(R.id.tv_upload_pic_hint);
        moldPicLayout = findViewById(R.id.cl_mold_pic);
        moldNo = findViewById(R.id.et_mold_no);
        moldName = findViewById(R.id.et_mold_name);
        output = findViewById(R.id.et_output);
        productNamesView = findViewById(R.id.tv_product_names);
        productImageBox = findViewById(R.id.zb_product);
        weight = findViewById(R.id.et_weight);
        size = findViewById(R.id.et_size);
        useDay = findViewById(R.id.et_use_day);
        statusView = findViewById(R.id.tv_status);
        statusLayout = findViewById(R.id.ll_status);
        drawingNo = findViewById(R.id.et_drawingNo);
        moldLength = findViewById(R.id.et_moldLength);
        moldWidth = findViewById(R.id.et_moldWidth);
        moldThick = findViewById(R.id.et_moldThick);
        beginUseView = findViewById(R.id.tv_beginUse_time);
        beginUseLayout = findViewById(R.id.ll_beginUse_time);
        comments = findViewById(R.id.et_comments);
        clampTons = findViewById(R.id.et_clampTons);
        moldBar = findViewById(R.id.et_moldBar);
        toraTrip = findViewById(R.id.et_toraTrip);
        openTrip = findViewById(R.id.et_openTrip);
        waterWeight = findViewById(R.id.et_waterWeight);
        lifecycle = findViewById(R.id.et_lifecycle);
        workNum = findViewById(R.id.et_worknum);
        moldSupplier = findViewById(R.id.et_moldSupplier);
        customer = findViewById(R.id.et_customer);
        location = findViewById(R.id.et_location);
        suitMacType = findViewById(R.id.et_suit_mac_type);
        standCycle = findViewById(R.id.et_stand_cycle);
        moldRenLayout = findViewById(R.id.tfl_mold_ren);
        addMoldRenView = findViewById(R.id.iv_add_mold_ren);
        customTitle1View = findViewById(R.id.tv_custom_title_1);
        custom1 = findViewById(R.id.et_custom_1);
        customTitle2View = findViewById(R.id.tv_custom_title_2);
        custom2 = findViewById(R.id.et_custom_2);
        customTitle3View = findViewById(R.id.tv_custom_title_3);
        custom3 = findViewById(R.id.et_custom_3);
        customTitle4View = findViewById(R.id.tv_custom_title_4);
        custom4 = findViewById(R.id.et_custom_4);
        customTitle5View = findViewById(R.id.tv_custom_title_5);
        custom5 = findViewById(R.id.et_custom_5);
        customTitle6View = findViewById(R.id.tv_custom_title_6);
        custom6 = findViewById(R.id.et_custom_6);
        customTitle7View = findViewById(R.id.tv_custom_title_7);
        custom7 = findViewById(R.id.et_custom_7);
        customTitle8View = findViewById(R.id.tv_custom_title_8);
        custom8 = findViewById(R.id.et_custom_8);
        customTitle9View = findViewById(R.id.tv_custom_title_9);
        custom9 = findViewById(R.id.et_custom_9);
        customTitle10View = findViewById(R.id.tv_custom_title_10);
        custom10 = findViewById(R.id.et_custom_10);
        deleteView = findViewById(R.id.iv_delete);
        saveView = findViewById(R.id.tv_save);
        modeClassifyView = findViewById(R.id.civ_mode_classify);

        // Every image the product box shows is loaded through loadPicture.
        productImageBox.setImageLoader((context, imageView, uri, width, height) -> {
            loadPicture(context, imageView, uri, width, height);
        });
    }

    private static void loadPicture(Context context, ImageView imageView, String uri, int width, int height) {
        // Loads through OSSGlide, showing the product placeholder until the image arrives.
        OSSGlide.with(context)
                .load(uri)
                .override(width, width)
                .placeholder(R.drawable.chanping_pic_zhijiao_v1)
                .into(imageView);
    }

    private void onModeClassifyClick(View v) {
        Intent intent = new Intent(this, GF_ModeClassifyActivity.class);
        // Request code 3 routes the picked group name and id back into onActivityResult.
        startActWithIntentForResult(intent, 3);
    }

    private void onStatusClick(View v) {
        // The first tap fetches statuses from the server; later taps reuse the cached list and
        // dialog.
        if (statusDialog == null) {
            loadMoldStatus();
        } else {
            showStatusDialog();
        }
    }

    private void onPicDeleteClick(View v) {
        // With photoUri cleared, a later save passes null to the upload, and the preview returns
        // to the transparent placeholder.
        photoUri = null;
        uploadPicHintView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);
        picView.setImageResource(R.drawable.moju_pic_touming_v1);
    }

    private void onPicClick(View v) {
        choosePhotoFrom();
    }

    /**
     * Created on the first open and reused afterwards, so each later open only resets its date.
     */
    private TimePickerDialog datePopup;

    private void onBeginUseClick(View v) {
        showBeginUseDatePicker();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onAddMoldRenClick(View v) {
        clearAllFocus();
        showAddMoldRenDialog();
    }

    private void onStatusSelected(int position, MoldStatusResult bean) {
        // The visible text is read back as the status field at save time, while the id goes into
        // statusId for saveMold.
        statusView.setText(bean.getStatus());
        statusId = bean.getStatusId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancel from the child screen, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && data != null) {
                String productId = data.getStringExtra("productId");
                String productName = data.getStringExtra("productName");
                String picUrl = data.getStringExtra("productPicUrl");
                String output = data.getStringExtra("productSingleOutput");

                MoldDetailsResult.Product product = new MoldDetailsResult.Product();
                product.setPicUrl(picUrl);
                product.setProductId(productId);
                product.setProductName(productName);
                // A missing or empty output from the product screen defaults to "1", so the label
                // and productIds always carry a count.
                product.setOutput(TextUtils.isEmpty(output) ? "1" : output);
                if (products == null) {
                    products = new ArrayList<>();
                }
                // Each result is appended, so picking the same product twice adds two entries.
                products.add(product);
                refreshProductViews();
            } else if (requestCode == 3) {
                // Request code 3 reads the group name for display and the id that saveMold sends.
                String groupName = data.getStringExtra("groupName");
                groupId = data.getStringExtra("groupId");

                modeClassifyView.setText(groupName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter created in initData clean up its upload work when the screen goes
        // away.
        presenter.cleanupAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard through the moldName view when the screen is paused.
        KeyboardUtils2.hideKeyboardForView(this, moldName);
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        // Storing the uri here is what makes the next save upload this photo.
        this.photoUri = uri;
        uploadPicHintView.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        // Shows the chosen photo at dp(1080)×dp(520) and routes load failures to
        // onPhotoLoadFailed.
        OSSGlide.with(this)
                .load(uri)
                .override(ScreenUtils2.dp(1080), ScreenUtils2.dp(520))
                .placeholder(R.drawable.moju_pic_touming_v1)
                .onLoadFailedListener((e, isRecoverable) -> onPhotoLoadFailed(e, isRecoverable))
                .into(picView);
    }

    private void onPhotoLoadFailed(boolean e, boolean isRecoverable) {
        // A recoverable failure keeps the chosen photo; only an unrecoverable one resets the photo
        // state.
        if (isRecoverable)
            return;
        // Clears photoUri so a photo that cannot be displayed is not uploaded on save, and shows
        // the upload hint again.
        photoUri = null;
        uploadPicHintView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        // A taken photo follows the same path as a chosen one, so both update photoUri and the
        // preview in the same way.
        onPhotoChosen(uri);
    }

    /**
     * Runs after the upload finishes. A photo that failed to upload stops the save; otherwise it
     * turns the uploaded URL list into the album JSON and passes every other field to saveMold in
     * the same order. Keep this argument order in step with saveMold's parameter list.
     */
    public static void submitMold(GF_AddMoldActivity activity, String moldNo, String moldName, String output,
                                  String weight, String size, String useDay, String status, String drawingNo,
                                  String moldLength, String moldWidth, String moldThick, String beginUseTime,
                                  String comments, String clampTons, String moldBar, String toraTrip,
                                  String openTrip, String waterWeight, String lifecycle, String workNum,
                                  String moldSupplier, String customer, String location, String productIds,
                                  String suitMacType, String standCycle, String moldRen,
                                  String custom1, String custom2, String custom3, String custom4, String custom5,
                                  String custom6, String custom7, String custom8, String custom9, String custom10,
                                  List urlList, List failedUris) {
        // A photo that could not be uploaded stops the save, so the mold is not saved without it.
        if (!failedUris.isEmpty()) {
            // saveMold will not run on this path, so the button is re-enabled and the progress
            // display cancelled here; otherwise the screen would stay locked.
            activity.saveListener.setEnabled(true);
            activity.cancelDelayShowPd();
            ToastUtils.showNormalToast(activity.getString(R.string.save_failed));
            return;
        }
        // The album JSON built from the uploaded URL list becomes saveMold's first argument, ahead
        // of all the form fields.
        String albumJson = UploadJsonUtils.buildUploadJson(urlList);
        activity.saveMold(albumJson, moldNo, moldName, output, weight, size, useDay, status, drawingNo, moldLength, moldWidth, moldThick
                , beginUseTime, comments, clampTons, moldBar, toraTrip, openTrip, waterWeight, lifecycle, workNum, moldSupplier
                , customer, location, productIds, suitMacType, standCycle, moldRen
                , custom1, custom2, custom3, custom4, custom5, custom6, custom7, custom8, custom9, custom10);
    }

    private void loadMoldGroups() {
        // Fetches the mold groups only to preselect a default one.
        Api.getApi1().getMoldGroupList(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldClassifyEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldClassifyEntity> response) {
                        if (code < 1) {
                            return;
                        }

                        // With no groups returned, groupId stays as it was: null, or a value
                        // already set by the classify screen.
                        if (response != null && response.size() > 0) {
                            groupId = response.get(0).getId();
                            modeClassifyView.setText(response.get(0).getGroupName());
                        }
                    }
                });
    }

    /**
     * Saves in two steps: the photo upload runs first, and the callback carries every field so the
     * save can run afterwards. The save button is disabled here and re-enabled when the photo
     * upload fails or in saveMold's response, which blocks double submits while either request is
     * in flight. photoUri is null when no photo was picked or it was deleted.
     */
    private void uploadPhotoThenSave(String moldNo, String moldName, String output, String weight,
                                     String size, String useDay, String status, String drawingNo,
                                     String moldLength, String moldWidth, String moldThick,
                                     String beginUseTime, String comments, String clampTons, String moldBar,
                                     String toraTrip, String openTrip, String waterWeight,
                                     String lifecycle, String workNum, String moldSupplier,
                                     String customer, String location, String productIds,
                                     String suitMacType, String standCycle, String moldRen,
                                     String custom1, String custom2, String custom3, String custom4,
                                     String custom5, String custom6, String custom7, String custom8,
                                     String custom9, String custom10) {
        // delayShowPd shows a "saving" progress display, which submitMold or saveMold's response
        // cancels later.
        delayShowPd(getString(R.string.saving));
        // Disabled before the upload starts and re-enabled only in submitMold's failure branch or
        // in saveMold's response.
        saveListener.setEnabled(false);
        // Uploads photoUri under the "mould" argument. MoldUploadCallback holds this activity and
        // every field so the save can run once the upload is done.
        presenter.uploadUrisAsync("mould", new MoldUploadCallback(this, moldNo, moldName, output, weight, size, useDay, status, drawingNo,
                        moldLength, moldWidth, moldThick, beginUseTime, comments, clampTons, moldBar, toraTrip, openTrip,
                        waterWeight, lifecycle, workNum, moldSupplier, customer, location, productIds, suitMacType, standCycle, moldRen,
                        custom1, custom2, custom3, custom4, custom5, custom6, custom7, custom8,
                        custom9, custom10)
                , photoUri);
    }

    /**
     * Created in initData. It runs the photo upload, records success through restoreSucceeded, and
     * is cleaned up in onDestroy.
     */
    private UploadBatch presenter;
    /**
     * Null when no photo has been picked, after the delete button, or after an unrecoverable
     * preview failure.
     */
    private Uri photoUri;//照片路径

    private void saveMold(String albumJson, String moldNo, String moldName, String output, String weight,
                          String size, String useDay, String status, String drawingNo,
                          String moldLength, String moldWidth, String moldThick,
                          String beginUseTime, String comments, String clampTons, String moldBar, String toraTrip,
                          String openTrip, String waterWeight, String lifecycle, String workNum,
                          String moldSupplier, String customer, String location, String productIds,
                          String suitMacType, String standCycle, String moldRen,
                          String custom1, String custom2, String custom3, String custom4, String custom5,
                          String custom6, String custom7, String custom8, String custom9, String custom10) {

        // The order of the addMold arguments differs from saveMold's: productIds follows output,
        // and statusId and groupId are read from fields rather than passed in.
        Api.getApi1().addMold(UserUtils.getKey(), albumJson, moldNo, moldName, output, productIds
                , weight, size, useDay, status, drawingNo, moldLength, moldWidth, moldThick,
                beginUseTime, comments, clampTons, moldBar, toraTrip,
                openTrip, waterWeight, lifecycle, workNum, moldSupplier, customer, location, statusId,
                suitMacType, standCycle, moldRen, custom1, custom2, custom3,
                custom4, custom5, custom6, custom7, custom8, custom9, custom10, groupId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        // The superclass handling runs first, before this observer re-enables the
                        // button.
                        super.dispose(code, response);

                        // Runs before the code check, so the button and the progress display are
                        // restored after a failure as well as after a success.
                        saveListener.setEnabled(true);
                        cancelDelayShowPd();

                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.save_ok));
                        // On success the presenter records it, RESULT_OK lets the calling screen
                        // know a mold was added, and the screen closes.
                        presenter.restoreSucceeded();
                        setResult(RESULT_OK);
                        closeAct();
                    }
                });
    }

    /**
     * Unlike editing, adding only appends, so a single new row is built instead of rebuilding all
     * rows.
     */
    private void showAddMoldRenDialog() {
        DialogUtils.showOneLineEditDialog(this,
                getString(R.string.add_mold_ren_text),
                getString(R.string.please_input), false, new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String obj) {
                        // An empty name is refused with a toast and nothing is added.
                        if (obj.length() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.please_input));
                            return;
                        }

                        if (moldRens == null) {
                            moldRens = new ArrayList<>();
                        }

                        moldRens.add(obj);

                        // The new entry is always last, so its position is size − 1; for example a
                        // third name gets position 2.
                        int position = moldRens.size() - 1;
                        addMoldRenView(position, moldRens.get(position));
                    }
                });
    }

    /**
     * Null until the first product is picked; its order matches the images in productImageBox.
     */
    private List<MoldDetailsResult.Product> products;
    /**
     * Names entered through the dialogs, in row order; null until the first add or refresh creates
     * it.
     */
    private List<String> moldRens;

    private void addMoldRenView(int position, String text) {
        // Each row is 73 dp tall with 10 dp vertical margins and a 21 dp left margin inside the
        // flow layout.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.
                WRAP_CONTENT, ScreenUtils2.dp(73));
        layoutParams.bottomMargin = ScreenUtils2.dp(10);
        layoutParams.topMargin = ScreenUtils2.dp(10);
        layoutParams.leftMargin = ScreenUtils2.dp(21);

        ViewGroup.MarginLayoutParams textLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.
                WRAP_CONTENT, ScreenUtils2.dp(73));
        textLayoutParams.leftMargin = ScreenUtils2.dp(21);

        LinearLayout.LayoutParams deleteLayoutParams = new LinearLayout.LayoutParams(ScreenUtils2.dp(73), ScreenUtils2.dp(73));

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_gray_white_tint_radius));

        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.text_color_333));
        textView.setBackgroundResource(R.drawable.bg_click_transparent_to_gray_have_limit);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Long names are cut to one line of at most 151 dp and end with an ellipsis.
        textView.setMaxWidth(ScreenUtils2.dp(151));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.dp(31));
        // The row keeps the position it was built with; the handlers depend on rows being rebuilt
        // whenever positions shift.
        textView.setOnClickListener(v -> onMoldRenClick(position, v));

        ImageView imageView = new ImageView(this);
        int padding = ScreenUtils2.dp(21);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setBackgroundResource(R.drawable.bg_click_transparent_to_gray_have_limit);
        imageView.setImageResource(R.drawable.delete);
        imageView.setOnClickListener(v -> onMoldRenDelete(position, v));

        linearLayout.addView(textView, textLayoutParams);
        linearLayout.addView(imageView, deleteLayoutParams);

        // The row is added with the same margin params that were set on it, so the flow layout
        // spaces rows by those margins.
        moldRenLayout.addView(linearLayout, layoutParams);
    }

    private void onMoldRenDelete(int position, View v) {
        // Removing an entry shifts every later index down by one, so all rows are rebuilt. For
        // example, deleting index 0 from [A, B, C] leaves rows B and C at positions 0 and 1.
        moldRens.remove(position);
        refreshMoldRenViews();
    }

    private void onMoldRenClick(int position, View v) {
        showEditMoldRenDialog(position);
    }

    /**
     * 保存按钮
     */
    private void validateAndSave() {
        // Hides the keyboard before any validation toast appears.
        KeyboardUtils2.hideKeyboardForView(this, moldName);

        String moldNo = this.moldNo.getText().toString().trim();
        // Mold number, mold name and output are required and are checked in that order. The first
        // empty one shows its hint and stops the save.
        if (TextUtils.isEmpty(moldNo)) {
            ToastUtils.showNormalToast(getString(R.string.mold_no_hint_text));
            return;
        }

        String moldName = this.moldName.getText().toString().trim();
        if (TextUtils.isEmpty(moldName)) {
            ToastUtils.showNormalToast(getString(R.string.mold_name_hint_text));
            return;
        }

        String output = this.output.getText().toString().trim();
        if (TextUtils.isEmpty(output)) {
            ToastUtils.showNormalToast(getString(R.string.out_put_hint_text));
            return;
        }

        String weight = this.weight.getText().toString().trim();
        String size = this.size.getText().toString().trim();
        String useDay = this.useDay.getText().toString().trim();
        // Status is read from the label text, not from statusId; when nothing was picked, this is
        // whatever the label shows from the layout.
        String status = this.statusView.getText().toString().trim();
        String drawingNo = this.drawingNo.getText().toString().trim();
        String moldLength = this.moldLength.getText().toString().trim();
        String moldWidth = this.moldWidth.getText().toString().trim();
        String moldThick = this.moldThick.getText().toString().trim();
        // Begin-use time is the text formatted by setBeginUseDate, so it keeps the
        // DateTimeUtils.formatDay format.
        String beginUseTime = this.beginUseView.getText().toString().trim();
        String comments = this.comments.getText().toString().trim();
        String clampTons = this.clampTons.getText().toString().trim();
        String moldBar = this.moldBar.getText().toString().trim();
        String toraTrip = this.toraTrip.getText().toString().trim();
        String openTrip = this.openTrip.getText().toString().trim();
        String waterWeight = this.waterWeight.getText().toString().trim();
        String lifecycle = this.lifecycle.getText().toString().trim();
        String workNum = this.workNum.getText().toString().trim();
        String moldSupplier = this.moldSupplier.getText().toString().trim();
        String customer = this.customer.getText().toString().trim();
        String location = this.location.getText().toString().trim();
        String suitMacType = this.suitMacType.getText().toString().trim();
        String standCycle = this.standCycle.getText().toString().trim();
        // Null when no names were entered, instead of an empty string.
        String moldRenNames = joinMoldRenNames();
        String custom1 = this.custom1.getText().toString().trim();
        String custom2 = this.custom2.getText().toString().trim();
        String custom3 = this.custom3.getText().toString().trim();
        String custom4 = this.custom4.getText().toString().trim();
        String custom5 = this.custom5.getText().toString().trim();
        String custom6 = this.custom6.getText().toString().trim();
        String custom7 = this.custom7.getText().toString().trim();
        String custom8 = this.custom8.getText().toString().trim();
        String custom9 = this.custom9.getText().toString().trim();
        String custom10 = this.custom10.getText().toString().trim();
        // 商品编号#投入产品数量，多个使用','隔开
        String productIds = null;
        if (products != null && products.size() > 0) {
            StringBuilder sb = null;

            for (MoldDetailsResult.Product product : products) {
                if (sb == null) {
                    sb = new StringBuilder();
                    // Builds id#output pairs joined by commas. For example products A with output
                    // 2 and B with output 1 give "A#2,B#1"; with no products productIds stays
                    // null.
                    sb.append(product.getProductId()).append("#").append(product.getOutput());
                } else {
                    sb.append(",").append(product.getProductId()).append("#").append(product.getOutput());
                }
            }
            productIds = sb.toString();
        }

        // The fields go on to the photo upload first; nothing reaches the server's add call until
        // that upload completes.
        uploadPhotoThenSave(moldNo, moldName, output, weight, size, useDay, status, drawingNo,
                moldLength, moldWidth, moldThick, beginUseTime, comments, clampTons, moldBar, toraTrip,
                openTrip, waterWeight, lifecycle, workNum, moldSupplier, customer, location, productIds,
                suitMacType, standCycle, moldRenNames, custom1, custom2, custom3,
                custom4, custom5, custom6, custom7, custom8, custom9, custom10);
    }

    private void showBeginUseDatePicker() {
        // Starts from today unless a date was picked before, in which case the picker reopens on
        // that date.
        Calendar calendar = Calendar.getInstance();
        if (beginUseDate != null) {
            calendar.setTime(beginUseDate);
        }
        if (datePopup == null) {
            // The first call creates the popup and stores it; later calls reset its date and show
            // it again.
            datePopup = DialogUtils.showYMDTimePop(context, calendar,
                    date -> {
                        setBeginUseDate(date);
                    });
        } else {
            datePopup.setDate(calendar);
            datePopup.show();
        }
    }

    private void setBeginUseDate(Date date) {
        // Keeps the Date for reopening the picker and shows it formatted as a day in the label.
        this.beginUseDate = date;
        String day = DateTimeUtils.formatDay(date);
        beginUseView.setText(day);
    }

    private void showStatusDialog() {
        // Defaults to the first row when no status has been chosen or the stored id is not in the
        // list.
        int checkedPos = 0;
        if (!TextUtils.isEmpty(statusId) && statusList != null) {
            for (int i = 0; i < statusList.size(); i++) {
                MoldStatusResult result = statusList.get(i);
                // For example, if statusId matches the item at index 2, that row is preselected.
                if (statusId.equals(result.getStatusId())) {
                    checkedPos = i;
                    break;
                }
            }
        }

        // The dialog is built once from statusList; later calls only move the checked row and show
        // it again.
        if (statusDialog == null) {
            statusDialog = DialogUtils.showListDialogAuto(context, statusList, checkedPos,
                    (position, bean) -> {
                        onStatusSelected(position, bean);
                    });
        } else {
            statusDialog.setSelectOption(checkedPos);
            statusDialog.show();
        }
    }
}
