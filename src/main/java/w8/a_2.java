package w8;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class a_2 extends b_2 {

  private final Handler p;
  private final String q;
  private final boolean r;
  private volatile a_2 _immediate;
  private final a_2 o;

  /**
   * o is never null. Immediate instances point to themselves; others build an immediate twin that
   * shares the handler and name.
   */
  private a_2(Handler handler, String name, boolean immediate) {
    super(null);
    this.p = handler;
    this.q = name;
    this.r = immediate;
    this._immediate = immediate ? this : null;
    a_2 immediateContext = this._immediate;
    if (immediateContext == null) {
      // This cannot recurse further because the twin is immediate.
      immediateContext = new a_2(handler, name, true);
      this._immediate = immediateContext;
      Unit unit = Unit.INSTANCE;
    }
    this.o = immediateContext;
  }


  // Bit 2 of the mask means the name was left out and defaults to null
  public a_2(Handler handler, String name, int mask, DefaultConstructorMarker marker) {
    this(handler, (mask & 0x2) != 0 ? (String)null : name);
  }

  public a_2(Handler handler, String name) {
        this(handler, name, false);
  }

  @Override
  public void dispatch(CoroutineContext context, Runnable runnable) {
    this.p.post(runnable);
  }

  @Override
  public boolean isDispatchNeeded(CoroutineContext context) {
    // Non-immediate instances always return true. Immediate ones return false only when h_2.a
    // holds for both loopers.
    boolean immediate = this.r;
    boolean needed = true;
    if (immediate) {
      if (Intrinsics.areEqual(Looper.myLooper(), this.p.getLooper()))
        needed = false; 
      return needed;
    } 
    return true;
  }

  @Override
  public boolean equals(Object other) {
    // Only handler identity counts, so an instance equals its immediate twin.
    return ((other instanceof a_2) && ((a_2)other).p == this.p);
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this.p);
  }

  @Override
  public String toString() {
    String name = toStringInternalImpl();
    String result = name;
    if (name == null) {
      name = this.q;
      if (name == null)
        name = this.p.toString(); 
      result = name;
      if (this.r)
        result = name + ".immediate"; 
    } 
    return result;
  }

  @Override
  public a_2 getImmediate() {
    return this.o;
  }
}
