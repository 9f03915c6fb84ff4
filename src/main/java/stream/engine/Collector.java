/*
 * Contract for CollectorFactory's collectors: supplier makes the container, accumulator adds each
 * element, finisher yields the result.
 */
package stream.engine;

import app.functional.BiAction;
import app.functional.Function;
import app.functional.Supplier;

/**
 * Gathers elements into a mutable container A, then turns the container into the result R.
 */
public interface Collector<T, A, R> {

    Supplier<A> supplier();

    BiAction<A, T> accumulator();

    Function<A, R> finisher();
}
