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
     * Created on first use by p() and then reused by entrySet, keySet and values.
     */
    MapCollections<K, V> u;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap simpleArrayMap) {
        super(simpleArrayMap);
    }

    /**
     * Builds the adapter once. Every override calls back into this map, so changes made through
     * the views, such as put or clear, land here.
     */
    private MapCollections<K, V> p() {
        if (u == null) {
            u = new MapCollections<K, V>() {
                @Override protected int d() {
                    return ArrayMap.this.p;
                }

                // Keys and values are interleaved in the backing array
                @Override protected Object b(int index, int offset) {
                    // For example, entry 3 with offset 1 reads slot 7.
                    return ArrayMap.this.o[(index << 1) + offset];
                }

                @Override protected int e(Object key) {
                    return ArrayMap.this.h(key);
                }

                @Override protected int f(Object value) {
                    return ArrayMap.this.j(value);
                }

                @Override protected Map<K, V> c() {
                    return ArrayMap.this;
                }

                @Override protected void g(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override protected V i(int offset, V newValue) {
                    return ArrayMap.this.n(offset, newValue);
                }

                @Override protected void h(int index) {
                    ArrayMap.this.m(index);
                }

                @Override protected void a() {
                    ArrayMap.this.clear();
                }
            };
        }
        return u;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return p().l();
    }

    @Override
    public Set<K> keySet() {
        return p().m();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        e(p + m.size());
        // Each entry goes through put, so a key already present takes the incoming value.
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public boolean q(Collection<?> collection) {
        return MapCollections.p(this, collection);
    }

    @Override
    public Collection<V> values() {
        return p().n();
    }
}
