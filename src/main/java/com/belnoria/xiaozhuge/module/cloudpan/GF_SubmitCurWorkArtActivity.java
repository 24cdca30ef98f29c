/*
 * Form for submitting a backup of the current process data. It collects a file name, a target
 * folder, a public flag, mold, product and device selections, and pictures. initData seeds the
 * device, product and mold choices and the pass-through values from the intent. The choose
 * handlers open pickers with request codes 1 to 4, and onActivityResult writes each pick back as
 * comma-joined ids plus display text. The picker for a category opens in multi-select only while
 * the other two categories each hold fewer than two ids. Submitting first uploads the pictures
 * through uploadHelper, then its callback sends the backup request with the resulting JSON.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.MmkvProductCache;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;
import com.belnoria.xiaozhuge.data.api.model.DeviceListResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.machinemanage.model.MonitorDeviceEntity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldEntity;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import app.image.ImagePreviewBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 提交当前工艺备份页面
 */
public class GF_SubmitCurWorkArtActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private EditText fileNameEdit;
    private RelativeLayout chooseFolderLayout;
    private TextView chooseFolderText;
    private LinearLayout publicLayout;
    private RadioGroup isPublicGroup;
    private RelativeLayout chooseMoldLayout;
    private TextView chosenMoldText;
    private RelativeLayout chooseProductLayout;
    private RelativeLayout chooseMacLayout;
    private TextView chosenMacText;
    private TextView chosenProductText;
    private TextView deviceNameView;
    private TextView uploadDateView;
    private TextView productNameView;
    private TextView moldNameView;
    private TextView personView;
    private Button submitButton;
    private ZzImageBox imageBox;

    /**
     * Target folder id. It starts as "0" together with the cloud-pan root label, and only a folder
     * pick (request 1) replaces it.
     */
    private String folderId;
    /**
     * Mold, product and device ids are comma-joined strings such as "a,b". Null or empty means
     * nothing is chosen. They are sent to the server unchanged.
     */
    private String chosenMoldIds;
    private String chosenProductIds;
    private String chosenDeviceIds;
    /**
     * Holds the intent's "deviceId" separately from chosenDeviceIds, which device picks overwrite.
     * It is always sent as the last request parameter.
     */
    private String deviceId;
    /**
     * Copied from the intent and passed to the backup request without change.
     */
    private String closeMoldQty;
    private String workArtData;

    /**
     * Name text that appendDeviceName adds to the file name. A device pick fills it only while it
     * is still empty, so an earlier name is kept.
     */
    private String chosenDeviceName;
    /**
     * Labels in the form "number_name", appended to the file name by the matching buttons.
     */
    private String moldLabel;
    private String productLabel;
    /**
     * Created in initData. It uploads the pictures before submitting and is told when the backup
     * succeeds.
     */
    private UploadBatch uploadHelper;

    /**
     * 返回上一页面
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * 追加设备名称
     */
    private void appendDeviceName(View v) {
        // The existing text is trimmed before the emptiness check, so whitespace-only content gets
        // no "_" separator.
        String content = fileNameEdit.getText().toString().trim();
        // Example: with "A" in the box and the device name "M1", the result is "A_M1". With an
        // empty box it is just "M1". With no device name nothing is added.
        if (!TextUtils.isEmpty(chosenDeviceName) && !TextUtils.isEmpty(content)) {
            // 当编辑框内容不为空且上一个词语不为空的时候，在编辑框中追加"_"
            fileNameEdit.append("_");
        }
        if (!TextUtils.isEmpty(chosenDeviceName)) {
            // 当上一次选择的设备不为空时，追加
            fileNameEdit.append(chosenDeviceName);
        }
    }

    /**
     * 提交备份按钮的响应事件
     */
    private void onSubmitClick(View v) {
        // Only an empty string is rejected, and the text is submitted as typed.
        String fileName = fileNameEdit.getText().toString();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.showNormalToast(getString(R.string.file_name_not_empty));
            return;
        }
        // Does not send the backup directly; the pictures are uploaded first and the request
        // follows in the upload callback.
        backupImages(fileName);
    }

    /**
     * 追加产品名称
     */
    private void appendProductName(View v) {
        String content = fileNameEdit.getText().toString().trim();
        // Follows the same separator rule as appendDeviceName, using productLabel.
        if (!TextUtils.isEmpty(productLabel) && !TextUtils.isEmpty(content)) {
            fileNameEdit.append("_");
        }
        if (!TextUtils.isEmpty(productLabel)) {
            fileNameEdit.append(productLabel);
        }
    }

    /**
     * 追加模具名称
     */
    private void appendMoldName(View v) {
        String content = fileNameEdit.getText().toString().trim();
        // Follows the same separator rule, using moldLabel.
        if (!TextUtils.isEmpty(moldLabel) && !TextUtils.isEmpty(content)) {
            fileNameEdit.append("_");
        }
        if (!TextUtils.isEmpty(moldLabel)) {
            fileNameEdit.append(moldLabel);
        }
    }

    /**
     * 追加上传日期
     */
    private void appendUploadDate(View v) {
        String content = fileNameEdit.getText().toString().trim();
        // Unlike the label appenders, this adds the "_" separator whenever the box has content,
        // without checking the value that follows.
        if (!TextUtils.isEmpty(content)) {
            fileNameEdit.append("_");
        }
        String now = DateTimeUtils.formatDateTime(new Date());
        if (!TextUtils.isEmpty(now)) {
            fileNameEdit.append(now);
        }
    }

    /**
     * 追加上传人姓名
     */
    private void appendPersonName(View v) {
        String content = fileNameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            fileNameEdit.append("_");
        }

        // Uses the user's name, falling back to the phone number when the name is empty; if both
        // are empty only the separator is added.
        String info = UserSession.getUserName();
        if (TextUtils.isEmpty(info)) {
            info = UserSession.getPhone();
        }
        if (!TextUtils.isEmpty(info)) {
            fileNameEdit.append(info);
        }
    }

    /**
     * 选择保存文件路径
     */
    private void onChooseFolderClick(View v) {
        Intent intent = new Intent(context, GF_WorkArtMoveActivity.class);
        intent.putExtra("chooseFolderMode", true);
        // Request code 1; the matching result case reads "folderId" and "folderName".
        startActWithIntentForResult(intent, 1);
    }

    /**
     * 选择模具
     */
    private void onChooseMoldClick(View v) {
        Intent intent = new Intent(context, GF_MoldManageListActivity.class);
        intent.putExtra("title", ResourceUtils.getString(R.string.choose_apply_mold_text));
        intent.putExtra("choose", true);
        // In multi-select mode the earlier picks are sent so they appear pre-checked. For example,
        // "m1,m2" becomes the list ["m1", "m2"] in "chosenData".
        boolean isMultiMode = isMultiMoldChoice();
        intent.putExtra("isMultiChooseMode", isMultiMode);
        if (isMultiMode && !TextUtils.isEmpty(chosenMoldIds)) {
            intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(chosenMoldIds.split(","))));
        }
        startActWithIntentForResult(intent, 2);
    }

    /**
     * 选择设备
     */
    private void onChooseDeviceClick(View v) {
        Intent intent = new Intent(context, GF_DeviceManageListActivity.class);
        intent.putExtra("title", ResourceUtils.getString(R.string.choose_apply_device_label));
        intent.putExtra("choose", true);
        // Limits the device picker to monitored machines and marks the pick as being for this
        // submit page. Request code 4.
        intent.putExtra("onlyChooseMonitor", true);
        intent.putExtra("chooseForSubmitCurrentWork", true);
        boolean isMultiMode = isMultiDeviceChoice();
        intent.putExtra("isMultiChooseMode", isMultiMode);
        if (isMultiMode && !TextUtils.isEmpty(chosenDeviceIds)) {
            intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(chosenDeviceIds.split(","))));
        }
        startActWithIntentForResult(intent, 4);
    }

    /**
     * 选择产品的响应事件
     */
    private void onChooseProductClick(View v) {
        Intent intent = new Intent(context, GF_ProductManageListActivity.class);
        intent.putExtra("title", ResourceUtils.getString(R.string.choose_apply_product));
        intent.putExtra("choose", true);
        // Request code 3; multi-select applies only while mold and device each hold fewer than two
        // ids.
        boolean isMultiMode = isMultiProductChoice();
        intent.putExtra("isMultiChooseMode", isMultiMode);
        if (isMultiMode && !TextUtils.isEmpty(chosenProductIds)) {
            intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(chosenProductIds.split(","))));
        }
        startActWithIntentForResult(intent, 3);
    }

    /**
     * 备份
     */
    private void submitWithMacs(String fileName, List<Uri> urlList, List<Uri> fileName2List) {
        // Turns the uploaded picture URLs into the JSON parameter for the backup request.
        String jsonParams = UploadJsonUtils.buildUploadJson(urlList);
        submitBackup(fileName, jsonParams);
    }

    /**
     * 为多选的模具初始化数据
     */
    private void applyChosenLists(List<String>[] chosenLists) {
        // Index 0 holds the ids and index 1 the names; the two lists are read in parallel by
        // position, so the name list must be at least as long as the id list.
        List<String> listIds = chosenLists[0];
        List<String> listNames = chosenLists[1];

        StringBuilder stringBuilder = null;
        StringBuilder stringBuilder1 = null;
        // An empty or missing id list clears both the mold ids and the shown text.
        if (listIds == null || listIds.size() == 0) {
            chosenMoldIds = null;
            chosenMoldText.setText(null);
        } else {
            for (int i = 0; i < listIds.size(); i++) {
                String id = listIds.get(i);
                String name = listNames.get(i);
                if (stringBuilder == null) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(name);
                } else {
                    // Names are joined with '、' and ids with ','. For example, ids ["m1","m2"]
                    // with names ["X","Y"] give chosenMoldIds "m1,m2" and the text "X、Y".
                    stringBuilder.append('、').append(name);
                }
                if (stringBuilder1 == null) {
                    stringBuilder1 = new StringBuilder();
                    stringBuilder1.append(id);
                } else {
                    stringBuilder1.append(',').append(id);
                }
            }

            chosenMoldIds = stringBuilder1.toString();
            chosenMoldText.setText(stringBuilder.toString());
        }
    }

    /**
     * 备份
     */
    private void submitBackup(String fileName, String jsonParams) {
        // Sends every current selection. The public flag is "1" when rb_yes is checked and "0"
        // otherwise.
        Api.getApi1()
                .submitProcessBackup(UserUtils.getKey(), fileName, chosenDeviceIds, workArtData,
                        chosenProductIds, chosenMoldIds, closeMoldQty, folderId,
                        isPublicGroup.getCheckedRadioButtonId() == R.id.rb_yes ? "1" : "0",
                        jsonParams, deviceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.backup_failed)) {
                    @Override
                    public void dispose(int which, @Nullable Response<Object> response) {
                        super.dispose(which, response);
                        // Runs before the which check, so the delayed progress indicator is
                        // cancelled on failure as well as on success.
                        cancelDelayShowPd();
                        if (which < 1) {
                            return;
                        }
                        // Only a non-null response counts as success. Then the upload helper is
                        // told the backup succeeded, RESULT_OK is returned, and the page closes.
                        if (response != null) {
                            ToastUtils.showNormalToast(getString(R.string.backup_success));
                            uploadHelper.restoreSucceeded();
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }
                });
    }

    /**
     * 备份图片
     */
    private void backupImages(String fileName) {
        // Starts the delayed progress indicator; it is cancelled in submitBackup's observer.
        delayShowPd(getString(R.string.backup_now));
        List<Uri> allUris = imageBox.getAllImagesCustomUri();
        // Uploads every picture in the box under "macFix". When the upload finishes, the callback
        // passes the URLs to submitWithMacs, which sends the backup.
        uploadHelper.uploadListAsync("macFix", (urlList, fileName2List) -> submitWithMacs(fileName, urlList, fileName2List), allUris);
    }

    /**
     * 判断设备挑选是否为多选模式 当前条件为模具和产品均不为多选模式
     */
    public boolean isMultiDeviceChoice() {
        // Multi-select applies only when mold and product each split into fewer than two ids. For
        // example, mold "m1" with no product gives true, while product "p1,p2" gives false.
        return (TextUtils.isEmpty(chosenMoldIds) || chosenMoldIds.split(",").length < 2) && (TextUtils.isEmpty(chosenProductIds) || chosenProductIds.split(",").length < 2);
    }

    /**
     * 判断模具挑选是否为多选模式 当前条件为产品和设备均不为多选模式
     */
    public boolean isMultiMoldChoice() {
        // Uses the same rule, checking the product and device ids.
        return (TextUtils.isEmpty(chosenProductIds) || chosenProductIds.split(",").length < 2) && (TextUtils.isEmpty(chosenDeviceIds) || chosenDeviceIds.split(",").length < 2);
    }

    /**
     * 判断产品挑选是否为多选模式 当前条件为模具和设备均不为多选模式
     */
    public boolean isMultiProductChoice() {
        // Uses the same rule, checking the mold and device ids.
        return (TextUtils.isEmpty(chosenMoldIds) || chosenMoldIds.split(",").length < 2) && (TextUtils.isEmpty(chosenDeviceIds) || chosenDeviceIds.split(",").length < 2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_cur_work_art;
    }

    @Override
    public void initData() {
        uploadHelper = new UploadBatch();
        // The public option defaults to yes.
        isPublicGroup.check(R.id.rb_yes);

        Intent intent = getIntent();
        // One extra feeds both the editable device selection and the fixed deviceId sent at the
        // end of the request.
        chosenDeviceIds = intent.getStringExtra("deviceId");
        chosenDeviceName = intent.getStringExtra("deviceName");
        deviceId = intent.getStringExtra("deviceId");
        chosenMacText.setText(chosenDeviceName);

        closeMoldQty = intent.getStringExtra("currentCloseMoldQty");
        workArtData = intent.getStringExtra("workArtData");

        // 初始化产品部分的内容
        List<SubmitWorkArtProductEntity> proList = intent.getParcelableArrayListExtra("productData");
        if (!CollectionUtils.isEmpty(proList)) {
            SubmitWorkArtProductEntity entity = proList.get(0);
            // The file-name label comes from the first product only, as "productNo_productName".
            productLabel = entity.getProductNo() + "_" + entity.getProductName();

            // Index 0 of the result is stored as the product ids and index 1 is shown as text.
            String[] ids = StringUtils.joinTwoColumns(proList, SubmitWorkArtProductEntity::getProductId, SubmitWorkArtProductEntity::getProductName);
            chosenProductIds = ids[0];
            chosenProductText.setText(ids[1]);
        }
        // 初始化模具部分的内容
        chosenMoldIds = intent.getStringExtra("moldId");
        String moldNo = intent.getStringExtra("moldNo");
        String moldName = intent.getStringExtra("moldName");
        // moldLabel is set only when a mold name arrived; otherwise the mold button appends
        // nothing.
        if (!StringUtils.isEmpty(moldName)) {
            moldLabel = moldNo + "_" + moldName;
        }
        chosenMoldText.setText(moldName);
        // The default target is folder "0", shown as the cloud-pan root.
        folderId = "0";
        chooseFolderText.setText(getString(R.string.work_art_cloud_pan));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        deviceNameView.setOnClickListener(this::appendDeviceName);
        productNameView.setOnClickListener(this::appendProductName);
        moldNameView.setOnClickListener(this::appendMoldName);
        uploadDateView.setOnClickListener(this::appendUploadDate);
        personView.setOnClickListener(this::appendPersonName);
        chooseFolderLayout.setOnClickListener(this::onChooseFolderClick);
        chooseMoldLayout.setOnClickListener(this::onChooseMoldClick);
        chooseMacLayout.setOnClickListener(this::onChooseDeviceClick);
        chooseProductLayout.setOnClickListener(this::onChooseProductClick);
        submitButton.setOnClickListener(this::onSubmitClick);

        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Allows only as many new photos as keep the box at 8. For example, with 3 images
                // present, 5 more can be chosen.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri uri) {
                // This callback removes the image at the given position from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView iv) {
                // Previews all images in the box, starting at the tapped one.
                ImagePreviewBuilder.fromActivity(GF_SubmitCurWorkArtActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        fileNameEdit = findViewById(R.id.et_file_name);
        deviceNameView = findViewById(R.id.tv_device_name);
        uploadDateView = findViewById(R.id.tv_upload_date);
        productNameView = findViewById(R.id.tv_product_name);
        moldNameView = findViewById(R.id.tv_mold_name);
        personView = findViewById(R.id.tv_person);
        submitButton = findViewById(R.id.btn_submit);
        chooseFolderText = findViewById(R.id.tv_choose_folder);
        chooseFolderLayout = findViewById(R.id.rl_choose_folder);
        publicLayout = findViewById(R.id.ll_public);
        isPublicGroup = findViewById(R.id.rb_is_public);

        chooseMoldLayout = findViewById(R.id.rl_choose_mold);
        chosenMoldText = findViewById(R.id.tv_choose_mold);
        chooseProductLayout = findViewById(R.id.rl_choose_product);
        chooseMacLayout = findViewById(R.id.rl_choose_mac);
        chosenMacText = findViewById(R.id.tv_choose_mac);
        chosenProductText = findViewById(R.id.tv_choose_product);
        imageBox = findViewById(R.id.zib_pic);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves every selection unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // 传回来的是目标路径的id
                folderId = data.getStringExtra("folderId");
                String folderName = data.getStringExtra("folderName");
                chooseFolderText.setText(folderName);
                break;
            case 2:
                // 模具挑选结束
                if (!isMultiMoldChoice()) {
                    // 单选的处理
                    MoldEntity mold = data.getParcelableExtra("returnData");
                    chosenMoldIds = mold.getMoldId();
                    chosenMoldText.setText(mold.getMoldName());
                } else {
                    // 多选的处理
                    List<String>[] chosenLists = UserUtils.getChosenMoldManage();
                    if (chosenLists != null) {
                        applyChosenLists(chosenLists);
                    }
                }
                break;
            case 3:
                // 产品挑选结束
                if (!isMultiProductChoice()) {
                    // 单选的处理
                    chosenProductIds = data.getStringExtra("productId");
                    chosenProductText.setText(data.getStringExtra("productName"));
                } else {
                    // 多选的处理
                    List<ProductEntity> list = MmkvProductCache.getMultipleProducts();
                    String[] ids = StringUtils.joinTwoColumns(list, ProductEntity::getProductId, ProductEntity::getProductName);
                    chosenProductIds = ids[0];
                    chosenProductText.setText(ids[1]);
                }
                break;
            case 4:
                // 设备挑选结束
                if (!isMultiDeviceChoice()) {
                    // 单选的处理
                    chosenDeviceIds = data.getStringExtra("deviceId");
                    chosenMacText.setText(data.getStringExtra("deviceName"));
                    // The device name for the file name is taken from the first pick only; later
                    // picks change just the selection.
                    if (StringUtils.isEmpty(chosenDeviceName)) {
                        chosenDeviceName = chosenMacText.getText().toString();
                    }
                } else {
                    // 多选的处理
                    DeviceListResult obj = data.getParcelableExtra("returnData");
                    // A missing "returnData" passes null to joinTwoColumns.
                    String[] ids = StringUtils.joinTwoColumns(obj == null ? null : obj.getMonitor(), MonitorDeviceEntity::getMachineId, MonitorDeviceEntity::getMachineName);
                    chosenDeviceIds = ids[0];
                    chosenMacText.setText(ids[1]);

                    // The non-empty check guarantees at least one "_" before the trailing one is
                    // deleted. For example, machines "M1" and "M2" give "M1_".
                    if (StringUtils.isEmpty(chosenDeviceName) && obj != null && !CollectionUtils.isEmpty(obj.getMonitor())) {
                        StringBuilder nameBuilder = new StringBuilder();
                        for (MonitorDeviceEntity device : obj.getMonitor()) {
                            nameBuilder.append(device.getMachineName()).append("_");
                        }
                        // Removes the final "_", so the example above becomes "M1_M2".
                        nameBuilder.deleteCharAt(nameBuilder.length() - 1);
                        chosenDeviceName = nameBuilder.toString();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoChosen(@NonNull Uri photo) {
        super.onPhotoChosen(photo);
        // A photo chosen from the gallery is added to the box.
        imageBox.addImage(photo);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri photo) {
        super.onPhotoTaken(photo);
        // A photo taken with the camera is added to the box in the same way.
        imageBox.addImage(photo);
    }
}
