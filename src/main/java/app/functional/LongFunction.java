/*
 * Function from a primitive long to a result of type R.
 */
package app.functional;

public interface LongFunction<R> {

    R apply(long value);
}
