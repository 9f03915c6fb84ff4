/*
 * Checks the one-shot streams that StreamFactory.fromCollection builds. forEach, filter with
 * collect, and mapToInt with toArray must agree over array lists, copy-on-write lists, concurrent
 * sets and wrapped deques. A filter must size the int array by what passes, and a second terminal
 * call must fail.
 */
package stream.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class StreamFactoryTest {

    /**
     * Builds a new stream for each check, since a stream is used up once. The source must hold
     * exactly 1 to 5, and an unordered source is sorted before comparing, so only its contents
     * count.
     */
    private static void assertStreams(Collection<Integer> source, boolean ordered) {
        List<Integer> seen = new ArrayList<>();
        StreamFactory.fromCollection(source).forEach(seen::add);
        List<Integer> odd = StreamFactory.fromCollection(source).filter(i -> i % 2 == 1).collect(CollectorFactory.toList());
        int[] squares = StreamFactory.fromCollection(source).mapToInt(i -> i * i).toArray();
        if (!ordered) {
            Collections.sort(seen);
            Collections.sort(odd);
            Arrays.sort(squares);
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), seen);
        assertEquals(Arrays.asList(1, 3, 5), odd);
        assertArrayEquals(new int[] {1, 4, 9, 16, 25}, squares);
    }

    @Test
    public void streamsOverListsAndSets() {
        List<Integer> values = Arrays.asList(1, 2, 3, 4, 5);
        assertStreams(new ArrayList<>(values), true);
        assertStreams(new CopyOnWriteArrayList<>(values), true);
        // A set over a ConcurrentHashMap has no defined iteration order, hence ordered is false.
        Collection<Integer> set = Collections.newSetFromMap(new ConcurrentHashMap<>());
        set.addAll(values);
        assertStreams(set, false);
        // A deque whose elements wrap past the end of its array.
        ArrayDeque<Integer> deque = new ArrayDeque<>();
        // After 14 adds and 14 polls the head sits at index 14 of the default array (16 or 17
        // slots), so the five values added next run past its end.
        for (int i = 0; i < 14; i++) {
            deque.add(0);
        }
        for (int i = 0; i < 14; i++) {
            deque.poll();
        }
        deque.addAll(values);
        assertStreams(deque, true);
    }

    @Test
    public void filteredIntsCountOnlyWhatPasses() {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            values.add(i);
        }
        // Of 0 to 39 only 20 to 39 pass, so the array must have length 20, not the source's 40,
        // and end with 39.
        int[] big = StreamFactory.fromCollection(values).filter(i -> i >= 20).mapToInt(i -> i).toArray();
        assertEquals(20, big.length);
        assertEquals(39, big[19]);
    }

    @Test(expected = IllegalStateException.class)
    public void aStreamIsConsumedOnce() {
        Stream<Integer> stream = StreamFactory.fromCollection(Arrays.asList(1, 2));
        stream.forEach(i -> { });
        stream.forEach(i -> { });
    }
}
