/*
 * Checks ArrayMap against the Map contract by comparing it with a HashMap of the same entries. It
 * also checks that the keySet, values and entrySet views write changes back into the map,
 * including changes to a null key.
 */
package collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class ArrayMapTest {

    @Test
    public void worksAsAMap() {
        Map<String, Integer> map = new ArrayMap<>();
        for (String key : new String[] {"a", "b", "c", "d", "e"}) {
            // Each value is its key's offset from 'a', so a maps to 0 and e to 4; every key is
            // new, so put returns null.
            assertNull(map.put(key, key.charAt(0) - 'a'));
        }
        assertEquals(Integer.valueOf(1), map.put("b", 10));
        assertEquals(Integer.valueOf(10), map.get("b"));
        assertEquals(Integer.valueOf(2), map.remove("c"));
        assertNull(map.get("c"));

        assertEquals(new HashSet<>(Arrays.asList("a", "b", "d", "e")), map.keySet());
        assertEquals(new HashSet<>(Arrays.asList(0, 10, 3, 4)), new HashSet<>(map.values()));
        Map<String, Integer> expected = new HashMap<>();
        expected.put("a", 0);
        expected.put("b", 10);
        expected.put("d", 3);
        expected.put("e", 4);
        // Entry sets, whole-map equality and hashCode must all match the HashMap holding the same
        // four pairs.
        assertEquals(expected.entrySet(), map.entrySet());
        assertEquals(expected, map);
        assertEquals(expected.hashCode(), map.hashCode());

        // retainAll keeps the keys found in the list: a and e stay, z is ignored, and b and d go,
        // so it returns true. The second call removes nothing and returns false.
        assertTrue(((ArrayMap<String, Integer>) map).retainAll(Arrays.asList("a", "e", "z")));
        assertEquals(2, map.size());
        assertEquals(Integer.valueOf(4), map.get("e"));
        assertFalse(((ArrayMap<String, Integer>) map).retainAll(Arrays.asList("a", "e")));
    }

    @Test
    public void viewsWriteThroughToTheMap() {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        map.put("x", 1);
        map.put("y", 2);
        map.put(null, 3);
        // The first entry the iterator gives is x, the first key put, so this line relies on
        // insertion order.
        map.entrySet().iterator().next().setValue(7);
        assertEquals(Integer.valueOf(7), map.get("x"));
        map.keySet().remove("y");
        assertFalse(map.containsKey("y"));
        assertEquals(Integer.valueOf(3), map.get(null));
        map.values().clear();
        assertTrue(map.isEmpty());
    }
}
