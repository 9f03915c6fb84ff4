/*
 * Same shape as java.util.function.DoubleConsumer, but without an andThen method.
 */
package app.functional;

/**
 * Takes a primitive double, so callers need not box to Double.
 */
public interface DoubleConsumer {

    void accept(double value);
}
