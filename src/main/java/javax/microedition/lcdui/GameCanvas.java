/*
 * Abstract canvas that bridges Android view events to MIDP-style game callbacks. Static fields
 * hold the screen size, scale and translation that the touch handlers use to map device
 * coordinates to game coordinates, plus the key codes and flags the key handlers read. Touch and
 * key events go to handler objects created on the first event of each kind, picked by API level
 * and by a pointer count read reflectively from the game library. Focus changes are queued in
 * pendingFocusEvents and played out by a FocusEventWorker thread.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.ScreenOptions;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.microedition.gameui.GameMainActivity;

public abstract class GameCanvas extends BaseCanvas
{
    /**
     * Set to the most recently constructed canvas.
     */
    public static GameCanvas instance = null;
    /**
     * Default 2; createTouchHandler replaces it with the game's own count, or with 1 if that
     * lookup fails.
     */
    public static int pointerCount = 2;
    
    // when set, the pointer methods are looked up on the GLLib class instead of on this class
    private static boolean useInstancesClass = true;
    /**
     * -1 means unknown: getWidth and getHeight then fall back to the superclass size.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    /**
     * Game coordinate = (device coordinate - translation) / scale, applied by every touch handler.
     */
    static float scaleX = 1.0f;
    static float scaleY = 1.0f;
    static int translateX = 0;
    static int translateY = 0;
    /**
     * Set by setScreenSize; stops the constructor from replacing that size with the display's.
     */
    private static boolean screenSizeOverridden = false;
    private static android.graphics.Paint bitmapPaint = null;
    /**
     * 1 after FocusEventWorker delivers a focus gain, 0 after a loss.
     */
    public static int dispatchState = 0;
    /**
     * Codes handed to onKeyPressed and onKeyReleased for the Android Back and Menu keys.
     */
    static int backKeyCode = -7;
    static int menuKeyCode = -8;
    /**
     * When false, the key handlers pass no keys besides Back and Menu to the game.
     */
    static boolean keysEnabled = true;
    private TouchHandler touchHandler; 
    private KeyHandler keyHandler;
    /**
     * Last focus state accepted by onKeyChanged; the touch handlers release at (-1, -1) while it
     * is false.
     */
    boolean hasFocus = false;
    
    @Override
    public final int getHeight()
    {
    	if(GameCanvas.screenHeight == -1)
    	{
    		return super.getHeight();
    	}
    	return GameCanvas.screenHeight; 
    }          
    
    @Override
    public final int getWidth()                              
    {
    	if(GameCanvas.screenWidth == -1)
    	{
    		return super.getWidth();
    	}
    	return GameCanvas.screenWidth;
    }          
    
    public GameCanvas()
    {
    	this.eventWorkerRunning = false;
    	this.pendingFocusEvents = new ArrayList<Boolean>();
        instance = this;
        Context context = ConfigFlags.getContext();
        if(context != null)
        {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            if(windowManager != null)
            {
                Display d = windowManager.getDefaultDisplay(); 
                if(d != null)
                {
                	// A size given earlier through setScreenSize wins over the display's.
                	if(!screenSizeOverridden)
                	{
	                    GameCanvas.screenWidth = d.getWidth();
	                    GameCanvas.screenHeight = d.getHeight();
	                    
	                    // Dimensions are swapped to match the configured orientation; a 480x800
	                    // display with landscape gives 800x480.
	                    if(ScreenOptions.orientation.compareTo("landscape") == 0 && GameCanvas.screenWidth < GameCanvas.screenHeight)
	                    {
	                        int tmp = GameCanvas.screenWidth;
	                        GameCanvas.screenWidth = GameCanvas.screenHeight;
	                        GameCanvas.screenHeight = tmp;
	                    }
	                    else if(ScreenOptions.orientation.compareTo("portrait") == 0 && GameCanvas.screenWidth > GameCanvas.screenHeight)
	                    {
	                        int tmp = GameCanvas.screenWidth;
	                        GameCanvas.screenWidth = GameCanvas.screenHeight;
	                        GameCanvas.screenHeight = tmp;
	                    }
                	}
                    new StringBuilder().append("orientation: ").append(d.getOrientation());
                }
                else
                {           
                    new StringBuilder().append("Can't detect screen size. display is null!!! Using default: ").append(GameCanvas.screenWidth).append("x").append(GameCanvas.screenHeight);
                }
            }
            else
            {
                new StringBuilder().append("Can't detect screen size. windowManager is null!!! Using default: ").append(GameCanvas.screenWidth).append("x").append(GameCanvas.screenHeight);
            }
        }
        else
        {
            new StringBuilder().append("Can't detect screen size. context is null!!! Using default: ").append(GameCanvas.screenWidth).append("x").append(GameCanvas.screenHeight);
        }
    }
    
    @Override
    public final void onSizeChanged(int w, int h)
    {
    	boolean swap = false;
    	if((ScreenOptions.orientation.compareTo("landscape") == 0 && w < h)
    		|| (ScreenOptions.orientation.compareTo("portrait") == 0 && w > h))
    	{	
    		swap = true;
    	}
    	
    	if(swap)
    	{
    		// XOR swap without a temporary: w becomes w^h, then h gets the old w, then w gets the
    		// old h; w=480, h=800 ends as 800, 480.
    		w = w ^ h;
    		h = w ^ h;
    		w = w ^ h;
    	}
    	
		new StringBuilder().append("Canvas.onSizeChange: ").append(w).append(", ").append(h).append(" orientation:").append(ScreenOptions.orientation);
    }
    
    public static void setScale(float sx, float sy)
    {
        scaleX = sx;
        scaleY = sy;
    }
    
    public static float getScaleX()
    {
        return scaleX;
    }
    
    public static float getScaleY()
    {
        return scaleY;
    }
    
    /**
     * Only left and top are stored; they are subtracted from device coordinates before scaling.
     */
    public static void setTranslation(int left, int top, int width, int height)
    {
        translateX = left;
        translateY = top;
    }
    
    public static void setScreenSize(int width, int height)
    {
    	// Applies at once to getWidth and getHeight, and to every canvas constructed afterwards.
    	screenSizeOverridden = true;
    	screenWidth = width;
    	screenHeight = height;
    }
    
    public static int getTranslateX()
    {
        return translateX;
    }
    
    public static int getTranslateY()
    {
        return translateY;
    }
    
    public static void initBitmapPaint(boolean filtered)
    {
        // The shared paint is created only on the first call; later calls leave it as it is.
        if(bitmapPaint == null)
        {
            bitmapPaint = new android.graphics.Paint();
            bitmapPaint.setFilterBitmap(true);
        }
    }

   @Override
   public final void onWindowFocusChanged(boolean hasWindowFocus)
   {
     new StringBuilder().append("Canvas.onWindowFocusChanged: ").append(hasWindowFocus);
     // Window focus is handled as a focus change from source 0.
     onKeyChanged(0, hasWindowFocus);
   }


   @Override
   public final void onKeyChanged(int source, boolean hasWindowFocus)
   {
     new StringBuilder().append("onGameInterrupt from:").append(source).append(" and hasWindowFocus:").append(hasWindowFocus);
     // A state equal to the current hasFocus is dropped, so two focus losses in a row queue only
     // one false.
     if(this.hasFocus == hasWindowFocus) {
       new StringBuilder().append("Canvas.onGameInterrupt IGNORED twice!: ").append(hasWindowFocus);
     }
     else {
       synchronized(this.pendingFocusEvents)
       {
         this.pendingFocusEvents.add(new Boolean(hasWindowFocus));
       }
       boolean pauseOnInterrupt = GameMainActivity.pauseOnInterrupt;
       // A focus gain while GameMainActivity.resumeOnInterrupt is set stays queued without
       // starting a worker or updating hasFocus.
       if(!hasWindowFocus || !GameMainActivity.resumeOnInterrupt)
       {
         synchronized(this.pendingFocusEvents)
         {
           if(!this.pendingFocusEvents.isEmpty() && this.pendingFocusEvents.get(0).booleanValue())
           {
             boolean pauseOnFocusLoss = GameMainActivity.pauseOnFocusLoss;
           }
         }
         // Likewise, with ConfigFlags.suppressFocusGain set, a gain starts no worker and leaves
         // hasFocus unchanged.
         if(!(hasWindowFocus && ConfigFlags.suppressFocusGain))
         {
           // A running worker picks up the new entry itself, since it rechecks the queue before
           // exiting.
           if(!this.eventWorkerRunning)
           {
             this.eventWorkerRunning = true;
             new Thread(new FocusEventWorker(this)).start();
           }
           this.hasFocus = hasWindowFocus;
         }
       }
     }
   }
    
    private TouchHandler createTouchHandler()
    {
        Method getCurrentPointer = null;
        try {
            Class<?> gllibClass = this.getClass();
            
            if (useInstancesClass)
            {
                Class<?> baseClass = this.getClass();
                
                if(ScreenOptions.useGLLibInstances)
                {
                    gllibClass = Class.forName("javax.microedition.lcdui.GLLibInstances");
                }
                else
                {    
                    gllibClass = Class.forName(baseClass.getPackage().getName() + ".GLLib");
                }
            }
            
            Method getNumPointers = gllibClass.getDeclaredMethod("Pointer_GetNumPointers"); 
            if (!getNumPointers.isAccessible()) {
                getNumPointers.setAccessible(true);
                
            }
            getCurrentPointer = gllibClass.getDeclaredMethod("Pointer_SetCurrentPointer", int.class); 
            if (!getCurrentPointer.isAccessible()) {
                getCurrentPointer.setAccessible(true);
            }
            GameCanvas.pointerCount = ((Integer)getNumPointers.invoke(this)).intValue();
            
        } catch (Exception e) {
        	new StringBuilder().append("Exception get num pointer:").append(e.toString());
            // Any exception from the lookups or the call lands here; a count of 1 then selects
            // SingleTouchHandler.
            GameCanvas.pointerCount = 1;
        }
        new StringBuilder().append("Num pointer:").append(GameCanvas.pointerCount);
        TouchHandler touchHandler = null;
        // A count other than 1 plus a found setter selects by API level: below 5
        // SingleTouchHandler, 5 to 7 ReflectiveTouchHandler, 8 and up FroyoTouchHandler; count 2
        // on API 10 gives FroyoTouchHandler.
        if((GameCanvas.pointerCount != 1) && (getCurrentPointer != null))
        {
            int sdk = Integer.parseInt(Build.VERSION.SDK);
            if (sdk < Build.VERSION_CODES.ECLAIR)
            {
                touchHandler = new SingleTouchHandler(this, (byte) 0);
            }
            else if (sdk < 8)
            {
                touchHandler = new ReflectiveTouchHandler(this, getCurrentPointer);
            }
            else
            {
                touchHandler = new FroyoTouchHandler(this, getCurrentPointer);
            }
        }
        else
        {
            touchHandler = new SingleTouchHandler(this, (byte) 0);
        }
        return touchHandler;
    }

    public static void enableKeys(boolean state)
    {
        GameCanvas.keysEnabled = true;
    }
    
    public static void resetBackKeyCode(int newKeyCode)
    {
        GameCanvas.backKeyCode = -7;
    }
    
    public static void resetMenuKeyCode(int newKeyCode)
    {
        GameCanvas.menuKeyCode = -8;
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // The handler is chosen once, on the first touch, and kept for the canvas's lifetime.
        if (touchHandler == null)
        {
            touchHandler = createTouchHandler();
        }
        
        return touchHandler.onTouchEvent(event);
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event)
    {
        if (keyHandler == null)
        {
            // TrackingKeyHandler calls KeyEvent.startTracking, which needs API level 5; older
            // levels get LegacyKeyHandler.
            keyHandler = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR ? new LegacyKeyHandler(this, (byte) 0)
                    : new TrackingKeyHandler(this, (byte) 0);
        }
        
        // A key consumed by fireCommand never reaches the key handler.
        return fireCommand(event) || keyHandler.onKeyEvent(event);
    }

    /**
     * A command of the canvas fires on the first press of its key, in place of the key: a BACK
     * command (type 2) on Back, any other on Menu. The listener gets it.
     */
    private boolean fireCommand(KeyEvent event)
    {
        int key = event.getKeyCode();
        // Key-ups and repeated downs aren't consumed here, so they go on to the key handler.
        if (listener == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0
                || key != KeyEvent.KEYCODE_BACK && key != KeyEvent.KEYCODE_MENU)
        {
            return false;
        }
        for (Object child : children)
        {
            // Every child must be a MenuItem, or this cast throws.
            MenuItem command = (MenuItem) child;
            // Matches a Back press only to an item with id 2 and a Menu press only to an item
            // whose id isn't 2; the first match in children order wins.
            if ((command.id == 2) == (key == KeyEvent.KEYCODE_BACK))
            {
                listener.onMenuItem(command);
                return true;
            }
        }
        return false;
    }

    /* 
     * These should be overridden.
     */
    public void onKeyPressed(int keyCode){}
    public void onKeyReleased(int keyCode){}
    public void onPointerPressed(int x, int y){}
    public void onPointerReleased(int x, int y){}
    public void onPointerDragged(int x, int y){}
    public void onGainFocus(){}
    public void onLoseFocus(){}
    
    /*
     * Lifecycle events; empty by default.
     */
    @Override
    public void onDrawFrame(){}
    @Override
    public void onSurfaceCreated(){}
    @Override
    public void onSurfaceChanged(){}
    @Override
    public final void onVisibilityChanged(boolean visible)
    {
        getGraphics().onVisibilityChanged(visible);
    }
    
    /**
     * True while a FocusEventWorker is alive; the worker clears it when the queue runs empty.
     */
    public boolean eventWorkerRunning;
    /**
     * Queue of focus states still to deliver, oldest first; the list is also the lock that guards
     * it.
     */
    public ArrayList<Boolean> pendingFocusEvents;
}
