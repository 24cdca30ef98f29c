/*
 * Edits the set of status flags on one mold. The status list for the mold id is loaded from the
 * server and conflicts are resolved before it is shown. The user then toggles rows, with status 0
 * and status 7 kept mutually exclusive. On save, every row is sent back as a JSON array, and the
 * status name the server returns goes back to the caller as the activity result. The adapter field
 * is created in initView and is used by initEvent and by the load callback, so it must exist
 * before either runs.
 */
package com.belnoria.xiaozhuge.module.moldmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.GetMoldStatusEntity;
import com.belnoria.xiaozhuge.data.api.model.MoldStatusUpdateEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldmanage.adapter.MoldStatusRvAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONStringer;

import rx.RxSchedulers;

public class GF_EditMoldStatusActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private MoldStatusRvAdapter adapter;
    private String moldId;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_edit_mold_status;
    }

    @Override
    public void initData() {
        // May be null if the caller passed no extra; it is used unchanged in both the load request
        // and the save request.
        moldId = getIntent().getStringExtra("mold_id");
        loadStatus();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        titleBar.getLlRight().setOnClickListener(v -> onSaveClick(v));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MoldStatusRvAdapter();
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 处理状态选择后的冲突：
     * * 1；2；3；4；8任意一个选中，则0（在机）取消
     *
     * @param list 状态列表
     * @return 返回是否有冲突状态
     */
    public boolean resolveConflicts(List<GetMoldStatusEntity.StatusEntity> list) {
        // The first loop calls methods on each entry directly, so the list must not contain null
        // entries. Example: with 0 and 3 both selected, hasConflicts becomes true, 0 is deselected
        // and the method returns true. Selecting 5 or 7 alone sets no conflict.
        if (list != null) {
            boolean hasConflicts = false;
            for (GetMoldStatusEntity.StatusEntity entity : list) {
                if ("8".equals(entity.getStatusInt()) && entity.isSelect()) {
                    hasConflicts = true;
                }
                if ("1".equals(entity.getStatusInt()) && entity.isSelect()) {
                    hasConflicts = true;
                }
                if ("3".equals(entity.getStatusInt()) && entity.isSelect()) {
                    hasConflicts = true;
                }
                if ("4".equals(entity.getStatusInt()) && entity.isSelect()) {
                    hasConflicts = true;
                }
                if ("2".equals(entity.getStatusInt()) && entity.isSelect()) {
                    hasConflicts = true;
                }
            }

            if (hasConflicts) {
                for (GetMoldStatusEntity.StatusEntity entity : list) {
                    if (entity != null && "0".equals(entity.getStatusInt())) {
                        entity.setSelect(false);
                        // Only the first entry whose statusInt is "0" is cleared, because of the
                        // break.
                        break;
                    }
                }
            }
            return hasConflicts;
        }
        return false;
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onSaveClick(View v) {
        saveStatus();
    }

    /**
     * 点击事件
     * 切换选择和未选中状态
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<GetMoldStatusEntity.StatusEntity> list = this.adapter.getData();
        GetMoldStatusEntity.StatusEntity entity = list.get(position);
        // Taps on rows that the adapter does not report as checked are ignored.
        if (this.adapter.isStatusChecked(entity)) {
            // Rows 0 and 7 go through toggleStatus, which may change another row, so the whole
            // list is redrawn. Any other status flips only its own row, so only that row is
            // notified.
            if (isSelectable(entity)) {
                toggleStatus(entity, list);
                this.adapter.notifyDataSetChanged();
            } else {
                entity.setSelect(!entity.isSelect());
                this.adapter.notifyItemChanged(position);
            }
        }
    }

    private boolean isSelectable(GetMoldStatusEntity.StatusEntity entity) {
        if (entity == null || entity.getStatusInt() == null) {
            return false;
        }
        // 0（在机）和 7（仓储态）互斥，需要联动处理
        String statusInt = entity.getStatusInt();
        switch (statusInt) {
            case "0":
            case "7":
                return true;
            default:
                return false;
        }
    }

    private void toggleStatus(GetMoldStatusEntity.StatusEntity entity, List<GetMoldStatusEntity.StatusEntity> list) {
        entity.setSelect(!entity.isSelect());
        // Deselecting changes nothing else; only a newly selected 0 or 7 clears its partner. Since
        // isSelectable admits only "0" and "7", the else branch always handles 7. Example: with 0
        // off and 7 on, tapping 0 turns 0 on and sets each 7 row to false. Unlike
        // resolveConflicts, these loops touch every matching row, not just the first.
        if (entity.isSelect()) {
            // 选中0（在机）则取消7（仓储态），否则取消0（在机）
            if ("0".equals(entity.getStatusInt())) {
                for (GetMoldStatusEntity.StatusEntity entityItem : list) {
                    if ("7".equals(entityItem.getStatusInt())) {
                        entityItem.setSelect(!entity.isSelect());
                    }
                }
            } else {
                for (GetMoldStatusEntity.StatusEntity entityItem : list) {
                    if ("0".equals(entityItem.getStatusInt())) {
                        entityItem.setSelect(!entity.isSelect());
                    }
                }
            }
        }
    }

    private void loadStatus() {
        Api.getApi1().getMoldStatusNew(UserUtils.getKey(), moldId).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetMoldStatusEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int flag, @Nullable GetMoldStatusEntity data) {
                        super.dispose(flag, data);
                        // A flag of 1 or more counts as success; anything else leaves the list as
                        // it was.
                        if (flag >= 1 && data != null) {
                            // resolveConflicts runs before setList and changes data.getStatus() in
                            // place, so a conflicting 0 row already arrives deselected. It also
                            // makes the first flag false. Both flags are false whenever the mold
                            // is a stock type.
                            adapter.setStatus0Selected(!data.isMoldStockType() && !resolveConflicts(data.getStatus()));
                            adapter.setStatus7Selected(!data.isMoldStockType());
                            adapter.setList(data.getStatus());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    private void saveStatus() {
        Api.getApi1().moldStatusUpdate(UserUtils.getKey(), moldId, buildStatusJson()).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MoldStatusUpdateEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int flag, @Nullable MoldStatusUpdateEntity data) {
                        super.dispose(flag, data);
                        // On failure the screen stays open and no result is set.
                        if (flag < 1) {
                            return;
                        }

                        Intent intent = new Intent();
                        // The caller reads the new status name under this key; it is an empty
                        // string when the response has no body.
                        intent.putExtra("return_status_name", data == null ? "" : data.getStatus());
                        setResult(Activity.RESULT_OK, intent);

                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Builds an array with one object per adapter row, in list order, with isSelect written as the
     * string "1" or "0". Example: [{"status":"…","statusInt":"0","isSelect":"1"}]. On a
     * JSONException it returns null, and that null is passed to moldStatusUpdate.
     */
    private String buildStatusJson() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.array();
            for (GetMoldStatusEntity.StatusEntity entity : adapter.getData()) {
                stringer.object()
                        .key("status").value(entity.getStatus())
                        .key("statusInt").value(entity.getStatusInt())
                        .key("isSelect").value(entity.isSelect() ? "1" : "0")
                        .endObject();
            }
            stringer.endArray();
            return stringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
