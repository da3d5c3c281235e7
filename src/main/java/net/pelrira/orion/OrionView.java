/*
 * A GLSurfaceView that asks for an OpenGL ES 2.0 context and continuous rendering, and forwards
 * touches to a shared OrionAdapter. The constructor sets up the EGL context factory and config
 * chooser before setRenderer, as GLSurfaceView requires, and then hands drawing to
 * OrionViewRenderer. The adapter instance is shared by the renderer, which runs on the GL thread,
 * and by onTouchEvent, which runs on the UI thread. ContextFactory and checkEglError log any EGL
 * errors around context creation.
 */
package net.pelrira.orion;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class OrionView extends GLSurfaceView
{
    private final OrionAdapter m_orionAdapter;

    private static String TAG = "OrionView";

	public OrionView(Context context, OrionAdapter orionAdapter)
    {
		super(context);

        m_orionAdapter = orionAdapter;

        // The factory's version goes into the context attribute list, so 2 here yields an ES 2.0
        // context.
        setEGLContextFactory(new ContextFactory(2));
        // Two candidate property sets are given, and the chooser decides between them.
        setEGLConfigChooser(new OrionEGLConfigChooser(
                Arrays.asList(
                        new OrionEGLConfigChooser.ConfigProperties(8, 8, 8, 0, 16, 0),
                        new OrionEGLConfigChooser.ConfigProperties(5, 6, 5, 0, 16, 0)
                )
        ));

        setRenderer(new OrionViewRenderer(context, orionAdapter));
        setRenderMode(RENDERMODE_CONTINUOUSLY);
	}

    /**
     * Creates contexts with an explicit client version, because EGL contexts made without that
     * attribute default to ES 1.x.
     */
    private static class ContextFactory implements GLSurfaceView.EGLContextFactory
    {
        /**
         * EGL attribute key for the requested client API version.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        private int m_openGlVersion;

        public ContextFactory(int openGlVersion)
        {
            m_openGlVersion = openGlVersion;
        }

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
        {
            Log.w(TAG, "creating OpenGL ES " + m_openGlVersion + ".0 context");
            // Drains errors left over from earlier calls so the check after creation reports only
            // this call's errors.
            checkEglError("Before eglCreateContext", egl);
            // The attribute list is key-value pairs ending with EGL_NONE, here asking for version
            // m_openGlVersion.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, m_openGlVersion, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
        {
            egl.eglDestroyContext(display, context);
        }
    }

    private static void checkEglError(String prompt, EGL10 egl)
    {
        int error;
        // eglGetError returns and clears the oldest pending error, so the loop logs each queued
        // error once and stops at EGL_SUCCESS.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS)
        {
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt,	error));
        }
    }

	
	/**
	 * The adapter's result tells Android whether the event was consumed.
	 */
	public boolean onTouchEvent(final MotionEvent event)
    {
        return m_orionAdapter.addTouchEvent(event);
	}
}
