/*
 * Fetches one unqualified-product record by its id and flattens it into labelled rows for a
 * RecyclerView. newInstance stores the id in the fragment arguments, initView binds the views, and
 * initData reads the id, builds the adapter and loads the reason-type list. Both loadOnVisible and
 * pull-to-refresh call loadDetail. Its observer clears and refills both row lists, gives the
 * visible list to the adapter, and tells the host activity whether editing is allowed. The two
 * lists are final and cleared in place, so the list objects handed to the adapter constructor are
 * the same ones refilled on every load.
 */
package com.belnoria.xiaozhuge.module.unqualified;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.unqualified.adapter.UnqualifiedDetailShowAdapter;
import com.belnoria.xiaozhuge.module.unqualified.model.BadQualifyResultEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.DeptResultEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedDetailEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedDetailShowEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedReasonTypeEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

public class GF_UnqualifiedDetailFragment extends GF_BaseFragment {
    /**
     * Rows in the order they appear on screen: title, common, expandable, info, file, custom,
     * result and clickable rows. Rebuilt from scratch on each successful response.
     */
    private final List<UnqualifiedDetailShowEntity> displayList = new ArrayList<>();
    /**
     * Nine product, material, machine, mold, quantity and customer rows that are never added to
     * displayList. They are passed to the adapter separately, next to the visible rows.
     */
    private final List<UnqualifiedDetailShowEntity> cachedList = new ArrayList<>();
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;

    private UnqualifiedDetailShowAdapter adapter;

    private String detailId;

    /**
     * Id-to-name pairs used to turn the record's numeric-style unqualified type into a readable
     * name. Assigned once in initData and read on every load.
     */
    private List<DropdownItem> unqualifiedReasonTypes;

    /**
     * Pull-to-refresh sends the same request as the first load. The layout argument is not needed
     * because loadDetail reads everything from fields.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadDetail();
    }

    /**
     * The id goes into the arguments Bundle under "detail_id_tag", the same key initData reads.
     * Arguments are kept when Android re-creates the fragment, unlike a constructor field.
     */
    public static GF_UnqualifiedDetailFragment newInstance(String detailId) {
        Bundle bundle = new Bundle();
        bundle.putString("detail_id_tag", detailId);

        GF_UnqualifiedDetailFragment fragment = new GF_UnqualifiedDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Both casts depend on the refresh and rv ids existing in the layout returned by
        // getLayoutId.
        refreshLayout = (GSmartRefreshLayout) rootView.findViewById(R.id.refresh);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        ScreenUtils2.adaptView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Only pull-to-refresh is used. A single record has nothing to page, so load-more stays
        // off.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initData() {
        // Without arguments detailId stays null, and the request is still sent with a null id.
        if (getArguments() != null) {
            detailId = getArguments().getString("detail_id_tag");
        }

        // The adapter gets this fragment plus both lists. The empty view below is inflated against
        // the RecyclerView and shown when the adapter has no rows.
        adapter = new UnqualifiedDetailShowAdapter(this, displayList, cachedList);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));

        recyclerView.setAdapter(adapter);

        // dispose loops over this list, so it must be assigned before any response is handled.
        unqualifiedReasonTypes = new UnqualifiedReasonTypeEntity(getHostContext()).getUnqualifiedReasonList();
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_unqualified_detail;
    }

    @Override
    protected void loadOnVisible() {
        super.loadOnVisible();
        loadDetail();
    }

    public void loadDetail() {
        // The request carries the current user's key and the record id. applySchedulers sets the
        // threads the result is delivered on before the observer runs.
        Api.getApi1().productDefectiveDetail(UserUtils.getKey(), detailId).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UnqualifiedDetailEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int responseCode, @Nullable UnqualifiedDetailEntity data) {
                        // A code below 1 or missing data returns before anything is cleared, so
                        // the rows already shown stay as they were. For example, a code of 0 on
                        // refresh keeps the previous record on screen.
                        if (responseCode < 1 || data == null) {
                            return;
                        }

                        // Both lists are cleared before being refilled. Otherwise each refresh
                        // would append a second copy of every row.
                        cachedList.clear();
                        displayList.clear();

                        cachedList.add(new UnqualifiedDetailShowEntity(getString(R.string.product_no_text), data.getProductNum(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        cachedList.add(new UnqualifiedDetailShowEntity(getString(R.string.guige_xinghao_text), data.getSpec(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        cachedList.add(new UnqualifiedDetailShowEntity(getString(R.string.material_no_text), data.getMaterialNo(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        cachedList.add(new UnqualifiedDetailShowEntity(getString(R.string.material_name_text), data.getMaterialName(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        cachedList.add(new UnqualifiedDetailShowEntity(getString(R.string.mac_name_text), data.getMachineName(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        cachedList.add(new UnqualifiedDetailShowEntity(getString(R.string.mold_no_text), data.getMoldNum(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        cachedList.add(new UnqualifiedDetailShowEntity(getString(R.string.mold_name_text), data.getMoldName(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        cachedList.add(new UnqualifiedDetailShowEntity(getString(R.string.task_qty_text), data.getOrderNum(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        cachedList.add(new UnqualifiedDetailShowEntity(getString(R.string.product_customer_text), data.getCustomerName(),
                                UnqualifiedDetailShowEntity.Type.COMMON));


                        displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.base_info), null,
                                UnqualifiedDetailShowEntity.Type.TITLE));
                        displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.unqualified_no), data.getUnqualifiedNo(),
                                UnqualifiedDetailShowEntity.Type.COMMON));


                        // The type row is added once for each reason whose id equals the record's
                        // type. With no match there is no type row; with two matching entries
                        // there would be two.
                        for (DropdownItem dropdownItem : unqualifiedReasonTypes) {
                            if (dropdownItem.getId().equals(data.getUnqualifiedType())) {
                                displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.unqualified_type), dropdownItem.getName(),
                                        UnqualifiedDetailShowEntity.Type.COMMON));
                            }
                        }

                        // The product name row is the only OPENABLE row. Its different type lets
                        // the adapter give it a different view from plain label/value rows.
                        displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.product_name_text), data.getProductName(),
                                UnqualifiedDetailShowEntity.Type.OPENABLE));

                        // Nothing checks this list for null, because size() and the loop below use
                        // it directly.
                        List<UnqualifiedDetailEntity.DefectiveDetailEntity> defectiveDetailList = data.getDefectiveDetail();

                        Bundle bundle = new Bundle();
                        // The INFO header carries the defect count. For example, three defects
                        // give "num" = 3, and three COMMON rows follow with each defect name and
                        // its quantity.
                        bundle.putInt("num", defectiveDetailList.size());
                        displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.defective_goods_detail_label)
                                , null, UnqualifiedDetailShowEntity.Type.INFO).setExtra(bundle));

                        for (UnqualifiedDetailEntity.DefectiveDetailEntity defectiveDetailEntity : defectiveDetailList) {
                            displayList.add(new UnqualifiedDetailShowEntity(defectiveDetailEntity.getDefective(),
                                    defectiveDetailEntity.getDefectiveNum(), UnqualifiedDetailShowEntity.Type.COMMON));
                        }

                        displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.product_date_text), data.getProduceDate(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.shift_text), data.getTour(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.duty_part), data.getDepartment(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.note_text), data.getRemark(),
                                UnqualifiedDetailShowEntity.Type.COMMON));
                        // The boolean record flag is shown as the localized yes or no string
                        // rather than true or false.
                        displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.create_bad_record_label), data.isRecord() ?
                                getString(R.string.yes) : getString(R.string.no),
                                UnqualifiedDetailShowEntity.Type.COMMON));

                        displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.plan_no_text), data.getPlanNo(),
                                UnqualifiedDetailShowEntity.Type.COMMON));

                        // The file row is added whatever the attachment list holds. Its label and
                        // value are null; the files travel only in the extra under "files".
                        Bundle extraBundle = new Bundle();
                        extraBundle.putParcelableArrayList("files", data.getLinkFile());

                        displayList.add(new UnqualifiedDetailShowEntity(null, null,
                                UnqualifiedDetailShowEntity.Type.FILE).setExtra(extraBundle));


                        // Custom fields get one row, and only when the list has at least one
                        // entry. The label "custom" is a fixed literal, not a resource string.
                        if (!CollectionUtils.isEmpty(data.getCustoms())) {
                            Bundle customBundle = new Bundle();
                            customBundle.putParcelableArrayList("customBundle", data.getCustoms());
                            displayList.add(new UnqualifiedDetailShowEntity("custom", null,
                                    UnqualifiedDetailShowEntity.Type.CUSTOM).setExtra(customBundle));
                        }

                        // The check section (title, final result, per-defect results, note,
                        // department conclusions) appears only when check info exists and has a
                        // non-empty result content id.
                        if (data.getCheckInfo() != null && !TextUtils.isEmpty(data.getCheckInfo().getResultContentId())) {
                            displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.check_info), null, UnqualifiedDetailShowEntity.Type.TITLE));
                            displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.final_result_text), data.getCheckInfo().getResultContent(),
                                    UnqualifiedDetailShowEntity.Type.COMMON));

                            List<BadQualifyResultEntity> badQualifyResultEntityList = data.getCheckInfo().getUnqualifiedDefectiveDetailModels();
                            // This list is null-checked, so a missing list just skips the
                            // per-defect result rows.
                            if (badQualifyResultEntityList != null) {
                                for (BadQualifyResultEntity badQualifyResultEntity : badQualifyResultEntityList) {
                                    Bundle goodBundle = new Bundle();
                                    // Each result row keeps its qualified count under "good" and
                                    // its defective count under "bad". The defect name is its
                                    // label.
                                    goodBundle.putString("good", badQualifyResultEntity.getStandNum());
                                    goodBundle.putString("bad", badQualifyResultEntity.getDefectiveNum());
                                    displayList.add(new UnqualifiedDetailShowEntity(badQualifyResultEntity.getDefective(), null,
                                            UnqualifiedDetailShowEntity.Type.BAD_REASON_RESULT).setExtra(goodBundle));
                                }
                            }

                            displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.note_text),
                                    data.getCheckInfo().getResultRemark(),
                                    UnqualifiedDetailShowEntity.Type.COMMON));


                            // The cast is needed because putParcelableArrayList accepts only an
                            // ArrayList. Unlike the list above, this one is iterated without a
                            // null check.
                            ArrayList<DeptResultEntity> deptResultEntityList =
                                    (ArrayList<DeptResultEntity>) data.getCheckInfo().getOtherConclusion();
                            for (DeptResultEntity deptResultEntity : deptResultEntityList) {
                                Bundle b = new Bundle();
                                // Each clickable row stores its own conclusion id and the full
                                // list of conclusions. A tap on one row therefore still has access
                                // to every department's conclusion.
                                b.putString("id", deptResultEntity.getConclusionId());
                                b.putParcelableArrayList("list", deptResultEntityList);
                                displayList.add(new UnqualifiedDetailShowEntity(deptResultEntity.getConclusionName(),
                                        deptResultEntity.getConclusionContent(),
                                        UnqualifiedDetailShowEntity.Type.COMMON_CLICKABLE).setExtra(b));
                            }

                        }

                        // The analysis section is added only when a non-empty reason is present.
                        // Empty measures alone do not hide it.
                        if (data.getAnalyseInfo() != null && !TextUtils.isEmpty(data.getAnalyseInfo().getReason())) {
                            displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.analysis_info), null, UnqualifiedDetailShowEntity.Type.TITLE));
                            displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.reason_analysis), data.getAnalyseInfo().getReason(),
                                    UnqualifiedDetailShowEntity.Type.COMMON));
                            displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.preventive_measure), data.getAnalyseInfo().getMeasures(),
                                    UnqualifiedDetailShowEntity.Type.COMMON));
                        }

                        // The confirmation section depends on a non-empty confirm user id, not on
                        // the result text. It adds result, person and time rows.
                        if (data.getConfirmInfo() != null && !TextUtils.isEmpty(data.getConfirmInfo().getConfirmUserId())) {
                            displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.confirm_info_label), null, UnqualifiedDetailShowEntity.Type.TITLE));
                            displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.confirm_result_label),
                                    data.getConfirmInfo().getConfirmResult(), UnqualifiedDetailShowEntity.Type.COMMON));

                            displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.confirm_person_label),
                                    data.getConfirmInfo().getConfirmUserName(), UnqualifiedDetailShowEntity.Type.COMMON));

                            displayList.add(new UnqualifiedDetailShowEntity(getString(R.string.confirm_time_label),
                                    data.getConfirmInfo().getConfirmTime(), UnqualifiedDetailShowEntity.Type.COMMON));
                        }

                        // The adapter is given the list only after every row is added, so it sees
                        // the full record in one update.
                        adapter.setList(displayList);

                        // Only the user who applied may act on this record
                        ((GF_UnqualifiedDetailActivity) getActivity()).setCanEdit("1".equals(data.getIsApplyUser()));
                    }
                }.setLoadingView(refreshLayout));
    }

}
