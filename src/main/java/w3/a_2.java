package w3;

import android.os.IBinder;
import android.os.IInterface;

import app.objectwrapper.ObjectWrapper;

public interface a_2 extends IInterface, ObjectWrapper {
  class a_3
      extends com.google.android.gms.internal.common.zzb
      implements a_2 {
    public a_3() {
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }

    /**
     * Returns null for a null binder. A same-process object that implements a_2 is returned as is;
     * anything else is wrapped in a_4.
     */
    public static a_2 i(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      return (localInterface instanceof a_2) ? (a_2)localInterface : new a_4(binder);
    }

    public static final class a_4
        extends com.google.android.gms.internal.common.zza
        implements a_2 {
      a_4(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
      }
    }
  }
}
