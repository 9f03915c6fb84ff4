/*
 * Adapts SimpleArrayMap to the full Map interface. entrySet, keySet and values all come from one
 * lazily built MapCollections adapter whose hooks read and change this map's own size and backing
 * array, so work done through a view acts on the map itself. putAll reserves capacity once and
 * then inserts each entry through put, and retainAll hands off to a static MapCollections helper.
 */
package collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Map on top of {@link SimpleArrayMap} whose entry, key and value views
 * are provided through {@link MapCollections}.
 */
public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    /**
     * Created on first use by getCollection() and then reused by entrySet, keySet and values.
     */
    MapCollections<K, V> mCollections;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap simpleArrayMap) {
        super(simpleArrayMap);
    }

    private MapCollections<K, V> getCollection() {
        // The adapter is built on the first view request and reused afterwards, so repeated calls
        // share one instance.
        if (mCollections == null) {
            // Each hook reads mSize and mArray at call time instead of copying them, so views
            // reflect later puts and removals.
            mCollections = new MapCollections<K, V>() {
                @Override protected int colGetSize() {
                    return ArrayMap.this.mSize;
                }

                // Keys and values are interleaved in the backing array
                @Override protected Object colGetEntry(int index, int offset) {
                    // With offset 0 the entry at index 2 reads slot (2 << 1) + 0 = 4, and with
                    // offset 1 it reads slot 5.
                    return ArrayMap.this.mArray[(index << 1) + offset];
                }

                @Override protected int colIndexOfKey(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override protected int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override protected Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override protected void colPut(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override protected V colSetValue(int offset, V newValue) {
                    return ArrayMap.this.setValueAt(offset, newValue);
                }

                @Override protected void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override protected void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }
        return mCollections;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return getCollection().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getCollection().getKeySet();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        // Capacity is reserved for the worst case of all new keys; keys already present are
        // overwritten by put and leave spare room.
        ensureCapacity(mSize + m.size());
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public boolean retainAll(Collection<?> collection) {
        return MapCollections.retainAllHelper(this, collection);
    }

    @Override
    public Collection<V> values() {
        return getCollection().getValues();
    }
}
