/*
 * Function from one argument of type T to a result of type R.
 */
package app.functional;

public interface Function<T, R> {

    R apply(T t);
}
