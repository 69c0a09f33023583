/*
 * Keeps named string properties in the runtime_property table through the inherited resolver and
 * uri. saveValue updates the row with that name and inserts one only when nothing matched.
 * queryValue reads the newest row for a name, and queryAll lists every row in id order.
 */
package com.norrinix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Named runtime properties (the runtime-info switch "runtime_switch" and the debug switches),
 * one row per name.
 */
public class RuntimePropertyStore extends RuntimeStore {

    public RuntimePropertyStore(Context context) {
        super(context, "runtime_property");
    }

    public void insertSwitchStatus(int status) {
        saveValue("runtime_switch", String.valueOf(status));
        // Observers of the switch uri are told only after the write, so they read the new value.
        resolver.notifyChange(ProviderUris.runtimeSwitchUri, null);
    }

    public void saveValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("modify_d", now());
        values.put("property_name", key);
        values.put("property_value", value);
        // A count of zero or less means no row holds this name yet; updating first keeps repeated
        // saves from adding duplicate rows.
        if (resolver.update(uri, values, "property_name=?", new String[]{key}) <= 0) {
            insert(values);
        }
    }

    /** The stored value, or null when the name has none. */
    public String queryValue(String key) {
        // Ordering by id descending makes moveToFirst pick the newest row if duplicates exist; a
        // null cursor or no rows gives null.
        try (Cursor c = resolver.query(uri, new String[]{"property_value"}, "property_name=?",
                new String[]{key}, "id DESC")) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public List<RuntimePropertyItem> queryAll() {
        List<RuntimePropertyItem> list = new ArrayList<>();
        try (Cursor c = resolver.query(uri, new String[]{"property_name", "property_value",
                "modify_d"}, null, null, "id")) {
            while (c != null && c.moveToNext()) {
                list.add(new RuntimePropertyItem(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }
}
