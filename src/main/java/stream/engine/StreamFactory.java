/*
 * Creates reference streams: a collection becomes a sequential stream through a collection
 * spliterator, and any spliterator becomes a Head stage whose flags come from its characteristics.
 */
package stream.engine;

import java.util.Collection;

import app.spliterator.Preconditions;
import app.spliterator.SpliteratorCompat;
import app.spliterator.SpliteratorFactory;

public final class StreamFactory {

    public static <T> Stream<T> fromCollection(Collection<? extends T> collection) {

        // Always sequential; use fromSpliterator to ask for a parallel stream.
        return fromSpliterator(SpliteratorFactory.ofCollection(collection), false);
    }

    public static <T> Stream<T> fromSpliterator(SpliteratorCompat<T> spliterator, boolean parallel) {

        Preconditions.checkNotNull(spliterator);

        return new ReferencePipeline.Head<>(spliterator,
                                                StreamOpFlag.fromCharacteristics(spliterator),
                                                parallel);
    }
}
