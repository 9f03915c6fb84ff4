/*
 * Builds lazy Set and Collection views over a map whose storage is reached only through the
 * abstract col methods. A subclass supplies size, index lookup and changes, and gets the standard
 * views from them. Each view is created on first request and then reused. Its iterators walk entry
 * indexes from 0 to the current size, read through colGetEntry and remove through colRemoveAt, so
 * the map and its views always show the same contents.
 */
package collections;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * The entry, key and value views of an array-backed map, written against the col* methods that
 * the map supplies. Changes made through a view reach the map.
 */
abstract class MapCollections<K, V> {

    /**
     * Created on first use and kept, so repeated calls return the same view.
     */
    private Set<Map.Entry<K, V>> mEntrySet;
    private Set<K> mKeySet;
    private Collection<V> mValues;

    protected abstract int colGetSize();

    /** offset 0 is the key of entry index, 1 its value. */
    protected abstract Object colGetEntry(int index, int offset);

    protected abstract int colIndexOfKey(Object key);

    protected abstract int colIndexOfValue(Object value);

    protected abstract Map<K, V> colGetMap();

    protected abstract void colPut(K key, V value);

    protected abstract V colSetValue(int index, V value);

    protected abstract void colRemoveAt(int index);

    protected abstract void colClear();

    /** Keeps only the map's keys that the collection holds; true if any were removed. */
    static <K, V> boolean retainAllHelper(Map<K, V> map, Collection<?> collection) {
        // Removing through the key iterator drops the whole entry. Example: the map {a=1, b=2,
        // c=3} with the collection [a, c] loses b, the size goes from 3 to 2, and true is
        // returned.
        int oldSize = map.size();
        Iterator<K> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            if (!collection.contains(keys.next())) {
                keys.remove();
            }
        }
        return oldSize != map.size();
    }

    Set<Map.Entry<K, V>> getEntrySet() {
        if (mEntrySet == null) {
            mEntrySet = new AbstractSet<Map.Entry<K, V>>() {
                @Override
                public Iterator<Map.Entry<K, V>> iterator() {
                    return new IndexIterator<Map.Entry<K, V>>() {
                        @Override
                        Map.Entry<K, V> at(int index) {
                            return new IndexEntry(index);
                        }
                    };
                }

                @Override
                public int size() {
                    return colGetSize();
                }

                @Override
                public boolean contains(Object object) {
                    // Objects that are not entries are never contained. An absent key gives index
                    // -1; a present key matches only when its stored value equals the entry's
                    // value, nulls included.
                    if (!(object instanceof Map.Entry)) {
                        return false;
                    }
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) object;
                    int index = colIndexOfKey(entry.getKey());
                    return index >= 0 && equal(colGetEntry(index, 1), entry.getValue());
                }
            };
        }
        return mEntrySet;
    }

    Set<K> getKeySet() {
        if (mKeySet == null) {
            mKeySet = new AbstractSet<K>() {
                @Override
                public Iterator<K> iterator() {
                    return new IndexIterator<K>() {
                        @Override
                        K at(int index) {
                            return (K) colGetEntry(index, 0);
                        }
                    };
                }

                @Override
                public int size() {
                    return colGetSize();
                }

                @Override
                public boolean contains(Object key) {
                    return colIndexOfKey(key) >= 0;
                }

                @Override
                public void clear() {
                    // Clearing the key set empties the whole map.
                    colClear();
                }
            };
        }
        return mKeySet;
    }

    Collection<V> getValues() {
        if (mValues == null) {
            mValues = new AbstractCollection<V>() {
                @Override
                public Iterator<V> iterator() {
                    return new IndexIterator<V>() {
                        @Override
                        V at(int index) {
                            return (V) colGetEntry(index, 1);
                        }
                    };
                }

                @Override
                public int size() {
                    return colGetSize();
                }

                @Override
                public boolean contains(Object value) {
                    // colIndexOfValue finds any entry with an equal value, so a value held by
                    // several keys still counts as contained.
                    return colIndexOfValue(value) >= 0;
                }

                @Override
                public void clear() {
                    colClear();
                }
            };
        }
        return mValues;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null and a non-null are not.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Walks the entries by index; remove takes out the entry last returned. */
    private abstract class IndexIterator<T> implements Iterator<T> {
        /**
         * Index of the next entry to return.
         */
        private int index;
        /**
         * next sets this and remove clears it, so remove works at most once per next and never
         * before the first.
         */
        private boolean canRemove;

        abstract T at(int index);

        @Override
        public boolean hasNext() {
            // The size is read on each call, so a removal shortens the walk.
            return index < colGetSize();
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            canRemove = true;
            return at(index++);
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            canRemove = false;
            // Stepping index back first removes the entry just returned. The entries after it move
            // down one place, so the next call to next returns the one that followed. Example:
            // after next returned entry 1, index is 2; remove deletes entry 1 and sets index to 1,
            // where the former entry 2 now sits.
            colRemoveAt(--index);
        }
    }

    /**
     * An entry is only an index: its getters read the map on each call, so it shows whatever entry
     * occupies that index now.
     */
    private final class IndexEntry implements Map.Entry<K, V> {
        private final int index;

        IndexEntry(int index) {
            this.index = index;
        }

        @Override
        public K getKey() {
            return (K) colGetEntry(index, 0);
        }

        @Override
        public V getValue() {
            return (V) colGetEntry(index, 1);
        }

        @Override
        public V setValue(V value) {
            // Writes through to the map and returns the previous value.
            return colSetValue(index, value);
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) object;
            return equal(getKey(), entry.getKey()) && equal(getValue(), entry.getValue());
        }

        @Override
        public int hashCode() {
            K key = getKey();
            V value = getValue();
            // Uses the same formula as the standard Map.Entry hashCode, so these entries hash
            // equal to other entries with the same key and value.
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }
    }
}
