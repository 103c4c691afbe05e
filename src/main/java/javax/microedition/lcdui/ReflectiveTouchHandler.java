/*
 * Turns multi-touch events into per-pointer calls on the canvas for API levels 5 to 7, decoding
 * the pointer index from the action word by hand. Before each pointer callback, selectPointer
 * passes the pointer id to the reflected pointer-selection method. Per pointer id it keeps the
 * last game coordinates and a state (0 pressed, 1 released, 2 dragged). Releases use the stored
 * coordinates, or (-1, -1) when the canvas lacks focus. Pointer ids index the arrays directly, so
 * each must be below GameCanvas.pointerCount.
 */
package javax.microedition.lcdui;

import android.view.MotionEvent;

import java.lang.reflect.Method;

final class ReflectiveTouchHandler implements TouchHandler
{
    private GameCanvas canvas;
    private float[] lastX;
    private float[] lastY;
    private int[] pointerStates;
    /**
     * Pointer_SetCurrentPointer as found by GameCanvas.createTouchHandler.
     */
    private Method pointerMethod;

    public ReflectiveTouchHandler(GameCanvas canvas, Method pointerMethod)
    {
        this.canvas = canvas;
        this.pointerMethod = pointerMethod;
    }

    private void selectPointer(int pointerId)
    {
        try
        {
            // An exception from the reflective call is dropped, and the pointer callback still
            // follows.
            this.pointerMethod.invoke(this.canvas, new Integer(pointerId));
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // Sized from GameCanvas.pointerCount on the first event, with all pointers starting
        // released at (-1, -1).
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
        int action = event.getAction();
        // The pointer index sits in bits 8 to 15 of the action; action 0x0106 gives index 1 and,
        // after the 0xFF mask below, action code 6, a pointer up.
        int pointerIndex = action >> 8 & 0xFF;
        // The id, not the index, keys the per-pointer arrays, since ids stay fixed while a pointer
        // is down.
        int pointerId = event.getPointerId(pointerIndex);
        int numPointers = event.getPointerCount();
        // Translation is removed before scaling, as in SingleTouchHandler; for example, x=300,
        // translateX=60 and scaleX=1.5 give 160.
        float x = (event.getX(pointerIndex) - GameCanvas.translateX) / GameCanvas.scaleX;
        float y = (event.getY(pointerIndex) - GameCanvas.translateY) / GameCanvas.scaleY;
        // Codes handled: 0 down, 1 up, 2 move, 5 pointer down, 6 pointer up; any other, cancel
        // included, does nothing and still returns true.
        switch (action & 0xFF)
        {
        default:
            break;
        case 0:
            selectPointer(pointerId);
            this.canvas.onPointerPressed((int) x, (int) y);
            this.lastX[pointerId] = x;
            this.lastY[pointerId] = y;
            this.pointerStates[pointerId] = 0;
            // Other pointers already present in a first down are pressed too.
            if (numPointers > 1)
                for (int i = 0; i < numPointers; i++)
                {
                    if (i == pointerIndex)
                        continue;
                    pointerId = event.getPointerId(i);
                    x = (event.getX(i) - GameCanvas.translateX) / GameCanvas.scaleX;
                    y = (event.getY(i) - GameCanvas.translateY) / GameCanvas.scaleY;
                    selectPointer(pointerId);
                    this.canvas.onPointerPressed((int) x, (int) y);
                    this.lastX[pointerId] = x;
                    this.lastY[pointerId] = y;
                    this.pointerStates[pointerId] = 0;
                }
            break;
        case 1:
            selectPointer(pointerId);
            if (this.canvas.hasFocus)
                this.canvas.onPointerReleased((int) this.lastX[pointerId], (int) this.lastY[pointerId]);
            else
                this.canvas.onPointerReleased(-1, -1);
            this.pointerStates[pointerId] = 1;
            // Last finger up: sweeps pointer ids 0 to pointerCount-1 and releases each one not yet
            // in state 1 at its stored position.
            if (numPointers > 1)
                for (int i = 0; i < GameCanvas.pointerCount; i++)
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
        case 5:
            selectPointer(pointerId);
            this.canvas.onPointerPressed((int) x, (int) y);
            this.lastX[pointerId] = x;
            this.lastY[pointerId] = y;
            this.pointerStates[pointerId] = 0;
            // A new finger is pressed; every other pointer is sent a drag at its current position.
            for (int i = 0; i < numPointers; i++)
            {
                if (i == pointerIndex)
                    continue;
                pointerId = event.getPointerId(i);
                x = (event.getX(i) - GameCanvas.translateX) / GameCanvas.scaleX;
                y = (event.getY(i) - GameCanvas.translateY) / GameCanvas.scaleY;
                selectPointer(pointerId);
                this.canvas.onPointerDragged((int) x, (int) y);
                this.lastX[pointerId] = x;
                this.lastY[pointerId] = y;
                this.pointerStates[pointerId] = 2;
            }
            break;
        case 6:
            selectPointer(pointerId);
            if (this.canvas.hasFocus)
                this.canvas.onPointerReleased((int) this.lastX[pointerId], (int) this.lastY[pointerId]);
            else
                this.canvas.onPointerReleased(-1, -1);
            this.pointerStates[pointerId] = 1;
            // A lifted finger is released; every remaining pointer gets a drag at its current
            // position.
            for (int i = 0; i < numPointers; i++)
            {
                if (i == pointerIndex)
                    continue;
                pointerId = event.getPointerId(i);
                x = (event.getX(i) - GameCanvas.translateX) / GameCanvas.scaleX;
                y = (event.getY(i) - GameCanvas.translateY) / GameCanvas.scaleY;
                selectPointer(pointerId);
                this.canvas.onPointerDragged((int) x, (int) y);
                this.lastX[pointerId] = x;
                this.lastY[pointerId] = y;
                this.pointerStates[pointerId] = 2;
            }
            break;
        case 2:
            selectPointer(pointerId);
            this.canvas.onPointerDragged((int) x, (int) y);
            this.lastX[pointerId] = x;
            this.lastY[pointerId] = y;
            this.pointerStates[pointerId] = 2;
            // Each further pointer in a move gets its own drag.
            if (numPointers > 1)
                for (int i = 0; i < numPointers; i++)
                {
                    if (i == pointerIndex)
                        continue;
                    pointerId = event.getPointerId(i);
                    x = (event.getX(i) - GameCanvas.translateX) / GameCanvas.scaleX;
                    y = (event.getY(i) - GameCanvas.translateY) / GameCanvas.scaleY;
                    selectPointer(pointerId);
                    this.canvas.onPointerDragged((int) x, (int) y);
                    this.lastX[pointerId] = x;
                    this.lastY[pointerId] = y;
                    this.pointerStates[pointerId] = 2;
                }
        }
        // Every event counts as handled.
        return true;
    }
}
