/*
 * Binder callback interface whose two methods each take a wrapped caller, a string key, an int
 * permission and a wrapped callback, and return a wrapped object.
 */
package app.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import app.objectwrapper.ObjectWrapper;

public interface IStorageListener extends IInterface {

  ObjectWrapper notifyReserved(final ObjectWrapper caller, String key, int permission, final ObjectWrapper callback) throws RemoteException;

  ObjectWrapper notifyAcquired(final ObjectWrapper caller, String key, int permission, final ObjectWrapper callback) throws RemoteException;
}
