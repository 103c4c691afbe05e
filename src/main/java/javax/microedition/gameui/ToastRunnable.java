/*
 * Shows a short toast with the given message from the application context and keeps it in the
 * shared GameMainActivity.currentToast.
 */
package javax.microedition.gameui;

import android.widget.Toast;

final class ToastRunnable
    implements Runnable {

    private GameMainActivity game;
    private String message;

    ToastRunnable(GameMainActivity gamemainactivity, String s) {
        game = gamemainactivity;
        message = s;
    }

    public final void run() {
        // Cancelling the toast still held first means a new message replaces the old one instead
        // of queuing behind it; duration 0 is Toast.LENGTH_SHORT.
        if (GameMainActivity.currentToast != null)
            GameMainActivity.currentToast.cancel();
        GameMainActivity.currentToast = Toast.makeText(game.getApplicationContext(), message, 0);
        GameMainActivity.currentToast.show();
    }
}
