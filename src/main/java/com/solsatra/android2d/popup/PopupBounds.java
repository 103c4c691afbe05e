package com.solsatra.android2d.popup;

/**
 * Where the popup's web view lies in the window, in pixels.
 */
final class PopupBounds
{
    int x;
    int y;
    int width;
    int height;

    /**
     * The component is not kept; only the four numbers are.
     */
    PopupBounds(PopUpsViewComponent component, int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
