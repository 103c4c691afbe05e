package standin.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Stand-in helper, no SDK class: the plain placeholder view that the ad SDK stand-ins (AdMob,
 * IronSource, Vungle, Unity Ads) show in place of a full-screen ad, and their "no fill" switch.
 */
public final class Placeholder {
    /**
     * How long a placeholder video plays before it counts as watched.
     */
    public static final long VIDEO_MS = 5000;
    /**
     * Set by a test: every stand-in then answers that it has no ad (no fill).
     */
    public static boolean noFill = false;

    /**
     * Shows a grey panel with a close button on top of the activity's window. watched runs once
     * the video time is over (null for an ad that is no video); closed runs when the button is
     * pressed.
     */
    public static void show(Activity activity, final Runnable watched, final Runnable closed) {
        final FrameLayout panel = new FrameLayout(activity);
        panel.setBackgroundColor(0xFF808080);
        final Handler handler = new Handler(Looper.getMainLooper());
        if (watched != null) {
            handler.postDelayed(watched, VIDEO_MS);
        }
        Button close = new Button(activity);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watched != null) {
                    handler.removeCallbacks(watched);
                }
                ((ViewGroup) panel.getParent()).removeView(panel);
                closed.run();
            }
        });
        panel.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(panel, new ViewGroup.LayoutParams(-1, -1));
    }
}
