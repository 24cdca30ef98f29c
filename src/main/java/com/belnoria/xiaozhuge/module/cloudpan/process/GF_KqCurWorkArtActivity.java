/*
 * Loads one device's current parameters as a CurrentProcessKqResult, either live (deviceId) or
 * from a backup (backupId), and shows them in a fixed grid of TextViews grouped by block, plus a
 * grid built at runtime for custom Nodes. When the editMode extra is true, tapping a cell opens an
 * input or option dialog that writes to both the Node and the cell. Saving reads the cells back
 * into JSON and passes it to GF_SubmitCurWorkArtActivity; if that screen returns RESULT_OK for
 * request 1, this one closes. Separately, the upload button starts a server-side flow that is
 * polled every 5 seconds and drawn as five step icons in refreshDialog. The flags uploading,
 * pendingFlowStatus, switchedToBack and flowCompleted connect the button, the dialog, the poller
 * and the status responses.
 */
package com.belnoria.xiaozhuge.module.cloudpan.process;

import android.annotation.SuppressLint;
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
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.ServerBackupBoxDataFlowStatusResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.GF_SubmitCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.GF_WorkImgFileActivity;
import com.belnoria.xiaozhuge.module.cloudpan.model.CurrentProcessKqResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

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

import io.reactivex.rxjava3.schedulers.Schedulers;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;

/**
 * initData uses the views that initView finds and the listeners that initEvent attaches, so
 * initView has to run before both; the base class decides when each runs.
 */
public class GF_KqCurWorkArtActivity extends BaseOrientationActivity {
    /**
     * Its right-hand area has three jobs, chosen in initEvent: open the backup images, save in
     * edit mode, or reopen this screen in edit mode.
     */
    private TitleBar titleBar;
    /**
     * Pulling to refresh calls loadCurrentWork. The layout is also passed to the load observer as
     * its loading view.
     */
    private GSmartRefreshLayout refreshLayout;

    /**
     * bindResult writes Node values into these cells and buildWorkArtJson reads the cells' current
     * text back, so for every fixed block the submitted value is whatever the cell shows. A few
     * cells are filled by code instead of by their own Node (fixed "0.0" values or mirrors of
     * another Node), and buildWorkArtJson leaves those out.
     */
    private TextView
            //关模
            gmPos1_0,
            gmPos2_0,
            gmPos3_0,
            gmPos4_0,
            gmPos5_0,
            gmPos6_0,
            gmYaLi1_0,
            gmYaLi2_0,
            gmYaLi3_0,
            gmYaLi4_0,
            gmYaLi5_0,
            gmSuDu1_0,
            gmSuDu2_0,
            gmSuDu3_0,
            gmSuDu4_0,
            gmSuDu5_0,
            //开模
            kmPos1_0,
            kmPos2_0,
            kmPos3_0,
            kmPos4_0,
            kmPos5_0,
            kmPos6_0,
            kmYaLi1_0,
            kmYaLi2_0,
            kmYaLi3_0,
            kmYaLi4_0,
            kmYaLi5_0,
            kmSuDu1_0,
            kmSuDu2_0,
            kmSuDu3_0,
            kmSuDu4_0,
            kmSuDu5_0,
            //射出
            shechuPos1_0,
            shechuPos2_0,
            shechuPos3_0,
            shechuPos4_0,
            shechuPos5_0,
            shechuYaLi1_0,
            shechuYaLi2_0,
            shechuYaLi3_0,
            shechuYaLi4_0,
            shechuYaLi5_0,
            shechuYaLi6_0,
            shechuSuDu1_0,
            shechuSuDu2_0,
            shechuSuDu3_0,
            shechuSuDu4_0,
            shechuSuDu5_0,
            shechuSuDu6_0,
            baoYaSwitchTime_0,
            baoYaSWitchPos_0,
            zhuSheTime_0,
            //保压
            baoYaYaLi1_0,
            baoYaYaLi2_0,
            baoYaYaLi3_0,
            baoYaYaLi4_0,
            baoYaYaLi5_0,
            baoYaSuDu1_0,
            baoYaSuDu2_0,
            baoYaSuDu3_0,
            baoYaSuDu4_0,
            baoYaSuDu5_0,
            baoYaTime1_0,
            baoYaTime2_0,
            baoYaTime3_0,
            baoYaTime4_0,
            baoYaTime5_0,
            baoYaYaLi_0,
            baoYaColdTime_0,
            //温度
            tempReal1_0,
            tempReal2_0,
            tempReal3_0,
            tempReal4_0,
            tempReal5_0,
            tempReal6_0,
            tempReal7_0,
            tempReal8_0,
            tempSet1_0,
            tempSet2_0,
            tempSet3_0,
            tempSet4_0,
            tempSet5_0,
            tempSet6_0,
            tempSet7_0,
            tempSet8_0,
            oilTemp_0,
            motorTemp_0,
            //储料
            chuliaoPos1_0,
            chuliaoPos2_0,
            chuliaoPos3_0,
            chuliaoPos4_0,
            chuliaoPos5_0,
            chuliaoPos_0,
            chuliaoYaLi1_0,
            chuliaoYaLi2_0,
            chuliaoYaLi3_0,
            chuliaoYaLi4_0,
            chuliaoYaLi5_0,
            chuliaoSuDu1_0,
            chuliaoSuDu2_0,
            chuliaoSuDu3_0,
            chuliaoSuDu4_0,
            chuliaoSuDu5_0,
            chuliaoBeiYa1_0,
            chuliaoBeiYa2_0,
            chuliaoBeiYa3_0,
            chuliaoBeiYa4_0,
            chuliaoBeiYa5_0,
            //脱模
            tuoMoInPos1_0,
            tuoMoInPos2_0,
            tuoMoInPos3_0,
            tuoMoOutPos1_0,
            tuoMoOutPos2_0,
            tuoMoOutPos3_0,
            tuoMoInYaLi1_0,
            tuoMoInYaLi2_0,
            tuoMoOutYaLi1_0,
            tuoMoOutYaLi2_0,
            tuoInSuDu1_0,
            tuoIntSuDu2_0,
            tuoMoOutSuDu1_0,
            tuoOutSuDu2_0,
            //射退
            shetuiJuLi_0,
            shetuiYaLi_0,
            shetuiSuDu_0,
            shetuiTime_0
            ;
    /**
     * Hidden in edit mode by initData, so the detail panel can only be expanded while viewing.
     */
    private LinearLayout openLayout;//打开详情的layout
    private RelativeLayout openDetailLayout,//详情layout
            closeLayout;//关闭详情
    /**
     * Header fields taken from the result's OtherInfoEntity. macName_0 first shows the deviceName
     * extra, and the loaded data replaces it.
     */
    private TextView macName_0,//设备名
            currentCloseMoldQty_0,//当前下模量
            moldName_0,//模具名称
            productName_0;//产品名称

    /**
     * Two halves of the custom-parameter grid. renderCustomOptions adds a header pair per row to
     * the fixed column and a name row plus a value row to the scrolling part.
     */
    private LinearLayout
            customFixLayout  //自定义参数固定列
            , customHScrollLayout//自定义参数可横向滚动列
            ;

    /**
     * Only one of these is visible at a time, chosen by result.isSmartMode(). Both are still
     * filled with text whenever their Nodes exist.
     */
    private LinearLayout normalLayout, smartLayout;//普通模式、智能模式layout
    /**
     * Smart-mode cells. buildWorkArtJson submits them instead of the gm/km cells when
     * isSmartMode() is true.
     */
    private TextView smartGmHeMoText_0,//关模合模
            smartGmPos1_0,
            smartGmPos2_0,
            smartGmPos3_0,
            smartGmYaLi1_0,
            smartGmYaLi2_0,
            smartGmSuDu1_0,
            smartGmSuDu2_0,
            smartGmHeMo1_0,
            //开模
            smartKmPos1_0,
            smartKmPos2_0,
            smartKmPos3_0,
            smartKmYaLi1_0,
            smartKmSuDu1_0,
            smartKmSuDu2_0
            ;

    /**
     * Shown only when the screen is neither in edit mode nor showing a backup file. A tap either
     * confirms and starts an upload flow or reopens the running one.
     */
    private ImageView uploadButton_0;
    /**
     * A non-null backupId means a backup file is being viewed. In that case the title bar's right
     * side opens images, editing is not offered, and fillCustomOptions does not fetch custom
     * columns.
     */
    private String backupId, deviceId, deviceName;
    /**
     * Set only from the intent in initData. When false, every bind*Listeners method returns at
     * once, so the grid cells get no click handlers.
     */
    private boolean editMode; //是否可编辑
    /**
     * Set by bindResult. The dialogs change its Nodes in place, and buildWorkArtJson and
     * openSubmitActivity read it later; null until the first load finishes.
     */
    private CurrentProcessKqResult currentResult;//结果保存的变量
    /**
     * Makes the upload button reopen the progress dialog instead of asking for confirmation again.
     * Cleared when the flow ends, aborts or is cancelled.
     */
    private boolean uploading;//是否已提交上传
    /**
     * Built lazily on the first showRefreshDialog and reused afterwards, so the step-icon fields
     * below stay bound to the same views.
     */
    private AlertDialog refreshDialog;
    /**
     * Step icons in the order the flow status advances, from status "0" to "4". updateRefreshStep
     * makes a prefix of them visible.
     */
    private ImageView iv_start_connect_server, iv_start_wake_device_send_data, iv_start_encryption, iv_start_send_data, iv_start_receive_analysis_data;
    /**
     * Has two roles. While the dialog is showing it holds the last step drawn, so
     * updateRefreshStep can skip repeats. While the dialog is hidden it holds a status waiting to
     * be drawn on the next showRefreshDialog.
     */
    private String pendingFlowStatus;//刷新弹窗当前进度状态
    /**
     * The single running rotation. startSpin cancels it before starting another, so at most one
     * icon spins.
     */
    private RotateAnimation ra;
    /**
     * The 5-second status poller. stopPolling disposes it but leaves the reference in place, and
     * startPolling checks isDisposed before creating a new one.
     */
    private Disposable pollDisposable;
    /**
     * Reset to false by every showRefreshDialog, then set by the cancel button and by the abort
     * statuses before they dismiss the dialog.
     */
    private boolean switchedToBack;//为 true 时关闭弹窗不提示转入后台
    /**
     * Set when status "7" arrives and cleared when a new flow is started, so the background hint
     * in onRefreshDismissed stays quiet only after a finished upload.
     */
    private boolean flowCompleted;//是否上传完毕

    /**
     * Rebuilds the whole screen from one result. A null result (failed load) blanks every
     * parameter cell and returns early. Otherwise each block is checked on its own: a missing
     * block blanks its cells, and its bind*Listeners call gets null, which in edit mode clears its
     * handlers. Text is written before listeners are bound, so each listener holds the same Node
     * whose value the cell shows.
     */
    private void bindResult(CurrentProcessKqResult result) {
        currentResult = result;
        // Only for backups: the right-side image button appears only when the result carries a
        // non-empty imgs string to open.
        if (backupId != null) {//查看文件来的
            if (result == null || TextUtils.isEmpty(result.getImgs())) {
                titleBar.getLlRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
            }
        }
        // Only visibility depends on the mode; the normal and smart cells below are both filled
        // whenever their blocks exist. buildWorkArtJson decides which set to submit by calling
        // isSmartMode() again.
        boolean smartMode = result != null && result.isSmartMode();
        if (smartMode) {
            normalLayout.setVisibility(View.GONE);
            smartLayout.setVisibility(View.VISIBLE);
            smartGmHeMoText_0.setVisibility(View.VISIBLE);
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            smartLayout.setVisibility(View.GONE);
            smartGmHeMoText_0.setVisibility(View.GONE);
        }
        // The header is blanked when otherInfo is missing, so an earlier load's device, mold or
        // product never stays on screen.
        if (result == null || result.getOtherInfo() == null) {
            macName_0.setText("");
            currentCloseMoldQty_0.setText("");
            moldName_0.setText("");
            productName_0.setText("");
        } else {
            CurrentProcessKqResult.OtherInfoEntity otherInfo = result.getOtherInfo();
            macName_0.setText(otherInfo.getDeviceName());
            currentCloseMoldQty_0.setText(otherInfo.getMoldQty());
            moldName_0.setText(otherInfo.getMoldName());
            // Only the first product's name is shown; see productNameOf.
            productName_0.setText(productNameOf(otherInfo.getProduct()));
        }

        // Failed load: every cell, including the fixed and mirrored ones, is cleared. The custom
        // grid is hidden through renderCustomOptions(null).
        if (result == null) {
            gmPos1_0.setText("");
            gmPos2_0.setText("");
            gmPos3_0.setText("");
            gmPos4_0.setText("");
            gmPos5_0.setText("");
            gmPos6_0.setText("");
            gmYaLi1_0.setText("");
            gmYaLi2_0.setText("");
            gmYaLi3_0.setText("");
            gmYaLi4_0.setText("");
            gmYaLi5_0.setText("");
            gmSuDu1_0.setText("");
            gmSuDu2_0.setText("");
            gmSuDu3_0.setText("");
            gmSuDu4_0.setText("");
            gmSuDu5_0.setText("");
            // In edit mode this clears the old handlers so stale Nodes from a previous result
            // can't be edited; in view mode it does nothing.
            bindCombinedModelListeners(null);
            kmPos1_0.setText("");
            kmPos2_0.setText("");
            kmPos3_0.setText("");
            kmPos4_0.setText("");
            kmPos5_0.setText("");
            kmPos6_0.setText("");
            kmYaLi1_0.setText("");
            kmYaLi2_0.setText("");
            kmYaLi3_0.setText("");
            kmYaLi4_0.setText("");
            kmYaLi5_0.setText("");
            kmSuDu1_0.setText("");
            kmSuDu2_0.setText("");
            kmSuDu3_0.setText("");
            kmSuDu4_0.setText("");
            kmSuDu5_0.setText("");
            bindOpenMoldListeners(null);
            smartGmPos1_0.setText("");
            smartGmPos2_0.setText("");
            smartGmPos3_0.setText("");
            smartGmYaLi1_0.setText("");
            smartGmYaLi2_0.setText("");
            smartGmSuDu1_0.setText("");
            smartGmSuDu2_0.setText("");
            smartGmHeMo1_0.setText("");
            bindSmartCloseListeners(null);
            smartKmPos1_0.setText("");
            smartKmPos2_0.setText("");
            smartKmPos3_0.setText("");
            smartKmYaLi1_0.setText("");
            smartKmSuDu1_0.setText("");
            smartKmSuDu2_0.setText("");
            bindSmartOpenListeners(null);
            shechuPos1_0.setText("");
            shechuPos2_0.setText("");
            shechuPos3_0.setText("");
            shechuPos4_0.setText("");
            shechuPos5_0.setText("");
            shechuYaLi1_0.setText("");
            shechuYaLi2_0.setText("");
            shechuYaLi3_0.setText("");
            shechuYaLi4_0.setText("");
            shechuYaLi5_0.setText("");
            shechuYaLi6_0.setText("");
            shechuSuDu1_0.setText("");
            shechuSuDu2_0.setText("");
            shechuSuDu3_0.setText("");
            shechuSuDu4_0.setText("");
            shechuSuDu5_0.setText("");
            shechuSuDu6_0.setText("");
            bindShootOutListeners(null);
            baoYaSwitchTime_0.setText("");
            baoYaSWitchPos_0.setText("");
            zhuSheTime_0.setText("");
            baoYaYaLi1_0.setText("");
            baoYaYaLi2_0.setText("");
            baoYaYaLi3_0.setText("");
            baoYaYaLi4_0.setText("");
            baoYaYaLi5_0.setText("");
            baoYaSuDu1_0.setText("");
            baoYaSuDu2_0.setText("");
            baoYaSuDu3_0.setText("");
            baoYaSuDu4_0.setText("");
            baoYaSuDu5_0.setText("");
            baoYaTime1_0.setText("");
            baoYaTime2_0.setText("");
            baoYaTime3_0.setText("");
            baoYaTime4_0.setText("");
            baoYaTime5_0.setText("");
            baoYaYaLi_0.setText("");
            baoYaColdTime_0.setText("");
            bindPressureListeners(null);
            tempReal1_0.setText("");
            tempReal2_0.setText("");
            tempReal3_0.setText("");
            tempReal4_0.setText("");
            tempReal5_0.setText("");
            tempReal6_0.setText("");
            tempReal7_0.setText("");
            tempReal8_0.setText("");
            tempSet1_0.setText("");
            tempSet2_0.setText("");
            tempSet3_0.setText("");
            tempSet4_0.setText("");
            tempSet5_0.setText("");
            tempSet6_0.setText("");
            tempSet7_0.setText("");
            tempSet8_0.setText("");
            oilTemp_0.setText("");
            motorTemp_0.setText("");
            bindTemperatureListeners(null);
            chuliaoPos_0.setText("");
            chuliaoPos1_0.setText("");
            chuliaoPos2_0.setText("");
            chuliaoPos3_0.setText("");
            chuliaoPos4_0.setText("");
            chuliaoPos5_0.setText("");
            shetuiJuLi_0.setText("");
            chuliaoYaLi1_0.setText("");
            chuliaoYaLi2_0.setText("");
            chuliaoYaLi3_0.setText("");
            chuliaoYaLi4_0.setText("");
            chuliaoYaLi5_0.setText("");
            shetuiYaLi_0.setText("");
            chuliaoSuDu1_0.setText("");
            chuliaoSuDu2_0.setText("");
            chuliaoSuDu3_0.setText("");
            chuliaoSuDu4_0.setText("");
            chuliaoSuDu5_0.setText("");
            shetuiSuDu_0.setText("");
            chuliaoBeiYa1_0.setText("");
            chuliaoBeiYa2_0.setText("");
            chuliaoBeiYa3_0.setText("");
            chuliaoBeiYa4_0.setText("");
            chuliaoBeiYa5_0.setText("");
            shetuiTime_0.setText("");
            bindStorageListeners(null);
            tuoMoOutPos1_0.setText("");
            tuoMoOutPos2_0.setText("");
            tuoMoOutPos3_0.setText("");
            tuoMoOutYaLi1_0.setText("");
            tuoMoOutYaLi2_0.setText("");
            tuoMoOutSuDu1_0.setText("");
            tuoOutSuDu2_0.setText("");
            bindDieRetreatListeners(null);
            tuoMoInPos1_0.setText("");
            tuoMoInPos2_0.setText("");
            tuoMoInPos3_0.setText("");
            tuoMoInYaLi1_0.setText("");
            tuoMoInYaLi2_0.setText("");
            tuoInSuDu1_0.setText("");
            tuoIntSuDu2_0.setText("");
            bindDieEntryListeners(null);
            // A null list makes renderCustomOptions hide both custom layouts instead of drawing
            // headers.
            renderCustomOptions(null);
            return;
        }
        // Block used by the gm cells. Its position1 is also shown in kmPos6_0, which is why
        // kmPos6_0 is blanked in this branch and not in the km branch.
        CurrentProcessKqResult.ModelEntity cm = result.getCombinedModel();
        if (cm == null) {
            gmPos1_0.setText("");
            gmPos2_0.setText("");
            gmPos3_0.setText("");
            gmPos4_0.setText("");
            gmPos5_0.setText("");
            gmPos6_0.setText("");
            gmYaLi1_0.setText("");
            gmYaLi2_0.setText("");
            gmYaLi3_0.setText("");
            gmYaLi4_0.setText("");
            gmYaLi5_0.setText("");
            gmSuDu1_0.setText("");
            gmSuDu2_0.setText("");
            gmSuDu3_0.setText("");
            gmSuDu4_0.setText("");
            gmSuDu5_0.setText("");
            kmPos6_0.setText("");
        } else {
            gmPos1_0.setText(nodeValue(cm.getPosition1()));
            gmPos2_0.setText(nodeValue(cm.getPosition2()));
            gmPos3_0.setText(nodeValue(cm.getPosition3()));
            gmPos4_0.setText(nodeValue(cm.getPosition4()));
            gmPos5_0.setText(nodeValue(cm.getPosition5()));
            // Constant cell with no Node behind it. It is not clickable and is not submitted.
            gmPos6_0.setText("0.0");
            // Shows the same Node as gmPos1_0. bindCombinedModelListeners gives gmPos1_0 this view
            // as its mirror, so an edit to one updates both.
            kmPos6_0.setText(nodeValue(cm.getPosition1()));
            gmYaLi1_0.setText(nodeValue(cm.getPressure1()));
            gmYaLi2_0.setText(nodeValue(cm.getPressure2()));
            gmYaLi3_0.setText(nodeValue(cm.getPressure3()));
            gmYaLi4_0.setText(nodeValue(cm.getPressure4()));
            gmYaLi5_0.setText(nodeValue(cm.getPressure5()));
            gmSuDu1_0.setText(nodeValue(cm.getSpeed1()));
            gmSuDu2_0.setText(nodeValue(cm.getSpeed2()));
            gmSuDu3_0.setText(nodeValue(cm.getSpeed3()));
            gmSuDu4_0.setText(nodeValue(cm.getSpeed4()));
            gmSuDu5_0.setText(nodeValue(cm.getSpeed5()));
        }
        // Called even when cm is null, so in edit mode the gm handlers are cleared along with the
        // text.
        bindCombinedModelListeners(cm);

        // Note the column shift: kmPos1_0 is a constant, and km's position1 is never displayed or
        // submitted. Positions 2–5 fill cells 2–5.
        CurrentProcessKqResult.ModelEntity km = result.getOpenMold();
        if (km == null) {
            kmPos1_0.setText("");
            kmPos2_0.setText("");
            kmPos3_0.setText("");
            kmPos4_0.setText("");
            kmPos5_0.setText("");
            kmYaLi1_0.setText("");
            kmYaLi2_0.setText("");
            kmYaLi3_0.setText("");
            kmYaLi4_0.setText("");
            kmYaLi5_0.setText("");
            kmSuDu1_0.setText("");
            kmSuDu2_0.setText("");
            kmSuDu3_0.setText("");
            kmSuDu4_0.setText("");
            kmSuDu5_0.setText("");
        } else {
            // Fixed start value with no Node. bindOpenMoldListeners and buildWorkArtJson both skip
            // this cell.
            kmPos1_0.setText("0.0");
            kmPos2_0.setText(nodeValue(km.getPosition2()));
            kmPos3_0.setText(nodeValue(km.getPosition3()));
            kmPos4_0.setText(nodeValue(km.getPosition4()));
            kmPos5_0.setText(nodeValue(km.getPosition5()));
            kmYaLi1_0.setText(nodeValue(km.getPressure1()));
            kmYaLi2_0.setText(nodeValue(km.getPressure2()));
            kmYaLi3_0.setText(nodeValue(km.getPressure3()));
            kmYaLi4_0.setText(nodeValue(km.getPressure4()));
            kmYaLi5_0.setText(nodeValue(km.getPressure5()));
            kmSuDu1_0.setText(nodeValue(km.getSpeed1()));
            kmSuDu2_0.setText(nodeValue(km.getSpeed2()));
            kmSuDu3_0.setText(nodeValue(km.getSpeed3()));
            kmSuDu4_0.setText(nodeValue(km.getSpeed4()));
            kmSuDu5_0.setText(nodeValue(km.getSpeed5()));
        }
        bindOpenMoldListeners(km);

        // The smart close block maps differently from the normal one: lowSpeed1/2 go to the SuDu
        // cells and speed1 goes to smartGmHeMo1_0.
        CurrentProcessKqResult.SmartCloseModelEntity scm = result.getSmartCloseModel();
        if (scm == null) {
            smartGmPos1_0.setText("");
            smartGmPos2_0.setText("");
            smartGmPos3_0.setText("");
            smartGmYaLi1_0.setText("");
            smartGmYaLi2_0.setText("");
            smartGmSuDu1_0.setText("");
            smartGmSuDu2_0.setText("");
            smartGmHeMo1_0.setText("");
        } else {
            smartGmPos1_0.setText(nodeValue(scm.getPosition1()));
            smartGmPos2_0.setText(nodeValue(scm.getPosition2()));
            smartGmPos3_0.setText(nodeValue(scm.getPosition3()));
            smartGmYaLi1_0.setText(nodeValue(scm.getPressure1()));
            smartGmYaLi2_0.setText(nodeValue(scm.getPressure2()));
            smartGmSuDu1_0.setText(nodeValue(scm.getLowSpeed1()));
            smartGmSuDu2_0.setText(nodeValue(scm.getLowSpeed2()));
            smartGmHeMo1_0.setText(nodeValue(scm.getSpeed1()));
        }
        bindSmartCloseListeners(scm);

        // Smart open block. It has a single pressure and two speeds, matching the six smartKm
        // cells.
        CurrentProcessKqResult.SmartOpenModelEntity som = result.getSmartOpenModel();
        if (som == null) {
            smartKmPos1_0.setText("");
            smartKmPos2_0.setText("");
            smartKmPos3_0.setText("");
            smartKmYaLi1_0.setText("");
            smartKmSuDu1_0.setText("");
            smartKmSuDu2_0.setText("");
        } else {
            smartKmPos1_0.setText(nodeValue(som.getPosition1()));
            smartKmPos2_0.setText(nodeValue(som.getPosition2()));
            smartKmPos3_0.setText(nodeValue(som.getPosition3()));
            smartKmYaLi1_0.setText(nodeValue(som.getPressure1()));
            smartKmSuDu1_0.setText(nodeValue(som.getSpeed1()));
            smartKmSuDu2_0.setText(nodeValue(som.getSpeed2()));
        }
        bindSmartOpenListeners(som);

        // Besides its own cells, this block also fills the baoYaSwitchTime, baoYaSWitchPos and
        // zhuSheTime cells. Those are bound and submitted with this block, not with the
        // pressure-preserving block.
        CurrentProcessKqResult.ShootOutEntity so = result.getShootOut();
        if (so == null) {
            shechuPos1_0.setText("");
            shechuPos2_0.setText("");
            shechuPos3_0.setText("");
            shechuPos4_0.setText("");
            shechuPos5_0.setText("");
            shechuYaLi1_0.setText("");
            shechuYaLi2_0.setText("");
            shechuYaLi3_0.setText("");
            shechuYaLi4_0.setText("");
            shechuYaLi5_0.setText("");
            shechuYaLi6_0.setText("");
            shechuSuDu1_0.setText("");
            shechuSuDu2_0.setText("");
            shechuSuDu3_0.setText("");
            shechuSuDu4_0.setText("");
            shechuSuDu5_0.setText("");
            shechuSuDu6_0.setText("");
            baoYaSwitchTime_0.setText("");
            baoYaSWitchPos_0.setText("");
            zhuSheTime_0.setText("");
        } else {
            shechuPos1_0.setText(nodeValue(so.getPosition1()));
            shechuPos2_0.setText(nodeValue(so.getPosition2()));
            shechuPos3_0.setText(nodeValue(so.getPosition3()));
            shechuPos4_0.setText(nodeValue(so.getPosition4()));
            shechuPos5_0.setText(nodeValue(so.getPosition5()));
            shechuYaLi1_0.setText(nodeValue(so.getPressure1()));
            shechuYaLi2_0.setText(nodeValue(so.getPressure2()));
            shechuYaLi3_0.setText(nodeValue(so.getPressure3()));
            shechuYaLi4_0.setText(nodeValue(so.getPressure4()));
            shechuYaLi5_0.setText(nodeValue(so.getPressure5()));
            shechuYaLi6_0.setText(nodeValue(so.getPressure6()));
            shechuSuDu1_0.setText(nodeValue(so.getSpeed1()));
            shechuSuDu2_0.setText(nodeValue(so.getSpeed2()));
            shechuSuDu3_0.setText(nodeValue(so.getSpeed3()));
            shechuSuDu4_0.setText(nodeValue(so.getSpeed4()));
            shechuSuDu5_0.setText(nodeValue(so.getSpeed5()));
            shechuSuDu6_0.setText(nodeValue(so.getSpeed6()));
            baoYaSwitchTime_0.setText(nodeValue(so.getPressureHoldingSwitching()));
            baoYaSWitchPos_0.setText(nodeValue(so.getPosition()));
            zhuSheTime_0.setText(nodeValue(so.getInjectionTime()));
        }
        bindShootOutListeners(so);

        // Five numbered pressure, speed and time stages, plus a single pressure and a cooling
        // time. bindPressureListeners limits the cooling time to one decimal.
        CurrentProcessKqResult.PressurePreservingEntity pp = result.getPressurePreserving();
        if (pp == null) {
            baoYaYaLi1_0.setText("");
            baoYaYaLi2_0.setText("");
            baoYaYaLi3_0.setText("");
            baoYaYaLi4_0.setText("");
            baoYaYaLi5_0.setText("");
            baoYaSuDu1_0.setText("");
            baoYaSuDu2_0.setText("");
            baoYaSuDu3_0.setText("");
            baoYaSuDu4_0.setText("");
            baoYaSuDu5_0.setText("");
            baoYaTime1_0.setText("");
            baoYaTime2_0.setText("");
            baoYaTime3_0.setText("");
            baoYaTime4_0.setText("");
            baoYaTime5_0.setText("");
            baoYaYaLi_0.setText("");
            baoYaColdTime_0.setText("");
        } else {
            baoYaYaLi1_0.setText(nodeValue(pp.getPressure1()));
            baoYaYaLi2_0.setText(nodeValue(pp.getPressure2()));
            baoYaYaLi3_0.setText(nodeValue(pp.getPressure3()));
            baoYaYaLi4_0.setText(nodeValue(pp.getPressure4()));
            baoYaYaLi5_0.setText(nodeValue(pp.getPressure5()));
            baoYaSuDu1_0.setText(nodeValue(pp.getSpeed1()));
            baoYaSuDu2_0.setText(nodeValue(pp.getSpeed2()));
            baoYaSuDu3_0.setText(nodeValue(pp.getSpeed3()));
            baoYaSuDu4_0.setText(nodeValue(pp.getSpeed4()));
            baoYaSuDu5_0.setText(nodeValue(pp.getSpeed5()));
            baoYaTime1_0.setText(nodeValue(pp.getTime1()));
            baoYaTime2_0.setText(nodeValue(pp.getTime2()));
            baoYaTime3_0.setText(nodeValue(pp.getTime3()));
            baoYaTime4_0.setText(nodeValue(pp.getTime4()));
            baoYaTime5_0.setText(nodeValue(pp.getTime5()));
            baoYaYaLi_0.setText(nodeValue(pp.getPressure()));
            baoYaColdTime_0.setText(nodeValue(pp.getCoolingTime()));
        }
        bindPressureListeners(pp);

        // Eight actual and eight set values plus oil and motor temperature. Both the actual and
        // the set cells can be edited in edit mode.
        CurrentProcessKqResult.TemperatureEntity temp = result.getTemperature();
        if (temp == null) {
            tempReal1_0.setText("");
            tempReal2_0.setText("");
            tempReal3_0.setText("");
            tempReal4_0.setText("");
            tempReal5_0.setText("");
            tempReal6_0.setText("");
            tempReal7_0.setText("");
            tempReal8_0.setText("");
            tempSet1_0.setText("");
            tempSet2_0.setText("");
            tempSet3_0.setText("");
            tempSet4_0.setText("");
            tempSet5_0.setText("");
            tempSet6_0.setText("");
            tempSet7_0.setText("");
            tempSet8_0.setText("");
            oilTemp_0.setText("");
            motorTemp_0.setText("");
        } else {
            tempReal1_0.setText(nodeValue(temp.getActualTemperature1()));
            tempReal2_0.setText(nodeValue(temp.getActualTemperature2()));
            tempReal3_0.setText(nodeValue(temp.getActualTemperature3()));
            tempReal4_0.setText(nodeValue(temp.getActualTemperature4()));
            tempReal5_0.setText(nodeValue(temp.getActualTemperature5()));
            tempReal6_0.setText(nodeValue(temp.getActualTemperature6()));
            tempReal7_0.setText(nodeValue(temp.getActualTemperature7()));
            tempReal8_0.setText(nodeValue(temp.getActualTemperature8()));
            tempSet1_0.setText(nodeValue(temp.getSetValue1()));
            tempSet2_0.setText(nodeValue(temp.getSetValue2()));
            tempSet3_0.setText(nodeValue(temp.getSetValue3()));
            tempSet4_0.setText(nodeValue(temp.getSetValue4()));
            tempSet5_0.setText(nodeValue(temp.getSetValue5()));
            tempSet6_0.setText(nodeValue(temp.getSetValue6()));
            tempSet7_0.setText(nodeValue(temp.getSetValue7()));
            tempSet8_0.setText(nodeValue(temp.getSetValue8()));
            oilTemp_0.setText(nodeValue(temp.getOilTemperature()));
            motorTemp_0.setText(nodeValue(temp.getMotorTemperature()));
        }
        bindTemperatureListeners(temp);

        // Fills five positions, pressures, speeds and back pressures. chuliaoPos_0 is the constant
        // first position in the grid and has no Node.
        CurrentProcessKqResult.StorageMaterialEntity smaterial = result.getStorageMaterial();
        if (smaterial == null) {
            chuliaoPos_0.setText("");
            chuliaoPos1_0.setText("");
            chuliaoPos2_0.setText("");
            chuliaoPos3_0.setText("");
            chuliaoPos4_0.setText("");
            chuliaoPos5_0.setText("");
            chuliaoYaLi1_0.setText("");
            chuliaoYaLi2_0.setText("");
            chuliaoYaLi3_0.setText("");
            chuliaoYaLi4_0.setText("");
            chuliaoYaLi5_0.setText("");
            chuliaoSuDu1_0.setText("");
            chuliaoSuDu2_0.setText("");
            chuliaoSuDu3_0.setText("");
            chuliaoSuDu4_0.setText("");
            chuliaoSuDu5_0.setText("");
            chuliaoBeiYa1_0.setText("");
            chuliaoBeiYa2_0.setText("");
            chuliaoBeiYa3_0.setText("");
            chuliaoBeiYa4_0.setText("");
            chuliaoBeiYa5_0.setText("");
        } else {
            // Constant cell. It is not bound to a listener and not submitted.
            chuliaoPos_0.setText("0.0");
            chuliaoPos1_0.setText(nodeValue(smaterial.getPosition1()));
            chuliaoPos2_0.setText(nodeValue(smaterial.getPosition2()));
            chuliaoPos3_0.setText(nodeValue(smaterial.getPosition3()));
            chuliaoPos4_0.setText(nodeValue(smaterial.getPosition4()));
            chuliaoPos5_0.setText(nodeValue(smaterial.getPosition5()));
            chuliaoYaLi1_0.setText(nodeValue(smaterial.getPressure1()));
            chuliaoYaLi2_0.setText(nodeValue(smaterial.getPressure2()));
            chuliaoYaLi3_0.setText(nodeValue(smaterial.getPressure3()));
            chuliaoYaLi4_0.setText(nodeValue(smaterial.getPressure4()));
            chuliaoYaLi5_0.setText(nodeValue(smaterial.getPressure5()));
            chuliaoSuDu1_0.setText(nodeValue(smaterial.getSpeed1()));
            chuliaoSuDu2_0.setText(nodeValue(smaterial.getSpeed2()));
            chuliaoSuDu3_0.setText(nodeValue(smaterial.getSpeed3()));
            chuliaoSuDu4_0.setText(nodeValue(smaterial.getSpeed4()));
            chuliaoSuDu5_0.setText(nodeValue(smaterial.getSpeed5()));
            chuliaoBeiYa1_0.setText(nodeValue(smaterial.getBackPressure1()));
            chuliaoBeiYa2_0.setText(nodeValue(smaterial.getBackPressure2()));
            chuliaoBeiYa3_0.setText(nodeValue(smaterial.getBackPressure3()));
            chuliaoBeiYa4_0.setText(nodeValue(smaterial.getBackPressure4()));
            chuliaoBeiYa5_0.setText(nodeValue(smaterial.getBackPressure5()));
        }
        bindStorageListeners(smaterial);

        // Four single-value cells. They sit next to the storage cells in initView, but they are
        // bound and submitted as their own block.
        CurrentProcessKqResult.EjectionEntity ejection = result.getEjection();
        if (ejection == null) {
            shetuiJuLi_0.setText("");
            shetuiYaLi_0.setText("");
            shetuiSuDu_0.setText("");
            shetuiTime_0.setText("");
        } else {
            shetuiJuLi_0.setText(nodeValue(ejection.getDistance()));
            shetuiYaLi_0.setText(nodeValue(ejection.getPressure()));
            shetuiSuDu_0.setText(nodeValue(ejection.getSpeed()));
            shetuiTime_0.setText(nodeValue(ejection.getTime()));
        }
        bindEjectionListeners(ejection);

        // Only startPos2/3 are used. startPos3 is shown twice: once in tuoMoInPos3_0 and again,
        // crosswise, in tuoMoOutPos1_0, which is why that out-cell is blanked here.
        CurrentProcessKqResult.TuoMoEntity dieEntry = result.getDieEntry();
        if (dieEntry == null) {
            tuoMoInPos2_0.setText("");
            tuoMoInPos3_0.setText("");
            tuoMoInYaLi1_0.setText("");
            tuoMoInYaLi2_0.setText("");
            tuoInSuDu1_0.setText("");
            tuoIntSuDu2_0.setText("");
            tuoMoOutPos1_0.setText("");
        } else {
            tuoMoInPos2_0.setText(nodeValue(dieEntry.getStartPos2()));
            tuoMoInPos3_0.setText(nodeValue(dieEntry.getStartPos3()));
            tuoMoInYaLi1_0.setText(nodeValue(dieEntry.getPressure1()));
            tuoMoInYaLi2_0.setText(nodeValue(dieEntry.getPressure2()));
            tuoInSuDu1_0.setText(nodeValue(dieEntry.getSpeed1()));
            tuoIntSuDu2_0.setText(nodeValue(dieEntry.getSpeed2()));
            // Mirror cell. bindDieEntryListeners passes tuoMoOutPos1_0 as the mirror of
            // tuoMoInPos3_0, so the two stay equal after an edit.
            tuoMoOutPos1_0.setText(nodeValue(dieEntry.getStartPos3()));
        }
        bindDieEntryListeners(dieEntry);

        // Mirror image of the entry block: its startPos3 also fills tuoMoInPos1_0, so that in-cell
        // is blanked when this block is missing.
        CurrentProcessKqResult.TuoMoEntity dieRetreat = result.getDieRetreat();
        if (dieRetreat == null) {
            tuoMoOutYaLi1_0.setText("");
            tuoMoOutYaLi2_0.setText("");
            tuoMoOutPos2_0.setText("");
            tuoMoOutPos3_0.setText("");
            tuoMoOutSuDu1_0.setText("");
            tuoOutSuDu2_0.setText("");
            tuoMoInPos1_0.setText("");
        } else {
            tuoMoOutYaLi1_0.setText(nodeValue(dieRetreat.getPressure1()));
            tuoMoOutYaLi2_0.setText(nodeValue(dieRetreat.getPressure2()));
            tuoMoOutPos2_0.setText(nodeValue(dieRetreat.getStartPos2()));
            tuoMoOutPos3_0.setText(nodeValue(dieRetreat.getStartPos3()));
            tuoMoOutSuDu1_0.setText(nodeValue(dieRetreat.getSpeed1()));
            tuoOutSuDu2_0.setText(nodeValue(dieRetreat.getSpeed2()));
            tuoMoInPos1_0.setText(nodeValue(dieRetreat.getStartPos3()));
        }
        bindDieRetreatListeners(dieRetreat);
        // Custom Nodes come either from the server or from the column definitions that
        // fillCustomOptions added before this point.
        renderCustomOptions(result.getCustomOptions());
    }

    /**
     * Maps a missing Node to null. TextView.setText(null) shows an empty cell, so absent fields
     * look the same as blank ones.
     */
    private String nodeValue(CurrentProcessKqResult.Node n) {
        return n == null ? null : n.getValue();
    }

    /**
     * Returns null for a null or empty list; otherwise returns the first product's name only,
     * ignoring any others.
     */
    private String productNameOf(List<SubmitWorkArtProductEntity> products) {
        if (CollectionUtils.isEmpty(products)) {
            return null;
        }
        return products.get(0).getProductName();
    }

    //-------------------------------刷新弹窗-------------------------------
    private void requestFlowStatus(boolean checkFlow, boolean checkStatus) {
        Api.getApi1().getServerBackupBoxDataFlowStatus(UserUtils.getKey(), deviceId).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ServerBackupBoxDataFlowStatusResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable ServerBackupBoxDataFlowStatusResult data) {
                        if (code < 1 || data == null) {
                            return;
                        }
                        // Statuses 0, 5, 6 and 7 mean no flow is in progress, so nothing is shown.
                        // For any other value, for example "3", uploading is set, "3" is stored,
                        // and showRefreshDialog draws step 3 right away.
                        if (checkFlow) {// 仅判断上传状态
                            if ("0".equals(data.getFlowStatus()) ||
                                    "5".equals(data.getFlowStatus()) ||
                                    "6".equals(data.getFlowStatus()) ||
                                    "7".equals(data.getFlowStatus())) {
                                return;
                            }
                            uploading = true;
                            pendingFlowStatus = data.getFlowStatus();
                            showRefreshDialog();
                            return;
                        }

                        // This check runs before the abort check, so reopening the dialog after an
                        // earlier 5 or 6 starts a new flow instead of closing the dialog again at
                        // once.
                        if (checkStatus && ("0".equals(data.getFlowStatus()) ||
                                "7".equals(data.getFlowStatus()) ||
                                "5".equals(data.getFlowStatus()) ||
                                "6".equals(data.getFlowStatus()))) {
                            // 还没有开始刷新
                            flowCompleted = false;
                            requestServerBackBox(false);
                            // Step "0" is drawn before requestServerBackBox answers; its success
                            // callback then moves the dialog to step "1".
                            updateRefreshStep("0");
                            return;
                        }

                        if ("5".equals(data.getFlowStatus()) ||
                                "6".equals(data.getFlowStatus())) {
                            // 提示并关闭弹窗
                            switchedToBack = true;
                            uploading = false;
                            pendingFlowStatus = null;
                            stopPolling();
                            if (refreshDialog != null && refreshDialog.isShowing()) {
                                refreshDialog.dismiss();
                            }
                            // Status "5" and status "6" each show their own toast; both have
                            // already closed the dialog and stopped polling.
                            if ("5".equals(data.getFlowStatus())) {
                                ToastUtils.showNormalToast(getString(R.string.device_disconnect_can_not_upload_cur_work));
                            } else {
                                ToastUtils.showNormalToast(getString(R.string.request_overtime_retry));
                            }
                            return;
                        }

                        if (!TextUtils.isEmpty(data.getFlowStatus())) {
                            if ("7".equals(data.getFlowStatus())) {
                                // Set before dismiss() so the dismiss listener skips the
                                // background hint. A later new flow resets it in the checkStatus
                                // branch.
                                flowCompleted = true;
                                uploading = false;
                                pendingFlowStatus = null;
                                stopPolling();
                                if (refreshDialog != null && refreshDialog.isShowing()) {
                                    refreshDialog.dismiss();
                                }
                                ToastUtils.showNormalToast(getString(R.string.upload_cur_work_finish));
                                // Reloads the parameters so the screen shows the data the finished
                                // flow produced.
                                loadCurrentWork();
                                return;
                            }
                            // Any other non-empty status is handed to updateRefreshStep. Values
                            // outside "0"–"4" are recorded there but leave the icons unchanged.
                            updateRefreshStep(data.getFlowStatus());
                        }
                    }
                });
    }

    /**
     * Builds the JSON on the io scheduler and handles the result on the main thread. The progress
     * indicator shown first is cancelled by both openSubmitActivity and onSubmitError.
     */
    @SuppressLint("CheckResult")
    private void uploadWorkArt() {//数据录入上传
        delayShowPd(getString(R.string.please_wait));
        // A RuntimeException thrown by buildWorkArtJson inside this create callback is passed to
        // onSubmitError, so its message (for example, the missing-parameter-name hint) becomes a
        // toast.
        Observable.create(this::emitWorkArtJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openSubmitActivity, this::onSubmitError);
    }

    /**
     * Returns at once outside edit mode. A null block clears the handlers of its 15 cells. Titles
     * are built from parts; for example gmPos1_0's title is cur_work_he_mo + position_label +
     * one_position_label. Cells 4 and 5 use the low- and high-pressure labels instead of numbered
     * ones.
     */
    private void bindCombinedModelListeners(CurrentProcessKqResult.ModelEntity cm) {
        if (!editMode) {
            return;
        }
        if (cm == null) {
            clearClickListeners(gmPos1_0, gmPos2_0, gmPos3_0, gmPos4_0, gmPos5_0, gmYaLi1_0, gmYaLi2_0, gmYaLi3_0, gmYaLi4_0, gmYaLi5_0, gmSuDu1_0, gmSuDu2_0, gmSuDu3_0, gmSuDu4_0, gmSuDu5_0);
            return;
        }
        String prix = getString(R.string.cur_work_he_mo);
        String posPrix = prix + getString(R.string.position_label);
        // kmPos6_0 is passed as the mirror so that editing closing position 1 also updates the
        // copy shown in the opening row.
        gmPos1_0.setOnClickListener(listenerFor(cm.getPosition1(), posPrix + getString(R.string.one_position_label), kmPos6_0));
        gmPos2_0.setOnClickListener(listenerFor(cm.getPosition2(), posPrix + getString(R.string.two_position_label)));
        gmPos3_0.setOnClickListener(listenerFor(cm.getPosition3(), posPrix + getString(R.string.three_position_label)));
        gmPos4_0.setOnClickListener(listenerFor(cm.getPosition4(), posPrix + getString(R.string.low_pressure_label)));
        gmPos5_0.setOnClickListener(listenerFor(cm.getPosition5(), posPrix + getString(R.string.high_pressure_label)));

        String yaLiPrix = prix + getString(R.string.pressure_label);
        gmYaLi1_0.setOnClickListener(listenerFor(cm.getPressure1(), yaLiPrix + getString(R.string.one_position_label)));
        gmYaLi2_0.setOnClickListener(listenerFor(cm.getPressure2(), yaLiPrix + getString(R.string.two_position_label)));
        gmYaLi3_0.setOnClickListener(listenerFor(cm.getPressure3(), yaLiPrix + getString(R.string.three_position_label)));
        gmYaLi4_0.setOnClickListener(listenerFor(cm.getPressure4(), yaLiPrix + getString(R.string.low_pressure_label)));
        gmYaLi5_0.setOnClickListener(listenerFor(cm.getPressure5(), yaLiPrix + getString(R.string.high_pressure_label)));

        String suDuPrix = prix + getString(R.string.speed_label);
        gmSuDu1_0.setOnClickListener(listenerFor(cm.getSpeed1(), suDuPrix + getString(R.string.one_position_label)));
        gmSuDu2_0.setOnClickListener(listenerFor(cm.getSpeed2(), suDuPrix + getString(R.string.two_position_label)));
        gmSuDu3_0.setOnClickListener(listenerFor(cm.getSpeed3(), suDuPrix + getString(R.string.three_position_label)));
        gmSuDu4_0.setOnClickListener(listenerFor(cm.getSpeed4(), suDuPrix + getString(R.string.low_pressure_label)));
        gmSuDu5_0.setOnClickListener(listenerFor(cm.getSpeed5(), suDuPrix + getString(R.string.high_pressure_label)));
    }

    /**
     * Each of the four cells gets the shared prefix plus its distance, pressure, speed or time
     * label.
     */
    private void bindEjectionListeners(CurrentProcessKqResult.EjectionEntity e) {
        if (!editMode) {
            return;
        }
        if (e == null) {
            clearClickListeners(shetuiJuLi_0, shetuiYaLi_0, shetuiSuDu_0, shetuiTime_0);
            return;
        }
        String prix = getString(R.string.cur_work_she_tui);
        shetuiJuLi_0.setOnClickListener(listenerFor(e.getDistance(), prix + getString(R.string.distance_label)));
        shetuiYaLi_0.setOnClickListener(listenerFor(e.getPressure(), prix + getString(R.string.pressure_label)));
        shetuiSuDu_0.setOnClickListener(listenerFor(e.getSpeed(), prix + getString(R.string.speed_label)));
        shetuiTime_0.setOnClickListener(listenerFor(e.getTime(), prix + getString(R.string.time_label)));
    }

    /**
     * Same pattern for five pressure, speed and time stages. The single pressure gets a standalone
     * label, and the cooling time gets a one-decimal limit.
     */
    private void bindPressureListeners(CurrentProcessKqResult.PressurePreservingEntity pp) {
        if (!editMode) {
            return;
        }
        if (pp == null) {
            clearClickListeners(baoYaYaLi1_0, baoYaYaLi2_0, baoYaYaLi3_0, baoYaYaLi4_0, baoYaYaLi5_0, baoYaSuDu1_0, baoYaSuDu2_0, baoYaSuDu3_0, baoYaSuDu4_0, baoYaSuDu5_0, baoYaTime1_0, baoYaTime2_0, baoYaTime3_0, baoYaTime4_0, baoYaTime5_0, baoYaYaLi_0, baoYaColdTime_0);
            return;
        }
        String prix = getString(R.string.cur_work_bao_ya);
        String yaLiPrix = prix + getString(R.string.pressure_label);
        baoYaYaLi1_0.setOnClickListener(listenerFor(pp.getPressure1(), yaLiPrix + getString(R.string.one_position_label)));
        baoYaYaLi2_0.setOnClickListener(listenerFor(pp.getPressure2(), yaLiPrix + getString(R.string.two_position_label)));
        baoYaYaLi3_0.setOnClickListener(listenerFor(pp.getPressure3(), yaLiPrix + getString(R.string.three_position_label)));
        baoYaYaLi4_0.setOnClickListener(listenerFor(pp.getPressure4(), yaLiPrix + getString(R.string.four_position_label)));
        baoYaYaLi5_0.setOnClickListener(listenerFor(pp.getPressure5(), yaLiPrix + getString(R.string.five_position_label)));

        String suDuPrix = prix + getString(R.string.speed_label);
        baoYaSuDu1_0.setOnClickListener(listenerFor(pp.getSpeed1(), suDuPrix + getString(R.string.one_position_label)));
        baoYaSuDu2_0.setOnClickListener(listenerFor(pp.getSpeed2(), suDuPrix + getString(R.string.two_position_label)));
        baoYaSuDu3_0.setOnClickListener(listenerFor(pp.getSpeed3(), suDuPrix + getString(R.string.three_position_label)));
        baoYaSuDu4_0.setOnClickListener(listenerFor(pp.getSpeed4(), suDuPrix + getString(R.string.four_position_label)));
        baoYaSuDu5_0.setOnClickListener(listenerFor(pp.getSpeed5(), suDuPrix + getString(R.string.five_position_label)));

        String timePrix = prix + getString(R.string.time_label);
        baoYaTime1_0.setOnClickListener(listenerFor(pp.getTime1(), timePrix + getString(R.string.one_position_label)));
        baoYaTime2_0.setOnClickListener(listenerFor(pp.getTime2(), timePrix + getString(R.string.two_position_label)));
        baoYaTime3_0.setOnClickListener(listenerFor(pp.getTime3(), timePrix + getString(R.string.three_position_label)));
        baoYaTime4_0.setOnClickListener(listenerFor(pp.getTime4(), timePrix + getString(R.string.four_position_label)));
        baoYaTime5_0.setOnClickListener(listenerFor(pp.getTime5(), timePrix + getString(R.string.five_position_label)));

        baoYaYaLi_0.setOnClickListener(listenerFor(pp.getPressure(), getString(R.string.pressure_keep_label)));
        // decimalListenerFor with 1 limits the numeric field to one decimal place; every other
        // cell here uses -1, meaning no limit.
        baoYaColdTime_0.setOnClickListener(decimalListenerFor(pp.getCoolingTime(), prix + getString(R.string.mold_cool_time_label), 1));
    }

    /**
     * kmPos1_0 is missing from both the clear list and the bindings because it is the constant
     * "0.0" cell. Positions start at 2, and the labels go up to five_position_label.
     */
    private void bindOpenMoldListeners(CurrentProcessKqResult.ModelEntity km) {
        if (!editMode) {
            return;
        }
        if (km == null) {
            clearClickListeners(
                    kmPos2_0,
                    kmPos3_0,
                    kmPos4_0,
                    kmPos5_0,
                    kmYaLi1_0,
                    kmYaLi2_0,
                    kmYaLi3_0,
                    kmYaLi4_0,
                    kmYaLi5_0,
                    kmSuDu1_0,
                    kmSuDu2_0,
                    kmSuDu3_0,
                    kmSuDu4_0,
                    kmSuDu5_0
            );
            return;
        }
        String prix = getString(R.string.cur_work_kai_mo);
        String posPrix = prix + getString(R.string.position_label);
        kmPos2_0.setOnClickListener(listenerFor(km.getPosition2(), posPrix + getString(R.string.two_position_label)));
        kmPos3_0.setOnClickListener(listenerFor(km.getPosition3(), posPrix + getString(R.string.three_position_label)));
        kmPos4_0.setOnClickListener(listenerFor(km.getPosition4(), posPrix + getString(R.string.four_position_label)));
        kmPos5_0.setOnClickListener(listenerFor(km.getPosition5(), posPrix + getString(R.string.five_position_label)));

        String yaLiPrix = prix + getString(R.string.pressure_label);
        kmYaLi1_0.setOnClickListener(listenerFor(km.getPressure1(), yaLiPrix + getString(R.string.one_position_label)));
        kmYaLi2_0.setOnClickListener(listenerFor(km.getPressure2(), yaLiPrix + getString(R.string.two_position_label)));
        kmYaLi3_0.setOnClickListener(listenerFor(km.getPressure3(), yaLiPrix + getString(R.string.three_position_label)));
        kmYaLi4_0.setOnClickListener(listenerFor(km.getPressure4(), yaLiPrix + getString(R.string.four_position_label)));
        kmYaLi5_0.setOnClickListener(listenerFor(km.getPressure5(), yaLiPrix + getString(R.string.five_position_label)));

        String suDuPrix = prix + getString(R.string.speed_label);
        kmSuDu1_0.setOnClickListener(listenerFor(km.getSpeed1(), suDuPrix + getString(R.string.one_position_label)));
        kmSuDu2_0.setOnClickListener(listenerFor(km.getSpeed2(), suDuPrix + getString(R.string.two_position_label)));
        kmSuDu3_0.setOnClickListener(listenerFor(km.getSpeed3(), suDuPrix + getString(R.string.three_position_label)));
        kmSuDu4_0.setOnClickListener(listenerFor(km.getSpeed4(), suDuPrix + getString(R.string.four_position_label)));
        kmSuDu5_0.setOnClickListener(listenerFor(km.getSpeed5(), suDuPrix + getString(R.string.five_position_label)));
    }

    /**
     * The null list includes the three extra cells this block fills, so none of them keeps a
     * handler for a stale Node.
     */
    private void bindShootOutListeners(CurrentProcessKqResult.ShootOutEntity so) {
        if (!editMode) {
            return;
        }
        if (so == null) {
            clearClickListeners(
                    shechuPos1_0,
                    shechuPos2_0,
                    shechuPos3_0,
                    shechuPos4_0,
                    shechuPos5_0,
                    shechuYaLi1_0,
                    shechuYaLi2_0,
                    shechuYaLi3_0,
                    shechuYaLi4_0,
                    shechuYaLi5_0,
                    shechuYaLi6_0,
                    shechuSuDu1_0,
                    shechuSuDu2_0,
                    shechuSuDu3_0,
                    shechuSuDu4_0,
                    shechuSuDu5_0,
                    shechuSuDu6_0,
                    baoYaSwitchTime_0,
                    baoYaSWitchPos_0,
                    zhuSheTime_0
            );
            return;
        }
        String prix = getString(R.string.injection_text);
        String posPrix = prix + getString(R.string.position_label);
        shechuPos1_0.setOnClickListener(listenerFor(so.getPosition1(), posPrix + getString(R.string.one_position_label)));
        shechuPos2_0.setOnClickListener(listenerFor(so.getPosition2(), posPrix + getString(R.string.two_position_label)));
        shechuPos3_0.setOnClickListener(listenerFor(so.getPosition3(), posPrix + getString(R.string.three_position_label)));
        shechuPos4_0.setOnClickListener(listenerFor(so.getPosition4(), posPrix + getString(R.string.four_position_label)));
        shechuPos5_0.setOnClickListener(listenerFor(so.getPosition5(), posPrix + getString(R.string.five_position_label)));

        String yaLiPrix = prix + getString(R.string.pressure_label);
        shechuYaLi1_0.setOnClickListener(listenerFor(so.getPressure1(), yaLiPrix + getString(R.string.one_position_label)));
        shechuYaLi2_0.setOnClickListener(listenerFor(so.getPressure2(), yaLiPrix + getString(R.string.two_position_label)));
        shechuYaLi3_0.setOnClickListener(listenerFor(so.getPressure3(), yaLiPrix + getString(R.string.three_position_label)));
        shechuYaLi4_0.setOnClickListener(listenerFor(so.getPressure4(), yaLiPrix + getString(R.string.four_position_label)));
        shechuYaLi5_0.setOnClickListener(listenerFor(so.getPressure5(), yaLiPrix + getString(R.string.five_position_label)));
        shechuYaLi6_0.setOnClickListener(listenerFor(so.getPressure6(), yaLiPrix + getString(R.string.six_position_label)));

        String suDuPrix = prix + getString(R.string.speed_label);
        shechuSuDu1_0.setOnClickListener(listenerFor(so.getSpeed1(), suDuPrix + getString(R.string.one_position_label)));
        shechuSuDu2_0.setOnClickListener(listenerFor(so.getSpeed2(), suDuPrix + getString(R.string.two_position_label)));
        shechuSuDu3_0.setOnClickListener(listenerFor(so.getSpeed3(), suDuPrix + getString(R.string.three_position_label)));
        shechuSuDu4_0.setOnClickListener(listenerFor(so.getSpeed4(), suDuPrix + getString(R.string.four_position_label)));
        shechuSuDu5_0.setOnClickListener(listenerFor(so.getSpeed5(), suDuPrix + getString(R.string.five_position_label)));
        shechuSuDu6_0.setOnClickListener(listenerFor(so.getSpeed6(), suDuPrix + getString(R.string.six_position_label)));

        baoYaSwitchTime_0.setOnClickListener(listenerFor(so.getPressureHoldingSwitching(), getString(R.string.pressure_keep_switch_label)));
        // The switch-position cell uses the injection prefix plus position_label with no position
        // number after it.
        baoYaSWitchPos_0.setOnClickListener(listenerFor(so.getPosition(), prix + getString(R.string.position_label)));
        // Injection time is limited to one decimal place.
        zhuSheTime_0.setOnClickListener(decimalListenerFor(so.getInjectionTime(), getString(R.string.inject_time_label), 1));
    }

    /**
     * Smart labels are whole strings, except the third closing position, composed from prefixes.
     */
    private void bindSmartCloseListeners(CurrentProcessKqResult.SmartCloseModelEntity scm) {
        // Like the other binders, does nothing when editing is off and clears all eight smart
        // close cells when the block is missing.
        if (!editMode) {
            return;
        }
        if (scm == null) {
            clearClickListeners(smartGmPos1_0, smartGmPos2_0, smartGmPos3_0, smartGmYaLi1_0, smartGmYaLi2_0, smartGmSuDu1_0, smartGmSuDu2_0, smartGmHeMo1_0);
            return;
        }
        smartGmPos1_0.setOnClickListener(listenerFor(scm.getPosition1(), getString(R.string.guan_mo_low_pressure_start_pos_label)));
        smartGmPos2_0.setOnClickListener(listenerFor(scm.getPosition2(), getString(R.string.guan_mo_high_pressure_start_pos_label)));
        smartGmPos3_0.setOnClickListener(listenerFor(scm.getPosition3(), getString(R.string.cur_work_he_mo) + getString(R.string.position_label) + getString(R.string.three_position_label)));
        smartGmYaLi1_0.setOnClickListener(listenerFor(scm.getPressure1(), getString(R.string.guan_mo_low_pressure_label)));
        smartGmYaLi2_0.setOnClickListener(listenerFor(scm.getPressure2(), getString(R.string.guan_mo_high_pressure_label)));
        smartGmSuDu1_0.setOnClickListener(listenerFor(scm.getLowSpeed1(), getString(R.string.guan_mo_low_pressure_speed_label)));
        smartGmSuDu2_0.setOnClickListener(listenerFor(scm.getLowSpeed2(), getString(R.string.guan_mo_high_pressure_speed_label)));
        smartGmHeMo1_0.setOnClickListener(listenerFor(scm.getSpeed1(), getString(R.string.guan_mo_first_speed_label)));
    }

    /**
     * Third position gets a composed label; the rest use whole smart-mode label strings.
     */
    private void bindSmartOpenListeners(CurrentProcessKqResult.SmartOpenModelEntity som) {
        if (!editMode) {
            return;
        }
        if (som == null) {
            clearClickListeners(smartKmPos1_0, smartKmPos2_0, smartKmPos3_0, smartKmYaLi1_0, smartKmSuDu1_0, smartKmSuDu2_0);
            return;
        }
        smartKmPos1_0.setOnClickListener(listenerFor(som.getPosition1(), getString(R.string.kai_mo_stop_pos_label)));
        smartKmPos2_0.setOnClickListener(listenerFor(som.getPosition2(), getString(R.string.kai_mo_second_start_pos_label)));
        smartKmPos3_0.setOnClickListener(listenerFor(som.getPosition3(), getString(R.string.cur_work_kai_mo) + getString(R.string.position_label) + getString(R.string.three_position_label)));
        smartKmYaLi1_0.setOnClickListener(listenerFor(som.getPressure1(), getString(R.string.kai_mo_first_pressure_label)));
        smartKmSuDu1_0.setOnClickListener(listenerFor(som.getSpeed1(), getString(R.string.kai_mo_second_speed_label)));
        smartKmSuDu2_0.setOnClickListener(listenerFor(som.getSpeed2(), getString(R.string.kai_mo_first_speed_label)));
    }

    /**
     * Four groups of five, each titled as prefix + group label + position label, for example
     * cur_work_chu_liao + back_pressure_label + five_position_label for chuliaoBeiYa5_0.
     */
    private void bindStorageListeners(CurrentProcessKqResult.StorageMaterialEntity sm) {
        if (!editMode) {
            return;
        }
        if (sm == null) {
            clearClickListeners(
                    chuliaoPos1_0,
                    chuliaoPos2_0,
                    chuliaoPos3_0,
                    chuliaoPos4_0,
                    chuliaoPos5_0,
                    chuliaoYaLi1_0,
                    chuliaoYaLi2_0,
                    chuliaoYaLi3_0,
                    chuliaoYaLi4_0,
                    chuliaoYaLi5_0,
                    chuliaoSuDu1_0,
                    chuliaoSuDu2_0,
                    chuliaoSuDu3_0,
                    chuliaoSuDu4_0,
                    chuliaoSuDu5_0,
                    chuliaoBeiYa1_0,
                    chuliaoBeiYa2_0,
                    chuliaoBeiYa3_0,
                    chuliaoBeiYa4_0,
                    chuliaoBeiYa5_0
            );
            return;
        }
        String prix = getString(R.string.cur_work_chu_liao);
        String posPrix = prix + getString(R.string.position_label);
        chuliaoPos1_0.setOnClickListener(listenerFor(sm.getPosition1(), posPrix + getString(R.string.one_position_label)));
        chuliaoPos2_0.setOnClickListener(listenerFor(sm.getPosition2(), posPrix + getString(R.string.two_position_label)));
        chuliaoPos3_0.setOnClickListener(listenerFor(sm.getPosition3(), posPrix + getString(R.string.three_position_label)));
        chuliaoPos4_0.setOnClickListener(listenerFor(sm.getPosition4(), posPrix + getString(R.string.four_position_label)));
        chuliaoPos5_0.setOnClickListener(listenerFor(sm.getPosition5(), posPrix + getString(R.string.five_position_label)));

        String yaLiPrix = prix + getString(R.string.pressure_label);
        chuliaoYaLi1_0.setOnClickListener(listenerFor(sm.getPressure1(), yaLiPrix + getString(R.string.one_position_label)));
        chuliaoYaLi2_0.setOnClickListener(listenerFor(sm.getPressure2(), yaLiPrix + getString(R.string.two_position_label)));
        chuliaoYaLi3_0.setOnClickListener(listenerFor(sm.getPressure3(), yaLiPrix + getString(R.string.three_position_label)));
        chuliaoYaLi4_0.setOnClickListener(listenerFor(sm.getPressure4(), yaLiPrix + getString(R.string.four_position_label)));
        chuliaoYaLi5_0.setOnClickListener(listenerFor(sm.getPressure5(), yaLiPrix + getString(R.string.five_position_label)));

        String suDuPrix = prix + getString(R.string.speed_label);
        chuliaoSuDu1_0.setOnClickListener(listenerFor(sm.getSpeed1(), suDuPrix + getString(R.string.one_position_label)));
        chuliaoSuDu2_0.setOnClickListener(listenerFor(sm.getSpeed2(), suDuPrix + getString(R.string.two_position_label)));
        chuliaoSuDu3_0.setOnClickListener(listenerFor(sm.getSpeed3(), suDuPrix + getString(R.string.three_position_label)));
        chuliaoSuDu4_0.setOnClickListener(listenerFor(sm.getSpeed4(), suDuPrix + getString(R.string.four_position_label)));
        chuliaoSuDu5_0.setOnClickListener(listenerFor(sm.getSpeed5(), suDuPrix + getString(R.string.five_position_label)));

        String backPressurePrix = prix + getString(R.string.back_pressure_label);
        chuliaoBeiYa1_0.setOnClickListener(listenerFor(sm.getBackPressure1(), backPressurePrix + getString(R.string.one_position_label)));
        chuliaoBeiYa2_0.setOnClickListener(listenerFor(sm.getBackPressure2(), backPressurePrix + getString(R.string.two_position_label)));
        chuliaoBeiYa3_0.setOnClickListener(listenerFor(sm.getBackPressure3(), backPressurePrix + getString(R.string.three_position_label)));
        chuliaoBeiYa4_0.setOnClickListener(listenerFor(sm.getBackPressure4(), backPressurePrix + getString(R.string.four_position_label)));
        chuliaoBeiYa5_0.setOnClickListener(listenerFor(sm.getBackPressure5(), backPressurePrix + getString(R.string.five_position_label)));
    }

    /**
     * Actual and set values use separate prefixes with position labels one to eight. Oil
     * temperature is titled with cur_work_wen_du alone.
     */
    private void bindTemperatureListeners(CurrentProcessKqResult.TemperatureEntity t) {
        if (!editMode) {
            return;
        }
        if (t == null) {
            clearClickListeners(
                    tempReal1_0,
                    tempReal2_0,
                    tempReal3_0,
                    tempReal4_0,
                    tempReal5_0,
                    tempReal6_0,
                    tempReal7_0,
                    tempReal8_0,
                    tempSet1_0,
                    tempSet2_0,
                    tempSet3_0,
                    tempSet4_0,
                    tempSet5_0,
                    tempSet6_0,
                    tempSet7_0,
                    tempSet8_0,
                    oilTemp_0,
                    motorTemp_0
            );
            return;
        }
        String realPrix = getString(R.string.actual_temperature_label);
        tempReal1_0.setOnClickListener(listenerFor(t.getActualTemperature1(), realPrix + getString(R.string.one_position_label)));
        tempReal2_0.setOnClickListener(listenerFor(t.getActualTemperature2(), realPrix + getString(R.string.two_position_label)));
        tempReal3_0.setOnClickListener(listenerFor(t.getActualTemperature3(), realPrix + getString(R.string.three_position_label)));
        tempReal4_0.setOnClickListener(listenerFor(t.getActualTemperature4(), realPrix + getString(R.string.four_position_label)));
        tempReal5_0.setOnClickListener(listenerFor(t.getActualTemperature5(), realPrix + getString(R.string.five_position_label)));
        tempReal6_0.setOnClickListener(listenerFor(t.getActualTemperature6(), realPrix + getString(R.string.six_position_label)));
        tempReal7_0.setOnClickListener(listenerFor(t.getActualTemperature7(), realPrix + getString(R.string.seven_position_label)));
        tempReal8_0.setOnClickListener(listenerFor(t.getActualTemperature8(), realPrix + getString(R.string.eight_position_label)));

        String setPrix = getString(R.string.set_value_label);
        tempSet1_0.setOnClickListener(listenerFor(t.getSetValue1(), setPrix + getString(R.string.one_position_label)));
        tempSet2_0.setOnClickListener(listenerFor(t.getSetValue2(), setPrix + getString(R.string.two_position_label)));
        tempSet3_0.setOnClickListener(listenerFor(t.getSetValue3(), setPrix + getString(R.string.three_position_label)));
        tempSet4_0.setOnClickListener(listenerFor(t.getSetValue4(), setPrix + getString(R.string.four_position_label)));
        tempSet5_0.setOnClickListener(listenerFor(t.getSetValue5(), setPrix + getString(R.string.five_position_label)));
        tempSet6_0.setOnClickListener(listenerFor(t.getSetValue6(), setPrix + getString(R.string.six_position_label)));
        tempSet7_0.setOnClickListener(listenerFor(t.getSetValue7(), setPrix + getString(R.string.seven_position_label)));
        tempSet8_0.setOnClickListener(listenerFor(t.getSetValue8(), setPrix + getString(R.string.eight_position_label)));

        oilTemp_0.setOnClickListener(listenerFor(t.getOilTemperature(), getString(R.string.cur_work_wen_du)));
        motorTemp_0.setOnClickListener(listenerFor(t.getMotorTemperature(), getString(R.string.motor_temperature_label)));
    }

    /**
     * startPos2 and startPos3 get the one and two position labels. startPos3's cell passes
     * tuoMoOutPos1_0 as its mirror so the crosswise copy is updated.
     */
    private void bindDieEntryListeners(CurrentProcessKqResult.TuoMoEntity e) {
        if (!editMode) {
            return;
        }
        if (e == null) {
            clearClickListeners(tuoMoInPos2_0, tuoMoInPos3_0, tuoMoInYaLi1_0, tuoMoInYaLi2_0, tuoInSuDu1_0, tuoIntSuDu2_0);
            return;
        }
        String prix = getString(R.string.tuo_jin_text);
        String posPrix = prix + getString(R.string.position_label);
        tuoMoInPos2_0.setOnClickListener(listenerFor(e.getStartPos2(), posPrix + getString(R.string.one_position_label)));
        tuoMoInPos3_0.setOnClickListener(listenerFor(e.getStartPos3(), posPrix + getString(R.string.two_position_label), tuoMoOutPos1_0));

        String yaLiPrix = prix + getString(R.string.pressure_label);
        tuoMoInYaLi1_0.setOnClickListener(listenerFor(e.getPressure1(), yaLiPrix + getString(R.string.one_position_label)));
        tuoMoInYaLi2_0.setOnClickListener(listenerFor(e.getPressure2(), yaLiPrix + getString(R.string.two_position_label)));

        String suDuPrix = prix + getString(R.string.speed_label);
        tuoInSuDu1_0.setOnClickListener(listenerFor(e.getSpeed1(), suDuPrix + getString(R.string.one_position_label)));
        tuoIntSuDu2_0.setOnClickListener(listenerFor(e.getSpeed2(), suDuPrix + getString(R.string.two_position_label)));
    }

    /**
     * Mirror of bindDieEntryListeners: editing tuoMoOutPos3_0 also rewrites tuoMoInPos1_0.
     */
    private void bindDieRetreatListeners(CurrentProcessKqResult.TuoMoEntity e) {
        if (!editMode) {
            return;
        }
        if (e == null) {
            clearClickListeners(tuoMoOutPos2_0, tuoMoOutPos3_0, tuoMoOutYaLi1_0, tuoMoOutYaLi2_0, tuoMoOutSuDu1_0, tuoOutSuDu2_0);
            return;
        }
        String prix = getString(R.string.tuo_tui_text);
        String posPrix = prix + getString(R.string.position_label);
        tuoMoOutPos2_0.setOnClickListener(listenerFor(e.getStartPos2(), posPrix + getString(R.string.one_position_label)));
        tuoMoOutPos3_0.setOnClickListener(listenerFor(e.getStartPos3(), posPrix + getString(R.string.two_position_label), tuoMoInPos1_0));

        String yaLiPrix = prix + getString(R.string.pressure_label);
        tuoMoOutYaLi1_0.setOnClickListener(listenerFor(e.getPressure1(), yaLiPrix + getString(R.string.one_position_label)));
        tuoMoOutYaLi2_0.setOnClickListener(listenerFor(e.getPressure2(), yaLiPrix + getString(R.string.two_position_label)));

        String suDuPrix = prix + getString(R.string.speed_label);
        tuoMoOutSuDu1_0.setOnClickListener(listenerFor(e.getSpeed1(), suDuPrix + getString(R.string.one_position_label)));
        tuoOutSuDu2_0.setOnClickListener(listenerFor(e.getSpeed2(), suDuPrix + getString(R.string.two_position_label)));
    }

    /**
     * Node type "1" opens an option list; type "2" opens a plain text field; any other type opens
     * a signed decimal number field. Every bound view is a TextView, which makes the cast safe to
     * rely on.
     */
    private void onNodeClicked(CurrentProcessKqResult.Node node, TextView mirror, String title, int maxDecimal, View v) {
        if ("1".equals(node.getType())) {
            showOptionDialog(node, (TextView) v, mirror);
        } else {
            showInputDialog(title, node, "2".equals(node.getType()), (TextView) v, mirror, maxDecimal);
        }
    }

    /**
     * Empty JSON (no result was loaded) is sent as a null workArtData extra. Mold and product
     * extras are added only when otherInfo exists. The product list is put as a parcelable
     * ArrayList extra, so getProduct() has to return an ArrayList. Request code 1 is what
     * onActivityResult checks before closing.
     */
    private void openSubmitActivity(String workArtJson) throws Throwable {
        cancelDelayShowPd();
        Intent intent = new Intent(context, GF_SubmitCurWorkArtActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("workArtData", TextUtils.isEmpty(workArtJson) ? null : workArtJson);
        CurrentProcessKqResult.OtherInfoEntity other = currentResult == null ? null : currentResult.getOtherInfo();
        if (other != null) {
            intent.putExtra("currentCloseMoldQty", other.getMoldQty());
            intent.putExtra("moldId", other.getMoldId());
            intent.putExtra("moldNo", other.getMoldNo());
            intent.putExtra("moldName", other.getMoldName());
            intent.putParcelableArrayListExtra("productData", (ArrayList<? extends Parcelable>) other.getProduct());
        }
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Runs for any error from the build step, including the missing-name RuntimeException.
     */
    private void onSubmitError(Throwable err) throws Throwable {
        cancelDelayShowPd();
        ToastUtils.showNormalToast(err.getMessage());
    }

    /**
     * RxJava 3 rejects null in onNext, so a null result is sent as "" and openSubmitActivity turns
     * it back into a null extra.
     */
    private void emitWorkArtJson(ObservableEmitter<String> emitter) throws Throwable {
        String json = buildWorkArtJson();
        emitter.onNext(json == null ? "" : json);
        emitter.onComplete();
    }

    /**
     * Pull-to-refresh reloads everything, which also rebuilds listeners and the custom grid.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadCurrentWork();
    }

    private void hideOpenDetail(View view) {
        openDetailLayout.setVisibility(View.GONE);
    }

    private void showOpenDetail(View view) {
        openDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * While a flow is already running, the dialog is reopened without asking again; polling and
     * the stored step continue. Otherwise the user confirms first, and the right button sets
     * uploading and opens the dialog, whose startPolling call starts the flow.
     */
    private void onUploadClick(View view) {
        if (uploading) {
            showRefreshDialog();
            return;
        }
        showMessageDialogCancelable(getString(R.string.confirm_upload_cur_work_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                uploading = true;
                showRefreshDialog();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    /**
     * Runs inside the load chain's map step, before the response reaches bindResult. It returns
     * the response unchanged if the code is not "1", the data is null, or the server already sent
     * custom options. Only for the live work in edit mode does it fetch the "techCustomColumn"
     * definitions and turn each one into a Custom Node; the fetch result is read with get().
     */
    private Response<CurrentProcessKqResult> fillCustomOptions(Response response) throws Throwable {
        if (!"1".equals(response.getCode()) || response.getData() == null) {
            return response;
        }
        CurrentProcessKqResult result = (CurrentProcessKqResult) response.getData();
        List<CurrentProcessKqResult.Node> customOptions = result.getCustomOptions();
        if (customOptions != null && !customOptions.isEmpty()) {
            return response;
        }
        if (backupId == null && editMode) {
            Response customResponse = (Response) Requester.request(
                    Api.getApi1().getEntryCustom(UserUtils.getKey(), "techCustomColumn")
            ).get();
            // An empty or missing definition list leaves customOptions as the server sent it, so
            // renderCustomOptions hides the grid.
            if (customResponse != null && customResponse.getData() != null && ((List) customResponse.getData()).size() > 0) {
                List<CurrentProcessKqResult.Node> dstCustomList = new ArrayList<>();
                for (CustomDataEntity data : (List<CustomDataEntity>) customResponse.getData()) {
                    CurrentProcessKqResult.Node dst = new CurrentProcessKqResult.Node();
                    dst.setBigType("Custom");
                    // Maps definition types to the Node types that onNodeClicked uses. For
                    // example, type 3 becomes "1" (option list), type 2 becomes "0" (number
                    // input), and anything else becomes "2" (text input).
                    if (data.getType() == 2) {
                        dst.setType("0");
                    } else if (data.getType() == 3) {
                        dst.setType("1");
                    } else {
                        dst.setType("2");
                    }
                    dst.setTitle(data.getName());
                    List<CustomDataEntity.Values> values = data.getValues();
                    if (values != null && values.size() > 0) {
                        List<CurrentProcessKqResult.Option> options = new ArrayList<>();
                        // Each allowed value becomes an Option whose title and value are the same
                        // string, so applyOption shows the same text the list offered.
                        for (CustomDataEntity.Values value : values) {
                            CurrentProcessKqResult.Option option = new CurrentProcessKqResult.Option();
                            option.setTitle(value.getValue());
                            option.setValue(value.getValue());
                            options.add(option);
                        }
                        dst.setOptions(options);
                    }
                    dstCustomList.add(dst);
                }
                result.setCustomOptions(dstCustomList);
            }
        }
        return response;
    }

    /**
     * Cancel only closes the dialog; the Node and the cell keep their old value.
     */
    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Trims the input and rejects anything over 50 characters, keeping the dialog open. An empty
     * entry is accepted and clears the value. The Node value is written for custom JSON, and the
     * cell and mirror text are written for putParam.
     */
    private void onInputConfirm(ExtendEditText editText, AlertDialog dialog, CurrentProcessKqResult.Node node, TextView tvContent, TextView mirror, View v) {
        String content = editText.getText().toString().trim();
        if (content.length() > 50) {
            ToastUtils.showErrorToast(getString(R.string.max_input_text_length_50_hint));
            return;
        }
        dialog.dismiss();
        node.setValue(content);
        if (tvContent != null) {
            tvContent.setText(content);
        }
        if (mirror != null) {
            mirror.setText(content);
        }
    }

    /**
     * Shows and stores the option's value, not its title. A null cell or mirror is skipped.
     */
    private static void applyOption(CurrentProcessKqResult.Node node, TextView tvContent, TextView mirror, int pos, CurrentProcessKqResult.Option option) {
        node.setValue(option.getValue());
        if (tvContent != null) {
            tvContent.setText(option.getValue());
        }
        if (mirror != null) {
            mirror.setText(option.getValue());
        }
    }

    /**
     * The cancel button sits inside refreshDialog, so the dialog exists here. The flags are set
     * before dismiss() so that no background hint appears. The request then goes out with the "1"
     * flag, and its success clears pendingFlowStatus, so the next open starts drawing from step 0.
     */
    private void onCancelRefresh(View v) {
        switchedToBack = true;
        uploading = false;
        refreshDialog.dismiss();
        stopPolling();
        requestServerBackBox(true);
    }

    /**
     * Runs for every dismissal. The hint appears only when the dialog was closed by back or
     * outside touch. Polling is not stopped on that path, so a flow that later reaches "7" still
     * shows the finish toast and reloads.
     */
    private void onRefreshDismissed(DialogInterface dialogInterface) {
        stopSpin();
        if (!switchedToBack && !flowCompleted) {
            ToastUtils.showNormalToast(getString(R.string.switch_to_back_hint));
        }
    }

    /**
     * Each tick uses the plain polling mode with both flags false.
     */
    private void onPollTick(Long aLong) throws Throwable {
        requestFlowStatus(false, false);
    }

    @Override
    public int getLayoutId() {
        return com.belnoria.xiaozhuge.R.layout.gf_activity_kq_cur_work_art;
    }

    /**
     * Sends both backupId and deviceId; either may be null, depending on how the screen was
     * opened. A code below 1 calls bindResult(null) and clears the screen instead of keeping the
     * old values.
     */
    private void loadCurrentWork() {
        Api.getApi1().getCurrentProcessKQ(UserUtils.getKey(), backupId, deviceId)
                .map(this::fillCustomOptions)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CurrentProcessKqResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable CurrentProcessKqResult data) {
                        if (code < 1) {
                            bindResult(null);
                        } else {
                            bindResult(data);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * With retryFlow false (a new flow), success advances the dialog to step "1". With true (from
     * cancel), success only clears the stored status. A failed call changes neither.
     */
    private void requestServerBackBox(boolean retryFlow) {
        Api.getApi1().requestServerBackBoxData(UserUtils.getKey(), deviceId, retryFlow ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        if (code < 1) {
                            return;
                        }
                        if (retryFlow) {
                            pendingFlowStatus = null;
                            return;
                        }
                        updateRefreshStep("1");
                    }
                });
    }

    /**
     * The current value is shown only as a hint, so the field starts empty, and pressing OK
     * without typing clears the value. Numeric fields accept a sign and decimals, and
     * setDecimalLimit applies only when maxDecimal is zero or more. Width is set to 80% of the
     * screen after show().
     */
    private void showInputDialog(String title, CurrentProcessKqResult.Node node, boolean isText, TextView tvContent, TextView mirror, int maxDecimal) {
        View dialogView = LayoutInflater.from(this).inflate(com.belnoria.xiaozhuge.R.layout.pop_edit_cur_work_param, null);
        ScreenUtils2.scaleView(dialogView);
        ((TextView) dialogView.findViewById(R.id.tv_label)).setText(title);
        ExtendEditText etContent = dialogView.findViewById(R.id.et_content);
        etContent.setInputType(isText ? InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        etContent.setHint(node.getValue());
        if (!isText && maxDecimal >= 0) {
            etContent.setDecimalLimit(maxDecimal);
        }
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.transparentWindow)
                .setView(dialogView)
                .setCancelable(true)
                .create();
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> onInputConfirm(etContent, dialog, node, tvContent, mirror, v));
        dialog.show();
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (ScreenUtils.screenWidth() * 0.8f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Picking an item calls applyOption; the position argument is passed through as well.
     */
    private void showOptionDialog(CurrentProcessKqResult.Node node, TextView tvContent, TextView tvRightContent) {
        List<CurrentProcessKqResult.Option> options = node.getOptions();
        DialogUtils.showListDialogAuto(context, options, (i, option) -> applyOption(node, tvContent, tvRightContent, i, option));
    }

    /**
     * Builds the dialog once, then on every call clears switchedToBack, sets the width, shows the
     * dialog, draws a step and makes sure polling runs. A stored status is copied and cleared
     * before drawing. For example, with "3" stored, clearing first keeps updateRefreshStep's
     * same-status check from skipping the redraw of step 3.
     */
    private void showRefreshDialog() {
        switchedToBack = false;
        if (refreshDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.pop_cur_work_refresh, null);
            ScreenUtils2.scaleView(dialogView);
            iv_start_connect_server = dialogView.findViewById(R.id.iv_start_connect_server);
            iv_start_wake_device_send_data = dialogView.findViewById(R.id.iv_start_wake_device_send_data);
            iv_start_encryption = dialogView.findViewById(R.id.iv_start_encryption);
            iv_start_send_data = dialogView.findViewById(R.id.iv_start_send_data);
            iv_start_receive_analysis_data = dialogView.findViewById(R.id.iv_start_receive_analysis_data);
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelRefresh(v));
            refreshDialog = new AlertDialog.Builder(context, R.style.transparentWindow)
                    .setCancelable(true)
                    .setView(dialogView)
                    .create();
            refreshDialog.setOnDismissListener(dialog -> onRefreshDismissed(dialog));
        }

        if (refreshDialog.getWindow() != null) {
            WindowManager.LayoutParams params = refreshDialog.getWindow().getAttributes();
            params.width = (int) (ScreenUtils.screenWidth() * 0.8f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            refreshDialog.getWindow().setAttributes(params);
        }

        refreshDialog.show();
        if (pendingFlowStatus != null) {
            String flowStatus = pendingFlowStatus;
            pendingFlowStatus = null;
            updateRefreshStep(flowStatus);
        } else {
            updateRefreshStep("0");
        }
        // Also fires one immediate checkStatus request, which starts a new flow when none is
        // running.
        startPolling();
    }

    /**
     * Full turn about the icon's centre every 1000 ms, linear and endless, until stopSpin cancels
     * it.
     */
    private void startSpin(ImageView iv) {
        stopSpin();
        ra = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(Animation.INFINITE);
        ra.setDuration(1000);
        iv.startAnimation(ra);
    }

    /**
     * The immediate request runs on every call, even when a poller already exists. The interval is
     * created only when none is active, so reopening the dialog does not add a second poller. The
     * first tick comes 5 s after start, then one every 5 s; errors are logged.
     */
    private void startPolling() {
        requestFlowStatus(false, true);
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            return;
        }
        pollDisposable = Observable.interval(5, 5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).subscribe(v -> onPollTick(v), LogUtils::logExceptionDefault);
    }

    /**
     * Does nothing while the dialog is hidden, so poll results are not drawn in the background.
     * Status n from "0" to "4" shows icons 0..n: earlier ones get gou, the nth gets deng and
     * spins, and later ones stay invisible. For example, "2" gives connect and wake gou,
     * encryption spinning deng, and send and receive hidden.
     */
    private void updateRefreshStep(String flowStatus) {
        if (refreshDialog == null || !refreshDialog.isShowing()) {
            return;
        }
        // Skips the redraw when the status has not changed, so the spinning animation is not
        // restarted on every 5-second tick.
        if (pendingFlowStatus != null && pendingFlowStatus.equals(flowStatus)) {
            return;
        }
        pendingFlowStatus = flowStatus;
        switch (flowStatus) {
            case "0":
                iv_start_connect_server.setVisibility(View.VISIBLE);
                iv_start_wake_device_send_data.setVisibility(View.INVISIBLE);
                iv_start_encryption.setVisibility(View.INVISIBLE);
                iv_start_send_data.setVisibility(View.INVISIBLE);
                iv_start_receive_analysis_data.setVisibility(View.INVISIBLE);
                iv_start_connect_server.setImageResource(R.drawable.deng);
                startSpin(iv_start_connect_server);
                break;
            case "1":
                iv_start_connect_server.setVisibility(View.VISIBLE);
                iv_start_wake_device_send_data.setVisibility(View.VISIBLE);
                iv_start_encryption.setVisibility(View.INVISIBLE);
                iv_start_send_data.setVisibility(View.INVISIBLE);
                iv_start_receive_analysis_data.setVisibility(View.INVISIBLE);
                iv_start_connect_server.setImageResource(R.drawable.gou);
                iv_start_wake_device_send_data.setImageResource(R.drawable.deng);
                startSpin(iv_start_wake_device_send_data);
                break;
            case "2":
                iv_start_connect_server.setVisibility(View.VISIBLE);
                iv_start_wake_device_send_data.setVisibility(View.VISIBLE);
                iv_start_encryption.setVisibility(View.VISIBLE);
                iv_start_send_data.setVisibility(View.INVISIBLE);
                iv_start_receive_analysis_data.setVisibility(View.INVISIBLE);
                iv_start_connect_server.setImageResource(R.drawable.gou);
                iv_start_wake_device_send_data.setImageResource(R.drawable.gou);
                iv_start_encryption.setImageResource(R.drawable.deng);
                startSpin(iv_start_encryption);
                break;
            case "3":
                iv_start_connect_server.setVisibility(View.VISIBLE);
                iv_start_wake_device_send_data.setVisibility(View.VISIBLE);
                iv_start_encryption.setVisibility(View.VISIBLE);
                iv_start_send_data.setVisibility(View.VISIBLE);
                iv_start_receive_analysis_data.setVisibility(View.INVISIBLE);
                iv_start_connect_server.setImageResource(R.drawable.gou);
                iv_start_wake_device_send_data.setImageResource(R.drawable.gou);
                iv_start_encryption.setImageResource(R.drawable.gou);
                iv_start_send_data.setImageResource(R.drawable.deng);
                startSpin(iv_start_send_data);
                break;
            case "4":
                iv_start_connect_server.setVisibility(View.VISIBLE);
                iv_start_wake_device_send_data.setVisibility(View.VISIBLE);
                iv_start_encryption.setVisibility(View.VISIBLE);
                iv_start_send_data.setVisibility(View.VISIBLE);
                iv_start_receive_analysis_data.setVisibility(View.VISIBLE);
                iv_start_connect_server.setImageResource(R.drawable.gou);
                iv_start_wake_device_send_data.setImageResource(R.drawable.gou);
                iv_start_encryption.setImageResource(R.drawable.gou);
                iv_start_send_data.setImageResource(R.drawable.gou);
                iv_start_receive_analysis_data.setImageResource(R.drawable.deng);
                startSpin(iv_start_receive_analysis_data);
                break;
            default:
                break;
        }
    }

    /**
     * Skips a null Node or one with neither title nor value. Otherwise it puts title → value (null
     * becomes "") under the Node's bigType, creating that group on first use. Nodes with the same
     * title overwrite each other, and the later one wins.
     */
    private void putCustomParam(JSONObject labelObj, CurrentProcessKqResult.Node node) {
        if (node == null || (TextUtils.isEmpty(node.getTitle()) && TextUtils.isEmpty(node.getValue()))) {
            return;
        }
        String bigType = node.getBigType();
        try {
            JSONObject typeObj;
            if (!labelObj.has(bigType)) {
                typeObj = new JSONObject();
                labelObj.put(bigType, typeObj);
            } else {
                typeObj = labelObj.getJSONObject(bigType);
            }
            typeObj.put(node.getTitle(), node.getValue() == null ? "" : node.getValue());
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Returns null when nothing was loaded. Custom Nodes go in first, from their Node values.
     * Fixed blocks follow, read from the cells, with either the normal or the smart close/open
     * pair chosen by isSmartMode(). Constant and mirror cells are not included.
     */
    private String buildWorkArtJson() {//包装data成json形式
        if (currentResult == null) {
            return null;
        }
        JSONObject resultObj = new JSONObject();
        List<CurrentProcessKqResult.Node> customOptions = currentResult.getCustomOptions();
        if (customOptions != null && customOptions.size() > 0) {
            for (int i = 0; i < customOptions.size(); i++) {
                CurrentProcessKqResult.Node node = customOptions.get(i);
                // A value without a name throws, which stops the build; the exception message
                // reaches the user through onSubmitError.
                if (TextUtils.isEmpty(node.getTitle()) && !TextUtils.isEmpty(node.getValue())) {
                    throw new RuntimeException(getString(R.string.input_param_name_hint));
                }
                putCustomParam(resultObj, node);
            }
        }
        if (!currentResult.isSmartMode()) {
            // Normal mode: all 15 gm cells go in. gmPos6_0 is left out because it is constant, and
            // kmPos6_0 because it only copies position 1.
            CurrentProcessKqResult.ModelEntity cm = currentResult.getCombinedModel();
            if (cm != null) {
                putParam(resultObj, cm.getPosition1(), gmPos1_0);
                putParam(resultObj, cm.getPosition2(), gmPos2_0);
                putParam(resultObj, cm.getPosition3(), gmPos3_0);
                putParam(resultObj, cm.getPosition4(), gmPos4_0);
                putParam(resultObj, cm.getPosition5(), gmPos5_0);
                putParam(resultObj, cm.getPressure1(), gmYaLi1_0);
                putParam(resultObj, cm.getPressure2(), gmYaLi2_0);
                putParam(resultObj, cm.getPressure3(), gmYaLi3_0);
                putParam(resultObj, cm.getPressure4(), gmYaLi4_0);
                putParam(resultObj, cm.getPressure5(), gmYaLi5_0);
                putParam(resultObj, cm.getSpeed1(), gmSuDu1_0);
                putParam(resultObj, cm.getSpeed2(), gmSuDu2_0);
                putParam(resultObj, cm.getSpeed3(), gmSuDu3_0);
                putParam(resultObj, cm.getSpeed4(), gmSuDu4_0);
                putParam(resultObj, cm.getSpeed5(), gmSuDu5_0);
            }

            // Open positions start at 2 because kmPos1_0 is the constant cell.
            CurrentProcessKqResult.ModelEntity km = currentResult.getOpenMold();
            if (km != null) {
                putParam(resultObj, km.getPosition2(), kmPos2_0);
                putParam(resultObj, km.getPosition3(), kmPos3_0);
                putParam(resultObj, km.getPosition4(), kmPos4_0);
                putParam(resultObj, km.getPosition5(), kmPos5_0);
                putParam(resultObj, km.getPressure1(), kmYaLi1_0);
                putParam(resultObj, km.getPressure2(), kmYaLi2_0);
                putParam(resultObj, km.getPressure3(), kmYaLi3_0);
                putParam(resultObj, km.getPressure4(), kmYaLi4_0);
                putParam(resultObj, km.getPressure5(), kmYaLi5_0);
                putParam(resultObj, km.getSpeed1(), kmSuDu1_0);
                putParam(resultObj, km.getSpeed2(), kmSuDu2_0);
                putParam(resultObj, km.getSpeed3(), kmSuDu3_0);
                putParam(resultObj, km.getSpeed4(), kmSuDu4_0);
                putParam(resultObj, km.getSpeed5(), kmSuDu5_0);
            }
        } else {
            // Smart mode uses these blocks instead of the two above.
            CurrentProcessKqResult.SmartCloseModelEntity scm = currentResult.getSmartCloseModel();
            if (scm != null) {
                putParam(resultObj, scm.getPosition1(), smartGmPos1_0);
                putParam(resultObj, scm.getPosition2(), smartGmPos2_0);
                putParam(resultObj, scm.getPosition3(), smartGmPos3_0);
                putParam(resultObj, scm.getPressure1(), smartGmYaLi1_0);
                putParam(resultObj, scm.getPressure2(), smartGmYaLi2_0);
                putParam(resultObj, scm.getLowSpeed1(), smartGmSuDu1_0);
                putParam(resultObj, scm.getLowSpeed2(), smartGmSuDu2_0);
                putParam(resultObj, scm.getSpeed1(), smartGmHeMo1_0);
            }

            CurrentProcessKqResult.SmartOpenModelEntity som = currentResult.getSmartOpenModel();
            if (som != null) {
                putParam(resultObj, som.getPosition1(), smartKmPos1_0);
                putParam(resultObj, som.getPosition2(), smartKmPos2_0);
                putParam(resultObj, som.getPosition3(), smartKmPos3_0);
                putParam(resultObj, som.getPressure1(), smartKmYaLi1_0);
                putParam(resultObj, som.getSpeed1(), smartKmSuDu1_0);
                putParam(resultObj, som.getSpeed2(), smartKmSuDu2_0);
            }
        }

        // Shoot-out includes the three extra cells bound with it.
        CurrentProcessKqResult.ShootOutEntity out = currentResult.getShootOut();
        if (out != null) {
            putParam(resultObj, out.getPosition1(), shechuPos1_0);
            putParam(resultObj, out.getPosition2(), shechuPos2_0);
            putParam(resultObj, out.getPosition3(), shechuPos3_0);
            putParam(resultObj, out.getPosition4(), shechuPos4_0);
            putParam(resultObj, out.getPosition5(), shechuPos5_0);
            putParam(resultObj, out.getPressure1(), shechuYaLi1_0);
            putParam(resultObj, out.getPressure2(), shechuYaLi2_0);
            putParam(resultObj, out.getPressure3(), shechuYaLi3_0);
            putParam(resultObj, out.getPressure4(), shechuYaLi4_0);
            putParam(resultObj, out.getPressure5(), shechuYaLi5_0);
            putParam(resultObj, out.getPressure6(), shechuYaLi6_0);
            putParam(resultObj, out.getSpeed1(), shechuSuDu1_0);
            putParam(resultObj, out.getSpeed2(), shechuSuDu2_0);
            putParam(resultObj, out.getSpeed3(), shechuSuDu3_0);
            putParam(resultObj, out.getSpeed4(), shechuSuDu4_0);
            putParam(resultObj, out.getSpeed5(), shechuSuDu5_0);
            putParam(resultObj, out.getSpeed6(), shechuSuDu6_0);
            putParam(resultObj, out.getPressureHoldingSwitching(), baoYaSwitchTime_0);
            putParam(resultObj, out.getPosition(), baoYaSWitchPos_0);
            putParam(resultObj, out.getInjectionTime(), zhuSheTime_0);
        }

        // Pressure-preserving block, including the single pressure and cooling time cells.
        CurrentProcessKqResult.PressurePreservingEntity pp = currentResult.getPressurePreserving();
        if (pp != null) {
            putParam(resultObj, pp.getPressure1(), baoYaYaLi1_0);
            putParam(resultObj, pp.getPressure2(), baoYaYaLi2_0);
            putParam(resultObj, pp.getPressure3(), baoYaYaLi3_0);
            putParam(resultObj, pp.getPressure4(), baoYaYaLi4_0);
            putParam(resultObj, pp.getPressure5(), baoYaYaLi5_0);
            putParam(resultObj, pp.getSpeed1(), baoYaSuDu1_0);
            putParam(resultObj, pp.getSpeed2(), baoYaSuDu2_0);
            putParam(resultObj, pp.getSpeed3(), baoYaSuDu3_0);
            putParam(resultObj, pp.getSpeed4(), baoYaSuDu4_0);
            putParam(resultObj, pp.getSpeed5(), baoYaSuDu5_0);
            putParam(resultObj, pp.getTime1(), baoYaTime1_0);
            putParam(resultObj, pp.getTime2(), baoYaTime2_0);
            putParam(resultObj, pp.getTime3(), baoYaTime3_0);
            putParam(resultObj, pp.getTime4(), baoYaTime4_0);
            putParam(resultObj, pp.getTime5(), baoYaTime5_0);
            putParam(resultObj, pp.getPressure(), baoYaYaLi_0);
            putParam(resultObj, pp.getCoolingTime(), baoYaColdTime_0);
        }

        // Temperature block, all eight actual and set cells plus oil and motor.
        CurrentProcessKqResult.TemperatureEntity temp = currentResult.getTemperature();
        if (temp != null) {
            putParam(resultObj, temp.getActualTemperature1(), tempReal1_0);
            putParam(resultObj, temp.getActualTemperature2(), tempReal2_0);
            putParam(resultObj, temp.getActualTemperature3(), tempReal3_0);
            putParam(resultObj, temp.getActualTemperature4(), tempReal4_0);
            putParam(resultObj, temp.getActualTemperature5(), tempReal5_0);
            putParam(resultObj, temp.getActualTemperature6(), tempReal6_0);
            putParam(resultObj, temp.getActualTemperature7(), tempReal7_0);
            putParam(resultObj, temp.getActualTemperature8(), tempReal8_0);
            putParam(resultObj, temp.getSetValue1(), tempSet1_0);
            putParam(resultObj, temp.getSetValue2(), tempSet2_0);
            putParam(resultObj, temp.getSetValue3(), tempSet3_0);
            putParam(resultObj, temp.getSetValue4(), tempSet4_0);
            putParam(resultObj, temp.getSetValue5(), tempSet5_0);
            putParam(resultObj, temp.getSetValue6(), tempSet6_0);
            putParam(resultObj, temp.getSetValue7(), tempSet7_0);
            putParam(resultObj, temp.getSetValue8(), tempSet8_0);
            putParam(resultObj, temp.getOilTemperature(), oilTemp_0);
            putParam(resultObj, temp.getMotorTemperature(), motorTemp_0);
        }

        // Storage block. chuliaoPos_0 is not included.
        CurrentProcessKqResult.StorageMaterialEntity sm = currentResult.getStorageMaterial();
        if (sm != null) {
            putParam(resultObj, sm.getPosition1(), chuliaoPos1_0);
            putParam(resultObj, sm.getPosition2(), chuliaoPos2_0);
            putParam(resultObj, sm.getPosition3(), chuliaoPos3_0);
            putParam(resultObj, sm.getPosition4(), chuliaoPos4_0);
            putParam(resultObj, sm.getPosition5(), chuliaoPos5_0);
            putParam(resultObj, sm.getPressure1(), chuliaoYaLi1_0);
            putParam(resultObj, sm.getPressure2(), chuliaoYaLi2_0);
            putParam(resultObj, sm.getPressure3(), chuliaoYaLi3_0);
            putParam(resultObj, sm.getPressure4(), chuliaoYaLi4_0);
            putParam(resultObj, sm.getPressure5(), chuliaoYaLi5_0);
            putParam(resultObj, sm.getSpeed1(), chuliaoSuDu1_0);
            putParam(resultObj, sm.getSpeed2(), chuliaoSuDu2_0);
            putParam(resultObj, sm.getSpeed3(), chuliaoSuDu3_0);
            putParam(resultObj, sm.getSpeed4(), chuliaoSuDu4_0);
            putParam(resultObj, sm.getSpeed5(), chuliaoSuDu5_0);
            putParam(resultObj, sm.getBackPressure1(), chuliaoBeiYa1_0);
            putParam(resultObj, sm.getBackPressure2(), chuliaoBeiYa2_0);
            putParam(resultObj, sm.getBackPressure3(), chuliaoBeiYa3_0);
            putParam(resultObj, sm.getBackPressure4(), chuliaoBeiYa4_0);
            putParam(resultObj, sm.getBackPressure5(), chuliaoBeiYa5_0);
        }

        // Ejection values sit in the storage area of the grid but are submitted here as their own
        // block.
        CurrentProcessKqResult.EjectionEntity ej = currentResult.getEjection();
        if (ej != null) {
            putParam(resultObj, ej.getDistance(), shetuiJuLi_0);
            putParam(resultObj, ej.getPressure(), shetuiYaLi_0);
            putParam(resultObj, ej.getSpeed(), shetuiSuDu_0);
            putParam(resultObj, ej.getTime(), shetuiTime_0);
        }

        // Only the two start positions with their own Node. tuoMoInPos1_0 is a mirror of the
        // retreat block and is not included.
        CurrentProcessKqResult.TuoMoEntity tuoIn = currentResult.getDieEntry();
        if (tuoIn != null) {
            putParam(resultObj, tuoIn.getStartPos2(), tuoMoInPos2_0);
            putParam(resultObj, tuoIn.getStartPos3(), tuoMoInPos3_0);
            putParam(resultObj, tuoIn.getPressure1(), tuoMoInYaLi1_0);
            putParam(resultObj, tuoIn.getPressure2(), tuoMoInYaLi2_0);
            putParam(resultObj, tuoIn.getSpeed1(), tuoInSuDu1_0);
            putParam(resultObj, tuoIn.getSpeed2(), tuoIntSuDu2_0);
        }

        // Likewise, tuoMoOutPos1_0 mirrors the entry block and is left out.
        CurrentProcessKqResult.TuoMoEntity tuoOut = currentResult.getDieRetreat();
        if (tuoOut != null) {
            putParam(resultObj, tuoOut.getStartPos2(), tuoMoOutPos2_0);
            putParam(resultObj, tuoOut.getStartPos3(), tuoMoOutPos3_0);
            putParam(resultObj, tuoOut.getPressure1(), tuoMoOutYaLi1_0);
            putParam(resultObj, tuoOut.getPressure2(), tuoMoOutYaLi2_0);
            putParam(resultObj, tuoOut.getSpeed1(), tuoMoOutSuDu1_0);
            putParam(resultObj, tuoOut.getSpeed2(), tuoOutSuDu2_0);
        }

        return resultObj.toString();
    }

    /**
     * Puts the cell's displayed text under node.getChName() inside a group named by
     * node.getBigType(), creating the group when missing. A null Node is skipped. Two Nodes with
     * the same group and name collapse to the later one.
     */
    private void putParam(JSONObject root, CurrentProcessKqResult.Node node, TextView content) {
        if (node == null) {
            return;
        }
        String bigType = node.getBigType();
        JSONObject typeObj;
        try {
            if (!root.has(bigType)) {
                typeObj = new JSONObject();
                root.put(bigType, typeObj);
            } else {
                typeObj = root.getJSONObject(bigType);
            }
            typeObj.put(node.getChName(), content.getText());
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Removes each view's handler so a blank cell no longer opens a dialog for an old Node.
     */
    private void clearClickListeners(View... v) {
        for (View view2 : v) {
            view2.setOnClickListener(null);
        }
    }

    /**
     * Cancels and drops the current rotation; safe to call when nothing is spinning, because of
     * the null check.
     */
    private void stopSpin() {
        if (ra != null) {
            ra.cancel();
            ra = null;
        }
    }

    /**
     * Does not null the field; startPolling treats a disposed poller the same as no poller.
     */
    private void stopPolling() {
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    /**
     * A null or empty list hides both halves and returns. Otherwise old cells are removed: the
     * first child of the fixed column is kept, and everything after it is rebuilt. Every cell is a
     * scaled 200 wide.
     */
    private void renderCustomOptions(List<CurrentProcessKqResult.Node> result) {
        if (result == null || result.size() == 0) {
            customFixLayout.setVisibility(View.GONE);
            customHScrollLayout.setVisibility(View.GONE);
            return;
        }
        customHScrollLayout.removeAllViews();
        customFixLayout.removeViews(1, customFixLayout.getChildCount() - 1);
        customFixLayout.setVisibility(View.VISIBLE);
        customHScrollLayout.setVisibility(View.VISIBLE);
        int width = ScreenUtils2.scaledValue(200);
        LinearLayout rowLayout = null;
        LinearLayout rowLayout2 = null;
        for (int i = 0; i < result.size(); i++) {
            // Eight Nodes per row. For example, 10 Nodes give two rows: four header cells in the
            // fixed column and four LinearLayouts (names and values for each row) in the scrolling
            // part.
            if (i % 8 == 0) {
                //自定义参数按照8个一行分行展示
                rowLayout = null;
                rowLayout2 = null;
            }
            // Each new row adds a name/value header pair to the fixed column and two empty rows to
            // the scroll layout. The first fills with titles and the second with values.
            if (rowLayout == null) {
                //每行前加参数名、参数值表头
                TextView nameTv = createCustomTextView(R.drawable.border_rect_gray_shape, width);
                nameTv.setText(getString(R.string.param_name_label));
                customFixLayout.addView(nameTv);
                TextView valueTv = createCustomTextView(R.drawable.border_rect_gray_shape, width);
                valueTv.setText(getString(R.string.param_value_label));
                customFixLayout.addView(valueTv);

                rowLayout = new LinearLayout(context);
                rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                customHScrollLayout.addView(rowLayout);

                rowLayout2 = new LinearLayout(context);
                rowLayout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                customHScrollLayout.addView(rowLayout2);
            }

            CurrentProcessKqResult.Node customNode = result.get(i);
            TextView nameTv = createCustomTextView(com.belnoria.xiaozhuge.R.drawable.mokuai_title_m, width);
            nameTv.setText(customNode.getTitle());
            rowLayout.addView(nameTv);
            TextView valueTv = createCustomTextView(com.belnoria.xiaozhuge.R.drawable.mokuai_qianlan, width);
            valueTv.setText(customNode.getValue());

            // Value cells become editable only in edit mode. Their Node value is what
            // putCustomParam submits, so edits reach the JSON through the Node, not the cell.
            if (editMode) {
                valueTv.setOnClickListener(listenerFor(customNode, customNode.getTitle()));
            }
            rowLayout2.addView(valueTv);
        }
    }

    /**
     * No mirror and no decimal limit.
     */
    private View.OnClickListener listenerFor(CurrentProcessKqResult.Node n, String title) {
        return listenerFor(n, title, null);
    }

    /**
     * A maxDecimal of -1 means showInputDialog applies no decimal limit.
     */
    private View.OnClickListener listenerFor(CurrentProcessKqResult.Node n, String title, TextView mirror) {
        // mirror 为显示同一参数的另一控件，修改后一并更新
        return buildClickListener(n, title, mirror, -1);
    }

    /**
     * A missing Node gives a null listener, so that cell ends up with no handler rather than one
     * that would dereference null.
     */
    private View.OnClickListener buildClickListener(CurrentProcessKqResult.Node n, String title, TextView mirror, int maxDecimal) {
        if (n == null) {
            return null;
        }
        return v -> onNodeClicked(n, mirror, title, maxDecimal, v);
    }

    /**
     * Same listener without a mirror, but with a decimal limit for numeric input.
     */
    private View.OnClickListener decimalListenerFor(CurrentProcessKqResult.Node n, String title, int maxDecimal) {
        return buildClickListener(n, title, null, maxDecimal);
    }

    /**
     * Single line, centred, text size 37 and height 100, both scaled. A drawableId of -1 skips the
     * background.
     */
    private TextView createCustomTextView(int drawableId, int width) {
        TextView nameTv = new TextView(context);
        nameTv.setMaxLines(1);
        nameTv.setTextColor(0xFF333333);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaledValue(37));
        nameTv.setGravity(Gravity.CENTER);
        if (drawableId != -1) {
            nameTv.setBackgroundResource(drawableId);
        }
        nameTv.setLayoutParams(new LinearLayout.LayoutParams(width, ScreenUtils2.scaledValue(100)));
        return nameTv;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        backupId = getIntent().getStringExtra("backupId");
        deviceName = getIntent().getStringExtra("deviceName");
        editMode = getIntent().getBooleanExtra("editMode", false);
        // For example, editMode false and backupId null make the button visible; a backup or edit
        // mode hides it.
        uploadButton_0.setVisibility(editMode || backupId != null ? View.GONE : View.VISIBLE);
        macName_0.setText(deviceName);
        // Edit mode shows the right-hand area as the save action; otherwise the right text is
        // shown and the image hidden.
        if (editMode) {
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getLlRight().setVisibility(View.VISIBLE);//展示保存
            openLayout.setVisibility(View.GONE);//不允许展开查看详细
        } else {
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);//允许展开查看详细
        }
        String backupFileName = getIntent().getStringExtra("backupFileName");
        // Backup mode overrides the settings above: the title becomes the file name, the image
        // shows, and the right area stays hidden until bindResult finds images.
        if (backupId != null) {//查看文件
            titleBar.getTvTitle().setText(backupFileName);
            titleBar.getIvRight().setImageResource(R.drawable.ic_yunpan_cakan);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getLlRight().setVisibility(View.GONE);//查看文件不允许编辑
        } else if (deviceName != null) {//当前工件
            titleBar.getTvTitle().setText(deviceName + getString(R.string.of) + getString(R.string.cur_work_art));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.cur_work_art));
        }
        // The load and the flow check run independently; neither waits for the other.
        loadCurrentWork();
        requestFlowStatus(true, false);
    }

    @Override
    public void initEvent() {
        // The right-click route depends on the mode: backup opens the image viewer with the imgs
        // string, edit mode saves, and view mode starts an editable copy of this screen.
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvRight) {
            }

            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView textView) {
                if (backupId != null) {
                    Intent intent = new Intent(context, GF_WorkImgFileActivity.class);
                    intent.putExtra("imgUrls", currentResult == null ? null : currentResult.getImgs());
                    startActWithIntent(intent);
                } else if (editMode) {
                    uploadWorkArt();
                } else {
                    // putExtra changes this activity's own Intent object, so later getIntent()
                    // calls here also see editMode true. The new instance opens on top while this
                    // one stays in the stack.
                    Intent intent = getIntent();
                    intent.putExtra("editMode", true);
                    intent.setClass(context, GF_KqCurWorkArtActivity.class);
                    startActWithIntent(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
        closeLayout.setOnClickListener(this::hideOpenDetail);
        openLayout.setOnClickListener(this::showOpenDetail);
        uploadButton_0.setOnClickListener(this::onUploadClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        gmPos1_0 = findViewById(R.id.tv_gm_pos_1);
        gmPos2_0 = findViewById(R.id.tv_gm_pos_2);
        gmPos3_0 = findViewById(R.id.tv_gm_pos_3);
        gmPos4_0 = findViewById(R.id.tv_gm_pos_4);
        gmPos5_0 = findViewById(R.id.tv_gm_pos_5);
        gmPos6_0 = findViewById(R.id.tv_gm_pos_6);
        gmYaLi1_0 = findViewById(R.id.tv_gm_yali_1);
        gmYaLi2_0 = findViewById(R.id.tv_gm_yali_2);
        gmYaLi3_0 = findViewById(R.id.tv_gm_yali_3);
        gmYaLi4_0 = findViewById(R.id.tv_gm_yali_4);
        gmYaLi5_0 = findViewById(R.id.tv_gm_yali_5);
        gmSuDu1_0 = findViewById(R.id.tv_gm_sudu_1);
        gmSuDu2_0 = findViewById(R.id.tv_gm_sudu_2);
        gmSuDu3_0 = findViewById(R.id.tv_gm_sudu_3);
        gmSuDu4_0 = findViewById(R.id.tv_gm_sudu_4);
        gmSuDu5_0 = findViewById(R.id.tv_gm_sudu_5);

        kmPos1_0 = findViewById(R.id.tv_km_pos_1);
        kmPos2_0 = findViewById(R.id.tv_km_pos_2);
        kmPos3_0 = findViewById(R.id.tv_km_pos_3);
        kmPos4_0 = findViewById(R.id.tv_km_pos_4);
        kmPos5_0 = findViewById(R.id.tv_km_pos_5);
        kmPos6_0 = findViewById(R.id.tv_km_pos_6);
        kmYaLi1_0 = findViewById(R.id.tv_km_yali_1);
        kmYaLi2_0 = findViewById(R.id.tv_km_yali_2);
        kmYaLi3_0 = findViewById(R.id.tv_km_yali_3);
        kmYaLi4_0 = findViewById(R.id.tv_km_yali_4);
        kmYaLi5_0 = findViewById(R.id.tv_km_yali_5);
        kmSuDu1_0 = findViewById(R.id.tv_km_sudu_1);
        kmSuDu2_0 = findViewById(R.id.tv_km_sudu_2);
        kmSuDu3_0 = findViewById(R.id.tv_km_sudu_3);
        kmSuDu4_0 = findViewById(R.id.tv_km_sudu_4);
        kmSuDu5_0 = findViewById(R.id.tv_km_sudu_5);

        shechuPos1_0 = findViewById(R.id.tv_shechu_pos_1);
        shechuPos2_0 = findViewById(R.id.tv_shechu_pos_2);
        shechuPos3_0 = findViewById(R.id.tv_shechu_pos_3);
        shechuPos4_0 = findViewById(R.id.tv_shechu_pos_4);
        shechuPos5_0 = findViewById(R.id.tv_shechu_pos_5);
        shechuYaLi1_0 = findViewById(R.id.tv_shechu_yali_1);
        shechuYaLi2_0 = findViewById(R.id.tv_shechu_yali_2);
        shechuYaLi3_0 = findViewById(R.id.tv_shechu_yali_3);
        shechuYaLi4_0 = findViewById(R.id.tv_shechu_yali_4);
        shechuYaLi5_0 = findViewById(R.id.tv_shechu_yali_5);
        shechuYaLi6_0 = findViewById(R.id.tv_shechu_yali_6);
        shechuSuDu1_0 = findViewById(R.id.tv_shechu_sudu_1);
        shechuSuDu2_0 = findViewById(R.id.tv_shechu_sudu_2);
        shechuSuDu3_0 = findViewById(R.id.tv_shechu_sudu_3);
        shechuSuDu4_0 = findViewById(R.id.tv_shechu_sudu_4);
        shechuSuDu5_0 = findViewById(R.id.tv_shechu_sudu_5);
        shechuSuDu6_0 = findViewById(R.id.tv_shechu_sudu_6);
        baoYaSwitchTime_0 = findViewById(R.id.tv_baoya_change_time);
        baoYaSWitchPos_0 = findViewById(R.id.tv_baoya_change_pos);
        zhuSheTime_0 = findViewById(R.id.tv_zhushe_time);

        baoYaYaLi1_0 = findViewById(R.id.tv_baoya_yali_1);
        baoYaYaLi2_0 = findViewById(R.id.tv_baoya_yali_2);
        baoYaYaLi3_0 = findViewById(R.id.tv_baoya_yali_3);
        baoYaYaLi4_0 = findViewById(R.id.tv_baoya_yali_4);
        baoYaYaLi5_0 = findViewById(R.id.tv_baoya_yali_5);
        baoYaSuDu1_0 = findViewById(R.id.tv_baoya_sudu_1);
        baoYaSuDu2_0 = findViewById(R.id.tv_baoya_sudu_2);
        baoYaSuDu3_0 = findViewById(R.id.tv_baoya_sudu_3);
        baoYaSuDu4_0 = findViewById(R.id.tv_baoya_sudu_4);
        baoYaSuDu5_0 = findViewById(R.id.tv_baoya_sudu_5);
        baoYaTime1_0 = findViewById(R.id.tv_baoya_time_1);
        baoYaTime2_0 = findViewById(R.id.tv_baoya_time_2);
        baoYaTime3_0 = findViewById(R.id.tv_baoya_time_3);
        baoYaTime4_0 = findViewById(R.id.tv_baoya_time_4);
        baoYaTime5_0 = findViewById(R.id.tv_baoya_time_5);
        baoYaYaLi_0 = findViewById(R.id.tv_baoya_yali);
        baoYaColdTime_0 = findViewById(R.id.tv_baoya_cold_time);

        tempReal1_0 = findViewById(R.id.tv_temp_real_1);
        tempReal2_0 = findViewById(R.id.tv_temp_real_2);
        tempReal3_0 = findViewById(R.id.tv_temp_real_3);
        tempReal4_0 = findViewById(R.id.tv_temp_real_4);
        tempReal5_0 = findViewById(R.id.tv_temp_real_5);
        tempReal6_0 = findViewById(R.id.tv_temp_real_6);
        tempReal7_0 = findViewById(R.id.tv_temp_real_7);
        tempReal8_0 = findViewById(R.id.tv_temp_real_8);
        tempSet1_0 = findViewById(R.id.tv_temp_set_1);
        tempSet2_0 = findViewById(R.id.tv_temp_set_2);
        tempSet3_0 = findViewById(R.id.tv_temp_set_3);
        tempSet4_0 = findViewById(R.id.tv_temp_set_4);
        tempSet5_0 = findViewById(R.id.tv_temp_set_5);
        tempSet6_0 = findViewById(R.id.tv_temp_set_6);
        tempSet7_0 = findViewById(R.id.tv_temp_set_7);
        tempSet8_0 = findViewById(R.id.tv_temp_set_8);
        oilTemp_0 = findViewById(R.id.tv_oil_temp);
        motorTemp_0 = findViewById(R.id.tv_mada_temp);

        chuliaoPos_0 = findViewById(R.id.tv_chuliao_pos_0);
        chuliaoPos1_0 = findViewById(R.id.tv_chuliao_pos_1);
        chuliaoPos2_0 = findViewById(R.id.tv_chuliao_pos_2);
        chuliaoPos3_0 = findViewById(R.id.tv_chuliao_pos_3);
        chuliaoPos4_0 = findViewById(R.id.tv_chuliao_pos_4);
        chuliaoPos5_0 = findViewById(R.id.tv_chuliao_pos_5);
        shetuiJuLi_0 = findViewById(R.id.tv_shetui_juli);
        chuliaoYaLi1_0 = findViewById(R.id.tv_chuliao_yali_1);
        chuliaoYaLi2_0 = findViewById(R.id.tv_chuliao_yali_2);
        chuliaoYaLi3_0 = findViewById(R.id.tv_chuliao_yali_3);
        chuliaoYaLi4_0 = findViewById(R.id.tv_chuliao_yali_4);
        chuliaoYaLi5_0 = findViewById(R.id.tv_chuliao_yali_5);
        shetuiYaLi_0 = findViewById(R.id.tv_shetui_yali);
        chuliaoSuDu1_0 = findViewById(R.id.tv_chuliao_sudu_1);
        chuliaoSuDu2_0 = findViewById(R.id.tv_chuliao_sudu_2);
        chuliaoSuDu3_0 = findViewById(R.id.tv_chuliao_sudu_3);
        chuliaoSuDu4_0 = findViewById(R.id.tv_chuliao_sudu_4);
        chuliaoSuDu5_0 = findViewById(R.id.tv_chuliao_sudu_5);
        shetuiSuDu_0 = findViewById(R.id.tv_shetui_sudu);
        chuliaoBeiYa1_0 = findViewById(R.id.tv_chuliao_beiya_1);
        chuliaoBeiYa2_0 = findViewById(R.id.tv_chuliao_beiya_2);
        chuliaoBeiYa3_0 = findViewById(R.id.tv_chuliao_beiya_3);
        chuliaoBeiYa4_0 = findViewById(R.id.tv_chuliao_beiya_4);
        chuliaoBeiYa5_0 = findViewById(R.id.tv_chuliao_beiya_5);
        shetuiTime_0 = findViewById(R.id.tv_shetui_time);

        tuoMoInPos1_0 = findViewById(R.id.tv_tuomo_in_start_pos_1);
        tuoMoInPos2_0 = findViewById(R.id.tv_tuomo_in_start_pos_2);
        tuoMoInPos3_0 = findViewById(R.id.tv_tuomo_in_start_pos_3);
        tuoMoOutPos1_0 = findViewById(R.id.tv_tuomo_out_start_pos_1);
        tuoMoOutPos2_0 = findViewById(R.id.tv_tuomo_out_start_pos_2);
        tuoMoOutPos3_0 = findViewById(R.id.tv_tuomo_out_start_pos_3);
        tuoMoInYaLi1_0 = findViewById(R.id.tv_tuomo_in_yali_1);
        tuoMoInYaLi2_0 = findViewById(R.id.tv_tuomo_in_yali_2);
        tuoMoOutYaLi1_0 = findViewById(R.id.tv_tuomo_out_yali_1);
        tuoMoOutYaLi2_0 = findViewById(R.id.tv_tuomo_out_yali_2);
        tuoInSuDu1_0 = findViewById(R.id.tv_tuomo_in_sudu_1);
        tuoIntSuDu2_0 = findViewById(R.id.tv_tuomo_in_sudu_2);
        tuoMoOutSuDu1_0 = findViewById(R.id.tv_tuomo_out_sudu_1);
        tuoOutSuDu2_0 = findViewById(R.id.tv_tuomo_out_sudu_2);

        openLayout = findViewById(R.id.ll_open);
        openDetailLayout = findViewById(R.id.rl_open_detail);
        closeLayout = findViewById(R.id.rl_close);
        macName_0 = findViewById(R.id.tv_mac_name);
        currentCloseMoldQty_0 = findViewById(R.id.tv_current_close_mold_qty);
        moldName_0 = findViewById(R.id.tv_mold_name);
        productName_0 = findViewById(R.id.tv_product_name);

        customFixLayout = findViewById(R.id.ll_custom_fix);
        customHScrollLayout = findViewById(R.id.ll_custom_h_scroll);

        // These five cells are filled by code (a constant or a copy of another Node) rather than
        // by their own editable Node.
        kmPos6_0.setBackgroundResource(R.drawable.mokuai_shenlan);
        gmPos6_0.setBackgroundResource(R.drawable.mokuai_shenlan);
        kmPos1_0.setBackgroundResource(R.drawable.mokuai_shenlan);
        tuoMoInPos1_0.setBackgroundResource(R.drawable.mokuai_shenlan);
        tuoMoOutPos1_0.setBackgroundResource(R.drawable.mokuai_shenlan);

        normalLayout = findViewById(R.id.ll_normal);
        smartLayout = findViewById(R.id.ll_smart);
        smartGmHeMoText_0 = findViewById(R.id.tv_smart_gm_hemo_text);
        smartGmPos1_0 = findViewById(R.id.tv_smart_gm_pos_1);
        smartGmPos2_0 = findViewById(R.id.tv_smart_gm_pos_2);
        smartGmPos3_0 = findViewById(R.id.tv_smart_gm_pos_3);
        smartGmYaLi1_0 = findViewById(R.id.tv_smart_gm_yali_1);
        smartGmYaLi2_0 = findViewById(R.id.tv_smart_gm_yali_2);
        smartGmSuDu1_0 = findViewById(R.id.tv_smart_gm_sudu_1);
        smartGmSuDu2_0 = findViewById(R.id.tv_smart_gm_sudu_2);
        smartGmHeMo1_0 = findViewById(R.id.tv_smart_gm_hemo_1);

        smartKmPos1_0 = findViewById(R.id.tv_smart_km_pos_1);
        smartKmPos2_0 = findViewById(R.id.tv_smart_km_pos_2);
        smartKmPos3_0 = findViewById(R.id.tv_smart_km_pos_3);
        smartKmYaLi1_0 = findViewById(R.id.tv_smart_km_yali_1);
        smartKmSuDu1_0 = findViewById(R.id.tv_smart_km_sudu_1);
        smartKmSuDu2_0 = findViewById(R.id.tv_smart_km_sudu_2);

        uploadButton_0 = findViewById(R.id.iv_upload);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the submit screen opened by openSubmitActivity; a successful submit closes
        // this screen too.
        if (resultCode == RESULT_OK && requestCode == 1) {
            closeAct();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 5-second poller so it no longer sends status requests after the screen is
        // gone.
        stopPolling();
    }
}
