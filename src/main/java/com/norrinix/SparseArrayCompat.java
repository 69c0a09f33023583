/*
 * Int-keyed map stored in two parallel arrays kept sorted by key, with lookups done by binary
 * search. Removal only marks a slot with DELETED and sets garbage. gc compacts the arrays lazily:
 * before index-based access, before size(), or before growing when full. put inserts in key order
 * by shifting the tail right, and append skips the search when the key is larger than the last
 * one.
 */
package com.norrinix;

public class SparseArrayCompat<E> implements Cloneable {
    /**
     * Marks a removed slot. put reuses such a slot when its key's insertion point lands on it.
     */
    public static final Object DELETED = new Object();
    /**
     * True while DELETED slots may lie within size. Only gc and clear reset it.
     */
    public boolean garbage = false;

    public int[] keys;
    public Object[] values;
    /**
     * Counts used slots including DELETED ones. size() runs gc first, so it returns only live
     * entries.
     */
    public int size;

    public SparseArrayCompat() {
        this(10);
    }

    public SparseArrayCompat(int initialCapacity) {
        // Uses ContainerHelpers' shared arrays instead of allocating. Growth in put or append
        // replaces them once size reaches their length.
        if (initialCapacity == 0) {
            keys = ContainerHelpers.EMPTY_INTS;
            values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            int n = ContainerHelpers.idealArraySize(initialCapacity);
            keys = new int[n];
            values = new Object[n];
        }

        size = 0;
    }

    public E get(int key) {
        return get(key, null);
    }

    public E get(int key, E valueIfKeyNotFound) {
        int i = ContainerHelpers.binarySearch(keys, size, key);

        // A negative index means the key is absent, and a DELETED slot is also treated as absent.
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    public void delete(int key) {
        remove(key);
    }

    public void remove(int key) {
        int i = ContainerHelpers.binarySearch(keys, size, key);

        // Only marks the slot, leaving the key in place so binary search still works, and a later
        // put of that key overwrites the same slot.
        if (i >= 0) {
            if (values[i] != DELETED) {
                values[i] = DELETED;
                garbage = true;
            }
        }
    }

    public void removeAt(int index) {
        if (values[index] != DELETED) {
            values[index] = DELETED;
            garbage = true;
        }
    }

    /**
     * The parameter size shadows the field. The end is clamped to the raw slot count, and indices
     * here address raw slots, whereas keyAt and valueAt compact before indexing.
     */
    public void removeAtRange(int index, int size) {
        final int end = Math.min(this.size, index + size);
        for (int i = index; i < end; i++) {
            removeAt(i);
        }
    }

    /**
     * Two-pointer compaction: i scans every slot and o is the next write position, so live entries
     * move down in order. Example: values [A, DELETED, B] with size 3 become [A, B, null] with
     * size 2. Stale keys past size are left in place.
     */
    private void gc() {
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        garbage = false;
        size = o;
    }

    public void clear() {
        final int n = size;
        final Object[] values = this.values;

        // Nulls the values so their references are released. Keys and array lengths are left
        // unchanged.
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        garbage = false;
    }

    public void append(int key, E value) {
        // A key not above the last key goes through put to keep the order. Example: with keys [2,
        // 5], append(7) writes at index 2, while append(3) falls back to put.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        // Compacting only when full may free room and avoid growing the arrays.
        if (garbage && size >= keys.length) {
            gc();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = ContainerHelpers.idealArraySize(pos + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    @Override
    public SparseArrayCompat<E> clone() {
        SparseArrayCompat<E> clone = null;
        try {
            clone = (SparseArrayCompat<E>) super.clone();
            clone.keys = keys.clone();
            // The arrays are copied but their elements are shared with the original. Since the
            // class implements Cloneable, super.clone() does not throw here.
            clone.values = values.clone();
        } catch (CloneNotSupportedException e) {
            /* ignore */
        }
        return clone;
    }

    public void put(int key, E value) {
        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
            // An existing key is overwritten, which also revives a DELETED slot for that key.
            values[i] = value;
        } else {
            // The complement of a negative search result is the insertion point. Example: with
            // keys [2, 5, 9], putting 6 gives i = 2.
            i = ~i;

            // Reusing the DELETED slot keeps the order, because the insertion point lies between a
            // smaller neighbour key and that slot's larger key.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (garbage && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ContainerHelpers.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                int n = ContainerHelpers.idealArraySize(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    public int size() {
        if (garbage) {
            gc();
        }

        return size;
    }

    public int keyAt(int index) {
        if (garbage) {
            gc();
        }

        return keys[index];
    }

    public E valueAt(int index) {
        if (garbage) {
            gc();
        }

        return (E) values[index];
    }

    public void setValueAt(int index, E value) {
        if (garbage) {
            gc();
        }

        values[index] = value;
    }

    public int indexOfKey(int key) {
        if (garbage) {
            gc();
        }

        return ContainerHelpers.binarySearch(keys, size, key);
    }

    /**
     * Compares by identity (==), not equals, and returns -1 when no slot holds the value.
     */
    public int indexOfValue(E value) {
        if (garbage) {
            gc();
        }

        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public String toString() {
        // size() compacts first, so the loop over the field sees no DELETED slots. The map itself
        // is printed as "(this Map)" to avoid endless recursion.
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            E value = valueAt(i);
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
