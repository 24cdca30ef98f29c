/*
 * Shows a list of image addresses that arrive as one comma-separated "imgUrls" extra, and opens a
 * preview of a single image when the user taps a row. initData builds the list and initEvent wires
 * the taps, so initEvent needs the adapter that initData creates.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.WorkImgFileAadpter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import app.image.ImagePreviewBuilder;

import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

//R.layout.gf_activity_work_img_file
public class GF_WorkImgFileActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;

    private WorkImgFileAadpter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_work_img_file;
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View v, int pos) {

        // Only the tapped address is handed to the preview, which opens from the tapped view. The
        // rest of the list is not passed.
        String ss = adapter.getData().get(pos);
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(ss))
                .showFromView(v);
    }

    @Override
    public void initData() {
        // Example: "a.jpg,b.jpg" gives two rows. A null or empty extra leaves xx null, so the
        // adapter starts empty and shows the empty_data view.
        String imgUrls = getIntent().getStringExtra("imgUrls");
        List<String> xx = null;

        if (!TextUtils.isEmpty(imgUrls)) {
            String[] ss = imgUrls.split(",");
            // This check matters because a string of only commas, such as ",", splits into an
            // empty array. String.split drops trailing empty strings, so the list would be empty.
            if (ss.length > 0) {
                xx = Arrays.asList(ss);
            }
        }

        adapter = new WorkImgFileAadpter(xx);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
}
