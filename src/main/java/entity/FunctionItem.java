package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One entry of a function menu (menu code = functionId), kept in the `function` table: its icon
 * name, menu type, whether it is shown (also its checked/added state), its place and its default
 * place. Name, hidden state and the report card's data are for the screen only and are not stored.
 */
@Entity(tableName = "function")
public class FunctionItem implements MultiItemEntity {

    @PrimaryKey
    @NonNull
    private String functionId;
    private String drawableRes;
    private int type;
    private boolean enable;
    private int sort;
    private int defaultSort;

    @Ignore
    private String name;
    @Ignore
    private String value;
    @Ignore
    private boolean hidden;
    @Ignore
    private int itemType;
    @Ignore
    private String level;
    @Ignore
    private String reportDate;
    @Ignore
    private boolean hasNewReport;
    @Ignore
    private boolean hasHistoryReport;

    public FunctionItem(@NonNull String functionId) {
        this.functionId = functionId;
    }

    @NonNull
    public String getFunctionId() {
        return functionId;
    }

    /** The menu code: the function id. */
    @NonNull
    public String getCode() {
        return functionId;
    }

    /** The name of the icon drawable. */
    public String getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(String drawableRes) {
        this.drawableRes = drawableRes;
    }

    public String getIconName() {
        return drawableRes;
    }

    public void setIconName(String iconName) {
        this.drawableRes = iconName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Shown in its menu. */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnabled() {
        return enable;
    }

    public boolean isVisible() {
        return enable;
    }

    public void setVisible(boolean visible) {
        this.enable = visible;
    }

    /** Place in its menu. */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPosition() {
        return sort;
    }

    public void setPosition(int position) {
        this.sort = position;
    }

    /** The place it had when the menu was built, to which a reset returns it. */
    public int getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public int getNewPosition() {
        return defaultSort;
    }

    /** The menu builders set the default place under this name, with the same index. */
    public void setGroup(int group) {
        this.defaultSort = group;
    }

    /** The menu (type) within which the item is moved. */
    public int getGroup() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public boolean isChecked() {
        return enable;
    }

    public void setChecked(boolean checked) {
        this.enable = checked;
    }

    public boolean isSelected() {
        return enable;
    }

    public boolean isAdded() {
        return enable;
    }

    public boolean isHighlighted() {
        return enable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Report card kind: 0 normal, 1 the wide main card. */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** Report state level ("-1", "0", ...), shown as the state icon. */
    public String getState() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDateStr() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public boolean isHasNewReport() {
        return hasNewReport;
    }

    public void setHasNewReport(boolean hasNewReport) {
        this.hasNewReport = hasNewReport;
    }

    public boolean isHasHistoryReport() {
        return hasHistoryReport;
    }

    public void setHasHistoryReport(boolean hasHistoryReport) {
        this.hasHistoryReport = hasHistoryReport;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The report card's text: its value. */
    public String getContent() {
        return value;
    }
}
