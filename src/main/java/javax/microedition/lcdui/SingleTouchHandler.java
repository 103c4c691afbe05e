/*
 * Maps single-pointer touch events to the canvas's press, drag and release calls, converting
 * device coordinates to game coordinates with GameCanvas's translation and scale.
 */
package javax.microedition.lcdui;

import android.view.MotionEvent;

final class SingleTouchHandler implements TouchHandler
{
    private GameCanvas canvas;
    /**
     * Last game position from a down or move, -1 until the first one; releases report it.
     */
    private float lastGameX;
    private float lastGameY;
    private int action;

    private SingleTouchHandler(GameCanvas canvas)
    {
        this.canvas = canvas;
        this.lastGameX = -1.0F;
        this.lastGameY = -1.0F;
        this.action = -1;
    }

    SingleTouchHandler(GameCanvas canvas, byte unused)
    {
        this(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // For example, x=250 with translateX=10 and scaleX=2 gives gameX=120.
        float gameX = (event.getX() - GameCanvas.translateX) / GameCanvas.scaleX;
        float gameY = (event.getY() - GameCanvas.translateY) / GameCanvas.scaleY;
        this.action = event.getAction();

        new StringBuilder().append("Scale X = ").append(GameCanvas.scaleX).append(" Y = ").append(GameCanvas.scaleY);
        new StringBuilder().append("Translate X = ").append(GameCanvas.translateX).append(" Y = ").append(GameCanvas.translateY);
        new StringBuilder().append("Device X = ").append(event.getX()).append(" Y = ").append(event.getY());
        new StringBuilder().append("Game X = ").append(gameX).append(" Y = ").append(gameY);

        // The full action is compared, so codes carrying a pointer index, such as a second finger
        // going down, fall to the default and are ignored.
        switch (this.action)
        {
        default:
            break;
        case MotionEvent.ACTION_UP:
            // The up's own position is not used: the release goes out at the last down or move
            // position, or at (-1, -1) when the canvas lacks focus.
            if (this.canvas.hasFocus)
            {
                this.canvas.onPointerReleased((int) this.lastGameX, (int) this.lastGameY);
            }
            else
            {
                this.canvas.onPointerReleased(-1, -1);
            }

            break;
        case MotionEvent.ACTION_DOWN:
            this.canvas.onPointerPressed((int) gameX, (int) gameY);
            this.lastGameX = gameX;
            this.lastGameY = gameY;
            break;
        case MotionEvent.ACTION_MOVE:
            this.lastGameX = gameX;
            this.lastGameY = gameY;
            this.canvas.onPointerDragged((int) gameX, (int) gameY);
        }
        return true;
    }
}
