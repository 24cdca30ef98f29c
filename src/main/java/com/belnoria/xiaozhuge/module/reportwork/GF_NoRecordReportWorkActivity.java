/*
 * Drives a screen for reporting production work without a record. The user picks a date, a shift,
 * a task and production persons, then enters eligible and defective quantities, per-reason
 * defective rows, custom fields and a note, and all of it goes to the server as a one-element JSON
 * array. initView binds the views, initData fills defaults and starts the shift and custom-item
 * requests, and initEvent attaches listeners to the adapters that initData creates. Defective rows
 * keep the defective-quantity field in step through setBadQtyText unless the user typed into it.
 * The reason picker popup is built lazily, with reasons fetched on first use. A successful submit
 * resets everything except the date and the shift.
 */
package com.belnoria.xiaozhuge.module.reportwork;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportBadAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.module.task.GF_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import adapter.BadReasonAdapter;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_NoRecordReportWorkActivity extends BaseOrientationActivity {
    private LazyColumn lazyColumn;
    private TitleBar titleBar;
    private CalendarPickerView calendarView;
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    private RecyclerView shiftRecycler;
    private TextView taskText;
    private LinearLayout taskLayout;
    private TextView productPersonText;
    private TextView allPersonText;
    private RelativeLayout productPersonLayout;
    private TextView totalText;
    private ExtendEditText hegeQtyEdit;
    private ExtendEditText badQtyEdit;
    private LinearLayout addLayout;
    private LinearLayout badLayout;
    private AdapterView badRecycler;
    private ExtendEditText noteEdit;
    private Button submitButton;
    private AdapterView customRecycler;

    /**
     * Null or empty means no task is chosen, and submitNoRecordReport refuses to send; it is set
     * from the launching intent, from the task picker result, and cleared after a successful
     * submit.
     */
    private String taskNo;
    /**
     * Holds whatever setProductPerson last received; after the person picker returns it is the
     * chosen ids joined with commas.
     */
    private String personId;
    /**
     * Stays null until the reason popup is first shown, and is nulled again when reasons reload so
     * the next show rebuilds it around the new list.
     */
    private PopupWindow popupWindow;
    private ViewMask viewMask;
    /**
     * From the launching intent; when true it can lock the task row in initData and makes
     * loadShifts preselect the shift whose id equals tourName.
     */
    private boolean taskScan;
    /**
     * Compared against shift item ids in loadShifts; it is read only when taskScan is true.
     */
    private String tourName;
    /**
     * Hidden while the task row is locked and shown again by resetFormAfterSubmit.
     */
    private ImageView anchorImage;

    /**
     * 个人效率自定义填写项 相关
     */
    private List<ReportCustomDataEntity> customDataList;//用于请求数据成功后保存自定义数据

    /**
     * Shows customItemDataList; submitNoRecordReport reads the custom values back from this
     * adapter's data.
     */
    private ReportWorkCustomItemAdapter customItemAdapter;
    /**
     * Copies of the loaded custom items, built once by setCustomItems and then left null-free;
     * resetFormAfterSubmit clears their values in place instead of rebuilding them.
     */
    private List<ReportCustomDataEntity> customItemDataList;

    /**
     * 不良项目 相关
     */
    private ReportBadAdapter badAdapter;
    /**
     * Created together with popupWindow, so it is null until the popup is first built.
     */
    private BadReasonAdapter reasonPickerAdapter;
    /**
     * Null until the reason request returns at least one item; chooseBadReason uses null as the
     * signal to request again.
     */
    private List<DropdownItem> reasonList;
    /**
     * The defective row whose reason is being picked; chooseBadReason sets it, and the popup, the
     * duplicate check and setCurrentBadReason read it.
     */
    private ReportBadDataEntity currentBadEntity;

    /**
     * Copies the sum of the row counts into the defective-quantity field, but leaves the field
     * alone once the user has typed into it. A zero total clears the field unless it is already
     * empty. For example, rows of 2 and 3 write "5", and when the field has focus the cursor moves
     * after the last digit.
     */
    private void setBadQtyText(int count) {
        if (badQtyEdit.isUserEnterContent()) {
            return;
        }
        if (count == 0 && badQtyEdit.isTextEmpty()) {
            return;
        }
        if (count == 0) {
            badQtyEdit.setText(null);
        } else {
            String text = String.valueOf(count);
            badQtyEdit.setText(text);
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(text.length());
            }
        }
    }

    /**
     * 人员名称显示不全时，显示总人数
     */
    private void updateAllPersonText(int count) {
        Layout layout = productPersonText.getLayout();
        // The ellipsis count of the last line tells whether the names were cut off; before the
        // first layout getLayout is null, so the label is cleared.
        if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
            String format = ResourceUtils.getString(R.string.total_person_format_label);
            allPersonText.setText(String.format(format, Integer.valueOf(count)));
            return;
        }
        allPersonText.setText(null);
    }

    /**
     * The count never drops below 1: subtracting from 1 keeps 1, and adding to 3 gives 4. The row
     * is then redrawn and the defective-quantity field refreshed.
     */
    private void changeBadCount(boolean add, int position) {
        ReportBadDataEntity entity = badAdapter.getData().get(position);
        int min = 1;
        if (add) {
            entity.setCount(entity.getCountNonNull() + 1);
        } else {
            int count = entity.getCountNonNull() - 1;
            entity.setCount(count >= 1 ? count : min);
        }
        badAdapter.notifyItemChanged(position);
        setBadQtyText(getTotalBadCount());
    }

    private void submitReport(String data) {
        // Sends the JSON text with a fixed third argument of "0"; a code below 1 counts as
        // failure, and the observer built with the failure message is left to handle it.
        Api.getApi1().addNoRecordReportWork(UserUtils.getKey(), data, "0").compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                getString(R.string.report_work_failed)) {
            @Override
            public void dispose(int code, @Nullable Object response) {
                super.dispose(code, response);
                if (code < 1) {
                    return;
                }
                // Passes the loaded custom definitions so the reset can still build the custom
                // rows if they were never built.
                resetFormAfterSubmit(customDataList);
                ToastUtils.showNormalToast(getString(R.string.do_ok));
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Checks run in a fixed order, each scrolling to its field, showing a hint and stopping:
     * shift, task, persons, then at least one of a custom value, the eligible quantity, the
     * defective quantity or the row total, then every row having a reason and a nonzero count, and
     * last the row total not exceeding the typed defective quantity. With the field at 4 and rows
     * of 3 and 2 the submit is refused; with the field empty the rows make badQty 5.
     */
    private void submitNoRecordReport() {
        if (shiftAdapter.getSelectedItem() == null) {
            ToastUtils.showNormalToast(getString(R.string.shift_hint_text));
            return;
        }
        if (TextUtils.isEmpty(taskNo)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(taskLayout));
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_hint));
            return;
        }
        // The array is created ahead of the remaining checks and ends up holding exactly one
        // report object.
        JSONArray array = new JSONArray();
        if (TextUtils.isEmpty(personId)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(productPersonLayout));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }
        int hegeQty = NumberFormatUtils.parseInt(hegeQtyEdit.getText().toString().trim());
        int badQty = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        int totalBadCount = getTotalBadCount();
        // hasCustomValue counts only custom items of type "1" or "2" that have a value, so other
        // custom types cannot stand in for the quantities.
        if (!hasCustomValue(customItemDataList) && hegeQty == 0 && badQty == 0 && totalBadCount == 0) {
            // The scroll target is the edit's parent, because lazyColumn indexes its direct
            // children.
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) hegeQtyEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }
        int invalidIndex = findInvalidBadItemIndex();
        if (invalidIndex != -1) {
            badRecycler.scrollToPosition(invalidIndex);
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }
        // An empty defective-quantity field takes the row total; a typed value only has to be at
        // least the row total.
        if (badQtyEdit.isTextEmpty()) {
            badQty = totalBadCount;
        } else if (totalBadCount > badQty) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) badQtyEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
            return;
        }
        // Values come from the adapter's live data, which holds what the user entered, not from
        // customDataList.
        List<ReportCustomDataEntity> data = customItemAdapter.getData();
        String note = noteEdit.getText().toString().trim();
        JSONObject object = new JSONObject();
        try {
            object.put("date", DateTimeUtils.formatDay(calendarView.getSelectedDate()));
            DropdownItem item = shiftAdapter.getSelectedItem();
            if (item != null) {
                object.put("shiftId", item.getId());
            }
            object.put("taskNo", taskNo);
            object.put("personId", personId);
            // Both quantities are sent as strings.
            object.put("qtyEligible", String.valueOf(hegeQty));
            object.put("qtyDefectiveProducts", String.valueOf(badQty));
            object.put("note", note);
            if (!CollectionUtils.isEmpty(data)) {
                for (ReportCustomDataEntity entity : data) {
                    JSONObject customObject = new JSONObject();
                    JSONArray valueArray = new JSONArray();
                    if (entity.getValues() != null) {
                        for (ReportCustomDataEntity.Values values : entity.getValues()) {
                            valueArray.put(new JSONObject().put("value", values.getValue()));
                        }
                    }
                    // Each custom item is sent in full with its definition fields, and its option
                    // values are wrapped as objects under "value".
                    customObject.put("key", entity.getKey()).put("name", entity.getName()).put("value", entity.getValue())
                            .put("enabled", entity.getEnabled()).put("sortCode", entity.getSortCode())
                            .put("type", entity.getType()).put("values", valueArray);
                    // Custom items go into the top-level report object, each under its own key,
                    // next to the fixed fields.
                    object.put(entity.getKey(), customObject);
                }
            }
            JSONArray badArray = new JSONArray();
            for (ReportBadDataEntity entity : badAdapter.getData()) {
                JSONObject badObject = new JSONObject();
                badObject.put("badReasonId", entity.getBadReasonId());
                // A row with no count sends only its reason id.
                if (entity.getCount() != null) {
                    badObject.put("count", String.valueOf(entity.getCount()));
                }
                badArray.put(badObject);
            }
            // "badData" appears only when there is at least one defective row.
            if (badArray.length() > 0) {
                object.put("badData", badArray);
            }
            array.put(object);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
        submitReport(array.toString());
    }

    /**
     * Adding appends a row with count 1, and the position passed is the old size, so the insert
     * notice matches the append; removing drops the row at that position. The row-count label, the
     * section's visibility and the defective-quantity field are then refreshed; for example,
     * deleting one of two rows shows a count of 1 and keeps the section visible.
     */
    private void addOrRemoveBadItem(boolean add, int position) {
        List<ReportBadDataEntity> data = badAdapter.getData();
        if (add) {
            ReportBadDataEntity entity = new ReportBadDataEntity();
            entity.setCount(1);
            data.add(entity);
            badAdapter.notifyItemInserted(position);
        } else {
            badAdapter.getData().remove(position);
            badAdapter.notifyItemRemoved(position);
        }
        int size = data.size();
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(format, Integer.valueOf(size)));
        if (size == 0) {
            badLayout.setVisibility(View.GONE);
        } else {
            badLayout.setVisibility(View.VISIBLE);
        }
        setBadQtyText(getTotalBadCount());
    }

    private void showBadReasonPopup() {
        // The popup and its adapter are built on first use and again after reasons load; other
        // calls only resize it and refresh the chosen mark.
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            // Scales the inflated layout to the screen before it is measured, matching the scaled
            // popup width.
            ScreenUtils2.scaleView(view);
            (popupWindow = new PopupWindow(ScreenUtils2.scaledSize(835), ViewGroup.LayoutParams.WRAP_CONTENT))
                    .setContentView(view);
            ((RecyclerView) view.findViewById(R.id.rv)).setAdapter(
                    reasonPickerAdapter = new BadReasonAdapter(context, reasonList));
            reasonPickerAdapter.setOnItemClickListener((itemView, position) -> onReasonItemClick(itemView, position));
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            // A background drawable is set so the focusable popup can be dismissed by touching
            // outside it or pressing back.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            // Dismissing by any route hides the mask that showBadReasonPopup made visible.
            popupWindow.setOnDismissListener(() -> onPopupDismiss());
            popupWindow.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        viewMask.setVisibility(View.VISIBLE);
        List<DropdownItem> list = reasonList;
        // More than 18 reasons fixes the height at a scaled 950 so the list scrolls; fewer wrap
        // their content.
        if (list != null && list.size() > 18) {
            popupWindow.setHeight(ScreenUtils2.scaledSize(950));
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Marks the reason already chosen for the row being edited, or none when that row has no
        // reason yet.
        reasonPickerAdapter.setChosenId(getCurrentBadReasonId());
        popupWindow.showAtLocation(titleBar, Gravity.CENTER, 0, 0);
    }

    /**
     * Remembers the row first, because the popup may only open after the asynchronous reason
     * request finishes.
     */
    private void chooseBadReason(int position) {
        currentBadEntity = badAdapter.getData().get(position);
        if (reasonList == null) {
            loadBadReasons();
        } else {
            showBadReasonPopup();
        }
    }

    /**
     * The list is stored even when empty so a later reset passes the same value; only a non-empty
     * list builds rows.
     */
    private void onCustomDataLoaded(List<ReportCustomDataEntity> list) {
        customDataList = list;
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        setCustomItems(customDataList);
    }

    private String getCurrentBadReasonId() {
        ReportBadDataEntity entity = currentBadEntity;
        return entity == null ? null : entity.getBadReasonId();
    }

    private void loadCustomItems() {
        // Requests the user-defined entry fields; on success they go through onCustomDataLoaded.
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey()).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
            @Override
            public void dispose(int code, @Nullable List<ReportCustomDataEntity> list) {
                super.dispose(code, list);
                if (code < 1) {
                    return;
                }
                onCustomDataLoaded(list);
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 获取不良项总数量
     */
    private int getTotalBadCount() {
        // Adds the rows' non-null counts; rows of 1, 4 and 2 give 7, and no rows give 0.
        int total = 0;
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            total += entity.getCountNonNull();
        }
        return total;
    }

    /**
     * 返回第一个未选原因或数量为 0 的不良项位置，没有则返回 -1
     */
    private int findInvalidBadItemIndex() {
        List<ReportBadDataEntity> data = badAdapter.getData();
        int index;
        for (index = 0; index < data.size(); index++) {
            ReportBadDataEntity entity = data.get(index);
            if (TextUtils.isEmpty(entity.getBadReasonId()) || entity.getCountNonNull() == 0) {
                return index;
            }
        }
        index = -1;
        return index;
    }

    /**
     * The row being edited is skipped, so picking its own current reason again is allowed; any
     * other row holding the same id counts as a duplicate.
     */
    private boolean isReasonChosenElsewhere(String reasonId) {
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            if (entity == currentBadEntity || !reasonId.equals(entity.getBadReasonId())) {
                continue;
            }
            return true;
        }
        return false;
    }

    private boolean hasCustomValue(List<ReportCustomDataEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (ReportCustomDataEntity entity : list) {
            // Item types other than "1" and "2" are skipped, and so are items with an empty value;
            // an item of type "3" with a value therefore does not count.
            if (!"1".equals(entity.getType()) && !"2".equals(entity.getType()) || TextUtils.isEmpty(entity.getValue())) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * On a duplicate the popup stays open so another reason can be picked; otherwise the reason
     * goes to the current row and the popup closes.
     */
    private void onReasonItemClick(View view, int position) {
        DropdownItem item = reasonPickerAdapter.getData().get(position);
        if (isReasonChosenElsewhere(item.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            setCurrentBadReason(item.getId(), item.getName());
            popupWindow.dismiss();
        }
    }

    private void onPopupDismiss() {
        viewMask.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onTaskClick(View view) {
        // Opens the single-choice task picker with the current task preselected; its result comes
        // back to onActivityResult under request code 1.
        Intent intent = new Intent(context, GF_ChooseTaskListActivity.class);
        intent.putExtra("isSingleChoose", true);
        intent.putExtra("chosenTask", new TaskChosenEntity(taskNo));
        startActWithIntentForResult(intent, 1);
    }

    private void onProductPersonClick(View view) {
        // Opens the production-person picker under request code 2, passing the current ids and the
        // displayed names so they start out chosen.
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", personId);
        intent.putExtra("chosenDataNames", productPersonText.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(intent, 2);
    }

    private void onAddBadClick(View view) {
        // Passing the current size makes the new row's position the end of the list.
        addOrRemoveBadItem(true, badAdapter.getData().size());
    }

    /**
     * Dispatches on the tapped child view of a defective row.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            addOrRemoveBadItem(false, position);
        } else if (id == R.id.ll_reason) {
            chooseBadReason(position);
        } else if (id == R.id.iv_sub) {
            changeBadCount(false, position);
        } else if (id == R.id.iv_add) {
            changeBadCount(true, position);
        } else if (id == R.id.iv_restore) {
            // Restore puts the row back to its initial state, a count of 1 with no reason, and
            // then refreshes the total.
            ReportBadDataEntity entity = badAdapter.getData().get(position);
            entity.setCount(1);
            entity.setBadReason(null);
            entity.setBadReasonId(null);
            badAdapter.notifyItemChanged(position);
            setBadQtyText(getTotalBadCount());
        }
    }

    /**
     * Called through the adapter's listener when a row's count changes there; only the total needs
     * recomputing.
     */
    private void onBadItemCountChanged(ReportBadDataEntity entity) {
        setBadQtyText(getTotalBadCount());
    }

    private void onSubmitClick(View view) {
        submitNoRecordReport();
    }

    private void loadBadReasons() {
        // Fetches the reasons with dropdown type "11" through Requester, using a cache key built
        // from the method name and type, request strategy 3 and an expiry of 300000.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11").requestStrategy(3).expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this,
                getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable Response<List<DropdownItem>> response) {
                super.dispose(code, response);
                if (code < 1) {
                    return;
                }
                // A non-empty result replaces the list and nulls the popup so it is rebuilt with a
                // fresh adapter. An empty or missing result leaves reasonList null, so the popup
                // still opens and the next pick requests the reasons again.
                if (response != null && response.getData() != null && response.getData().size() != 0) {
                    reasonList = response.getData();
                    popupWindow = null;
                    showBadReasonPopup();
                    return;
                }
                reasonList = null;
                showBadReasonPopup();
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadShifts() {
        // Fetches the shift list with dropdown type "2" through the cached Requester path.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this,
                getString(R.string.shift_data_get_error_hint)) {
            @Override
            public void dispose(int code, @Nullable List<DropdownItem> list) {
                super.dispose(code, list);
                if (code < 1) {
                    return;
                }
                if (list != null) {
                    // For a scanned task with a shift id, only the matching shift is preselected,
                    // and nothing is chosen if none matches. Otherwise the first shift is chosen,
                    // which gives the shift check in submitNoRecordReport a default.
                    if (taskScan && tourName != null) {
                        for (DropdownItem item : list) {
                            if (tourName.equals(item.getId())) {
                                item.setChosen(true);
                                break;
                            }
                        }
                    } else if (!list.isEmpty()) {
                        list.get(0).setChosen(true);
                    }
                }
                // The adapter is updated even when the list is null.
                shiftAdapter.updateAll(list);
            }
        });
    }

    /**
     * Clears the task and unlocks its row, sets the persons back to the signed-in user, and
     * empties the quantities, the note and the defective rows. Custom values are cleared in place,
     * or the rows are built from tempCustomDataList if they never were. The date and the shift are
     * left as they were.
     */
    private void resetFormAfterSubmit(List<ReportCustomDataEntity> tempCustomDataList) {
        taskNo = null;
        taskText.setText(null);
        taskLayout.setEnabled(true);
        anchorImage.setVisibility(View.VISIBLE);
        setProductPerson(UserSession.getUserId(), UserSession.getUserName());
        hegeQtyEdit.setText("");
        badQtyEdit.setText("");
        noteEdit.setText("");
        badAdapter.setList(null);
        List<ReportCustomDataEntity> items = customItemDataList;
        if (items != null) {
            for (ReportCustomDataEntity entity : items) {
                entity.setValue(null);
            }
            customItemAdapter.notifyItemRangeChanged(0, customItemDataList.size());
        } else {
            setCustomItems(tempCustomDataList);
        }
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(format, Integer.valueOf(0)));
        badLayout.setVisibility(View.GONE);
    }

    /**
     * The total-persons label is shown only for name text of at least 15 characters that holds
     * more than one comma-separated name. For example, "AAA,BBB,CCC,DDD" has 15 characters and 4
     * names. The label is checked once now and once after the next layout, because truncation is
     * known only after layout; the listener removes itself so it runs a single time.
     */
    private void setProductPerson(String ids, String names) {
        personId = ids;
        productPersonText.setText(names);
        if (!TextUtils.isEmpty(names) && names.length() >= 15) {
            int count = names.split(",").length;
            if (count <= 1) {
                allPersonText.setText(null);
                return;
            }
            updateAllPersonText(count);
            // 布局完成后才能判断文字是否被省略
            productPersonText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    productPersonText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateAllPersonText(count);
                }
            });
            return;
        }
        allPersonText.setText(null);
    }

    /**
     * Updates the row in place and redraws it by index; an index of -1 means the row was removed
     * in the meantime, so nothing is redrawn.
     */
    private void setCurrentBadReason(String reasonId, String reasonName) {
        ReportBadDataEntity entity = currentBadEntity;
        if (entity != null) {
            entity.setBadReasonId(reasonId);
            currentBadEntity.setBadReason(reasonName);
            int index = badAdapter.getData().indexOf(currentBadEntity);
            if (index > -1) {
                badAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void initData() {
        // Reads the scan context from the launching intent; without these extras the screen starts
        // with no task.
        taskScan = getIntent().getBooleanExtra("taskScan", false);
        taskNo = getIntent().getStringExtra("taskNo");
        String productName = getIntent().getStringExtra("productName");
        tourName = getIntent().getStringExtra("tour");
        // A scanned launch that supplies both a task and a product name locks the task row and
        // hides its arrow, so the task cannot be changed.
        if (taskScan && taskNo != null && productName != null) {
            taskText.setText(productName);
            taskLayout.setEnabled(false);
            anchorImage.setVisibility(View.GONE);
        }
        // The picker spans from one year back to tomorrow; CalendarPickerView treats the upper
        // bound as exclusive, so today is the last selectable day and it starts selected.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        calendarView.init(lastYear.getTime(), tomorrow.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
        calendarView.selectDate(new Date());
        // The shift, defective and custom adapters all start empty and are filled by the requests
        // below or by user actions.
        DropdownChoiceAdapter<DropdownItem> adapter = shiftAdapter = new DropdownChoiceAdapter<>(context, null);
        shiftRecycler.setAdapter(adapter);
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(format, Integer.valueOf(0)));
        // The default person is the signed-in user, set directly without going through
        // setProductPerson.
        personId = UserSession.getUserId();
        productPersonText.setText(UserSession.getUserName());
        ReportBadAdapter reportBadAdapter = badAdapter = new ReportBadAdapter(badRecycler, true, 1, null);
        badRecycler.setAdapter(reportBadAdapter);
        ReportWorkCustomItemAdapter customAdapter = customItemAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
        customRecycler.setAdapter(customAdapter);
        // Both requests run independently, and neither waits for the other.
        loadShifts();
        loadCustomItems();
    }

    @Override
    public void initEvent() {
        // Relies on badAdapter, which initData creates, so it must run after initData.
        titleBar.getLlLeft().setOnClickListener(view -> onBackClick(view));
        taskLayout.setOnClickListener(view -> onTaskClick(view));
        productPersonLayout.setOnClickListener(view -> onProductPersonClick(view));
        addLayout.setOnClickListener(view -> onAddBadClick(view));
        badAdapter.setOnItemChildClickListener((adapter, view, position) -> onBadItemChildClick(adapter, view, position));
        badAdapter.setListener(entity -> onBadItemCountChanged(entity));
        submitButton.setOnClickListener(view -> onSubmitClick(view));
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        // Binds every view the other methods use; none of them is null-checked later.
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
        submitButton = (Button) findViewById(R.id.btn_submit);
        viewMask = (ViewMask) findViewById(R.id.view_mask);
        shiftRecycler = (RecyclerView) findViewById(R.id.rv_shift);
        lazyColumn = (LazyColumn) findViewById(R.id.lazy_column);
        taskText = (TextView) findViewById(R.id.tv_task);
        taskLayout = (LinearLayout) findViewById(R.id.ll_task);
        anchorImage = (ImageView) findViewById(R.id.anchor13);
        productPersonText = (TextView) findViewById(R.id.tv_production_person);
        productPersonLayout = (RelativeLayout) findViewById(R.id.rl_production_person);
        hegeQtyEdit = (ExtendEditText) findViewById(R.id.et_hege_qty);
        badQtyEdit = (ExtendEditText) findViewById(R.id.et_bad_qty);
        totalText = (TextView) findViewById(R.id.tv_total);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        badRecycler = (AdapterView) findViewById(R.id.rv_bad);
        badLayout = (LinearLayout) findViewById(R.id.ll_bad);
        noteEdit = (ExtendEditText) findViewById(R.id.et_note);
        allPersonText = (TextView) findViewById(R.id.tv_all_person);
        customRecycler = (AdapterView) findViewById(R.id.rv_custom);
        // The defective section stays hidden until the first row is added.
        badLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode != 1) {
                if (requestCode == 2) {
                    // Joins the chosen users' ids and names, each with commas, into the two
                    // strings setProductPerson takes.
                    String[] idsAndNames = StringUtils.joinTwoColumnsWithSeparators(data.getParcelableArrayListExtra("chosenData"), ",", ",",
                            UserEntity::getId, UserEntity::getName);
                    setProductPerson(idsAndNames[0], idsAndNames[1]);
                }
            } else {
                TaskChosenEntity chosenTask = (TaskChosenEntity) data.getParcelableExtra("chosenTask");
                if (chosenTask != null) {
                    taskNo = chosenTask.getTaskNo();
                    taskText.setText(chosenTask.getProductName());
                    // For a task whose connect way and status are both "3", that is not yet
                    // reported and has a single tour, the eligible quantity is prefilled with the
                    // plan minus the defective quantity, floored at 0. For example, plan "100"
                    // with 7 defective gives 93, and an empty plan with 7 defective gives -7,
                    // which becomes 0.
                    if ("3".equals(chosenTask.getConnectWay()) && "3".equals(chosenTask.getTaskStatus())) {
                        String isReported = chosenTask.getIsReported();
                        String zero = "0";
                        if ("0".equals(isReported) && "1".equals(chosenTask.getIsOneTour())) {
                            int qty = Integer.parseInt(!TextUtils.isEmpty(chosenTask.getPlanQty())
                                    ? chosenTask.getPlanQty() : zero) - chosenTask.getDefectiveQty();
                            hegeQtyEdit.setText(String.valueOf(Math.max(qty, 0)));
                            ExtendEditText edit = hegeQtyEdit;
                            edit.setSelection(edit.getText().length());
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the custom rows only once, while customItemDataList is still null; later calls are
     * ignored. Each definition is copied. Type "3" items start with conclusion type "0" and switch
     * to "4" when they have one to three conclusion options whose joined names are at most 12
     * wide: "OK" plus "NG" is 4 wide and switches, while seven double-width characters make 14 and
     * stay "0".
     */
    public void setCustomItems(List<ReportCustomDataEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        if (customItemDataList == null) {
            customItemDataList = new ArrayList<>();
            for (ReportCustomDataEntity entity : list) {
                ReportCustomDataEntity item = new ReportCustomDataEntity(entity.getKey(), entity.getName(),
                        entity.getValue(), entity.getEnabled(), entity.getSortCode(), entity.getType(),
                        entity.getValues());
                if ("3".equals(entity.getType())) {
                    item.setConclusionType("0");
                    List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusion = entity.getOptListConclusion();
                    StringBuilder builder = new StringBuilder();
                    if (optListConclusion != null && optListConclusion.size() > 0 && optListConclusion.size() <= 3) {
                        for (ReportCustomDataEntity.OptListConclusionEntity conclusion : optListConclusion) {
                            builder.append(conclusion.getConclusionName());
                        }
                        if (!TextUtils.isEmpty(builder.toString())) {
                            // 按显示宽度计算长度，非单字节字符计为 2
                            int length = builder.length();
                            for (int i = 0; i < builder.length(); i++) {
                                if (builder.charAt(i) > '\u00ff') {
                                    length++;
                                }
                            }
                            if (length <= 12) {
                                item.setConclusionType("4");
                            }
                        }
                    }
                }
                customItemDataList.add(item);
            }
            // Hands the copied list to the adapter, so later edits and resets act on these copies
            // and not on customDataList.
            customItemAdapter.setList(customItemDataList);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout that initView looks its views up in.
        return R.layout.gf_activity_no_record_report_work;
    }
}
