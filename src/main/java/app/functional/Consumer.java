/*
 * Action on one item; andThen chains a second action through Consumers.
 */
package app.functional;

public interface Consumer<T> {

    void accept(T item);

    default Consumer<T> andThen(final Consumer<? super T> after) {
        return Consumers.andThen(this, after);
    }
}
