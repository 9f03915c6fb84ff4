/*
 * Backs Sink's default methods: begin and end do nothing, cancellation is never requested, and the
 * int accept throws IllegalStateException.
 */
package stream.engine;

/**
 * What a Sink does when it does not say otherwise.
 */
final class SinkDefaults {

    static void accept(Sink<?> sink, int value) {
        throw new IllegalStateException("called wrong accept method");
    }

    static boolean cancellationRequested(Sink<?> sink) {
        return false;
    }

    static void begin(Sink<?> sink, long size) {
    }

    static void end(Sink<?> sink) {
    }
}
