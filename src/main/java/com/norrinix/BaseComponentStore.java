/*
 * Writes InitChecker diagnostics into the base_component table through the RuntimeStore base. Each
 * LogItem becomes one row, with its getters mapped onto the column names.
 */
package com.norrinix;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/** The base_component table: InitChecker's diagnostics, one LogItem a row. */
public class BaseComponentStore extends RuntimeStore {

    public BaseComponentStore(Context context) {
        super(context, "base_component");
    }

    public void insert(LogItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("modify_d", item.getTime());
        values.put("level", item.getLevel());
        values.put("parent_id", item.getParentId());
        values.put("detail", item.getInfo());
        insert(values);
    }

    /**
     * Items are inserted one row at a time in list order, and an empty list writes nothing.
     */
    public void insertAll(List<LogItem> items) {
        for (LogItem item : items) {
            insert(item);
        }
    }
}
