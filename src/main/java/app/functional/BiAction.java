/*
 * Callback that takes two values and returns nothing.
 */
package app.functional;

public interface BiAction<A, B> {
    void accept(A value1, B value2);
}
