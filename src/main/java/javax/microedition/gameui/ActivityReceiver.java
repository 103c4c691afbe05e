/*
 * Holds one activity and closes it on any broadcast it receives, without reading the intent.
 */
package javax.microedition.gameui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its activity when the finish-all broadcast arrives.
 */
final class ActivityReceiver extends BroadcastReceiver {

    private Activity activity;

    ActivityReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only the filter it was registered with decides which broadcasts reach here.
        activity.finish();
    }
}
