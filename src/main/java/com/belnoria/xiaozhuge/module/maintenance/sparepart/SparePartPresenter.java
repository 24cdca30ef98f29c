/*
 * Manages an editable list of spare part rows for a machine or mold, hosted by either an activity
 * or a fragment's view. Both constructors look up the same views, set visibility through
 * applyState, create the adapter over an empty list, and then hook the add button and the row
 * child clicks. Tapping a row's name opens GF_ChooseSparePartActivity with request code 1312, and
 * the host must forward its onActivityResult here so the chosen part is written into the row at
 * the returned position. setData swaps in server rows ahead of rows the user added, and toJson
 * serializes every row that has a spare id.
 */
package com.belnoria.xiaozhuge.module.maintenance.sparepart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.views.ExtendTextView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.adapter.AddSparePartListAdapter;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.AddSparePartEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SparePartPresenter {
    /**
     * Set only by the activity constructor and left null by the fragment one; onItemChildClick
     * uses this null check to decide which host launches the chooser.
     */
    private Activity activity;

    /**
     * Set only by the fragment constructor; it is used when activity is null.
     */
    private Fragment fragment;

    private final AdapterView sparePartView;
    private final TextView totalView;
    private final LinearLayout addButton;

    /**
     * Created in initAdapter; its getData list is the single row list that every method here reads
     * and changes in place.
     */
    private AddSparePartListAdapter adapter;

    // 机台或模具ID
    private String macOrMoldId;

    private final RelativeLayout sparePartRoot;
    private final LinearLayout sparePartContainer;

    private final ExtendTextView summaryView;

    /**
     * The list passed to the previous setData call, or null before the first call; its entries are
     * removed from the adapter before new data is inserted.
     */
    private List<AddSparePartEntity> originalData;

    /**
     * Taken from the user session when the presenter is created and passed to the chooser as an
     * extra; setSysType can replace it.
     */
    private String sysType = UserSession.getBusinessKey();

    /**
     * Told false when a name is tapped before macOrMoldId is known.
     */
    private CheckListener checkListener;

    /**
     * bindListeners must run after initAdapter, because it registers on the adapter that
     * initAdapter creates.
     */
    public SparePartPresenter(Activity activity, State state, String macOrMoldId) {
        this.activity = activity;
        this.macOrMoldId = macOrMoldId;

        sparePartView = activity.findViewById(R.id.av_spare_part);
        totalView = activity.findViewById(R.id.tv_total);
        addButton = activity.findViewById(R.id.ll_add);
        sparePartRoot = activity.findViewById(R.id.rl_spare_part);
        sparePartContainer = activity.findViewById(R.id.ll_spare_part);
        summaryView = activity.findViewById(R.id.tv_spare_part);

        applyState(state);
        initAdapter();
        bindListeners();
    }

    /**
     * Same setup as the activity constructor, but views are found in the fragment's view and
     * results come back through the fragment.
     */
    public SparePartPresenter(Fragment fragment, View view, State state, String macOrMoldId) {
        this.fragment = fragment;
        this.macOrMoldId = macOrMoldId;

        sparePartView = view.findViewById(R.id.av_spare_part);
        totalView = view.findViewById(R.id.tv_total);
        addButton = view.findViewById(R.id.ll_add);
        sparePartRoot = view.findViewById(R.id.rl_spare_part);
        sparePartContainer = view.findViewById(R.id.ll_spare_part);
        summaryView = view.findViewById(R.id.tv_spare_part);

        applyState(state);
        initAdapter();
        bindListeners();
    }

    /**
     * Backs the adapter with a fresh mutable ArrayList so rows can be added and removed directly,
     * and shows a total of 0 until rows exist.
     */
    private void initAdapter() {
        String t = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalView.setText(String.format(t, 0));
        List<AddSparePartEntity> list = new ArrayList<>();
        adapter = new AddSparePartListAdapter(sparePartView, list);
        sparePartView.setAdapter(adapter);
    }

    private void bindListeners() {
        addButton.setOnClickListener(this::onAddClick);

        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * The new row goes at the end, so the position is the current size: with 3 rows it is inserted
     * at 3.
     */
    private void onAddClick(View v) {
        addOrRemoveItem(true, adapter.getData().size());
    }

    /**
     * Dispatches on the ids the adapter lists in getNestViewIds.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();

        if (id == R.id.iv_delete) {
            addOrRemoveItem(false, position);
        } else if (id == R.id.ll_name) { // 名称
            // Without a machine or mold id the chooser cannot be opened, so the listener is told
            // the check failed.
            if (macOrMoldId == null) {
                if (checkListener != null) {
                    checkListener.onCheck(false);
                }
                return;
            }

            // The row position and its current spare id are sent as extras; the position must come
            // back in the result so onActivityResult can find the row.
            if (activity != null) {
                Intent intent = new Intent(activity, GF_ChooseSparePartActivity.class);
                intent.putExtra("macOrMoldId", macOrMoldId);
                intent.putExtra("outsideListPosition", position);
                intent.putExtra("sysType", sysType);
                intent.putExtra("outsideSparePartId",
                        this.adapter.getData().get(position).getSpareId());
                activity.startActivityForResult(intent, 1312);
            } else {
                Intent intent = new Intent(fragment.getContext(), GF_ChooseSparePartActivity.class);
                intent.putExtra("macOrMoldId", macOrMoldId);
                intent.putExtra("outsideListPosition", position);
                intent.putExtra("sysType", sysType);
                intent.putExtra("outsideSparePartId",
                        this.adapter.getData().get(position).getSpareId());
                fragment.startActivityForResult(intent, 1312);
            }
        } else if (id == R.id.iv_sub) {
            changeCount(false, position);
        } else if (id == R.id.iv_add) {
            changeCount(true, position);
        }
    }


    /**
     * Small lists get a full refresh and larger ones an item notification: adding to 1 row gives
     * size 2 and a full refresh, while adding to 2 rows notifies an insert at 2. The add button is
     * hidden once more than nine rows count as uncommitted; for example, 9 before an add becomes
     * 10 and hides it. The added row is counted as uncommitted and a removed row is subtracted
     * from that count.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void addOrRemoveItem(boolean isAdd, int position) {
        List<AddSparePartEntity> data = adapter.getData();
        int uncommittedCount = 0;
        for (AddSparePartEntity d : data) {
            if ("uncommitted".equals(d.getObjectState())) {
                uncommittedCount++;
            }
        }
        if (isAdd) { // 添加
            AddSparePartEntity entity = new AddSparePartEntity();
            entity.setCount(1);
            data.add(entity);
            if (data.size() <= 2) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemInserted(position);
            }
            uncommittedCount++;
        } else {// 删除
            data.remove(position);
            if (data.size() <= 1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRemoved(position);
            }
            uncommittedCount--;
        }
        if (uncommittedCount > 9) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
        int size = data.size();
        String t = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalView.setText(String.format(t, size));
    }

    /**
     * Minus stops at 1: a count of 1 returns without change, and a count of 3 becomes 2. Plus has
     * no upper limit here.
     */
    private void changeCount(boolean isAdd, int position) {
        AddSparePartEntity item = adapter.getData().get(position);

        int oldCount = item.getCount();

        if (isAdd) {
            int count = item.getCount();
            item.setCount(count + 1);
        } else {
            if (oldCount < 2) {
                return;
            }
            int count = item.getCount();
            item.setCount(count - 1);
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Reports false as soon as one row has no spare id; an empty list reports true.
     */
    public void checkAllFilled(ResultListener resultListener) {
        boolean noEmpty = true;
        List<AddSparePartEntity> datas = adapter.getData();
        for (AddSparePartEntity item : datas) {
            String spareId = item.getSpareId();
            if (TextUtils.isEmpty(spareId)) {
                noEmpty = false;
                break;
            }
        }
        if (resultListener != null) {
            resultListener.onCheck(noEmpty);
        }
    }


    /**
     * The size is read before clearing so the range notification covers every removed row.
     */
    public void clear2() {
        int size = adapter.getData().size();
        adapter.getData().clear();
        adapter.notifyItemRangeRemoved(0, size);
        String t = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalView.setText(String.format(t, adapter.getData().size()));
    }

    /**
     * Rows without a spare id are skipped, and null is returned instead of an empty array. For
     * example, two rows with no part chosen give null.
     */
    public String toJson() {

        List<AddSparePartEntity> datas = adapter.getData();
        JSONArray arr = new JSONArray();
        try {
            for (AddSparePartEntity item : datas) {
                if (!TextUtils.isEmpty(item.getSpareId())) {
                    JSONObject obj = new JSONObject();
                    obj.put("spareId", item.getSpareId());
                    obj.put("quantity", item.getCountNonNull());
                    obj.put("objectState", item.getObjectState());
                    arr.put(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (arr.length() > 0) {
            return arr.toString();
        }
        return null;
    }

    public String getSysType() {
        return sysType;
    }

    /**
     * ADD shows the editable list and its root and hides the summary container, and SHOW does the
     * reverse. Any other value, including null, leaves visibility unchanged.
     */
    public void applyState(State state) {
        if (state == State.ADD) {// 添加模式
            sparePartView.setVisibility(View.VISIBLE);
            sparePartRoot.setVisibility(View.VISIBLE);
            sparePartContainer.setVisibility(View.GONE);
        } else if (state == State.SHOW) {// 展示模式
            sparePartView.setVisibility(View.GONE);
            sparePartRoot.setVisibility(View.GONE);
            sparePartContainer.setVisibility(View.VISIBLE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1312) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The position echoed back by the chooser selects the row to update with the
                    // chosen name, id and unit.
                    int listPosition = data.getIntExtra("outsideListPosition", -1);
                    String sparePartName = data.getStringExtra("sparePartName");
                    String sparePartId = data.getStringExtra("sparePartId");
                    String sparePartUnit = data.getStringExtra("sparePartUnit");
                    AddSparePartEntity item = adapter.getData().get(listPosition);
                    item.setSpareName(sparePartName);
                    item.setSpareId(sparePartId);
                    item.setUnit(sparePartUnit);
                    adapter.notifyItemChanged(listPosition);
                }
            }
        }
    }

    /**
     * A null text is ignored, so the previous summary stays.
     */
    public void setSummaryText(String text) {
        if (text != null) {
            summaryView.setText(text);
        }
    }

    /**
     * The add button visibility comes from the uncommitted rows in the incoming data. The
     * adapter's own uncommitted rows are dropped first, and then the rows from the previous call
     * are removed. The new rows are inserted at the front, so rows the user added stay after them.
     * The data is remembered for the next call.
     */
    public void setData(List<AddSparePartEntity> data) {
        int uncommittedCount = 0;
        for (AddSparePartEntity d : data) {
            if ("uncommitted".equals(d.getObjectState())) {
                uncommittedCount++;
            }
        }
        if (uncommittedCount > 9) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
        removeUncommitted();
        if (originalData == null) {
            adapter.getData().addAll(0, data);
            adapter.notifyItemRangeInserted(0, data.size());
        } else {// 删除原数据添加新数据
            // removeAll matches entries by equals against the previous call's list.
            adapter.getData().removeAll(originalData);
            adapter.getData().addAll(0, data);
            if (originalData.size() > data.size()) {
                adapter.notifyItemRangeRemoved(0, data.size());
            } else if (originalData.size() < data.size()) {
                adapter.notifyItemRangeInserted(0, data.size());
            } else {
                adapter.notifyItemRangeChanged(0, data.size());
            }
        }
        int size = adapter.getData().size();
        String t = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalView.setText(String.format(t, size));
        originalData = data;
    }

    /**
     * Matches are collected first and removed afterwards, because removing inside the for-each
     * loop would throw ConcurrentModificationException.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void removeUncommitted() {
        List<AddSparePartEntity> data = adapter.getData();
        List<AddSparePartEntity> list = new ArrayList<>();
        for (AddSparePartEntity d : data) {
            if ("uncommitted".equals(d.getObjectState())) {
                list.add(d);
            }
        }
        adapter.getData().removeAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Once set, tapping a row's name opens the chooser instead of notifying checkListener.
     */
    public void setMacOrMoldId(String macOrMoldId) {
        this.macOrMoldId = macOrMoldId;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public interface CheckListener {
        void onCheck(boolean noEmpty);
    }

    public interface ResultListener {
        void onCheck(boolean noEmpty);
    }

    /**
     * ADD shows the editable list; SHOW shows only the summary container.
     */
    public enum State {
        ADD, SHOW
    }
}
