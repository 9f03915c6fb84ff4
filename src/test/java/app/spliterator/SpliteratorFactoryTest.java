/*
 * Checks SpliteratorFactory.ofCollection over an ArrayList and an ArrayDeque: exact sizes,
 * splitting a deque whose contents wrap around its backing array, and failing fast when the list
 * changes during traversal.
 */
package app.spliterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.junit.Test;

public class SpliteratorFactoryTest {

    @Test
    public void listAndDequeSizesAreExact() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b", "c"));
        SpliteratorCompat<String> fromList = SpliteratorFactory.ofCollection(list);
        assertEquals(3, fromList.estimateSize());
        assertEquals(3, fromList.getExactSizeIfKnown());

        SpliteratorCompat<String> fromDeque = SpliteratorFactory.ofCollection(new ArrayDeque<>(list));
        assertEquals(3, fromDeque.estimateSize());
        assertEquals(3, fromDeque.getExactSizeIfKnown());
    }

    @Test
    public void wrappedDequeSplitsIntoBothHalves() {
        // Adding and then polling fourteen elements moves the deque's head near the end of its
        // backing array, so the six later elements wrap around to its start. The split must still
        // cover both pieces, in order.
        ArrayDeque<Integer> deque = new ArrayDeque<>();
        for (int i = 0; i < 14; i++) {
            deque.add(0);
        }
        for (int i = 0; i < 14; i++) {
            deque.poll();
        }
        for (int i = 1; i <= 6; i++) {
            deque.add(i);
        }
        SpliteratorCompat<Integer> right = SpliteratorFactory.ofCollection(deque);
        // trySplit returns the front part and leaves the back in right. Here each part is expected
        // to hold three elements.
        SpliteratorCompat<Integer> left = right.trySplit();
        List<Integer> seen = new ArrayList<>();
        left.forEachRemaining(seen::add);
        int leftCount = seen.size();
        right.forEachRemaining(seen::add);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), seen);
        assertEquals(3, leftCount);
        // right has been drained by forEachRemaining, so it has nothing left to split.
        assertNull(right.trySplit());
    }

    @Test(expected = ConcurrentModificationException.class)
    public void listChangedDuringTraversalFails() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // Adding inside the action changes the list's modification count, which the traversal is
        // expected to detect.
        SpliteratorFactory.ofCollection(list).forEachRemaining(item -> list.add("c"));
    }
}
