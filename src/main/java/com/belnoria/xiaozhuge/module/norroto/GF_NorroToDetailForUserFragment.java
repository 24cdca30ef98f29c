/*
 * Shows the detail of one material return for its creator, revealing the review and warehouse-in
 * sections according to the return status. newInstance packs the id and status, initView binds
 * every view, and initData reads the arguments, sets section visibility, makes the image box
 * view-only, attaches both adapters and calls loadDetail. initEvent then wires item clicks and
 * image preview onto the adapter and image box made earlier. loadDetail fills the basic, review
 * and storage sections from one detail response and reports the delete flag to the hosting
 * GF_NorroToDetailActivity, while tapping a material row opens GF_NorroToDetailInfoActivity with
 * that row.
 */
package com.belnoria.xiaozhuge.module.norroto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.norroto.adapter.MaterialDetailRtListAdapter;
import com.belnoria.xiaozhuge.module.norroto.adapter.MaterialDetailRtStorageListAdapter;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToConclusionTypeEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToDetailEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToReasonTypeEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;

import app.image.ImagePreviewBuilder;

/**
 * 退料详情
 */
public class GF_NorroToDetailForUserFragment extends GF_BaseFragment {

    private TextView typeView;
    private TextView returnNoView;
    private TextView taskView;
    private TextView userView;
    private TextView noteView;
    private AdapterView recyclerView;
    private TextView infoTagView;
    private View lineView;
    private LinearLayout checkLayout;
    private TextView checkPersonView;
    private TextView conclusionView;
    private TextView note2View;
    private ZzImageBox imageBox;
    private TextView storagePersonView;
    private LinearLayout storageLayout;
    private AdapterView storageRecyclerView;

    private String returnId;
    /**
     * Status code that picks which sections are visible: initData handles 2, 3 and 4, and any
     * other value leaves the layout's own visibility untouched.
     */
    private int returnStatus;
    private MaterialDetailRtListAdapter materialAdapter;
    private MaterialDetailRtStorageListAdapter storageAdapter;


    /**
     * Both values are read back in initData under the same keys.
     */
    public static GF_NorroToDetailForUserFragment newInstance(String returnId, int returnStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("material_return_id", returnId);
        bundle.putInt("material_return_status", returnStatus);
        GF_NorroToDetailForUserFragment newFragment = new GF_NorroToDetailForUserFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void initEvent() {
        // materialAdapter and imageBox must already exist here, so this relies on initView and
        // initData having run before initEvent.
        materialAdapter.setOnItemClickListener(this::onMaterialItemClick);
        // 点击图片预览
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageTappedWithView(int position, Uri imageUri, ImageView imageView) {
                // The preview receives every image in the box and opens at the tapped index, shown
                // from the image box view.
                ImagePreviewBuilder.fromActivity(getHostActivity())
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });
    }

    private void onMaterialItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Intent intent = new Intent(getHostActivity(), GF_NorroToDetailInfoActivity.class);
        // The tapped row is passed as a Parcelable under "material_return_data", which
        // GF_NorroToDetailInfoActivity reads back as a MaterialInfoEntity; the adapter's item type
        // must implement Parcelable or this cast throws.
        intent.putExtra("material_return_data", (Parcelable) materialAdapter.getData().get(position));
        startActWithIntent(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        typeView = (TextView) findViewById(R.id.tv_material_rt_type);
        returnNoView = (TextView) findViewById(R.id.tv_material_rt_no);
        taskView = (TextView) findViewById(R.id.tv_task);
        userView = (TextView) findViewById(R.id.tv_user);
        noteView = (TextView) findViewById(R.id.tv_note);
        recyclerView = (AdapterView) findViewById(R.id.rv);
        infoTagView = (TextView) findViewById(R.id.tv_info_tag);
        lineView = findViewById(R.id.v_line);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        checkPersonView = (TextView) findViewById(R.id.tv_check_person);
        conclusionView = (TextView) findViewById(R.id.tv_conclusion);
        note2View = (TextView) findViewById(R.id.tv_note2);
        imageBox = (ZzImageBox) findViewById(R.id.zib_pic);
        storagePersonView = (TextView) findViewById(R.id.tv_storage_person);
        storageLayout = (LinearLayout) findViewById(R.id.ll_storage);
        storageRecyclerView = (AdapterView) findViewById(R.id.rv2);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            returnId = getArguments().getString("material_return_id");
            // A missing status key defaults to 2, showing basic info only; with no arguments at
            // all the field keeps 0 and none of the branches below runs.
            returnStatus = getArguments().getInt("material_return_status", 2);
        }

        // 根据退料状态显示审核和入库信息
        if (returnStatus == 2) {
            // Status 2 shows basic info only, with the divider line in place of the section tag.
            infoTagView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
            storageLayout.setVisibility(View.GONE);
            storageRecyclerView.setVisibility(View.GONE);
        } else if (returnStatus == 3) {
            // Status 3 adds the review section while the storage part stays hidden.
            infoTagView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
            storageLayout.setVisibility(View.GONE);
            storageRecyclerView.setVisibility(View.GONE);
        } else if (returnStatus == 4) {
            // Status 4 shows both the review and storage sections, including the storage list.
            infoTagView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
            storageLayout.setVisibility(View.VISIBLE);
            storageRecyclerView.setVisibility(View.VISIBLE);
        }

        // Pictures here come only from the server response, so the box can neither add nor delete.
        imageBox.setDeletable(false);
        imageBox.setAddable(false);
        materialAdapter = new MaterialDetailRtListAdapter();
        storageAdapter = new MaterialDetailRtStorageListAdapter();
        recyclerView.setAdapter(materialAdapter);
        // Both adapters are attached before loadDetail so the callback can fill them.
        storageRecyclerView.setAdapter(storageAdapter);
        loadDetail();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_rt_detail_for_user;
    }


    private void loadDetail() {
        Api.getApi1().getReturnDetailByReturnId(UserUtils.getKey(), returnId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<NorroToDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable NorroToDetailEntity data) {
                        // A code below 1 counts as failure and leaves every section unfilled.
                        if (what < 1) {
                            return;
                        }
                        if (data != null) {
                            returnNoView.setText(data.getReturnNo());
                            typeView.setText(new NorroToReasonTypeEntity(requireActivity()).getNorroToReasonTypeNameById(data.getReturnReason()));
                            // An empty task count shows 0; otherwise a value such as "5" is parsed
                            // and shown as 5.
                            taskView.setText(String.format(getString(R.string.have_chosen_some_number_data), TextUtils.isEmpty(data.getTaskNum()) ? 0 : Integer.parseInt(data.getTaskNum())));
                            userView.setText(data.getCreateUserName());
                            noteView.setText(data.getRemark());
                            // The same getMaterialInfo list feeds both materialAdapter here and
                            // storageAdapter below.
                            materialAdapter.setList(data.getMaterialInfo());

                            // Review and storage fields are filled whatever the status; sections
                            // hidden in initData are simply not seen.
                            checkPersonView.setText(data.getCheckUserName());
                            conclusionView.setText(new NorroToConclusionTypeEntity(getHostActivity()).getNorroToConclusionTypeNameById(data.getResult()));
                            note2View.setText(data.getCheckRemark());
                            // Each picture URL string is parsed into a Uri and all are added in
                            // one call; a null or empty list clears the box instead.
                            if (data.getPics() != null && data.getPics().size() > 0) {
                                List<Uri> uris = new ArrayList<>();
                                for (String url : data.getPics()) {
                                    uris.add(Uri.parse(url));
                                }
                                imageBox.addImagesWithUri(uris);
                            } else {
                                imageBox.removeAllImages();
                            }

                            storagePersonView.setText(data.getStorageUserName());
                            // After this, the cast below requires GF_NorroToDetailActivity as the
                            // host, or it throws ClassCastException.
                            storageAdapter.setList(data.getMaterialInfo());

                            ((GF_NorroToDetailActivity) getActivity()).setDeleteVisible(data.isDelete());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
