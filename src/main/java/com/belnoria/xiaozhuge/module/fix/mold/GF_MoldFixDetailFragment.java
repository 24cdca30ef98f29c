/*
 * Shows the read-only details of one mold repair record: who reported it, the fault, optional
 * check and assignment details, the repair work, photos, spare parts and custom items. initView
 * binds every widget, initData reads the fragment arguments and sets which sections are visible,
 * and initEvent wires up refresh and image taps; initData uses views bound in initView, so it
 * depends on that having run first. The lazy load and each pull-to-refresh call loadBaseInfo,
 * which either requests the record directly or, in trial-mold mode, first fetches a process type
 * and then chains into the same record request. One observer fills the whole page, or, for
 * response code "4", shows a dialog that sends the host activity back.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixBaseInfoResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.SparePartPresenter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

public class GF_MoldFixDetailFragment extends GF_BaseFragment {

    private GSmartRefreshLayout refreshLayout;
    private LinearLayout rootLayout;
    private ImageView picImage, anchorImage;
    private TextView reportFixPersonText;
    private TextView faultDeviceText;
    private TextView faultObjectText;
    private TextView reportQuestionTypeText;
    private TextView recommendFixPersonText;
    private TextView faultDescText;
    private ZzImageBox reportPicBox;
    private LinearLayout checkInfoLayout;
    private TextView checkPersonText;
    private TextView checkResultText;
    private TextView checkNoteText;
    private LinearLayout allocationInfoLayout;
    private TextView allocationPersonText;
    private TextView isFixBackText;
    private TextView backReasonText;
    private TextView allocationFixPersonText;
    private TextView allocationResultText;
    private TextView fixRefuseReasonText;
    private TextView fixStateText;
    private TextView mainFixPersonText;
    private TextView helpFixPersonText;
    private TextView fixDeviceText;
    private TextView fixObjectText;
    private TextView fixQuestionTypeText;
    private TextView startFixTimeText;
    private TextView endFixTimeText;
    private TextView fixResultText;
    private TextView fixWaysText;
    private ZzImageBox fixPicBox;
    private TextView noteText;
    private TextView numberText;
    private TextView fixFeeText;
    private TextView fixExpectTimeText;
    private TextView fixNumberText;
    private TextView faultStartTimeText;
    private TextView estimateFinishTimeText;
    private LinearLayout fixIngBackLayout;
    private TextView fixIngBackReasonText;
    private View fixIngBackLine;
    private TextView confirmPeopleText;
    private TextView confirmTimeText;

    /**
     * Identifies the record in every base-info request, including the second request in the
     * trial-mold chain.
     */
    private String recordId;
    /**
     * Sent as the progress type in the non-trial request and checked by isCheckRequired;
     * newTrialInstance never stores it, so it stays null in trial mode.
     */
    private String currentFixProgressType;
    /**
     * Progress value recorded when the record was created; together with currentFixProgressType it
     * decides whether the check and assignment sections apply.
     */
    private String processAtCreationTime;
    /**
     * Only shows the in-progress return section and its divider; the return reason text is set on
     * every load whatever this flag is.
     */
    private boolean isFixIngBack;
    /**
     * When true, initData sets recordRole to the resume-auditor role before any request is sent.
     */
    private boolean forResume;
    /**
     * 作为一个调式模具
     */
    private boolean forTrialMold;

    /**
     * Image URL from the latest successful load, used by onRecordPicClick to open the full-size
     * preview.
     */
    private String picUrl;

    /**
     * Created in SHOW state in initView; it receives the spare-part summary on each load and
     * activity results forwarded from this fragment.
     */
    private SparePartPresenter sparePartPresenter;

    /**
     * Custom items are pushed into it only when UserSession.isImm() is true.
     */
    private CustomItemView customItemView;

    /**
     * Assigned only in initData when forResume is set, so every other request passes null as the
     * role.
     */
    private String recordRole;//获取当前模块用的角色

    /**
     * 创建时进展为空且当前详情进展为2，或创建时进展为2时，显示检验及分配信息
     */
    private boolean isCheckRequired() {
        // Worked cases: creation null and current "2" gives true; creation "2" and current "5"
        // gives true; creation "1" and current "2" gives false, because a non-empty creation value
        // other than "2" overrides the current one.
        return (TextUtils.isEmpty(processAtCreationTime) && "2".equals(currentFixProgressType))
                || "2".equals(processAtCreationTime);
    }

    /**
     * Both branches build an Observable of the same response type, so one observer below handles
     * trial and normal loads alike.
     */
    private void loadBaseInfo() {
        Observable<Response<MoldFixBaseInfoResult>> observable;
        if (forTrialMold) {
            // Trial mode has no progress type of its own. It first asks for the process with a
            // null id and "1", then flatMaps into the record request that the process type
            // selects.
            observable = Api.getApi1()
                    .getMoldFixProcess(recordRole, UserUtils.getKey(), null, "1")
                    .flatMap(response -> queryBaseInfoByProcessType(response));
        } else {
            // Normal mode requests the record directly with the progress type passed in the
            // arguments.
            observable = Api.getApi1().getMoldFixRecordBaseInfo(recordRole, UserUtils.getKey(), recordId, currentFixProgressType);
        }

        // setLoadingView at the end ties the request to refreshLayout, which is also the view that
        // calls onRefresh.
        Requester.request(observable)
                .subscribe(new ResponseObserver<MoldFixBaseInfoResult>(this, getString(R.string.response_error)) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void dispose(int code, @Nullable Response<MoldFixBaseInfoResult> response) {
                        // The parent observer handles the response first, before any page-specific
                        // work below.
                        super.dispose(code, response);

                        // Only non-trial responses are checked for code "4". If the dialog is
                        // shown, handling stops here, so the page is not filled with data for an
                        // outdated process type.
                        if (!forTrialMold && response != null && handleProcessTypeChange(response.getCode())) {
                            return;
                        }

                        // A code below 1 ends here without the error toast. The toast further down
                        // is only for a code of 1 or more that carries no data.
                        if (code < 1) return;

                        if (response != null && response.getData() != null) {
                            // The root layout becomes visible only once real data has arrived.
                            rootLayout.setVisibility(View.VISIBLE);
                            MoldFixBaseInfoResult result = response.getData();
                            faultDeviceText.setText(result.getMoldName());
                            // Applicant and apply time are joined with a single space, each passed
                            // through getStringOrEmpty first.
                            reportFixPersonText.setText(ResourceUtils.getStringOrEmpty(result.getApplyMan()) + " " + ResourceUtils.getStringOrEmpty(result.getApplyTime()));
                            faultObjectText.setText(result.getApplyErrorObj());
                            reportQuestionTypeText.setText(result.getQuestionType());
                            recommendFixPersonText.setText(result.getRecommendFixMan());
                            faultDescText.setText(result.getApplyErrorView());
                            numberText.setText(result.getNumber());

                            // The thumbnail is a square, 115 in scaled units on each side, with
                            // corners rounded at a scaled radius of 10. The placeholder matches
                            // the image set in initView.
                            int reqWidthAndHeight = ScreenUtils2.scaleSize(115);
                            picUrl = result.getPicUrl();
                            OSSGlide.with(context)
                                    .load(result.getPicUrl())
                                    .override(reqWidthAndHeight, reqWidthAndHeight)
                                    .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                                    .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                                    .into(picImage);

                            // The box is cleared before adding, so a refresh replaces the images
                            // instead of adding duplicates to them.
                            reportPicBox.removeAllImages();
                            String picStr = result.getApplyFixImg();
                            if (!TextUtils.isEmpty(picStr)) {
                                // The image field is a comma-separated list; for example
                                // "a.jpg,b.jpg" becomes two URIs in that order.
                                String[] strings = picStr.split(",");
                                List<Uri> uriList = new ArrayList<>();
                                for (String string : strings) {
                                    uriList.add(Uri.parse(string));
                                }
                                reportPicBox.addImagesWithUri(uriList);
                            }

                            // Visibility depends on what the box holds after adding, so an empty
                            // or missing image field hides the report image box.
                            if (reportPicBox.getAllImagesCustomUri().size() == 0) {
                                reportPicBox.setVisibility(View.GONE);
                            } else {
                                reportPicBox.setVisibility(View.VISIBLE);
                            }

                            // The check and assignment fields are filled only when isCheckRequired
                            // holds; otherwise initData has already hidden both sections.
                            if (isCheckRequired()) {
                                checkPersonText.setText(result.getCheckMan());
                                checkResultText.setText(result.getCheckResult());
                                checkNoteText.setText(result.getCheckNote());

                                allocationPersonText.setText(result.getAssignMan());
                                isFixBackText.setText(result.getIsExit());
                                backReasonText.setText(result.getBackReason());

                                allocationFixPersonText.setText(result.getAssignFixMan());
                                allocationResultText.setText(result.getIsAcceptAssign());
                                fixRefuseReasonText.setText(result.getRefuseReason());
                            }

                            fixExpectTimeText.setText(result.getCompletionTime());
                            fixStateText.setText(result.getFixStatus());
                            mainFixPersonText.setText(result.getMainFixMan());
                            // Helper repairers come as a list of entities and are joined into one
                            // string from each entity's fix-man name.
                            String helpPerson = StringUtils.joinItems(result.getHelpFixMan(), MoldFixBaseInfoResult.FixManEntity::getFixManName);
                            helpFixPersonText.setText(helpPerson);

                            // The repair section repeats the same mold name that the fault section
                            // shows.
                            fixDeviceText.setText(result.getMoldName());
                            fixObjectText.setText(result.getFixObj());
                            fixQuestionTypeText.setText(result.getFixQuestionType());

                            faultStartTimeText.setText(result.getBadStartTime());
                            estimateFinishTimeText.setText(result.getEstimateTime());

                            startFixTimeText.setText(result.getFixStartTime());
                            endFixTimeText.setText(result.getFixEndTime());

                            fixResultText.setText(result.getFixResult());
                            fixWaysText.setText(result.getFixProcessDesc());
                            noteText.setText(result.getNote());
                            fixFeeText.setText(result.getCost());
                            fixNumberText.setText(result.getFixNum());
                            fixIngBackReasonText.setText(result.getBackReason2());
                            confirmPeopleText.setText(result.getCheckPerson());
                            confirmTimeText.setText(result.getCheckTime());

                            // Repair photos use the same clear-then-split steps as the report
                            // images. This box stays visible even when the list is empty.
                            String picStr2 = result.getImgNote();
                            fixPicBox.removeAllImages();
                            if (!TextUtils.isEmpty(picStr2)) {
                                String[] strings = picStr2.split(",");
                                List<Uri> uriList = new ArrayList<>();
                                for (String string : strings) {
                                    uriList.add(Uri.parse(string));
                                }
                                fixPicBox.addImagesWithUri(uriList);
                            }

                            sparePartPresenter.setSummaryText(result.getSparePartInformation());

                            // Custom items are shown only for sessions where UserSession.isImm()
                            // is true; for other sessions the view keeps whatever it had before.
                            if (UserSession.isImm()) {
                                customItemView.showCustomItem(result.getCustoms(), false);
                            }

                        } else {
                            // Reached when the code is 1 or more but there is no response or no
                            // data.
                            ToastUtils.showErrorToast(getString(R.string.response_error));
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Second step of the trial-mold chain: turns the process-type response into the record request
     * for that type.
     */
    private ObservableSource<Response<MoldFixBaseInfoResult>> queryBaseInfoByProcessType(Response<MoldFixProcessTypeResult> response) {
        // An invalid response, missing data or an empty process type all stop the chain early
        // instead of sending a request with no type.
        if (!response.isValid() || response.getData() == null || TextUtils.isEmpty(response.getData().getProcessType())) {
            // A response with only its code set to "0" is emitted, so the chain still finishes
            // through the same observer rather than erroring out.
            Response<MoldFixBaseInfoResult> res = new Response<>();
            res.setCode("0");
            return Observable.just(res);
        }

        // The process type comes from the first response, not from currentFixProgressType, which
        // is null in trial mode.
        return Api.getApi1()
                .getMoldFixRecordBaseInfo(recordRole, UserUtils.getKey(), recordId, response.getData().getProcessType());
    }

    /**
     * Builds a normal (non-trial) instance. initData reads these keys back; forTrialMold is not
     * stored, so it defaults to false.
     */
    public static GF_MoldFixDetailFragment newInstance(String recordId, String currentFixProgressType, String processAtCreationTime, boolean isFixIngBack, boolean forResume) {
        GF_MoldFixDetailFragment moldFixDetailFragment = new GF_MoldFixDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordId", recordId);
        bundle.putString("currentFixProgressType", currentFixProgressType);
        bundle.putString("processAtCreationTime", processAtCreationTime);
        bundle.putBoolean("isFixIngBack", isFixIngBack);
        bundle.putBoolean("forResume", forResume);

        moldFixDetailFragment.setArguments(bundle);

        return moldFixDetailFragment;
    }

    /**
     * Builds a trial-mold instance. No progress type or in-progress-return flag is stored, so they
     * read back as null and false.
     */
    public static GF_MoldFixDetailFragment newTrialInstance(String recordId, String processAtCreationTime, boolean forTrialMold, boolean forResume) {
        GF_MoldFixDetailFragment moldFixDetailFragment = new GF_MoldFixDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordId", recordId);
        bundle.putString("processAtCreationTime", processAtCreationTime);
        bundle.putBoolean("forTrialMold", forTrialMold);
        bundle.putBoolean("forResume", forResume);

        moldFixDetailFragment.setArguments(bundle);

        return moldFixDetailFragment;
    }


    /**
     * The refresh layout argument is ignored; a pull simply repeats the full load.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadBaseInfo();
    }

    /**
     * Opens a single-image preview of the thumbnail URL saved by the last load, animated from the
     * thumbnail view.
     */
    private void onRecordPicClick(View v) {
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(picUrl))
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(picImage);
    }

    /**
     * Returns true only for error code "4", after showing a dialog; the caller then stops
     * processing that response.
     */
    private boolean handleProcessTypeChange(String errCode) {
        if (!"4".equals(errCode)) return false;
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // The right button sends the host back only when it is a GF_MoldFixDetailActivity;
                // under any other host it does nothing.
                BaseOrientationActivity activity = getBaseActivity();
                if (activity instanceof GF_MoldFixDetailActivity) {
                    ((GF_MoldFixDetailActivity) activity).returnWithProcessTypeChange();
                }
            }

            // The left button only closes the dialog, leaving the page as it was.
            @Override
            public void onLeftClick() {
            }
        });
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_detail_base_info;
    }

    @Override
    public void initData() {
        // Without arguments, every field keeps its default: null strings and false flags.
        if (getArguments() != null) {
            recordId = getArguments().getString("recordId");
            currentFixProgressType = getArguments().getString("currentFixProgressType");
            processAtCreationTime = getArguments().getString("processAtCreationTime");
            isFixIngBack = getArguments().getBoolean("isFixIngBack", false);
            forTrialMold = getArguments().getBoolean("forTrialMold", false);
            forResume = getArguments().getBoolean("forResume", false);
        }

        // Sets the icon of the anchor image bound in initView.
        anchorImage.setImageResource(R.drawable.ic_mojubianhao__12_black);

        if (forResume) {
            recordRole = "moldResumeAuditor";
        }

        // Trial mode paints the whole root view white.
        if (forTrialMold) {
            rootView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
        }

        // Only ever made visible here; no code path hides the section again.
        if (isFixIngBack) {
            fixIngBackLayout.setVisibility(View.VISIBLE);
            fixIngBackLine.setVisibility(View.VISIBLE);
        }

        // Evaluated once, using the argument values. Later loads fill these fields but never
        // change whether the sections are shown.
        if (!isCheckRequired()) {
            checkInfoLayout.setVisibility(View.GONE);
            allocationInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        // Each pull-to-refresh goes through onRefresh and reloads the whole record.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // Tapping a report image opens a preview of the whole list, starting at the tapped index.
        reportPicBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageTappedWithView(int image, Uri customUri, ImageView imageView) {
                ImagePreviewBuilder.fromFragment(GF_MoldFixDetailFragment.this)
                        .setImageList(reportPicBox.getAllImagesCustomUri())
                        .setPosition(image)
                        .showFromView(reportPicBox);
            }
        });

        // Repair photos open the same kind of list preview, starting at the tapped photo.
        fixPicBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageTappedWithView(int image, Uri customUri, ImageView imageView) {
                ImagePreviewBuilder.fromFragment(GF_MoldFixDetailFragment.this)
                        .setImageList(fixPicBox.getAllImagesCustomUri())
                        .setPosition(image)
                        .showFromView(fixPicBox);
            }
        });

        picImage.setOnClickListener(this::onRecordPicClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every widget that loadBaseInfo and initData use later; those methods need these
        // fields to be set.
        rootLayout = rootView.findViewById(R.id.ll_root);
        refreshLayout = rootView.findViewById(R.id.refresh);
        picImage = rootView.findViewById(R.id.iv_pic);
        // Shows the placeholder until the first load replaces it with the record's image.
        picImage.setImageResource(R.drawable.moju_pic_yuanjiao_v1);
        reportFixPersonText = rootView.findViewById(R.id.tv_report_fix_person);
        faultDeviceText = rootView.findViewById(R.id.tv_fault_device);
        faultObjectText = rootView.findViewById(R.id.tv_fault_object);
        reportQuestionTypeText = rootView.findViewById(R.id.tv_report_question_type);
        faultDescText = rootView.findViewById(R.id.tv_fault_desc);
        recommendFixPersonText = rootView.findViewById(R.id.tv_recommend_fix_person);
        reportPicBox = rootView.findViewById(R.id.zib_report_pic);
        checkInfoLayout = rootView.findViewById(R.id.ll_check_info);
        checkPersonText = rootView.findViewById(R.id.tv_check_person);
        checkResultText = rootView.findViewById(R.id.tv_check_result);
        checkNoteText = rootView.findViewById(R.id.tv_check_note);
        allocationInfoLayout = rootView.findViewById(R.id.ll_allocation_info);
        allocationPersonText = rootView.findViewById(R.id.tv_allocation_person);
        isFixBackText = rootView.findViewById(R.id.tv_is_fix_back);
        backReasonText = rootView.findViewById(R.id.tv_back_reason);
        allocationFixPersonText = rootView.findViewById(R.id.tv_allocation_fix_person);
        allocationResultText = rootView.findViewById(R.id.tv_allocation_result);
        fixRefuseReasonText = rootView.findViewById(R.id.tv_fix_refuse_reason);
        fixStateText = rootView.findViewById(R.id.tv_fix_state);
        mainFixPersonText = rootView.findViewById(R.id.tv_main_fix_person);
        helpFixPersonText = rootView.findViewById(R.id.tv_help_fix_person);
        fixDeviceText = rootView.findViewById(R.id.tv_fix_device);
        fixObjectText = rootView.findViewById(R.id.tv_fix_object);
        fixQuestionTypeText = rootView.findViewById(R.id.tv_fix_question_type);
        startFixTimeText = rootView.findViewById(R.id.tv_start_fix_time);
        endFixTimeText = rootView.findViewById(R.id.tv_end_fix_time);
        fixResultText = rootView.findViewById(R.id.tv_fix_result);
        fixWaysText = rootView.findViewById(R.id.tv_fix_ways);
        fixPicBox = rootView.findViewById(R.id.zib_fix_pic);
        noteText = rootView.findViewById(R.id.tv_note);
        numberText = rootView.findViewById(R.id.tv_number);
        fixFeeText = rootView.findViewById(R.id.tv_fix_fee);

        // The repair device label is overridden with the mold label text.
        TextView fixDeviceLabelText = rootView.findViewById(R.id.tv_fix_device_label);
        fixDeviceLabelText.setText(getString(R.string.fix_mold_label));

        fixExpectTimeText = rootView.findViewById(R.id.tv_fix_expect_time);
        fixNumberText = rootView.findViewById(R.id.tv_fix_number);
        faultStartTimeText = rootView.findViewById(R.id.tv_fault_start_time);
        estimateFinishTimeText = rootView.findViewById(R.id.tv_estimate_finish_time);
        fixIngBackLayout = rootView.findViewById(R.id.ll_fix_ing_back);
        fixIngBackReasonText = rootView.findViewById(R.id.tv_fix_ing_back_reason);
        fixIngBackLine = rootView.findViewById(R.id.v_line_fix_ing_back);
        confirmPeopleText = rootView.findViewById(R.id.tv_confirm_people);
        confirmTimeText = rootView.findViewById(R.id.tv_confirm_time);

        anchorImage = rootView.findViewById(R.id.anchor8);

        // SHOW state with a null last argument; the presenter only shows spare parts here and gets
        // its content from loadBaseInfo.
        sparePartPresenter = new SparePartPresenter(this, rootView, SparePartPresenter.State.SHOW, null);
        // Bound through findView instead of rootView.findViewById and cast to CustomItemView.
        customItemView = (CustomItemView) findView(R.id.civ_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so the spare-part presenter can handle its own requests.
        sparePartPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadBaseInfo();
    }
}
