/*
 * Spliterator over a fixed range of an Object array. tryAdvance and forEachRemaining move index
 * toward fence, and trySplit hands off the lower half of what remains. estimateSize is always the
 * exact count left, fence minus index.
 */
package app.spliterator;

import java.util.Comparator;

import app.functional.Consumer;

/**
 * Walks the slots origin (inclusive) to fence (exclusive) of an array that does not change.
 */
final class ArraySpliterator<T> implements SpliteratorCompat<T> {

  private final Object[] array;
  private int index;
  private final int fence;
  private final int characteristics;

  ArraySpliterator(Object[] array, int origin, int fence, int characteristics) {
    this.array = array;
    this.index = origin;
    this.fence = fence;
    this.characteristics = characteristics;
  }

  @Override
  public boolean tryAdvance(Consumer<? super T> consumer) {
    Preconditions.checkNotNull(consumer);
    if (index < fence) {
      // The post-increment hands out the slot at index and moves past it in one step; the cast is
      // unchecked.
      consumer.accept((T) array[index++]);
      return true;
    }
    return false;
  }

  @Override
  public void forEachRemaining(Consumer<? super T> consumer) {
    Preconditions.checkNotNull(consumer);
    int i = index;
    // index jumps to fence before the loop, so after this call tryAdvance reports nothing left,
    // even when a throwing consumer cuts the loop short.
    index = fence;
    for (; i < fence; i++) {
      consumer.accept((T) array[i]);
    }
  }

  @Override
  public SpliteratorCompat<T> trySplit() {
    // Example: index 2 and fence 10 give mid 6, so the new spliterator takes 2 to 6 and this one
    // keeps 6 to 10. With one slot or none left, lo >= mid and null is returned. The unsigned
    // shift halves correctly even if lo + fence overflows int.
    int lo = index, mid = (lo + fence) >>> 1;
    return (lo >= mid) ? null : new ArraySpliterator<T>(array, lo, index = mid, characteristics);
  }

  @Override
  public long estimateSize() {
    return fence - index;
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
