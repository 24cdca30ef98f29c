/*
 * Shows how one material of a task has been received. It reads the task number and material id
 * from the intent, then sends a single request from initData. The response fills a product header,
 * a material summary and a list of receive records. The content column is shown only after a
 * successful response with data. Tapping the product image previews the picture URL saved from
 * that response.
 */
package com.belnoria.xiaozhuge.module.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.adapter.MaterialReceiveRecordAdapter;
import com.belnoria.xiaozhuge.module.task.model.MaterialReceiveEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;
import app.image.ImagePreviewBuilder;

public class GF_MaterialReceiveDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LazyColumn lazyColumn;

    private ImageView productImage;
    private TextView productNameView;
    private TextView planNoView;
    private TextView machineView;

    private AdapterView recordList;
    private TextView materialNameView;
    private TextView receivedView;
    private TextView couldReceiveView;
    private TextView recycleView;

    private String taskNo;
    private String materialId;
    /**
     * Filled only by a successful response, so a tap on the image before then previews null.
     */
    private String productPic;

    private MaterialReceiveRecordAdapter recordAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_task_material_receive_detail;
    }

    @Override
    public void initData() {
        taskNo = getIntent().getStringExtra("taskNo");
        materialId = getIntent().getStringExtra("materialId");

        // Created before loadReceiveDetail runs, because the response callback writes into it.
        recordAdapter = new MaterialReceiveRecordAdapter(null);
        recordList.setAdapter(recordAdapter);

        loadReceiveDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        productImage.setOnClickListener(this::onProductImageClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onProductImageClick(View view) {
        // Uses shape type 1 with a scaled 10-unit corner radius and animates from the tapped image
        // view.
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(productPic)
                .setPlaceholder(R.drawable.ic_suliao_1080)
                .setShapeTransformType(1)
                .setShapeCornerRadius(ScreenUtils2.scaleSize(10))
                .showFromView(productImage);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        lazyColumn = findViewById(R.id.lazy_column);

        productImage = findViewById(R.id.iv_product);
        productNameView = findViewById(R.id.tv_product_name);
        planNoView = findViewById(R.id.tv_plan_no);
        machineView = findViewById(R.id.tv_mac);

        recordList = findViewById(R.id.av_record);
        materialNameView = findViewById(R.id.tv_name);
        receivedView = findViewById(R.id.tv_received);
        couldReceiveView = findViewById(R.id.tv_could_received);
        recycleView = findViewById(R.id.tv_recycle);
    }

    /**
     * Both values come straight from the intent extras and are sent as they are, even if missing.
     */
    private void loadReceiveDetail() {
        Requester.request(Api.getApi1().findMaterialGetRecord(UserUtils.getKey(), taskNo, materialId)).subscribe(
                new ResponseObserver<MaterialReceiveEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable MaterialReceiveEntity data) {
                        super.dispose(code, data);
                        // On failure or empty data the content column keeps its layout visibility
                        // and no field is filled.
                        if (code < 1 || data == null) {
                            return;
                        }
                        lazyColumn.setVisibility(View.VISIBLE);

                        // A 94-unit size scaled for the screen gives a square override, so the
                        // image loads at imgSize by imgSize with scaled 10-unit rounded corners.
                        int imgSize = ScreenUtils2.scaleSize(94);
                        productPic = data.getProductPic();
                        OSSGlide.with(context).override(imgSize, imgSize).bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                                .placeholder(R.drawable.ic_suliao_yuanjiao_44).load(data.getProductPic()).into(productImage);
                        // Name and number are joined with " | ", and the combined material name
                        // below is built the same way.
                        productNameView.setText(StringUtils.concatWithSeparator(data.getProductName(), data.getProductNo(), " | "));
                        planNoView.setText(data.getPlanNo());
                        machineView.setText(data.getMachineName());

                        String materialName = StringUtils.concatWithSeparator(data.getMaterialName(), data.getMaterialNo(), " | ");
                        materialNameView.setText(materialName);
                        // Each count is put into a localized format string; getStringOrEmpty turns
                        // a missing value into text, so a null count does not become the word
                        // null.
                        receivedView.setText(String.format(ResourceUtils.getString(R.string.yi_ling_format_label), ResourceUtils.getStringOrEmpty(data.getReceivedNum())));
                        couldReceiveView.setText(String.format(ResourceUtils.getString(R.string.could_ling_liao_format_label), ResourceUtils.getStringOrEmpty(data.getNotReceiveNum())));

                        // Recycle amount is shown only when the material is recyclable
                        if (!"1".equals(data.getRecycleStat())) {
                            recycleView.setText(null);
                        } else {
                            recycleView.setText(String.format(ResourceUtils.getString(R.string.recycle_material_format_label), ResourceUtils.getStringOrEmpty(data.getRecycleNum())));
                        }

                        // Gives the adapter the same combined material name shown in the summary,
                        // then replaces its rows with the response's records.
                        recordAdapter.setName(materialName);
                        recordAdapter.setList(data.getMaterialGetRecord());
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }
}
