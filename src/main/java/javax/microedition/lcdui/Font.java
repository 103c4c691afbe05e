/*
 * Maps font attributes, style and size to a Paint setup for measuring and drawing text. A static
 * block builds eight typefaces, indexed by two style bits plus a monospace bit, and records which
 * style bits each one lacks. applyTo turns that index into typeface, text size, fake bold and
 * skew. Each font computes its height once, through the shared measurePaint.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class Font
{
	// Static ===============================================================
	private static float[] textSizes = { 14, 11, 18 };
	private static Font defaultFont = null;
	private static Typeface[] typefaces = new Typeface[8];
    private static byte[] styleFlags = new byte[8];
    public static Paint measurePaint;

    public static Font getDefaultFont()
    {
        return getSharedDefault();
    }

    private static Font getSharedDefault()
    {
        if(defaultFont == null)
            defaultFont = new Font(0, 0, 0);
        return defaultFont;
    }

    public static Font getFont(int attributes, int style, int size)
    {
        // Only sizes 0, 8 and 16 are accepted, because applyTo indexes textSizes with size >> 3
        // (0→14, 8→11, 16→18). The all-zero request reuses the shared default.
        if(size != 16 && size != 0 && size != 8)
        {
            throw new IllegalArgumentException();
        } else
        {
            return (attributes == 0 && style == 0 && size == 0) ? getSharedDefault() : new Font(attributes, style, size);
        }
    }

	// Members ==============================================================
	public byte attributes;
    public byte style;
    public byte size;
    public byte height;


    public final int getHeight()
    {
        return height;
    }


    public final int stringWidth(String s)
    {
       return measureTextWidth(s, 0, s.length());
    }

    public final int measureTextWidth(String s, int start, int end)
    {
        return Math.round(applyTo(measurePaint).measureText(s, start, end));
    }

    public final Paint applyTo(Paint paint)
    {
        // Style bits 0–1, plus attribute 32 shifted down to 4; style 1 with attribute 32 gives
        // index 5, a monospace typeface.
        int index = style & 3 | (attributes & 32) >> 3;
        byte byte0 = styleFlags[index];
       
		paint.setTypeface(typefaces[index]);
        paint.setTextSize(textSizes[size >> 3]);
        paint.setFakeBoldText((byte0 & 1) != 0);
        paint.setTextSkewX((float)(byte0 & 2) != 0.0F ? 0.25F : 0.0F);
        return paint;
    }


    private Font(int attr, int style, int size)
    {
        attributes = (byte)attr;
        this.style = (byte)style;
        this.size = (byte)size;
        // Locked because applyTo mutates the shared measurePaint. Height is descent minus ascent:
        // ascent -13.2 and descent 3.6 round to -13 and 4, giving 17.
        synchronized(measurePaint)
        {
            Paint paint = applyTo(measurePaint);
            int leading = Math.round(paint.ascent());
            int trailing = Math.round(paint.descent());
            height = (byte)(trailing - leading);
        }
    }
	
	static 
	{
        String s = null;
        for(int i = 0; i < 8; i++)
        {
            // indices with bit 4 set use the monospace family
            if((i & 4) != 0)
            {
                s = "monospace";
            }

            typefaces[i] = Typeface.create(s, i & 3);
            // style bits the typeface lacks; applyTo fakes them
            styleFlags[i] = (byte)(i & 3 & ~typefaces[i].getStyle());
        }
        measurePaint = new Paint();
        measurePaint.setAntiAlias(true);
	}
}
