/*
 * Bridges boxed Consumer calls to a DoubleSpliterator: an action that is already a DoubleConsumer
 * is passed as it is, and any other action is adapted through ConsumerAdapters.
 */
package app.spliterator;

import app.functional.Consumer;
import app.functional.DoubleConsumer;

public final class DoubleSpliteratorSupport {

  public static boolean tryAdvance(SpliteratorCompat.DoubleSpliterator iter, Consumer action) {
    return iter.tryAdvance(action instanceof DoubleConsumer ? (DoubleConsumer) action : ConsumerAdapters.toDoubleConsumer(action));
  }

  public static void forEachRemaining(SpliteratorCompat.DoubleSpliterator iter, Consumer action) {
    iter.forEachRemaining(action instanceof DoubleConsumer ? (DoubleConsumer) action : ConsumerAdapters.toDoubleConsumer(action));
  }
}
