/*
 * Screen listing stop-reason options as groups with child entries, filled with two locally built
 * sample groups. initView binds the views, and initData creates the adapter and its list.
 * initEvent then attaches listeners to that adapter, so initData must run before initEvent.
 * Tapping a child entry opens ASSY_StopReasonSettingActivity. The title bar's right button opens a
 * bottom dialog for adding a reason, whose quantity counter and single-choice state grid are
 * handled entirely inside the dialog callback.
 */
package com.belnoria.xiaozhuge.assembly.stop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.adapter.ASSY_StopReasonSetttingRvAdapter;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonSettingEntity;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonStateEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;
import adapter.StopStateAdapter;

public class ASSY_CustomStopReasonDetailsActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    /**
     * Created in initData and given its click listener in initEvent; it holds group rows (view
     * type 0) and child rows (view type 1) in one list.
     */
    private ASSY_StopReasonSetttingRvAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_custom_stop_reason_det;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created without data; the rows arrive through setList below.
        adapter = new ASSY_StopReasonSetttingRvAdapter(null);
        recyclerView.setAdapter(adapter);

        // Two groups of five children each are built, each child named by a prefix plus its index,
        // so the second group's children run from the custom prefix plus 0 up to plus 4.
        List<ASSY_StopReasonSettingEntity> list = new ArrayList<>();
        ASSY_StopReasonSettingEntity systemEntity = new ASSY_StopReasonSettingEntity();
        systemEntity.setGroupName("系统默认选项(不可修改)");
        List<ASSY_StopReasonSettingEntity.ChildEntity> listSys = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ASSY_StopReasonSettingEntity.ChildEntity cEntity = new ASSY_StopReasonSettingEntity.ChildEntity();
            cEntity.setName("试模" + i);
            listSys.add(cEntity);
        }
        systemEntity.setChilds(listSys);
        list.add(systemEntity);

        ASSY_StopReasonSettingEntity systemEntity1 = new ASSY_StopReasonSettingEntity();
        systemEntity1.setGroupName("系统默认选项(不可修改)");
        List<ASSY_StopReasonSettingEntity.ChildEntity> listSys1 = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ASSY_StopReasonSettingEntity.ChildEntity cEntity = new ASSY_StopReasonSettingEntity.ChildEntity();
            cEntity.setName("自定义" + i);
            listSys1.add(cEntity);
        }
        systemEntity1.setChilds(listSys1);
        list.add(systemEntity1);
        // The adapter receives a copy, so later changes to list itself do not reach it.
        List<ASSY_StopReasonSettingEntity> list2 = new ArrayList<>(list);
        adapter.setList(list2);

        // Toggles the placeholder; with the two groups built above, the list is not empty, so the
        // empty layout ends hidden.
        if (list2.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView ivLeft, MarkView markLeft, TextView tvLeft) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvTitle) {

            }

            @Override
            public void onRightClick(ImageView ivRight, MarkView markRight, TextView tvRight) {
                showAddReasonDialog();
            }
        });
        // The cast in each branch depends on view type 0 meaning a group row and 1 a child row.
        // The group branch only logs, and a child opens the settings screen without any extra, so
        // that screen is not told which entry was tapped.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            int itemViewType = adapter.getItemViewType(position);
            if (itemViewType == 0) {
                Log.e("TTT", "group");
                ASSY_StopReasonSettingEntity entity = (ASSY_StopReasonSettingEntity) adapter.getItem(position);
            } else if (itemViewType == 1) {
                Log.e("TTT", "child");
                ASSY_StopReasonSettingEntity.ChildEntity entity = (ASSY_StopReasonSettingEntity.ChildEntity) adapter.getItem(position);
                if (entity != null) {
                    Intent intent = new Intent(this, ASSY_StopReasonSettingActivity.class);
                    startActWithIntent(intent);
                }
            }
        });
    }

    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        emptyLayout = findViewById(R.id.ll_no_data);
    }

    /**
     * All view lookups and listeners live in the callback because the views exist only once the
     * dialog layout is inflated. The lint suppression covers the full-grid refresh in the state
     * picker.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showAddReasonDialog() {
        DialogUtils.showCustomBottomDialog(context, R.layout.pop_view_add_stop_reason, true, (dialog, view) -> {
            ImageView ivClose = view.findViewById(R.id.iv_close);
            RelativeLayout rlClose = view.findViewById(R.id.rl_close);
            LinearLayout llStopReason = view.findViewById(R.id.ll_stop_reason);
            EditText etReason = view.findViewById(R.id.et_stop_reason);
            ImageView ivClearReason = view.findViewById(R.id.iv_clear_stop_reason);
            LinearLayout llContinuous = view.findViewById(R.id.ll_lianxu_produce);
            CheckBox cbContinuous = view.findViewById(R.id.cb_lianxu_produce);
            LinearLayout llMold = view.findViewById(R.id.ll_lianxu_produce_mold);
            TextView btnDec = view.findViewById(R.id.btn_dec);
            TextView tvNum = view.findViewById(R.id.tv_mold_qty);
            TextView btnAdd = view.findViewById(R.id.btn_add);
            LinearLayout llIsMold = view.findViewById(R.id.ll_is_count_mold);
            CheckBox cbIsMold = view.findViewById(R.id.cb_is_count_mold);
            LinearLayout llStopState = view.findViewById(R.id.ll_stop_reason_state);
            RecyclerView rvChooseState = view.findViewById(R.id.rv_choose_state);
            Button btnConfirm = view.findViewById(R.id.btn_submit);
            // The mold quantity controls are shown only while continuous production is checked.
            cbContinuous.setOnCheckedChangeListener((buttonView, isChecked) -> {
                llMold.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            });

            rlClose.setOnClickListener(v -> dialog.dismiss());
            // Decrements but stops at 0: from 1 the text becomes 0, from 0 nothing changes, and
            // blank text is left untouched.
            btnDec.setOnClickListener(v -> {
                String numStr = tvNum.getText().toString().trim();
                if (numStr.length() > 0) {
                    int num = Integer.parseInt(numStr);
                    if (num > 0) {
                        tvNum.setText(String.valueOf(--num));
                    }
                }
            });
            // Increments with no upper bound; blank text is ignored, as in the decrement.
            btnAdd.setOnClickListener(v -> {
                String numStr = tvNum.getText().toString().trim();
                if (numStr.length() > 0) {
                    int num = Integer.parseInt(numStr);
                    tvNum.setText(String.valueOf(++num));
                }
            });

            StopStateAdapter stateAdapter = new StopStateAdapter(this, null);
            // Four columns, so the four states built below fit on one row.
            rvChooseState.setLayoutManager(new GridLayoutManager(this, 4));
            rvChooseState.setAdapter(stateAdapter);

            // States are built in a fixed order, each with a name string and a colored dot
            // drawable. Only the first starts chosen, so exactly one state is selected when the
            // dialog opens.
            List<ASSY_StopReasonStateEntity> stateEntityList = new ArrayList<>();

            ASSY_StopReasonStateEntity state1 = new ASSY_StopReasonStateEntity();
            state1.setName(getString(R.string.error_text));
            state1.setChoosed(true);
            state1.setPointId(R.drawable.point_state_red);
            stateEntityList.add(state1);

            ASSY_StopReasonStateEntity state2 = new ASSY_StopReasonStateEntity();
            state2.setName(getString(R.string.producing_text));
            state2.setChoosed(false);
            state2.setPointId(R.drawable.point_state_green);
            stateEntityList.add(state2);

            ASSY_StopReasonStateEntity state3 = new ASSY_StopReasonStateEntity();
            state3.setName(getString(R.string.idle_text));
            state3.setChoosed(false);
            state3.setPointId(R.drawable.point_state_orange);
            stateEntityList.add(state3);

            ASSY_StopReasonStateEntity state4 = new ASSY_StopReasonStateEntity();
            state4.setName(getString(R.string.disc_text));
            state4.setChoosed(false);
            state4.setPointId(R.drawable.point_state_gray);
            stateEntityList.add(state4);
            stateAdapter.updateAll(stateEntityList);
            // Single choice: every entry is cleared, then only the tapped position is set, and the
            // whole grid redraws so the previous cell loses its mark; tapping position 2 leaves
            // only the third state chosen.
            stateAdapter.setOnItemClickListener((v, position) -> {
                if (stateAdapter.getData() != null) {
                    for (ASSY_StopReasonStateEntity entity : stateAdapter.getData()) {
                        entity.setChoosed(false);
                    }
                    ASSY_StopReasonStateEntity entity = stateAdapter.getData().get(position);
                    entity.setChoosed(true);
                    stateAdapter.notifyDataSetChanged();
                }
            });

        });
    }
}
