/*
 * Action that takes one primitive int and returns nothing.
 */
package app.functional;

public interface IntConsumer {

    void accept(int item);
}
