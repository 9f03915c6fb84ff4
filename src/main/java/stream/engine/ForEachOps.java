/*
 * Builds the terminal for-each operation of a stream pipeline and runs it sequentially or in
 * parallel. makeForEachOp wraps the consumer in an op that is also its own sink. Sequential runs
 * push every element through that sink via the pipeline helper. Parallel runs start one of two
 * CountedCompleter task trees: ForEachTask buffers waiting leaves and releases them in encounter
 * order through a shared completions map. ShortCircuitTask lets each leaf feed one shared wrapped
 * sink directly and stops splitting once a short-circuiting pipeline asks to cancel.
 */
package stream.engine;

import app.functional.Consumer;
import app.functional.Consumers;
import app.functional.IntFunction;
import app.spliterator.Preconditions;
import app.spliterator.SpliteratorCompat;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import java9.util.concurrent.CountedCompleter;
import java9.util.concurrent.ForkJoinPool;

final class ForEachOps {

    /**
     * A null consumer is rejected before any op is built. The ordered flag stays with the op, and
     * it picks the ordered task for parallel runs.
     */
    public static <T> TerminalOp<T, Void> makeForEachOp(Consumer<? super T> consumer, boolean ordered) {
        Preconditions.checkNotNull(consumer);

        return new ForEachOp.ConsumerForEachOp<>(consumer, ordered);
    }

    /**
     * Serves both as the terminal op and as the sink that receives elements, so the pipeline can
     * wrap this object directly; for-each yields no value, hence Void.
     */
    abstract static class ForEachOp<T> implements TerminalOp<T, Void>, ResultSink<T, Void> {
        private final boolean ordered;

        protected ForEachOp(boolean ordered) {
            this.ordered = ordered;
        }

        @Override
        public void accept(int value) {
            SinkDefaults.accept(this, value);
        }

        @Override
        public int getOpFlags() {
            // When ordered is false, the op reports NOT_ORDERED, so the pipeline need not keep
            // encounter order.
            return ordered ? 0 : StreamOpFlag.NOT_ORDERED;
        }

        @Override
        public <S> Void evaluateSequential(PipelineHelper<T> helper, SpliteratorCompat<S> spliterator) {
            // Wraps this sink with the upstream stages and pushes every element through it; get on
            // the returned sink then supplies the Void result.
            return helper.wrapAndCopyInto(this, spliterator).get();
        }

        /**
         * With ordered set, ForEachTask keeps encounter order by buffering leaves. Otherwise
         * ShortCircuitTask feeds the wrapped sink from whichever thread reaches each element.
         * invoke blocks until the whole task tree has completed.
         */
        @Override
        public <S> Void evaluateParallel(PipelineHelper<T> helper, SpliteratorCompat<S> spliterator) {
            (ordered
                    ? new ForEachTask<>(helper, spliterator, this)
                    : new ForEachOps.ShortCircuitTask<>(helper, spliterator, helper.wrapSink(this))
            ).invoke();
            return null;
        }

        @Override
        public boolean cancellationRequested() {
            return SinkDefaults.cancellationRequested(this);
        }

        @Override
        public Void get() {
            // for-each has no value to return; it works only through the consumer's side effects.
            return null;
        }

        @Override
        public void begin(long size) {
            SinkDefaults.begin(this, size);
        }

        @Override
        public void end() {
            SinkDefaults.end(this);
        }

        @Override
        public Consumer<T> andThen(Consumer<? super T> after) {
            return Consumers.andThen(this, after);
        }

        static final class ConsumerForEachOp<T> extends ForEachOps.ForEachOp<T> {
            final Consumer<? super T> consumer;

            ConsumerForEachOp(Consumer<? super T> consumer, boolean ordered) {
                super(ordered);

                this.consumer = consumer;
            }

            @Override
            public void accept(T t) {
                consumer.accept(t);
            }
        }
    }

    /**
     * Ordered parallel for-each task: a task emits to the sink only after its children and the
     * task covering the elements just before it have completed, which keeps encounter order.
     */
    static final class ForEachTask<S, T> extends CountedCompleter<Void> {

        private SpliteratorCompat<S> spliterator;
        private final Sink<T> sink;
        private final PipelineHelper<T> helper;
        private final long targetSize;
        /**
         * Shared by every task in one tree: each key is a task, and its value is the task right
         * after it that waits for it; onCompletion removes the entry to release that successor.
         */
        private final ConcurrentMap<ForEachTask<S, T>, ForEachTask<S, T>> completions;
        /**
         * Elements of a leaf that had to wait for its predecessor, buffered so they can be emitted
         * later.
         */
        private Node<T> resultNode;
        /**
         * Task covering the elements just before this one, or null for the leftmost range.
         */
        private final ForEachTask<S, T> leftPredecessor;

        protected ForEachTask(PipelineHelper<T> helper, SpliteratorCompat<S> spliterator, Sink<T> sink) {
            // The root has no parent completer and no predecessor, because it covers the whole
            // source.
            super(null);

            this.helper = helper;
            this.spliterator = spliterator;
            this.targetSize = AbstractTask.suggestTargetSize(spliterator.getExactSizeIfKnown());
            this.completions = new ConcurrentHashMap<>(Math.max(16, AbstractTask.getLeafTarget() << 1), 0.75f, ForkJoinPool.getCommonPoolParallelism() + 1);
            this.sink = sink;
            this.leftPredecessor = null;
        }

        /**
         * Children share the root's helper, sink, target size and map; only the range and the
         * predecessor differ.
         */
        ForEachTask(ForEachTask<S, T> parent, SpliteratorCompat<S> spliterator, ForEachTask<S, T> leftPredecessor) {
            super(parent);

            this.helper = parent.helper;
            this.spliterator = spliterator;
            this.targetSize = parent.targetSize;
            this.completions = parent.completions;
            this.sink = parent.sink;
            this.leftPredecessor = leftPredecessor;
        }

        private static <S, T> void splitAndCompute(ForEachTask<S, T> task) {
            SpliteratorCompat<S> rightSpliterator = task.spliterator;

            long sizeThreshold = task.targetSize;
            boolean forkRight = false;

            ForEachTask<S, T> currentTask = task;
            SpliteratorCompat<S> leftSpliterator;
            while (rightSpliterator.getExactSizeIfKnown() > sizeThreshold
                    && (leftSpliterator = rightSpliterator.trySplit()) != null) {
                // The left child inherits the parent's predecessor; the right child must wait for
                // the left child.
                ForEachTask<S, T> leftTask = new ForEachTask<>(currentTask, leftSpliterator, currentTask.leftPredecessor);
                ForEachTask<S, T> rightTask = new ForEachTask<>(currentTask, rightSpliterator, leftTask);

                // Pending 1 on the parent means it completes after both children call tryComplete:
                // the first call decrements, the second completes it. The right child's extra
                // count is its wait for the left child.
                currentTask.addToPendingCount(1);
                rightTask.addToPendingCount(1);

                // Example: a range split into A then B maps A to B; if B finishes first it buffers
                // a node, and A's completion removes this entry and calls B.tryComplete, so B
                // emits after A.
                currentTask.completions.put(leftTask, rightTask);

                // The parent's wait for its predecessor moves to the left child; replace succeeds
                // only while the predecessor is unfinished and still mapped to the parent. On
                // failure the predecessor has already completed, so the left child drops its new
                // count.
                if (currentTask.leftPredecessor != null) {
                    leftTask.addToPendingCount(1);
                    if (currentTask.completions.replace(currentTask.leftPredecessor, currentTask, leftTask)) {
                        currentTask.addToPendingCount(-1);
                    } else {
                        leftTask.addToPendingCount(-1);
                    }
                }

                ForEachTask<S, T> taskToFork;
                // Alternating which child is forked and which one this thread keeps splitting
                // spreads the splits over both sides.
                if (forkRight) {
                    rightSpliterator = leftSpliterator;
                    currentTask = leftTask;
                    taskToFork = rightTask;
                } else {
                    currentTask = rightTask;
                    taskToFork = leftTask;
                }

                forkRight = !forkRight;
                taskToFork.fork();
            }

            // A leaf still waiting buffers its elements into a Node now, so only the copy to the
            // sink waits; a leaf with nothing pending leaves its spliterator for onCompletion to
            // stream straight into the sink.
            if (currentTask.getPendingCount() > 0) {
                IntFunction<T[]> generator = size -> (T[]) newArray(size);

                PipelineHelper<T> helper = currentTask.helper;
                Node.Builder<T> nodeBuilder = helper.makeNodeBuilder(helper.exactOutputSizeIfKnown(rightSpliterator), generator);

                currentTask.resultNode = helper.wrapAndCopyInto(nodeBuilder, rightSpliterator).build();
                currentTask.spliterator = null;
            }
            // Decrements the pending count, or if it is already zero completes the task, running
            // onCompletion and then the parent's tryComplete.
            currentTask.tryComplete();
        }

        private static Object[] newArray(int size) {
            return new Object[size];
        }

        @Override
        public final void compute() {
            splitAndCompute(this);
        }

        @Override
        public void onCompletion(CountedCompleter<?> caller) {
            // Emits this task's elements into the shared sink, from the buffered node if there is
            // one, else directly from the spliterator.
            if (resultNode != null) {
                resultNode.copyInto(sink);
                resultNode = null;
            } else if (spliterator != null) {
                helper.wrapAndCopyInto(sink, spliterator);
                spliterator = null;
            }

            // remove returns null when no task waits on this one.
            ForEachTask<S, T> leftDescendant = completions.remove(this);
            if (leftDescendant != null) leftDescendant.tryComplete();
        }
    }

    /**
     * Unordered parallel for-each: leaves push into one shared wrapped sink as soon as they run,
     * so the consumer can be called from several threads and in any order.
     */
    static final class ShortCircuitTask<S, T> extends CountedCompleter<Void> {

        private SpliteratorCompat<S> spliterator;
        /**
         * Zero until the root's compute sets it; children are created afterwards and copy the
         * computed value.
         */
        private long targetSize;
        private final Sink<S> wrappedSink;
        private final PipelineHelper<T> helper;

        ShortCircuitTask(PipelineHelper<T> helper, SpliteratorCompat<S> spliterator, Sink<S> wrappedSink) {
            super(null);

            this.wrappedSink = wrappedSink;
            this.helper = helper;
            this.spliterator = spliterator;
            this.targetSize = 0L;
        }

        ShortCircuitTask(ForEachOps.ShortCircuitTask<S, T> parent, SpliteratorCompat<S> spliterator) {
            super(parent);

            this.spliterator = spliterator;
            this.wrappedSink = parent.wrappedSink;
            this.targetSize = parent.targetSize;
            this.helper = parent.helper;
        }

        @Override
        public void compute() {
            SpliteratorCompat<S> rightSpliterator = spliterator;
            long sizeEstimate = rightSpliterator.getExactSizeIfKnown();
            long sizeThreshold = targetSize;
            if (sizeThreshold == 0L) targetSize = sizeThreshold = AbstractTask.suggestTargetSize(sizeEstimate);

            // Cancellation is checked only when the pipeline is known to short-circuit; otherwise
            // the loop runs until a leaf is consumed.
            boolean isShortCircuit = StreamOpFlag.SHORT_CIRCUIT.isKnown(helper.getStreamAndOpFlags());
            boolean forkRight = false;
            Sink<S> taskSink = wrappedSink;

            ForEachOps.ShortCircuitTask<S, T> currentTask = this;
            while (!isShortCircuit || !taskSink.cancellationRequested()) {
                SpliteratorCompat<S> leftSpliterator;
                // A range at or below the threshold, or one that cannot be split, is consumed here
                // in full.
                if (sizeEstimate <= sizeThreshold || (leftSpliterator = rightSpliterator.trySplit()) == null) {
                    // The sink was already wrapped with the pipeline stages in evaluateParallel,
                    // so copyInto feeds it without wrapping again.
                    currentTask.helper.copyInto(taskSink, rightSpliterator);
                    break;
                }

                ForEachOps.ShortCircuitTask<S, T> leftTask = new ForEachOps.ShortCircuitTask<>(currentTask, leftSpliterator);
                currentTask.addToPendingCount(1);

                // After this, currentTask is the task to fork and leftTask the one that keeps splitting
                if (forkRight) {
                    rightSpliterator = leftSpliterator;
                } else {
                    ForEachOps.ShortCircuitTask<S, T> tmp = currentTask;
                    currentTask = leftTask;
                    leftTask = tmp;
                }
                forkRight = !forkRight;
                currentTask.fork();

                // Re-estimates the part this thread keeps, so the next pass can decide whether to
                // split again.
                sizeEstimate = rightSpliterator.getExactSizeIfKnown();
                currentTask = leftTask;
            }
            // If the loop ended on cancellation, the rest of this range is skipped.
            currentTask.spliterator = null;

            // Counts pending children down the tree of parents without completion actions; the
            // root's invoke returns once every task has done this.
            currentTask.propagateCompletion();
        }
    }
}
