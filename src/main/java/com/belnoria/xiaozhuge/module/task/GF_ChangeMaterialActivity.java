/*
 * Moves quantities of materials from the task whose number arrives in the taskNo extra into
 * another task the user picks. initData shows the source task, fetches its details into the
 * read-only fields and sets up an empty material list. The user then picks materials and a target
 * task through two child screens, whose results come back in onActivityResult under request codes
 * 1 and 2. Each material row reports its edited quantity through the adapter listener into that
 * row's entity. submit checks the rows and posts them as a JSON array with both task numbers, and
 * a successful save returns RESULT_OK and closes the screen.
 */
package com.belnoria.xiaozhuge.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.ASSY_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.incomingcheck.GF_ChooseMaterialActivity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.ChooseMaterialEntity;
import com.belnoria.xiaozhuge.module.task.adapter.GF_ChangeMaterialAdapter;
import com.belnoria.xiaozhuge.module.task.model.GF_ChangeMaterialEntity;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.RxSchedulers;

public class GF_ChangeMaterialActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendEditItemView oldTaskView;
    private GExtendChooseItemView changeMaterialView;
    private GExtendChooseItemView newTaskView;
    private GExtendEditItemView planNoView;
    private GExtendEditItemView orderNoView;
    private GExtendEditItemView taskQtyView;
    private GExtendEditItemView finishQtyView;
    private GExtendEditItemView productNoView;
    private GExtendEditItemView productNameView;
    private GExtendEditItemView moldNoView;
    private GExtendEditItemView moldNameView;
    private GExtendEditItemView noteView;
    private AdapterView materialListView;
    private TextView saveView;

    private GF_ChangeMaterialAdapter materialAdapter;
    /**
     * Number of the source task, read once from the launching intent; it is sent as the origin of
     * the transfer and handed to the material chooser.
     */
    private String taskNo;
    /**
     * Null until the material chooser returns, and submit treats null as nothing chosen; each
     * return replaces the whole selection rather than merging into it.
     */
    private ArrayList<ChooseMaterialEntity> chosenMaterials;
    /**
     * Set from the task chooser's result; only its task number is used, copied into newTaskView.
     */
    private TaskChosenEntity chosenTask;

    /**
     * Checks run in order: a material selection exists, a target task number is present, then
     * every row has a change quantity. The first failure shows a toast and stops before any
     * request is made. An empty selection from the chooser passes the row loop and sends an empty
     * array.
     */
    private void submit() {
        if (chosenMaterials == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_change_material_text));
            return;
        }

        String newTaskNo = newTaskView.getText().trim();
        if (TextUtils.isEmpty(newTaskNo)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_change_into_task_text));
            return;
        }

        List<GF_ChangeMaterialEntity> list = materialAdapter.getData();
        for (GF_ChangeMaterialEntity entity : list) {
            if (TextUtils.isEmpty(entity.getChangeQty())) {
                ToastUtils.showNormalToast(getString(R.string.please_input_change_qty_text));
                return;
            }
            // Only the exact text "0" is rejected here; any other text goes into the request as
            // typed.
            if ("0".equals(entity.getChangeQty())) {
                ToastUtils.showNormalToast(getString(R.string.change_qty_please_input_positive_text));
                return;
            }
        }

        // Each row becomes one object with its material fields plus its change quantity under
        // transferNum, so a row whose quantity is "5" yields transferNum "5".
        JSONArray array = new JSONArray();

        try {
            List<GF_ChangeMaterialEntity> datas = materialAdapter.getData();
            for (GF_ChangeMaterialEntity data : datas) {
                JSONObject object = new JSONObject();
                object.put("materialId", data.getMaterialId());
                object.put("materialNo", data.getMaterialNo());
                object.put("materialName", data.getMaterialName());
                object.put("unit", data.getUnit());
                object.put("spec", data.getSpec());
                object.put("transferNum", data.getChangeQty());

                array.put(object);
            }
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked instead of being shown to the user.
            throw new RuntimeException(e);
        }

        // The array is sent as a string, together with the source taskNo and the target number
        // taken from newTaskView.
        Api.getApi1().addTransferRecord(UserUtils.getKey(), taskNo, newTaskNo, array.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        // A code below 1 counts as failure and the screen stays open; the base
                        // dispose call runs first in both cases.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        // RESULT_OK tells the launching screen that a transfer was recorded.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void fillTaskDetail(GF_TaskDetailForMaterialEntity entity) {
        // Null details leave every field as it was.
        if (entity == null) {
            return;
        }
        planNoView.setText(entity.getPlanNo());
        orderNoView.setText(entity.getOrderNo());
        taskQtyView.setText(entity.getShotQty());
        finishQtyView.setText(entity.getFinishqty());
        productNameView.setText(entity.getProductName());
        productNoView.setText(entity.getProductNo());
        moldNameView.setText(entity.getMoldName());
        moldNoView.setText(entity.getMoldNo());
        noteView.setText(entity.getTaskComments());
    }

    /**
     * Rebuilds the adapter list from chosenMaterials and shows the names joined by commas in
     * changeMaterialView. For names A and B the builder holds "A,B," and the last character is cut
     * to give "A,B". An empty selection leaves the builder empty, so the cut is skipped and the
     * field is cleared. Each rebuild resets every change quantity, so quantities typed before
     * reopening the chooser are lost.
     */
    private void fillChosenMaterials() {
        StringBuilder sb = new StringBuilder();
        List<GF_ChangeMaterialEntity> list = new ArrayList<>();
        for (ChooseMaterialEntity entity : chosenMaterials) {
            GF_ChangeMaterialEntity e = new GF_ChangeMaterialEntity();
            e.setMaterialName(entity.getMaterialName());
            e.setMaterialNo(entity.getMaterialNo());
            e.setMaterialId(entity.getMaterialId());
            e.setUnit(entity.getUnit());
            e.setSpec(entity.getSpec());
            e.setActualReturnNum(entity.getActualReturnNum());
            e.setActualReceiveNum(entity.getActualReceiveNum());
            e.setActualTransferNum(entity.getActualTransferNum());
            e.setChangeQty(null);//初始化，换料数量为null
            list.add(e);
            sb.append(entity.getMaterialName())
                    .append(",");
        }
        materialAdapter.setList(list);
        String s = sb.toString();
        changeMaterialView.setText(TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1));
    }

    /**
     * Dereferences materialAdapter, so initData must already have created it.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        changeMaterialView.setOnClickListener(this::onChooseMaterialClick);
        newTaskView.setOnClickListener(this::onChooseTaskClick);
        materialAdapter.setListener(this::setChangeQty2);
        saveView.setOnClickListener(this::onSaveClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Request code 1 is matched in onActivityResult. The current selection, null before the first
     * pick, goes out under chosenData, the same key the result is read back from.
     */
    private void onChooseMaterialClick(View view) {
        Intent intent = new Intent(this, GF_ChooseMaterialActivity.class);
        intent.putExtra("tag_for_who", 2);
        intent.putExtra("isMultiple", true);
        intent.putExtra("taskNo", taskNo);
        intent.putExtra("chosenData", chosenMaterials);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Picks the task chooser by the session's role; all three receive the same single-choice
     * extras, and the result returns under request code 2.
     */
    private void onChooseTaskClick(View view) {
        Intent intent = new Intent();
        if (UserSession.isAssembly()) {
            intent.setClass(context, ASSY_ChooseTaskListActivity.class);
            intent.putExtra("isSingleChoose", true);
            intent.putExtra("forWho", 0);
            intent.putExtra("lingLiaoType", "1");
        } else if (UserSession.isCnc()) {
            intent.setClass(context, CNC_ChooseTaskListActivity.class);
            intent.putExtra("isSingleChoose", true);
            intent.putExtra("forWho", 0);
            intent.putExtra("lingLiaoType", "1");
        } else {
            intent.setClass(context, GF_ChooseTaskListActivity.class);
            intent.putExtra("isSingleChoose", true);
            intent.putExtra("forWho", 0);
            intent.putExtra("lingLiaoType", "1");
        }
        startActWithIntentForResult(intent, 2);
    }

    /**
     * Called by the adapter with a row position and its text. It writes straight into that row's
     * entity, so submit reads the latest value from getData without the adapter redrawing.
     */
    private void setChangeQty2(int pos, String qty) {
        List<GF_ChangeMaterialEntity> list = materialAdapter.getData();
        GF_ChangeMaterialEntity entity = list.get(pos);
        entity.setChangeQty(qty);
    }

    private void onSaveClick(View view) {
        submit();
    }

    /**
     * Fills the read-only fields from the server for taskNo; on a code below 1 the fields stay
     * empty.
     */
    private void loadTaskDetails() {
        Api.getApi1().getTaskDetails(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GF_TaskDetailForMaterialEntity>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable GF_TaskDetailForMaterialEntity entity) {
                        super.dispose(code, entity);
                        if (code < 1) {
                            return;
                        }
                        fillTaskDetail(entity);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void updateMoldViews() {
        // Mold fields show only when UserSession.isImm() is true, and are removed from the layout
        // otherwise.
        moldNameView.setVisibility(UserSession.isImm() ? View.VISIBLE : View.GONE);
        moldNoView.setVisibility(UserSession.isImm() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        // taskNo must be read before loadTaskDetails sends it. The adapter starts with no data
        // until materials are chosen.
        taskNo = getIntent().getStringExtra("taskNo");

        oldTaskView.setText(taskNo);

        materialAdapter = new GF_ChangeMaterialAdapter(null);
        materialListView.setAdapter(materialAdapter);
        updateMoldViews();
        loadTaskDetails();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        oldTaskView = findViewById(R.id.eiv_old_task);
        changeMaterialView = findViewById(R.id.civ_change_material);
        newTaskView = findViewById(R.id.civ_new_task);
        planNoView = findViewById(R.id.eiv_plan_no);
        orderNoView = findViewById(R.id.eiv_order_no);
        taskQtyView = findViewById(R.id.eiv_task_qty);
        finishQtyView = findViewById(R.id.eiv_finish_qty);
        productNoView = findViewById(R.id.eiv_product_no);
        productNameView = findViewById(R.id.eiv_product_name);
        moldNoView = findViewById(R.id.eiv_mold_no);
        moldNameView = findViewById(R.id.eiv_mold_name);
        noteView = findViewById(R.id.eiv_note);
        saveView = findViewById(R.id.tv_save);
        materialListView = findViewById(R.id.av_material);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_change_material;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens are ignored, so a previous selection survives backing out of a
        // chooser.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                chosenMaterials = data.getParcelableArrayListExtra("chosenData");
                fillChosenMaterials();
                break;
            case 2:
                // All three roles read the same chosenTask extra; the number shown becomes the
                // target that submit sends.
                if (UserSession.isAssembly()) {
                    chosenTask = data.getParcelableExtra("chosenTask");
                } else if (UserSession.isCnc()) {
                    chosenTask = data.getParcelableExtra("chosenTask");
                } else {
                    chosenTask = data.getParcelableExtra("chosenTask");
                }
                newTaskView.setText(chosenTask.getTaskNo());
                break;
        }
    }
}
