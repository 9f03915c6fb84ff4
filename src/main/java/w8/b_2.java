package w8;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class b_2 extends MainCoroutineDispatcher {
  private b_2() {}

  /**
   * The marker is ignored and only selects this public constructor.
   */
  public b_2(DefaultConstructorMarker marker) {
    this();
  }
}
