/*
 * Wraps an Android Bitmap made from a stream, a scaled stream, or as a blank bitmap. getGraphics
 * reuses one Graphics per image. Before saving a new state, it restores the canvas to the state
 * saved on the previous call, so clips or transforms left by an earlier user are undone.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.InputStream;

public final class Image
{
  /**
   * Affects only createBlank, choosing RGB_565 over ARGB_8888.
   */
  public static boolean useRgb565 = false;
  public Bitmap mBitmap;
  private Graphics graphics;
  private int saveCount;
  private static boolean initialized = false;

  public static Image fromStream(InputStream stream)
  {
    // If decoding fails and returns null, the constructor's getWidth call throws
    // NullPointerException.
    Bitmap bitmap = BitmapFactory.decodeStream(stream);
    return new Image(bitmap);
  }

  public static Image createBlank(int width, int height)
  {
    Bitmap.Config config = Bitmap.Config.ARGB_8888;
    if (useRgb565)
      config = Bitmap.Config.RGB_565;
    Bitmap bitmap = Bitmap.createBitmap(width, height, config);
    return new Image(bitmap);
  }

  public static Image fromScaledStream(InputStream stream, int width, int height)
  {
    boolean filter = true;
    Bitmap decoded = BitmapFactory.decodeStream(stream);
    Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, filter);
    // createScaledBitmap returns the source itself when the size already matches; only a distinct
    // result lets the decoded source be recycled.
    if (decoded != scaled)
    {
      if ((decoded != null) && (!decoded.isRecycled()))
      {
        try
        {
          decoded.recycle();
        }
        catch (Exception e)
        {
        }
      }
      return new Image(scaled);
    }
    return new Image(decoded);
  }

  public final Graphics getGraphics()
  {
    // Only mutable bitmaps, such as those from createBlank, can be drawn into; decoded bitmaps are
    // immutable by default, so this throws for them.
    if (!this.mBitmap.isMutable())
      throw new IllegalStateException();
    if (this.graphics == null)
      this.graphics = new Graphics(new Canvas(this.mBitmap));
    else if (this.saveCount > 0)
      this.graphics.canvas.restoreToCount(this.saveCount);
    this.saveCount = this.graphics.canvas.save();
    return this.graphics;
  }

  public final void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height)
  {
    this.mBitmap.getPixels(pixels, offset, scanlength, x, y, width, height);
  }

  private Image(Bitmap bitmap)
  {
    this.mBitmap = bitmap;
    bitmap.getWidth();
    bitmap.getHeight();
  }

  @Override
  public final boolean equals(Object other)
  {
    return super.equals(other);
  }
}
