/*
 * Two-argument function whose arguments and result share one type.
 */
package app.functional;

public interface BinaryOperator<T> extends BiFunction<T, T, T> {

}
