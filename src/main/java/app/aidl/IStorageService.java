/*
 * Binder service interface with five remote calls: two return an int for a wrapped caller, string
 * id and shared-access flag, two return a wrapped object for a caller, id and int mode, and one
 * returns a version number.
 */
package app.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import app.objectwrapper.ObjectWrapper;

public interface IStorageService extends IInterface {

  int queryAccess(final ObjectWrapper caller, final String id, final boolean requestShared) throws RemoteException;

  ObjectWrapper reserveHandle(final ObjectWrapper caller, final String id, final int mode) throws RemoteException;

  int checkAccess(final ObjectWrapper caller, final String id, final boolean requestShared) throws RemoteException;

  ObjectWrapper acquireHandle(final ObjectWrapper caller, final String id, final int mode) throws RemoteException;

  int getVersion() throws RemoteException;
}
