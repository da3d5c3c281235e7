/*
 * Collects typed text during an edit session while the soft keyboard is shown. The engine calls
 * startEdition and then polls isEditionFinished and getText, while key events arrive through
 * onKeyDown. The buffer methods are synchronized, and the mode flag is volatile so it can be read
 * without the lock. Enter and Back end the session and hide the keyboard. onKeyboardHidden ends it
 * without toggling.
 */
package net.pelrira.orion.nativeServices;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import net.pelrira.orion.KeyboardContext;

public class TextEditor
{
    private KeyboardContext m_activity;

    private StringBuilder m_stringBuilder = new StringBuilder();

    private volatile boolean m_inEditionMode;

    public TextEditor(KeyboardContext activity)
    {
        m_activity = activity;
    }

    public synchronized void startEdition(String defaultText)
    {
        // The buffer is reset to defaultText on every call, even during an ongoing session.
        m_stringBuilder = new StringBuilder();
        m_stringBuilder.append(defaultText);

        // If the keyboard is already in edition mode, don't change it
        if (!m_inEditionMode)
        {
            final Activity activity = m_activity.getActivity();
            // toggleSoftInput flips visibility, so it is called only when not already editing. A
            // second toggle would hide the keyboard.
            activity.runOnUiThread(
                new Runnable()
                {
                    public void run()
                    {
                        final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            );
        }

        m_inEditionMode = true;
    }

    public boolean isEditionFinished()
    {
        return !m_inEditionMode;
    }

    public synchronized String getText()
    {
        return m_stringBuilder.toString();
    }

    public synchronized void onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        if (keyCode == KeyEvent.KEYCODE_DEL)
        {
            int len = m_stringBuilder.length();
            if (len > 0)
            {
                // Removes the last character. On an empty buffer, it does nothing.
                m_stringBuilder.delete(len - 1, len);
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)
        {
            endEdition();
            hideKeyboard();
        }
        else
        {
            // getUnicodeChar returns 0 for keys that produce no character, such as modifiers, and
            // those keys are ignored.
            int c = keyEvent.getUnicodeChar();
            if (c != 0)
            {
                // Store the typed character
                m_stringBuilder.append((char)c);
            }
        }
    }

    private void endEdition()
    {
        m_inEditionMode = false;
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)m_activity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,0);
    }

    public void onKeyboardHidden()
    {
        // The keyboard is already gone, so only the flag is cleared. Toggling here would show the
        // keyboard again.
        endEdition();
    }

    public boolean isInEditionMode()
    {
        return m_inEditionMode;
    }
}
