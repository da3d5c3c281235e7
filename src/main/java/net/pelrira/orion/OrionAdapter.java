/*
 * Bridges the Android side and the native engine. Input handlers queue touch frames and back
 * presses under one lock, and each update call drains them into a single step call. setup gathers
 * locale, display size, data directory and device id into a DeviceConfig, runs native setup with
 * the current orientation and then removes the splash. Orientation changes reach native code only
 * after setup completes.
 */
package net.pelrira.orion;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.pelrira.orion.nativeServices.DeviceConfig;
import net.pelrira.orion.nativeServices.NativeServicesAdapter;
import net.pelrira.orion.nativeServices.files.OrionFileAccessor;

public class OrionAdapter
{
	/**
	 * Ordinals are what native code receives, so reordering the constants changes the values it
	 * sees.
	 */
	public enum ScreenOrientation
	{
		PORTRAIT, LANDSCAPE_LEFT, PORTRAIT_UPSIDE_DOWN, LANDSCAPE_RIGHT;
	}

	private static class TouchEvent
	{
		public float x;
		public float y;

		public TouchEvent(float x, float y)
		{
			super();
			this.x = x;
			this.y = y;
		}

	}

	private static class TouchFrame
	{
		public TouchFrame(long timestamp)
		{
			this.timestamp = timestamp;
		}

		public long timestamp;
		/**
		 * Indexed by pointer id, not pointer index; absent or lifted pointers leave null slots,
		 * which hasTouch reports.
		 */
		public TouchEvent[] touches = new TouchEvent[MAX_TOUCH_COUNT];

		public boolean hasTouch(int id)
		{
			return touches[id] != null;
		}

		public float getX(int id)
		{
			return touches[id].x;
		}

		public float getY(int id)
		{
			return touches[id].y;
		}

	}

	private static final int MAX_TOUCH_COUNT = 4;

	private final OrionActivity m_orionActivity;
	private final Display m_display;

	// Native Methods
	private native boolean setup(NativeServicesAdapter _nativeServicesAdapter, DeviceConfig deviceConfig, int orientation);

	/**
	 * Receives every frame queued since the last update, oldest first, and whether back was
	 * pressed at least once in that time.
	 */
	private native void step(List<TouchFrame> touches, boolean backPressed);

	public native void shutdown();

	/**
	 * Written last by setup and read by setOrientation, which can run on another thread.
	 */
	private volatile boolean m_initialized;
	private NativeServicesAdapter m_nativeServiceAdapter;
	private String m_gameDataDir;

	private OrionFileAccessor m_fileAccessor;

	/**
	 * Guards m_touchFrames and m_backEvent, which the UI thread writes and update() drains.
	 */
	private Object m_touchFramesLock = new Object();
	private List<TouchFrame> m_touchFrames = new LinkedList<TouchFrame>();
	private boolean m_backEvent;
	private volatile ScreenOrientation m_orientation = ScreenOrientation.LANDSCAPE_LEFT;

	public OrionAdapter(OrionFileAccessor fileAccessor, OrionActivity orionActivity, String gameDataDir)
	{
		m_fileAccessor = fileAccessor;
		m_gameDataDir = gameDataDir;

		m_orionActivity = orionActivity;
		m_display = orionActivity.getWindowManager().getDefaultDisplay();
	}

	private native void onOrientationChanged(int orientation);

	public void update(int w, int h) {
		ArrayList<TouchFrame> touches = new ArrayList<TouchFrame>();
		boolean backPressed;
		// The lock covers only the copy, the clear and the flag reset, so step runs without
		// blocking new input, and input arriving afterwards waits for the next update.
		synchronized (m_touchFramesLock) {
			touches.addAll(m_touchFrames);
			m_touchFrames.clear();
			backPressed = m_backEvent;
			m_backEvent = false;
		}

		step(touches, backPressed);
	}


	public boolean addTouchEvent(MotionEvent event)
	{
		long timestamp = System.currentTimeMillis();
		TouchFrame touchFrame = new TouchFrame(timestamp);

		synchronized (m_touchFramesLock) {
			int count = event.getPointerCount();
			for (int i = 0; i < count; i++)
			{
				int id = event.getPointerId(i);
				// ACTION_UP leaves every slot empty, recording that the last finger lifted;
				// ACTION_POINTER_UP, with or without index bits, never equals ACTION_UP and keeps
				// all pointers. Ids 0 and 5 down give a frame holding id 0 only.
				if (id < MAX_TOUCH_COUNT && event.getAction() != MotionEvent.ACTION_UP) {
					touchFrame.touches[id] = new TouchEvent(event.getX(i), event.getY(i));
				}
			}
			// Each event adds one frame, even if every pointer was left out.
			m_touchFrames.add(touchFrame);
			return true;
		}
	}

	/**
	 * Before setup finishes only the stored value changes; setup then forwards it if it differs
	 * from what native setup received.
	 */
	public void setOrientation(ScreenOrientation orientation)
	{
		m_orientation = orientation;
		if(m_initialized)
			onOrientationChanged(orientation.ordinal());
	}

	/**
	 * Needs the native library loaded. m_initialized is set last, so orientation changes before
	 * then are not forwarded by setOrientation; one that came after native setup read the value is
	 * forwarded here.
	 */
	public void setup() {
		Locale locale = Locale.getDefault();
		Log.d("OrionViewRenderer", locale.getLanguage());
		ScreenOrientation orientation = m_orientation != null ? m_orientation : ScreenOrientation.LANDSCAPE_LEFT;
		DeviceConfig deviceConfig = new DeviceConfig(locale.getLanguage(), m_display.getWidth(), m_display.getHeight(), m_gameDataDir, getDeviceUniqueId());
		m_nativeServiceAdapter = new NativeServicesAdapter(m_fileAccessor, m_orionActivity);
		setup(m_nativeServiceAdapter, deviceConfig, orientation.ordinal());
		m_orionActivity.removeSplash();
		m_initialized = true;
		if (m_orientation != orientation)
			onOrientationChanged(m_orientation.ordinal());
	}

	/**
	 * Uses the ANDROID_ID setting; for one specific value it falls back to the telephony device
	 * id, and to a fixed string if that is null.
	 */
	private String getDeviceUniqueId()
	{
		String deviceId = Settings.Secure.getString(m_orionActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(deviceId.equals("9774d56d682e549c")){
			TelephonyManager telephonyManager = ((TelephonyManager)m_orionActivity.getSystemService(Context.TELEPHONY_SERVICE));
			deviceId = telephonyManager.getDeviceId();
			if (deviceId == null){
				deviceId = "TODO-androidID";
				Log.e("OrionAdapter", "Unable to get DeviceId");
			}
		}
		return deviceId;
	}

	/**
	 * Catches every Throwable, UnsatisfiedLinkError included, and only logs it, so the caller
	 * carries on without the library.
	 */
	public static void loadNativeLibrary(String nativeLibraryName)
	{
		try {
			Log.i("OrionAdapter", "loading lib");
			System.loadLibrary(nativeLibraryName);
			Log.i("OrionAdapter", "lib loaded !");
		}
		catch(Throwable e)
		{
			Log.e("OrionAdapter", "Exception while loading lib", e);
		}
	}

	/**
	 * Several presses between two updates collapse into one true flag.
	 */
	public void addBackEvent()
	{
		synchronized (m_touchFramesLock) {
			m_backEvent = true;
		}
	}
}
