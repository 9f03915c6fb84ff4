/*
 * suggestTargetSize divides an estimated element count by getLeafTarget to give the size each
 * parallel leaf should handle.
 */
package stream.engine;

import java9.util.concurrent.ForkJoinPool;

/**
 * Sizes the leaves of a parallel task tree: about four leaves for each common-pool worker.
 */
abstract class AbstractTask {

    static int getLeafTarget() {
        return ForkJoinPool.getCommonPoolParallelism() << 2;
    }

    static long suggestTargetSize(long sizeEstimate) {
        long est = sizeEstimate / getLeafTarget();
        // Floors at 1: 10 elements over 16 leaves gives 0, so 1.
        return est > 0L ? est : 1L;
    }
}
