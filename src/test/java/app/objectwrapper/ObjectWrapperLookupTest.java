/*
 * Checks IObjectWrapper.Stub.asInterface, the usual AIDL lookup: a stub in the same process comes
 * back as itself, any other binder is wrapped in a Proxy that hands back that same binder, and
 * null maps to null.
 */
package app.objectwrapper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperLookupTest {

    @Test
    public void localObjectIsReturnedAsIsAndOtherBindersAreWrapped() {
        IObjectWrapper.Stub local = new IObjectWrapper.Stub();
        assertSame(local, IObjectWrapper.Stub.asInterface(local));

        // A plain Binder has no local IObjectWrapper attached, so the lookup must fall back to the
        // proxy.
        Binder remote = new Binder();
        IObjectWrapper proxy = IObjectWrapper.Stub.asInterface(remote);
        assertTrue(proxy instanceof IObjectWrapper.Stub.Proxy);
        assertSame(remote, proxy.asBinder());

        assertNull(IObjectWrapper.Stub.asInterface(null));
    }
}
