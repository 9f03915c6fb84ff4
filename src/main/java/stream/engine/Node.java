/*
 * A Builder is fed through its Sink methods and build then returns the Node; OfInt adds an int[]
 * view.
 */
package stream.engine;

/**
 * The elements that a stage has gathered.
 */
interface Node<T> {

    /** Hands every element, in order, to the sink. */
    void copyInto(Sink<? super T> sink);

    /** A sink that gathers what it accepts into a node. */
    interface Builder<T> extends Sink<T> {
        Node<T> build();
    }

    interface OfInt extends Node<Integer> {
        int[] asPrimitiveArray();
    }
}
