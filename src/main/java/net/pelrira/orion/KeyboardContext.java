/*
 * Lets keyboard code reach the hosting Activity.
 */
package net.pelrira.orion;

import android.app.Activity;

public interface KeyboardContext
{
	public Activity getActivity();
}
