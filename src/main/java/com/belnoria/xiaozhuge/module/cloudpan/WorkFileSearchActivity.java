/*
 * Search screen for work files. The keyboard's search action sends the trimmed query, and the
 * matching files are shown as a single group with its header hidden. Tapping a file opens its
 * detail screen for a result. When that screen returns OK, the search runs again with the current
 * text, so the list reflects changes made there.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.adapter.WorkFileAdapter;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileGroupResult;
import com.belnoria.xiaozhuge.ui.act.BaseActivity;

import java.util.Collections;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class WorkFileSearchActivity extends BaseActivity {

    private TitleBar titleBar;
    private ExtendEditText searchEditText;
    private RecyclerView recyclerView;
    private WorkFileAdapter adapter;

    /**
     * Sends the query through Requester with a wait dialog as the loading view. On success the
     * flat file list is wrapped into one group, because the adapter renders groups.
     */
    private void searchFiles(String filterCondition) {
        Requester.request(Api.getApi1().searchCratfData(UserUtils.getKey(), filterCondition))
                .subscribe(new ResponseObserver<List<WorkFileEntity>>(this, getString(R.string.search_filed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<WorkFileEntity> bean) {
                        // The base handling runs first. After it, any code below 1 is treated as
                        // failure, and the shown list is left unchanged.
                        super.dispose(resultCode, bean);
                        if (resultCode < 1) {
                            return;
                        }
                        WorkFileGroupResult group = new WorkFileGroupResult();
                        group.setGroup(bean);
                        // A null or empty result sets the list to null, so the empty view appears
                        // instead of a group with no files. For example, zero hits show the empty
                        // layout, and three hits show one group of three.
                        adapter.setList(bean == null || bean.isEmpty() ? null : Collections.singletonList(group));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initData() {
        adapter = new WorkFileAdapter(null);
        // The results are one group whose title row stays hidden, so the list shows the files only.
        adapter.setHideGroups(true);
        adapter.setEmptyView(EmptyViewUtils.createEmptyView(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_file_search;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEditText = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    public void initListener() {
        titleBar.getLlLeft().setOnClickListener(v -> closeActivity());
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; returning false leaves every other action to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils2.hideKeyboardForView(WorkFileSearchActivity.this, searchEditText);
                String content = searchEditText.getText().toString().trim();
                // A blank query, such as one of only spaces, gets a hint toast and sends no
                // request.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showNormalToast(getString(R.string.please_input_search));
                } else {
                    searchFiles(content);
                }
                return true;
            }
            return false;
        });
        // The adapter must already exist here, or this throws.
        adapter.setListener(item -> {
            Intent intent = new Intent(mContext, WorkFileDetailActivity.class);
            intent.putExtra("craftId", item.getCraftId());
            // Request code 1 is the value onActivityResult matches before it runs the search
            // again.
            openActivityForResult(intent, 1);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            searchFiles(searchEditText.getText().toString().trim());
        }
    }
}
