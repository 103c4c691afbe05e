/*
 * Watches layout passes of a root view and infers whether the soft keyboard is shown from how much
 * of the view lies inside the window's visible frame. It records the result in the activity's
 * keyboardVisible field and hides the floating button while the keyboard is up.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  private InGameBrowserActivity activity;
  private View rootView;

  KeyboardVisibilityListener(InGameBrowserActivity activity, View rootView)
  {
    this.activity = activity;
    this.rootView = rootView;
  }

  public final void onGlobalLayout()
  {
    Rect visibleFrame = new Rect();
    this.rootView.getWindowVisibleDisplayFrame(visibleFrame);
    int visibleHeight = visibleFrame.bottom - visibleFrame.top;

    int rootHeight = this.rootView.getHeight();
    // a view that is mostly visible means the soft keyboard is hidden
    boolean mostlyVisible = rootHeight == 0 ? true : (double)visibleHeight / rootHeight > 0.8D;

    if (!mostlyVisible)
    {
      this.activity.keyboardVisible = true;
      this.activity.floatingButton.setVisibility(View.INVISIBLE);
    }
    else {
      this.activity.keyboardVisible = false;
      this.activity.floatingButton.setVisibility(View.VISIBLE);
    }
  }
}
