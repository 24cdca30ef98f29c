/*
 * Shows a paged list of trial-mold records at status 2, filtered by the mold id and data type held
 * in the fragment arguments, and lets the user open details, preview images, cancel or start a
 * record, add a new one, or change its executors. newInstance or setArgsAndReload store the
 * arguments, and readArgsAndLoad reads them and loads page 1; pull-to-refresh reloads page 1, and
 * load-more asks for pageIndex + 1. The permission check in afterViewCreated sets flags on the
 * adapter and hasAddPermission, and the click handlers test those flags before acting. A
 * successful cancel or start removes the row locally and, when the parent is a
 * GF_TrialMoldFragment, asks it to refresh another tab. Executor changes go through
 * GF_ChooseUserActivity and come back in onActivityResult, which relies on currentRecordId being
 * set before the picker opens.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.testmold.adapter.TestMoldRvAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceItemChildClickListener;
import com.belnoria.xiaozhuge.ui.listener.DebounceItemClickListener;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.image.ImagePreviewBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils;

public class GF_WaitTrialMoldFragment extends GF_BaseFragment {
	/**
	 * The two request codes let onActivityResult tell the executor picker apart from the add page.
	 */
	private static final int REQUEST_CHOOSE_EXECUTOR_MAN = 4;
	private static final int REQUEST_ADD_NEW_TRIAL = 1;
	private RecyclerView rv;
	private GSmartRefreshLayout refresh;
	private AppCompatImageView iv_add;
	/**
	 * Starts false, so the add button shows the hint and the dimmer icon until the permission
	 * result grants it.
	 */
	private boolean hasAddPermission = false;
	private TestMoldRvAdapter adapter;

	private String moldId, moldName;
	private String dataType;
	/**
	 * Last page loaded so far; reloadFirstPage resets it to 1 and only a successful load-more
	 * moves it forward.
	 */
	private int pageIndex;
	private boolean isScanMold;
	/**
	 * Record whose executor picker is open; onActivityResult saves the chosen executors against
	 * it.
	 */
	private String currentRecordId;

	@Override
	public int getLayoutId() {
		return R.layout.gf_fgm_mac_fix_content;
	}

	/**
	 * 外部传入参数并重新加载数据
	 *
	 * @param args 查询列表的条件参数
	 */
	@Override
	public void setArgsAndReload(Object... args) {
		// Needs at least three entries, cast to String in the order moldId, moldName, dataType;
		// with fewer, the stored arguments stay as they were, and isScanMold is never changed
		// here.
		if (null != args && args.length >= 3) {
			Bundle arguments = getArguments();
			if (null == arguments) {
				arguments = new Bundle();
				setArguments(arguments);
			}
			arguments.putString("moldId", (String) args[0]);
			arguments.putString("moldName", (String) args[1]);
			arguments.putString("dataType", (String) args[2]);
		}

		//重置数据列表
		if (null != adapter && !isViewReady()) {
			// The list is emptied only while the view isn't ready; otherwise the old rows stay in
			// place.
			adapter.setList(null);
		}
		super.setArgsAndReload(args);
	}

	@Override
	protected void afterViewCreated() {
		super.afterViewCreated();
		// Default icon before the permission result; it is swapped for add_functions only when the
		// add permission is granted.
		iv_add.setImageResource(R.drawable.add_functions2);

		PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
		if (function == null) {
			// Without function config no flag is ever set, so cancel, start and add all stay
			// refused.
			return;
		}

		String cancelPermission = function.getTrialMold().getCancelTrialMold();
		String startTestPermission = function.getTrialMold().getStartTrialMold();
		String addPermission = function.getTrialMold().getAdd();

		// One request checks all three codes, and the callback only sets flags to true, never back
		// to false; it uses adapter, which initData creates.
		ButtonPermissionUtils.hasPermission(getContext(), list -> {
			if (ButtonPermissionUtils.hasPermissionInResult(cancelPermission, list)) {
				adapter.setCancelEnabled(true);
			}
			if (ButtonPermissionUtils.hasPermissionInResult(startTestPermission, list)) {
				adapter.setStartTestEnabled(true);
			}
			if (ButtonPermissionUtils.hasPermissionInResult(addPermission, list)) {
				hasAddPermission = true;
				iv_add.setImageResource(R.drawable.add_functions);
			}
		}, cancelPermission, addPermission, startTestPermission);
	}

	@Override
	public void initData() {
		// The 2 matches the fixed status sent in every list request and the trialMoldStatus put in
		// the detail intent.
		adapter = new TestMoldRvAdapter(2, null);
		adapter.setEmptyView(ViewFactory.createEmptyDataView(context, rv));
		//底部占位视图
		adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils.dp2px(214)));
		rv.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
		refresh.setOnRefreshListener(this::onRefresh);
		refresh.setOnLoadMoreListener(this::onLoadMore);
		iv_add.setOnClickListener(this::onAddClick);

		// The debounced listener is bound to the lifecycle; the adapter parameter shadows the
		// field, so the field is reached through the outer class.
		adapter.setOnItemClickListener(new DebounceItemClickListener(getLifecycle()) {
			@Override
			public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
				//跳转到详情页面
				TrialMoldEntity trialMoldEntity = GF_WaitTrialMoldFragment.this.adapter.getData().get(position);
				Intent intent = new Intent(context, GF_TrialMoldDetailActivity.class);
				intent.putExtra("recordId", trialMoldEntity.getRecordId());
				intent.putExtra("fixRecordId", trialMoldEntity.getFixId());
				intent.putExtra("processAtCreationTime", trialMoldEntity.getProcessType());
				// Fixed status 2, the same value this list uses as its status filter.
				intent.putExtra("trialMoldStatus", 2);
				openActivity(intent);
			}
		});

		adapter.setOnItemChildClickListener(new DebounceItemChildClickListener(getLifecycle()) {
			@Override
			public void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
				if (view.getId() == R.id.iv_pic) {
					String pic = GF_WaitTrialMoldFragment.this.adapter.getData().get(position).getMoldImg();
					ImagePreviewBuilder.fromFragment(GF_WaitTrialMoldFragment.this)
							.setImageItems(Uri.parse(pic))
							.setPlaceholder(R.drawable.moju_pic_big_v1)
							.showFromView(view);
				} else if (view.getId() == R.id.tv_cancel) {
					// Returns early when the hint helper reports that the flag is missing, so the
					// dialog never opens without permission.
					if (ButtonPermissionUtils.showNoPermissionHint(GF_WaitTrialMoldFragment.this.adapter.isCancelEnabled())) {
						return;
					}
					showCancelDialog(GF_WaitTrialMoldFragment.this.adapter.getData().get(position));
				} else if (view.getId() == R.id.tv_start_test_mold) {
					if (ButtonPermissionUtils.showNoPermissionHint(GF_WaitTrialMoldFragment.this.adapter.isStartTestEnabled())) {
						return;
					}
					showStartTrialDialog(GF_WaitTrialMoldFragment.this.adapter.getData().get(position));
				} else if (view.getId() == R.id.iv_executor_add || view.getId() == R.id.tv_executor_added) {
					// Only records marked as optional can have their executors changed; others get
					// a toast instead.
					if (GF_WaitTrialMoldFragment.this.adapter.getData().get(position).getIsOption()) {
						// Kept for onActivityResult, since the recordId is read back from this
						// field there.
						currentRecordId = GF_WaitTrialMoldFragment.this.adapter.getData().get(position).getRecordId();
						Intent intent = new Intent(getActivity(), GF_ChooseUserActivity.class);
						intent.putExtra("id", GF_WaitTrialMoldFragment.this.adapter.getData().get(position).getRecordId());
						intent.putExtra("executorLinkType", "2");
						// Multi-select picker that starts with the record's current executor ids
						// and names already chosen.
						intent.putExtra("chooseMode", 1300);
						intent.putExtra("singleChoose", false);
						intent.putExtra("chosenDataIds", GF_WaitTrialMoldFragment.this.adapter.getData().get(position).getExecutorId());
						intent.putExtra("chosenDataNames", GF_WaitTrialMoldFragment.this.adapter.getData().get(position).getExecutorName());
						intent.putExtra("title", getString(R.string.choose_executor_label));
						openActivityForResult(intent, REQUEST_CHOOSE_EXECUTOR_MAN);
					} else {
						ToastUtils.showNormalToast(getString(R.string.you_do_not_have_permission_to_modify_the_executor));
					}
				}
			}
		});
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		rv = (RecyclerView) findViewById(R.id.rv);
		refresh = (GSmartRefreshLayout) findViewById(R.id.refresh);
		iv_add = (AppCompatImageView) findViewById(R.id.iv_add);
		rv.setLayoutManager(new LinearLayoutManager(context));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A new record only refreshes the parent's wait-check tab here; this list is not reloaded
		// in this branch.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_NEW_TRIAL) {
			GF_TrialMoldFragment parentFragment = getTrialMoldParent();
			if (parentFragment != null) {
				//刷新标签
				parentFragment.refreshWaitCheckTab();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHOOSE_EXECUTOR_MAN) {
			if (data != null) {
				// Joins the chosen users into comma-separated strings, ids at index 0 and names at
				// index 1; users (7, "A") and (9, "B") give ["7,9", "A,B"].
				String[] chosenData = StringUtils.joinTwoColumnsWithSeparators(data
						.getParcelableArrayListExtra("chosenData"),
						",",
						",",
						UserEntity::getId,
						UserEntity::getName);
				// Saves against currentRecordId, which the last executor click set.
				saveExecutor6(chosenData[0], chosenData[1], currentRecordId);
			}
		}
	}

	@Override
	protected void readArgsAndLoad() {
		// Without arguments the fields keep their current values, which on a new instance are null
		// and false.
		if (getArguments() != null) {
			moldId = getArguments().getString("moldId");
			moldName = getArguments().getString("moldName");
			dataType = getArguments().getString("dataType");
			isScanMold = getArguments().getBoolean("isScanMold");
		}

		// true, so an empty or failed first load also clears rows left from earlier arguments.
		reloadFirstPage(true);
	}

	private void onRefresh(RefreshLayout refreshLayout) {
		//刷新头部标签
		GF_TrialMoldFragment parentFragment = getTrialMoldParent();
		if (parentFragment != null) {
			// Asks the parent to reload its status counts so its tab labels follow the refreshed
			// list.
			parentFragment.loadStatusCounts();
		}

		// false, so a refresh that returns nothing keeps the rows already shown.
		reloadFirstPage(false);
	}

	private void onLoadMore(RefreshLayout refreshLayout) {
		loadMorePage();
	}

	private void onAddClick(View view) {
		if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
			return;
		}

		Intent intent = new Intent(context, GF_AddTrialMoldActivity.class);
		//扫码新建部分
		if (isScanMold) {
			intent.putExtra("moldId", moldId);
			intent.putExtra("moldName", moldName);
			intent.putExtra("isScanMold", isScanMold);
		}
		openActivityForResult(intent, REQUEST_ADD_NEW_TRIAL);
	}

	/**
	 * 显示"取消"的dialog
	 */
	private void showCancelDialog(TrialMoldEntity entity) {
		// The right button passes the entered reason straight to cancelTrial.
		DialogUtils.showEditDialog(context, getString(R.string.cancel_reason_label), true,
				getString(R.string.input_withdraw_reason_hint), new SimpleEditDialogClickListener() {
					@Override
					public void onRightClick(String content) {
						super.onRightClick(content);
						cancelTrial(entity, content);
					}
				});
	}

	/**
	 * 显示"开始试模"的dialog
	 */
	private void showStartTrialDialog(TrialMoldEntity entity) {
		//先提示确认，再开始试模
		showMsgDialog(getString(R.string.start_trial_mold_hint), new OnTwoBtnClickListener() {
			// The left button takes no action.
			@Override
			public void onLeftClick() {
			}

			@Override
			public void onRightClick() {
				beginTrial(entity);
			}
		});
	}

	/**
	 * 取消某列数据
	 */
	private void cancelTrial(TrialMoldEntity entity, String reason) {
		Requester.request(Api.getApi1().moldTrialCancel(UserUtils.getKey(), entity.getRecordId(), reason))
				.subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
					@Override
					public void dispose(int dataCount, @Nullable Object data) {
						super.dispose(dataCount, data);
						// A count below 1 leaves the row and the tabs unchanged.
						if (dataCount < 1) {
							return;
						}
						List<TrialMoldEntity> entities = adapter.getData();
						// Finds the row again by indexOf, since positions may have shifted since
						// the click; -1 means it is gone and nothing is removed.
						int index = entities.indexOf(entity);
						if (index > -1 && index < entities.size()) {
							//移除
							entities.remove(index);
							adapter.notifyItemRemoved(index);
						}
						//刷新标签
						GF_TrialMoldFragment parentFragment = getTrialMoldParent();
						if (parentFragment != null) {
							// On success the parent's end tab is refreshed as well.
							parentFragment.refreshEndTab();
						}
					}
				}.setLoadingView(ResourceUtils.getPleaseWaitText()));
	}

	/**
	 * 开始试模
	 */
	private void beginTrial(TrialMoldEntity entity) {
		Requester.request(Api.getApi1().moldTrialBegin(UserUtils.getKey(), entity.getRecordId()))
				.subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
					@Override
					public void dispose(int dataCount, @Nullable Object data) {
						super.dispose(dataCount, data);
						if (dataCount < 1) {
							return;
						}
						if (data != null) {
							// Whatever data the server returns is shown as a toast.
							ToastUtils.showNormalToast(data.toString());
						}
						List<TrialMoldEntity> entities = adapter.getData();
						int index = entities.indexOf(entity);
						// Same lookup-and-remove as in cancelTrial, so a row that has since
						// disappeared is skipped.
						if (index > -1 && index < entities.size()) {
							//移除
							entities.remove(index);
							adapter.notifyItemRemoved(index);
						}
						//刷新试模中tab
						GF_TrialMoldFragment parentFragment = getTrialMoldParent();
						if (parentFragment != null) {
							// On success the parent's trial-in-progress tab is refreshed.
							parentFragment.refreshTrialIngTab();
						}
					}
				}.setLoadingView(ResourceUtils.getPleaseWaitText()));
	}

	private void reloadFirstPage(boolean isClearInvalidData) {
		// Reset before the request, so a later load-more asks for page 2 even if this request
		// fails.
		pageIndex = 1;
		// The list request always sends status "2" and page 1 here.
		Requester.request(Api.getApi1().getMoldTrialList(UserUtils.getKey(), moldId, dataType, String.valueOf(2), String.valueOf(pageIndex)))
				.subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
					@Override
					public void dispose(int dataCount, @Nullable List<TrialMoldEntity> data) {
						super.dispose(dataCount, data);
						if (dataCount < 1) {
							// Only a load from readArgsAndLoad or after saving executors clears
							// the list on an empty result; a pull-to-refresh keeps the old rows.
							if (isClearInvalidData) {
								adapter.setList(null);
							}
							return;
						}
						// Replaces the whole list rather than appending.
						adapter.setList(data);
					}
				}.setLoadingView(refresh));
	}

	/**
	 * 获取父级试模Fragment
	 */
	private GF_TrialMoldFragment getTrialMoldParent() {
		Fragment parentFragment = getParentFragment();
		// instanceof is false for null, so an unparented fragment also gets null and callers skip
		// the tab refresh.
		if (!(parentFragment instanceof GF_TrialMoldFragment)) {
			return null;
		}

		return (GF_TrialMoldFragment) parentFragment;
	}

	/**
	 * 加载下一页
	 */
	private void loadMorePage() {
		// With pageIndex 3 this requests page 4; pageIndex itself is updated only in the callback.
		int nextPage = pageIndex + 1;
		Requester.request(Api.getApi1().getMoldTrialList(UserUtils.getKey(), moldId, dataType, String.valueOf(2), String.valueOf(nextPage)))
				.subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
					@Override
					public void disposeLoadMore(int dataCount, @Nullable List<TrialMoldEntity> data, int totalPage, int pageIndex) {
						super.disposeLoadMore(dataCount, data, totalPage, pageIndex);
						if (dataCount < 1) {
							return;
						}

						// Takes the page number reported by the response, which the parameter
						// shadows, hence the qualified field.
						GF_WaitTrialMoldFragment.this.pageIndex = pageIndex;
						// An empty page still records the reported page number but adds no rows.
						if (data != null && data.size() > 0) {
							adapter.addData(data);
						}
					}
				}.setLoadingView(refresh)
						.setLoadMore(true));
	}

	/**
	 * The dateType parameter is stored under the "dataType" key that readArgsAndLoad reads.
	 */
	public static GF_WaitTrialMoldFragment newInstance(String moldId, String moldName, String dateType, boolean isScanMold) {
		GF_WaitTrialMoldFragment trialMoldFragment = new GF_WaitTrialMoldFragment();
		Bundle arguments = new Bundle();
		arguments.putString("moldId", moldId);
		arguments.putString("moldName", moldName);
		arguments.putString("dataType", dateType);
		arguments.putBoolean("isScanMold", isScanMold);
		trialMoldFragment.setArguments(arguments);
		return trialMoldFragment;
	}

	private void saveExecutor6(String executorId, String executorNames, String recordId) {
		//成功之后刷新列表

		Api.getApi1().saveExecutor(UserUtils.getKey(), executorId, executorNames, recordId)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
					@Override
					public void dispose(int dataCount, @Nullable Object data) {
						// A count below 1 leaves the list as it is.
						if (dataCount < 1) {
							return;
						}
						reloadFirstPage(true);
					}
				}.setLoadingView(refresh));
	}
}
