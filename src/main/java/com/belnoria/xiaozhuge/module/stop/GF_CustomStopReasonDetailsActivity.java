/*
 * Shows a screen of stop-reason groups and lets the user open an "add stop reason" bottom dialog.
 * initData builds two groups of five children locally, with no request, and hands them to the list
 * adapter. Tapping a child row opens GF_StopReasonSettingActivity; tapping a group header only
 * logs. The title bar's right button opens the dialog, and setupAddDialog wires its views: a
 * checkbox that shows or hides the mold-quantity row, a +/- stepper kept in a TextView, and a
 * four-column, single-choice grid of machine states. The static helpers take every view they act
 * on as a parameter, so they hold no state of their own.
 */
package com.belnoria.xiaozhuge.module.stop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.stop.adapter.StopReasonSetttingRvAdapter;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonSettingEntity;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonStateEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.stop.adapter.StopReasonAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 自定义停机原因详情页
 */
public class GF_CustomStopReasonDetailsActivity extends BaseOrientationActivity {

    /**
     * Keeps exactly one state selected by clearing every flag and then setting only the tapped
     * one. Tapping position 2 leaves only the idle entry chosen. It redraws the whole grid because
     * up to two rows change. Null data makes it do nothing, and i must be a valid index into the
     * data list.
     */
    private static void chooseState(StopReasonAdapter stateAdapter, View view, int i) {
        if (stateAdapter.getData() != null) {
            for (StopReasonStateEntity stopReasonStateEntity : stateAdapter.getData()) {
                stopReasonStateEntity.setChoosed(false);
            }
            stateAdapter.getData().get(i).setChoosed(true);
            stateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The quantity lives only in the TextView text, which is read, trimmed and parsed. The count
     * stops at zero: "3" becomes "2" and "0" stays "0". Empty text is left alone, and text that is
     * not an integer makes Integer.parseInt throw NumberFormatException.
     */
    private static void decreaseQty(TextView qtyView, View clickedView) {
        String qy = qtyView.getText().toString().trim();
        if (qy.length() > 0) {
            int num = Integer.parseInt(qy);
            if (num > 0) {
                qtyView.setText(String.valueOf(num - 1));
            }
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * There is no upper bound, so "3" becomes "4". Empty text is left alone, and by Java int
     * arithmetic a value of Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
     */
    private static void increaseQty(TextView qtyView, View clickedView) {
        String qy = qtyView.getText().toString().trim();
        if (qy.length() > 0) {
            qtyView.setText(String.valueOf(Integer.parseInt(qy) + 1));
        }
    }

    /**
     * Static entry point that the anonymous title-bar listener in initEvent calls with the outer
     * activity instance.
     */
    private static void openAddDialog(GF_CustomStopReasonDetailsActivity activity) {
        activity.showAddDialog();
    }

    /**
     * Checked shows the row and unchecked uses GONE, so the row also stops taking space in the
     * dialog layout.
     */
    private static void setLayoutVisible(LinearLayout layout, CompoundButton compoundButton, boolean state) {
        layout.setVisibility(state ? View.VISIBLE : View.GONE);
    }
    /**
     * Created in initData and used in initEvent, so initData must run before initEvent.
     */
    private StopReasonSetttingRvAdapter adapter;
    /**
     * Placeholder shown only when the built group list is empty.
     */
    private LinearLayout linearLayout;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private TitleBar titleBar;

    /**
     * initData and initEvent dereference these fields, so this binding has to happen before either
     * of them runs.
     */
    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        linearLayout = findViewById(R.id.ll_no_data);
    }

    /**
     * Chooses the branch by the adapter's view type: 0 is a group header and 1 is a child row.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int viewType = adapter.getItemViewType(position);
        switch (viewType) {
            case 0: // group header
                Log.e("TTT", "group");
                final StopReasonSettingEntity item = (StopReasonSettingEntity) adapter.getItem(position);
                break;
            case 1: // child item
                Log.e("TTT", "child");
                final StopReasonSettingEntity.ChildEntity subItem = (StopReasonSettingEntity.ChildEntity) adapter.getItem(position);
                if (subItem != null) {
                    // The intent carries no extras, so the settings screen is not told which child
                    // was tapped.
                    Intent intent = new Intent(this, GF_StopReasonSettingActivity.class);
                    startActWithIntent(intent);
                }
                break;
        }
    }

    /**
     * Callback given the dialog and its inflated content view. Every lookup goes through that
     * view, because these ids belong to the dialog layout and not to the activity.
     */
    private void setupAddDialog(Dialog dialog, View view) {
        ImageView ivClose = view.findViewById(R.id.iv_close);
        RelativeLayout rlClose = view.findViewById(R.id.rl_close);
        LinearLayout llStopReason = view.findViewById(R.id.ll_stop_reason);
        EditText etStopReason = view.findViewById(R.id.et_stop_reason);
        ImageView ivClearStopReason = view.findViewById(R.id.iv_clear_stop_reason);
        LinearLayout llLianxuProduce = view.findViewById(R.id.ll_lianxu_produce);
        CheckBox cbLianxuProduce = view.findViewById(R.id.cb_lianxu_produce);
        LinearLayout llLianxuProduceMold = view.findViewById(R.id.ll_lianxu_produce_mold);
        TextView btnDec = view.findViewById(R.id.btn_dec);
        TextView tvMoldQty = view.findViewById(R.id.tv_mold_qty);
        TextView btnAdd = view.findViewById(R.id.btn_add);
        LinearLayout llIsCountMold = view.findViewById(R.id.ll_is_count_mold);
        CheckBox cbIsCountMold = view.findViewById(R.id.cb_is_count_mold);
        LinearLayout llStopReasonState = view.findViewById(R.id.ll_stop_reason_state);
        RecyclerView rvChooseState = view.findViewById(R.id.rv_choose_state);
        Button btnSubmit = view.findViewById(R.id.btn_submit);

        // The mold-quantity row follows the checkbox state each time the box is toggled.
        cbLianxuProduce.setOnCheckedChangeListener((compoundButton, b) -> setLayoutVisible(llLianxuProduceMold, compoundButton, b));

        rlClose.setOnClickListener(v -> dismissDialog(dialog, v));

        // Both buttons edit the same tvMoldQty text, which is the only place the quantity is held.
        btnDec.setOnClickListener(v -> decreaseQty(tvMoldQty, v));
        btnAdd.setOnClickListener(v -> increaseQty(tvMoldQty, v));

        // The adapter starts with null data; updateAll below fills it.
        final StopReasonAdapter stopReasonAdapter = new StopReasonAdapter(this, null);
        // Four columns, so the four states below fill a single row.
        rvChooseState.setLayoutManager(new GridLayoutManager(this, 4));// 设置布局管理器
        rvChooseState.setAdapter(stopReasonAdapter);// 设置Adapter

        // Four fixed states: error, producing, idle and disconnected, each with its own colored
        // dot. Only the first is preselected, so exactly one state is chosen when the dialog
        // opens.
        List<StopReasonStateEntity> list = new ArrayList<>();
        StopReasonStateEntity entity1 = new StopReasonStateEntity();
        entity1.setName(getString(R.string.error_text));
        entity1.setChoosed(true);
        entity1.setPointId(R.drawable.point_state_red);
        list.add(entity1);
        StopReasonStateEntity entity2 = new StopReasonStateEntity();
        entity2.setName(getString(R.string.producing_text));
        entity2.setChoosed(false);
        entity2.setPointId(R.drawable.point_state_green);
        list.add(entity2);
        StopReasonStateEntity entity3 = new StopReasonStateEntity();
        entity3.setName(getString(R.string.idle_text));
        entity3.setChoosed(false);
        entity3.setPointId(R.drawable.point_state_orange);
        list.add(entity3);
        StopReasonStateEntity entity4 = new StopReasonStateEntity();
        entity4.setName(getString(R.string.disc_text));
        entity4.setChoosed(false);
        entity4.setPointId(R.drawable.point_state_gray);
        list.add(entity4);

        stopReasonAdapter.updateAll(list);
        // The grid's click position is passed to chooseState, which keeps the single-selection
        // rule.
        stopReasonAdapter.setOnItemClickListener((view1, position) -> chooseState(stopReasonAdapter, view1, position));
    }

    /**
     * Passes the dialog layout and setupAddDialog as the callback that wires the inflated views.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showAddDialog() {
        DialogUtils.showCustomBottomDialog(context,
                R.layout.pop_view_add_stop_reason, true, this::setupAddDialog);
    }

    /**
     * Builds both groups locally, five children each, with the loop index in each name: "试模0" to
     * "试模4" and "自定义0" to "自定义4". Both groups get the same group name.
     */
    @Override
    public void initData() {


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StopReasonSetttingRvAdapter(null);
        recyclerView.setAdapter(adapter);

        final List<StopReasonSettingEntity> data = new ArrayList<>();
        StopReasonSettingEntity entity = new StopReasonSettingEntity();
        entity.setGroupName("系统默认选项(不可修改)");
        List<StopReasonSettingEntity.ChildEntity> subList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            StopReasonSettingEntity.ChildEntity subItem = new StopReasonSettingEntity.ChildEntity();
            subItem.setName("试模" + i);
            subList.add(subItem);
        }
        entity.setChilds(subList);
        data.add(entity);

        StopReasonSettingEntity entity2 = new StopReasonSettingEntity();
        entity2.setGroupName("系统默认选项(不可修改)");
        List<StopReasonSettingEntity.ChildEntity> subList2 = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            StopReasonSettingEntity.ChildEntity subItem = new StopReasonSettingEntity.ChildEntity();
            subItem.setName("自定义" + i);
            subList2.add(subItem);
        }
        entity2.setChilds(subList2);
        data.add(entity2);

        // Two groups are always added, so the size is 2 here and the no-data placeholder always
        // ends up GONE.
        List<StopReasonSettingEntity> entityList = new ArrayList<>(data);
        adapter.setList(entityList);
        if (entityList.size() == 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        // The left button closes the screen and the right button opens the add dialog; a tap on
        // the title does nothing.
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView ivTitleLeft, MarkView mvTitleLeft, TextView tvTitleLeft) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvTitleMiddle) {

            }

            @Override
            public void onRightClick(ImageView ivTitleRight, MarkView mvTitleRight, TextView tvTitleRight) {
                openAddDialog(GF_CustomStopReasonDetailsActivity.this);
            }
        });

        //item点击
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

    }

    /**
     * Only binds views; data and listeners follow in initData and initEvent.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        findViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_custom_stop_reason_det;
    }
}
