/*
 * Pairs a sink that receives elements with a supplier of the final result.
 */
package stream.engine;

import app.functional.Supplier;

interface ResultSink<T, R> extends Sink<T>, Supplier<R> {
}
