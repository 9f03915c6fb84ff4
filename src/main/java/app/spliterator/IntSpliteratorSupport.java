/*
 * Bridges boxed Consumer calls to an IntSpliterator, passing an IntConsumer action as it is and
 * adapting any other action through ConsumerAdapters.
 */
package app.spliterator;

import app.functional.Consumer;
import app.functional.IntConsumer;

public final class IntSpliteratorSupport {

  public static boolean tryAdvance(SpliteratorCompat.IntSpliterator iter, Consumer action) {
    return iter.tryAdvance(action instanceof IntConsumer ? (IntConsumer) action : ConsumerAdapters.toIntConsumer(action));
  }

  public static void forEachRemaining(SpliteratorCompat.IntSpliterator iter, Consumer action) {
    iter.forEachRemaining(action instanceof IntConsumer ? (IntConsumer) action : ConsumerAdapters.toIntConsumer(action));
  }
}
