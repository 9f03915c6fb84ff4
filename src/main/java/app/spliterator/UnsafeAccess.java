/*
 * Fetches the sun.misc.Unsafe singleton once, by reflection, when this class is first used.
 */
package app.spliterator;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The runtime's Unsafe instance, through which the collection spliterators read private fields.
 */
final class UnsafeAccess {

  static final Unsafe UNSAFE;

  static {
    try {
      Field field;
      try {
        field = Unsafe.class.getDeclaredField("theUnsafe");
      } catch (NoSuchFieldException ex) {
        // Older Android runtimes name the instance field THE_ONE.
        field = Unsafe.class.getDeclaredField("THE_ONE");
      }
      // Turns off access checks so the static field can be read whatever its visibility.
      field.setAccessible(true);
      UNSAFE = (Unsafe) field.get(null);
    } catch (Exception ex) {
      // Any failure becomes an Error, so class initialisation fails and UNSAFE is never left
      // unset.
      throw new Error(ex);
    }
  }
}
