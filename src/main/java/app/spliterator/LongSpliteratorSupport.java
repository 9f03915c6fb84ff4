/*
 * Bridges boxed Consumer calls to a LongSpliterator's separately named tryAdvanceLong and
 * forEachRemainingLong, passing a LongConsumer as it is and adapting any other action.
 */
package app.spliterator;

import app.functional.Consumer;
import app.functional.LongConsumer;

public final class LongSpliteratorSupport {

  public static boolean tryAdvance(SpliteratorCompat.LongSpliterator iter, Consumer action) {
    return iter.tryAdvanceLong(action instanceof LongConsumer ? (LongConsumer) action : ConsumerAdapters.toLongConsumer(action));
  }

  public static void forEachRemaining(SpliteratorCompat.LongSpliterator iter, Consumer action) {
    iter.forEachRemainingLong(action instanceof LongConsumer ? (LongConsumer) action : ConsumerAdapters.toLongConsumer(action));
  }
}
