/*
 * Hands back a single Resource that wraps a value of type T.
 */
package app.callbacks;

import resource.Resource;

public interface GenericCallback<T> {
    void deliver(Resource<T> resource);
}
