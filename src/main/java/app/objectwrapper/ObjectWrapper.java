package app.objectwrapper;

import android.os.IInterface;

/**
 * The object-wrapper binder type that the storage interfaces pass; IObjectWrapper is its binder interface.
 */
public interface ObjectWrapper extends IInterface {
}
