/*
 * Lists the user's main stations and lets them pick one for the caller, open its details, add one,
 * or delete one through a swipe menu. initView builds the list and its footer. initData reads the
 * intent flags, creates the adapter, starts a cache-first load and checks for a 4G station.
 * initEvent binds listeners to that adapter, so it needs initData to have run first. initViews
 * resets canAdd and canDelete, then sets them from an asynchronous permission lookup; they gate
 * the add button and the delete menu. A delete, or a successful return from the add or detail
 * screens, reloads the list from the network.
 */
package com.belnoria.xiaozhuge.module.stationmanage;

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

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.GetExistFourGMainStationResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.stationmanage.model.GetMainStationsResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.VirtualityMainStationDetailsActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import adapters.MainStationAdapter;
import rx.RxSchedulers;
import screen.ScreenUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

public class GF_StationManageActivity extends BaseOrientationActivity {
  // 新增
  private boolean canAdd = false;
  // 删除
  private boolean canDelete = false;

  private TitleBar titleBar;
  private GSmartRefreshLayout refreshLayout;
  private SwipeRecyclerView recyclerView;
  private LinearLayout llNoData;
  private RelativeLayout rlVirtualityStation;

  private MainStationAdapter adapter;
  // 缓存key
  private String cacheKey;
  // 是否是选择
  private boolean isChoose = false;
  // 是否从功能页进入
  private boolean isFromFunction;


  /**
   * Called for every row; adds a single red delete item to the right-hand menu and ignores the
   * left menu and viewType.
   */
  private final SwipeMenuCreator swipeMenuCreator = this::createSwipeMenu;

  private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
    // Width is 156 design units scaled by ScreenUtils, and MATCH_PARENT height makes the item as
    // tall as the row.
    int width = ScreenUtils.getScaledValue(156);
    rightMenu.addMenuItem(new SwipeMenuItem(this).setBackground(R.color.bg_color_red)
        .setText(getString(R.string.delete_text)).setTextSize(14)
        .setTextColor(ResourceUtils.getColor(R.color.text_color_white)).setWidth(width)
        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * The right menu holds only the delete item, so every menu click is handled as a delete. A user
   * without delete permission gets a hint and the menu stays open; otherwise the menu closes and
   * the delete waits for the right button of the confirmation dialog.
   */
  private final OnItemMenuClickListener menuItemClickListener = new OnItemMenuClickListener() {
    @Override
    public void onItemClick(SwipeMenuBridge bridge, int adapterPosition) {
      // 是否有删除权限
      if (!canDelete) {
        ButtonPermissionUtils.showNoPermissionHint();
        return;
      }

      bridge.closeMenu();
      //删除的小站
      GetMainStationsResult station = adapter.getData().get(adapterPosition);
      String hint = getString(R.string.confirm_delete_station_hint);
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

  /**
   * Deletes by station id on the server. On success the row is found again with indexOf instead of
   * reusing the swipe position, so a station that is no longer in the list (index -1) is simply
   * skipped. The cache entry is then dropped so the next cache-first load cannot bring the deleted
   * station back.
   */
  private void deleteStation(GetMainStationsResult station) {
    String key = UserUtils.getKey();
    Api.getApi1().deleteMainStation(key, station
        .getStationId())
        .compose(RxSchedulers.ioToMain())
        .subscribe(new ResponseObserver<Object>(this,
            getString(R.string.delete_failed)) {
          @Override
          public void dispose(int status, @Nullable Object data) {
            super.dispose(status, data);
            // A status below 1 stops here, after the base observer has handled the response, so
            // the list and cache stay untouched on failure.
            if (status < 1) {
              return;
            }
            List<GetMainStationsResult> list = adapter.getData();
            int index = list.indexOf(station);
            if (index != -1) {
              list.remove(index);
              adapter.notifyItemRemoved(index);
            }
            DataCacheUtils.remove(cacheKey);
          }
        }.setLoadingView(getString(R.string.delete_now)));
  }

  private void checkFourGStation() {
    String key = UserUtils.getKey();
    Api.getApi1().existFourGMainStation(key).compose(RxSchedulers.ioToMain())
        .subscribe(new ResponseObserver<GetExistFourGMainStationResult>(this, getString(R.string.response_error)) {

          @Override
          public void dispose(int status, @Nullable
              GetExistFourGMainStationResult data) {
            super.dispose(status, data);
            if (status < 1) {
              return;
            }
            // Null data counts as no 4G station. The footer entry shows only when the account has
            // one and the screen was opened from the function page; otherwise it is hidden.
            boolean isFourG = data != null && data.isFourG();
            if (isFourG && isFromFunction) {
              rlVirtualityStation.setVisibility(View.VISIBLE);
            } else {
              rlVirtualityStation.setVisibility(View.GONE);
            }
          }
        });
  }

  @Override
  public int getLayoutId() {
    return R.layout.gf_activity_station_manage;
  }

  @Override
  public void initData() {
    // Both extras default to false, so a plain launch opens the screen in browse mode without the
    // 4G entry.
    isFromFunction = getIntent().getBooleanExtra("isFromFunction", false);
    isChoose = getIntent().getBooleanExtra("choose", false);
    // The adapter starts with null data; loadStations fills it through updateAll.
    adapter = new MainStationAdapter(this, null);
    recyclerView.setAdapter(adapter);
    // The same key is used by loadStations to store results and by deleteStation to invalidate
    // them.
    cacheKey = DataCacheUtils
        .generateRequestCacheKey("getMainStations");
    // The first load uses strategy 2 (cache-first); pull-to-refresh and returns from other screens
    // use 0.
    loadStations(true);
    checkFourGStation();
  }

  @Override
  public void initEvent() {
    // 标题栏返回键
    titleBar.getLlLeft().setOnClickListener(this::onBackClick);

    // 标题加号
    titleBar.getLlRight().setOnClickListener(this::onAddClick);

    refreshLayout.setOnRefreshListener(this::onRefresh);
    // rv条目点击
    adapter.setOnItemClickListener(this::onItemClick);
    rlVirtualityStation.setOnClickListener(this::onVirtualStationClick);
  }

  /**
   * 标题栏返回键
   */
  private void onBackClick(View view) {
    closeAct();
  }

  /**
   * 标题加号
   */
  private void onAddClick(View view) {
    // 是否有新增权限
    if (!canAdd) {
      ButtonPermissionUtils.showNoPermissionHint();
      return;
    }
    // Request code 1 is matched in onActivityResult to reload after an add.
    startActWithIntentForResult(new Intent(context, GF_AddMainStationActivity.class), 1);
  }

  /**
   * refresh
   */
  private void onRefresh(RefreshLayout refreshLayout) {
    loadStations(false);
  }

  /**
   * rv条目点击
   */
  private void onItemClick(View view, int position) {
    // Position -1 means the click has no valid row, so it is ignored to avoid an index error.
    if (position == -1) {
      return;
    }
    GetMainStationsResult item = adapter.getData().get(position);

    // 选择小站主控后页面跳转
    Intent intent = new Intent();
    // In choose mode the station's id, code and name go back to the caller with RESULT_OK and the
    // screen closes. Otherwise the detail screen opens with request code 2, and it receives the
    // station id under the "stationCode" extra.
    if (isChoose) {
      intent.putExtra("stationId", item.getStationId());
      intent.putExtra("stationCode", item.getStationCode());
      intent.putExtra("stationName", item.getStationName());
      setResult(Activity.RESULT_OK, intent);
      closeAct();
    } else {
      intent.putExtra("stationCode", item.getStationId());
      intent.setClass(context, GF_MainStationDetailActivity.class);
      startActWithIntentForResult(intent, 2);
    }
  }

  /**
   * 4G点击
   */
  private void onVirtualStationClick(View view) {
    startActWithIntent(new Intent(this, VirtualityMainStationDetailsActivity.class));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK from the add (1) or detail (2) screen reloads the list; a cancel keeps the
    // current rows.
    if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {
      loadStations(false);
    }
  }

  @Override
  public void initView(@Nullable Bundle savedInstanceState) {
    titleBar = findViewById(R.id.titleBar);
    refreshLayout = findViewById(R.id.refresh);
    recyclerView = findViewById(R.id.rv);
    llNoData = findViewById(R.id.ll_no_data);
    recyclerView.setSwipeMenuCreator(swipeMenuCreator);
    recyclerView.setOnItemMenuClickListener(menuItemClickListener);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    // The footer is inflated against the list so its layout params resolve, but it is not attached
    // (false) because addFooterView attaches it.
    View foot = LayoutInflater.from(this)
        .inflate(R.layout.rv_foot_station_manage_list, recyclerView, false);
    ScreenUtils.scaleView(foot);
    rlVirtualityStation = foot.findViewById(R.id.rl_virtuality_station);
    recyclerView.addFooterView(foot);
  }

  /**
   * This only ever sets the flags to true; initViews is what resets them. The add icon's enabled
   * state follows canAdd.
   */
  private void onPermissionResult(String addPermission, String deletePermission, List dataAry) {
    // 增
    if (ButtonPermissionUtils.hasPermissionInResult(addPermission, dataAry)) {
      canAdd = true;
    }
    // 删
    if (ButtonPermissionUtils.hasPermissionInResult(deletePermission, dataAry)) {
      canDelete = true;
    }
    // 更新按钮是否可点击
    ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), canAdd);
  }

  /**
   * 功能权限初始化
   */
  @Override
  protected void initViews() {
    super.initViews();
    // The flags are reset before the asynchronous check, so add and delete stay blocked until the
    // result arrives. If getFunctions returns null, both stay false.
    canAdd = false;
    canDelete = false;
    ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), canAdd);
    PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
    if (functions == null) {
      return;
    }
    String addPermission = functions.getMainStationManage().getAdd();
    String deletePermission = functions.getMainStationManage().getDelete();
    ButtonPermissionUtils.hasPermission(this, dataAry -> onPermissionResult(addPermission,
        deletePermission, dataAry), addPermission, deletePermission);
  }

  private void loadStations(final boolean fromCache) {
    // forceUpdateCache(true) writes every response to cacheKey. The strategy is 2 for the first
    // load and 0 for later reloads.
    Requester.request(Api.getApi1().getMainStations(UserUtils.getKey()))
        .cacheKey(cacheKey).requestStrategy(fromCache ? 2 : 0).forceUpdateCache(true)
        .subscribe(
            new ResponseObserver<List<GetMainStationsResult>>(this,
                getString(R.string.response_error)) {
              @Override
              public void dispose(int status, @Nullable List<GetMainStationsResult> data) {
                super.dispose(status, data);
                if (status < 1) {
                  return;
                }
                adapter.updateAll(data);
                // A null or empty result shows the no-data view; any other result hides it.
                boolean dataIsNull = data == null || data.size() == 0;
                if (dataIsNull) {
                  llNoData.setVisibility(View.VISIBLE);
                } else {
                  llNoData.setVisibility(View.GONE);
                }
              }
            }.setLoadingView(refreshLayout));
  }
}
