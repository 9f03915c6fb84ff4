/*
 * Base for Handler-backed main dispatchers such as HandlerContext. A subclass can reach the
 * private no-argument constructor only through the public marker constructor.
 */
package app.coroutines;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class HandlerDispatcher extends MainCoroutineDispatcher {
  private HandlerDispatcher() {}

  /**
   * The marker is ignored and only selects this public constructor.
   */
  public HandlerDispatcher(DefaultConstructorMarker marker) {
    this();
  }
}
