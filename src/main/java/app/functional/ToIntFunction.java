/*
 * Function from a value of type T to a primitive int.
 */
package app.functional;

public interface ToIntFunction<T> {

    int applyAsInt(T value);
}
