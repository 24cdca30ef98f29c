/*
 * Hosts a tabbed pager of a machine's auxiliaries, with a fixed overview tab in front. initData
 * reads macId and an optional auxiliaryId from the intent and requests the machine's auxiliaries.
 * On success, setupTabs builds one fragment and one title per entry and selects the tab that
 * matches the requested auxiliaryId. The first tab shows FuJiOverlayFragment, and each later tab
 * shows a FuJiDetailsFragment for its auxiliary.
 */
package com.belnoria.xiaozhuge.module.machinedetail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinedetail.model.AuxiliariesAndStatusEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_FuJiActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Indicator indicator;
    private ViewPager viewPager;
    /**
     * The auxiliary to preselect. A null id, or one not found in the list, leaves the overview tab
     * selected.
     */
    private String auxiliaryId;
    private String macId;

    private void loadAuxiliaries() {
        Api.getApi1()
                .getAuxiliariesAndStatus(UserUtils.getKey(), macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<AuxiliariesAndStatusEntity>>(this, getString(R.string
                        .response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<AuxiliariesAndStatusEntity> list) {
                        // On failure setupTabs is not called, so no adapter is set on the pager.
                        if (code < 1) {
                            return;
                        }

                        setupTabs(list);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_act_fuji;
    }

    /**
     * A null id selects the overview fragment. This is how the placeholder entry that setupTabs
     * inserts without an id becomes the first tab.
     */
    private GF_BaseFragment createFragment(String auxiliaryId) {
        if (auxiliaryId == null) {
            return FuJiOverlayFragment.newInstance(macId);
        }

        return FuJiDetailsFragment.newInstance(macId, auxiliaryId);
    }

    private void setupTabs(List<AuxiliariesAndStatusEntity> list) {
        List<GF_BaseFragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        // A null list still produces a pager holding the single overview tab.
        if (list == null) {
            list = new ArrayList<>();
        }
        AuxiliariesAndStatusEntity entity = new AuxiliariesAndStatusEntity();
        entity.setAuxiliaryName(getString(R.string.overlay_text));
        // Inserted at index 0, so every server entry moves back one position. The response list
        // itself is modified in place.
        list.add(0, entity);
        int selected = -1;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AuxiliariesAndStatusEntity ni = list.get(i);
                // Entries with a null id are skipped, so the placeholder never matches. For a
                // response [A, B] with auxiliaryId B, the indices become overview 0, A 1, B 2, and
                // selected becomes 2. Only the first match is kept.
                if (ni.getAuxiliaryId() != null && ni.getAuxiliaryId().equals(auxiliaryId)) {
                    if (selected < 0) {
                        selected = i;
                    }
                }
                fragmentList.add(createFragment(ni.getAuxiliaryId()));
                titleList.add(ni.getAuxiliaryName());
            }
        }
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
        indicator.setViewPager(viewPager);
        // When nothing matched, selected is still -1, and Math.max turns it into 0, the overview
        // tab.
        indicator.setCurrentItem(Math.max(selected, 0), false);
    }

    @Override
    public void initData() {
        auxiliaryId = getIntent().getStringExtra("auxiliaryId");
        macId = getIntent().getStringExtra("macId");

        // The request goes out at once. setupTabs later uses viewPager and indicator, so initView
        // must have run by the time the reply arrives.
        loadAuxiliaries();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
    }
}
