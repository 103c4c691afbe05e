/*
 * Draws text on an Android Canvas with one Paint, mapping anchor bits to alignment and baseline.
 * setColor keeps only the RGB bits and forces full opacity. The no-argument constructor leaves
 * canvas null, so it must be set before drawString.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class Graphics
{
  public Canvas canvas;
  private Paint paint;
  private int color;

  public final void drawString(String text, int x, int y, int anchor)
  {
    int length = text.length();
    // Bit 8 aligns right, bit 1 centers, otherwise left; if both bits are set, right wins.
    if ((anchor & 8) != 0)
      this.paint.setTextAlign(Paint.Align.RIGHT);
    else if ((anchor & 1) != 0)
      this.paint.setTextAlign(Paint.Align.CENTER);
    else
      this.paint.setTextAlign(Paint.Align.LEFT);
    // ascent is negative, so negating it places the top of the text at y.
    int baseline;
    // Bit 64 uses y as the baseline; bit 32 lifts the text so its bottom sits at y; otherwise the
    // top goes at y.
    if ((anchor & 64) != 0)
      baseline = y;
    else if ((anchor & 32) != 0)
      baseline = (int)(y - this.paint.descent());
    else
      baseline = (int)(y - this.paint.ascent());
    Canvas target = this.canvas;
    Paint textPaint = this.paint;
    textPaint.setAntiAlias(true);
    textPaint.setStyle(Paint.Style.FILL);
    target.drawText(text, 0, length, x, baseline, textPaint);
  }

  public final void setColor(int rgb)
  {
    // Example: 0x80FF0000 is stored as 0xFF0000 and painted as 0xFFFF0000.
    this.color = (0xFFFFFF & rgb);
    this.paint.setColor(0xFF000000 | this.color);
  }

  public final void setFont(Font font)
  {
    // A null font falls back to the default font.
    if (font == null)
      font = Font.getDefaultFont();
    font.applyTo(this.paint);
  }

  public Graphics(Canvas canvas)
  {
    this.canvas = canvas;
    canvas.getWidth();
    canvas.getHeight();
    canvas.getWidth();
    canvas.getHeight();
    init();
  }

  private void init()
  {
    this.paint = new Paint();
    this.paint.setDither(false);
    this.paint.setStrokeWidth(1.0F);
    this.paint.setStrokeCap(Paint.Cap.SQUARE);
    Font.getDefaultFont();
    new RectF();
    new Path();
  }

  public Graphics()
  {
    init();
  }
}
