/*
 * Lets the user view or pick alarm notification targets and hands the chosen ones back to the
 * caller. initData reads a title, a chooseMode flag and any previously chosen entities from the
 * intent. In view mode it only shows those entities; in choose mode it fetches all targets from
 * the server. setTargets regroups a flat list into a group section and a person section, each
 * under a header row. initData uses views found in initView, and initEvent uses the adapter built
 * in initData, so that order is required.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.monitoralarm.model.NotifyTargetEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_ChooseNotifyPersonActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private ChooseNotifyPersonAdapter adapter;
    /**
     * Choices to restore on the next load: first the intent's list, which may be null, then the
     * adapter's current selection whenever a reload finds rows already shown.
     */
    private List<NotifyTargetEntity> chooseData;
    private boolean chooseMode;

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout2) {
        loadTargets();
    }

    /**
     * 切换 item 选中
     */
    private void toggleItemChoose(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the activity's adapter field, not from the listener parameter that has the
        // same name.
        NotifyTargetEntity item = this.adapter.getData().get(position);
        // Section headers have no type and cannot be chosen.
        if (TextUtils.isEmpty(item.getType())) {
            return;
        }
        item.setChoose(!item.isChoose());

        // Only this row is rebound, which copies the flipped flag into its checkbox.
        this.adapter.notifyItemChanged(position);
    }

    /**
     * 确认选择
     */
    private void confirmSelection() {
        List<NotifyTargetEntity> selectedItems = adapter.getSelectedItems();
        Intent intent = new Intent();
        // With nothing chosen the result is still RESULT_OK, but it carries no chooseData extra,
        // so the caller finds a missing list rather than an empty one.
        if (selectedItems.size() > 0) {
            // The cast holds because getSelectedItems builds an ArrayList.
            intent.putParcelableArrayListExtra("chooseData", (ArrayList<? extends Parcelable>) selectedItems);
        }
        setResult(RESULT_OK, intent);
        closeAct();
    }

    private void loadTargets() {
        Api.getApi1()
                .getAllAlarmNotifyTarget(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<NotifyTargetEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<NotifyTargetEntity>> response) {
                        super.dispose(code, response);
                        // super.dispose runs first for every outcome; a failing code or null
                        // response then leaves the shown rows and choices as they were.
                        if (code < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        List<NotifyTargetEntity> entities = response.getData();
                        // An empty or missing result also changes nothing, so a refresh that
                        // returns no targets keeps the old rows on screen.
                        if (entities != null && entities.size() > 0) {
                            // Keep the choices currently shown in the list.
                            boolean hasShown = adapter.getData().size() > 0;
                            // The shown selection replaces chooseData even when it is empty. The
                            // check below then still takes the restore branch, so a user who
                            // cleared every choice does not get the current user chosen again by
                            // default.
                            if (hasShown) {
                                chooseData = adapter.getSelectedItems();
                            }
                            //检查已经选择的
                            if (chooseData != null && (chooseData.size() != 0 || hasShown)) {
                                // Each chosen pid marks only the first fetched entity with that
                                // pid, and chosen entries with a null pid are skipped. Example:
                                // chosen [A] and fetched [A, B, A] leave only the first A chosen.
                                for (NotifyTargetEntity entity : chooseData) {
                                    for (NotifyTargetEntity entity2 : entities) {
                                        if (entity.getPid() != null && entity.getPid()
                                                .equals(entity2.getPid())) {
                                            entity2.setChoose(true);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // 默认选中当前账号对应的人员
                                String userId = UserSession.getUserId();
                                // This branch is reached only on a first load with no chosen list.
                                // Only the first entity matching the user id is chosen, and
                                // nothing is chosen when there is no user id.
                                if (!TextUtils.isEmpty(userId)) {
                                    for (NotifyTargetEntity entity : entities) {
                                        if (StringUtils.equalsWithEmptyResult(userId, entity.getPid(),
                                                false)) {
                                            entity.setChoose(true);
                                            break;
                                        }
                                    }
                                }
                            }

                            setTargets(entities);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void setTargets(List<NotifyTargetEntity> entities) {
        // Null or empty input clears the adapter, which then shows its empty view.
        if (entities == null || entities.size() == 0) {
            adapter.setList(null);
            return;
        }

        List<NotifyTargetEntity> groups = new ArrayList<>();
        List<NotifyTargetEntity> persons = new ArrayList<>();

        // Entities whose type is neither "0" nor "1" are dropped, and each section keeps the
        // server's order.
        for (NotifyTargetEntity entity : entities) {
            if ("0".equals(entity.getType()) /* 分组 */) {
                groups.add(entity);
            } else if ("1".equals(entity.getType()) /* 人员 */) {
                persons.add(entity);
            }
        }

        List<NotifyTargetEntity> finalData = new ArrayList<>();
        if (groups.size() > 0) {
            // Header rows are new entities with only a name set, and a section with no entries
            // gets no header. Example: two groups and three persons give seven rows: a header, two
            // groups, a header, three persons.
            NotifyTargetEntity group = new NotifyTargetEntity();
            group.setName(getString(R.string.group));
            finalData.add(group);
            finalData.addAll(groups);
        }

        if (persons.size() > 0) {
            NotifyTargetEntity person = new NotifyTargetEntity();
            person.setName(getString(R.string.person_label));
            finalData.add(person);
            finalData.addAll(persons);
        }

        adapter.setList(finalData);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        titleBar.getTvTitle().setText(title);

        chooseMode = getIntent().getBooleanExtra("chooseMode", false);
        chooseData = getIntent().getParcelableArrayListExtra("chooseData");
        adapter = new ChooseNotifyPersonAdapter(null, chooseMode);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        // In view mode, confirming is hidden and refresh is off, so only the intent's list is
        // shown and no request is made.
        if (!chooseMode) {
            titleBar.getLlRight().setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(false);
            setTargets(chooseData);
        } else {
            loadTargets();
        }
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView iv_left, MarkView mark, TextView tv_left) {
                closeAct();
            }

            @Override
            public void onRightClick(ImageView iv_right, MarkView mark, TextView tv_right) {
                confirmSelection();
            }

            @Override
            public void onTitleClick(TextView v) {

            }
        });
        // Refresh and item taps are wired only in choose mode, so rows in view mode cannot be
        // toggled.
        if (chooseMode) {
            refreshLayout.setOnRefreshListener(this::onRefresh);
            adapter.setOnItemClickListener(this::toggleItemChoose);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_notify_person;
    }
}
