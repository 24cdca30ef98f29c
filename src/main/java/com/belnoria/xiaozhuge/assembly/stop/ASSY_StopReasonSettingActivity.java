/*
 * Builds a stop-reason form with a four-column grid of machine states, a counter changed by add
 * and subtract buttons, and checkboxes. One checkbox shows or hides the mold row. initView binds
 * every view through findViews, initData attaches the grid adapter and fills it with four states,
 * and initEvent wires the listeners. The state clicks and counter buttons change only the
 * in-memory entries and the view text.
 */
package com.belnoria.xiaozhuge.assembly.stop;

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

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonStateEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import adapter.StopStateAdapter;

public class ASSY_StopReasonSettingActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView stopReasonView;
    private LinearLayout continuousProduceLayout;
    private CheckBox continuousProduceCheck;
    private LinearLayout moldLayout;
    private TextView decButton;
    private TextView badNumView;
    private TextView addButton;
    private LinearLayout countMoldLayout;
    private CheckBox countMoldCheck;
    private LinearLayout stateLayout;
    private RecyclerView stateRecycler;
    private Button submitButton;

    /**
     * Holds the state entries. Its list is set at the end of initData, and the item click handler
     * returns early while the adapter's data is null.
     */
    private StopStateAdapter stateAdapter;

    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        stopReasonView = findViewById(R.id.tv_stop_reason);
        continuousProduceLayout = findViewById(R.id.ll_lianxu_produce);
        continuousProduceCheck = findViewById(R.id.cb_lianxu_produce);
        moldLayout = findViewById(R.id.ll_lianxu_produce_mold);
        decButton = findViewById(R.id.btn_dec);
        badNumView = findViewById(R.id.tv_bad_num);
        addButton = findViewById(R.id.btn_add);
        countMoldLayout = findViewById(R.id.ll_is_count_mold);
        countMoldCheck = findViewById(R.id.cb_is_count_mold);
        stateLayout = findViewById(R.id.ll_stop_reason_state);
        stateRecycler = findViewById(R.id.rv_choose_state);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        // Created with no data; updateAll at the end of this method supplies the four entries.
        stateAdapter = new StopStateAdapter(this, null);
        // Four columns for exactly four states, so all of them sit in a single row.
        stateRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        stateRecycler.setAdapter(stateAdapter);
        List<ASSY_StopReasonStateEntity> stateEntities = new ArrayList<>();
        ASSY_StopReasonStateEntity stateEntity = new ASSY_StopReasonStateEntity();
        stateEntity.setName(getString(R.string.error_text));
        // Only this first entry starts chosen, which is the same one-selected rule the item click
        // handler keeps afterwards.
        stateEntity.setChoosed(true);
        // The point id holds a drawable resource for the coloured dot, not a list position.
        stateEntity.setPointId(R.drawable.point_state_red);
        stateEntities.add(stateEntity);

        stateEntity = new ASSY_StopReasonStateEntity();
        stateEntity.setName(getString(R.string.producing_text));
        stateEntity.setChoosed(false);
        stateEntity.setPointId(R.drawable.point_state_green);
        stateEntities.add(stateEntity);

        stateEntity = new ASSY_StopReasonStateEntity();
        stateEntity.setName(getString(R.string.idle_text));
        stateEntity.setChoosed(false);
        stateEntity.setPointId(R.drawable.point_state_orange);
        stateEntities.add(stateEntity);

        stateEntity = new ASSY_StopReasonStateEntity();
        stateEntity.setName(getString(R.string.disc_text));
        stateEntity.setChoosed(false);
        stateEntity.setPointId(R.drawable.point_state_gray);
        stateEntities.add(stateEntity);
        stateAdapter.updateAll(stateEntities);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {

            }

            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView textView) {

            }
        });
        decButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored. Otherwise the text must parse as an int, since
                // Integer.valueOf throws NumberFormatException on anything else.
                String inputStr = badNumView.getText().toString().trim();
                if (inputStr.length() > 0) {
                    int value = Integer.valueOf(inputStr);
                    // Stops at zero: "1" becomes "0" while "0" stays "0", so this button never
                    // makes the count negative.
                    if (value > 0) {
                        value = value - 1;
                        badNumView.setText("" + value);

                    }
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputStr = badNumView.getText().toString().trim();
                if (inputStr.length() > 0) {
                    int value = Integer.valueOf(inputStr);
                    // No upper bound is checked here: "5" becomes "6".
                    value = value + 1;
                    badNumView.setText("" + value);
                }
            }
        });
        continuousProduceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // GONE, unlike INVISIBLE, removes the mold row from the layout entirely while
                // continuous production is unchecked.
                moldLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        stateAdapter.setOnItemClickListener(new me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View pView, int pPosition) {
                if (stateAdapter.getData() == null) {
                    return;
                }
                // Clearing every entry before marking the clicked one keeps exactly one state
                // chosen. For example, clicking position 2 leaves only the idle entry chosen and
                // unmarks the error entry that started chosen.
                for (ASSY_StopReasonStateEntity entity : stateAdapter.getData()) {
                    entity.setChoosed(false);
                }
                stateAdapter.getData().get(pPosition).setChoosed(true);
                // The whole list is redrawn because the previously chosen row also changed, and
                // its position is not tracked.
                stateAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // initData and initEvent dereference these fields, so they depend on this binding having
        // happened first.
        findViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_stop_reason_setting;
    }
}
