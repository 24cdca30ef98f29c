/*
 * Lets the user edit a list of applicable scopes, where each scope holds a product, a mold and a
 * device choice, and returns the scopes that are not empty to the caller. The incoming
 * "chosenData" list, or a single blank scope, feeds the adapter, and a footer view appends more
 * blank scopes. Tapping a product, mold or device cell stores that row in selectedScope and opens
 * the matching picker with request code 1, 2 or 3. onActivityResult then writes the picker's
 * answer into that same scope, so selectedScope must stay set between the tap and the result.
 * Leaving through the title bar or the back button removes empty scopes and sets the result.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.MmkvProductCache;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.model.DeviceListResult;
import com.belnoria.xiaozhuge.module.cloudpan.adapter.ApplicableEditAdapter;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileDetailResult.ScopeEntity;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.machinemanage.model.MonitorDeviceEntity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldEntity;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

public class ChooseApplicableScopeActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private RecyclerView recyclerView;

    private View addFooterView;

    private ApplicableEditAdapter adapter;

    /**
     * Row whose picker is open. Each child click sets it, a delete clears it, and onActivityResult
     * reads it to know which row to update.
     */
    private ScopeEntity selectedScope;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_applicable_scope;
    }

    @Override
    public void initData() {
        List<ScopeEntity> chosenData = getIntent().getParcelableArrayListExtra("chosenData");
        // A missing or empty list is replaced by one blank scope, so the screen starts with an
        // editable row.
        if (chosenData == null || chosenData.size() == 0) {
            chosenData = new ArrayList<>();
            chosenData.add(new ScopeEntity());
        }
        adapter = new ApplicableEditAdapter(chosenData);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.rv_item_add_work_file_applicable, null);
        ScreenUtils2.scaleView(view);
        addFooterView = view;
        // The footer sits after the last scope row; tapping it runs addScope.
        adapter.setFooterView(addFooterView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        addFooterView.setOnClickListener(v -> addScope(v));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    private void onBackClick(View v) {
        setResultData();
        closeAct();
    }

    private void addScope(View v) {
        ScopeEntity entity = new ScopeEntity();
        adapter.addData(entity);
        // Only the change from one row to two rebinds row 0. deleteScope does the reverse when the
        // list drops back to a single row, so row 0 is rebound whenever its "only row" status
        // changes.
        if (adapter.getData().size() == 2) {
            adapter.notifyItemChanged(0);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Captured before branching, so the picker result or the delete acts on the tapped row.
        selectedScope = this.adapter.getData().get(position);
        if (view.getId() == R.id.rl_applicable_product) {
            Intent intent = new Intent(context, GF_ProductManageListActivity.class);
            intent.putExtra("title", ResourceUtils.getString(R.string.choose_apply_product));
            intent.putExtra("choose", true);

            boolean multiChoose = selectedScope.isCouldMultiChooseProduct();
            intent.putExtra("isMultiChooseMode", multiChoose);
            // In multi-choose mode the stored comma-joined IDs are split back into a list so the
            // picker can preselect them; for example "7,9" becomes ["7","9"].
            if (multiChoose && !TextUtils.isEmpty(selectedScope.getProductId())) {
                String[] productIds = selectedScope.getProductId().split(",");
                intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(productIds)));
            }

            // Request code 1 makes onActivityResult fill the product fields; 2 and 3 below do the
            // same for mold and device.
            startActWithIntentForResult(intent, 1);
        } else if (view.getId() == R.id.rl_applicable_mold) {
            Intent intent = new Intent(context, GF_MoldManageListActivity.class);
            intent.putExtra("title", ResourceUtils.getString(R.string.choose_apply_mold_text));
            intent.putExtra("choose", true);

            boolean multiChoose = selectedScope.isCouldMultiChooseMold();
            intent.putExtra("isMultiChooseMode", multiChoose);
            if (multiChoose && !TextUtils.isEmpty(selectedScope.getMoldId())) {
                String[] moldIds = selectedScope.getMoldId().split(",");
                intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(moldIds)));
            }

            startActWithIntentForResult(intent, 2);
        } else if (view.getId() == R.id.rl_applicable_device) {
            Intent intent = new Intent(context, GF_DeviceManageListActivity.class);
            intent.putExtra("title", ResourceUtils.getString(R.string.choose_apply_device_label));
            intent.putExtra("choose", true);
            // The device picker is limited to monitor devices, and in multi-choose mode the result
            // is read from the monitor list of the returned DeviceListResult.
            intent.putExtra("onlyChooseMonitor", true);

            boolean multiChoose = selectedScope.isCouldMultiChooseDevice();
            intent.putExtra("isMultiChooseMode", multiChoose);
            if (multiChoose && !TextUtils.isEmpty(selectedScope.getDeviceId())) {
                String[] deviceIds = selectedScope.getDeviceId().split(",");
                intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(deviceIds)));
            }

            startActWithIntentForResult(intent, 3);
        } else if (view.getId() == R.id.tv_delete) {
            // selectedScope is cleared so that a later picker result cannot write into a row that
            // has been or is about to be removed.
            deleteScope(selectedScope.isEmpty(), position);
            selectedScope = null;
        }
    }

    /**
     * An empty scope is removed at once, while a filled one is removed only after the dialog's
     * right button is pressed. The position is captured when the delete is tapped and used when
     * the user confirms.
     */
    private void deleteScope(boolean isEmpty, int position) {
        if (isEmpty) {
            adapter.removeAt(position);
            // Dropping back to one row rebinds row 0, the counterpart of the check in addScope.
            if (adapter.getData().size() == 1) {
                adapter.notifyItemChanged(0);
            }
        } else {
            showTwoBtnDialog(getString(R.string.delete_applicable_scope_hint), new OnTwoBtnClickListener() {
                // The left button cancels, and the scope stays in the list.
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    adapter.removeAt(position);
                    if (adapter.getData().size() == 1) {
                        adapter.notifyItemChanged(0);
                    }
                }
            });
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        recyclerView = findViewById(R.id.rv);
        // Zero durations turn off add, change, move and remove animations, so rows that are added,
        // removed or rebound appear in their final state at once.
        final RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing. After a delete selectedScope is null, so any late
        // result is ignored.
        if (resultCode == RESULT_OK) {
            if (selectedScope == null) {
                return;
            }

            switch (requestCode) {
                case 1:
                    // A single product arrives as intent extras. Multiple products are read from
                    // MmkvProductCache rather than the intent, and joinTwoColumns returns element
                    // 0 as the ID string and element 1 as the name string.
                    if (!selectedScope.isCouldMultiChooseProduct()) {
                        selectedScope.setProductId(data.getStringExtra("productId"));
                        selectedScope.setProductName(data.getStringExtra("productName"));
                    } else {
                        List<ProductEntity> products = MmkvProductCache.getMultipleProducts();
                        String[] productInfo = StringUtils.joinTwoColumns(products, ProductEntity::getProductId, ProductEntity::getProductName);
                        selectedScope.setProductId(productInfo[0]);
                        selectedScope.setProductName(productInfo[1]);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    if (!selectedScope.isCouldMultiChooseMold()) {
                        // A single mold arrives as a parcelable MoldEntity under "returnData".
                        MoldEntity mold = data.getParcelableExtra("returnData");
                        selectedScope.setMoldId(mold.getMoldId());
                        selectedScope.setMoldName(mold.getMoldName());
                    } else {
                        // Multiple molds come from UserUtils as a two-list array of IDs and names.
                        // If it is null, the scope's mold fields keep their previous values.
                        List<String>[] lists = UserUtils.getChosenMoldManage();
                        if (lists != null) {
                            applyChosenMolds(lists);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    if (!selectedScope.isCouldMultiChooseDevice()) {
                        selectedScope.setDeviceId(data.getStringExtra("deviceId"));
                        selectedScope.setDeviceName(data.getStringExtra("deviceName"));
                    } else {
                        DeviceListResult selectedDevices = data.getParcelableExtra("returnData");
                        // A missing DeviceListResult is passed on to joinTwoColumns as null.
                        String[] deviceInfo = StringUtils.joinTwoColumns(selectedDevices == null ? null : selectedDevices.getMonitor(),
                                MonitorDeviceEntity::getMachineId, MonitorDeviceEntity::getMachineName);
                        selectedScope.setDeviceId(deviceInfo[0]);
                        selectedScope.setDeviceName(deviceInfo[1]);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * result[0] holds IDs and result[1] holds the names at the same indexes, so the names list
     * must be at least as long as the IDs list. IDs are joined with "," to match the split in
     * onItemChildClick, and names are joined with "、". For example, IDs [3,5] and names [A,B] give
     * "3,5" and "A、B". A null or empty ID list clears both fields.
     */
    private void applyChosenMolds(List<String>[] result) {
        StringBuilder idSrb = null;
        StringBuilder nameSrb = null;

        List<String> ids = result[0];
        List<String> names = result[1];
        if (ids != null && ids.size() != 0) {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                String name = names.get(i);

                // A null builder marks the first element, which is appended without a separator.
                if (nameSrb == null) {
                    nameSrb = new StringBuilder();
                    nameSrb.append(name);
                } else {
                    nameSrb.append("、").append(name);
                }

                if (idSrb == null) {
                    idSrb = new StringBuilder();
                    idSrb.append(id);
                } else {
                    idSrb.append(",").append(id);
                }
            }

            selectedScope.setMoldId(idSrb.toString());
            selectedScope.setMoldName(nameSrb.toString());
        } else {
            selectedScope.setMoldId(null);
            selectedScope.setMoldName(null);
        }
    }

    // Drops empty scopes and returns the remaining ones as the result
    private void setResultData() {
        List<ScopeEntity> data = adapter.getData();
        Iterator<ScopeEntity> it = data.iterator();
        // Entries are removed from the adapter's own data list with no notify, because the screen
        // closes straight after.
        while (it.hasNext()) {
            ScopeEntity entity = it.next();
            if (entity.isEmpty()) {
                it.remove();
            }
        }

        Intent intent = new Intent();
        // The cast requires adapter.getData() to be an ArrayList.
        intent.putParcelableArrayListExtra("chosenData", (ArrayList<ScopeEntity>) data);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the title-bar back button, so both return
        // the cleaned list.
        setResultData();
        super.onBackPressed();
    }
}
