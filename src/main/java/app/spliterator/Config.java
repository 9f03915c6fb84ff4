/*
 * Detects, when the class loads, which field names this runtime's ArrayList and
 * CopyOnWriteArrayList use. It also builds the array spliterator that covers a whole array.
 */
package app.spliterator;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Field layout of the running class library, and the array spliterator.
 */
final class Config {

  /** ArrayList keeps its elements in a field named "array" (old Android) instead of "elementData". */
  static final boolean arrayNamed = hasField(ArrayList.class, "array");

  /** CopyOnWriteArrayList keeps its elements in a field named "elements" (Android) instead of "array". */
  static final boolean elementsNamed = hasField(CopyOnWriteArrayList.class, "elements");

  private static boolean hasField(Class<?> type, String name) {
    try {
      // getDeclaredField looks only at fields the class itself declares, not inherited ones; a
      // missing field gives false.
      type.getDeclaredField(name);
      return true;
    } catch (NoSuchFieldException ex) {
      return false;
    }
  }

  static <T> SpliteratorCompat<T> newArraySpliterator(Object[] array, int additionalCharacteristics) {
    // SIZED and SUBSIZED are always added, because the array's length is exact and every half
    // after a split is exact too.
    return new ArraySpliterator<>(array, 0, array.length,
        additionalCharacteristics | java.util.Spliterator.SIZED | java.util.Spliterator.SUBSIZED);
  }
}
