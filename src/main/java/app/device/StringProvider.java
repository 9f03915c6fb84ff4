/*
 * A caller receives the string only when it calls get, not when the provider is handed over.
 */
package app.device;

/**
 * Supplies one string value on demand.
 */
public interface StringProvider {

    String get();
}
