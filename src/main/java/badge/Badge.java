/*
 * A view that displays a count; setCount returns the badge for chaining.
 */
package badge;

/**
 * A count shown over a view.
 */
public interface Badge {
    Badge setCount(int count);
}
