package w3;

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
        a_2.a_3 local = new a_2.a_3();
        assertSame(local, a_2.a_3.i(local));

        Binder remote = new Binder();
        a_2 proxy = a_2.a_3.i(remote);
        assertTrue(proxy instanceof a_2.a_3.a_4);
        assertSame(remote, proxy.asBinder());

        assertNull(a_2.a_3.i(null));
    }
}
