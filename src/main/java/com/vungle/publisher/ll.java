/*
 * Supplies lj$a instances by passing the lazy handle b and a new lj$a to
 * android.support.v4.app.g.a and returning its result.
 */
package com.vungle.publisher;

public final class ll
    implements b.a.c_2 {
  private final b.b_2<lj$a> b;

  @Override
  public final Object get() {
    return a();
  }

  public ll(b.b_2<lj$a> lazy) {
    // The assert runs only when assertions are enabled; otherwise a null handle is stored as is.
    assert lazy != null;
    this.b = lazy;
  }

  public final lj$a a() {
    return android.support.v4.app.g.a(b, new lj$a());
  }

  /**
   * Static factory that returns a new ll around the given handle.
   */
  public static b.a.c_2<lj$a> a(b.b_2<lj$a> lazy) {
    return new ll(lazy);
  }
}
