/*
 * Creates and destroys EGL contexts for a GameView, requesting the client version that the view
 * holds in contextClientVersion.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class ClientVersionContextFactory implements ContextFactory
{
	private GameView view;
	private int EGL_CONTEXT_CLIENT_VERSION;

	private ClientVersionContextFactory(GameView renderthread)
	{
		view = renderthread;
		EGL_CONTEXT_CLIENT_VERSION = 12440;
	}

	ClientVersionContextFactory(GameView renderthread, byte b)
	{
		this(renderthread);
	}

	public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglconfig)
	{
		int attrib_list[] = { EGL_CONTEXT_CLIENT_VERSION, view.contextClientVersion, 12344};

        // A version of 0 passes a null list and takes the EGL default; otherwise, for version 2
        // the list is {12440, 2, 12344}. No existing context is shared.
        return egl.eglCreateContext(display, eglconfig, EGL10.EGL_NO_CONTEXT, view.contextClientVersion == 0 ? null : attrib_list);
	}

	public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext eglcontext)
	{
		egl.eglDestroyContext(display, eglcontext);
	}
}
