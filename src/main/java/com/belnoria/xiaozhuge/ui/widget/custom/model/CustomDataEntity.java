/*
 * Holds one user-defined form field: its key, display name, type, current value and selectable
 * options, and it can be passed through a Parcel. The type constants choose how CustomItemAdapter
 * lays out and edits the field. Choose options are stored as plain value strings and converted on
 * demand into dropdown entries whose id and name are the same string. The DATA_* strings are
 * column keys for each business area and are wrapped by CustomType.
 */
package com.belnoria.xiaozhuge.ui.widget.custom.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义字段独立出来的实体类
 */

public class CustomDataEntity implements Parcelable
{
    public static final String DATA_REPORT        = "reportCustomColumn";
    public static final String DATA_DEVICE_FIX    = "equipmentCustomColumn";
    public static final String DATA_MOLD_FIX      = "moldCustomColumn";
    public static final String DATA_WORK_ART      = "techCustomColumn";
    public static final String DATA_BAD           = "defectiveCustomColumn";
    public static final String DATA_PRODUCE_ORDER = "planCustomColumn";
    public static final String DATA_UNQUALIFIED   = "unqualifiedCustomColumn";

    /**
     * These values double as RecyclerView view types in CustomItemAdapter, so they must stay
     * distinct.
     */
    public static final int INPUT_TYPE_TEXT = 0;
    public static final int QUOTE           = 1; // 引用
    public static final int INPUT_NUMBER    = 2; // 数字
    public static final int CHOOSE          = 3; // 选择

    //主键
    private String key;

    //字段名称
    private String name;

    //选项
    private List<Values> values;
    private String value;
    private boolean enabled;

    //类型 0 文本框 1 引用 2 数字编辑框 3 结论
    private int type;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new list on each call, so changes to the returned list do not reach the entity. It
     * is empty, never null, when there are no options. For example, the option "OK" becomes an
     * entry with id "OK" and name "OK".
     */
    public List<OptListConclusionEntity> getOptListConclusion() {
        List<OptListConclusionEntity> optListConclusion = new ArrayList<>();
        if (values != null && values.size() > 0)
        {
            for (Values values : values)
            {
                optListConclusion.add(new OptListConclusionEntity(values.getValue(), values.getValue()));

            }

        }
        return optListConclusion;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        // Never returns null: an unset value reads as "". Callers such as the adapter's null
        // checks therefore always see a non-null string.
        return value == null ? "" : value;
    }

    public List<Values> getValues() {
        return values;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptListConclusion(List<OptListConclusionEntity> optListConclusion) {
        // Only each conclusionId is kept, so names are lost. Reading back through
        // getOptListConclusion gives entries whose name equals their id. A null argument leaves an
        // empty option list.
        List<Values> values = new ArrayList<>();
        if (optListConclusion != null)
        {
            for (OptListConclusionEntity conclusionEntity : optListConclusion)
            {
                values.add(new Values(conclusionEntity.conclusionId));
            }

        }
        this.values = values;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValues(List<Values> values) {
        this.values = values;
    }

    /**
     * Adapts an option to DropdownItem: getId returns the conclusion id, and both the name and the
     * picker text return the conclusion name.
     */
    public static class OptListConclusionEntity extends DropdownItem
    {
        private String conclusionId;

        private String conclusionName;

        public OptListConclusionEntity() {
        }

        public OptListConclusionEntity(String conclusionId, String conclusionName) {
            this.conclusionId = conclusionId;
            this.conclusionName = conclusionName;
        }

        public String getConclusionId() {
            return conclusionId;
        }

        public String getConclusionName() {
            return conclusionName;
        }

        @Override
        public String getId() {
            return conclusionId;
        }

        @Override
        public String getName() {
            return conclusionName;
        }

        @Override
        public String getPickerViewText() {
            return conclusionName;
        }

        public void setConclusionId(String conclusionId) {
            this.conclusionId = conclusionId;
        }

        public void setConclusionName(String conclusionName) {
            this.conclusionName = conclusionName;
        }
    }

    public static class Values
    {
        private String value;

        public Values() {
        }

        public Values(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return value;
        }
    }

    public CustomDataEntity() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, and both must change together.
     */
    protected CustomDataEntity(Parcel in) {
        key = in.readString();
        name = in.readString();
        value = in.readString();
        // The enabled flag is stored as one byte, where 1 means true and 0 means false.
        enabled = in.readByte() != 0;
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Only key, name, value, enabled and type are written, so options are not part of the
        // parcel.
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(type);
    }

    public static final Creator<CustomDataEntity> CREATOR = new Creator<CustomDataEntity>() {
        @Override
        public CustomDataEntity createFromParcel(Parcel in) {
            return new CustomDataEntity(in);
        }

        @Override
        public CustomDataEntity[] newArray(int size) {
            return new CustomDataEntity[size];
        }
    };
}
