package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class InviteSlide {
  /**
   * Distribution of elements on the slide: [2] x position, [3] y position,
   * [7] height of the element.
   */
  private static short[][] elements;

  /** Clip area: x, y, width, height */
  static int[] clipRect;
  static int scrollX;
  static int scrollY;
  private static int scrollStart;
  static int contentHeight;
  static int baseIndex;

  /** When set, the wrapped-around part of the content is not considered */
  private static boolean dirty;

  private static boolean overlapsHorizontally(int rowIndex) {
    // The horizontal wrap is measured from scrollStart, not from contentHeight.
    if ((clipRect[0] + scrollX > elements[rowIndex][2])
        || (elements[rowIndex][2] >= clipRect[0] + clipRect[2] + scrollX))
      // check again against the content wrapped around past its end
      if (dirty || !(scrollX > scrollStart - clipRect[2] && clipRect[0]
          + (scrollX - scrollStart) <= elements[rowIndex][2]
          && (elements[rowIndex][2] < (scrollX - scrollStart)
              + (clipRect[0] + clipRect[2]))))
        return false;
    return true;
  }

  private static boolean overlapsVertically(int rowIndex) {
    // An element only counts as above the clip once its vertical midpoint, y plus half its height,
    // is above the top.
    if ((clipRect[1] + scrollY > elements[rowIndex][3] + elements[rowIndex][7]
        / 2)
        || (elements[rowIndex][3] >= clipRect[1] + clipRect[3] + scrollY))
      // check again against the content wrapped around past its end
      if (dirty || !(scrollY > contentHeight - clipRect[3] && clipRect[1]
          + (scrollY - contentHeight) <= elements[rowIndex][3]
          && (elements[rowIndex][3] < (scrollY - contentHeight)
              + (clipRect[1] + clipRect[3]))))
        return false;
    return true;
  }

  /**
   * Snaps scrollX to the nearest multiple of the clip width. With width 100, scrollX 230 gives -30
   * and scrollX 280 gives +20. A negative scrollX gives a negative remainder here.
   */
  private static int wrapOffsetX() {
    int clipGap = clipRect[2] >> 1;
    int offset = scrollX % clipRect[2];
    return offset <= clipGap ? -offset : clipRect[2] - offset;
  }

  /**
   * With clip height 100, scrollY 260 gives row 3 and 250 gives row 2. A zero clip height divides
   * by zero.
   */
  private static void computeRoundedRow() {
    int margin = clipRect[3] >> 1;
    int nbRow;

    // round scrollY to the nearest row
    if (scrollY % clipRect[3] > margin)
      nbRow = (scrollY + clipRect[3]) / clipRect[3];
    else
      nbRow = scrollY / clipRect[3];

    baseIndex = nbRow;
  }
}
