/*
 * Builds a three-slot int table at class load, putting a fixed value in each slot when the
 * matching ModeValues constant resolves and leaving 0 when that field is missing at runtime.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class ModeIndexMap
{
  static final int[] modeIndices;

  static
  {
    // The static call makes ModeValues initialize before its fields are read below.
    ModeValues.getValues();
    int[] indices = new int[3];
    try
    {
      int modeTwo = ModeValues.MODE_TWO; indices[1] = 1;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      int modeThree = ModeValues.MODE_THREE; indices[2] = 2;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      int modeOne = ModeValues.MODE_ONE; indices[0] = 3;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    modeIndices = indices;
  }
}
