/*
 * Forwards an existing production task to another machine. initData reads the task passed in the
 * intent extra "data", fills the read-only fields, and computes the quantity to forward. It then
 * starts four independent requests: custom field titles, task detail, device status, and the
 * planned end date. Picking a target device fetches that machine's plan start time, which in turn
 * recalculates the end date. Submitting sends the target device, the shown dates, quantity,
 * program folder, urgency, note and custom fields, after an optional confirmation when the target
 * is under repair or maintenance.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.program.CNC_ChooseProgramActivity;
import com.belnoria.xiaozhuge.cnc.task.model.CalculationTaskDateEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.CalculatePlanStartTimeResult;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

@SuppressLint("SetTextI18n")
public class CNC_TaskForwardActivity extends BaseOrientationActivity {
	private TitleBar titleBar;
	private TextView machineNameView;
	private String deviceId; // 目标设备id
	private String machineId; // 来源设备id
	private TextView transferToView;
	private LinearLayout transferToLayout;
	private TextView followUpView;
	private TextView forwardQtyView;
	/**
	 * Remaining quantity (planned minus finished) that initData computes; it is sent both to the
	 * end-date calculation and to the forward request.
	 */
	private int forwardQty;
	private String productId;
	private String processId;
	private String taskNo;
	private TextView programNameView;
	private LinearLayout programNameLayout;
	private CheckBox urgentCheckBox;
	private LinearLayout startDateLayout;
	private TextView startDateView;
	private LinearLayout endDateLayout;
	private TextView endDateView;
	private TextView planNoView;
	private TextView orderNoView;
	private TextView taskQtyView;
	private TextView finishQtyView;
	private TextView productNoView;
	private TextView productNameView;
	private TextView workOrderTypeView;
	private TextView workOrderNameView;
	private TextView workOrderNoView;
	private TextView noteView;
	private GExtendEditText taskNoteEdit;
	private GExtendEditItemView custom1View;
	private GExtendEditItemView custom2View;
	private GExtendEditItemView custom3View;
	private GExtendEditItemView custom4View;
	private GExtendEditItemView custom5View;
	private Button submitButton;
	/**
	 * Program folder chosen under request code 2; it stays null if the user never picks one, and
	 * is sent as-is in forwardTask.
	 */
	private String folderId;
	/**
	 * Date behind the end-date text. It is set by the server calculation or by a picker, and is
	 * used to seed and check the pickers.
	 */
	private Date endDate;
	/**
	 * Date behind the start-date text. calculateEndDate sends this value, so every change to it is
	 * followed by a recalculation.
	 */
	private Date startDate;
	/**
	 * Starts as an empty entity in loadDeviceStatus and is replaced by the first server entry if
	 * one arrives. A device pick then overwrites its name and repair/maintenance flags, which
	 * submit reads for the warning.
	 */
	private TaskAssociatedDeviceStatusEntity deviceStatus;
	/**
	 * Both pickers are built lazily on first tap and then reused, with only their date reset
	 * before each show.
	 */
	private TimePickerDialog startTimePicker;
	private TimePickerDialog endTimePicker;

	@Override
	public int getLayoutId() {
		return R.layout.cnc_activity_task_forward;
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		titleBar = findViewById(R.id.title_bar);

		machineNameView = findViewById(R.id.tv_from_mac);
		transferToView = findViewById(R.id.tv_zhuanfa_to);
		transferToLayout = findViewById(R.id.ll_zhuanfa_to);
		followUpView = findViewById(R.id.btn_follow_up_task);
		forwardQtyView = findViewById(R.id.tv_forword_qty);
		programNameView = findViewById(R.id.tv_program_name);
		programNameLayout = findViewById(R.id.ll_program_name);
		urgentCheckBox = findViewById(R.id.cb_is_purge);
		startDateLayout = findViewById(R.id.ll_task_start_date);
		startDateView = findViewById(R.id.tv_task_start_date);
		endDateLayout = findViewById(R.id.ll_task_end_date);
		endDateView = findViewById(R.id.tv_task_end_date);
		planNoView = findViewById(R.id.tv_plan_no);
		orderNoView = findViewById(R.id.tv_order_no);
		taskQtyView = findViewById(R.id.tv_task_qty);
		finishQtyView = findViewById(R.id.tv_finish_qty);
		productNoView = findViewById(R.id.tv_product_no);
		productNameView = findViewById(R.id.tv_product_name);
		workOrderTypeView = findViewById(R.id.tv_work_order_type);
		workOrderNameView = findViewById(R.id.tv_work_order_name);
		workOrderNoView = findViewById(R.id.tv_work_order_no);
		noteView = findViewById(R.id.tv_note);
		taskNoteEdit = findViewById(R.id.et_task_note);
		custom1View = findViewById(R.id.eiv_custom_1);
		custom2View = findViewById(R.id.eiv_custom_2);
		custom3View = findViewById(R.id.eiv_custom_3);
		custom4View = findViewById(R.id.eiv_custom_4);
		custom5View = findViewById(R.id.eiv_custom_5);
		submitButton = findViewById(R.id.btn_submit);

		// In assembly mode the program row is hidden, so no folder can be chosen and folderId
		// stays null.
		if (UserSession.isAssembly()) {
			programNameLayout.setVisibility(View.GONE);
		}

	}


	@Override
	public void initEvent() {
		titleBar.getLlLeft().setOnClickListener(this::onBackClick);
		followUpView.setOnClickListener(this::onFollowUpClick);
		// Tapping the start-date row opens the picker seeded from startDate; its callback,
		// onEndTimePicked, moves the start time and triggers a recalculation.
		startDateLayout.setOnClickListener(this::onEndDateClick);
		// Tapping the end-date row opens the picker seeded from endDate; its callback,
		// onStartTimePicked, sets only the end time.
		endDateLayout.setOnClickListener(this::onStartDateClick);
		transferToLayout.setOnClickListener(this::onDeviceClick);
		programNameLayout.setOnClickListener(this::onProgramClick);
		submitButton.setOnClickListener(this::onSubmitClick);
	}

	private void onBackClick(View v) {
		closeAct();
	}

	private void onFollowUpClick(View v) {
		Intent intent = new Intent(this, CNC_FollowUpTaskActivity.class);
		// The target device id is passed on, and it is null until a device has been picked. The
		// follow-up view is enabled in onActivityResult only once a non-empty id comes back.
		intent.putExtra("macId", deviceId);
		startActWithIntent(intent);
	}

	private void onEndDateClick(View v) {
		showEndTimePicker();
	}

	private void onStartDateClick(View v) {
		showStartTimePicker();
	}

	/**
	 * Both branches send the same extras, differing only in which device list screen opens.
	 * relMacId carries the source machine, and the result arrives in onActivityResult under
	 * request code 1.
	 */
	private void onDeviceClick(View v) {
		Intent intent;
		if (UserSession.isAssembly()) {
			intent = new Intent(context, ASSY_DeviceManageListActivity.class);
			intent.putExtra("choose", true);
			intent.putExtra("inShowUnderRepair", true);
			intent.putExtra("onlyChooseMonitor", true);
			intent.putExtra("relMacId", machineId);
		} else {
			intent = new Intent(context, CNC_DeviceManageListActivity.class);
			intent.putExtra("choose", true);
			intent.putExtra("inShowUnderRepair", true);
			intent.putExtra("onlyChooseMonitor", true);
			intent.putExtra("relMacId", machineId);
		}
		startActWithIntentForResult(intent, 1);
	}

	private void onProgramClick(View v) {
		Intent intent = new Intent(context, CNC_ChooseProgramActivity.class);
		// Result returns under request code 2 with folder_name and folder_id.
		startActWithIntentForResult(intent, 2);
	}

	private void onSubmitClick(View v) {
		submit();
	}

	@Override
	public void initData() {

		// Without the task entity nothing is loaded, so every field stays empty and taskNo stays
		// null.
		TaskListDynamicEntity.ChildrenEntity data = (TaskListDynamicEntity.ChildrenEntity) getIntent()
				.getSerializableExtra("data");
		if (data == null) {
			return;
		}

		processId = data.getProcessId();
		taskNo = data.getTaskNo();
		machineId = data.getMachineId();
		machineNameView.setText(data.getMachineName());
		taskQtyView.setText(data.getPlanQty());
		finishQtyView.setText(String.valueOf(data.getFinishQty()));
		// Example: planQty "10" with finishQty 3 gives forwardQty 7. The planned quantity is a
		// string, so it is parsed before subtracting.
		forwardQty = NumberFormatUtils.parseInt(data.getPlanQty()) - data.getFinishQty();
		forwardQtyView.setText(forwardQty + "");

		productId = data.getProductId();
		programNameView.setText(data.getProgramName());
		urgentCheckBox.setChecked(data.isUrgent());

		planNoView.setText(data.getPlanNo());
		orderNoView.setText(data.getOrderNo());
		productNoView.setText(data.getProductNo());
		productNameView.setText(data.getProductName());
		workOrderTypeView.setText(data.getProcessType());
		workOrderNameView.setText(data.getProcessName());
		workOrderNoView.setText(data.getProcessNo());
		// 任务单备注
		String note = data.getTaskComments();
		// Any existing task comment is kept, followed by two spaces and the formatted from-task
		// text carrying taskNo; with no comment only the formatted text is used.
		note = (note != null ? note + "  " : "") + String.format(getString(R.string.from_task_text), taskNo);
		taskNoteEdit.setText(note);


		// Both dates start at the current moment so the first end-date calculation has a start
		// time. The server result then replaces the end date.
		endDate = new Date();
		startDate = endDate;
		String endDateString = DateTimeUtils.formatDateTime(endDate);
		startDateView.setText(endDateString);
		endDateView.setText(endDateString);

		// These requests run concurrently and each updates only its own fields, so their
		// completion order does not matter to the UI.
		loadCustomTitles();
		loadTaskDetail();
		loadDeviceStatus();
		calculateEndDate();
	}

	private void loadCustomTitles() {
		Api.getApi1()
				.getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
					@Override
					public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity bean) {
						// On failure or an empty response all five custom rows are hidden instead
						// of showing untitled inputs.
						if (code < 1 || bean == null) {
							custom1View.setVisibility(View.GONE);
							custom2View.setVisibility(View.GONE);
							custom3View.setVisibility(View.GONE);
							custom4View.setVisibility(View.GONE);
							custom5View.setVisibility(View.GONE);
							return;
						}

						custom1View.setTitle(bean.getCustomTitle1());
						custom2View.setTitle(bean.getCustomTitle2());
						custom3View.setTitle(bean.getCustomTitle3());
						custom4View.setTitle(bean.getCustomTitle4());
						custom5View.setTitle(bean.getCustomTitle5());

						// Each row is shown only when its title is non-empty, so the server
						// decides how many custom fields appear.
						custom1View.setVisibility(TextUtils.isEmpty(bean.getCustomTitle1()) ? View.GONE : View.VISIBLE);
						custom2View.setVisibility(TextUtils.isEmpty(bean.getCustomTitle2()) ? View.GONE : View.VISIBLE);
						custom3View.setVisibility(TextUtils.isEmpty(bean.getCustomTitle3()) ? View.GONE : View.VISIBLE);
						custom4View.setVisibility(TextUtils.isEmpty(bean.getCustomTitle4()) ? View.GONE : View.VISIBLE);
						custom5View.setVisibility(TextUtils.isEmpty(bean.getCustomTitle5()) ? View.GONE : View.VISIBLE);
					}
				});
	}

	private void loadTaskDetail() {
		Api.getCncApi().getTaskDetailInfo(taskNo).compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<TaskDetailEntity>(this, getString(R.string.response_error)) {
					@Override
					public void dispose(int code, @Nullable TaskDetailEntity taskDetailEntity) {
						super.dispose(code, taskDetailEntity);
						if (code < 1 || taskDetailEntity == null) {
							return;
						}
						// Only reached on a successful response; on failure the custom inputs and
						// note keep whatever they held.
						fillCustomFields(taskDetailEntity);
					}

				}.setLoadingView(getString(R.string.please_wait)));
	}

	private void fillCustomFields(TaskDetailEntity taskDetailEntity) {
		custom1View.setText(taskDetailEntity.getCustom1());
		custom2View.setText(taskDetailEntity.getCustom2());
		custom3View.setText(taskDetailEntity.getCustom3());
		custom4View.setText(taskDetailEntity.getCustom4());
		custom5View.setText(taskDetailEntity.getCustom5());
		noteView.setText(taskDetailEntity.getTaskNote());
	}

	private void loadDeviceStatus() {
		// The placeholder makes sure onActivityResult and submit always have an object to read and
		// write, even if this request fails or returns an empty list.
		deviceStatus = new TaskAssociatedDeviceStatusEntity();

		Api.getCncApi().getTaskAssociatedDeviceStatus(taskNo)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<List<TaskAssociatedDeviceStatusEntity>>(this, ResourceUtils.getResponseErrorText()) {
					@Override
					public void dispose(int code, @Nullable List<TaskAssociatedDeviceStatusEntity> list) {
						super.dispose(code, list);
						if (code < 1 || list == null || list.size() == 0) {
							return;
						}
						// Only the first entry of the list is used.
						deviceStatus = list.get(0);
					}
				}.setLoadingView(getString(R.string.please_wait)));
	}

	private void calculateEndDate() {
		// The request sends product, quantity as text, process, formatted start time and taskNo,
		// with the other two parameters left null. Only the end time is taken from the reply.
		Api.getCncApi().calculationTaskDate(productId, forwardQty + "",
				processId, DateTimeUtils.formatDateTime(startDate), null,
				taskNo, null)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<CalculationTaskDateEntity>(this) {
					@Override
					public void dispose(int code, @Nullable CalculationTaskDateEntity entity) {
						super.dispose(code, entity);
						if (code < 1 || entity == null) {
							return;
						}
						// If the returned end time cannot be parsed, both endDate and its text are
						// left unchanged; otherwise the server string is shown as received.
						Date date = DateTimeUtils.parseDay(entity.getEndTime());
						if (date == null) {
							return;
						}
						endDate = date;
						endDateView.setText(entity.getEndTime());
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request codes match those used by onDeviceClick (1) and onProgramClick (2).
		switch (requestCode) {
			case 1:
				if (UserSession.isAssembly()) {
					String name = data.getStringExtra("deviceName");
					deviceId = data.getStringExtra("deviceId");
					deviceStatus.setMacName(name);
					deviceStatus.setDeviceFix(data.getBooleanExtra("under_repair", false));
					deviceStatus.setDeviceMaintenance(data.getBooleanExtra("under_maintain", false));
					transferToView.setText(name);
					// A new target device leads to its plan start time being fetched, which chains
					// into calculateEndDate, so both dates follow the chosen machine.
					loadPlanStartTime(deviceId);
					followUpView.setEnabled(!TextUtils.isEmpty(deviceId));
				} else {
					String name = data.getStringExtra("deviceName");
					deviceId = data.getStringExtra("deviceId");
					deviceStatus.setMacName(name);
					deviceStatus.setDeviceFix(data.getBooleanExtra("under_repair", false));
					deviceStatus.setDeviceMaintenance(data.getBooleanExtra("under_maintain", false));
					transferToView.setText(name);
					loadPlanStartTime(deviceId);
					followUpView.setEnabled(!TextUtils.isEmpty(deviceId));
				}
				break;
			case 2:
				String name = data.getStringExtra("folder_name");
				folderId = data.getStringExtra("folder_id");
				programNameView.setText(name);
				break;
			default:
				break;
		}
	}


	/**
	 * 获取计划开始时间
	 */
	private void loadPlanStartTime(String macId) {
		Api.getApi1()
				.calculatePlanStartTime(UserUtils.getKey(), macId, null)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<CalculatePlanStartTimeResult>(this) {
					@Override
					public void dispose(int code, @Nullable CalculatePlanStartTimeResult beanList) {
						if (code < 1 || beanList == null) {
							return;
						}
						// The start text shows the server string directly, while startDate is
						// parsed with the minute-precision pattern before the recalculation uses
						// it.
						startDate = DateTimeUtils.parseDate(beanList.getStartTime(), "yyyy-MM-dd HH:mm");
						startDateView.setText(beanList.getStartTime());

						calculateEndDate();
					}
				});
	}

	private void showStartTimePicker() {
		// This picker is refused while there is no start date, because its callback compares
		// against startDate.
		if (startDate == null) {
			ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
			return;
		}
		Calendar calendar = Calendar.getInstance();
		// The picker opens on the current end date when one exists, and otherwise on the current
		// time.
		if (endDate != null) {
			calendar.setTime(endDate);
		}
		if (startTimePicker == null) {
			startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::onStartTimePicked);
		} else {
			startTimePicker.setDate(calendar);
			startTimePicker.show();
		}
	}

	private void showEndTimePicker() {
		Calendar calendar = Calendar.getInstance();
		if (startDate != null) {
			calendar.setTime(startDate);
		}
		if (endTimePicker == null) {
			endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::onEndTimePicked);
		} else {
			endTimePicker.setDate(calendar);
			endTimePicker.show();
		}
	}

	private void onStartTimePicked(Date startTime) {
		// Picks earlier than startDate are rejected with a toast, so the end never comes before
		// the start. Picks equal to it are accepted.
		if (startTime.getTime() < startDate.getTime()) {
			ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
			return;
		}
		// The picked time becomes the end date only; no recalculation follows, so a manual end
		// time stands until the start time or device changes again.
		endDate = startTime;

		String time = DateTimeUtils.formatDateTime(startTime);
		endDateView.setText(time);
	}

	private void onEndTimePicked(Date endTime) {
		// If the new start is later than the current end, the end is pushed to the same moment
		// first, keeping end at or after start.
		if (endDate != null && endTime.getTime() > endDate.getTime()) {
			endDate = endTime;
			String time = DateTimeUtils.formatDateTime(endTime);
			endDateView.setText(time);
		}
		startDate = endTime;
		String time = DateTimeUtils.formatDateTime(endTime);
		startDateView.setText(time);

		// A changed start time always triggers a server recalculation, whose result may replace
		// the end date set just above.
		calculateEndDate();
	}

	private void submit() {
		// A device must be picked first; the check covers only null, since deviceId is set from
		// the device list result.
		if (deviceId == null) {
			ToastUtils.showNormalToast(getString(R.string.mac_name_hint_text));
			return;
		}
		// The displayed texts are sent instead of the Date fields, so the server receives exactly
		// what the user sees, including unparsed server strings.
		String startDate = startDateView.getText().toString().trim();
		String endDate = endDateView.getText().toString().trim();
		boolean isUrgent = this.urgentCheckBox.isChecked();
		String taskNote = this.taskNoteEdit.getText().toString().trim();

		StringBuilder msg = new StringBuilder();
		// Each flag adds its own formatted sentence naming the target machine, so both warnings
		// appear when both are true.
		String fixMsg = deviceStatus.isDeviceFix() ? String.format(getString(R.string.device_is_fix_ing_hint), deviceStatus.getMacName()) : "";
		String maintenanceMsg = deviceStatus.isDeviceMaintenance() ? String.format(getString(R.string.device_is_undergoing_maintenance_hint), deviceStatus.getMacName()) : "";
		msg.append(fixMsg)
				.append(maintenanceMsg);

		// Any warning turns the submit into a confirmation; only the right button goes on to
		// forward, and the other button does nothing here.
		if (msg.length() > 0) {
			msg.append(getString(R.string.is_continue_change_order));
			DialogUtils.showMsgDialog(this.context, msg.toString(), false, new SimpleTwoBtnClickListener() {
				@Override
				public void onRightClick() {
					forwardTask(deviceId, startDate, endDate, forwardQty + "", isUrgent, taskNote);
				}
			});

		} else {
			forwardTask(deviceId, startDate, endDate, forwardQty + "", isUrgent, taskNote);
		}


	}

	private void forwardTask(String macId, String start, String end, String forwardQty,
							 boolean urgent, String taskNote) {
		// Custom field values are trimmed and sent even when their rows are hidden.
		String custom1 = custom1View.getText().trim();
		String custom2 = custom2View.getText().trim();
		String custom3 = custom3View.getText().trim();
		String custom4 = custom4View.getText().trim();
		String custom5 = custom5View.getText().trim();
		// Urgency goes out as "1" or "0".
		Api.getCncApi()
				.taskForwarding(taskNo, macId, start, end, forwardQty, folderId, urgent ? "1" : "0", taskNote,
						custom1, custom2, custom3, custom4, custom5)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<Object>(this, getString(R.string.switch_order_filed)) {
					@Override
					public void dispose(int code, @Nullable Object o) {
						super.dispose(code, o);
						// A code below 1 means failure; the failure text given to the observer is
						// used for that case.
						if (code < 1) {
							return;
						}
						ToastUtils.showNormalToast(getString(R.string.switch_order_success));
						// RESULT_OK tells the calling screen the forward succeeded before this
						// screen closes.
						setResult(RESULT_OK);
						closeAct();
					}
				}.setLoadingView(getString(R.string.please_wait)));
	}
}
