/*
 * Shows one mold spot-check task: loadDetail fetches the task, processDetail rewrites short
 * conclusion types, and the result fills a header, the title-bar actions and a list of check
 * items. Opening an item or the child-task page returns with request codes 1 or 2, and
 * onActivityResult reloads or closes. Pending item conclusions held by SpotCheckItemListAdapter
 * are saved before leaving, refreshing, opening an item or finishing. Button permissions from
 * initViews and flags from each load decide what the More button and popup allow. A static
 * LiveData holder shares the scan-mold flag and first mold id with other classes until onDestroy
 * clears it.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.mold.adapter.SpotCheckItemListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * The header views are created once in initView and rebound on every successful loadDetail, so
 * their state always reflects the latest response.
 */
public class GF_SpotCheckTaskDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    // header
    private View headerView;
    private ImageView ivPic;
    private TextView tvMoldName;
    private ImageView ivDeviceName;
    private TextView tvDeviceName;
    private TextView tvTemplate;
    private ZzHorizontalProgressBar progressBar;
    private TextView tvProgress;
    private TextView tvPerson;
    private TextView tvTime;
    private TextView tvCheckType;
    private TextView tvCheckPass;
    private LinearLayout llAllMold;
    private ImageView ivWaste;
    private ImageView ivError;

    private Button btnFinish;

    /**
     * Sent with every task request. It is replaced by the server's id after each load and by a new
     * id returned from the child-task page.
     */
    private String pointCheckId;
    private int checkStatus;// 点检状态
    /**
     * Recomputed on each load. It is true only when status is 2, the task is not wasted and the
     * server allows review, so the More button opens the popup.
     */
    private boolean canCheck;
    /**
     * Set by updatePermissions from the button-permission result. It gates the review entry in the
     * popup.
     */
    private boolean canCheckPass;
    /**
     * Only ever switched on in updatePermissions, so it stays false when no permission data is
     * available.
     */
    private boolean canWaste;
    private boolean canDelete;
    private boolean manual;// 是否手工任务

    /**
     * Replaced by a new PopupWindow on every showMorePopup call. The menu handlers dismiss
     * whichever one was shown last.
     */
    private PopupWindow menuPopup;

    private SpotCheckItemListAdapter itemAdapter;
    /**
     * Null unless the task has exactly one mold. In that case it holds that mold's picture for the
     * preview.
     */
    private String moldPic;
    /**
     * Last mold list from the server, passed to the child-task page. It is reset to null when a
     * load returns no data.
     */
    private List<MoldSpotCheckTaskDetailResult.MoldEntity> molds;
    private String checkType;
    private String templateName;

    /**
     * Static so other screens can read scan state through the static accessors. It is created
     * lazily and dropped in onDestroy.
     */
    private static MutableLiveData<SpotCheckState> stateHolder;

    /**
     * Mutable state shared through the LiveData. Its setters are private, so only this activity
     * can change it.
     */
    public static class SpotCheckState {
        private String moldId;

        private boolean scanMold;

        private void setScanMold(boolean scanMold1) {
            scanMold = scanMold1;
        }

        private void setMoldId(String moldId1) {
            moldId = moldId1;
        }

        public String getMoldId() {
            return moldId;
        }

        public boolean isScanMold() {
            return scanMold;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_spot_check_task_detail;
    }

    /**
     * Inflates the header with no parent because the adapter attaches it later in initData. The
     * default rounded picture shows until a single-mold load replaces it.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        btnFinish = findViewById(R.id.btn_finish);
        // Items come in one response per load, so paging is turned off and only pull-to-refresh is
        // used.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        headerView = LayoutInflater.from(context).inflate(R.layout.header_mold_spot_check_detail, null);
        // Scales the detached header the same way as the rest of the screen before any view is
        // looked up.
        ScreenUtils2.scaleView(headerView);

        ivPic = headerView.findViewById(R.id.iv_pic);
        tvMoldName = headerView.findViewById(R.id.tv_mold_name);
        ivDeviceName = headerView.findViewById(R.id.iv_device_name);
        tvDeviceName = headerView.findViewById(R.id.tv_device_name);
        tvTemplate = headerView.findViewById(R.id.tv_template);
        progressBar = headerView.findViewById(R.id.progressBar);
        tvProgress = headerView.findViewById(R.id.tv_progress);
        tvPerson = headerView.findViewById(R.id.tv_person);
        tvTime = headerView.findViewById(R.id.tv_time);
        tvCheckType = headerView.findViewById(R.id.tv_check_type);
        tvCheckPass = headerView.findViewById(R.id.tv_check_pass);
        llAllMold = headerView.findViewById(R.id.ll_all_mold);
        ivWaste = headerView.findViewById(R.id.iv_waste);
        ivError = headerView.findViewById(R.id.iv_error);

        ivPic.setImageResource(R.drawable.moju_pic_yuanjiao_v1);
    }

    /**
     * itemAdapter is assigned only in initData, so the item-click binding here needs initData to
     * have run first.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        itemAdapter.setOnItemClickListener(this::onItemClick);
        btnFinish.setOnClickListener(this::onFinishClick);
        llAllMold.setOnClickListener(this::openChildTasks);
        ivPic.setOnClickListener(this::previewPic);
    }

    /**
     * Reads the launch extras, builds the adapter around the shared header, then starts the first
     * load.
     */
    @Override
    public void initData() {
        pointCheckId = getIntent().getStringExtra("spotCheckId");
        checkStatus = getIntent().getIntExtra("checkStatus", 0);
        // Seeds the shared state before any load. It may be forced to true later when the server
        // says no scan is needed.
        setScanMoldState(getIntent().getBooleanExtra("isScanMold", false));
        // Status 0 hides the all-molds entry here. Later loads show or hide it again based on the
        // mold count.
        if (checkStatus == 0) {
            llAllMold.setVisibility(View.GONE);
        }
        itemAdapter = new SpotCheckItemListAdapter(this, pointCheckId, null);
        itemAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        itemAdapter.setHeaderView(headerView);
        // Items can be edited for any status except 2.
        itemAdapter.setEditable(checkStatus != 2);
        recyclerView.setAdapter(itemAdapter);
        loadDetail();
    }

    /**
     * Code 1 comes from the item pages and code 2 from the child-task page. Only RESULT_OK replies
     * are handled, and each one marks this screen's own result as OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                setResult(Activity.RESULT_OK);
                // 刷新检测项完成状态
                loadDetail();
            } else if (requestCode == 2) {
                // When the child page reports that everything was deleted, this task is gone. The
                // screen passes dataChangeType 0 back and closes instead of reloading.
                boolean isDeleteAll = data != null && data.getBooleanExtra("isDeleteAll", false);
                if (isDeleteAll) {
                    Intent intent = new Intent();
                    intent.putExtra("dataChangeType", 0);
                    setResult(Activity.RESULT_OK, intent);
                    closeAct();
                } else {
                    // 返回包里带有新的点检编号时使用新的编号刷新
                    if (data != null) {
                        // An empty or missing id keeps the current pointCheckId, so the reload
                        // still targets the old task.
                        String updateSpotCheckId = data.getStringExtra("spotCheckId");
                        if (!TextUtils.isEmpty(updateSpotCheckId)) {
                            pointCheckId = updateSpotCheckId;
                        }
                    }
                    setResult(Activity.RESULT_OK);
                    loadDetail();
                }
            }
        }
    }

    /**
     * Back key and title back both go through saveAndExit, so unsaved conclusions are never
     * dropped without a save attempt or the unsaved dialog.
     */
    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    private void onBackClick(View view) {
        saveAndExit();
    }

    /**
     * Position indexes the adapter data list directly. When the clicked item has unsaved input,
     * the whole set is saved under a wait dialog before its page opens.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckItemEntity entity = itemAdapter.getData().get(position);

        if (itemAdapter.hasPendingFor(entity.getItemId())) {
            Requester.request(itemAdapter.buildSaveAllObservable())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object data) {
                            super.dispose(code, data);
                            // The page opens after the save request finishes, whatever code it
                            // returned.
                            openItemPage(entity);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            // Nothing to save for this item; other pending input is saved in the background before leaving.
            itemAdapter.saveIfPending();
            // The item page opens at once and does not wait for the background save.
            openItemPage(entity);
        }
    }

    /**
     * Finishing happens only after the user confirms with the right button. The left button does
     * nothing.
     */
    private void onFinishClick(View view) {
        showMessageDialog(getString(R.string.confirm_finish_spot_check_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                finishCheck();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Items with children open a second-level list keyed by the item id as pid. Leaf items open
     * the detail page with the whole item list so it can move between siblings. Both use request
     * code 1, so returning reloads the progress.
     */
    private void openItemPage(SpotCheckItemEntity entity) {
        if (entity.getHasChild()) {
            // 打开二级页面
            Intent intent = new Intent(context, GF_SpotCheckItemActivity.class);
            intent.putExtra("title", entity.getCheckContent());
            intent.putExtra("pid", entity.getItemId());
            intent.putExtra("pointCheckId", pointCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        } else {
            // 打开详情页面
            Intent intent = new Intent(context, GF_SpotCheckItemDetailActivity.class);
            // The cast needs the adapter's data list to be an ArrayList. The list is parcelled as
            // groupData.
            intent.putParcelableArrayListExtra("groupData", (ArrayList<SpotCheckItemEntity>) itemAdapter.getData());
            intent.putExtra("data", entity);
            intent.putExtra("recordId", pointCheckId);
            intent.putExtra("checkStatus", checkStatus);

            startActWithIntentForResult(intent, 1);
        }
    }

    /**
     * Opened with request code 2. The reply may carry a replacement task id or a delete-all flag.
     */
    private void openChildTasks(View view) {
        Intent intent = new Intent(context, GF_ChildSpotTaskActivity.class);
        intent.putExtra("spotCheckId", pointCheckId);
        intent.putExtra("checkType", checkType);
        // Only status 1 opens the child page in edit mode. Other statuses pass no isEdit extra.
        if (checkStatus == 1) {
            intent.putExtra("isEdit", true);
        }
        intent.putExtra("templateName", templateName);
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) molds);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * With more than one mold moldPic is null, so the preview shows the big placeholder.
     */
    private void previewPic(View view) {
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(moldPic)
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(ivPic);
    }

    /**
     * A pull-to-refresh first saves pending conclusions, then reloads.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        saveConclusions();
    }

    /**
     * A failed save (code below 1) shows the unsaved dialog instead of closing. A successful save
     * sets RESULT_OK before closing. Closing with nothing pending leaves the result unset.
     */
    private void saveAndExit() {
        if (itemAdapter.hasPendingChanges()) {
            itemAdapter.saveAll(new ResponseObserver<Object>(this) {
                @Override
                public void dispose(int code, @Nullable Object data) {
                    super.dispose(code, data);
                    if (code < 1) {
                        showUnsavedDialog();
                    } else {
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }
            }.setLoadingView(getString(R.string.saving)));
        } else {
            closeAct();
        }
    }

    /**
     * The left button exits at once and drops the unsaved input. The right button retries
     * saveAndExit, which can show this dialog again.
     */
    private void showUnsavedDialog() {
        DialogUtils.showMsgDialog(context, getString(R.string.some_conclusion_save_failed_hint), getString(R.string.immediate_exit_label),
                getString(R.string.continue_save_label), new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        saveAndExit();
                    }

                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }
                });
    }

    /**
     * Loading is shown on the refresh layout. The reload runs whether the save succeeded or
     * failed, so the list always returns to server state.
     */
    private void saveConclusions() {
        if (itemAdapter.hasPendingChanges()) {
            itemAdapter.saveAll(new ResponseObserver<Object>(this) {
                @Override
                public void dispose(int code, @Nullable Response<Object> response) {
                    // Logs the outcome as a warning because this save comes from a refresh rather
                    // than an explicit user action.
                    LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (code < 1 ? "false" : "success"));
                    loadDetail();
                }
            }.setLoadingView(refreshLayout).setCloseLoadingStrategy(0));
        } else {
            loadDetail();
        }
    }

    /**
     * In status 2 the button opens the review/waste popup when review is allowed, or else goes
     * straight to a waste confirmation. In other statuses it deletes only manual tasks, and
     * non-manual tasks have the button hidden by loadDetail.
     */
    private void onMoreClick(View view) {
        if (checkStatus == 2) {
            if (canCheck) {
                showMorePopup();
            } else {
                // Called with the permission flag; a true return stops the action before any
                // dialog appears.
                if (ButtonPermissionUtils.showNoPermissionHint(canWaste)) {
                    return;
                }
                showMessageDialog(getString(R.string.confirm_waste_hint), new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        invalidateCheck();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
            }
        } else {
            if (manual) {
                if (ButtonPermissionUtils.showNoPermissionHint(canDelete)) {
                    return;
                }
                showMessageDialog(getString(R.string.confirm_delete_spot_check_hint), new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        deleteTask();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
            }
        }
    }

    /**
     * Builds a new popup each time. Entries without permission are recoloured through
     * setViewGroupChildEnable but stay clickable, so their handlers check the flags again.
     */
    private void showMorePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_spot_check_detail, null);

        ScreenUtils2.scaleView(contentView);

        LinearLayout checkLayout = contentView.findViewById(R.id.ll_check);
        TextView tvCheck = contentView.findViewById(R.id.tv_check);
        tvCheck.setText(getString(R.string.check_label));
        // The review entry's look follows canCheckPass, and the waste entry below follows
        // canWaste.
        ButtonPermissionUtils.setViewGroupChildEnable(checkLayout, R.color.text_color_333, R.color.black, canCheckPass);

        LinearLayout ll_waste = contentView.findViewById(R.id.ll_waste);
        ButtonPermissionUtils.setViewGroupChildEnable(ll_waste, R.color.text_color_333, R.color.black, canWaste);

        // Sized to its content and anchored below the title's right icon.
        menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkLayout.setOnClickListener(this::onCheckMenuClick);
        ll_waste.setOnClickListener(this::onWasteMenuClick);

        menuPopup.setContentView(contentView);

        //设置PopupWindow是否能响应外部点击事件
        menuPopup.setFocusable(true);

        //设置PopupWindow的背景
        menuPopup.setBackgroundDrawable(new ColorDrawable());
        menuPopup.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Dismisses the popup first so it does not stay over the confirmation or the permission hint.
     */
    private void onWasteMenuClick(View view) {
        menuPopup.dismiss();
        if (!canWaste) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        showMessageDialog(getString(R.string.confirm_waste_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                invalidateCheck();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    /**
     * 点击右上角更多弹窗复核
     */
    private void onCheckMenuClick(View view) {
        menuPopup.dismiss();
        // The same flag drives the entry's look, and it is checked again here because a click on a
        // recoloured entry still arrives.
        if (!canCheckPass) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        confirmCheckPass();

    }

    /**
     * Confirming submits a passing review with no remarks. Declining does nothing.
     */
    private void confirmCheckPass() {
        showMessageDialog(getString(R.string.confirm_check_pass_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                submitReview(pointCheckId, null, true);
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * On success the whole task is invalid, so the screen returns RESULT_OK and closes rather than
     * reloading.
     */
    private void invalidateCheck() {
        Api.getApi1().invalidMoldCheck(UserUtils.getKey(), pointCheckId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.waste_fail)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Fetches the task, runs processDetail in the map step, and binds the result on the main
     * thread. The refresh layout acts as the loading view. Failed codes return early and leave the
     * screen as it was. A null body clears the list, hides the actions and resets the child-page
     * data.
     */
    public void loadDetail() {
        Api.getApi1().getMoldPointCheckTaskDetail(UserUtils.getKey(), pointCheckId)
                .map(this::processDetail)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<MoldSpotCheckTaskDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable MoldSpotCheckTaskDetailResult data) {
                        if (code < 1) {
                            return;
                        }
                        // Turning header-with-empty off hides the header when the empty view
                        // shows, so no stale task info is left on screen.
                        if (data == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            itemAdapter.setHeaderWithEmptyEnable(false);
                            itemAdapter.setList(null);
                            btnFinish.setVisibility(View.GONE);
                            titleBar.getLlRight().setVisibility(View.GONE);
                            // 状态重置
                            molds = null;
                            checkType = null;
                            templateName = null;
                            return;
                        }
                        // The first mold's id is written into the current state object in place,
                        // without setValue. Observers are not notified, but getMoldId returns it.
                        SpotCheckState state = getStateLiveData().getValue();
                        if (state != null) {
                            List<MoldSpotCheckTaskDetailResult.MoldEntity> molds = data.getMolds();
                            if (molds != null && molds.size() > 0) {
                                state.setMoldId(molds.get(0).getMoldId());
                            }
                        }

                        // The server only switches scanning on here and never off. A task that
                        // needs no scan marks scanning as done.
                        if (!data.isNeedScanCode()) {
                            setScanMoldState(true);
                        }

                        // Status 2 never shows the finish button. Any other status shows it.
                        if (checkStatus == 2) {
                            btnFinish.setVisibility(View.GONE);
                        } else {
                            btnFinish.setVisibility(View.VISIBLE);
                        }
                        manual = data.isManual();

                        // Reset before the branches so a reload without review rights clears an
                        // earlier true.
                        canCheck = false;
                        if (checkStatus == 2) {
                            if (data.isWasted()) {
                                titleBar.getLlRight().setVisibility(View.GONE);
                            } else {
                                if (data.canCheck()) {
                                    canCheck = true;
                                    titleBar.getIvRight().setVisibility(View.VISIBLE);
                                    titleBar.getTvRight().setVisibility(View.GONE);
                                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                                    titleBar.getIvRight().setImageResource(R.drawable.more);
                                } else {
                                    titleBar.getIvRight().setVisibility(View.GONE);
                                    titleBar.getTvRight().setVisibility(View.VISIBLE);
                                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (manual) {
                                titleBar.getIvRight().setVisibility(View.VISIBLE);
                                titleBar.getTvRight().setVisibility(View.GONE);
                                titleBar.getLlRight().setVisibility(View.VISIBLE);
                                titleBar.getIvRight().setImageResource(R.drawable.ic_delete_20_white);
                            } else {
                                titleBar.getLlRight().setVisibility(View.GONE);
                            }
                        }

                        // Only a single-mold task shows its own picture. The size and the 10-unit
                        // corner radius are scaled like the rest of the layout.
                        if (data.getMolds() != null && data.getMolds().size() == 1) {
                            int size = ScreenUtils2.getScaledValue(115);
                            moldPic = data.getMolds().get(0).getMoldPic();
                            OSSGlide.with(context)
                                    .load(moldPic)
                                    .override(size, size)
                                    .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledValue(10)))
                                    .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                                    .into(ivPic);
                        } else {
                            moldPic = null;
                            ivPic.setImageResource(R.drawable.moju_pic_yuanjiao_v1);
                        }

                        // Joins the non-empty device names with 、. For device names "D1", "" and
                        // "D2" the text is "D1、D2". The counter i only marks whether a name has
                        // been appended yet.
                        StringBuilder sb = new StringBuilder();
                        if (data.getMolds() != null && data.getMolds().size() > 0) {
                            int i = 0;
                            for (MoldSpotCheckTaskDetailResult.MoldEntity mold : data.getMolds()) {
                                if (!TextUtils.isEmpty(mold.getDeviceName())) {
                                    if (i == 0) {
                                        sb.append(mold.getDeviceName());
                                        i++;
                                    } else {
                                        sb.append("、").append(mold.getDeviceName());
                                    }
                                }
                            }
                        }
                        String deviceName = sb.toString();
                        // When every mold lacks a device name, both the icon and the text are
                        // hidden.
                        if (TextUtils.isEmpty(deviceName)) {
                            ivDeviceName.setVisibility(View.GONE);
                            tvDeviceName.setVisibility(View.GONE);
                        } else {
                            ivDeviceName.setVisibility(View.VISIBLE);
                            tvDeviceName.setVisibility(View.VISIBLE);
                            tvDeviceName.setText(deviceName);
                        }
                        // Later requests (review, waste, delete, finish and child pages) use the
                        // server's id.
                        pointCheckId = data.getPointCheckId();
                        ivWaste.setVisibility(data.isWasted() ? View.VISIBLE : View.GONE);
                        ivError.setVisibility(data.isError() ? View.VISIBLE : View.GONE);

                        itemAdapter.setHeaderWithEmptyEnable(true);
                        molds = data.getMolds();
                        // The all-molds entry appears only for two or more molds. This overrides
                        // the hiding done in initData.
                        if (molds != null && molds.size() > 1) {
                            llAllMold.setVisibility(View.VISIBLE);
                        } else {
                            llAllMold.setVisibility(View.GONE);
                        }
                        tvMoldName.setText(joinMoldNames(molds));

                        checkType = data.getCheckType();
                        // Shows the text before the first 班. For "A班次" the label reads "A", and a
                        // value without 班 shows whole.
                        tvCheckType.setText(data.getCheckType().split("班")[0]);
                        // The pass mark shows only for review type 1.
                        tvCheckPass.setVisibility(data.getReviewType() == 1 ? View.VISIBLE : View.GONE);

                        templateName = data.getTemplateName();
                        tvTemplate.setText(data.getTemplateName());

                        // The bar's maximum is the total item count and its progress is the
                        // inspected count. The format receives the same two numbers, inspected
                        // first.
                        progressBar.setMax(data.getTotalQtyTestItems());
                        progressBar.setProgress(data.getQtyInspected());
                        String format = context.getString(R.string.inspection_process_format_without_term);
                        tvProgress.setText(String.format(format, data.getQtyInspected(), data.getTotalQtyTestItems()));
                        tvPerson.setText(data.getLastProsecutor());
                        tvTime.setText(data.getCheckTime());
                        // Setting the list last lets the header and list refresh together from the
                        // same response.
                        itemAdapter.setList(data.getCheckItem());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Returns null for a null or empty list, the bare name for one mold, and otherwise names
     * joined by 、, so [A, B, C] gives "A、B、C".
     */
    private String joinMoldNames(List<MoldSpotCheckTaskDetailResult.MoldEntity> molds) {
        if (molds == null || molds.size() == 0) {
            return null;
        }

        if (molds.size() == 1) {
            return molds.get(0).getMoldName();
        }

        StringBuilder sb = null;
        for (MoldSpotCheckTaskDetailResult.MoldEntity mold : molds) {
            if (sb == null) {
                sb = new StringBuilder();
                sb.append(mold.getMoldName());
            } else {
                sb.append("、").append(mold.getMoldName());
            }
        }

        return sb.toString();
    }

    /**
     * Works on a copy of the response. Conversion runs only when the code is "1" and data is
     * present, so errors and empty bodies pass through unchanged.
     */
    private Response<MoldSpotCheckTaskDetailResult> processDetail(Response response) throws Throwable {
        Response r = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null) {
            MoldSpotCheckTaskDetailResult result = (MoldSpotCheckTaskDetailResult) response.getData();
            convertConclusionTypes(result.getCheckItem());
            r.setData(result);
        }
        return r;
    }

    /**
     * Changes items in place, before binding, so the adapter sees type "4" for conclusions short
     * enough to render inline.
     */
    private void convertConclusionTypes(List<SpotCheckItemEntity> spotCheckItemEntities) {
        for (SpotCheckItemEntity spotCheckItemEntity : spotCheckItemEntities) {
            // 结论选项不超过3个且文字总长度不超过12时，结论类型由0改为4
            if ("0".equals(spotCheckItemEntity.getConclusionType())) {
                List<SpotCheckItemEntity.OptListConclusionEntity> optListConclusion = spotCheckItemEntity.getOptListConclusion();
                StringBuilder sb = new StringBuilder();
                // Applies only to one to three options. Four or more options, or an empty list,
                // keep type "0".
                if (null != optListConclusion && optListConclusion.size() > 0 && optListConclusion.size() <= 3) {
                    for (SpotCheckItemEntity.OptListConclusionEntity optListConclusionEntity : optListConclusion) {
                        sb.append(optListConclusionEntity.getConclusionName());
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        // 码值大于255的字符（如中文）按两个长度计算
                        int numWords = sb.length();
                        for (int i = 0; i < sb.length(); i++) {
                            if (sb.charAt(i) > 255) numWords++;
                        }
                        // Exactly 12 still converts. 13 or more keeps type "0".
                        if (numWords <= 12) {
                            spotCheckItemEntity.setConclusionType("4");
                        }
                    }
                }
            }
        }
    }

    /**
     * The review flag is sent as "1" or "0". On success the screen reloads so the header and menu
     * reflect the reviewed state.
     */
    private void submitReview(String pointCheckId, String processRemarks, boolean isQualified) {
        Api.getApi1().moldSpotCheckReview(UserUtils.getKey(), pointCheckId, isQualified ? "1" : "0", processRemarks)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        setResult(RESULT_OK);
                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        loadDetail();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Looks up the three mold spot-check permission keys and checks them together. If no function
     * list exists, every permission flag stays false.
     */
    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }

        String waste = functions.getPointCheckMold().getWaste();
        String check = functions.getPointCheckMold().getCheck();
        String delete = functions.getPointCheckMold().getDelete();

        ButtonPermissionUtils.hasPermission(this, result -> updatePermissions(waste, check, delete, result), waste, check, delete);
    }

    /**
     * canCheckPass follows each result. canWaste and canDelete are only ever set to true here, so
     * a later result without them leaves them on.
     */
    private void updatePermissions(String waste, String check, String delete, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(waste, result)) {
            canWaste = true;
        }

        canCheckPass = ButtonPermissionUtils.hasPermissionInResult(check, result);
        if (ButtonPermissionUtils.hasPermissionInResult(delete, result)) {
            canDelete = true;
        }
    }

    /**
     * On success the screen reports RESULT_OK and closes, because the task no longer exists.
     */
    private void deleteTask() {
        Api.getApi1().deleteMoldPointCheckTask(UserUtils.getKey(), pointCheckId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) return;
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Pending input is saved first, and finishing is chained through finishIfValid so it runs only
     * after a valid save. Otherwise finishing is requested directly. A successful finish closes
     * the screen with RESULT_OK.
     */
    private void finishCheck() {
        Observable request;
        if (itemAdapter.hasPendingChanges()) {
            // 有未保存的结论时先保存，保存成功后再结束点检
            request = itemAdapter.buildSaveAllObservable()
                    .flatMap(this::finishIfValid);
        } else {
            request = Api.getApi1().finishMoldPointCheck(UserUtils.getKey(), pointCheckId);
        }
        Requester.request(request)
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) return;
                        ToastUtils.showNormalToast(getString(R.string.finish_spot_check_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * A failed save turns into a local response with code "0" and a save-failed message. That ends
     * the chain as a failure without calling the finish API.
     */
    private ObservableSource finishIfValid(Response response) throws Throwable {
        if (!response.isValid()) {
            com.belnoria.base.net.response.Response r = new Response<>();
            r.setCode("0");
            r.setMsg(getString(R.string.point_conclusion_save_failed_hint));
            return Observable.just(r);
        }
        return Api.getApi1()
                .finishMoldPointCheck(UserUtils.getKey(), pointCheckId);
    }

    /**
     * Goes through getStateHolder, so callers always get a holder, even before this screen starts
     * or after it is destroyed.
     */
    @NonNull
    public static LiveData<SpotCheckState> getStateLiveData() {
        return getStateHolder();
    }

    @Override
    protected void onDestroy() {
        // Drops the shared holder. The next access builds an empty one, and observers of the old
        // holder receive no further values.
        stateHolder = null;
        super.onDestroy();
    }

    /**
     * Synchronized so two concurrent first calls cannot create two different holders.
     */
    private static synchronized MutableLiveData<SpotCheckState> getStateHolder() {
        if (stateHolder == null) {
            stateHolder = new MutableLiveData<>();
        }
        return stateHolder;
    }

    /**
     * Reuses the current state so an earlier mold id is kept. LiveData.setValue must be called on
     * the main thread.
     */
    public static void setScanMoldState(boolean scanMold) {
        SpotCheckState state = getStateLiveData().getValue();
        if (state == null) {
            state = new SpotCheckState();
        }
        state.setScanMold(scanMold);
        getStateHolder().setValue(state);
    }

    /**
     * Reads false when no state has been set yet.
     */
    public static boolean isScanMold() {
        SpotCheckState state = getStateLiveData().getValue();
        return state != null && state.isScanMold();
    }

    /**
     * Reads null until a load has stored a mold id.
     */
    public static String getMoldId() {
        SpotCheckState state = getStateLiveData().getValue();
        return state == null ? null : state.getMoldId();
    }
}
