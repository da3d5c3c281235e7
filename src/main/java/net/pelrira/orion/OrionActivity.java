/*
 * Hosts the native game. onCreate sets a fullscreen landscape window, loads the native library,
 * builds the layered file accessor, the OrionAdapter bridge and the orientation listener, and
 * shows the layout. It then starts the game at once or on a start button click. initGame places an
 * OrionView beneath the layout in the content frame. The wake lock and orientation listener are
 * active only between onResume and onPause, the back key becomes an adapter back event, and
 * subclasses handle setup failures in onError.
 */
package net.pelrira.orion;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fenvalix.inAppAndroid.utils.InAppContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import net.pelrira.orion.nativeServices.OrionWindows;
import net.pelrira.orion.nativeServices.TextEditor;
import net.pelrira.orion.nativeServices.facebook.FacebookAdapter;
import net.pelrira.orion.nativeServices.files.AssetsFileAccessor;
import net.pelrira.orion.nativeServices.files.CompositeFileAccessor;
import net.pelrira.orion.nativeServices.files.FileSystemFileAccessor;
import net.pelrira.orion.nativeServices.files.OrionFileAccessor;
import net.pelrira.orion.nativeServices.files.ZipFileAccessor;

public abstract class OrionActivity extends Activity implements KeyboardContext, OrionWindows, InAppContextWrapper
{
	private PowerManager.WakeLock m_wakeLock;
	private String m_nativeLibraryName;
	private boolean m_useStartButton;
	/**
	 * Selects the data sources: the expansion file, or a debug zip plus the bundled assets.
	 */
	private final boolean m_useObbFile;

	private FacebookAdapter m_facebookAdapter;

	private OrionAdapter m_orionAdapter;

	private OrientationChangeListener m_orientationListener;

	private FrameLayout m_mainView;
	private final MainLayoutInfo m_layoutInfo;

	private TextEditor m_textEditor;

	/**
	 * Android creates activities through a no-argument constructor, so a subclass needs one that
	 * calls this with its fixed settings.
	 */
	public OrionActivity(String nativeLibraryName, boolean useStartButton, boolean useObbFile, MainLayoutInfo layoutInfo)
	{
		m_nativeLibraryName = nativeLibraryName;
		m_useStartButton = useStartButton;
		m_useObbFile = useObbFile;
		m_layoutInfo = layoutInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		PowerManager p = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired in onResume and released in onPause, keeping the screen on, though dimmable,
		// only while the activity is in front.
		m_wakeLock = p.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
			"MambaBattle");

		//Load the native lib for Orion and initialize it
		OrionAdapter.loadNativeLibrary(m_nativeLibraryName);

		// loadNativeLibrary only logs a load failure, so a missing library surfaces later as an
		// error from the first native call.
		try {
			final OrionFileAccessor fileAccessor = createFileAccessor();
			m_textEditor = new TextEditor(this);
			m_orionAdapter = new OrionAdapter(fileAccessor, this, getExternalFilesDir(null).getAbsolutePath());
			m_orientationListener = new OrientationChangeListener(this, m_orionAdapter);

		} catch (OrionInitException e) {
			// onError receives the exception message, such as no_sd_card, and onCreate stops
			// before the content view, Facebook adapter or click handler exist.
			Log.wtf("OrionActivity", "Init Exception", e);
			onError(e.getMessage());
			return;
		}

		//Initialisation de l'integration Facebook
		m_facebookAdapter = new FacebookAdapter(this);

		setContentView(m_layoutInfo.m_layoutResId);

		// initGame removes the start button view either way, so the layout must contain it even
		// when no button is used.
		if (m_useStartButton) {
			Button startButton = (Button) findViewById(m_layoutInfo.m_startButtonId);
			startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initGame();
				}
			});
		}
		else
			initGame();
	}

	/**
	 * Builds the list that CompositeFileAccessor wraps, in this order: a zip accessor if the
	 * expansion file or debug zip opens, then the external files directory, then the bundled
	 * assets only when no expansion file is used.
	 */
	private OrionFileAccessor createFileAccessor() throws OrionInitException
	{
		List<OrionFileAccessor> fileAccessors = new ArrayList<OrionFileAccessor>();

		File externalFilesDir = getExternalFilesDir(null);
		if (externalFilesDir == null)
			throw new OrionInitException("no_sd_card");

		//FileSystem Accessor for stuff stored in the application specific folder
		FileSystemFileAccessor sdCardFileAccessor = new FileSystemFileAccessor(externalFilesDir);

		if (m_useObbFile) {
			String obbFileName = OrionContextHelper.getLocalObbPath(this, true);
			addZipFileAccessor(fileAccessors, obbFileName, sdCardFileAccessor);
		} else {
			//ZipFile Accessor for debug files located on root
			final String debugZipFName = "/mnt/sdcard/mambabattle_dev_data.zip";

			addZipFileAccessor(fileAccessors, debugZipFName, sdCardFileAccessor);
		}

		fileAccessors.add(sdCardFileAccessor);

		if (!m_useObbFile) {
			//FileSystem Accessor for "embedded" Assets
			AssetsFileAccessor assetsFileAccessor = new AssetsFileAccessor(this);
			fileAccessors.add(assetsFileAccessor);
		}

		return new CompositeFileAccessor(fileAccessors);
	}

	private void addZipFileAccessor(List<OrionFileAccessor> fileAccessors, String zipFileName, FileSystemFileAccessor sdCardFileAccessor) {
		File zipFile = new File(zipFileName);
		// A missing zip, or one that fails to open, adds no accessor and only prints the error.
		if(zipFile.exists())
		{
			try
			{
				fileAccessors.add(new ZipFileAccessor(new ZipFile(zipFile), new String[]{"MP3", "WAV", "SND"}, sdCardFileAccessor));
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.d("MBActivity", "onPause");

		if (m_wakeLock != null)
			m_wakeLock.release();

		m_orientationListener.disable();

		// Tells an active text editor that its keyboard is hidden while the activity is paused.
		if (isInEditionMode())
			m_textEditor.onKeyboardHidden();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d("MBActivity", "onResume");

		if (m_wakeLock != null)
			m_wakeLock.acquire();

		m_orientationListener.enable();

		m_facebookAdapter.onResume();
	}

	protected void initGame()
	{
		// Need to create the m_mainView
		m_mainView = (FrameLayout) findViewById(android.R.id.content);

		View startButton = findViewById(m_layoutInfo.m_startButtonId);
		((ViewGroup)startButton.getParent()).removeView(startButton);

		// Create our Preview view and set it as the content of our
		// Activity
		OrionView glView = new OrionView(this, m_orionAdapter);

		// Index 0 places the GL view behind the layout's views, so the splash image stays on top
		// until removeSplash takes it out.
		m_mainView.addView(glView, 0);

		new WebView(this);
	}

	/**
	 * In text edition mode every key goes to the text editor and is consumed. Otherwise only BACK
	 * is consumed, as a back event for the next adapter update, and other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = false;
		if(isInEditionMode())
		{
			m_textEditor.onKeyDown(keyCode, event);
			keyDown = true;
		}
		// Not in edition mode
		else
		{
			final boolean intercepted = keyCode == KeyEvent.KEYCODE_BACK;
			if(intercepted)
			{
				m_orionAdapter.addBackEvent();
				keyDown = true;
			}
		}
		return keyDown;
	}

	private boolean isInEditionMode() {
		return m_textEditor != null && m_textEditor.isInEditionMode();
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public TextEditor getTextEditor()
	{
		return m_textEditor;
	}


	@Override
	public FrameLayout getWebViewContainer()
	{
		return m_mainView;
	}


	@Override
	public void startService(Class<? extends Service> serviceType)
	{
		Intent intent = new Intent(this, serviceType);
		startService(intent);
	}

	/**
	 * Stops the service through an explicit intent; no binding is involved.
	 */
	@Override
	public void unbindService(Class<? extends Service> serviceType)
	{
		Intent intent=new Intent(this, serviceType);
		stopService(intent);
	}

	protected abstract void onError(String message);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		m_facebookAdapter.onActivityResult(requestCode, resultCode, data);
	}

	public FacebookAdapter getFacebookAdapter()
	{
		return m_facebookAdapter;
	}

	/**
	 * Posts the removal to the UI thread, where view changes must happen; OrionAdapter.setup calls
	 * this after native setup.
	 */
	public void removeSplash()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View imageView = findViewById(m_layoutInfo.m_splashscreenImageViewId);
				// A recreated surface runs setup again, after the splash is already gone.
				if (imageView != null)
					((ViewGroup)imageView.getParent()).removeView(imageView);
			}
		});
	}

	/**
	 * Resource ids for the content layout, its start button and its splash image, read by
	 * onCreate, initGame and removeSplash.
	 */
	protected static class MainLayoutInfo {
		private final int m_layoutResId;
		private final int m_startButtonId;
		private final int m_splashscreenImageViewId;

		public MainLayoutInfo(int _layoutResId, int _startButtonId, int _splashscreenImageViewId) {
			m_layoutResId = _layoutResId;
			m_startButtonId = _startButtonId;
			m_splashscreenImageViewId = _splashscreenImageViewId;
		}
	}
}
