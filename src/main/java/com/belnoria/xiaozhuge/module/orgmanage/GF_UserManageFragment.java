/*
 * Lists users in a scrolling list with a letter index bar, opens a detail screen on tap and
 * toggles a row's chosen state from its checkbox area. The section indexer arrives through
 * setParams, and refreshViews pushes its sections to both the index bar and the adapter. Dragging
 * the index turns off the hosting org-manage activity's pull-to-refresh until the drag ends. After
 * a successful return from the detail screen, a UserChangedEvent is posted.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.module.orgmanage.adapter.UserManageAdapter;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import event.UserChangedEvent;

import callback.FragmentCallback;

import com.belnoria.xiaozhuge.common.utils.EventBusUtils;

public class GF_UserManageFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;
    private IndexBar indexBar;

    private LinearLayoutManager layoutManager;
    private UserManageAdapter userAdapter;

    /**
     * It may be null, and refreshViews then passes null to both the index bar and the adapter.
     */
    private SectionIndexer<SimplePersonInfo> sectionIndexer;


    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_user_manage;
    }

    @Override
    public void setParams(Object... data) {
        if (data != null && data.length == 1) {
            // Only a single-element argument is taken as the indexer; no data or any other count
            // sets it to null.
            sectionIndexer = (SectionIndexer<SimplePersonInfo>) data[0];
        } else {
            sectionIndexer = null;
        }
        super.setParams(data);
    }

    @Override
    public void initData() {
        userAdapter = new UserManageAdapter(null);
        // The empty view is shown while the adapter, created without data, has no rows.
        userAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(userAdapter);
    }

    @Override
    public void initEvent() {

        indexBar.setOnIndexTouchListener(new IndexBar.OnIndexTouchListener() {
            @Override
            public void onIndexTouchEnd() {
                if (getActivity() != null && getActivity() instanceof GF_OrgManageActivity) {
                    ((GF_OrgManageActivity) getActivity()).setRefreshEnabled(true);
                }
            }

            @Override
            public void onIndexTouch(String letter, int position) {
                // Pull-to-refresh is turned off while the index is being dragged and turned back
                // on in onIndexTouchEnd.
                if (getActivity() != null && getActivity() instanceof GF_OrgManageActivity) {
                    ((GF_OrgManageActivity) getActivity()).setRefreshEnabled(false);
                }


                // The index position is mapped to a row position by the adapter. A negative result
                // means no row to scroll to, so the list stays where it is.
                int index = userAdapter.getPositionForSection(position);

                if (index > -1) {
                    layoutManager.scrollToPositionWithOffset(index, 0);
                }

            }
        });

        userAdapter.setOnItemClickListener(this::onItemClick);
        userAdapter.setOnItemChildClickListener(this::onItemChildClick);

        // The host activity is cast directly to the org-manage screen, which receives a callback
        // wrapping this fragment.
        GF_OrgManageActivity activity = (GF_OrgManageActivity) getActivity();
        if (activity != null) {
            activity.setCallback(new FragmentCallback(this));
        }

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv);
        indexBar = rootView.findViewById(R.id.sidebar);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SimplePersonInfo userInfo = userAdapter.getData().get(position);
        Intent intent = new Intent(getContext(), GF_PersonDetailActivity.class);
        intent.putExtra("pid", userInfo.getPid());
        // Request code 2 ties the detail screen's result to the user-changed event in
        // onActivityResult.
        startActWithIntentForResult(intent, 2);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Only taps on the checkbox area change the choice; other child views are ignored.
        if (id == R.id.rl_cb) {
            userAdapter.chooseAt(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 1 clears every chosen row.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            userAdapter.clearChosen();
        }

        // A successful return from the detail screen is announced on the event bus so listening
        // screens can react to the changed user.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            EventBusUtils.postEvent(new UserChangedEvent());
        }
    }

    /**
     * The choose-mode flag is stored in the arguments bundle under "isChooseMode".
     */
    public static GF_UserManageFragment newInstance(boolean isChooseMode) {
        Bundle args = new Bundle();
        args.putBoolean("isChooseMode", isChooseMode);
        GF_UserManageFragment fragment = new GF_UserManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void refreshViews() {
        // The letters and the adapter's indexer come from the same sectionIndexer, so the index
        // positions match the rows.
        indexBar.setLetters(sectionIndexer == null ? null : sectionIndexer.getSections());
        userAdapter.setIndexer(sectionIndexer);
    }

}
