/*
 * Runs a keyword search over work files and shows the results as a file list; tapping a file opens
 * its detail screen. Pressing the keyboard's search action trims the box's text, then either shows
 * a toast when it is empty or calls searchFile. searchFile wraps the reply in one group entity and
 * hands it to the adapter. When the detail screen returns RESULT_OK, the search runs again with
 * the box's current text. initListeners attaches a listener to the adapter, so it must run after
 * initAdapter has created it.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.cloudpan.adapter.CNCWorkFileAdapter;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileGroupEntity;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseActivity;

import java.util.Collections;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class CNCWorkFileSearchActivity extends BaseActivity {

    private TitleBar titleBar;
    private ExtendEditText searchEdit;
    private RecyclerView recyclerView;
    /**
     * Holds at most one group entity at a time, since each search replaces the whole list with a
     * single group or with null.
     */
    private CNCWorkFileAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_work_file_search;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEdit = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    public void initAdapter() {
        adapter = new CNCWorkFileAdapter(null);
        // The results are one group whose title row stays hidden, so the list shows the files only.
        adapter.setCollapsed(true);
        adapter.setEmptyView(EmptyViewUtils.getEmptyView(this, R.layout.empty_data, recyclerView));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the keyword to the server and shows the loading view while the request is in flight; a
     * reply with code below 1 returns early and leaves the previous results on screen.
     */
    private void searchFile(String key) {
        Requester.request(Api.getCncApi().searchCratfData(key))
                .subscribe(new ResponseObserver<List<CNCWorkFileEntity>>(this, getString(R.string.search_filed)) {

                    @Override
                    public void dispose(int code, @Nullable List<CNCWorkFileEntity> list) {
                        // Lets the base observer handle the reply first, before the result code is
                        // checked here.
                        super.dispose(code, list);
                        if (code < 1) {
                            return;
                        }

                        // The group is built even for an empty reply, but it is only handed to the
                        // adapter when the list has files.
                        CNCWorkFileGroupEntity group = new CNCWorkFileGroupEntity();
                        group.setGroup(list);
                        // For example, 3 matching files give a one-element list whose group holds
                        // those 3; a null or empty reply gives null, which lets the adapter show
                        // its empty view.
                        adapter.setList(list == null || list.isEmpty() ? null : Collections.singletonList(group));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initListeners() {
        titleBar.getLlLeft().setOnClickListener(v -> closeActivity());
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils2.hideKeyboardForView(this, searchEdit);
                // Trimming means a box holding only spaces counts as empty and never reaches
                // searchFile.
                String key = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    ToastUtils.showNormalToast(getString(R.string.please_input_search));
                } else {
                    searchFile(key);
                }
                // Returning true consumes the search action, while any other editor action returns
                // false and keeps its default handling.
                return true;
            }
            return false;
        });

        adapter.setOnWorkFileClickListener(entity -> {
            Intent intent = new Intent(context, CNCWorkFileDetailActivity.class);
            // The detail screen receives only the file's craftId under the key "craftId".
            intent.putExtra("craftId", entity.getCraftId());
            // Request code 1 is the value onActivityResult checks before it searches again.
            launchForResult(intent, 1);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed detail screen does not trigger a new request; on RESULT_OK the
        // search uses the box's text at this moment, not the keyword of the previous search.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //返回了，刷新文件
            searchFile(searchEdit.getText().toString().trim());
        }
    }
}
