/*
 * Static helpers that chain consumers: andThen wraps two consumers in a PairConsumer, whose accept
 * calls acceptAll, which hands off to acceptBoth to run the first and then the second on the same
 * value.
 */
package app.functional;

import app.spliterator.NullChecks;

public final class Consumers {

    public static <T> Consumer<T> andThen(final Consumer<? super T> first,
                                          final Consumer<? super T> second) {
        NullChecks.requireNonNull(second);
        return new PairConsumer<>(first, second);
    }

    public static <T> void acceptBoth(final Consumer<? super T> action1,
                                      final Consumer<? super T> action2, final T value) {
            // If the first action throws, the second never runs for that value.
            action1.accept(value);
            action2.accept(value);
    }

    public static <T> void acceptAll(final Consumer<? super T> action1,
                                    final Consumer<? super T> action2, final T value) {
            acceptBoth(action1, action2, value);
    }

}
