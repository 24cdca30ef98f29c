/*
 * Displays the current process parameters of one device, or of a saved backup, in TextView cells,
 * lets edit mode change them in place, and starts a server-side upload request with a progress
 * popup. loadCurrentProcess fetches a CurrentProcessResult. bindResult copies each Node's value
 * into its cell and, in edit mode, attaches a picker or text dialog that writes back into that
 * same Node and cell. uploadCurWorkArt turns the cells' text into grouped JSON via buildParamsJson
 * and passes it to a submit screen. A flow-status poll every 5 seconds drives the popup's five
 * step icons until the server reports an end status.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.entity.CurrentProcessResult;
import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.ServerBackupBoxDataFlowStatusResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;
import me.zhouzhuo810.magpiex.utils.ScreenSizeUtil;
import rx.RxSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each parameter has one TextView field, and each cell appears in three places that must stay in
 * step. bindResult writes the node value into it, a bind*Clicks method attaches its editor, and
 * buildParamsJson reads its text back for upload. Adding or removing a cell therefore means
 * touching all three. The fields declared after the views hold the upload-popup state, which the
 * button handlers, the dismiss listener and the network callbacks all share.
 */
public class GF_CurWorkArtActivity extends BaseActivity {

    /**
     * These are read from the launch Intent in initData. deviceId is passed to all three network
     * calls in this class. A non-null backupId switches the screen to viewing a saved copy: the
     * upload button is hidden, the file name becomes the title, and an image button opens the
     * copy's images.
     */
    private String deviceId;
    private String backupId;
    private String deviceName;

    private GSmartRefreshLayout refreshLayout;
    private TitleBar titleBar;

    private ImageView uploadButton;
    /**
     * Set from the editMode extra. When true, the click binders attach editors to the cells and
     * fillCustomOptions creates blank custom rows. The title bar's right button then submits
     * instead of reopening this screen in edit mode.
     */
    private boolean editMode;

    /**
     * These are the containers for user-defined parameters. customTitleLayout and
     * customValueLayout each receive one generated TextView per custom node, in the same order, so
     * name i lines up with value i. The fix and scroll layouts are only shown or hidden as a
     * whole.
     */
    private LinearLayout customFixLayout;
    private LinearLayout customScrollLayout;
    private LinearLayout customTitleLayout;
    private LinearLayout customValueLayout;

    private TextView closeMoldQtyText;
    private TextView macNameText;
    private TextView moldNameText;
    private TextView productNameText;

    private LinearLayout openDetailLayout;
    private RelativeLayout openDetailView;
    private RelativeLayout closeButton;

    /**
     * Holds the most recently bound server result, or null after a failed load. Editors change the
     * Node objects inside it directly, and buildParamsJson and the image button read it. It must
     * therefore be the same instance that bindResult used to wire the cells.
     */
    private CurrentProcessResult currentResult;

    /**
     * These are the cells of the smart-mode layout. bindResult fills them from the smart close and
     * smart open groups whenever those groups are present, whatever the mode. isSmartMode only
     * decides which layout is visible and which pair of mold groups buildParamsJson sends.
     */
    private TextView smartCloseGmPosition1;
    private TextView smartCloseGmPosition2;
    private TextView smartCloseGmPosition3;
    private TextView smartCloseGmPosition4;
    private TextView smartCloseGmPressure1;
    private TextView smartCloseGmPressure2;
    private TextView smartCloseGmSpeed1;
    private TextView smartCloseGmSpeed2;
    private TextView smartCloseGmSpeed3;
    private TextView smartOpenKmPosition1;
    private TextView smartOpenKmPosition2;
    private TextView smartOpenKmPressure;
    private TextView smartOpenKmSpeed1;
    private TextView smartOpenKmSpeed2;
    private TextView shootOutPosition1;
    private TextView shootOutPosition2;
    private TextView shootOutPosition3;
    private TextView shootOutPosition4;
    private TextView shootOutPosition5;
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
    private TextView shootOutPressureHoldingSwitch;
    private TextView shootOutChangePos;
    private TextView shootOutInjectionTime;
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
    private TextView kmPressure1;
    private TextView kmPressure2;
    private TextView kmPressureRaw3;
    private TextView kmPressure4;
    private TextView kmPressure5;
    private TextView kmSpeed1;
    private TextView kmSpeed2;
    private TextView kmSpeed3;
    private TextView kmSpeed4;
    private TextView kmSpeed5;
    private TextView pressurePreservingPressure1;
    private TextView pressurePreservingPressure2;
    private TextView pressurePreservingPressure3;
    private TextView pressurePreservingPressure4;
    private TextView pressurePreservingPressure5;
    private TextView pressurePreservingSpeed1;
    private TextView pressurePreservingSpeed2;
    private TextView pressurePreservingSpeed3;
    private TextView pressurePreservingSpeed4;
    private TextView pressurePreservingSpeed5;
    private TextView pressurePreservingTime1;
    private TextView pressurePreservingTime2;
    private TextView pressurePreservingTime3;
    private TextView pressurePreservingTime4;
    private TextView pressurePreservingTime5;
    private TextView pressurePreservingPressure;
    private TextView pressurePreservingCoolingTime;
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
    private TextView storageMaterialPosition1;
    private TextView storageMaterialPosition2;
    private TextView storageMaterialPosition3;
    private TextView storageMaterialPosition4;
    private TextView storageMaterialPosition5;
    private TextView storageMaterialPressure1;
    private TextView storageMaterialPressure2;
    private TextView storageMaterialPressure3;
    private TextView storageMaterialPressure4;
    private TextView storageMaterialPressure5;
    private TextView storageMaterialSpeed1;
    private TextView storageMaterialSpeed2;
    private TextView storageMaterialSpeed3;
    private TextView storageMaterialSpeed4;
    private TextView storageMaterialSpeed5;
    private TextView storageMaterialBackPressure1;
    private TextView storageMaterialBackPressure2;
    private TextView storageMaterialBackPressure3;
    private TextView storageMaterialBackPressure4;
    private TextView ejectionDistance;
    private TextView ejectionPressure;
    private TextView ejectionSpeed;
    private TextView ejectionTime;
    private TextView dieEntryStartPos1;
    private TextView dieEntryStartPos2;
    private TextView dieEntryStartPos3;
    private TextView dieEntryPressure1;
    private TextView dieEntryPressure2;
    private TextView dieEntrySpeed1;
    private TextView dieEntrySpeed2;
    private TextView dieRetreatStartPos1;
    private TextView dieRetreatStartPos2;
    private TextView dieRetreatStartPos3;
    private TextView dieRetreatPressure1;
    private TextView dieRetreatPressure2;
    private TextView dieRetreatSpeed1;
    private TextView dieRetreatSpeed2;
    private TextView gmPosition1;
    private TextView gmPosition2;
    private TextView gmPosition3;
    private TextView gmPosition4;
    private TextView gmPosition5;
    private TextView gmPosition6;
    private TextView kmPosition1;
    private TextView kmPosition2;
    private TextView kmPosition3;
    private TextView kmPosition4;
    private TextView kmPosition5;
    private TextView kmPosition6;
    /**
     * This is the leading cell of the storage position row. bindResult writes a fixed "0.0" into
     * it when the storage group exists. It has no editor and is not read by buildParamsJson.
     */
    private TextView storageMaterialPosition0;

    boolean isUploading; // 是否正在提交工艺，提交中就是true，提交完成就是false

    /**
     * Both flags feed the upload dialog's dismiss listener, which shows the switch_to_back_hint
     * toast only when neither is set. uploadAborted is set by the cancel button or by a status of
     * 5 or 6, and is reset each time the popup opens. uploadFinished is set by status 7 and reset
     * when a new upload is started.
     */
    private boolean uploadAborted;
    private boolean uploadFinished;

    /**
     * These are alternative containers for the mold groups. bindResult shows exactly one of them,
     * choosing smartLayout only when the result reports smart mode.
     */
    private LinearLayout normalLayout;
    private LinearLayout smartLayout;

    /**
     * The step icons of the upload popup, in step order. updateStatusIcons reveals them up to the
     * current step, gives earlier steps the gou image, and spins the deng image on the current
     * step.
     */
    private ImageView connectIcon;
    private ImageView wakeDeviceIcon;
    private ImageView encryptionIcon;
    private ImageView sendDataIcon;
    private ImageView receiveAnalysisIcon;
    /**
     * The spin animation currently running, if any. startSpinAnimation cancels it before starting
     * a new one, so only the current step's icon rotates.
     */
    private RotateAnimation spinAnimation;
    /**
     * The dialog is built on the first showUploadPopup call and then reused. Its views and
     * listeners are created only at that moment; later openings just reapply the size and show it
     * again.
     */
    private androidx.appcompat.app.AlertDialog uploadDialog;
    /**
     * Holds the last flow status drawn in the popup, or a status stored by checkFlowStatus to be
     * drawn when the popup opens. updateStatusIcons compares against it to avoid redrawing the
     * same step on every poll. A successful cancel request and the 5, 6 and 7 branches clear it.
     */
    private String pendingStatus;

    private Disposable statusPollingDisposable; // 状态轮询

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_work_art;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // This method only looks up views and applies static styling. No data is bound here, so
        // cells show whatever the layout defines until bindResult runs after the first load.
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);

        gmPosition1 = findViewById(R.id.tv_gm_pos_1);
        gmPosition2 = findViewById(R.id.tv_gm_pos_2);
        gmPosition3 = findViewById(R.id.tv_gm_pos_3);
        gmPosition4 = findViewById(R.id.tv_gm_pos_4);
        gmPosition5 = findViewById(R.id.tv_gm_pos_5);
        gmPosition6 = findViewById(R.id.tv_gm_pos_6);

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

        kmPosition1 = findViewById(R.id.tv_km_pos_1);
        kmPosition2 = findViewById(R.id.tv_km_pos_2);
        kmPosition3 = findViewById(R.id.tv_km_pos_3);
        kmPosition4 = findViewById(R.id.tv_km_pos_4);
        kmPosition5 = findViewById(R.id.tv_km_pos_5);
        kmPosition6 = findViewById(R.id.tv_km_pos_6);

        kmPressure1 = findViewById(R.id.tv_km_yali_1);
        kmPressure2 = findViewById(R.id.tv_km_yali_2);
        kmPressureRaw3 = findViewById(R.id.tv_km_yali_3);
        kmPressure4 = findViewById(R.id.tv_km_yali_4);
        kmPressure5 = findViewById(R.id.tv_km_yali_5);

        kmSpeed1 = findViewById(R.id.tv_km_sudu_1);
        kmSpeed2 = findViewById(R.id.tv_km_sudu_2);
        kmSpeed3 = findViewById(R.id.tv_km_sudu_3);
        kmSpeed4 = findViewById(R.id.tv_km_sudu_4);
        kmSpeed5 = findViewById(R.id.tv_km_sudu_5);

        shootOutPosition1 = findViewById(R.id.tv_shechu_pos_1);
        shootOutPosition2 = findViewById(R.id.tv_shechu_pos_2);
        shootOutPosition3 = findViewById(R.id.tv_shechu_pos_3);
        shootOutPosition4 = findViewById(R.id.tv_shechu_pos_4);
        shootOutPosition5 = findViewById(R.id.tv_shechu_pos_5);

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

        shootOutPressureHoldingSwitch = findViewById(R.id.tv_baoya_change_time);
        shootOutChangePos = findViewById(R.id.tv_baoya_change_pos);
        shootOutInjectionTime = findViewById(R.id.tv_zhushe_time);

        pressurePreservingPressure1 = findViewById(R.id.tv_baoya_yali_1);
        pressurePreservingPressure2 = findViewById(R.id.tv_baoya_yali_2);
        pressurePreservingPressure3 = findViewById(R.id.tv_baoya_yali_3);
        pressurePreservingPressure4 = findViewById(R.id.tv_baoya_yali_4);
        pressurePreservingPressure5 = findViewById(R.id.tv_baoya_yali_5);

        pressurePreservingSpeed1 = findViewById(R.id.tv_baoya_sudu_1);
        pressurePreservingSpeed2 = findViewById(R.id.tv_baoya_sudu_2);
        pressurePreservingSpeed3 = findViewById(R.id.tv_baoya_sudu_3);
        pressurePreservingSpeed4 = findViewById(R.id.tv_baoya_sudu_4);
        pressurePreservingSpeed5 = findViewById(R.id.tv_baoya_sudu_5);

        pressurePreservingTime1 = findViewById(R.id.tv_baoya_time_1);
        pressurePreservingTime2 = findViewById(R.id.tv_baoya_time_2);
        pressurePreservingTime3 = findViewById(R.id.tv_baoya_time_3);
        pressurePreservingTime4 = findViewById(R.id.tv_baoya_time_4);
        pressurePreservingTime5 = findViewById(R.id.tv_baoya_time_5);

        pressurePreservingPressure = findViewById(R.id.tv_baoya_yali);
        pressurePreservingCoolingTime = findViewById(R.id.tv_baoya_cold_time);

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

        storageMaterialPosition0 = findViewById(R.id.tv_chuliao_pos_0);
        storageMaterialPosition1 = findViewById(R.id.tv_chuliao_pos_1);
        storageMaterialPosition2 = findViewById(R.id.tv_chuliao_pos_2);
        storageMaterialPosition3 = findViewById(R.id.tv_chuliao_pos_3);
        storageMaterialPosition4 = findViewById(R.id.tv_chuliao_pos_4);
        storageMaterialPosition5 = findViewById(R.id.tv_chuliao_pos_5);
        ejectionDistance = findViewById(R.id.tv_shetui_juli);

        storageMaterialPressure1 = findViewById(R.id.tv_chuliao_yali_1);
        storageMaterialPressure2 = findViewById(R.id.tv_chuliao_yali_2);
        storageMaterialPressure3 = findViewById(R.id.tv_chuliao_yali_3);
        storageMaterialPressure4 = findViewById(R.id.tv_chuliao_yali_4);
        storageMaterialPressure5 = findViewById(R.id.tv_chuliao_yali_5);
        ejectionPressure = findViewById(R.id.tv_shetui_yali);

        storageMaterialSpeed1 = findViewById(R.id.tv_chuliao_sudu_1);
        storageMaterialSpeed2 = findViewById(R.id.tv_chuliao_sudu_2);
        storageMaterialSpeed3 = findViewById(R.id.tv_chuliao_sudu_3);
        storageMaterialSpeed4 = findViewById(R.id.tv_chuliao_sudu_4);
        storageMaterialSpeed5 = findViewById(R.id.tv_chuliao_sudu_5);
        ejectionSpeed = findViewById(R.id.tv_shetui_sudu);

        storageMaterialBackPressure1 = findViewById(R.id.tv_chuliao_beiya_1);
        storageMaterialBackPressure2 = findViewById(R.id.tv_chuliao_beiya_2);
        storageMaterialBackPressure3 = findViewById(R.id.tv_chuliao_beiya_3);
        storageMaterialBackPressure4 = findViewById(R.id.tv_chuliao_beiya_4);
        ejectionTime = findViewById(R.id.tv_shetui_time);

        dieEntryStartPos1 = findViewById(R.id.tv_tuomo_in_start_pos_1);
        dieEntryStartPos2 = findViewById(R.id.tv_tuomo_in_start_pos_2);
        dieEntryStartPos3 = findViewById(R.id.tv_tuomo_in_start_pos_3);

        dieRetreatStartPos1 = findViewById(R.id.tv_tuomo_out_start_pos_1);
        dieRetreatStartPos2 = findViewById(R.id.tv_tuomo_out_start_pos_2);
        dieRetreatStartPos3 = findViewById(R.id.tv_tuomo_out_start_pos_3);

        dieEntryPressure1 = findViewById(R.id.tv_tuomo_in_yali_1);
        dieEntryPressure2 = findViewById(R.id.tv_tuomo_in_yali_2);

        dieRetreatPressure1 = findViewById(R.id.tv_tuomo_out_yali_1);
        dieRetreatPressure2 = findViewById(R.id.tv_tuomo_out_yali_2);

        dieEntrySpeed1 = findViewById(R.id.tv_tuomo_in_sudu_1);
        dieEntrySpeed2 = findViewById(R.id.tv_tuomo_in_sudu_2);

        dieRetreatSpeed1 = findViewById(R.id.tv_tuomo_out_sudu_1);
        dieRetreatSpeed2 = findViewById(R.id.tv_tuomo_out_sudu_2);

        openDetailLayout = findViewById(R.id.ll_open);
        openDetailView = findViewById(R.id.rl_open_detail);
        closeButton = findViewById(R.id.rl_close);
        macNameText = findViewById(R.id.tv_mac_name);
        closeMoldQtyText = findViewById(R.id.tv_current_close_mold_qty);
        moldNameText = findViewById(R.id.tv_mold_name);
        productNameText = findViewById(R.id.tv_product_name);

        customFixLayout = findViewById(R.id.ll_custom_fix);
        customScrollLayout = findViewById(R.id.ll_custom_h_scroll);
        customTitleLayout = findViewById(R.id.ll_custom_title);
        customValueLayout = findViewById(R.id.ll_custom_value);

        // None of these five cells gets its own click listener. kmPosition1 and gmPosition6
        // receive a fixed "0.0". kmPosition6 copies the close group's first position. The two die
        // start-position-1 cells each copy the other die group's third start position.
        kmPosition6.setBackgroundResource(R.drawable.shap_rect_blue); // 设置背景

        gmPosition6.setBackgroundResource(R.drawable.shap_rect_blue); // 设置背景

        kmPosition1.setBackgroundResource(R.drawable.shap_rect_blue); // 设置背景

        dieEntryStartPos1.setBackgroundResource(R.drawable.shap_rect_blue);

        dieRetreatStartPos1.setBackgroundResource(R.drawable.shap_rect_blue);

        normalLayout = findViewById(R.id.ll_normal);
        smartLayout = findViewById(R.id.ll_smart);

        smartCloseGmPosition1 = findViewById(R.id.tv_smart_gm_pos_1);
        smartCloseGmPosition2 = findViewById(R.id.tv_smart_gm_pos_2);
        smartCloseGmPosition3 = findViewById(R.id.tv_smart_gm_pos_3);
        smartCloseGmPosition4 = findViewById(R.id.tv_smart_gm_pos_4);

        smartCloseGmPressure1 = findViewById(R.id.tv_smart_gm_yali_1);
        smartCloseGmPressure2 = findViewById(R.id.tv_smart_gm_yali_2);

        smartCloseGmSpeed1 = findViewById(R.id.tv_smart_gm_sudu_1);
        smartCloseGmSpeed2 = findViewById(R.id.tv_smart_gm_sudu_2);
        smartCloseGmSpeed3 = findViewById(R.id.tv_smart_gm_sudu_3);

        smartOpenKmPosition1 = findViewById(R.id.tv_smart_km_pos_1);
        smartOpenKmPosition2 = findViewById(R.id.tv_smart_km_pos_2);

        smartOpenKmPressure = findViewById(R.id.tv_smart_km_yali);

        smartOpenKmSpeed1 = findViewById(R.id.tv_smart_km_sudu_1);
        smartOpenKmSpeed2 = findViewById(R.id.tv_smart_km_sudu_2);

        uploadButton = findViewById(R.id.iv_upload);

        // Only pull-to-refresh is used. The refresh listener set in initListeners reloads the
        // whole process result.
        refreshLayout.setEnableLoadMore(false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // Any of these extras may be absent. A missing deviceId, backupId or deviceName stays
        // null, and editMode defaults to false.
        deviceId = getIntent().getStringExtra("deviceId");
        backupId = getIntent().getStringExtra("backupId");
        deviceName = getIntent().getStringExtra("deviceName");
        editMode = getIntent().getBooleanExtra("editMode", false);

        // The upload button is only shown in the live, non-edit view. For example, editMode=false
        // with backupId=null shows it, while editMode=true or any non-null backupId hides it.
        uploadButton.setVisibility(editMode || backupId != null ? View.GONE : View.VISIBLE);

        macNameText.setText(deviceName);

        // Edit mode shows the right-hand container and hides the detail opener. View mode shows
        // the right text button and hides the right image. The backup branch below runs afterwards
        // and overrides these title-bar settings.
        if (editMode) {
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getLlRight().setVisibility(View.VISIBLE);

            openDetailLayout.setVisibility(View.GONE);
        } else {
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);

            openDetailLayout.setVisibility(View.VISIBLE);
        }

        // The file name is read in every mode but used only when backupId is set.
        String backupFileName = getIntent().getStringExtra("backupFileName");
        // In backup mode the title becomes the file name and the right side shows only the
        // ic_yunpan_cakan image. LlRight is hidden here; bindResult shows it again once a result
        // with a non-empty image string arrives.
        if (backupId != null) {
            titleBar.getTvTitle().setText(backupFileName);
            titleBar.getIvRight().setImageResource(R.drawable.ic_yunpan_cakan);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);

            titleBar.getLlRight().setVisibility(View.GONE);
        } else {
            // Builds the live-mode title. For example, deviceName "M1" gives "M1" + R.string.of +
            // R.string.cur_work_art. With no device name, only the cur_work_art string is shown.
            if (deviceName != null) {
                titleBar.getTvTitle().setText(
                        deviceName + getString(R.string.of) + getString(R.string.cur_work_art));
            } else {
                titleBar.getTvTitle().setText(getString(R.string.cur_work_art));
            }
        }

        // Two independent requests start here and neither waits for the other. One is the process
        // load. The other is a flow-status check with checkUploadStatus=true, which opens the
        // progress popup if the server reports a status outside 0, 5, 6 and 7.
        loadCurrentProcess();

        // 检查是否已有数据正在上传
        checkFlowStatus(true, false);
    }

    @Override
    public void initListeners() {
        // The right button has three roles, checked in this order. Backup mode opens the image
        // viewer, edit mode submits, and otherwise this screen is opened again in edit mode.
        titleBar.setOnTitleClickListener(new TitleBar.OnLeftRightClickListener() {
            @Override
            public void onLeftClick(ImageView iv, MarkView mv, TextView tv) {
                closeActivity();
            }

            @Override
            public void onRightClick(ImageView iv, MarkView mv, TextView tv) {
                // currentResult stays null until a load succeeds. In that case the viewer receives
                // a null imgUrls extra.
                if (backupId != null) {
                    Intent intent = new Intent(context, GF_WorkImgFileActivity.class);
                    intent.putExtra("imgUrls",
                            currentResult == null ? null : currentResult.getImgs());

                    startActWithIntent(intent);

                } else {
                    if (editMode) {
                        uploadCurWorkArt();
                    } else {
                        // The edit copy is launched with this activity's own Intent object, so
                        // deviceId and deviceName carry over unchanged. putExtra also sets
                        // editMode=true on that same object.
                        Intent data = getIntent();
                        data.putExtra("editMode", true);
                        data.setClass(context, GF_CurWorkArtActivity.class);
                        startActWithIntent(data);
                    }
                }
            }

            @Override
            public void onTitleClick(TextView tv) {

            }
        });

        // A refresh rebinds every cell from the new result. This replaces currentResult and
        // overwrites any unsubmitted edits made in edit mode.
        refreshLayout.setOnRefreshListener(layout -> loadCurrentProcess());

        // These two listeners only toggle the visibility of the detail panel and change no data.
        closeButton.setOnClickListener(view -> openDetailView.setVisibility(View.GONE));
        openDetailLayout.setOnClickListener(view -> openDetailView.setVisibility(View.VISIBLE));

        // While isUploading is set, the button reopens the progress popup instead of asking again.
        // Otherwise it shows a two-button confirmation dialog with an UploadConfirmCallback built
        // on this activity.
        uploadButton.setOnClickListener(v -> {
            if (isUploading) {
                showUploadPopup();
            } else {
                showTwoBtnDialog(getString(R.string.confirm_upload_cur_work_hint), false,
                        new UploadConfirmCallback(this));
            }
        });
    }

    /**
     * 提交当前工艺
     */
    @SuppressLint("CheckResult")
    private void uploadCurWorkArt() {
        // Serializing runs on an io thread inside Observable.create. Create routes any exception
        // thrown by buildParamsJson to onError, such as the one for a custom row with a value but
        // no name. The error handler hides the loading view and shows the message as a toast. On
        // success, the JSON plus the mold and product info are passed to
        // GF_SubmitCurWorkArtActivity.
        showLoading(getString(R.string.please_wait));
        Observable.<String>create(emitter -> {
            String json = buildParamsJson();
            // RxJava does not accept null in onNext. A null result, returned when nothing is
            // loaded, is therefore sent as an empty string and turned back into a null extra
            // below.
            emitter.onNext(json != null ? json : "");
            emitter.onComplete();
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
          .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(workArt -> {
              // The loading view is hidden before any navigation, on both the success and error
              // paths.
              hideLoading();

              Intent intent = new Intent(context, GF_SubmitCurWorkArtActivity.class);
              intent.putExtra("deviceId", deviceId);
              intent.putExtra("deviceName", deviceName);
              intent.putExtra("workArtData", TextUtils.isEmpty(workArt) ? null : workArt);

              // Without a loaded result or its otherInfo, the mold and product extras are simply
              // left out.
              CurrentProcessResult.OtherInfoEntity otherInfo =
                      currentResult != null ? currentResult.getOtherInfo() : null;
              if (otherInfo != null) {
                  intent.putExtra("currentCloseMoldQty", otherInfo.getMoldQty());
                  intent.putExtra("moldId", otherInfo.getMoldId());
                  intent.putExtra("moldNo", otherInfo.getMoldNo());
                  intent.putExtra("moldName", otherInfo.getMoldName());

                  // The raw ArrayList cast requires getProduct() to return an ArrayList instance
                  // at runtime.
                  intent.putParcelableArrayListExtra("productData",
                          (ArrayList) otherInfo.getProduct());
              }

              // Request code 1 is matched in onActivityResult, which closes this screen when the
              // submit screen returns RESULT_OK.
              startActForResult(intent, 1);
          }, error -> {
              hideLoading();
              ToastUtils.showNormalToast(error.getMessage());
          });
    }

    /**
     * Builds the upload JSON as a two-level object. The outer key is each node's bigType, the
     * inner key is its chName (or its title for custom rows), and the value is the text currently
     * shown in the matching cell. Returns null when nothing is loaded. Because it reads cell text
     * rather than node values, a cell not listed here never reaches the JSON, whatever it shows.
     */
    private String buildParamsJson() {
        if (currentResult == null) {
            return null;
        }

        JSONObject json = new JSONObject();

        // Custom rows are checked and written first, before any of the fixed groups.
        List<CurrentProcessResult.Node> customList = currentResult.getCustomOptions();
        if (customList != null && customList.size() > 0) {
            for (int i = 0; i < customList.size(); i++) {
                CurrentProcessResult.Node node = customList.get(i);
                // A row with a value but an empty name aborts the whole build with the
                // input_param_name_hint message. For example, title "" with value "5" throws,
                // while title "A" with an empty value is kept. A row with both empty is later
                // skipped by putNodeToJson.
                if (TextUtils.isEmpty(node.getTitle()) && !TextUtils.isEmpty(node.getValue())) {
                    throw new RuntimeException(getString(R.string.input_param_name_hint));
                }

                putNodeToJson(json, node);
            }
        }

        // Only one pair of mold groups is sent. Normal mode sends the close and open groups; smart
        // mode sends the smart close and smart open groups. All remaining groups are sent in both
        // modes.
        boolean isSmartMode = currentResult.isSmartMode();
        if (!isSmartMode) {
            // 普通模式
            CurrentProcessResult.ModelEntity combinedModel =
                    currentResult.getCombinedModel(); // 合模
            if (combinedModel != null) {
                // Each call does nothing when its node is null, so a missing field just omits that
                // key. Example: a node with bigType "B" and chName "C", with gmPosition1 showing
                // "35.0", adds {"B":{"C":"35.0"}}. Later nodes with bigType "B" go into the same
                // inner object.
                putViewTextToJson(json, combinedModel.getPosition1(), gmPosition1);
                putViewTextToJson(json, combinedModel.getPosition2(), gmPosition2);
                putViewTextToJson(json, combinedModel.getPosition3(), gmPosition3);
                putViewTextToJson(json, combinedModel.getPosition4(), gmPosition4);
                putViewTextToJson(json, combinedModel.getPosition5(), gmPosition5);

                putViewTextToJson(json, combinedModel.getPressure1(), gmPressure1);
                putViewTextToJson(json, combinedModel.getPressure2(), gmPressure2);
                putViewTextToJson(json, combinedModel.getPressure3(), gmPressure3);
                putViewTextToJson(json, combinedModel.getPressure4(), gmPressure4);
                putViewTextToJson(json, combinedModel.getPressure5(), gmPressure5);

                putViewTextToJson(json, combinedModel.getSpeed1(), gmSpeed1);
                putViewTextToJson(json, combinedModel.getSpeed2(), gmSpeed2);
                putViewTextToJson(json, combinedModel.getSpeed3(), gmSpeed3);
                putViewTextToJson(json, combinedModel.getSpeed4(), gmSpeed4);
                putViewTextToJson(json, combinedModel.getSpeed5(), gmSpeed5);
            }

            CurrentProcessResult.ModelEntity openMold = currentResult.getOpenMold(); // 开模
            if (openMold != null) {
                // The open group starts at position 2. kmPosition1 only shows a fixed "0.0" and
                // kmPosition6 mirrors the close group's first position, so neither is sent from
                // this block.
                putViewTextToJson(json, openMold.getPosition2(), kmPosition2);
                putViewTextToJson(json, openMold.getPosition3(), kmPosition3);
                putViewTextToJson(json, openMold.getPosition4(), kmPosition4);
                putViewTextToJson(json, openMold.getPosition5(), kmPosition5);

                putViewTextToJson(json, openMold.getPressure1(), kmPressure1);
                putViewTextToJson(json, openMold.getPressure2(), kmPressure2);
                putViewTextToJson(json, openMold.getPressure3(), kmPressureRaw3);
                putViewTextToJson(json, openMold.getPressure4(), kmPressure4);
                putViewTextToJson(json, openMold.getPressure5(), kmPressure5);

                putViewTextToJson(json, openMold.getSpeed1(), kmSpeed1);
                putViewTextToJson(json, openMold.getSpeed2(), kmSpeed2);
                putViewTextToJson(json, openMold.getSpeed3(), kmSpeed3);
                putViewTextToJson(json, openMold.getSpeed4(), kmSpeed4);
                putViewTextToJson(json, openMold.getSpeed5(), kmSpeed5);
            }
        } else {
            // 智能模式
            CurrentProcessResult.SmartCloseModelEntity smartCloseModel =
                    currentResult.getSmartCloseModel(); // 智能合模
            if (smartCloseModel != null) {
                // The smart groups use the same helper, so their keys come from each node's own
                // bigType and chName, not from the cell.
                putViewTextToJson(json, smartCloseModel.getPosition1(), smartCloseGmPosition1);
                putViewTextToJson(json, smartCloseModel.getPosition2(), smartCloseGmPosition2);
                putViewTextToJson(json, smartCloseModel.getPosition3(), smartCloseGmPosition3);
                putViewTextToJson(json, smartCloseModel.getPosition4(), smartCloseGmPosition4);

                putViewTextToJson(json, smartCloseModel.getPressure1(), smartCloseGmPressure1);
                putViewTextToJson(json, smartCloseModel.getPressure2(), smartCloseGmPressure2);

                putViewTextToJson(json, smartCloseModel.getSpeed1(), smartCloseGmSpeed1);
                putViewTextToJson(json, smartCloseModel.getSpeed2(), smartCloseGmSpeed2);
                putViewTextToJson(json, smartCloseModel.getSpeed3(), smartCloseGmSpeed3);
            }

            CurrentProcessResult.SmartOpenModelEntity smartOpenModel =
                    currentResult.getSmartOpenModel(); // 智能开模
            if (smartOpenModel != null) {
                putViewTextToJson(json, smartOpenModel.getPosition1(), smartOpenKmPosition1);
                putViewTextToJson(json, smartOpenModel.getPosition2(), smartOpenKmPosition2);

                putViewTextToJson(json, smartOpenModel.getPressure1(), smartOpenKmPressure);

                putViewTextToJson(json, smartOpenModel.getSpeed1(), smartOpenKmSpeed1);
                putViewTextToJson(json, smartOpenModel.getSpeed2(), smartOpenKmSpeed2);
            }
        }

        // Besides the numbered rows, the shoot-out group sends three single values: the
        // holding-switch cell, the change-position cell (from getPosition), and the injection
        // time.
        CurrentProcessResult.ShootOutEntity shootOut = currentResult.getShootOut(); // 射出
        if (shootOut != null) {
            putViewTextToJson(json, shootOut.getPosition1(), shootOutPosition1);
            putViewTextToJson(json, shootOut.getPosition2(), shootOutPosition2);
            putViewTextToJson(json, shootOut.getPosition3(), shootOutPosition3);
            putViewTextToJson(json, shootOut.getPosition4(), shootOutPosition4);
            putViewTextToJson(json, shootOut.getPosition5(), shootOutPosition5);

            putViewTextToJson(json, shootOut.getPressure1(), shootOutPressure1);
            putViewTextToJson(json, shootOut.getPressure2(), shootOutPressure2);
            putViewTextToJson(json, shootOut.getPressure3(), shootOutPressure3);
            putViewTextToJson(json, shootOut.getPressure4(), shootOutPressure4);
            putViewTextToJson(json, shootOut.getPressure5(), shootOutPressure5);
            putViewTextToJson(json, shootOut.getPressure6(), shootOutPressure6);

            putViewTextToJson(json, shootOut.getSpeed1(), shootOutSpeed1);
            putViewTextToJson(json, shootOut.getSpeed2(), shootOutSpeed2);
            putViewTextToJson(json, shootOut.getSpeed3(), shootOutSpeed3);
            putViewTextToJson(json, shootOut.getSpeed4(), shootOutSpeed4);
            putViewTextToJson(json, shootOut.getSpeed5(), shootOutSpeed5);
            putViewTextToJson(json, shootOut.getSpeed6(), shootOutSpeed6);

            putViewTextToJson(json, shootOut.getPressureHoldingSwitching(),
                    shootOutPressureHoldingSwitch);
            putViewTextToJson(json, shootOut.getPosition(), shootOutChangePos);

            putViewTextToJson(json, shootOut.getInjectionTime(), shootOutInjectionTime);
        }

        // The preserving group sends five pressure, speed and time steps, plus one overall
        // pressure and a cooling time. Each value is read from its cell.
        CurrentProcessResult.PressurePreservingEntity preserving =
                currentResult.getPressurePreserving(); // 保压
        if (preserving != null) {
            putViewTextToJson(json, preserving.getPressure1(), pressurePreservingPressure1);
            putViewTextToJson(json, preserving.getPressure2(), pressurePreservingPressure2);
            putViewTextToJson(json, preserving.getPressure3(), pressurePreservingPressure3);
            putViewTextToJson(json, preserving.getPressure4(), pressurePreservingPressure4);
            putViewTextToJson(json, preserving.getPressure5(), pressurePreservingPressure5);

            putViewTextToJson(json, preserving.getSpeed1(), pressurePreservingSpeed1);
            putViewTextToJson(json, preserving.getSpeed2(), pressurePreservingSpeed2);
            putViewTextToJson(json, preserving.getSpeed3(), pressurePreservingSpeed3);
            putViewTextToJson(json, preserving.getSpeed4(), pressurePreservingSpeed4);
            putViewTextToJson(json, preserving.getSpeed5(), pressurePreservingSpeed5);

            putViewTextToJson(json, preserving.getTime1(), pressurePreservingTime1);
            putViewTextToJson(json, preserving.getTime2(), pressurePreservingTime2);
            putViewTextToJson(json, preserving.getTime3(), pressurePreservingTime3);
            putViewTextToJson(json, preserving.getTime4(), pressurePreservingTime4);
            putViewTextToJson(json, preserving.getTime5(), pressurePreservingTime5);

            putViewTextToJson(json, preserving.getPressure(), pressurePreservingPressure);
            putViewTextToJson(json, preserving.getCoolingTime(), pressurePreservingCoolingTime);
        }

        // Actual and set temperatures are both sent as they are shown. In edit mode the actual
        // values also have editors, so edits to them reach the JSON.
        CurrentProcessResult.TemperatureEntity temperature =
                currentResult.getTemperature(); // 温控
        if (temperature != null) {
            putViewTextToJson(json, temperature.getActualTemperature1(), temperatureActual1);
            putViewTextToJson(json, temperature.getActualTemperature2(), temperatureActual2);
            putViewTextToJson(json, temperature.getActualTemperature3(), temperatureActual3);
            putViewTextToJson(json, temperature.getActualTemperature4(), temperatureActual4);
            putViewTextToJson(json, temperature.getActualTemperature5(), temperatureActual5);
            putViewTextToJson(json, temperature.getActualTemperature6(), temperatureActual6);
            putViewTextToJson(json, temperature.getActualTemperature7(), temperatureActual7);
            putViewTextToJson(json, temperature.getActualTemperature8(), temperatureActual8);

            putViewTextToJson(json, temperature.getSetValue1(), temperatureSet1);
            putViewTextToJson(json, temperature.getSetValue2(), temperatureSet2);
            putViewTextToJson(json, temperature.getSetValue3(), temperatureSet3);
            putViewTextToJson(json, temperature.getSetValue4(), temperatureSet4);
            putViewTextToJson(json, temperature.getSetValue5(), temperatureSet5);
            putViewTextToJson(json, temperature.getSetValue6(), temperatureSet6);
            putViewTextToJson(json, temperature.getSetValue7(), temperatureSet7);
            putViewTextToJson(json, temperature.getSetValue8(), temperatureSet8);

            putViewTextToJson(json, temperature.getOilTemperature(), oilTemperature);
            putViewTextToJson(json, temperature.getMotorTemperature(), motorTemperature);
        }

        CurrentProcessResult.StorageMaterialEntity storageMaterial =
                currentResult.getStorageMaterial(); // 储料
        if (storageMaterial != null) {
            // Storage values are sent for steps 1 to 4 of the position, pressure and speed rows,
            // plus the four back pressures.
            putViewTextToJson(json, storageMaterial.getPosition1(), storageMaterialPosition1);
            putViewTextToJson(json, storageMaterial.getPosition2(), storageMaterialPosition2);
            putViewTextToJson(json, storageMaterial.getPosition3(), storageMaterialPosition3);
            putViewTextToJson(json, storageMaterial.getPosition4(), storageMaterialPosition4);

            putViewTextToJson(json, storageMaterial.getPressure1(), storageMaterialPressure1);
            putViewTextToJson(json, storageMaterial.getPressure2(), storageMaterialPressure2);
            putViewTextToJson(json, storageMaterial.getPressure3(), storageMaterialPressure3);
            putViewTextToJson(json, storageMaterial.getPressure4(), storageMaterialPressure4);

            putViewTextToJson(json, storageMaterial.getSpeed1(), storageMaterialSpeed1);
            putViewTextToJson(json, storageMaterial.getSpeed2(), storageMaterialSpeed2);
            putViewTextToJson(json, storageMaterial.getSpeed3(), storageMaterialSpeed3);
            putViewTextToJson(json, storageMaterial.getSpeed4(), storageMaterialSpeed4);

            putViewTextToJson(json, storageMaterial.getBackPressure1(),
                    storageMaterialBackPressure1);
            putViewTextToJson(json, storageMaterial.getBackPressure2(),
                    storageMaterialBackPressure2);
            putViewTextToJson(json, storageMaterial.getBackPressure3(),
                    storageMaterialBackPressure3);
            putViewTextToJson(json, storageMaterial.getBackPressure4(),
                    storageMaterialBackPressure4);
        }

        // Ejection is a single step made of four scalar values: distance, pressure, speed and
        // time.
        CurrentProcessResult.EjectionEntity ejection = currentResult.getEjection(); // 射退
        if (ejection != null) {
            putViewTextToJson(json, ejection.getDistance(), ejectionDistance);
            putViewTextToJson(json, ejection.getPressure(), ejectionPressure);
            putViewTextToJson(json, ejection.getSpeed(), ejectionSpeed);
            putViewTextToJson(json, ejection.getTime(), ejectionTime);

        }

        // From the die groups, only start positions 2 and 3 are read. Each group's
        // start-position-1 cell mirrors the other group's position 3 and is not sent.
        CurrentProcessResult.TuoMoEntity dieEntry = currentResult.getDieEntry(); // 脱模进
        if (dieEntry != null) {
            putViewTextToJson(json, dieEntry.getStartPos2(), dieEntryStartPos2);
            putViewTextToJson(json, dieEntry.getStartPos3(), dieEntryStartPos3);

            putViewTextToJson(json, dieEntry.getPressure1(), dieEntryPressure1);
            putViewTextToJson(json, dieEntry.getPressure2(), dieEntryPressure2);

            putViewTextToJson(json, dieEntry.getSpeed1(), dieEntrySpeed1);
            putViewTextToJson(json, dieEntry.getSpeed2(), dieEntrySpeed2);
        }

        CurrentProcessResult.TuoMoEntity dieRetreat = currentResult.getDieRetreat(); // 脱模退
        if (dieRetreat != null) {
            putViewTextToJson(json, dieRetreat.getStartPos2(), dieRetreatStartPos2);
            putViewTextToJson(json, dieRetreat.getStartPos3(), dieRetreatStartPos3);

            putViewTextToJson(json, dieRetreat.getPressure1(), dieRetreatPressure1);
            putViewTextToJson(json, dieRetreat.getPressure2(), dieRetreatPressure2);

            putViewTextToJson(json, dieRetreat.getSpeed1(), dieRetreatSpeed1);
            putViewTextToJson(json, dieRetreat.getSpeed2(), dieRetreatSpeed2);
        }

        // Example of the resulting shape: {"Custom":{"N":"1"},"B":{"C":"35.0"}}. Keys within one
        // inner object are unique, so a later node with the same chName replaces an earlier one.
        return json.toString();
    }

    /**
     * Fetches the process for this device, sending backupId even when it is null. The response is
     * bound on completion; setLoadingView ties the request to the refresh layout.
     */
    private void loadCurrentProcess() {
        Api.getApi1()
                  .getCurrentProcess(UserUtils.getKey(), backupId, deviceId)
                  .compose(RxSchedulers.ioToMain())
                  .subscribe(new ResponseObserver<CurrentProcessResult>(this,
                          getString(R.string.response_error)) {
                      @Override
                      public void dispose(int code, @Nullable CurrentProcessResult data) {
                          // A code below 1 binds null, which clears every cell. Otherwise the data
                          // is bound as received, even if it is itself null.
                          if (code < 1) {
                              bindResult((CurrentProcessResult) null);
                              return;
                          }
                          bindResult(data);
                      }
                  }.setLoadingView(refreshLayout));
    }

    /**
     * Makes bean the shared currentResult and pushes it into every cell. With null, it clears the
     * header, all groups and their editors, and rebuilds the custom area. Otherwise each group is
     * filled or cleared on its own, so a result missing one group leaves only that group blank. It
     * also fills the derived cells: fixed "0.0" starts and values mirrored from another group.
     */
    private void bindResult(CurrentProcessResult bean) {
        currentResult = bean;

        // Only in backup mode is the right container tied to the data. It is visible when the
        // result has a non-empty image string and hidden otherwise, including after a failed load.
        if (backupId != null) {
            if (currentResult != null && !TextUtils.isEmpty(currentResult.getImgs())) {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
            } else {
                titleBar.getLlRight().setVisibility(View.GONE);

            }
        }

        // A null bean counts as normal mode, so the normal layout is shown after a failed load.
        boolean isSmartMode = bean != null && bean.isSmartMode();
        if (!isSmartMode) {
            normalLayout.setVisibility(View.VISIBLE);
            smartLayout.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.GONE);
            smartLayout.setVisibility(View.VISIBLE);
        }

        // Header texts. joinProductNames returns null for a missing product list, and TextView
        // shows null as empty.
        if (bean != null && bean.getOtherInfo() != null) {
            CurrentProcessResult.OtherInfoEntity otherInfo = bean.getOtherInfo();

            macNameText.setText(otherInfo.getDeviceName()); // 设置设备名

            closeMoldQtyText.setText(otherInfo.getMoldQty()); // 设置当前合模次数
            moldNameText.setText(otherInfo.getMoldName()); // 设置模具名
            productNameText.setText(joinProductNames(otherInfo.getProduct())); // 设置产品名
        } else {
            macNameText.setText("");
            closeMoldQtyText.setText("");
            moldNameText.setText("");
            productNameText.setText("");
        }

        // This is the full reset. Every cell is emptied, and each bind*Clicks(null) call removes
        // that group's editors in edit mode, so no listener still points at nodes of the previous
        // result. The return skips the per-group code below, which dereferences bean.
        if (bean == null) {
            gmPosition1.setText("");
            gmPosition2.setText("");
            gmPosition3.setText("");
            gmPosition4.setText("");
            gmPosition5.setText("");
            gmPosition6.setText("");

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

            kmPosition1.setText("");
            kmPosition2.setText("");
            kmPosition3.setText("");
            kmPosition4.setText("");
            kmPosition5.setText("");
            kmPosition6.setText("");

            kmPressure1.setText("");
            kmPressure2.setText("");
            kmPressureRaw3.setText("");
            kmPressure4.setText("");
            kmPressure5.setText("");

            kmSpeed1.setText("");
            kmSpeed2.setText("");
            kmSpeed3.setText("");
            kmSpeed4.setText("");
            kmSpeed5.setText("");

            bindOpenMoldClicks(null);

            smartCloseGmPosition1.setText("");
            smartCloseGmPosition2.setText("");
            smartCloseGmPosition3.setText("");
            smartCloseGmPosition4.setText("");

            smartCloseGmPressure1.setText("");
            smartCloseGmPressure2.setText("");

            smartCloseGmSpeed1.setText("");
            smartCloseGmSpeed2.setText("");
            smartCloseGmSpeed3.setText("");

            bindSmartCloseClicks(null);

            smartOpenKmPosition1.setText("");
            smartOpenKmPosition2.setText("");

            smartOpenKmPressure.setText("");

            smartOpenKmSpeed1.setText("");
            smartOpenKmSpeed2.setText("");

            bindSmartOpenClicks(null);

            shootOutPosition1.setText("");
            shootOutPosition2.setText("");
            shootOutPosition3.setText("");
            shootOutPosition4.setText("");
            shootOutPosition5.setText("");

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

            bindShootOutClicks(null);

            shootOutPressureHoldingSwitch.setText("");
            shootOutChangePos.setText("");

            shootOutInjectionTime.setText("");

            pressurePreservingPressure1.setText("");
            pressurePreservingPressure2.setText("");
            pressurePreservingPressure3.setText("");
            pressurePreservingPressure4.setText("");
            pressurePreservingPressure5.setText("");

            pressurePreservingSpeed1.setText("");
            pressurePreservingSpeed2.setText("");
            pressurePreservingSpeed3.setText("");
            pressurePreservingSpeed4.setText("");
            pressurePreservingSpeed5.setText("");

            pressurePreservingTime1.setText("");
            pressurePreservingTime2.setText("");
            pressurePreservingTime3.setText("");
            pressurePreservingTime4.setText("");
            pressurePreservingTime5.setText("");

            pressurePreservingPressure.setText("");
            pressurePreservingCoolingTime.setText("");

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

            storageMaterialPosition0.setText("");
            storageMaterialPosition1.setText("");
            storageMaterialPosition2.setText("");
            storageMaterialPosition3.setText("");
            storageMaterialPosition4.setText("");
            storageMaterialPosition5.setText("");
            ejectionDistance.setText("");

            storageMaterialPressure1.setText("");
            storageMaterialPressure2.setText("");
            storageMaterialPressure3.setText("");
            storageMaterialPressure4.setText("");
            storageMaterialPressure5.setText("");
            ejectionPressure.setText("");

            storageMaterialSpeed1.setText("");
            storageMaterialSpeed2.setText("");
            storageMaterialSpeed3.setText("");
            storageMaterialSpeed4.setText("");
            storageMaterialSpeed5.setText("");
            ejectionSpeed.setText("");

            storageMaterialBackPressure1.setText("");
            storageMaterialBackPressure2.setText("");
            storageMaterialBackPressure3.setText("");
            storageMaterialBackPressure4.setText("");
            ejectionTime.setText("");

            bindStorageMaterialClicks(null);

            dieRetreatStartPos1.setText("");
            dieRetreatStartPos2.setText("");
            dieRetreatStartPos3.setText("");

            dieRetreatPressure1.setText("");
            dieRetreatPressure2.setText("");

            dieRetreatSpeed1.setText("");
            dieRetreatSpeed2.setText("");

            bindDieRetreatClicks(null);

            dieEntryStartPos1.setText("");
            dieEntryStartPos2.setText("");
            dieEntryStartPos3.setText("");

            dieEntryPressure1.setText("");
            dieEntryPressure2.setText("");

            dieEntrySpeed1.setText("");
            dieEntrySpeed2.setText("");

            bindDieEntryClicks(null);

            // With a null list, fillCustomOptions hides the custom area in view mode, or shows
            // eight blank rows in edit mode.
            fillCustomOptions(null); // 用户自定义配置

            return;
        }

        // Each group below follows the same pattern. If its entity is null, the group's cells are
        // emptied; otherwise node values are copied through getNodeValue. The group's click binder
        // is then called with the same entity, so the editors and the displayed text refer to the
        // same nodes.
        CurrentProcessResult.ModelEntity combinedModel = bean.getCombinedModel(); // 合模
        if (combinedModel == null) {
            gmPosition1.setText("");
            gmPosition2.setText("");
            gmPosition3.setText("");
            gmPosition4.setText("");
            gmPosition5.setText("");
            gmPosition6.setText("");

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

            // kmPosition6 belongs to the open row on screen, but it mirrors the close group's
            // first position. It is therefore cleared and filled together with the close group.
            kmPosition6.setText("");
        } else {
            gmPosition1.setText(getNodeValue(combinedModel.getPosition1()));
            gmPosition2.setText(getNodeValue(combinedModel.getPosition2()));
            gmPosition3.setText(getNodeValue(combinedModel.getPosition3()));
            gmPosition4.setText(getNodeValue(combinedModel.getPosition4()));
            gmPosition5.setText(getNodeValue(combinedModel.getPosition5()));
            // gmPosition6 has no node behind it; it reads "0.0" whenever the close group exists.
            gmPosition6.setText("0.0");

            // This shows the same value as gmPosition1. The editor on gmPosition1 receives
            // kmPosition6 as its pair view, so an edit updates both cells.
            kmPosition6.setText(getNodeValue(combinedModel.getPosition1()));

            gmPressure1.setText(getNodeValue(combinedModel.getPressure1()));
            gmPressure2.setText(getNodeValue(combinedModel.getPressure2()));
            gmPressure3.setText(getNodeValue(combinedModel.getPressure3()));
            gmPressure4.setText(getNodeValue(combinedModel.getPressure4()));
            gmPressure5.setText(getNodeValue(combinedModel.getPressure5()));

            gmSpeed1.setText(getNodeValue(combinedModel.getSpeed1()));
            gmSpeed2.setText(getNodeValue(combinedModel.getSpeed2()));
            gmSpeed3.setText(getNodeValue(combinedModel.getSpeed3()));
            gmSpeed4.setText(getNodeValue(combinedModel.getSpeed4()));
            gmSpeed5.setText(getNodeValue(combinedModel.getSpeed5()));
        }

        bindCombinedModelClicks(combinedModel);

        CurrentProcessResult.ModelEntity openMold = bean.getOpenMold(); // 开模
        if (openMold == null) {
            kmPosition1.setText("");
            kmPosition2.setText("");
            kmPosition3.setText("");
            kmPosition4.setText("");
            kmPosition5.setText("");

            kmPressure1.setText("");
            kmPressure2.setText("");
            kmPressureRaw3.setText("");
            kmPressure4.setText("");
            kmPressure5.setText("");

            kmSpeed1.setText("");
            kmSpeed2.setText("");
            kmSpeed3.setText("");
            kmSpeed4.setText("");
            kmSpeed5.setText("");
        } else {
            // kmPosition1 is fixed at "0.0". The open group's own getPosition1 is neither shown
            // nor sent.
            kmPosition1.setText("0.0");
            kmPosition2.setText(getNodeValue(openMold.getPosition2()));
            kmPosition3.setText(getNodeValue(openMold.getPosition3()));
            kmPosition4.setText(getNodeValue(openMold.getPosition4()));
            kmPosition5.setText(getNodeValue(openMold.getPosition5()));

            kmPressure1.setText(getNodeValue(openMold.getPressure1()));
            kmPressure2.setText(getNodeValue(openMold.getPressure2()));
            kmPressureRaw3.setText(getNodeValue(openMold.getPressure3()));
            kmPressure4.setText(getNodeValue(openMold.getPressure4()));
            kmPressure5.setText(getNodeValue(openMold.getPressure5()));

            kmSpeed1.setText(getNodeValue(openMold.getSpeed1()));
            kmSpeed2.setText(getNodeValue(openMold.getSpeed2()));
            kmSpeed3.setText(getNodeValue(openMold.getSpeed3()));
            kmSpeed4.setText(getNodeValue(openMold.getSpeed4()));
            kmSpeed5.setText(getNodeValue(openMold.getSpeed5()));
        }

        bindOpenMoldClicks(openMold);

        // The smart groups are filled even in normal mode. Only the visible layout and
        // buildParamsJson depend on isSmartMode.
        CurrentProcessResult.SmartCloseModelEntity smartCloseModel =
                bean.getSmartCloseModel(); // 智能合模
        if (smartCloseModel == null) {
            smartCloseGmPosition1.setText("");
            smartCloseGmPosition2.setText("");
            smartCloseGmPosition3.setText("");
            smartCloseGmPosition4.setText("");

            smartCloseGmPressure1.setText("");
            smartCloseGmPressure2.setText("");

            smartCloseGmSpeed1.setText("");
            smartCloseGmSpeed2.setText("");
            smartCloseGmSpeed3.setText("");
        } else {
            smartCloseGmPosition1.setText(getNodeValue(smartCloseModel.getPosition1()));
            smartCloseGmPosition2.setText(getNodeValue(smartCloseModel.getPosition2()));
            smartCloseGmPosition3.setText(getNodeValue(smartCloseModel.getPosition3()));
            smartCloseGmPosition4.setText(getNodeValue(smartCloseModel.getPosition4()));

            smartCloseGmPressure1.setText(getNodeValue(smartCloseModel.getPressure1()));
            smartCloseGmPressure2.setText(getNodeValue(smartCloseModel.getPressure2()));

            smartCloseGmSpeed1.setText(getNodeValue(smartCloseModel.getSpeed1()));
            smartCloseGmSpeed2.setText(getNodeValue(smartCloseModel.getSpeed2()));
            smartCloseGmSpeed3.setText(getNodeValue(smartCloseModel.getSpeed3()));
        }

        bindSmartCloseClicks(smartCloseModel);

        CurrentProcessResult.SmartOpenModelEntity smartOpenModel =
                bean.getSmartOpenModel(); // 智能开模
        if (smartOpenModel == null) {
            smartOpenKmPosition1.setText("");
            smartOpenKmPosition2.setText("");

            smartOpenKmPressure.setText("");

            smartOpenKmSpeed1.setText("");
            smartOpenKmSpeed2.setText("");
        } else {
            smartOpenKmPosition1.setText(getNodeValue(smartOpenModel.getPosition1()));
            smartOpenKmPosition2.setText(getNodeValue(smartOpenModel.getPosition2()));

            smartOpenKmPressure.setText(getNodeValue(smartOpenModel.getPressure1()));

            smartOpenKmSpeed1.setText(getNodeValue(smartOpenModel.getSpeed1()));
            smartOpenKmSpeed2.setText(getNodeValue(smartOpenModel.getSpeed2()));
        }

        bindSmartOpenClicks(smartOpenModel);

        CurrentProcessResult.ShootOutEntity shootOut = bean.getShootOut(); // 射出
        if (shootOut == null) {
            shootOutPosition1.setText("");
            shootOutPosition2.setText("");
            shootOutPosition3.setText("");
            shootOutPosition4.setText("");
            shootOutPosition5.setText("");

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

            shootOutPressureHoldingSwitch.setText("");
            shootOutChangePos.setText("");

            shootOutInjectionTime.setText("");
        } else {
            shootOutPosition1.setText(getNodeValue(shootOut.getPosition1()));
            shootOutPosition2.setText(getNodeValue(shootOut.getPosition2()));
            shootOutPosition3.setText(getNodeValue(shootOut.getPosition3()));
            shootOutPosition4.setText(getNodeValue(shootOut.getPosition4()));
            shootOutPosition5.setText(getNodeValue(shootOut.getPosition5()));

            shootOutPressure1.setText(getNodeValue(shootOut.getPressure1()));
            shootOutPressure2.setText(getNodeValue(shootOut.getPressure2()));
            shootOutPressure3.setText(getNodeValue(shootOut.getPressure3()));
            shootOutPressure4.setText(getNodeValue(shootOut.getPressure4()));
            shootOutPressure5.setText(getNodeValue(shootOut.getPressure5()));
            shootOutPressure6.setText(getNodeValue(shootOut.getPressure6()));

            shootOutSpeed1.setText(getNodeValue(shootOut.getSpeed1()));
            shootOutSpeed2.setText(getNodeValue(shootOut.getSpeed2()));
            shootOutSpeed3.setText(getNodeValue(shootOut.getSpeed3()));
            shootOutSpeed4.setText(getNodeValue(shootOut.getSpeed4()));
            shootOutSpeed5.setText(getNodeValue(shootOut.getSpeed5()));
            shootOutSpeed6.setText(getNodeValue(shootOut.getSpeed6()));

            shootOutPressureHoldingSwitch.setText(getNodeValue(shootOut.getPressureHoldingSwitching()));
            shootOutChangePos.setText(getNodeValue(shootOut.getPosition()));

            shootOutInjectionTime.setText(getNodeValue(shootOut.getInjectionTime()));
        }

        bindShootOutClicks(shootOut);

        CurrentProcessResult.PressurePreservingEntity preserving =
                bean.getPressurePreserving(); // 保压
        if (preserving == null) {
            pressurePreservingPressure1.setText("");
            pressurePreservingPressure2.setText("");
            pressurePreservingPressure3.setText("");
            pressurePreservingPressure4.setText("");
            pressurePreservingPressure5.setText("");

            pressurePreservingSpeed1.setText("");
            pressurePreservingSpeed2.setText("");
            pressurePreservingSpeed3.setText("");
            pressurePreservingSpeed4.setText("");
            pressurePreservingSpeed5.setText("");

            pressurePreservingTime1.setText("");
            pressurePreservingTime2.setText("");
            pressurePreservingTime3.setText("");
            pressurePreservingTime4.setText("");
            pressurePreservingTime5.setText("");

            pressurePreservingPressure.setText("");
            pressurePreservingCoolingTime.setText("");
        } else {
            pressurePreservingPressure1.setText(getNodeValue(preserving.getPressure1()));
            pressurePreservingPressure2.setText(getNodeValue(preserving.getPressure2()));
            pressurePreservingPressure3.setText(getNodeValue(preserving.getPressure3()));
            pressurePreservingPressure4.setText(getNodeValue(preserving.getPressure4()));
            pressurePreservingPressure5.setText(getNodeValue(preserving.getPressure5()));

            pressurePreservingSpeed1.setText(getNodeValue(preserving.getSpeed1()));
            pressurePreservingSpeed2.setText(getNodeValue(preserving.getSpeed2()));
            pressurePreservingSpeed3.setText(getNodeValue(preserving.getSpeed3()));
            pressurePreservingSpeed4.setText(getNodeValue(preserving.getSpeed4()));
            pressurePreservingSpeed5.setText(getNodeValue(preserving.getSpeed5()));

            pressurePreservingTime1.setText(getNodeValue(preserving.getTime1()));
            pressurePreservingTime2.setText(getNodeValue(preserving.getTime2()));
            pressurePreservingTime3.setText(getNodeValue(preserving.getTime3()));
            pressurePreservingTime4.setText(getNodeValue(preserving.getTime4()));
            pressurePreservingTime5.setText(getNodeValue(preserving.getTime5()));

            pressurePreservingPressure.setText(getNodeValue(preserving.getPressure()));
            pressurePreservingCoolingTime.setText(getNodeValue(preserving.getCoolingTime()));
        }

        bindPressurePreservingClicks(preserving);

        CurrentProcessResult.TemperatureEntity temperature = bean.getTemperature(); // 温控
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
            temperatureActual1.setText(getNodeValue(temperature.getActualTemperature1()));
            temperatureActual2.setText(getNodeValue(temperature.getActualTemperature2()));
            temperatureActual3.setText(getNodeValue(temperature.getActualTemperature3()));
            temperatureActual4.setText(getNodeValue(temperature.getActualTemperature4()));
            temperatureActual5.setText(getNodeValue(temperature.getActualTemperature5()));
            temperatureActual6.setText(getNodeValue(temperature.getActualTemperature6()));
            temperatureActual7.setText(getNodeValue(temperature.getActualTemperature7()));
            temperatureActual8.setText(getNodeValue(temperature.getActualTemperature8()));

            temperatureSet1.setText(getNodeValue(temperature.getSetValue1()));
            temperatureSet2.setText(getNodeValue(temperature.getSetValue2()));
            temperatureSet3.setText(getNodeValue(temperature.getSetValue3()));
            temperatureSet4.setText(getNodeValue(temperature.getSetValue4()));
            temperatureSet5.setText(getNodeValue(temperature.getSetValue5()));
            temperatureSet6.setText(getNodeValue(temperature.getSetValue6()));
            temperatureSet7.setText(getNodeValue(temperature.getSetValue7()));
            temperatureSet8.setText(getNodeValue(temperature.getSetValue8()));

            oilTemperature.setText(getNodeValue(temperature.getOilTemperature()));
            motorTemperature.setText(getNodeValue(temperature.getMotorTemperature()));
        }

        bindTemperatureClicks(temperature);

        CurrentProcessResult.StorageMaterialEntity storageMaterial =
                bean.getStorageMaterial(); // 储料
        if (storageMaterial == null) {
            storageMaterialPosition0.setText("");
            storageMaterialPosition1.setText("");
            storageMaterialPosition2.setText("");
            storageMaterialPosition3.setText("");
            storageMaterialPosition4.setText("");
            storageMaterialPosition5.setText("");

            storageMaterialPressure1.setText("");
            storageMaterialPressure2.setText("");
            storageMaterialPressure3.setText("");
            storageMaterialPressure4.setText("");
            storageMaterialPressure5.setText("");

            storageMaterialSpeed1.setText("");
            storageMaterialSpeed2.setText("");
            storageMaterialSpeed3.setText("");
            storageMaterialSpeed4.setText("");
            storageMaterialSpeed5.setText("");

            storageMaterialBackPressure1.setText("");
            storageMaterialBackPressure2.setText("");
            storageMaterialBackPressure3.setText("");
            storageMaterialBackPressure4.setText("");
        } else {
            // storageMaterialPosition0 is a fixed "0.0" start; positions 1 to 5 come from the
            // nodes.
            storageMaterialPosition0.setText("0.0");
            storageMaterialPosition1.setText(getNodeValue(storageMaterial.getPosition1()));
            storageMaterialPosition2.setText(getNodeValue(storageMaterial.getPosition2()));
            storageMaterialPosition3.setText(getNodeValue(storageMaterial.getPosition3()));
            storageMaterialPosition4.setText(getNodeValue(storageMaterial.getPosition4()));
            storageMaterialPosition5.setText(getNodeValue(storageMaterial.getPosition5()));

            storageMaterialPressure1.setText(getNodeValue(storageMaterial.getPressure1()));
            storageMaterialPressure2.setText(getNodeValue(storageMaterial.getPressure2()));
            storageMaterialPressure3.setText(getNodeValue(storageMaterial.getPressure3()));
            storageMaterialPressure4.setText(getNodeValue(storageMaterial.getPressure4()));
            storageMaterialPressure5.setText(getNodeValue(storageMaterial.getPressure5()));

            storageMaterialSpeed1.setText(getNodeValue(storageMaterial.getSpeed1()));
            storageMaterialSpeed2.setText(getNodeValue(storageMaterial.getSpeed2()));
            storageMaterialSpeed3.setText(getNodeValue(storageMaterial.getSpeed3()));
            storageMaterialSpeed4.setText(getNodeValue(storageMaterial.getSpeed4()));
            storageMaterialSpeed5.setText(getNodeValue(storageMaterial.getSpeed5()));
        }

        bindStorageMaterialClicks(storageMaterial);

        CurrentProcessResult.EjectionEntity ejection = bean.getEjection(); // 射退
        if (ejection == null) {
            ejectionDistance.setText("");
            ejectionPressure.setText("");
            ejectionSpeed.setText("");
            ejectionTime.setText("");
        } else {
            ejectionDistance.setText(getNodeValue(ejection.getDistance()));
            ejectionPressure.setText(getNodeValue(ejection.getPressure()));
            ejectionSpeed.setText(getNodeValue(ejection.getSpeed()));
            ejectionTime.setText(getNodeValue(ejection.getTime()));
        }

        bindEjectionClicks(ejection);

        CurrentProcessResult.TuoMoEntity dieEntry = bean.getDieEntry(); // 脱模进
        if (dieEntry == null) {
            dieEntryStartPos2.setText("");
            dieEntryStartPos3.setText("");
            dieEntryPressure1.setText("");
            dieEntryPressure2.setText("");
            dieEntrySpeed1.setText("");
            dieEntrySpeed2.setText("");

            // dieRetreatStartPos1 mirrors the entry group's third start position, so it is cleared
            // or filled together with the entry group rather than the retreat group.
            dieRetreatStartPos1.setText("");
        } else {
            dieEntryStartPos2.setText(getNodeValue(dieEntry.getStartPos2()));
            dieEntryStartPos3.setText(getNodeValue(dieEntry.getStartPos3()));

            dieEntryPressure1.setText(getNodeValue(dieEntry.getPressure1()));
            dieEntryPressure2.setText(getNodeValue(dieEntry.getPressure2()));

            dieEntrySpeed1.setText(getNodeValue(dieEntry.getSpeed1()));
            dieEntrySpeed2.setText(getNodeValue(dieEntry.getSpeed2()));

            dieRetreatStartPos1.setText(getNodeValue(dieEntry.getStartPos3()));
        }

        bindDieEntryClicks(dieEntry);

        CurrentProcessResult.TuoMoEntity dieRetreat = bean.getDieRetreat(); // 脱模退
        if (dieRetreat == null) {
            dieRetreatPressure1.setText("");
            dieRetreatPressure2.setText("");
            dieRetreatStartPos2.setText("");
            dieRetreatStartPos3.setText("");
            dieRetreatSpeed1.setText("");
            dieRetreatSpeed2.setText("");

            // Symmetrically, dieEntryStartPos1 shows the retreat group's third start position and
            // follows the retreat group's presence.
            dieEntryStartPos1.setText("");
        } else {
            dieRetreatPressure1.setText(getNodeValue(dieRetreat.getPressure1()));
            dieRetreatPressure2.setText(getNodeValue(dieRetreat.getPressure2()));

            dieRetreatStartPos2.setText(getNodeValue(dieRetreat.getStartPos2()));
            dieRetreatStartPos3.setText(getNodeValue(dieRetreat.getStartPos3()));

            dieRetreatSpeed1.setText(getNodeValue(dieRetreat.getSpeed1()));
            dieRetreatSpeed2.setText(getNodeValue(dieRetreat.getSpeed2()));

            dieEntryStartPos1.setText(getNodeValue(dieRetreat.getStartPos3()));
        }

        bindDieRetreatClicks(dieRetreat);

        // The custom rows are rebuilt from scratch on each bind. In edit mode, an empty list is
        // replaced with placeholder rows attached to currentResult.
        fillCustomOptions(bean.getCustomOptions()); // 自定义参数
    }

    /**
     * 取节点的值，节点为空时返回 null
     */
    private String getNodeValue(CurrentProcessResult.Node node) {
        // TextView.setText(null) shows an empty string, so a missing node leaves its cell blank.
        if (node == null) {
            return null;
        }

        return node.getValue();
    }

    /**
     * Attaches an editor to each close-group cell. The label is cur_work_he_mo + a row label + a
     * step label; for gmPosition1 that is he_mo + position_label + one_position_label. Outside
     * edit mode it does nothing. With a null group it removes the listeners instead.
     */
    private void bindCombinedModelClicks(CurrentProcessResult.ModelEntity combinedModel) {
        if (!editMode) {
            return;
        }

        if (combinedModel == null) {
            clearClickListeners(gmPosition1, gmPosition2, gmPosition3, gmPosition4, gmPosition5,
                    gmPressure1, gmPressure2, gmPressure3, gmPressure4, gmPressure5, gmSpeed1,
                    gmSpeed2, gmSpeed3, gmSpeed4, gmSpeed5);
            return;
        }

        String workArtName = getString(R.string.cur_work_he_mo);

        String workArtPositionName = workArtName + getString(R.string.position_label);
        // The first-position editor gets kmPosition6 as its pair view. A confirmed value is
        // therefore written into the node, gmPosition1 and kmPosition6 at once.
        gmPosition1.setOnClickListener(
                createParamClickListener(combinedModel.getPosition1(),
                        workArtPositionName + getString(R.string.one_position_label), kmPosition6));
        gmPosition2.setOnClickListener(
                createParamClickListener(combinedModel.getPosition2(),
                        workArtPositionName + getString(R.string.two_position_label)));
        gmPosition3.setOnClickListener(
                createParamClickListener(combinedModel.getPosition3(),
                        workArtPositionName + getString(R.string.three_position_label)));
        // Steps 4 and 5 of this group use low_pressure_label and high_pressure_label as their step
        // labels instead of the four and five labels.
        gmPosition4.setOnClickListener(
                createParamClickListener(combinedModel.getPosition4(),
                        workArtPositionName + getString(R.string.low_pressure_label)));
        gmPosition5.setOnClickListener(
                createParamClickListener(combinedModel.getPosition5(),
                        workArtPositionName + getString(R.string.high_pressure_label)));

        String workArtPressureName = workArtName + getString(R.string.pressure_label);
        gmPressure1.setOnClickListener(
                createParamClickListener(combinedModel.getPressure1(),
                        workArtPressureName + getString(R.string.one_position_label)));
        gmPressure2.setOnClickListener(
                createParamClickListener(combinedModel.getPressure2(),
                        workArtPressureName + getString(R.string.two_position_label)));
        gmPressure3.setOnClickListener(
                createParamClickListener(combinedModel.getPressure3(),
                        workArtPressureName + getString(R.string.three_position_label)));
        gmPressure4.setOnClickListener(
                createParamClickListener(combinedModel.getPressure4(),
                        workArtPressureName + getString(R.string.low_pressure_label)));
        gmPressure5.setOnClickListener(
                createParamClickListener(combinedModel.getPressure5(),
                        workArtPressureName + getString(R.string.high_pressure_label)));

        String workArtSpeedName = workArtName + getString(R.string.speed_label);
        gmSpeed1.setOnClickListener(
                createParamClickListener(combinedModel.getSpeed1(),
                        workArtSpeedName + getString(R.string.one_position_label)));
        gmSpeed2.setOnClickListener(createParamClickListener(combinedModel.getSpeed2(),
                workArtSpeedName + getString(R.string.two_position_label)));
        gmSpeed3.setOnClickListener(
                createParamClickListener(combinedModel.getSpeed3(),
                        workArtSpeedName + getString(R.string.three_position_label)));
        gmSpeed4.setOnClickListener(createParamClickListener(combinedModel.getSpeed4(),
                workArtSpeedName + getString(R.string.low_pressure_label)));
        gmSpeed5.setOnClickListener(
                createParamClickListener(combinedModel.getSpeed5(),
                        workArtSpeedName + getString(R.string.high_pressure_label)));
    }

    /**
     * Same pattern for the open group, starting at position 2. kmPosition1 and kmPosition6 get no
     * editor here.
     */
    private void bindOpenMoldClicks(CurrentProcessResult.ModelEntity openMold) {
        if (!editMode) {
            return;
        }

        if (openMold == null) {
            // The cleared list matches the cells that receive editors below.
            clearClickListeners(kmPosition2, kmPosition3, kmPosition4, kmPosition5, kmPressure1,
                    kmPressure2, kmPressureRaw3, kmPressure4, kmPressure5, kmSpeed1, kmSpeed2,
                    kmSpeed3, kmSpeed4, kmSpeed5);
            return;
        }

        String workArtName = getString(R.string.cur_work_kai_mo);
        String workArtPositionName = workArtName + getString(R.string.position_label);
        kmPosition2.setOnClickListener(
                createParamClickListener(openMold.getPosition2(),
                        workArtPositionName + getString(R.string.two_position_label)));
        kmPosition3.setOnClickListener(
                createParamClickListener(openMold.getPosition3(),
                        workArtPositionName + getString(R.string.three_position_label)));
        kmPosition4.setOnClickListener(
                createParamClickListener(openMold.getPosition4(),
                        workArtPositionName + getString(R.string.four_position_label)));
        kmPosition5.setOnClickListener(
                createParamClickListener(openMold.getPosition5(),
                        workArtPositionName + getString(R.string.five_position_label)));

        String workArtPressureName = workArtName + getString(R.string.pressure_label);
        kmPressure1.setOnClickListener(
                createParamClickListener(openMold.getPressure1(),
                        workArtPressureName + getString(R.string.one_position_label)));
        kmPressure2.setOnClickListener(
                createParamClickListener(openMold.getPressure2(),
                        workArtPressureName + getString(R.string.two_position_label)));
        kmPressureRaw3.setOnClickListener(
                createParamClickListener(openMold.getPressure3(),
                        workArtPressureName + getString(R.string.three_position_label)));
        kmPressure4.setOnClickListener(
                createParamClickListener(openMold.getPressure4(),
                        workArtPressureName + getString(R.string.four_position_label)));
        kmPressure5.setOnClickListener(
                createParamClickListener(openMold.getPressure5(),
                        workArtPressureName + getString(R.string.five_position_label)));

        String workArtSpeedName = workArtName + getString(R.string.speed_label);
        kmSpeed1.setOnClickListener(createParamClickListener(openMold.getSpeed1(),
                workArtSpeedName + getString(R.string.one_position_label)));
        kmSpeed2.setOnClickListener(createParamClickListener(openMold.getSpeed2(),
                workArtSpeedName + getString(R.string.two_position_label)));
        kmSpeed3.setOnClickListener(createParamClickListener(openMold.getSpeed3(),
                workArtSpeedName + getString(R.string.three_position_label)));
        kmSpeed4.setOnClickListener(createParamClickListener(openMold.getSpeed4(),
                workArtSpeedName + getString(R.string.four_position_label)));
        kmSpeed5.setOnClickListener(createParamClickListener(openMold.getSpeed5(),
                workArtSpeedName + getString(R.string.five_position_label)));
    }

    /**
     * Smart-close cells use single resource labels rather than group + row + step compositions.
     */
    private void bindSmartCloseClicks(CurrentProcessResult.SmartCloseModelEntity smartCloseModel) {
        if (!editMode) {
            return;
        }

        if (smartCloseModel == null) {
            clearClickListeners(smartCloseGmPosition1, smartCloseGmPosition2, smartCloseGmPosition3,
                    smartCloseGmPosition4, smartCloseGmPressure1, smartCloseGmPressure2,
                    smartCloseGmSpeed1, smartCloseGmSpeed2, smartCloseGmSpeed3);
            return;
        }

        // Passing null as the pair view is the same as calling the two-argument overload.
        smartCloseGmPosition1.setOnClickListener(
                createParamClickListener(smartCloseModel.getPosition1(),
                        getString(R.string.kai_mo_trip_label), null));
        smartCloseGmPosition2.setOnClickListener(
                createParamClickListener(smartCloseModel.getPosition2(),
                        getString(R.string.smart_he_mo_end_pos_label)));
        smartCloseGmPosition3.setOnClickListener(
                createParamClickListener(smartCloseModel.getPosition3(),
                        getString(R.string.guan_mo_low_pressure_start_pos_label)));

        smartCloseGmPressure1.setOnClickListener(
                createParamClickListener(smartCloseModel.getPressure1(),
                        getString(R.string.guan_mo_low_pressure_label)));
        smartCloseGmPressure2.setOnClickListener(
                createParamClickListener(smartCloseModel.getPressure2(),
                        getString(R.string.guan_mo_high_pressure_label)));

        smartCloseGmSpeed1.setOnClickListener(
                createParamClickListener(smartCloseModel.getSpeed1(),
                        getString(R.string.smart_he_mo_speed_label)));
        smartCloseGmSpeed2.setOnClickListener(
                createParamClickListener(smartCloseModel.getSpeed2(),
                        getString(R.string.guan_mo_low_pressure_speed_label)));
        smartCloseGmSpeed3.setOnClickListener(
                createParamClickListener(smartCloseModel.getSpeed3(),
                        getString(R.string.guan_mo_high_pressure_speed_label)));
    }

    /**
     * Smart-open editors. Each one writes only to its own node and cell, with no pair view.
     */
    private void bindSmartOpenClicks(CurrentProcessResult.SmartOpenModelEntity smartOpenModel) {
        if (!editMode) {
            return;
        }

        if (smartOpenModel == null) {
            clearClickListeners(smartOpenKmPosition1, smartOpenKmPosition2, smartOpenKmPressure,
                    smartOpenKmSpeed1, smartOpenKmSpeed2);
            return;
        }

        smartOpenKmPosition1.setOnClickListener(
                createParamClickListener(smartOpenModel.getPosition1(),
                        getString(R.string.kai_mo_end_pos_one_label)));
        smartOpenKmPressure.setOnClickListener(
                createParamClickListener(smartOpenModel.getPressure1(),
                        getString(R.string.po_mo_pressure_label)));
        smartOpenKmSpeed1.setOnClickListener(
                createParamClickListener(smartOpenModel.getSpeed1(),
                        getString(R.string.smart_kai_mo_speed_label)));
        smartOpenKmSpeed2.setOnClickListener(
                createParamClickListener(smartOpenModel.getSpeed2(),
                        getString(R.string.po_mo_speed_label)));
    }

    /**
     * Shoot-out editors. The position, pressure and speed rows are labelled group + row + step,
     * with steps up to six for pressure and speed.
     */
    private void bindShootOutClicks(CurrentProcessResult.ShootOutEntity shootOut) {
        if (!editMode) {
            return;
        }

        if (shootOut == null) {
            clearClickListeners(shootOutPosition1, shootOutPosition2, shootOutPosition3,
                    shootOutPosition4, shootOutPosition5, shootOutPressure1, shootOutPressure2,
                    shootOutPressure3, shootOutPressure4, shootOutPressure5, shootOutPressure6,
                    shootOutSpeed1, shootOutSpeed2, shootOutSpeed3, shootOutSpeed4, shootOutSpeed5,
                    shootOutSpeed6, shootOutPressureHoldingSwitch, shootOutChangePos,
                    shootOutInjectionTime);
            return;
        }

        String workArtName = getString(R.string.cur_work_she_chu);
        String workArtPositionName = workArtName + getString(R.string.position_label);
        shootOutPosition1.setOnClickListener(
                createParamClickListener(shootOut.getPosition1(),
                        workArtPositionName + getString(R.string.one_position_label)));
        shootOutPosition2.setOnClickListener(
                createParamClickListener(shootOut.getPosition2(),
                        workArtPositionName + getString(R.string.two_position_label)));
        shootOutPosition3.setOnClickListener(
                createParamClickListener(shootOut.getPosition3(),
                        workArtPositionName + getString(R.string.three_position_label)));
        shootOutPosition4.setOnClickListener(
                createParamClickListener(shootOut.getPosition4(),
                        workArtPositionName + getString(R.string.four_position_label)));
        shootOutPosition5.setOnClickListener(
                createParamClickListener(shootOut.getPosition5(),
                        workArtPositionName + getString(R.string.five_position_label)));

        String workArtPressureName = workArtName + getString(R.string.pressure_label);
        shootOutPressure1.setOnClickListener(
                createParamClickListener(shootOut.getPressure1(),
                        workArtPressureName + getString(R.string.one_position_label)));
        shootOutPressure2.setOnClickListener(
                createParamClickListener(shootOut.getPressure2(),
                        workArtPressureName + getString(R.string.two_position_label)));
        shootOutPressure3.setOnClickListener(
                createParamClickListener(shootOut.getPressure3(),
                        workArtPressureName + getString(R.string.three_position_label)));
        shootOutPressure4.setOnClickListener(
                createParamClickListener(shootOut.getPressure4(),
                        workArtPressureName + getString(R.string.four_position_label)));
        shootOutPressure5.setOnClickListener(
                createParamClickListener(shootOut.getPressure5(),
                        workArtPressureName + getString(R.string.five_position_label)));
        shootOutPressure6.setOnClickListener(
                createParamClickListener(shootOut.getPressure6(),
                        workArtPressureName + getString(R.string.six_position_label)));

        String workArtSpeedName = workArtName + getString(R.string.speed_label);
        shootOutSpeed1.setOnClickListener(
                createParamClickListener(shootOut.getSpeed1(),
                        workArtSpeedName + getString(R.string.one_position_label)));
        shootOutSpeed2.setOnClickListener(
                createParamClickListener(shootOut.getSpeed2(),
                        workArtSpeedName + getString(R.string.two_position_label)));
        shootOutSpeed3.setOnClickListener(
                createParamClickListener(shootOut.getSpeed3(),
                        workArtSpeedName + getString(R.string.three_position_label)));
        shootOutSpeed4.setOnClickListener(
                createParamClickListener(shootOut.getSpeed4(),
                        workArtSpeedName + getString(R.string.four_position_label)));
        shootOutSpeed5.setOnClickListener(
                createParamClickListener(shootOut.getSpeed5(),
                        workArtSpeedName + getString(R.string.five_position_label)));
        shootOutSpeed6.setOnClickListener(
                createParamClickListener(shootOut.getSpeed6(),
                        workArtSpeedName + getString(R.string.six_position_label)));

        // The holding-switch and injection-time editors use their own labels. The change-position
        // label is the group name plus position_label, with no step suffix.
        shootOutPressureHoldingSwitch.setOnClickListener(
                createParamClickListener(shootOut.getPressureHoldingSwitching(),
                        getString(R.string.pressure_keep_switch_label)));
        shootOutChangePos.setOnClickListener(
                createParamClickListener(shootOut.getPosition(), workArtName + getString(R.string.position_label)));
        shootOutInjectionTime.setOnClickListener(
                createParamClickListener(shootOut.getInjectionTime(), getString(R.string.inject_time_label)));
    }

    /**
     * Preserving editors for the five pressure, speed and time steps, plus the overall pressure
     * and the cooling time.
     */
    private void bindPressurePreservingClicks(CurrentProcessResult.PressurePreservingEntity preserving) {
        if (!editMode) {
            return;
        }

        if (preserving == null) {
            clearClickListeners(pressurePreservingPressure1, pressurePreservingPressure2,
                    pressurePreservingPressure3, pressurePreservingPressure4,
                    pressurePreservingPressure5, pressurePreservingSpeed1, pressurePreservingSpeed2,
                    pressurePreservingSpeed3, pressurePreservingSpeed4, pressurePreservingSpeed5,
                    pressurePreservingTime1, pressurePreservingTime2, pressurePreservingTime3,
                    pressurePreservingTime4, pressurePreservingTime5, pressurePreservingPressure,
                    pressurePreservingCoolingTime);
            return;
        }

        // Every label in this method starts with cur_work_bao_ya, except the overall pressure,
        // which uses pressure_keep_label alone.
        String workArtName = getString(R.string.cur_work_bao_ya);
        String workArtPressureName = workArtName + getString(R.string.pressure_label);
        pressurePreservingPressure1.setOnClickListener(
                createParamClickListener(preserving.getPressure1(),
                        workArtPressureName + getString(R.string.one_position_label)));
        pressurePreservingPressure2.setOnClickListener(
                createParamClickListener(preserving.getPressure2(),
                        workArtPressureName + getString(R.string.two_position_label)));
        pressurePreservingPressure3.setOnClickListener(
                createParamClickListener(preserving.getPressure3(),
                        workArtPressureName + getString(R.string.three_position_label)));
        pressurePreservingPressure4.setOnClickListener(
                createParamClickListener(preserving.getPressure4(),
                        workArtPressureName + getString(R.string.four_position_label)));
        pressurePreservingPressure5.setOnClickListener(
                createParamClickListener(preserving.getPressure5(),
                        workArtPressureName + getString(R.string.five_position_label)));

        String workArtSpeedName = workArtName + getString(R.string.speed_label);
        pressurePreservingSpeed1.setOnClickListener(
                createParamClickListener(preserving.getSpeed1(),
                        workArtSpeedName + getString(R.string.one_position_label)));
        pressurePreservingSpeed2.setOnClickListener(
                createParamClickListener(preserving.getSpeed2(),
                        workArtSpeedName + getString(R.string.two_position_label)));
        pressurePreservingSpeed3.setOnClickListener(
                createParamClickListener(preserving.getSpeed3(),
                        workArtSpeedName + getString(R.string.three_position_label)));
        pressurePreservingSpeed4.setOnClickListener(
                createParamClickListener(preserving.getSpeed4(),
                        workArtSpeedName + getString(R.string.four_position_label)));
        pressurePreservingSpeed5.setOnClickListener(
                createParamClickListener(preserving.getSpeed5(),
                        workArtSpeedName + getString(R.string.five_position_label)));

        String workArtTimeName = workArtName + getString(R.string.time_label);
        pressurePreservingTime1.setOnClickListener(
                createParamClickListener(preserving.getTime1(),
                        workArtTimeName + getString(R.string.one_position_label)));
        pressurePreservingTime2.setOnClickListener(
                createParamClickListener(preserving.getTime2(),
                        workArtTimeName + getString(R.string.two_position_label)));
        pressurePreservingTime3.setOnClickListener(
                createParamClickListener(preserving.getTime3(),
                        workArtTimeName + getString(R.string.three_position_label)));
        pressurePreservingTime4.setOnClickListener(
                createParamClickListener(preserving.getTime4(),
                        workArtTimeName + getString(R.string.four_position_label)));
        pressurePreservingTime5.setOnClickListener(
                createParamClickListener(preserving.getTime5(),
                        workArtTimeName + getString(R.string.five_position_label)));

        pressurePreservingPressure.setOnClickListener(
                createParamClickListener(preserving.getPressure(),
                        getString(R.string.pressure_keep_label)));
        pressurePreservingCoolingTime.setOnClickListener(
                createParamClickListener(preserving.getCoolingTime(),
                        workArtName + getString(R.string.cool_time_label)));
    }

    /**
     * Both actual and set temperatures get editors, labelled actual_temperature_label or
     * set_value_label plus steps 1 to 8. Oil temperature is labelled cur_work_wen_du and motor
     * temperature motor_temperature_label.
     */
    private void bindTemperatureClicks(CurrentProcessResult.TemperatureEntity temperature) {
        if (!editMode) {
            return;
        }

        if (temperature == null) {
            clearClickListeners(temperatureActual1, temperatureActual2, temperatureActual3,
                    temperatureActual4, temperatureActual5, temperatureActual6, temperatureActual7,
                    temperatureActual8, temperatureSet1, temperatureSet2, temperatureSet3,
                    temperatureSet4, temperatureSet5, temperatureSet6, temperatureSet7,
                    temperatureSet8, oilTemperature, motorTemperature);
            return;
        }

        String workArtName = getString(R.string.actual_temperature_label);
        temperatureActual1.setOnClickListener(
                createParamClickListener(temperature.getActualTemperature1(),
                        workArtName + getString(R.string.one_position_label)));
        temperatureActual2.setOnClickListener(
                createParamClickListener(temperature.getActualTemperature2(),
                        workArtName + getString(R.string.two_position_label)));
        temperatureActual3.setOnClickListener(
                createParamClickListener(temperature.getActualTemperature3(),
                        workArtName + getString(R.string.three_position_label)));
        temperatureActual4.setOnClickListener(
                createParamClickListener(temperature.getActualTemperature4(),
                        workArtName + getString(R.string.four_position_label)));
        temperatureActual5.setOnClickListener(
                createParamClickListener(temperature.getActualTemperature5(),
                        workArtName + getString(R.string.five_position_label)));
        temperatureActual6.setOnClickListener(
                createParamClickListener(temperature.getActualTemperature6(),
                        workArtName + getString(R.string.six_position_label)));
        temperatureActual7.setOnClickListener(
                createParamClickListener(temperature.getActualTemperature7(),
                        workArtName + getString(R.string.seven_position_label)));
        temperatureActual8.setOnClickListener(
                createParamClickListener(temperature.getActualTemperature8(),
                        workArtName + getString(R.string.eight_position_label)));

        String workArtTempName = getString(R.string.set_value_label);
        temperatureSet1.setOnClickListener(
                createParamClickListener(temperature.getSetValue1(),
                        workArtTempName + getString(R.string.one_position_label)));
        temperatureSet2.setOnClickListener(
                createParamClickListener(temperature.getSetValue2(),
                        workArtTempName + getString(R.string.two_position_label)));
        temperatureSet3.setOnClickListener(
                createParamClickListener(temperature.getSetValue3(),
                        workArtTempName + getString(R.string.three_position_label)));
        temperatureSet4.setOnClickListener(
                createParamClickListener(temperature.getSetValue4(),
                        workArtTempName + getString(R.string.four_position_label)));
        temperatureSet5.setOnClickListener(
                createParamClickListener(temperature.getSetValue5(),
                        workArtTempName + getString(R.string.five_position_label)));
        temperatureSet6.setOnClickListener(
                createParamClickListener(temperature.getSetValue6(),
                        workArtTempName + getString(R.string.six_position_label)));
        temperatureSet7.setOnClickListener(
                createParamClickListener(temperature.getSetValue7(),
                        workArtTempName + getString(R.string.seven_position_label)));
        temperatureSet8.setOnClickListener(
                createParamClickListener(temperature.getSetValue8(),
                        workArtTempName + getString(R.string.eight_position_label)));

        oilTemperature.setOnClickListener(
                createParamClickListener(temperature.getOilTemperature(),
                        getString(R.string.cur_work_wen_du)));
        motorTemperature.setOnClickListener(
                createParamClickListener(temperature.getMotorTemperature(),
                        getString(R.string.motor_temperature_label)));
    }

    /**
     * Editors cover steps 1 to 4 of the storage position, pressure and speed rows, plus the four
     * back pressures. storageMaterialPosition0 gets none.
     */
    private void bindStorageMaterialClicks(CurrentProcessResult.StorageMaterialEntity storageMaterial) {
        if (!editMode) {
            return;
        }

        if (storageMaterial == null) {
            clearClickListeners(storageMaterialPosition1, storageMaterialPosition2,
                    storageMaterialPosition3, storageMaterialPosition4, storageMaterialPressure1,
                    storageMaterialPressure2, storageMaterialPressure3, storageMaterialPressure4,
                    storageMaterialSpeed1, storageMaterialSpeed2, storageMaterialSpeed3,
                    storageMaterialSpeed4, storageMaterialBackPressure1,
                    storageMaterialBackPressure2, storageMaterialBackPressure3,
                    storageMaterialBackPressure4);
            return;
        }

        String workArtName = getString(R.string.cur_work_chu_liao);
        String workArtPositionName = workArtName + getString(R.string.position_label);
        storageMaterialPosition1.setOnClickListener(
                createParamClickListener(storageMaterial.getPosition1(),
                        workArtPositionName + getString(R.string.one_position_label)));
        storageMaterialPosition2.setOnClickListener(
                createParamClickListener(storageMaterial.getPosition2(),
                        workArtPositionName + getString(R.string.two_position_label)));
        storageMaterialPosition3.setOnClickListener(
                createParamClickListener(storageMaterial.getPosition3(),
                        workArtPositionName + getString(R.string.three_position_label)));
        storageMaterialPosition4.setOnClickListener(
                createParamClickListener(storageMaterial.getPosition4(),
                        workArtPositionName + getString(R.string.four_position_label)));

        String workArtPressureName = workArtName + getString(R.string.pressure_label);
        storageMaterialPressure1.setOnClickListener(
                createParamClickListener(storageMaterial.getPressure1(),
                        workArtPressureName + getString(R.string.one_position_label)));
        storageMaterialPressure2.setOnClickListener(
                createParamClickListener(storageMaterial.getPressure2(),
                        workArtPressureName + getString(R.string.two_position_label)));
        storageMaterialPressure3.setOnClickListener(
                createParamClickListener(storageMaterial.getPressure3(),
                        workArtPressureName + getString(R.string.three_position_label)));
        storageMaterialPressure4.setOnClickListener(
                createParamClickListener(storageMaterial.getPressure4(),
                        workArtPressureName + getString(R.string.four_position_label)));

        String workArtSpeedName = workArtName + getString(R.string.speed_label);
        storageMaterialSpeed1.setOnClickListener(
                createParamClickListener(storageMaterial.getSpeed1(),
                        workArtSpeedName + getString(R.string.one_position_label)));
        storageMaterialSpeed2.setOnClickListener(
                createParamClickListener(storageMaterial.getSpeed2(),
                        workArtSpeedName + getString(R.string.two_position_label)));
        storageMaterialSpeed3.setOnClickListener(
                createParamClickListener(storageMaterial.getSpeed3(),
                        workArtSpeedName + getString(R.string.three_position_label)));
        storageMaterialSpeed4.setOnClickListener(
                createParamClickListener(storageMaterial.getSpeed4(),
                        workArtSpeedName + getString(R.string.four_position_label)));

        String workArtBackPressureName = workArtName + getString(R.string.back_pressure_label);
        storageMaterialBackPressure1.setOnClickListener(
                createParamClickListener(storageMaterial.getBackPressure1(),
                        workArtBackPressureName + getString(R.string.one_position_label)));
        storageMaterialBackPressure2.setOnClickListener(
                createParamClickListener(storageMaterial.getBackPressure2(),
                        workArtBackPressureName + getString(R.string.two_position_label)));
        storageMaterialBackPressure3.setOnClickListener(
                createParamClickListener(storageMaterial.getBackPressure3(),
                        workArtBackPressureName + getString(R.string.three_position_label)));
        storageMaterialBackPressure4.setOnClickListener(
                createParamClickListener(storageMaterial.getBackPressure4(),
                        workArtBackPressureName + getString(R.string.four_position_label)));
    }

    /**
     * Ejection editors, labelled cur_work_she_tui plus the distance, pressure, speed or time
     * label.
     */
    private void bindEjectionClicks(CurrentProcessResult.EjectionEntity ejection) {
        if (!editMode) {
            return;
        }

        if (ejection == null) {
            clearClickListeners(ejectionDistance, ejectionPressure, ejectionSpeed, ejectionTime);
            return;
        }

        String workArtName = getString(R.string.cur_work_she_tui);
        ejectionDistance.setOnClickListener(
                createParamClickListener(ejection.getDistance(),
                        workArtName + getString(R.string.distance_label)));
        ejectionPressure.setOnClickListener(
                createParamClickListener(ejection.getPressure(), workArtName + getString(R.string.pressure_label)));
        ejectionSpeed.setOnClickListener(
                createParamClickListener(ejection.getSpeed(), workArtName + getString(R.string.speed_label)));
        ejectionTime.setOnClickListener(
                createParamClickListener(ejection.getTime(), workArtName + getString(R.string.time_label)));
    }

    /**
     * The entry group's start positions 2 and 3 are labelled with the one and two step labels.
     */
    private void bindDieEntryClicks(CurrentProcessResult.TuoMoEntity dieEntry) {
        if (!editMode) {
            return;
        }

        if (dieEntry == null) {
            clearClickListeners(dieEntryStartPos2, dieEntryStartPos3, dieEntryPressure1,
                    dieEntryPressure2, dieEntrySpeed1, dieEntrySpeed2);
            return;
        }

        String dieEntryName = getString(R.string.cur_work_tuo_mo_jin);
        String dieEntryPositionName = dieEntryName + getString(R.string.position_label);
        dieEntryStartPos2.setOnClickListener(
                createParamClickListener(dieEntry.getStartPos2(),
                        dieEntryPositionName + getString(R.string.one_position_label)));
        // Editing start position 3 also writes into dieRetreatStartPos1, matching the mirror set
        // in bindResult.
        dieEntryStartPos3.setOnClickListener(
                createParamClickListener(dieEntry.getStartPos3(),
                        dieEntryPositionName + getString(R.string.two_position_label), dieRetreatStartPos1));

        String dieEntryPressureName = dieEntryName + getString(R.string.pressure_label);
        dieEntryPressure1.setOnClickListener(
                createParamClickListener(dieEntry.getPressure1(),
                        dieEntryPressureName + getString(R.string.one_position_label)));
        dieEntryPressure2.setOnClickListener(
                createParamClickListener(dieEntry.getPressure2(),
                        dieEntryPressureName + getString(R.string.two_position_label)));

        String dieEntrySpeedName = dieEntryName + getString(R.string.speed_label);
        dieEntrySpeed1.setOnClickListener(
                createParamClickListener(dieEntry.getSpeed1(),
                        dieEntrySpeedName + getString(R.string.one_position_label)));
        dieEntrySpeed2.setOnClickListener(
                createParamClickListener(dieEntry.getSpeed2(),
                        dieEntrySpeedName + getString(R.string.two_position_label)));
    }

    /**
     * Retreat-group editors, the mirror image of bindDieEntryClicks.
     */
    private void bindDieRetreatClicks(CurrentProcessResult.TuoMoEntity dieRetreat) {
        if (!editMode) {
            return;
        }

        if (dieRetreat == null) {
            clearClickListeners(dieRetreatStartPos2, dieRetreatStartPos3, dieRetreatPressure1,
                    dieRetreatPressure2, dieRetreatSpeed1, dieRetreatSpeed2);
            return;
        }

        String dieRetreatName = getString(R.string.cur_work_tuo_mo_tui);
        String dieRetreatPositionName = dieRetreatName + getString(R.string.position_label);
        dieRetreatStartPos2.setOnClickListener(
                createParamClickListener(dieRetreat.getStartPos2(),
                        dieRetreatPositionName + getString(R.string.one_position_label)));
        // Editing the retreat group's third start position also updates dieEntryStartPos1.
        dieRetreatStartPos3.setOnClickListener(
                createParamClickListener(dieRetreat.getStartPos3(),
                        dieRetreatPositionName + getString(R.string.two_position_label), dieEntryStartPos1));

        String dieRetreatPressureName = dieRetreatName + getString(R.string.pressure_label);
        dieRetreatPressure1.setOnClickListener(
                createParamClickListener(dieRetreat.getPressure1(),
                        dieRetreatPressureName + getString(R.string.one_position_label)));
        dieRetreatPressure2.setOnClickListener(
                createParamClickListener(dieRetreat.getPressure2(),
                        dieRetreatPressureName + getString(R.string.two_position_label)));

        String dieRetreatSpeedName = dieRetreatName + getString(R.string.speed_label);
        dieRetreatSpeed1.setOnClickListener(
                createParamClickListener(dieRetreat.getSpeed1(),
                        dieRetreatSpeedName + getString(R.string.one_position_label)));
        dieRetreatSpeed2.setOnClickListener(
                createParamClickListener(dieRetreat.getSpeed2(),
                        dieRetreatSpeedName + getString(R.string.two_position_label)));
    }

    /**
     * Removes each view's editor. Every argument must be non-null.
     */
    private void clearClickListeners(View... views) {
        for (View v : views) {
            v.setOnClickListener(null);
        }
    }

    /**
     * Overload chain: the shorter forms supply no pair view and isCustomName=false.
     */
    private View.OnClickListener createParamClickListener(CurrentProcessResult.Node node, String prefix) {
        return createParamClickListener(node, prefix, null);
    }

    private View.OnClickListener createParamClickListener(CurrentProcessResult.Node node, String prefix,
                                                          TextView rightView) {
        return createParamClickListener(node, prefix, rightView, false);
    }

    /**
     * Returns null for a missing node, so setOnClickListener receives null and the cell gets no
     * editor. Otherwise the editor is chosen at click time from node.getType(): "1" opens the
     * option picker, "2" a text dialog, and any other value a numeric dialog. Custom-name cells
     * skip the picker and always get a text dialog that edits the node's title.
     */
    private View.OnClickListener createParamClickListener(CurrentProcessResult.Node node,
                                                          String prefix,
                                                          TextView rightView,
                                                          boolean isCustomName) {
        if (node == null) {
            return null;
        }

        // The listener casts its view to TextView; every caller in this class attaches it to a
        // TextView.
        return v -> {
            // The type is read when clicked, not when bound, so a node whose type changes after
            // binding opens the editor matching its new type.
            if (!isCustomName && "1".equals(node.getType())) {
                showOptionPicker(node, (TextView) v, rightView);
            } else {
                showEditParamDialog(prefix, node, "2".equals(node.getType()), (TextView) v,
                        rightView, isCustomName);
            }
        };
    }

    /**
     * Rebuilds the custom area. In view mode with no rows, it hides the area. In edit mode with no
     * rows, it creates eight blank rows with bigType "Custom" and type "0" and attaches them to
     * currentResult. Names and values typed into those rows are then what buildParamsJson reads.
     */
    private void fillCustomOptions(List<CurrentProcessResult.Node> list) {
        // The old views are removed first, so repeated binds do not pile up rows.
        customTitleLayout.removeAllViews();
        customValueLayout.removeAllViews();
        if (list == null || list.size() == 0) {
            if (!editMode) {
                customFixLayout.setVisibility(View.GONE);
                customScrollLayout.setVisibility(View.GONE);
                return;
            }

            // A new list also replaces an empty, non-null one, so placeholders are created
            // whenever there are no rows.
            list = new ArrayList<>();
            // With no result, the placeholders are shown but stored nowhere; buildParamsJson
            // returns null in that state.
            if (currentResult != null) {
                currentResult.setCustomOptions(list);
            }

            for (int i = 0; i < 8; i++) {
                CurrentProcessResult.Node n = new CurrentProcessResult.Node();
                n.setBigType("Custom");
                n.setType("0");
                list.add(n);
            }
        }

        customFixLayout.setVisibility(View.VISIBLE);
        customScrollLayout.setVisibility(View.VISIBLE);

        // Title and value cells share one width, so row i of customTitleLayout lines up with row i
        // of customValueLayout.
        int width = screen.ScreenUtils2.scaleSize(200);

        String paramName = getString(R.string.param_name_label);
        String paramValue = getString(R.string.param_value_label);

        for (CurrentProcessResult.Node node : list) {
            TextView titleTv = createValueTextView(R.drawable.shap_rect_transparent,
                    width);
            titleTv.setText(node.getTitle());
            // The title cell edits the node's name (isCustomName=true) and the value cell edits
            // its value. Both listeners hold the same node, so a name and a value typed separately
            // end up in one entry.
            if (editMode) {
                titleTv.setOnClickListener(createParamClickListener(node, paramName,
                        null, true));
            }
            customTitleLayout.addView(titleTv);

            TextView valueTv = createValueTextView(R.drawable.shap_rect_tint_blue,
                    width);
            valueTv.setText(node.getValue());
            if (editMode) {
                // Placeholder rows have type "0", so their value editor is the numeric dialog.
                valueTv.setOnClickListener(createParamClickListener(node, paramValue));
            }
            customValueLayout.addView(valueTv);
        }
    }

    /**
     * Builds one single-line, centred custom cell. Its width, height and text size go through
     * screen.ScreenUtils2.scaleSize.
     */
    private TextView createValueTextView(int resId, int width) {
        TextView tv = new TextView(context);
        tv.setMaxLines(1);
        tv.setTextColor(0xff333333);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.ScreenUtils2.scaleSize(37));
        tv.setGravity(Gravity.CENTER);
        // A resId of -1 means no background. Both callers here pass a real drawable.
        if (resId != -1) {
            tv.setBackgroundResource(resId);
        }
        tv.setLayoutParams(new LinearLayout.LayoutParams(width, screen.ScreenUtils2.scaleSize(100)));
        return tv;
    }

    /**
     * Shows a picker over node.getOptions(). When a choice comes back, the option's value goes
     * into the node, the tapped cell and the pair view.
     */
    private void showOptionPicker(CurrentProcessResult.Node node, TextView v,
                                  TextView pairView) {
        List<CurrentProcessResult.Option> list = node.getOptions();
        picker.LinkagePicker.Builder builder = new picker.LinkagePicker.Builder(context,
                (p, options1, option2, option3) -> {
                    // options1 is used as an index into list. A pick is ignored when the list is
                    // null or the index is past its end.
                    if (list != null && options1 < list.size()) {
                        String value = list.get(options1).getValue();

                        node.setValue(value);

                        if (v != null) {
                            v.setText(value);
                        }

                        if (pairView != null) {
                            pairView.setText(value);
                        }
                    }
                }
        );
        // The custom layout's OK and Cancel buttons drive the picker through the optionPicker
        // field. That field is assigned below, before show(), so it refers to this picker by the
        // time a button can be pressed.
        builder.setLayoutRes(R.layout.pickerview_custom_options_without_title, (p, v1) -> {
            screen.ScreenUtils2.scaleView(v1);
            TextView tvOk = v1.findViewById(R.id.tv_ok);
            TextView tvCancel = v1.findViewById(R.id.tv_cancel);
            tvOk.setOnClickListener(v11 -> {
                // OK calls returnData before dismiss; Cancel only dismisses.
                optionPicker.returnData();
                optionPicker.dismiss();
            });
            tvCancel.setOnClickListener(v12 -> optionPicker.dismiss());
        });
        builder.setItemHeight(42);
        builder.setLineSpacingMultiplier(3.0F);
        builder.setCyclic(false, false, false);
        builder.setDividerVisible(true);
        builder.setCancelable(true);
        // Each call builds a fresh picker and replaces the field, so only the latest picker is
        // reachable from it.
        optionPicker = new picker.LinkagePicker<>(builder);
        optionPicker.setPicker(list, null);
        optionPicker.show();
    }

    /**
     * This is a field rather than a local variable because the buttons created in the layout
     * callback reach the picker through it.
     */
    private picker.LinkagePicker<CurrentProcessResult.Option, Object, Object> optionPicker;

    /**
     * Shows a one-field dialog labelled with prefix. On OK, the trimmed text is written into the
     * node's title (for a custom name) or its value, then into the tapped cell and the pair view.
     * An empty field stores an empty string.
     */
    private void showEditParamDialog(String prefix,
                                     CurrentProcessResult.Node node,
                                     boolean isTextInput,
                                     TextView v,
                                     TextView pairView,
                                     boolean isCustomName) {
        View parent = LayoutInflater.from(this).inflate(R.layout.pop_edit_cur_work_param, null);
        screen.ScreenUtils2.scaleView(parent);
        TextView tv = parent.findViewById(R.id.tv_label);
        tv.setText(prefix);
        EditText contentEt = parent.findViewById(R.id.et_content);
        // Text input is used for type "2" nodes and custom names; all others get numbers with a
        // decimal point. Example: a type "0" node gets TYPE_CLASS_NUMBER |
        // TYPE_NUMBER_FLAG_DECIMAL, so "12.5" can be typed but letters cannot.
        contentEt.setInputType(isTextInput || isCustomName ? InputType.TYPE_CLASS_TEXT :
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The current content is shown as a hint, not as text. The field therefore opens empty,
        // and pressing OK without typing replaces the old value with "".
        contentEt.setHint(!isCustomName ? node.getValue() : node.getTitle());
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context,
                R.style.transparentWindow);
        builder.setView(parent);
        builder.setCancelable(true);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        TextView tvCancel = parent.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v1 -> dialog.dismiss());
        TextView tvOk = parent.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(v12 -> {
            // The dialog is dismissed before the node is updated. Nothing here validates the text
            // beyond what the input type allows.
            dialog.dismiss();

            String text = contentEt.getText().toString().trim();
            if (isCustomName) {
                node.setTitle(text);
            } else {
                node.setValue(text);
            }

            if (v != null) {
                v.setText(text);
            }

            if (pairView != null) {
                pairView.setText(text);
            }
        });

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is 80 % as wide as the value from ScreenSizeUtil.getScreenWidth(), and its height wraps the
            // content.
            lp.width = (int) (ScreenSizeUtil.getScreenWidth() * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Writes v's current text under node.getChName(), inside the object for node.getBigType(),
     * creating that inner object on first use. A null node writes nothing. A JSONException is
     * logged and only that one value is skipped.
     */
    private void putViewTextToJson(JSONObject outJson, CurrentProcessResult.Node node,
                                   TextView v) {
        if (node == null) {
            return;
        }

        String bigType = node.getBigType();
        try {
            JSONObject jsonObject;
            // If some other value already sits under bigType, getJSONObject throws, and the catch
            // below logs it.
            if (!outJson.has(bigType)) {
                jsonObject = new JSONObject();
                outJson.put(bigType, jsonObject);
            } else {
                jsonObject = outJson.getJSONObject(bigType);
            }

            // The value is the cell's CharSequence, so whatever editors, bindResult or a pair
            // update last wrote into the cell is what gets sent.
            jsonObject.put(node.getChName(), v.getText());
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Custom-row counterpart of putViewTextToJson: the key is the row's title and the value comes
     * from the node itself, not from a cell. Rows with both title and value empty are skipped. A
     * title-less row with a value never gets here, because buildParamsJson throws first.
     */
    private void putNodeToJson(JSONObject outJson, CurrentProcessResult.Node node) {
        if (node == null || (TextUtils.isEmpty(node.getTitle()) && TextUtils.isEmpty(node.getValue()))) {
            return;
        }

        String bigType = node.getBigType();
        try {
            JSONObject jsonObject;
            if (!outJson.has(bigType)) {
                jsonObject = new JSONObject();
                outJson.put(bigType, jsonObject);
            } else {
                jsonObject = outJson.getJSONObject(bigType);
            }

            // Example: title "A", value null and bigType "Custom" add {"Custom":{"A":""}}.
            jsonObject.put(node.getTitle(), node.getValue() == null ? "" : node.getValue());
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Joins product names with "、": ["A","B","C"] gives "A、B、C". An empty list gives "" and a null
     * list gives null.
     */
    private String joinProductNames(List<SubmitWorkArtProductEntity> product) {
        if (product == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < product.size(); i++) {
            if (i == 0) {
                sb.append(product.get(i).getProductName());
            } else {
                sb.append("、").append(product.get(i).getProductName());
            }
        }

        return sb.toString();
    }

    /**
     * Opens the progress popup, creating it on first use. It draws the status held in
     * pendingStatus, or step 0, then starts polling. It is not private, so other classes in the
     * package can call it. The upload button calls it directly while isUploading is set.
     */
    final void showUploadPopup() {
        // Reset on each opening, so closing the popup with Back shows the switch_to_back_hint
        // toast again unless the upload has finished.
        uploadAborted = false;
        if (uploadDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_cur_work_refresh, null);
            screen.ScreenUtils2.scaleView(view);
            connectIcon = view.findViewById(R.id.iv_start_connect_server);
            wakeDeviceIcon = view.findViewById(R.id.iv_start_wake_device_send_data);
            encryptionIcon = view.findViewById(R.id.iv_start_encryption);
            sendDataIcon = view.findViewById(R.id.iv_start_send_data);
            receiveAnalysisIcon = view.findViewById(R.id.iv_start_receive_analysis_data);

            // Cancel marks the upload as aborted and not in progress before dismissing, so the
            // dismiss listener shows no toast. It then stops polling and sends the cancel request.
            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                uploadAborted = true;
                isUploading = false;
                uploadDialog.dismiss();
                stopStatusPolling();
                requestBackBoxData(true); // 中断上传
            });

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.transparentWindow);
            builder.setCancelable(true);
            builder.setView(view);
            uploadDialog = builder.create();
            // Any dismissal stops the spin. Polling is not stopped here, so after Back the status
            // is still polled, and a later 5, 6 or 7 still ends the upload.
            uploadDialog.setOnDismissListener(dialog -> {
                stopSpinAnimation();
                if (!uploadAborted && !uploadFinished) {
                    ToastUtils.showNormalToast(getString(R.string.switch_to_back_hint));
                }
            });
        }

        // The 80 % width is reapplied on every opening, not only when the dialog is created.
        Window window = uploadDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (ScreenSizeUtil.getScreenWidth() * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        uploadDialog.show();

        // The stored status is taken out of pendingStatus before drawing, because
        // updateStatusIcons skips a status equal to pendingStatus. Without clearing it, the popup
        // would not redraw that step.
        if (pendingStatus != null) {
            String temp = pendingStatus;
            pendingStatus = null;
            updateStatusIcons(temp);
        } else {
            updateStatusIcons("0");
        }

        // Polling begins with an immediate check, which may launch a new upload; see
        // startStatusPolling.
        startStatusPolling();
    }

    /**
     * Rotates iv about its centre from 0 to 360 degrees every 1000 ms, linearly and endlessly. Any
     * previous spin is cancelled first, so only one icon turns.
     */
    private void startSpinAnimation(ImageView iv) {
        stopSpinAnimation();

        spinAnimation =
                new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(1000);

        iv.startAnimation(spinAnimation);
    }

    /**
     * Cancels and forgets the current spin; a second call does nothing.
     */
    private void stopSpinAnimation() {
        if (spinAnimation != null) {
            spinAnimation.cancel();
            spinAnimation = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the submit screen started by uploadCurWorkArt. A RESULT_OK from it
        // closes this screen as well.
        if (resultCode == RESULT_OK && requestCode == 1) {
            closeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the 5-second interval so no further status checks are started after the screen is
        // destroyed.
        super.onDestroy();
        stopStatusPolling();
    }

    /**
     * Runs one check at once with clickUpload=true. Unless an interval is already active, it then
     * ticks every 5 seconds with clickUpload=false. The isDisposed test lets polling restart after
     * stopStatusPolling, which disposes the subscription but keeps the reference.
     */
    private void startStatusPolling() {
        checkFlowStatus(false, true);
        if (statusPollingDisposable != null && !statusPollingDisposable.isDisposed()) {
            return;
        }

        // 每 5 秒查询一次上传状态
        statusPollingDisposable = Observable.interval(5L, 5L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe(tick -> checkFlowStatus(false, false), LogUtils::logExceptionDefault);
    }

    /**
     * The isDisposed test avoids disposing twice; the field keeps the disposed instance
     * afterwards.
     */
    private void stopStatusPolling() {
        if (statusPollingDisposable != null && !statusPollingDisposable.isDisposed()) {
            statusPollingDisposable.dispose();
        }
    }

    /**
     * Interprets the server's flow status in three modes. With checkUploadStatus (from initData)
     * it only detects a status outside 0, 5, 6 and 7. With clickUpload, a status of 0, 5, 6 or 7
     * starts a new upload. Otherwise, including clickUpload with any other status, 5 or 6 ends
     * with an error toast, 7 ends and reloads, and any other non-empty value advances the step
     * icons.
     */
    private void checkFlowStatus(boolean checkUploadStatus, boolean clickUpload) {
        Api.getApi1()
                  .getServerBackupBoxDataFlowStatus(UserUtils.getKey(), deviceId)
                  .compose(RxSchedulers.ioToMain())
                  .subscribe(new ResponseObserver<ServerBackupBoxDataFlowStatusResult>(this) {
                      @Override
                      public void dispose(int code, @Nullable ServerBackupBoxDataFlowStatusResult data) {
                          // Failed calls and empty data are ignored; while polling is active, the
                          // next tick tries again.
                          if (code < 1 || data == null) {
                              return;
                          }

                          if (checkUploadStatus) {
                              // Any status other than 0, 5, 6 and 7 counts as in progress,
                              // including a null status. It is stored in pendingStatus so the
                              // popup opens on that step; a null status makes the popup open at
                              // step 0.
                              if (!"0".equals(data.getFlowStatus()) && !"5".equals(
                                      data.getFlowStatus()) && !"6".equals(data.getFlowStatus()) && !"7".equals(data.getFlowStatus())) {
                                  isUploading = true;
                                  pendingStatus = data.getFlowStatus();
                                  showUploadPopup();
                              }
                          } else {
                              // 获取上传状态
                              if (clickUpload && ("0".equals(data.getFlowStatus()) || "7".equals(
                                      data.getFlowStatus()) || "5".equals(data.getFlowStatus()) || "6".equals(
                                      data.getFlowStatus()))) {
                                  // Starts a new upload: resets the finished flag, sends the start
                                  // request and draws step 0. Step 1 is drawn when the start
                                  // request succeeds.
                                  uploadFinished = false;
                                  requestBackBoxData(false); // 开始上传
                                  updateStatusIcons("0");
                              } else if ("5".equals(data.getFlowStatus()) || "6".equals(data.getFlowStatus())) {
                                  uploadAborted = true;
                                  isUploading = false;
                                  pendingStatus = null;
                                  stopStatusPolling();
                                  if (uploadDialog != null && uploadDialog.isShowing()) {
                                      uploadDialog.dismiss();
                                  }
                                  if ("5".equals(data.getFlowStatus())) {
                                      ToastUtils.showNormalToast(getString(R.string.device_disconnect_can_not_upload_cur_work));
                                  } else {
                                      ToastUtils.showNormalToast(getString(R.string.request_overtime_retry));
                                  }
                              } else if (!TextUtils.isEmpty(data.getFlowStatus())) {
                                  // Status 7 ends the upload. uploadFinished suppresses the
                                  // dismiss toast, polling stops, the upload_cur_work_finish toast
                                  // is shown, and the process is reloaded from the server.
                                  if ("7".equals(data.getFlowStatus())) {
                                      uploadFinished = true;
                                      isUploading = false;
                                      pendingStatus = null;
                                      stopStatusPolling();
                                      if (uploadDialog != null && uploadDialog.isShowing()) {
                                          uploadDialog.dismiss();
                                      }
                                      ToastUtils.showNormalToast(getString(R.string.upload_cur_work_finish));
                                      loadCurrentProcess();
                                  } else {
                                      // Any other non-empty status goes to updateStatusIcons,
                                      // which ignores values outside 0 to 4 and repeats of the
                                      // step already shown.
                                      updateStatusIcons(data.getFlowStatus());
                                  }
                              }
                          }
                      }
                  });
    }

    /**
     * Sends the start ("0") or cancel ("1") request for this device. Failures are ignored.
     */
    private void requestBackBoxData(boolean cancel) {
        // cancel=0 开始上传  cancel=1 取消上传
        Api.getApi1()
                  .requestServerBackBoxData(UserUtils.getKey(), deviceId, cancel ? "1" : "0")
                  .compose(RxSchedulers.ioToMain())
                  .subscribe(new ResponseObserver<Object>(this) {
                      @Override
                      public void dispose(int code, @Nullable Object data) {
                          if (code < 1) {
                              return;
                          }

                          // After a successful cancel, pendingStatus is cleared so a later popup
                          // starts fresh. After a successful start, the popup moves to step 1.
                          if (cancel) {
                              pendingStatus = null;
                          } else {
                              // 开始提交,更新弹窗状态
                              updateStatusIcons("1");
                          }
                      }
                  });
    }

    private void updateStatusIcons(String flowStatus) {
        // Drawing needs the popup on screen. While it is hidden, statuses are dropped and
        // pendingStatus keeps the last step drawn, which showUploadPopup redraws on reopening.
        if (uploadDialog == null || !uploadDialog.isShowing()) {
            return;
        }

        // Polls repeat the same status every 5 seconds. Skipping equal values keeps the spin from
        // restarting on each tick.
        if (pendingStatus != null && pendingStatus.equals(flowStatus)) {
            return;
        }

        // The status is stored even when it maps to no step. For example, "8" leaves index at -1,
        // changes no icon, and only blocks a repeat of "8".
        pendingStatus = flowStatus;

        int index = -1;
        switch (pendingStatus) {
            case "0":
                index = 0;
                break;
            case "1":
                index = 1;
                break;
            case "2":
                index = 2;
                break;
            case "3":
                index = 3;
                break;
            case "4":
                index = 4;
                break;
        }
        // 已完成的步骤显示对勾，当前步骤显示旋转的等待图标
        switch (index) {
            // Example: status "2" gives index 2. Connect and wake get gou, encryption gets deng
            // and spins, and send and receive are INVISIBLE, so they keep their layout space.
            case 0:
                connectIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.INVISIBLE);
                encryptionIcon.setVisibility(View.INVISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);

                connectIcon.setImageResource(R.drawable.deng);
                startSpinAnimation(connectIcon);
                break;
            case 1:
                connectIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.INVISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);

                connectIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.deng);
                startSpinAnimation(wakeDeviceIcon);
                break;
            case 2:
                connectIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);

                connectIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.deng);
                startSpinAnimation(encryptionIcon);
                break;
            case 3:
                connectIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.VISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);

                connectIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.gou);
                sendDataIcon.setImageResource(R.drawable.deng);
                startSpinAnimation(sendDataIcon);
                break;
            case 4:
                connectIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.VISIBLE);
                receiveAnalysisIcon.setVisibility(View.VISIBLE);

                connectIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.gou);
                sendDataIcon.setImageResource(R.drawable.gou);
                receiveAnalysisIcon.setImageResource(R.drawable.deng);
                startSpinAnimation(receiveAnalysisIcon);
                break;
        }
    }
}
