/*
 * Function of two arguments that produces a result of type R.
 */
package app.functional;

public interface BiFunction<T, U, R> {

    R apply(T t, U u);
}
