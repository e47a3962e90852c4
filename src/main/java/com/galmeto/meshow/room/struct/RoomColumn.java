/*
 * A row keeps its content untyped as an Object, so a reader must cast data according to the row's
 * view or column type. getType and setItemType are other names for the view type, not for the
 * column type.
 */
package com.galmeto.meshow.room.struct;

/**
 * A row of a room list: its kind (column type, also its sort key), how it is drawn (view or item
 * type) and what it shows (a banner list, two rooms, a rank list ...).
 */
public class RoomColumn {

    /** Where a list's room addresses come from: the api (0) or the CDN (1). */
    public enum PayInfo {
        API(0), CDN_HAVE(1);

        public final int value;

        PayInfo(int value) {
            this.value = value;
        }
    }

    private int columnType;
    private int viewType;
    /**
     * Its class follows the row's kind, and nothing here checks that the two match.
     */
    private Object data;

    public int getColumnType() {
        return columnType;
    }

    /** The row's type as the hot list sorts by it: its item (view) type. */
    public int getType() {
        return viewType;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /** Same as setViewType. */
    public void setItemType(int itemType) {
        setViewType(itemType);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
