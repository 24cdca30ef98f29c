/*
 * Shows the detail of one material-binding task, keyed by the taskNo and produceId taken from the
 * Intent. loadDetail fetches the binding from the API and fills the header fields and the label
 * list. Tapping a label opens GF_LabelCodeActivity. When can_edit is true, a more menu in the
 * title bar offers edit and delete, each gated by a permission flag that initViews fills from the
 * button-permission lookup. Edit launches GF_MaterialBindingActivity with request code 1 and
 * reloads on RESULT_OK. Delete asks for confirmation, calls the delete API and closes. Both paths
 * set RESULT_OK for this screen's caller.
 */
package com.belnoria.xiaozhuge.module.materialbinding;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialbinding.adapter.MaterialListAdapter;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_LabelDetailActivity extends BaseOrientationActivity {

	private TitleBar titleBar;
	private TextView planNoView;
	private TextView orderNoView;
	private TextView productNoView;
	private TextView productNameView;
	private TextView moldNoView;
	private TextView moldNameView;
	private TextView taskStartDateView;
	private TextView taskCountView;
	private TextView finishQtyView;
	private AdapterView recyclerView;
	private MaterialListAdapter adapter;
	private String taskNo;
	/**
	 * Read only from the launching Intent; it decides whether the more menu can be reached at all.
	 */
	private boolean canEdit;
	/**
	 * Both flags start false and only the permission callback turns them true, so edit and delete
	 * are refused until it has run.
	 */
	private boolean hasEditPermission = false;
	private boolean hasDeletePermission = false;
	/**
	 * A new PopupWindow is built each time showPopupMenu runs; the edit and delete handlers
	 * dismiss whichever one was shown last.
	 */
	private PopupWindow moreMenu;
	private TextView produceNoView;
	private TextView produceNameView;
	private String produceId;

	private void onBackClick(View view) {
		closeAct();
	}

	private void onMoreClick(View view) {
		showPopupMenu();
	}

	private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		GF_LabelCodeActivity.start(this, this.adapter.getData().get(position));
	}

	/**
	 * The flags are only ever set, never cleared, so a permission found once stays granted for the
	 * life of this screen.
	 */
	private void updatePermissions(String editName, String deleteName, List functionList) {
		if (ButtonPermissionUtils.hasPermissionInResult(editName, functionList)) {
			hasEditPermission = true;
		}

		if (ButtonPermissionUtils.hasPermissionInResult(deleteName, functionList)) {
			hasDeletePermission = true;
		}
	}

	private void onEditClick(View v) {
		moreMenu.dismiss();
		// The click listener is attached to the layout whatever the flag says, so the permission
		// is checked again here.
		if (!hasEditPermission) {
			ButtonPermissionUtils.showNoPermissionHint();
			return;
		}

		Intent intent = new Intent(this, GF_MaterialBindingActivity.class);
		intent.putExtra("taskNo", taskNo);
		intent.putExtra("is_modify", true);
		intent.putExtra("produceId", produceId);
		// Request code 1 is the only code that onActivityResult handles.
		startActWithIntentForResult(intent, 1);
	}

	private void onDeleteClick(View v) {
		moreMenu.dismiss();
		if (!hasDeletePermission) {
			ButtonPermissionUtils.showNoPermissionHint();
			return;
		}

		showDeleteConfirm();
	}

	private void showDeleteConfirm() {
		// The left button only closes the dialog; the right button goes on to the delete call.
		showMessageDialogCancelable(getString(R.string.confirm_delete_hint), false, new OnTwoBtnClickListener() {
			@Override
			public void onLeftClick() {
			}

			@Override
			public void onRightClick() {
				deleteBinding2();
			}
		});
	}

	private void deleteBinding2() {
		Api.getApi1()
				.deleteBinding(UserUtils.getKey(), taskNo)
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
					@Override
					public void dispose(int resultCode, @Nullable Object data) {
						super.dispose(resultCode, data);
						// A result code below 1 counts as failure, so the screen stays open and no
						// result is set.
						if (resultCode < 1) {
							return;
						}

						ToastUtils.showNormalToast(getString(R.string.delete_success));
						// RESULT_OK tells the opening screen that the binding it listed is gone.
						setResult(RESULT_OK);
						closeAct();
					}
				}.setLoadingView(getString(R.string.delete_now))
				);
	}

	@Override
	public void initData() {
		// Missing extras leave taskNo and produceId null, and canEdit false.
		if (getIntent() != null) {
			taskNo = getIntent().getStringExtra("taskNo");
			canEdit = getIntent().getBooleanExtra("can_edit", false);
			produceId = getIntent().getStringExtra("produceId");
		}


		// Without can_edit the right title area is hidden, so neither edit nor delete can be
		// reached.
		if (canEdit) {
			titleBar.getLlRight().setVisibility(View.VISIBLE);
		} else {
			titleBar.getLlRight().setVisibility(View.GONE);
		}

		// The adapter is created here, and initEvent registers its item listener, so initEvent
		// depends on initData having run first.
		adapter = new MaterialListAdapter();
		recyclerView.setAdapter(adapter);

		loadDetail();
	}

	/**
	 * Runs once from initData and again after a successful edit, both times with the current
	 * taskNo and produceId.
	 */
	private void loadDetail() {
		Api
				.getApi1()
				.getMaterialBindDetail2(UserUtils.getKey(), taskNo, produceId)
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new ResponseObserver<MaterialEntity>(this, getString(R.string.response_error)) {
					@Override
					public void dispose(int resultCode, @Nullable MaterialEntity data) {
						// On failure or empty data, every view keeps whatever it showed before.
						if (resultCode < 1 || data == null) {
							return;
						}
						planNoView.setText(data.getPlanNo());
						orderNoView.setText(data.getOrderNo());
						productNoView.setText(data.getProductNo());
						productNameView.setText(data.getProductName());
						moldNoView.setText(data.getMoldNo());
						moldNameView.setText(data.getMoldName());
						taskStartDateView.setText(data.getPlanStartTime());
						taskCountView.setText(data.getPlanQty());
						finishQtyView.setText(data.getFinishQty());
						produceNoView.setText(data.getProcedureNo());
						produceNameView.setText(data.getProcedureName());
						List<MaterialEntity.LabelListEntity> labelList = data.getLabelList();
						// A null or empty label list leaves the adapter's earlier rows in place
						// rather than clearing them.
						if (labelList != null && labelList.size() > 0) {
							adapter.setList(labelList);
						}
					}
				}.setLoadingView(getString(R.string.please_wait)));
	}

	@Override
	public void initEvent() {
		titleBar.getLlLeft().setOnClickListener(this::onBackClick);
		titleBar.getLlRight().setOnClickListener(this::onMoreClick);
		adapter.setOnItemClickListener(this::onItemClick);
	}

	private void showPopupMenu() {
		// The view is inflated with no parent and then sized by the WRAP_CONTENT popup below.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_manage_detail, null);
		ScreenUtils2.scaleView(view);

		LinearLayout editLayout = view.findViewById(R.id.ll_edit);
		LinearLayout deleteLayout = view.findViewById(R.id.ll_delete);

		// The enable state of each menu row follows the permission flags as they stand when the
		// menu opens.
		ButtonPermissionUtils.setViewGroupChildEnable(editLayout, hasEditPermission);
		ButtonPermissionUtils.setViewGroupChildEnable(deleteLayout, hasDeletePermission);

		moreMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		editLayout.setOnClickListener(this::onEditClick);
		deleteLayout.setOnClickListener(this::onDeleteClick);

		moreMenu.setContentView(view);
		moreMenu.setFocusable(true);
		// A background drawable together with focusable lets a touch outside the popup dismiss it.
		moreMenu.setBackgroundDrawable(new ColorDrawable());
		// The menu opens as a drop-down anchored under the title bar's right icon.
		moreMenu.showAsDropDown(titleBar.getIvRight());
	}

	@Override
	public int getLayoutId() {
		return R.layout.gf_activity_label_detail;
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		titleBar = findViewById(R.id.titleBar);
		recyclerView = findViewById(R.id.rv);
		planNoView = findViewById(R.id.tv_plan_no);
		orderNoView = findViewById(R.id.tv_order_no);
		productNoView = findViewById(R.id.tv_product_no);
		productNameView = findViewById(R.id.tv_product_name);
		moldNoView = findViewById(R.id.tv_mold_no);
		moldNameView = findViewById(R.id.tv_mold_name);
		taskStartDateView = findViewById(R.id.tv_task_start_date);
		taskCountView = findViewById(R.id.tv_task_count);
		finishQtyView = findViewById(R.id.tv_finish_qty);
		produceNoView = findViewById(R.id.tv_produce_no);
		produceNameView = findViewById(R.id.tv_produce_name);
		// The procedure number and name rows are shown only when UserSession.isCncOrAssembly() is
		// true; this cast needs each view's parent to be a LinearLayout.
		if (UserSession.isCncOrAssembly()) {
			((LinearLayout) produceNoView.getParent()).setVisibility(View.VISIBLE);
			((LinearLayout) produceNameView.getParent()).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 1 counts. The edit screen may return a new taskNo, which
		// replaces the old one before the reload.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (data != null) {
					taskNo = data.getStringExtra("taskNo");
				}
				// The result is passed on so that this screen's caller also sees that the binding
				// changed.
				setResult(RESULT_OK);
				loadDetail();
			}
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
		// With no function table, both permission flags stay false and every edit or delete tap
		// shows the no-permission hint.
		if (functions == null) {
			return;
		}
		String edit = functions.getMaterialBinding().getEdit();
		String delete = functions.getMaterialBinding().getDelete();
		// The flags are set only inside this callback, so until it runs, the menu rows stay
		// disabled and the taps are refused.
		ButtonPermissionUtils.hasPermission(this, functionList -> {
			updatePermissions(edit, delete, functionList);
		}, edit, delete);
	}
}
