/*
 * Binder interface for the object wrapper, built on base classes from
 * com.google.android.gms.internal.common. Stub is the receiving side, and Stub.asInterface with
 * its nested Proxy gives a caller an IObjectWrapper for any binder. All three use one descriptor
 * string.
 */
package app.objectwrapper;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface, ObjectWrapper {
  class Stub
      extends com.google.android.gms.internal.common.zzb
      implements IObjectWrapper {
    public Stub() {
      // The descriptor passed here must match the one asInterface queries and the one Proxy uses.
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }

    /**
     * Returns null for a null binder. A same-process object that implements IObjectWrapper is
     * returned as is; anything else is wrapped in a Proxy.
     */
    public static IObjectWrapper asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      return (localInterface instanceof IObjectWrapper) ? (IObjectWrapper)localInterface : new Proxy(binder);
    }

    public static final class Proxy
        extends com.google.android.gms.internal.common.zza
        implements IObjectWrapper {
      Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
      }
    }
  }
}
