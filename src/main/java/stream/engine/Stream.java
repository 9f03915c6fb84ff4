/*
 * Declares the public stream calls that ReferencePipeline implements: filter returns a lazy stage,
 * forEach and collect are terminal operations, and mapToInt yields IntArrayResult.
 */
package stream.engine;

import app.functional.Consumer;
import app.functional.Predicate;
import app.functional.ToIntFunction;

/**
 * A sequence of elements that intermediate operations transform lazily and a terminal operation
 * consumes once.
 */
public interface Stream<T> {

    void forEach(Consumer<? super T> action);

    Stream<T> filter(Predicate<? super T> predicate);

    <R, A> R collect(Collector<? super T, A, R> collector);

    IntArrayResult mapToInt(ToIntFunction<? super T> mapper);
}
