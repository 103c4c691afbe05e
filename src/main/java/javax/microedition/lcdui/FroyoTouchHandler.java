/*
 * Turns Android multi-touch events (API level 8 and up) into per-pointer calls on the canvas.
 * Before each onPointerPressed, onPointerDragged or onPointerReleased, selectPointer passes the
 * pointer id to the reflected pointer-selection method, so the game knows which pointer the call
 * is for. For each pointer id below GameCanvas.pointerCount it keeps the last game coordinates and
 * a state (0 pressed, 1 released, 2 dragged). Releases report the stored coordinates, not the
 * event's, and ids at or above pointerCount are skipped.
 */
package javax.microedition.lcdui;

import android.view.MotionEvent;

import com.solsatra.android.wrapper.ConfigFlags;

import java.lang.reflect.Method;

final class FroyoTouchHandler implements TouchHandler
{
    private GameCanvas canvas;
    private float[] lastX;
    private float[] lastY;
    /**
     * Per pointer id: 0 after a press, 1 after a release, 2 after a drag; the release loops use 1
     * to skip pointers already up.
     */
    private int[] pointerStates;
    /**
     * Pointer_SetCurrentPointer as found by GameCanvas.createTouchHandler, invoked on the canvas
     * with one int.
     */
    private Method pointerMethod;

    public FroyoTouchHandler(GameCanvas canvas, Method pointerMethod)
    {
        this.canvas = canvas;
        this.pointerMethod = pointerMethod;
    }

    private void selectPointer(int pointerId)
    {
        try
        {
            // Any exception from the reflective call is dropped, and the caller still goes on to
            // the pointer callback.
            this.pointerMethod.invoke(this.canvas, new Integer(pointerId));
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // The arrays are sized from GameCanvas.pointerCount at the first event, with every pointer
        // starting released at (-1, -1).
        if (this.lastX == null)
        {
            this.lastX = new float[GameCanvas.pointerCount];
            this.lastY = new float[GameCanvas.pointerCount];
            this.pointerStates = new int[GameCanvas.pointerCount];
            for (int i = 0; i < GameCanvas.pointerCount; i++)
            {
                this.lastX[i] = -1.0F;
                this.lastY[i] = -1.0F;
                this.pointerStates[i] = 1;
            }
        }
        // Masked action codes handled below: 0 down, 1 up, 2 move, 3 cancel, 5 pointer down, 6
        // pointer up; any other code returns true with no callback.
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        // The action index is the event's slot for the pointer that changed; the id stays fixed
        // while the pointer is down and indexes the per-pointer arrays.
        int pointerId = event.getPointerId(actionIndex);
        int numPointers = event.getPointerCount();
        // Translation is removed before scaling, as in SingleTouchHandler.
        float x = (event.getX(actionIndex) - GameCanvas.translateX) / GameCanvas.scaleX;
        float y = (event.getY(actionIndex) - GameCanvas.translateY) / GameCanvas.scaleY;
        int i;
        switch (action)
        {
        default:
            return true;
        case 0:
            if (pointerId < GameCanvas.pointerCount)
            {
                selectPointer(pointerId);
                this.canvas.onPointerPressed((int) x, (int) y);
                this.lastX[pointerId] = x;
                this.lastY[pointerId] = y;
                this.pointerStates[pointerId] = 0;
            }
            // A first down that already carries more pointers presses each of the others too, at
            // its own position.
            if (numPointers > 1)
                for (i = 0; i < numPointers; i++)
                {
                    if (i == actionIndex)
                        continue;
                    pointerId = event.getPointerId(i);
                    x = (event.getX(i) - GameCanvas.translateX) / GameCanvas.scaleX;
                    y = (event.getY(i) - GameCanvas.translateY) / GameCanvas.scaleY;
                    if (pointerId < GameCanvas.pointerCount)
                    {
                        selectPointer(pointerId);
                        this.canvas.onPointerPressed((int) x, (int) y);
                        this.lastX[pointerId] = x;
                        this.lastY[pointerId] = y;
                        this.pointerStates[pointerId] = 0;
                    }
                }
            break;
        case 5:
            if (pointerId < GameCanvas.pointerCount)
            {
                selectPointer(pointerId);
                this.canvas.onPointerPressed((int) x, (int) y);
                this.lastX[pointerId] = x;
                this.lastY[pointerId] = y;
                this.pointerStates[pointerId] = 0;
            }
            // A further finger goes down: it is pressed, and each pointer already down is sent a
            // drag at its current position.
            for (i = 0; i < numPointers; i++)
            {
                if (i == actionIndex)
                    continue;
                pointerId = event.getPointerId(i);
                x = (event.getX(i) - GameCanvas.translateX) / GameCanvas.scaleX;
                y = (event.getY(i) - GameCanvas.translateY) / GameCanvas.scaleY;
                if (pointerId < GameCanvas.pointerCount)
                {
                    selectPointer(pointerId);
                    this.canvas.onPointerDragged((int) x, (int) y);
                    this.lastX[pointerId] = x;
                    this.lastY[pointerId] = y;
                    this.pointerStates[pointerId] = 2;
                }
            }
            break;
        case 1:
            if (pointerId < GameCanvas.pointerCount)
            {
                selectPointer(pointerId);
                // Without focus the release is reported at (-1, -1) instead of the last known
                // position.
                if (this.canvas.hasFocus)
                    this.canvas.onPointerReleased((int) this.lastX[pointerId], (int) this.lastY[pointerId]);
                else
                    this.canvas.onPointerReleased(-1, -1);
                this.pointerStates[pointerId] = 1;
            }
            // Loops over pointer ids, not event slots: with pointerCount 2, pointer 0 lifted and
            // pointer 1 still in state 2, pointer 1 is released at its last stored position.
            if (numPointers > 1)
                for (i = 0; i < GameCanvas.pointerCount; i++)
                {
                    if ((i == pointerId) || (this.pointerStates[i] == 1))
                        continue;
                    selectPointer(i);
                    if (this.canvas.hasFocus)
                        this.canvas.onPointerReleased((int) this.lastX[i], (int) this.lastY[i]);
                    else
                        this.canvas.onPointerReleased(-1, -1);
                    this.pointerStates[i] = 1;
                }
            break;
        case 6:
            if (pointerId < GameCanvas.pointerCount)
            {
                selectPointer(pointerId);
                if (this.canvas.hasFocus)
                    this.canvas.onPointerReleased((int) this.lastX[pointerId], (int) this.lastY[pointerId]);
                else
                    this.canvas.onPointerReleased(-1, -1);
                this.pointerStates[pointerId] = 1;
            }
            // One finger lifts while others stay: it is released, and every remaining pointer gets
            // a drag at its current position.
            for (i = 0; i < numPointers; i++)
            {
                if (i == actionIndex)
                    continue;
                pointerId = event.getPointerId(i);
                x = (event.getX(i) - GameCanvas.translateX) / GameCanvas.scaleX;
                y = (event.getY(i) - GameCanvas.translateY) / GameCanvas.scaleY;
                if (pointerId < GameCanvas.pointerCount)
                {
                    selectPointer(pointerId);
                    this.canvas.onPointerDragged((int) x, (int) y);
                    this.lastX[pointerId] = x;
                    this.lastY[pointerId] = y;
                    this.pointerStates[pointerId] = 2;
                }
            }
            break;
        case 2:
            if (pointerId < GameCanvas.pointerCount)
            {
                selectPointer(pointerId);
                this.canvas.onPointerDragged((int) x, (int) y);
                this.lastX[pointerId] = x;
                this.lastY[pointerId] = y;
                this.pointerStates[pointerId] = 2;
            }
            // A move may carry several pointers; each one besides the action slot gets its own
            // drag, and pointerId is left holding the id last read in the loop.
            if (numPointers > 1)
                for (i = 0; i < numPointers; i++)
                {
                    if (i == actionIndex)
                        continue;
                    pointerId = event.getPointerId(i);
                    x = (event.getX(i) - GameCanvas.translateX) / GameCanvas.scaleX;
                    y = (event.getY(i) - GameCanvas.translateY) / GameCanvas.scaleY;
                    if (pointerId < GameCanvas.pointerCount)
                    {
                        selectPointer(pointerId);
                        this.canvas.onPointerDragged((int) x, (int) y);
                        this.lastX[pointerId] = x;
                        this.lastY[pointerId] = y;
                        this.pointerStates[pointerId] = 2;
                    }
                }
            // a pending pointer-up flag turns this move into a release of the last handled pointer
            if (!ConfigFlags.isPointerUpPending() || (pointerId >= GameCanvas.pointerCount))
                break;
            // Same focus rule as the other releases; clearing the flag afterwards lets only one
            // move per pending flag act as a release.
            if (this.canvas.hasFocus)
                this.canvas.onPointerReleased((int) this.lastX[pointerId], (int) this.lastY[pointerId]);
            else
                this.canvas.onPointerReleased(-1, -1);
            this.pointerStates[pointerId] = 1;
            ConfigFlags.setPointerUpPending(false);
            break;
        case 3:
            new StringBuilder().append("Canvas FroyoMotionHandler cancel ").append(pointerId).append(" numPointers:").append(numPointers);
            if (pointerId < GameCanvas.pointerCount)
            {
                selectPointer(pointerId);
                // A cancel releases at (-1, -1) whatever the focus.
                this.canvas.onPointerReleased(-1, -1);
                this.pointerStates[pointerId] = 1;
            }
            // Then every other pointer not yet in state 1 is released too.
            if (numPointers > 1)
                for (i = 0; i < GameCanvas.pointerCount; i++)
                {
                    if ((i == pointerId) || (this.pointerStates[i] == 1))
                        continue;
                    selectPointer(i);
                    this.canvas.onPointerReleased(-1, -1);
                    this.pointerStates[i] = 1;
                }
            // False reports the cancel as unhandled to the caller.
            return false;
        }
        return true;
    }
}
