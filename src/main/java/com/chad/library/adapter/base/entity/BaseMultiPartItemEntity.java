package com.chad.library.adapter.base.entity;

/**
 * One entity that takes several adapter rows ({@link #getTotalCount()}); BaseMultiPartItemQuickAdapter
 * sets where its rows start and asks the type of each of its rows.
 */
public abstract class BaseMultiPartItemEntity {

    /**
     * Adapter position of this entity's first row.
     */
    private int startIndex;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * @return the number of rows this entity takes
     */
    public abstract int getTotalCount();

    /**
     * @param position row inside this entity, from 0
     */
    public abstract int getItemType(int position);

    /**
     * Whether the adapter position falls on one of this entity's rows.
     */
    public boolean isIn(int position) {
        return position >= startIndex && position < startIndex + getTotalCount();
    }

    /**
     * @return the row inside this entity for an adapter position, or -1 when it is not one of its rows
     */
    public int adapterIndexToDataIndex(int position) {
        return isIn(position) ? position - startIndex : -1;
    }
}
