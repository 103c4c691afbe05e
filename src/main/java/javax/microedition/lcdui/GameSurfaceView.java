/*
 * GL view for the game. Its constructor requests client version 2 and fills in any missing config
 * chooser, context factory or surface factory. It then starts a GLThread driven by the owning
 * GameRenderer. Touch, key and window-focus events go to the owner's game, and visibility resumes
 * or pauses rendering.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.wrapper.DialogManager;

public final class GameSurfaceView extends GameView
  implements InputHandler
{
  private GameRenderer owner;

  public GameSurfaceView(Context context, GameRenderer owner)
  {
    super(context);
    this.owner = owner;
    super.ensureRendererUnset();
    this.contextClientVersion = 2;
    GLSurfaceView.Renderer renderer = this.owner;
    super.ensureRendererUnset();
    // Each factory is created only when none is set, so ones already present are kept.
    if (this.configChooser == null)
      this.configChooser = new ConfigChooser(this, true);
    if (this.contextFactory == null)
      this.contextFactory = new ClientVersionContextFactory(this, (byte)0);
    if (this.surfaceFactory == null)
      this.surfaceFactory = new SurfaceFactory((byte)0);
    this.renderThread = new GLThread(this, renderer);
    this.renderThread.start();
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus)
  {
    // Both the view and the game receive the result of applyDialogInterrupt, not the raw focus
    // value.
    boolean focus = DialogManager.applyDialogInterrupt(hasFocus);
    super.onWindowFocusChanged(focus);
    this.owner.game.onWindowFocusChanged(focus);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    return this.owner.game.onTouchEvent(event);
  }

  @Override
  public final boolean onKeyEvent(KeyEvent event)
  {
    return this.owner.game.onKeyEvent(event);
  }

  @Override
  public final void onFocusChanged(boolean hasFocus)
  {
    // Unlike onWindowFocusChanged, this skips the dialog filter and does not tell the game.
    super.onWindowFocusChanged(hasFocus);
  }

  /**
   * The render thread runs while the canvas is visible and pauses while it is not.
   */
  @Override
  public final void onVisibilityChanged(boolean visible)
  {
    if (visible)
      onResume();
    else
      onPause();
  }
}
