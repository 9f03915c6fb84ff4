/*
 * Contract for a pipeline's final operation: its flags, plus sequential or parallel evaluation to
 * a result.
 */
package stream.engine;

import app.spliterator.SpliteratorCompat;

interface TerminalOp<E_IN, R> {

    int getOpFlags();

    <S> R evaluateSequential(PipelineHelper<E_IN> helper, SpliteratorCompat<S> spliterator);

    <S> R evaluateParallel(PipelineHelper<E_IN> helper, SpliteratorCompat<S> spliterator);
}
