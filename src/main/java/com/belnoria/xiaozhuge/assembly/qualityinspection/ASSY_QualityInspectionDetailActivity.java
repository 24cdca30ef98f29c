/*
 * Shows one quality-inspection task. loadDetails fetches the header, the conclusion options, the
 * note, the custom items and the list of check records. showItem pages through those records and
 * loads each record's item list once into itemsCache. Edits stay pending in the two item adapters
 * and in pendingNote until hasUnsavedChanges gathers them and buildSaveObservable zips their save
 * requests into one response; that save runs before paging, refreshing, leaving or finishing. A
 * conclusion tap is saved at once through saveConclusion, and button permissions arrive
 * asynchronously from initViews to gate the title-bar menu, whose audit, reverse-audit, void and
 * re-inspection actions reload details on success. The nested FloatLabelView keeps a draggable
 * floating link to a process document picked on another screen.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import click.FastClickUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.EditDialog;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.quality.ASSY_QualityRecordActivity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_WorkArtDataActivity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.QualityInspectionItemListAdapter;
import com.belnoria.xiaozhuge.module.qualityinspection.model.AddQualityInspectionResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.SendCheckItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayLauncher;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.lzf.easyfloat.enums.SidePattern;

import floatcallback.FloatCallbacks;
import floatwindow.FloatWindowUtils;

import app.image.ImagePreviewBuilder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import toolkit.SpUtils;

public class ASSY_QualityInspectionDetailActivity extends BaseOrientationActivity {

	private TitleBar titleBar;
	private GSmartRefreshLayout refreshLayout;
	private ImageView picImage;
	private TextView macNameText;
	private TextView inspectionTypeText;
	private TextView productAttrText;
	private TextView productNameText;
	private TextView processText;
	private ZzHorizontalProgressBar progressBar;
	private TextView taskNoText;
	private TextView timeText;
	private TextView starText;
	private RadioGroup conclusionGroup;
	private ExtendEditText noteEdit;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private TextView currentIndexText;
	private TextView totalText;
	private Button deleteButton;
	private Button finishButton;
	private LinearLayout rootLayout;
	private Group bottomBtnGroup;
	private LinearLayout noDataLayout;
	private ImageView addImage;
	private ImageView deleteImage;
	private RecyclerView itemRecyclerView;
	private RecyclerView customRecyclerView;
	private TextView conclusionText;
	private TextView hintText;
	private ImageView clickHintImage;
	private TextView checkResultText;
	private AppCompatImageView wasteImage;
	private TextView procedureText;
	private EditDialog noteDialog;
	/**
	 * Created anew by each showPopupMenu call; the menu click handlers dismiss whichever instance
	 * was shown last.
	 */
	@Nullable
	private PopupWindow popupWindow;
	private String taskNo;
	private String templateId;
	private String qualityInspectionId;
	private String planNo;
	private String macId;
	private String processId;
	private String reviewType;
	/**
	 * Stays null until the permission callback from initViews runs, and stays null if no function
	 * permissions exist. While it is null the check, void and re-inspection menu items are hidden.
	 */
	@Nullable
	private Boolean canCheck;
	/**
	 * Read from the launching intent and replaced by addInspectionOf. Status 3 makes the screen
	 * read-only and shows the conclusion as text instead of radio buttons.
	 */
	private int checkStatus;
	/**
	 * Server value that picks the prompts and the type badge: "0", "1" and "3" each have their own
	 * texts, and any other value uses the generic ones.
	 */
	private String checkType;
	/**
	 * Set by each detail load and otherwise changed only after a conclusion save succeeds, so a
	 * failed save can restore the radio selection from it.
	 */
	private String conclusionId;
	/**
	 * True when the detail's invalid flag is "1". It hides the check and void menu items and makes
	 * updateStatusViews offer re-inspection.
	 */
	private boolean isInvalid;
	/**
	 * Replaced on each detail load and edited locally by addCheckRecord and deleteCheckRecord;
	 * currentIndex points into it.
	 */
	private List<SendCheckItemEntity> checkRecords;
	/**
	 * 是否显示工艺资料菜单
	 */
	private boolean showWorkFile;
	/**
	 * 是否显示重新点检菜单
	 */
	private boolean showCheckAgain;
	@Nullable
	private ASSY_QualityInspectionDetailActivity.FloatLabelView floatLabelView;
	/**
	 * View id of the radio button that matches conclusionId, or -1 for none. It is passed to
	 * RadioGroup.check, where -1 clears the selection.
	 */
	private transient int checkedRadioId = -1;
	/**
	 * Null while the note matches savedNote; otherwise the text that the next combined save sends,
	 * and the reason hasUnsavedChanges stays true.
	 */
	private String pendingNote;
	/**
	 * Baseline note text: the server's remark after a load, or the text sent by the last
	 * successful save.
	 */
	private String savedNote;
	/**
	 * Index of the shown record in checkRecords; showItem only moves it for an index inside the
	 * list.
	 */
	private int currentIndex = 0;
	private boolean canWaste = false;
	private boolean canAgain = false;
	private QualityInspectionItemListAdapter itemAdapter;
	private QualityInspectionItemListAdapter customAdapter;
	/**
	 * Item lists keyed by inspection record id and filled by loadItemsForRecord. loadDetails(true)
	 * empties it, and showItem drops the entry of a record whose edits were just saved, so those
	 * lists are fetched again.
	 */
	@Nullable
	private Map<String, List<QualityInspectionItemEntity>> itemsCache;

	/**
	 * Asks for the add, check and again permissions in one call. The callback may run later, so
	 * the flags start false or null and the popup menu reads whatever has arrived when it opens.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
		// Without function definitions no permission is requested, which leaves canCheck null and
		// the permission-gated menu items hidden.
		if (functionBean == null) {
			return;
		}
		// 添加
		String add = functionBean.getQualityCheck().getAdd();
		// 检查
		String check = functionBean.getQualityCheck().getCheck();
		// 重新点检
		String again = functionBean.getQualityCheck().getAgain();
		ButtonPermissionUtils.hasPermission(this, the -> {
			// canCheck gets a definite true or false here, which lets showPopupMenu show the
			// check, void and re-inspection items when its other rules allow.
			canCheck = ButtonPermissionUtils.hasPermissionInResult(check, the);
			if (ButtonPermissionUtils.hasPermissionInResult(add, the)) {
				canWaste = true;
			}
			if (ButtonPermissionUtils.hasPermissionInResult(again, the)) {
				canAgain = true;
			}
		}, add, check, again);
	}

	private void onBackClick(View view) {
		saveAndExit();
	}

	private void onMoreClick(View view) {
		showPopupMenu();
	}

	@Override
	public void initEvent() {
		// Both the title-bar back and the system back go through saveAndExit, so pending edits are
		// saved before the screen closes.
		titleBar.getLlLeft().setOnClickListener(this::onBackClick);
		titleBar.getLlRight().setOnClickListener(this::onMoreClick);
		clickHintImage.setOnClickListener(this::onHintDismiss);
		refreshLayout.setOnRefreshListener(this::onRefresh);
		picImage.setOnClickListener(this::onPicClick);
		noteEdit.setOnFocusChangeListener(this::onNoteFocusChanged);
		// When a field in the item list gains focus, the custom list drops its focused item, and
		// the reverse for the custom list, so only one list keeps a focused entry.
		itemAdapter.setOnFocusChangeListener(this::onCustomFocusChanged);
		customAdapter.setOnFocusChangeListener(this::onItemFocusChanged);
		noteEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String text = editable.toString();
				// The note is pending only while it differs from the last saved baseline. A
				// pending note keeps hasUnsavedChanges() true until a save succeeds and resets it.
				if (!text.equals(savedNote)) {
					pendingNote = text;
				} else {
					pendingNote = null;
				}
			}
		});

		finishButton.setOnClickListener(this::onFinishClick);
		deleteButton.setOnClickListener(this::onDeleteTaskClick);

		leftArrow.setOnClickListener(this::onPrevClick);
		rightArrow.setOnClickListener(this::onNextClick);

		addImage.setOnClickListener(this::onAddClick);
		deleteImage.setOnClickListener(this::onDeleteClick);
		itemAdapter.setOnItemClickListener(this::onItemClick);

		// Status 3 opens read-only: conclusions show as text, the note is disabled and the record
		// add and delete buttons disappear.
		setEditable(checkStatus != 3);
	}

	/**
	 * 当点击整个item的时候
	 */
	private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Pending custom items go to their adapter's autoSavePending first. If the clicked item
		// has pending input, the item list is saved through a request and the child screen opens
		// in the response callback whether or not the save succeeded; otherwise it opens at once.
		customAdapter.autoSavePending();
		QualityInspectionItemEntity data = itemAdapter.getData().get(position);
		// 当前子项有未保存的内容时，先保存再打开子页面
		if (itemAdapter.hasPendingItem(data.getItemId())) {
			Requester.request(itemAdapter.buildSaveObservable())
					.subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
						@Override
						public void dispose(int code, @Nullable Object result) {
							super.dispose(code, result);
							openItem(data);
						}
					}.setLoadingView(ResourceUtils.getPleaseWaitText()));
		} else {
			itemAdapter.autoSavePending();
			openItem(data);
		}
	}

	private void onDeleteClick(View view) {
		// Guards an empty list or an out-of-range index. The confirm callback reads
		// checkRecords.get(currentIndex) again, so it deletes whichever record is current when the
		// user confirms.
		if (checkRecords == null || checkRecords.size() == 0 || currentIndex < 0 || currentIndex >= checkRecords.size()) {
			return;
		}

		DialogUtils.showMsgDialog(
				this,
				"0".equals(checkType) ? getString(R.string.confirm_delete_first_inspection_item_hint)
						: "3".equals(checkType) ? getString(R.string.confirm_delete_end_check_item_hint)
						: "1".equals(checkType) ? getString(R.string.confirm_delete_inspection_item_hint)
						: getString(R.string.confirm_delete_other_check_item_hint),
				new SimpleTwoBtnClickListener() {
					@Override
					public void onRightClick() {
						deleteCheckRecord(checkRecords.get(currentIndex).getInspectionRecordId());
					}
				});
	}

	private void onAddClick(View view) {
		addCheckRecord();
	}

	private void onNextClick(View view) {
		showItem(currentIndex + 1);
	}

	private void onPrevClick(View view) {
		showItem(currentIndex - 1);
	}

	private void onFinishClick(View view) {
		// Pending item input is flushed and a conclusion must be chosen before the confirmation
		// appears; an empty conclusionId stops here with a toast.
		itemAdapter.autoSavePending();
		customAdapter.autoSavePending();
		if (TextUtils.isEmpty(conclusionId)) {
			ToastUtils.showNormalToast(getString(R.string.conclusion_can_not_empty_hint));
			return;
		}

		DialogUtils.showMsgDialog(this,
				"0".equals(checkType) ? getString(R.string.confirm_finish_first_inspection_task_hint)
						: "3".equals(checkType) ? getString(R.string.confirm_finish_end_check_task_hint)
						: "1".equals(checkType) ? getString(R.string.confirm_finish_inspection_task_hint)
						: getString(R.string.confirm_finish_ohter_check_task_hint),
				new SimpleTwoBtnClickListener() {
					@Override
					public void onRightClick() {
						// Passes endTask true, so the loading dialog that saveConclusion starts
						// stays up until finishInspection's response closes it.
						saveConclusion(true, checkedRadioId, conclusionId);
					}
				});
	}

	private void onDeleteTaskClick(View view) {
		DialogUtils.showMsgDialog(
				this,
				"0".equals(checkType) ? getString(R.string.confirm_delete_first_inspection_task_hint)
						: "3".equals(checkType) ? getString(R.string.confirm_delete_end_check_task_hint)
						: "1".equals(checkType) ? getString(R.string.confirm_delete_inspection_task_hint)
						: getString(R.string.confirm_delete_other_check_task_hint),
				new SimpleTwoBtnClickListener() {
					@Override
					public void onRightClick() {
						// Deletes the whole inspection, then closes with RESULT_OK so the caller
						// refreshes.
						deleteInspectionRecords(qualityInspectionId);
					}
				});
	}

	private void openItem(QualityInspectionItemEntity data) {
		// Items with children open a sub-list (request 2); leaf items open a detail screen that
		// also receives the whole current item list (request 1). On RESULT_OK both request codes
		// reload details with the cache cleared.
		if (data.getHasChild()) {
			Intent intent = new Intent(context, ASSY_QualityInspectionItemActivity.class);
			intent.putExtra("pid", data.getItemId());
			intent.putExtra("qualityInspectionId", qualityInspectionId);
			intent.putExtra("checkStatus", checkStatus);
			startActWithIntentForResult(intent, 2);
		} else {
			Intent intent = new Intent(context, ASSY_QualityInspectionItemDetailActivity.class);
			intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) itemAdapter.getData());
			intent.putExtra("data", data);
			intent.putExtra("qualityInspectionId", qualityInspectionId);
			intent.putExtra("checkStatus", checkStatus);
			startActWithIntentForResult(intent, 1);
		}
	}

	private void onPicClick(View view) {
		// The tag holds the image key that loadDetails stored; it is null until details have
		// loaded.
		String transferredName = (String) picImage.getTag();
		ImagePreviewBuilder.fromActivity(this)
				.setImageItems(Uri.parse(transferredName))
				.setPlaceholder(DeviceImageUtils.getLargeIcon())
				.showFromView(picImage);
	}

	private void onRefresh(RefreshLayout refreshLayout) {
		// A pull-to-refresh first saves pending edits, then reloads even if that save fails.
		onSaveBeforeRefresh();
	}

	private void onHintDismiss(View view) {
		// Dismissing the first-visit hint stores that in preferences and starts the first detail
		// load, which initData held back while the hint was shown.
		SpUtils.putBoolean("sp_key_of_first_into_inspection_detail", false);
		clickHintImage.setVisibility(View.GONE);
		loadDetails(true);
	}

	private void onNoteFocusChanged(View view, boolean hasFocus) {
		if (hasFocus) {
			// Focus in the note clears the focused entry in both lists, so no item field keeps
			// pending focus state while the note is edited.
			itemAdapter.clearFocusedItem();
			customAdapter.clearFocusedItem();
		}
	}

	private void onItemFocusChanged(View view, boolean hasFocus) {
		if (hasFocus) {
			itemAdapter.clearFocusedItem();
		}
	}

	private void onCustomFocusChanged(View view, boolean hasFocus) {
		if (hasFocus) {
			customAdapter.clearFocusedItem();
		}
	}

	private void onConclusionSelected(View view) {
		itemAdapter.autoSavePending();
		customAdapter.autoSavePending();
		String tag = (String) view.getTag();
		// Example: with conclusionId "A", tapping the button tagged "A" sends null and unselects
		// it, and tapping "B" sends "B". The fields change only once that save succeeds.
		boolean sameAsCurrent = tag != null && tag.equals(conclusionId);
		// 再次点击当前结论时取消选择
		saveConclusion(false, view.getId(), sameAsCurrent ? null : tag);
	}

	/**
	 * Same behaviour as onConclusionSelected, but bound to the buttons that renderConclusions
	 * builds in code.
	 */
	private void onConclusionButtonClick(View view) {
		itemAdapter.autoSavePending();
		customAdapter.autoSavePending();
		String tag = (String) view.getTag();
		boolean sameAsCurrent = tag != null && tag.equals(conclusionId);
		// 再次点击当前结论时取消选择
		saveConclusion(false, view.getId(), sameAsCurrent ? null : tag);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		qualityInspectionId = intent.getStringExtra("qualityInspectionId");
		// Falls back to status 1 when the extra is absent, which opens the screen editable.
		checkStatus = intent.getIntExtra("checkStatus", 1);
		itemsCache = new HashMap<>();

		// The third argument is false for the record item list and true for the task-level custom
		// list; only the record list gets an empty view.
		itemAdapter = new QualityInspectionItemListAdapter(this, null, false);
		itemAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, itemRecyclerView));
		itemRecyclerView.setAdapter(itemAdapter);
		customAdapter = new QualityInspectionItemListAdapter(this, null, true);
		customRecyclerView.setAdapter(customAdapter);

		// On the first visit the hint image covers the screen and details load only after
		// onHintDismiss.
		if (SpUtils.getBoolean("sp_key_of_first_into_inspection_detail", true)) {
			clickHintImage.setVisibility(View.VISIBLE);
		} else {
			clickHintImage.setVisibility(View.GONE);
			loadDetails(true);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		titleBar = findViewById(R.id.title_bar);
		refreshLayout = findViewById(R.id.refresh);
		picImage = findViewById(R.id.iv_pic);
		macNameText = findViewById(R.id.tv_mac_name);
		inspectionTypeText = findViewById(R.id.tv_inspection);
		productAttrText = findViewById(R.id.tv_product_attr);
		productNameText = findViewById(R.id.tv_product_name);
		processText = findViewById(R.id.tv_inspection_process);
		progressBar = findViewById(R.id.progressBar);
		taskNoText = findViewById(R.id.tv_task_no);
		timeText = findViewById(R.id.tv_time);
		starText = findViewById(R.id.tv_star);
		conclusionGroup = findViewById(R.id.rg_conclusion);
		noteEdit = findViewById(R.id.et_note);

		leftArrow = findViewById(R.id.iv_left2);
		rightArrow = findViewById(R.id.iv_right2);
		currentIndexText = findViewById(R.id.tv_current);
		totalText = findViewById(R.id.tv_total);
		deleteButton = findViewById(R.id.btn_delete);
		finishButton = findViewById(R.id.btn_finish);

		rootLayout = findViewById(R.id.ll_root);
		bottomBtnGroup = findViewById(R.id.bottom_btn_group);
		noDataLayout = findViewById(R.id.ll_no_data);
		addImage = findViewById(R.id.iv_add);
		deleteImage = findViewById(R.id.iv_delete);
		itemRecyclerView = findViewById(R.id.rv);
		customRecyclerView = findViewById(R.id.rv_custom);

		conclusionText = findViewById(R.id.tv_conclusion);
		hintText = findViewById(R.id.tv_hint);
		clickHintImage = findViewById(R.id.iv_click_hint);
		checkResultText = findViewById(R.id.tv_check_result);
		wasteImage = findViewById(R.id.iv_waste);
		procedureText = findViewById(R.id.tv_procedure);
		// Load-more is off because only pull-to-refresh applies. Nested scrolling is disabled on
		// both lists so they scroll with the outer page.
		refreshLayout.setEnableLoadMore(false);
		itemRecyclerView.setNestedScrollingEnabled(false);
		customRecyclerView.setNestedScrollingEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 2 come from openItem and 3 from the process-file menu. Item edits
		// are passed on to this screen's caller through setResult before the reload.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1 || requestCode == 2) {
				setResult(Activity.RESULT_OK);
				loadDetails(true);
			} else if (requestCode == 3) {
				if (floatLabelView == null) {
					// The floating label is created once and reused; later results only change its
					// document and text.
					floatLabelView = new ASSY_QualityInspectionDetailActivity.FloatLabelView(context);
				}
				floatLabelView.show(
						data.getStringExtra("docId"), data.getStringExtra("fileId"),
						data.getStringExtra("fileName"));
			}
		}
	}

	@Override
	public void onBackPressed() {
		saveAndExit();
	}

	private void loadItemsForRecord(String recordId) {
		// Fetches one record's item list with fixed type "0", maps each entity's conclusion type,
		// then caches and shows it. A failed request leaves both the list and the cache as they
		// were.
		Api.getApi1().getQualityInspectionListItems(UserUtils.getKey(), "0", qualityInspectionId, recordId, null)
				.map(ASSY_QualityInspectionDetailActivity::mapConclusionTypes)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<List<QualityInspectionItemEntity>>(this, getString(R.string.response_error)) {

					@Override
					public void dispose(int code, @Nullable List<QualityInspectionItemEntity> data) {
						super.dispose(code, data);
						if (code < 1) {
							return;
						}

						itemsCache.put(recordId, data);
						itemAdapter.setList(data);
					}
				}.setLoadingView(getString(R.string.please_wait)));
	}

	private void setEditable(boolean editable) {
		// Edit mode shows the radios, an enabled note, and the record add and delete buttons.
		// Read-only mode shows the conclusion text and an HTML hint. Both adapters receive the
		// same flag.
		starText.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
		if (editable) {
			conclusionGroup.setVisibility(View.VISIBLE);
			conclusionText.setVisibility(View.GONE);
			noteEdit.setEnabled(true);
			noteEdit.setHint(getString(R.string.please_input));
			addImage.setVisibility(View.VISIBLE);
			deleteImage.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.GONE);
		} else {
			conclusionGroup.setVisibility(View.GONE);
			conclusionText.setVisibility(View.VISIBLE);
			noteEdit.setEnabled(false);
			noteEdit.setHint(null);
			addImage.setVisibility(View.GONE);
			deleteImage.setVisibility(View.GONE);
			hintText.setVisibility(View.VISIBLE);
			String hint = getString(R.string.inspection_just_read_hint);
			hintText.setText(Html.fromHtml(hint));
		}
		itemAdapter.setEditable(editable);
		customAdapter.setEditable(editable);
	}

	// 样式有差别，单独适配和处理
	private void renderConclusions(List<QualityInspectionDetailResult.OptionalConclusionEntity> optionalConclusionEntities) {
		// A null option list counts as empty and hides the group while keeping its space
		// (INVISIBLE rather than GONE).
		int size = optionalConclusionEntities == null ? 0 : optionalConclusionEntities.size();
		conclusionGroup.clearCheck();

		checkedRadioId = -1;
		if (size == 0) {
			conclusionGroup.setVisibility(View.INVISIBLE);
			return;
		} else {
			conclusionGroup.setVisibility(View.VISIBLE);
		}

		// When the server returns as many options as the group already holds, the existing buttons
		// are reused with new tags and texts and keep their current styling; otherwise the group
		// is rebuilt.
		if (size == conclusionGroup.getChildCount()) {
			Integer id = null;
			for (int i = 0; i < conclusionGroup.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) conclusionGroup.getChildAt(i);
				QualityInspectionDetailResult.OptionalConclusionEntity entity = optionalConclusionEntities.get(i);
				radioButton.setTag(entity.getConclusionId());
				radioButton.setText(entity.getConclusionName());
				radioButton.setOnClickListener(this::onConclusionSelected);

				// Matching on conclusion id picks the button to check; if no option matches,
				// checkedRadioId stays -1 and nothing is checked.
				if (entity.getConclusionId() != null && conclusionId != null && entity.getConclusionId().equals(conclusionId)) {
					id = radioButton.getId();
				}
			}
			if (id != null) {
				checkedRadioId = id;
				conclusionGroup.check(id);
			}
		} else {
			conclusionGroup.removeAllViews();
			// 配置普通Radio属性
			int hPadding = ScreenUtils2.scaleSize(20);
			float textSize = ScreenUtils2.scaleTextSize(31f);
			int height = ScreenUtils2.scaleSize(65);
			int leftMargin = ScreenUtils2.scaleSize(39);
			int minWidth = ScreenUtils2.scaleSize(130);

			Integer id = null;
			for (int i = 0; i < size; i++) {
				QualityInspectionDetailResult.OptionalConclusionEntity entity = optionalConclusionEntities.get(i);

				RadioButton radioButton = new RadioButton(context);
				// Each option needs a non-null conclusion id, because hashCode is called on it.
				// The same id string gives the same view id on every rebuild, so checkedRadioId
				// matches across reloads.
				radioButton.setId(entity.getConclusionId().hashCode());
				radioButton.setTag(entity.getConclusionId());
				radioButton.setText(entity.getConclusionName());
				// 如果需要根据不同状态显示不同样式，这里StateListDrawable
				if (!TextUtils.isEmpty(entity.getBgType())
						&& "hex".equals(entity.getBgType())) {
					StateListDrawable stateListDrawable = new StateListDrawable();
					Drawable drawableUnselected = ResourceUtils
							.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
					stateListDrawable.addState(
							new int[]{-android.R.attr.state_checked},
							drawableUnselected);
					GradientDrawable drawableSelected = new GradientDrawable();
					drawableSelected.setShape(GradientDrawable.RECTANGLE);
					drawableSelected.setCornerRadius(DisplayUtils
							.dp2px(context, 200F));
					drawableSelected.setColor(ResourceUtils
							.parseColorOrDefault(entity.getTypeValue(),
									ResourceUtils
											.getColor(R.color.text_color_blue)));
					stateListDrawable.addState(
							new int[]{android.R.attr.state_checked},
							drawableSelected);
					radioButton.setBackground(stateListDrawable);
				} else {
					radioButton
							.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
				}
				radioButton
						.setTextColor(ResourceUtils
								.getColorStateList(R.color.selector_gray_white));
				// Without the radio circle, the background and the gray/white text colours are the
				// only selection indicators.
				radioButton.setButtonDrawable(null);
				radioButton.setGravity(Gravity.CENTER);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				radioButton.setPadding(hPadding, 0, hPadding, 0);
				radioButton.setMinimumWidth(minWidth);
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, height);

				radioButton.setLayoutParams(layoutParams);

				// The margins go on the params object the button already holds, so they apply when
				// addView lays it out.
				layoutParams.leftMargin = leftMargin;
				layoutParams.setMarginStart(leftMargin);
				// 将按钮添加到RadioGroup中
				conclusionGroup.addView(radioButton);
				radioButton.setOnClickListener(this::onConclusionButtonClick);
				if (entity.getConclusionId() != null && conclusionId != null && entity.getConclusionId().equals(conclusionId)) {
					id = radioButton.getId();
				}
			}
			if (id != null) {
				checkedRadioId = id;
				conclusionGroup.check(id);
			}
		}
	}

	private void updateNavButtons(int index, int total) {
		// With zero or one record both arrows and the record delete button are disabled, so the
		// last remaining record cannot be removed from here.
		if (total <= 1) {
			leftArrow.setImageResource(R.drawable.left_circle_disable);
			leftArrow.setEnabled(false);

			rightArrow.setImageResource(R.drawable.right_circle_disable);
			rightArrow.setEnabled(false);

			deleteImage.setImageResource(R.drawable.bujian);
			deleteImage.setEnabled(false);
			return;
		} else {
			deleteImage.setImageResource(R.drawable.jian);
			deleteImage.setEnabled(true);
		}

		// Otherwise the left arrow is off at index 0 and the right arrow at the last index; for
		// example index 2 of 3 enables only the left arrow, and index 1 of 3 enables both.
		if (index == 0) {
			leftArrow.setImageResource(R.drawable.left_circle_disable);
			leftArrow.setEnabled(false);

			rightArrow.setImageResource(R.drawable.right_circle_enable);
			rightArrow.setEnabled(true);
		} else if (index >= total - 1) {
			leftArrow.setImageResource(R.drawable.left_circle_enable);
			leftArrow.setEnabled(true);

			rightArrow.setImageResource(R.drawable.right_circle_disable);
			rightArrow.setEnabled(false);
		} else {
			leftArrow.setImageResource(R.drawable.left_circle_enable);
			leftArrow.setEnabled(true);

			rightArrow.setImageResource(R.drawable.right_circle_enable);
			rightArrow.setEnabled(true);
		}
	}

	private void showPopupMenu() {
		// Builds a new menu on each open from the current state. Check, void and re-inspection are
		// hidden while canCheck is null or while the process-file item is shown; check and void
		// are also hidden for voided inspections, and re-inspection appears only when
		// showCheckAgain is set.
		View menuView = LayoutInflater.from(this).inflate(R.layout.pop_menu_quality_inspection_detail, null);
		ScreenUtils2.scaleView(menuView);

		LinearLayout checkMenu = menuView.findViewById(R.id.ll_check);
		checkMenu.setVisibility(canCheck == null || showWorkFile || isInvalid ? View.GONE : View.VISIBLE);
		// 点检样式：一般 | 逆点检
		TextView checkMenuText = menuView.findViewById(R.id.tv_check);
		// When reviewType is "2" the item is labelled check_label and opens the pass/fail note
		// dialog; otherwise it shows reverse_check_label and reverses the audit.
		checkMenuText.setText(getString(isReverseCheck() ? R.string.check_label : R.string.reverse_check_label));
		// Items without permission stay visible; their click handlers answer with a no-permission
		// hint instead of acting.
		ButtonPermissionUtils.setViewGroupChildEnable(checkMenu, R.color.text_color_333, R.color.black, canCheck != null && canCheck);

		LinearLayout wasteMenu = menuView.findViewById(R.id.ll_waste);
		wasteMenu.setVisibility(canCheck == null || showWorkFile || isInvalid ? View.GONE : View.VISIBLE);
		ButtonPermissionUtils.setViewGroupChildEnable(wasteMenu, R.color.text_color_333, R.color.black, canWaste);

		LinearLayout checkAgainMenu = menuView.findViewById(R.id.ll_check_again);
		checkAgainMenu.setVisibility(canCheck == null || showWorkFile || !showCheckAgain ? View.GONE : View.VISIBLE);
		ButtonPermissionUtils.setViewGroupChildEnable(checkAgainMenu, R.color.text_color_333, R.color.black, canAgain);

		LinearLayout workFileMenu = menuView.findViewById(R.id.ll_work_file);
		workFileMenu.setVisibility(showWorkFile ? View.VISIBLE : View.GONE);

		// The defect-record item has no visibility rule here, so it shows as the layout defines
		// it.
		LinearLayout badRecordMenu = menuView.findViewById(R.id.ll_bad_record);

		popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		checkMenu.setOnClickListener(this::onCheckMenuClick);
		wasteMenu.setOnClickListener(this::onWasteMenuClick);
		checkAgainMenu.setOnClickListener(this::onAgainMenuClick);
		workFileMenu.setOnClickListener(this::onWorkFileClick);
		badRecordMenu.setOnClickListener(this::onBadRecordClick);

		popupWindow.setContentView(menuView);
		popupWindow.setFocusable(true);
		// A background drawable together with focusable lets taps outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.showAsDropDown(titleBar.getIvRight());
	}

	private boolean isReverseCheck() {
		return "2".equals(reviewType);
	}

	private void addInspectionOf(String taskNo, String queryType, int targetCheckStatus, String templateId) {
		// Starts a new inspection for the same task and process and also passes the current
		// qualityInspectionId. On success the screen switches to the returned record id, takes
		// targetCheckStatus, becomes editable and reloads with a cleared cache.
		Api.getAssembleApi().addInspectionOrFirstInspection(taskNo, queryType, "1", templateId, qualityInspectionId, processId)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<AddQualityInspectionResult>(this, getString(R.string.response_error)) {

					@Override
					public void dispose(int code, @Nullable AddQualityInspectionResult data) {
						super.dispose(code, data);
						if (code < 1) {
							return;
						}
						setResult(Activity.RESULT_OK);
						checkStatus = targetCheckStatus;
						// A null result leaves qualityInspectionId null for the load that follows.
						qualityInspectionId = data == null ? null : data.getRecordId();
						setEditable(true);
						loadDetails(true);
					}
				}.setLoadingView(getString(R.string.please_wait)));
	}

	private ObservableSource<Response<Object>> endIfValid(Response<Object> response) {
		// Used in the finish chain. A failed combined save becomes a code "0" response carrying a
		// save-failed message, so endThisInspection is not called; a valid save continues with the
		// end request.
		if (!response.isValid()) {
			Response<Object> failed = new Response<>();
			failed.setCode("0");
			failed.setMsg(getString(R.string.inspection_conclusion_save_failed_hint));
			return Observable.just(failed);
		}
		return Api.getApi1().endThisInspection(UserUtils.getKey(), qualityInspectionId);
	}

	private void finishInspection() {
		Observable<Response<Object>> source;
		// Only unsaved input puts the combined save in front of the end request; otherwise the
		// task is ended directly.
		if (hasUnsavedChanges()) {
			source = buildSaveObservable()
					.flatMap(this::endIfValid);
		} else {
			source = Api.getApi1().endThisInspection(UserUtils.getKey(), qualityInspectionId);
		}

		Requester.request(source).subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
			@Override
			public void dispose(int code, @Nullable Object data) {
				super.dispose(code, data);
				// Closes the loading dialog that saveConclusion opened with endTask true, on both
				// success and failure.
				cancelDelayShowPd();
				if (code < 1) {
					return;
				}

				ToastUtils.showNormalToast(
						"0".equals(checkType) ? getString(R.string.finish_first_inspection_success)
								: "3".equals(checkType) ? getString(R.string.finish_end_check_success)
								: "1".equals(checkType) ? getString(R.string.finish_inspection_success)
								: getString(R.string.finish_other_check_success));
				setResult(Activity.RESULT_OK);
				closeAct();
			}
		});
	}

	private void confirmReverseCheck() {
		showMessageDialogCancelable(getString(R.string.confirm_reverse_check_hint), false, new OnTwoBtnClickListener() {

			@Override
			public void onLeftClick() {
				// do nothing
			}

			@Override
			public void onRightClick() {
				reverseAudit(qualityInspectionId);
			}
		});
	}

	private void showEditNoteDialog() {
		// The dialog is built once and then reused with its text cleared. The left button sends a
		// fail ("0") and the right button a pass ("1"), each with the typed note.
		if (noteDialog != null) {
			noteDialog.setContent("");
			noteDialog.show();
			return;
		}
		noteDialog = DialogUtils.showEditDialog(context,
				getString(R.string.check_label),
				getString(R.string.note_text),
				getString(R.string.not_pass_label),
				getString(R.string.pass_label),
				new OnEditDialogClickListener() {
					@Override
					public void onLeftClick(String content) {
						auditFirstInspection(qualityInspectionId, content, false);
					}

					@Override
					public void onRightClick(String content) {
						auditFirstInspection(qualityInspectionId, content, true);
					}
				});
	}

	private void onCheckMenuClick(View view) {
		popupWindow.dismiss();
		// Only an explicit false is rejected here; while canCheck is null the item is hidden and
		// cannot be clicked.
		if (canCheck != null && !canCheck) {
			ButtonPermissionUtils.showNoPermissionHint();
			return;
		}

		if ("2".equals(reviewType)) {
			showEditNoteDialog();
		} else {
			// 反审核
			confirmReverseCheck();
		}
	}

	private void onWasteMenuClick(View view) {
		popupWindow.dismiss();
		if (!canWaste) {
			ButtonPermissionUtils.showNoPermissionHint();
			return;
		}

		DialogUtils.showMsgDialog(
				this,
				"0".equals(checkType) ? getString(R.string.confirm_waste_first_inspection_task_hint)
						: "3".equals(checkType) ? getString(R.string.confirm_waste_end_check_item_hint)
						: "1".equals(checkType) ? getString(R.string.confirm_waste_inspection_task_hint)
						: getString(R.string.confirm_waste_other_check_item_hint),
				new SimpleTwoBtnClickListener() {
					@Override
					public void onRightClick() {
						invalidInspection();
					}
				});
	}

	private void onAgainMenuClick(View view) {
		popupWindow.dismiss();
		if (ButtonPermissionUtils.showNoPermissionHint(canAgain)) {
			return;
		}

		DialogUtils.showMsgDialog(this, getString(R.string.confirm_again_inspection_task_hint), new SimpleTwoBtnClickListener() {
			@Override
			public void onRightClick() {
				// Maps checkType to the new inspection's query type and status: "0" to "0"/0, "1"
				// to "1"/1, "3" to "3"/5, and anything else to "2"/4, where only this last case
				// passes templateId.
				if ("0".equals(checkType)) {
					addInspectionOf(taskNo, "0", 0, null);
				} else if ("1".equals(checkType)) {
					addInspectionOf(taskNo, "1", 1, null);
				} else if ("3".equals(checkType)) {
					addInspectionOf(taskNo, "3", 5, null);
				} else {
					addInspectionOf(taskNo, "2", 4, templateId);
				}
			}
		});
	}

	private void onWorkFileClick(View view) {
		popupWindow.dismiss();
		Intent intent = new Intent(context, ASSY_WorkArtDataActivity.class);
		intent.putExtra("taskNo", taskNo);
		// Request code 3: the document ids the screen returns feed the floating label in
		// onActivityResult.
		startActWithIntentForResult(intent, 3);
	}

	private void onBadRecordClick(View view) {
		popupWindow.dismiss();
		// Packs the identifiers the defect-record screen needs, including the product name as
		// currently displayed.
		BadRecordParamEntity param = new BadRecordParamEntity();
		param.setQualityInspectionId(qualityInspectionId);
		param.setMacId(macId);
		param.setTaskNo(taskNo);
		param.setPlaNo(planNo);
		param.setProductName(productNameText.getText().toString());
		Intent intent = new Intent(context, ASSY_QualityRecordActivity.class);
		intent.putExtra("qualityInspectionOpenData", param);
		startActWithIntent(intent);
	}

	private void auditFirstInspection(String qualityInspectionId, String content, boolean pass) {
		// On success it reloads without clearing the cache, so the shown record's item list can
		// stay on screen.
		Api.getApi1().qualityFirstInspectionAudit(UserUtils.getKey(), qualityInspectionId, pass ? "1" : "0", content)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
					@Override
					public void dispose(int code, @Nullable Object data) {
						super.dispose(code, data);
						if (code < 1) {
							return;
						}

						setResult(Activity.RESULT_OK);
						ToastUtils.showNormalToast(getString(R.string.check_success_hint));
						loadDetails(false);
					}
				}.setLoadingView(getString(R.string.please_wait)));
	}

	private void reverseAudit(String qualityInspectionId) {
		// Reverses the audit; on success it reloads without clearing the item cache.
		Api.getApi1().qualityFirstInspectionReverseAudit(UserUtils.getKey(), qualityInspectionId)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<Object>(this, getString(R.string.reverse_check_failed_hint)) {
					@Override
					public void dispose(int code, @Nullable Object data) {
						super.dispose(code, data);
						if (code < 1) {
							return;
						}

						setResult(Activity.RESULT_OK);
						ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
						loadDetails(false);
					}
				}.setLoadingView(getString(R.string.please_wait)));
	}

	private void invalidInspection() {
		// Voids the inspection; the reload then sets isInvalid and shows the void stamp.
		Api.getApi1().invalidInspection(UserUtils.getKey(), qualityInspectionId)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<Object>(this, getString(R.string.waste_fail)) {
					@Override
					public void dispose(int code, @Nullable Object data) {
						super.dispose(code, data);
						if (code < 1) {
							return;
						}

						setResult(Activity.RESULT_OK);
						loadDetails(false);
					}
				}.setLoadingView(getString(R.string.please_wait)));
	}

	private void deleteInspectionRecords(String id) {
		Api.getApi1().deleteInspectionRecords(UserUtils.getKey(), id)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
					@Override
					public void dispose(int code, @Nullable Object data) {
						super.dispose(code, data);
						if (code < 1) {
							return;
						}
						setResult(Activity.RESULT_OK);
						closeAct();
					}
				}.setLoadingView(getString(R.string.please_wait)));
	}

	private void addCheckRecord() {
		// Adds an empty check record (operation "0", no record id) and jumps to it as the last
		// entry.
		Api.getApi1().addOrDeleteCheckRecord(UserUtils.getKey(), qualityInspectionId, null, "0")
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<SendCheckItemEntity>(this, getString(R.string.add_failed)) {
					@Override
					public void dispose(int code, @Nullable SendCheckItemEntity data) {
						super.dispose(code, data);
						if (code < 1) {
							return;
						}

						if (data == null) {
							ToastUtils.showNormalToast(ResourceUtils.getString(R.string.add_failed));
							return;
						}

						if (checkRecords == null) {
							checkRecords = new ArrayList<>();
						}
						checkRecords.add(data);
						showItem(checkRecords.size() - 1);

						// The first record triggers a full reload because the scaling below
						// divides by count minus one. Later ones scale the maximum by new over old
						// count with integer division while progress stays: a max of 20 with 2
						// records becomes 20 * 3 / 2 = 30 when a third is added.
						if (checkRecords.size() == 1) {
							loadDetails(false);
						} else {
							progressBar.setMax(progressBar.getMax() * checkRecords.size() / (checkRecords.size() - 1));
							String formatString = context.getString(R.string.inspection_process_format_without_term);
							processText.setText(String.format(formatString, progressBar.getProgress(), progressBar.getMax()));
						}
					}
				}.setLoadingView(getString(R.string.please_wait)).setRequestTag("addOrDeleteCheckRecord:add"));
	}

	private void deleteCheckRecord(String checkRecordId) {
		// Removes the record at currentIndex locally once the server confirms, so currentIndex
		// must still point at the deleted record when the response arrives.
		Api.getApi1().addOrDeleteCheckRecord(UserUtils.getKey(), qualityInspectionId, checkRecordId, "1")
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<SendCheckItemEntity>(this, getString(R.string.delete_failed)) {
					@Override
					public void dispose(int code, @Nullable SendCheckItemEntity data) {
						super.dispose(code, data);
						if (code < 1) {
							return;
						}

						if (checkRecords.size() > 0) {
							checkRecords.remove(currentIndex);
						}

						// Deleting index 2 of 3 leaves 2 records and shows index 1, and deleting
						// index 0 of 3 shows the new index 0. An emptied list calls showItem(-1),
						// which clears the item list.
						if (checkRecords.size() <= currentIndex) {
							showItem(checkRecords.size() - 1);
						} else {
							showItem(currentIndex);
						}

						// With no records left, progress is zeroed locally; otherwise details
						// reload without clearing caches so the counts refresh.
						if (checkRecords.size() == 0) {
							progressBar.setMax(0);
							progressBar.setProgress(0);
							String formatString = context.getString(R.string.inspection_process_format_without_term);
							processText.setText(String.format(formatString, progressBar.getProgress(), progressBar.getMax()));
						} else {
							loadDetails(false);
						}
					}
				}.setLoadingView(getString(R.string.please_wait)).setRequestTag("addOrDeleteCheckRecord:delete"));
	}

	private void saveAndExit() {
		// Closes at once when nothing is pending. Otherwise it saves everything and closes with
		// RESULT_OK on success.
		if (!hasUnsavedChanges()) {
			closeAct();
			return;
		}

		saveBeforeAction(new ResponseObserver<Object>(this) {

			@Override
			public void dispose(int code, @Nullable Response<Object> response) {
				super.dispose(code, response);
				// On failure the user chooses between leaving without saving and trying again, and
				// a retry re-enters saveAndExit.
				if (code < 1) {
					// 保存失败时询问用户是直接退出还是继续保存
					showExitDialog();
					return;
				}
				setResult(Activity.RESULT_OK);
				closeAct();
			}
		}.setLoadingView(getString(R.string.saving)));
	}

	private void showExitDialog() {
		DialogUtils.showMsgDialog(context,
				getString(R.string.some_conclusion_save_failed_hint),
				getString(R.string.immediate_exit_label),
				getString(R.string.continue_save_label),
				new OnTwoBtnClickListener() {
					@Override
					public void onLeftClick() {
						closeAct();
					}

					@Override
					public void onRightClick() {
						saveAndExit();
					}
				});
	}

	private void onSaveBeforeRefresh() {
		// With nothing pending the reload runs at once; otherwise it waits for the combined save
		// and runs whatever that save's result.
		if (!hasUnsavedChanges()) {
			loadDetails(true);
			return;
		}

		saveBeforeAction(new ResponseObserver<Object>(this) {
			@Override
			public void dispose(int code, @Nullable Object data) {
				LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (code >= 1 ? "success" : "false"));
				// 就算保存失败，也刷新
				loadDetails(true);
			}
		}.setCloseLoadingStrategy(0));

	}

	private void loadDetails(boolean clearCache) {
		// true drops every cached record item list so showItem refetches; false keeps them and
		// lets the current record's list stay on screen.
		if (clearCache) {
			itemsCache.clear();
		}

		Api.getApi1().getInspectionDetails(UserUtils.getKey(), qualityInspectionId)
				.map(ASSY_QualityInspectionDetailActivity::mapCustomConclusionTypes)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<QualityInspectionDetailResult>(this, getString(R.string.response_error)) {

					@SuppressLint("SetTextI18n")
					@Override
					public void dispose(int code, @Nullable Response<QualityInspectionDetailResult> data) {
						// Failures return without changing the screen.
						if (code < 1) {
							return;
						}
						if (data == null) {
							return;
						}

						QualityInspectionDetailResult result = data.getData();
						// An empty detail hides the content, disables re-inspection and clears the
						// ids that the menu actions read.
						if (result == null) {
							ToastUtils.showNormalToast(getString(R.string.no_data_text));
							rootLayout.setVisibility(View.INVISIBLE);
							bottomBtnGroup.setVisibility(View.GONE);
							showCheckAgain = false;
							noDataLayout.setVisibility(View.VISIBLE);
							taskNo = null;
							macId = null;
							planNo = null;
							productAttrText.setText(null);
							productNameText.setText(null);
							return;
						}

						rootLayout.setVisibility(View.VISIBLE);
						if (checkStatus != 3) {
							bottomBtnGroup.setVisibility(View.VISIBLE);
						} else {
							showCheckAgain = true;
						}
						noDataLayout.setVisibility(View.GONE);
						templateId = result.getTemplateId();
						if (TextUtils.isEmpty(result.getTypeInspection())) {
							titleBar.getTvTitle().setText(getString(R.string.inspection_detail));
						} else {
							titleBar.getTvTitle().setText(result.getTypeInspection() + getString(R.string.detail_label));
						}

						// The picture is loaded at 104 design units, scaled, with rounded corners;
						// its key is kept as the tag that onPicClick previews.
						int size = ScreenUtils2.scaleSize(104);
						String imgKey = result.getImgKey();
						picImage.setTag(imgKey);
						OSSGlide.with(context)
								.load(imgKey)
								.override(size, size)
								.bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
								.placeholder(DeviceImageUtils.getSmallIcon())
								.into(picImage);

						macId = result.getMacId();
						macNameText.setText(result.getDeviceName());
						productNameText.setText(result.getProductName());
						if (TextUtils.isEmpty(result.getProductColour())) {
							productAttrText.setText(result.getProductName() + " | " + result.getProductNo());
						} else {
							productAttrText.setText("[" + result.getProductColour() + "]" + result.getProductName() + " | " + result.getProductNo());
						}

						taskNo = result.getTaskNo();
						planNo = result.getPlanNo();
						taskNoText.setText(result.getPlanNo());
						timeText.setText(result.getTimeInspection());
						procedureText.setText(result.getProcessName());
						processId = result.getProcessId();
						isInvalid = "1".equals(result.getInvalid());
						wasteImage.setVisibility("1".equals(result.getInvalid()) ? View.VISIBLE : View.GONE);

						checkType = result.getCheckType();
						// The badge text, colour and border follow the same checkType mapping as
						// the prompts.
						if ("0".equals(checkType)) {
							inspectionTypeText.setText(context.getString(R.string.first_quality_inspection));
							inspectionTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
							inspectionTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_red_border);
						} else if ("1".equals(checkType)) {
							inspectionTypeText.setText(context.getString(R.string.inspection_label));
							inspectionTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
							inspectionTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
						} else if ("3".equals(checkType)) {
							inspectionTypeText.setText(context.getString(R.string.end_inspection_label));
							inspectionTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
							inspectionTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_gray_bf_border);
						} else {
							inspectionTypeText.setText(context.getString(R.string.other_inspection_label));
							inspectionTypeText.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
							inspectionTypeText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
						}

						reviewType = result.getReviewType();
						// updateStatusViews reads checkStatus, checkType, reviewType and
						// isInvalid, so it must run after they are set above.
						updateStatusViews();

						progressBar.setMax(result.getInspectionTotalCount());
						progressBar.setProgress(result.getInspectionDoneCount());
						String formatString = context.getString(R.string.inspection_process_format_without_term);
						processText.setText(String.format(formatString, result.getInspectionDoneCount(), result.getInspectionTotalCount()));

						// The remark becomes the baseline before the text is set, so for a
						// non-null remark the watcher sees matching text and clears pendingNote.
						savedNote = result.getRemarks();
						noteEdit.setText(result.getRemarks());
						conclusionId = result.getConclusionId();
						// Editable screens rebuild the radios and reapply checkedRadioId, where -1
						// clears the selection; read-only screens show the conclusion name.
						if (checkStatus != 3) {
							renderConclusions(result.getOptionalConclusion());
							conclusionGroup.check(checkedRadioId);
						} else {
							conclusionText.setText(result.getConclusionName());
						}

						customAdapter.setCheckId(qualityInspectionId);
						customAdapter.setList(result.getCustom());

						if (customAdapter.getData().size() > 0) {
							customRecyclerView.setVisibility(View.VISIBLE);
						} else {
							customRecyclerView.setVisibility(View.GONE);
						}

						// 找回之前选中的记录
						int oldSize = checkRecords == null ? 0 : checkRecords.size();
						SendCheckItemEntity oldItem = oldSize > 0 && currentIndex < oldSize ? checkRecords.get(currentIndex) : null;
						checkRecords = result.getRootNodeCheckItemGroup();
						int newSize = checkRecords == null ? 0 : checkRecords.size();
						if (newSize != 0 && oldItem != null) {
							currentIndex = 0;
							for (int i = 0; i < checkRecords.size(); i++) {
								SendCheckItemEntity sendCheckItemEntity = checkRecords.get(i);
								if (sendCheckItemEntity.getInspectionRecordId() != null
										&& sendCheckItemEntity.getInspectionRecordId()
										.equals(oldItem.getInspectionRecordId())) {
									currentIndex = i;
									// 未清缓存且当前已有检查项数据时，保持当前显示
									if (!clearCache && itemAdapter.getData().size() > 0) {
										return;
									}
									break;
								}
							}
							showItem(currentIndex);
							return;
						}
						showItem(0);
					}
				}.setLoadingView(refreshLayout));
	}

	private void showItem(int index) {
		// Saves the record being left, updates the counters and arrows, then shows the target
		// record's cached item list or fetches it. An empty list or an index at or past the end
		// clears the item list and leaves currentIndex unchanged.
		itemAdapter.clearFocusedItem();
		final int total = checkRecords == null ? 0 : checkRecords.size();

		// 有待保存项时，先保存当前记录的数据并清除其缓存
		if (hasUnsavedChanges()) {
			// saveSilently reads the pending state when it is called, before clearPending drops
			// the item list's pending marks. The cache entry of the record being left is removed
			// so its saved values are fetched again.
			saveSilently();
			itemAdapter.clearPending();
			if (total > 0 && currentIndex < total) {
				itemsCache.remove(checkRecords.get(currentIndex).getInspectionRecordId());
			}
		}

		String indexHintFormat = getString(R.string.index_inspection_record);
		String totalHintFormat = getString(R.string.total_inspection_record);
		if (total == 0) {
			// With no records both counters read 0, because the code below returns before setting
			// them.
			currentIndexText.setText(String.format(indexHintFormat, 0));
			totalText.setText(String.format(totalHintFormat, 0));
		}
		updateNavButtons(index, total);

		if (total == 0 || index >= total) {
			itemAdapter.setList(null);
			return;
		}

		currentIndexText.setText(String.format(indexHintFormat, index + 1));
		totalText.setText(String.format(totalHintFormat, total));
		currentIndex = index;

		SendCheckItemEntity checkInfo = checkRecords.get(index);
		List<QualityInspectionItemEntity> cache = itemsCache.get(checkInfo.getInspectionRecordId());
		if (cache != null) {
			itemAdapter.setList(cache);
		} else {
			loadItemsForRecord(checkInfo.getInspectionRecordId());
		}
	}

	private boolean hasUnsavedChanges() {
		// True when either item list or the note has input that no successful save has covered
		// yet.
		return itemAdapter.hasPending() || customAdapter.hasPending() || pendingNote != null;
	}

	private Observable<Response<Object>> buildSaveObservable() {
		// Collects one save request for each pending source (the item list, the custom list, and
		// the note with the current conclusion), then zips them into one response whose code is
		// "1" only if every part returned "1".
		List<Observable<Response<Object>>> sources = new ArrayList<>();

		int conclusionIndex = -1;
		if (itemAdapter.hasPending()) {
			sources.add(itemAdapter.buildSaveObservable());
		}
		if (customAdapter.hasPending()) {
			sources.add(customAdapter.buildSaveObservable());
		}
		if (pendingNote != null) {
			sources.add(Api.getApi1().saveInspectionConclusions(UserUtils.getKey(), qualityInspectionId, conclusionId, pendingNote));
			// Remembers the note request's position so the combiner can tell which result belongs
			// to the note.
			conclusionIndex = sources.size() - 1;
		}

		int finalConclusionIndex = conclusionIndex;
		boolean conclusionSaving = conclusionIndex != -1;
		// The note is captured now, and text typed after this point is compared against it once
		// the save completes.
		String sentNote = pendingNote;
		return Observable.zip(sources, results -> {
			Response<Object> merged = new Response<>();
			if (results.length == 0 || results.length != sources.size()) {
				merged.setCode("0");
				return merged;
			}

			boolean allSuccess = true;
			for (int i = 0; i < results.length; i++) {
				Object r = results[i];
				// A part counts as saved only when it is a Response whose code is the string "1".
				// For example, an item save with "1" and a note save with "0" merge to "0", and
				// the note baseline does not move.
				boolean ok = r instanceof Response && "1".equals(((Response<?>) r).getCode());
				if (!ok) {
					allSuccess = false;
					continue;
				}
				// 对结论输入框的处理：若本次参与保存，请求成功后将 pendingNote 提交为新基线，否则会被下次 hasUnsavedChanges() 误判
				// 结论非必须保存，只有触发了才保存
				// The fields are set on the main thread, where the note's text watcher writes them;
				// the note stays pending while its text differs from the text just saved.
				if (i == finalConclusionIndex && conclusionSaving) {
					runOnUiThread(() -> {
						savedNote = sentNote;
						String shownNote = noteEdit.getText().toString();
						pendingNote = shownNote.equals(sentNote) ? null : shownNote;
					});
				}
			}
			merged.setCode(allSuccess ? "1" : "0");
			return merged;
		});
	}

	/**
	 * 保存未保存的内容，结果交给观察者处理
	 *
	 * @param observer 观察者
	 */
	private void saveBeforeAction(ResponseObserver<Object> observer) {
		// The observer decides what happens after the save, whether that is closing, retrying or
		// reloading.
		Requester.request(buildSaveObservable()).subscribe(observer);
	}

	/**
	 * 静默保存，只记录结果日志
	 */
	private void saveSilently() {
		if (!hasUnsavedChanges()) {
			return;
		}

		// Used while paging: the outcome is only logged, and pending state clears only through the
		// note handling in buildSaveObservable.
		saveBeforeAction(new ResponseObserver<Object>(this) {
			@Override
			public void dispose(int code, @Nullable Object data) {
				LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (code >= 1 ? "success" : "false"));
			}
		});
	}

	private void saveConclusion(boolean endTask, int checkedRadioId, String conclusionId) {
		// Sends the chosen conclusion (null clears it) with the note as currently typed. Until
		// success, the fields conclusionId and checkedRadioId still hold the previous selection,
		// which the failure branch restores.
		delayShowPd(getString(R.string.please_wait));
		String currentNote = noteEdit.getText().toString();
		Api.getApi1().saveInspectionConclusions(UserUtils.getKey(), qualityInspectionId, conclusionId, currentNote)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
					@Override
					public void dispose(int code, @Nullable Object data) {
						super.dispose(code, data);
						if (code < 1) {
							cancelDelayShowPd();
							// A failed save puts the radios back to the previous selection, or
							// clears them if there was none.
							if (ASSY_QualityInspectionDetailActivity.this.conclusionId == null) {
								conclusionGroup.clearCheck();
								ASSY_QualityInspectionDetailActivity.this.checkedRadioId = -1;
							} else {
								conclusionGroup.check(ASSY_QualityInspectionDetailActivity.this.checkedRadioId);
							}
							return;
						}

						// 清除挂起状态 (text typed while the request was on its way stays pending)
						String shownNote = noteEdit.getText().toString();
						pendingNote = shownNote.equals(currentNote) ? null : shownNote;
						savedNote = currentNote;
						if (endTask) {
							finishInspection();
						} else {
							cancelDelayShowPd();
							if (conclusionId == null) {
								conclusionGroup.clearCheck();
								ASSY_QualityInspectionDetailActivity.this.conclusionId = null;
								ASSY_QualityInspectionDetailActivity.this.checkedRadioId = -1;
							} else {
								ASSY_QualityInspectionDetailActivity.this.conclusionId = conclusionId;
								ASSY_QualityInspectionDetailActivity.this.checkedRadioId = checkedRadioId;
							}
						}
					}
				});
	}

	private void updateStatusViews() {
		// 首件已结束
		if (!TextUtils.isEmpty(reviewType) && checkStatus == 3
				&& "0".equals(checkType)) {
			showWorkFile = false;
			showCheckAgain = "2".equals(reviewType) || isInvalid;
		} else {
			showCheckAgain = checkStatus == 3 || isInvalid;
			if (checkStatus != 3) {
				showWorkFile = true;
			}
		}

		if (!TextUtils.isEmpty(reviewType)) {
			// "0"-"不通过"，"1"-"通过"
			if ("0".equals(reviewType)) {
				checkResultText.setVisibility(View.VISIBLE);
				checkResultText.setText(R.string.not_pass_label);
				checkResultText.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
				checkResultText.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_red_radius_5px));
			} else if ("1".equals(reviewType)) {
				checkResultText.setVisibility(View.VISIBLE);
				checkResultText.setText(R.string.pass_label);
				checkResultText.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
				checkResultText.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_green_radius_5px));
			} else {
				checkResultText.setVisibility(View.GONE);
			}
		} else {
			checkResultText.setVisibility(View.GONE);
		}
	}

	private static Response<List<QualityInspectionItemEntity>> mapConclusionTypes(Response<List<QualityInspectionItemEntity>> entityResponse) throws Throwable {
		// Runs mapConclusionType on each item before the list reaches the adapter; a response
		// without data passes through unchanged.
		if (entityResponse.getData() != null) {
			for (QualityInspectionItemEntity entity : entityResponse.getData()) {
				entity.mapConclusionType();
			}
		}

		return entityResponse;
	}

	private static Response<QualityInspectionDetailResult> mapCustomConclusionTypes(Response<QualityInspectionDetailResult> entityResponse) throws Throwable {
		// Applies the same mapping to the detail's custom items only; the record item lists are
		// mapped in loadItemsForRecord.
		if (entityResponse.getData() != null && entityResponse.getData().getCustom() != null) {
			for (QualityInspectionItemEntity entity : entityResponse.getData().getCustom()) {
				entity.mapConclusionType();
			}
		}

		return entityResponse;
	}

	@Override
	public int getLayoutId() {
		return R.layout.assy_activity_quality_inspection_detail;
	}

	/**
	 * LabelView悬浮视标
	 */
	public static class FloatLabelView {
		/**
		 * Identifies this window to FloatWindowUtils for isShowing, dismiss and build, so show
		 * never opens a second label while one is visible.
		 */
		private static final String TAG = "ASSY_QualityInspectionDetailActivity$y";

		private final View floatView;
		private final Context context;
		private final TextView labelText;
		private final ImageView closeLeftImage;
		private final ImageView closeRightImage;
		private final FloatCallbacks touchListener = new FloatCallbacks() {

			// True once the current gesture has produced a drag; each ACTION_DOWN resets it.
			private boolean handled = false;

			@Override
			public void onDrag(@NonNull View view, @NonNull MotionEvent motionEvent) {
				// Only the first drag event of a gesture restyles the label: both close icons hide
				// and the background becomes fully rounded. If that first event counts as a fast
				// click, the restyling is skipped for the rest of the gesture, because handled is
				// already true.
				if (!handled) {
					handled = true;
					// 快速重复触发时忽略
					if (FastClickUtils.isFastClick()) {
						return;
					}
					closeLeftImage.setVisibility(View.GONE);
					closeRightImage.setVisibility(View.GONE);
					floatView.setBackgroundResource(R.drawable.bg_rect_gray_radius_200dp);
				}
			}

			@Override
			public void onShow(@NonNull View view) {

			}

			@Override
			public void dismiss() {

			}

			@Override
			public void onTouch(@NonNull View view, @NonNull MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// Each gesture starts unhandled, and onDrag marks it handled. An up or
					// cancel that was never handled counts as a tap-like release and snaps the
					// label to an edge.
					handled = false;
				} else if (!handled && (motionEvent.getAction() == MotionEvent.ACTION_UP
						|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
					// DragStart没有被触发，说明什么也没有做，直接执行自贴边操作
					adjustSide();
				}
			}

			@Override
			public void onHide(@NonNull View view) {

			}

			@Override
			public void onDragEnd(@NonNull View view) {
				// After a drag ends, the style follows the edge the label was released at.
				adjustSide();
			}

			@Override
			public void onCreated(boolean b, @Nullable String s, @Nullable View view) {

			}
		};
		private String docId;
		private String fileId;
		private String fileName;

		@SuppressLint("InflateParams")
		public FloatLabelView(Context context) {
			this.context = context;

			floatView = LayoutInflater.from(context).inflate(R.layout.view_float_label, null);
			// Fixed height of 135 before ScreenUtils2 scales the whole view.
			floatView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 135));
			ScreenUtils2.scaleView(floatView);

			closeLeftImage = floatView.findViewById(R.id.iv_close_left);
			closeRightImage = floatView.findViewById(R.id.iv_close_right);
			labelText = floatView.findViewById(R.id.tv_label);
			// Starts in the left-edge style (right side rounded, close icon on the left), matching
			// the START gravity that show uses.
			floatView.setBackgroundResource(R.drawable.bg_rect_gray_right_radius_200dp);
			closeLeftImage.setVisibility(View.VISIBLE);

			TextViewUtils.setUnderlineText(labelText);
			closeLeftImage.setOnClickListener(this::onCloseLeftClick);
			closeRightImage.setOnClickListener(this::onCloseRightClick);
			labelText.setOnClickListener(this::onLabelClick);
		}

		private void onCloseLeftClick(View view) {
			hide();
		}

		private void onCloseRightClick(View view) {
			hide();
		}

		private void onLabelClick(View view) {
			// Opens the document stored by the last show call.
			FileDisplayLauncher.startWithDocId(context, fileName, docId, fileId);
		}

		private void adjustSide() {
			// Picks the style from the view's screen x: under 10 px counts as the left edge
			// (rounded right side, left close icon), anything else as the right edge. For example,
			// x = 0 gives the left style and x = 700 the right style.
			int[] location = new int[2];
			floatView.getLocationOnScreen(location);
			floatView.setBackgroundResource(location[0] < 10 ? R.drawable.bg_rect_gray_right_radius_200dp
					: R.drawable.bg_rect_gray_left_radius_200dp);
			closeLeftImage.setVisibility(location[0] < 10 ? View.VISIBLE : View.GONE);
			closeRightImage.setVisibility(location[0] < 10 ? View.GONE : View.VISIBLE);
		}

		public void hide() {
			// Both close icons dismiss the window by tag; the instance and its view are kept for
			// the next show.
			FloatWindowUtils.dismiss(TAG);
		}

		public void show(String docId, String fileId, String fileName) {
			// The document and label text always update, so a label that is already showing
			// switches to the new document without being rebuilt.
			this.docId = docId;
			this.fileId = fileId;
			this.fileName = fileName;

			TextViewUtils.setUnderlineText(labelText, fileName);
			if (FloatWindowUtils.isShowing(TAG)) {
				return;
			}
			// A view still attached to an earlier window must leave that parent first, since a
			// view can have only one parent.
			if (floatView.getParent() instanceof ViewGroup) {
				// 每次显示的时候都重新还原到靠边状态再显示
				adjustSide();
				((ViewGroup) floatView.getParent()).removeView(floatView);
			}

			// A new window is built at the left, 400 scaled units from the top, draggable and with
			// SidePattern.RESULT_HORIZONTAL; the touch callbacks keep the edge style in step.
			FloatWindowUtils
					.with(context)
					.setGravity(Gravity.START | Gravity.TOP, 0, ScreenUtils2.scaleSize(400))
					.setLayout(floatView)
					.setSidePattern(SidePattern.RESULT_HORIZONTAL)
					.setDragEnable(true)
					.setTag(TAG)
					.registerCallbacks(touchListener)
					.build()
					.show();
		}
	}
}
