package javax.microedition.lcdui;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.Graphics;
import com.solsatra.android.wrapper.ConfigFlags;

public class GLLibInstances
{
  /**
   * Reports a single pointer unless the configured resolution string contains "480x800", in which
   * case Graphics decides.
   */
  public static int Pointer_GetNumPointers()
  {
    int count = 1;
    if (ConfigFlags.resourcePath.indexOf("480x800") >= 0)
      count = Graphics.Pointer_GetNumPointers();
    return count;
  }

  /**
   * Has no effect unless the resolution string contains "480x800".
   */
  public static void Pointer_SetCurrentPointer(int pointer)
  {
    if (ConfigFlags.resourcePath.indexOf("480x800") >= 0)
      Graphics.Pointer_SetCurrentPointer(pointer);
  }
}
