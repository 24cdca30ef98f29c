/*
 * Lets a preparer work through the materials of one receive order and then save the result.
 * initData takes the order id and scan flag from the intent, creates the adapter with that flag
 * and loads the material list. Tapping an item's info button opens
 * GF_MaterialReceiveForPrepareInfoAddActivity with request code 1, and when it returns RESULT_OK
 * the list is fetched again so the edits show. Saving sends only the order id; on success it
 * reports RESULT_OK to the caller and closes.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialReceiveForPrepareAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareAddEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * <pre>
 *     desc   : 领料单备料界面
 * </pre>
 */
public class GF_MaterialReceiveForPrepareAddActivity extends BaseOrientationActivity {

    private TitleBar title_bar;
    private TextView tv_save;
    private RecyclerView rv;

    private MaterialReceiveForPrepareAdapter adapter;
    private String materialReceiveId;
    /**
     * Read from the is_scan extra and forwarded under scan_mode; it also decides how the adapter
     * is built.
     */
    private boolean scanMode;


    private void onBackClick(View view) {
        closeAct();
    }

    private void onSaveClick(View view) {
        saveResult();
    }

    /**
     * Only taps on the btn_info child react; other child views in a row are ignored.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.btn_info) {
            // 录入信息
            Intent intent = new Intent(this,GF_MaterialReceiveForPrepareInfoAddActivity.class);
            intent.putExtra("material_receive_id",materialReceiveId);
            intent.putExtra("material_id",this.adapter.getData().get(position).getMaterialId());
            intent.putExtra("scan_mode",scanMode);
            // The whole current list is sent along, not just the tapped row, cast to an ArrayList
            // of Parcelable for the extra.
            intent.putParcelableArrayListExtra("prepare_data",(ArrayList<? extends Parcelable>) this.adapter.getData());
            // Request code 1 is what onActivityResult checks before reloading.
            startActWithIntentForResult(intent,1);
        }
    }


    private void loadReceiveInfo() {
        Api.getApi1()
                .getReceiveInfoByReceiveId(UserUtils.getKey(), materialReceiveId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MaterialReceiveForPrepareAddEntity>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<MaterialReceiveForPrepareAddEntity> data) {
                        // Returns only on a code below 1; the data, even if null, goes straight
                        // into setList and replaces the list.
                        if (code < 1) {
                            return;
                        }

                        adapter.setList(data);
                    }

                }.setLoadingView(getString(R.string.please_wait)));

    }


    /**
     * Sends the order id alone; none of the adapter's list data is included in the request.
     */
    private void saveResult() {
        Api.getApi1()
                .saveReceiveResult(UserUtils.getKey(), materialReceiveId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        // On failure the screen stays open and no result is set.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.save_ok));
                        // RESULT_OK tells the opener that the order was saved before this activity
                        // closes.
                        setResult(RESULT_OK);
                        closeAct();
                    }

                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            materialReceiveId = getIntent().getStringExtra("material_receive_id");
            scanMode = getIntent().getBooleanExtra("is_scan",false);
        }
        // The adapter depends on scanMode, so it is created after the intent is read and before
        // initEvent attaches the child click listener.
        adapter = new MaterialReceiveForPrepareAdapter(scanMode);
        rv.setAdapter(adapter);
        loadReceiveInfo();
    }

    @Override
    public void initEvent() {
        title_bar.getLlLeft().setOnClickListener(view -> onBackClick(view));
        tv_save.setOnClickListener(view -> onSaveClick(view));
        adapter.setOnItemChildClickListener((adapter1, view, pos) -> onChildClick(adapter1, view, pos));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title_bar = (TitleBar) findViewById(R.id.title_bar);
        tv_save = (TextView) findViewById(R.id.tv_save);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the info screen came back with RESULT_OK for request 1; a cancelled
        // return leaves the list untouched.
        if (resultCode == RESULT_OK && requestCode == 1){
            loadReceiveInfo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_rc_for_prepare_add;
    }

}
