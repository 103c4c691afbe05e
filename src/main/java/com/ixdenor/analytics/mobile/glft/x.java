/*
 * Searches a view tree for exactly one WebView and wraps the result in an AdContainer. The queue
 * holds groups still to scan, and x$a walks each group's direct children. Nested groups join the
 * queue once, through the visited set.
 */
package com.ixdenor.analytics.mobile.glft;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdenor.analytics.mobile.glft.common.types.AdContainer;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

class x {
    // Locate a WebView within a given ViewGroup
    //
    // Here we use a BFS and give up after a fixed
    // number of visited groups. Several WebViews
    // side by side make the container ambiguous.
    public static AdContainer<WebView> a(ViewGroup adContainer) {
        // A WebView passed in directly is returned at once, without scanning its own children.
        if(adContainer instanceof WebView) {
            return AdContainer.of((WebView) adContainer);
        }

        Queue<ViewGroup> queue = new LinkedList<>();
        queue.add(adContainer);
        Set<ViewGroup> visited = new HashSet<ViewGroup>();
        WebView wv = null;
        // The limit counts groups taken from the queue, not views checked: past 100 groups the
        // search stops with whatever it has found so far.
        final int THROTTLE_LIMIT = 100;
        int visitCount = 0;
        while(!queue.isEmpty() && visitCount < THROTTLE_LIMIT) {
            visitCount++;
            ViewGroup parent = queue.poll();

            for(View child: new x$a(parent)) {
                if(child instanceof WebView) {
                    if(wv != null) {
                        String msg = "Ambiguous ad container: multiple WebViews reside within it.";
                        n.a(Log.DEBUG, "MoatWebViewHound", child, msg);
                        // The result is cleared and the scan of this group's children stops, while
                        // the outer loop goes on with the queued groups.
                        wv = null;
                        break;
                    }
                    wv = (WebView) child;
                }
                if(child instanceof ViewGroup){
                    ViewGroup vg = (ViewGroup) child;
                    // The set keeps any group from being queued twice.
                    if(!visited.contains(vg)) {
                        visited.add(vg);
                        queue.add(vg);
                    }
                }
            }
        }
        // wv is null here if no WebView was seen, or if a second one cleared it and none followed.
        return AdContainer.of(wv);
    }
}
