/*
 * Lets a pipeline hand back its int elements as a primitive array.
 */
package stream.engine;

public interface IntArrayResult {
    int[] toArray();
}
