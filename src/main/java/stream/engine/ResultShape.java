/*
 * Element kinds a stage can carry: object references, or int, long or double values.
 */
package stream.engine;

enum ResultShape {
    REFERENCE,
    INT_VALUE,
    LONG_VALUE,
    DOUBLE_VALUE
}
