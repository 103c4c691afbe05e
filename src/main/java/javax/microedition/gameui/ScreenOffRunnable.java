/*
 * Clears the window's keep-screen-on flag (128, through the mask argument) and resets the shared
 * static keepScreenOn.
 */
package javax.microedition.gameui;

final class ScreenOffRunnable
    implements Runnable
{

    private GameMainActivity game;

    ScreenOffRunnable(GameMainActivity gamemainactivity)
    {
        game = gamemainactivity;
    }

    public final void run()
    {
        // Checking the shared flag first turns repeated runs into no-ops and keeps the flag in
        // step with the window.
        if (GameMainActivity.keepScreenOn)
        {
            game.getWindow().setFlags(0, 128);
            GameMainActivity.keepScreenOn = false;
        }
    }
}
