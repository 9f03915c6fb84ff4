/*
 * Same shape as java.util.function.Supplier, declared in app.functional.
 */
package app.functional;

/**
 * Produces a value on each call.
 */
public interface Supplier<T> {

    T get();
}
