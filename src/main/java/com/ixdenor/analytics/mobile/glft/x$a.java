/*
 * Wraps a view group so a for-each loop can walk its direct children; each iterator call starts a
 * new cursor at child zero.
 */
package com.ixdenor.analytics.mobile.glft;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

class x$a implements Iterable<View> {
    final ViewGroup a;

    x$a(ViewGroup parent) {
        this.a = parent;
    }

    @Override
    public Iterator<View> iterator() {
        return new x$a$a(this);
    }
}
