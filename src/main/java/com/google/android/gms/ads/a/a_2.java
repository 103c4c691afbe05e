/*
 * Container that measures and centers its first child only, ignoring every other child. onMeasure
 * takes the child's measured size, or the size from aKi.zf() when the child is missing or gone,
 * and onLayout then centers the child in the bounds it was given.
 */
package com.google.android.gms.ads.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.f;
import com.google.android.gms.ads.internal.client.d;

public final class a_2 extends ViewGroup {
    /**
     * May be null; then, as when zf() returns null, an absent child gives zero content size before
     * minimums apply.
     */
    private d aKi;

    protected a_2() {
        super(null);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        // A gone or absent child is neither measured nor laid out.
        if (!(childAt == null || childAt.getVisibility() == View.GONE)) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Center the child inside this container.
            int childLeft = ((right - left) - measuredWidth) / 2;
            int childTop = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        View childAt = getChildAt(0);
        int height;
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            // Without a visible child, fall back to the configured size.
            f size = this.aKi != null ? this.aKi.zf() : null;
            if (size != null) {
                Context context = getContext();
                width = size.ae(context);
                height = size.ad(context);
            } else {
                height = 0;
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        // Content size never drops below the suggested minimum. resolveSize then applies the spec,
        // so an AT_MOST 300 limit trims a width of 320 to 300.
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
