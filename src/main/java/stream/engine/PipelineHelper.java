/*
 * Declares what a terminal operation calls on the stage it evaluates: its combined flags, any
 * exact size, wrapping a sink through the stages, pushing a source's elements into that sink, and
 * a builder for collected elements.
 */
package stream.engine;

import app.functional.IntFunction;
import app.spliterator.SpliteratorCompat;

/**
 * What a terminal op needs from the pipeline that it evaluates.
 */
abstract class PipelineHelper<P_OUT> {

    abstract int getStreamAndOpFlags();

    abstract <P_IN> long exactOutputSizeIfKnown(SpliteratorCompat<P_IN> spliterator);

    abstract <P_IN, S extends Sink<P_OUT>> S wrapAndCopyInto(S sink, SpliteratorCompat<P_IN> spliterator);

    abstract <P_IN> void copyInto(Sink<P_IN> wrappedSink, SpliteratorCompat<P_IN> spliterator);

    abstract <P_IN> Sink<P_IN> wrapSink(Sink<P_OUT> sink);

    abstract Node.Builder<P_OUT> makeNodeBuilder(long exactSizeIfKnown, IntFunction<P_OUT[]> generator);
}
