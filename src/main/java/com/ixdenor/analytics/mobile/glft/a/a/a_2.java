/*
 * Provides a static method a that takes any object and does nothing with it.
 */
package com.ixdenor.analytics.mobile.glft.a.a;

public final class a_2 {
    public static void a(Object x) {
    }
}
