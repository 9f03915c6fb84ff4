/*
 * Same shape as java.util.function.LongConsumer, but without an andThen method.
 */
package app.functional;

/**
 * Takes a primitive long, so callers need not box to Long.
 */
public interface LongConsumer {

    void accept(long value);
}
