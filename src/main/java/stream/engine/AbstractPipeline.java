/*
 * Links stream stages into a chain back to the source: each later stage records the previous one,
 * the source stage, the merged flags and a depth one step deeper. A terminal operation calls
 * evaluate or evaluateToArrayNode, which take the source spliterator exactly once. wrapSink then
 * walks from this stage back toward the source, wrapping the sink in each stage's operation, and
 * copyInto pushes the elements through it between begin and end.
 */
package stream.engine;

import app.functional.IntFunction;
import app.spliterator.SpliteratorCompat;

/**
 * One stage of a pipeline: the source stage holds the spliterator, and each later stage wraps
 * the sink of the stage after it.
 */
abstract class AbstractPipeline<E_IN, E_OUT, S> extends PipelineHelper<E_OUT> {

    private final AbstractPipeline<?, ?, ?> sourceStage;
    private final AbstractPipeline<?, E_IN, ?> previousStage;
    /**
     * This stage's op flags merged by StreamOpFlag.combine with those of every earlier stage; the
     * source stage holds only the source flags.
     */
    private final int combinedFlags;
    /**
     * 0 at the source and one more per stage; wrapSink stops at depth 0, so the source stage never
     * wraps a sink.
     */
    private final int depth;
    private final boolean parallel;
    /**
     * Set only on the source stage; later stages reach it through sourceStage.
     */
    private SpliteratorCompat<?> sourceSpliterator;

    AbstractPipeline(SpliteratorCompat<?> source, int sourceFlags, boolean parallel) {
        this.sourceStage = this;
        this.previousStage = null;
        this.sourceSpliterator = source;
        this.combinedFlags = sourceFlags;
        this.depth = 0;
        this.parallel = parallel;
    }

    AbstractPipeline(AbstractPipeline<?, E_IN, ?> previousStage, int opFlags) {
        this.sourceStage = previousStage.sourceStage;
        this.previousStage = previousStage;
        this.combinedFlags = StreamOpFlag.combine(opFlags, previousStage.combinedFlags);
        this.depth = previousStage.depth + 1;
        this.parallel = previousStage.parallel;
    }

    abstract boolean opIsStateful();

    /** Wraps the next stage's sink in this stage's operation. */
    abstract Sink<E_IN> opWrapSink(int flags, Sink<E_OUT> sink);

    abstract <P_IN> Node<E_OUT> evaluateToNode(PipelineHelper<E_OUT> helper, SpliteratorCompat<P_IN> spliterator,
                                               boolean flattenTree, IntFunction<E_OUT[]> generator);

    /** Pushes elements one at a time until the sink asks to stop; true if it stopped early. */
    abstract boolean forEachWithCancel(SpliteratorCompat<E_OUT> spliterator, Sink<E_OUT> sink);

    /** The source's spliterator, taken once: a stream is consumed by its terminal operation. */
    private SpliteratorCompat<?> sourceSpliterator() {
        SpliteratorCompat<?> spliterator = sourceStage.sourceSpliterator;
        if (spliterator == null) {
            throw new IllegalStateException("stream has already been operated upon or closed");
        }
        // Cleared on the shared source stage, so a second terminal operation on any stage of the
        // same chain throws.
        sourceStage.sourceSpliterator = null;
        return spliterator;
    }

    final <R> R evaluate(TerminalOp<E_OUT, R> terminalOp) {
        SpliteratorCompat<?> spliterator = sourceSpliterator();
        return parallel
                ? terminalOp.evaluateParallel(this, spliterator)
                : terminalOp.evaluateSequential(this, spliterator);
    }

    final Node<E_OUT> evaluateToArrayNode(IntFunction<E_OUT[]> generator) {
        SpliteratorCompat<?> spliterator = sourceSpliterator();
        if (parallel) {
            return evaluateToNode(this, spliterator, true, generator);
        }
        // Sequential path: a node builder sized from the exact output size, or -1 when it is
        // unknown, is filled through the wrapped sinks and then built.
        return wrapAndCopyInto(makeNodeBuilder(exactOutputSizeIfKnown(spliterator), generator), spliterator).build();
    }

    @Override
    final int getStreamAndOpFlags() {
        return combinedFlags;
    }

    @Override
    final <P_IN> long exactOutputSizeIfKnown(SpliteratorCompat<P_IN> spliterator) {
        return StreamOpFlag.SIZED.isKnown(combinedFlags) ? spliterator.getExactSizeIfKnown() : -1;
    }

    @Override
    final <P_IN, S extends Sink<E_OUT>> S wrapAndCopyInto(S sink, SpliteratorCompat<P_IN> spliterator) {
        copyInto(wrapSink(sink), spliterator);
        return sink;
    }

    @Override
    final <P_IN> void copyInto(Sink<P_IN> wrappedSink, SpliteratorCompat<P_IN> spliterator) {
        // With a short-circuiting operation, the source stage's forEachWithCancel lets the sink
        // stop the traversal early; otherwise every remaining element is pushed.
        if (StreamOpFlag.SHORT_CIRCUIT.isKnown(combinedFlags)) {
            wrappedSink.begin(spliterator.getExactSizeIfKnown());
            sourceStage.forEachWithCancel((SpliteratorCompat) spliterator, (Sink) wrappedSink);
        } else {
            wrappedSink.begin(spliterator.getExactSizeIfKnown());
            spliterator.forEachRemaining(wrappedSink);
        }
        wrappedSink.end();
    }

    @Override
    final <P_IN> Sink<P_IN> wrapSink(Sink<E_OUT> sink) {
        Sink wrapped = sink;
        // Walks from the last stage back: with stages A then B, B wraps the terminal sink first
        // and A wraps that, so elements pass through A before B. Each stage gets the flags
        // combined up to its previous stage.
        for (AbstractPipeline stage = this; stage.depth > 0; stage = stage.previousStage) {
            wrapped = stage.opWrapSink(stage.previousStage.combinedFlags, wrapped);
        }
        return (Sink<P_IN>) wrapped;
    }
}
