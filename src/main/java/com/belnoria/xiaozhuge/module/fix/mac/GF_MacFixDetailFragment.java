/*
 * Shows one repair record's details as a read-only page. The record is fetched from the API and
 * its fields are filled into report, check/allocation, repair, confirmation and spare-part
 * sections. newInstance packs the record id and flags into arguments, and initData reads them
 * back, picks the auditor role and hides sections that do not apply. initView must bind the views
 * before initData or the listeners use them. The first visible moment and each pull-to-refresh
 * call loadBaseInfo, whose observer fills the views. It also stores picUrl and systemType, which
 * the big-picture preview reads later.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.image.ImagePreviewBuilder;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixBaseInfoResult;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.SparePartPresenter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * mac修理详情fragment
 *
 */
public class GF_MacFixDetailFragment extends GF_BaseFragment {


    /**
     * Pull-to-refresh container: pulling reloads the record, and it is handed to the observer as
     * its loading view.
     */
    private GSmartRefreshLayout refreshLayout;

    /**
     * Rounded device thumbnail; tapping it previews picUrl at full size.
     */
    private ImageView picImage;
    private TextView reportFixPerson;
    private TextView faultDevice;
    private TextView faultObject;
    private TextView reportQuestionType;
    private TextView faultDesc;
    private TextView recommendFixPerson;
    /**
     * Report photos, cleared and rebuilt from a comma-separated URL list on every load and hidden
     * when empty.
     */
    private ZzImageBox reportPicBox;

    /**
     * Hidden in initData unless isAllocationRequired() is true; its text views are only filled in
     * that case.
     */
    private LinearLayout checkInfoLayout;
    /**
     * Bound to the check-person view and filled with the checker's name.
     */
    private TextView fixQuestionType;
    private TextView checkResult;
    private TextView checkNote;

    /**
     * Allocation section, shown and filled under the same rule as the check section.
     */
    private LinearLayout allocationInfoLayout;
    private TextView allocationPerson;
    private TextView isFixBack;
    private TextView backReason;
    private TextView allocationFixPerson;
    private TextView allocationResult;
    private TextView fixRefuseReason;

    private TextView fixState;
    private TextView mainFixPerson;
    private TextView helpFixPerson;
    private TextView fixDevice;
    private TextView fixObject;
    /**
     * Repair-side question type, kept apart from the report-side one in reportQuestionType.
     */
    private TextView fixQuestionType2;
    private TextView startFixTime;
    private TextView endFixTime;
    private TextView fixResult;
    private TextView fixWays;
    private ZzImageBox fixPicBox;
    private TextView note;

    private TextView number;
    private TextView fixFee;
    private TextView fixExpectTime;
    // 维修单号
    private TextView fixNumber;

    // 设备故障时间
    private TextView faultStartTime;

    // 预计完工时间
    private TextView estimateFinishTime;

    /**
     * Fixing-back section and its divider stay at their layout default unless isFixIngBack turns
     * them visible.
     */
    private LinearLayout fixIngBackLayout;
    private TextView fixIngBackReason;
    private View fixIngBackLine;

    private TextView confirmPerson;
    private TextView confirmTime;
    private LinearLayout rootLayout;
    private CustomItemView customItemView;

    /**
     * Record id taken from the arguments and sent with every base-info request.
     */
    private String recordId;
    private boolean isFixIngBack;
    /**
     * When true, auditorRole is set so the request is made in the resume-auditor role.
     */
    private boolean forResume;

    /**
     * Set from each loaded result; it chooses the placeholder images for both the thumbnail and
     * the full-size preview.
     */
    private String systemType;
    /**
     * Null until a load has filled it; onPicClick parses whatever value it holds at tap time.
     */
    private String picUrl;

    /**
     * Stays null unless forResume is set; passed as the first argument of the base-info request.
     */
    private String auditorRole;
    private String currentFixProgressType;

    // 新增维修记录时的流程状态
    private String processAtCreationTime;

    /**
     * 是否需要显示分配相关内容
     */
    private boolean isAllocationRequired() {
        // Examples: creation process empty and current type "2" gives true; creation process "2"
        // gives true whatever the current type is; creation process "1" with current "2" gives
        // false, because a non-empty creation-time value overrides the current type.
        return (TextUtils.isEmpty(processAtCreationTime)
                && "2".equals(currentFixProgressType))
                ||
                "2".equals(processAtCreationTime);
    }

    /**
     * Built in SHOW state in initView; receives the spare-part summary on each load and gets
     * activity results forwarded to it.
     */
    private SparePartPresenter sparePartPresenter;

    /**
     * The layout argument is not used; a full reload runs, and the observer is tied to the refresh
     * layout as its loading view.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadBaseInfo();
    }

    /**
     * Opens a single-image preview of the last loaded picture, animated from the thumbnail, with
     * the system-type big image as placeholder.
     */
    private void onPicClick(View v) {
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(picUrl))
                .setPlaceholder(DeviceImageUtils.getBigImage(systemType))
                .showFromView(picImage);
    }

    /**
     * The bundle keys written here must match the keys initData reads. Booleans left out of a
     * bundle would default to false there.
     */
    public static GF_MacFixDetailFragment newInstance(String recordId, String currentFixProgressType,
                                                      String processAtCreationTime,
                                                      boolean isFixIngBack, boolean forResume) {
        GF_MacFixDetailFragment fragment = new GF_MacFixDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordId", recordId);
        bundle.putString("currentFixProgressType", currentFixProgressType);
        bundle.putString("processAtCreationTime", processAtCreationTime);
        bundle.putBoolean("isFixIngBack", isFixIngBack);
        bundle.putBoolean("forResume", forResume);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_detail_base_info;
    }

    /**
     * 流程类型改变提示所需要结束当前页面
     *
     * @return 是否显示提示
     */
    private boolean showProcessTypeChangeHint(String code) {
        // Only code "4" is handled. The right button closes the host only when it is a
        // GF_MacFixDetailActivity, and the left button just dismisses, leaving the page unfilled.
        if ("4".equals(code)) {
            showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    BaseOrientationActivity activity = getBaseActivity();
                    if (activity instanceof GF_MacFixDetailActivity) {
                        ((GF_MacFixDetailActivity) activity).finishWithProcessTypeChange();
                    }
                }

                @Override
                public void onLeftClick() {
                }
            });
            // A true result makes dispose return before the status check, so no field is filled.
            return true;
        }
        return false;
    }

    private void loadBaseInfo() {
        // Arguments go in this order: role (null or the resume-auditor role), the user key, the
        // record id, then the current progress type.
        Api.getApi1().getFixRecordBaseInfo(auditorRole, UserUtils.getKey(), recordId, currentFixProgressType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<MacFixBaseInfoResult>(this, this.getString(R.string.response_error)) {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void dispose(int status, @Nullable Response<MacFixBaseInfoResult> response) {
                                // Base handling runs before the code-4 check, so it also runs for
                                // a response that is about to close the page.
                                super.dispose(status, response);

                                if (response != null) {
                                    if (showProcessTypeChangeHint(response.getCode())) {
                                        return;
                                    }
                                }

                                // A status below 1 leaves the views as they are, including
                                // rootLayout's visibility.
                                if (status < 1) {
                                    return;
                                }

                                // A usable status with no body or no data is reported by a toast
                                // and leaves the page unchanged.
                                if (response == null || response.getData() == null) {
                                    ToastUtils.showErrorToast(getString(R.string.response_error));
                                    return;
                                }

                                // The root becomes visible only once valid data has arrived.
                                rootLayout.setVisibility(View.VISIBLE);

                                MacFixBaseInfoResult result = response.getData();

                                faultDevice.setText(result.getDeviceName());
                                // Reporter name and application time are shown in one view,
                                // separated by a single space.
                                reportFixPerson.setText(result.getApplyMan() + " " + result.getApplyTime());
                                faultObject.setText(result.getApplyErrorObj());
                                reportQuestionType.setText(result.getQuestionType());
                                recommendFixPerson.setText(result.getRecommendFixMan());
                                faultDesc.setText(result.getApplyErrorView());
                                number.setText(result.getNumber());

                                // Stored before the Glide call below, which reads it for the
                                // placeholder.
                                systemType = result.getSystemType();

                                // The thumbnail is decoded as a square of 115 scaled units, with a
                                // 10-unit scaled corner radius.
                                int widthPic = ScreenUtils2.scaleSize(115);     //图片宽度
                                picUrl = result.getPicUrl();
                                OSSGlide.with(context)
                                        .load(result.getPicUrl())
                                        .override(widthPic, widthPic)//设置大小
                                        .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                                        .placeholder(DeviceImageUtils.getRoundImage(systemType))
                                        .into(picImage);

                                // Clearing first keeps a refresh from adding the same photos
                                // twice.
                                reportPicBox.removeAllImages();
                                String picUrls = result.getApplyFixImg();
                                if (!TextUtils.isEmpty(picUrls)) {
                                    // For example "a.jpg,b.jpg" adds two images; an empty or null
                                    // string is skipped by the isEmpty check above.
                                    String[] urlArray = picUrls.split(",");
                                    for (String url : urlArray) {
                                        reportPicBox.addImage(Uri.parse(url));
                                    }
                                }

                                // Visibility follows what the box actually holds after the
                                // rebuild, not the raw string.
                                if (reportPicBox.getAllImagesCustomUri().size() == 0) {
                                    reportPicBox.setVisibility(View.GONE);
                                } else {
                                    reportPicBox.setVisibility(View.VISIBLE);
                                }

                                // Filled only when the check and allocation layouts were left
                                // visible by initData, which uses the same predicate.
                                if (isAllocationRequired()) {
                                    fixQuestionType.setText(result.getCheckMan());
                                    checkResult.setText(result.getCheckResult());
                                    checkNote.setText(result.getCheckNote());
                                    allocationPerson.setText(result.getAssignMan());
                                    isFixBack.setText(result.getIsExit());
                                    backReason.setText(result.getBackReason());
                                    allocationFixPerson.setText(result.getAssignFixMan());
                                    allocationResult.setText(result.getIsAcceptAssign());
                                    fixRefuseReason.setText(result.getRefuseReason());
                                }

                                fixExpectTime.setText(result.getCompletionTime());
                                fixState.setText(result.getFixStatus());
                                mainFixPerson.setText(result.getMainFixMan());
                                // Helper names are joined with "、", so helpers A and B show as
                                // "A、B". A null or empty list clears the view so a refresh cannot
                                // leave old names.
                                List<MacFixBaseInfoResult.FixManEntity> list = result.getHelpFixMan();
                                if (list != null && list.size() > 0) {
                                    StringBuilder help = new StringBuilder();
                                    for (int i = 0; i < list.size(); i++) {
                                        if (i > 0) {
                                            help.append("、");
                                        }
                                        help.append(list.get(i).getFixManName());
                                    }
                                    helpFixPerson.setText(help.toString());
                                } else {
                                    helpFixPerson.setText("");
                                }
                                fixDevice.setText(result.getDeviceName());
                                fixObject.setText(result.getFixObj());
                                fixQuestionType2.setText(result.getFixQuestionType());
                                faultStartTime.setText(result.getBadStartTime());
                                estimateFinishTime.setText(result.getEstimateTime());
                                startFixTime.setText(result.getFixStartTime());
                                endFixTime.setText(result.getFixEndTime());
                                fixResult.setText(result.getFixResult());
                                fixWays.setText(result.getFixProcessDesc());
                                // Cleared here and refilled further down from getImgNote, in the
                                // same way as the report photos.
                                fixPicBox.removeAllImages();

                                note.setText(result.getNote());
                                fixFee.setText(result.getCost());

                                // Set on every load, even when the fixing-back section stays at
                                // its layout default.
                                fixIngBackReason.setText(result.getBackReason2());

                                confirmPerson.setText(result.getCheckPerson());
                                confirmTime.setText(result.getCheckTime());
                                fixNumber.setText(result.getFixNum());

                                picUrls = result.getImgNote();
                                if (!TextUtils.isEmpty(picUrls)) {
                                    String[] urlArray = picUrls.split(",");
                                    for (String url : urlArray) {
                                        fixPicBox.addImage(Uri.parse(url));
                                    }
                                }

                                // The spare-part part of the page shows this summary text, in the
                                // presenter's SHOW state.
                                sparePartPresenter.setSummaryText(result.getSparePartInformation());

                                // Custom items are shown only when UserSession.isImm() is true;
                                // otherwise customItemView is left untouched.
                                if (UserSession.isImm()) {
                                    customItemView.showCustomItem(result.getCustoms(), false);
                                }
                            }
                        }.setLoadingView(refreshLayout)
                );
    }

    @Override
    public void initData() {
        // With no arguments every field keeps its default: null strings and false flags.
        if (getArguments() != null) {
            recordId = getArguments().getString("recordId");
            currentFixProgressType = getArguments().getString("currentFixProgressType");
            processAtCreationTime = getArguments().getString("processAtCreationTime");
            isFixIngBack = getArguments().getBoolean("isFixIngBack", false);
            forResume = getArguments().getBoolean("forResume", false);
        }

        // Must run before any load, because loadBaseInfo passes auditorRole into the request.
        if (forResume) {
            auditorRole = "equipmentResumeAuditor";
        }

        // Only ever makes the section visible, never hides it, so the layout's default covers the
        // false case.
        if (isFixIngBack) {
            fixIngBackLayout.setVisibility(View.VISIBLE);
            fixIngBackLine.setVisibility(View.VISIBLE);
        }

        // Decided once from the arguments; later loads do not change these layouts' visibility.
        if (!isAllocationRequired()) {
            checkInfoLayout.setVisibility(View.GONE);
            allocationInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // A tap opens a preview of the whole box at the tapped position, so swiping moves through
        // the other report photos.
        reportPicBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageTappedWithView(int position, Uri imageUri, ImageView imageView) {
                ImagePreviewBuilder.fromFragment(GF_MacFixDetailFragment.this)
                        .setImageList(reportPicBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(reportPicBox);
            }
        });
        // Same preview behaviour for the repair photos, using fixPicBox's own list.
        fixPicBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageTappedWithView(int position, Uri imageUri, ImageView imageView) {
                ImagePreviewBuilder.fromFragment(GF_MacFixDetailFragment.this)
                        .setImageList(fixPicBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(fixPicBox);
            }
        });
        picImage.setOnClickListener(this::onPicClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Every field used by initData, initEvent and loadBaseInfo is bound here, so this must run
        // before they do.
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
        refreshLayout = (GSmartRefreshLayout) rootView.findViewById(R.id.refresh);
        picImage = (ImageView) rootView.findViewById(R.id.iv_pic);
        reportFixPerson = (TextView) rootView.findViewById(R.id.tv_report_fix_person);
        faultDevice = (TextView) rootView.findViewById(R.id.tv_fault_device);
        faultObject = (TextView) rootView.findViewById(R.id.tv_fault_object);
        reportQuestionType = (TextView) rootView.findViewById(R.id.tv_report_question_type);
        faultDesc = (TextView) rootView.findViewById(R.id.tv_fault_desc);
        recommendFixPerson = (TextView) rootView.findViewById(R.id.tv_recommend_fix_person);
        reportPicBox = (ZzImageBox) rootView.findViewById(R.id.zib_report_pic);

        checkInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_check_info);
        fixQuestionType = (TextView) rootView.findViewById(R.id.tv_check_person);
        checkResult = (TextView) rootView.findViewById(R.id.tv_check_result);
        checkNote = (TextView) rootView.findViewById(R.id.tv_check_note);

        allocationInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_allocation_info);
        allocationPerson = (TextView) rootView.findViewById(R.id.tv_allocation_person);
        isFixBack = (TextView) rootView.findViewById(R.id.tv_is_fix_back);
        backReason = (TextView) rootView.findViewById(R.id.tv_back_reason);
        allocationFixPerson = (TextView) rootView.findViewById(R.id.tv_allocation_fix_person);
        allocationResult = (TextView) rootView.findViewById(R.id.tv_allocation_result);
        fixRefuseReason = (TextView) rootView.findViewById(R.id.tv_fix_refuse_reason);

        fixState = (TextView) rootView.findViewById(R.id.tv_fix_state);
        mainFixPerson = (TextView) rootView.findViewById(R.id.tv_main_fix_person);
        helpFixPerson = (TextView) rootView.findViewById(R.id.tv_help_fix_person);
        fixDevice = (TextView) rootView.findViewById(R.id.tv_fix_device);
        fixObject = (TextView) rootView.findViewById(R.id.tv_fix_object);
        fixQuestionType2 = (TextView) rootView.findViewById(R.id.tv_fix_question_type);
        startFixTime = (TextView) rootView.findViewById(R.id.tv_start_fix_time);
        endFixTime = (TextView) rootView.findViewById(R.id.tv_end_fix_time);
        fixResult = (TextView) rootView.findViewById(R.id.tv_fix_result);
        fixWays = (TextView) rootView.findViewById(R.id.tv_fix_ways);
        fixPicBox = (ZzImageBox) rootView.findViewById(R.id.zib_fix_pic);
        note = (TextView) rootView.findViewById(R.id.tv_note);

        number = (TextView) rootView.findViewById(R.id.tv_number);
        fixFee = (TextView) rootView.findViewById(R.id.tv_fix_fee);
        fixExpectTime = (TextView) rootView.findViewById(R.id.tv_fix_expect_time);
        fixNumber = (TextView) rootView.findViewById(R.id.tv_fix_number);
        faultStartTime = (TextView) rootView.findViewById(R.id.tv_fault_start_time);
        estimateFinishTime = (TextView) rootView.findViewById(R.id.tv_estimate_finish_time);

        fixIngBackLayout = (LinearLayout) rootView.findViewById(R.id.ll_fix_ing_back);
        fixIngBackReason = (TextView) rootView.findViewById(R.id.tv_fix_ing_back_reason);
        fixIngBackLine = rootView.findViewById(R.id.v_line_fix_ing_back);

        confirmPerson = (TextView) rootView.findViewById(R.id.tv_confirm_people);
        confirmTime = (TextView) rootView.findViewById(R.id.tv_confirm_time);

        // The presenter shares this fragment's root view and shows spare parts read-only, with
        // null as its last argument.
        sparePartPresenter = new SparePartPresenter(this, rootView,
                SparePartPresenter.State.SHOW, null);

        customItemView = findView(R.id.civ_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling so the presenter can react to results of screens it
        // opened.
        sparePartPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The first request is delayed until the fragment first becomes visible; later loads come
        // only from pull-to-refresh.
        loadBaseInfo();
    }
}
