/*
 * Spliterator over an ArrayDeque that reads the deque's private elements array, head and tail
 * directly through Unsafe field offsets resolved once in the static initializer. index and fence
 * are slot positions in the circular array, with fence at -1 until first use, when getFence binds
 * them to the current head and tail. Traversal walks slots from index toward fence, wrapping at
 * the array end, and treats a null slot as a concurrent change. trySplit hands the first half of
 * the remaining slots to a new spliterator.
 */
package app.spliterator;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Spliterator;

import app.functional.Consumer;
import sun.misc.Unsafe;

final class ArrayDequeSpliterator<E> implements SpliteratorCompat<E> {

  private static final Unsafe UNSAFE = UnsafeAccess.UNSAFE;
  private static final long TAIL_OFFSET;
  private static final long HEAD_OFFSET;
  private static final long ELEMENTS_OFFSET;

  static {
    try {
      TAIL_OFFSET = UNSAFE.objectFieldOffset(ArrayDeque.class.getDeclaredField("tail"));
      HEAD_OFFSET = UNSAFE.objectFieldOffset(ArrayDeque.class.getDeclaredField("head"));
      ELEMENTS_OFFSET = UNSAFE.objectFieldOffset(ArrayDeque.class.getDeclaredField("elements"));
    } catch (Exception ex) {
      // A missing field fails class initialization with Error, so no spliterator of this type can
      // be created on such a runtime.
      throw new Error(ex);
    }
  }

  private final ArrayDeque<E> deque;
  private int index;
  /**
   * Exclusive end slot; -1 means head and tail have not yet been read.
   */
  private int fence;

  private ArrayDequeSpliterator(ArrayDeque<E> deque, int index, int fence) {
    this.deque = deque;
    this.index = index;
    this.fence = fence;
  }

  private static <T> Object[] elementsOf(ArrayDeque<T> deque) {
    return (Object[]) UNSAFE.getObject(deque, ELEMENTS_OFFSET);
  }

  // Reads the deque's head and tail on first use.
  private int getFence() {
    int hi;
    if ((hi = fence) < 0) {
      hi = fence = tailOf(deque);
      index = headOf(deque);
    }
    return hi;
  }

  private static <T> int headOf(ArrayDeque<T> deque) {
    return UNSAFE.getInt(deque, HEAD_OFFSET);
  }

  private static <T> int tailOf(ArrayDeque<T> deque) {
    return UNSAFE.getInt(deque, TAIL_OFFSET);
  }

  // The slot after i in an array of length n, wrapping from the last slot to the first.
  private static int next(int i, int n) {
    return (++i == n) ? 0 : i;
  }

  static <T> SpliteratorCompat<T> of(ArrayDeque<T> deque) {
    // Passing -1 for both defers reading head and tail until the first traversal, size or split
    // call.
    return new ArrayDequeSpliterator<T>(deque, -1, -1);
  }

  @Override
  public void forEachRemaining(Consumer<? super E> consumer) {
    Preconditions.checkNotNull(consumer);
    final Object[] a = elementsOf(deque);
    final int hi = getFence();
    int i = index;
    // Moving index to the fence before the loop leaves this spliterator exhausted afterward, even
    // if the consumer throws.
    index = hi;
    // The last slot steps to 0, whatever the array length; for example, with length 17, i = 16
    // steps to 0.
    for (; i != hi; i = next(i, a.length)) {
      Object e;
      if ((e = a[i]) == null) {
        throw new ConcurrentModificationException();
      }
      consumer.accept((E) e);
    }
  }

  @Override
  public int characteristics() {
    return Spliterator.ORDERED | Spliterator.SIZED | Spliterator.NONNULL | Spliterator.SUBSIZED;
  }

  @Override
  public long estimateSize() {
    int n = getFence() - index;
    // A negative difference means the range wraps; for example, length 16, index 14 and fence 2
    // give -12 + 16 = 4 elements.
    return n < 0 ? n + elementsOf(deque).length : n;
  }

  @Override
  public long getExactSizeIfKnown() {
    return SpliteratorDefaults.getExactSizeIfKnown(this);
  }

  @Override
  public boolean tryAdvance(Consumer<? super E> consumer) {
    Preconditions.checkNotNull(consumer);
    final Object[] a = elementsOf(deque);
    int hi = getFence();
    int i = index;
    if (i != hi) {
      Object e = a[i];
      // Index moves past the slot before the null check, so the slot is consumed even when the
      // exception is thrown.
      index = next(i, a.length);
      if (e == null) {
        throw new ConcurrentModificationException();
      }
      consumer.accept((E) e);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public Comparator<? super E> getComparator() {
    return SpliteratorDefaults.defaultComparator(this);
  }

  @Override
  public boolean hasCharacteristics(int characteristics) {
    return SpliteratorDefaults.hasCharacteristics(this, characteristics);
  }

  @Override
  public ArrayDequeSpliterator<E> trySplit() {
    int hi = getFence(), lo = index, n = elementsOf(deque).length;
    // No split when zero or one element remains.
    if (lo == hi || next(lo, n) == hi) {
      return null;
    }
    // Finds the midpoint in the unwrapped range. For example, with n 16, lo 14, hi 2: (18 + 14)
    // >>> 1 = 16, which wraps to 0. The new spliterator takes slots 14 and 15, and this one keeps 0
    // and 1.
    int m = ((lo > hi) ? hi + n : hi) + lo >>> 1;
    if (m >= n) {
      m -= n;
    }
    ArrayDeque<E> d = deque;
    // This spliterator now covers m up to the old fence, while the returned one covers lo up to m.
    index = m;
    return new ArrayDequeSpliterator<>(d, lo, m);
  }
}
