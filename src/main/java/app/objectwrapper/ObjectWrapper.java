package app.objectwrapper;

import android.os.IInterface;

/**
 * The object-wrapper binder type that the storage interfaces pass; w3.a_2 is its binder interface.
 */
public interface ObjectWrapper extends IInterface {
}
