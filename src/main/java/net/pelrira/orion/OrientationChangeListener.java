/*
 * Maps rotation angles to the two landscape orientations and passes changes to
 * OrionAdapter.setOrientation.
 */
package net.pelrira.orion;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import net.pelrira.orion.OrionAdapter.ScreenOrientation;

public class OrientationChangeListener extends OrientationEventListener
{

	private final OrionAdapter m_orionAdapter;
	private ScreenOrientation m_currentOrientation = null;

	public OrientationChangeListener(Context context, OrionAdapter orionAdapter)
	{
		super(context, SensorManager.SENSOR_DELAY_NORMAL);
		m_orionAdapter = orionAdapter;
	}

	@Override
	public void onOrientationChanged(int orientation)
	{
		ScreenOrientation screenOrientation;
		// Within 45 degrees of 90 gives landscape right, and within 45 of 270 landscape left;
		// anything else, such as 0, 180, exactly 135 or the unknown value -1, keeps the last
		// orientation.
		if(Math.abs(orientation-90) < 45) {
			screenOrientation = ScreenOrientation.LANDSCAPE_RIGHT;
		}
		else if(Math.abs(orientation-270) < 45) {
			screenOrientation = ScreenOrientation.LANDSCAPE_LEFT;
		}
		else {
			return;
		}

		// Starting from null, the first landscape reading is always forwarded, and repeats are
		// dropped.
		if (screenOrientation != m_currentOrientation) {
			m_currentOrientation = screenOrientation;
			m_orionAdapter.setOrientation(m_currentOrientation);
		}
	}
}
