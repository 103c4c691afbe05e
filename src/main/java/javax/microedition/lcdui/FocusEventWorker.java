/*
 * Plays out the canvas's queued focus changes in order on its own thread: a true resumes the
 * current MIDlet and calls onGainFocus, a false calls onLoseFocus and pauses it. The queue is
 * GameCanvas.pendingFocusEvents, filled by onKeyChanged and guarded by locking the list itself;
 * the head is removed only after its callbacks have run. On an empty queue the worker clears
 * eventWorkerRunning and ends.
 */
package javax.microedition.lcdui;

import javax.microedition.gameui.GameMainActivity;

final class FocusEventWorker implements Runnable
{
    private GameCanvas canvas;
    
    FocusEventWorker(GameCanvas canvas)
    {
        this.canvas = canvas;
    }
    
    @Override
    public final void run()
    {
        boolean hasFocus = false;
        while (true)
        {
            synchronized(canvas.pendingFocusEvents) 
            {
                if (canvas.pendingFocusEvents.size() != 0)
                {
                    // Only a peek: the head stays queued until its callbacks finish, so a blocked
                    // gain is retried.
                    hasFocus = canvas.pendingFocusEvents.get(0).booleanValue();
                }
                else
                {
                    canvas.eventWorkerRunning = false;
                    break;
                }
            }
            if (hasFocus)
            {
                // While the activity is locked the gain waits, polling every 300 ms.
                if (GameMainActivity.isLocked())
                {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {}
                    continue;
                }
                GameMainActivity.currentMidlet.resume();
                canvas.onGainFocus();
                canvas.postInvalidate();
                GameCanvas.dispatchState = 1;
                synchronized(canvas.pendingFocusEvents)
                {
                canvas.pendingFocusEvents.remove(0);
                // With [true, false, true] queued, handling the first true leaves [false, true];
                // the last entry equals the state just applied, so the whole queue is dropped.
                if (canvas.pendingFocusEvents.size() > 0 && canvas.pendingFocusEvents.get(canvas.pendingFocusEvents.size() - 1).booleanValue() == hasFocus)
                {
                    canvas.pendingFocusEvents.clear();
                }
                }
            }
            else
            {
                canvas.onLoseFocus();
                GameMainActivity.currentMidlet.pause();
                GameCanvas.dispatchState = 0;
                synchronized(canvas.pendingFocusEvents)
                {
                canvas.pendingFocusEvents.remove(0);
                if (canvas.pendingFocusEvents.size() > 0 && canvas.pendingFocusEvents.get(canvas.pendingFocusEvents.size() - 1).booleanValue() == hasFocus)
                {
                    canvas.pendingFocusEvents.clear();
                }
                }
            }
         }
        canvas.eventWorkerRunning = false;
        return;
    }
}
