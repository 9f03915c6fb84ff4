/*
 * Builds object-element stages on AbstractPipeline. Each intermediate call returns a new stage
 * linked to this one, and that stage's opWrapSink wraps the next stage's sink in a Sink.Chained.
 * Terminal calls hand a terminal op to evaluate. Head stands at the source and never wraps a sink,
 * while StatelessOp stages handle each element alone. forEachWithCancel and evaluateToNode are the
 * object-element loops for pushing elements and for collecting them into a node.
 */
package stream.engine;

import app.functional.BiAction;
import app.functional.Consumer;
import app.functional.IntFunction;
import app.functional.Predicate;
import app.functional.ToIntFunction;
import app.spliterator.Preconditions;
import app.spliterator.SpliteratorCompat;

/**
 * A pipeline stage whose elements are objects.
 */
abstract class ReferencePipeline<P_IN, P_OUT> extends AbstractPipeline<P_IN, P_OUT, Stream<P_OUT>> implements Stream<P_OUT> {

    ReferencePipeline(SpliteratorCompat<?> source, int sourceFlags, boolean parallel) {
        super(source, sourceFlags, parallel);
    }

    ReferencePipeline(AbstractPipeline<?, P_IN, ?> upstream, int opFlags) {
        super(upstream, opFlags);
    }

    @Override
    final Node.Builder<P_OUT> makeNodeBuilder(long exactSizeIfKnown, IntFunction<P_OUT[]> generator) {
        return Nodes.builder();
    }

    @Override
    final <P_IN2> Node<P_OUT> evaluateToNode(PipelineHelper<P_OUT> helper, SpliteratorCompat<P_IN2> spliterator,
                                             boolean flattenTree, IntFunction<P_OUT[]> generator) {
        // Size is passed as -1 (unknown). The builder is wrapped by every stage above, receives
        // all of the source's elements, and is then built into the node.
        return helper.wrapAndCopyInto(helper.makeNodeBuilder(-1, generator), spliterator).build();
    }

    @Override
    final boolean forEachWithCancel(SpliteratorCompat<P_OUT> spliterator, Sink<P_OUT> sink) {
        // Cancellation is checked before each tryAdvance, so no element is pulled once the sink
        // asks to stop. The loop body is empty because tryAdvance pushes the element into the
        // sink. Returns true when cancellation ended the run and false when the source ran dry.
        boolean cancelled;
        do { } while (!(cancelled = sink.cancellationRequested()) && spliterator.tryAdvance(sink));
        return cancelled;
    }

    @Override
    public final void forEach(Consumer<? super P_OUT> action) {
        // The false flag asks for an unordered for-each, unlike the true that collect passes
        // below.
        evaluate(ForEachOps.makeForEachOp(action, false));
    }

    @Override
    public final Stream<P_OUT> filter(Predicate<? super P_OUT> predicate) {
        Preconditions.checkNotNull(predicate);
        // NOT_SIZED clears the size property, since how many elements pass the predicate is not
        // known in advance.
        return new StatelessOp<P_OUT, P_OUT>(this, StreamOpFlag.NOT_SIZED) {
            @Override
            Sink<P_OUT> opWrapSink(int flags, Sink<P_OUT> sink) {
                return new Sink.Chained<P_OUT, P_OUT>(sink) {
                    @Override
                    public void begin(long size) {
                        // Whatever size arrives is replaced by -1, because the count after
                        // filtering is unknown.
                        downstream.begin(-1);
                    }

                    @Override
                    public void accept(P_OUT item) {
                        if (predicate.test(item)) {
                            downstream.accept(item);
                        }
                    }
                };
            }
        };
    }

    @Override
    public final IntArrayResult mapToInt(ToIntFunction<? super P_OUT> mapper) {
        Preconditions.checkNotNull(mapper);
        return new IntPipeline.StatelessOp<P_OUT>(this, ResultShape.REFERENCE, 0) {
            @Override
            Sink<P_OUT> opWrapSink(int flags, Sink<Integer> sink) {
                return new Sink.Chained<P_OUT, Integer>(sink) {
                    @Override
                    public void accept(P_OUT item) {
                        // An int argument selects the Sink accept(int) overload, not the boxed
                        // accept. The downstream int stage must therefore override accept(int), or
                        // SinkDefaults throws IllegalStateException.
                        downstream.accept(mapper.applyAsInt(item));
                    }
                };
            }
        };
    }

    /**
     * Gathers the elements through an ordered for-each, so a parallel run still adds them to the
     * one container in encounter order.
     */
    @Override
    public final <R, A> R collect(Collector<? super P_OUT, A, R> collector) {
        // The supplier runs once, and the accumulator lambda captures this single container. The
        // finisher runs only after evaluate returns, so it sees every element.
        A container = collector.supplier().get();
        BiAction<A, ? super P_OUT> accumulator = collector.accumulator();
        evaluate(ForEachOps.makeForEachOp(item -> accumulator.accept(container, item), true));
        return collector.finisher().apply(container);
    }

    /** The source stage. */
    static class Head<E_IN, E_OUT> extends ReferencePipeline<E_IN, E_OUT> {

        Head(SpliteratorCompat<?> source, int sourceFlags, boolean parallel) {
            super(source, sourceFlags, parallel);
        }

        /**
         * A head has no operation of its own, so a request for its statefulness or for a sink wrap
         * means a call reached the source stage; both calls throw.
         */
        @Override
        final boolean opIsStateful() {
            throw new UnsupportedOperationException();
        }

        @Override
        final Sink<E_IN> opWrapSink(int flags, Sink<E_OUT> sink) {
            throw new UnsupportedOperationException();
        }
    }

    /** A stage that handles each element on its own. */
    abstract static class StatelessOp<E_IN, E_OUT> extends ReferencePipeline<E_IN, E_OUT> {

        StatelessOp(AbstractPipeline<?, E_IN, ?> upstream, int opFlags) {
            super(upstream, opFlags);
        }

        @Override
        final boolean opIsStateful() {
            // Reports false for every subclass, so filter and similar stages are treated as
            // per-element.
            return false;
        }
    }
}
