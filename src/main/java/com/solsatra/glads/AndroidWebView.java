/*
 * Wraps one Android WebView for native code: most view work is posted to the main thread through
 * AndroidUtils, and page loads, touches, button clicks and JavaScript results go back out through
 * the static native methods, each tagged with the long parent value given to the constructor.
 * StartWebView, run from the constructor, builds the view hidden and attaches it to AndroidUtils'
 * parent view. Later calls load content into it, resize it, show it or lay native image buttons
 * over it. Full-screen presentation pairs PresentFullScreen with CloseFullScreen and puts an
 * opaque black view behind the page while the orientation changes. Release sets isReleased, which
 * stops the load, touch, window and JavaScript callbacks, and then nulls webView, so the other
 * view methods belong before it.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registered as the WebView's own touch listener, so each touch can be reported to native.
 */
public class AndroidWebView implements View.OnTouchListener
{
    private static String TAG = "GLADS";
    WebView webView = null;
    View solidBlackView = null;
    /**
     * Last orientation requested through SetOrientation, which passes it on to
     * AndroidUtils.SetOrientation.
     */
    int orientation=0;
    /**
     * True from PresentFullScreen's runnable until CloseFullScreen. CloseFullScreen does nothing
     * while it is false, so a second close is a no-op.
     */
    boolean isPresentingFullScreen = false;
    /**
     * Set first thing in Release and checked by the callbacks, so no load, touch, window or
     * JavaScript callback reaches native after a release.
     */
    boolean isReleased = false;
    /**
     * Set only by EnableModalWebView within this class. modalWebviewParams starts as an empty JSON
     * object.
     */
    boolean openWithModalWebview = false;
    String modalWebviewParams = "{}";
    /**
     * Makes Pause and Resume run their page hooks once per transition. It is read and written only
     * inside main-thread runnables.
     */
    boolean isPaused=false;
    /**
     * Value supplied by the caller and passed back as the first argument of every instance
     * callback to native, so native can tell which instance sent it.
     */
    long parent;
    /**
     * Raw map from the boxed Integer button id to its ImageButton. AddButton fills it, and
     * RemoveButton and SetButtonBounds read it.
     */
    HashMap buttons;
    
    public AndroidWebView(long parent)
    {
        this.parent = parent;
        buttons = new HashMap();
        // Builds and attaches the WebView in a main-thread runnable. The view starts hidden until
        // SetVisible or PresentFullScreen shows it.
        StartWebView();
    }
    
    public void SetInitialScale(int scale)
    {
        final AndroidWebView that = this;
        final int scalef = scale;
        
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // WebView.setInitialScale takes a percentage, and 0 leaves the WebView's default
                // scaling.
                that.webView.setInitialScale(scalef);
            }
        });
    }
    
    
    public void SetUseWideViewPort(boolean value)
    {
        final AndroidWebView that = this;
        final boolean valuef = value;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                that.webView.getSettings().setUseWideViewPort(valuef);
            }
        });
        
    }

    public void SetOrientation(int orientationValue)
    {
        // The black backdrop is added only when the requested orientation differs from the
        // device's current one. If they match, nothing is added.
        if(AndroidDevice.GetOrientation() != orientationValue)
            AddSolidBlackViewToParent();
        
        orientation = orientationValue;   
        AndroidUtils.SetOrientation(orientation);
    }
    
    public WebView GetWebView()
    {
        return webView;
    }
    
    public void StartWebView()
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @SuppressLint("SetJavaScriptEnabled")
            @SuppressWarnings("deprecation")
            @Override
            public void run()
            {
                // Creation and setup all happen in this runnable because WebView must be built and
                // configured on the main thread.
                that.webView = new WebView(AndroidUtils.GetContext());
                that.webView.setScrollContainer(false);
                that.webView.setVerticalScrollBarEnabled(false);
                that.webView.setHorizontalScrollBarEnabled(false);
                that.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                // JavaScript is needed both by page scripts and by the GLAdsV2 bridge added at the
                // end.
                that.webView.getSettings().setJavaScriptEnabled(true);
                that.webView.setWebViewClient(new GLWebViewClient(that));
                that.webView.setWebChromeClient(new GLWebChromeClient(that));
                // Hidden with a transparent background, so nothing shows until a caller reveals
                // it, and the page's own background decides what shows through.
                that.webView.setVisibility(View.GONE);
                that.webView.setBackgroundColor(0x00000000);                
                that.webView.getSettings().setAppCacheEnabled(false);
                that.webView.getSettings().setSupportZoom(false);
                that.webView.getSettings().setDefaultTextEncodingName(UTF_8);
                // With multiple windows supported and automatic opening allowed, window.open calls
                // and new-window links reach the WebChromeClient's window-creation hook instead of
                // navigating this view.
                that.webView.getSettings().setSupportMultipleWindows(true);
                that.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                if(Build.VERSION.SDK_INT >= 16)
                {
                    that.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    that.webView.getSettings().setAllowFileAccessFromFileURLs(false);
                }
                
                if (Build.VERSION.SDK_INT >= 21) 
                {
                    // On API 21 and later, an https page never loads http sub-resources.
                    that.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                if (Build.VERSION.SDK_INT >= 19)
                {
                    that.webView.getSettings().setLoadWithOverviewMode(true);    
                }
                if (Build.VERSION.SDK_INT >= 17)
                {
                    // Lets media play without a tap, on API 17 and later.
                    that.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                }
                
                // Touches go to onTouch, which reports them to native and leaves them unconsumed.
                that.webView.setOnTouchListener(that);
                ViewGroup parentView = AndroidUtils.GetParentView();
                
                // The layout params class must match the parent's type. The AbsoluteLayout check
                // is a separate if. A parent of any other type gets default params from addView.
                if(parentView instanceof RelativeLayout) 
                {
                    that.webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                }
                else if(parentView instanceof FrameLayout)
                {                    
                    that.webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                }
                
                if(parentView instanceof AbsoluteLayout) 
                {
                    that.webView.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT,0,0));
                }
                
                // Added after the params are set, so the view fills the parent from the start.
                AndroidUtils.GetParentView().addView(that.webView);
                // Exposes this object to page scripts as window.GLAdsV2. On API 17 and later, only
                // methods marked @JavascriptInterface, here OnJavaScriptEvaluated, can be called
                // from JavaScript.
                that.webView.addJavascriptInterface(new WebViewJavaScriptInterface(that), "GLAdsV2");
            }
        });
    }

    public void AddSolidBlackViewToParent(){

        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {                
                // Created once. A later call while solidBlackView is set adds nothing.
                if(that.solidBlackView == null){
                    that.solidBlackView = new RelativeLayout(AndroidUtils.GetActivity());                
                    that.solidBlackView.setBackgroundColor(0xFF000000);
                    // The backdrop is added last and would sit above the WebView, so bringToFront
                    // puts the WebView back on top with the black view behind it.
                    AndroidUtils.GetParentView().addView(that.solidBlackView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                    that.webView.bringToFront();
                    // Below API 19, bringToFront does not redraw the parent on its own, so the
                    // parent is invalidated here.
                    if(Build.VERSION.SDK_INT < 19)
                        AndroidUtils.GetParentView().invalidate(); 
                }
            }
        });
    }
    
    void RemoveSolidBlackViewFromParent(){
        if(solidBlackView != null)
            AndroidUtils.GetParentView().removeView(solidBlackView);
    }

    public void PresentFullScreen(final int orientationValue)
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {     
                // Set first, so CloseFullScreen knows there is something to undo.
                that.isPresentingFullScreen = true;
                ViewGroup parentView = AndroidUtils.GetParentView();
                
                if(parentView instanceof RelativeLayout) 
                {
                    that.webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                }
                else if(parentView instanceof FrameLayout)
                {                    
                    that.webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                }
                
                if(parentView instanceof AbsoluteLayout) 
                {
                    that.webView.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT,0,0));
                }
                
                that.webView.bringToFront();
                // May add the black backdrop and rotate the screen. The WebView is made visible
                // only afterwards, already filling the parent.
                that.SetOrientation(orientationValue);
                that.webView.setVisibility(View.VISIBLE);      
            }
        });
    }
    
    /**
     * Synchronized on this instance and reached from the Release and DismissFullScreen runnables.
     * It hides the view while the orientation is restored, then shows it again and removes the
     * backdrop. The full-screen layout params are left in place.
     */
    synchronized void CloseFullScreen()
    {   
        if(isPresentingFullScreen)
        {
            this.isPresentingFullScreen = false;
            this.webView.setVisibility(View.GONE);        
            AndroidUtils.RestoreOrientation(); 
            this.webView.setVisibility(View.VISIBLE); 
            this.RemoveSolidBlackViewFromParent();
        }
    }
    
    public void Release()
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Set before the steps below, so events they cause, such as the about:blank load,
                // no longer reach native.
                that.isReleased = true;
                that.CloseFullScreen();
                // Plain clients replace the GLWebViewClient and GLWebChromeClient built with this
                // object, so the blank load and any late events skip them.
                that.webView.setWebViewClient(new WebViewClient());
                that.webView.setWebChromeClient(new WebChromeClient());
                that.webView.loadUrl("about:blank"); 
                AndroidUtils.GetParentView().removeView(that.webView);
                // From here on webView is null, so the methods that dereference it must not run
                // after a release.
                that.webView = null;
            }
        });        
    }
    
    public void SetBounds(final int x, final int y, final int width, final int height)
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // GetLayoutParams picks the params class for the parent's type and applies x and
                // y.
                that.webView.setLayoutParams(that.GetLayoutParams(x,y,width,height));
            }
        });           
    }
    
    public void BringToFront()
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                that.webView.bringToFront();
            }
        });
    }
    	
    public void SetVisible(final boolean visible)
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // GONE rather than INVISIBLE, so the hidden view takes no layout space.
                int visibility = (visible ? View.VISIBLE : View.GONE);
                that.webView.setVisibility(visibility);            
            }
        });               
    }

    public void LoadHTMLFile(final String htmlFile)
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                that.webView.loadUrl("file://" + htmlFile);
            }
        });       
    }

    public void LoadHTMLString(final String htmlString, final String baseURL)
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // baseURL lets relative links and resources in htmlString resolve. The final null
                // leaves the history URL at its default.
                that.webView.loadDataWithBaseURL(baseURL, htmlString, "text/html", UTF_8, null);
            }
        });      
    }
    
    public void LoadURL(final String url)
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                that.webView.loadUrl(url);
            }
        });       
    }
    
    public void RunJavaScript(final String javaScript)
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs the script in the current page through a javascript: URL. Unlike
                // EvaluateJavaScript, no result comes back.
                that.webView.loadUrl("javascript:" + javaScript);
            }
        });
    }
    
    public void EvaluateJavaScript(final String javaScript, final int evaluateId)
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // JSONObject.quote turns the script into a JavaScript string literal, which eval
                // runs in the page, and the result returns through the GLAdsV2 bridge with the id.
                // For the script document.title and id 7 the URL is
                // javascript:GLAdsV2.OnJavaScriptEvaluated(eval("document.title"), 7);
                that.webView.loadUrl(String.format("javascript:GLAdsV2.OnJavaScriptEvaluated(eval(%s), %d);", JSONObject.quote(javaScript), evaluateId));
            }
        });
    }
    
    public void DismissFullScreen()
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                that.CloseFullScreen();
            }
        });
    }
    
    public void Pause()
    {
        final AndroidWebView that = this;
        // Posted with the async variant, unlike the other methods.
        AndroidUtils.RunOnMainThreadAsync(new Runnable()
        {
            @Override
            public void run()
            {
                if(!isPaused)
                {
                    // The page's global onPause is called while the page is still running, before
                    // webView.onPause suspends it.
                    that.webView.loadUrl("javascript:onPause();");
                    that.webView.onPause();
                    isPaused = true;
                }
            }
        });
    }
    
    public void Resume()
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThreadAsync(new Runnable()
        {
            @Override
            public void run()
            {
                if(isPaused)
                {
                    // The reverse of Pause: the view resumes first, so the page's onResume can
                    // run.
                    that.webView.onResume();
                    that.webView.loadUrl("javascript:onResume();");
                    isPaused = false;
                }
            }
        });
    }
    
    /**
     * Builds params of the parent's class, sized width by height with the top-left corner at x, y.
     * A RelativeLayout pins the view to the parent's top-left and offsets it by margins, a
     * FrameLayout uses margins only, and an AbsoluteLayout takes x and y directly. For x 10, y 20,
     * 300 by 250 in a FrameLayout, the view is 300 by 250 with a left margin of 10 and a top
     * margin of 20. Any other parent type yields null.
     */
    public ViewGroup.LayoutParams GetLayoutParams(int x, int y, int width, int height)
    {
        ViewGroup.LayoutParams layoutParams = null;
        ViewGroup parentView = AndroidUtils.GetParentView();
        
        if(parentView instanceof RelativeLayout) 
        {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ((RelativeLayout.LayoutParams)layoutParams).setMargins(x, y, 0, 0);
        }
        else if(parentView instanceof FrameLayout)
        {
            layoutParams = new FrameLayout.LayoutParams(width, height);
            ((FrameLayout.LayoutParams)layoutParams).setMargins(x, y, 0, 0);
        }
        if(parentView instanceof AbsoluteLayout) 
        {
            layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
        }
        return layoutParams;
    }
    
    /**
     * Lays a native image button over the WebView at x, y within it. pngBytes must be image data
     * that BitmapFactory can decode.
     */
    void AddButton(final byte[] pngBytes, final int x, final int y, final int width, final int height, final int id)
    {
        final AndroidWebView that = this;
        final int idf = id;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                ImageButton btn = new ImageButton(AndroidUtils.GetContext());                
                // The view id carries the caller's id, so the click listener reads it back from
                // the clicked view and passes it with parent to NativeButtonClicked.
                btn.setId(idf);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        AndroidWebView.NativeButtonClicked(that.parent, view.getId());                    
                    }
                });                    

                btn.setBackgroundColor(Color.TRANSPARENT);
                btn.setScaleType(ImageView.ScaleType.CENTER_CROP);                    
                btn.setPadding(0,0,0,0);
                
                // If the bytes do not decode, decodeByteArray returns null and the button shows no
                // image.
                btn.setImageBitmap(BitmapFactory.decodeByteArray(pngBytes,0,pngBytes.length));    
                
                // Keyed by the boxed Integer id. Adding the same id twice replaces the map entry,
                // while the earlier button stays in the WebView.
                that.buttons.put(idf, btn);
                // WebView is an AbsoluteLayout subclass, so AbsoluteLayout params place the button
                // at x, y inside the web content area.
                that.webView.addView(btn, new AbsoluteLayout.LayoutParams(width, height, x, y));
            }
        });       
    }
    
    void RemoveButton(final int id)
    {
        final AndroidWebView that = this;
        final int idf = id;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only detaches the view. The map entry for the id is kept.
                ImageButton btn = (ImageButton)that.buttons.get(idf);
                that.webView.removeView(btn);         
            }
        });
    }
    
    void SetButtonBounds(final int id, final int x, final int y, final int width, final int height)
    {        
        final AndroidWebView that = this;
        final int idf = id;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The id must come from an earlier AddButton; an unknown id gives null here.
                ImageButton btn = (ImageButton)that.buttons.get(idf);
                btn.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
            }
        });
    }
    
    void SetUserAgent(final String userAgentValue)
    {
        final AndroidWebView that = this;
        final String userAgent = userAgentValue;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Applies to requests made after this call.
                that.webView.getSettings().setUserAgentString(userAgent);
            }
        });
    }
    
    void EnableModalWebView()
    {
        // Only sets a flag, with no WebView work, so it needs no main-thread post.
        this.openWithModalWebview = true;
    }    

    void ClearCacheAndCookies()
    {
        final AndroidWebView that = this;
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void run()
            {
                // true removes disk cache files as well as the memory cache. clearHistory empties
                // the back and forward list.
                that.webView.clearCache(true);
                that.webView.clearHistory();
                // API 22 and later use the asynchronous CookieManager calls plus flush to persist
                // the removal. Older versions go through CookieSyncManager, which must be created
                // before syncing. The cookie store is shared by all WebViews in the app, so
                // cookies are cleared for every one of them.
                if (Build.VERSION.SDK_INT >= 22) 
                {
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                }
                else
                {
                    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(that.webView.getContext());
                    cookieSyncManager.startSync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    cookieSyncManager.stopSync();
                    cookieSyncManager.sync();
                }
            }
        });
    }
    
    /**
     * Forwards a finished page load to native unless the view was released.
     */
    public void OnFinishLoad() 
    {
        if(!isReleased)
            AndroidWebView.NativeOnFinishLoad(parent);
    }

    /**
     * Forwards the error text to native unless the view was released.
     */
    public void OnFailedLoad(String error) 
    {
        if(!isReleased)
            AndroidWebView.NativeOnFailedLoad(parent, error);
    }

    
    @JavascriptInterface
    public void OnJavaScriptEvaluated(String result, int evaluateId)
    {
        // Reached from page script through the GLAdsV2 bridge with the id that EvaluateJavaScript
        // embedded.
        if(!isReleased)
            AndroidWebView.NativeOnJavaScriptEvaluated(parent, result, evaluateId);
    }

    public boolean ShouldOpenURL(String url)
    {
        // After release every URL is allowed without asking native. Otherwise native's answer is
        // returned as is.
        return isReleased ? true : AndroidWebView.NativeShouldOpenURL(parent, url);        
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
        if(!isReleased)
            AndroidWebView.NativeOnTouch(parent);
        // false leaves the event unconsumed, so the WebView still scrolls and handles taps.
        return false;
    }

    public long GetTime()
    {
        // Returns whatever native reports; no Java clock is read.
        return AndroidWebView.NativeGetTime();
    }

    /**
     * Encoding name used for default text and for LoadHTMLString's data.
     */
    public static final String UTF_8 = "UTF-8";
    
    /**
     * Every instance callback takes parent first, so native can tell which instance sent it.
     */
    public static native void NativeOnFailedLoad(long parent, String error);
    
    public static native void NativeOnFinishLoad(long parent);    
    
	public static native void NativeOnJavaScriptEvaluated(long parent, String result, int evaluateId); 

	public static native boolean NativeShouldOpenURL(long parent, String url);

	public static native long NativeGetTime();

	public static native void NativeOnTouch(long parent);

	public static native void NativeButtonClicked(long parent, int id);
	
	public static native void NativeOnCreateWindow(long parent, long webView, String url);

    /**
     * Forwards a new-window request, with its webView value and URL, to native unless the view was
     * released.
     */
    public void OnCreateWindow(long webView, String url) 
    {
        if(!isReleased)
            AndroidWebView.NativeOnCreateWindow(parent, webView, url);
    }

}
