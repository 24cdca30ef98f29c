/*
 * Lists the main stations in a swipe-to-delete list and lets the user open, pick, add or delete
 * them. A footer entry leads to the 4G station view. initView binds the views and attaches the
 * swipe menu, and initViews then requests the add and delete permissions asynchronously. initData
 * adds the footer, reads the intent extras, creates the adapter and starts loading the stations
 * and the 4G status. initEvent wires the listeners and needs the adapter and footer layout that
 * initData creates, so it must run after initData. The permission flags gate the add button and
 * swipe deletion, and cacheKey is shared by the list loading and the deletion.
 */
package com.belnoria.xiaozhuge.cnc.stationmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.stationmanage.adapter.CNC_StationManageRvAdapter;
import com.belnoria.xiaozhuge.cnc.stationmanage.model.CNC_ExistFourGMainStationResult;
import com.belnoria.xiaozhuge.cnc.stationmanage.model.CNC_GetMainStationsResult;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

/**
 * @ClassName: CNC_StationManageActivity
 *
 */
public class CNC_StationManageActivity extends BaseOrientationActivity {

    //region 控件区
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private LinearLayout emptyView;
    private RelativeLayout virtualityStationLayout;
    //endregion

    //region 数据变量区
    private CNC_StationManageRvAdapter adapter;
    /**
     * When true, tapping a row returns that station's id, code and name to the caller instead of
     * opening its details.
     */
    private boolean chooseMode = false;
    private String cacheKey;
    private boolean addPermission = false;
    private boolean deletePermission = false;
    /**
     * Taken from the "isFromFunction" extra (false when absent); it decides, together with the 4G
     * status, whether the virtual station footer is shown.
     */
    private boolean fromFunction;
    //endregion

    //region 数据加载区
    @Override
    protected void initViews() {
        super.initViews();
        // Both flags are reset before the asynchronous check, so the add button starts disabled
        // and swipe deletion is refused until the result grants them.
        addPermission = false;
        deletePermission = false;
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), addPermission);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // With no function set, both flags stay false and add and delete remain blocked.
        if (functions == null) {
            return;
        }
        String addCode = functions.getMainStationManage().getAdd();
        String deleteCode = functions.getMainStationManage().getDelete();
        // The check completes later; onPermissionResult receives the granted entries and updates
        // the flags.
        ButtonPermissionUtils.hasPermission(this,
                hasPermission -> onPermissionResult(addCode, deleteCode, hasPermission),
                addCode, deleteCode);
    }

    /**
     * 加载右上角按钮权限
     */
    private void onPermissionResult(String addCode, String deleteCode, List<HasInterfacePermissionEntity> hasPermission) {
        // Flags are only raised here, never lowered, so a code missing from the result keeps the
        // false set in initViews.
        if (ButtonPermissionUtils.hasPermissionInResult(addCode, hasPermission)) {
            addPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deleteCode, hasPermission)) {
            deletePermission = true;
        }
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), addPermission);
    }

    @Override
    public void initData() {
        // The footer is inflated with the list as parent but not attached (false), because
        // addFooterView attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.rv_foot_station_manage_list, recyclerView, false);
        ScreenUtils2.scaleView(view);
        virtualityStationLayout = view.findViewById(R.id.rl_virtuality_station);
        recyclerView.addFooterView(view);
        fromFunction = getIntent().getBooleanExtra("isFromFunction", false);
        chooseMode = getIntent().getBooleanExtra("choose", false);
        adapter = new CNC_StationManageRvAdapter(null);
        recyclerView.setAdapter(adapter);
        // The same key is cleared in deleteStation after a successful delete, so a later cached
        // load cannot bring back the removed station.
        cacheKey = DataCacheUtils.generateRequestCacheKey("getMainStations");
        // The first load passes true and so uses request strategy 2; pull-to-refresh and returns
        // from the add or detail screens pass false and use strategy 0.
        loadMainStations(true);

        loadFourGStatus();
    }

    /**
     * 加载主站列表
     */
    private void loadMainStations(boolean fromCache) {
        Requester.request(Api.getCncApi().getMainStations())
                .cacheKey(cacheKey)
                .requestStrategy(fromCache ? 2 : 0)
                .forceUpdateCache(true)
                .subscribe(new ResponseObserver<List<CNC_GetMainStationsResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<CNC_GetMainStationsResult> result) {
                        super.dispose(code, result);
                        // A code below 1 is treated as failure, and the list and empty view are
                        // left as they were.
                        if (code < 1) {
                            return;
                        }
                        adapter.setList(result);
                        // A null result and an empty list both show the empty view; setList is
                        // given the null as well.
                        if (result == null || result.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }
   //endregion

    //region 侧滑菜单区
    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private final SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> createSwipeMenu(leftMenu, rightMenu, viewType);

    private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // The delete button is 156 units wide, scaled to the screen, and fills the row height.
        int width = ScreenUtils2.scaleSize(156);

        SwipeMenuItem swipeItemBuilder = new SwipeMenuItem(this)
                .setBackgroundColorResource(R.color.bg_color_red)
                .setText(getString(R.string.delete_text))
                .setTextSize(14)
                .setTextColor(ResourceUtils.getColor(R.color.text_color_white))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        rightMenu.addMenuItem(swipeItemBuilder);
    }

    /**
     * 菜单点击监听。
     */
    private final OnItemMenuClickListener swipeMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge bridge, final int adapterPosition) {
            // Permission is checked on tap, not when the menu is built, so every row shows the
            // button. When permission is refused the menu stays open because closeMenu is never
            // reached.
            if (!deletePermission) {
                ButtonPermissionUtils.showNoPermissionHint();
                return;
            }
            bridge.closeMenu();
            // The station object is captured now, so confirming the dialog deletes the row that
            // was swiped.
            final CNC_GetMainStationsResult station = adapter.getData().get(adapterPosition);
            String hint = CNC_StationManageActivity.this.getString(R.string.confirm_delete_station_hint);
            DialogUtils.showMsgDialog(context, getString(R.string.hint_label),
                    String.format(hint, station.getStationName()), false,
                    new SimpleTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            deleteStation(station);
                        }
                    });
        }
    };

    @SuppressLint("CheckResult")
    private void deleteStation(CNC_GetMainStationsResult result) {
        Api.getCncApi().deleteMainStation(result.getStationId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object result2) {
                        super.dispose(code, result2);
                        if (code < 1) {
                            return;
                        }
                        List<CNC_GetMainStationsResult> data = adapter.getData();
                        // The station is looked up with indexOf rather than the swiped position,
                        // since the list may be refreshed while the request runs. When it is not
                        // found (-1) nothing is removed, but the cache is still cleared.
                        int i = data.indexOf(result);
                        if (i != -1) {
                            data.remove(i);
                            adapter.notifyItemRemoved(i);
                        }
                        DataCacheUtils.remove(cacheKey);
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    @SuppressLint("CheckResult")
    private void loadFourGStatus() {
        Api.getCncApi().existFourGMainStation()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_ExistFourGMainStationResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable CNC_ExistFourGMainStationResult result2) {
                        super.dispose(code, result2);
                        if (code < 1) {
                            return;
                        }
                        // A null result counts as not 4G.
                        boolean fourG = result2 != null && result2.isFourG();
                        // The footer entry appears only when the server reports 4G and the screen
                        // was opened with isFromFunction true. On a failure code the visibility is
                        // not changed.
                        if (fourG && fromFunction) {
                            virtualityStationLayout.setVisibility(View.VISIBLE);
                        } else {
                            virtualityStationLayout.setVisibility(View.GONE);
                        }
                    }
                });

    }
    //endregion

    //region 事件触发区
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onAddClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
        virtualityStationLayout.setOnClickListener(this::onVirtualityClick);
    }


    private void onBackClick(View v) {
        closeAct();
    }

    private void onAddClick(View v) {
        if (!addPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        Intent intent = new Intent(context, CNC_AddMainStationActivity.class);
        startActWithIntentForResult(intent, 1);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadMainStations(false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A position of -1 means the row is no longer in the adapter, so the tap is ignored.
        if (position == -1) {
            return;
        }
        CNC_GetMainStationsResult result = this.adapter.getData().get(position);
        Intent intent = new Intent();
        if (chooseMode) {
            // In choose mode the caller receives the stationId, stationCode and stationName extras
            // with RESULT_OK, and the screen closes.
            intent.putExtra("stationId", result.getStationId());
            intent.putExtra("stationCode", result.getStationCode());
            intent.putExtra("stationName", result.getStationName());
            setResult(Activity.RESULT_OK, intent);
            closeAct();
        } else {
            // The detail screen is given the station id under the key "stationCode".
            intent.putExtra("stationCode", result.getStationId());
            intent.setClass(context, CNC_MainStationDetailActivity.class);
            // Request codes 1 (add) and 2 (details) are the ones onActivityResult reacts to.
            startActWithIntentForResult(intent, 2);
        }
    }

    private void onVirtualityClick(View v) {
        Intent intent = new Intent(this, CNC_VirtualityMainStationDetailsActivity.class);
        startActWithIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the add or detail screen reloads, with false so the list is
        // fetched again rather than read from the cache.
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            loadMainStations(false);
        }
    }
    //endregion

    //region 工具方法区
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_data);

        // The creator and listener are field initializers, so they already exist when initView
        // runs.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(swipeMenuItemClickListener);
        // 布局管理
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_station_manage;
    }
    //endregion


}
