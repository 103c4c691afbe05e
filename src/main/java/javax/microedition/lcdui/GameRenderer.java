/*
 * Connects the GL render thread to the game. It owns a GameSurfaceView whose render thread calls
 * this renderer, and it forwards each renderer callback to the game object. DisplayHost queries go
 * to that view. On surface creation it records the GL strings and sends the device configuration
 * before the game's own setup runs.
 */
package javax.microedition.lcdui;

import android.opengl.GLSurfaceView;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.DeviceInfoReporter;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer
  implements GLSurfaceView.Renderer, DisplayHost
{
  private GameSurfaceView surfaceView;
  BaseCanvas game;

  public GameRenderer(BaseCanvas game)
  {
    new ArrayList();
    this.game = game;
    // game must be set before this line: the view's constructor starts the render thread, which
    // may call game through this renderer.
    this.surfaceView = new GameSurfaceView(ConfigFlags.getContext(), this);
  }

  @Override
  public final InputHandler getInputHandler()
  {
    return this.surfaceView;
  }

  @Override
  public final int getHeight()
  {
    return this.surfaceView.getHeight();
  }

  @Override
  public final int getWidth()
  {
    return this.surfaceView.getWidth();
  }

  @Override
  public final void postInvalidate()
  {
    this.surfaceView.postInvalidate();
  }

  /**
   * State 1 only advances to 2, with no draw. Any later non-zero state calls onDrawFrame on every
   * frame.
   */
  @Override
  public final void onDrawFrame(GL10 gl)
  {
    if (GameCanvas.dispatchState == 1)
    {
      GameCanvas.dispatchState = 1 + GameCanvas.dispatchState;
      return;
    }
    if (GameCanvas.dispatchState != 0)
      this.game.onDrawFrame();
  }

  @Override
  public final void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    // renderer, vendor, version, extensions
    ConfigFlags.setGlInfo(gl.glGetString(7937), gl.glGetString(7936), gl.glGetString(7938), gl.glGetString(7939));
    new DeviceInfoReporter().sendConfigurationOnce();
    this.game.onSurfaceCreated();
  }

  /**
   * Every size change, including the first one after surface creation, calls onSurfaceChanged on the
   * game.
   */
  @Override
  public final void onSurfaceChanged(GL10 gl, int width, int height)
  {
    this.game.onSurfaceChanged();
  }
}
