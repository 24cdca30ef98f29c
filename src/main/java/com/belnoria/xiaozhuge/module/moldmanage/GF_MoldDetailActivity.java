/*
 * Shows one mold's saved details, fetched from the server, and lets a user with the right
 * permissions edit, save or delete it. initData reads the intent extras and sets up the uploader,
 * cache key and attachment adapter, then loadMoldDetails fetches the record and fillDetails copies
 * it into the views, ending in read-only mode through setEditable(false). The title-bar menu
 * offers edit, delete and history entries, enabled by the canEdit, canDelete and canViewInfo flags
 * that initViews computes; choosing edit sets editing and calls setEditable(true). Saving runs
 * saveMold, then saveMoldWithUpload, uploadAndUpdate and updateMoldInfo2, which posts every field
 * and closes the screen with RESULT_OK.
 */
package com.belnoria.xiaozhuge.module.moldmanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.module.moldresume.GF_MoldResumeActivity;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.module.testmold.adapter.AttachFileAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.FlowLayout;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import app.image.ImagePreviewBuilder;
import rx.RxSchedulers;
import screen.ScreenUtils2;
import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 模具信息
 */
public class GF_MoldDetailActivity extends BaseOrientationActivity {

    /**
     * Request codes that onActivityResult uses to tell the three pickers apart: the product
     * chooser, the status editor and the mold classify chooser. They must stay distinct, or a
     * result would be routed to the wrong branch.
     */
    private static final int REQUEST_CHOOSE_PRODUCT = 1;
    private static final int REQUEST_CHOOSE_STATUS = 2;
    private static final int REQUEST_CHOOSE_MODE_CLASSIFY = 3;
    private TitleBar titleBar;
    private ImageView picView;
    private ConstraintLayout picLayout;
    private ExtendEditText moldNoEdit;
    private ExtendEditText moldNameEdit;
    private TextView moldNoSymbolView;
    private TextView moldNameSymbolView;
    private TextView outputSymbolView;
    private ExtendEditText outputEdit;
    private ExtendEditText weightEdit;
    private ExtendEditText sizeEdit;
    private ExtendEditText useDayEdit;
    private TextView statusView;
    private ImageView statusIcon;
    private LinearLayout statusLayout;
    private ExtendEditText drawingNoEdit;
    private ExtendEditText moldLengthEdit;
    private ExtendEditText moldWidthEdit;
    private ExtendEditText moldThickEdit;
    private TextView beginUseView;
    private ImageView beginUseIcon;
    private ExtendEditText commentsEdit;
    private ExtendEditText clampTonsEdit;
    private ExtendEditText moldBarEdit;
    private ExtendEditText toraTripEdit;
    private ExtendEditText openTripEdit;
    private ExtendEditText waterWeightEdit;
    private ExtendEditText lifecycleEdit;
    private ExtendEditText worknumEdit;
    private ExtendEditText moldSupplierEdit;
    private ExtendEditText customerEdit;
    private ExtendEditText locationEdit;
    private TextView totalOnlineTimeView;
    private TextView lastUseDateView;
    private TextView lifecycleLeftView;
    private TextView moldRenView;
    private FlowLayout moldRenFlow;
    private ImageView addMoldRenIcon;
    private RecyclerView attachRecycler;
    private AttachFileAdapter attachAdapter;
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
    private TextView customTitle6View;
    private ExtendEditText custom6Edit;
    private TextView customTitle7View;
    private ExtendEditText custom7Edit;
    private TextView customTitle8View;
    private ExtendEditText custom8Edit;
    private TextView customTitle9View;
    private ExtendEditText custom9Edit;
    private TextView customTitle10View;
    private ExtendEditText custom10Edit;
    /**
     * Id of the mold shown, read from the "moldId" extra; it is sent with every load, update and
     * delete call and is part of cacheKey.
     */
    private String moldId;
    /**
     * Names of the people for the mold, in display order. It is null until fillDetails,
     * refreshMoldRenTags or a dialog creates it, and its positions match the indices bound into
     * each tag's click listeners.
     */
    private List<String> moldRenList;
    /**
     * Set from the "read_only" extra; when true the menu button is hidden and onMenuClick ignores
     * taps, so edit mode can never be entered.
     */
    private boolean readOnly;
    /**
     * Key of the cached detail response; loadMoldDetails reads through it and deleteMold2 removes
     * it after a successful delete.
     */
    private String cacheKey;
    /**
     * Uploads the chosen picture before saving; fillDetails seeds it with the current picture and
     * onDestroy cleans it up.
     */
    private UploadBatch uploader;
    /**
     * Date shown in beginUseView, used only to preset the date picker; saveMold sends the view's
     * text, not this field.
     */
    private Date beginUseDate;
    /**
     * Server URL of the current picture. It is cleared by the delete icon and, after a save,
     * replaced with the path of the picture just sent.
     */
    private String picUrl;
    /**
     * True while the picture area holds an image; setEditable uses it to choose between the delete
     * icon and the upload hint.
     */
    private boolean hasPhoto;
    /**
     * Date picker created on first use and reused after that, so later taps only update its date
     * and show it again.
     */
    private TimePickerDialog datePopup;
    private String qrCodeUrl;
    /**
     * Id of the chosen mold classify group; set from the details or from the classify chooser and
     * sent as the last argument of updateMoldInfo2.
     */
    private String groupId;
    /**
     * Menu from the last showPopupMenu call; each menu handler dismisses it before acting.
     */
    private PopupWindow popupMenu;
    private TextView uploadHintView;
    private ImageView deleteIcon;
    private LinearLayout beginUseLayout;
    private LinearLayout moldToolsLayout;
    private LinearLayout moldRenLayout;
    /**
     * Copy of the install tools from the details, each numbered from 1; passed whole to the tools
     * screen.
     */
    private List<MoldDetailsResult.MoldInstallToolsEntity> installTools;
    private TextView saveButton;
    private GExtendChooseItemView modeClassifyView;
    private ZzImageBox productImageBox;
    /**
     * Products linked to the mold. Both the image box and the joined name text are rebuilt from
     * this list, and saveMold encodes it for the server.
     */
    private List<MoldDetailsResult.Product> productList;
    private TextView productNamesView;

    /**
     * True only between choosing edit from the menu and a successful save; several click handlers
     * return early when it is false.
     */
    private boolean editing = false;
    /**
     * Permission flags for the three menu entries. They start false and are only ever set true by
     * checkButtonPermissions.
     */
    private boolean canEdit = false;
    private boolean canDelete = false;
    private boolean canViewInfo = false;
    /**
     * Local picture chosen or taken in this session; it takes priority over picUrl in previews and
     * is the file handed to the uploader at save time.
     */
    private Uri photoUri;

    /**
     * Clears focus from the edit fields so that no field keeps the cursor while the add-name
     * dialog is open; onAddMoldRenClick calls it first.
     */
    private void clearAllFocus() {
        this.moldNoEdit.clearFocus();
        this.standCycleEdit.clearFocus();
        this.clampTonsEdit.clearFocus();
        this.commentsEdit.clearFocus();
        this.weightEdit.clearFocus();
        this.sizeEdit.clearFocus();
        this.useDayEdit.clearFocus();
        this.drawingNoEdit.clearFocus();
        this.moldLengthEdit.clearFocus();
        this.moldWidthEdit.clearFocus();
        this.moldThickEdit.clearFocus();
        this.commentsEdit.clearFocus();
        this.moldBarEdit.clearFocus();
        this.lifecycleEdit.clearFocus();
        this.waterWeightEdit.clearFocus();
        this.worknumEdit.clearFocus();
        this.moldSupplierEdit.clearFocus();
        this.customerEdit.clearFocus();
        this.locationEdit.clearFocus();
        this.toraTripEdit.clearFocus();
        this.openTripEdit.clearFocus();
        this.suitMacTypeEdit.clearFocus();
        this.standCycleEdit.clearFocus();

        this.custom1Edit.clearFocus();
        this.custom2Edit.clearFocus();
        this.custom3Edit.clearFocus();
        this.custom4Edit.clearFocus();
        this.custom5Edit.clearFocus();
        this.custom6Edit.clearFocus();
        this.custom7Edit.clearFocus();
        this.custom8Edit.clearFocus();
        this.custom9Edit.clearFocus();
        this.custom10Edit.clearFocus();
    }

    /**
     * Asks for confirmation before deleting. Only the right button acts, by calling deleteMold2;
     * the left button does nothing.
     */
    private void showDeleteConfirm() {
        showMessageDialogWithTitleCancelable(null, getString(R.string.confirm_delete_mold_hint),
                false, new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        deleteMold2();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
    }

    /**
     * Deletes the mold on the server, showing a loading view meanwhile. On success it drops the
     * cached details, returns RESULT_OK to the caller and closes the screen.
     */
    private void deleteMold2() {
        Api.getApi1().deleteMold(UserUtils.getKey(), moldId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        // A code below 1 is treated as failure, so the screen stays open and
                        // nothing is removed from the cache.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        // Removing the cached response keeps a later load of this id from showing
                        // the deleted record.
                        DataCacheUtils.remove(cacheKey);

                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Opens a one-line edit dialog prefilled with the name at index, and writes the confirmed text
     * back into the same position.
     */
    private void editMoldRen(final int index) {
        DialogUtils.showOneLineEditDialog(this, getString(R.string.edit_mold_ren_text), getString(R.string.please_input), moldRenList.get(index), false,
                new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        // An empty entry is refused with a hint; the length check does not trim,
                        // so text made only of spaces is accepted.
                        if (content.length() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.please_input));
                            return;
                        }
                        if (moldRenList == null) {
                            moldRenList = new ArrayList<>();
                        }

                        // The name is replaced in place and every tag is rebuilt, so the list
                        // order, and therefore each tag's index, stays the same.
                        moldRenList.set(index, content);
                        refreshMoldRenTags();
                    }
                });
    }

    /**
     * Copies a detail response into every view and into the state that saving later reads: picUrl,
     * groupId, productList, moldRenList and installTools. It ends by switching the screen to
     * read-only mode.
     */
    private void fillDetails(MoldDetailsResult result) {
        qrCodeUrl = result.getQrCodeUrl();
        // The server picture is handed to the uploader as its pending file, and any picture chosen
        // earlier is dropped by clearing photoUri.
        uploader.setPendingUris(Uri.parse(result.getPicUrl()));
        picUrl = result.getPicUrl();
        photoUri = null;
        // hasPhoto is set before the image loads; onPhotoLoadFailed clears it again if the load
        // fails.
        hasPhoto = true;
        uploadHintView.setVisibility(View.GONE);
        // The delete icon is only shown in edit mode; the setEditable(false) call at the end hides
        // it again.
        deleteIcon.setVisibility(editing ? View.VISIBLE : View.GONE);

        // The picture is loaded at a scaled size of 1080 by 520 layout units, with a transparent
        // placeholder shown until it arrives.
        OSSGlide.with(this).load(result.getPicUrl())
                .override(ScreenUtils2.scaleToPx(1080), ScreenUtils2.scaleToPx(520))
                .placeholder(R.drawable.moju_pic_touming_v1)
                .onLoadFailedListener((fromCache, cancelled) -> onPhotoLoadFailed(fromCache, cancelled))
                .into(picView);

        moldNoEdit.setText(result.getMoldNo());
        moldNameEdit.setText(result.getMoldName());
        outputEdit.setText(result.getOutput());
        weightEdit.setText(result.getMoldWeight());
        sizeEdit.setText(result.getMoldSize());
        useDayEdit.setText(result.getUseDay());
        statusView.setText(result.getStatus());
        drawingNoEdit.setText(result.getDrawingNo());
        moldLengthEdit.setText(result.getMoldLength());
        moldWidthEdit.setText(result.getMoldWidth());
        moldThickEdit.setText(result.getMoldThick());
        // The start date is parsed so that the picker can open on it, while the view shows the
        // server text unchanged.
        beginUseDate = DateTimeUtils.parseDay(result.getBeginUse());
        beginUseView.setText(result.getBeginUse());
        commentsEdit.setText(result.getComments());
        clampTonsEdit.setText(result.getClampTons());
        moldBarEdit.setText(result.getMoldBar());
        toraTripEdit.setText(result.getToraTrip());
        openTripEdit.setText(result.getOpenTrip());
        waterWeightEdit.setText(result.getWaterWeight());
        lifecycleEdit.setText(result.getLifecycle());
        worknumEdit.setText(result.getWorknum());
        moldSupplierEdit.setText(result.getMoldSupplier());
        customerEdit.setText(result.getCustomer());
        locationEdit.setText(result.getLocation());
        suitMacTypeEdit.setText(result.getApplicableModel());
        standCycleEdit.setText(result.getStandardPeriod());

        custom1Edit.setText(result.getCustom1());
        custom2Edit.setText(result.getCustom2());
        custom3Edit.setText(result.getCustom3());
        custom4Edit.setText(result.getCustom4());
        custom5Edit.setText(result.getCustom5());
        custom6Edit.setText(result.getCustom6());
        custom7Edit.setText(result.getCustom7());
        custom8Edit.setText(result.getCustom8());
        custom9Edit.setText(result.getCustom9());
        custom10Edit.setText(result.getCustom10());

        // A custom title is only replaced when the server sends one, so an empty title leaves the
        // label already in the layout.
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
        if (!TextUtils.isEmpty(result.getCustomTitle6())) {
            customTitle6View.setText(result.getCustomTitle6());
        }
        if (!TextUtils.isEmpty(result.getCustomTitle7())) {
            customTitle7View.setText(result.getCustomTitle7());
        }
        if (!TextUtils.isEmpty(result.getCustomTitle8())) {
            customTitle8View.setText(result.getCustomTitle8());
        }
        if (!TextUtils.isEmpty(result.getCustomTitle9())) {
            customTitle9View.setText(result.getCustomTitle9());
        }
        if (!TextUtils.isEmpty(result.getCustomTitle10())) {
            customTitle10View.setText(result.getCustomTitle10());
        }

        totalOnlineTimeView.setText(result.getTotalOnboardTime());
        lastUseDateView.setText(result.getLastOperateTime());
        // Remaining life is shown in red when it is negative; for example, a value of -200 is red
        // and 500 uses the normal text colour.
        int lifeLeft = NumberFormatUtils.parseInt(result.getRemainingDieLife());
        lifecycleLeftView.setTextColor(lifeLeft < 0 ? ResourceUtils.getColor(R.color.text_color_red) : ResourceUtils.getColor(R.color.text_color_333));
        lifecycleLeftView.setText(result.getRemainingDieLife());

        // groupId is kept separately from the displayed group name because saving sends the id,
        // not the name.
        groupId = result.getGroupId();
        modeClassifyView.setText(result.getGroupName());

        // The product list from the server replaces the current list, and both the images and the
        // joined names are rebuilt from it.
        this.productList = result.getProductIdList();
        refreshProductNames();

        // The names arrive as one comma-separated string. When it is empty, the current list is
        // kept as it is instead of being cleared.
        String moldRenStr = result.getMouren();
        if (!TextUtils.isEmpty(moldRenStr)) {
            if (moldRenList == null) {
                moldRenList = new ArrayList<>();
            } else {
                moldRenList.clear();
            }

            // For example, "Li,Wang" becomes ["Li", "Wang"], while "Li" with no comma is added as
            // a single entry.
            if (moldRenStr.contains(",")) {
                String[] split = moldRenStr.split(",");
                moldRenList.addAll(Arrays.asList(split));
            } else {
                moldRenList.add(moldRenStr);
            }
        }

        // The read-only text is only written while that view is visible; the names are joined with
        // "、", so ["Li", "Wang"] shows as "Li、Wang".
        if (moldRenList != null && moldRenList.size() > 0 && moldRenView.getVisibility() == View.VISIBLE) {
            moldRenView.setText("");

            // sb starts as null so that the first name goes in without a leading separator.
            StringBuilder sb = null;
            for (String moldRen : moldRenList) {
                if (sb == null) {
                    sb = new StringBuilder();
                    sb.append(moldRen);
                } else {
                    sb.append("、").append(moldRen);
                }
            }

            moldRenView.setText(sb);
        }

        // The attachment list is replaced from the response; tapping an item opens it through
        // onAttachFileClick.
        attachAdapter.setList(result.getAttachmentList());

        // Each tool gets a group number that counts up from 1 in server order, so three tools are
        // numbered 1, 2 and 3. installTools is rebuilt on every call.
        List<MoldDetailsResult.MoldInstallToolsEntity> moldInstallTools = result.getMoldInstallTools();
        installTools = new ArrayList<>();
        int index = 0;
        for (MoldDetailsResult.MoldInstallToolsEntity moldInstallTool : moldInstallTools) {
            moldInstallTool.setGroupNumber(++index);
            installTools.add(moldInstallTool);
        }

        // Every load ends in read-only mode, whatever the state of editing was before.
        setEditable(false);
    }

    /**
     * Clears the flow layout and adds one tag for each name, so that the index bound into each tag
     * matches its current list position.
     */
    private void refreshMoldRenTags() {
        if (moldRenList == null) {
            moldRenList = new ArrayList<>();
        }
        moldRenFlow.removeAllViews();
        for (int i = 0; i < moldRenList.size(); i++) {
            String moldRen = moldRenList.get(i);
            addMoldRenTag(i, moldRen);
        }
    }

    /**
     * Rebuilds the image box and the name text from productList. Each entry is shown as
     * name(output), joined by "、".
     */
    private void refreshProductNames() {
        productImageBox.removeAllImages();
        productNamesView.setText("");
        if (productList != null && !productList.isEmpty()) {
            StringBuilder sb = null;
            for (MoldDetailsResult.Product product : productList) {
                productImageBox.addImage(product.getPicUrl());
                // A product with no output is shown with output "1". For example, A with "2" and B
                // with none appear as "A(2)、B(1)".
                String output = TextUtils.isEmpty(product.getOutput()) ? "1" : product.getOutput();
                if (sb == null) {
                    sb = new StringBuilder().append(product.getProductName()).append("(")
                            .append(output).append(")");
                } else {
                    sb.append("、").append(product.getProductName()).append("(")
                            .append(output).append(")");
                }
            }
            productNamesView.setText(sb.toString());
        }
    }

    /**
     * Joins the names with commas, for use as the upload field; ["Li", "Wang"] becomes "Li,Wang".
     */
    private String buildMoldRenString() {
        StringBuilder sb = new StringBuilder();
        if (moldRenList != null) {
            for (String ren : moldRenList) {
                sb.append(ren).append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        // An empty or missing list gives null, not an empty string, so the name field goes to the
        // server as null.
        return sb.length() == 0 ? null : sb.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mold_details;
    }

    /**
     * Reads the launch extras and sets up the uploader, cache key and attachment adapter before
     * loading, because fillDetails uses all of them.
     */
    @Override
    public void initData() {
        // In read-only mode the right side of the title bar, which opens the menu, is hidden.
        readOnly = getIntent().getBooleanExtra("read_only", false);
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        }

        moldId = getIntent().getStringExtra("moldId");

        uploader = new UploadBatch();

        // The cache key is built from the request name and the mold id, so each mold gets its own
        // cache entry.
        cacheKey = DataCacheUtils.generateRequestCacheKey("getMoldDetails2", moldId);

        attachAdapter = new AttachFileAdapter(null);
        attachRecycler.setAdapter(attachAdapter);
        // The load is started last, once everything that its callback fills is in place.
        loadMoldDetails();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onStatusClick(View v) {
        startEditStatus();
    }

    private void onModeClassifyClick(View v) {
        startActWithIntentForResult(new Intent(this, GF_ModeClassifyActivity.class), REQUEST_CHOOSE_MODE_CLASSIFY);
    }

    /**
     * A second guard besides the hidden button: in read-only mode a tap does not open the menu.
     */
    private void onMenuClick(View v) {
        if (readOnly) {
            return;
        }

        showPopupMenu();
    }

    /**
     * Focus is cleared first, so that no field keeps the cursor while the dialog asks for a new
     * name.
     */
    private void onAddMoldRenClick(View v) {
        clearAllFocus();
        showAddMoldRenDialog();
    }

    /**
     * The install tools list from the details is passed to the tools screen as a Serializable
     * extra; it is null until the details have loaded.
     */
    private void onMoldToolsClick(View v) {
        Intent intent = new Intent(this, GF_MoldInstallToolsActivity.class);
        intent.putExtra("moldInstallTools", (Serializable) installTools);
        startActivity(intent);
    }

    /**
     * Opens the tapped attachment in the file viewer by its file name, document id and attachment
     * id.
     */
    private void onAttachFileClick(BaseQuickAdapter adapter, View view, int i) {
        TrialMoldDetailEntity.AttachFileEntity item = attachAdapter.getData().get(i);
        String key = item.getFileName();
        FileDisplayActivity.startWithDocIdAndAttach(context, key, item.getDocId(), item.getAttachFileId());
    }

    private void onSaveClick(View v) {
        saveMold();
    }

    /**
     * Wires every click handler. The status row starts not clickable, and setEditable enables it
     * only in edit mode.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMenuClick);
        addMoldRenIcon.setOnClickListener(this::onAddMoldRenClick);
        moldToolsLayout.setOnClickListener(this::onMoldToolsClick);

        attachAdapter.setOnItemClickListener(this::onAttachFileClick);

        saveButton.setOnClickListener(this::onSaveClick);

        // Listener for the product image box. Adding or removing products only works while
        // editing, but previewing works in both modes.
        productImageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Outside edit mode the add action is ignored; while editing it opens the product
                // list in choose mode, and the pick arrives as REQUEST_CHOOSE_PRODUCT.
                if (!editing) {
                    return;
                }
                Intent intent = new Intent(GF_MoldDetailActivity.this, GF_ProductManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("chooseForMold", true);
                startActWithIntentForResult(intent, REQUEST_CHOOSE_PRODUCT);
            }

            @Override
            public void onImageLoaded(int position, Uri url) {
                if (!editing) {
                    return;
                }
                // While editing, this callback removes the product at the given position and
                // rebuilds the images and names so that they match the list again.
                productList.remove(position);
                refreshProductNames();
            }

            // Shows every product image in a full preview, starting at the tapped one.
            @Override
            public void onImageTappedWithView(int position, Uri url, ImageView v) {
                ImagePreviewBuilder.fromActivity(GF_MoldDetailActivity.this)
                        .setImageList(productImageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .setPlaceholder(R.drawable.chanping_pic_big_v1)
                        .showFromView(productImageBox);
            }
        });

        beginUseLayout.setOnClickListener(this::onBeginUseClick);
        picLayout.setOnClickListener(this::onPhotoClick);
        deleteIcon.setOnClickListener(this::onPhotoDeleteClick);
        statusLayout.setOnClickListener(this::onStatusClick);
        statusLayout.setClickable(false);
        modeClassifyView.setOnClickListener(this::onModeClassifyClick);
    }

    private void onBeginUseClick(View v) {
        showBeginUseDatePicker();
    }

    private void onPhotoClick(View v) {
        if (editing) {
            choosePhotoFrom();
        } else {
            // In read-only mode a tap previews the picture, the local one first and then the
            // server URL; nothing happens when neither exists.
            if (photoUri != null || !TextUtils.isEmpty(picUrl)) {
                ImagePreviewBuilder.fromActivity(this)
                        .setImageItems(photoUri == null ? Uri.parse(picUrl) : photoUri)
                        .setPlaceholder(R.drawable.moju_pic_big_v1)
                        .showFromView(picView);
            }
        }
    }

    /**
     * Removes the picture from the screen and clears both the local and the server reference.
     * hasPhoto becomes false, so the upload hint returns.
     */
    private void onPhotoDeleteClick(View v) {
        photoUri = null;
        picUrl = null;
        hasPhoto = false;
        uploadHintView.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.GONE);
        picView.setImageResource(R.drawable.moju_pic_touming_v1);
    }

    /**
     * Image loader for the product image box, set in initView. It loads each product picture
     * through OSSGlide, with a placeholder shown until the picture arrives.
     */
    private static void loadProductImage(Context context, ImageView imageView, String url, int width, int height) {
        OSSGlide.with(context).load(url)
                .override(width, width)
                .placeholder(R.drawable.chanping_pic_zhijiao_v1)
                .into(imageView);
    }

    /**
     * Works out which menu entries the user may use. The three flags are reset first and then
     * turned on only by the async permission check.
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (readOnly) {
            return;
        }

        canEdit = false;
        canDelete = false;
        canViewInfo = false;

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function data the check is skipped, so all three entries stay disabled.
        if (functions == null) {
            return;
        }

        String edit = functions.getMoldManage().getEdit();
        String delete = functions.getMoldManage().getDelete();
        String resume = functions.getMoldManage().getResume();

        // The permission codes for edit, delete and history are checked together, and the callback
        // sets each flag from the result.
        ButtonPermissionUtils.hasPermission(this, permissionList -> {
            checkButtonPermissions(edit, delete, resume, permissionList);
        }, edit, delete, resume);
    }

    /**
     * Turns on each flag whose code appears in the permission result. Flags that are missing stay
     * false, because nothing here sets them false.
     */
    private void checkButtonPermissions(String edit, String delete, String resume, List permissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(edit, permissions)) {
            canEdit = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(delete, permissions)) {
            canDelete = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(resume, permissions)) {
            canViewInfo = true;
        }
    }

    /**
     * Handles the three pickers. Results other than RESULT_OK are ignored, so backing out of a
     * picker changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked product is added to the end of the list, and its output falls back to "1"
            // when the extra is empty.
            if (requestCode == REQUEST_CHOOSE_PRODUCT && data != null) {
                String id = data.getStringExtra("productId");
                String productName = data.getStringExtra("productName");
                String picUrl = data.getStringExtra("productPicUrl");
                String productOutput = data.getStringExtra("productSingleOutput");

                MoldDetailsResult.Product product = new MoldDetailsResult.Product();
                product.setPicUrl(picUrl);
                product.setProductId(id);
                product.setProductName(productName);
                product.setOutput(TextUtils.isEmpty(productOutput) ? "1" : productOutput);

                // The list may still be null when no details have been loaded yet.
                if (productList == null) {
                    productList = new ArrayList<>();
                }

                productList.add(product);

                refreshProductNames();
            } else if (requestCode == REQUEST_CHOOSE_STATUS && data != null) {
                String statusName = data.getStringExtra("return_status_name");
                statusView.setText(statusName);
            } else if (requestCode == REQUEST_CHOOSE_MODE_CLASSIFY) {
                String groupName = data.getStringExtra("groupName");
                groupId = data.getStringExtra("groupId");
                modeClassifyView.setText(groupName);
            }
        }
    }

    /**
     * Runs when a newly chosen picture fails to load. Cancelled loads are ignored; otherwise the
     * picture is dropped so that nothing is uploaded, and the upload hint returns in edit mode.
     */
    private void onPhotoChosenLoadFailed(boolean fromCache, boolean cancelled) {
        if (cancelled) {
            return;
        }
        hasPhoto = false;
        photoUri = null;
        uploadHintView.setVisibility(editing ? View.VISIBLE : View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }

    /**
     * Enters edit mode if the user may edit, otherwise shows a no-permission hint. The save button
     * appears and the fields are unlocked.
     */
    private void onEditMenuClick(View v) {
        popupMenu.dismiss();

        if (!canEdit) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        editing = true;
        saveButton.setVisibility(View.VISIBLE);
        setEditable(true);
        // The menu button is hidden while editing; a successful save in updateMoldInfo2 shows it
        // again.
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    /**
     * Asks for confirmation only when canDelete is true; otherwise it shows the no-permission
     * hint.
     */
    private void onDeleteMenuClick(View v) {
        popupMenu.dismiss();
        if (!canDelete) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        showDeleteConfirm();
    }

    private void onInfoMenuClick(View v) {
        popupMenu.dismiss();
        // This overload shows the hint and returns true when canViewInfo is false, so the history
        // screen is only opened with permission.
        if (ButtonPermissionUtils.showNoPermissionHint(canViewInfo)) {
            return;
        }

        Intent intent = new Intent(context, GF_MoldResumeActivity.class);
        intent.putExtra("moldId", moldId);
        startActWithIntent(intent);
    }

    /**
     * The uploader is cleaned up when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploader.cleanupAsync();
    }

    /**
     * Hides the soft keyboard when the screen leaves the foreground, using the name field when it
     * exists and otherwise the whole activity.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (moldNameEdit != null) {
            KeyboardUtils2.hideKeyboardForView(this, moldNameEdit);
        } else {
            KeyboardUtils2.hideKeyboard(GF_MoldDetailActivity.this);
        }
    }



    /**
     * Two more edit fields, read and written in the same places as the fields above.
     */
    private ExtendEditText suitMacTypeEdit;
    private ExtendEditText standCycleEdit;

    /**
     * Chooses what picture to send once the upload has finished. A picture that failed to upload
     * stops the save. Only exactly one uploaded file counts as a new picture. Any other count
     * resends the current picUrl.
     */
    private void uploadAndUpdate(String moldNo, String moldName, String output, String moldWeight, String moldSize, String useDay,
                                 String status, String drawingNo, String moldLength, String moldWidth, String moldThick, String beginUse,
                                 String comments, String clampTons, String moldBar, String toraTrip, String openTrip, String waterWeight,
                                 String lifecycle, String worknum, String moldSupplier, String customer, String location,
                                 String productIdList, String suitMacType, String moldStandCycle, String moldRen,
                                 String custom1, String custom2, String custom3, String custom4, String custom5,
                                 String custom6, String custom7, String custom8, String custom9, String custom10,
                                 List photoList, List failedPhotoList) {
        // A new picture that could not be uploaded stops the save, so the old one is not kept in
        // its place.
        if (!failedPhotoList.isEmpty()) {
            // The delayed progress dialog started in saveMoldWithUpload is closed here, because
            // updateMoldInfo2 will not run to close it.
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }

        // A single uploaded picture replaces the old one, otherwise the current picture URL is sent again
        String picToServer;
        String picLocal;
        // For example, when one file was uploaded, its upload JSON is sent and its local path is
        // kept; when there were none, JSON built from picUrl is sent and picUrl is kept.
        if (photoList.size() == 1) {
            picToServer = UploadJsonUtils.buildUploadJson(photoList);
            picLocal = ((Uri) photoList.get(0)).getPath();
        } else {
            picToServer = UploadJsonUtils.buildUploadJsonFor(Uri.parse(picUrl));
            picLocal = picUrl;
        }

        updateMoldInfo2(picLocal, picToServer, moldNo, moldName, output, moldWeight, moldSize, useDay, status, drawingNo, moldLength, moldWidth,
                moldThick, beginUse, comments, clampTons, moldBar, toraTrip, openTrip, waterWeight, lifecycle, worknum,
                moldSupplier, customer, location, productIdList, suitMacType, moldStandCycle, moldRen,
                custom1, custom2, custom3, custom4, custom5, custom6, custom7, custom8, custom9, custom10);
    }

    /**
     * Builds a new drop-down menu under the title-bar icon each time it is opened. Each entry is
     * enabled from its permission flag.
     */
    private void showPopupMenu() {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.pop_menu_mold_detail, null);
        ScreenUtils2.adaptLayout(contentView);

        LinearLayout editLayout = contentView.findViewById(R.id.ll_edit);
        LinearLayout deleteLayout = contentView.findViewById(R.id.ll_delete);
        LinearLayout infoLayout = contentView.findViewById(R.id.ll_see_info);

        // Disabled entries still get click listeners, and each handler checks its flag again
        // before acting.
        ButtonPermissionUtils.setViewGroupChildEnable(editLayout, canEdit);
        ButtonPermissionUtils.setViewGroupChildEnable(deleteLayout, canDelete);
        ButtonPermissionUtils.setViewGroupChildEnable(infoLayout, canViewInfo);

        popupMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        editLayout.setOnClickListener(this::onEditMenuClick);
        deleteLayout.setOnClickListener(this::onDeleteMenuClick);
        infoLayout.setOnClickListener(this::onInfoMenuClick);

        popupMenu.setContentView(contentView);
        // A focusable PopupWindow takes focus, so the back key closes it before it reaches the
        // activity; the empty ColorDrawable background is set together with it.
        popupMenu.setFocusable(true);
        popupMenu.setBackgroundDrawable(new ColorDrawable());
        popupMenu.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Fetches the details through Requester under cacheKey, showing a loading view, and passes the
     * result to fillDetails.
     */
    private void loadMoldDetails() {
        Requester.request(Api.getApi1().getMoldDetails(UserUtils.getKey(), moldId, true))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<MoldDetailsResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable MoldDetailsResult moldDetailsResult) {
                        super.dispose(code, moldDetailsResult);
                        if (code < 1) {
                            return;
                        }
                        // A successful response without a body still goes through fillDetails,
                        // using an empty result, so the screen ends in read-only mode.
                        if (moldDetailsResult == null) {
                            fillDetails(new MoldDetailsResult());
                        } else {
                            fillDetails(moldDetailsResult);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Switches every field between edit and read-only mode. It rebuilds the name tags first, then
     * sets enabled state, hints, the visibility of editing controls and the required-field marks.
     */
    private void setEditable(boolean editable) {
        refreshMoldRenTags();
        moldNoEdit.setEnabled(editable);
        moldNameEdit.setEnabled(editable);
        outputEdit.setEnabled(editable);
        weightEdit.setEnabled(editable);
        sizeEdit.setEnabled(editable);
        useDayEdit.setEnabled(editable);
        drawingNoEdit.setEnabled(editable);
        moldLengthEdit.setEnabled(editable);
        moldWidthEdit.setEnabled(editable);
        moldThickEdit.setEnabled(editable);
        beginUseLayout.setEnabled(editable);
        commentsEdit.setEnabled(editable);
        clampTonsEdit.setEnabled(editable);
        moldBarEdit.setEnabled(editable);
        toraTripEdit.setEnabled(editable);
        openTripEdit.setEnabled(editable);
        waterWeightEdit.setEnabled(editable);
        lifecycleEdit.setEnabled(editable);
        worknumEdit.setEnabled(editable);
        moldSupplierEdit.setEnabled(editable);
        customerEdit.setEnabled(editable);
        standCycleEdit.setEnabled(editable);
        locationEdit.setEnabled(editable);
        suitMacTypeEdit.setEnabled(editable);
        custom1Edit.setEnabled(editable);
        custom2Edit.setEnabled(editable);
        custom3Edit.setEnabled(editable);
        custom4Edit.setEnabled(editable);
        custom5Edit.setEnabled(editable);
        custom6Edit.setEnabled(editable);
        custom7Edit.setEnabled(editable);
        custom8Edit.setEnabled(editable);
        custom9Edit.setEnabled(editable);
        custom10Edit.setEnabled(editable);

        // The status row only opens the status editor while editing.
        statusLayout.setClickable(editable);

        // In edit mode, the delete icon and the upload hint are shown one at a time, chosen by
        // hasPhoto; both are hidden in read-only mode.
        deleteIcon.setVisibility((editable && hasPhoto) ? View.VISIBLE : View.GONE);
        uploadHintView.setVisibility(editable && !hasPhoto ? View.VISIBLE : View.GONE);

        modeClassifyView.setNormalShowStyle(editable);

        // Edit mode shows a "please input" hint in every field, the tag editor, the add controls
        // for products and names, the date icon and the required-field marks.
        if (editable) {
            String hint = getString(R.string.please_input);
            moldNoEdit.setHint(hint);
            moldNameEdit.setHint(hint);
            outputEdit.setHint(hint);
            weightEdit.setHint(hint);
            sizeEdit.setHint(hint);
            useDayEdit.setHint(hint);
            drawingNoEdit.setHint(hint);
            moldLengthEdit.setHint(hint);
            moldWidthEdit.setHint(hint);
            moldThickEdit.setHint(hint);
            statusView.setHint(hint);
            commentsEdit.setHint(hint);
            clampTonsEdit.setHint(hint);
            moldBarEdit.setHint(hint);
            toraTripEdit.setHint(hint);
            openTripEdit.setHint(hint);
            waterWeightEdit.setHint(hint);
            lifecycleEdit.setHint(hint);
            worknumEdit.setHint(hint);
            moldSupplierEdit.setHint(hint);
            customerEdit.setHint(hint);
            locationEdit.setHint(hint);
            standCycleEdit.setHint(hint);
            suitMacTypeEdit.setHint(hint);

            custom1Edit.setHint(hint);
            custom2Edit.setHint(hint);
            custom3Edit.setHint(hint);
            custom4Edit.setHint(hint);
            custom5Edit.setHint(hint);
            custom6Edit.setHint(hint);
            custom7Edit.setHint(hint);
            custom8Edit.setHint(hint);
            custom9Edit.setHint(hint);
            custom10Edit.setHint(hint);

            // In edit mode the names are shown as removable tags in the flow layout, centred,
            // instead of the joined read-only text.
            moldRenView.setVisibility(View.GONE);
            moldRenLayout.setVisibility(View.VISIBLE);
            moldRenFlow.setVisibility(View.VISIBLE);
            moldRenFlow.setGravityStyle(Gravity.CENTER_HORIZONTAL);
            addMoldRenIcon.setVisibility(View.VISIBLE);

            productImageBox.setDeletable(true);
            productImageBox.setAddable(true);

            beginUseIcon.setVisibility(View.VISIBLE);

            moldNoSymbolView.setVisibility(View.VISIBLE);
            moldNameSymbolView.setVisibility(View.VISIBLE);
            outputSymbolView.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            moldNoEdit.setHint("");
            moldNameEdit.setHint("");
            outputEdit.setHint("");
            weightEdit.setHint("");
            sizeEdit.setHint("");
            useDayEdit.setHint("");
            statusView.setHint("");
            drawingNoEdit.setHint("");
            moldLengthEdit.setHint("");
            moldWidthEdit.setHint("");
            moldThickEdit.setHint("");
            commentsEdit.setHint("");
            clampTonsEdit.setHint("");
            moldBarEdit.setHint("");
            toraTripEdit.setHint("");
            openTripEdit.setHint("");
            waterWeightEdit.setHint("");
            lifecycleEdit.setHint("");
            worknumEdit.setHint("");
            moldSupplierEdit.setHint("");
            customerEdit.setHint("");
            locationEdit.setHint("");
            standCycleEdit.setHint("");
            suitMacTypeEdit.setHint("");

            custom1Edit.setHint("");
            custom2Edit.setHint("");
            custom3Edit.setHint("");
            custom4Edit.setHint("");
            custom5Edit.setHint("");
            custom6Edit.setHint("");
            custom7Edit.setHint("");
            custom8Edit.setHint("");
            custom9Edit.setHint("");
            custom10Edit.setHint("");

            // Read-only mode clears the hints and hides every editing control, including the save
            // button.
            moldRenView.setVisibility(View.VISIBLE);
            moldRenFlow.setVisibility(View.GONE);
            moldRenLayout.setVisibility(View.GONE);
            addMoldRenIcon.setVisibility(View.GONE);

            productImageBox.setDeletable(false);
            productImageBox.setAddable(false);

            beginUseIcon.setVisibility(View.GONE);

            moldNoSymbolView.setVisibility(View.GONE);
            moldNameSymbolView.setVisibility(View.GONE);
            outputSymbolView.setVisibility(View.GONE);

            statusIcon.setVisibility(View.GONE);

            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends every field to the server. On success it stores the sent picture as picUrl, recomputes
     * the remaining life, leaves edit mode and closes with RESULT_OK.
     */
    private void updateMoldInfo2(final String picLocal, String picToServer, String moldNo, String moldName, String output, String moldWeight, String moldSize,
                                 String useDay, String status, String drawingNo, String moldLength, String moldWidth, String moldThick,
                                 String beginUse, String comments, String clampTons, String moldBar, String toraTrip, String openTrip,
                                 String waterWeight, String lifecycle, String worknum, String moldSupplier, String customer,
                                 String location, String productIdList, String suitMacType, String moldStandCycle,
                                 String moldRen, String custom1, String custom2, String custom3, String custom4,
                                 String custom5, String custom6, String custom7, String custom8, String custom9, String custom10) {
        Api.getApi1().updateMoldInfo(UserUtils.getKey(), moldId, picToServer, moldNo,
                moldName, output, moldWeight, moldSize,
                useDay, status,
                drawingNo, moldLength, moldWidth, moldThick,
                beginUse, comments, clampTons, moldBar,
                toraTrip, openTrip, waterWeight, lifecycle,
                worknum, moldSupplier, customer, location,
                productIdList, null, suitMacType, moldStandCycle, moldRen,
                custom1, custom2, custom3, custom4, custom5, custom6, custom7, custom8, custom9, custom10, groupId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        // The progress dialog is closed before the code is checked, so it also
                        // goes away after a failed save.
                        cancelDelayShowPd();
                        if (code < 1) {
                            return;
                        }
                        uploader.restoreSucceeded();
                        // picUrl takes the local path or URL that was sent, so a preview before
                        // the screen closes shows the saved picture.
                        GF_MoldDetailActivity.this.picUrl = picLocal;
                        // An empty life value clears the remaining life; otherwise it is worked
                        // out locally instead of reloading the details.
                        if (TextUtils.isEmpty(lifecycle)) {
                            lifecycleLeftView.setText(null);
                        } else {
                            int life = NumberFormatUtils.parseInt(lifecycle);
                            int out = NumberFormatUtils.parseInt(worknum);
                            // Remaining life is life minus work count; for example, 1000 minus
                            // 1200 gives -200, which is shown in red.
                            int remainLife = life - out;
                            lifecycleLeftView.setText(String.valueOf(remainLife));
                            lifecycleLeftView.setTextColor(remainLife < 0 ? ResourceUtils.getColor(R.color.text_color_red) : ResourceUtils.getColor(R.color.text_color_333));
                        }

                        // The menu button comes back, reversing the hide done in onEditMenuClick.
                        titleBar.getLlRight().setVisibility(View.VISIBLE);

                        ToastUtils.showNormalToast(getString(R.string.save_ok));
                        editing = false;
                        setEditable(false);

                        // RESULT_OK lets the caller know the record changed.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                });
    }

    /**
     * The progress dialog is shown with a delay and is cancelled when the picture upload fails, or
     * else in updateMoldInfo2. photoUri is read here, at save time, so clearing it beforehand means
     * no file is offered to the uploader.
     */
    private void saveMoldWithUpload(String moldNo, String moldName, String output, String moldWeight, String moldSize, String useDay,
                                    String status, String drawingNo, String moldLength, String moldWidth, String moldThick, String beginUse,
                                    String comments, String clampTons, String moldBar, String toraTrip, String openTrip, String waterWeight,
                                    String lifecycle, String worknum, String moldSupplier, String customer, String location,
                                    String productIdList, String suitMacType, String moldStandCycle, String moldRen,
                                    String custom1, String custom2, String custom3, String custom4, String custom5,
                                    String custom6, String custom7, String custom8, String custom9, String custom10) {
        // The progress dialog is started with a delay, and the mold update only runs from the
        // upload callback, after the picture upload has finished.
        delayShowPd(getString(R.string.saving));
        // Upload the chosen picture first, then save the mold details
        uploader.uploadUrisAsync(
                "mould",
                (photoList, failedPhotoList) -> uploadAndUpdate(
                        moldNo, moldName, output, moldWeight, moldSize, useDay,
                        status, drawingNo, moldLength, moldWidth, moldThick,
                        beginUse, comments, clampTons, moldBar, toraTrip, openTrip,
                        waterWeight, lifecycle, worknum, moldSupplier, customer,
                        location, productIdList, suitMacType, moldStandCycle,
                        moldRen, custom1, custom2, custom3, custom4, custom5, custom6,
                        custom7, custom8, custom9, custom10, photoList, failedPhotoList), photoUri);
    }

    /**
     * Asks for a new name, appends it to moldRenList and adds only that one tag, instead of
     * rebuilding them all.
     */
    private void showAddMoldRenDialog() {
        DialogUtils.showOneLineEditDialog(this, getString(R.string.add_mold_ren_text), getString(R.string.please_input), false,
                new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        // An empty name is refused with a hint, and the list is left unchanged.
                        if (content.length() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.please_input));
                            return;
                        }
                        if (moldRenList == null) {
                            moldRenList = new ArrayList<>();
                        }

                        moldRenList.add(content);
                        // The new tag gets the last index, which matches the position of the name
                        // just appended.
                        int position = moldRenList.size() - 1;
                        addMoldRenTag(position, moldRenList.get(position));
                    }
                });
    }

    /**
     * Builds one removable tag made of a name label and a delete icon, sized with scaled units,
     * and appends it to the flow layout. The index argument must be the name's current position in
     * moldRenList.
     */
    private void addMoldRenTag(final int index, String name) {
        // The tag is 73 units high, with 10-unit vertical margins and a 21-unit left margin; the
        // label has a 21-unit left margin of its own.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils2.scaleToPx(73));
        layoutParams.bottomMargin = ScreenUtils2.scaleToPx(10);
        layoutParams.topMargin = ScreenUtils2.scaleToPx(10);
        layoutParams.leftMargin = ScreenUtils2.scaleToPx(21);

        ViewGroup.MarginLayoutParams layoutParams1 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils2.scaleToPx(73));
        layoutParams1.leftMargin = ScreenUtils2.scaleToPx(21);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ScreenUtils2.scaleToPx(73), ScreenUtils2.scaleToPx(73));

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_gray_white_tint_radius));

        TextView textView = new TextView(this);
        textView.setText(name);
        textView.setTextColor(getResources().getColor(R.color.text_color_333));
        textView.setMaxWidth(ScreenUtils2.scaleToPx(151));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(R.drawable.bg_click_transparent_to_gray_have_limit);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleToPx(31));
        // Tapping the name opens the rename dialog for this index, but only while editing.
        textView.setOnClickListener(v -> onMoldRenClick(index, v));

        ImageView imageView = new ImageView(this);
        int padding = ScreenUtils2.scaleToPx(21);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setBackgroundResource(R.drawable.bg_click_transparent_to_gray_have_limit);
        imageView.setImageResource(R.drawable.delete);
        // The delete icon has 21 units of padding inside a 73-unit square, and removes the name at
        // this index.
        imageView.setOnClickListener(v -> onMoldRenRemove(index, v));

        linearLayout.addView(textView, layoutParams1);
        imageView.setLayoutParams(layoutParams2);
        linearLayout.addView(imageView);
        // The tag is added at the end, so tags appear in list order.
        moldRenFlow.addView(linearLayout);
    }

    private void onMoldRenClick(final int index, View v) {
        if (!editing) {
            return;
        }
        editMoldRen(index);
    }

    /**
     * After the removal every tag is rebuilt so that the bound indices shift down. For example,
     * removing index 0 from [A, B, C] leaves B at 0 and C at 1.
     */
    private void onMoldRenRemove(int index, View v) {
        moldRenList.remove(index);
        refreshMoldRenTags();
    }

    /**
     * Checks the three required fields, reads and trims every input, encodes the products and
     * starts the upload-then-save sequence.
     */
    private void saveMold() {
        // The keyboard is hidden before the checks, so a validation toast is not covered by it.
        KeyboardUtils2.hideKeyboardForView(this, moldNameEdit);
        String moldNo = moldNoEdit.getText().toString().trim();
        // Mold number, name and output are required; the first empty one shows its own hint, and
        // the save stops there.
        if (TextUtils.isEmpty(moldNo)) {
            ToastUtils.showNormalToast(getString(R.string.mold_no_hint_text));
            return;
        }

        String moldName = moldNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(moldName)) {
            ToastUtils.showNormalToast(getString(R.string.mold_name_hint_text));
            return;
        }

        String output = outputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(output)) {
            ToastUtils.showNormalToast(getString(R.string.out_put_hint_text));
            return;
        }

        String weight = weightEdit.getText().toString().trim();
        String size = sizeEdit.getText().toString().trim();
        String useDay = useDayEdit.getText().toString().trim();
        String status = null;
        String drawingNo = drawingNoEdit.getText().toString().trim();
        String length = moldLengthEdit.getText().toString().trim();
        String moldWidth = moldWidthEdit.getText().toString().trim();
        String moldThick = moldThickEdit.getText().toString().trim();
        // The start date is taken from its text view, which fillDetails and the date picker keep
        // up to date.
        String beginUse = beginUseView.getText().toString().trim();
        String comments = commentsEdit.getText().toString().trim();
        String clampTons = clampTonsEdit.getText().toString().trim();
        String moldBar = moldBarEdit.getText().toString().trim();
        String toraTrip = toraTripEdit.getText().toString().trim();
        String openTrip = openTripEdit.getText().toString().trim();
        String waterWeight = waterWeightEdit.getText().toString().trim();
        String lifecycle = lifecycleEdit.getText().toString().trim();
        String worknum = worknumEdit.getText().toString().trim();
        String moldSupplier = moldSupplierEdit.getText().toString().trim();
        String customer = customerEdit.getText().toString().trim();
        String location = locationEdit.getText().toString().trim();

        String suitMacType = suitMacTypeEdit.getText().toString().trim();
        String moldStandCycle = standCycleEdit.getText().toString().trim();
        // The names are joined with commas, or sent as null when there are none.
        String moldRen = buildMoldRenString();

        String custom1 = custom1Edit.getText().toString().trim();
        String custom2 = custom2Edit.getText().toString().trim();
        String custom3 = custom3Edit.getText().toString().trim();
        String custom4 = custom4Edit.getText().toString().trim();
        String custom5 = custom5Edit.getText().toString().trim();
        String custom6 = custom6Edit.getText().toString().trim();
        String custom7 = custom7Edit.getText().toString().trim();
        String custom8 = custom8Edit.getText().toString().trim();
        String custom9 = custom9Edit.getText().toString().trim();
        String custom10 = custom10Edit.getText().toString().trim();

        // Products are encoded as id#output and joined by commas; for example, P1 with output 2
        // and P2 with output 1 give "P1#2,P2#1". The value is null when there are no products.
        String productIdList = null;
        if (productList != null && productList.size() > 0) {
            StringBuilder products = null;
            for (MoldDetailsResult.Product product : productList) {
                if (products == null) {
                    products = new StringBuilder()
                            .append(product.getProductId())
                            .append("#")
                            .append(product.getOutput());
                } else {
                    products.append(",").append(product.getProductId())
                            .append("#")
                            .append(product.getOutput());
                }
            }

            productIdList = products.toString();
        }

        saveMoldWithUpload(moldNo, moldName, output, weight, size, useDay, status,
                drawingNo, length, moldWidth, moldThick, beginUse, comments,
                clampTons, moldBar, toraTrip, openTrip, waterWeight, lifecycle,
                worknum, moldSupplier, customer, location, productIdList, suitMacType, moldStandCycle, moldRen,
                custom1, custom2, custom3, custom4, custom5, custom6, custom7, custom8, custom9, custom10);
    }

    /**
     * Callback of the date picker. It stores the chosen date and shows it formatted as a day.
     */
    private void setBeginUseDate(Date date) {
        beginUseDate = date;
        String formatDay = DateTimeUtils.formatDay(date);
        beginUseView.setText(formatDay);
    }

    /**
     * Opens the picker on the current start date, or on today when none is set.
     */
    private void showBeginUseDatePicker() {
        Calendar calendarSelectBegin = Calendar.getInstance();
        if (beginUseDate != null) {
            calendarSelectBegin.setTime(beginUseDate);
        }
        // The first call creates the popup with setBeginUseDate as its callback; later calls reuse
        // it, update its date and show it again.
        if (datePopup == null) {
            datePopup = DialogUtils.showYMDTimePop(context, calendarSelectBegin, this::setBeginUseDate);
        } else {
            datePopup.setDate(calendarSelectBegin);
            datePopup.show();
        }
    }

    /**
     * Opens the status editor for this mold; the chosen status name comes back under
     * REQUEST_CHOOSE_STATUS.
     */
    private void startEditStatus() {
        Intent intent = new Intent(this, GF_EditMoldStatusActivity.class);
        intent.putExtra("mold_id", moldId);
        startActWithIntentForResult(intent, REQUEST_CHOOSE_STATUS);
    }

    /**
     * Finds every view of the layout by id; the event wiring and the data filling both rely on
     * these fields.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        picView = findViewById(R.id.iv_pic);
        picLayout = findViewById(R.id.cl_mold_pic);
        moldNoSymbolView = findViewById(R.id.tv_mold_no_symbol);
        moldNoEdit = findViewById(R.id.et_mold_no);
        moldNameSymbolView = findViewById(R.id.tv_mold_name_symbol);
        moldNameEdit = findViewById(R.id.et_mold_name);
        outputSymbolView = findViewById(R.id.tv_output_symbol);
        outputEdit = findViewById(R.id.et_output);
        productNamesView = findViewById(R.id.tv_product_names);
        productImageBox = findViewById(R.id.zb_product);
        statusView = findViewById(R.id.tv_status);
        statusIcon = findViewById(R.id.iv_status);
        statusLayout = findViewById(R.id.ll_status);
        suitMacTypeEdit = findViewById(R.id.et_suit_mac_type);
        sizeEdit = findViewById(R.id.et_size);
        customerEdit = findViewById(R.id.et_customer);
        standCycleEdit = findViewById(R.id.et_stand_cycle);
        beginUseLayout = findViewById(R.id.ll_beginUse_time);
        beginUseView = findViewById(R.id.tv_beginUse_time);
        beginUseIcon = findViewById(R.id.iv_beginUse_time);
        totalOnlineTimeView = findViewById(R.id.tv_total_online_time);
        lastUseDateView = findViewById(R.id.tv_last_use_date);
        worknumEdit = findViewById(R.id.et_worknum);
        lifecycleEdit = findViewById(R.id.et_lifecycle);
        lifecycleLeftView = findViewById(R.id.tv_lifecycle_left);
        weightEdit = findViewById(R.id.et_weight);
        clampTonsEdit = findViewById(R.id.et_clampTons);
        useDayEdit = findViewById(R.id.et_use_day);
        moldLengthEdit = findViewById(R.id.et_moldLength);
        moldWidthEdit = findViewById(R.id.et_moldWidth);
        moldThickEdit = findViewById(R.id.et_moldThick);
        toraTripEdit = findViewById(R.id.et_toraTrip);
        openTripEdit = findViewById(R.id.et_openTrip);
        waterWeightEdit = findViewById(R.id.et_waterWeight);
        drawingNoEdit = findViewById(R.id.et_drawingNo);
        moldRenView = findViewById(R.id.tv_mold_ren);
        moldRenLayout = findViewById(R.id.ll_mold_ren);
        moldRenFlow = findViewById(R.id.tfl_mold_ren);
        addMoldRenIcon = findViewById(R.id.iv_add_mold_ren);
        moldSupplierEdit = findViewById(R.id.et_moldSupplier);
        moldBarEdit = findViewById(R.id.et_moldBar);
        locationEdit = findViewById(R.id.et_location);
        commentsEdit = findViewById(R.id.et_comments);
        moldToolsLayout = findViewById(R.id.ll_mold_tool);
        attachRecycler = findViewById(R.id.rv_result_file);
        // Nested scrolling is turned off for the attachment list, so it does not take part in
        // nested scrolling with its parent.
        attachRecycler.setNestedScrollingEnabled(false);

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
        customTitle6View = findViewById(R.id.tv_custom_title_6);
        custom6Edit = findViewById(R.id.et_custom_6);
        customTitle7View = findViewById(R.id.tv_custom_title_7);
        custom7Edit = findViewById(R.id.et_custom_7);
        customTitle8View = findViewById(R.id.tv_custom_title_8);
        custom8Edit = findViewById(R.id.et_custom_8);
        customTitle9View = findViewById(R.id.tv_custom_title_9);
        custom9Edit = findViewById(R.id.et_custom_9);
        customTitle10View = findViewById(R.id.tv_custom_title_10);
        custom10Edit = findViewById(R.id.et_custom_10);

        uploadHintView = findViewById(R.id.tv_upload_pic_hint);
        deleteIcon = findViewById(R.id.iv_delete);
        saveButton = findViewById(R.id.tv_save);

        modeClassifyView = findViewById(R.id.civ_mode_classify);

        // Product images are loaded through loadProductImage.
        productImageBox.setImageLoader(GF_MoldDetailActivity::loadProductImage);
    }

    /**
     * Keeps the chosen picture as photoUri for the next save and shows it in place of the server
     * picture. The delete icon is shown only while editing.
     */
    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        photoUri = uri;
        hasPhoto = true;
        uploadHintView.setVisibility(View.GONE);
        deleteIcon.setVisibility(editing ? View.VISIBLE : View.GONE);
        // A failed load of the chosen picture goes to onPhotoChosenLoadFailed, which also clears
        // photoUri so the failed file is not uploaded.
        OSSGlide.with(this).load(uri)
                .override(ScreenUtils2.scaleToPx(1080), ScreenUtils2.scaleToPx(520))
                .placeholder(R.drawable.moju_pic_touming_v1)
                .onLoadFailedListener(this::onPhotoChosenLoadFailed)
                .into(picView);
    }

    /**
     * A photo taken with the camera is handled like a chosen one, after the base class has
     * processed it.
     */
    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        onPhotoChosen(uri);
    }


    /**
     * Runs when the server picture fails to load. Cancelled loads are ignored; otherwise hasPhoto
     * is cleared, but picUrl is kept, so a save still sends the old picture.
     */
    private void onPhotoLoadFailed(boolean fromCache, boolean cancelled) {
        if(cancelled){
            return;
        }

        hasPhoto = false;
        uploadHintView.setVisibility(editing ? View.VISIBLE : View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }
}
