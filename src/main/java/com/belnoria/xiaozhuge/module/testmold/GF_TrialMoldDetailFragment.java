/*
 * Shows one trial-mold record read-only. The record id and resume flag travel in the fragment
 * arguments, and afterViewCreated turns them into query parameters. loadDetail then fetches the
 * detail and fills the text views, two attachment lists and a conclusion list; pull-to-refresh
 * sends the same request again. Tapping an attachment opens it in FileDisplayActivity, and tapping
 * a conclusion opens GF_TrialMoldConclusionItemDetailActivity with editing off. Views found in
 * initView and adapters built in initData are shared fields that the response callback and the
 * click handlers use later.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.testmold.adapter.AttachFileAdapter;
import com.belnoria.xiaozhuge.module.testmold.adapter.TrialMoldConclusionAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.ConclusionItemEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

/**
 * 试模详情
 */
public class GF_TrialMoldDetailFragment extends GF_BaseFragment {

    /**
     * Read from the arguments in afterViewCreated and sent as the record id of every detail
     * request, including refreshes.
     */
    private String recordId;
    private boolean forResume;
    /**
     * Stays null unless the screen is opened as a resume, in which case it is "moldResumeAuditor";
     * the request receives it either way.
     */
    private String queryType;

    private GSmartRefreshLayout refreshLayout;
    private LazyColumn lazyColumn;
    private TextView trialMoldNoText;
    private TextView trialMoldTypeText;
    private TextView moldNameText;
    private TextView moldNoText;
    private TextView productNameText;
    private TextView productNoText;
    private TextView trialMoldCountText;
    private TextView generateTaskText;
    private LinearLayout deviceLayout;
    private TextView deviceText;
    private LinearLayout singleOutputLayout;
    private TextView singleOutputText;
    private TextView planTrialMoldTimeText;
    private TextView materialNameText;
    private TextView materialNoText;
    private TextView sefenNameText;
    private TextView sefenNoText;
    private TextView productWeightText;
    private TextView specialModelText;
    private TextView basicNoteText;
    private TextView trialMoldConclusionText;
    private TextView conclusionNoteText;

    private LinearLayout noDataLayout;

    private AdapterView attachFileList;
    private AdapterView resultFileList;
    private AdapterView conclusionList;

    /**
     * Each file list has its own AttachFileAdapter instance, so each click handler reads the
     * tapped position from the list it belongs to.
     */
    private AttachFileAdapter attachFileAdapter;
    private AttachFileAdapter resultFileAdapter;
    private TrialMoldConclusionAdapter conclusionAdapter;

    /**
     * 新建试模详情界面
     *
     * @param recordId  记录id
     * @param forResume 是否作为履历
     * @return 详情界面
     */
    public static GF_TrialMoldDetailFragment newInstance(String recordId, boolean forResume) {
        GF_TrialMoldDetailFragment gf_TrialNotePageFragment = new GF_TrialMoldDetailFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in afterViewCreated, where a missing forResume falls
        // back to false.
        args.putString("recordId", recordId);
        args.putBoolean("forResume", forResume);
        gf_TrialNotePageFragment.setArguments(args);
        return gf_TrialNotePageFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_trial_mold_detail;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Without arguments recordId stays null and forResume false, and loadDetail still runs
        // with those values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordId = bundle.getString("recordId");
            forResume = bundle.getBoolean("forResume", false);
        }

        // Only the resume case sets a query type; a normal detail screen leaves it null.
        if (forResume) {
            queryType = "moldResumeAuditor";
        }
        loadDetail();
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        // The request carries the query type, the current user key from UserUtils and the record
        // id, and the refresh layout is handed to the observer as its loading view.
        Requester.request(Api.getApi1().getDetailsForMoldTrial(queryType, UserUtils.getKey(), recordId))
                .subscribe(new ResponseObserver<TrialMoldDetailEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable TrialMoldDetailEntity result) {
                        // The base observer handles the response first. A code below 1 returns
                        // here without touching any view, so a failed refresh keeps the data from
                        // the previous successful load on screen.
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        // A successful response with no body switches to the empty-state layout
                        // and hides the detail column.
                        if (result == null) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            lazyColumn.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            lazyColumn.setVisibility(View.VISIBLE);

                            trialMoldNoText.setText(result.getTrialNo());
                            String moldType = result.getMoldType();

                            // The mold type code picks a label. For example, "2" shows
                            // test_model_label, while any other value, such as null or "5", clears
                            // the text so a label from an earlier load does not linger.
                            if ("0".equals(moldType)) {
                                trialMoldTypeText.setText(getString(R.string.new_mold_label));
                            } else if ("1".equals(moldType)) {
                                trialMoldTypeText.setText(getString(R.string.fix_end_trial_mold_label));
                            } else if ("2".equals(moldType)) {
                                trialMoldTypeText.setText(getString(R.string.test_model_label));
                            } else if ("3".equals(moldType)) {
                                trialMoldTypeText.setText(getString(R.string.test_material_label));
                            } else if ("4".equals(moldType)) {
                                trialMoldTypeText.setText(getString(R.string.engine_change_label));
                            } else {
                                trialMoldTypeText.setText(null);
                            }

                            moldNameText.setText(result.getMoldName());
                            moldNoText.setText(result.getMoldNo());
                            productNameText.setText(result.getProductName());
                            productNoText.setText(result.getProductNo());
                            trialMoldCountText.setText(result.getTrialNum());

                            // When no task list is generated, the device and single-output rows
                            // are hidden but their texts are not reset. They become visible again
                            // only in the branch that also writes fresh values.
                            if (result.isGenerateTaskList()) {
                                generateTaskText.setText(getString(R.string.yes));
                                deviceLayout.setVisibility(View.VISIBLE);
                                singleOutputLayout.setVisibility(View.VISIBLE);
                                deviceText.setText(result.getDeviceName());
                                singleOutputText.setText(result.getSingleModeOutput());
                            } else {
                                generateTaskText.setText(getString(R.string.no));
                                deviceLayout.setVisibility(View.GONE);
                                singleOutputLayout.setVisibility(View.GONE);
                            }

                            planTrialMoldTimeText.setText(result.getTrialTime());
                            materialNameText.setText(result.getMaterialName());
                            materialNoText.setText(result.getMaterialQty());
                            sefenNameText.setText(result.getTonerName());
                            sefenNoText.setText(result.getTonerQty());
                            productWeightText.setText(result.getProductWeight());
                            specialModelText.setText(result.getSpecificationAndModel());
                            basicNoteText.setText(result.getNote());
                            // setList replaces each adapter's data on every load, so a refresh
                            // does not append the same files or conclusions a second time.
                            attachFileAdapter.setList(result.getLinkFile());
                            trialMoldConclusionText.setText(result.getConclusionName());
                            conclusionNoteText.setText(result.getConclusionNote());
                            resultFileAdapter.setList(result.getResultLinkFile());
                            conclusionAdapter.setList(result.getCustom());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * The passed layout is ignored; the reload uses the same recordId and queryType as the first
     * load.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadDetail();
    }

    private void onAttachFileClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data, which the last successful load set. The
        // file is opened by its name, document id and attachment id.
        TrialMoldDetailEntity.AttachFileEntity attachFile = attachFileAdapter.getData().get(position);
        String docId = attachFile.getDocId();
        String attachFileId = attachFile.getAttachFileId();
        String fileName = attachFile.getFileName();
        FileDisplayActivity.startWithDocIdAndAttach(context, fileName, docId, attachFileId);
    }

    private void onResultFileClick(BaseQuickAdapter adapter, View view, int position) {
        // Same lookup as the attachment list, but against the result-file adapter, so positions in
        // the two lists never mix.
        TrialMoldDetailEntity.AttachFileEntity attachFile = resultFileAdapter.getData().get(position);
        String docId = attachFile.getDocId();
        String attachFileId = attachFile.getAttachFileId();
        String fileName = attachFile.getFileName();
        FileDisplayActivity.startWithDocIdAndAttach(context, fileName, docId, attachFileId);
    }

    /**
     * 结论点击事件
     */
    private void onConclusionClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped conclusion is picked by its position in the adapter's current data.
        ConclusionItemEntity item = conclusionAdapter.getData().get(position);

        Intent intent = new Intent(context, GF_TrialMoldConclusionItemDetailActivity.class);
        // The whole conclusion list goes along as groupData next to the tapped item, and couldEdit
        // false keeps the detail screen read-only, matching this fragment.
        intent.putParcelableArrayListExtra("groupData", (ArrayList) conclusionAdapter.getData());
        intent.putExtra("data", item);
        intent.putExtra("couldEdit", false);

        launchActivity(intent);
    }

    @Override
    public void initData() {
        // Adapters start with no data; loadDetail fills them once the response arrives.
        attachFileAdapter = new AttachFileAdapter(null);
        attachFileList.setAdapter(attachFileAdapter);

        resultFileAdapter = new AttachFileAdapter(null);
        resultFileList.setAdapter(resultFileAdapter);

        conclusionAdapter = new TrialMoldConclusionAdapter(getHostActivity(), null);
        // Conclusions are shown only, never edited, on this screen.
        conclusionAdapter.setEditable(false);
        conclusionList.setAdapter(conclusionAdapter);
    }

    @Override
    public void initEvent() {
        // These listeners are set on the adapter fields, so initData must already have created the
        // adapters, or these calls would hit null fields.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        attachFileAdapter.setOnItemClickListener(this::onAttachFileClick);
        resultFileAdapter.setOnItemClickListener(this::onResultFileClick);
        conclusionAdapter.setOnItemClickListener(this::onConclusionClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds the views of gf_fgm_trial_mold_detail to the fields that the loadDetail callback
        // writes into; every id looked up here must exist in that layout.
        refreshLayout = findView(R.id.refresh);
        lazyColumn = findView(R.id.lazy_column);
        noDataLayout = findView(R.id.ll_no_data);
        trialMoldNoText = findView(R.id.tv_trial_mold_no);
        trialMoldTypeText = findView(R.id.tv_trial_mold_type);
        moldNameText = findView(R.id.tv_mold_name);
        moldNoText = findView(R.id.tv_mold_no);
        productNameText = findView(R.id.tv_product_name);
        productNoText = findView(R.id.tv_product_no);
        trialMoldCountText = findView(R.id.tv_trial_mold_count);
        generateTaskText = findView(R.id.tv_generate_task);
        deviceText = findView(R.id.tv_device);
        deviceLayout = findView(R.id.ll_device);
        singleOutputText = findView(R.id.tv_single_output);
        singleOutputLayout = findView(R.id.ll_single_output);
        planTrialMoldTimeText = findView(R.id.tv_plan_trial_mold_time);
        materialNameText = findView(R.id.tv_material_name);
        materialNoText = findView(R.id.tv_material_no);
        sefenNameText = findView(R.id.tv_sefen_name);
        sefenNoText = findView(R.id.tv_sefen_no);
        productWeightText = findView(R.id.tv_product_weight);
        specialModelText = findView(R.id.tv_special_model);
        basicNoteText = findView(R.id.tv_basic_note);
        attachFileList = findView(R.id.rv_attach_file);
        trialMoldConclusionText = findView(R.id.tv_trial_mold_conclusion);
        conclusionNoteText = findView(R.id.tv_conclusion_note);
        resultFileList = findView(R.id.rv_result_file);
        conclusionList = findView(R.id.rv_conclusion);
    }
}
