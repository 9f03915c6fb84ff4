/*
 * Defines the push protocol between stages: a Sink receives begin, then accept once per element,
 * then end, and it can report that it wants no more elements. The defaults come from SinkDefaults.
 * Chained forwards begin, end and cancellation to the next sink, so a stage need only override
 * accept.
 */
package stream.engine;

import app.functional.Consumer;
import app.spliterator.Preconditions;

/**
 * Receives a pipeline's elements: begin with the size if known (else -1), the elements, then end.
 */
interface Sink<T> extends Consumer<T> {

    default void begin(long size) {
        SinkDefaults.begin(this, size);
    }

    default void end() {
        SinkDefaults.end(this);
    }

    default boolean cancellationRequested() {
        return SinkDefaults.cancellationRequested(this);
    }

    /** Only sinks of int elements take this form. */
    default void accept(int value) {
        SinkDefaults.accept(this, value);
    }

    /**
     * A stage's sink that hands its results to the next stage's sink.
     */
    abstract class Chained<T, E_OUT> implements Sink<T> {
        protected final Sink<? super E_OUT> downstream;

        Chained(Sink<? super E_OUT> downstream) {
            // The null check runs here, so a missing downstream fails when the chain is built
            // rather than at the first element.
            this.downstream = Preconditions.checkNotNull(downstream);
        }

        @Override
        public void begin(long size) {
            downstream.begin(size);
        }

        @Override
        public void end() {
            downstream.end();
        }

        @Override
        public boolean cancellationRequested() {
            return downstream.cancellationRequested();
        }
    }
}
