/*
 * Shows the details of one stored program, chosen by the id that start() passes in, and lets the
 * user hand it on to CNC_ChooseProgramIssueDeviceActivity. initViews asks ButtonPermissionUtils
 * whether the issue function is allowed and records the answer in issuePermitted. initData sets up
 * the row list, puts the passed name in the title and calls loadDetail. loadDetail fills the rows
 * and the content text and stores fileSize, which the right title button later sends along with
 * the id. Two buttons show or hide the content panel.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.adapter.KeyValueAdapter;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.KeyValueEntity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramCloudPanDetailEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class CNC_ProgramCloudPanDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView infoList;
    private KeyValueAdapter infoAdapter;
    private LinearLayout expandButton;
    private LinearLayout collapseButton;
    private RelativeLayout openDetailLayout;
    private TextView programContentView;
    /**
     * Size taken from the detail response. It stays 0 until loadDetail succeeds or when the size
     * comes back empty, and it is sent as programSize on the right click.
     */
    private float fileSize;

    /**
     * Starts false, so a right click before the permission answer arrives, or when there is no
     * function set, only shows the no-permission hint.
     */
    private boolean issuePermitted = false;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        programContentView = findViewById(R.id.tv_program_content);
        expandButton = findViewById(R.id.ll_open);
        openDetailLayout = findViewById(R.id.rl_open_detail);
        collapseButton = findViewById(R.id.rl_close);
        titleBar = findViewById(R.id.title_bar);
        infoList = findViewById(R.id.rv_info);
    }

    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // With no function set the method returns early: issuePermitted stays false and the right
        // title text is not disabled here, yet clicks still end in the hint.
        if (functions == null) {
            return;
        }
        String issue = functions.getProgramCloudPan().getIssue();
        // The answer arrives through the callback, which passes the issue code on so
        // applyIssuePermission can look for it in the returned list.
        ButtonPermissionUtils.hasPermission(this, l -> applyIssuePermission(issue, l), issue);
    }

    /**
     * Sets issuePermitted from whether authCode is found in dataAuth. On a denial it also disables
     * the right title text, so the button's state and onRightClick's check agree.
     */
    private void applyIssuePermission(String authCode, List<HasInterfacePermissionEntity> dataAuth) {
        if (ButtonPermissionUtils.hasPermissionInResult(authCode, dataAuth)) {
            issuePermitted = true;
        } else {
            issuePermitted = false;
            ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), false);
        }
    }

    @Override
    public void initData() {
        infoAdapter = new KeyValueAdapter();
        infoList.setLayoutManager(new LinearLayoutManager(this));
        infoList.setAdapter(infoAdapter);
        // The title comes from the name extra that start() put in; loadDetail and onRightClick
        // read the id extra again.
        titleBar.getTvTitle().setText(getIntent().getStringExtra("program_name_tag"));
        loadDetail();
    }

    @Override
    public void initEvent() {
        titleBar.setOnLeftClickListener((iv, tv, v) -> onLeftClick(iv, tv, v));
        titleBar.setOnRightClickListener((iv, tv, v) -> onRightClick(iv, tv, v));
        collapseButton.setOnClickListener(this::hideDetail);
        expandButton.setOnClickListener(this::showDetail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_program_cloud_pan_detail;
    }

    /**
     * Opens device selection with the same program id and the last parsed fileSize. Without the
     * issue permission it only shows the hint.
     */
    private void onRightClick(ImageView iv, MarkView tvMark, TextView tv) {
        if (!issuePermitted) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        Intent intent = new Intent(this, CNC_ChooseProgramIssueDeviceActivity.class);
        intent.putExtra("programId", getIntent().getStringExtra("program_id_tag"));
        intent.putExtra("programSize", fileSize);
        startActWithIntent(intent);
    }

    private void onLeftClick(ImageView iv, MarkView tvMark, TextView tv) {
        closeAct();
    }

    private void hideDetail(View view) {
        openDetailLayout.setVisibility(View.GONE);
    }

    private void showDetail(View view) {
        openDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both list fragments open this screen through here; the two extra keys are the ones this
     * activity reads back.
     */
    public static void start(BaseOrientationActivity act, String id, String name) {
        Intent intent = new Intent(act, CNC_ProgramCloudPanDetailActivity.class);
        intent.putExtra("program_id_tag", id);
        intent.putExtra("program_name_tag", name);
        act.startActWithIntent(intent);
    }

    public void loadDetail() {
        Requester.request(Api.getCncApi().getProgramDetail2(getIntent().getStringExtra("program_id_tag"), null))
                .subscribe(new ResponseObserver<ProgramCloudPanDetailEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable ProgramCloudPanDetailEntity data) {
                        // The base observer handles the response first. Codes below 1 then stop
                        // here and leave the screen as it was.
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            return;
                        }
                        // A non-empty size is parsed with Float.parseFloat, so it has to be
                        // numeric text. For example "12.5" gives 12.5, while null or empty gives
                        // 0.
                        fileSize = TextUtils.isEmpty(data.getFileSize()) ? 0 : Float.parseFloat(data.getFileSize());
                        List<KeyValueEntity> list = new ArrayList<>();
                        // The first row also carries the size with a KB suffix, so "12.5" shows as
                        // "12.5KB". It is null when no size came back.
                        list.add(new KeyValueEntity(getString(R.string.program_file_name), data.getProgramFileName(), TextUtils.isEmpty(data.getFileSize()) ? null : data.getFileSize() + "KB"));
                        list.add(new KeyValueEntity(getString(R.string.relative_product), data.getProduct()));
                        list.add(new KeyValueEntity(getString(R.string.suit_device), data.getMachine()));
                        list.add(new KeyValueEntity(getString(R.string.applicable_work_order_label), data.getProcedure()));
                        list.add(new KeyValueEntity(getString(R.string.app_version), data.getVersion()));
                        list.add(new KeyValueEntity(getString(R.string.note_text), data.getRemark()));

                        // setList replaces the rows from any earlier load, so calling loadDetail
                        // again does not duplicate them.
                        infoAdapter.setList(list);
                        programContentView.setText(data.getProgramContent());
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));

    }
}
