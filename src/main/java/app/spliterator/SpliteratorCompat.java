/*
 * Spliterator contract for this package, mirroring java.util.Spliterator but using the package's
 * own Consumer types, plus primitive variants. PrimitiveSpliterator adds overloads that take a
 * primitive consumer type; the int and double variants keep the names tryAdvance and
 * forEachRemaining, while the long variant adds separately named tryAdvanceLong and
 * forEachRemainingLong.
 */
package app.spliterator;

import java.util.Comparator;

import app.functional.Consumer;
import app.functional.DoubleConsumer;
import app.functional.IntConsumer;
import app.functional.LongConsumer;

public interface SpliteratorCompat<T> {
  boolean tryAdvance(Consumer<? super T> consumer);

  void forEachRemaining(Consumer<? super T> consumer);

  SpliteratorCompat<T> trySplit();

  long estimateSize();

  long getExactSizeIfKnown();

  int characteristics();

  Comparator<? super T> getComparator();

  boolean hasCharacteristics(int flags);

  /**
   * T_SPLITR is bound to the interface itself, so each primitive variant names its own type there.
   */
  interface PrimitiveSpliterator<T, T_CONS, T_SPLITR extends PrimitiveSpliterator<T, T_CONS, T_SPLITR>> extends SpliteratorCompat<T> {

    boolean tryAdvance(T_CONS action);

    void forEachRemaining(T_CONS action);
  }

  interface IntSpliterator extends PrimitiveSpliterator<Integer, IntConsumer, IntSpliterator> {

    boolean tryAdvance(IntConsumer action);

    void forEachRemaining(IntConsumer action);

    /**
     * Redeclared so the boxed-Consumer form sits beside the IntConsumer overload in this
     * interface.
     */
    @Override
    void forEachRemaining(Consumer<? super Integer> action);
  }

  interface LongSpliterator extends PrimitiveSpliterator<Long, LongConsumer, LongSpliterator> {

    boolean tryAdvanceLong(LongConsumer action);

    void forEachRemainingLong(LongConsumer action);

    @Override
    void forEachRemaining(Consumer<? super Long> action);
  }

  interface DoubleSpliterator extends PrimitiveSpliterator<Double, DoubleConsumer, DoubleSpliterator> {

    boolean tryAdvance(DoubleConsumer action);

    void forEachRemaining(DoubleConsumer action);

    @Override
    void forEachRemaining(Consumer<? super Double> action);
  }
}
