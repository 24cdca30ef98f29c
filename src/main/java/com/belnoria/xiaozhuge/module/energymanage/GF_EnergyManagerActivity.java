/*
 * Shows an expandable tree of energy categories (electric meter, water-electric meter, gas,
 * material) fetched from the server, and lets the user open an entry's detail page or add a new
 * one. initView finds the views, initData builds the adapter and starts the load, and initEvent
 * attaches listeners to that adapter. The add button in the title bar is shown only after a
 * permission check grants the add code. Every child page is started with request code 1. When one
 * returns, onActivityResult either renames the row last opened, tracked in clickedPosition, or
 * reloads the whole tree.
 */
package com.belnoria.xiaozhuge.module.energymanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energymanage.adapter.EnergyManagerAdapter;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyManagerEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyManagerWebEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyTypeEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_EnergyManagerActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private EnergyManagerAdapter adapter;

    /**
     * Add-type options from EnergyTypeEntity; each item's id, "1" to "4", picks which creation
     * page showTypeDialog opens.
     */
    private List<DropdownItem> typeList;
    /**
     * Built on the first add click and reused afterwards.
     */
    private AutoListDialog<DropdownItem> typeDialog;

    /**
     * 记录点击的是哪一个条目
     */
    private int clickedPosition;

    /**
     * 是否有添加的权限
     */
    private boolean hasAddPermission = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_energy_manager;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Reset before checking, so the add button is shown only if this check grants the
        // permission.
        hasAddPermission = false;

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // With no function permissions available, the method returns before any check and leaves
        // the right button as the layout defines it.
        if (functionBean == null) {
            return;
        }
        String add = functionBean.getEnergyManage().getAdd();
        // The callback gets a result list, sets hasAddPermission only if the add code is in it,
        // and then shows or hides the add button. Visibility is decided only here.
        ButtonPermissionUtils.hasPermission(this, list -> {
            if (ButtonPermissionUtils.hasPermissionInResult(add, list)) {
                hasAddPermission = true;
            }
            titleBar.getLlRight().setVisibility(hasAddPermission
                    ? View.VISIBLE
                    : View.GONE);
        }, add);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onAddClick);

        // The adapter is created in initData, so initData must have run before initEvent or these
        // calls fail on a null adapter.
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public void initData() {
        typeList = new EnergyTypeEntity(this).getEnergyTypeList();

        // Starts with no data; loadCategoryMenu fills it through setList.
        adapter = new EnergyManagerAdapter(null);
        recyclerView.setAdapter(adapter);

        loadCategoryMenu();
    }

    /**
     * 加载能耗目录
     */
    private void loadCategoryMenu() {
        // Fetches the category tree for the current user key, wraps the response in
        // EnergyManagerEntity and replaces the adapter's list with its groups. onActivityResult
        // calls this again to refresh after edits.
        Api.getApi1().getEnergyCategoryMenu(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<EnergyManagerWebEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable EnergyManagerWebEntity data) {
                        // Codes below 1 count as failure, and the current list stays as it was.
                        // For example, code 0 keeps the tree that was shown before.
                        if (code < 1) {
                            return;
                        }

                        EnergyManagerEntity entity = new EnergyManagerEntity(data);
                        adapter.setList(entity.getGroups());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 添加按钮
     */
    private void onAddClick(View v) {
        showTypeDialog();
    }

    private void showTypeDialog() {
        // The first click builds the dialog through showListDialogAuto and keeps it. Later clicks
        // only call show on that same instance.
        if (typeDialog == null) {
            typeDialog = DialogUtils.showListDialogAuto(context, typeList, (position, entity) -> {
                String id = entity.getId();

                // Ids "1" to "4" open the electric meter, water-electric, gas and material pages
                // in add mode. Each page reads its own extra keys ("is_detail", "isDetail",
                // "show_type" 0, "isAdd"). Any other id does nothing.
                switch (id) {
                    case "1":
                        Intent electricMeterIntent = new Intent(GF_EnergyManagerActivity.this, GF_EnergyElectricMeterActivity.class);
                        electricMeterIntent.putExtra("is_detail", false);
                        startActWithIntentForResult(electricMeterIntent, 1);
                        break;
                    case "2":
                        Intent waterElectricIntent = new Intent(GF_EnergyManagerActivity.this, GF_EnergyWaterElectricActivity.class);
                        waterElectricIntent.putExtra("isDetail", false);
                        waterElectricIntent.putExtra("isParent", true);
                        startActWithIntentForResult(waterElectricIntent, 1);
                        break;
                    case "3":
                        Intent gasIntent = new Intent(GF_EnergyManagerActivity.this, GF_EnergyGasActivity.class);
                        gasIntent.putExtra("show_type", 0);
                        gasIntent.putExtra("isParent", true);
                        startActWithIntentForResult(gasIntent, 1);
                        break;
                    case "4":
                        Intent materialIntent = new Intent(GF_EnergyManagerActivity.this, GF_EnergyMaterialActivity.class);
                        materialIntent.putExtra("isAdd", true);
                        startActWithIntentForResult(materialIntent, 1);
                        break;
                    default:
                        break;
                }
            });
        } else {
            typeDialog.show();
        }
    }


    /**
     * item点击
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // View type 0 is a group row that toggles expansion. Type 2 always opens its detail page
        // with isParent false. Type 3 opens with isParent true only when canJump is set. Type 1
        // rows are handled in onItemChildClick, and other types are ignored.
        switch (adapter.getItemViewType(position)) {
            case 0:
                BaseExpandNode baseExpandNode = (EnergyManagerEntity.GroupEntity) this.adapter.getItem(position);
                if (baseExpandNode != null) {
                    if (baseExpandNode.isExpanded()) {
                        // Expanding or collapsing in place, without animation, changes the
                        // adapter's flattened positions of the rows below.
                        this.adapter.collapse(position, false);
                    } else {
                        this.adapter.expand(position, false);
                    }
                }
                break;
            case 2:
                EnergyManagerEntity.ChildrenEntity entity = (EnergyManagerEntity.ChildrenEntity) this.adapter.getItem(position);
                if (entity == null) {
                    return;
                }
                // Stored before opening, so that onActivityResult knows which row to rename when
                // the page returns status 1.
                this.clickedPosition = position;
                openDetailPage(entity.getType(), entity.getNodeId(), false);
                break;
            case 3:
                EnergyManagerEntity.ChildrenEntity entity1 = (EnergyManagerEntity.ChildrenEntity) this.adapter.getItem(position);
                if (entity1 == null) {
                    return;
                }
                if (entity1.isCanJump()) {
                    this.clickedPosition = position;
                    openDetailPage(entity1.getType(), entity1.getNodeId(), true);
                }
                break;
        }
    }

    /**
     * item子项里面的控件点击事件
     *
     * @param adapter  适配器
     * @param view     点击的view
     * @param position 点击的条目在集合中的索引
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Only type 1 rows react to child-view clicks; all other types fall through.
        switch (adapter.getItemViewType(position)) {
            case 1:
                EnergyManagerEntity.ChildrenEntity entity = (EnergyManagerEntity.ChildrenEntity) this.adapter.getItem(position);
                if (entity == null) {
                    return;
                }
                // Opens the detail page only when the entity can jump and the click hit
                // ll_content. Any other case toggles expansion: canJump true with another view
                // clicked toggles, and canJump false toggles whichever view was clicked.
                if (!entity.isCanJump() || view.getId() != R.id.ll_content) {
                    if (entity.isExpanded()) {
                        this.adapter.collapse(position, false);
                    } else {
                        this.adapter.expand(position, false);
                    }
                } else {
                    this.clickedPosition = position;
                    openDetailPage(entity.getType(), entity.getNodeId(), true);
                }
                break;
        }
    }

    /**
     * 打开详情页面
     *
     * @param type 类型{@code 0}：电表{@code 1}：水电表{@code 2}：燃气表{@code 3}：物料
     * @param id   id
     */
    private void openDetailPage(int type, String id, boolean isParent) {
        Intent intent;
        // Detail types run 0 to 3, while the add dialog uses ids "1" to "4" for the same pages;
        // type 0 and id "1" both mean the electric meter. The electric page gets the id as
        // "organ_id" and no isParent. Gas gets show_type 2 here but 0 when adding.
        switch (type) {
            case 0:
                intent = new Intent(this, GF_EnergyElectricMeterActivity.class);
                intent.putExtra("is_detail", true);
                intent.putExtra("organ_id", id);
                startActWithIntentForResult(intent, 1);
                break;
            case 1:
                intent = new Intent(this, GF_EnergyWaterElectricActivity.class);
                intent.putExtra("isDetail", true);
                intent.putExtra("isParent", isParent);
                intent.putExtra("id", id);
                startActWithIntentForResult(intent, 1);
                break;
            case 2:
                intent = new Intent(this, GF_EnergyGasActivity.class);
                intent.putExtra("show_type", 2);
                intent.putExtra("isParent", isParent);
                intent.putExtra("id", id);
                startActWithIntentForResult(intent, 1);
                break;
            case 3:
                intent = new Intent(this, GF_EnergyMaterialActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("isParent", isParent);
                startActWithIntentForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭界面
     */
    private void onBackClick(View v) {
        closeAct();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a non-null Intent is handled; cancelled or empty
        // returns change nothing.
        if (Activity.RESULT_OK != resultCode || 1 != requestCode || data == null) {
            return;
        }

        // A result without "operate_status" reads as 0, which reloads the tree.
        int operateStatus = data.getIntExtra("operate_status", 0);
        String operateName = data.getStringExtra("operate_name");

        // Status 1 renames the opened row in place. Statuses 0, 2 and 3 reload everything, and any
        // other value is ignored.
        switch (operateStatus) {
            case 1:
                // 更新名称
                EnergyManagerEntity.ChildrenEntity entity =
                        (EnergyManagerEntity.ChildrenEntity) adapter.getData().get(clickedPosition);
                // The cast assumes clickedPosition still indexes a ChildrenEntity in the adapter's
                // data, that is, the row last opened from the list.
                entity.setName(operateName);
                // Redraws just that row instead of fetching the tree again.
                adapter.notifyItemChanged(clickedPosition);
                break;
            case 0:
            case 2:
            case 3:
                // Reloading replaces the whole list, which also discards the expand and collapse
                // state built by earlier taps.
                loadCategoryMenu();
                break;
            default:
                break;
        }
    }
}
