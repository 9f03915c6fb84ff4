/*
 * Reads a CopyOnWriteArrayList's internal array through an Unsafe offset and wraps the array read
 * at that moment in an immutable, ordered array spliterator.
 */
package app.spliterator;

import java.util.Spliterator;
import java.util.concurrent.CopyOnWriteArrayList;

import sun.misc.Unsafe;

final class CopyOnWriteArraySupport {

  private static final Unsafe UNSAFE = UnsafeAccess.UNSAFE;
  /**
   * Resolved at class load; Config selects whether "elements" or "array" is tried first.
   */
  private static final long ELEMENTS_OFFSET = fieldOffset(Config.elementsNamed ? "elements" : "array", true);

  static long fieldOffset(String fieldName, boolean fallback) {
    try {
      return UNSAFE.objectFieldOffset(CopyOnWriteArrayList.class.getDeclaredField(fieldName));
    } catch (Exception ex) {
      // Retry once with the "array" field name when "elements" is missing.
      if (fallback && ex instanceof NoSuchFieldException && Config.elementsNamed && !Config.arrayNamed)
        return fieldOffset("array", false);

      // The retry passes false, so a second failure ends here as Error instead of retrying again.
      throw new Error(ex);
    }
  }

  static <T> Object[] elementsOf(CopyOnWriteArrayList<T> list) {
    return (Object[]) UNSAFE.getObject(list, ELEMENTS_OFFSET);
  }

  static <T> SpliteratorCompat<T> spliterator(CopyOnWriteArrayList<T> list) {
    Object[] elements = elementsOf(list);
    return Config.newArraySpliterator(elements, Spliterator.IMMUTABLE | Spliterator.ORDERED);
  }
}
