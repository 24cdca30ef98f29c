/*
 * Stop-reason settings screen built from several inputs. A checkbox shows or hides a
 * continuous-production section. A counter has minus and plus buttons. A second checkbox sits
 * beside them. A four-column grid offers four machine states, of which only one can be selected.
 * initView binds the views through initViews2, and initData creates the adapter and fills it with
 * a fixed list. initEvent attaches a click listener to that adapter, so initData has to run before
 * initEvent or the adapter is still null.
 */
package com.belnoria.xiaozhuge.module.stop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stop.adapter.StopReasonAdapter;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonStateEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_StopReasonSettingActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private TextView tvStopReason;
    private LinearLayout llLianxuProduce;
    private CheckBox cbLianxuProduce;
    private LinearLayout llLianxuProduceMold;
    private TextView btnDec;
    private TextView tvBadNum;
    private TextView btnAdd;
    private LinearLayout llIsCountMold;
    private CheckBox cbIsCountMold;
    private LinearLayout llStopReasonState;
    private RecyclerView rvChooseState;
    private Button btnSubmit;

    /**
     * Holds the state options; the current selection lives in each entity's choosed flag, not in
     * the adapter.
     */
    private StopReasonAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_stop_reason_setting;
    }

    private void initViews2() {
        titleBar = findViewById(R.id.title_bar);
        tvStopReason =  findViewById(R.id.tv_stop_reason);
        llLianxuProduce =  findViewById(R.id.ll_lianxu_produce);
        cbLianxuProduce =  findViewById(R.id.cb_lianxu_produce);
        llLianxuProduceMold =  findViewById(R.id.ll_lianxu_produce_mold);
        btnDec =  findViewById(R.id.btn_dec);
        tvBadNum =  findViewById(R.id.tv_bad_num);
        btnAdd =  findViewById(R.id.btn_add);
        llIsCountMold =  findViewById(R.id.ll_is_count_mold);
        cbIsCountMold =  findViewById(R.id.cb_is_count_mold);
        llStopReasonState =  findViewById(R.id.ll_stop_reason_state);
        rvChooseState =  findViewById(R.id.rv_choose_state);
        btnSubmit =  findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        // Created empty and filled later through updateAll, once the fixed list is built.
        adapter = new StopReasonAdapter(this, null);
        // Four columns, so the four states below fit in a single row.
        rvChooseState.setLayoutManager(new GridLayoutManager(this, 4));
        rvChooseState.setAdapter(adapter);

        // Fixed list of four states, each with a colored dot drawable; the first (error, red)
        // starts out selected.
        List<StopReasonStateEntity> data = new ArrayList<>();
        StopReasonStateEntity e;
        e = new StopReasonStateEntity();
        e.setName(getString(R.string.error_text));
        e.setChoosed(true);
        e.setPointId(R.drawable.point_state_red);
        data.add(e);

        e = new StopReasonStateEntity();
        e.setName(getString(R.string.producing_text));
        e.setChoosed(false);
        e.setPointId(R.drawable.point_state_green);
        data.add(e);

        e = new StopReasonStateEntity();
        e.setName(getString(R.string.idle_text));
        e.setChoosed(false);
        e.setPointId(R.drawable.point_state_orange);
        data.add(e);

        e = new StopReasonStateEntity();
        e.setName(getString(R.string.disc_text));
        e.setChoosed(false);
        e.setPointId(R.drawable.point_state_gray);
        data.add(e);

        adapter.updateAll(data);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView v_left, MarkView tv_left, TextView tv_left_title) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView v_center) {
            }

            @Override
            public void onRightClick(ImageView v_right, MarkView tv_right, TextView tv_right_title) {

            }
        });

        btnDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements the displayed count but never below zero: "3" becomes "2", and "0"
                // stays "0". Empty text is ignored. Text that is not an integer makes
                // Integer.valueOf throw NumberFormatException.
                String tv = tvBadNum.getText().toString().trim();
                if (tv.length() > 0) {
                    int intValue = Integer.valueOf(tv);
                    if (intValue > 0) {
                        int integer = intValue - 1;
                        tvBadNum.setText(integer + "");
                    }
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments with no upper bound, so "5" becomes "6". At Integer.MAX_VALUE the int
                // addition wraps to a negative number. Empty text is ignored, just as in the
                // decrement.
                String tv = tvBadNum.getText().toString().trim();
                if (tv.length() > 0) {
                    int intValue = Integer.valueOf(tv);
                    int integer = intValue + 1;
                    tvBadNum.setText(integer + "");
                }
            }
        });

        cbLianxuProduce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // GONE removes the section from the layout entirely rather than just hiding it.
                llLianxuProduceMold.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        adapter.setOnItemClickListener(new me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Guards against a click arriving before any data has been set.
                if (adapter.getData() == null) {
                    return;
                }
                // Clearing every flag before setting the clicked one keeps the selection single:
                // clicking position 2 leaves only the idle state chosen.
                for (StopReasonStateEntity entity : adapter.getData()) {
                    entity.setChoosed(false);
                }
                adapter.getData().get(position).setChoosed(true);

                // A full refresh is used so that both the previously selected item and the new one
                // are redrawn.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binding is delegated so that every findViewById call happens before initData and
        // initEvent touch the views.
        initViews2();
    }
}
