/*
 * Converts a LayoutSpec into a pixel rectangle for one window size. Each edge is a window fraction
 * plus a pixel offset, and width and height are the differences between edges. When fixWidth or
 * fixHeight is set, the rectangle is reshaped around its centre to match aspectRatio (width over
 * height). If that reshaped rectangle would overflow the window, the other dimension is derived
 * instead and the rectangle is centred in the window. An aspect-locked spec whose ratio is not
 * positive leaves all four fields at zero.
 */
package com.solsatra.android2d.layout;

public final class LayoutBounds {
    
    public float x = 0.0f;
    public float y = 0.0f;
    public float width = 0.0f;
    public float height= 0.0f;
    
    public LayoutBounds(LayoutSpec spec, int windoWidth, int windowHeight)
    {
        // an aspect-locked layout needs a positive aspect ratio
        if((spec.fixWidth || spec.fixHeight) && spec.aspectRatio <= 0.0f) return;
        
        // For example, with left 0.1, leftOffset 5 and a window 800 wide, fx1 is 0.1*800+5 = 85.
        float fx1 = spec.left*(float)windoWidth + spec.leftOffset;
        float fx2 = spec.right*(float)windoWidth + spec.rightOffset;
        float fy1 = spec.top*(float)windowHeight + spec.topOffset;
        float fy2 = spec.bottom*(float)windowHeight + spec.bottomOffset;
        
        x = fx1;
        y = fy1;
        width = fx2-fx1;
        height=fy2-fy1;
        
        if (spec.fixWidth) {
            
            float centerY = y+height/2.f;
            // The height follows from the width, so width 400 with ratio 2 gives a height of 200.
            float targetHeight = 1.f/spec.aspectRatio * width;
            float targetY = centerY - targetHeight/2.f;
            targetY = Math.abs(targetY);
            
            // does not fit vertically: derive the width from the height and center horizontally
            if((int)(targetY + targetHeight) > windowHeight) {
                // For example, with height 300 and ratio 2 in an 800-wide window, the width
                // becomes 600 and x becomes (800-600)/2 = 100.
                width  = height * spec.aspectRatio;
                x      = (windoWidth - width)/2.f;
                
            } else {
                
                height = targetHeight;
                y = targetY;
            }
            
        } else if(spec.fixHeight) {
            
            float centerX = x+width/2.f;
            float targetWidth = spec.aspectRatio * height;
            float targetX = centerX - targetWidth/2.f;
            targetX = Math.abs(targetX);
            
            // does not fit horizontally: derive the height from the width and center vertically
            if((int)(targetX + targetWidth) > windoWidth) {
                // The height is taken from the width, so width 400 with ratio 2 gives 200, and y
                // centres it in the window.
                height = width/spec.aspectRatio;
                y      = (windowHeight - height)/2.f;
                height=width/spec.aspectRatio;
            } else {
                
                width = targetWidth;
                x = targetX;
            }
        }
    }
}
