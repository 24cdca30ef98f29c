/*
 * Shows a read-only view of one simple mold fix record. The data comes from two chained requests:
 * getMoldFixProcess first returns a process type, and fetchDetailFlow then uses that type to
 * request the record's details. Both the first lazy load and each pull-to-refresh run the same
 * chain through loadDetail. The result goes to fillDetail, which fills every field or clears them
 * all when the load fails. The recordId and forResume arguments come from newInstance, and a true
 * forResume sets the resumeAuditor that both requests send.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.SimpleMoldFixDetailResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import app.image.ImagePreviewBuilder;

public class GF_SimpleMoldFixDetailFragment extends GF_BaseFragment {
    private GSmartRefreshLayout refreshLayout;

    private TextView mainFixPerson;
    private TextView helpFixPerson;
    private TextView fixDevice;
    private TextView emergencyLevel;
    private TextView fixObject;
    private TextView questionType;
    private TextView startFixTime;
    private TextView endFixTime;
    private TextView fixResult;
    private ZzImageBox picBox;
    private ExtendEditText faultPhenomenon;
    private ExtendEditText fixWays;
    private ExtendEditText note;
    private TextView faultStartTime;
    private ExtendEditText fixFee;
    private ZzImageBox endPicBox;
    private ExtendEditText fixNumber;
    /**
     * Read from the "recordId" argument; it stays null when the fragment has no arguments.
     */
    private String recordId;
    /**
     * Stays null unless forResume is true, and is passed as the first argument of both requests in
     * the chain.
     */
    private String resumeAuditor;
    private boolean forResume;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_simple_mold_fix_detail;
    }

    @Override
    public void initData() {
        // With no arguments, recordId stays null and forResume keeps its default of false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            recordId = arguments.getString("recordId");
            forResume = arguments.getBoolean("forResume", false);
        }

        if (forResume) {
            resumeAuditor = "moldResumeAuditor";
        }
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // A tap opens the preview with every image in this box, starting at the tapped index, and
        // animates from the box itself.
        picBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView sharedImage) {
                ImagePreviewBuilder.fromFragment(GF_SimpleMoldFixDetailFragment.this)
                        .setImageList(picBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(picBox);
            }
        });

        // Works like the picBox listener but previews only the images in endPicBox.
        endPicBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView sharedImage) {
                ImagePreviewBuilder.fromFragment(GF_SimpleMoldFixDetailFragment.this)
                        .setImageList(endPicBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(endPicBox);
            }
        });
    }

    /**
     * A pull-to-refresh reruns the full two-request chain, so the process type is fetched again as
     * well.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadDetail();
    }

    /**
     * These views stay null until this method runs; initEvent and fillDetail both use them.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = findView(R.id.refresh);
        mainFixPerson = findView(R.id.tv_main_fix_person);
        helpFixPerson = findView(R.id.tv_help_fix_person);
        fixDevice = findView(R.id.tv_fix_device);
        emergencyLevel = findView(R.id.tv_emergency_level);
        fixObject = findView(R.id.tv_fix_object);
        questionType = findView(R.id.tv_question_type);
        startFixTime = findView(R.id.tv_start_fix_time);
        endFixTime = findView(R.id.tv_end_fix_time);
        fixResult = findView(R.id.tv_fix_result);
        faultPhenomenon = findView(R.id.et_fault_phenomenon);
        fixWays = findView(R.id.et_fix_ways);
        picBox = findView(R.id.zib_pic);
        note = findView(R.id.et_note);
        faultStartTime = findView(R.id.tv_fault_start_time);
        fixFee = findView(R.id.et_fix_fee);
        endPicBox = findView(R.id.zib_pic_end);

        fixNumber = findView(R.id.et_fix_number);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadDetail();
    }

    /**
     * setLoadingView hands refreshLayout to the observer, and any code below 1 clears the screen
     * rather than keeping stale values from an earlier load.
     */
    private void loadDetail() {
        Requester.request(
                        Api.getApi1()
                                .getMoldFixProcess(resumeAuditor, UserUtils.getKey(), null, "1")
                                .flatMap(this::fetchDetailFlow))
                .subscribe(new ResponseObserver<SimpleMoldFixDetailResult>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable SimpleMoldFixDetailResult data) {
                        // Covers real failures and also the synthetic response with code "0" that
                        // fetchDetailFlow builds when no process type is available.
                        if (code < 1) {
                            fillDetail(null);
                            return;
                        }

                        fillDetail(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Returns either a single prebuilt failure response or the detail request, so the flatMap in
     * loadDetail always gets one inner source to subscribe to.
     */
    private ObservableSource fetchDetailFlow(Response<MoldFixProcessTypeResult> response) throws Throwable {
        if (!response.isValid() || response.getData() == null || TextUtils.isEmpty(response.getData().getProcessType())) {
            // No process type available: emit a failed response so the detail is cleared
            Response<SimpleMoldFixDetailResult> resp = new Response<>();
            resp.setCode("0");

            return Observable.just(resp);
        }

        // The process type from the first response selects which detail data the server returns
        // for this recordId.
        return Api.getApi1().getMoldSimpleFixRecordDetails(resumeAuditor, UserUtils.getKey(), recordId, response.getData().getProcessType());

    }

    /**
     * A null argument empties every text field and both image boxes; otherwise each view is
     * overwritten from the matching getter.
     */
    private void fillDetail(SimpleMoldFixDetailResult data) {
        if (data == null) {
            mainFixPerson.setText("");
            helpFixPerson.setText("");
            fixDevice.setText("");
            emergencyLevel.setText("");
            fixObject.setText("");
            questionType.setText(null);
            startFixTime.setText(null);
            endFixTime.setText("");
            fixResult.setText("");
            faultPhenomenon.setText("");
            fixWays.setText("");
            note.setText("");
            picBox.removeAllImages();
            endPicBox.removeAllImages();
            fixFee.setText("");
            faultStartTime.setText("");

            fixNumber.setText("");

            return;
        }

        mainFixPerson.setText(data.getMainFixMan());

        // Maps each helper entity to its person name and joins the names into one string for a
        // single TextView.
        String joinHelp = StringUtils.joinItems(data.getHelpFixMan(), SimpleMoldFixDetailResult.FixManEntity::getPersonName);

        helpFixPerson.setText(joinHelp);

        fixDevice.setText(data.getFixMoldName());
        emergencyLevel.setText(data.getEmergencyDegree());
        fixObject.setText(data.getFixObj());
        questionType.setText(data.getQuestionType());
        startFixTime.setText(data.getFixStartTime());
        endFixTime.setText(data.getFixEndTime());
        fixResult.setText(data.getFixResult());
        faultPhenomenon.setText(data.getFaultDescription());
        fixWays.setText(data.getFixProgramme());
        fixFee.setText(data.getCost());
        note.setText(data.getNote());
        faultStartTime.setText(data.getBadStartTime());
        fixNumber.setText(data.getFixNum());


        // Both boxes are cleared first so that a refresh replaces the images instead of adding
        // them again.
        picBox.removeAllImages();
        endPicBox.removeAllImages();

        // The field holds comma-separated image addresses; for example, "a.jpg,b.jpg" yields two
        // Uris. A null or empty value leaves the box empty.
        String fixImg = data.getFixImg();
        if (!TextUtils.isEmpty(fixImg)) {
            String[] split = fixImg.split(",");

            List<Uri> uriList = new ArrayList<>();
            for (String s : split) {
                uriList.add(Uri.parse(s));
            }

            picBox.addImagesWithUri(uriList);
        }

        // The same comma-split parsing as fixImg, but for the images taken at the end of the fix.
        String fixEndImg = data.getFixEndImg();
        if (!TextUtils.isEmpty(fixEndImg)) {
            String[] split = fixEndImg.split(",");

            List<Uri> uriList = new ArrayList<>();
            for (String s : split) {
                uriList.add(Uri.parse(s));
            }

            endPicBox.addImagesWithUri(uriList);
        }
    }

    /**
     * The argument keys must match the ones read in initData.
     */
    public static GF_SimpleMoldFixDetailFragment newInstance(String recordId, boolean forResume) {
        GF_SimpleMoldFixDetailFragment fragment = new GF_SimpleMoldFixDetailFragment();

        Bundle args = new Bundle();
        args.putString("recordId", recordId);
        args.putBoolean("forResume", forResume);
        fragment.setArguments(args);
        return fragment;
    }
}
