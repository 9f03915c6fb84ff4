/*
 * Static factory of Collector instances; toList builds an anonymous collector whose container is
 * also its result.
 */
package stream.engine;

import java.util.ArrayList;
import java.util.List;

import app.functional.BiAction;
import app.functional.Function;
import app.functional.Supplier;

public final class CollectorFactory {

    /**
     * Collects the elements, in encounter order, into a new ArrayList.
     */
    public static <T> Collector<T, ?, List<T>> toList() {
        return new Collector<T, List<T>, List<T>>() {
            @Override
            public Supplier<List<T>> supplier() {
                return ArrayList::new;
            }

            @Override
            public BiAction<List<T>, T> accumulator() {
                return List::add;
            }

            @Override
            public Function<List<T>, List<T>> finisher() {
                // Identity finisher: the ArrayList filled by the accumulator is itself the result,
                // not a copy, so it stays mutable.
                return list -> list;
            }
        };
    }
}
