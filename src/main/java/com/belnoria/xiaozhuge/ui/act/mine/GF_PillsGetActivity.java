/*
 * Shows a selectable list of PillsGetEntity rows, lets the user toggle rows one at a time or all
 * at once, and then moves on to GF_AddPillsActivity. initView binds the layout's views. initData
 * creates the PillsAdapter, attaches it to the RecyclerView with a vertical LinearLayoutManager
 * and fills it with four new entities. initEvent wires the title bar, row taps, the select-all
 * strip and the submit button. Selection lives only in each entity's choosed flag inside the
 * adapter's list, and both click paths change that flag and then redraw the whole list.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.PillsAdapter;
import com.belnoria.xiaozhuge.data.api.entity.PillsGetEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

@Deprecated
public class GF_PillsGetActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private LinearLayout selectAllLayout;
    private CheckBox selectAllCheckBox;
    private TextView totalMoneyView;
    private Button submitButton;

    /**
     * Created in initData rather than initView, so initEvent needs initData to have run first.
     */
    private PillsAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_pills_get;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        noDataLayout = findViewById(R.id.ll_no_data);
        selectAllLayout = findViewById(R.id.ll_sel_all);
        selectAllCheckBox = findViewById(R.id.cb_sel_all);
        totalMoneyView = findViewById(R.id.tv_total_money);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        // Starts with no list; updateAll below supplies the entities.
        adapter = new PillsAdapter(GF_PillsGetActivity.this, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(GF_PillsGetActivity.this));
        recyclerView.setAdapter(adapter);

        List<PillsGetEntity> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            data.add(new PillsGetEntity());
        }
        adapter.updateAll(data);

        // The empty-state layout is shown only when the list has no items, so with the four
        // entities built above it is hidden.
        if (data.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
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

        adapter.setOnItemClickListener(new me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Flips the tapped row's choosed flag (for example, position 2 goes from false to
                // true) and then redraws every row. The select-all checkbox is left as it is.
                if (adapter.getData() != null) {
                    adapter.getData().get(position).setChoosed(!adapter.getData().get(position).isChoosed());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // The checkbox is toggled first and its new state is then copied to every
                    // entity. With two of four rows chosen and the box unchecked, one tap checks
                    // the box and marks all four chosen, and a second tap clears all four.
                    selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
                    if (adapter.getData() != null) {
                        for (PillsGetEntity dataEntity : adapter.getData()) {
                            dataEntity.setChoosed(selectAllCheckBox.isChecked());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next screen whatever rows are chosen; the intent carries no extras.
                Intent intent = new Intent(GF_PillsGetActivity.this, GF_AddPillsActivity.class);
                startActWithIntent(intent);
            }
        });
    }

}
