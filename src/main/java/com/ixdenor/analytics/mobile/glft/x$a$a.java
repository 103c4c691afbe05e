/*
 * Walks the direct children of the owner's view group in index order, using a cursor that starts
 * just before the first child.
 */
package com.ixdenor.analytics.mobile.glft;

import android.view.View;

import java.util.Iterator;

class x$a$a implements Iterator {
    final x$a owner;
    /**
     * Index of the last child handed out; it starts at -1, so the first call returns child 0.
     */
    private int b;

    x$a$a(x$a owner) {
        this.owner = owner;
        this.b = -1;
    }

    public View a() {
        b += 1;
        return owner.a.getChildAt(b);
    }

    @Override
    public boolean hasNext() {
        // The child count is read again on each call, so the iteration follows the group's current
        // children.
        return b + 1 < owner.a.getChildCount();
    }

    @Override
    public Object next() {
        return a();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Not implemented. Under development.");
    }
}
