/*
 * Test on one value of type T that returns true or false.
 */
package app.functional;

public interface Predicate<T> {

    boolean test(T t);
}
