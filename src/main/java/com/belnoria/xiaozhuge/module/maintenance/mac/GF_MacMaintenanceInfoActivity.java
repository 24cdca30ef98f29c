/*
 * Shows one device maintenance record and lets the user edit its persons, start and end times,
 * note, item conclusions and spare-part records, then finish, delete, waste or audit it. When
 * status is 2 the layout is read-only instead: item conclusions can't be edited, spare parts
 * appear as one summary line and the finish button is hidden. initView inflates one of two view
 * stubs depending on status. initData reads the intent and calls loadDetail, which chains the
 * detail and item requests, fills the views and then loads the spare-part records. Each edit is
 * sent to the server at once, and local fields change only after a successful response. A static
 * LiveData holds an enabled flag and a device id that outlive any one instance until onDestroy
 * clears them.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.os.HandlerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.views.ExtendTextView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.maintenance.mac.adapter.MaintenanceItemListAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceDetailResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceItemEntity;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.GF_ChooseSparePartActivity;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.adapter.AddSparePartListAdapter;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.AddSparePartEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import picker.TimePickerDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * initData reads status and views that initView assigns, so initView has to have run before
 * initData for the label, progress and spare-part views to be non-null.
 */
public class GF_MacMaintenanceInfoActivity extends BaseOrientationActivity {

    /**
     * Static, so one holder serves every instance of this screen. It is created lazily by
     * ensureStateLiveData, and onDestroy sets it back to null, so the next read builds a fresh
     * holder whose flag comes again from GF_ScanDeviceOperationActivity.dataLoaded.
     */
    private static MutableLiveData<MaintenanceState> stateLiveData;
    /**
     * Starts as the intent's deviceBusinessType and is replaced by the detail's system type on
     * each load. It is then passed to spare-part requests, the user and spare-part choosers, and
     * the image placeholder lookups.
     */
    private String businessType;
    private String deviceId;
    private String maintenanceId;
    /**
     * manual and auditStatus start from intent extras so the screen can label itself before the
     * detail arrives, and each successful detail load overwrites them.
     */
    private boolean manual;
    private boolean auditStatus;
    /**
     * Read from the intent in initView. A value of 2 selects the system stub, read-only items, a
     * summary spare-part line and a hidden finish button. A value of 1 shows the progress views.
     */
    private int status;
    private TitleBar titleBar;
    private AdapterView recyclerView;
    private TextView totalText;
    private LinearLayout addLayout;
    private TextView progressText;
    private ImageView progressIcon;
    private LazyColumn lazyColumn;
    private Button endButton;
    private AdapterView sparePartView;
    private LinearLayout sparePartContainer;
    private RelativeLayout sparePartLayout;
    private ExtendTextView sparePartTitle;
    private RelativeLayout personLayout;
    private RelativeLayout startTimeLayout;
    private TextView startTimeText;
    private RelativeLayout endTimeLayout;
    private TextView endTimeText;
    private ExtendEditText noteEdit;
    private TextView noteText;
    private TextView timeText;
    private ImageView wasteIcon;
    private ImageView picView;
    private TextView deviceText;
    private TextView planText;
    private TextView personText;
    private TextView typeText;
    private TextView auditText;
    private TextView numberText;
    /**
     * When true, auditorType is set, the title bar's right action is hidden by loadDetail and
     * ignored by onTitleRightClick.
     */
    private boolean resume;
    /**
     * Null unless resume is set. It is sent as the first argument of the detail and sub-item
     * requests.
     */
    private String auditorType;
    /**
     * All three permission flags stay false until the permission callback in initViews raises
     * them, so early taps are treated as not permitted.
     */
    private boolean canWaste;
    private boolean canCheck;
    private boolean canDelete;
    private MaintenanceItemListAdapter itemAdapter;
    private AddSparePartListAdapter sparePartAdapter;
    /**
     * Copied from the detail and used only to draw the progress text through updateProgress.
     */
    private int protectedQty;
    private int totalQty;
    /**
     * Person ids in the joined form produced by StringUtils.joinTwoColumns. They are replaced only
     * after a save succeeds, so they always match what the server last accepted or sent.
     */
    private String chosenUserIds;
    /**
     * Last saved start and end times. The pickers open on them and every saveMaintenanceTime call
     * resends them, so changing one time keeps the other.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Note text last known to the server. The note watcher compares edits against it, and
     * saveMaintenanceTime always sends this field, not the text box.
     */
    private String protectNote;
    /**
     * Used only for the note debounce; removeCallbacksAndMessages(null) on it drops any pending
     * note save.
     */
    private Handler handler;
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    /**
     * Set from the detail in loadMaintenanceItems and again in dispose, then passed to the item
     * screens as maintenanceNodeId.
     */
    private String nodeId;
    /**
     * Carries the delayed spare-part name saves, each posted with its row entity as the token so
     * rows can be cancelled one by one.
     */
    private Handler delayHandler;
    /**
     * Set from the detail and handed to the full-screen preview in onPicClick; it is null after a
     * load that returns no detail.
     */
    private String picUrl;

    @NonNull
    public static LiveData<MaintenanceState> getStateLiveData() {
        return ensureStateLiveData();
    }

    /**
     * Mutates the current value in place, or a new one when empty, and sets it again so observers
     * are notified. On the very first call the holder is created inside getStateLiveData, which
     * publishes dataLoaded first; the outer call then applies its own flag to that same object.
     * For example, publishState(true) while dataLoaded is false sets the value twice: first with
     * enabled false, then with enabled true.
     */
    public static void publishState(boolean enabled) {
        MaintenanceState state = getStateLiveData().getValue();
        if (state == null) {
            state = new MaintenanceState();
        }
        MaintenanceState.applyEnabled(state, enabled);
        ensureStateLiveData().setValue(state);
    }

    /**
     * Assigns the field before calling publishState, which comes back into this method through
     * getStateLiveData. The lock is reentrant and the field is already set, so the nested call
     * returns at once instead of recursing. The first value takes its enabled flag from
     * GF_ScanDeviceOperationActivity.dataLoaded.
     */
    private static synchronized MutableLiveData<MaintenanceState> ensureStateLiveData() {
        if (stateLiveData == null) {
            stateLiveData = new MutableLiveData<>();
            publishState(GF_ScanDeviceOperationActivity.dataLoaded);
        }
        return stateLiveData;
    }

    /**
     * Returns false while the holder has no value yet.
     */
    public static boolean isStateEnabled() {
        MaintenanceState state = getStateLiveData().getValue();
        return state != null && state.isEnabled();
    }

    /**
     * Null when no value exists. The id is filled in by loadDetail from the detail's protect
     * device id.
     */
    public static String getCurrentDeviceId() {
        MaintenanceState state = getStateLiveData().getValue();
        return state == null ? null : state.getDeviceId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_act_mac_maintenance_info;
    }

    @Override
    public void initData() {
        handler = new Handler();
        delayHandler = new Handler();

        deviceId = getIntent().getStringExtra("macOrMoldId");
        maintenanceId = getIntent().getStringExtra("maintenanceId");
        manual = getIntent().getBooleanExtra("isManual", false);
        auditStatus = getIntent().getBooleanExtra("auditStatus", false);
        resume = getIntent().getBooleanExtra("forResume", false);
        businessType = getIntent().getStringExtra("deviceBusinessType");

        // The label is drawn from the intent extra so something shows before the request returns;
        // loadDetail draws it again from the server's manual flag.
        if (manual) {
            typeText.setText(getString(R.string.manual_label));
            typeText.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            typeText.setTextColor(getResources().getColor(R.color.text_color_yellow));
        } else {
            typeText.setText(getString(R.string.system_label));
            typeText.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
            typeText.setTextColor(getResources().getColor(R.color.bg_color_water_blue));
        }

        // Only the resume path sets an auditor type; otherwise the detail requests receive null.
        if (resume) {
            auditorType = "equipmentResumeAuditor";
        }

        // The progress text and icon only appear for status 1; updateProgress still writes the
        // text for every status.
        if (status == 1) {
            progressIcon.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
        } else {
            progressIcon.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }

        // With status 2 only the summary container is shown, and loadSparePartRecords writes the
        // joined text into it. Otherwise the editable list and its add row are shown.
        if (status == 2) {
            sparePartContainer.setVisibility(View.VISIBLE);
            sparePartView.setVisibility(View.GONE);
            sparePartLayout.setVisibility(View.GONE);
        } else {
            sparePartContainer.setVisibility(View.GONE);
            sparePartView.setVisibility(View.VISIBLE);
            sparePartLayout.setVisibility(View.VISIBLE);
        }

        itemAdapter = new MaintenanceItemListAdapter(this, null);
        // Conclusions stay editable for every status except 2.
        itemAdapter.setEditable(status != 2);
        recyclerView.setAdapter(itemAdapter);

        String countTitle = ResourceUtils.getString(R.string.total_count_tiao_format);
        // Starts the count at 0 until loadSparePartRecords or updateSparePartList replaces it.
        totalText.setText(String.format(countTitle, 0));

        // The adapter receives its host view as well as null data; rows are added later through
        // setList or updateSparePartList.
        sparePartAdapter = new AddSparePartListAdapter(sparePartView, null);
        sparePartView.setAdapter(sparePartAdapter);

        // Passing true makes loadMaintenanceItems fetch the item list as part of the same chain.
        loadDetail(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> GF_MacMaintenanceInfoActivity.this.onBackClick(v));
        titleBar.getLlRight().setOnClickListener(v -> GF_MacMaintenanceInfoActivity.this.onTitleRightClick(v));

        addLayout.setOnClickListener(v -> GF_MacMaintenanceInfoActivity.this.onAddSparePartClick(v));
        sparePartAdapter.setOnItemChildClickListener((adapter, view, position) -> GF_MacMaintenanceInfoActivity.this.onSparePartChildClick(adapter, view, position));
        sparePartAdapter.setChangeListener(GF_MacMaintenanceInfoActivity.this::onSparePartNameChanged);
        picView.setOnClickListener(GF_MacMaintenanceInfoActivity.this::onPicClick);

        if (personLayout != null) {
            personLayout.setOnClickListener(GF_MacMaintenanceInfoActivity.this::onChoosePersonClick);
        }
        if (startTimeLayout != null) {
            startTimeLayout.setOnClickListener(GF_MacMaintenanceInfoActivity.this::onStartTimeClick);
        }
        if (endTimeLayout != null) {
            endTimeLayout.setOnClickListener(GF_MacMaintenanceInfoActivity.this::onEndTimeClick);
        }
        if (noteEdit != null) {
            // loadDetail also fires this watcher when it calls noteEdit.setText. Because
            // protectNote is assigned before that call, the loaded text matches it and no save is
            // sent.
            noteEdit.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);

                    // Each keystroke drops the pending save, so only the text left 500 ms after
                    // the last change is sent.
                    handler.removeCallbacksAndMessages(null);
                    String newNote = s.toString().trim();
                    // If the user types "ab" and then deletes back to the stored note, the trimmed
                    // text equals protectNote and the pending save stays cancelled.
                    if (StringUtils.equalsTreatingEmptyAsEqual(newNote, protectNote)) {
                        return;
                    }
                    // Debounce note edits before saving
                    handler.postDelayed(() -> saveNote(newNote), 500);
                }

                private void saveNote(String newNote) {
                    // The field has to be set first, because saveMaintenanceTime reads protectNote
                    // rather than taking the note as an argument; it also stops the same text from
                    // being saved twice.
                    protectNote = newNote;

                    String userNames = personText.getText().toString().trim();
                    // Resends the current persons and times unchanged so that only the note
                    // differs. Passing autoSave true suppresses the loading view while the user
                    // types.
                    saveMaintenanceTime(chosenUserIds, userNames, startDate, endDate, true);
                }
            });
        }
        endButton.setOnClickListener(GF_MacMaintenanceInfoActivity.this::onFinishClick);
        itemAdapter.setOnItemClickListener((adapter, view, position) -> GF_MacMaintenanceInfoActivity.this.onItemClick(adapter, view, position));
    }

    @Override
    @SuppressLint("InflateParams")
    public void initView(@Nullable Bundle savedInstanceState) {

        titleBar = findViewById(R.id.title_bar);
        lazyColumn = findViewById(R.id.lc_spare_part);
        endButton = findViewById(R.id.btn_maintenance_ending);
        recyclerView = findViewById(R.id.rv);

        sparePartView = findViewById(R.id.av_spare_part);
        totalText = findViewById(R.id.tv_total);
        addLayout = findViewById(R.id.ll_add);
        sparePartLayout = findViewById(R.id.rl_spare_part);
        sparePartContainer = findViewById(R.id.ll_spare_part);
        sparePartTitle = findViewById(R.id.tv_spare_part);

        status = getIntent().getIntExtra("status", 0);

        View view;
        // The manual stub holds the editable person, time and note rows. The system-stub fields
        // (noteText, timeText, wasteIcon, auditText) stay null on this path, and the reverse holds
        // for status 2.
        if (status != 2) {

            view = ((ViewStub) findViewById(R.id.stub_for_manual)).inflate();

            personLayout = view.findViewById(R.id.rl_maintenance_person);
            startTimeLayout = view.findViewById(R.id.rl_maintenance_start_time);
            startTimeText = view.findViewById(R.id.tv_maintenance_start_time);
            endTimeLayout = view.findViewById(R.id.rl_maintenance_end_time);
            endTimeText = view.findViewById(R.id.tv_maintenance_end_time);
            noteEdit = view.findViewById(R.id.et_maintenance_note);
            typeText = view.findViewById(R.id.tv_type);

        } else {

            view = ((ViewStub) findViewById(R.id.stub_for_system)).inflate();

            noteText = view.findViewById(R.id.tv_maintenance_note);
            timeText = view.findViewById(R.id.tv_maintenance_time);
            wasteIcon = view.findViewById(R.id.iv_waste);
            typeText = view.findViewById(R.id.tv_type);
            auditText = view.findViewById(R.id.tv_audit);
        }

        // These ids exist in both stub layouts, so they are looked up once after either branch.
        picView = view.findViewById(R.id.iv_pic);
        deviceText = view.findViewById(R.id.tv_maintenance_device);
        planText = view.findViewById(R.id.tv_maintenance_plan);
        personText = view.findViewById(R.id.tv_maintenance_person);
        progressText = view.findViewById(R.id.tv_progress);
        progressIcon = view.findViewById(R.id.iv_progress);
        numberText = view.findViewById(R.id.tv_number);

        // Scaling is applied only to the inflated stub view; the views found earlier through the
        // activity are left as they are.
        ScreenUtils2.scaleView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // StringUtils.joinTwoColumns returns a pair: index 0 holds the joined ids and
                    // index 1 the joined names.
                    List<UserEntity> chosenData = data.getParcelableArrayListExtra("chosenData");
                    String[] userIdAndNames = StringUtils.joinTwoColumns(chosenData,
                            UserEntity::getId, UserEntity::getName);

                    // When the chosen ids match the saved ones, no request is sent.
                    if (StringUtils.equalsWithEmptyResult(userIdAndNames[0], chosenUserIds, false)) {
                        return;
                    }

                    // The new persons are shown only after the server accepts them, inside
                    // saveMaintenanceTime's dispose.
                    saveMaintenanceTime(userIdAndNames[0], userIdAndNames[1], startDate, endDate, false);
                    break;
                case 3:
                    // The result is marked OK before reloading, because an item screen may have
                    // changed conclusions that the caller of this screen should refresh.
                    setResult(RESULT_OK);
                    loadDetail(true);
                    break;
                case 4:

                    int outsideListPosition = data.getIntExtra("outsideListPosition", -1);
                    String chosenSparePartName = data.getStringExtra("sparePartName");
                    String sparePartId = data.getStringExtra("sparePartId");
                    String chosenSparePartUnit = data.getStringExtra("sparePartUnit");

                    // Builds a fresh entity from the chooser's extras but copies the count and
                    // record id from the row at outsideListPosition. A row that already has an id
                    // is updated; a row without one is created with its current count.
                    AddSparePartEntity chosenSparePartEntity = new AddSparePartEntity();
                    chosenSparePartEntity.setSpareName(chosenSparePartName);
                    chosenSparePartEntity.setSpareId(sparePartId);
                    chosenSparePartEntity.setUnit(chosenSparePartUnit);
                    AddSparePartEntity outsideChosenSparePartEntity = sparePartAdapter.getData()
                            .get(outsideListPosition);
                    chosenSparePartEntity.setCount(outsideChosenSparePartEntity.getCountNonNull());
                    chosenSparePartEntity.setId(outsideChosenSparePartEntity.getId());

                    // The chooser returned no spare id, so nothing is saved and the row keeps its
                    // old contents.
                    if (chosenSparePartEntity.getSpareId() == null) {
                        break;
                    }
                    // needChange true makes the response copy the name, id, unit and new record id
                    // back into the row at that position.
                    requestSaveSparePart(chosenSparePartEntity, true, outsideListPosition);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        saveMaintenance();
    }

    @Override
    protected void onDestroy() {
        // Clears the static holder for every user of it, not just this instance; the next read
        // rebuilds it through ensureStateLiveData.
        stateLiveData = null;
        super.onDestroy();
    }

    private void onBackClick(View view) {
        saveMaintenance();
    }

    /**
     * Branches the same way loadDetail configures the title bar: waste for audited status 2, a
     * menu for other status 2 records, and delete for manual records. It does nothing when resume
     * is set or for non-manual records outside status 2.
     */
    private void onTitleRightClick(View view) {
        if (resume) {
            return;
        }

        if (status == 2) {

            if (auditStatus) {

                // Returns when showNoPermissionHint(canWaste) returns true, before any dialog is
                // shown.
                if (ButtonPermissionUtils.showNoPermissionHint(canWaste)) {
                    return;
                }
                showMessageDialog(getString(R.string.confirm_waste_hint), new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        wasteMaintenance();
                    }
                });

            } else {
                showMoreMenu(titleBar.getIvRight());
            }

        } else {

            // Non-manual records outside status 2 have the right action hidden, so that case has
            // no branch here.
            if (manual) {

                if (ButtonPermissionUtils.showNoPermissionHint(canDelete)) {
                    return;
                }
                showMessageDialog(getString(R.string.confirm_delete_device_maintenance_hint), new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        deleteMaintenance();
                    }
                });
            }
        }
    }

    /**
     * The spare-part check runs only after the user confirms, so an incomplete list shows its
     * toast after the dialog closes.
     */
    private void onFinishClick(View view) {
        showMessageDialog(getString(R.string.confirm_finish_device_maintenance_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

                if (!validateSpareParts()) {
                    return;
                }
                finishMaintenance();
            }
        });
    }

    /**
     * Fails on the first row without a chosen spare part, which is a row added by the add button
     * but not yet filled. An empty list passes.
     */
    private boolean validateSpareParts() {
        List<AddSparePartEntity> spareParts = sparePartAdapter.getData();
        for (AddSparePartEntity sparePart : spareParts) {
            if (TextUtils.isEmpty(sparePart.getSpareId())) {

                ToastUtils.showNormalToast(getString(R.string.please_select_spare_parts_before_submitting));
                return false;
            }
        }
        return true;
    }

    /**
     * A row with unsaved conclusion changes is saved before its screen opens, so the next screen
     * reads the new values.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        MaintenanceItemEntity itemEntity = itemAdapter.getData().get(position);
        if (itemAdapter.hasPendingChange(itemEntity.getItemId())) {

            // openMaintenanceItem runs inside dispose whatever the response code is, so the item
            // opens even when the save did not succeed.
            Requester.request(itemAdapter.buildSaveObservable())
                    .subscribe(new ResponseObserver<Object>(this,
                            ResourceUtils.getResponseErrorText()) {

                        @Override
                        public void dispose(int code, @Nullable Object o) {
                            super.dispose(code, o);
                            openMaintenanceItem(itemEntity);
                        }

                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));

        } else {

            // Calls autoSaveChanges on the adapter and then opens the item without waiting for any
            // response.
            itemAdapter.autoSaveChanges();
            openMaintenanceItem(itemEntity);
        }
    }

    /**
     * Items with children open a list screen keyed by parentId. Leaf items open the detail screen
     * with the whole current list as groupData. Both screens receive nodeId and status.
     */
    private void openMaintenanceItem(MaintenanceItemEntity itemEntity) {

        Intent intent;
        if (itemEntity.isHasChild()) {
            intent = new Intent(context, GF_MacMaintenanceItemActivity.class);
            intent.putExtra("title", itemEntity.getCheckContent());
            intent.putExtra("parentId", itemEntity.getItemId());
            intent.putExtra("maintenanceNodeId", nodeId);
            intent.putExtra("maintenanceStatus", status);
        } else {
            intent = new Intent(context, GF_MacMaintenanceItemDetailActivity.class);
            ArrayList<MaintenanceItemEntity> groupData = (ArrayList<MaintenanceItemEntity>) itemAdapter.getData();
            intent.putParcelableArrayListExtra("groupData", groupData);
            intent.putExtra("data", itemEntity);
            intent.putExtra("status", status);
            intent.putExtra("maintenanceNodeId", nodeId);
        }

        // Request code 3 makes onActivityResult set RESULT_OK and reload the detail with its
        // items.
        startActWithIntentForResult(intent, 3);
    }

    private void onAddSparePartClick(View view) {

        // The current size is the index the new row will take; with 3 rows the new row goes to
        // index 3.
        int size = sparePartAdapter.getData().size();
        updateSparePartList(true, size);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void updateSparePartList(boolean addOrSub, int position) {

        List<AddSparePartEntity> data = sparePartAdapter.getData();
        if (addOrSub) {

            AddSparePartEntity sparePartEntity = new AddSparePartEntity();
            sparePartEntity.setCount(1);
            data.add(sparePartEntity);

            // Small lists get a full refresh, larger ones a single-item insert animation. Adding
            // to a list of 1 gives size 2 and a full refresh; adding to a list of 2 gives size 3
            // and notifyItemInserted(2).
            if (data.size() <= 2) {
                sparePartAdapter.notifyDataSetChanged();
            } else {
                sparePartAdapter.notifyItemInserted(position);
            }

        } else {

            // Removing down to one row or none also falls back to a full refresh.
            data.remove(position);

            if (data.size() <= 1) {
                sparePartAdapter.notifyDataSetChanged();
            } else {
                sparePartAdapter.notifyItemRemoved(position);
            }
        }

        // The add row disappears when the tenth row is added and returns when the count drops back
        // to 9.
        if (data.size() > 9) {
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }

        int size = data.size();
        // The total shows the local row count, which includes rows not yet saved to the server.
        String countTitle = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(countTitle, size));
    }

    private void onChoosePersonClick(View v) {
        // Calls autoSaveChanges on the item adapter before leaving for the chooser, as the time
        // and picture handlers also do.
        itemAdapter.autoSaveChanges();

        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_maintenance_person));
        // The mode value 900 is passed to the chooser as is. The current ids and names are sent so
        // the chooser opens with the current persons selected.
        intent.putExtra("chooseMode", 900);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_maintenance_person_hint));
        intent.putExtra("chosenDataIds", chosenUserIds);
        intent.putExtra("chosenDataNames", personText.getText().toString());
        intent.putExtra("businessType", businessType);
        startActWithIntentForResult(intent, 1);
    }

    private void onStartTimeClick(View v) {
        itemAdapter.autoSaveChanges();
        showStartTimePicker();
    }

    private void onEndTimeClick(View v) {
        itemAdapter.autoSaveChanges();
        showEndTimePicker();
    }

    /**
     * Opens on the saved start time, or on the current time when none is set.
     */
    private void showStartTimePicker() {

        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }

        // The picker is created once and reused; later opens only reset its date before showing it
        // again.
        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::onStartTimePicked);
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    /**
     * The picked date is not stored locally; it replaces startDate only after saveMaintenanceTime
     * succeeds, so a failed save leaves the old time showing.
     */
    private void onStartTimePicked(Date date) {
        String userNames = this.personText.getText().toString().trim();
        saveMaintenanceTime(this.chosenUserIds, userNames, date, this.endDate, false);
    }

    /**
     * Works the same way as the start picker but opens on endDate.
     */
    private void showEndTimePicker() {

        Calendar calendar = Calendar.getInstance();
        if (endDate != null) {
            calendar.setTime(endDate);
        }

        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::onEndTimePicked);
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    /**
     * Changes only the end time; the persons and the saved start time are sent unchanged.
     */
    private void onEndTimePicked(Date date) {
        String userNames = this.personText.getText().toString().trim();
        saveMaintenanceTime(this.chosenUserIds, userNames, this.startDate, date, false);
    }

    /**
     * Dispatches on the clicked child view's id: delete, name, minus or plus.
     */
    private void onSparePartChildClick(BaseQuickAdapter adapter, View view, int position) {

        AddSparePartEntity sparePartEntity = sparePartAdapter.getData().get(position);

        int id = view.getId();

        if (id == R.id.iv_delete) {
            // Rows that already have a server record are deleted through the API first; rows never
            // saved are removed locally at once.
            if (sparePartEntity.getId() != null) {
                deleteSparePart(sparePartEntity, position);
            } else {
                updateSparePartList(false, position);
            }

        } else if (id == R.id.ll_name) {
            // The row position and its current spare id travel to the chooser, which returns them
            // with request code 4 so the result lands on the same row.
            Intent intent = new Intent(this, GF_ChooseSparePartActivity.class);
            intent.putExtra("macOrMoldId", deviceId);
            intent.putExtra("outsideListPosition", position);
            intent.putExtra("outsideSparePartId", sparePartAdapter.getData().get(position).getSpareId());
            intent.putExtra("sysType", businessType);
            startActWithIntentForResult(intent, 4);

        } else if (id == R.id.iv_sub) {
            changeSparePartCount(false, position);

        } else if (id == R.id.iv_add) {
            changeSparePartCount(true, position);
        }
    }

    private void onSparePartNameChanged(AddSparePartEntity sparePartEntity) {

        // Empty names are never saved, so clearing a name sends no request.
        if (TextUtils.isEmpty(sparePartEntity.getSpareName())) {
            return;
        }

        // delayHandler is shared by every row, but pending saves are cleared per row, so only the
        // last name change of each row within 500 ms is sent.
        delayHandler.removeCallbacksAndMessages(sparePartEntity);

        // The entity itself is the token, so removeCallbacksAndMessages above cancels only this
        // row's pending save.
        HandlerCompat.postDelayed(delayHandler, () -> {

            saveSparePartEntity(sparePartEntity);

        }, sparePartEntity, 500);
    }

    /**
     * Calls autoSaveChanges on the item adapter, then shows picUrl full screen starting from the
     * thumbnail, with the large device image as placeholder.
     */
    private void onPicClick(View v) {

        itemAdapter.autoSaveChanges();
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(picUrl))
                .setPlaceholder(DeviceImageUtils.getBigImage(businessType))
                .showFromView(picView);
    }

    private void saveSparePartEntity(AddSparePartEntity sparePartEntity) {
        // needChange false with position -1 means the response is not copied back into any row.
        requestSaveSparePart(sparePartEntity, false, -1);
    }

    /**
     * Needs a non-null record id, which onSparePartChildClick checks before calling.
     */
    private void deleteSparePart(AddSparePartEntity sparePartEntity, int position) {
        Api.getApi1().deleteSparePartRecord(UserUtils.getKey(), sparePartEntity.getId(), businessType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);

                        // The row stays in the list unless the server reports success.
                        if (code < 1) {
                            return;
                        }
                        updateSparePartList(false, position);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Loads the detail and, when asked, the item list in one chained request, redraws every field
     * from the result, and always ends by loading the spare-part records.
     */
    public void loadDetail(final boolean loadMaintenanceItems) {

        // isAtLeast(INITIALIZED) is false only in the DESTROYED state, so nothing is requested
        // once the activity is destroyed.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            return;
        }

        Requester.request(Api.getApi1().getDeviceProtectDetails(auditorType, UserUtils.getKey(), maintenanceId))
                .netMap(response -> loadMaintenanceItems(loadMaintenanceItems, response))
                .subscribe(new ResponseObserver<MaintenanceDetailResult>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable MaintenanceDetailResult maintenanceDetailResult) {

                        // On failure the views keep their previous contents and spare parts are
                        // not reloaded.
                        if (code < 1) {
                            return;
                        }

                        lazyColumn.setVisibility(View.VISIBLE);

                        // A successful response without data hides the finish button and right
                        // action and empties the item list, but spare parts are still loaded
                        // below.
                        if (maintenanceDetailResult == null) {

                            nodeId = null;
                            protectNote = null;
                            picUrl = null;

                            endButton.setVisibility(View.GONE);
                            titleBar.getLlRight().setVisibility(View.GONE);
                            itemAdapter.setList(null);

                        } else {

                            // Changes the device id in place without calling setValue, so
                            // observers see it only on the next publishState.
                            MaintenanceState state = getStateLiveData().getValue();
                            if (state != null) {
                                state.setDeviceId(maintenanceDetailResult.getProtectDeviceId());
                            }
                            // When no scan is needed the enabled flag is switched on; otherwise it
                            // keeps whatever value it had.
                            if (!maintenanceDetailResult.isNeedScanCode()) {
                                publishState(true);
                            }

                            manual = maintenanceDetailResult.isManual();
                            auditStatus = maintenanceDetailResult.isAuditStatus();
                            businessType = maintenanceDetailResult.getSystemType();
                            // resume hides the right action. For status 2, a wasted record hides
                            // it, an audited record shows the text action, and other records show
                            // the more icon. Manual records outside status 2 show the delete icon,
                            // and the rest hide it.
                            if (resume) {
                                titleBar.getLlRight().setVisibility(View.GONE);

                            } else if (status == 2) {

                                if (maintenanceDetailResult.isWasted()) {

                                    titleBar.getLlRight().setVisibility(View.GONE);

                                } else if (auditStatus) {
                                    titleBar.getIvRight().setVisibility(View.GONE);
                                    titleBar.getTvRight().setVisibility(View.VISIBLE);
                                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                                } else {
                                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                                    titleBar.getTvRight().setVisibility(View.GONE);
                                    titleBar.getIvRight().setVisibility(View.VISIBLE);
                                    titleBar.getIvRight().setImageResource(R.drawable.more);
                                }

                            } else if (manual) {
                                titleBar.getIvRight().setVisibility(View.VISIBLE);
                                titleBar.getIvRight().setImageResource(R.drawable.ic_delete_20_white);
                                titleBar.getTvRight().setVisibility(View.GONE);
                                titleBar.getLlRight().setVisibility(View.VISIBLE);

                            } else {
                                titleBar.getLlRight().setVisibility(View.GONE);
                            }

                            // The finish button is hidden only for status 2.
                            if (status == 2) {
                                endButton.setVisibility(View.GONE);
                            } else {
                                endButton.setVisibility(View.VISIBLE);
                            }

                            // protectNote must be set before noteEdit.setText further down so that
                            // the note watcher sees no change.
                            nodeId = maintenanceDetailResult.getProtectNodeId();
                            protectNote = maintenanceDetailResult.getProtectNote();
                            picUrl = maintenanceDetailResult.getPicUrl();

                            int imageSize = ScreenUtils2.scaleSize(115);
                            // Loads a square thumbnail at a scaled size with scaled rounded
                            // corners, using the round device image for the business type as
                            // placeholder.
                            OSSGlide.with(context)
                                    .load(maintenanceDetailResult.getPicUrl())
                                    .override(imageSize, imageSize)
                                    .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                                    .placeholder(DeviceImageUtils.getRoundImage(businessType))
                                    .into(picView);

                            deviceText.setText(maintenanceDetailResult.getProtectDeviceName());
                            planText.setText(maintenanceDetailResult.getProtectPlanName());
                            numberText.setText(maintenanceDetailResult.getNumber());
                            if (manual) {
                                typeText.setText(getString(R.string.manual_label));
                                typeText.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
                                typeText.setTextColor(getResources().getColor(R.color.text_color_yellow));
                            } else {
                                typeText.setText(getString(R.string.system_label));
                                typeText.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
                                typeText.setTextColor(getResources().getColor(R.color.bg_color_water_blue));
                            }
                            // auditText exists only in the system stub, so it is null for other
                            // statuses.
                            if (auditText != null) {
                                auditText.setVisibility(maintenanceDetailResult.isAuditStatus() ? View.VISIBLE : View.GONE);
                            }

                            protectedQty = maintenanceDetailResult.getProtectedQty();
                            totalQty = maintenanceDetailResult.getTotalProtectQty();
                            updateProgress(protectedQty, totalQty);

                            // joinTwoColumns merges the person entities into joined ids (index 0)
                            // and joined names (index 1).
                            String[] protectPersonIdAndName = StringUtils.joinTwoColumns(maintenanceDetailResult.getProtectPerson(),
                                    MaintenanceDetailResult.ProtectPersonEntity::getProtectPersonId,
                                    MaintenanceDetailResult.ProtectPersonEntity::getProtectPersonName);
                            chosenUserIds = protectPersonIdAndName[0];
                            personText.setText(protectPersonIdAndName[1]);

                            // The editable stub gets separate time rows. The parsed dates seed the
                            // pickers and are resent by every later time, person or note save.
                            if (status != 2) {

                                startTimeText.setText(maintenanceDetailResult.getProtectStartTime());
                                startDate = DateTimeUtils.parseDateTime(maintenanceDetailResult.getProtectStartTime());

                                endTimeText.setText(maintenanceDetailResult.getProtectEndTime());
                                endDate = DateTimeUtils.parseDateTime(maintenanceDetailResult.getProtectEndTime());

                                noteEdit.setText(maintenanceDetailResult.getProtectNote());

                            } else {
                                // The read-only stub shows one time line. Start A and end B give
                                // "A - B"; an empty start gives "B"; an empty end leaves just "A".
                                wasteIcon.setVisibility(maintenanceDetailResult.isWasted() ? View.VISIBLE : View.GONE);

                                String startTimePlusEndDate = maintenanceDetailResult.getProtectStartTime();
                                if (!TextUtils.isEmpty(maintenanceDetailResult.getProtectEndTime())) {
                                    if (TextUtils.isEmpty(startTimePlusEndDate)) {
                                        startTimePlusEndDate = maintenanceDetailResult.getProtectEndTime();
                                    } else {
                                        startTimePlusEndDate += " - " + maintenanceDetailResult.getProtectEndTime();
                                    }
                                }
                                timeText.setText(startTimePlusEndDate);
                                noteText.setText(maintenanceDetailResult.getProtectNote());
                            }

                            // With false the adapter keeps its current items, which avoids
                            // discarding edits not yet saved.
                            if (loadMaintenanceItems) {

                                itemAdapter.setList(maintenanceDetailResult.getMaintenanceItemEntities());
                            }
                        }

                        // Runs for both the empty and the filled detail, but only after a
                        // successful response.
                        loadSparePartRecords();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }

        String wasteCode = functions.getDeviceProtect().getWaste();
        String checkCode = functions.getDeviceProtect().getAudit();
        String deleteCode = functions.getDeviceProtect().getDelete();
        // canCheck is overwritten on every callback, while canWaste and canDelete are only ever
        // raised to true.
        ButtonPermissionUtils.hasPermission(GF_MacMaintenanceInfoActivity.this, list -> {

            if (ButtonPermissionUtils.hasPermissionInResult(wasteCode, list)) {
                canWaste = true;
            }
            canCheck = ButtonPermissionUtils.hasPermissionInResult(checkCode, list);
            if (ButtonPermissionUtils.hasPermissionInResult(deleteCode, list)) {
                canDelete = true;
            }

        }, wasteCode, checkCode, deleteCode);
    }

    /**
     * Runs inside the detail chain. It records nodeId, and when asked, synchronously fetches the
     * node's items and attaches them to the detail so dispose can show everything at once.
     */
    private Response loadMaintenanceItems(boolean loadMaintenanceItems, Response<MaintenanceDetailResult> response) throws Throwable {

        // With no valid detail there is no node to query; nodeId is cleared and the response
        // passes through untouched.
        if (!response.isValid() || response.getData() == null) {
            nodeId = null;
            return response;
        }

        nodeId = response.getData().getProtectNodeId();

        if (loadMaintenanceItems) {

            // blockingFirst waits for the sub-item request within this chain step. The last
            // argument is passed as the fixed string "0".
            Response<List<MaintenanceItemEntity>> respItems = Api.getApi1().getDeviceProtectSubItems(auditorType,
                    UserUtils.getKey(), nodeId, "0").blockingFirst();

            // An invalid item response leaves the detail without attached items while the detail
            // itself still succeeds.
            if (!respItems.isValid()) {
                return response;
            }

            List<MaintenanceItemEntity> items = respItems.getData();
            if (items != null) {
                // Each item gets swapChooseConclusionType called on it before reaching the
                // adapter.
                for (MaintenanceItemEntity item : items) {
                    item.swapChooseConclusionType();
                }
            }

            response.getData().setMaintenanceItemEntities(items);
        } else {

            // Attaches the adapter's current list, so the detail keeps the same items the screen
            // already shows.
            response.getData().setMaintenanceItemEntities(itemAdapter.getData());
        }

        return response;
    }

    /**
     * Builds a popup with check and waste entries, drawing each as enabled or disabled from
     * canCheck and canWaste. Taps still reach the handlers, which recheck the flags.
     */
    private void showMoreMenu(View view) {

        View popMenu = LayoutInflater.from(this).inflate(R.layout.pop_menu_spot_check_detail, null);
        ScreenUtils2.scaleView(popMenu);

        LinearLayout llCheck = popMenu.findViewById(R.id.ll_check);
        TextView tvCheck = popMenu.findViewById(R.id.tv_check);
        tvCheck.setText(getString(R.string.check_label));
        ButtonPermissionUtils.setViewGroupChildEnable(llCheck,
                R.color.text_color_333, R.color.black, canCheck);

        LinearLayout llWaste = popMenu.findViewById(R.id.ll_waste);
        ButtonPermissionUtils.setViewGroupChildEnable(llWaste,
                R.color.text_color_333, R.color.black, canWaste);

        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        llCheck.setOnClickListener(v -> onCheckPassClick(popupWindow, v));

        llWaste.setOnClickListener(v -> onWasteClick(popupWindow, v));

        popupWindow.setContentView(popMenu);
        // Making the popup focusable and giving it a background drawable lets a tap outside close
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(view);
    }

    /**
     * Closes the popup before the permission check, so a denied tap still dismisses the menu.
     */
    private void onCheckPassClick(PopupWindow popupWindow, View v) {

        popupWindow.dismiss();

        if (!canCheck) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        showMessageDialog(getString(R.string.confirm_check_pass_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                passAudit();
            }
        });
    }

    private void onWasteClick(PopupWindow popupWindow, View v) {

        popupWindow.dismiss();

        if (!canWaste) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        showMessageDialog(getString(R.string.confirm_waste_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                wasteMaintenance();
            }
        });
    }

    private void loadSparePartRecords() {
        // The fixed business label string and businessType scope the list to this maintenance
        // record.
        Api.getApi1().getSparePartRecordList(UserUtils.getKey(), maintenanceId, "设备保养",
                businessType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AddSparePartEntity>>(this, ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int code, @Nullable List<AddSparePartEntity> addSparePartEntities) {
                        super.dispose(code, addSparePartEntities);

                        // An empty or failed result returns early and leaves any existing rows and
                        // totals as they were.
                        if (code < 1 || addSparePartEntities == null || addSparePartEntities.size() == 0) {
                            return;
                        }

                        // Read-only records join every entry as name, space, count and unit,
                        // separated by a full-width comma. For example, X with count 2 and unit U
                        // followed by Y with count 1 and unit V gives "X 2U，Y 1V".
                        if (status == 2) {

                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < addSparePartEntities.size(); i++) {
                                AddSparePartEntity sparePartEntity = addSparePartEntities.get(i);
                                if (i == 0) {
                                    sb.append(sparePartEntity.getSpareName())
                                            .append(" ")
                                            .append(sparePartEntity.getCountNonNull())
                                            .append(sparePartEntity.getUnit());
                                } else {
                                    sb.append("，")
                                            .append(sparePartEntity.getSpareName())
                                            .append(" ")
                                            .append(sparePartEntity.getCountNonNull())
                                            .append(sparePartEntity.getUnit());
                                }
                            }
                            sparePartTitle.setText(sb.toString());

                        } else {
                            // Editable records replace the adapter's rows and show the server's
                            // row count.
                            sparePartAdapter.setList(addSparePartEntities);

                            String tiao = ResourceUtils.getString(R.string.total_count_tiao_format);
                            totalText.setText(String.format(tiao, addSparePartEntities.size()));
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Used by both back paths. If there are no changed conclusions the screen closes at once;
     * otherwise everything is saved first and the screen closes only on success.
     */
    private void saveMaintenance() {
        if (!itemAdapter.hasChangedConclusions()) {
            closeAct();
            return;
        }

        itemAdapter.saveAll(new ResponseObserver<Object>(this) {

            @Override
            public void dispose(int code, @Nullable Response<Object> response) {
                super.dispose(code, response);

                // A failed save keeps the screen open and lets the user choose between leaving and
                // retrying.
                if (code < 1) {
                    showSaveFailedDialog();
                } else {
                    setResult(RESULT_OK);
                    closeAct();
                }
            }
        }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * The left button closes without saving. The right button calls saveMaintenance again, so the
     * user can retry as many times as it keeps failing.
     */
    private void showSaveFailedDialog() {
        DialogUtils.showMsgDialog(context, getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label), getString(R.string.continue_save_label),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        saveMaintenance();
                    }
                });
    }

    /**
     * With 12 done of 20, the text reads "12 / 20" and characters 0 to 2, the "12", take the blue
     * color.
     */
    private void updateProgress(int protectedQty, int totalQty) {
        String protectedStr = String.valueOf(protectedQty);
        String totalStr = String.valueOf(totalQty);
        SpannableString ss = new SpannableString(protectedStr + " / " + totalStr);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_water_blue)),
                0, protectedStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        progressText.setText(ss);
    }

    /**
     * Creates or updates one spare-part record: a null record id creates a new one, and a non-null
     * id updates it.
     */
    private void requestSaveSparePart(AddSparePartEntity sparePartEntity, final boolean needChange,
                                      final int position) {

        Api.getApi1().saveSparePartRecord(UserUtils.getKey(), maintenanceId, deviceId, sparePartEntity.getId(),
                sparePartEntity.getSpareId(), sparePartEntity.getCount().toString(),
                "设备保养", businessType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<AddSparePartEntity>(this, ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int code, @Nullable AddSparePartEntity newRecordEntity) {
                        super.dispose(code, newRecordEntity);
                        if (code < 1 || newRecordEntity == null) {
                            return;
                        }

                        // Only the chooser path copies data back; the returned record id is stored
                        // so later count changes update this record instead of creating another.
                        if (needChange) {

                            AddSparePartEntity outSideEntity =
                                    sparePartAdapter.getData().get(position);

                            outSideEntity.setSpareName(sparePartEntity.getSpareName());
                            outSideEntity.setSpareId(sparePartEntity.getSpareId());
                            outSideEntity.setUnit(sparePartEntity.getUnit());
                            outSideEntity.setId(newRecordEntity.getId());
                            sparePartAdapter.notifyItemChanged(position);
                        }
                    }
                }.setLoadingView(needChange ? getString(R.string.please_wait) : null));
    }

    /**
     * Counts never go below 1. Minus on a count of 1 does nothing, and minus on 3 gives 2.
     */
    private void changeSparePartCount(boolean addOrSub, int position) {
        AddSparePartEntity sparePartEntity = sparePartAdapter.getData().get(position);
        int countTmp = sparePartEntity.getCountNonNull();

        if (addOrSub) {
            sparePartEntity.setCount(countTmp + 1);
        } else {
            if (countTmp < 2) {
                return;
            }
            sparePartEntity.setCount(--countTmp);
        }
        sparePartAdapter.notifyItemChanged(position);

        // Unsaved rows only change locally; their count is sent later when a spare part is chosen,
        // since onActivityResult copies the row's count.
        if (sparePartEntity.getId() != null) {
            requestSaveSparePart(sparePartEntity, false, -1);
        }
    }

    private void wasteMaintenance() {
        Api.getApi1().invalidMacMaintain(UserUtils.getKey(), maintenanceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.waste_fail)) {

                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);

                        // On success the caller receives RESULT_OK and the screen closes.
                        if (code < 1) {
                            return;
                        }
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void deleteMaintenance() {
        Requester.request(Api.getApi1().deleteDeviceMaintenanceRecord(UserUtils.getKey(), maintenanceId))
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.delete_failed)) {

                    @Override
                    public void dispose(int code, @Nullable Object o) {

                        // The returned intent carries isDeleteMaintenance true so the caller can
                        // tell a deletion from other results.
                        if (code < 1) {
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("isDeleteMaintenance", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * With unsaved conclusion changes, saving and finishing run as one chain and finish is
     * requested only after a valid save; otherwise finish is requested directly.
     */
    private void finishMaintenance() {

        Observable observable;

        if (itemAdapter.hasChangedConclusions()) {

            observable = itemAdapter.buildSaveObservable()
                    .flatMap(r -> finishAfterNodeCheck(r));

        } else {

            observable = Api.getApi1().finishDeviceProtect(UserUtils.getKey(), maintenanceId);
        }

        Requester.request(observable)
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Object o) {

                        if (code < 1) {
                            return;
                        }

                        // The returned intent carries isFinishMaintenance true.
                        Intent intent = new Intent();
                        intent.putExtra("isFinishMaintenance", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * On an invalid save it returns a response with code "0" and the conclusion-save-failed
     * message, so finish is never requested.
     */
    private ObservableSource finishAfterNodeCheck(Response r) throws Throwable {

        if (!r.isValid()) {
            Response response = new Response<>();
            response.setCode("0");
            response.setMsg(getString(R.string.maintenance_conclusion_save_failed_hint));
            return Observable.just(response);
        }

        return Api.getApi1().finishDeviceProtect(UserUtils.getKey(), maintenanceId);
    }

    /**
     * Sends the audit pass; on success it reports RESULT_OK and closes.
     */
    private void passAudit() {
        Api.getApi1().auditMaintainEndNode(UserUtils.getKey(), maintenanceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.check_failed_hint)) {

                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);

                        if (code < 1) {
                            return;
                        }
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sends persons, both times and the current protectNote in one update. Every person, time and
     * note change goes through here with the untouched values filled from the current fields.
     */
    private void saveMaintenanceTime(String chosenUserIds, String chosenUserNames,
                                     Date startTime, Date endTime, final boolean autoSave) {

        // Dates are formatted before the request, and the same strings are shown after success, so
        // the rows match what was sent.
        String startTimeStr = DateTimeUtils.formatDateTime(startTime);
        String endTimeStr = DateTimeUtils.formatDateTime(endTime);

        Requester.request(Api.getApi1().updateDeviceProtect(UserUtils.getKey(), maintenanceId,
                chosenUserIds, startTimeStr, endTimeStr, protectNote))
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.save_failed)) {

                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        // On failure none of the local fields or texts change, so the screen keeps
                        // showing the last saved values.
                        if (code < 1) {
                            return;
                        }

                        // Local state is committed only here, after the server accepted the
                        // update.
                        setResult(RESULT_OK);
                        personText.setText(chosenUserNames);
                        GF_MacMaintenanceInfoActivity.this.chosenUserIds = chosenUserIds;
                        startDate = startTime;
                        endDate = endTime;
                        startTimeText.setText(startTimeStr);
                        endTimeText.setText(endTimeStr);
                    }
                }.setLoadingView(autoSave ? null : getString(R.string.please_wait)));
    }

    /**
     * Shared state holding the enabled flag and the device being maintained.
     */
    public static class MaintenanceState {
        /**
         * Changed only through applyEnabled, which the outer class calls from publishState.
         */
        private boolean enabled;
        /**
         * Set by loadDetail without setValue, so observers learn of a new id only at the next
         * publish.
         */
        private String deviceId;

        private void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Static and private: the outer class reaches the private setter through it from
         * publishState.
         */
        private static void applyEnabled(MaintenanceState state, boolean enabled) {
            state.setEnabled(enabled);
        }
    }
}
