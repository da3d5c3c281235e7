/*
 * Robolectric tests of MambaBattleActivity after start, with a zip written at the main OBB path
 * that holds one data file and one sound. Each test reaches the engine bridge through reflection:
 * first the adapter of the OrionView, then the NativeServicesAdapter created when the first
 * surface is set up. The tests check the lines the engine prints, which setup redirects into
 * m_engine. They cover touch, back key and orientation forwarding, file lookup in the OBB and then
 * the files directory, image decoding, sound players, the text editor, the WebView status and
 * callback queue, and outgoing SMS and browser intents.
 */
package net.pelrira.mambabattle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.pelrira.orion.OrientationChangeListener;
import net.pelrira.orion.OrionAdapter;
import net.pelrira.orion.OrionContextHelper;
import net.pelrira.orion.OrionView;
import net.pelrira.orion.OrionViewRenderer;
import net.pelrira.orion.nativeServices.NativeServicesAdapter;
import net.pelrira.orion.nativeServices.TextEditor;
import net.pelrira.orion.nativeServices.files.AssetsFileAccessor;
import net.pelrira.orion.nativeServices.sound.OrionSoundPlayer;
import net.pelrira.orion.nativeServices.webView.WebViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Game start, the engine bridge and the native services, as OrionActivity joins them. The test
 * plays the device's part: ANDROID_ID, the renderer's callbacks, media info and the WebView's
 * clients. The native engine's stand-in reports what it receives on System.out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MambaBattleActivityTest
{
    /**
     * Collects everything printed after setup; tests search it with contains or endsWith, so the
     * order of output within a test matters.
     */
    private final ByteArrayOutputStream m_engine = new ByteArrayOutputStream();
    private final PrintStream m_stdout = System.out;
    private MambaBattleActivity m_activity;
    private OrionAdapter m_adapter;
    private NativeServicesAdapter m_services;

    @Before
    public void startGameWithObb() throws Exception
    {
        // Written where the game looks for the main OBB of the current version. The upper-case
        // SOUNDS entry is what game start is expected to extract into the files directory.
        File obb = new File(OrionContextHelper.getLocalObbPath(RuntimeEnvironment.getApplication(), true));
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb)))
        {
            zip.putNextEntry(new ZipEntry("data/level.txt"));
            zip.write("level one".getBytes());
            zip.putNextEntry(new ZipEntry("SOUNDS/BOOM.WAV"));
            zip.write(new byte[] {1, 2, 3, 4});
        }
        // A fixed ANDROID_ID so the engine setup line can be matched exactly, as id=device-42.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        m_activity = Robolectric.buildActivity(MambaBattleActivity.class).setup().get();
        // Redirected only after setup, so output printed during activity start is not in m_engine.
        System.setOut(new PrintStream(m_engine, true));
    }

    @After
    public void restoreStdout()
    {
        System.setOut(m_stdout);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private FrameLayout content()
    {
        return (FrameLayout) m_activity.findViewById(android.R.id.content);
    }

    /** The renderer's first surface: setup hands the engine its services. */
    private OrionViewRenderer createSurface() throws Exception
    {
        // The first child of the content frame is the OrionView, and its adapter is private, hence
        // reflection; the test builds its own renderer over that adapter and calls it directly.
        m_adapter = (OrionAdapter) field(content().getChildAt(0), OrionView.class, "m_orionAdapter");
        OrionViewRenderer renderer = new OrionViewRenderer(m_activity, m_adapter);
        // Null GL and config are enough for the setup path, which creates the services adapter
        // read on the next line.
        renderer.onSurfaceCreated(null, null);
        m_services = (NativeServicesAdapter) field(m_adapter, OrionAdapter.class, "m_nativeServiceAdapter");
        return renderer;
    }

    @Test
    public void gameStartsOverTheObbWithSoundsExtracted() throws Exception
    {
        assertTrue(content().getChildAt(0) instanceof OrionView);
        assertTrue(m_activity.findViewById(R.id.main_splashscreen) != null);
        // A valid OBB leaves the splash screen up and no start button.
        assertNull(m_activity.findViewById(R.id.main_startButton));
        // Expected to be extracted byte for byte from the OBB into the external files directory.
        File sound = new File(m_activity.getExternalFilesDir(null), "SOUNDS/BOOM.WAV");
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(sound.toPath()));
    }

    @Test
    public void rendererDrivesTheEngine() throws Exception
    {
        OrionViewRenderer renderer = createSurface();
        // The whole setup line is matched, including the files directory as dataDir and the
        // ANDROID_ID set in startGameWithObb.
        assertTrue(m_engine.toString().contains("engine setup language=en width=320 height=470 dataDir="
                + m_activity.getExternalFilesDir(null).getAbsolutePath() + " id=device-42 orientation=1 services=yes"));
        // Creating the surface removes the splash screen.
        assertNull(m_activity.findViewById(R.id.main_splashscreen));

        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[0].id = 0;
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[0].y = 20;
        coords[1].x = 30;
        coords[1].y = 40;
        // A single ACTION_MOVE with two pointers; both positions are queued for the next frame.
        content().getChildAt(0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertTrue(m_activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        // The first step reports one frame, the queued back press and both touches. The second
        // step shows the queue emptied and back reset, so each input reaches the engine once.
        assertTrue(m_engine.toString().contains("engine step frames=1 back=true touch=0:10,20 touch=1:30,40\nengine step frames=0 back=false\n"));

        OrientationChangeListener orientation = (OrientationChangeListener) field(m_activity, m_activity.getClass().getSuperclass(), "m_orientationListener");
        // Only the tail of the output is checked: after these four readings the last two reports
        // must be orientation=3 and then orientation=1.
        orientation.onOrientationChanged(100);
        orientation.onOrientationChanged(80);
        orientation.onOrientationChanged(180);
        orientation.onOrientationChanged(260);
        assertTrue(m_engine.toString().endsWith("engine orientation=3\nengine orientation=1\n"));

        // Creating the surface again shuts the engine down and sets it up again with the same
        // values.
        renderer.onSurfaceCreated(null, null);
        assertTrue(m_engine.toString().endsWith("engine shutdown\nengine setup language=en width=320 height=470 dataDir="
                + m_activity.getExternalFilesDir(null).getAbsolutePath() + " id=device-42 orientation=1 services=yes\n"));
    }

    @Test
    public void filesComeFromTheObbThenTheFilesDir() throws Exception
    {
        createSurface();
        Files.write(new File(m_activity.getExternalFilesDir(null), "save.dat").toPath(), "saved".getBytes());

        // A path with a leading slash is found in the OBB zip. A bare name falls back to the files
        // directory. A missing file gives null, not an exception.
        assertEquals("level one", new String(m_services.loadFile("/data/level.txt")));
        assertEquals("saved", new String(m_services.loadFile("save.dat")));
        assertTrue(m_services.fileExist("save.dat"));
        assertFalse(m_services.fileExist("missing.dat"));
        assertNull(m_services.loadFile("missing.dat"));
        // Asset paths go through AssetsFileAccessor, also written with a leading slash.
        assertTrue(new AssetsFileAccessor(m_activity).exist("/images/android-logo-mask.png"));
    }

    @Test
    public void imagesAreDecodedIntoThePixelBuffer() throws Exception
    {
        createSurface();
        // A 2x2 ARGB_8888 bitmap takes 2 * 2 * 4 = 16 bytes, the size of both pixel buffers.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteBuffer pixels = ByteBuffer.allocate(16);

        assertTrue(m_services.loadImage(ByteBuffer.wrap(png.toByteArray()), pixels));
        ByteBuffer expected = ByteBuffer.allocate(16);
        bitmap.copyPixelsToBuffer(expected);
        assertArrayEquals(expected.array(), pixels.array());
        // Three bytes that are not an image make loadImage return false.
        assertFalse(m_services.loadImage(ByteBuffer.wrap(new byte[] {1, 2, 3}), ByteBuffer.allocate(16)));
    }

    @Test
    public void soundsPlayFromTheExtractedCopy() throws Exception
    {
        createSurface();
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every data source reports a length of 1000 so prepare succeeds, and the create listener
        // records the players in the order they are made.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        OrionSoundPlayer sound = m_services.createSoundPlayer();

        // The upper-cased path finds the extracted copy; a name with no extracted file fails to
        // load at the end.
        assertTrue(sound.load("sounds/boom.wav".toUpperCase(), false));
        sound.play(true, 0.5f, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());

        // Each play makes a new MediaPlayer and releases the previous one. After three plays the
        // first two are at END, and only the third runs, looping as the last call asked.
        sound.play(false, 0.5f, 0f);
        sound.play(true, 0.5f, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(2)).getState());
        assertTrue(players.get(2).isLooping());
        // stop releases the current player.
        sound.stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
        assertFalse(m_services.createSoundPlayer().load("SOUNDS/NONE.WAV", false));
    }

    @Test
    public void textEditorTakesTheKeysUntilEnter() throws Exception
    {
        createSurface();
        TextEditor editor = m_services.getTextEditor();
        // Starting from "ab", C appends c, the two deletes remove c and b, and Z appends z, giving
        // "az" in lower case.
        editor.startEdition("ab");

        m_activity.onKeyDown(KeyEvent.KEYCODE_C, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
        m_activity.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        m_activity.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        m_activity.onKeyDown(KeyEvent.KEYCODE_Z, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z));
        assertFalse(editor.isEditionFinished());
        // Enter ends the edition and is consumed; after that, letter keys are no longer taken, so
        // onKeyDown returns false.
        assertTrue(m_activity.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));

        assertTrue(editor.isEditionFinished());
        assertEquals("az", editor.getText());
        assertFalse(m_activity.onKeyDown(KeyEvent.KEYCODE_C, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C)));
    }

    @Test
    public void webViewReportsStatusAndCallbackUrls() throws Exception
    {
        createSurface();
        WebViewAdapter webViewAdapter = m_services.createWebView();
        webViewAdapter.setup();
        webViewAdapter.attachToDisplayList();
        webViewAdapter.loadUrl("http://localhost/news");
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView sits inside a container added as the last child of the content frame.
        WebView webView = (WebView) ((ViewGroup) content().getChildAt(content().getChildCount() - 1)).getChildAt(0);
        assertEquals("http://localhost/news", shadowOf(webView).getLastLoadedUrl());
        // Compared by ordinal because getWebViewStatus returns an int.
        assertEquals(WebViewAdapter.WebViewStatus.LOADING.ordinal(), webViewAdapter.getWebViewStatus());

        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 70);
        // The fake scheme is intercepted and queued for the game: the text before # is URL-decoded
        // and the fragment becomes a separate entry. Ordinary http URLs are left to the WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "fake://buy%20gold#close"));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/next"));
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);

        assertEquals(WebViewAdapter.WebViewStatus.LOADED.ordinal(), webViewAdapter.getWebViewStatus());
        // Callback strings come out one per call in this order, then null once none remain.
        assertEquals("ready", webViewAdapter.getCallbackUrl());
        assertEquals("buy gold", webViewAdapter.getCallbackUrl());
        assertEquals("close", webViewAdapter.getCallbackUrl());
        assertNull(webViewAdapter.getCallbackUrl());

        // A later load that jumps straight to 100% yields ready again.
        webViewAdapter.loadUrl("http://localhost/cached");
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("ready", webViewAdapter.getCallbackUrl());

        webViewAdapter.setVisible(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding removes the container from the content frame, so the WebView's parent no longer
        // has a parent.
        assertNull(webView.getParent().getParent());
    }

    @Test
    public void smsAndBrowserOpenTheirApps() throws Exception
    {
        createSurface();
        // Uses ACTION_SENDTO with a bare smsto: URI, so no recipient is set, and puts the text in
        // sms_body.
        m_services.sendSMS("join me");
        Intent sms = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("join me", sms.getStringExtra("sms_body"));

        m_services.openWebBrowser("http://localhost/help");
        Intent browser = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/help", browser.getDataString());
    }
}
