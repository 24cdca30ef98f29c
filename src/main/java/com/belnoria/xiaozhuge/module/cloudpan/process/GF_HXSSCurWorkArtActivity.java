/*
 * Shows one device's current process parameter sheet, or a saved backup of it, lets the user edit
 * cell values in edit mode, and runs a device-to-server upload with a polled progress dialog.
 * loadCurrentProcess fetches an HXSSProcessEntity, and bindProcessEntity stores it in
 * currentEntity and fills the views. The bind*Clicks methods attach edit dialogs that write
 * straight into that entity's nodes. exportWorkArt serializes currentEntity as A-side and B-side
 * JSON for GF_SubmitCurWorkArtActivity. The upload flow shares uploadInProgress, uploadStatus,
 * uploadCancelled and uploadDone between showUploadDialog, queryFlowStatus, a five-second poll and
 * the dialog's dismiss listener.
 */
package com.belnoria.xiaozhuge.module.cloudpan.process;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;
import com.belnoria.xiaozhuge.data.api.model.HXSSProcessEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.ServerBackupBoxDataFlowStatusResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.GF_SubmitCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.GF_WorkImgFileActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;

/**
 * Lifecycle hooks come from BaseOrientationActivity: initView assigns the sheet's view fields,
 * initData reads the launch extras and starts the first loads, and initEvent wires the fixed
 * listeners. initData dereferences views set in initView, so it depends on initView having run
 * first.
 */
public class GF_HXSSCurWorkArtActivity extends BaseOrientationActivity {

    /**
     * 旋转动画执行周期
     */
    private static final int ROTATE_DURATION = 1000;
    /**
     * 设备id
     */
    private String deviceId;
    /**
     * 备份记录id
     */
    private String backupId;
    /**
     * Shown in the title and passed on to the submit screen; it may be null, in which case the
     * title drops the device prefix.
     */
    private String deviceName;
    /**
     * Read once from the launch extras. When true, the title bar's right area exports, the upload
     * icon and openLayout are hidden, and the bind*Clicks methods attach edit dialogs. When false,
     * those methods return at once and the cells stay read-only.
     */
    private boolean editMode;
    private TitleBar titleBar;

    /**
     * Pull-to-refresh reloads the sheet through loadCurrentProcess; the same view is handed to
     * that request as its loading view.
     */
    private GSmartRefreshLayout refreshLayout;
    /**
     * 合模位置
     */
    private TextView gmPos1;
    private TextView gmPos2;
    private TextView gmPos3;
    private TextView gmPos4;
    private TextView gmPos5;
    /**
     * Display-only cell: it is bound with isXuYing true and given no click listener. It shows 0.0
     * whenever a close model exists and is empty otherwise.
     */
    private TextView gmPos6;
    /**
     * 合模压力
     */
    private TextView gmYali1;
    private TextView gmYali2;
    private TextView gmYali3;
    private TextView gmYali4;
    private TextView gmYali5;
    /**
     * 合模速度
     */
    private TextView gmSudu1;
    private TextView gmSudu2;
    private TextView gmSudu3;
    private TextView gmSudu4;
    private TextView gmSudu5;

    /**
     * 开模位置
     */
    private TextView kmPos1;
    private TextView kmPos2;
    private TextView kmPos3;
    private TextView kmPos4;
    private TextView kmPos5;
    /**
     * Editing this cell also rewrites gmPos1, which displays the same node.
     */
    private TextView kmPos6;
    /**
     * 开模压力
     */
    private TextView kmYali1;
    private TextView kmYali2;
    private TextView kmYali3;
    private TextView kmYali4;
    private TextView kmYali5;
    /**
     * 开模速度
     */
    private TextView kmSudu1;
    private TextView kmSudu2;
    private TextView kmSudu3;
    private TextView kmSudu4;
    private TextView kmSudu5;

    /**
     * 射出位置
     */
    private TextView shechuPos1;
    private TextView shechuPos2;
    private TextView shechuPos3;
    private TextView shechuPos4;
    private TextView shechuPos5;
    /**
     * 射出压力
     */
    private TextView shechuYali1;
    private TextView shechuYali2;
    private TextView shechuYali3;
    private TextView shechuYali4;
    private TextView shechuYali5;
    private TextView shechuYali6;
    /**
     * 射出速度
     */
    private TextView shechuSudu1;
    private TextView shechuSudu2;
    private TextView shechuSudu3;
    private TextView shechuSudu4;
    private TextView shechuSudu5;
    private TextView shechuSudu6;

    /**
     * 保压压力
     */
    private TextView baoyaYali1;
    private TextView baoyaYali2;
    private TextView baoyaYali3;
    private TextView baoyaYali4;
    private TextView baoyaYali5;
    /**
     * The sixth holding row (title, pressure, speed, time) is hidden together when the current
     * side lacks all three sixth nodes.
     */
    private TextView baoyaYali6;
    /**
     * 保压速度
     */
    private TextView baoyaSudu1;
    private TextView baoyaSudu2;
    private TextView baoyaSudu3;
    private TextView baoyaSudu4;
    private TextView baoyaSudu5;
    private TextView baoyaSudu6;
    /**
     * 保压时间
     */
    private TextView baoyaTime1;
    private TextView baoyaTime2;
    private TextView baoyaTime3;
    private TextView baoyaTime4;
    private TextView baoyaTime5;
    private TextView baoyaTime6;
    /**
     * 冷却时间
     */
    private TextView baoyaColdTime;
    /**
     * 温度设定值
     */
    private TextView tempSet1;
    private TextView tempSet2;
    private TextView tempSet3;
    private TextView tempSet4;
    private TextView tempSet5;
    private TextView tempSet6;
    private TextView tempSet7;
    private TextView tempSet8;
    /**
     * 储料位置
     */
    private TextView chuliaoPos1;
    private TextView chuliaoPos2;
    private TextView chuliaoPos3;
    private TextView chuliaoPos4;
    private TextView chuliaoPos5;
    /**
     * 储料压力
     */
    private TextView chuliaoYali1;
    private TextView chuliaoYali2;
    private TextView chuliaoYali3;
    private TextView chuliaoYali4;
    private TextView chuliaoYali5;
    /**
     * 储料速度
     */
    private TextView chuliaoSudu1;
    private TextView chuliaoSudu2;
    private TextView chuliaoSudu3;
    private TextView chuliaoSudu4;
    private TextView chuliaoSudu5;
    /**
     * 储料背压
     */
    private TextView chuliaoBeiya1;
    private TextView chuliaoBeiya2;
    private TextView chuliaoBeiya3;
    private TextView chuliaoBeiya4;
    private TextView chuliaoBeiya5;
    /**
     * 射退
     */
    private TextView shetuiJuli;
    private TextView shetuiYali;
    private TextView shetuiSudu;
    private TextView shetuiTime;
    /**
     * 托模（托进、托退）
     */
    private TextView tuomoInStartPos1;
    private TextView tuomoInStartPos2;
    private TextView tuomoInStartPos3;

    /**
     * Display-only: shows getDieEntry's getStartPos3 and is rewritten when the tuomoInStartPos3
     * cell is edited.
     */
    private TextView tuomoOutStartPos1;
    private TextView tuomoOutStartPos2;
    private TextView tuomoOutStartPos3;

    private TextView tuomoInYali1;
    private TextView tuomoInYali2;

    private TextView tuomoOutYali1;
    private TextView tuomoOutYali2;

    private TextView tuomoInSudu1;
    private TextView tuomoInSudu2;

    private TextView tuomoOutSudu1;
    private TextView tuomoOutSudu2;

    /**
     * 开模整个 部分为虚影 点击 查看详情
     */
    private LinearLayout openLayout;
    /**
     * Made visible by tapping openLayout and hidden again by tapping closeLayout; openLayout
     * itself is shown only outside edit mode.
     */
    private RelativeLayout openDetailLayout;
    /**
     * 点击隐藏详情
     */
    private RelativeLayout closeLayout;
    /**
     * 设备名称
     */
    private TextView macName;
    /**
     * 当前合模数量
     */
    private TextView currentCloseMoldQty;
    /**
     * 模具名称
     */
    private TextView moldName;
    /**
     * 产品名称
     */
    private TextView productName;


    /**
     * Fixed left column of the custom parameter table. Its first child comes from the layout and
     * is kept, while two header cells are appended for each block of eight options.
     */
    private LinearLayout customFixLayout;
    /**
     * Holds one name row and one value row for each block of eight custom options; it is emptied
     * on every rebind.
     */
    private LinearLayout customScrollLayout;

    /**
     * Exactly one of normalLayout and smartLayout is visible, chosen by entity.isSmartMode(); a
     * null entity counts as not smart.
     */
    private LinearLayout normalLayout;
    private LinearLayout smartLayout;

    /**
     * 虚影，与智能开模位置1联动
     */
    private TextView smartGmPos1;

    private TextView smartGmPos2;
    private TextView smartGmPos3;
    /**
     * Display-only mirror of getSmartCloseModel().getPosition4(); it gets no click listener.
     */
    private TextView smartGmPos4;
    private TextView smartGmYali1;
    private TextView smartGmYali2;
    private TextView smartGmYali3;
    private TextView smartGmSudu1;
    private TextView smartGmSudu2;
    private TextView smartGmSudu3;

    private TextView smartKmPos1;
    private TextView smartKmPos2;
    /**
     * Display-only: set to 0.0 when a smart open model exists and left empty otherwise.
     */
    private TextView smartKmPos3;
    private TextView smartKmYali1;
    private TextView smartKmYali2;
    private TextView smartKmSudu1;
    private TextView smartKmSudu2;
    /**
     * 上传
     */
    private ImageView uploadImage;
    /**
     * 切换ab面（注塑托模等 ）
     */
    private ImageView switchImage;
    /**
     * 显示当前操作的是a还是b面
     */
    private TextView pageText;

    /**
     * 连接服务器
     */
    private ImageView connectImage;
    /**
     * 唤醒设备
     */
    private ImageView wakeImage;
    /**
     * 加密
     */
    private ImageView encryptionImage;
    /**
     * 发送数据
     */
    private ImageView sendImage;
    /**
     * 接收解析数据
     */
    private ImageView receiveImage;

    /**
     * 上传进度对话框
     */
    private AlertDialog uploadDialog;
    /**
     * Set when the flow ends by a user cancel or a status of 5 or 6, always before the dialog is
     * dismissed, so that onUploadDismissed skips its hint toast. Each showUploadDialog call resets
     * it.
     */
    private boolean uploadCancelled;
    /**
     * Set when status 7 arrives, which also suppresses the dismiss hint. It is cleared only when
     * queryFlowStatus starts a new device request.
     */
    private boolean uploadDone;
    /**
     * While true, tapping the upload icon reopens the progress dialog instead of asking for
     * confirmation. It is set on confirm, or when the first status query finds a flow already
     * running.
     */
    private boolean uploadInProgress;
    /**
     * Holds the last status drawn in the dialog, or a pending status found before the dialog was
     * shown. updateUploadStatus skips a status equal to this value, so showUploadDialog clears it
     * before redrawing.
     */
    private String uploadStatus;
    /**
     * Only one spinning icon is tracked; startBlink cancels the previous rotation before starting
     * the next.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Five-second status poll. The field stays non-null after dispose, so startPolling checks
     * isDisposed before deciding whether to create a new one.
     */
    private Disposable pollDisposable;

    /**
     * Selects which of the paired A/B groups bindProcessFields shows. The close/open, smart and
     * custom sections have no B variant and ignore it. Export does not read it and always writes
     * both sides.
     */
    private boolean sideA = true;

    /**
     * The last loaded entity, or null after a failed load. Edit dialogs mutate its nodes in place,
     * and the export and the side switch read it. Edits therefore survive a side switch but are
     * replaced by server data on refresh.
     */
    private HXSSProcessEntity currentEntity;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_hxss_work_art;
    }

    /**
     * Reads the launch extras and sets up the title bar for one of three modes: live view, live
     * edit, or backup. It then starts the sheet load and a one-off status query that reopens the
     * upload dialog if a flow is already running.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        backupId = getIntent().getStringExtra("backupId");
        deviceName = getIntent().getStringExtra("deviceName");
        editMode = getIntent().getBooleanExtra("editMode", false);

        // Upload is offered only for the live sheet in view mode: the icon is hidden when editMode
        // is true or a backupId is given.
        uploadImage.setVisibility(editMode || backupId != null ? View.GONE : View.VISIBLE);
        macName.setText(deviceName);

        // In view mode the right side of the title bar is a text button; in edit mode it is the
        // llRight container. The clickable openLayout tip is shown only in view mode.
        if (editMode) {
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getLlRight().setVisibility(View.VISIBLE);

            openLayout.setVisibility(View.GONE);
        } else {
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);

            openLayout.setVisibility(View.VISIBLE);
        }

        String backupFileName = getIntent().getStringExtra("backupFileName");
        // A backup overrides the right-area setup above: the title becomes the backup file name,
        // and the right icon opens the image viewer. bindProcessEntity later shows llRight only
        // when the backup carries images.
        if (backupId != null) {
            titleBar.getTvTitle().setText(backupFileName);

            titleBar.getIvRight().setImageResource(R.drawable.ic_yunpan_cakan);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getLlRight().setVisibility(View.GONE);
        } else {
            // Without a backup, the title is deviceName followed by two string resources; a null
            // deviceName drops the prefix rather than printing null.
            if (deviceName != null) {
                titleBar.getTvTitle().setText(deviceName + getString(R.string.of) + getString(R.string.cur_work_art));
            } else {
                titleBar.getTvTitle().setText(getString(R.string.cur_work_art));
            }
        }

        // This request and the status query below run independently, so the upload dialog may open
        // before the sheet is filled.
        loadCurrentProcess();

        // With initial=true the query only inspects the flow. A status outside 0, 5, 6 and 7 marks
        // the upload as in progress and opens the dialog at that step; no new request is sent.
        queryFlowStatus(true, false);

    }

    /**
     * Wires the title bar and fixed views. The parameter cells get their listeners later in
     * bindProcessEntity, because those listeners capture node objects from the loaded entity.
     */
    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView ivLeft, MarkView mvLeft, TextView tvLeft) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvRight) {
            }

            @Override
            public void onRightClick(ImageView mvRight, MarkView llRight, TextView tvRight) {
                // The right button has three behaviours. For a backup it opens the image viewer
                // with currentEntity's image string, or null if nothing is loaded. In edit mode it
                // exports. In view mode it relaunches this activity in edit mode.
                if (backupId != null) {
                    Intent intent = new Intent(context, GF_WorkImgFileActivity.class);
                    intent.putExtra("imgUrls", currentEntity == null ? null : currentEntity.getImgs());
                    startActWithIntent(intent);
                } else {
                    if (editMode) {
                        exportWorkArt();
                    } else {
                        // getIntent returns this activity's own Intent object, so the extra is
                        // also added to it. The new instance keeps deviceId, backupId and
                        // deviceName and differs by editMode.
                        Intent intent = getIntent();
                        intent.putExtra("editMode", true);

                        intent.setClass(context, GF_HXSSCurWorkArtActivity.class);
                        startActWithIntent(intent);
                    }
                }
            }
        });

        // Refresh reloads from the server, which replaces currentEntity and discards any unsaved
        // edits.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // closeLayout and openLayout only toggle openDetailLayout; they fetch or change no data.
        closeLayout.setOnClickListener(this::hideOpenDetail);

        openLayout.setOnClickListener(this::showOpenDetail);

        uploadImage.setOnClickListener(this::onUploadClick);

        // The switch button redraws only the side-dependent groups from currentEntity.
        switchImage.setOnClickListener(this::onSwitchClick);

    }

    /**
     * Assigns the sheet's view fields from gf_activity_hxss_work_art. The bind methods dereference
     * these without null checks, so each id must exist in that layout. The upload dialog's icons
     * are assigned separately in showUploadDialog.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);

        gmPos1 = findViewById(R.id.tv_gm_pos_1);
        gmPos2 = findViewById(R.id.tv_gm_pos_2);
        gmPos3 = findViewById(R.id.tv_gm_pos_3);
        gmPos4 = findViewById(R.id.tv_gm_pos_4);
        gmPos5 = findViewById(R.id.tv_gm_pos_5);
        gmPos6 = findViewById(R.id.tv_gm_pos_6);

        gmYali1 = findViewById(R.id.tv_gm_yali_1);
        gmYali2 = findViewById(R.id.tv_gm_yali_2);
        gmYali3 = findViewById(R.id.tv_gm_yali_3);
        gmYali4 = findViewById(R.id.tv_gm_yali_4);
        gmYali5 = findViewById(R.id.tv_gm_yali_5);

        gmSudu1 = findViewById(R.id.tv_gm_sudu_1);
        gmSudu2 = findViewById(R.id.tv_gm_sudu_2);
        gmSudu3 = findViewById(R.id.tv_gm_sudu_3);
        gmSudu4 = findViewById(R.id.tv_gm_sudu_4);
        gmSudu5 = findViewById(R.id.tv_gm_sudu_5);

        kmPos1 = findViewById(R.id.tv_km_pos_1);
        kmPos2 = findViewById(R.id.tv_km_pos_2);
        kmPos3 = findViewById(R.id.tv_km_pos_3);
        kmPos4 = findViewById(R.id.tv_km_pos_4);
        kmPos5 = findViewById(R.id.tv_km_pos_5);
        kmPos6 = findViewById(R.id.tv_km_pos_6);

        kmYali1 = findViewById(R.id.tv_km_yali_1);
        kmYali2 = findViewById(R.id.tv_km_yali_2);
        kmYali3 = findViewById(R.id.tv_km_yali_3);
        kmYali4 = findViewById(R.id.tv_km_yali_4);
        kmYali5 = findViewById(R.id.tv_km_yali_5);

        kmSudu1 = findViewById(R.id.tv_km_sudu_1);
        kmSudu2 = findViewById(R.id.tv_km_sudu_2);
        kmSudu3 = findViewById(R.id.tv_km_sudu_3);
        kmSudu4 = findViewById(R.id.tv_km_sudu_4);
        kmSudu5 = findViewById(R.id.tv_km_sudu_5);

        shechuPos1 = findViewById(R.id.tv_shechu_pos_1);
        shechuPos2 = findViewById(R.id.tv_shechu_pos_2);
        shechuPos3 = findViewById(R.id.tv_shechu_pos_3);
        shechuPos4 = findViewById(R.id.tv_shechu_pos_4);
        shechuPos5 = findViewById(R.id.tv_shechu_pos_5);

        shechuYali1 = findViewById(R.id.tv_shechu_yali_1);
        shechuYali2 = findViewById(R.id.tv_shechu_yali_2);
        shechuYali3 = findViewById(R.id.tv_shechu_yali_3);
        shechuYali4 = findViewById(R.id.tv_shechu_yali_4);
        shechuYali5 = findViewById(R.id.tv_shechu_yali_5);
        shechuYali6 = findViewById(R.id.tv_shechu_yali_6);

        shechuSudu1 = findViewById(R.id.tv_shechu_sudu_1);
        shechuSudu2 = findViewById(R.id.tv_shechu_sudu_2);
        shechuSudu3 = findViewById(R.id.tv_shechu_sudu_3);
        shechuSudu4 = findViewById(R.id.tv_shechu_sudu_4);
        shechuSudu5 = findViewById(R.id.tv_shechu_sudu_5);
        shechuSudu6 = findViewById(R.id.tv_shechu_sudu_6);

        // These switch-row views are declared below initView. Each title/value pair is shown or
        // hidden per side in bindProcessFields.
        baoyaChangeTime = findViewById(R.id.tv_baoya_change_time);
        baoyaChangePosTitle = findViewById(R.id.tv_baoya_change_pos_title);
        baoyaChangePos = findViewById(R.id.tv_baoya_change_pos);

        zhusheTimeTitle = findViewById(R.id.tv_zhushe_time_title);
        zhusheTime = findViewById(R.id.tv_zhushe_time);

        baoyaPressureTitle = findViewById(R.id.tv_baoya_pressure_title);
        baoyaPressure = findViewById(R.id.tv_baoya_pressure);

        baoyaTitle6 = findViewById(R.id.tv_baoya_title_6);

        baoyaYali1 = findViewById(R.id.tv_baoya_yali_1);
        baoyaYali2 = findViewById(R.id.tv_baoya_yali_2);
        baoyaYali3 = findViewById(R.id.tv_baoya_yali_3);
        baoyaYali4 = findViewById(R.id.tv_baoya_yali_4);
        baoyaYali5 = findViewById(R.id.tv_baoya_yali_5);
        baoyaYali6 = findViewById(R.id.tv_baoya_yali_6);

        baoyaSudu1 = findViewById(R.id.tv_baoya_sudu_1);
        baoyaSudu2 = findViewById(R.id.tv_baoya_sudu_2);
        baoyaSudu3 = findViewById(R.id.tv_baoya_sudu_3);
        baoyaSudu4 = findViewById(R.id.tv_baoya_sudu_4);
        baoyaSudu5 = findViewById(R.id.tv_baoya_sudu_5);
        baoyaSudu6 = findViewById(R.id.tv_baoya_sudu_6);

        baoyaTime1 = findViewById(R.id.tv_baoya_time_1);
        baoyaTime2 = findViewById(R.id.tv_baoya_time_2);
        baoyaTime3 = findViewById(R.id.tv_baoya_time_3);
        baoyaTime4 = findViewById(R.id.tv_baoya_time_4);
        baoyaTime5 = findViewById(R.id.tv_baoya_time_5);
        baoyaTime6 = findViewById(R.id.tv_baoya_time_6);

        baoyaColdTime = findViewById(R.id.tv_baoya_cold_time);

        tempSet1 = findViewById(R.id.tv_temp_set_1);
        tempSet2 = findViewById(R.id.tv_temp_set_2);
        tempSet3 = findViewById(R.id.tv_temp_set_3);
        tempSet4 = findViewById(R.id.tv_temp_set_4);
        tempSet5 = findViewById(R.id.tv_temp_set_5);
        tempSet6 = findViewById(R.id.tv_temp_set_6);
        tempSet7 = findViewById(R.id.tv_temp_set_7);
        tempSet8 = findViewById(R.id.tv_temp_set_8);

        chuliaoPos1 = findViewById(R.id.tv_chuliao_pos_1);
        chuliaoPos2 = findViewById(R.id.tv_chuliao_pos_2);
        chuliaoPos3 = findViewById(R.id.tv_chuliao_pos_3);
        chuliaoPos4 = findViewById(R.id.tv_chuliao_pos_4);
        chuliaoPos5 = findViewById(R.id.tv_chuliao_pos_5);

        shetuiJuli = findViewById(R.id.tv_shetui_juli);

        chuliaoYali1 = findViewById(R.id.tv_chuliao_yali_1);
        chuliaoYali2 = findViewById(R.id.tv_chuliao_yali_2);
        chuliaoYali3 = findViewById(R.id.tv_chuliao_yali_3);
        chuliaoYali4 = findViewById(R.id.tv_chuliao_yali_4);
        chuliaoYali5 = findViewById(R.id.tv_chuliao_yali_5);

        shetuiYali = findViewById(R.id.tv_shetui_yali);

        chuliaoSudu1 = findViewById(R.id.tv_chuliao_sudu_1);
        chuliaoSudu2 = findViewById(R.id.tv_chuliao_sudu_2);
        chuliaoSudu3 = findViewById(R.id.tv_chuliao_sudu_3);
        chuliaoSudu4 = findViewById(R.id.tv_chuliao_sudu_4);
        chuliaoSudu5 = findViewById(R.id.tv_chuliao_sudu_5);

        shetuiSudu = findViewById(R.id.tv_shetui_sudu);

        chuliaoBeiya1 = findViewById(R.id.tv_chuliao_beiya_1);
        chuliaoBeiya2 = findViewById(R.id.tv_chuliao_beiya_2);
        chuliaoBeiya3 = findViewById(R.id.tv_chuliao_beiya_3);
        chuliaoBeiya4 = findViewById(R.id.tv_chuliao_beiya_4);
        chuliaoBeiya5 = findViewById(R.id.tv_chuliao_beiya_5);

        shetuiTime = findViewById(R.id.tv_shetui_time);

        tuomoInStartPos1 = findViewById(R.id.tv_tuomo_in_start_pos_1);
        tuomoInStartPos2 = findViewById(R.id.tv_tuomo_in_start_pos_2);
        tuomoInStartPos3 = findViewById(R.id.tv_tuomo_in_start_pos_3);

        tuomoOutStartPos1 = findViewById(R.id.tv_tuomo_out_start_pos_1);
        tuomoOutStartPos2 = findViewById(R.id.tv_tuomo_out_start_pos_2);
        tuomoOutStartPos3 = findViewById(R.id.tv_tuomo_out_start_pos_3);

        tuomoInYali1 = findViewById(R.id.tv_tuomo_in_yali_1);
        tuomoInYali2 = findViewById(R.id.tv_tuomo_in_yali_2);

        tuomoOutYali1 = findViewById(R.id.tv_tuomo_out_yali_1);
        tuomoOutYali2 = findViewById(R.id.tv_tuomo_out_yali_2);

        tuomoInSudu1 = findViewById(R.id.tv_tuomo_in_sudu_1);
        tuomoInSudu2 = findViewById(R.id.tv_tuomo_in_sudu_2);

        tuomoOutSudu1 = findViewById(R.id.tv_tuomo_out_sudu_1);
        tuomoOutSudu2 = findViewById(R.id.tv_tuomo_out_sudu_2);

        openLayout = findViewById(R.id.ll_open);
        openDetailLayout = findViewById(R.id.rl_open_detail);
        closeLayout = findViewById(R.id.rl_close);
        macName = findViewById(R.id.tv_mac_name);
        currentCloseMoldQty = findViewById(R.id.tv_current_close_mold_qty);
        moldName = findViewById(R.id.tv_mold_name);
        productName = findViewById(R.id.tv_product_name);

        customFixLayout = findViewById(R.id.ll_custom_fix);
        customScrollLayout = findViewById(R.id.ll_custom_h_scroll);

        normalLayout = findViewById(R.id.ll_normal);
        smartLayout = findViewById(R.id.ll_smart);

        smartGmPos1 = findViewById(R.id.tv_smart_gm_pos_1);
        smartGmPos2 = findViewById(R.id.tv_smart_gm_pos_2);
        smartGmPos3 = findViewById(R.id.tv_smart_gm_pos_3);
        smartGmPos4 = findViewById(R.id.tv_smart_gm_pos_4);

        smartGmYali1 = findViewById(R.id.tv_smart_gm_yali_1);
        smartGmYali2 = findViewById(R.id.tv_smart_gm_yali_2);
        smartGmYali3 = findViewById(R.id.tv_smart_gm_yali_3);

        smartGmSudu1 = findViewById(R.id.tv_smart_gm_sudu_1);
        smartGmSudu2 = findViewById(R.id.tv_smart_gm_sudu_2);
        smartGmSudu3 = findViewById(R.id.tv_smart_gm_sudu_3);

        smartKmPos1 = findViewById(R.id.tv_smart_km_pos_1);
        smartKmPos2 = findViewById(R.id.tv_smart_km_pos_2);
        smartKmPos3 = findViewById(R.id.tv_smart_km_pos_3);

        smartKmYali1 = findViewById(R.id.tv_smart_km_yali_1);
        smartKmYali2 = findViewById(R.id.tv_smart_km_yali_2);

        smartKmSudu1 = findViewById(R.id.tv_smart_km_sudu_1);
        smartKmSudu2 = findViewById(R.id.tv_smart_km_sudu_2);

        uploadImage = findViewById(R.id.iv_upload);
        switchImage = findViewById(R.id.iv_switch);
        pageText = findViewById(R.id.tv_page);

        // Load-more is turned off; only pull-to-refresh is used.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * 切换保压
     */
    private TextView baoyaChangeTime;
    /**
     * Each title/value pair here is hidden together when its node is missing on the current side.
     */
    private TextView baoyaChangePosTitle;
    private TextView baoyaPressureTitle;
    private TextView baoyaChangePos;
    private TextView zhusheTimeTitle;
    private TextView zhusheTime;
    private TextView baoyaPressure;
    /**
     * Title of the sixth holding row; it is toggled together with baoyaYali6, baoyaSudu6 and
     * baoyaTime6.
     */
    private TextView baoyaTitle6;

    /**
     * Request code 1 is the one used by openSubmitActivity, so a successful submit closes this
     * screen too. Other codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                closeAct();
            }
        }
    }

    /**
     * Stops the interval poll so it stops querying after the activity is gone. Only the poll is
     * stopped here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPolling();
    }

    /**
     * Fetches the device's upload flow status and reacts according to the flags. With initial=true
     * it only resumes the dialog for a running flow. With continueStart=true, the first query from
     * startPolling, it starts a fresh device request if the status is 0, 5, 6 or 7. Plain polls
     * end, finish or advance the dialog. Errors and null results are ignored, so a failed poll
     * just waits for the next tick.
     */
    private void queryFlowStatus(boolean initial, boolean continueStart) {
        Api.getApi1().getServerBackupBoxDataFlowStatus(UserUtils.getKey(), deviceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ServerBackupBoxDataFlowStatusResult>(this) {
                    @Override
                    public void dispose(int errorCode, @Nullable ServerBackupBoxDataFlowStatusResult result) {
                        // An errorCode below 1 is treated as a failed call by each callback in
                        // this class.
                        if (errorCode < 1) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }

                        if (initial) {
                            // Statuses 0, 5, 6 and 7 leave the dialog closed. Any other status,
                            // for example 3, is stored in uploadStatus so that showUploadDialog
                            // draws the first four step icons with the fourth spinning instead of
                            // starting from 0.
                            if (!"0".equals(result.getFlowStatus()) && !"5".equals(result.getFlowStatus()) && !"6".equals(result.getFlowStatus()) && !"7".equals(result.getFlowStatus())) {
                                uploadInProgress = true;
                                uploadStatus = result.getFlowStatus();
                                showUploadDialog();
                            }
                        } else {
                            // With continueStart and a status of 0, 5, 6 or 7, uploadDone is
                            // reset, the device request is sent, and the dialog is drawn at 0; it
                            // moves to 1 when the request succeeds. If uploadStatus is already 0,
                            // that draw is skipped as a duplicate. Any other status falls through
                            // to the branches below, exactly as a poll would.
                            if (continueStart && ("0".equals(result.getFlowStatus()) || "7".equals(result.getFlowStatus()) || "5".equals(result.getFlowStatus()) || "6".equals(result.getFlowStatus()))) {
                                uploadDone = false;
                                requestBackBox(false);
                                updateUploadStatus("0");
                            } else if ("5".equals(result.getFlowStatus()) || "6".equals(result.getFlowStatus())) {
                                // Statuses 5 and 6 end the flow. The flags are cleared, and
                                // uploadCancelled is set before dismissing so the dismiss listener
                                // shows no hint. The poll stops and a status-specific toast
                                // follows.
                                uploadCancelled = true;
                                uploadInProgress = false;
                                uploadStatus = null;
                                stopPolling();
                                if (uploadDialog != null && uploadDialog.isShowing()) {
                                    uploadDialog.dismiss();
                                }
                                // Status 5 shows device_disconnect_can_not_upload_cur_work; status
                                // 6 shows request_overtime_retry.
                                if ("5".equals(result.getFlowStatus())) {
                                    ToastUtils.showNormalToast(getString(R.string.device_disconnect_can_not_upload_cur_work));
                                } else {
                                    ToastUtils.showNormalToast(getString(R.string.request_overtime_retry));
                                }
                            } else if (!TextUtils.isEmpty(result.getFlowStatus())) {
                                // Status 7 completes the flow. The poll stops, and the dialog
                                // closes without the hint because uploadDone is set. The finish
                                // toast appears and the sheet is reloaded. This also happens when
                                // the dialog had already been closed with back.
                                if ("7".equals(result.getFlowStatus())) {
                                    uploadDone = true;
                                    uploadInProgress = false;
                                    uploadStatus = null;
                                    stopPolling();
                                    if (uploadDialog != null && uploadDialog.isShowing()) {
                                        uploadDialog.dismiss();
                                    }
                                    ToastUtils.showNormalToast(getString(R.string.upload_cur_work_finish));
                                    loadCurrentProcess();
                                } else {
                                    // Statuses 0 to 4 move the step indicator. Another non-empty
                                    // value is stored in uploadStatus but matches no case, so the
                                    // icons stay as they were. An empty status is ignored
                                    // entirely.
                                    updateUploadStatus(result.getFlowStatus());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds the JSON off the main thread and opens the submit screen with it. The delayed
     * progress indicator is cancelled in both the success and the error handler.
     */
    @SuppressLint("CheckResult")
    private void exportWorkArt() {
        delayShowPd(getString(R.string.please_wait));
        // emitWorkArtJson runs on an io thread. A RuntimeException from buildParamJson, raised for
        // a custom option with a value but no name, is routed by Observable.create to
        // onExportError.
        Observable.create(this::emitWorkArtJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openSubmitActivity, this::onExportError);
    }

    private void hideOpenDetail(View v) {
        openDetailLayout.setVisibility(View.GONE);
    }

    private void showOpenDetail(View v) {
        openDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With a flow already running, the dialog is simply reopened. Otherwise a confirmation dialog
     * comes first, and the flow starts only from its right button.
     */
    private void onUploadClick(View v) {
        if (uploadInProgress) {
            showUploadDialog();
            return;
        }

        showMessageDialogCancelable(getString(R.string.confirm_upload_cur_work_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // No request is sent directly here. showUploadDialog starts polling, and the
                // poll's first query, with continueStart, sends the device request when the status
                // shows no running flow.
                uploadInProgress = true;
                showUploadDialog();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    /**
     * Flips between the A and B groups. With nothing loaded, only the label and icon change.
     * Otherwise bindProcessFields redraws the side-dependent groups and reattaches their
     * listeners, leaving the close/open, smart and custom sections untouched.
     */
    private void onSwitchClick(View v) {
        if (currentEntity == null) {
            // 切换注塑托模等
            sideA = !sideA;
            // The label reads B when sideA is false and A otherwise; the icon follows the same
            // flag.
            pageText.setText(!sideA ? "B" : "A");
            switchImage.setImageResource(sideA ? R.drawable.ic_switch_a : R.drawable.ic_switch_b);
            return;
        }
        sideA = !sideA;
        pageText.setText(!sideA ? "B" : "A");
        switchImage.setImageResource(sideA ? R.drawable.ic_switch_a : R.drawable.ic_switch_b);
        bindProcessFields(currentEntity);
    }

    /**
     * Passes the device identity and the JSON to the submit screen; the JSON becomes a null extra
     * when it is empty, which happens when nothing is loaded. When otherInfo exists, its mold and
     * product data are passed too. Request code 1 lets onActivityResult close this screen after a
     * successful submit.
     */
    private void openSubmitActivity(String json) throws Throwable {
        cancelDelayShowPd();
        Intent intent = new Intent(context, GF_SubmitCurWorkArtActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("workArtData", TextUtils.isEmpty(json) ? null : json);
        HXSSProcessEntity.OtherInfoEntity otherInfo = currentEntity == null ? null : currentEntity.getOtherInfo();
        if (otherInfo != null) {
            intent.putExtra("currentCloseMoldQty", otherInfo.getMoldQty());
            intent.putExtra("moldId", otherInfo.getMoldId());
            intent.putExtra("moldNo", otherInfo.getMoldNo());
            intent.putExtra("moldName", otherInfo.getMoldName());
            // The list from getProduct is cast to ArrayList here, so at run time it has to be an
            // ArrayList of Parcelable items for the extra to be written.
            intent.putParcelableArrayListExtra("productData", (ArrayList<? extends Parcelable>) otherInfo.getProduct());
        }
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Shows the exception message as a toast; for the missing-name check this is the localized
     * input_param_name_hint text.
     */
    private void onExportError(Throwable throwable) throws Throwable {
        cancelDelayShowPd();
        ToastUtils.showNormalToast(throwable.getMessage());
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadCurrentProcess();
    }

    /**
     * Requests the sheet for backupId, which is null for the live sheet, and deviceId. Dictionary
     * custom options are filled in during the map step, then the result is bound. A failed call
     * binds null, which clears the cells and hides the custom table.
     */
    private void loadCurrentProcess() {
        Api.getApi1().getCurrentProcessSSJ(UserUtils.getKey(), backupId, deviceId)
                .map(this::attachCustomOptions)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<HXSSProcessEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int errorCode, @Nullable HXSSProcessEntity result) {
                        if (errorCode < 1) {
                            bindProcessEntity(null);
                            return;
                        }

                        bindProcessEntity(result);
                    }
                }.setLoadingView(refreshLayout));

    }

    /**
     * Sends the device request. Flag 1 comes from onCancelUpload, and flag 0 comes when
     * queryFlowStatus starts a flow. On success, the cancel path only clears uploadStatus, while
     * the start path moves the dialog to status 1. Failures are ignored.
     */
    private void requestBackBox(boolean initial) {
        Api.getApi1().requestServerBackBoxData(UserUtils.getKey(), deviceId, initial ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void dispose(int errorCode, @Nullable Object result) {
                        if (errorCode < 1) {
                            return;
                        }

                        if (initial) {
                            // With the remembered status cleared, the next showUploadDialog starts
                            // drawing from 0 unless the initial query supplies a status.
                            uploadStatus = null;
                        } else {
                            // If the dialog has been closed in the meantime, updateUploadStatus
                            // draws nothing and also leaves uploadStatus unchanged.
                            updateUploadStatus("1");
                        }
                    }
                });
    }

    /**
     * Runs in the map step of loadCurrentProcess, before the observer sees the response.
     * Server-provided custom options are kept as they are. The techCustomColumn dictionary is
     * fetched only when none came back, the response code is 1, and the live sheet is open in edit
     * mode. Its entries are converted into editable Custom nodes.
     */
    private Response<HXSSProcessEntity> attachCustomOptions(Response<HXSSProcessEntity> response) throws Throwable {
        if ("1".equals(response.getCode()) && response.getData() != null) {
            List<HXSSProcessEntity.Node> options = response.getData().getCustomOptions();
            if (options != null && !options.isEmpty()) {
                return response;
            }
            if (backupId == null && editMode) {
                // 查看字典中自定义表格属性，供编辑
                com.belnoria.base.net.response.Response<List<CustomDataEntity>> r = Requester
                        .request(Api.getApi1().getEntryCustom(UserUtils.getKey(), "techCustomColumn")).get();

                // The dictionary answer is read inline through get(); a missing or empty list
                // leaves customOptions unset, so the custom table stays hidden.
                if (r != null && r.getData() != null && r.getData().size() > 0) {
                    List<HXSSProcessEntity.Node> nodes = new ArrayList<>();
                    for (CustomDataEntity d : r.getData()) {
                        HXSSProcessEntity.Node e = new HXSSProcessEntity.Node();
                        // bigType Custom makes putCustomParam write these nodes under the Custom_A
                        // and Custom_B keys on export.
                        e.setBigType("Custom");
                        // This mapping decides the editor in onParamClicked. Dictionary type 2
                        // becomes 0, a signed decimal field. Type 3 becomes 1, a pick list. Any
                        // other type becomes 2, free text.
                        if (d.getType() == 2) {
                            e.setType("0");
                        } else if (d.getType() == 3) {
                            e.setType("1");
                        } else {
                            e.setType("2");
                        }

                        e.setTitle(d.getName());
                        List<CustomDataEntity.Values> values = d.getValues();
                        if (values != null && values.size() > 0) {
                            List<HXSSProcessEntity.Option> options2 = new ArrayList<>();
                            // Each dictionary value serves both as the option's title and as the
                            // value written when that option is picked.
                            for (CustomDataEntity.Values v : values) {
                                HXSSProcessEntity.Option o = new HXSSProcessEntity.Option();
                                o.setTitle(v.getValue());
                                o.setValue(v.getValue());
                                options2.add(o);
                            }
                            e.setOptions(options2);
                        }
                        nodes.add(e);
                    }
                    // Set only when the dictionary had at least one entry.
                    response.getData().setCustomOptions(nodes);
                }
            }
        }

        return response;
    }

    /**
     * Stores the entity as currentEntity and redraws everything from it; null clears the cells and
     * header fields. Listeners are rebound in the same pass, so they point at the new nodes rather
     * than those of the previous entity.
     */
    private void bindProcessEntity(HXSSProcessEntity entity) {
        currentEntity = entity;

        // In backup mode, the image button appears only when the entity carries a non-empty image
        // string.
        if (backupId != null) {
            if (entity == null || TextUtils.isEmpty(entity.getImgs())) {
                titleBar.getLlRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
            }
        }

        boolean smartMode = entity != null && entity.isSmartMode();
        if (!smartMode) {
            normalLayout.setVisibility(View.VISIBLE);
            smartLayout.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.GONE);
            smartLayout.setVisibility(View.VISIBLE);
        }

        // Header fields come from otherInfo; the product cell shows only the first product's name.
        if (entity != null && entity.getOtherInfo() != null) {
            HXSSProcessEntity.OtherInfoEntity otherInfo = entity.getOtherInfo();
            macName.setText(otherInfo.getDeviceName());
            currentCloseMoldQty.setText(otherInfo.getMoldQty());
            moldName.setText(otherInfo.getMoldName());
            productName.setText(productNameOf(otherInfo.getProduct()));
        } else {
            macName.setText("");
            currentCloseMoldQty.setText("");
            moldName.setText("");
            productName.setText("");
        }

        HXSSProcessEntity.ModelEntity closeModel = entity == null ? null : entity.getCombinedModel();

        // gmPos1 is not filled from the close model; further down it mirrors the open model's
        // sixth position.
        bindNodeText(gmPos2, closeModel == null ? null : closeModel.getPosition2());
        bindNodeText(gmPos3, closeModel == null ? null : closeModel.getPosition3());
        bindNodeText(gmPos4, closeModel == null ? null : closeModel.getPosition4());
        bindNodeText(gmPos5, closeModel == null ? null : closeModel.getPosition5());
        // The sixth close cell is passed a null node, which blanks it without touching its
        // background. 0.0 is then written only when a close model exists.
        bindNodeView(gmPos6, null, true);// 虚影 合模第6段
        if (closeModel != null) {
            gmPos6.setText("0.0");// 虚影段固定显示0.0
        }
        bindNodeText(gmYali1, closeModel == null ? null : closeModel.getPressure1());
        bindNodeText(gmYali2, closeModel == null ? null : closeModel.getPressure2());
        bindNodeText(gmYali3, closeModel == null ? null : closeModel.getPressure3());
        bindNodeText(gmYali4, closeModel == null ? null : closeModel.getPressure4());
        bindNodeText(gmYali5, closeModel == null ? null : closeModel.getPressure5());
        bindNodeText(gmSudu1, closeModel == null ? null : closeModel.getSpeed1());
        bindNodeText(gmSudu2, closeModel == null ? null : closeModel.getSpeed2());
        bindNodeText(gmSudu3, closeModel == null ? null : closeModel.getSpeed3());
        bindNodeText(gmSudu4, closeModel == null ? null : closeModel.getSpeed4());
        bindNodeText(gmSudu5, closeModel == null ? null : closeModel.getSpeed5());

        bindCloseModelClicks(closeModel);

        HXSSProcessEntity.ModelEntity openModel = entity == null ? null : entity.getOpenMold();

        // The first open cell follows the same pattern: blank without an open model, 0.0
        // otherwise.
        bindNodeView(kmPos1, null, true);// 虚影 开模第1段
        if (openModel != null) {
            kmPos1.setText("0.0");
        }
        bindNodeText(kmPos2, openModel == null ? null : openModel.getPosition2());
        bindNodeText(kmPos3, openModel == null ? null : openModel.getPosition3());
        bindNodeText(kmPos4, openModel == null ? null : openModel.getPosition4());
        bindNodeText(kmPos5, openModel == null ? null : openModel.getPosition5());
        bindNodeText(kmPos6, openModel == null ? null : openModel.getPosition6());

        // gmPos1 shows the same node as kmPos6, and kmPos6's listener updates both cells after an
        // edit.
        bindNodeView(gmPos1, openModel == null ? null : openModel.getPosition6(), true); // 与开模第6段相同

        bindNodeText(kmYali1, openModel == null ? null : openModel.getPressure1());
        bindNodeText(kmYali2, openModel == null ? null : openModel.getPressure2());
        bindNodeText(kmYali3, openModel == null ? null : openModel.getPressure3());
        bindNodeText(kmYali4, openModel == null ? null : openModel.getPressure4());
        bindNodeText(kmYali5, openModel == null ? null : openModel.getPressure5());
        bindNodeText(kmSudu1, openModel == null ? null : openModel.getSpeed1());
        bindNodeText(kmSudu2, openModel == null ? null : openModel.getSpeed2());
        bindNodeText(kmSudu3, openModel == null ? null : openModel.getSpeed3());
        bindNodeText(kmSudu4, openModel == null ? null : openModel.getSpeed4());
        bindNodeText(kmSudu5, openModel == null ? null : openModel.getSpeed5());

        bindOpenModelClicks(openModel);

        // The smart groups are bound even while the normal layout is visible; only layout
        // visibility depends on isSmartMode.
        HXSSProcessEntity.SmartCloseModelEntity smartCloseModel = entity == null ? null : entity.getSmartCloseModel();

        bindNodeText(smartGmPos2, smartCloseModel == null ? null : smartCloseModel.getPosition2());
        bindNodeText(smartGmPos3, smartCloseModel == null ? null : smartCloseModel.getPosition3());
        bindNodeView(smartGmPos4, smartCloseModel == null ? null : smartCloseModel.getPosition4(), true);// 虚影
        bindNodeText(smartGmYali1, smartCloseModel == null ? null : smartCloseModel.getPressure1());
        bindNodeText(smartGmYali2, smartCloseModel == null ? null : smartCloseModel.getPressure2());
        bindNodeText(smartGmYali3, smartCloseModel == null ? null : smartCloseModel.getPressure3());
        bindNodeText(smartGmSudu1, smartCloseModel == null ? null : smartCloseModel.getSpeed1());
        bindNodeText(smartGmSudu2, smartCloseModel == null ? null : smartCloseModel.getSpeed2());
        bindNodeText(smartGmSudu3, smartCloseModel == null ? null : smartCloseModel.getSpeed3());

        bindSmartCloseClicks(smartCloseModel);

        HXSSProcessEntity.SmartOpenModelEntity smartOpenModel = entity == null ? null : entity.getSmartOpenModel();

        // smartGmPos1 mirrors smartKmPos1, and editing smartKmPos1 rewrites both.
        bindNodeView(smartGmPos1, smartOpenModel == null ? null : smartOpenModel.getPosition1(), true); // 虚影
        bindNodeText(smartKmPos1, smartOpenModel == null ? null : smartOpenModel.getPosition1());
        bindNodeText(smartKmPos2, smartOpenModel == null ? null : smartOpenModel.getPosition2());
        bindNodeView(smartKmPos3, null, true);// 虚影
        if (smartOpenModel != null) {
            smartKmPos3.setText("0.0");
        }
        bindNodeText(smartKmYali1, smartOpenModel == null ? null : smartOpenModel.getPressure1());
        bindNodeText(smartKmYali2, smartOpenModel == null ? null : smartOpenModel.getPressure2());

        bindNodeText(smartKmSudu1, smartOpenModel == null ? null : smartOpenModel.getSpeed1());
        bindNodeText(smartKmSudu2, smartOpenModel == null ? null : smartOpenModel.getSpeed2());

        bindSmartOpenClicks(smartOpenModel);

        // The side-dependent groups go through the same method that the A/B switch calls.
        bindProcessFields(entity);

        List<HXSSProcessEntity.Node> options = entity == null ? null : entity.getCustomOptions();

        bindCustomOptions(options);
    }

    /**
     * Binds every group that has an A and a B variant, picking the variant by sideA, and
     * reattaches their edit listeners. With a null entity, each cell is blanked and the optional
     * switch rows are hidden.
     */
    private void bindProcessFields(HXSSProcessEntity entity) {

        // sideA picks getShootOut or getShootOutB, and the same choice is repeated for every group
        // below.
        HXSSProcessEntity.ShootOutEntity shootOut = entity == null ? null : (sideA ? entity.getShootOut() : entity.getShootOutB());

        bindNodeText(shechuPos1, shootOut == null ? null : shootOut.getPosition1());
        bindNodeText(shechuPos2, shootOut == null ? null : shootOut.getPosition2());
        bindNodeText(shechuPos3, shootOut == null ? null : shootOut.getPosition3());
        bindNodeText(shechuPos4, shootOut == null ? null : shootOut.getPosition4());
        bindNodeText(shechuPos5, shootOut == null ? null : shootOut.getPosition5());

        bindNodeText(shechuYali1, shootOut == null ? null : shootOut.getPressure1());
        bindNodeText(shechuYali2, shootOut == null ? null : shootOut.getPressure2());
        bindNodeText(shechuYali3, shootOut == null ? null : shootOut.getPressure3());
        bindNodeText(shechuYali4, shootOut == null ? null : shootOut.getPressure4());
        bindNodeText(shechuYali5, shootOut == null ? null : shootOut.getPressure5());
        bindNodeText(shechuYali6, shootOut == null ? null : shootOut.getPressure6());

        bindNodeText(shechuSudu1, shootOut == null ? null : shootOut.getSpeed1());
        bindNodeText(shechuSudu2, shootOut == null ? null : shootOut.getSpeed2());
        bindNodeText(shechuSudu3, shootOut == null ? null : shootOut.getSpeed3());
        bindNodeText(shechuSudu4, shootOut == null ? null : shootOut.getSpeed4());
        bindNodeText(shechuSudu5, shootOut == null ? null : shootOut.getSpeed5());
        bindNodeText(shechuSudu6, shootOut == null ? null : shootOut.getSpeed6());

        // The switch-time cell is always shown; only the three optional pairs below are hidden per
        // node.
        bindNodeText(baoyaChangeTime, shootOut == null ? null : shootOut.getPressureHoldingSwitching()); // 切换保压

        // Each optional pair is visible only when its node exists; bindNodeText with null then
        // blanks the hidden cell.
        HXSSProcessEntity.Node changeMethodNode = shootOut == null ? null : shootOut.getPressure();
        if (changeMethodNode == null) {
            baoyaPressureTitle.setVisibility(View.GONE);
            baoyaPressure.setVisibility(View.GONE);
        } else {
            baoyaPressureTitle.setVisibility(View.VISIBLE);
            baoyaPressure.setVisibility(View.VISIBLE);
        }
        bindNodeText(baoyaPressure, changeMethodNode);

        HXSSProcessEntity.Node changePosNode = shootOut == null ? null : shootOut.getPosition();
        if (changePosNode == null) {
            baoyaChangePosTitle.setVisibility(View.GONE);
            baoyaChangePos.setVisibility(View.GONE);
        } else {
            baoyaChangePosTitle.setVisibility(View.VISIBLE);
            baoyaChangePos.setVisibility(View.VISIBLE);
        }
        bindNodeText(baoyaChangePos, changePosNode);

        HXSSProcessEntity.Node changeInjectionTimeNode = shootOut == null ? null : shootOut.getInjectionTime();
        if (changeInjectionTimeNode == null) {
            zhusheTimeTitle.setVisibility(View.GONE);
            zhusheTime.setVisibility(View.GONE);
        } else {
            zhusheTimeTitle.setVisibility(View.VISIBLE);
            zhusheTime.setVisibility(View.VISIBLE);
        }
        bindNodeText(zhusheTime, changeInjectionTimeNode);

        bindShootOutClicks(shootOut);

        HXSSProcessEntity.PressurePreservingEntity pressurePreserving = entity == null ? null : (sideA ? entity.getPressurePreserving() : entity.getPressurePreservingB());
        // For example, pressure6 present with time6 and speed6 null keeps the whole sixth row
        // visible; only all three null hides it.
        if (pressurePreserving == null || (pressurePreserving.getPressure6() == null && pressurePreserving.getTime6() == null && pressurePreserving.getSpeed6() == null)) {
            baoyaTitle6.setVisibility(View.GONE);
            baoyaYali6.setVisibility(View.GONE);
            baoyaSudu6.setVisibility(View.GONE);
            baoyaTime6.setVisibility(View.GONE);
        } else {
            baoyaTitle6.setVisibility(View.VISIBLE);
            baoyaYali6.setVisibility(View.VISIBLE);
            baoyaSudu6.setVisibility(View.VISIBLE);
            baoyaTime6.setVisibility(View.VISIBLE);
        }

        bindNodeText(baoyaYali1, pressurePreserving == null ? null : pressurePreserving.getPressure1());
        bindNodeText(baoyaYali2, pressurePreserving == null ? null : pressurePreserving.getPressure2());
        bindNodeText(baoyaYali3, pressurePreserving == null ? null : pressurePreserving.getPressure3());
        bindNodeText(baoyaYali4, pressurePreserving == null ? null : pressurePreserving.getPressure4());
        bindNodeText(baoyaYali5, pressurePreserving == null ? null : pressurePreserving.getPressure5());
        bindNodeText(baoyaYali6, pressurePreserving == null ? null : pressurePreserving.getPressure6());

        bindNodeText(baoyaSudu1, pressurePreserving == null ? null : pressurePreserving.getSpeed1());
        bindNodeText(baoyaSudu2, pressurePreserving == null ? null : pressurePreserving.getSpeed2());
        bindNodeText(baoyaSudu3, pressurePreserving == null ? null : pressurePreserving.getSpeed3());
        bindNodeText(baoyaSudu4, pressurePreserving == null ? null : pressurePreserving.getSpeed4());
        bindNodeText(baoyaSudu5, pressurePreserving == null ? null : pressurePreserving.getSpeed5());
        bindNodeText(baoyaSudu6, pressurePreserving == null ? null : pressurePreserving.getSpeed6());

        bindNodeText(baoyaTime1, pressurePreserving == null ? null : pressurePreserving.getTime1());
        bindNodeText(baoyaTime2, pressurePreserving == null ? null : pressurePreserving.getTime2());
        bindNodeText(baoyaTime3, pressurePreserving == null ? null : pressurePreserving.getTime3());
        bindNodeText(baoyaTime4, pressurePreserving == null ? null : pressurePreserving.getTime4());
        bindNodeText(baoyaTime5, pressurePreserving == null ? null : pressurePreserving.getTime5());
        bindNodeText(baoyaTime6, pressurePreserving == null ? null : pressurePreserving.getTime6());

        bindNodeText(baoyaColdTime, pressurePreserving == null ? null : pressurePreserving.getCoolingTime());

        bindPressurePreservingClicks(pressurePreserving);

        HXSSProcessEntity.TemperatureEntity temperature = entity == null ? null : (sideA ? entity.getTemperature() : entity.getTemperatureB());

        bindNodeText(tempSet1, temperature == null ? null : temperature.getSetValue1());
        bindNodeText(tempSet2, temperature == null ? null : temperature.getSetValue2());
        bindNodeText(tempSet3, temperature == null ? null : temperature.getSetValue3());
        bindNodeText(tempSet4, temperature == null ? null : temperature.getSetValue4());
        bindNodeText(tempSet5, temperature == null ? null : temperature.getSetValue5());
        bindNodeText(tempSet6, temperature == null ? null : temperature.getSetValue6());
        bindNodeText(tempSet7, temperature == null ? null : temperature.getSetValue7());
        bindNodeText(tempSet8, temperature == null ? null : temperature.getSetValue8());
        bindTemperatureClicks(temperature);

        HXSSProcessEntity.StorageMaterialEntity storageMaterial = entity == null ? null : (sideA ? entity.getStorageMaterial() : entity.getStorageMaterialB());

        bindNodeText(chuliaoPos1, storageMaterial == null ? null : storageMaterial.getPosition1());
        bindNodeText(chuliaoPos2, storageMaterial == null ? null : storageMaterial.getPosition2());
        bindNodeText(chuliaoPos3, storageMaterial == null ? null : storageMaterial.getPosition3());
        bindNodeText(chuliaoPos4, storageMaterial == null ? null : storageMaterial.getPosition4());
        bindNodeText(chuliaoPos5, storageMaterial == null ? null : storageMaterial.getPosition5());

        bindNodeText(chuliaoYali1, storageMaterial == null ? null : storageMaterial.getPressure1());
        bindNodeText(chuliaoYali2, storageMaterial == null ? null : storageMaterial.getPressure2());
        bindNodeText(chuliaoYali3, storageMaterial == null ? null : storageMaterial.getPressure3());
        bindNodeText(chuliaoYali4, storageMaterial == null ? null : storageMaterial.getPressure4());
        bindNodeText(chuliaoYali5, storageMaterial == null ? null : storageMaterial.getPressure5());

        bindNodeText(chuliaoSudu1, storageMaterial == null ? null : storageMaterial.getSpeed1());
        bindNodeText(chuliaoSudu2, storageMaterial == null ? null : storageMaterial.getSpeed2());
        bindNodeText(chuliaoSudu3, storageMaterial == null ? null : storageMaterial.getSpeed3());
        bindNodeText(chuliaoSudu4, storageMaterial == null ? null : storageMaterial.getSpeed4());
        bindNodeText(chuliaoSudu5, storageMaterial == null ? null : storageMaterial.getSpeed5());

        bindNodeText(chuliaoBeiya1, storageMaterial == null ? null : storageMaterial.getBackPressure1());
        bindNodeText(chuliaoBeiya2, storageMaterial == null ? null : storageMaterial.getBackPressure2());
        bindNodeText(chuliaoBeiya3, storageMaterial == null ? null : storageMaterial.getBackPressure3());
        bindNodeText(chuliaoBeiya4, storageMaterial == null ? null : storageMaterial.getBackPressure4());
        bindNodeText(chuliaoBeiya5, storageMaterial == null ? null : storageMaterial.getBackPressure5());

        bindStorageClicks(storageMaterial);

        HXSSProcessEntity.EjectionEntity ejection = entity == null ? null : (sideA ? entity.getEjection() : entity.getEjectionB());

        bindNodeText(shetuiJuli, ejection == null ? null : ejection.getDistance());
        bindNodeText(shetuiYali, ejection == null ? null : ejection.getPressure());
        bindNodeText(shetuiSudu, ejection == null ? null : ejection.getSpeed());
        bindNodeText(shetuiTime, ejection == null ? null : ejection.getTime());

        bindEjectionClicks(ejection);

        HXSSProcessEntity.TuoMoEntity dieEntry = entity == null ? null : (sideA ? entity.getDieEntry() : entity.getDieEntryB());

        // tuomoInStartPos1 is not bound from this group. It mirrors getDieRetreat's getStartPos3
        // further down, while tuomoOutStartPos1 mirrors this group's getStartPos3.
        bindNodeText(tuomoInStartPos2, dieEntry == null ? null : dieEntry.getStartPos2());
        bindNodeText(tuomoInStartPos3, dieEntry == null ? null : dieEntry.getStartPos3());

        bindNodeText(tuomoInYali1, dieEntry == null ? null : dieEntry.getPressure1());
        bindNodeText(tuomoInYali2, dieEntry == null ? null : dieEntry.getPressure2());

        bindNodeText(tuomoInSudu1, dieEntry == null ? null : dieEntry.getSpeed1());
        bindNodeText(tuomoInSudu2, dieEntry == null ? null : dieEntry.getSpeed2());

        // Cross-link: editing tuomoInStartPos3 also rewrites this mirror cell.
        bindNodeView(tuomoOutStartPos1, dieEntry == null ? null : dieEntry.getStartPos3(), true); // 虚影托入3=托出1

        bindDieEntryClicks(dieEntry);

        HXSSProcessEntity.TuoMoEntity dieRetreat = entity == null ? null : (sideA ? entity.getDieRetreat() : entity.getDieRetreatB());

        bindNodeText(tuomoOutStartPos2, dieRetreat == null ? null : dieRetreat.getStartPos2());
        bindNodeText(tuomoOutStartPos3, dieRetreat == null ? null : dieRetreat.getStartPos3());

        bindNodeText(tuomoOutYali1, dieRetreat == null ? null : dieRetreat.getPressure1());
        bindNodeText(tuomoOutYali2, dieRetreat == null ? null : dieRetreat.getPressure2());

        bindNodeText(tuomoOutSudu1, dieRetreat == null ? null : dieRetreat.getSpeed1());
        bindNodeText(tuomoOutSudu2, dieRetreat == null ? null : dieRetreat.getSpeed2());

        // Cross-link in the other direction: editing tuomoOutStartPos3 rewrites tuomoInStartPos1.
        bindNodeView(tuomoInStartPos1, dieRetreat == null ? null : dieRetreat.getStartPos3(), true); // 虚影 托出3=托入1

        bindDieRetreatClicks(dieRetreat);

    }

    private String nodeValueText(HXSSProcessEntity.Node node) {
        return node == null ? null : node.getValue();
    }

    /**
     * CollectionUtils.isEmpty decides the empty case, which returns null and clears the cell. With
     * two products, only the first name is shown.
     */
    private String productNameOf(List<SubmitWorkArtProductEntity> product) {
        if (CollectionUtils.isEmpty(product)) {
            return null;
        }

        return product.get(0).getProductName();
    }

    private void bindNodeText(TextView tv, HXSSProcessEntity.Node node) {
        bindNodeView(tv, node, false);
    }

    /**
     * Writes the node's value. Mirror cells (isXuYing) keep the background from the layout, so
     * only their text changes. Normal cells get ic_hui_work_art when the node is disabled and
     * mokuai_qianlan otherwise.
     */
    private void bindNodeView(TextView tv, HXSSProcessEntity.Node node, boolean isXuYing) {
        if (node == null) {
            // A missing node empties the cell. For normal cells it also resets the background, so
            // a disabled look from an earlier entity does not linger.
            tv.setText("");
            if (!isXuYing) {
                tv.setBackgroundResource(R.drawable.mokuai_qianlan);
            }
        } else {
            tv.setText(nodeValueText(node));
            if (!isXuYing) {
                tv.setBackgroundResource(node.isDisabled() ? R.drawable.ic_hui_work_art : R.drawable.mokuai_qianlan);
            }
        }
    }

    /**
     * Attaches edit dialogs in edit mode only, with titles built from section, field and segment
     * strings. A null model clears the listeners, so cells do not keep editing nodes of a previous
     * entity.
     */
    private void bindCloseModelClicks(HXSSProcessEntity.ModelEntity model) {
        if (!editMode) {
            return;
        }
        if (model == null) {
            clearClickListeners(
                    gmPos2, gmPos3, gmPos4, gmPos5,
                    gmYali1, gmYali2, gmYali3, gmYali4, gmYali5,
                    gmSudu1, gmSudu2, gmSudu3, gmSudu4, gmSudu5
            );
            return;
        }

        String base = getString(R.string.cur_work_he_mo);
        String posBase = base + getString(R.string.position_label);

        // The second cell is labelled two_position, the third three_position, and the fourth and
        // fifth low_pressure and high_pressure. gmPos1 and gmPos6 get no listener.
        gmPos2.setOnClickListener(clickListener(model.getPosition2(),
                posBase + getString(R.string.two_position_label))); // 合模第1段是虚影
        gmPos3.setOnClickListener(clickListener(model.getPosition3(), posBase + getString(R.string.three_position_label)));
        gmPos4.setOnClickListener(clickListener(model.getPosition4(), posBase + getString(R.string.low_pressure_label)));
        gmPos5.setOnClickListener(clickListener(model.getPosition5(), posBase + getString(R.string.high_pressure_label)));

        String pressureBase = base + getString(R.string.pressure_label);
        gmYali1.setOnClickListener(clickListener(model.getPressure1(),
                pressureBase + getString(R.string.one_position_label)));
        gmYali2.setOnClickListener(clickListener(model.getPressure2(),
                pressureBase + getString(R.string.two_position_label)));
        gmYali3.setOnClickListener(clickListener(model.getPressure3(),
                pressureBase + getString(R.string.three_position_label)));
        gmYali4.setOnClickListener(clickListener(model.getPressure4(), pressureBase + getString(R.string.low_pressure_label)));
        gmYali5.setOnClickListener(clickListener(model.getPressure5(), pressureBase + getString(R.string.high_pressure_label)));

        String speedBase = base + getString(R.string.speed_label);

        gmSudu1.setOnClickListener(clickListener(model.getSpeed1(),
                speedBase + getString(R.string.one_position_label)));
        gmSudu2.setOnClickListener(clickListener(model.getSpeed2(),
                speedBase + getString(R.string.two_position_label)));
        gmSudu3.setOnClickListener(clickListener(model.getSpeed3(),
                speedBase + getString(R.string.three_position_label)));
        gmSudu4.setOnClickListener(clickListener(model.getSpeed4(), speedBase + getString(R.string.low_pressure_label)));
        gmSudu5.setOnClickListener(clickListener(model.getSpeed5(), speedBase + getString(R.string.high_pressure_label)));

    }

    /**
     * Open cells follow the same scheme. kmPos1 has no listener, so each label is one behind its
     * cell index: kmPos2 is labelled one_position and kmPos6 five_position.
     */
    private void bindOpenModelClicks(HXSSProcessEntity.ModelEntity model) {
        if (!editMode) {
            return;
        }

        if (model == null) {
            clearClickListeners(
                    kmPos2, kmPos3, kmPos4, kmPos5, kmPos6,
                    kmYali1, kmYali2, kmYali3, kmYali4, kmYali5,
                    kmSudu1, kmSudu2, kmSudu3, kmSudu4, kmSudu5
            );
            return;
        }

        String base = getString(R.string.cur_work_kai_mo);
        String posBase = base + getString(R.string.position_label);

        kmPos2.setOnClickListener(clickListener(model.getPosition2(), posBase + getString(R.string.one_position_label))); // 开模第1段是虚影
        kmPos3.setOnClickListener(clickListener(model.getPosition3(), posBase + getString(R.string.two_position_label)));
        kmPos4.setOnClickListener(clickListener(model.getPosition4(), posBase + getString(R.string.three_position_label)));
        kmPos5.setOnClickListener(clickListener(model.getPosition5(), posBase + getString(R.string.four_position_label)));
        // kmPos6 carries gmPos1 as its linked view, so both cells show the same value after an
        // edit.
        kmPos6.setOnClickListener(clickListenerWithView(model.getPosition6(), posBase + getString(R.string.five_position_label),
                gmPos1));// 合模第一段与开模第6段是关联的

        String pressureBase = base + getString(R.string.pressure_label);
        kmYali1.setOnClickListener(clickListener(model.getPressure1(), pressureBase + getString(R.string.one_position_label)));
        kmYali2.setOnClickListener(clickListener(model.getPressure2(), pressureBase + getString(R.string.two_position_label)));
        kmYali3.setOnClickListener(clickListener(model.getPressure3(), pressureBase + getString(R.string.three_position_label)));
        kmYali4.setOnClickListener(clickListener(model.getPressure4(), pressureBase + getString(R.string.four_position_label)));
        kmYali5.setOnClickListener(clickListener(model.getPressure5(), pressureBase + getString(R.string.five_position_label)));

        String speedBase = base + getString(R.string.speed_label);
        kmSudu1.setOnClickListener(clickListener(model.getSpeed1(), speedBase + getString(R.string.one_position_label)));
        kmSudu2.setOnClickListener(clickListener(model.getSpeed2(), speedBase + getString(R.string.two_position_label)));
        kmSudu3.setOnClickListener(clickListener(model.getSpeed3(), speedBase + getString(R.string.three_position_label)));
        kmSudu4.setOnClickListener(clickListener(model.getSpeed4(), speedBase + getString(R.string.four_position_label)));
        kmSudu5.setOnClickListener(clickListener(model.getSpeed5(), speedBase + getString(R.string.five_position_label)));
    }

    /**
     * Each smart close cell gets its own fixed title string; smartGmPos4 is display-only and gets
     * no listener.
     */
    private void bindSmartCloseClicks(HXSSProcessEntity.SmartCloseModelEntity model) {
        if (!editMode) {
            return;
        }

        if (model == null) {
            clearClickListeners(
                    smartGmPos2, smartGmPos3, smartGmYali1, smartGmYali2, smartGmYali3, smartGmSudu1,
                    smartGmSudu2, smartGmSudu3
            );
            return;
        }

        smartGmPos2.setOnClickListener(clickListener(model.getPosition2(), getString(R.string.smart_he_mo_end_pos_label)));
        smartGmPos3.setOnClickListener(clickListener(model.getPosition3(), getString(R.string.guan_mo_low_pressure_start_pos_label)));

        smartGmYali1.setOnClickListener(clickListener(model.getPressure1(), getString(R.string.smart_he_mo_pressure_label)));
        smartGmYali2.setOnClickListener(clickListener(model.getPressure2(), getString(R.string.guan_mo_low_pressure_label)));
        smartGmYali3.setOnClickListener(clickListener(model.getPressure3(), getString(R.string.guan_mo_high_pressure_label)));

        smartGmSudu1.setOnClickListener(clickListener(model.getSpeed1(), getString(R.string.smart_he_mo_speed_label)));
        smartGmSudu2.setOnClickListener(clickListener(model.getSpeed2(), getString(R.string.guan_mo_low_pressure_speed_label)));
        smartGmSudu3.setOnClickListener(clickListener(model.getSpeed3(), getString(R.string.guan_mo_high_pressure_speed_label)));

    }

    /**
     * smartKmPos3 is display-only and gets no listener, and smartKmPos1 is linked to smartGmPos1.
     */
    private void bindSmartOpenClicks(HXSSProcessEntity.SmartOpenModelEntity model) {

        if (!editMode) {
            return;
        }

        if (model == null) {
            clearClickListeners(smartKmPos1, smartKmPos2, smartKmYali1, smartKmYali2, smartKmSudu1, smartKmSudu2);
            return;
        }

        // posBase here holds only the section string; the position, pressure and speed labels are
        // appended per cell.
        String posBase = getString(R.string.cur_work_kai_mo);
        smartKmPos1.setOnClickListener(clickListenerWithView(model.getPosition1(), getString(R.string.kai_mo_trip_label),
                smartGmPos1));
        smartKmPos2.setOnClickListener(clickListener(model.getPosition2(),
                posBase + getString(R.string.position_label) + getString(R.string.one_position_label)));
        // 虚影

        smartKmYali1.setOnClickListener(clickListener(model.getPressure1(), getString(R.string.smart_kai_mo_pressure_label)));
        smartKmYali2.setOnClickListener(clickListener(model.getPressure2(), posBase + getString(R.string.pressure_label) + getString(R.string.one_position_label)));

        smartKmSudu1.setOnClickListener(clickListener(model.getSpeed1(), getString(R.string.smart_kai_mo_speed_label)));
        smartKmSudu2.setOnClickListener(clickListener(model.getSpeed2(), posBase + getString(R.string.speed_label) + getString(R.string.one_position_label)));

    }

    /**
     * Rebuilds the custom table from scratch. With no options, both containers are hidden.
     * Otherwise options are laid out in blocks of eight; each block adds two header cells to the
     * fixed column and a name row plus a value row to the scroll container. For example, 10
     * options form blocks 0–7 and 8–9, giving four header cells and four rows.
     */
    private void bindCustomOptions(List<HXSSProcessEntity.Node> options) {
        if (options == null || options.size() == 0) {
            customFixLayout.setVisibility(View.GONE);
            customScrollLayout.setVisibility(View.GONE);
            return;
        }

        // Keeps the fixed column's first child, which comes from the layout, and drops header
        // cells from the previous bind. The layout must provide that first child for the count
        // here to be non-negative.
        customFixLayout.removeViews(1, customFixLayout.getChildCount() - 1);
        customScrollLayout.removeAllViews();

        customFixLayout.setVisibility(View.VISIBLE);
        customScrollLayout.setVisibility(View.VISIBLE);

        // The same scaled width is used for header, name and value cells so the columns line up.
        int childWidth = ScreenUtils2.scaleValue(200);
        LinearLayout nameLayout = null;
        LinearLayout valueLayout = null;
        for (int i = 0; i < options.size(); i++) {
            // Every eighth option starts a new block; resetting both rows forces the creation
            // branch below.
            if (i % 8 == 0) {
                nameLayout = null;
                valueLayout = null;
            }
            if (nameLayout == null) {
                TextView nameFirstTv = createParamTextView(R.drawable.border_rect_gray_shape, childWidth);
                nameFirstTv.setText(getString(R.string.param_name_label));
                customFixLayout.addView(nameFirstTv);
                TextView valueFirstTv = createParamTextView(R.drawable.border_rect_gray_shape, childWidth);
                valueFirstTv.setText(getString(R.string.param_value_label));
                customFixLayout.addView(valueFirstTv);

                nameLayout = new LinearLayout(context);
                nameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                customScrollLayout.addView(nameLayout);
                valueLayout = new LinearLayout(context);
                valueLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                customScrollLayout.addView(valueLayout);
            }

            HXSSProcessEntity.Node option = options.get(i);
            TextView nameTv = createParamTextView(R.drawable.mokuai_title_m, childWidth);
            nameTv.setText(option.getTitle());
            nameLayout.addView(nameTv);
            TextView valueTv = createParamTextView(R.drawable.mokuai_qianlan, childWidth);
            valueTv.setText(option.getValue());
            // Only value cells are editable, and only in edit mode; clickListener returns null for
            // a disabled option, leaving the cell inert.
            if (editMode) {
                valueTv.setOnClickListener(clickListener(option, option.getTitle()));
            }
            valueLayout.addView(valueTv);
        }
    }

    /**
     * Holding cells get titles from the section string plus pressure, speed or time and a segment
     * number. A null group clears all nineteen listeners.
     */
    private void bindPressurePreservingClicks(HXSSProcessEntity.PressurePreservingEntity pressurePreserving) {
        if (!editMode) {
            return;
        }

        if (pressurePreserving == null) {
            clearClickListeners(
                    baoyaYali1, baoyaYali2, baoyaYali3, baoyaYali4, baoyaYali5, baoyaYali6,
                    baoyaSudu1, baoyaSudu2, baoyaSudu3, baoyaSudu4, baoyaSudu5, baoyaSudu6,
                    baoyaTime1, baoyaTime2, baoyaTime3, baoyaTime4, baoyaTime5, baoyaTime6,
                    baoyaColdTime
            );
            return;
        }

        String base = getString(R.string.cur_work_bao_ya);
        String yaliBase = base + getString(R.string.pressure_label);
        baoyaYali1.setOnClickListener(clickListener(pressurePreserving.getPressure1(), yaliBase + getString(R.string.one_position_label)));
        baoyaYali2.setOnClickListener(clickListener(pressurePreserving.getPressure2(), yaliBase + getString(R.string.two_position_label)));
        baoyaYali3.setOnClickListener(clickListener(pressurePreserving.getPressure3(), yaliBase + getString(R.string.three_position_label)));
        baoyaYali4.setOnClickListener(clickListener(pressurePreserving.getPressure4(), yaliBase + getString(R.string.four_position_label)));
        baoyaYali5.setOnClickListener(clickListener(pressurePreserving.getPressure5(), yaliBase + getString(R.string.five_position_label)));
        baoyaYali6.setOnClickListener(clickListener(pressurePreserving.getPressure6(), yaliBase + getString(R.string.six_position_label)));

        String suduBase = base + getString(R.string.speed_label);
        baoyaSudu1.setOnClickListener(clickListener(pressurePreserving.getSpeed1(), suduBase + getString(R.string.one_position_label)));
        baoyaSudu2.setOnClickListener(clickListener(pressurePreserving.getSpeed2(), suduBase + getString(R.string.two_position_label)));
        baoyaSudu3.setOnClickListener(clickListener(pressurePreserving.getSpeed3(), suduBase + getString(R.string.three_position_label)));
        baoyaSudu4.setOnClickListener(clickListener(pressurePreserving.getSpeed4(), suduBase + getString(R.string.four_position_label)));
        baoyaSudu5.setOnClickListener(clickListener(pressurePreserving.getSpeed5(), suduBase + getString(R.string.five_position_label)));
        baoyaSudu6.setOnClickListener(clickListener(pressurePreserving.getSpeed6(), suduBase + getString(R.string.six_position_label)));

        String timeBase = base + getString(R.string.time_label);
        baoyaTime1.setOnClickListener(clickListener(pressurePreserving.getTime1(), timeBase + getString(R.string.one_position_label)));
        baoyaTime2.setOnClickListener(clickListener(pressurePreserving.getTime2(), timeBase + getString(R.string.two_position_label)));
        baoyaTime3.setOnClickListener(clickListener(pressurePreserving.getTime3(), timeBase + getString(R.string.three_position_label)));
        baoyaTime4.setOnClickListener(clickListener(pressurePreserving.getTime4(), timeBase + getString(R.string.four_position_label)));
        baoyaTime5.setOnClickListener(clickListener(pressurePreserving.getTime5(), timeBase + getString(R.string.five_position_label)));
        baoyaTime6.setOnClickListener(clickListener(pressurePreserving.getTime6(), timeBase + getString(R.string.six_position_label)));

        // Cooling time goes through buildClickListener with 1, which is passed to setDecimalLimit.
        // The other cells use -1, which skips that call.
        baoyaColdTime.setOnClickListener(buildClickListener(pressurePreserving.getCoolingTime(), base + getString(R.string.mold_cool_time_label), 1));
    }

    /**
     * Attaches the shot cells and the three optional switch cells. When the group is missing, all
     * of them lose their listeners, including the switch cells.
     */
    private void bindShootOutClicks(HXSSProcessEntity.ShootOutEntity shootOut) {
        if (!editMode) {
            return;
        }
        if (shootOut == null) {
            clearClickListeners(
                    shechuPos1, shechuPos2, shechuPos3, shechuPos4, shechuPos5,
                    shechuYali1, shechuYali2, shechuYali3, shechuYali4, shechuYali5, shechuYali6,
                    shechuSudu1, shechuSudu2, shechuSudu3, shechuSudu4, shechuSudu5, shechuSudu6,
                    baoyaChangeTime, baoyaChangePos, zhusheTime, baoyaPressure
            );
            return;
        }
        String shechuBase = getString(R.string.injection_text);

        String positionBase = shechuBase + getString(R.string.position_label);
        shechuPos1.setOnClickListener(clickListener(shootOut.getPosition1(), positionBase + getString(R.string.one_position_label)));
        shechuPos2.setOnClickListener(clickListener(shootOut.getPosition2(), positionBase + getString(R.string.two_position_label)));
        shechuPos3.setOnClickListener(clickListener(shootOut.getPosition3(), positionBase + getString(R.string.three_position_label)));
        shechuPos4.setOnClickListener(clickListener(shootOut.getPosition4(), positionBase + getString(R.string.four_position_label)));
        shechuPos5.setOnClickListener(clickListener(shootOut.getPosition5(), positionBase + getString(R.string.five_position_label)));

        String yaliBase = shechuBase + getString(R.string.pressure_label);
        shechuYali1.setOnClickListener(clickListener(shootOut.getPressure1(), yaliBase + getString(R.string.one_position_label)));
        shechuYali2.setOnClickListener(clickListener(shootOut.getPressure2(), yaliBase + getString(R.string.two_position_label)));
        shechuYali3.setOnClickListener(clickListener(shootOut.getPressure3(), yaliBase + getString(R.string.three_position_label)));
        shechuYali4.setOnClickListener(clickListener(shootOut.getPressure4(), yaliBase + getString(R.string.four_position_label)));
        shechuYali5.setOnClickListener(clickListener(shootOut.getPressure5(), yaliBase + getString(R.string.five_position_label)));
        shechuYali6.setOnClickListener(clickListener(shootOut.getPressure6(), yaliBase + getString(R.string.six_position_label)));

        String suduBase = shechuBase + getString(R.string.speed_label);
        shechuSudu1.setOnClickListener(clickListener(shootOut.getSpeed1(), suduBase + getString(R.string.one_position_label)));
        shechuSudu2.setOnClickListener(clickListener(shootOut.getSpeed2(), suduBase + getString(R.string.two_position_label)));
        shechuSudu3.setOnClickListener(clickListener(shootOut.getSpeed3(), suduBase + getString(R.string.three_position_label)));
        shechuSudu4.setOnClickListener(clickListener(shootOut.getSpeed4(), suduBase + getString(R.string.four_position_label)));
        shechuSudu5.setOnClickListener(clickListener(shootOut.getSpeed5(), suduBase + getString(R.string.five_position_label)));
        shechuSudu6.setOnClickListener(clickListener(shootOut.getSpeed6(), suduBase + getString(R.string.six_position_label)));

        String qiehuanBaoyaBase = shechuBase + getString(R.string.switch_pressure_keep_label);
        baoyaChangeTime.setOnClickListener(clickListener(shootOut.getPressureHoldingSwitching(), getString(R.string.pressure_keep_switch_label)));
        // This listener is replaced below when getPosition() exists and removed when it does not,
        // so the dialog finally shows the switch-row title.
        baoyaChangePos.setOnClickListener(clickListener(shootOut.getPosition(), shechuBase + getString(R.string.position_label)));

        HXSSProcessEntity.Node changePosNode = shootOut.getPosition();
        if (changePosNode == null) {
            clearClickListeners(baoyaChangePos);
        } else {
            baoyaChangePos.setOnClickListener(clickListener(changePosNode,
                    qiehuanBaoyaBase + getString(R.string.position_label)));
        }

        HXSSProcessEntity.Node changeInjectionTimeNode = shootOut.getInjectionTime();
        if (changeInjectionTimeNode == null) {
            clearClickListeners(zhusheTime);
        } else {
            // Injection time also passes 1 to setDecimalLimit through buildClickListener.
            zhusheTime.setOnClickListener(buildClickListener(changeInjectionTimeNode, qiehuanBaoyaBase + getString(R.string.time_label), 1));
        }

        HXSSProcessEntity.Node changeMethodNode = shootOut.getPressure();
        if (changeMethodNode == null) {
            clearClickListeners(baoyaPressure);
        } else {
            baoyaPressure.setOnClickListener(clickListener(changeMethodNode,
                    qiehuanBaoyaBase + getString(R.string.pressure_label)));
        }
    }


    /**
     * Eight set-value cells, labelled one to eight after the set_value string, with no section
     * prefix.
     */
    private void bindTemperatureClicks(HXSSProcessEntity.TemperatureEntity temperature) {
        if (!editMode) {
            return;
        }
        if (temperature == null) {
            clearClickListeners(tempSet1, tempSet2, tempSet3, tempSet4, tempSet5, tempSet6, tempSet7, tempSet8);
            return;
        }

        String base = getString(R.string.set_value_label);

        tempSet1.setOnClickListener(clickListener(temperature.getSetValue1(), base + getString(R.string.one_position_label)));
        tempSet2.setOnClickListener(clickListener(temperature.getSetValue2(), base + getString(R.string.two_position_label)));
        tempSet3.setOnClickListener(clickListener(temperature.getSetValue3(), base + getString(R.string.three_position_label)));
        tempSet4.setOnClickListener(clickListener(temperature.getSetValue4(), base + getString(R.string.four_position_label)));
        tempSet5.setOnClickListener(clickListener(temperature.getSetValue5(), base + getString(R.string.five_position_label)));
        tempSet6.setOnClickListener(clickListener(temperature.getSetValue6(), base + getString(R.string.six_position_label)));
        tempSet7.setOnClickListener(clickListener(temperature.getSetValue7(), base + getString(R.string.seven_position_label)));
        tempSet8.setOnClickListener(clickListener(temperature.getSetValue8(), base + getString(R.string.eight_position_label)));

    }

    /**
     * Storage cells are labelled from the section string plus position, pressure, speed or back
     * pressure and segments one to five.
     */
    private void bindStorageClicks(HXSSProcessEntity.StorageMaterialEntity storageMaterial) {
        if (!editMode) {
            return;
        }

        if (storageMaterial == null) {
            clearClickListeners(
                    chuliaoPos1, chuliaoPos2, chuliaoPos3, chuliaoPos4, chuliaoPos5,
                    chuliaoYali1, chuliaoYali2, chuliaoYali3, chuliaoYali4, chuliaoYali5,
                    chuliaoSudu1, chuliaoSudu2, chuliaoSudu3, chuliaoSudu4, chuliaoSudu5,
                    chuliaoBeiya1, chuliaoBeiya2, chuliaoBeiya3, chuliaoBeiya4, chuliaoBeiya5
            );
            return;
        }

        String cl = getString(R.string.cur_work_chu_liao);
        String posBase = cl + getString(R.string.position_label);

        chuliaoPos1.setOnClickListener(clickListener(storageMaterial.getPosition1(), posBase + getString(R.string.one_position_label)));
        chuliaoPos2.setOnClickListener(clickListener(storageMaterial.getPosition2(), posBase + getString(R.string.two_position_label)));
        chuliaoPos3.setOnClickListener(clickListener(storageMaterial.getPosition3(), posBase + getString(R.string.three_position_label)));
        chuliaoPos4.setOnClickListener(clickListener(storageMaterial.getPosition4(), posBase + getString(R.string.four_position_label)));
        chuliaoPos5.setOnClickListener(clickListener(storageMaterial.getPosition5(), posBase + getString(R.string.five_position_label)));

        String yaliBase = cl + getString(R.string.pressure_label);
        chuliaoYali1.setOnClickListener(clickListener(storageMaterial.getPressure1(), yaliBase + getString(R.string.one_position_label)));
        chuliaoYali2.setOnClickListener(clickListener(storageMaterial.getPressure2(), yaliBase + getString(R.string.two_position_label)));
        chuliaoYali3.setOnClickListener(clickListener(storageMaterial.getPressure3(), yaliBase + getString(R.string.three_position_label)));
        chuliaoYali4.setOnClickListener(clickListener(storageMaterial.getPressure4(), yaliBase + getString(R.string.four_position_label)));
        chuliaoYali5.setOnClickListener(clickListener(storageMaterial.getPressure5(), yaliBase + getString(R.string.five_position_label)));

        String suduBase = cl + getString(R.string.speed_label);
        chuliaoSudu1.setOnClickListener(clickListener(storageMaterial.getSpeed1(), suduBase + getString(R.string.one_position_label)));
        chuliaoSudu2.setOnClickListener(clickListener(storageMaterial.getSpeed2(), suduBase + getString(R.string.two_position_label)));
        chuliaoSudu3.setOnClickListener(clickListener(storageMaterial.getSpeed3(), suduBase + getString(R.string.three_position_label)));
        chuliaoSudu4.setOnClickListener(clickListener(storageMaterial.getSpeed4(), suduBase + getString(R.string.four_position_label)));
        chuliaoSudu5.setOnClickListener(clickListener(storageMaterial.getSpeed5(), suduBase + getString(R.string.five_position_label)));

        String backBase = cl + getString(R.string.back_pressure_label);
        chuliaoBeiya1.setOnClickListener(clickListener(storageMaterial.getBackPressure1(), backBase + getString(R.string.one_position_label)));
        chuliaoBeiya2.setOnClickListener(clickListener(storageMaterial.getBackPressure2(), backBase + getString(R.string.two_position_label)));
        chuliaoBeiya3.setOnClickListener(clickListener(storageMaterial.getBackPressure3(), backBase + getString(R.string.three_position_label)));
        chuliaoBeiya4.setOnClickListener(clickListener(storageMaterial.getBackPressure4(), backBase + getString(R.string.four_position_label)));
        chuliaoBeiya5.setOnClickListener(clickListener(storageMaterial.getBackPressure5(), backBase + getString(R.string.five_position_label)));
    }

    /**
     * Four single cells, each labelled from the section string plus one field label.
     */
    private void bindEjectionClicks(HXSSProcessEntity.EjectionEntity ejection) {
        if (!editMode) {
            return;
        }

        if (ejection == null) {
            clearClickListeners(shetuiJuli, shetuiYali, shetuiSudu, shetuiTime);
            return;
        }
        String base = getString(R.string.cur_work_she_tui);

        shetuiJuli.setOnClickListener(clickListener(ejection.getDistance(), base + getString(R.string.distance_label)));
        shetuiYali.setOnClickListener(clickListener(ejection.getPressure(), base + getString(R.string.pressure_label)));
        shetuiSudu.setOnClickListener(clickListener(ejection.getSpeed(), base + getString(R.string.speed_label)));
        shetuiTime.setOnClickListener(clickListener(ejection.getTime(), base + getString(R.string.time_label)));

    }

    /**
     * tuomoInStartPos1 is a mirror and gets no listener, so labels start at one on the second
     * cell. tuomoInStartPos3 is linked to tuomoOutStartPos1.
     */
    private void bindDieEntryClicks(HXSSProcessEntity.TuoMoEntity dieEntry) {
        if (!editMode) {
            return;
        }

        if (dieEntry == null) {
            clearClickListeners(tuomoInStartPos2, tuomoInStartPos3, tuomoInYali1, tuomoInYali2, tuomoInSudu1, tuomoInSudu2);
            return;
        }

        String base = getString(R.string.tuo_jin_text);

        String posBase = base + getString(R.string.position_label); // 托入第1段是虚影
        tuomoInStartPos2.setOnClickListener(clickListener(dieEntry.getStartPos2(), posBase + getString(R.string.one_position_label)));
        tuomoInStartPos3.setOnClickListener(clickListenerWithView(dieEntry.getStartPos3(), posBase + getString(R.string.two_position_label),
                tuomoOutStartPos1));

        String yaliBase = base + getString(R.string.pressure_label);
        tuomoInYali1.setOnClickListener(clickListener(dieEntry.getPressure1(), yaliBase + getString(R.string.one_position_label)));
        tuomoInYali2.setOnClickListener(clickListener(dieEntry.getPressure2(), yaliBase + getString(R.string.two_position_label)));

        String suduBase = base + getString(R.string.speed_label);
        tuomoInSudu1.setOnClickListener(clickListener(dieEntry.getSpeed1(), suduBase + getString(R.string.one_position_label)));
        tuomoInSudu2.setOnClickListener(clickListener(dieEntry.getSpeed2(), suduBase + getString(R.string.two_position_label)));
    }

    /**
     * Same layout as the entry group; tuomoOutStartPos3 is linked to tuomoInStartPos1.
     */
    private void bindDieRetreatClicks(HXSSProcessEntity.TuoMoEntity dieRetreat) {
        if (!editMode) {
            return;
        }

        if (dieRetreat == null) {
            clearClickListeners(tuomoOutStartPos2, tuomoOutStartPos3, tuomoOutYali1, tuomoOutYali2, tuomoOutSudu1, tuomoOutSudu2);
            return;
        }

        String base = getString(R.string.tuo_tui_text);

        String posBase = base + getString(R.string.position_label);
        tuomoOutStartPos2.setOnClickListener(clickListener(dieRetreat.getStartPos2(), posBase + getString(R.string.one_position_label)));
        tuomoOutStartPos3.setOnClickListener(clickListenerWithView(dieRetreat.getStartPos3(), posBase + getString(R.string.two_position_label),
                tuomoInStartPos1)); // 同步托入第1段虚影

        String yaliBase = base + getString(R.string.pressure_label);
        tuomoOutYali1.setOnClickListener(clickListener(dieRetreat.getPressure1(), yaliBase + getString(R.string.one_position_label)));
        tuomoOutYali2.setOnClickListener(clickListener(dieRetreat.getPressure2(), yaliBase + getString(R.string.two_position_label)));

        String suduBase = base + getString(R.string.speed_label);
        tuomoOutSudu1.setOnClickListener(clickListener(dieRetreat.getSpeed1(), suduBase + getString(R.string.one_position_label)));
        tuomoOutSudu2.setOnClickListener(clickListener(dieRetreat.getSpeed2(), suduBase + getString(R.string.two_position_label)));
    }

    /**
     * clickListener and clickListenerWithView pass -1, meaning no decimal limit.
     * buildClickListener sets a limit but has no linked view.
     */
    private View.OnClickListener clickListener(HXSSProcessEntity.Node node, String title) {
        return clickListenerWithView(node, title, null);
    }

    private View.OnClickListener clickListenerWithView(HXSSProcessEntity.Node node, String title, TextView tv) {
        return createClickListener(node, title, tv, -1);
    }

    private View.OnClickListener buildClickListener(HXSSProcessEntity.Node node, String title, int dotLength) {
        return createClickListener(node, title, null, dotLength);
    }

    /**
     * Returns null for a missing or disabled node, so setOnClickListener(null) leaves such cells
     * inert. Otherwise the lambda captures this exact node object, which the dialogs later modify.
     */
    private View.OnClickListener createClickListener(HXSSProcessEntity.Node node, String title, TextView tv, int dotLength) {
        return node == null || node.isDisabled() ? null : v ->
                onParamClicked(node, tv, title, dotLength, v);
    }

    /**
     * Type 1 opens the option list; type 2 opens a text editor, and any other type a signed
     * decimal editor. The clicked view is cast to TextView, which holds for every cell bound in
     * this class.
     */
    private void onParamClicked(HXSSProcessEntity.Node node, TextView view, String title, int dotLength, View clickedView) {
        if ("1".equals(node.getType())) {
            showOptionDialog(node, (TextView) clickedView, view);
        } else {
            showEditDialog(title, node, "2".equals(node.getType()), (TextView) clickedView, view, dotLength);
        }
    }

    /**
     * Used wherever a group or node is missing, so stale listeners from an earlier entity or side
     * are dropped.
     */
    private void clearClickListeners(View... tvArr) {
        for (View tv : tvArr) {
            tv.setOnClickListener(null);
        }
    }

    /**
     * RxJava does not accept null items, so a null JSON (nothing loaded) is emitted as an empty
     * string and turned back into null in openSubmitActivity.
     */
    private void emitWorkArtJson(ObservableEmitter<String> emitter) throws Throwable {
        String str = buildWorkArtJson();
        emitter.onNext(str == null ? "" : str);
        emitter.onComplete();
    }

    /**
     * Builds a single-line, centred cell of the given width and a scaled height of 100, with
     * scaled text size 37 in pixels. A bgId of -1 keeps the default background.
     */
    private TextView createParamTextView(int bgId, int childWidth) {
        TextView tv = new TextView(context);
        tv.setMaxLines(1);
        tv.setTextColor(0xFF333333);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleValue(37));
        tv.setGravity(Gravity.CENTER);
        if (bgId != -1) {
            tv.setBackgroundResource(bgId);
        }
        tv.setLayoutParams(new LinearLayout.LayoutParams(childWidth, ScreenUtils2.scaleValue(100)));
        return tv;
    }

    /**
     * The current value appears only as the hint, so the field starts empty. Text nodes get a
     * plain keyboard; others get signed decimal input, with a decimal limit when dotLength is 0 or
     * more. OK hands off to confirmEdit, and cancel only dismisses.
     */
    private void showEditDialog(String title, HXSSProcessEntity.Node node, boolean isTextNode, TextView tvClicked, TextView tvBase, int dotLength) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this)
                .inflate(R.layout.pop_edit_cur_work_param, null);
        ScreenUtils2.scaleView(view);
        TextView tvTitle = view.findViewById(R.id.tv_label);
        tvTitle.setText(title);
        ExtendEditText etValue = view.findViewById(R.id.et_content);
        etValue.setInputType(isTextNode ? InputType.TYPE_CLASS_TEXT
                : (InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER));
        etValue.setHint(node.getValue());
        if (!isTextNode && dotLength >= 0) {
            etValue.setDecimalLimit(dotLength);
        }

        final AlertDialog dialog = new AlertDialog.Builder(context,
                R.style.transparentWindow)
                .setView(view)
                .setCancelable(true)
                .create();

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> confirmEdit(etValue, dialog, node, tvClicked, tvBase, v));

        // Window width is set after show() to 80% of ScreenUtils.getScreenWidth(); for example, a
        // 1080-pixel screen gives 864.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth() * .8F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Input longer than 50 characters after trimming is rejected with a toast, and the dialog
     * stays open. Otherwise the value is written into the node, which is what export reads, then
     * into the clicked cell and its linked mirror. For example, " 12.5 " is stored as 12.5.
     */
    private void confirmEdit(ExtendEditText etValue, AlertDialog dialog, HXSSProcessEntity.Node node, TextView tvClicked, TextView tvBase, View v) {
        String newValue = etValue.getText().toString().trim();
        if (newValue.length() > 50) {
            ToastUtils.showErrorToast(getString(R.string.max_input_text_length_50_hint));
            return;
        }
        dialog.dismiss();
        node.setValue(newValue);
        if (tvClicked != null) {
            tvClicked.setText(newValue);
        }
        if (tvBase != null) {
            tvBase.setText(newValue);
        }
    }

    /**
     * Lists the node's options; picking one writes that option's value, not its title, through
     * applyOption.
     */
    private void showOptionDialog(HXSSProcessEntity.Node node, TextView tvClicked, TextView tvBase) {
        List<HXSSProcessEntity.Option> options = node.getOptions();
        DialogUtils.showListDialogAuto(context, options, (which, item) ->
                applyOption(node, tvClicked, tvBase, which, item));
    }

    /**
     * Uses the same write path as confirmEdit but has no length check; the list position is
     * unused.
     */
    private static void applyOption(HXSSProcessEntity.Node node, TextView tvClicked, TextView tvBase, int which, HXSSProcessEntity.Option item) {
        String newValue = item.getValue();
        node.setValue(newValue);
        if (tvClicked != null) {
            tvClicked.setText(newValue);
        }
        if (tvBase != null) {
            tvBase.setText(newValue);
        }
    }

    /**
     * Writes a custom node into the bigType plus _A or _B object, keyed by its title, with a null
     * value written as an empty string. Nodes with neither title nor value are skipped. A repeated
     * title overwrites the earlier entry in the same object.
     */
    private void putCustomParam(JSONObject rootObject, HXSSProcessEntity.Node node, boolean isSideA) {
        if (node == null) {
            return;
        }
        if (TextUtils.isEmpty(node.getTitle()) && TextUtils.isEmpty(node.getValue())) {
            return;
        }

        // For example, bigType Custom on side B gives the key Custom_B.
        String key = node.getBigType() + (isSideA ? "_A" : "_B");

        try {
            JSONObject object;
            if (!rootObject.has(key)) {
                object = new JSONObject();
                rootObject.put(key, object);
            } else {
                object = rootObject.getJSONObject(key);
            }
            object.put(node.getTitle(), node.getValue() == null ? "" : node.getValue());
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Keyed by getChName inside the bigType_A or bigType_B object. A null value makes
     * JSONObject.put remove the key, so valueless nodes are absent, although their group object is
     * still created.
     */
    private void putNodeParam(JSONObject rootObject, HXSSProcessEntity.Node node, boolean isSideA) {
        if (node == null) {
            return;
        }
        String key = node.getBigType() + (isSideA ? "_A" : "_B");
        try {
            JSONObject object;
            if (!rootObject.has(key)) {
                object = new JSONObject();
                rootObject.put(key, object);
            } else {
                object = rootObject.getJSONObject(key);
            }
            object.put(node.getChName(), node.getValue());
        } catch (JSONException e) {
            // A JSONException, such as one from a null getChName, is logged and only this node is
            // skipped; the rest of the export continues.
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Creates the progress dialog once and reuses it. Each call resets uploadCancelled, redraws
     * the step icons and starts polling. The icons are drawn after show() because
     * updateUploadStatus ignores a dialog that is not showing.
     */
    private void showUploadDialog() {
        uploadCancelled = false;
        if (uploadDialog == null) {
            @SuppressLint("InflateParams")
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_cur_work_refresh, null);
            ScreenUtils2.scaleView(inflate);
            connectImage = inflate.findViewById(R.id.iv_start_connect_server);
            wakeImage = inflate.findViewById(R.id.iv_start_wake_device_send_data);
            encryptionImage = inflate.findViewById(R.id.iv_start_encryption);
            sendImage = inflate.findViewById(R.id.iv_start_send_data);
            receiveImage = inflate.findViewById(R.id.iv_start_receive_analysis_data);
            inflate.findViewById(R.id.tv_cancel).setOnClickListener(GF_HXSSCurWorkArtActivity.this::onCancelUpload);
            uploadDialog = new AlertDialog.Builder(context, R.style.transparentWindow).setCancelable(true)
                    .setView(inflate).create();
            uploadDialog.setOnDismissListener(this::onUploadDismissed);
        }

        Window window = uploadDialog.getWindow();
        if (window != null) {
            // The width is applied before show() here, at 80% of the screen width, matching the
            // edit dialog.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth() * .8F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        uploadDialog.show();

        // A status remembered from the initial query, or from a dialog closed with back, is
        // cleared before the redraw. updateUploadStatus would otherwise skip it as unchanged. For
        // example, a remembered 3 is cleared and then drawn as step 3.
        if (uploadStatus != null) {
            String status = uploadStatus;
            uploadStatus = null;
            updateUploadStatus(status);
        } else {
            updateUploadStatus("0");
        }

        // Each opening of the dialog triggers an immediate query; the interval itself is created
        // only if none is live.
        startPolling();
    }

    /**
     * uploadCancelled is set before dismiss so the dismiss listener skips its hint. The poll then
     * stops and the device request is sent with flag 1.
     */
    private void onCancelUpload(View v) {
        uploadCancelled = true;
        uploadInProgress = false;
        uploadDialog.dismiss();
        stopPolling();
        requestBackBox(true);
    }

    /**
     * Back or an outside tap also dismisses the cancelable dialog. In that case polling continues,
     * uploadInProgress stays true, and the hint toast appears. The spinning icon is stopped in
     * every case.
     */
    private void onUploadDismissed(DialogInterface dialog) {
        stopBlink();
        if (!uploadCancelled && !uploadDone) {
            ToastUtils.showNormalToast(getString(R.string.switch_to_back_hint));
        }
    }

    /**
     * Queries once at once with continueStart=true, then every 5 seconds after an initial 5-second
     * delay, each tick issuing a plain query. The interval runs on an io thread, and a live
     * interval is not duplicated.
     */
    private void startPolling() {
        queryFlowStatus(false, true);
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            return;
        }
        pollDisposable = Observable.interval(5, 5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onPollTick, LogUtils::logExceptionDefault);
    }

    /**
     * Once disposed, further calls do nothing; the field is left set, and startPolling checks
     * isDisposed.
     */
    private void stopPolling() {
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    /**
     * The tick count is unused; each tick is a plain query with both flags false.
     */
    private void onPollTick(Long aLong) throws Throwable {
        queryFlowStatus(false, false);
    }

    /**
     * Draws the five-step indicator for statuses 0 to 4. Status n shows the first n+1 icons, marks
     * the first n with gou, and puts deng on the current icon and spins it. Later icons are
     * INVISIBLE, so they keep their space. For example, 2 shows connect, wake and encryption, the
     * first two with gou and encryption spinning.
     */
    private void updateUploadStatus(String status) {
        // Nothing is drawn or remembered while the dialog is closed, so the next showUploadDialog
        // decides the starting step.
        if (uploadDialog == null || !uploadDialog.isShowing()) {
            return;
        }

        // A repeated poll with the same status is skipped, which keeps the current icon spinning
        // without restarting its animation.
        if (uploadStatus != null && uploadStatus.equals(status)) {
            return;
        }

        uploadStatus = status;
        switch (status) {
            case "0":
                connectImage.setVisibility(View.VISIBLE);
                wakeImage.setVisibility(View.INVISIBLE);
                encryptionImage.setVisibility(View.INVISIBLE);
                sendImage.setVisibility(View.INVISIBLE);
                receiveImage.setVisibility(View.INVISIBLE);
                connectImage.setImageResource(R.drawable.deng);

                startBlink(connectImage);
                break;
            case "1":
                connectImage.setVisibility(View.VISIBLE);
                wakeImage.setVisibility(View.VISIBLE);
                encryptionImage.setVisibility(View.INVISIBLE);
                sendImage.setVisibility(View.INVISIBLE);
                receiveImage.setVisibility(View.INVISIBLE);
                connectImage.setImageResource(R.drawable.gou);
                wakeImage.setImageResource(R.drawable.deng);

                startBlink(wakeImage);
                break;
            case "2":
                connectImage.setVisibility(View.VISIBLE);
                wakeImage.setVisibility(View.VISIBLE);
                encryptionImage.setVisibility(View.VISIBLE);
                sendImage.setVisibility(View.INVISIBLE);
                receiveImage.setVisibility(View.INVISIBLE);
                connectImage.setImageResource(R.drawable.gou);
                wakeImage.setImageResource(R.drawable.gou);
                encryptionImage.setImageResource(R.drawable.deng);

                startBlink(encryptionImage);
                break;
            case "3":
                connectImage.setVisibility(View.VISIBLE);
                wakeImage.setVisibility(View.VISIBLE);
                encryptionImage.setVisibility(View.VISIBLE);
                sendImage.setVisibility(View.VISIBLE);
                receiveImage.setVisibility(View.INVISIBLE);
                connectImage.setImageResource(R.drawable.gou);
                wakeImage.setImageResource(R.drawable.gou);
                encryptionImage.setImageResource(R.drawable.gou);
                sendImage.setImageResource(R.drawable.deng);

                startBlink(sendImage);
                break;
            case "4":
                connectImage.setVisibility(View.VISIBLE);
                wakeImage.setVisibility(View.VISIBLE);
                encryptionImage.setVisibility(View.VISIBLE);
                sendImage.setVisibility(View.VISIBLE);
                receiveImage.setVisibility(View.VISIBLE);
                connectImage.setImageResource(R.drawable.gou);
                wakeImage.setImageResource(R.drawable.gou);
                encryptionImage.setImageResource(R.drawable.gou);
                sendImage.setImageResource(R.drawable.gou);
                receiveImage.setImageResource(R.drawable.deng);

                startBlink(receiveImage);
                break;
        }
    }

    /**
     * Returns null when nothing is loaded. Otherwise it returns an array of exactly two objects,
     * side A first, both built from currentEntity.
     */
    private String buildWorkArtJson() {
        if (currentEntity == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        array.put(buildParamJson(currentEntity, true));
        array.put(buildParamJson(currentEntity, false));
        return array.toString();
    }

    /**
     * Custom options and the close/open or smart groups come from currentEntity and have no B
     * variant, so the same values appear in both side objects under _A and _B keys. The remaining
     * groups use the side's own variant. Only one of the normal or smart pairs is exported, chosen
     * by isSmartMode.
     */
    private JSONObject buildParamJson(HXSSProcessEntity entity, boolean isSideA) {
        JSONObject rootObject = new JSONObject();
        List<HXSSProcessEntity.Node> customList = currentEntity.getCustomOptions();
        if (customList != null && customList.size() > 0) {
            for (int i = 0; i < customList.size(); i++) {
                HXSSProcessEntity.Node o = customList.get(i);
                // A custom option with a value but no title aborts the whole export with a
                // RuntimeException carrying a localized message.
                if (TextUtils.isEmpty(o.getTitle()) && !TextUtils.isEmpty(o.getValue())) {
                    throw new RuntimeException(getString(R.string.input_param_name_hint));
                }
                putCustomParam(rootObject, o, isSideA);
            }
        }

        boolean isSmartMode = currentEntity.isSmartMode();
        if (!isSmartMode) {
            HXSSProcessEntity.ModelEntity closeModel = currentEntity.getCombinedModel();
            if (closeModel != null) {
                // Unlike the display, export includes the close model's getPosition1 and
                // getPosition6, which have no editable cells.
                putNodeParam(rootObject, closeModel.getPosition1(), isSideA);
                putNodeParam(rootObject, closeModel.getPosition2(), isSideA);
                putNodeParam(rootObject, closeModel.getPosition3(), isSideA);
                putNodeParam(rootObject, closeModel.getPosition4(), isSideA);
                putNodeParam(rootObject, closeModel.getPosition5(), isSideA);
                putNodeParam(rootObject, closeModel.getPosition6(), isSideA);
                putNodeParam(rootObject, closeModel.getPressure1(), isSideA);
                putNodeParam(rootObject, closeModel.getPressure2(), isSideA);
                putNodeParam(rootObject, closeModel.getPressure3(), isSideA);
                putNodeParam(rootObject, closeModel.getPressure4(), isSideA);
                putNodeParam(rootObject, closeModel.getPressure5(), isSideA);
                putNodeParam(rootObject, closeModel.getSpeed1(), isSideA);
                putNodeParam(rootObject, closeModel.getSpeed2(), isSideA);
                putNodeParam(rootObject, closeModel.getSpeed3(), isSideA);
                putNodeParam(rootObject, closeModel.getSpeed4(), isSideA);
                putNodeParam(rootObject, closeModel.getSpeed5(), isSideA);

            }

            HXSSProcessEntity.ModelEntity openModel = currentEntity.getOpenMold();
            if (openModel != null) {
                // The open model's getPosition1 has no cell either, since kmPos1 shows 0.0, but it
                // is written whenever it has a value.
                putNodeParam(rootObject, openModel.getPosition1(), isSideA);
                putNodeParam(rootObject, openModel.getPosition2(), isSideA);
                putNodeParam(rootObject, openModel.getPosition3(), isSideA);
                putNodeParam(rootObject, openModel.getPosition4(), isSideA);
                putNodeParam(rootObject, openModel.getPosition5(), isSideA);
                putNodeParam(rootObject, openModel.getPosition6(), isSideA);
                putNodeParam(rootObject, openModel.getPressure1(), isSideA);
                putNodeParam(rootObject, openModel.getPressure2(), isSideA);
                putNodeParam(rootObject, openModel.getPressure3(), isSideA);
                putNodeParam(rootObject, openModel.getPressure4(), isSideA);
                putNodeParam(rootObject, openModel.getPressure5(), isSideA);
                putNodeParam(rootObject, openModel.getSpeed1(), isSideA);
                putNodeParam(rootObject, openModel.getSpeed2(), isSideA);
                putNodeParam(rootObject, openModel.getSpeed3(), isSideA);
                putNodeParam(rootObject, openModel.getSpeed4(), isSideA);
                putNodeParam(rootObject, openModel.getSpeed5(), isSideA);
            }
        } else {
            HXSSProcessEntity.SmartCloseModelEntity smartCloseModel = currentEntity.getSmartCloseModel();
            if (smartCloseModel != null) {
                // The smart close getPosition1 and the smart open getPosition3 are exported even
                // though no cell edits them.
                putNodeParam(rootObject, smartCloseModel.getPosition1(), isSideA);
                putNodeParam(rootObject, smartCloseModel.getPosition2(), isSideA);
                putNodeParam(rootObject, smartCloseModel.getPosition3(), isSideA);
                putNodeParam(rootObject, smartCloseModel.getPosition4(), isSideA);

                putNodeParam(rootObject, smartCloseModel.getPressure1(), isSideA);
                putNodeParam(rootObject, smartCloseModel.getPressure2(), isSideA);
                putNodeParam(rootObject, smartCloseModel.getPressure3(), isSideA);

                putNodeParam(rootObject, smartCloseModel.getSpeed1(), isSideA);
                putNodeParam(rootObject, smartCloseModel.getSpeed2(), isSideA);
                putNodeParam(rootObject, smartCloseModel.getSpeed3(), isSideA);
            }

            HXSSProcessEntity.SmartOpenModelEntity smartOpenModel = currentEntity.getSmartOpenModel();
            if (smartOpenModel != null) {
                putNodeParam(rootObject, smartOpenModel.getPosition1(), isSideA);
                putNodeParam(rootObject, smartOpenModel.getPosition2(), isSideA);
                putNodeParam(rootObject, smartOpenModel.getPosition3(), isSideA);

                putNodeParam(rootObject, smartOpenModel.getPressure1(), isSideA);
                putNodeParam(rootObject, smartOpenModel.getPressure2(), isSideA);

                putNodeParam(rootObject, smartOpenModel.getSpeed1(), isSideA);
                putNodeParam(rootObject, smartOpenModel.getSpeed2(), isSideA);
            }
        }

        HXSSProcessEntity.ShootOutEntity shootOut = isSideA ? entity.getShootOut() : entity.getShootOutB();
        if (shootOut != null) {
            putNodeParam(rootObject, shootOut.getPosition1(), isSideA);
            putNodeParam(rootObject, shootOut.getPosition2(), isSideA);
            putNodeParam(rootObject, shootOut.getPosition3(), isSideA);
            putNodeParam(rootObject, shootOut.getPosition4(), isSideA);
            putNodeParam(rootObject, shootOut.getPosition5(), isSideA);

            putNodeParam(rootObject, shootOut.getPressure1(), isSideA);
            putNodeParam(rootObject, shootOut.getPressure2(), isSideA);
            putNodeParam(rootObject, shootOut.getPressure3(), isSideA);
            putNodeParam(rootObject, shootOut.getPressure4(), isSideA);
            putNodeParam(rootObject, shootOut.getPressure5(), isSideA);
            putNodeParam(rootObject, shootOut.getPressure6(), isSideA);

            putNodeParam(rootObject, shootOut.getSpeed1(), isSideA);
            putNodeParam(rootObject, shootOut.getSpeed2(), isSideA);
            putNodeParam(rootObject, shootOut.getSpeed3(), isSideA);
            putNodeParam(rootObject, shootOut.getSpeed4(), isSideA);
            putNodeParam(rootObject, shootOut.getSpeed5(), isSideA);
            putNodeParam(rootObject, shootOut.getSpeed6(), isSideA);

            // putNodeParam skips the optional switch nodes when they are absent, matching the rows
            // hidden on screen.
            putNodeParam(rootObject, shootOut.getPressureHoldingSwitching(), isSideA);
            putNodeParam(rootObject, shootOut.getPosition(), isSideA);
            putNodeParam(rootObject, shootOut.getInjectionTime(), isSideA);
            putNodeParam(rootObject, shootOut.getPressure(), isSideA);
        }

        HXSSProcessEntity.PressurePreservingEntity pressurePreserving = isSideA ?
                entity.getPressurePreserving() : entity.getPressurePreservingB();
        if (pressurePreserving != null) {
            putNodeParam(rootObject, pressurePreserving.getPressure1(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getPressure2(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getPressure3(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getPressure4(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getPressure5(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getPressure6(), isSideA);

            putNodeParam(rootObject, pressurePreserving.getSpeed1(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getSpeed2(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getSpeed3(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getSpeed4(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getSpeed5(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getSpeed6(), isSideA);

            putNodeParam(rootObject, pressurePreserving.getTime1(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getTime2(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getTime3(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getTime4(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getTime5(), isSideA);
            putNodeParam(rootObject, pressurePreserving.getTime6(), isSideA);

            putNodeParam(rootObject, pressurePreserving.getCoolingTime(), isSideA);
        }

        HXSSProcessEntity.TemperatureEntity temperature = isSideA ? entity.getTemperature() : entity.getTemperatureB();
        if (temperature != null) {
            putNodeParam(rootObject, temperature.getSetValue1(), isSideA);
            putNodeParam(rootObject, temperature.getSetValue2(), isSideA);
            putNodeParam(rootObject, temperature.getSetValue3(), isSideA);
            putNodeParam(rootObject, temperature.getSetValue4(), isSideA);
            putNodeParam(rootObject, temperature.getSetValue5(), isSideA);
            putNodeParam(rootObject, temperature.getSetValue6(), isSideA);
            putNodeParam(rootObject, temperature.getSetValue7(), isSideA);
            putNodeParam(rootObject, temperature.getSetValue8(), isSideA);
        }

        HXSSProcessEntity.StorageMaterialEntity storageMaterial = isSideA ? entity.getStorageMaterial() : entity.getStorageMaterialB();
        if (storageMaterial != null) {
            putNodeParam(rootObject, storageMaterial.getPosition1(), isSideA);
            putNodeParam(rootObject, storageMaterial.getPosition2(), isSideA);
            putNodeParam(rootObject, storageMaterial.getPosition3(), isSideA);
            putNodeParam(rootObject, storageMaterial.getPosition4(), isSideA);
            putNodeParam(rootObject, storageMaterial.getPosition5(), isSideA);

            putNodeParam(rootObject, storageMaterial.getPressure1(), isSideA);
            putNodeParam(rootObject, storageMaterial.getPressure2(), isSideA);
            putNodeParam(rootObject, storageMaterial.getPressure3(), isSideA);
            putNodeParam(rootObject, storageMaterial.getPressure4(), isSideA);
            putNodeParam(rootObject, storageMaterial.getPressure5(), isSideA);

            putNodeParam(rootObject, storageMaterial.getSpeed1(), isSideA);
            putNodeParam(rootObject, storageMaterial.getSpeed2(), isSideA);
            putNodeParam(rootObject, storageMaterial.getSpeed3(), isSideA);
            putNodeParam(rootObject, storageMaterial.getSpeed4(), isSideA);
            putNodeParam(rootObject, storageMaterial.getSpeed5(), isSideA);

            putNodeParam(rootObject, storageMaterial.getBackPressure1(), isSideA);
            putNodeParam(rootObject, storageMaterial.getBackPressure2(), isSideA);
            putNodeParam(rootObject, storageMaterial.getBackPressure3(), isSideA);
            putNodeParam(rootObject, storageMaterial.getBackPressure4(), isSideA);
            putNodeParam(rootObject, storageMaterial.getBackPressure5(), isSideA);
        }

        HXSSProcessEntity.EjectionEntity ejection = isSideA ? entity.getEjection() : entity.getEjectionB();
        if (ejection != null) {
            putNodeParam(rootObject, ejection.getDistance(), isSideA);
            putNodeParam(rootObject, ejection.getPressure(), isSideA);
            putNodeParam(rootObject, ejection.getSpeed(), isSideA);
            putNodeParam(rootObject, ejection.getTime(), isSideA);
        }

        HXSSProcessEntity.TuoMoEntity dieEntry = isSideA ? entity.getDieEntry() : entity.getDieEntryB();
        if (dieEntry != null) {
            // getStartPos1 is exported even though its cell displays the other group's
            // getStartPos3.
            putNodeParam(rootObject, dieEntry.getStartPos1(), isSideA);
            putNodeParam(rootObject, dieEntry.getStartPos2(), isSideA);
            putNodeParam(rootObject, dieEntry.getStartPos3(), isSideA);

            putNodeParam(rootObject, dieEntry.getPressure1(), isSideA);
            putNodeParam(rootObject, dieEntry.getPressure2(), isSideA);

            putNodeParam(rootObject, dieEntry.getSpeed1(), isSideA);
            putNodeParam(rootObject, dieEntry.getSpeed2(), isSideA);
        }

        HXSSProcessEntity.TuoMoEntity dieRetreat = isSideA ? entity.getDieRetreat() : entity.getDieRetreatB();
        if (dieRetreat != null) {
            putNodeParam(rootObject, dieRetreat.getStartPos1(), isSideA);
            putNodeParam(rootObject, dieRetreat.getStartPos2(), isSideA);
            putNodeParam(rootObject, dieRetreat.getStartPos3(), isSideA);

            putNodeParam(rootObject, dieRetreat.getPressure1(), isSideA);
            putNodeParam(rootObject, dieRetreat.getPressure2(), isSideA);

            putNodeParam(rootObject, dieRetreat.getSpeed1(), isSideA);
            putNodeParam(rootObject, dieRetreat.getSpeed2(), isSideA);
        }
        return rootObject;
    }

    /**
     * Rotates the icon about its centre, one turn per ROTATE_DURATION milliseconds, repeating
     * indefinitely (-1 is Animation.INFINITE). The previous rotation is cancelled first.
     */
    private void startBlink(ImageView imageView) {
        stopBlink();
        rotateAnimation = new RotateAnimation(0.0F, 360.0F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setDuration(ROTATE_DURATION);
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * Cancels the tracked rotation and forgets it; it runs on every step change and when the
     * dialog is dismissed.
     */
    private void stopBlink() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }
}
