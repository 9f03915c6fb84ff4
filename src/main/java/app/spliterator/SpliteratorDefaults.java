/*
 * Shared method bodies that every SpliteratorCompat implementation here delegates to.
 */
package app.spliterator;

import java.util.Comparator;
import java.util.Spliterator;

/**
 * The behaviour that SpliteratorCompat's implementations share.
 */
final class SpliteratorDefaults {

  /** The estimate when the spliterator reports SIZED, else -1. */
  static long getExactSizeIfKnown(SpliteratorCompat<?> spliterator) {
    return (spliterator.characteristics() & Spliterator.SIZED) == 0 ? -1L : spliterator.estimateSize();
  }

  /** None of these spliterators is SORTED, so none has a comparator. */
  static <T> Comparator<? super T> defaultComparator(SpliteratorCompat<T> spliterator) {
    throw new IllegalStateException();
  }

  static boolean hasCharacteristics(SpliteratorCompat<?> spliterator, int characteristics) {
    // True only when all requested bits are set. With SIZED | ORDERED, asking for SIZED gives
    // true, SIZED | SORTED gives false, and 0 gives true.
    return (spliterator.characteristics() & characteristics) == characteristics;
  }
}
