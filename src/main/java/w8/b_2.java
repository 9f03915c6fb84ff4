package w8;

import n8.f_2;

import v8.u0_2;

public abstract class b_2 extends u0_2 {
  private b_2() {}

  /**
   * The marker is ignored and only selects this public constructor.
   */
  public b_2(f_2 marker) {
    this();
  }
}
