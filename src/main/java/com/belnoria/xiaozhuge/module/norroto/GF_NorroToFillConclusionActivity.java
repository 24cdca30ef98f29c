/*
 * Shows a return record passed in the intent, lets the user pick one of three disposition
 * conclusions, add a note and attach images, then uploads the images and submits everything.
 * initView binds the views, initData reads the intent extras, fills the header, builds the radio
 * options and creates the uploader, and initEvent wires the listeners, so the uploader exists
 * before any submit. A submit runs submit, then uploadImagesAndSubmit, then the upload callback
 * onImagesUploaded, then fillConclusion. The option click handler and the request share
 * selectedConclusion.
 */
package com.belnoria.xiaozhuge.module.norroto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToListEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;
import rx.RxSchedulers;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import app.image.ImagePreviewBuilder;

/**
 * 退料处置结论填写页面
 */
public class GF_NorroToFillConclusionActivity extends BaseOrientationActivity {

    /**
     * Bound in initView and used by the listeners set up in initEvent.
     */
    private TitleBar titleBar;
    private TextView tvMaterialName;
    private TextView tvReturnMaterialNo;
    private TextView tvDetail;
    private TextView tvTaskQty;
    private TextView tvPerson;
    private TextView tvTime;
    private RadioGroup rgConclusion;
    private GExtendEditItemView eivNote;
    private ZzImageBox imageBox;
    private TextView btnOk;

    // 退料单ID
    private String norroToId;
    // 处置结论
    private String selectedConclusion;
    // 图片上传器
    private UploadBatch imageUploader;

    /**
     * A conclusion is required and the note is not, so an empty note is trimmed to "" and still
     * submitted.
     */
    private void submit() {
        if (TextUtils.isEmpty(selectedConclusion)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_final_result));
            return;
        }

        // The note is read here, before the asynchronous upload starts, and is carried through the
        // callback to the request.
        String note = eivNote.getText().trim();

        uploadImagesAndSubmit(note);
    }

    // 添加处置结论选项
    private void addConclusionOptions() {
        // Each value string becomes the button tag and is the conclusion sent to the server. The
        // ids 100 to 102 give the RadioGroup stable ids to track which button is checked. Only the
        // unqualified option passes "hex", so only it gets a red checked fill built in code.
        addConclusionOption("0", getString(R.string.qualified_label), "", "", 100);
        addConclusionOption("1", getString(R.string.unqualified_label), "hex", "#EC403B", 101);
        addConclusionOption("2", getString(R.string.compromise_label), "", "", 102);
    }

    // 添加处置选项
    private void addConclusionOption(String value, String text, String hexStr, String hexBgColor, int id) {
        // Sizes are converted by ScreenUtils2, so the pills scale with the screen.
        int padding = ScreenUtils2.dp(20);
        float textSize = ScreenUtils2.scaleSizeF(31);
        int height = ScreenUtils2.dp(65);
        int margin = ScreenUtils2.dp(39);
        int minWidth = ScreenUtils2.dp(130);

        RadioButton btn = new RadioButton(context);
        btn.setId(id);
        btn.setTag(value);
        btn.setText(text);

        // With the "hex" marker the background is built in code: a gray stroke when unchecked and
        // a rounded fill in hexBgColor when checked. If the color can't be parsed, the blue text
        // color is used as the default.
        if (!TextUtils.isEmpty(hexStr) && "hex".equals(hexStr)) {
            StateListDrawable stateListDrawable = new StateListDrawable();

            Drawable unCheckedDrawable = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
            // A negated state attribute in a StateListDrawable matches when that state is absent,
            // so this entry applies to unchecked buttons.
            int unCheckedAttr = -android.R.attr.state_checked;
            stateListDrawable.addState(new int[]{unCheckedAttr}, unCheckedDrawable);

            GradientDrawable checkedDrawable = new GradientDrawable();
            checkedDrawable.setShape(GradientDrawable.RECTANGLE);
            checkedDrawable.setCornerRadius(DisplayUtils.dp2px(context, 200));
            checkedDrawable.setColor(ResourceUtils.parseColorOrDefault(hexBgColor, ResourceUtils.getColor(R.color.text_color_blue)));

            int checkedAttr = android.R.attr.state_checked;
            stateListDrawable.addState(new int[]{checkedAttr}, checkedDrawable);

            btn.setBackground(stateListDrawable);
        } else {
            btn.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
        }

        btn.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
        // Removing the button drawable hides the radio circle, so the button shows as a text pill.
        btn.setButtonDrawable(null);
        btn.setGravity(Gravity.CENTER);
        // scaleSizeF already yields pixels, so COMPLEX_UNIT_PX keeps the size from being scaled a
        // second time.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        btn.setPadding(padding, 0, padding, 0);
        btn.setMinimumWidth(minWidth);

        // When initData calls this, selectedConclusion is still null, so every option starts
        // unchecked.
        btn.setChecked(this.selectedConclusion != null && this.selectedConclusion.equals(value));

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        btn.setLayoutParams(params);

        // The same params object was passed to setLayoutParams, so setting the margins after that
        // call still applies before addView lays the button out.
        params.leftMargin = margin;
        params.setMarginStart(margin);

        rgConclusion.addView(btn);

        // A click listener is used rather than the group's change listener, because a click fires
        // even on an already checked button and that is what makes deselecting possible.
        btn.setOnClickListener(this::onConclusionClick);
    }

    // 显示退料信息
    @SuppressLint("SetTextI18n")
    private void showReturnInfo(NorroToListEntity returnEntity) {
        // With no materials the header views keep their layout defaults.
        if (returnEntity == null || returnEntity.getMaterialList() == null || returnEntity.getMaterialList().size() < 1) {
            return;
        }

        StringBuilder materialName = new StringBuilder();

        // Names are joined with a trailing comma that is then dropped, so materials A and B show
        // as "A,B".
        for (NorroToListEntity.MaterialEntity entity : returnEntity.getMaterialList()) {
            materialName.append(entity.getMaterialName()).append(",");
        }

        if (materialName.length() > 0) {
            materialName.deleteCharAt(materialName.length() - 1);
        }

        tvMaterialName.setText(materialName.toString().trim());
        tvReturnMaterialNo.setText(returnEntity.getReturnNo());
        tvTaskQty.setText(String.format(ResourceUtils.getString(R.string.task_qty_format_label), returnEntity.getTaskNum()));
        tvPerson.setText(returnEntity.getCreateUserName());
        tvTime.setText(returnEntity.getCreateDate());
    }

    // 点击处置结论
    private void onConclusionClick(View v) {
        // The tag holds the option value set in addConclusionOption.
        String tag = (String) v.getTag();

        // A second tap on the selected option clears both the field and the group. For example,
        // tapping "1" selects "1", and tapping "1" again sets null, which makes submit show the
        // choose-result toast.
        if (tag != null && tag.equals(this.selectedConclusion)) { // 退料结论：是否是已经选中过的
            this.selectedConclusion = null;
            rgConclusion.clearCheck();
        } else {
            this.selectedConclusion = tag;
        }
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onDetailClick(View v) {
        // Opens the detail page for the same return id, with the status extra fixed at 2.
        Intent intent = new Intent(this, GF_NorroToDetailActivity.class);
        intent.putExtra("material_return_id", norroToId);
        intent.putExtra("material_return_status", 2);
        intent.putExtra("material_return_title", getString(R.string.material_return_detail_text));

        startActivity(intent);
    }

    private void onSubmitClick(View v) {
        submit();
    }

    // 上传图片回调
    private void onImagesUploaded(String note, List successList, List failedList) {
        fillConclusion(note, UploadJsonUtils.buildUploadJson(successList));
    }

    // 填写处置结论到服务器
    private void fillConclusion(String note, String imageJson) {
        // Sends the user key, return id, chosen conclusion value, note and image JSON.
        Api.getApi1().fillConclusionByReturnId(
                UserUtils.getKey(),
                norroToId,
                selectedConclusion,
                note,
                imageJson
        ).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);

                        // A code below 1 is treated as failure and returns, which leaves the page
                        // open so the user can submit again.
                        if (code < 1) {
                            return;
                        }

                        // Reached only after the server accepted the conclusion.
                        imageUploader.restoreSucceeded();

                        ToastUtils.showNormalToast(getString(R.string.do_ok));

                        // RESULT_OK tells the calling screen that a conclusion was recorded.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    // 上传图片
    private void uploadImagesAndSubmit(String note) {
        // Shows a progress dialog that covers the upload, which runs before the request.
        delayShowPd(getString(R.string.please_wait));

        List<Uri> imageList = imageBox.getAllImagesCustomUri();

        // The callback receives the success and failure lists once the batch finishes. The note is
        // captured in the lambda.
        imageUploader.uploadListAsync("norroTo", (successList, failedList) -> onImagesUploaded(note, successList, failedList), imageList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_material_return_fill_conclusion_activity;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        tvMaterialName = findViewById(R.id.tv_material_name);
        tvReturnMaterialNo = findViewById(R.id.tv_return_material_no);
        tvDetail = findViewById(R.id.tv_detail);
        tvTaskQty = findViewById(R.id.tv_task_qty);
        tvPerson = findViewById(R.id.tv_person);
        tvTime = findViewById(R.id.tv_time);
        rgConclusion = findViewById(R.id.rg_conclusion);
        eivNote = findViewById(R.id.eiv_note);
        imageBox = findViewById(R.id.image_box);
        btnOk = findViewById(R.id.btn_ok);
    }

    @Override
    public void initData() {
        // The id comes from its own extra, not from the parcelable entity, and the detail page and
        // the request both use it.
        norroToId = getIntent().getStringExtra("material_return_id");
        NorroToListEntity returnEntity = getIntent().getParcelableExtra("data");

        showReturnInfo(returnEntity);
        addConclusionOptions();
        TextViewUtils.setUnderlineText(tvDetail);

        // Created last in initData, and relied on by submit, the success path and onDestroy.
        imageUploader = new UploadBatch();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        tvDetail.setOnClickListener(this::onDetailClick);

        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Requests as many photos as are left under eight. With three images attached, up
                // to five more can be chosen.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri imageUri) {
                // Removes the image at the reported position from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int atPostion, Uri imageUri, ImageView fromView) {
                // Previews every attached image, opened at the tapped one and animated from the
                // box.
                ImagePreviewBuilder.fromActivity(GF_NorroToFillConclusionActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(atPostion)
                        .showFromView(imageBox);
            }
        });

        btnOk.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown, so the uploader's cleanup is started when the page
        // is destroyed.
        imageUploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);

        // Chosen and captured photos are only added to the box. They are uploaded at submit time.
        imageBox.addImage(uri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);

        imageBox.addImage(uri);
    }
}
