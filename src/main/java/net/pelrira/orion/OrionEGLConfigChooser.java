/*
 * Turns an ordered list of minimum channel, depth and stencil sizes into an EGL config for a
 * GLSurfaceView that must render OpenGL ES 2.0. chooseConfig builds one attribute list per
 * ConfigProperties entry and asks eglChooseConfig for a single match. It stops at the first entry
 * that yields one, so earlier entries take priority over later ones. If no entry matches, it
 * throws instead of returning null.
 */
package net.pelrira.orion;

import android.opengl.GLSurfaceView;

import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first OpenGL ES 2.0 config that matches one of the wanted properties, tried in list
 * order.
 */
public class OrionEGLConfigChooser implements GLSurfaceView.EGLConfigChooser
{
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * Stored by reference; its order is the order of preference, and an empty list makes
     * chooseConfig throw at once.
     */
    private final List<ConfigProperties> m_wantedConfigs;

    public OrionEGLConfigChooser(List<ConfigProperties> wantedConfigs)
    {
        m_wantedConfigs = wantedConfigs;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
    {
        for (ConfigProperties properties : m_wantedConfigs)
        {
            int[] attribList = {
                    EGL10.EGL_RED_SIZE, properties.m_red,
                    EGL10.EGL_GREEN_SIZE, properties.m_green,
                    EGL10.EGL_BLUE_SIZE, properties.m_blue,
                    EGL10.EGL_ALPHA_SIZE, properties.m_alpha,
                    EGL10.EGL_DEPTH_SIZE, properties.m_depth,
                    EGL10.EGL_STENCIL_SIZE, properties.m_stencil,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] configCount = new int[1];
            // Only one config slot is offered, so EGL returns at most its top-ranked match. The
            // count check covers the case where the call succeeds but nothing matched, which would
            // leave configs[0] null.
            if (egl.eglChooseConfig(display, attribList, configs, 1, configCount) && configCount[0] > 0)
            {
                return configs[0];
            }
        }
        throw new IllegalArgumentException("No EGL config matches the wanted properties");
    }

    /**
     * Minimum bit sizes of the colour channels and of the depth and stencil buffers.
     */
    public static class ConfigProperties
    {
        private final int m_red;
        private final int m_green;
        private final int m_blue;
        private final int m_alpha;
        private final int m_depth;
        private final int m_stencil;

        public ConfigProperties(int red, int green, int blue, int alpha, int depth, int stencil)
        {
            m_red = red;
            m_green = green;
            m_blue = blue;
            m_alpha = alpha;
            m_depth = depth;
            m_stencil = stencil;
        }
    }
}
