/*
 * Shows a read-only list of mold installation tools that the caller passes in an intent extra. No
 * network request is made; the only action is the back button that closes the screen.
 */
package com.belnoria.xiaozhuge.module.moldmanage;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.moldmanage.adapter.MoldInstallToolsAdapter;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_MoldInstallToolsActivity extends BaseOrientationActivity {

    private RecyclerView recyclerView;

    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mold_install_tools;
    }

    @Override
    public void initData() {
        BaseQuickAdapter<MoldDetailsResult.MoldInstallToolsEntity, BaseViewHolder> mMoldInstallToolsAdapter =
                new MoldInstallToolsAdapter(null);
        // No layout manager is set in code, so the RecyclerView needs one from its layout for rows
        // to appear. recyclerView also has to have been found in initView first.
        recyclerView.setAdapter(mMoldInstallToolsAdapter);

        // The "moldInstallTools" extra must be a serializable List of MoldInstallToolsEntity. The
        // cast is unchecked, so an element of another type fails only when it is read, and a
        // missing extra passes null.
        mMoldInstallToolsAdapter.setList((List<MoldDetailsResult.MoldInstallToolsEntity>) getIntent().getSerializableExtra("moldInstallTools"));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        recyclerView = findViewById(R.id.rv_mold_install_tools);
    }
}
