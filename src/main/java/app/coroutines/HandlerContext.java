/*
 * A coroutine dispatcher that runs work by posting it to an Android Handler, so coroutines
 * continue on that handler's looper. Each instance is paired with an immediate twin on the same
 * handler, which reports that no dispatch is needed when the caller is already on that looper.
 * Equality and hash code depend only on the handler, so a context and its twin compare equal.
 */
package app.coroutines;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HandlerContext extends HandlerDispatcher {

  private final Handler handler;
  private final String name;
  private final boolean invokeImmediately;
  private volatile HandlerContext _immediate;
  private final HandlerContext immediate;

  /**
   * immediate is never null. Immediate instances point to themselves; others build an immediate
   * twin that shares the handler and name.
   */
  private HandlerContext(Handler handler, String name, boolean invokeImmediately) {
    super(null);
    this.handler = handler;
    this.name = name;
    this.invokeImmediately = invokeImmediately;
    this._immediate = invokeImmediately ? this : null;
    HandlerContext immediateContext = this._immediate;
    if (immediateContext == null) {
      // This cannot recurse further because the twin is immediate.
      immediateContext = new HandlerContext(handler, name, true);
      this._immediate = immediateContext;
    }
    this.immediate = immediateContext;
  }


  // Bit 2 of the mask means the name was left out and defaults to null
  public HandlerContext(Handler handler, String name, int mask, DefaultConstructorMarker marker) {
    // Example: a mask with bit 2 set drops the given name, so toString falls back to the handler's
    // own text. Any other mask keeps the name.
    this(handler, (mask & 0x2) != 0 ? null : name);
  }

  public HandlerContext(Handler handler, String name) {
        this(handler, name, false);
  }

  @Override
  public void dispatch(CoroutineContext context, Runnable runnable) {
    // Every dispatch queues the runnable behind work already on the looper. The immediate twin
    // avoids this only by returning false from isDispatchNeeded.
    this.handler.post(runnable);
  }

  @Override
  public boolean isDispatchNeeded(CoroutineContext context) {
    // Non-immediate instances always return true. Immediate ones return false only when called on
    // the handler's own looper.
    boolean needed = true;
    if (this.invokeImmediately) {
      if (Intrinsics.areEqual(Looper.myLooper(), this.handler.getLooper()))
        needed = false; 
      return needed;
    } 
    return true;
  }

  @Override
  public boolean equals(Object other) {
    // Only handler identity counts, so an instance equals its immediate twin.
    return ((other instanceof HandlerContext) && ((HandlerContext)other).handler == this.handler);
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this.handler);
  }

  @Override
  public String toString() {
    // Text from toStringInternalImpl wins when it is non-null. Otherwise the name is used, or the
    // handler's own toString when there is no name, and the twin gets .immediate appended.
    // Example: the name Main gives Main and Main.immediate.
    String name = toStringInternalImpl();
    String result = name;
    if (name == null) {
      name = this.name;
      if (name == null)
        name = this.handler.toString(); 
      result = name;
      if (this.invokeImmediately)
        result = name + ".immediate"; 
    } 
    return result;
  }

  @Override
  public HandlerContext getImmediate() {
    // Never null, because the constructor always sets it; on the twin this returns the twin
    // itself.
    return this.immediate;
  }
}
