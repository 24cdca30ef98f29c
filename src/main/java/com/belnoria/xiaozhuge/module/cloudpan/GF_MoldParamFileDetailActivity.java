/*
 * Shows one mold parameter file's details and lets the user push that file to its machine. The
 * detail is fetched with the "mdParamId" intent extra. Confirming the push runs checkFileStatus,
 * which either calls distribute at once or first asks whether to overwrite a same-named file. A
 * successful distribute opens a non-cancelable progress dialog and schedules
 * queryDistributeProgress every 3 seconds on a one-thread executor. Polling stops when a progress
 * request fails or the state is "success" or "error"; the distributing flag blocks system back
 * presses in between, and onDestroy cancels polling and shuts the executor down.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.CustomLayoutInflaterListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.model.ConfirmFileStatusResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.DistributeProgressTraceResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.MoldParamFileDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import rx.ToastHelper;

public class GF_MoldParamFileDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView moldParamNameText;
    private TextView fileNameText;
    private TextView fileSizeText;
    private TextView machineNameText;
    private TextView uploadUserText;
    private TextView uploadTimeText;
    private TextView remarkText;
    private Button distributeButton;

    private MoldParamFileDetailEntity detailEntity;
    /**
     * True from a successful distribute call until a poll ends it; onBackPressed ignores the
     * system back key while it is set.
     */
    private boolean distributing;
    private Dialog progressDialog;
    private ZzHorizontalProgressBar progressBar;
    private TextView progressText;
    private TextView progressTitleText;
    /**
     * Runs only the polling task; each tick just issues a progress request.
     */
    private ScheduledExecutorService pollExecutor;
    /**
     * Handle of the scheduled polling task; null means no polling is scheduled, which lets
     * distribute schedule a new one.
     */
    private ScheduledFuture<?> pollFuture;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mold_param_file_detail;
    }

    @Override
    public void initData() {
        // The button stays hidden until the detail loads, because its click handler dereferences
        // detailEntity.
        distributeButton.setVisibility(View.GONE);
        loadDetail(getIntent().getStringExtra("mdParamId"));

        distributing = false;
        // One core thread, so polling ticks run one after another on a plain new thread.
        pollExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r);
            }
        });
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView ivLeft, MarkView markViewLeft, TextView tvLeft) {
                // Unlike the system back key, the title bar's left button cancels polling and
                // closes the screen even while a push is running.
                cancelPolling();
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvCenter) {

            }

            @Override
            public void onRightClick(ImageView ivRight, MarkView markViewRight, TextView tvRight) {

            }
        });
        distributeButton.setOnClickListener(new DebounceOnClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                if (v.getId() == R.id.btn_distribute) {
                    // The file name goes through ResourceUtils.getStringOrEmpty before it is
                    // formatted into the confirmation text; only the dialog's right button
                    // proceeds.
                    String hint = String.format(getString(R.string.distribute_confirm_msg), ResourceUtils.getStringOrEmpty(detailEntity.getFileName()));
                    DialogUtils.showMsgDialog(context, hint, new OnTwoBtnClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            checkFileStatus(detailEntity.getMachineId());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        moldParamNameText = findViewById(R.id.tv_mold_param_name);
        fileNameText = findViewById(R.id.tv_mold_param_file);
        fileSizeText = findViewById(R.id.tv_file_size);
        machineNameText = findViewById(R.id.tv_suit_device);
        uploadUserText = findViewById(R.id.tv_upload_person);
        uploadTimeText = findViewById(R.id.tv_upload_time);
        remarkText = findViewById(R.id.tv_comment);
        distributeButton = findViewById(R.id.btn_distribute);
    }

    public void loadDetail(String mdParamId) {
        Api.getApi1().getMoldParamFileDetail(UserUtils.getKey(), mdParamId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<MoldParamFileDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int i, @Nullable MoldParamFileDetailEntity entity) {
                        // A result code below 1 counts as a failed request, so the button stays
                        // hidden and nothing is shown.
                        if (i < 1) return;
                        if (entity == null) return;
                        // The entity is stored before the button becomes visible, so every later
                        // click sees a non-null detailEntity.
                        detailEntity = entity;
                        distributeButton.setVisibility(View.VISIBLE);
                        showDetail(entity);
                    }
                });
    }

    public void showDetail(MoldParamFileDetailEntity entity) {
        moldParamNameText.setText(entity.getMdParamName());
        fileNameText.setText(entity.getFileName());
        fileSizeText.setText(entity.getFileSize());
        machineNameText.setText(entity.getMachineName());
        uploadUserText.setText(entity.getUploadUserName());
        uploadTimeText.setText(entity.getUploadTime());
        remarkText.setText(entity.getRemark());
    }

    public void checkFileStatus(String machineId) {
        Api.getApi1().confirmFileStatus(UserUtils.getKey(), machineId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ConfirmFileStatusResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int i, @Nullable ConfirmFileStatusResult result) {
                        if (i < 1) return;
                        if (result == null) return;
                        // 0：未发现同名文件，其他：询问是否覆盖
                        String status = result.getStatus();
                        // Any status other than "0", including unexpected values, leads to the
                        // overwrite question.
                        if (status.equals("0")) {
                            distribute(detailEntity.getMachineId(), detailEntity.getMdParamId());
                        } else {
                            DialogUtils.showMsgDialog(context, getString(R.string.hint_text), getString(R.string.confirm_file_overwrite), new OnTwoBtnClickListener() {
                                @Override
                                public void onLeftClick() {
                                    // Declining the overwrite closes the whole screen, not just
                                    // the dialog.
                                    closeAct();
                                }

                                @Override
                                public void onRightClick() {
                                    distribute(detailEntity.getMachineId(), detailEntity.getMdParamId());
                                }
                            });
                        }
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    public void distribute(String machineId, String mdParamId) {
        Api.getApi1().distributeMdParam(UserUtils.getKey(), machineId, mdParamId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int i, @Nullable Object o) {
                        if (i < 1) return;
                        // Set before the dialog appears, so the back key is ignored from this
                        // point until a poll ends the push.
                        distributing = true;
                        progressDialog = DialogUtils.showCustomDialog(context, R.layout.dialog_progress, false, new CustomLayoutInflaterListener<Dialog>() {
                            @Override
                            public void onInflater(@NonNull Dialog dialog, @NonNull View contentView) {
                                progressTitleText = contentView.findViewById(R.id.tv_dialog_title);
                                progressBar = contentView.findViewById(R.id.pb_progress);
                                progressText = contentView.findViewById(R.id.tv_progress);

                                progressTitleText.setText(R.string.distribute_progress);
                                progressBar.setProgress(0);
                                progressBar.setMax(100);
                                progressText.setText("0%");
                                // The guard prevents a second schedule while a future is still
                                // held; cancelPolling resets it to null so a later push can poll
                                // again.
                                if (pollFuture == null) {
                                    // With an initial delay of 0 the first query runs at once,
                                    // then every 3 seconds (0 s, 3 s, 6 s …) until cancelled.
                                    pollFuture = pollExecutor.scheduleAtFixedRate(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryDistributeProgress(detailEntity.getMachineId());
                                        }
                                    }, 0, 3L, TimeUnit.SECONDS);
                                }
                            }
                        });
                        // Keeps the dialog on screen until a poll result calls hide().
                        progressDialog.setCancelable(false);
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    public void queryDistributeProgress(String machineId) {
        Api.getApi1().getDistributeResult(UserUtils.getKey(), machineId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<DistributeProgressTraceResult>(this, getString(R.string.distribute_lost_connection)) {
                    @Override
                    public void dispose(int i, @Nullable DistributeProgressTraceResult result) {
                        // A failed progress request stops polling, clears the distributing flag
                        // and hides the dialog, which ends the push from the user's side.
                        if (i < 1) {
                            cancelPolling();
                            distributing = false;
                            progressDialog.hide();
                            return;
                        }
                        // A null result leaves polling running, so the next tick tries again.
                        if (result == null) return;
                        // 更新进度
                        if (progressBar != null) {
                            // The bar takes the integer progress against its max of 100, while the
                            // label shows the server's text form.
                            progressBar.setProgress(result.getIntProcess());
                        }
                        if (progressText != null) {
                            progressText.setText(result.getProcess());
                        }
                        // States other than "success" and "error" leave polling running, so the
                        // bar keeps updating.
                        if (result.getState().equals("success")) {
                            // 推送执行成功！
                            cancelPolling();
                            distributing = false;
                            ToastHelper.show(getString(R.string.distribute_result_success));
                            progressDialog.hide();
                        } else if (result.getState().equals("error")) {
                            // 推送执行失败！
                            cancelPolling();
                            distributing = false;
                            ToastHelper.show(String.format(getString(R.string.distribute_result_failed), ResourceUtils.getStringOrEmpty(result.getMessage())));
                            progressDialog.hide();
                        }
                    }
                });
    }

    /**
     * cancel(true) also interrupts a tick that is running; the field is cleared only when a cancel
     * actually happens here.
     */
    public void cancelPolling() {
        if (pollFuture != null && !pollFuture.isCancelled()) {
            pollFuture.cancel(true);
            pollFuture = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Swallows the system back key during a push so the progress dialog can't be left behind.
        if (distributing) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Polling is cancelled before the executor is shut down; the null check covers a destroy
        // that happens before initData has created the executor.
        cancelPolling();
        if (pollExecutor != null) {
            pollExecutor.shutdownNow();
        }
        super.onDestroy();
    }
}
