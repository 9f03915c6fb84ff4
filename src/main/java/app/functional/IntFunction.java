/*
 * Function from a primitive int to a result of type R.
 */
package app.functional;

public interface IntFunction<R> {

    R apply(int value);
}
