/*
 * Stores entries in insertion order in one Object array and finds keys and values by a linear scan
 * with null-safe equality. put overwrites an existing key in place or appends a new one, growing
 * the array when it is full. removeAt shifts later entries down, so indexes are positions that
 * change on removal. keyAt, valueAt and setValueAt take an index without checking it against the
 * size.
 */
package collections;

import java.util.Map;

/**
 * A map kept in one array of interleaved keys and values: key i at slot 2i, its value at 2i + 1.
 * Lookups walk the keys, which suits the small maps it is meant for.
 */
public class SimpleArrayMap<K, V> {

    /**
     * Shared zero-length array for maps with no room; the first put replaces it.
     */
    private static final Object[] EMPTY = new Object[0];

    Object[] mArray;
    /**
     * Number of entries; the slots from mSize << 1 onward are unused.
     */
    int mSize;

    public SimpleArrayMap() {
        mArray = EMPTY;
    }

    public SimpleArrayMap(int capacity) {
        // Capacity counts entries, each taking two slots: a capacity of 3 gives a 6-slot array.
        mArray = capacity > 0 ? new Object[capacity << 1] : EMPTY;
    }

    public SimpleArrayMap(SimpleArrayMap<K, V> map) {
        this();
        if (map != null) {
            // Sizing once to the source's count avoids growing the array during the copy.
            ensureCapacity(map.mSize);
            for (int i = 0; i < map.mSize; i++) {
                put((K) map.mArray[i << 1], (V) map.mArray[(i << 1) + 1]);
            }
        }
    }

    public void ensureCapacity(int minimumCapacity) {
        // Only ever grows. The minimum counts entries, and only the 2 * mSize slots in use are
        // copied.
        if (mArray.length < minimumCapacity << 1) {
            Object[] array = new Object[minimumCapacity << 1];
            System.arraycopy(mArray, 0, array, 0, mSize << 1);
            mArray = array;
        }
    }

    public int indexOfKey(Object key) {
        for (int i = 0; i < mSize; i++) {
            Object k = mArray[i << 1];
            // A null key matches only a null key.
            if (key == null ? k == null : key.equals(k)) {
                return i;
            }
        }
        return -1;
    }

    int indexOfValue(Object value) {
        for (int i = 0; i < mSize; i++) {
            Object v = mArray[(i << 1) + 1];
            if (value == null ? v == null : value.equals(v)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    public V get(Object key) {
        int index = indexOfKey(key);
        // Null is returned both for a missing key and for a key mapped to null; containsKey tells
        // them apart.
        return index >= 0 ? (V) mArray[(index << 1) + 1] : null;
    }

    public K keyAt(int index) {
        return (K) mArray[index << 1];
    }

    public V valueAt(int index) {
        return (V) mArray[(index << 1) + 1];
    }

    public V setValueAt(int index, V value) {
        int slot = (index << 1) + 1;
        V old = (V) mArray[slot];
        mArray[slot] = value;
        return old;
    }

    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        // The array is full when every slot is in use. It grows by about half again plus one, to
        // at least 4 entries: an empty map grows to 4 entries (8 slots), and a full map of 4 grows
        // to 7 (14 slots).
        if (mArray.length == mSize << 1) {
            ensureCapacity(Math.max(4, mSize + (mSize >> 1) + 1));
        }
        mArray[mSize << 1] = key;
        mArray[(mSize << 1) + 1] = value;
        mSize++;
        return null;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    /** Removes entry index; the entries after it move down one place. */
    public V removeAt(int index) {
        V old = (V) mArray[(index << 1) + 1];
        // Shifts the (mSize - index - 1) entries after index down one place. Example: with 3
        // entries, removing index 0 copies slots 2 to 5 onto slots 0 to 3.
        System.arraycopy(mArray, (index + 1) << 1, mArray, index << 1, (mSize - index - 1) << 1);
        mSize--;
        // The freed last pair is nulled so the array no longer holds those objects.
        mArray[mSize << 1] = null;
        mArray[(mSize << 1) + 1] = null;
        return old;
    }

    public void clear() {
        // Drops the array instead of nulling its slots, so the next put allocates again.
        mArray = EMPTY;
        mSize = 0;
    }

    public boolean isEmpty() {
        return mSize == 0;
    }

    public int size() {
        return mSize;
    }

    /** Equal to any map, array map or not, that holds the same entries. */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        int size;
        // Objects of any other type are never equal. Sizes are compared first; then each key must
        // be present in the other map with an equal value. The containsKey check stops a key
        // mapped to null here from matching a key that is absent there.
        if (object instanceof SimpleArrayMap) {
            size = ((SimpleArrayMap<?, ?>) object).size();
        } else if (object instanceof Map) {
            size = ((Map<?, ?>) object).size();
        } else {
            return false;
        }
        if (size != mSize) {
            return false;
        }
        for (int i = 0; i < mSize; i++) {
            Object key = keyAt(i);
            Object value = valueAt(i);
            Object other;
            boolean present;
            if (object instanceof SimpleArrayMap) {
                other = ((SimpleArrayMap<?, ?>) object).get(key);
                present = ((SimpleArrayMap<?, ?>) object).containsKey(key);
            } else {
                other = ((Map<?, ?>) object).get(key);
                present = ((Map<?, ?>) object).containsKey(key);
            }
            if (!present || (value == null ? other != null : !value.equals(other))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < mSize; i++) {
            Object key = keyAt(i);
            Object value = valueAt(i);
            // Sums the key ^ value hashes the way java.util.Map does, so equal maps of either kind
            // hash the same.
            hash += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }
        return hash;
    }

    @Override
    public String toString() {
        // Example output: {a=1, b=2}; an empty map gives {}.
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < mSize; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(keyAt(i)).append('=').append(valueAt(i));
        }
        return text.append('}').toString();
    }
}
