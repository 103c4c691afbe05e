package javax.microedition.lcdui;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.PointerInput;
import com.solsatra.android.wrapper.ConfigFlags;

public class GLLibInstances
{
  /**
   * Reports a single pointer unless the configured resolution string contains "480x800", in which
   * case PointerInput decides.
   */
  public static int Pointer_GetNumPointers()
  {
    int count = 1;
    if (ConfigFlags.resolution.indexOf("480x800") >= 0)
      count = PointerInput.Pointer_GetNumPointers();
    return count;
  }

  /**
   * Has no effect unless the resolution string contains "480x800".
   */
  public static void Pointer_SetCurrentPointer(int pointer)
  {
    if (ConfigFlags.resolution.indexOf("480x800") >= 0)
      PointerInput.Pointer_SetCurrentPointer(pointer);
  }
}
