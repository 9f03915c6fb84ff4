/*
 * Picks a spliterator for a collection by its runtime class. Anything else falls back to an
 * iterator-based spliterator whose flags depend on whether the collection is a List or a Set.
 */
package app.spliterator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpliteratorFactory {

  /**
   * ArrayList, ArrayDeque and CopyOnWriteArrayList get their own spliterators; any other
   * collection is walked through its iterator.
   */
  public static <T> SpliteratorCompat<T> ofCollection(Collection<? extends T> collection) {
    Preconditions.checkNotNull(collection);
    // These instanceof checks also match subclasses of the three types.
    if (collection instanceof ArrayList) {
      return ArrayListSpliterator.of((ArrayList<T>) collection);
    }
    if (collection instanceof ArrayDeque) {
      return ArrayDequeSpliterator.of((ArrayDeque<T>) collection);
    }
    if (collection instanceof CopyOnWriteArrayList) {
      return CopyOnWriteArraySupport.spliterator((CopyOnWriteArrayList<T>) collection);
    }
    // Every fallback is SIZED and SUBSIZED; a List adds ORDERED and a Set adds DISTINCT, so a
    // HashSet gets SIZED | SUBSIZED | DISTINCT.
    int characteristics = Spliterator.SIZED | Spliterator.SUBSIZED;
    if (collection instanceof List) {
      characteristics |= Spliterator.ORDERED;
    } else if (collection instanceof Set) {
      characteristics |= Spliterator.DISTINCT;
    }
    return new IteratorSpliterator<T>(collection, characteristics);
  }
}
