/*
 * Deprecated list page that shows ten locally built QAEntity rows, all with state 1, and opens the
 * question details screen on a tap. initView binds the views, initData builds the adapter on the
 * bound RecyclerView and fills it, and initEvent then attaches the click listener, so the hooks
 * must run in that order. The page shares its layout with the All page.
 */
package com.belnoria.xiaozhuge.ui.fgm.child.function.qa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.QAAdapter;
import com.belnoria.xiaozhuge.data.api.entity.QAEntity;
import com.belnoria.xiaozhuge.ui.act.function.GF_QuestionAnswerDetailsActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 答复完成fragment
 */
@Deprecated
public class GF_QuestionAnswerEndFragment extends GF_BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tvNoData;
    private QAAdapter adapter;

    private void findViews() {
        // Reads from rootView, so the layout must contain refresh, rv and tv_no_data.
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        tvNoData = rootView.findViewById(R.id.tv_no_data);
    }

    /**
     * Arguments are attached right after construction, before the fragment is added, which is when
     * Android allows setArguments.
     */
    public static GF_QuestionAnswerEndFragment newInstance(String param1) {
        Bundle args = new Bundle();
        args.putString("title", param1);
        GF_QuestionAnswerEndFragment fragment = new GF_QuestionAnswerEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        adapter = new QAAdapter(getActivity(), null);
        // recyclerView is null unless initView has already run findViews.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // 这是模拟数据
        List<QAEntity> data = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            QAEntity entity = new QAEntity();
            // Every row gets state 1, unlike the All page, which alternates 0 and 1.
            entity.setState(1);
            entity.setTitle("之前确认的问题是否可以答复");
            entity.setSubmitTime("2017-10-26 10:40");
            data.add(entity);
        }
        adapter.updateAll(data);
    }

    @Override
    public void initEvent() {
        // adapter is created in initData, so this needs initData to have run first.
        adapter.setOnItemClickListener(new me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is not put in the Intent, so every row opens the details
                // screen the same way.
                Intent intent = new Intent(getActivity(), GF_QuestionAnswerDetailsActivity.class);
                startActWithIntent(intent);
            }
        });
    }

    @Override
    public void initView(@androidx.annotation.Nullable Bundle savedInstanceState) {
        findViews();
    }

    @Override
    public int getLayoutId() {
        // Reuses the All page's layout, so findViews relies on the ids refresh, rv and tv_no_data
        // in that file.
        return R.layout.gf_fgm_question_answer_all;
    }
}
