/*
 * Spliterator over an ArrayList that reads its backing array, size and modCount through Unsafe
 * offsets resolved at class load, with Config choosing between two possible names for the array
 * field. index and fence are list positions; fence at -1 defers binding the size and expected
 * modCount until first use. Traversal reads array slots directly and compares modCount afterward
 * to detect structural changes; trySplit hands off the lower half of the remaining range.
 */
package app.spliterator;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Spliterator;

import app.functional.Consumer;
import sun.misc.Unsafe;

final class ArrayListSpliterator<E> implements SpliteratorCompat<E> {

  private static final Unsafe UNSAFE = UnsafeAccess.UNSAFE;
  private static final long MOD_COUNT_OFFSET;
  private static final long SIZE_OFFSET;
  private static final long ELEMENT_DATA_OFFSET;

  static {
    try {
      MOD_COUNT_OFFSET = UNSAFE.objectFieldOffset(AbstractList.class.getDeclaredField("modCount"));
      SIZE_OFFSET = UNSAFE.objectFieldOffset(ArrayList.class.getDeclaredField("size"));
      String elementDataName;
      if (Config.arrayNamed)
        elementDataName = "array";
      else
        elementDataName = "elementData";
      ELEMENT_DATA_OFFSET = UNSAFE.objectFieldOffset(ArrayList.class.getDeclaredField(elementDataName));
    } catch (Exception ex) {
      // Any lookup failure fails class initialization with Error.
      throw new Error(ex);
    }
  }

  private final ArrayList<E> list;
  private int index;
  private int fence;
  /**
   * Captured when the fence is bound; splits copy it, so every half checks against the same value.
   */
  private int expectedModCount;

  private ArrayListSpliterator(ArrayList<E> list, int origin, int fence,
      int expectedModCount) {
    this.list = list;
    this.index = origin;
    this.fence = fence;
    this.expectedModCount = expectedModCount;
  }

  private static <T> Object[] elementsOf(ArrayList<T> list) {
    return (Object[]) UNSAFE.getObject(list, ELEMENT_DATA_OFFSET);
  }

  // Reads the list's size and modification count on first use.
  private int getFence() {
    int hi;
    if ((hi = fence) < 0) {
      ArrayList<E> lst;
      expectedModCount = modCountOf(lst = list);
      hi = sizeOf(lst);
      fence = hi;
    }
    return hi;
  }

  private static <T> int modCountOf(ArrayList<T> list) {
    return UNSAFE.getInt(list, MOD_COUNT_OFFSET);
  }

  private static <T> int sizeOf(ArrayList<T> list) {
    return UNSAFE.getInt(list, SIZE_OFFSET);
  }

  static <T> SpliteratorCompat<T> of(ArrayList<T> list) {
    // Fence -1 marks the range unbound; the expected modCount of 0 is replaced once getFence runs.
    return new ArrayListSpliterator<T>(list, 0, -1, 0);
  }

  @Override
  public void forEachRemaining(Consumer<? super E> action) {
    int i, hi, mc;
    ArrayList<E> lst;
    Object[] a;
    Preconditions.checkNotNull(action);
    if ((a = elementsOf(lst = list)) != null) {
      // With the fence still unbound, size and modCount are read into locals only and are not
      // stored in fence or expectedModCount.
      if ((hi = fence) < 0) {
        mc = modCountOf(lst);
        hi = sizeOf(lst);
      } else {
        mc = expectedModCount;
      }
      // index is set to hi before the loop, so the spliterator is exhausted afterward; a negative
      // index or a fence larger than the current array length skips straight to the exception.
      if ((i = index) >= 0 && (index = hi) <= a.length) {
        for (; i < hi; ++i) {
          action.accept((E) a[i]);
        }
        // modCount is compared only once, after every element has been passed, so a change during
        // the loop is reported after the consumer has already seen the elements.
        if (modCountOf(lst) == mc) {
          return;
        }
      }
    }
    // Reached when the array is null, the range check fails, or modCount changed during traversal.
    throw new ConcurrentModificationException();
  }

  @Override
  public int characteristics() {
    return Spliterator.ORDERED | Spliterator.SIZED | Spliterator.SUBSIZED;
  }

  @Override
  public long estimateSize() {
    return getFence() - index;
  }

  @Override
  public long getExactSizeIfKnown() {
    return SpliteratorDefaults.getExactSizeIfKnown(this);
  }

  @Override
  public boolean tryAdvance(Consumer<? super E> action) {
    Preconditions.checkNotNull(action);
    int hi = getFence(), i = index;
    if (i < hi) {
      index = i + 1;
      // The array is read again on each call, and the modCount check runs after the consumer has
      // handled the element.
      action.accept((E) elementsOf(list)[i]);
      if (modCountOf(list) != expectedModCount)
        throw new ConcurrentModificationException();
      return true;
    }
    return false;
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
  public ArrayListSpliterator<E> trySplit() {
    // For example, lo 0 and hi 10 give mid 5: the new spliterator takes 0 to 4 and this one keeps
    // 5 to 9; with lo 9 and hi 10, mid is 9 and no split occurs.
    int hi = getFence(), lo = index, mid = (lo + hi) >>> 1;
    return (lo >= mid) ? null
        : new ArrayListSpliterator<E>(list, lo, index = mid,
        expectedModCount);
  }
}
