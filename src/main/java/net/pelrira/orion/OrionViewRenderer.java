/*
 * Drives the shared OrionAdapter from GLSurfaceView's GL-thread callbacks. The surface size is
 * stored on change and passed to update on each frame. On a repeat surface creation, the adapter
 * is shut down before setup runs again.
 */
package net.pelrira.orion;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OrionViewRenderer implements GLSurfaceView.Renderer
{
    private OrionAdapter m_orionAdapter;
    /**
     * Set once after the first setup and never cleared, so each later surface creation counts as a
     * restart.
     */
    private boolean m_initialized;

    /**
     * Both start at 0 and hold the latest size from onSurfaceChanged.
     */
    private int m_width;
    private int m_height;

	public OrionViewRenderer(Context context, OrionAdapter orionAdapter)
    {
        m_orionAdapter = orionAdapter;
	}

	public void onDrawFrame(GL10 gl)
    {
        m_orionAdapter.update(m_width, m_height);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        m_width = width;
        m_height = height;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Surface creation can happen again when the GL context is lost, so earlier adapter state
        // is torn down before setup.
        if (m_initialized)
        {
            m_orionAdapter.shutdown();
        }

        m_orionAdapter.setup();
        m_initialized = true;
	}
}
