/*
 * Writer that splits written characters into lines at each newline. A completed line, or what
 * remains at flush or close, is cleared from the buffer and not kept.
 */
package javax.microedition.lcdui;

import java.io.Writer;

final class LogWriter extends Writer
{
  private StringBuilder buffer = new StringBuilder();

  @Override
  public final void close()
  {
    flushLine();
  }

  @Override
  public final void flush()
  {
    flushLine();
  }

  @Override
  public final void write(char[] chars, int offset, int count)
  {
    for (int i = 0; i < count; i++)
    {
      char c = chars[(offset + i)];
      if (c == '\n')
      {
        flushLine();
      }
      else
      {
        this.buffer.append(c);
      }
    }
  }

  private void flushLine()
  {
    if (this.buffer.length() > 0)
    {
      StringBuilder line = this.buffer;
      this.buffer.delete(0, this.buffer.length());
    }
  }
}
