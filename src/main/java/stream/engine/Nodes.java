/*
 * Supplies two builders that are also their own Node: ListNode keeps objects in an ArrayList, and
 * IntArrayNode keeps ints in a growing array. collectInt runs a pipeline into an int builder sized
 * from the helper's exact output size, and flattenInt returns its argument because neither node
 * has children.
 */
package stream.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.functional.IntConsumer;
import app.spliterator.SpliteratorCompat;

/**
 * Builds the nodes that pipelines gather their elements into.
 */
final class Nodes {

    static <T> Node.Builder<T> builder() {
        return new ListNode<>();
    }

    /** A builder of int elements, sized ahead when the size is known (not negative). */
    static Node.Builder<Integer> intBuilder(long exactSizeIfKnown) {
        return new IntArrayNode(exactSizeIfKnown);
    }

    static <P_IN> Node<Integer> collectInt(PipelineHelper<Integer> helper, SpliteratorCompat<P_IN> spliterator, boolean flattenTree) {
        // exactOutputSizeIfKnown returns -1 unless the pipeline is SIZED, and then the builder
        // starts at 16 slots.
        return helper.wrapAndCopyInto(intBuilder(helper.exactOutputSizeIfKnown(spliterator)), spliterator).build();
    }

    /** The nodes built here are flat already. */
    static Node.OfInt flattenInt(Node.OfInt node) {
        return node;
    }

    private static final class ListNode<T> implements Node.Builder<T>, Node<T> {
        private final List<T> elements = new ArrayList<>();

        @Override
        public void accept(T item) {
            elements.add(item);
        }

        @Override
        public Node<T> build() {
            // The builder and the node are one object sharing one list.
            return this;
        }

        @Override
        public void copyInto(Sink<? super T> sink) {
            for (T element : elements) {
                sink.accept(element);
            }
        }
    }

    private static final class IntArrayNode implements Node.Builder<Integer>, Node.OfInt, IntConsumer {
        private int[] values;
        private int count;

        IntArrayNode(long exactSizeIfKnown) {
            // A known size of 5 gives exactly 5 slots; -1 gives 16.
            values = new int[exactSizeIfKnown >= 0 ? (int) exactSizeIfKnown : 16];
        }

        @Override
        public void accept(int value) {
            if (count == values.length) {
                // Doubles when full, and at least to 16, which also covers a known size of 0: 0
                // slots grow to 16 on the first value, and 16 grow to 32.
                values = Arrays.copyOf(values, Math.max(16, count * 2));
            }
            values[count++] = value;
        }

        @Override
        public void accept(Integer item) {
            accept(item.intValue());
        }

        @Override
        public Node<Integer> build() {
            return this;
        }

        @Override
        public int[] asPrimitiveArray() {
            // Trims to count so the unused tail slots are left out, and the caller gets a new
            // array rather than the node's own.
            return Arrays.copyOf(values, count);
        }

        @Override
        public void copyInto(Sink<? super Integer> sink) {
            for (int i = 0; i < count; i++) {
                sink.accept(Integer.valueOf(values[i]));
            }
        }
    }
}
