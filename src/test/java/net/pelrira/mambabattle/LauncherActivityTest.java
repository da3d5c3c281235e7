/*
 * Robolectric tests of the launch paths of LauncherActivity. With no usable OBB it starts the
 * downloader and shows its dashboard; with an OBB already validated for this version it goes
 * straight to the game; with an unvalidated full-size OBB it runs a CRC check on an AsyncTask.
 * Setup registers the binder of a real BattleObbDownloaderService so the launcher's bindService
 * reaches it, and makes AsyncTask run inline. Tests that need the service to act call
 * runStartedDownloaderService to deliver its start intent by hand. The validation result persists
 * in the launcher's preferences under obbValidatedVersion.
 */
package net.pelrira.mambabattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.CRC32;

import net.pelrira.mambabattle.obb.BattleAlarmReceiver;
import net.pelrira.mambabattle.obb.BattleObbDownloaderService;
import net.pelrira.mambabattle.obb.ObbFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Launch, download dashboard and OBB validation. The test plays Android's part: it binds the
 * downloader service's binder and runs the service that the launcher starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest
{
    /**
     * Assumes version code 1, so it matches the main-pack name OrionContextHelper builds for this
     * package.
     */
    private static final String OBB_NAME = "main.1.net.pelrira.mambabattle.obb";
    private final Application m_app = RuntimeEnvironment.getApplication();
    private BattleObbDownloaderService m_service;

    @Before
    public void registerDownloaderService()
    {
        // Created once per test with its binder registered for bindService, so dashboard messages
        // reach the same instance that runStartedDownloaderService later drives.
        m_service = Robolectric.buildService(BattleObbDownloaderService.class).create().get();
        shadowOf(m_app).setComponentNameAndServiceForBindService(
                new ComponentName(m_app, BattleObbDownloaderService.class), m_service.onBind(null));
        // Inline execution runs AsyncTask background work during execute, so validation results
        // are ready once the main looper is idled; the cancellation test swaps in a paused
        // executor instead.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    private boolean runStartedDownloaderService()
    {
        // Drains the started-service queue and skips other services; returns false when no
        // downloader start was recorded. After onStartCommand, idling the main looper delivers the
        // service's state and progress callbacks to the activity.
        for (Intent started; (started = shadowOf(m_app).getNextStartedService()) != null; )
        {
            if (started.getComponent().getClassName().equals(BattleObbDownloaderService.class.getName()))
            {
                m_service.onStartCommand(started, 0, 1);
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    private LauncherActivity launch()
    {
        return Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private String text(LauncherActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private File obbFile(String name)
    {
        // Uses the same save location as the downloader library and creates the parent directory
        // so the writes below can succeed.
        File file = new File(Helpers.generateSaveFileName(m_app, name));
        file.getParentFile().mkdirs();
        return file;
    }

    /** A sparse file of the main OBB's size, filled with zeros, so its CRC does not match. */
    private File fullSizeObb() throws Exception
    {
        File obb = obbFile(OBB_NAME);
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw"))
        {
            file.setLength(BattleConfig.MAIN_OBB_FILE_SIZE);
        }
        return obb;
    }

    @Test
    public void launchWithoutObbDownloadsAndShowsTheLicenceRefusal() throws Exception
    {
        // A 3-byte file has the right name but the wrong size; the launcher is expected to delete
        // it and fall back to downloading.
        File truncated = obbFile(OBB_NAME);
        Files.write(truncated.toPath(), new byte[] {1, 2, 3});
        LauncherActivity activity = launch();
        assertFalse(truncated.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloaderDashboard).getVisibility());

        // Running the service produces the state checked next: the unlicensed failure, which hides
        // the dashboard and relabels the pause button Resume.
        assertTrue(runStartedDownloaderService());

        System.out.println("LauncherActivity shows: " + text(activity, R.id.statusText));
        assertEquals(m_app.getString(R.string.state_failed_unlicensed), text(activity, R.id.statusText));
        assertEquals(View.GONE, activity.findViewById(R.id.downloaderDashboard).getVisibility());
        assertEquals("Resume", text(activity, R.id.pauseButton));
    }

    @Test
    public void launchWithValidatedObbOpensTheGameAndDeletesOldObbs() throws Exception
    {
        File current = fullSizeObb();
        File old = obbFile("main.0.net.pelrira.mambabattle.obb");
        old.createNewFile();
        // Recording version 1 as validated, equal to the assumed version code, makes the launcher
        // skip the CRC check, so the sparse file still opens the game. main.0 belongs to an older
        // version and is expected to be removed.
        m_app.getSharedPreferences("LauncherActivity", 0).edit().putInt("obbValidatedVersion", 1).commit();

        LauncherActivity activity = launch();

        assertEquals(MambaBattleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(old.exists());
        assertTrue(current.exists());
    }

    private void validate(LauncherActivity activity, byte[] content, long crc) throws Exception
    {
        Files.write(obbFile(OBB_NAME).toPath(), content);
        // m_obbFileInfo is private, so reflection puts in a description whose size and CRC match
        // the content written above.
        Field info = LauncherActivity.class.getDeclaredField("m_obbFileInfo");
        info.setAccessible(true);
        info.set(activity, new ObbFileInfo(OBB_NAME, content.length, crc));
        activity.validateObbZipFiles();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void validObbIsRecordedAndOpensTheGame() throws Exception
    {
        LauncherActivity activity = launch();
        // 300 * 1024 = 307200 zero bytes; 307200 / (1024 * 1024) is about 0.293, shown as 0.29MB
        // on both sides of the fraction.
        byte[] content = new byte[300 * 1024];
        CRC32 crc = new CRC32();
        crc.update(content);

        validate(activity, content, crc.getValue());

        assertEquals("100%", text(activity, R.id.progressAsPercentage));
        assertEquals("0.29MB / 0.29MB", text(activity, R.id.progressAsFraction));
        assertTrue(text(activity, R.id.progressTimeRemaining).startsWith("Time remaining: "));
        assertEquals(1, activity.getPreferences(0).getInt("obbValidatedVersion", -1));
        assertEquals(MambaBattleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void corruptObbOffersToDownloadAgain() throws Exception
    {
        File damaged = fullSizeObb();

        LauncherActivity activity = launch();
        // Idling delivers the validation result posted back to the main thread; zeros in place of
        // the expected content make the CRC differ.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(m_app.getString(R.string.dl_text_validation_failed), text(activity, R.id.statusText));
        assertEquals("OK", text(activity, R.id.pauseButton));
        // In the failure state the button reads OK, and a click deletes the damaged file and
        // starts the downloader again.
        activity.findViewById(R.id.pauseButton).performClick();
        assertFalse(damaged.exists());
        assertTrue(runStartedDownloaderService());
    }

    @Test
    public void validationCancelledOnDestroyRecordsNothing() throws Exception
    {
        fullSizeObb();
        // Holds the validation's background work back until after destroy, so it can only finish
        // once the activity has cancelled the task.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        // runAll then lets the held work finish; the assertions expect no recorded version and no
        // started game.
        launcher.pause().stop().destroy();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-1, launcher.get().getPreferences(0).getInt("obbValidatedVersion", -1));
        assertEquals(null, shadowOf(launcher.get()).getNextStartedActivity());
    }

    @Test
    public void dashboardButtonsReachTheDownloaderService()
    {
        LauncherActivity activity = launch();
        runStartedDownloaderService();
        View pause = activity.findViewById(R.id.pauseButton);

        // After the unlicensed failure the button reads Resume. One click asks the service to
        // resume and relabels it Pause. A second click asks it to pause, and the state callback
        // that runs on idling shows paused by request.
        pause.performClick();
        assertEquals("Pause", text(activity, R.id.pauseButton));
        pause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(m_app.getString(R.string.state_paused_by_request), text(activity, R.id.statusText));

        // Calling the client callback directly acts as the service asking for cellular approval,
        // which shows the approval panel.
        activity.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.approveCellular).getVisibility());
        activity.findViewById(R.id.wifiSettingsButton).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Approving cellular hides the panel and resumes through the service, which ends again in
        // the unlicensed failure.
        activity.findViewById(R.id.resumeOverCellular).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.approveCellular).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(m_app.getString(R.string.state_failed_unlicensed), text(activity, R.id.statusText));
    }

    @Test
    public void alarmRestartsTheDownloaderService()
    {
        // An empty intent is enough: the receiver is expected to start the downloader whatever the
        // alarm carries.
        new BattleAlarmReceiver().onReceive(m_app, new Intent());
        assertTrue(runStartedDownloaderService());
    }
}
