/*
 * Shows a list of user-defined fields through CustomItemAdapter and serializes them to JSON.
 * Fields come either from a caller-supplied list via showCustomItem(list, edit), or from the
 * server by type via showCustomItem(type), which fetches asynchronously and fills the adapter on
 * success. The adapter is created only outside the layout editor, so every method that touches it
 * needs a real runtime view. Both insertCustomData overloads build the same per-field object; one
 * appends it to an array, the other keys each object by the field's key.
 */
package com.belnoria.xiaozhuge.ui.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.widget.custom.adapter.CustomItemAdapter;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;

/**
 * 自定义字段区域
 **/
public class CustomItemView extends LinearLayout {
    private final Context mContext;
    private LazyColumn lazyColumn;
    private CustomItemAdapter customItemAdapter;

    public CustomItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public CustomItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children to this LinearLayout and
        // returns this view, so the lookups below search this view's own children.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_custom_item_layout, this);
        lazyColumn = rootView.findViewById(R.id.custom_lazy_column);
        if (!isInEditMode()) {
            AdapterView lazyRecyclerView = rootView.findViewById(R.id.custom_rv_custom);
            customItemAdapter = new CustomItemAdapter(lazyRecyclerView, null);
            lazyRecyclerView.setAdapter(customItemAdapter);
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    public void changeEdit(boolean edit) {
        // Switches every row between edit and display mode; the whole list is redrawn because any
        // row may change.
        customItemAdapter.setEdit(edit);
        customItemAdapter.notifyDataSetChanged();
    }


    /**
     * The request carries the user key and the type's code; dispose handles the reply while a
     * loading view shows the please_wait text.
     */
    private void getCustomField(CustomType customType) {
        Api.getApi1().getEntryCustom(UserUtils.getKey(), customType.getType())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CustomDataEntity>>(this, null, false) {

                    @Override
                    public void dispose(int code, @Nullable List<CustomDataEntity> customDataEntities) {
                        super.dispose(code, customDataEntities);
                        // A code below 1, or an empty or null list, leaves the adapter's current
                        // rows untouched rather than clearing them.
                        if (code < 1) {
                            return;
                        }
                        if (CollectionUtils.isEmpty(customDataEntities)) {
                            return;
                        }
                        customItemAdapter.setList(customDataEntities);
                    }
                }.setLoadingView(mContext.getString(R.string.please_wait)));
    }


    public CustomItemAdapter.onCustomChangeListener getCustomChangeListener() {
        return mCustomChangeListener;
    }

    public List<CustomDataEntity> getCustomData() {
        return customItemAdapter.getData();
    }


    /**
     * With no fields the result is the empty array string []; a failure part-way leaves the fields
     * added before it.
     */
    public String getCustomDataJsonArrayString() {
        JSONArray jsonArray = new JSONArray();
        insertCustomData(jsonArray);
        return jsonArray.toString();
    }


    /**
     * Same as the array form but keyed by field key; no fields gives {}.
     */
    public String getCustomDataJsonObjectString() {
        JSONObject jsonObject = new JSONObject();
        insertCustomData(jsonObject);
        return jsonObject.toString();
    }


    /**
     * Appends one object per field in adapter order. For example, a field with key k1, enabled,
     * and values a and b becomes {key:k1, name, value, enabled:"1", type,
     * values:[{value:a},{value:b}]}. Null values give an empty values array. Any exception is
     * printed and stops the loop, keeping the objects appended before it.
     */
    public void insertCustomData(JSONArray jsonArray) {
        try {
            List<CustomDataEntity> custom_data = customItemAdapter.getData();
            if (CollectionUtils.isEmpty(custom_data)) {
                return;
            }
            for (CustomDataEntity customDataEntity : custom_data) {
                JSONObject jsonobj = new JSONObject();
                JSONArray jArray = new JSONArray();
                if (customDataEntity.getValues() != null) {
                    for (CustomDataEntity.Values values : customDataEntity.getValues()) {
                        JSONObject jobj1 = new JSONObject().put("value", values.getValue());
                        jArray.put(jobj1);
                    }
                }
                // org.json drops a key whose value is null, so a null name, value or type is left
                // out of the object rather than written as null.
                jsonobj.put("key", customDataEntity.getKey())
                        .put("name", customDataEntity.getName())
                        .put("value", customDataEntity.getValue())
                        .put("enabled", customDataEntity.isEnabled() ? "1" : "0")
                        .put("type", customDataEntity.getType())
                        .put("values", jArray);
                jsonArray.put(jsonobj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Kept here only so getCustomChangeListener can return it; the adapter is handed its own
     * reference.
     */
    private CustomItemAdapter.onCustomChangeListener mCustomChangeListener;

    public void setCustomChangeListener(CustomItemAdapter.onCustomChangeListener customChangeListener) {
        mCustomChangeListener = customChangeListener;
        customItemAdapter.setCustomChangeListener(customChangeListener);
    }


    /**
     * 显示自定义区域
     *
     * @param customDataList 自定义数据
     * @param isEdit         是否是编辑状态
     */
    public void showCustomItem(List<CustomDataEntity> customDataList, boolean isEdit) {
        // The list is shown as given, even if null or empty, unlike the server path, which keeps
        // the old rows on an empty reply.
        lazyColumn.setVisibility(VISIBLE);
        customItemAdapter.setEdit(isEdit);
        customItemAdapter.setList(customDataList);
    }

    /**
     * 显示自定义区域
     *
     * @param customType 需要获取自定义数据的类型
     */
    public void showCustomItem(CustomType customType) {
        // The area becomes visible before the data arrives; the edit mode stays whatever was last
        // set.
        lazyColumn.setVisibility(VISIBLE);
        getCustomField(customType);
    }


    /**
     * 自定义区域插入自定义字段
     * <p>
     * 生成的JsonObject类似于下面的格式
     * <pre>
     * {@code
     *  "fk412427412":
     *              {
     *                                    "enabled": "1",
     *                                    "name": "school",
     *                                    "key": "fk412427412",
     *                                    "type": "small_text",
     *                                    "value": "bj",
     *                                    "values": [
     *                                                  {
     *                                                      "value": "上海交大"
     *                                                  }
     *                                              ]
     *              }
     * }
     * </pre>
     *
     * @param json Json对象
     */
    public void insertCustomData(JSONObject json) {
        // Entries are stored under the field keys, so a later field with the same key replaces the
        // earlier one in json, and keys already present in json are overwritten.
        try {
            List<CustomDataEntity> custom_data = customItemAdapter.getData();
            if (CollectionUtils.isEmpty(custom_data)) {
                return;
            }
            for (CustomDataEntity customDataEntity : custom_data) {
                JSONObject jsonobj = new JSONObject();
                JSONArray jArray = new JSONArray();
                if (customDataEntity.getValues() != null) {
                    for (CustomDataEntity.Values values : customDataEntity.getValues()) {
                        JSONObject jobj1 = new JSONObject().put("value", values.getValue());
                        jArray.put(jobj1);
                    }
                }
                jsonobj.put("key", customDataEntity.getKey())
                        .put("name", customDataEntity.getName())
                        .put("value", customDataEntity.getValue())
                        .put("enabled", customDataEntity.isEnabled() ? "1" : "0")
                        .put("type", customDataEntity.getType())
                        .put("values", jArray);
                json.put(customDataEntity.getKey(), jsonobj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
