/*
 * Static helpers on Node: slice throws IndexOutOfBoundsException on every call and sizeOf returns
 * zero.
 */
package stream.engine;

public final class NodeHelper {

    public static Node slice(Node node, int targetOffset) {

        throw new IndexOutOfBoundsException();
    }

    public static int sizeOf(Node node) {

        return 0;
    }
}
