/*
 * Keeps marked views above all other children of one container. Present marks a view with a Tag
 * instance, and Dismiss clears its tag; both then refresh. Each Refresh posts a pass to the
 * container's queue that brings every marked child to the front. A hierarchy listener on the
 * container refreshes whenever a child is added, so a new view cannot stay on top of a marked one.
 * Nothing happens until SetContainer has been called.
 */
package com.solsatra.glads;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TopLayer 
{
    static class Tag {}
    static class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener 
    {
        @Override
        public void onChildViewAdded(View parent, View child)
        {
            Refresh();
        }

        @Override
        public void onChildViewRemoved(View parent, View child) 
        {
        }
    }

    public static void SetContainer(ViewGroup vg)
    {
        // Set container
        container = vg;

        // Add listener
        vg.setOnHierarchyChangeListener(new HierarchyChangeListener());
    }

    public static void Present(View v)
    {
        v.setTag(new Tag());
        Refresh();
    }

    public static void Dismiss(View v)
    {
        v.setTag(null);
        Refresh();
    }

    static void Refresh() 
    {
        if (container == null)
            return;

        container.post(new Runnable() 
        {
            @Override
            public final void run() 
            {
                // Matching views are collected first and moved afterwards, because bringToFront
                // reorders the children and would shift the indices during the scan.
                ArrayList<View> frontViews = new ArrayList<View>();

                // Compute modal views
                for (int i = 0, count = container.getChildCount(); i < count; ++i) 
                {
                    View view = container.getChildAt(i);
                    // Only Tag instances count, so views carrying any other tag keep their place.
                    if (view.getTag() instanceof Tag)
                        frontViews.add(view);
                }

                // Bring to front
                for (View view : frontViews) 
                    view.bringToFront();
            }
        });
    }

    static ViewGroup container = null;
}
