package app.settings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds list and grid display state, plus ID sets whose first classification of an ID is never
 * overturned.
 */
public class ItemStateStore {
    private int currentIndex = -1;
    /** Checked item IDs. */
    private final Set<Integer> checkedIds = new HashSet<>();
    private boolean checkable;
    private boolean visible = true;
    private boolean hasFooter;
    private boolean hasHeader;
    /**
     * The two limits are independent. Setters accept any int, including zero or negative, without
     * checking.
     */
    private int maxSize = 200;
    /** Index of the first visible item. */
    private int firstVisible = -1;
    /** Index of the last visible item. */
    private int lastVisible = -1;
    /**
     * Index fields start at -1 rather than 0.
     */
    private int minIndex = -1;
    /** Currently selected index. */
    private int selectedIndex = -1;
    private int tagIndex = -1;
    private int startIndex = -1;
    /** Generic count value. */
    private int count = 0;
    /** Generic color value. */
    private int color = 0x20438CFF;

    private int columnCount = 2;
    private int offset = 0;

    private boolean enabled = true;

    /**
     * Resource fields default to the fixed IDs in ResourceIds.
     */
    private int iconRes = ResourceIds.defaultDrawableRes;
    private final Set<Integer> activeIds = new HashSet<>();
    private final Set<Integer> inactiveIds = new HashSet<>();

    /** Mode of operation. */
    private int mode = -1;
    /** Unchecked item IDs. */
    private final Set<Integer> uncheckedIds = new HashSet<>();
    private int maxItems = 100;
    private int textColor = 0x206BD98D;
    private int spanCount = 2;

    private int hintRes = ResourceIds.defaultLayoutRes;
    private int anchorIndex = -1;

    private int pendingIndex = -1;

    private int marker = -1;

    private int placeholderRes = ResourceIds.defaultStyleRes;


    // ========== Getters ==========

    /**
     * Returns the current index.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }


    /**
     * Returns the checked IDs set.
     */
    public Set<Integer> getCheckedIds() {
        // Callers get a read-only view, so they cannot add or remove IDs. They still see later
        // changes made through the classify methods.
        return Collections.unmodifiableSet(checkedIds);
    }

    /**
     * Returns the checkable state.
     */
    public boolean isCheckable() {
        return checkable;
    }


    /**
     * Returns the visible state.
     */
    public boolean isVisible() {
        return visible;
    }


    public boolean isHasFooter() {
        return hasFooter;
    }

    public boolean isHasHeader() {
        return hasHeader;
    }


    /**
     * Returns the enabled state.
     */
    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Updates the column count.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }


    /**
     * Updates the offset.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }


    /**
     * Updates the count value.
     */
    public void setCount(int count) {
        this.count = count;
    }


    /**
     * Updates the hasFooter state.
     */
    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }


    /**
     * Updates the maximum size limit.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }


    /**
     * Updates the maximum items limit.
     */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }


    /**
     * Updates the enabled state.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Updates the checkable state.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }


    /**
     * Updates the span count.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }


    /**
     * Updates the current position.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }


    /**
     * Classifies an active ID based on effect type.
     */
    public void classifyActiveId(int id, int effectType) {
        // Effect type 3 marks an ID inactive, and any other type marks it active. An ID already in
        // the opposite set is left alone, so the first classification wins. For example,
        // classifyActiveId(5, 0) followed by classifyActiveId(5, 3) leaves 5 only in activeIds.
        // Repeating a call adds nothing, since the sets hold each ID once.
        if (effectType == 3) {
            if (!activeIds.contains(id)) {
                inactiveIds.add(id);
            }
        } else {
            if (!inactiveIds.contains(id)) {
                activeIds.add(id);
            }
        }
    }


    /**
     * Classifies a checked ID based on state.
     */
    public void classifyCheckedId(int id, int state) {
        // State 1 marks an ID unchecked, and any other state marks it checked. As with active IDs,
        // an ID already placed in one set is never added to the other. Calling
        // classifyCheckedId(7, 2) and then classifyCheckedId(7, 1) keeps 7 only in checkedIds.
        if (state == 1) {
            if (!checkedIds.contains(id)) {
                uncheckedIds.add(id);
            }
        } else {
            if (!uncheckedIds.contains(id)) {
                checkedIds.add(id);
            }
        }
    }


    /**
     * Returns the column count.
     */
    public int getColumnCount() {
        return columnCount;
    }


    public int getMinIndex() {
        return minIndex;
    }


    public int getTagIndex() {
        return tagIndex;
    }


    public int getPendingIndex() {
        return pendingIndex;
    }


    public Set<Integer> getActiveIds() {
        // Read-only view of activeIds.
        return Collections.unmodifiableSet(activeIds);
    }


    public Set<Integer> getInactiveIds() {
        return Collections.unmodifiableSet(inactiveIds);
    }

    /**
     * Returns the start index.
     */
    public int getStartIndex() {
        return startIndex;
    }


    /**
     * Returns the selected index.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }


    /**
     * Returns the offset.
     */
    public int getOffset() {
        return offset;
    }


    /**
     * Returns the count.
     */
    public int getCount() {
        return count;
    }


    /**
     * Returns the mode.
     */
    public int getMode() {
        return mode;
    }


    /**
     * Returns the placeholder resource ID.
     */
    public int getPlaceholderRes() {
        return placeholderRes;
    }


    /**
     * Returns the marker position.
     */
    public int getMarker() {
        return marker;
    }

    /**
     * Returns the anchor position.
     */
    public int getAnchorIndex() {
        return anchorIndex;
    }

    /**
     * Returns the color.
     */
    public int getColor() {
        return color;
    }


    /**
     * Returns the selected index.
     */
    public int getSelectedIndexValue() {
        return selectedIndex;
    }


    /**
     * Returns the minimum index.
     */
    public int getMinIndexValue() {
        return minIndex;
    }


    /**
     * Returns the maximum size limit.
     */
    public int getMaxSize() {
        return maxSize;
    }


    /**
     * Returns the maximum items limit.
     */
    public int getMaxItems() {
        return maxItems;
    }


    /**
     * Returns the unchecked IDs set.
     */
    public Set<Integer> getUncheckedIds() {
        return Collections.unmodifiableSet(uncheckedIds);
    }


    /**
     * Returns the span count.
     */
    public int getSpanCount() {
        return spanCount;
    }


    /**
     * Getter for lastVisible.
     */
    public int getLastVisible() {
        return lastVisible;
    }


    /**
     * Returns the icon resource ID.
     */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * Getter for firstVisible.
     */
    public int getFirstVisible() {
        return firstVisible;
    }
}
