/*
 * Consumer that passes each value to its first stored consumer and then its second;
 * Consumers.andThen builds it.
 */
package app.functional;

public final class PairConsumer<T> implements Consumer<T> {

    protected final Consumer<? super T> first;
    protected final Consumer<? super T> second;

    public PairConsumer(final Consumer<? super T> first, final Consumer<? super T> second) {
        this.first = first;
        this.second = second;
    }

    public final void accept(final T value) {
        Consumers.acceptAll(first, second, value);
    }

}
