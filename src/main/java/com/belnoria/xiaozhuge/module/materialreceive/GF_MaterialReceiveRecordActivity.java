/*
 * Shows the material receive record for one task, whose number comes from the "taskNo" Intent
 * extra. initData binds two adapters and then makes one request, and the response fills the
 * product header, the material detail list and the record list. initData uses the views found in
 * initView, so the base activity has to call initView first. The product picture URL is kept from
 * the response so that the image click preview can reuse it.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.image.ImagePreviewBuilder;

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
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialDetailAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialReceiveRecordAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialRecordEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

public class GF_MaterialReceiveRecordActivity extends BaseOrientationActivity{

    private TitleBar titleBar;
    private LazyColumn lazyColumn;
    private ImageView productImage;
    private TextView productNameText;
    private TextView planNoText;
    private TextView machineText;
    private AdapterView materialDetailView;
    private AdapterView recordView;
    private MaterialDetailAdapter materialDetailAdapter;
    private MaterialReceiveRecordAdapter recordAdapter;
    private String taskNo;
    /**
     * Set only by a successful response in loadRecord, so a tap on the image before then previews
     * a null URL.
     */
    private String productPicUrl;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_receive_record;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        taskNo = intent.getStringExtra("taskNo");
        // Both adapters are created with null and attached before the request, so the two lists
        // exist but are empty until the response calls setList.
        materialDetailAdapter = new MaterialDetailAdapter(null);
        materialDetailView.setAdapter(materialDetailAdapter);
        recordAdapter = new MaterialReceiveRecordAdapter(null);
        recordView.setAdapter(recordAdapter);
        loadRecord();
    }

    private void loadRecord() {
        Requester.request(Api.getApi1().getMaterialReceiveRecord(UserUtils.getKey(), taskNo))
            .subscribe(new ResponseObserver<MaterialRecordEntity>(this, ResourceUtils.getResponseErrorText()) {
                @Override
                public void dispose(int code, @Nullable MaterialRecordEntity data) {
                    super.dispose(code, data);
                    // A code below 1 or a null body stops here after super.dispose has handled it,
                    // so the content column keeps whatever visibility the layout gave it.
                    if (code < 1 || data == null) {
                        return;
                    }
                    // The content column is made visible only once real data has arrived.
                    lazyColumn.setVisibility(View.VISIBLE);
                    // The image is decoded at a 94 dp square with a 10 dp corner radius, and the
                    // placeholder shows while it loads or if it fails.
                    int size = ScreenUtils2.dp(94);
                    productPicUrl = data.getProductPic();
                    OSSGlide.with(GF_MaterialReceiveRecordActivity.this)
                        .override(size, size)
                        .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp(10)))
                        .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                        .load(data.getProductPic())
                        .into(productImage);
                    // Product name and part number are joined by " | " into one line.
                    productNameText.setText(StringUtils.concatWithSeparator(data.getProductName(), data.getPartNum(), " | "));
                    planNoText.setText(data.getPlanNo());
                    machineText.setText(data.getMachineName());
                    // The two lists are replaced from the same response, so details and records
                    // always come from one request.
                    materialDetailAdapter.setList(data.getMaterialInfoVOS());
                    recordAdapter.setList(data.getMaterialRecordVOS());
                }
            }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    @Override
    public void initEvent() {
        // Tapping the left area of the title bar closes the activity instead of leaving it to
        // default handling.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        productImage.setOnClickListener(this::onProductImageClick);
    }

    private void onProductImageClick(View view) {
        // Opens the cached picture URL from productImage, with the same 10 dp corner radius as the
        // thumbnail and a larger placeholder.
        ImagePreviewBuilder.fromActivity(this)
            .setImageItems(productPicUrl)
            .setPlaceholder(R.drawable.ic_suliao_1080)
            .setShapeTransformType(1)
            .setShapeCornerRadius(ScreenUtils2.dp(10))
            .showFromView(productImage);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Every view used by initData, loadRecord and initEvent is looked up here.
        titleBar = findViewById(R.id.title_bar);
        lazyColumn = findViewById(R.id.lazy_column);
        productImage = findViewById(R.id.iv_product);
        productNameText = findViewById(R.id.tv_product_name);
        planNoText = findViewById(R.id.tv_plan_no);
        machineText = findViewById(R.id.tv_mac);
        materialDetailView = findViewById(R.id.av_material_detail);
        recordView = findViewById(R.id.av_record);
    }
}
