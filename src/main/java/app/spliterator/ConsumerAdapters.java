/*
 * Bridges the primitive consumer types to a boxed Consumer, so one object consumer can take int,
 * long or double values.
 */
package app.spliterator;

import app.functional.Consumer;
import app.functional.DoubleConsumer;
import app.functional.IntConsumer;
import app.functional.LongConsumer;

/**
 * Boxes each primitive value for a Consumer of the boxed type.
 */
final class ConsumerAdapters {

  static IntConsumer toIntConsumer(Consumer<? super Integer> action) {
    // Each call autoboxes the value; a null action fails only when the first value arrives, not
    // here.
    return value -> action.accept(value);
  }

  static LongConsumer toLongConsumer(Consumer<? super Long> action) {
    return value -> action.accept(value);
  }

  static DoubleConsumer toDoubleConsumer(Consumer<? super Double> action) {
    return value -> action.accept(value);
  }
}
