/*
 * This activity records storage for one material-return application. It builds one row per
 * returned material from the entity passed in the intent, prefilling the storage quantity with the
 * actual returned quantity. On confirm, it checks that every row has a quantity, serializes the
 * rows to a JSON array string, and posts it together with the return id. On success it sets
 * RESULT_OK and closes, which the list fragment handles under request code 2.
 */
package com.belnoria.xiaozhuge.module.norroto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.norroto.adapter.PutInStorageListAdapter;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToListEntity;
import com.belnoria.xiaozhuge.module.norroto.model.PutInStorageListEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 物料退货入库界面
 *
 */
public class GF_NorroToStorageActivity extends BaseOrientationActivity {
    private PutInStorageListAdapter adapter;

    /**
     * fillStorageList hands this same list to the adapter, and submitStorage reads the quantities
     * from its entries.
     */
    private List<PutInStorageListEntity> putInStorageList = new ArrayList<>();

    /**
     * 对应的退货申请ID
     */
    private String returnId;

    private RecyclerView recyclerView;
    private TitleBar titleBar;
    private TextView confirmButton;

    /**
     * 入库物料
     */
    private void submitStorage() {
        // Any row with an empty storage quantity stops the whole submit with a toast before any
        // request is sent.
        JSONArray array = new JSONArray();
        for (PutInStorageListEntity entity : putInStorageList) {
            if (TextUtils.isEmpty(entity.getPutInStorageQty())) {
                ToastUtils.showNormalToast(getString(R.string.please_input_put_in_storage_qty_text));
                return;
            }

            JSONObject object = new JSONObject();
            // A JSONException is only logged, and the object is still added with whatever keys
            // were put before the failure.
            try {
                object.put("materialId", entity.getMaterialId());
                object.put("storageNum", entity.getPutInStorageQty());
                object.put("seatNo", entity.getStorage());
                object.put("storageNote", entity.getNote());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            array.put(object);
        }

        // With no rows the array is empty, so null is sent as the material string. For example,
        // two rows send a two-element array with materialId, storageNum, seatNo and storageNote in
        // each.
        String materialString = null;
        if (array.length() > 0) {
            //物料信息json字符串
            materialString = array.toString();
        }
        storeMaterial(materialString);
    }

    /**
     * 填充物料
     *
     * @param entity 实体类
     */
    private void fillStorageList(NorroToListEntity entity) {
        // A null entity, or one with no materials, leaves the adapter empty so its empty view
        // shows.
        if (entity != null) {
            if (entity.getMaterialList() != null && entity.getMaterialList().size() >= 1) {
                putInStorageList = new ArrayList<>();

                for (NorroToListEntity.MaterialEntity material : entity.getMaterialList()) {
                    PutInStorageListEntity newEntity = new PutInStorageListEntity();

                    newEntity.setMaterialId(material.getMaterialId());
                    newEntity.setMaterialName(material.getMaterialName());
                    newEntity.setMaterialNo(material.getMaterialNo());
                    newEntity.setReturnMaterialQty(material.getActualReturnNum());
                    // The storage quantity starts equal to the actual returned quantity, so a row
                    // only fails the empty check if that value was empty.
                    newEntity.setPutInStorageQty(material.getActualReturnNum());
                    newEntity.setUnit(material.getUnit());

                    putInStorageList.add(newEntity);
                }

                adapter.setList(putInStorageList);
            }
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        returnId = intent.getStringExtra("material_return_id");
        // The entity arrives as a Parcelable under "data", the key the list fragment uses when it
        // starts this activity.
        NorroToListEntity entity = intent.getParcelableExtra("data");

        adapter = new PutInStorageListAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleValue(100)));

        recyclerView.setAdapter(adapter);

        // Rows are filled only after the adapter is attached, since fillStorageList calls setList
        // on it.
        fillStorageList(entity);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        confirmButton = findViewById(R.id.btn_ok);
    }

    /**
     * 关闭当前页面
     */
    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 确认操作
     */
    private void onConfirmClick(View view) {
        submitStorage();
    }

    /**
     * 入库
     *
     * @param goodsArray 物料信息json字符串
     */
    private void storeMaterial(String goodsArray) {
        Api.getApi1().storageMaterialByReturnId(UserUtils.getKey(),
                returnId, goodsArray)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        // RESULT_OK is set only after a successful response, so the calling list
                        // reloads only when storage succeeded.
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_material_return_storage_activity;
    }
}
