/*
 * Gives access to the text editor and the frame layout that hosts web views.
 */
package net.pelrira.orion.nativeServices;

import android.widget.FrameLayout;

public interface OrionWindows
{
    TextEditor getTextEditor();
    FrameLayout getWebViewContainer();
}
