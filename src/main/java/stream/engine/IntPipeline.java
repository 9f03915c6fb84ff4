/*
 * Int-specialised stage of the stream pipeline, built on the generic AbstractPipeline machinery.
 * It swaps in int-only node building, collection and traversal, and returns its output as an int
 * array. Generic spliterators and sinks are narrowed to their int forms before traversal, so
 * elements move as primitives.
 */
package stream.engine;

import app.functional.IntConsumer;
import app.functional.IntFunction;
import app.spliterator.SpliteratorCompat;

/**
 * Pipeline of int elements. Boxed Integer appears in the signatures, but node building, collection
 * and flattening go through Nodes.
 */
abstract class IntPipeline<E_IN> extends AbstractPipeline<E_IN, Integer, IntArrayResult> implements IntArrayResult {

    IntPipeline(AbstractPipeline<?, E_IN, ?> previousStage, int opFlags) {

        super(previousStage, opFlags);
    }

    /**
     * Only an int spliterator is accepted; any other kind throws UnsupportedOperationException.
     */
    private static SpliteratorCompat.IntSpliterator adaptIntSpliterator(SpliteratorCompat<Integer> s) {
        if (!(s instanceof SpliteratorCompat.IntSpliterator)) {
            throw new UnsupportedOperationException("IntStream.adapt(Spliterator<Integer> s)");
        }
        return (SpliteratorCompat.IntSpliterator) s;
    }

    private static IntConsumer adaptIntSink(Sink<Integer> s) {
        // A sink that is already an IntConsumer is used as is; otherwise a method reference to its
        // accept is used.
        return (s instanceof IntConsumer) ? (IntConsumer) s : s::accept;
    }

    @Override
    final Node.Builder<Integer> makeNodeBuilder(long exactSizeIfKnown, IntFunction<Integer[]> generator) {

        // The generator is not used: ints go into an int builder sized by exactSizeIfKnown.
        return Nodes.intBuilder(exactSizeIfKnown);
    }

    @Override
    final <P_IN> Node<Integer> evaluateToNode(PipelineHelper<Integer> helper,
                                              SpliteratorCompat<P_IN> spliterator,
                                              boolean flattenTree,
                                              IntFunction<Integer[]> generator) {

        return Nodes.collectInt(helper, spliterator, flattenTree);
    }

    @Override
    final boolean forEachWithCancel(SpliteratorCompat<Integer> spliterator, Sink<Integer> sink) {
        SpliteratorCompat.IntSpliterator spl = adaptIntSpliterator(spliterator);
        IntConsumer adaptedSink = adaptIntSink(sink);
        boolean cancelled;
        // Checks for cancellation before each element and stops when cancelled or when tryAdvance
        // finds no more. Example: three elements and no cancel give three successful advances, a
        // fourth that fails, and false returned.
        do { } while (!(cancelled = sink.cancellationRequested()) && spl.tryAdvance(adaptedSink));
        return cancelled;
    }

    @Override
    public final int[] toArray() {

        // The evaluated node is cast to Node.OfInt, flattened into one node and copied out as an
        // int array.
        return Nodes.flattenInt((Node.OfInt) evaluateToArrayNode(Integer[]::new)).asPrimitiveArray();
    }

    abstract static class StatelessOp<E_IN> extends IntPipeline<E_IN> {

        StatelessOp(AbstractPipeline<?, E_IN, ?> upstream, ResultShape inputShape, int opFlags) {

            super(upstream, opFlags);
        }

        /**
         * false marks the stage as per-element, with no state held across elements.
         */
        @Override
        final boolean opIsStateful() {

            return false;
        }
    }
}
