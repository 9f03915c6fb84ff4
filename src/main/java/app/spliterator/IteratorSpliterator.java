/*
 * Fallback spliterator for collections without a dedicated one. The iterator and the starting size
 * are fetched together on first use, tryAdvance and forEachRemaining drain that iterator, and
 * estimateSize counts down from the captured size.
 */
package app.spliterator;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import app.functional.Consumer;

/**
 * Walks any collection through its iterator, which is taken on first use; the collection's size
 * at that moment is the estimate. It does not split.
 */
final class IteratorSpliterator<T> implements SpliteratorCompat<T> {

  private final Collection<? extends T> collection;
  private final int characteristics;
  private Iterator<? extends T> iterator;
  /**
   * The count left, starting from the size taken when the iterator was created and lowered for
   * each element handed out.
   */
  private long remaining;

  IteratorSpliterator(Collection<? extends T> collection, int characteristics) {
    this.collection = collection;
    this.characteristics = characteristics;
  }

  private Iterator<? extends T> iterator() {
    if (iterator == null) {
      iterator = collection.iterator();
      remaining = collection.size();
    }
    return iterator;
  }

  @Override
  public boolean tryAdvance(Consumer<? super T> consumer) {
    Preconditions.checkNotNull(consumer);
    Iterator<? extends T> it = iterator();
    if (it.hasNext()) {
      remaining--;
      consumer.accept(it.next());
      return true;
    }
    return false;
  }

  @Override
  public void forEachRemaining(Consumer<? super T> consumer) {
    Preconditions.checkNotNull(consumer);
    Iterator<? extends T> it = iterator();
    // Set to 0 before draining, so the estimate is 0 afterwards whether or not the loop completes.
    remaining = 0;
    while (it.hasNext()) {
      consumer.accept(it.next());
    }
  }

  @Override
  public SpliteratorCompat<T> trySplit() {
    return null;
  }

  @Override
  public long estimateSize() {
    // Called for its side effect: before first use remaining is still 0, so the iterator and size
    // must be fetched first.
    iterator();
    // If the iterator yields more elements than its starting size, remaining drops below 0, so the
    // estimate is clamped at 0.
    return Math.max(remaining, 0);
  }

  @Override
  public long getExactSizeIfKnown() {
    return SpliteratorDefaults.getExactSizeIfKnown(this);
  }

  @Override
  public int characteristics() {
    return characteristics;
  }

  @Override
  public Comparator<? super T> getComparator() {
    return SpliteratorDefaults.defaultComparator(this);
  }

  @Override
  public boolean hasCharacteristics(int flags) {
    return SpliteratorDefaults.hasCharacteristics(this, flags);
  }
}
