/*
 * Loads the current process parameters of a device, or of a server backup when a backup id is
 * passed, into a grid of fixed TextViews and lets the user edit and submit them.
 * loadCurrentProcess fetches a CurrentProcessResult, fillCustomOptions may add user-defined
 * columns, and bindResult writes each section's node values into its cells and, in edit mode,
 * attaches listeners whose dialogs write back into both the Node and its cells. On submit,
 * buildWorkArtJson reads the cell texts back, grouped under each node's big type, and the JSON
 * goes to the submit screen. A second flow asks the server to start an upload of the device's
 * current process and shows a step dialog kept current by a five-second status poll.
 * currentResult, editMode, backupId and the upload flags are shared by all these paths.
 */
package com.belnoria.xiaozhuge.module.cloudpan.process;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.CurrentProcessResult;
import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;
import io.reactivex.rxjava3.schedulers.Schedulers;

// 当前工艺
public class GF_CurWorkArtActivity extends BaseOrientationActivity {

    /**
     * Device id from the launching intent; passed to the process query, to the upload status and
     * upload start/stop requests, and forwarded to the submit screen.
     */
    private String deviceId;
    /**
     * Non-null when a server backup is viewed: the upload button stays hidden, the right title
     * button opens the backup's images instead of editing, and fillCustomOptions skips fetching
     * custom columns.
     */
    private String backupId;
    /**
     * Shown as the machine name until a loaded result replaces it, used to build the title and
     * forwarded to the submit screen.
     */
    private String deviceName;
    /**
     * Also serves as the last step drawn: updateUploadStep ignores a repeat of it, and
     * showUploadDialog consumes a saved value to redraw that step when the dialog opens. It is
     * cleared when a flow ends, is aborted or is stopped on request.
     */
    private String flowStatus; // 上传当前工艺流程进度标记
    /**
     * Taken from the latest result's other info. It is not reset when a later result has no other
     * info, so the previous type, and with it hx4sMode, carries over to that result.
     */
    private String submitCtrlType; // 控制器类型，如HX4S
    /**
     * The one spinning animation on the current step icon; startBlink cancels it before starting a
     * new one, so at most one icon spins.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Handle of the five-second status poll; startPolling creates one only when none is active,
     * and stopPolling disposes it on destroy, cancel, server abort or finish.
     */
    private Disposable pollingDisposable;
    /**
     * Read once from the intent. Every bind*Clicks method returns at once when this is false, so a
     * read-only screen attaches no edit listeners, and custom value cells get none either.
     */
    private boolean editMode; // 是否处于编辑模式
    /**
     * The Node objects inside are changed in place by the edit and option dialogs, and
     * buildWorkArtJson takes its JSON keys from them; a failed load stores null, which makes
     * submission produce no data.
     */
    private CurrentProcessResult currentResult; // 当前的响应结果，用于保存时提交服务器上传参数
    /**
     * True when submitCtrlType is HX4S. It hides kmPos6, blanks the third close-mold segment on
     * display and leaves that segment without edit listeners.
     */
    private boolean hx4sMode; // 是否是HX4S

    private TitleBar titleBar;
    /**
     * Pull-to-refresh reloads the process; the same layout is handed to that request as its
     * loading view.
     */
    private GSmartRefreshLayout refreshLayout;

    /**
     * Close-mold cells. gmPos6 shows a constant 0.0 and, like the other constant or mirrored
     * cells, has no edit listener and is not read by buildWorkArtJson.
     */
    private TextView gmPos1;
    private TextView gmPos2;
    private TextView gmPos3;
    private TextView gmPos4;
    private TextView gmPos5;
    private TextView gmPos6;

    private TextView gmPressure1;
    private TextView gmPressure2;
    private TextView gmPressure3;
    private TextView gmPressure4;
    private TextView gmPressure5;

    private TextView gmSpeed1;
    private TextView gmSpeed2;
    private TextView gmSpeed3;
    private TextView gmSpeed4;
    private TextView gmSpeed5;

    /**
     * Open-mold cells. kmPos1 shows a constant 0.0 and kmPos6 mirrors close-mold position 1;
     * neither has its own listener nor is submitted, and kmPos6 changes only through the gmPos1
     * listener.
     */
    private TextView kmPos1;
    private TextView kmPos2;
    private TextView kmPos3;
    private TextView kmPos4;
    private TextView kmPos5;
    private TextView kmPos6;

    private TextView kmPressure1;
    private TextView kmPressure2;
    private TextView kmPressure3;
    private TextView kmPressure4;
    private TextView kmPressure5;

    private TextView kmSpeed1;
    private TextView kmSpeed2;
    private TextView kmSpeed3;
    private TextView kmSpeed4;
    private TextView kmSpeed5;

    /**
     * Injection cells: five positions but six pressures and six speeds, followed by the
     * holding-switch time, the switch position and the injection time.
     */
    private TextView shootOutPos1;
    private TextView shootOutPos2;
    private TextView shootOutPos3;
    private TextView shootOutPos4;
    private TextView shootOutPos5;

    private TextView shootOutPressure1;
    private TextView shootOutPressure2;
    private TextView shootOutPressure3;
    private TextView shootOutPressure4;
    private TextView shootOutPressure5;
    private TextView shootOutPressure6;

    private TextView shootOutSpeed1;
    private TextView shootOutSpeed2;
    private TextView shootOutSpeed3;
    private TextView shootOutSpeed4;
    private TextView shootOutSpeed5;
    private TextView shootOutSpeed6;

    /**
     * These three come from the shoot-out entity, not the pressure-holding one, and are bound and
     * submitted together with the injection cells.
     */
    private TextView pressureChangeTime;
    private TextView pressureChangePos;
    private TextView injectionTime;

    /**
     * The sixth-segment label and its three cells are shown or hidden together by bindResult.
     */
    private TextView pressurePreservingTitle6; // 保压第6段标签
    private TextView pressurePreservingPressure1;
    private TextView pressurePreservingPressure2;
    private TextView pressurePreservingPressure3;
    private TextView pressurePreservingPressure4;
    private TextView pressurePreservingPressure5;
    private TextView pressurePreservingPressure6;

    private TextView pressurePreservingSpeed1;
    private TextView pressurePreservingSpeed2;
    private TextView pressurePreservingSpeed3;
    private TextView pressurePreservingSpeed4;
    private TextView pressurePreservingSpeed5;
    private TextView pressurePreservingSpeed6;

    private TextView pressurePreservingTime1;
    private TextView pressurePreservingTime2;
    private TextView pressurePreservingTime3;
    private TextView pressurePreservingTime4;
    private TextView pressurePreservingTime5;
    private TextView pressurePreservingTime6;

    /**
     * pressureKeep and coolingTime are part of the pressure-holding entity; cooling time edits are
     * limited to one decimal place.
     */
    private TextView pressureKeep;
    private TextView coolingTime;

    /**
     * Eight actual and eight set temperatures; in edit mode each one is editable, and each is
     * submitted when the temperature entity is present.
     */
    private TextView temperatureActual1;
    private TextView temperatureActual2;
    private TextView temperatureActual3;
    private TextView temperatureActual4;
    private TextView temperatureActual5;
    private TextView temperatureActual6;
    private TextView temperatureActual7;
    private TextView temperatureActual8;

    private TextView temperatureSet1;
    private TextView temperatureSet2;
    private TextView temperatureSet3;
    private TextView temperatureSet4;
    private TextView temperatureSet5;
    private TextView temperatureSet6;
    private TextView temperatureSet7;
    private TextView temperatureSet8;

    private TextView oilTemperature;
    private TextView motorTemperature;

    /**
     * storagePos0 shows a constant 0.0 and is neither editable nor submitted; positions 1 to 5
     * come from the storage entity.
     */
    private TextView storagePos0;
    private TextView storagePos1;
    private TextView storagePos2;
    private TextView storagePos3;
    private TextView storagePos4;
    private TextView storagePos5;

    private TextView storagePressure1;
    private TextView storagePressure2;
    private TextView storagePressure3;
    private TextView storagePressure4;
    private TextView storagePressure5;

    private TextView storageSpeed1;
    private TextView storageSpeed2;
    private TextView storageSpeed3;
    private TextView storageSpeed4;
    private TextView storageSpeed5;

    private TextView storageBackPressure1;
    private TextView storageBackPressure2;
    private TextView storageBackPressure3;
    private TextView storageBackPressure4;
    private TextView storageBackPressure5;

    /**
     * Single-value ejection cells, each bound to and submitted with one node.
     */
    private TextView ejectionDistance;
    private TextView ejectionPressure;
    private TextView ejectionSpeed;
    private TextView ejectionTime;

    /**
     * Die-entry and die-retreat cells. dieOutStartPos1 mirrors die-entry start position 3 and
     * dieInStartPos1 mirrors die-retreat start position 3, so each follows the other section's
     * edits and is not submitted itself.
     */
    private TextView dieOutStartPos2;
    private TextView dieOutStartPos3;
    private TextView dieInPressure1;
    private TextView dieInPressure2;
    private TextView dieInSpeed1;
    private TextView dieInSpeed2;
    private TextView dieOutStartPos1;

    private TextView dieOutPressure1;
    private TextView dieOutPressure2;
    private TextView dieInStartPos2;
    private TextView dieInStartPos3;
    private TextView dieOutSpeed1;
    private TextView dieOutSpeed2;
    private TextView dieInStartPos1;
    /**
     * Visible only outside edit mode for a live device; starts the upload flow or reopens its
     * dialog.
     */
    private ImageView uploadButton;

    /**
     * Tapping openLayout expands openDetailLayout and tapping closeLayout collapses it; openLayout
     * is hidden in edit mode.
     */
    private LinearLayout openLayout;
    private RelativeLayout openDetailLayout;
    private RelativeLayout closeLayout;
    private TextView machineNameText;
    private TextView currentCloseMoldQtyText;
    private TextView moldNameText;
    private TextView productNameText;
    /**
     * Custom parameter area: customFixLayout is a header column whose first child survives each
     * rebuild, customScrollLayout holds the name and value rows.
     */
    private LinearLayout customFixLayout;
    private LinearLayout customScrollLayout;

    /**
     * Exactly one of these is visible, chosen by the result's smart-mode flag; a null result shows
     * the normal layout.
     */
    private LinearLayout normalLayout;
    private LinearLayout smartLayout;

    /**
     * Smart-mode cells, filled from the smart close and open entities and submitted in place of
     * the normal close and open cells when smart mode is on.
     */
    private TextView smartGmPos1;
    private TextView smartGmPos2;
    private TextView smartGmPos3;
    private TextView smartGmPos4;

    private TextView smartGmPressure1;
    private TextView smartGmPressure2;

    private TextView smartGmSpeed1;
    private TextView smartGmSpeed2;
    private TextView smartGmSpeed3;

    private TextView smartKmPos1;
    private TextView smartKmPos2;
    private TextView smartKmPressure;
    private TextView smartKmSpeed1;
    private TextView smartKmSpeed2;

    // 监控进度对话框相关
    private AlertDialog uploadDialog;
    /**
     * Step icons, looked up when the upload dialog is first built and reused by every later open.
     */
    private ImageView connectServerIcon;
    private ImageView wakeDeviceIcon;
    private ImageView encryptionIcon;
    private ImageView sendDataIcon;
    private ImageView receiveDataIcon;
    /**
     * Set by the cancel button or a server abort so the dismiss listener shows no background hint;
     * reset each time the dialog opens.
     */
    private boolean uploadAborted;
    /**
     * True while an upload is taken to be running; the upload button then reopens the dialog
     * instead of asking for confirmation again.
     */
    private boolean uploadStarted;
    /**
     * Set when the server reports the flow finished, which suppresses the background hint on
     * dismiss; reset when a new flow starts.
     */
    private boolean uploadFinished;

    /**
     * Layout holding every cell that initView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_work_art;
    }

    /**
     * Binds every cell by id. It must run before initData and bindResult, which assume all these
     * fields are set.
     */
    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        gmPos1 = findViewById(R.id.tv_gm_pos_1);
        gmPos2 = findViewById(R.id.tv_gm_pos_2);
        gmPos3 = findViewById(R.id.tv_gm_pos_3);
        gmPos4 = findViewById(R.id.tv_gm_pos_4);
        gmPos5 = findViewById(R.id.tv_gm_pos_5);
        gmPos6 = findViewById(R.id.tv_gm_pos_6);
        gmPressure1 = findViewById(R.id.tv_gm_yali_1);
        gmPressure2 = findViewById(R.id.tv_gm_yali_2);
        gmPressure3 = findViewById(R.id.tv_gm_yali_3);
        gmPressure4 = findViewById(R.id.tv_gm_yali_4);
        gmPressure5 = findViewById(R.id.tv_gm_yali_5);
        gmSpeed1 = findViewById(R.id.tv_gm_sudu_1);
        gmSpeed2 = findViewById(R.id.tv_gm_sudu_2);
        gmSpeed3 = findViewById(R.id.tv_gm_sudu_3);
        gmSpeed4 = findViewById(R.id.tv_gm_sudu_4);
        gmSpeed5 = findViewById(R.id.tv_gm_sudu_5);
        kmPos1 = findViewById(R.id.tv_km_pos_1);
        kmPos2 = findViewById(R.id.tv_km_pos_2);
        kmPos3 = findViewById(R.id.tv_km_pos_3);
        kmPos4 = findViewById(R.id.tv_km_pos_4);
        kmPos5 = findViewById(R.id.tv_km_pos_5);
        kmPos6 = findViewById(R.id.tv_km_pos_6);
        kmPressure1 = findViewById(R.id.tv_km_yali_1);
        kmPressure2 = findViewById(R.id.tv_km_yali_2);
        kmPressure3 = findViewById(R.id.tv_km_yali_3);
        kmPressure4 = findViewById(R.id.tv_km_yali_4);
        kmPressure5 = findViewById(R.id.tv_km_yali_5);
        kmSpeed1 = findViewById(R.id.tv_km_sudu_1);
        kmSpeed2 = findViewById(R.id.tv_km_sudu_2);
        kmSpeed3 = findViewById(R.id.tv_km_sudu_3);
        kmSpeed4 = findViewById(R.id.tv_km_sudu_4);
        kmSpeed5 = findViewById(R.id.tv_km_sudu_5);
        shootOutPos1 = findViewById(R.id.tv_shechu_pos_1);
        shootOutPos2 = findViewById(R.id.tv_shechu_pos_2);
        shootOutPos3 = findViewById(R.id.tv_shechu_pos_3);
        shootOutPos4 = findViewById(R.id.tv_shechu_pos_4);
        shootOutPos5 = findViewById(R.id.tv_shechu_pos_5);
        shootOutPressure1 = findViewById(R.id.tv_shechu_yali_1);
        shootOutPressure2 = findViewById(R.id.tv_shechu_yali_2);
        shootOutPressure3 = findViewById(R.id.tv_shechu_yali_3);
        shootOutPressure4 = findViewById(R.id.tv_shechu_yali_4);
        shootOutPressure5 = findViewById(R.id.tv_shechu_yali_5);
        shootOutPressure6 = findViewById(R.id.tv_shechu_yali_6);
        shootOutSpeed1 = findViewById(R.id.tv_shechu_sudu_1);
        shootOutSpeed2 = findViewById(R.id.tv_shechu_sudu_2);
        shootOutSpeed3 = findViewById(R.id.tv_shechu_sudu_3);
        shootOutSpeed4 = findViewById(R.id.tv_shechu_sudu_4);
        shootOutSpeed5 = findViewById(R.id.tv_shechu_sudu_5);
        shootOutSpeed6 = findViewById(R.id.tv_shechu_sudu_6);
        pressureChangeTime = findViewById(R.id.tv_baoya_change_time);
        pressureChangePos = findViewById(R.id.tv_baoya_change_pos);
        injectionTime = findViewById(R.id.tv_zhushe_time);
        pressurePreservingTitle6 = findViewById(R.id.tv_baoya_title_6);
        pressurePreservingPressure1 = findViewById(R.id.tv_baoya_yali_1);
        pressurePreservingPressure2 = findViewById(R.id.tv_baoya_yali_2);
        pressurePreservingPressure3 = findViewById(R.id.tv_baoya_yali_3);
        pressurePreservingPressure4 = findViewById(R.id.tv_baoya_yali_4);
        pressurePreservingPressure5 = findViewById(R.id.tv_baoya_yali_5);
        pressurePreservingPressure6 = findViewById(R.id.tv_baoya_yali_6);
        pressurePreservingSpeed1 = findViewById(R.id.tv_baoya_sudu_1);
        pressurePreservingSpeed2 = findViewById(R.id.tv_baoya_sudu_2);
        pressurePreservingSpeed3 = findViewById(R.id.tv_baoya_sudu_3);
        pressurePreservingSpeed4 = findViewById(R.id.tv_baoya_sudu_4);
        pressurePreservingSpeed5 = findViewById(R.id.tv_baoya_sudu_5);
        pressurePreservingSpeed6 = findViewById(R.id.tv_baoya_sudu_6);
        pressurePreservingTime1 = findViewById(R.id.tv_baoya_time_1);
        pressurePreservingTime2 = findViewById(R.id.tv_baoya_time_2);
        pressurePreservingTime3 = findViewById(R.id.tv_baoya_time_3);
        pressurePreservingTime4 = findViewById(R.id.tv_baoya_time_4);
        pressurePreservingTime5 = findViewById(R.id.tv_baoya_time_5);
        pressurePreservingTime6 = findViewById(R.id.tv_baoya_time_6);
        pressureKeep = findViewById(R.id.tv_baoya_yali);
        coolingTime = findViewById(R.id.tv_baoya_cold_time);
        temperatureActual1 = findViewById(R.id.tv_temp_real_1);
        temperatureActual2 = findViewById(R.id.tv_temp_real_2);
        temperatureActual3 = findViewById(R.id.tv_temp_real_3);
        temperatureActual4 = findViewById(R.id.tv_temp_real_4);
        temperatureActual5 = findViewById(R.id.tv_temp_real_5);
        temperatureActual6 = findViewById(R.id.tv_temp_real_6);
        temperatureActual7 = findViewById(R.id.tv_temp_real_7);
        temperatureActual8 = findViewById(R.id.tv_temp_real_8);
        temperatureSet1 = findViewById(R.id.tv_temp_set_1);
        temperatureSet2 = findViewById(R.id.tv_temp_set_2);
        temperatureSet3 = findViewById(R.id.tv_temp_set_3);
        temperatureSet4 = findViewById(R.id.tv_temp_set_4);
        temperatureSet5 = findViewById(R.id.tv_temp_set_5);
        temperatureSet6 = findViewById(R.id.tv_temp_set_6);
        temperatureSet7 = findViewById(R.id.tv_temp_set_7);
        temperatureSet8 = findViewById(R.id.tv_temp_set_8);
        oilTemperature = findViewById(R.id.tv_oil_temp);
        motorTemperature = findViewById(R.id.tv_mada_temp);
        storagePos0 = findViewById(R.id.tv_chuliao_pos_0);
        storagePos1 = findViewById(R.id.tv_chuliao_pos_1);
        storagePos2 = findViewById(R.id.tv_chuliao_pos_2);
        storagePos3 = findViewById(R.id.tv_chuliao_pos_3);
        storagePos4 = findViewById(R.id.tv_chuliao_pos_4);
        storagePos5 = findViewById(R.id.tv_chuliao_pos_5);
        ejectionDistance = findViewById(R.id.tv_shetui_juli);
        storagePressure1 = findViewById(R.id.tv_chuliao_yali_1);
        storagePressure2 = findViewById(R.id.tv_chuliao_yali_2);
        storagePressure3 = findViewById(R.id.tv_chuliao_yali_3);
        storagePressure4 = findViewById(R.id.tv_chuliao_yali_4);
        storagePressure5 = findViewById(R.id.tv_chuliao_yali_5);
        ejectionPressure = findViewById(R.id.tv_shetui_yali);
        storageSpeed1 = findViewById(R.id.tv_chuliao_sudu_1);
        storageSpeed2 = findViewById(R.id.tv_chuliao_sudu_2);
        storageSpeed3 = findViewById(R.id.tv_chuliao_sudu_3);
        storageSpeed4 = findViewById(R.id.tv_chuliao_sudu_4);
        storageSpeed5 = findViewById(R.id.tv_chuliao_sudu_5);
        ejectionSpeed = findViewById(R.id.tv_shetui_sudu);
        storageBackPressure1 = findViewById(R.id.tv_chuliao_beiya_1);
        storageBackPressure2 = findViewById(R.id.tv_chuliao_beiya_2);
        storageBackPressure3 = findViewById(R.id.tv_chuliao_beiya_3);
        storageBackPressure4 = findViewById(R.id.tv_chuliao_beiya_4);
        storageBackPressure5 = findViewById(R.id.tv_chuliao_beiya_5);
        ejectionTime = findViewById(R.id.tv_shetui_time);
        dieInStartPos1 = findViewById(R.id.tv_tuomo_in_start_pos_1);
        dieInStartPos2 = findViewById(R.id.tv_tuomo_in_start_pos_2);
        dieInStartPos3 = findViewById(R.id.tv_tuomo_in_start_pos_3);
        dieOutStartPos1 = findViewById(R.id.tv_tuomo_out_start_pos_1);
        dieOutStartPos2 = findViewById(R.id.tv_tuomo_out_start_pos_2);
        dieOutStartPos3 = findViewById(R.id.tv_tuomo_out_start_pos_3);
        dieInPressure1 = findViewById(R.id.tv_tuomo_in_yali_1);
        dieInPressure2 = findViewById(R.id.tv_tuomo_in_yali_2);
        dieOutPressure1 = findViewById(R.id.tv_tuomo_out_yali_1);
        dieOutPressure2 = findViewById(R.id.tv_tuomo_out_yali_2);
        dieInSpeed1 = findViewById(R.id.tv_tuomo_in_sudu_1);
        dieInSpeed2 = findViewById(R.id.tv_tuomo_in_sudu_2);
        dieOutSpeed1 = findViewById(R.id.tv_tuomo_out_sudu_1);
        dieOutSpeed2 = findViewById(R.id.tv_tuomo_out_sudu_2);
        openLayout = findViewById(R.id.ll_open);
        openDetailLayout = findViewById(R.id.rl_open_detail);
        closeLayout = findViewById(R.id.rl_close);
        machineNameText = findViewById(R.id.tv_mac_name);
        currentCloseMoldQtyText = findViewById(R.id.tv_current_close_mold_qty);
        moldNameText = findViewById(R.id.tv_mold_name);
        productNameText = findViewById(R.id.tv_product_name);
        customFixLayout = findViewById(R.id.ll_custom_fix);
        customScrollLayout = findViewById(R.id.ll_custom_h_scroll);
        // A distinct background marks the five cells that show a constant 0.0 or mirror another
        // cell and have no edit listener of their own.
        kmPos6.setBackgroundResource(R.drawable.mokuai_shenlan);
        gmPos6.setBackgroundResource(R.drawable.mokuai_shenlan);
        kmPos1.setBackgroundResource(R.drawable.mokuai_shenlan);
        dieInStartPos1.setBackgroundResource(R.drawable.mokuai_shenlan);
        dieOutStartPos1.setBackgroundResource(R.drawable.mokuai_shenlan);
        normalLayout = findViewById(R.id.ll_normal);
        smartLayout = findViewById(R.id.ll_smart);
        smartGmPos1 = findViewById(R.id.tv_smart_gm_pos_1);
        smartGmPos2 = findViewById(R.id.tv_smart_gm_pos_2);
        smartGmPos3 = findViewById(R.id.tv_smart_gm_pos_3);
        smartGmPos4 = findViewById(R.id.tv_smart_gm_pos_4);
        smartGmPressure1 = findViewById(R.id.tv_smart_gm_yali_1);
        smartGmPressure2 = findViewById(R.id.tv_smart_gm_yali_2);
        smartGmSpeed1 = findViewById(R.id.tv_smart_gm_sudu_1);
        smartGmSpeed2 = findViewById(R.id.tv_smart_gm_sudu_2);
        smartGmSpeed3 = findViewById(R.id.tv_smart_gm_sudu_3);
        smartKmPos1 = findViewById(R.id.tv_smart_km_pos_1);
        smartKmPos2 = findViewById(R.id.tv_smart_km_pos_2);
        smartKmPressure = findViewById(R.id.tv_smart_km_yali);
        smartKmSpeed1 = findViewById(R.id.tv_smart_km_sudu_1);
        smartKmSpeed2 = findViewById(R.id.tv_smart_km_sudu_2);
        uploadButton = findViewById(R.id.iv_upload);
        // Only pull-to-refresh is used; there is no paging.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Request code 1 is the submit screen opened by startSubmitActivity; an OK result there makes
     * this screen call closeAct, as the back button does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            closeAct();
        }
    }

    /**
     * Disposes the status poll, which would otherwise keep issuing requests after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPolling();
    }

    /**
     * Reads the launch extras, sets up the title bar for the live, edit and backup cases, then
     * loads the data and checks for an upload already under way.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        backupId = getIntent().getStringExtra("backupId");
        deviceName = getIntent().getStringExtra("deviceName");
        editMode = getIntent().getBooleanExtra("editMode", false);
        // Example: editMode false and backupId null shows the button; an edit screen or a backup
        // view hides it.
        uploadButton.setVisibility(!editMode && backupId == null ? View.VISIBLE : View.GONE);
        machineNameText.setText(deviceName);
        // In edit mode the right side of the title bar becomes the submit action; otherwise the
        // text button opens edit mode.
        if (editMode) {
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            openLayout.setVisibility(View.GONE);
        } else {
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
        }
        String fileName = getIntent().getStringExtra("backupFileName");
        // A backup view overrides the mode setup: the title becomes the backup file name and the
        // image button is shown, while bindResult later shows or hides its layout depending on
        // whether the backup lists images.
        if (backupId != null) {
            titleBar.getTvTitle().setText(fileName);
            titleBar.getIvRight().setImageResource(R.drawable.ic_yunpan_cakan);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getLlRight().setVisibility(View.GONE);
        } else if (deviceName != null) {
            titleBar.getTvTitle().setText(deviceName + getString(R.string.of) + getString(R.string.cur_work_art));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.cur_work_art));
        }
        // check=true makes checkUploadStatus reopen the step dialog if the server reports an
        // upload still in progress, so leaving and reopening the screen resumes it.
        loadCurrentProcess();
        checkUploadStatus(true, false);
    }

    /**
     * Wires the title bar, pull-to-refresh, the open-detail toggle and the upload button.
     */
    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {

            }

            // The right button has three meanings, checked in order: view backup images, submit
            // edits, or open this screen again in edit mode.
            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView textView) {
                // backupId is tested first, so a backup view never submits even if editMode were
                // set.
                if (backupId != null) {
                    // 看图
                    Intent intent = new Intent(context, GF_WorkImgFileActivity.class);
                    // Passes null images when no result has loaded yet.
                    intent.putExtra("imgUrls", currentResult == null ? null : currentResult.getImgs());
                    startActWithIntent(intent);
                } else if (editMode) {
                    // 提交修改
                    prepareSubmit();
                } else {
                    // 进入编辑模式
                    Intent intent = getIntent();
                    // Reuses this screen's own intent, so deviceId, backupId and deviceName carry
                    // over; the read-only instance stays underneath the new edit instance.
                    intent.putExtra("editMode", true);
                    intent.setClass(context, GF_CurWorkArtActivity.class);
                    startActWithIntent(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
        closeLayout.setOnClickListener(this::hideOpenDetail);
        openLayout.setOnClickListener(this::showOpenDetail);
        uploadButton.setOnClickListener(this::onUploadClick);
    }

    /**
     * 生成修改后的当前工艺，并启动提交界面
     */
    @SuppressLint("CheckResult")
    private void prepareSubmit() {
        // Starts the delayed progress indicator; both the success and the error path cancel it
        // with cancelDelayShowPd.
        delayShowPd(getString(R.string.please_wait));
        Observable
                .create(this::buildWorkArtJsonAsync)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startSubmitActivity, this::onSubmitError);
    }

    /**
     * Receives the built JSON on the main thread. An empty string, which stands for no result to
     * build from, is passed on as null.
     */
    private void startSubmitActivity(String workArtJson) throws Throwable {
        cancelDelayShowPd();
        Intent intent = new Intent(context, GF_SubmitCurWorkArtActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("workArtData", TextUtils.isEmpty(workArtJson) ? null : workArtJson);
        // Mold and product extras are only added when the loaded result carries other info.
        CurrentProcessResult.OtherInfoEntity otherInfo = currentResult == null ? null : currentResult.getOtherInfo();
        if (otherInfo != null) {
            intent.putExtra("currentCloseMoldQty", otherInfo.getMoldQty());
            intent.putExtra("moldId", otherInfo.getMoldId());
            intent.putExtra("moldNo", otherInfo.getMoldNo());
            intent.putExtra("moldName", otherInfo.getMoldName());
            // The cast requires the product list to be an ArrayList at run time; any other List
            // type makes it throw ClassCastException.
            intent.putParcelableArrayListExtra("productData", (ArrayList<SubmitWorkArtProductEntity>) otherInfo.getProduct());
        }
        // Request code 1 is the value onActivityResult checks before closing this screen after a
        // successful submit.
        startActWithIntentForResult(intent, 1);
    }

    /**
     * The message of the thrown RuntimeException, such as the one for a custom value with no name,
     * is shown directly.
     */
    private void onSubmitError(Throwable throwable) throws Throwable {
        cancelDelayShowPd();
        ToastUtils.showNormalToast(throwable.getMessage());
    }

    /**
     * 在后台线程生成提交数据，校验不通过时抛出异常
     */
    private void buildWorkArtJsonAsync(ObservableEmitter<String> emitter) throws Throwable {
        // Null becomes an empty string because RxJava 3 does not accept null items;
        // startSubmitActivity turns it back into null.
        String json = buildWorkArtJson();
        emitter.onNext(json == null ? "" : json);
        emitter.onComplete();
    }

    /**
     * Reloading rebinds every cell from the new result, so unsubmitted edits are discarded.
     */
    private void onRefresh(RefreshLayout layout) {
        loadCurrentProcess();
    }

    /**
     * Collapses the open-mold detail panel; showOpenDetail expands it again.
     */
    private void hideOpenDetail(View view) {
        openDetailLayout.setVisibility(View.GONE);
    }

    private void showOpenDetail(View view) {
        openDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The first tap asks for confirmation; once confirmed, uploadStarted is set, so later taps
     * reopen the dialog without asking. Opening the dialog starts polling, whose first check
     * starts a new flow when the server is idle, finished or failed.
     */
    private void onUploadClick(View view) {
        if (uploadStarted) {
            showUploadDialog();
        } else {
            showMessageDialogCancelable(getString(R.string.confirm_upload_cur_work_hint), false, new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    uploadStarted = true;
                    // 显示流程对话框
                    showUploadDialog();
                }

                @Override
                public void onLeftClick() {

                }
            });
        }
    }

    /**
     * Runs in the map step, before the response reaches the observer. Only for a response with
     * code "1" and no custom options, and only for a live device in edit mode, it fetches the
     * custom column definitions and turns each into a Custom node without a value.
     */
    private Response<CurrentProcessResult> fillCustomOptions(Response response) throws Throwable {
        if ("1".equals(response.getCode()) && response.getData() != null) {
            List<CurrentProcessResult.Node> options = ((CurrentProcessResult) response.getData()).getCustomOptions();
            if (options == null || options.isEmpty()) {
                // 如果是服务器备份的不需要此选项
                if (backupId == null && editMode) {
                    // 获取自定义选项
                    Response<List<CustomDataEntity>> other =
                            Requester.request(Api.getApi1().getEntryCustom(UserUtils.getKey(), "techCustomColumn")).get();
                    if (other != null && other.getData() != null && other.getData().size() > 0) {
                        List<CurrentProcessResult.Node> val = new ArrayList<>();
                        for (CustomDataEntity entity : other.getData()) {
                            CurrentProcessResult.Node node = new CurrentProcessResult.Node();
                            node.setBigType("Custom");
                            // The entry type is translated into the node type read by
                            // onValueClick: 2 gives "0" for numeric input, 3 gives "1" for an
                            // option list, and any other type gives "2" for text input.
                            if (entity.getType() == 2) {
                                // 数值输入
                                node.setType("0");
                            } else if (entity.getType() == 3) {
                                // 选项
                                node.setType("1");
                            } else {
                                // 文本输入
                                node.setType("2");
                            }
                            // Only title and options come from the entry; the node value stays
                            // unset, so the value cell starts empty.
                            node.setTitle(entity.getName());
                            List<CustomDataEntity.Values> values = entity.getValues();
                            if (values != null && values.size() > 0) {
                                List<CurrentProcessResult.Option> opts = new ArrayList<>();
                                for (CustomDataEntity.Values value : values) {
                                    CurrentProcessResult.Option optionEntity = new CurrentProcessResult.Option();
                                    // Each option uses its value as both the shown title and the
                                    // stored value.
                                    optionEntity.setTitle(value.getValue());
                                    optionEntity.setValue(value.getValue());
                                    opts.add(optionEntity);
                                }
                                node.setOptions(opts);
                            }
                            val.add(node);
                        }
                        ((CurrentProcessResult) response.getData()).setCustomOptions(val);
                    }
                }
            }
        }
        // The response passes through unchanged when none of the conditions above matched.
        return response;
    }

    /**
     * Fetches the process for the current device or backup; a failure code below 1 binds null,
     * which blanks every cell.
     */
    private void loadCurrentProcess() {
        Api.getApi1().getCurrentProcess(UserUtils.getKey(), backupId, deviceId)
                .map(this::fillCustomOptions)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CurrentProcessResult>
                        (this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable CurrentProcessResult response) {
                        if (code < 1) {
                            bindResult(null);
                        } else {
                            bindResult(response);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Stores the result and rewrites every section. Each section either fills its cells from its
     * entity or blanks them when the entity is missing, then rebinds edit listeners so no listener
     * keeps pointing at a Node of an older result.
     */
    private void bindResult(CurrentProcessResult result) {
        currentResult = result;
        // For a backup, the image button is shown only when the result lists images.
        if (backupId != null) {
            if (result == null || TextUtils.isEmpty(result.getImgs())) {
                // 无详情隐藏看采图按钮
                titleBar.getLlRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
            }
        }

        // A null result counts as normal mode.
        boolean smartMode = result != null && result.isSmartMode();
        // 是否是智能模式
        if (!smartMode) {
            normalLayout.setVisibility(View.VISIBLE);
            smartLayout.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.GONE);
            smartLayout.setVisibility(View.VISIBLE);
        }
        if (result != null && result.getOtherInfo() != null) {
            submitCtrlType = result.getOtherInfo().getSubmitCtrlType();
        }
        // Example: other info with control type HX4S gives hx4sMode true, and kmPos6 becomes
        // invisible while keeping its layout space.
        hx4sMode = "HX4S".equals(submitCtrlType);
        kmPos6.setVisibility(hx4sMode ? View.INVISIBLE : View.VISIBLE);
        // Header texts are cleared when there is no other info, which also replaces the device
        // name set in initData.
        if (result == null || result.getOtherInfo() == null) {
            machineNameText.setText("");
            currentCloseMoldQtyText.setText("");
            moldNameText.setText("");
            productNameText.setText("");
        } else {
            CurrentProcessResult.OtherInfoEntity otherInfo = result.getOtherInfo();
            machineNameText.setText(otherInfo.getDeviceName());
            currentCloseMoldQtyText.setText(otherInfo.getMoldQty());
            moldNameText.setText(otherInfo.getMoldName());
            productNameText.setText(firstProductName(otherInfo.getProduct()));
        }
        // With no result, every cell is blanked and each section's listeners are cleared in edit
        // mode, and the custom area is hidden.
        if (result == null) {
            gmPos1.setText("");
            gmPos2.setText("");
            gmPos3.setText("");
            gmPos4.setText("");
            gmPos5.setText("");
            gmPos6.setText("");

            gmPressure1.setText("");
            gmPressure2.setText("");
            gmPressure3.setText("");
            gmPressure4.setText("");
            gmPressure5.setText("");

            gmSpeed1.setText("");
            gmSpeed2.setText("");
            gmSpeed3.setText("");
            gmSpeed4.setText("");
            gmSpeed5.setText("");

            bindCombinedModelClicks(null);

            kmPos1.setText("");
            kmPos2.setText("");
            kmPos3.setText("");
            kmPos4.setText("");
            kmPos5.setText("");
            kmPos6.setText("");

            kmPressure1.setText("");
            kmPressure2.setText("");
            kmPressure3.setText("");
            kmPressure4.setText("");
            kmPressure5.setText("");

            kmSpeed1.setText("");
            kmSpeed2.setText("");
            kmSpeed3.setText("");
            kmSpeed4.setText("");
            kmSpeed5.setText("");

            bindOpenModelClicks(null);

            smartGmPos1.setText("");
            smartGmPos2.setText("");
            smartGmPos3.setText("");
            smartGmPos4.setText("");

            smartGmPressure1.setText("");
            smartGmPressure2.setText("");

            smartGmSpeed1.setText("");
            smartGmSpeed2.setText("");
            smartGmSpeed3.setText("");

            bindSmartCloseClicks(null);

            smartKmPos1.setText("");
            smartKmPos2.setText("");
            smartKmPressure.setText("");
            smartKmSpeed1.setText("");
            smartKmSpeed2.setText("");

            bindSmartOpenClicks(null);

            shootOutPos1.setText("");
            shootOutPos2.setText("");
            shootOutPos3.setText("");
            shootOutPos4.setText("");
            shootOutPos5.setText("");

            shootOutPressure1.setText("");
            shootOutPressure2.setText("");
            shootOutPressure3.setText("");
            shootOutPressure4.setText("");
            shootOutPressure5.setText("");
            shootOutPressure6.setText("");

            shootOutSpeed1.setText("");
            shootOutSpeed2.setText("");
            shootOutSpeed3.setText("");
            shootOutSpeed4.setText("");
            shootOutSpeed5.setText("");
            shootOutSpeed6.setText("");

            pressureChangeTime.setText("");
            pressureChangePos.setText("");
            injectionTime.setText("");

            bindShootOutClicks(null);

            pressurePreservingPressure1.setText("");
            pressurePreservingPressure2.setText("");
            pressurePreservingPressure3.setText("");
            pressurePreservingPressure4.setText("");
            pressurePreservingPressure5.setText("");
            pressurePreservingPressure6.setText("");

            pressurePreservingSpeed1.setText("");
            pressurePreservingSpeed2.setText("");
            pressurePreservingSpeed3.setText("");
            pressurePreservingSpeed4.setText("");
            pressurePreservingSpeed5.setText("");
            pressurePreservingSpeed6.setText("");

            pressurePreservingTime1.setText("");
            pressurePreservingTime2.setText("");
            pressurePreservingTime3.setText("");
            pressurePreservingTime4.setText("");
            pressurePreservingTime5.setText("");
            pressurePreservingTime6.setText("");

            pressureKeep.setText("");
            coolingTime.setText("");

            bindPressurePreservingClicks(null);

            temperatureActual1.setText("");
            temperatureActual2.setText("");
            temperatureActual3.setText("");
            temperatureActual4.setText("");
            temperatureActual5.setText("");
            temperatureActual6.setText("");
            temperatureActual7.setText("");
            temperatureActual8.setText("");

            temperatureSet1.setText("");
            temperatureSet2.setText("");
            temperatureSet3.setText("");
            temperatureSet4.setText("");
            temperatureSet5.setText("");
            temperatureSet6.setText("");
            temperatureSet7.setText("");
            temperatureSet8.setText("");

            oilTemperature.setText("");
            motorTemperature.setText("");

            bindTemperatureClicks(null);

            storagePos0.setText("");
            storagePos1.setText("");
            storagePos2.setText("");
            storagePos3.setText("");
            storagePos4.setText("");
            storagePos5.setText("");

            storagePressure1.setText("");
            storagePressure2.setText("");
            storagePressure3.setText("");
            storagePressure4.setText("");
            storagePressure5.setText("");

            storageSpeed1.setText("");
            storageSpeed2.setText("");
            storageSpeed3.setText("");
            storageSpeed4.setText("");
            storageSpeed5.setText("");

            storageBackPressure1.setText("");
            storageBackPressure2.setText("");
            storageBackPressure3.setText("");
            storageBackPressure4.setText("");
            storageBackPressure5.setText("");

            bindStorageMaterialClicks(null);

            ejectionDistance.setText("");
            ejectionPressure.setText("");
            ejectionSpeed.setText("");
            ejectionTime.setText("");

            dieInStartPos2.setText("");
            dieInStartPos3.setText("");
            dieInPressure1.setText("");
            dieInPressure2.setText("");
            dieInSpeed1.setText("");
            dieInSpeed2.setText("");
            dieOutStartPos1.setText("");

            bindDieEntryClicks(null);

            dieOutPressure1.setText("");
            dieOutPressure2.setText("");
            dieOutStartPos2.setText("");
            dieOutStartPos3.setText("");
            dieOutSpeed1.setText("");
            dieOutSpeed2.setText("");
            dieInStartPos1.setText("");

            bindDieRetreatClicks(null);

            showCustomOptions(null);
        } else {
            // The close-mold entity also feeds kmPos6, which mirrors its position 1.
            CurrentProcessResult.ModelEntity combinedModel = result.getCombinedModel();
            if (combinedModel == null) {
                gmPos1.setText("");
                gmPos2.setText("");
                gmPos3.setText("");
                gmPos4.setText("");
                gmPos5.setText("");
                gmPos6.setText("");

                gmPressure1.setText("");
                gmPressure2.setText("");
                gmPressure3.setText("");
                gmPressure4.setText("");
                gmPressure5.setText("");

                gmSpeed1.setText("");
                gmSpeed2.setText("");
                gmSpeed3.setText("");
                gmSpeed4.setText("");
                gmSpeed5.setText("");

                // Only kmPos6 among the open-mold cells is cleared here; the others depend on the
                // open-mold entity further down.
                kmPos6.setText("");
            } else {
                if (hx4sMode) {
                    // On a live HX4S device, the first close-mold cell shows open-mold position 5
                    // instead of its own value. Without an open-mold section it shows its own value.
                    // Submission reads this cell's text under the close-mold position 1 node, so
                    // unless it is edited, the open-mold value is what gets sent for that node.
                    if (deviceId != null && backupId == null && result.getOpenMold() != null) {
                        gmPos1.setText(nodeValue(result.getOpenMold().getPosition5()));
                    } else {
                        gmPos1.setText(nodeValue(combinedModel.getPosition1()));
                    }
                    // The third segment is shown empty in HX4S mode, yet buildWorkArtJson still
                    // reads these cells, so an empty string is sent for any third-segment node the
                    // result contains.
                    gmPos3.setText("");
                    gmPressure3.setText("");
                    gmSpeed3.setText("");
                } else {
                    gmPos1.setText(nodeValue(combinedModel.getPosition1()));
                    gmPos3.setText(nodeValue(combinedModel.getPosition3()));
                    gmPressure3.setText(nodeValue(combinedModel.getPressure3()));
                    gmSpeed3.setText(nodeValue(combinedModel.getSpeed3()));
                }
                gmPos2.setText(nodeValue(combinedModel.getPosition2()));
                gmPos4.setText(nodeValue(combinedModel.getPosition4()));
                gmPos5.setText(nodeValue(combinedModel.getPosition5()));
                // gmPos6 shows a constant 0.0 rather than server data.
                gmPos6.setText("0.0");
                // kmPos6 shows the close-mold node's own position 1 even when gmPos1 shows
                // open-mold position 5.
                kmPos6.setText(nodeValue(combinedModel.getPosition1()));

                gmPressure1.setText(nodeValue(combinedModel.getPressure1()));
                gmPressure2.setText(nodeValue(combinedModel.getPressure2()));
                gmPressure4.setText(nodeValue(combinedModel.getPressure4()));
                gmPressure5.setText(nodeValue(combinedModel.getPressure5()));

                gmSpeed1.setText(nodeValue(combinedModel.getSpeed1()));
                gmSpeed2.setText(nodeValue(combinedModel.getSpeed2()));
                gmSpeed4.setText(nodeValue(combinedModel.getSpeed4()));
                gmSpeed5.setText(nodeValue(combinedModel.getSpeed5()));
            }

            bindCombinedModelClicks(combinedModel);

            CurrentProcessResult.ModelEntity openMold = result.getOpenMold();
            if (openMold == null) {
                kmPos1.setText("");
                kmPos2.setText("");
                kmPos3.setText("");
                kmPos4.setText("");
                kmPos5.setText("");

                kmPressure1.setText("");
                kmPressure2.setText("");
                kmPressure3.setText("");
                kmPressure4.setText("");
                kmPressure5.setText("");

                kmSpeed1.setText("");
                kmSpeed2.setText("");
                kmSpeed3.setText("");
                kmSpeed4.setText("");
                kmSpeed5.setText("");
            } else {
                // kmPos1 stays 0.0 whatever the server sends and is not submitted; it is cleared
                // only when the open-mold entity is missing.
                kmPos1.setText("0.0");
                kmPos2.setText(nodeValue(openMold.getPosition2()));
                kmPos3.setText(nodeValue(openMold.getPosition3()));
                kmPos4.setText(nodeValue(openMold.getPosition4()));
                kmPos5.setText(nodeValue(openMold.getPosition5()));

                kmPressure1.setText(nodeValue(openMold.getPressure1()));
                kmPressure2.setText(nodeValue(openMold.getPressure2()));
                kmPressure3.setText(nodeValue(openMold.getPressure3()));
                kmPressure4.setText(nodeValue(openMold.getPressure4()));
                kmPressure5.setText(nodeValue(openMold.getPressure5()));

                kmSpeed1.setText(nodeValue(openMold.getSpeed1()));
                kmSpeed2.setText(nodeValue(openMold.getSpeed2()));
                kmSpeed3.setText(nodeValue(openMold.getSpeed3()));
                kmSpeed4.setText(nodeValue(openMold.getSpeed4()));
                kmSpeed5.setText(nodeValue(openMold.getSpeed5()));
            }

            bindOpenModelClicks(openMold);

            CurrentProcessResult.SmartCloseModelEntity smartCloseModel = result.getSmartCloseModel();
            if (smartCloseModel == null) {
                smartGmPos1.setText("");
                smartGmPos2.setText("");
                smartGmPos3.setText("");
                smartGmPos4.setText("");

                smartGmPressure1.setText("");
                smartGmPressure2.setText("");

                smartGmSpeed1.setText("");
                smartGmSpeed2.setText("");
                smartGmSpeed3.setText("");
            } else {
                smartGmPos1.setText(nodeValue(smartCloseModel.getPosition1()));
                smartGmPos2.setText(nodeValue(smartCloseModel.getPosition2()));
                smartGmPos3.setText(nodeValue(smartCloseModel.getPosition3()));
                smartGmPos4.setText(nodeValue(smartCloseModel.getPosition4()));

                smartGmPressure1.setText(nodeValue(smartCloseModel.getPressure1()));
                smartGmPressure2.setText(nodeValue(smartCloseModel.getPressure2()));

                smartGmSpeed1.setText(nodeValue(smartCloseModel.getSpeed1()));
                smartGmSpeed2.setText(nodeValue(smartCloseModel.getSpeed2()));
                smartGmSpeed3.setText(nodeValue(smartCloseModel.getSpeed3()));
            }

            bindSmartCloseClicks(smartCloseModel);

            CurrentProcessResult.SmartOpenModelEntity smartOpenModel = result.getSmartOpenModel();
            if (smartOpenModel == null) {
                smartKmPos1.setText("");
                smartKmPos2.setText("");
                smartKmPressure.setText("");
                smartKmSpeed1.setText("");
                smartKmSpeed2.setText("");
            } else {
                smartKmPos1.setText(nodeValue(smartOpenModel.getPosition1()));
                smartKmPos2.setText(nodeValue(smartOpenModel.getPosition2()));
                smartKmPressure.setText(nodeValue(smartOpenModel.getPressure1()));
                smartKmSpeed1.setText(nodeValue(smartOpenModel.getSpeed1()));
                smartKmSpeed2.setText(nodeValue(smartOpenModel.getSpeed2()));
            }

            bindSmartOpenClicks(smartOpenModel);

            CurrentProcessResult.ShootOutEntity shootOut = result.getShootOut();
            if (shootOut == null) {
                shootOutPos1.setText("");
                shootOutPos2.setText("");
                shootOutPos3.setText("");
                shootOutPos4.setText("");
                shootOutPos5.setText("");

                shootOutPressure1.setText("");
                shootOutPressure2.setText("");
                shootOutPressure3.setText("");
                shootOutPressure4.setText("");
                shootOutPressure5.setText("");
                shootOutPressure6.setText("");

                shootOutSpeed1.setText("");
                shootOutSpeed2.setText("");
                shootOutSpeed3.setText("");
                shootOutSpeed4.setText("");
                shootOutSpeed5.setText("");
                shootOutSpeed6.setText("");

                pressureChangeTime.setText("");
                pressureChangePos.setText("");
                injectionTime.setText("");
            } else {
                shootOutPos1.setText(nodeValue(shootOut.getPosition1()));
                shootOutPos2.setText(nodeValue(shootOut.getPosition2()));
                shootOutPos3.setText(nodeValue(shootOut.getPosition3()));
                shootOutPos4.setText(nodeValue(shootOut.getPosition4()));
                shootOutPos5.setText(nodeValue(shootOut.getPosition5()));

                shootOutPressure1.setText(nodeValue(shootOut.getPressure1()));
                shootOutPressure2.setText(nodeValue(shootOut.getPressure2()));
                shootOutPressure3.setText(nodeValue(shootOut.getPressure3()));
                shootOutPressure4.setText(nodeValue(shootOut.getPressure4()));
                shootOutPressure5.setText(nodeValue(shootOut.getPressure5()));
                shootOutPressure6.setText(nodeValue(shootOut.getPressure6()));

                shootOutSpeed1.setText(nodeValue(shootOut.getSpeed1()));
                shootOutSpeed2.setText(nodeValue(shootOut.getSpeed2()));
                shootOutSpeed3.setText(nodeValue(shootOut.getSpeed3()));
                shootOutSpeed4.setText(nodeValue(shootOut.getSpeed4()));
                shootOutSpeed5.setText(nodeValue(shootOut.getSpeed5()));
                shootOutSpeed6.setText(nodeValue(shootOut.getSpeed6()));

                pressureChangeTime.setText(nodeValue(shootOut.getPressureHoldingSwitching()));
                pressureChangePos.setText(nodeValue(shootOut.getPosition()));
                injectionTime.setText(nodeValue(shootOut.getInjectionTime()));
            }

            bindShootOutClicks(shootOut);

            CurrentProcessResult.PressurePreservingEntity pressurePreserving =
                    result.getPressurePreserving();
            if (pressurePreserving == null) {
                pressurePreservingPressure1.setText("");
                pressurePreservingPressure2.setText("");
                pressurePreservingPressure3.setText("");
                pressurePreservingPressure4.setText("");
                pressurePreservingPressure5.setText("");
                pressurePreservingPressure6.setText("");

                pressurePreservingSpeed1.setText("");
                pressurePreservingSpeed2.setText("");
                pressurePreservingSpeed3.setText("");
                pressurePreservingSpeed4.setText("");
                pressurePreservingSpeed5.setText("");
                pressurePreservingSpeed6.setText("");

                pressurePreservingTime1.setText("");
                pressurePreservingTime2.setText("");
                pressurePreservingTime3.setText("");
                pressurePreservingTime4.setText("");
                pressurePreservingTime5.setText("");
                pressurePreservingTime6.setText("");

                pressureKeep.setText("");
                coolingTime.setText("");

                pressurePreservingTitle6.setVisibility(View.GONE);
                pressurePreservingPressure6.setVisibility(View.GONE);
                pressurePreservingSpeed6.setVisibility(View.GONE);
                pressurePreservingTime6.setVisibility(View.GONE);
            } else {
                // The sixth segment is shown when any of its three nodes exists with a non-null
                // value, even an empty one: a pressure-6 node whose value is "" gives "" rather
                // than null and makes the row visible, while missing nodes or null values hide it.
                if (nodeValue(pressurePreserving.getPressure6()) != null ||
                        nodeValue(pressurePreserving.getSpeed6()) != null ||
                        nodeValue(pressurePreserving.getTime6()) != null) {
                    pressurePreservingTitle6.setVisibility(View.VISIBLE);
                    pressurePreservingPressure6.setVisibility(View.VISIBLE);
                    pressurePreservingSpeed6.setVisibility(View.VISIBLE);
                    pressurePreservingTime6.setVisibility(View.VISIBLE);
                } else {
                    pressurePreservingTitle6.setVisibility(View.GONE);
                    pressurePreservingPressure6.setVisibility(View.GONE);
                    pressurePreservingSpeed6.setVisibility(View.GONE);
                    pressurePreservingTime6.setVisibility(View.GONE);
                }

                pressurePreservingPressure1.setText(nodeValue(pressurePreserving.getPressure1()));
                pressurePreservingPressure2.setText(nodeValue(pressurePreserving.getPressure2()));
                pressurePreservingPressure3.setText(nodeValue(pressurePreserving.getPressure3()));
                pressurePreservingPressure4.setText(nodeValue(pressurePreserving.getPressure4()));
                pressurePreservingPressure5.setText(nodeValue(pressurePreserving.getPressure5()));
                pressurePreservingPressure6.setText(nodeValue(pressurePreserving.getPressure6()));

                pressurePreservingSpeed1.setText(nodeValue(pressurePreserving.getSpeed1()));
                pressurePreservingSpeed2.setText(nodeValue(pressurePreserving.getSpeed2()));
                pressurePreservingSpeed3.setText(nodeValue(pressurePreserving.getSpeed3()));
                pressurePreservingSpeed4.setText(nodeValue(pressurePreserving.getSpeed4()));
                pressurePreservingSpeed5.setText(nodeValue(pressurePreserving.getSpeed5()));
                pressurePreservingSpeed6.setText(nodeValue(pressurePreserving.getSpeed6()));

                pressurePreservingTime1.setText(nodeValue(pressurePreserving.getTime1()));
                pressurePreservingTime2.setText(nodeValue(pressurePreserving.getTime2()));
                pressurePreservingTime3.setText(nodeValue(pressurePreserving.getTime3()));
                pressurePreservingTime4.setText(nodeValue(pressurePreserving.getTime4()));
                pressurePreservingTime5.setText(nodeValue(pressurePreserving.getTime5()));
                pressurePreservingTime6.setText(nodeValue(pressurePreserving.getTime6()));

                pressureKeep.setText(nodeValue(pressurePreserving.getPressure()));
                coolingTime.setText(nodeValue(pressurePreserving.getCoolingTime()));
            }

            bindPressurePreservingClicks(pressurePreserving);

            CurrentProcessResult.TemperatureEntity temperature = result.getTemperature();
            if (temperature == null) {
                temperatureActual1.setText("");
                temperatureActual2.setText("");
                temperatureActual3.setText("");
                temperatureActual4.setText("");
                temperatureActual5.setText("");
                temperatureActual6.setText("");
                temperatureActual7.setText("");
                temperatureActual8.setText("");

                temperatureSet1.setText("");
                temperatureSet2.setText("");
                temperatureSet3.setText("");
                temperatureSet4.setText("");
                temperatureSet5.setText("");
                temperatureSet6.setText("");
                temperatureSet7.setText("");
                temperatureSet8.setText("");

                oilTemperature.setText("");
                motorTemperature.setText("");
            } else {
                temperatureActual1.setText(nodeValue(temperature.getActualTemperature1()));
                temperatureActual2.setText(nodeValue(temperature.getActualTemperature2()));
                temperatureActual3.setText(nodeValue(temperature.getActualTemperature3()));
                temperatureActual4.setText(nodeValue(temperature.getActualTemperature4()));
                temperatureActual5.setText(nodeValue(temperature.getActualTemperature5()));
                temperatureActual6.setText(nodeValue(temperature.getActualTemperature6()));
                temperatureActual7.setText(nodeValue(temperature.getActualTemperature7()));
                temperatureActual8.setText(nodeValue(temperature.getActualTemperature8()));

                temperatureSet1.setText(nodeValue(temperature.getSetValue1()));
                temperatureSet2.setText(nodeValue(temperature.getSetValue2()));
                temperatureSet3.setText(nodeValue(temperature.getSetValue3()));
                temperatureSet4.setText(nodeValue(temperature.getSetValue4()));
                temperatureSet5.setText(nodeValue(temperature.getSetValue5()));
                temperatureSet6.setText(nodeValue(temperature.getSetValue6()));
                temperatureSet7.setText(nodeValue(temperature.getSetValue7()));
                temperatureSet8.setText(nodeValue(temperature.getSetValue8()));

                oilTemperature.setText(nodeValue(temperature.getOilTemperature()));
                motorTemperature.setText(nodeValue(temperature.getMotorTemperature()));
            }

            bindTemperatureClicks(temperature);

            CurrentProcessResult.StorageMaterialEntity storageMaterial =
                    result.getStorageMaterial();
            if (storageMaterial == null) {
                storagePos0.setText("");
                storagePos1.setText("");
                storagePos2.setText("");
                storagePos3.setText("");
                storagePos4.setText("");
                storagePos5.setText("");

                storagePressure1.setText("");
                storagePressure2.setText("");
                storagePressure3.setText("");
                storagePressure4.setText("");
                storagePressure5.setText("");

                storageSpeed1.setText("");
                storageSpeed2.setText("");
                storageSpeed3.setText("");
                storageSpeed4.setText("");
                storageSpeed5.setText("");

                storageBackPressure1.setText("");
                storageBackPressure2.setText("");
                storageBackPressure3.setText("");
                storageBackPressure4.setText("");
                storageBackPressure5.setText("");
            } else {
                storagePos0.setText("0.0");
                storagePos1.setText(nodeValue(storageMaterial.getPosition1()));
                storagePos2.setText(nodeValue(storageMaterial.getPosition2()));
                storagePos3.setText(nodeValue(storageMaterial.getPosition3()));
                storagePos4.setText(nodeValue(storageMaterial.getPosition4()));
                storagePos5.setText(nodeValue(storageMaterial.getPosition5()));

                storagePressure1.setText(nodeValue(storageMaterial.getPressure1()));
                storagePressure2.setText(nodeValue(storageMaterial.getPressure2()));
                storagePressure3.setText(nodeValue(storageMaterial.getPressure3()));
                storagePressure4.setText(nodeValue(storageMaterial.getPressure4()));
                storagePressure5.setText(nodeValue(storageMaterial.getPressure5()));

                storageSpeed1.setText(nodeValue(storageMaterial.getSpeed1()));
                storageSpeed2.setText(nodeValue(storageMaterial.getSpeed2()));
                storageSpeed3.setText(nodeValue(storageMaterial.getSpeed3()));
                storageSpeed4.setText(nodeValue(storageMaterial.getSpeed4()));
                storageSpeed5.setText(nodeValue(storageMaterial.getSpeed5()));

                storageBackPressure1.setText(nodeValue(storageMaterial.getBackPressure1()));
                storageBackPressure2.setText(nodeValue(storageMaterial.getBackPressure2()));
                storageBackPressure3.setText(nodeValue(storageMaterial.getBackPressure3()));
                storageBackPressure4.setText(nodeValue(storageMaterial.getBackPressure4()));
                storageBackPressure5.setText(nodeValue(storageMaterial.getBackPressure5()));
            }

            bindStorageMaterialClicks(storageMaterial);

            CurrentProcessResult.EjectionEntity ejection = result.getEjection();
            if (ejection == null) {
                ejectionDistance.setText("");
                ejectionPressure.setText("");
                ejectionSpeed.setText("");
                ejectionTime.setText("");
            } else {
                ejectionDistance.setText(nodeValue(ejection.getDistance()));
                ejectionPressure.setText(nodeValue(ejection.getPressure()));
                ejectionSpeed.setText(nodeValue(ejection.getSpeed()));
                ejectionTime.setText(nodeValue(ejection.getTime()));
            }

            bindEjectionClicks(ejection);

            CurrentProcessResult.TuoMoEntity dieEntry = result.getDieEntry();
            if (dieEntry == null) {
                dieInStartPos2.setText("");
                dieInStartPos3.setText("");
                dieInPressure1.setText("");
                dieInPressure2.setText("");
                dieInSpeed1.setText("");
                dieInSpeed2.setText("");
                dieOutStartPos1.setText("");
            } else {
                dieInStartPos2.setText(nodeValue(dieEntry.getStartPos2()));
                dieInStartPos3.setText(nodeValue(dieEntry.getStartPos3()));
                dieInPressure1.setText(nodeValue(dieEntry.getPressure1()));
                dieInPressure2.setText(nodeValue(dieEntry.getPressure2()));
                dieInSpeed1.setText(nodeValue(dieEntry.getSpeed1()));
                dieInSpeed2.setText(nodeValue(dieEntry.getSpeed2()));
                // The die-retreat start cell mirrors die-entry start position 3; editing
                // dieInStartPos3 updates both.
                dieOutStartPos1.setText(nodeValue(dieEntry.getStartPos3()));
            }

            bindDieEntryClicks(dieEntry);

            CurrentProcessResult.TuoMoEntity dieRetreat = result.getDieRetreat();
            if (dieRetreat == null) {
                dieOutPressure1.setText("");
                dieOutPressure2.setText("");
                dieOutStartPos2.setText("");
                dieOutStartPos3.setText("");
                dieOutSpeed1.setText("");
                dieOutSpeed2.setText("");
                dieInStartPos1.setText("");
            } else {
                dieOutPressure1.setText(nodeValue(dieRetreat.getPressure1()));
                dieOutPressure2.setText(nodeValue(dieRetreat.getPressure2()));
                dieOutStartPos2.setText(nodeValue(dieRetreat.getStartPos2()));
                dieOutStartPos3.setText(nodeValue(dieRetreat.getStartPos3()));
                dieOutSpeed1.setText(nodeValue(dieRetreat.getSpeed1()));
                dieOutSpeed2.setText(nodeValue(dieRetreat.getSpeed2()));
                // Likewise dieInStartPos1 mirrors die-retreat start position 3 and follows edits
                // made to dieOutStartPos3.
                dieInStartPos1.setText(nodeValue(dieRetreat.getStartPos3()));
            }

            bindDieRetreatClicks(dieRetreat);

            // The list may have been filled by fillCustomOptions; an empty or missing list hides
            // the custom area.
            showCustomOptions(result.getCustomOptions());
        }
    }

    /**
     * A missing node maps to null, which setText shows as empty text.
     */
    private String nodeValue(CurrentProcessResult.Node node) {
        if (node == null) {
            return null;
        }
        return node.getValue();
    }

    /**
     * Only the first product's name is shown; an empty or null list gives null.
     */
    private String firstProductName(List<SubmitWorkArtProductEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0).getProductName();
    }

    /**
     * Attaches edit listeners to the close-mold cells, or removes them when the model is missing.
     * Each listener holds its Node, so this must run again after every bindResult.
     */
    private void bindCombinedModelClicks(CurrentProcessResult.ModelEntity model) {
        if (!editMode) {
            return;
        }
        if (model == null) {
            clearViewClicks(gmPos1, gmPos2, gmPos3, gmPos4, gmPos5,
                    gmPressure1, gmPressure2, gmPressure3, gmPressure4, gmPressure5,
                    gmSpeed1, gmSpeed2, gmSpeed3, gmSpeed4, gmSpeed5);
        } else {
            String prefix = getString(R.string.cur_work_he_mo);
            // 位置
            String title = prefix + getString(R.string.position_label);
            // gmPos1 is bound with kmPos6 as a second view, so an edit to close-mold position 1
            // appears in both cells.
            gmPos1.setOnClickListener(clickListenerWithView(model.getPosition1(),
                    title + getString(R.string.one_position_label),
                    kmPos6));
            gmPos2.setOnClickListener(clickListener(model.getPosition2(),
                    title + getString(R.string.two_position_label)));

            // HX4S mode attaches no third-segment listener, matching the blank cells bindResult
            // shows there.
            if (!hx4sMode) {
                gmPos3.setOnClickListener(clickListener(model.getPosition3(),
                        title + getString(R.string.three_position_label)));
            }
            // Positions 4 and 5 are labelled low pressure and high pressure rather than with
            // segment numbers.
            gmPos4.setOnClickListener(clickListener(model.getPosition4(),
                    title + getString(R.string.low_pressure_label)));
            gmPos5.setOnClickListener(clickListener(model.getPosition5(),
                    title + getString(R.string.high_pressure_label)));
            // 压力
            title = prefix + getString(R.string.pressure_label);
            gmPressure1.setOnClickListener(clickListener(model.getPressure1(),
                    title + getString(R.string.one_position_label)));
            gmPressure2.setOnClickListener(clickListener(model.getPressure2(),
                    title + getString(R.string.two_position_label)));

            if (!hx4sMode) {
                gmPressure3.setOnClickListener(clickListener(model.getPressure3(),
                        title + getString(R.string.three_position_label)));
            }
            gmPressure4.setOnClickListener(clickListener(model.getPressure4(),
                    title + getString(R.string.low_pressure_label)));
            gmPressure5.setOnClickListener(clickListener(model.getPressure5(),
                    title + getString(R.string.high_pressure_label)));
            // 速度
            title = prefix + getString(R.string.speed_label);
            gmSpeed1.setOnClickListener(clickListener(model.getSpeed1(),
                    title + getString(R.string.one_position_label)));
            gmSpeed2.setOnClickListener(clickListener(model.getSpeed2(),
                    title + getString(R.string.two_position_label)));

            if (!hx4sMode) {
                gmSpeed3.setOnClickListener(clickListener(model.getSpeed3(),
                        title + getString(R.string.three_position_label)));
            }
            gmSpeed4.setOnClickListener(clickListener(model.getSpeed4(),
                    title + getString(R.string.low_pressure_label)));
            gmSpeed5.setOnClickListener(clickListener(model.getSpeed5(),
                    title + getString(R.string.high_pressure_label)));
        }
    }

    /**
     * Attaches open-mold listeners. kmPos1 and kmPos6 are left out of both branches: the first is
     * a constant 0.0 and the second is edited through gmPos1.
     */
    private void bindOpenModelClicks(CurrentProcessResult.ModelEntity model) {
        if (!editMode) {
            return;
        }
        if (model == null) {
            clearViewClicks(kmPos2, kmPos3, kmPos4, kmPos5,
                    kmPressure1, kmPressure2, kmPressure3, kmPressure4, kmPressure5,
                    kmSpeed1, kmSpeed2, kmSpeed3, kmSpeed4, kmSpeed5);
        } else {
            String prefix = getString(R.string.cur_work_kai_mo);
            // 位置
            String title = prefix + getString(R.string.position_label);
            kmPos2.setOnClickListener(clickListener(model.getPosition2(),
                    title + getString(R.string.two_position_label)));
            kmPos3.setOnClickListener(clickListener(model.getPosition3(),
                    title + getString(R.string.three_position_label)));
            kmPos4.setOnClickListener(clickListener(model.getPosition4(),
                    title + getString(R.string.four_position_label)));
            kmPos5.setOnClickListener(clickListener(model.getPosition5(),
                    title + getString(R.string.five_position_label)));
            // 压力
            title = prefix + getString(R.string.pressure_label);
            kmPressure1.setOnClickListener(clickListener(model.getPressure1(),
                    title + getString(R.string.one_position_label)));
            kmPressure2.setOnClickListener(clickListener(model.getPressure2(),
                    title + getString(R.string.two_position_label)));
            kmPressure3.setOnClickListener(clickListener(model.getPressure3(),
                    title + getString(R.string.three_position_label)));
            kmPressure4.setOnClickListener(clickListener(model.getPressure4(),
                    title + getString(R.string.four_position_label)));
            kmPressure5.setOnClickListener(clickListener(model.getPressure5(),
                    title + getString(R.string.five_position_label)));
            // 速度
            title = prefix + getString(R.string.speed_label);
            kmSpeed1.setOnClickListener(clickListener(model.getSpeed1(),
                    title + getString(R.string.one_position_label)));
            kmSpeed2.setOnClickListener(clickListener(model.getSpeed2(),
                    title + getString(R.string.two_position_label)));
            kmSpeed3.setOnClickListener(clickListener(model.getSpeed3(),
                    title + getString(R.string.three_position_label)));
            kmSpeed4.setOnClickListener(clickListener(model.getSpeed4(),
                    title + getString(R.string.four_position_label)));
            kmSpeed5.setOnClickListener(clickListener(model.getSpeed5(),
                    title + getString(R.string.five_position_label)));
        }
    }

    /**
     * Attaches injection listeners. Injection time input is limited to one decimal place; every
     * other injection cell uses the plain helper with no limit.
     */
    private void bindShootOutClicks(CurrentProcessResult.ShootOutEntity shootOut) {
        if (!editMode) {
            return;
        }
        if (shootOut == null) {
            clearViewClicks(shootOutPos1, shootOutPos2, shootOutPos3, shootOutPos4, shootOutPos5,
                    shootOutPressure1, shootOutPressure2, shootOutPressure3, shootOutPressure4,
                    shootOutPressure5, shootOutPressure6,
                    shootOutSpeed1, shootOutSpeed2, shootOutSpeed3, shootOutSpeed4, shootOutSpeed5,
                    shootOutSpeed6, pressureChangeTime, pressureChangePos, injectionTime);
        } else {
            String prefix = getString(R.string.injection_text);
            // 位置
            String title = prefix + getString(R.string.position_label);
            shootOutPos1.setOnClickListener(clickListener(shootOut.getPosition1(),
                    title + getString(R.string.one_position_label)));
            shootOutPos2.setOnClickListener(clickListener(shootOut.getPosition2(),
                    title + getString(R.string.two_position_label)));
            shootOutPos3.setOnClickListener(clickListener(shootOut.getPosition3(),
                    title + getString(R.string.three_position_label)));
            shootOutPos4.setOnClickListener(clickListener(shootOut.getPosition4(),
                    title + getString(R.string.four_position_label)));
            shootOutPos5.setOnClickListener(clickListener(shootOut.getPosition5(),
                    title + getString(R.string.five_position_label)));
            // 压力
            title = prefix + getString(R.string.pressure_label);
            shootOutPressure1.setOnClickListener(clickListener(shootOut.getPressure1(),
                    title + getString(R.string.one_position_label)));
            shootOutPressure2.setOnClickListener(clickListener(shootOut.getPressure2(),
                    title + getString(R.string.two_position_label)));
            shootOutPressure3.setOnClickListener(clickListener(shootOut.getPressure3(),
                    title + getString(R.string.three_position_label)));
            shootOutPressure4.setOnClickListener(clickListener(shootOut.getPressure4(),
                    title + getString(R.string.four_position_label)));
            shootOutPressure5.setOnClickListener(clickListener(shootOut.getPressure5(),
                    title + getString(R.string.five_position_label)));
            shootOutPressure6.setOnClickListener(clickListener(shootOut.getPressure6(),
                    title + getString(R.string.six_position_label)));
            // 速度
            title = prefix + getString(R.string.speed_label);
            shootOutSpeed1.setOnClickListener(clickListener(shootOut.getSpeed1(),
                    title + getString(R.string.one_position_label)));
            shootOutSpeed2.setOnClickListener(clickListener(shootOut.getSpeed2(),
                    title + getString(R.string.two_position_label)));
            shootOutSpeed3.setOnClickListener(clickListener(shootOut.getSpeed3(),
                    title + getString(R.string.three_position_label)));
            shootOutSpeed4.setOnClickListener(clickListener(shootOut.getSpeed4(),
                    title + getString(R.string.four_position_label)));
            shootOutSpeed5.setOnClickListener(clickListener(shootOut.getSpeed5(),
                    title + getString(R.string.five_position_label)));
            shootOutSpeed6.setOnClickListener(clickListener(shootOut.getSpeed6(),
                    title + getString(R.string.six_position_label)));
            // 保压切换
            pressureChangeTime.setOnClickListener(clickListener(shootOut.getPressureHoldingSwitching(),
                    getString(R.string.pressure_keep_switch_label)));
            // The switch-position cell reuses the plain injection position label, without a
            // segment number.
            pressureChangePos.setOnClickListener(clickListener(shootOut.getPosition(),
                    prefix + getString(R.string.position_label)));
            // 注射时间
            injectionTime.setOnClickListener(clickListenerWithDecimals(shootOut.getInjectionTime(),
                    getString(R.string.inject_time_label), 1));
        }
    }

    /**
     * Attaches pressure-holding listeners for all six segments whether or not the sixth row is
     * visible; a hidden cell cannot be tapped. Cooling time input is limited to one decimal place.
     */
    private void bindPressurePreservingClicks(CurrentProcessResult.PressurePreservingEntity pressurePreserving) {
        if (!editMode) {
            return;
        }
        if (pressurePreserving == null) {
            clearViewClicks(pressurePreservingPressure1, pressurePreservingPressure2,
                    pressurePreservingPressure3, pressurePreservingPressure4,
                    pressurePreservingPressure5, pressurePreservingPressure6,
                    pressurePreservingSpeed1, pressurePreservingSpeed2, pressurePreservingSpeed3,
                    pressurePreservingSpeed4, pressurePreservingSpeed5, pressurePreservingSpeed6,
                    pressurePreservingTime1, pressurePreservingTime2, pressurePreservingTime3,
                    pressurePreservingTime4, pressurePreservingTime5, pressurePreservingTime6,
                    pressureKeep, coolingTime);
        } else {
            // 保压
            String prefix = getString(R.string.cur_work_bao_ya);
            String title = prefix + getString(R.string.pressure_label);
            // 压力
            pressurePreservingPressure1.setOnClickListener(clickListener(
                    pressurePreserving.getPressure1(),
                    title + getString(R.string.one_position_label)));
            pressurePreservingPressure2.setOnClickListener(clickListener(
                    pressurePreserving.getPressure2(),
                    title + getString(R.string.two_position_label)));
            pressurePreservingPressure3.setOnClickListener(clickListener(
                    pressurePreserving.getPressure3(),
                    title + getString(R.string.three_position_label)));
            pressurePreservingPressure4.setOnClickListener(clickListener(
                    pressurePreserving.getPressure4(),
                    title + getString(R.string.four_position_label)));
            pressurePreservingPressure5.setOnClickListener(clickListener(
                    pressurePreserving.getPressure5(),
                    title + getString(R.string.five_position_label)));
            pressurePreservingPressure6.setOnClickListener(clickListener(
                    pressurePreserving.getPressure6(),
                    title + getString(R.string.six_position_label)));

            // 速度
            title = prefix + getString(R.string.speed_label);
            pressurePreservingSpeed1.setOnClickListener(clickListener(
                    pressurePreserving.getSpeed1(),
                    title + getString(R.string.one_position_label)));
            pressurePreservingSpeed2.setOnClickListener(clickListener(
                    pressurePreserving.getSpeed2(),
                    title + getString(R.string.two_position_label)));
            pressurePreservingSpeed3.setOnClickListener(clickListener(
                    pressurePreserving.getSpeed3(),
                    title + getString(R.string.three_position_label)));
            pressurePreservingSpeed4.setOnClickListener(clickListener(
                    pressurePreserving.getSpeed4(),
                    title + getString(R.string.four_position_label)));
            pressurePreservingSpeed5.setOnClickListener(clickListener(
                    pressurePreserving.getSpeed5(),
                    title + getString(R.string.five_position_label)));
            pressurePreservingSpeed6.setOnClickListener(clickListener(
                    pressurePreserving.getSpeed6(),
                    title + getString(R.string.six_position_label)));
            // 时间
            title = prefix + getString(R.string.time_label);
            pressurePreservingTime1.setOnClickListener(clickListener(
                    pressurePreserving.getTime1(),
                    title + getString(R.string.one_position_label)));
            pressurePreservingTime2.setOnClickListener(clickListener(
                    pressurePreserving.getTime2(),
                    title + getString(R.string.two_position_label)));
            pressurePreservingTime3.setOnClickListener(clickListener(
                    pressurePreserving.getTime3(),
                    title + getString(R.string.three_position_label)));
            pressurePreservingTime4.setOnClickListener(clickListener(
                    pressurePreserving.getTime4(),
                    title + getString(R.string.four_position_label)));
            pressurePreservingTime5.setOnClickListener(clickListener(
                    pressurePreserving.getTime5(),
                    title + getString(R.string.five_position_label)));
            pressurePreservingTime6.setOnClickListener(clickListener(
                    pressurePreserving.getTime6(),
                    title + getString(R.string.six_position_label)));
            // 保压
            pressureKeep.setOnClickListener(clickListener(
                    pressurePreserving.getPressure(),
                    getString(R.string.pressure_keep_label)));
            // 模温冷却
            coolingTime.setOnClickListener(clickListenerWithDecimals(
                    pressurePreserving.getCoolingTime(),
                    prefix + getString(R.string.mold_cool_time_label), 1));
        }
    }

    /**
     * Smart close-mold listeners, each labelled with its own fixed string rather than a prefix and
     * segment number.
     */
    private void bindSmartCloseClicks(CurrentProcessResult.SmartCloseModelEntity model) {
        if (!editMode) {
            return;
        }
        if (model == null) {
            clearViewClicks(smartGmPos1, smartGmPos2, smartGmPos3, smartGmPos4,
                    smartGmPressure1, smartGmPressure2,
                    smartGmSpeed1, smartGmSpeed2, smartGmSpeed3);
        } else {
            // Passing a null mirror view makes this behave the same as clickListener.
            smartGmPos1.setOnClickListener(clickListenerWithView(model.getPosition1(),
                    getString(R.string.kai_mo_trip_label), null));
            smartGmPos2.setOnClickListener(clickListener(model.getPosition2(),
                    getString(R.string.smart_he_mo_end_pos_label)));
            smartGmPos3.setOnClickListener(clickListener(model.getPosition3(),
                    getString(R.string.guan_mo_low_pressure_start_pos_label)));

            smartGmPressure1.setOnClickListener(clickListener(model.getPressure1(),
                    getString(R.string.guan_mo_low_pressure_label)));
            smartGmPressure2.setOnClickListener(clickListener(model.getPressure2(),
                    getString(R.string.guan_mo_high_pressure_label)));

            smartGmSpeed1.setOnClickListener(clickListener(model.getSpeed1(),
                    getString(R.string.smart_he_mo_speed_label)));
            smartGmSpeed2.setOnClickListener(clickListener(model.getSpeed2(),
                    getString(R.string.guan_mo_low_pressure_speed_label)));
            smartGmSpeed3.setOnClickListener(clickListener(model.getSpeed3(),
                    getString(R.string.guan_mo_high_pressure_speed_label)));
        }
    }

    /**
     * Smart open-mold listeners; a missing model removes them from all five cells.
     */
    private void bindSmartOpenClicks(CurrentProcessResult.SmartOpenModelEntity model) {
        if (!editMode) {
            return;
        }

        if (model == null) {
            clearViewClicks(smartKmPos1, smartKmPos2, smartKmPressure, smartKmSpeed1, smartKmSpeed2);
        } else {
            smartKmPos1.setOnClickListener(clickListener(model.getPosition1(),
                    getString(R.string.kai_mo_end_pos_one_label)));

            smartKmPressure.setOnClickListener(clickListener(model.getPressure1(),
                    getString(R.string.po_mo_pressure_label)));

            smartKmSpeed1.setOnClickListener(clickListener(model.getSpeed1(),
                    getString(R.string.smart_kai_mo_speed_label)));
            smartKmSpeed2.setOnClickListener(clickListener(model.getSpeed2(),
                    getString(R.string.po_mo_speed_label)));
        }
    }

    /**
     * storagePos0 gets no listener in either branch because it is a constant 0.0 cell.
     */
    private void bindStorageMaterialClicks(CurrentProcessResult.StorageMaterialEntity storageMaterial) {
        if (!editMode) {
            return;
        }
        if (storageMaterial == null) {
            clearViewClicks(storagePos1, storagePos2, storagePos3, storagePos4, storagePos5,
                    storagePressure1, storagePressure2, storagePressure3, storagePressure4,
                    storagePressure5, storageSpeed1, storageSpeed2, storageSpeed3, storageSpeed4,
                    storageSpeed5, storageBackPressure1, storageBackPressure2, storageBackPressure3,
                    storageBackPressure4, storageBackPressure5);
        } else {
            String prefix = getString(R.string.cur_work_chu_liao);
            // 位置
            String title = prefix + getString(R.string.position_label);
            storagePos1.setOnClickListener(clickListener(storageMaterial.getPosition1(),
                    title + getString(R.string.one_position_label)));
            storagePos2.setOnClickListener(clickListener(storageMaterial.getPosition2(),
                    title + getString(R.string.two_position_label)));
            storagePos3.setOnClickListener(clickListener(storageMaterial.getPosition3(),
                    title + getString(R.string.three_position_label)));
            storagePos4.setOnClickListener(clickListener(storageMaterial.getPosition4(),
                    title + getString(R.string.four_position_label)));
            storagePos5.setOnClickListener(clickListener(storageMaterial.getPosition5(),
                    title + getString(R.string.five_position_label)));
            // 压力
            title = prefix + getString(R.string.pressure_label);
            storagePressure1.setOnClickListener(clickListener(storageMaterial.getPressure1(),
                    title + getString(R.string.one_position_label)));
            storagePressure2.setOnClickListener(clickListener(storageMaterial.getPressure2(),
                    title + getString(R.string.two_position_label)));
            storagePressure3.setOnClickListener(clickListener(storageMaterial.getPressure3(),
                    title + getString(R.string.three_position_label)));
            storagePressure4.setOnClickListener(clickListener(storageMaterial.getPressure4(),
                    title + getString(R.string.four_position_label)));
            storagePressure5.setOnClickListener(clickListener(storageMaterial.getPressure5(),
                    title + getString(R.string.five_position_label)));
            // 速度
            title = prefix + getString(R.string.speed_label);
            storageSpeed1.setOnClickListener(clickListener(storageMaterial.getSpeed1(),
                    title + getString(R.string.one_position_label)));
            storageSpeed2.setOnClickListener(clickListener(storageMaterial.getSpeed2(),
                    title + getString(R.string.two_position_label)));
            storageSpeed3.setOnClickListener(clickListener(storageMaterial.getSpeed3(),
                    title + getString(R.string.three_position_label)));
            storageSpeed4.setOnClickListener(clickListener(storageMaterial.getSpeed4(),
                    title + getString(R.string.four_position_label)));
            storageSpeed5.setOnClickListener(clickListener(storageMaterial.getSpeed5(),
                    title + getString(R.string.five_position_label)));
            // 背压
            title = prefix + getString(R.string.back_pressure_label);
            storageBackPressure1.setOnClickListener(clickListener(storageMaterial.getBackPressure1(),
                    title + getString(R.string.one_position_label)));
            storageBackPressure2.setOnClickListener(clickListener(storageMaterial.getBackPressure2(),
                    title + getString(R.string.two_position_label)));
            storageBackPressure3.setOnClickListener(clickListener(storageMaterial.getBackPressure3(),
                    title + getString(R.string.three_position_label)));
            storageBackPressure4.setOnClickListener(clickListener(storageMaterial.getBackPressure4(),
                    title + getString(R.string.four_position_label)));
            storageBackPressure5.setOnClickListener(clickListener(storageMaterial.getBackPressure5(),
                    title + getString(R.string.five_position_label)));
        }
    }

    /**
     * Each ejection value has one cell; its label is the section prefix plus the kind of value.
     */
    private void bindEjectionClicks(CurrentProcessResult.EjectionEntity ejection) {
        if (!editMode) {
            return;
        }
        if (ejection == null) {
            clearViewClicks(ejectionDistance, ejectionPressure, ejectionSpeed, ejectionTime);
        } else {
            // 射退
            String prefix = getString(R.string.cur_work_she_tui);
            ejectionDistance.setOnClickListener(clickListener(ejection.getDistance(),
                    prefix + getString(R.string.distance_label)));
            ejectionPressure.setOnClickListener(clickListener(ejection.getPressure(),
                    prefix + getString(R.string.pressure_label)));
            ejectionSpeed.setOnClickListener(clickListener(ejection.getSpeed(),
                    prefix + getString(R.string.speed_label)));
            ejectionTime.setOnClickListener(clickListener(ejection.getTime(),
                    prefix + getString(R.string.time_label)));
        }
    }

    /**
     * Actual and set temperatures share segment labels one to eight under different prefixes; oil
     * and motor temperature have labels of their own.
     */
    private void bindTemperatureClicks(CurrentProcessResult.TemperatureEntity temperature) {
        if (!editMode) {
            return;
        }
        if (temperature == null) {
            clearViewClicks(temperatureActual1, temperatureActual2, temperatureActual3,
                    temperatureActual4, temperatureActual5, temperatureActual6, temperatureActual7,
                    temperatureActual8, temperatureSet1, temperatureSet2, temperatureSet3,
                    temperatureSet4, temperatureSet5, temperatureSet6, temperatureSet7,
                    temperatureSet8, oilTemperature, motorTemperature);
        } else {
            // 实际温度
            String prefix = getString(R.string.actual_temperature_label);
            temperatureActual1.setOnClickListener(clickListener(temperature.getActualTemperature1(),
                    prefix + getString(R.string.one_position_label)));
            temperatureActual2.setOnClickListener(clickListener(temperature.getActualTemperature2(),
                    prefix + getString(R.string.two_position_label)));
            temperatureActual3.setOnClickListener(clickListener(temperature.getActualTemperature3(),
                    prefix + getString(R.string.three_position_label)));
            temperatureActual4.setOnClickListener(clickListener(temperature.getActualTemperature4(),
                    prefix + getString(R.string.four_position_label)));
            temperatureActual5.setOnClickListener(clickListener(temperature.getActualTemperature5(),
                    prefix + getString(R.string.five_position_label)));
            temperatureActual6.setOnClickListener(clickListener(temperature.getActualTemperature6(),
                    prefix + getString(R.string.six_position_label)));
            temperatureActual7.setOnClickListener(clickListener(temperature.getActualTemperature7(),
                    prefix + getString(R.string.seven_position_label)));
            temperatureActual8.setOnClickListener(clickListener(temperature.getActualTemperature8(),
                    prefix + getString(R.string.eight_position_label)));
            // 设定温度
            prefix = getString(R.string.set_value_label);
            temperatureSet1.setOnClickListener(clickListener(temperature.getSetValue1(),
                    prefix + getString(R.string.one_position_label)));
            temperatureSet2.setOnClickListener(clickListener(temperature.getSetValue2(),
                    prefix + getString(R.string.two_position_label)));
            temperatureSet3.setOnClickListener(clickListener(temperature.getSetValue3(),
                    prefix + getString(R.string.three_position_label)));
            temperatureSet4.setOnClickListener(clickListener(temperature.getSetValue4(),
                    prefix + getString(R.string.four_position_label)));
            temperatureSet5.setOnClickListener(clickListener(temperature.getSetValue5(),
                    prefix + getString(R.string.five_position_label)));
            temperatureSet6.setOnClickListener(clickListener(temperature.getSetValue6(),
                    prefix + getString(R.string.six_position_label)));
            temperatureSet7.setOnClickListener(clickListener(temperature.getSetValue7(),
                    prefix + getString(R.string.seven_position_label)));
            temperatureSet8.setOnClickListener(clickListener(temperature.getSetValue8(),
                    prefix + getString(R.string.eight_position_label)));

            oilTemperature.setOnClickListener(clickListener(temperature.getOilTemperature(),
                    getString(R.string.cur_work_wen_du)));
            motorTemperature.setOnClickListener(clickListener(temperature.getMotorTemperature(),
                    getString(R.string.motor_temperature_label)));
        }
    }

    /**
     * Die-entry listeners. Start positions 2 and 3 are labelled as positions one and two, and the
     * second one also writes dieOutStartPos1.
     */
    private void bindDieEntryClicks(CurrentProcessResult.TuoMoEntity dieEntry) {
        if (!editMode) {
            return;
        }
        if (dieEntry == null) {
            clearViewClicks(dieInStartPos2, dieInStartPos3, dieInPressure1,
                    dieInPressure2, dieInSpeed1, dieInSpeed2);
        } else {
            // 位置
            String prefix = getString(R.string.tuo_jin_text);
            String title = prefix + getString(R.string.position_label);
            dieInStartPos2.setOnClickListener(clickListener(dieEntry.getStartPos2(),
                    title + getString(R.string.one_position_label)));
            dieInStartPos3.setOnClickListener(clickListenerWithView(dieEntry.getStartPos3(),
                    title + getString(R.string.two_position_label), dieOutStartPos1));
            // 压力
            title = prefix + getString(R.string.pressure_label);
            dieInPressure1.setOnClickListener(clickListener(dieEntry.getPressure1(),
                    title + getString(R.string.one_position_label)));
            dieInPressure2.setOnClickListener(clickListener(dieEntry.getPressure2(),
                    title + getString(R.string.two_position_label)));
            // 速度
            title = prefix + getString(R.string.speed_label);
            dieInSpeed1.setOnClickListener(clickListener(dieEntry.getSpeed1(),
                    title + getString(R.string.one_position_label)));
            dieInSpeed2.setOnClickListener(clickListener(dieEntry.getSpeed2(),
                    title + getString(R.string.two_position_label)));
        }
    }

    /**
     * Die-retreat listeners, mirroring the die-entry layout: the second position edit also writes
     * dieInStartPos1.
     */
    private void bindDieRetreatClicks(CurrentProcessResult.TuoMoEntity dieRetreat) {
        if (!editMode) {
            return;
        }
        if (dieRetreat == null) {
            clearViewClicks(dieOutStartPos2, dieOutStartPos3,
                    dieOutPressure1, dieOutPressure2, dieOutSpeed1,
                    dieOutSpeed2);
        } else {
            // 位置
            String prefix = getString(R.string.tuo_tui_text);
            String title = prefix + getString(R.string.position_label);
            dieOutStartPos2.setOnClickListener(clickListener(dieRetreat.getStartPos2(),
                    title + getString(R.string.one_position_label)));
            dieOutStartPos3.setOnClickListener(clickListenerWithView(dieRetreat.getStartPos3(),
                    title + getString(R.string.two_position_label), dieInStartPos1));
            // 压力
            title = prefix + getString(R.string.pressure_label);
            dieOutPressure1.setOnClickListener(clickListener(dieRetreat.getPressure1(),
                    title + getString(R.string.one_position_label)));
            dieOutPressure2.setOnClickListener(clickListener(dieRetreat.getPressure2(),
                    title + getString(R.string.two_position_label)));
            // 速度
            title = prefix + getString(R.string.speed_label);
            dieOutSpeed1.setOnClickListener(clickListener(dieRetreat.getSpeed1(),
                    title + getString(R.string.one_position_label)));
            dieOutSpeed2.setOnClickListener(clickListener(dieRetreat.getSpeed2(),
                    title + getString(R.string.two_position_label)));
        }
    }

    /**
     * Removes each view's click listener so a cell whose entity disappeared no longer edits an old
     * Node.
     */
    private void clearViewClicks(View... views) {
        for (View view : views) {
            view.setOnClickListener(null);
        }
    }

    /**
     * Plain listener: no mirror view and no decimal limit.
     */
    private View.OnClickListener clickListener(CurrentProcessResult.Node node, String label) {
        return clickListenerWithView(node, label, null);
    }

    private View.OnClickListener clickListenerWithView(CurrentProcessResult.Node node,
                                                       String label, TextView bindView) {
        return clickListenerWithIndex(node, label, bindView, -1);
    }

    /**
     * decimals caps the digits after the point in numeric input; -1, passed by the other helpers,
     * means no cap.
     */
    private View.OnClickListener clickListenerWithDecimals(CurrentProcessResult.Node node,
                                                           String label, int decimals) {
        return clickListenerWithIndex(node, label, null, decimals);
    }

    /**
     * A missing node gives a null listener, so setOnClickListener removes any earlier one and the
     * cell cannot be edited.
     */
    private View.OnClickListener clickListenerWithIndex(CurrentProcessResult.Node node, String label,
                                                        TextView bindView, int decimals) {
        if (node == null) {
            return null;
        }
        return v -> onValueClick(node, bindView, label, decimals, v);
    }

    /**
     * 点击参数：选项类型弹出列表，否则弹出输入框
     */
    private void onValueClick(CurrentProcessResult.Node node, TextView bindTv, String text,
                              int decimals, View view) {
        // Type "1" opens an option list, "2" a text field, and any other type, null included, a
        // signed decimal field. The tapped view is cast to TextView, which holds for every cell
        // bound in this screen.
        if ("1".equals(node.getType())) {
            showOptionDialog(node, (TextView) view, bindTv);
        } else {
            showEditDialog(text, node, "2".equals(node.getType()),
                    (TextView) view, bindTv, decimals);
        }
    }

    /**
     * Rebuilds the custom area in groups of eight. Each group adds a name header and a value
     * header to the fixed column and two new rows, one of names and one of values, to the scroll
     * area.
     */
    private void showCustomOptions(List<CurrentProcessResult.Node> list) {
        if (null == list || list.size() == 0) {
            customFixLayout.setVisibility(View.GONE);
            customScrollLayout.setVisibility(View.GONE);
            return;
        }
        // Keeps the first child of the fixed column and removes the rest, so that layout must
        // already hold at least one child; the scroll area is emptied completely.
        customFixLayout.removeViews(1, customFixLayout.getChildCount() - 1);
        customScrollLayout.removeAllViews();
        customFixLayout.setVisibility(View.VISIBLE);
        customScrollLayout.setVisibility(View.VISIBLE);

        int width = ScreenUtils2.getScaledSize(200);
        LinearLayout vLayout1 = null;
        LinearLayout vLayout2 = null;
        for (int i = 0; i < list.size(); i++) {
            // 每8个参数为一组
            int m = i % 8;
            // Example with 10 nodes: i = 0 starts group one with nodes 0 to 7; i = 8 gives m = 0,
            // resets both rows and starts group two with nodes 8 and 9, so four header cells are
            // added in all.
            if (m == 0) {
                vLayout1 = null;
                vLayout2 = null;
            }
            if (vLayout1 == null) {
                TextView tv1 = createValueView(R.drawable.border_rect_gray_shape, width);
                tv1.setText(getString(R.string.param_name_label));
                customFixLayout.addView(tv1);

                TextView tv2 = createValueView(R.drawable.border_rect_gray_shape, width);
                tv2.setText(getString(R.string.param_value_label));
                customFixLayout.addView(tv2);

                // A new LinearLayout is horizontal by default, so each row lays its cells side by
                // side.
                vLayout1 = new LinearLayout(context);
                vLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                customScrollLayout.addView(vLayout1);

                vLayout2 = new LinearLayout(context);
                vLayout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                customScrollLayout.addView(vLayout2);
            }
            CurrentProcessResult.Node node = list.get(i);
            TextView tv1 = createValueView(R.drawable.mokuai_title_m, width);
            tv1.setText(node.getTitle());
            vLayout1.addView(tv1);

            TextView tv2 = createValueView(R.drawable.mokuai_qianlan, width);
            // The value cell shows the node value directly, which is empty for nodes just built by
            // fillCustomOptions.
            tv2.setText(node.getValue());
            // Custom cells are only editable in edit mode, and the node title doubles as the
            // dialog label.
            if (editMode) {
                tv2.setOnClickListener(clickListener(node, node.getTitle()));
            }
            vLayout2.addView(tv2);
        }
    }

    /**
     * 创建自定义参数TextView
     */
    private TextView createValueView(int bgRes, int width) {
        // Builds a single-line centered cell of the given width, a scaled height of 100 and scaled
        // 38 px text; a background of -1 is skipped.
        TextView tv = new TextView(context);
        tv.setMaxLines(1);
        tv.setTextColor(0xFF333333);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.getScaledSize(38));
        tv.setGravity(Gravity.CENTER);
        if (bgRes != -1) {
            tv.setBackgroundResource(bgRes);
        }
        tv.setLayoutParams(new LinearLayout.LayoutParams(width, ScreenUtils2.getScaledSize(100)));
        return tv;
    }

    /**
     * 修改参数
     */
    private void showEditDialog(String title, CurrentProcessResult.Node node,
                                boolean plainText, TextView bindV1, TextView bindV2, int decimals) {
        // Shows a dialog with the label and a field whose hint is the current value while the
        // field itself starts empty. plainText chooses text input over signed decimal input;
        // decimals applies only to numeric input and only when it is 0 or more.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_edit_cur_work_param, null);
        ScreenUtils2.scaleView(view);
        ((TextView) view.findViewById(R.id.tv_label)).setText(title);
        ExtendEditText editText = view.findViewById(R.id.et_content);
        editText.setInputType(plainText ? InputType.TYPE_CLASS_TEXT :
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setHint(node.getValue());
        if (!plainText && decimals >= 0) {
            editText.setDecimalLimit(decimals);
        }

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.transparentWindow)
                .setView(view)
                .setCancelable(true)
                .create();
        // Cancel only dismisses; OK validates and applies through confirmEditInput.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> confirmEditInput(editText, dialog,
                node, bindV1, bindV2, v));

        // The window size is set after show, giving the dialog 80 percent of the screen width and
        // a height that wraps its content.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Example: a screen 1080 px wide gives a dialog 864 px wide.
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Applies the trimmed input. More than 50 characters keeps the dialog open with an error;
     * otherwise the node and up to two cells get the new value. Empty input is accepted and clears
     * the value.
     */
    private void confirmEditInput(ExtendEditText et, AlertDialog dialog, CurrentProcessResult.Node node, TextView bindV1, TextView bindV2, View view) {
        // Example: input "  12.5 " becomes "12.5"; a 51-character string is rejected.
        String val = et.getText().toString().trim();
        boolean over = val.length() > 50;
        if (over) {
            ToastUtils.showErrorToast(getString(R.string.max_input_text_length_50_hint));
            return;
        }
        dialog.dismiss();
        // The node value matters for custom options, which are submitted from node values; the
        // fixed sections are submitted from cell text, which the next lines update.
        node.setValue(val);
        if (bindV1 != null) {
            bindV1.setText(val);
        }
        if (bindV2 != null) {
            bindV2.setText(val);
        }
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * 选择参数
     */
    private void showOptionDialog(CurrentProcessResult.Node node, TextView bindV1, TextView bindV2) {
        // Lists the node's options and applies the chosen one through applyOption.
        List<CurrentProcessResult.Option> data = node.getOptions();
        DialogUtils.showListDialogAuto(context, data, (position, item) -> applyOption(node,
                bindV1, bindV2, position, item));
    }

    /**
     * The chosen option's value goes to the node and to both cells; the list position is not used.
     */
    private static void applyOption(CurrentProcessResult.Node node, TextView bindV1, TextView bindV2, int position, CurrentProcessResult.Option item) {
        node.setValue(item.getValue());
        if (bindV1 != null) {
            bindV1.setText(item.getValue());
        }
        if (bindV2 != null) {
            bindV2.setText(item.getValue());
        }
    }

    /**
     * Opens the step dialog, building it on first use and reusing it afterwards, draws the current
     * step and starts polling.
     */
    private void showUploadDialog() {
        // Cleared so a later dismiss by back or outside touch shows the background hint again.
        uploadAborted = false;

        if (uploadDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_cur_work_refresh, null);
            ScreenUtils2.scaleView(view);
            // 检索控件
            connectServerIcon = view.findViewById(R.id.iv_start_connect_server);
            wakeDeviceIcon = view.findViewById(R.id.iv_start_wake_device_send_data);
            encryptionIcon = view.findViewById(R.id.iv_start_encryption);
            sendDataIcon = view.findViewById(R.id.iv_start_send_data);
            receiveDataIcon = view.findViewById(R.id.iv_start_receive_analysis_data);

            // 注册点击事件
            view.findViewById(R.id.tv_cancel).setOnClickListener(this::onUploadCancelClick);

            uploadDialog = new AlertDialog.Builder(context, R.style.transparentWindow)
                    .setCancelable(true)
                    .setView(view)
                    .create();
            // The dismiss listener runs for every dismissal: the cancel button, a server abort or
            // finish, or back and outside touch.
            uploadDialog.setOnDismissListener(this::onUploadDialogDismiss);
        }
        Window dialogWindow = uploadDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        uploadDialog.show();

        // 更新流程图标
        if (flowStatus != null) {
            // 恢复之前记录的流程
            String status = flowStatus;
            // A saved status is moved to a local and cleared first, because updateUploadStep skips
            // a status equal to flowStatus. Example: the initial check found step 3, so flowStatus
            // is "3"; after clearing, updateUploadStep("3") draws four icons with the fourth
            // spinning.
            flowStatus = null;
            updateUploadStep(status);
        } else {
            // 没有记录的流程则初始状态为连接服务器
            updateUploadStep("0");
        }
        // Polling is started on every open; startPolling creates no second interval while one is
        // active.
        startPolling();
    }

    /**
     * Stops the spinning icon. Polling is not stopped here, so a dialog closed by back or outside
     * touch keeps tracking the upload, which the hint says continues in the background.
     */
    private void onUploadDialogDismiss(DialogInterface di) {
        stopBlink();
        if (!uploadAborted && !uploadFinished) {
            ToastUtils.showNormalToast(getString(R.string.switch_to_back_hint));
        }
    }

    /**
     * uploadAborted is set before dismiss so the dismiss listener skips the background hint; then
     * polling stops and the server is asked to stop the flow.
     */
    private void onUploadCancelClick(View v) {
        uploadAborted = true;
        uploadStarted = false;
        uploadDialog.dismiss();
        stopPolling();
        requestBoxData(true);
    }

    /**
     * Draws one step: earlier icons show a check, the current one shows the spinning image, later
     * ones are invisible. A status with no case still becomes flowStatus but changes no icon.
     */
    private void updateUploadStep(String status) {
        // Nothing is drawn while the dialog is hidden, and flowStatus stays at the last step
        // drawn.
        if (uploadDialog == null || !uploadDialog.isShowing()) {
            return;
        }
        // A repeated status returns here, so polling the same step does not restart its animation.
        if (flowStatus != null && flowStatus.equals(status)) {
            return;
        }
        flowStatus = status;
        // 0-未开始 1-已连接服务器 2-已唤醒设备 3-加密完成 4-设备返回数据 5-中断了 6-超时了 7-结束了
        switch (status) {
            case "0":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.INVISIBLE);
                encryptionIcon.setVisibility(View.INVISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveDataIcon.setVisibility(View.INVISIBLE);

                connectServerIcon.setImageResource(R.drawable.deng);
                startBlink(connectServerIcon);
                break;
            case "1":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.INVISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveDataIcon.setVisibility(View.INVISIBLE);

                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.deng);
                startBlink(wakeDeviceIcon);
                break;
            case "2":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveDataIcon.setVisibility(View.INVISIBLE);

                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.deng);
                startBlink(encryptionIcon);
                break;
            case "3":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.VISIBLE);
                receiveDataIcon.setVisibility(View.INVISIBLE);

                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.gou);
                sendDataIcon.setImageResource(R.drawable.deng);
                startBlink(sendDataIcon);
                break;
            case "4":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.VISIBLE);
                receiveDataIcon.setVisibility(View.VISIBLE);

                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.gou);
                sendDataIcon.setImageResource(R.drawable.gou);
                receiveDataIcon.setImageResource(R.drawable.deng);
                startBlink(receiveDataIcon);
                break;
        }
    }

    /**
     * Runs one status check at once with poll=true, which starts a new flow when the server is
     * idle, finished or failed, then polls every five seconds with poll=false. Example: ticks come
     * 5, 10 and 15 seconds after the call, and so on.
     */
    private void startPolling() {
        checkUploadStatus(false, true);
        // Only one interval exists at a time; a disposed one is replaced.
        if (pollingDisposable == null || pollingDisposable.isDisposed()) {
            pollingDisposable = Observable
                    .interval(5, 5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::onPollTick, LogUtils::logExceptionDefault);
        }
    }

    private void onPollTick(Long aLong) throws Throwable {
        checkUploadStatus(false, false);
    }

    /**
     * Dispose leaves the handle in place; startPolling then sees it as disposed and creates a new
     * one.
     */
    private void stopPolling() {
        if (pollingDisposable != null && !pollingDisposable.isDisposed()) {
            pollingDisposable.dispose();
        }
    }

    /**
     * Spins the icon a full turn about its center each second, linearly and without end (repeat
     * count -1); the earlier animation is cancelled first so only one icon spins.
     */
    private void startBlink(ImageView imageView) {
        stopBlink();
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setDuration(1000);
        imageView.startAnimation(rotateAnimation);
    }

    private void stopBlink() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    /**
     * stop true sends "1" to stop the flow and false sends "0" to start one. On success, a stop
     * clears the saved step and a start moves the dialog to step 1; failures change nothing.
     */
    private void requestBoxData(boolean stop) {
        Api.getApi1().requestServerBackBoxData(UserUtils.getKey(), deviceId, stop ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        if (code < 1) {
                            return;
                        }
                        if (stop) {
                            flowStatus = null;
                        } else {
                            updateUploadStep("1");
                        }
                    }
                });
    }

    /**
     * Three modes: check, from initData, only restores a running flow; poll, from the first call
     * in startPolling, starts a new flow unless one is running; neither, on each tick, follows the
     * status to an abort, the finish or the next step. Failed responses and null data are ignored.
     */
    private void checkUploadStatus(boolean check, boolean poll) {
        Api.getApi1().getServerBackupBoxDataFlowStatus(UserUtils.getKey(), deviceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ServerBackupBoxDataFlowStatusResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable ServerBackupBoxDataFlowStatusResult response) {
                        if (code < 1 || response == null) {
                            return;
                        }
                        // Any status other than 0, 5, 6 or 7 is an upload under way. Example:
                        // status "2" sets uploadStarted, saves "2" and opens the dialog at that
                        // step.
                        if (check) {
                            // 还原状态标记上传流程
                            if (!"0".equals(response.getFlowStatus()) &&
                                    !"5".equals(response.getFlowStatus()) &&
                                    !"6".equals(response.getFlowStatus()) &&
                                    !"7".equals(response.getFlowStatus())) {
                                uploadStarted = true;
                                flowStatus = response.getFlowStatus();
                                showUploadDialog();
                            }
                        } else {
                            // With poll true, an idle, finished or failed status starts a new
                            // flow; a running status falls through to the chain below, so "3" just
                            // updates the step.
                            if (poll &&
                                    ("0".equals(response.getFlowStatus()) ||
                                            "7".equals(response.getFlowStatus()) ||
                                            "5".equals(response.getFlowStatus()) ||
                                            "6".equals(response.getFlowStatus()))) {
                                // 开新的上传流程
                                uploadFinished = false;
                                requestBoxData(false);
                                // Step 0 is drawn at once; the start request's success later moves
                                // the dialog to step 1.
                                updateUploadStep("0");
                            } else if ("5".equals(response.getFlowStatus()) ||
                                    "6".equals(response.getFlowStatus())) {
                                // 中断
                                uploadAborted = true;
                                // Status 5 or 6 ends the flow: flags reset, polling stops, the
                                // dialog closes without the background hint, and a toast tells
                                // which of the two occurred.
                                uploadStarted = false;
                                flowStatus = null;
                                stopPolling();
                                if (uploadDialog != null && uploadDialog.isShowing()) {
                                    uploadDialog.dismiss();
                                }
                                if ("5".equals(response.getFlowStatus())) {
                                    ToastUtils.showNormalToast(getString(R.string.device_disconnect_can_not_upload_cur_work));
                                } else {
                                    ToastUtils.showNormalToast(getString(R.string.request_overtime_retry));
                                }
                            } else if (!TextUtils.isEmpty(response.getFlowStatus())) {
                                // Status 7 finishes the flow: polling stops, the dialog closes
                                // without the hint and the process reloads to show the new data.
                                // Any other non-empty status redraws the step, subject to the
                                // repeat and hidden-dialog checks in updateUploadStep.
                                if ("7".equals(response.getFlowStatus())) {
                                    // 流程结束
                                    uploadFinished = true;
                                    uploadStarted = false;
                                    flowStatus = null;
                                    stopPolling();
                                    if (uploadDialog != null && uploadDialog.isShowing()) {
                                        uploadDialog.dismiss();
                                    }
                                    ToastUtils.showNormalToast(getString(R.string.upload_cur_work_finish));
                                    loadCurrentProcess();
                                } else {
                                    // 更新流程
                                    updateUploadStep(response.getFlowStatus());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 由各部分组装数据构建提交的json，按节点的大类分组
     */
    private String buildWorkArtJson() {
        // With no loaded result there is nothing to submit, and null reaches startSubmitActivity
        // as a null extra.
        if (currentResult == null) {
            return null;
        }

        JSONObject data = new JSONObject();
        // 自定义
        List<CurrentProcessResult.Node> customs = currentResult.getCustomOptions();
        // Custom nodes go in first from their own values; a node with an empty title but a value
        // throws, and the message reaches the user through onSubmitError. Example: title "" with
        // value "5" aborts the whole submission.
        if (customs != null && customs.size() > 0) {
            // 有值时标题不能为空
            for (int i = 0; i < customs.size(); i++) {
                CurrentProcessResult.Node dataEntity = customs.get(i);
                if (TextUtils.isEmpty(dataEntity.getTitle()) && !TextUtils.isEmpty(dataEntity.getValue())) {
                    throw new RuntimeException(getString(R.string.input_param_name_hint));
                }
                putNodeJson(data, dataEntity);
            }
        }
        // Smart mode submits the smart close and open cells; otherwise the normal close and open
        // cells. The sections after this are submitted in both modes.
        if (!currentResult.isSmartMode()) {
            // 合模
            CurrentProcessResult.ModelEntity combinedModel = currentResult.getCombinedModel();
            if (combinedModel != null) {
                putViewJson(data, combinedModel.getPosition1(), gmPos1); // 位置
                putViewJson(data, combinedModel.getPosition2(), gmPos2);
                putViewJson(data, combinedModel.getPosition3(), gmPos3);
                putViewJson(data, combinedModel.getPosition4(), gmPos4);
                putViewJson(data, combinedModel.getPosition5(), gmPos5);

                putViewJson(data, combinedModel.getPressure1(), gmPressure1); // 压力
                putViewJson(data, combinedModel.getPressure2(), gmPressure2);
                putViewJson(data, combinedModel.getPressure3(), gmPressure3);
                putViewJson(data, combinedModel.getPressure4(), gmPressure4);
                putViewJson(data, combinedModel.getPressure5(), gmPressure5);

                putViewJson(data, combinedModel.getSpeed1(), gmSpeed1); // 速度
                putViewJson(data, combinedModel.getSpeed2(), gmSpeed2);
                putViewJson(data, combinedModel.getSpeed3(), gmSpeed3);
                putViewJson(data, combinedModel.getSpeed4(), gmSpeed4);
                putViewJson(data, combinedModel.getSpeed5(), gmSpeed5);
            }
            // 开模
            CurrentProcessResult.ModelEntity openModel = currentResult.getOpenMold();
            // Open-mold position 1 and kmPos6 are not read here; kmPos1 is a constant cell and
            // kmPos6's value travels through gmPos1.
            if (openModel != null) {
                putViewJson(data, openModel.getPosition2(), kmPos2); // 位置，
                putViewJson(data, openModel.getPosition3(), kmPos3);
                putViewJson(data, openModel.getPosition4(), kmPos4);
                putViewJson(data, openModel.getPosition5(), kmPos5);

                putViewJson(data, openModel.getPressure1(), kmPressure1); // 压力，
                putViewJson(data, openModel.getPressure2(), kmPressure2);
                putViewJson(data, openModel.getPressure3(), kmPressure3);
                putViewJson(data, openModel.getPressure4(), kmPressure4);
                putViewJson(data, openModel.getPressure5(), kmPressure5);

                putViewJson(data, openModel.getSpeed1(), kmSpeed1); // 速度，
                putViewJson(data, openModel.getSpeed2(), kmSpeed2);
                putViewJson(data, openModel.getSpeed3(), kmSpeed3);
                putViewJson(data, openModel.getSpeed4(), kmSpeed4);
                putViewJson(data, openModel.getSpeed5(), kmSpeed5);
            }
        } else {
            // 智能合模
            CurrentProcessResult.SmartCloseModelEntity smartCloseModel =
                    currentResult.getSmartCloseModel();
            if (smartCloseModel != null) {
                putViewJson(data, smartCloseModel.getPosition1(), smartGmPos1);
                putViewJson(data, smartCloseModel.getPosition2(), smartGmPos2);
                putViewJson(data, smartCloseModel.getPosition3(), smartGmPos3);
                putViewJson(data, smartCloseModel.getPosition4(), smartGmPos4);

                putViewJson(data, smartCloseModel.getPressure1(), smartGmPressure1);
                putViewJson(data, smartCloseModel.getPressure2(), smartGmPressure2);

                putViewJson(data, smartCloseModel.getSpeed1(), smartGmSpeed1);
                putViewJson(data, smartCloseModel.getSpeed2(), smartGmSpeed2);
                putViewJson(data, smartCloseModel.getSpeed3(), smartGmSpeed3);
            }
            // 智能开模
            CurrentProcessResult.SmartOpenModelEntity smartOpenModel =
                    currentResult.getSmartOpenModel();
            if (smartOpenModel != null) {
                putViewJson(data, smartOpenModel.getPosition1(), smartKmPos1);
                putViewJson(data, smartOpenModel.getPosition2(), smartKmPos2);

                putViewJson(data, smartOpenModel.getPressure1(), smartKmPressure);

                putViewJson(data, smartOpenModel.getSpeed1(), smartKmSpeed1);
                putViewJson(data, smartOpenModel.getSpeed2(), smartKmSpeed2);
            }
        }
        // 射出
        CurrentProcessResult.ShootOutEntity shootOut = currentResult.getShootOut();
        if (shootOut != null) {
            putViewJson(data, shootOut.getPosition1(), shootOutPos1); // 位置
            putViewJson(data, shootOut.getPosition2(), shootOutPos2);
            putViewJson(data, shootOut.getPosition3(), shootOutPos3);
            putViewJson(data, shootOut.getPosition4(), shootOutPos4);
            putViewJson(data, shootOut.getPosition5(), shootOutPos5);

            putViewJson(data, shootOut.getPressure1(), shootOutPressure1); // 压力
            putViewJson(data, shootOut.getPressure2(), shootOutPressure2);
            putViewJson(data, shootOut.getPressure3(), shootOutPressure3);
            putViewJson(data, shootOut.getPressure4(), shootOutPressure4);
            putViewJson(data, shootOut.getPressure5(), shootOutPressure5);
            putViewJson(data, shootOut.getPressure6(), shootOutPressure6);

            putViewJson(data, shootOut.getSpeed1(), shootOutSpeed1); // 速度
            putViewJson(data, shootOut.getSpeed2(), shootOutSpeed2);
            putViewJson(data, shootOut.getSpeed3(), shootOutSpeed3);
            putViewJson(data, shootOut.getSpeed4(), shootOutSpeed4);
            putViewJson(data, shootOut.getSpeed5(), shootOutSpeed5);
            putViewJson(data, shootOut.getSpeed6(), shootOutSpeed6);

            putViewJson(data, shootOut.getPressureHoldingSwitching(), pressureChangeTime);
            putViewJson(data, shootOut.getPosition(), pressureChangePos);
            putViewJson(data, shootOut.getInjectionTime(), injectionTime);
        }
        // 保压
        CurrentProcessResult.PressurePreservingEntity pressurePreserving =
                currentResult.getPressurePreserving();
        if (pressurePreserving != null) {
            putViewJson(data, pressurePreserving.getPressure1(), pressurePreservingPressure1); // 压力
            putViewJson(data, pressurePreserving.getPressure2(), pressurePreservingPressure2);
            putViewJson(data, pressurePreserving.getPressure3(), pressurePreservingPressure3);
            putViewJson(data, pressurePreserving.getPressure4(), pressurePreservingPressure4);
            putViewJson(data, pressurePreserving.getPressure5(), pressurePreservingPressure5);
            putViewJson(data, pressurePreserving.getPressure6(), pressurePreservingPressure6);

            putViewJson(data, pressurePreserving.getSpeed1(), pressurePreservingSpeed1); // 速度
            putViewJson(data, pressurePreserving.getSpeed2(), pressurePreservingSpeed2);
            putViewJson(data, pressurePreserving.getSpeed3(), pressurePreservingSpeed3);
            putViewJson(data, pressurePreserving.getSpeed4(), pressurePreservingSpeed4);
            putViewJson(data, pressurePreserving.getSpeed5(), pressurePreservingSpeed5);
            putViewJson(data, pressurePreserving.getSpeed6(), pressurePreservingSpeed6);

            putViewJson(data, pressurePreserving.getTime1(), pressurePreservingTime1); // 时间
            putViewJson(data, pressurePreserving.getTime2(), pressurePreservingTime2);
            putViewJson(data, pressurePreserving.getTime3(), pressurePreservingTime3);
            putViewJson(data, pressurePreserving.getTime4(), pressurePreservingTime4);
            putViewJson(data, pressurePreserving.getTime5(), pressurePreservingTime5);
            putViewJson(data, pressurePreserving.getTime6(), pressurePreservingTime6);

            putViewJson(data, pressurePreserving.getPressure(), pressureKeep);
            putViewJson(data, pressurePreserving.getCoolingTime(), coolingTime);
        }
        CurrentProcessResult.TemperatureEntity temperature = currentResult.getTemperature();
        if (temperature != null) {
            putViewJson(data, temperature.getActualTemperature1(), temperatureActual1); // 实际温度
            putViewJson(data, temperature.getActualTemperature2(), temperatureActual2);
            putViewJson(data, temperature.getActualTemperature3(), temperatureActual3);
            putViewJson(data, temperature.getActualTemperature4(), temperatureActual4);
            putViewJson(data, temperature.getActualTemperature5(), temperatureActual5);
            putViewJson(data, temperature.getActualTemperature6(), temperatureActual6);
            putViewJson(data, temperature.getActualTemperature7(), temperatureActual7);
            putViewJson(data, temperature.getActualTemperature8(), temperatureActual8);

            putViewJson(data, temperature.getSetValue1(), temperatureSet1); // 设定值
            putViewJson(data, temperature.getSetValue2(), temperatureSet2);
            putViewJson(data, temperature.getSetValue3(), temperatureSet3);
            putViewJson(data, temperature.getSetValue4(), temperatureSet4);
            putViewJson(data, temperature.getSetValue5(), temperatureSet5);
            putViewJson(data, temperature.getSetValue6(), temperatureSet6);
            putViewJson(data, temperature.getSetValue7(), temperatureSet7);
            putViewJson(data, temperature.getSetValue8(), temperatureSet8);

            putViewJson(data, temperature.getOilTemperature(), oilTemperature);
            putViewJson(data, temperature.getMotorTemperature(), motorTemperature);
        }
        CurrentProcessResult.StorageMaterialEntity storageMaterial = currentResult.getStorageMaterial();
        // storagePos0 is not read; only positions 1 to 5 are submitted.
        if (storageMaterial != null) {

            putViewJson(data, storageMaterial.getPosition1(), storagePos1); // 位置
            putViewJson(data, storageMaterial.getPosition2(), storagePos2);
            putViewJson(data, storageMaterial.getPosition3(), storagePos3);
            putViewJson(data, storageMaterial.getPosition4(), storagePos4);
            putViewJson(data, storageMaterial.getPosition5(), storagePos5);

            putViewJson(data, storageMaterial.getPressure1(), storagePressure1);
            putViewJson(data, storageMaterial.getPressure2(), storagePressure2);
            putViewJson(data, storageMaterial.getPressure3(), storagePressure3);
            putViewJson(data, storageMaterial.getPressure4(), storagePressure4);
            putViewJson(data, storageMaterial.getPressure5(), storagePressure5);

            putViewJson(data, storageMaterial.getSpeed1(), storageSpeed1);
            putViewJson(data, storageMaterial.getSpeed2(), storageSpeed2);
            putViewJson(data, storageMaterial.getSpeed3(), storageSpeed3);
            putViewJson(data, storageMaterial.getSpeed4(), storageSpeed4);
            putViewJson(data, storageMaterial.getSpeed5(), storageSpeed5);
            // 背压
            putViewJson(data, storageMaterial.getBackPressure1(), storageBackPressure1);
            putViewJson(data, storageMaterial.getBackPressure2(), storageBackPressure2);
            putViewJson(data, storageMaterial.getBackPressure3(), storageBackPressure3);
            putViewJson(data, storageMaterial.getBackPressure4(), storageBackPressure4);
            putViewJson(data, storageMaterial.getBackPressure5(), storageBackPressure5);
        }
        CurrentProcessResult.EjectionEntity ejection = currentResult.getEjection();
        if (ejection != null) {
            putViewJson(data, ejection.getDistance(), ejectionDistance);
            putViewJson(data, ejection.getPressure(), ejectionPressure);
            putViewJson(data, ejection.getSpeed(), ejectionSpeed);
            putViewJson(data, ejection.getTime(), ejectionTime);
        }
        // 脱模进
        CurrentProcessResult.TuoMoEntity dieEntry = currentResult.getDieEntry();
        // The mirror cells are not read; their values reach the server through dieInStartPos3 and
        // dieOutStartPos3.
        if (dieEntry != null) {
            putViewJson(data, dieEntry.getStartPos2(), dieInStartPos2);
            putViewJson(data, dieEntry.getStartPos3(), dieInStartPos3);
            putViewJson(data, dieEntry.getPressure1(), dieInPressure1);
            putViewJson(data, dieEntry.getPressure2(), dieInPressure2);
            putViewJson(data, dieEntry.getSpeed1(), dieInSpeed1);
            putViewJson(data, dieEntry.getSpeed2(), dieInSpeed2);
        }
        // 脱模退
        CurrentProcessResult.TuoMoEntity dieRetreat = currentResult.getDieRetreat();
        if (dieRetreat != null) {
            putViewJson(data, dieRetreat.getStartPos2(), dieOutStartPos2);
            putViewJson(data, dieRetreat.getStartPos3(), dieOutStartPos3);
            putViewJson(data, dieRetreat.getPressure1(), dieOutPressure1);
            putViewJson(data, dieRetreat.getPressure2(), dieOutPressure2);
            putViewJson(data, dieRetreat.getSpeed1(), dieOutSpeed1);
            putViewJson(data, dieRetreat.getSpeed2(), dieOutSpeed2);
        }
        // Sections missing from the result add nothing, so a result with no sections and no custom
        // nodes yields "{}".
        return data.toString();
    }

    /**
     * Puts the cell text, not the Node value, under the node's chName inside the object for its
     * big type, creating that object on first use. Example: two nodes with big type B and names p1
     * and p2 showing 10 and 20 produce {"B":{"p1":"10","p2":"20"}}.
     */
    private void putViewJson(JSONObject parentObj, CurrentProcessResult.Node node, TextView tv) {
        if (node == null) {
            return;
        }
        String type = node.getBigType();
        JSONObject targetObj = null;
        try {
            if (!parentObj.has(type)) {
                // 类型需要放到模块上
                targetObj = new JSONObject();
                parentObj.put(type, targetObj);
            } else {
                targetObj = parentObj.getJSONObject(type);
            }
            // A repeated chName within one big type overwrites the earlier value; a JSONException
            // is logged and leaves only that node out.
            targetObj.put(node.getChName(), tv.getText());
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Used for custom nodes: keyed by title with the node's own value. Nodes with neither title
     * nor value are skipped, and buildWorkArtJson has already rejected a value without a title, so
     * each node that gets put has a title.
     */
    private void putNodeJson(JSONObject parentObj, CurrentProcessResult.Node node) {
        if (node == null) {
            return;
        }
        // 标题和值都为空时忽略
        if (TextUtils.isEmpty(node.getTitle()) && TextUtils.isEmpty(node.getValue())) {
            return;
        }
        String type = node.getBigType();
        JSONObject targetObj = null;
        try {
            if (!parentObj.has(type)) {
                // 类型需要放到模块上
                targetObj = new JSONObject();
                parentObj.put(type, targetObj);
            } else {
                targetObj = parentObj.getJSONObject(type);
            }
            // A null value is sent as an empty string; duplicate titles overwrite, so the last
            // custom node with a given title wins.
            targetObj.put(node.getTitle(), node.getValue() == null ? "" : node.getValue());
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }
}
