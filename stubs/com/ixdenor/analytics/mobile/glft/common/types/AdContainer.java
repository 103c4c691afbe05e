package com.ixdenor.analytics.mobile.glft.common.types;

/**
 * Stand-in of Moat's optional value (Moat SDK; its WebView search glft.x names it a.b.a_2): a
 * value, or none (empty()). The measurement is not had here and nothing reads a container, so
 * the stand-in keeps no value.
 */
public final class AdContainer<T> {
    public static <T> AdContainer<T> empty() {
        return new AdContainer<T>();
    }

    public static <T> AdContainer<T> of(T value) {
        return new AdContainer<T>();
    }
}
